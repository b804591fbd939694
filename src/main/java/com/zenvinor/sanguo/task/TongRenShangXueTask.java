/*
 * Fetches two training-service replies for the current group on a background thread,
 * RealTimePkData first and then HarmHPRanking. It parses them into a list of RealTimePkDataInfo
 * and a HarmHPRankingInfo. Both results are kept in fields and delivered together in
 * onPostExecute: the list through doWhenGetInfo and the ranking through doWhenGetInfo2. The same
 * GroupID and MAC parameters go with both requests.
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
 * 同仁会上学(先比谁打的伤害大，在了解变动情况)
 */
public class TongRenShangXueTask extends AsyncTask<Object, Integer, String> {

	private TopActivity activity;
	private List<RealTimePkDataInfo> realTimeList;
	private HarmHPRankingInfo rankingList;

	public TongRenShangXueTask(TopActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... params) {
		getInfo();
		return null;
	}
	
	private void getInfo() {
		WebServiceClient client = new WebServiceClient();
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		String GroupID = activity.getSuiApplication().getMenpaiInfo().groupId;
		param.put("GroupID", GroupID);
		param.put("MAC", activity.macAddress);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			XMLReader reader = null;
			String result = client
			.post("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl",
					"RealTimePkData",
					"http://tempuri.org/ITrainingInfo/RealTimePkData",
							param, activity);

			// Only the first reply is checked for "device". On a match a toast is shown, the
			// second request is never sent and both fields stay null.
			if (result != null && result.equals("device")) {
				activity.showToast(activity, activity.getResources()
						.getString(R.string.device));
			} else {
				String result2 = client
						.post("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl",
								"HarmHPRanking",
								"http://tempuri.org/ITrainingInfo/HarmHPRanking",
										param, activity);
				// One parser reads both replies in turn: the RealTimePkData reply first, then the
				// HarmHPRanking reply with a fresh handler.
				SAXParser parser = factory.newSAXParser();
				reader = parser.getXMLReader();
				RealTimePkDataSAXHandler hanlder = new RealTimePkDataSAXHandler();
				reader.setContentHandler(hanlder);
				parser.parse(new InputSource(new StringReader(result
						.toString())), hanlder);
				// This is set only after the first parse succeeds. If the first parse throws, both
				// fields stay null; if the second parse throws, realTimeList keeps this value and
				// rankingList stays null.
				realTimeList = hanlder.getResult();
				HarmHPRankingSAXHandler hanlder2 = new HarmHPRankingSAXHandler();
				reader.setContentHandler(hanlder2);
				parser.parse(new InputSource(new StringReader(result2
						.toString())), hanlder2);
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
		// Runs on the UI thread, and either argument can be null after a device reply or a parse
		// failure.
		activity.doWhenGetInfo(realTimeList);
		activity.doWhenGetInfo2(rankingList);
	}
}
