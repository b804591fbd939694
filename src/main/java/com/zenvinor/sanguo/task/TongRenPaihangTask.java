/*
 * Requests the HarmHPRanking operation of the training service for the current group on a
 * background thread, parses the XML reply with HarmHPRankingSAXHandler and hands the parsed
 * ranking to the TongRenActivity's doWhenGetInfo2 on the UI thread. The result travels through the
 * rankingList field, which getInfo sets and onPostExecute reads.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.model.HarmHPRankingInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.HarmHPRankingSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TongRenActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/*
 * 锁定人员排行页面
 */
public class TongRenPaihangTask extends AsyncTask<Object, Integer, String> {

	private TongRenActivity activity;
	private HarmHPRankingInfo rankingList;

	public TongRenPaihangTask(TongRenActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... params) {
		getInfo();
		return null;
	}
	
	private void getInfo() {
		WebServiceClient client = new WebServiceClient();
		// A LinkedHashMap keeps insertion order, so GroupID goes before MAC.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		String GroupID = activity.getSuiApplication().getMenpaiInfo().groupId;
		param.put("GroupID", GroupID);
		param.put("MAC", activity.macAddress);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			XMLReader reader = null;
			String result = client
			.post("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl",
					"HarmHPRanking",
					"http://tempuri.org/ITrainingInfo/HarmHPRanking",
							param, activity);

			// A reply of exactly "device" shows the device toast and skips parsing, which leaves
			// rankingList null.
			if (result != null && result.equals("device")) {
				activity.showToast(activity, activity.getResources()
						.getString(R.string.device));
			} else {
				SAXParser parser = factory.newSAXParser();
				reader = parser.getXMLReader();
				HarmHPRankingSAXHandler hanlder = new HarmHPRankingSAXHandler();
				reader.setContentHandler(hanlder);
				parser.parse(new InputSource(new StringReader(result
						.toString())), hanlder);
				// This line is reached only when parsing succeeds; any parser or I/O failure is
				// only printed and leaves rankingList null.
				rankingList = hanlder.getResult();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Runs even when nothing was parsed, so doWhenGetInfo2 may receive null.
		activity.doWhenGetInfo2(rankingList);
	}
}
