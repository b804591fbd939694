/*
 * Drives a per-second countdown shown in a TextView. The background run fetches recruit info once
 * and computes the remaining seconds from perTime, startTime and the server's current time. It
 * then publishes a falling value about once a second until flag is cleared. Each value is
 * formatted on the UI thread. At zero or below, the activity's timeEndToDo runs and flag is
 * cleared; setFlag(false) or cancellation also clear it.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.zenvinor.sanguo.model.JiShiInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.JiShiInfoHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TopActivity;
import com.zenvinor.sanguo.util.Utils;

import java.util.LinkedHashMap;

public class PublicDaoJiShiTask extends AsyncTask<Object, Integer, String>
{
	private TopActivity activity;
	private TextView showTextView;
	private int days = 0 ;// 初始天数
	private int hours = 0; // 初始小时
	private int minutes = 0; // 初始分钟
	private int seconds = 0; // 初始秒
	/**
	 * Written on the UI thread by refresh, setFlag and onCancelled, and read by the background
	 * loop to decide whether to tick again.
	 */
	private boolean flag = true;
	/**
	 * Remaining seconds, lowered by one after each published tick.
	 */
	private  int miaocha=1;
	private JiShiInfo info;
	private String startTime;
	private int perTime;
	public PublicDaoJiShiTask(TopActivity activity,
			TextView showTextView,String startTime,int perTime) {
		super();
		this.activity = activity;
		this.showTextView = showTextView;
		this.startTime=startTime;
		this.perTime=perTime;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	@Override
	protected String doInBackground(Object... params)
	{
		WebServiceClient cilent=new WebServiceClient();
		LinkedHashMap<String, String> daojishiparams = new LinkedHashMap<String, String>();
		String GroupID=activity.getSuiApplication().getMenpaiInfo().groupId;
		daojishiparams.put("GroupID", GroupID);
		daojishiparams.put("MAC", activity.macAddress);		
		JiShiInfoHandler handler = new JiShiInfoHandler();
		String result = cilent.post("http://service.example/Gen/GenInfo.svc?wsdl", "GenRecruitCount","http://tempuri.org/IGenInfo/GenRecruitCount",
				daojishiparams,activity);
		if(result!=null&&result.equals("device"))
		{
			activity.showToast(activity,activity.getResources().getString(R.string.device));
			return null;
		}
		// The reply is parsed only after the "device" check, which returns null and never starts
		// the countdown.
		info=handler.getJishiInfo(result);
		// The gap from getMiaoCha between startTime and the server's time is subtracted from
		// perTime. For example, perTime 3600 and a gap of 600 start the countdown at 3000.
		int betweenTimes=Utils.getMiaoCha(startTime,info.serverNowTime);
		miaocha=perTime-betweenTimes;
		while (flag) {
			// Post-decrement publishes the current value and then lowers it, so the ticks run
			// 3000, 2999, and so on.
			publishProgress(miaocha--);
			// busy-wait one second between ticks
			final long frist_time = System.currentTimeMillis();
			while(true) {
				// The loop exits only after at least 1000 ms have passed since the tick was
				// published.
				if((System.currentTimeMillis()-frist_time)>=1000) {
					break;
				}
			}
		}
		return null;
	}
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		refresh(values[0]);
		super.onProgressUpdate(values);
	}
	@Override
	protected void onCancelled() {
		// The background loop checks only flag, not isCancelled, so clearing it here is what stops
		// the ticks after the current second.
		flag = false;
		super.onCancelled();
	}
	private void refresh(int daojishi) {
		if (daojishi <=0) {
			// At zero or below, no text is written and flag is cleared so the loop stops after its
			// current wait.
			activity.timeEndToDo();
			flag = false;
		}
		else
		{
			// The array is read as days, hours, minutes and seconds, in that order.
			int[] dates=Utils.getEndDateAndDay(daojishi);
			days=dates[0];
			hours=dates[1];
			minutes=dates[2];
			seconds=dates[3];
			// Hours, minutes and seconds each pass through Utils.addZero. The seconds sit inside
			// an h2 tag, so Html.fromHtml renders them as a heading.
			String temp = days + "天"+Utils.addZero(hours)+"小时"+Utils.addZero(minutes)+"分<h2>"+Utils.addZero(seconds)+"</h2>秒";
			showTextView.setText(Html.fromHtml("" + temp));
		}
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
	}
}
