/*
 * Counts a number of seconds down on a background thread and shows the remaining time as hh:mm:ss
 * in one TextView, calling the activity's timeEndToDo once the count reaches zero. doInBackground
 * publishes the current value about once a second, and onProgressUpdate formats it on the UI
 * thread through Utils.getEndDate and Utils.addZero. The loop ends when flag goes false through
 * setFlag, onCancelled or refresh.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;
import android.widget.TextView;

import com.zenvinor.sanguo.ui.TopActivity;
import com.zenvinor.sanguo.util.Utils;

/*
 * 同仁会倒计时
 */
public class TongRenDaoJiShiTask extends AsyncTask<Object, Integer, String> {
	private int hours = 0;  
	private int minutes = 0;  
	private int seconds = 0;  
	private boolean flag = true;
	private  TextView showTextView;
	private  TopActivity activity;
	private int miaocha = 0;
	
	public TongRenDaoJiShiTask(TopActivity activity,TextView showTextView,int miaocha){
		this.activity=activity;
		this.showTextView=showTextView;
		this.miaocha = miaocha;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	@Override
	protected String doInBackground(Object... params) {
		while (flag) {
			// The value is published before it is decremented, so a start of 3 shows 3, 2 and 1,
			// and the published 0 then triggers the end.
			publishProgress(miaocha--);
			long time = System.currentTimeMillis();   
	        // Busy-waits for about one second instead of sleeping.
	        while(System.currentTimeMillis() - time < 1000){}  
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer ... values) {
		refresh(values[0]);
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onCancelled() {
		flag = false;
		super.onCancelled();
	}
	
	private void refresh(int miaocha){
		if(miaocha <=0){
			activity.timeEndToDo();
			flag = false;
		}else {
			int[] dates = Utils.getEndDate(miaocha);
			hours = dates[0];
			minutes = dates[1];
			seconds = dates[2];
			StringBuilder sb = new StringBuilder();  
			sb.append(new StringBuilder(String.valueOf(Utils.addZero(hours))).append(":")  
			        .append(Utils.addZero(minutes)).append(":")  
			        .append(Utils.addZero(seconds)));
			showTextView.setText(sb);
		}
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
