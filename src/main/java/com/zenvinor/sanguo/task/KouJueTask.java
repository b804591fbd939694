/*
 * Fetches the dizi list and the hunpo info for the current group and parses both with SAX into
 * diziList and hunpoList. A "device" reply to the first request shows a toast and skips the hunpo
 * request. A progress dialog spans the work, opened in onPreExecute and closed in onPostExecute.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.DiziInfoSAXHandler;
import com.zenvinor.sanguo.sax.HunPoInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.KouJueActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class KouJueTask extends AsyncTask<String, Integer, String> {
	private KouJueActivity activity;
	private List<Dizi> diziList;
	private List<HunPoInfo> hunpoList;

	public KouJueTask(KouJueActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {
		WebServiceClient client = new WebServiceClient();
		// The group id comes from the MenpaiInfo that InitPreGameDataTask stored on the
		// application.
		String GroupID = activity.getSuiApplication().getMenpaiInfo().groupId;
		try {

			LinkedHashMap<String, String> diziparams = new LinkedHashMap<String, String>();
			diziparams.put("GroupID", GroupID);
			// IsUse "0" here differs from the "1" used by InitPreGameDataTask.
			diziparams.put("IsUse", "0");
			diziparams.put("MAC", activity.macAddress);
			
			String diziInfoResult = client.post(
					"http://game-api.example/Gen/GenInfo.svc?wsdl",
					"GetGenInfo",
					"http://tempuri.org/IGenInfo/GetGenInfo", diziparams,
					activity);
			
			// On "device", neither list is parsed, so both fields stay null.
			if (diziInfoResult != null && diziInfoResult.equals("device")) {
				activity.showToast(activity, activity.getResources().getString(
						R.string.device));
			} else {
				LinkedHashMap<String, String> hunpoparams = new LinkedHashMap<String, String>();
				hunpoparams.put("GroupID", GroupID);
				hunpoparams.put("MAC", activity.macAddress);
				String hunpoInfoResult = client.post(
						"http://game-api.example/Gen/GenInfo.svc?wsdl",
						"GetSoulInfoNew",
						"http://tempuri.org/IGenInfo/GetSoulInfoNew", hunpoparams, activity);

				// One try covers parser setup and both parses. A ParserConfigurationException,
				// SAXException or IOException stops the remaining steps; for example, a failed
				// dizi parse leaves hunpoList null.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();

				DiziInfoSAXHandler dizihandler = new DiziInfoSAXHandler();
				reader.setContentHandler(dizihandler);
				parser.parse(new InputSource(new StringReader(diziInfoResult
						.toString())), dizihandler);
				diziList = dizihandler.getResult();

				HunPoInfoSAXHandler hunpoHandler = new HunPoInfoSAXHandler();
				reader.setContentHandler(hunpoHandler);
				parser.parse(new InputSource(new StringReader(hunpoInfoResult
						.toString())), hunpoHandler);
				hunpoList = hunpoHandler.getResult();
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The result is always null; callers read the fields.
		return null;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		activity.showProcess(activity.getParent(), "");
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is closed whether or not parsing succeeded.
		activity.closeProcess();

		super.onPostExecute(result);
	}
}
