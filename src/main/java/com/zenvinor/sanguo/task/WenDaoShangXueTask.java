/*
 * Fetches the _wdzn variants of the training-service data for the current group on a background
 * thread: RealTimePkData_wdzn first, then HarmHPRanking_wdzn. The replies are parsed with the same
 * handlers as the plain operations, into a list of RealTimePkDataInfo and a HarmHPRankingInfo.
 * These are held in fields until onPostExecute passes them to the activity's doWhenGetInfo and
 * doWhenGetInfo2, in that order.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.model.HarmHPRankingInfo;
import com.zenvinor.sanguo.model.RealTimePkDataInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.HarmHPRankingSAXHandler;
import com.zenvinor.sanguo.sax.RealTimePkDataSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TopActivity;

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

/*
 * 问道上学（先比杀怪数量，在看变动情况）
 */
public class WenDaoShangXueTask extends AsyncTask<Object, Integer, String> {

	private TopActivity activity;
	private List<RealTimePkDataInfo> realTimeList;
	private HarmHPRankingInfo rankingList;

	public WenDaoShangXueTask(TopActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... params) {
		getInfo();
		return null;
	}

	private void getInfo() {
		WebServiceClient client = new WebServiceClient();
		// GroupID and MAC are put in this order, which a LinkedHashMap keeps, and both requests
		// reuse the same map.
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		String GroupID = activity.getSuiApplication().getMenpaiInfo().groupId;
		param.put("GroupID", GroupID);
		param.put("MAC", activity.macAddress);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			XMLReader reader = null;
			String result = client.post(
					"http://sanguo-server.example/Training/TrainingInfo.svc?wsdl",
					"RealTimePkData_wdzn",
					"http://tempuri.org/ITrainingInfo/RealTimePkData_wdzn",
					param, activity);

			// The "device" check covers the first reply only. On a match the toast is shown and
			// neither reply is requested further or parsed.
			if (result != null && result.equals("device")) {
				activity.showToast(activity, activity.getResources()
						.getString(R.string.device));
			} else {
				String result2 = client.post(
						"http://sanguo-server.example/Training/TrainingInfo.svc?wsdl",
						"HarmHPRanking_wdzn",
						"http://tempuri.org/ITrainingInfo/HarmHPRanking_wdzn",
						param, activity);
				// Both replies go through this one parser, each with its own handler set before
				// parsing. The second is parsed only after the first has succeeded.
				SAXParser parser = factory.newSAXParser();
				reader = parser.getXMLReader();
				RealTimePkDataSAXHandler hanlder = new RealTimePkDataSAXHandler();
				reader.setContentHandler(hanlder);
				parser.parse(
						new InputSource(new StringReader(result.toString())),
						hanlder);
				// Exceptions below are printed and swallowed, so a failure in the second parse
				// leaves this list set while rankingList stays null.
				realTimeList = hanlder.getResult();
				HarmHPRankingSAXHandler hanlder2 = new HarmHPRankingSAXHandler();
				reader.setContentHandler(hanlder2);
				parser.parse(
						new InputSource(new StringReader(result2.toString())),
						hanlder2);
				rankingList = hanlder2.getResult();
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
		// Both calls happen on the UI thread even when either field is null.
		activity.doWhenGetInfo(realTimeList);
		activity.doWhenGetInfo2(rankingList);
	}
}
