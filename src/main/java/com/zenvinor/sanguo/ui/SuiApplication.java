/*
 * Holds process-wide session state that activities share through the Application object:
 * identifiers, sound and buff flags, model objects, counters and screen and picture sizes.
 * onCreate initialises the CrashHandler singleton and creates the ClockThread and StatusInfo
 * before any activity runs. Activities register through addActivity, and exit finishes each
 * registered one and then ends the process. setPingTaiType and setMenpaiInfo also pass their
 * values on to CrashHandler.
 */
package com.zenvinor.sanguo.ui;

import android.app.Activity;
import android.app.Application;

import com.zenvinor.sanguo.exception.CrashHandler;
import com.zenvinor.sanguo.model.JiShiInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.model.StatusInfo;
import com.zenvinor.sanguo.task.ClockThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SuiApplication extends Application {

	private CrashHandler crashHandler;	
	public String UID;		//用户标识
	public String AreaID;	//分区标识
	public boolean isNewArea;//分区是否是新分区
	
	public List<String> orderNumList;
	public MenpaiInfo menpaiInfo;
	public ClockThread clockThread;
	public StatusInfo statusInfo;
	private JiShiInfo jishiInfo;
	
	private String UIN;
	private String nowTime;
	private int daojishi;
	private boolean isopen_yinyue;
	private boolean isopen_yinxiao;
	public boolean isopen_buff= true;
	/**
	 * Defaults to 2000. The default is not copied into CrashHandler; only a setPingTaiType call
	 * does that.
	 */
	private int PingTaiType = 2000;
	private int lunjianCount;
	private String usename;
	public int silvercount = 0;//百货商店购买银币次数
	
	public int pic_height = 0;
	public int pic_width = 0;
	public int bg_height = 0;
	public int bg_width = 0;
	public int screen_height = 0;
	public int screen_width = 0;

	
	/**
	 * Keyed by local class name, so each activity class is held at most once.
	 */
	private Map<String,Activity> activityList= new HashMap<String, Activity>();

	public void addActivity(Activity activity) {
		// The first instance registered for a class wins, and later instances of that class are
		// never added. As a result, exit does not finish them.
		if(!activityList.containsKey(activity.getLocalClassName()))
			activityList.put(activity.getLocalClassName(), activity);
	}
	public void exit()
	{
		Iterator<?> iter = activityList.entrySet().iterator();
		while (iter.hasNext())
		{
			@SuppressWarnings("unchecked")
			Map.Entry<String, Activity> entry = (Map.Entry<String, Activity>) iter.next();
			Activity activity = entry.getValue();
			activity.finish();
		}
		// Runs after finish has been requested on every registered activity and ends the process.
		// The map is never emptied because the process stops here.
		System.exit(0);
	}
	public String getUIN() {
		return UIN;
	}

	public void setUIN(String uIN) {
		UIN = uIN;
	}

	public int getPingTaiType() {
		return PingTaiType;
	}

	public void setPingTaiType(int pingTaiType) {
		PingTaiType = pingTaiType;
		// Also writes the value into the static field on CrashHandler, so the two always match
		// after a call.
		CrashHandler.pintaiType = pingTaiType;
	}
	public String getUseName() {
		return usename;
	}

	public void setUseName(String useName) {
		this.usename = useName;
	}
	
	public int getLunjianCount() {
		return lunjianCount;
	}

	public void setLunjianCount(int lunjianCount) {
		this.lunjianCount = lunjianCount;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();	
		// 初始化崩溃处理类
		crashHandler = CrashHandler.getInstance();
		// crashHandler must be set here, because setMenpaiInfo dereferences it.
		crashHandler.init(getApplicationContext());
		clockThread = new ClockThread();
		statusInfo = new StatusInfo();
	}
	
	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}
	
	public int getDaojishi() {
		return daojishi;
	}

	public void setDaojishi(int daojishi) {
		this.daojishi = daojishi;
	}
	
	public boolean isIsopen_yinyue() {
		return isopen_yinyue;
	}

	public void setIsopen_yinyue(boolean isopen_yinyue) {
		this.isopen_yinyue = isopen_yinyue;
	}
	
	public boolean isIsopen_yinxiao() {
		return isopen_yinxiao;
	}

	public void setIsopen_yinxiao(boolean isopen_yinxiao) {
		this.isopen_yinxiao = isopen_yinxiao;
	}
	
	
	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getAreaID() {
		return AreaID;
	}

	public void setAreaID(String areaID) {
		AreaID = areaID;
	}

	public MenpaiInfo getMenpaiInfo() {
		return menpaiInfo;
	}

	public void setMenpaiInfo(MenpaiInfo menpaiInfo) {
		// A null argument is ignored, which keeps the previous menpaiInfo and leaves
		// CrashHandler's group id unchanged.
		if (menpaiInfo != null) {
			this.menpaiInfo = menpaiInfo;
			crashHandler.setGroupId(menpaiInfo.groupId);
		}
	}
	
	public JiShiInfo getJishiInfo() {
		return jishiInfo;
	}

	public void setJishiInfo(JiShiInfo jishiInfo) {
		this.jishiInfo = jishiInfo;
	}
}
