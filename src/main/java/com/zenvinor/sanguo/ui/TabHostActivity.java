/*
 * Main tabbed screen with six tabs, each backed by an Intent to an activity or activity group and
 * driven by six FrameLayout buttons instead of the tab indicators. onCreate sets a fullscreen
 * window with a custom title bar. It also loads the music and sound preferences into SoundPlayer,
 * binds PlayService through the application context and sizes the buttons to the screen width. A
 * button click plays a sound, resets the ShouYe and ZhenRong groups to their root child and
 * switches tab by tag. The tab-change listener then swaps button backgrounds and moves the single
 * running icon animation to the selected tab.
 */
package com.zenvinor.sanguo.ui;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.zenvinor.sanguo.model.TitleInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.widget.PublicNoticeView;

import java.util.List;

public class TabHostActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Set in onCreate; getInstance returns null until the first onCreate runs.
	 */
	static TabHostActivity th;
	private FrameLayout fl_shouye,fl_zhengrong,fl_jianghu,fl_fuben,fl_qiyu,fl_jishi;
	private ImageView iv_shouye,iv_zhengrong,iv_jianghu,iv_fuben,iv_qiyu,iv_jishi;
	/**
	 * Holds the one running icon animation. startDH sets it and endDH stops and clears it, so only
	 * one icon animates at a time.
	 */
	private AnimationDrawable aminationDrawable;
	private RadioButton huodong_btn;
	private TabWidget mTabWidget;
	private boolean  isPushHome = false;
	private boolean isopen_yinyue, isopen_yinxiao;
	private int width;
	private int margin_length;
	private LinearLayout.LayoutParams lp1;
	public TabHost mTabHost;
	private PlayService psService;
	
	public static TabHostActivity getInstance(){
		return th;
	}
	
	/**
	 * Reads the "isOpenMusic" preferences file. Both flags default to true when no value has been
	 * saved.
	 */
	private void getSharedPreferences(){
		// 永久保存
		SharedPreferences sp = getSharedPreferences("isOpenMusic", MODE_PRIVATE);
		isopen_yinyue = sp.getBoolean("isopen_yinyue", true);
		isopen_yinxiao = sp.getBoolean("isopen_yinxiao", true);
	}
	
	/**
	 * The binder is cast to PlayService.MyBinder, so the service must return that type. Playback
	 * starts as soon as the connection is made.
	 */
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			psService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			PlayService.MyBinder myBinder = (PlayService.MyBinder) service;
			psService = myBinder.getPlayService();
			psService.play();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds on the application context because binding was done on that same context in
		// onCreate.
		this.getApplicationContext().unbindService(conn);
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		SoundPlayer.pauseMusic();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SoundPlayer.startMusic();
	}

	/**
	 * Looks up the notice view in this activity's layout, so it only works after setContentView
	 * has run in onCreate.
	 */
	public void setTitleBar(List<TitleInfo> titleList){
		PublicNoticeView pnw = (PublicNoticeView) findViewById(R.id.noticeview);
		pnw.setTitleList(titleList);
		pnw.bindLinearLayout();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 定义一个自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tabhost);
		// 显示自定义标题栏
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tittle_guanggao1);
		// 获取屏幕像素
		width = getWindowManager().getDefaultDisplay().getWidth();
		th = this;
		// 获取背景音乐音效的状态
		getSharedPreferences();
		// SoundPlayer is initialised before its music and sound states are set from the saved
		// preferences.
		SoundPlayer.init(this);
		SoundPlayer.setMusicSt(isopen_yinyue);
		SoundPlayer.setSoundSt(isopen_yinxiao);
		Intent intent = new Intent(this, PlayService.class);
		getApplicationContext().bindService(intent, conn, BIND_AUTO_CREATE);
		mTabHost = getTabHost();
		// Shrinks the host's bottom padding by 3 pixels.
		mTabHost.setPadding(mTabHost.getPaddingLeft(), mTabHost.getPaddingTop(), mTabHost.getPaddingRight(), mTabHost.getPaddingBottom() - 3);
		
		// 首页
		Intent syIntent = new Intent(this, ShouYeActivityGroup.class);
		// The indicator text is empty because the FrameLayout buttons act as the visible tabs.
		// Tabs are added in index order 0 to 5, which the "currentTab" extra refers to, and their
		// tags are what onClick and the listener match on.
		mTabHost.addTab(mTabHost.newTabSpec("首页").setIndicator("").setContent(syIntent));

		// 阵容
		mTabHost.addTab(mTabHost.newTabSpec("阵容").setIndicator("").setContent(new Intent(this, ZhenRongActivityGroup.class)));
		
		// 征战
		mTabHost.addTab(mTabHost.newTabSpec("征战").setIndicator("").setContent(new Intent(this, JiangHuActivity.class)));
		
		// 战场
		mTabHost.addTab(mTabHost.newTabSpec("战场").setIndicator("").setContent(new Intent(this, FuBenActivity.class)));
		
		// 奇遇
		mTabHost.addTab(mTabHost.newTabSpec("奇遇").setIndicator("").setContent(new Intent(this, QiYuActivityGroup.class)));
		
		// 集市
		mTabHost.addTab(mTabHost.newTabSpec("集市").setIndicator("").setContent(new Intent(this, JiShiActivity.class)));
		
		Intent duoczIntent = new Intent(this, ShouYeActivityGroup.class);
		duoczIntent.putExtra("CanzhangInfo", this.getIntent().getSerializableExtra("CanzhangInfo"));
		
		fl_shouye = (FrameLayout) findViewById(R.id.fl_shouye);
		fl_zhengrong = (FrameLayout) findViewById(R.id.fl_zhengrong);
		fl_jianghu = (FrameLayout) findViewById(R.id.fl_jianghu);
		fl_qiyu = (FrameLayout) findViewById(R.id.fl_qiyu);
		fl_jishi = (FrameLayout) findViewById(R.id.fl_jishi);
		fl_fuben = (FrameLayout) findViewById(R.id.fl_zhanchang);
		
		iv_shouye = (ImageView) findViewById(R.id.tab_iv_shoueye);
		iv_zhengrong = (ImageView) findViewById(R.id.tab_iv_zhengrong);
		iv_jianghu = (ImageView) findViewById(R.id.tab_iv_jianghu);
		iv_qiyu = (ImageView) findViewById(R.id.tab_iv_qiyu);
		iv_jishi = (ImageView) findViewById(R.id.tab_iv_jishi);
		iv_fuben = (ImageView) findViewById(R.id.tab_iv_zhanchang);
		
		
		// Six squares of margin_length plus 5 pixels of margin on each side fill the width. For
		// example, a width of 720 gives (720-60)/6 = 110, so each button takes 120 and all six
		// take 720. Integer division keeps the total at or below the width.
		margin_length = (width - 60) / 6;
		// This one LayoutParams object is shared by all six buttons.
		lp1 = new LinearLayout.LayoutParams(margin_length, margin_length);
		lp1.setMargins(5, 0, 5, 0);
		
		fl_shouye.setLayoutParams(lp1);
		fl_zhengrong.setLayoutParams(lp1);
		fl_jianghu.setLayoutParams(lp1);
		fl_jishi.setLayoutParams(lp1);
		fl_qiyu.setLayoutParams(lp1);
		fl_fuben.setLayoutParams(lp1);
		
		fl_shouye.setOnClickListener(this);
		fl_zhengrong.setOnClickListener(this);
		fl_jianghu.setOnClickListener(this);
		fl_qiyu.setOnClickListener(this);
		fl_jishi.setOnClickListener(this);
		fl_fuben.setOnClickListener(this);
		
		// Defaults to tab 0. The change listener is registered only afterwards, so the home
		// highlight and animation below are applied directly rather than through onTabChanged.
		int position = this.getIntent().getIntExtra("currentTab", 0);
		mTabHost.setCurrentTab(position);
		fl_shouye.setBackgroundResource(R.drawable.shouye_bg);
		startDH(iv_shouye);
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each branch gives the selected button its "_bg" drawable and the others their
				// plain drawables. It then calls endDH with the selected icon first, so that icon
				// stays visible, and starts its animation.
				if (tabId.equals("首页")) {
					fl_shouye.setBackgroundResource(R.drawable.shouye_bg);
					fl_zhengrong.setBackgroundResource(R.drawable.zhenrong);
					fl_jianghu.setBackgroundResource(R.drawable.jianghu);
					fl_qiyu.setBackgroundResource(R.drawable.qiyu);
					fl_jishi.setBackgroundResource(R.drawable.jishi);
					fl_fuben.setBackgroundResource(R.drawable.zhanchang);
					
					endDH(iv_shouye ,iv_jishi,iv_zhengrong,iv_jianghu,iv_qiyu,iv_fuben);
					
					startDH(iv_shouye);
					
				} else if (tabId.equals("阵容")) {
					fl_shouye.setBackgroundResource(R.drawable.shouye);
					fl_zhengrong.setBackgroundResource(R.drawable.zhenrong_bg);
					fl_jianghu.setBackgroundResource(R.drawable.jianghu);
					fl_qiyu.setBackgroundResource(R.drawable.qiyu);
					fl_jishi.setBackgroundResource(R.drawable.jishi);
					fl_fuben.setBackgroundResource(R.drawable.zhanchang);
					
					endDH(iv_zhengrong ,iv_shouye,iv_jishi,iv_jianghu,iv_qiyu,iv_fuben);
					
					startDH(iv_zhengrong);
					
				} else if (tabId.equals("征战")) {
					fl_shouye.setBackgroundResource(R.drawable.shouye);
					fl_zhengrong.setBackgroundResource(R.drawable.zhenrong);
					fl_jianghu.setBackgroundResource(R.drawable.jianghu_bg);
					fl_qiyu.setBackgroundResource(R.drawable.qiyu);
					fl_jishi.setBackgroundResource(R.drawable.jishi);
					fl_fuben.setBackgroundResource(R.drawable.zhanchang);
					
					endDH(iv_jianghu ,iv_shouye,iv_zhengrong,iv_jishi,iv_qiyu,iv_fuben);
					
					startDH(iv_jianghu);
					
				} else if (tabId.equals("奇遇")) {
					fl_shouye.setBackgroundResource(R.drawable.shouye);
					fl_zhengrong.setBackgroundResource(R.drawable.zhenrong);
					fl_jianghu.setBackgroundResource(R.drawable.jianghu);
					fl_qiyu.setBackgroundResource(R.drawable.qiyu_bg);
					fl_jishi.setBackgroundResource(R.drawable.jishi);
					fl_fuben.setBackgroundResource(R.drawable.zhanchang);
					
					endDH(iv_qiyu ,iv_shouye,iv_zhengrong,iv_jianghu,iv_jishi,iv_fuben);
					
					startDH(iv_qiyu);
					
				} else if (tabId.equals("集市")) {
					fl_shouye.setBackgroundResource(R.drawable.shouye);
					fl_zhengrong.setBackgroundResource(R.drawable.zhenrong);
					fl_jianghu.setBackgroundResource(R.drawable.jianghu);
					fl_qiyu.setBackgroundResource(R.drawable.qiyu);
					fl_jishi.setBackgroundResource(R.drawable.jishi_bg);
					fl_fuben.setBackgroundResource(R.drawable.zhanchang);
					
					endDH(iv_jishi ,iv_shouye,iv_zhengrong,iv_jianghu,iv_qiyu,iv_fuben);
					
					startDH(iv_jishi);
					
				} else if (tabId.equals("战场")) {
					fl_shouye.setBackgroundResource(R.drawable.shouye);
					fl_zhengrong.setBackgroundResource(R.drawable.zhenrong);
					fl_jianghu.setBackgroundResource(R.drawable.jianghu);
					fl_qiyu.setBackgroundResource(R.drawable.qiyu);
					fl_jishi.setBackgroundResource(R.drawable.jishi);
					fl_fuben.setBackgroundResource(R.drawable.zhanchang_bg);
					
					endDH(iv_fuben ,iv_jishi,iv_shouye,iv_zhengrong,iv_jianghu,iv_qiyu);
					
					startDH(iv_fuben);
				}
			}
		});
		mTabWidget = mTabHost.getTabWidget();
		// Adds 5 pixels to the tab widget's bottom padding.
		mTabWidget.setPadding(mTabWidget.getPaddingLeft(), mTabWidget.getPaddingTop(), mTabWidget.getPaddingRight(),
				mTabWidget.getPaddingBottom() + 5);
	}
	/**
	 * Destroys and finishes every child from index 1 upward. The child at index 0 is not destroyed
	 * here, and the caller clears the id list afterwards.
	 */
	private void destoryActivity(TabGroupActivity ta){
		for(int i = 1; i < ta.mIdList.size() ; i ++){
				ta.getLocalActivityManager().destroyActivity(ta.mIdList.get(i), true);
	        }
	}
	private void destoryShouye(){
		TabGroupActivity ta = ShouYeActivityGroup.getInstance();
		if(ta != null){
	        // Resets only when more than one child is stacked; a stack holding just the root is
	        // left untouched.
	        if(ta.mIdList.size() > 1){
	        	destoryActivity(ta);
	        	ta.mIdList.clear();
				// Restarts the root child under its id, with CLEAR_TOP and SINGLE_TOP set on the
				// intent.
				ta.startChildActivity("ShouYeActivity", 
						new Intent(this,ShouYeActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
								;
	        }
		}
	}
	private void destoryZhenrong(){
		TabGroupActivity ta = ZhenRongActivityGroup.getInstance();
		if(ta != null){
	        if(ta.mIdList.size() > 1){
	        	destoryActivity(ta);
	        	ta.mIdList.clear();
				ta.startChildActivity("ZhenRongActivity", 
						new Intent(this,ZhenRongActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
								;
	        }
		}
	}
	@Override
	public void onClick(View v) {
		// 切换菜单时候存放的activity结束
		SoundPlayer.boom();
		destoryShouye();
		destoryZhenrong();
		switch (v.getId()) {
		case R.id.fl_shouye:
			mTabHost.setCurrentTabByTag("首页");
			break;
		case R.id.fl_zhengrong:
			mTabHost.setCurrentTabByTag("阵容");
			break;
		case R.id.fl_jianghu:
			mTabHost.setCurrentTabByTag("征战");
			break;
		case R.id.fl_zhanchang:
			mTabHost.setCurrentTabByTag("战场");
			break;
		case R.id.fl_qiyu:
			mTabHost.setCurrentTabByTag("奇遇");
			break;
		case R.id.fl_jishi:
			mTabHost.setCurrentTabByTag("集市");
			break;
		}
	}
	/**
	 * Sets the animation list as the icon's background and starts it in a posted Runnable. An
	 * AnimationDrawable started before its view is attached to a window does not run. The post
	 * goes through iv_shouye, but the Runnable acts on the view passed in and stores its drawable
	 * in the shared field so endDH can stop it.
	 */
	private void startDH(final ImageView view){
		view.setBackgroundResource(R.anim.tabhoast_animation);
		iv_shouye.post(new Runnable() {
			public void run() {
				
				aminationDrawable = (AnimationDrawable) view.getBackground();
				aminationDrawable.start();
			}
		});
	}
	/**
	 * Needs at least one view, and v[0] must be the selected icon. It stops the current animation,
	 * hides every view passed in, shows only v[0] again and clears the stored drawable.
	 */
	private void endDH(View ... v){
		if(aminationDrawable!=null){
			
			aminationDrawable.stop();
		}
		for(View view : v){
			view.setVisibility(View.GONE);
		}
		v[0].setVisibility(View.VISIBLE);
		aminationDrawable = null;
	}
}
