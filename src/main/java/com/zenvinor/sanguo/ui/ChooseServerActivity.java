/*
 * Lets the user pick a game server area from a list fetched from the server and then enter the
 * game. On create it binds the views and restores the last chosen area from the "RememberServer"
 * preferences. It shows the app version and then requests the server list. Responses come back
 * through busiFinish, which branches on sendType and then on isChoose: before the enter button
 * starts the task the response is parsed as the server list, and afterwards as the enter-game
 * result. Tapping a grid cell copies that entry's fields into areaId, serverName and serverType,
 * the application and the preferences, and the enter button checks them before starting
 * InitPreGameDataTask.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.task.InitPreGameDataTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.MyInterpolator;
import com.zenvinor.sanguo.widget.LazyScrollView;

import java.util.LinkedHashMap;

public class ChooseServerActivity extends TopActivity {
	public static final int DOWNJOYTYPE = 1;
	private String areaId;
	private String serverName;
	/**
	 * Third field of the chosen entry: "2" and "3" block entry with a toast, and null or any other
	 * value allows it.
	 */
	private String serverType;
	private String[] server_usual;
	private String[] server_all;
	private GridView gv_1;
	private GridView gv_2;
	private Button btn_ingame;
	private LazyScrollView lsv;
	private TextView tv_servername;
	private ImageView imageView_middle;
	private RelativeLayout rl;
	/**
	 * Set once in beginGame and never cleared, so every later default-branch response is read as
	 * an enter-game result.
	 */
	private boolean isChoose = false;

	private boolean juage = true;
	private int count = 0;
	private Context context;
	private Handler handler = new Handler();
	/**
	 * Picks the busiFinish branch and is reset to 0 after each response, so it must be set before
	 * each request that needs DOWNJOYTYPE.
	 */
	private int sendType = 0;
	private MyInterpolator interpolator = new MyInterpolator(1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_chooseserver);
		context = this;
		init();
		getServerInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		btn_ingame = (Button) findViewById(R.id.btn_ingame);
		imageView_middle = (ImageView) findViewById(R.id.iv_choose_middle);
		rl = (RelativeLayout) findViewById(R.id.rl_choose);
		lsv = (LazyScrollView) findViewById(R.id.sv_choose);
		tv_servername = (TextView) findViewById(R.id.tv_choosed_servername);
		gv_1 = (GridView) findViewById(R.id.gv_choose_1);
		gv_2 = (GridView) findViewById(R.id.gv_choose_2);
		TextView version_tv = (TextView)findViewById(R.id.version_tv);
			 version_tv.setText(getVersionInfo());
		btn_ingame.setOnClickListener(listener);
		rl.setOnClickListener(listener);
		getServerNumSpf();
	}
	/**
	 * Builds "v" plus the package versionName, e.g. "v1.2" followed by the label for 2000 when the
	 * platform type is 2000; if the package lookup fails, only "v" and the label remain.
	 */
	private String getVersionInfo(){
		String  versionName = "v";
		try {
			String pkName = this.getPackageName();
			versionName = versionName+ 
					this.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int pingType = getSuiApplication().getPingTaiType();
		switch(pingType){
		case 2003:	versionName+="(九游版)";break;
		case 2000: versionName+="(官方正式版)";break;
		default: break;
		}
		return versionName;
	}

	/**
	 * isChoose must be set before the task runs so that the next response goes to the enter-game
	 * branch; the progress shown here is closed there.
	 */
	private void beginGame() {
		isChoose = true;
		showProcess("");
		InitPreGameDataTask preGameDataTask = new InitPreGameDataTask(this);
		preGameDataTask.setmHandler(clockHandler);
		preGameDataTask.execute();
	}

	/**
	 * The response reaches busiFinish through this activity as listener; the progress shown here
	 * is not closed on that path.
	 */
	private void getServerInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("UID", getSuiApplication().getUID());

		showProcess("");
		sendRequest("http://sanguo-server.example/User/UserInfo.svc?wsdl", "GetServer",
				"http://tempuri.org/IUserInfo/GetServer", params, this);
	}

	/**
	 * Shared by the enter button, the toggle layout and every grid cell, which MyGridAdapter wires
	 * to it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_ingame:
				// Catches the "" default that getServerNumSpf stores when no area was ever saved.
				if (areaId == null || areaId.length() <= 0) {
					showToast(ChooseServerActivity.this, R.string.pleseselectarea);

				} else {
					if ("2".equals(serverType)) {
						showToast(ChooseServerActivity.this, R.string.serverweihu);
					} else if ("3".equals(serverType)) {
						showToast(ChooseServerActivity.this, R.string.serverwit);
					} else {
						beginGame();
					}

				}
				break;
			case R.id.rl_choose:
				if (!lsv.isShown()) {
					lsv.setVisibility(View.VISIBLE);
				} else {
					lsv.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_gridview_choose:
				lsv.setVisibility(View.GONE);
				// The tag is the raw entry "id,name[,type]", e.g. "12,East,0" gives areaId "12",
				// name "East" and type "0".
				String[] temp = ((String) v.getTag()).split("[,]");
				areaId = temp[0];
				serverName = temp[1];
				serverType = temp.length > 2 ? temp[2] : null;
				tv_servername.setText(serverName);
				getSuiApplication().setAreaID(areaId);
				// Stores the pick so it is restored at the next launch; the type is not saved.
				initServerNumSpf();
				break;
			}
		}
	};

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);

		switch (sendType) {
		case DOWNJOYTYPE:
			busiDownJoyinfo(obj);
			break;
		default:
			String value= obj.toString();
			if(value ==null || value.equals("device")){
				
			}else{
			
				// Only responses after beginGame take this path; anything else is parsed as the
				// server list.
				if (isChoose) {
					closeProcess();
					if (obj.toString().contains("error") || obj.toString().contains("anyType{}")) {
						showToast(this, R.string.systemerroy);
					} else {
						// "0" opens ChooseDiziActivity and "BusiOK" opens TabHostActivity, each
						// finishing this screen; "-1" only toasts, and other values just close the
						// progress.
						if ("0".equals(obj.toString())) {
							showToast(this, R.string.newarea_go);
							Intent intent = new Intent(this,
									ChooseDiziActivity.class);
							startActivity(intent);
							finish();
						} else if ("BusiOK".equals(obj.toString())) {
							showToast(this, R.string.continuegame);
							// 跳转到主界面
							Intent intent = new Intent(this,
									TabHostActivity.class);
							startActivity(intent);
							finish();
						} else if ("-1".equals(obj.toString())) {
							showToast(this, R.string.error_server_stop);
						}
					}
	
				} else {
					String result = obj.toString();
					if (result == null || result.length() <= 0) {
						showToast(this, R.string.getserverfail);
					} else {
						if (result.contains("error") || result.contains("anyType{}")) {
							showToast(this, R.string.getserverfail);
						} else {
							// Expects "usual|all" with ";"-separated entries, e.g.
							// "1,A,0;2,B|1,A,0;2,B;3,C,3" fills two usual cells and three cells in
							// the full list; an empty usual part leaves gv_1 unchanged.
							String[] str1 = result.split("[|]");
							if (str1[0] != null && str1[0].length() > 0) {
								server_usual = str1[0].split("[;]");
								gv_1.setAdapter(new MyGridAdapter(server_usual, false));
	
							}
							server_all = str1[1].split("[;]");
							// Preferences keep only the id and name, so the type of a restored
							// area is looked up here: a saved id "3" matching "3,C,3" sets
							// serverType "3", and the enter button then shows serverwit.
							if (areaId != null) {
								for (String temp : server_all) {
									String tempAreaId = temp.split("[,]")[0];
									if (tempAreaId.equals(areaId)) {
										String[] fields = temp.split("[,]");
										serverType = fields.length > 2 ? fields[2] : null;
										break;
									}
								}
	
							}
							gv_2.setAdapter(new MyGridAdapter(server_all, true));
						}
					}
				}
			}
			
			break;
		}
		// Reset after either branch so the next response defaults to server-list or enter-game
		// handling.
		sendType = 0;
	}
	
	
	private void busiDownJoyinfo(Object obj) {

		
	}


	/**
	 * commit() writes synchronously; the stored values are read back by getServerNumSpf.
	 */
	private void initServerNumSpf() {
		SharedPreferences sp = getSharedPreferences("RememberServer",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("areaId", areaId);
		e.putString("serverName", serverName);
		e.commit();
	}

	/**
	 * Runs from init after tv_servername is bound; with nothing saved, areaId becomes "" and that
	 * empty id is still pushed to the application.
	 */
	private void getServerNumSpf() {
		SharedPreferences sp = getSharedPreferences("RememberServer",
				Context.MODE_PRIVATE);
		String id = sp.getString("areaId", "");
		getSuiApplication().setAreaID(id);
		String name = sp.getString("serverName", "");
		areaId = id;
		serverName = name;
		tv_servername.setText(serverName);
	}

	/**
	 * Renders one "id,name[,type]" entry per cell; the usual list (isAll false) draws names in
	 * fake bold, getItem returns null and item ids are positions.
	 */
	class MyGridAdapter extends BaseAdapter {
		private String[] server;
		private boolean isAll;

		public MyGridAdapter(String[] server, boolean isAll) {
			this.server = server;
			this.isAll = isAll;
		}

		@Override
		public int getCount() {
			return server.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh view on every call and ignores convertView.
			View view = LayoutInflater.from(ChooseServerActivity.this).inflate(
					R.layout.griview_chooseserver, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_gridview_choose);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_gridview_choose);
			if (!isAll) {
				TextPaint tp = tv.getPaint();
				tp.setFakeBoldText(true);
			}
			// A null or empty entry still takes a cell but gets no text, tag or click listener.
			if (server[position] != null && server[position].length() > 0) {
				String[] temp = server[position].split("[,]");
				String name = temp[1];
				tv.setText(name);
				tv.setTag(server[position]);
				tv.setOnClickListener(listener);
				// Types "0" to "3" pick tuijian, baoman, weihu or daikaifu; any other third field
				// leaves the image visible with its layout default.
				if (temp.length > 2) {
					iv.setVisibility(View.VISIBLE);
					if (temp[2].equals("0")) {
						iv.setImageResource(R.drawable.tuijian);
					} else if (temp[2].equals("1")) {
						iv.setImageResource(R.drawable.baoman);
					} else if (temp[2].equals("2")) {
						iv.setImageResource(R.drawable.weihu);
					} else if (temp[2].equals("3")) {
						iv.setImageResource(R.drawable.daikaifu);
					}
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
			}

			return view;
		}
	}

	@Override
	public void onPause() {
		juage = false;
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Shows the exit prompt and still passes the key event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
		}

		return super.onKeyDown(keyCode, event);
	}

	AlertDialog alertDialog = null;

	/**
	 * Any earlier dialog is dismissed first, so only one prompt is shown; it cannot be cancelled
	 * by touch or back, and only the positive button calls quit().
	 */
	private void exit() {
		if (null != alertDialog) {

			alertDialog.dismiss();
			alertDialog.cancel();
			alertDialog = null;

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示")
				.setMessage("您确定要退出程序吗?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								quit();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						alertDialog.cancel();
						dialog.cancel();
					}
				});
		alertDialog = builder.create();
		alertDialog.show();

	}
	
	private void enterDownJoy() {
		
	}
	
	/**
	 * Setting sendType routes the response to busiDownJoyinfo, after which busiFinish resets it to
	 * 0.
	 */
	private void getDownJoy_loginInfo(String uid,String sessinId) {
		sendType = DOWNJOYTYPE;
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("UName", uid);
		params.put("SessionID", sessinId);

		sendRequest("http://sanguo-server.example/Interface/DL.svc?wsdl", "DLUseLogin",
				"http://tempuri.org/IDL/DLUseLogin", params, this);
	}
	
	

}
