/*
 * Posts a ChangeSkill request to the SkillInfo web service on a background thread and returns the
 * reply to the calling TopActivity. onPreExecute shows a progress dialog; onPostExecute closes it
 * and forwards a non-null reply to getResult. GroupID is read from the application's menpai info
 * and MAC from the activity.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TopActivity;

import java.util.LinkedHashMap;

public class ChangeWGTask extends AsyncTask<String, Integer, String> {
	private TopActivity activity;

	public ChangeWGTask(TopActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// Execute needs four strings in this order: UseGenID, Place, DownSysID, UpSysID; with
		// fewer, params[3] throws ArrayIndexOutOfBoundsException.
		String UseGenID = params[0];
		
		String Place = params[1];
		String DownSysID = params[2];
		String UpSysID = params[3];
		
		WebServiceClient client = new WebServiceClient();
		LinkedHashMap<String, String> paramss = new LinkedHashMap<String, String>();
		paramss.put("UseGenID", UseGenID);
		paramss.put("Place", Place);
		paramss.put("DownSysID", DownSysID);
		paramss.put("UpSysID", UpSysID);
		paramss.put("GroupID", activity.getSuiApplication().getMenpaiInfo()
				.groupId);
		paramss.put("MAC",activity.macAddress);
		String response = client.post(
				"http://game.example/Skill/SkillInfo.svc?wsdl", "ChangeSkill",
				"http://tempuri.org/ISkillInfo/ChangeSkill", paramss ,activity);
		
		// A "device" reply shows the device toast and becomes null, so onPostExecute does not call
		// getResult.
		if(response!=null){
			if(response.equals("device")){
				activity.showToast(activity, activity.getResources().getString(R.string.device));
				response = null;
			}
		}
		
		return response;

	}

	@Override
	protected void onPreExecute() {
		activity.showProcess(activity.getParent(),"");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		activity.closeProcess();
		if(result!=null){
			activity.getResult(result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
