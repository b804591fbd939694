/*
 * Posts either a ChangeGen or a GenUp call to the GenInfo web service on a background thread and
 * hands the text reply to the calling TopActivity. onPreExecute shows a progress dialog,
 * doInBackground builds the parameter map and posts it, and onPostExecute closes the dialog and
 * passes any non-null reply to getResult. Execute needs three strings, in order: GroupID,
 * DownGenID and UpGenID.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TopActivity;

import java.util.LinkedHashMap;

public class ChangeDiziTask extends AsyncTask<String, Integer, String> {
	
	private TopActivity activity;
	
	public ChangeDiziTask(TopActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		String GroupID = params[0];
		String DownGenID = params[1];
		String UpGenID = params[2];
		WebServiceClient client = new WebServiceClient();
		// LinkedHashMap keeps the parameters in the order they are put: GroupID, the optional
		// DownGenID, UpGenID, then MAC.
		LinkedHashMap<String, String> paramss = new LinkedHashMap<String, String>();
		paramss.put("GroupID", GroupID);
		// The sentinel "DIZi_P" as the second argument leaves DownGenID out of the map and, below,
		// selects GenUp instead of ChangeGen.
		if (!DownGenID.equals("DIZi_P")) {
			paramss.put("DownGenID", DownGenID);
		}
		paramss.put("UpGenID", UpGenID);
		paramss.put("MAC", activity.macAddress);
		
		String response = null;
		if (!DownGenID.equals("DIZi_P")) {
			response = client
					.post("http://game.example/Gen/GenInfo.svc?wsdl",
							"ChangeGen",
							"http://tempuri.org/IGenInfo/ChangeGen",
							paramss ,activity);
			
		}else {
			response = client
					.post("http://game.example/Gen/GenInfo.svc?wsdl",
							"GenUp",
							"http://tempuri.org/IGenInfo/GenUp",
							paramss ,activity);
		}

		if(response!=null){
			// A "device" reply becomes a toast and a null result, so onPostExecute only closes the
			// dialog and getResult is not called.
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
