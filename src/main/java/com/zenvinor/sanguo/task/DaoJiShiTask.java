/*
 * Runs a once-a-second countdown for three free recruit slots, showing either the time left or a
 * free-chance message in three TextViews. onPreExecute takes cached info from the application and
 * shows a progress dialog only when none is cached. doInBackground fetches and parses
 * GenRecruitCount when needed, turns each timestamp into remaining seconds, then loops,
 * decrementing the shared miaocha array and publishing it. onProgressUpdate renders each slot and
 * closes the dialog the first time. Cancelling or setFlag(false) ends the loop.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zenvinor.sanguo.model.JiShiInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.JiShiInfoHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.ZhiyinActivity;
import com.zenvinor.sanguo.util.Utils;

import java.util.LinkedHashMap;

/**
 * 招贤倒计时任务
 *
 *
 */
public class DaoJiShiTask extends AsyncTask<Object, Integer, String>{
	private int hours = 0;
	private int minutes = 0;
	private int seconds = 0;
	/**
	 * Controls the background loop; cleared by onCancelled or setFlag(false).
	 */
	private boolean flag = true;
	/**
	 * True once the dialog is closed, or from the start when cached info meant no dialog was
	 * shown, so refresh closes it at most once.
	 */
	private Boolean isclose = false;
	private JiShiInfo info;
	
	private ZhiyinActivity activity;
	/**
	 * Indexed 0 to 2 like miaocha, so it needs at least three views.
	 */
	private TextView[] tv_djs;
	//免费次数时间差
	private final int[] shijianCha = {600,60*60*24,60*60*24*3};
	//保存计算后的秒差
	private Integer[] miaocha = new Integer[3];
	/**
	 * Free uses left for slot 0 out of 5.
	 */
	private int shiLeftCount;
	
	public int getShiLeftCount() {
		return shiLeftCount;
	}

	public void setShiLeftCount(int shiLeftCount) {
		this.shiLeftCount = shiLeftCount;
	}

	public Integer[] getMiaocha() {
		return miaocha;
	}

