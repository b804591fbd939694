/*
 * Runs several countdowns at once, one for each index of the parallel lists of TextViews, seconds
 * and IDs given to the constructor. About once a second the background loop publishes the seconds
 * array and decrements its non-null entries. refresh, on the UI thread, shows each remaining time
 * as hh:mm:ss in its TextView.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;
import android.widget.TextView;

import com.zenvinor.sanguo.ui.TopActivity;
import com.zenvinor.sanguo.util.Utils;

import java.util.List;

/*
 * 置顶人物信息，人物需要升级的时候倒计时
 */
public class ZhidianDaoJiShiTask extends AsyncTask<Object, Integer, String> {
	private int hours = 0;  
	private int minutes = 0;  
	private int seconds = 0;  
	private boolean flag = true;
	private List<TextView> tv_list;
	private List<String> ID_list;
	/**
	 * Index-aligned with tv_list and ID_list; a null entry marks a countdown that has ended.
	 */
	private Integer[] miaocha = null;
	private List<Integer> miaocha_list;
	private  TopActivity activity;
	
	public ZhidianDaoJiShiTask(TopActivity activity,List<TextView> tv_list,List<Integer> miaocha_list,List<String> ID_list){
		this.activity=activity;
		this.tv_list = tv_list;
		this.miaocha_list = miaocha_list;
		this.ID_list = ID_list;
		// The seconds are copied into an array, so the decrements never touch the caller's list.
		miaocha = new Integer[miaocha_list.size()];
		for (int i = 0; i < miaocha_list.size(); i++) {
			miaocha[i] = miaocha_list.get(i);
		}
	}
	
	@Override
	protected String doInBackground(Object... params) {
		while (flag && !isCancelled()) {
			// The array itself is the varargs argument, so refresh reads and nulls the same
			// miaocha entries.
			publishProgress(miaocha);
			for (int i = 0; i < miaocha.length; i++) {
				if (miaocha[i] != null) {
					// With {2, 1}, the first tick publishes {2, 1} and the next publishes {1, 0}.
					// The second entry then fires its timeEndToDo and turns null.
					miaocha[i] -= 1;
				}
			}
			long time = System.currentTimeMillis();
			while (System.currentTimeMillis() - time < 1000) {
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer ... values) {
		refresh(values);
		super.onProgressUpdate(values);		
	}
	
	@Override
	protected void onCancelled() {
		flag = false;
		super.onCancelled();
	}
	
	private void refresh(Integer[] values){
		for(int i = 0; i < values.length; i++){
			if(values[i] != null){
				int mc = values[i];
				TextView showTextView = tv_list.get(i);
				String ID = ID_list.get(i);
				// At zero or below, timeEndToDo fires for that ID and the slot becomes null, so it
				// is skipped afterwards. The loop itself runs until the task is cancelled.
				if(mc <=0){
					activity.timeEndToDo(ID);
					miaocha[i] = null;
				}else{
					int[] dates = Utils.getEndDate(mc);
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
