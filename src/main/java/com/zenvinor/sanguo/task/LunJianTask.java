/*
 * Loads group info, then two training values, off the UI thread and returns them in a map keyed
 * "jifen" and "lunjian" for the activity's updateDates. A group info reply that parses to non-null
 * is stored in the application first, because the next calls read the group ID from there. A
 * "device" reply to the first training call shows a toast and sets the map to null, so
 * onPostExecute skips the update. Null or empty replies are simply left out of the map.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.MenPaiInfoHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.LunJianActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 论剑
 */
public class LunJianTask extends AsyncTask<Object, Map<String, String>, Map<String, String>> {
	private LunJianActivity activity;

	public LunJianTask(LunJianActivity activity) {
		this.activity = activity;
	}
	@Override
	protected Map<String, String> doInBackground(Object... params) {
		Map<String,String> resultMap = new HashMap<String,String>();
		WebServiceClient cilent = new WebServiceClient();
		// 获取门派信息
		LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
		params1.put("UID", activity.getSuiApplication().getUID());
		params1.put("AreaID", activity.getSuiApplication().getAreaID());
		String menpaiInfo = cilent.post("http://service.example/Group/GroupInfo.svc?wsdl", "GetGroupInfo", "http://tempuri.org/IGroupInfo/GetGroupInfo",
				params1,activity);
		MenPaiInfoHandler menPaiInfoHandler = new MenPaiInfoHandler();
		// If parsing yields null, the application keeps whatever group info it already held.
		MenpaiInfo menPaiInfo = menPaiInfoHandler.getMenpaiInfo(menpaiInfo);
		if (menPaiInfo != null) {
			activity.getSuiApplication().setMenpaiInfo(menPaiInfo);
		}
		LinkedHashMap<String, String> lunjianparams = new LinkedHashMap<String, String>();
		// The group ID is read after the possible setMenpaiInfo, so it comes from the freshly
		// loaded group when one parsed.
		lunjianparams.put("GroupID", activity.getSuiApplication().getMenpaiInfo().groupId);
		lunjianparams.put("MAC", activity.macAddress);	
		String jifen_result;
		// Any exception inside this block is swallowed. The returned map then holds only the keys
		// added before the failure, possibly none.
		try {
			jifen_result = cilent.post(
					"http://service.example/Training/TrainingInfo.svc?wsdl",
					"NewIntegration",
					"http://tempuri.org/ITrainingInfo/NewIntegration",
					lunjianparams,activity);
			if(jifen_result!=null&&jifen_result.equals("device"))
			{
				activity.showToast(activity,activity.getResources().getString(R.string.device));
				resultMap=null;
			}
			else
			{
				// A key is added only for a non-empty reply, e.g. an empty string leaves "jifen"
				// absent rather than blank.
				if(jifen_result!=null&&jifen_result.length()>0)
					resultMap.put("jifen", jifen_result);
				//读取论剑
				String lunjian_result=cilent.post(
						"http://service.example/Training/TrainingInfo.svc?wsdl",
						"GetSwordFightInfo",
						"http://tempuri.org/ITrainingInfo/GetSwordFightInfo",
						lunjianparams,activity);
				if(lunjian_result!=null&&lunjian_result.length()>0)
					resultMap.put("lunjian", lunjian_result);
			}
		} catch (Exception e) {

		}
		
		return resultMap;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Map<String, String> values) {
		// The progress display is closed before the null check, so it is dismissed even when
		// nothing is shown.
		activity.closeProcess();
		if (values != null)
			activity.updateDates(values);
		super.onPostExecute(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProcess(activity.getParent(),"");
	}
}