	public void setMiaocha(Integer[] miaocha) {
		this.miaocha = miaocha;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public DaoJiShiTask(ZhiyinActivity activity,TextView[] tv_djs){
		this.activity = activity;
		this.tv_djs = tv_djs;
	}
	
	
	@Override
	protected String doInBackground(Object... params) {
		
		// Non-null here when onPreExecute found cached info, which skips the request.
		if(info == null){
			WebServiceClient client = new WebServiceClient();
			LinkedHashMap<String, String> daojishiparams = new LinkedHashMap<String, String>();
			String GroupID = activity.getSuiApplication().getMenpaiInfo().groupId;
			daojishiparams.put("GroupID", GroupID);
			daojishiparams.put("MAC", activity.macAddress);
			JiShiInfoHandler handler = new JiShiInfoHandler();
			String response;
			try {
				response = client
						.post("http://game.example/Gen/GenInfo.svc?wsdl",
								"GenRecruitCount",
								"http://tempuri.org/IGenInfo/GenRecruitCount",
								daojishiparams,activity);
				if(response != null){
					if(response.equals("device")){
						activity.showToast(activity, activity.getResources().getString(R.string.device));
						// Returning "device" lets onPostExecute close the dialog; the countdown
						// never starts.
						return response;
					}
				}
				info = handler.getJishiInfo(response);
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
		}
		if(info != null){
			
			// For example, shiliCount "2" gives 3 uses left and "5" gives 0.
			shiLeftCount = 5 - Integer.parseInt(info.shiliCount);
			
			int[] BetweenTimes = {
				//十里
				Utils.getMiaoCha(info.shiliTime , info.serverNowTime),
				//百里
				Utils.getMiaoCha(info.bailiTime, info.serverNowTime),
				//万里
				Utils.getMiaoCha(info.wanliTime, info.serverNowTime)
			};
			
			// A result of -1 sets the slot to 0, and -2 leaves it null so it is never counted down
			// or shown. Otherwise remaining = interval + 30 − elapsed; slot 1 with 3600 elapsed
			// gives 86400 + 30 − 3600 = 82830. Slot 0 is forced to 0 when no free uses are left.
			for(int i = 0 ;i < 3;i++){
				if(BetweenTimes[i] == -1){
					miaocha[i] = 0;
				}else if(BetweenTimes[i] == -2){
					
					continue;
					
				}else{
					if(shiLeftCount <= 0 && i == 0){
						miaocha[i] = 0;
					}else{
						miaocha[i] = shijianCha[i] + 30 - BetweenTimes[i];
					}
					
				}
			}
			// Values keep dropping below zero; refresh treats any value ≤ 0 as expired. The
			// miaocha array itself is passed as the varargs, so the UI reads the live values.
			while (flag) {
				for (int i = 0; i < 3; i++) {
					if (miaocha[i] != null) {
						miaocha[i] = miaocha[i] - 1;
					}
				}
				publishProgress(miaocha);
				Utils.sleep(1000);
			}
		}
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		refresh(values);
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onCancelled() {
		flag = false;
		super.onCancelled();
	}
	
	/**
	 * For slot 0 with no uses left, this also makes the price view visible again, after refresh
	 * has just hidden it.
	 */
	private String getTimeOverStr(int type){
		String str = "";
		
		switch (type) {
		case 0:
			if(shiLeftCount > 0){
				str = "今日" + shiLeftCount +"/5次\n免费机会";
			}else{
				str = "今天的免费机会\n已用完";
				showYuanbao(type);
			}
			break;
		case 1:
			str = "今日1次\n免费机会";
			break;
		case 2:
			str = "今日1次\n免费机会";
			break;
		}
		
		
		return str;
		
	}
	
	/**
	 * Hides the price view of slot 0, 1 or 2; any other value does nothing.
	 */
	private void notShowYuanbao(int type){
		switch (type) {
		case 0:
			activity.findViewById(R.id.tv_shi_moneynum).setVisibility(View.GONE);
			break;
		case 1:
			activity.findViewById(R.id.tv_bai_moneynum).setVisibility(View.GONE);
			break;
		case 2:
			activity.findViewById(R.id.tv_wan_moneynum).setVisibility(View.GONE);
			break;
		}
	}
	
	private void showYuanbao(int type){
		switch (type) {
		case 0:
			activity.findViewById(R.id.tv_shi_moneynum).setVisibility(View.VISIBLE);
			break;
		case 1:
			activity.findViewById(R.id.tv_bai_moneynum).setVisibility(View.VISIBLE);
			break;
		case 2:
			activity.findViewById(R.id.tv_wan_moneynum).setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	/**
	 * Null slots are skipped. Positive values are split by Utils.getEndDate into the fields used
	 * as hours, minutes and seconds, then shown zero-padded in red, followed by a bold "后免费" line.
	 */
	private void refresh(Integer[] values){
		
		for(int i = 0 ;i < 3;i++){
			if(values[i] == null){
				continue;
			}
			if(values[i]<=0){
				notShowYuanbao(i);
				tv_djs[i].setText(getTimeOverStr(i));
			}else{
				showYuanbao(i);
				int[] dates = Utils.getEndDate(values[i]);
				hours = dates[0];
				minutes = dates[1];
				seconds = dates[2];
				tv_djs[i].setText(Html.fromHtml("<font color='#ff0000'>" + Utils.addZero(hours) + ":"
							+ Utils.addZero(minutes) + ":" + Utils.addZero(seconds) +"</font><br/><b>后免费</b>"));
			}
		}
		
		if(!isclose){
			isclose = true;
			activity.closeProcess();
		}
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cached info lets doInBackground skip the request and means no dialog needs showing.
		info = activity.getSuiApplication().getJishiInfo();
		if(info == null){
			activity.showProcess("");
		}else{
			isclose = true;
		}
	}




	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// A normal end of the loop returns null, so nothing happens here. "device" only closes the
		// dialog; "error" also shows a toast saying the server did not answer.
		if(result != null){
			if(result.contains("device")){
				activity.closeProcess();
			}
			if(result.contains("error")){
				activity.closeProcess();
				activity.showToast(activity, "服务器无应答");
			}
		}
	}
	


}
