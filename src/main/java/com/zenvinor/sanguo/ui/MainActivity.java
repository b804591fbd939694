/*
 * Launch screen for the game client. It shows a splash layout, and after two seconds it shows the
 * main layout and starts an UpdateManager check, which reports back through mHandler with message
 * codes. The handler then does one of three things: enables tap-to-login, shows download progress,
 * or writes package.txt and then launches or installs the plug-in APK bundled in assets. Login
 * runs through the UC game SDK: init, then login, then the session id goes to the game server.
 * busiFinish then parses the server's reply and opens ChooseServerActivity. The handler and the
 * copy thread share state through the fields flag, isCloseProcess, isupDateOK and MergeAPKPath.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;

import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.APNUtil;
import com.zenvinor.sanguo.util.InstallApkUtils;
import com.zenvinor.sanguo.util.UCSdkConfig;
import com.zenvinor.sanguo.util.UpdateManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.List;

public class MainActivity extends TopActivity {

	private ImageView main_continue_img;
	private ImageView main_logo;
	/**
	 * Set by message 308 just before the installer opens, so onResume can launch the plug-in once
	 * the user returns from installing it.
	 */
	private boolean isupDateOK = false;
	private boolean flag = false;// 为true时点击屏幕触发UC登录
	/**
	 * Goes true on the first 305 message, so the progress panel is shown and sized only once per
	 * download.
	 */
	private boolean isCloseProcess = false;
	private Context context;
	private RelativeLayout rl_update;
	private TextView tv_update_content;
	private ProgressBar update_progress;
	private String mSavePath;
	/**
	 * Written by copyAPKThread before it sends 308, which lets the 308 handler read a path that is
	 * already set.
	 */
	private String MergeAPKPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Stores platform type 2003; busiFinish acts only when this value is set.
		enterPingTai(2003);
	}

	private void initView() {
		main_continue_img = (ImageView) findViewById(R.id.main_continue);
		main_logo = (ImageView) findViewById(R.id.loge_main);
		Animation move = AnimationUtils.loadAnimation(this,
				R.anim.move);
		main_logo.startAnimation(move);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		tv_update_content = (TextView) findViewById(R.id.tv_update_content);
		update_progress = (ProgressBar) findViewById(R.id.update_progress1);

	}

	private void enterPingTai(int pingtaiType) {
		getSuiApplication().setPingTaiType(pingtaiType);
		initUC();
	}

	private void initUC() {
		setContentView(R.layout.splashscreen_uc);
		mHandler.sendEmptyMessageDelayed(4, 2000);

	}

	/**
	 * Built on the main thread, so every case runs on the UI thread even when the message was sent
	 * from copyAPKThread or the thread in RunOnThreadUC.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4:
				setContentView(R.layout.activity_main);
				initView();
				checkUpdate();
				break;
			case 5:
				dispalyGameLoginUI();
				break;
			// Both codes lead to the same path: hide the progress, show the continue image, and
			// start SDK init. After this, any tap on the screen can also trigger a login.
			case 304:
			case 303:
				closeProcess();
				flag = true;
				main_continue_img.setVisibility(View.VISIBLE);
				RunOnThreadUC();
				break;
			case 305:
				if (!isCloseProcess) {
					closeProcess();
					isCloseProcess = !isCloseProcess;
					rl_update.setVisibility(View.VISIBLE);
					update_progress.setMax(UpdateManager.length);
				}
				// msg.arg1 is the number of bytes added since the last message. Example: 512000
				// done out of 2048000 gives 0.25 × 100, which is 25%, truncated to int by the
				// cast.
				update_progress.incrementProgressBy(msg.arg1);
				int perCent = (int) ((float) update_progress.getProgress()
						/ (float) update_progress.getMax() * 100);
				tv_update_content.setText("正在下载     "
						+ parse2Str(UpdateManager.count) + "M/"
						+ parse2Str(UpdateManager.length) + "M   " + perCent
						+ "%");
				break;
			case 306:
				createTxt();

				// If the plug-in package is already installed it is launched directly; otherwise
				// the APK from assets is copied and then installed via 308.
				if (isMerge_exist()) {
					InstallApkUtils.startApk("com.sanguo.plug.ui",
							"com.sanguo.plug.ui.MainActivity");
				} else {
					new copyAPKThread().start();
				}
				break;
			case 308:
				isupDateOK = true;
				installApk(MergeAPKPath);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears isupDateOK before launching, so later resumes do not launch the plug-in again.
		if (isupDateOK && isMerge_exist()) {
			isupDateOK = false;
			InstallApkUtils.startApk("com.sanguo.plug.ui",
					"com.sanguo.plug.ui.MainActivity");
		}
	}

	private void RunOnThreadUC() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(5);
			}
		}).start();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every finger lift calls login again for as long as flag stays true.
		if (flag && event.getAction() == MotionEvent.ACTION_UP) {
			ucSdkLogin();
		}
		return super.onTouchEvent(event);
	}

	private void checkUpdate() {
		showProcess("");
		UpdateManager manager = new UpdateManager(this, mHandler);
		manager.checkUpdate();
	}

	/**
	 * Writes this app's own APK path (sourceDir) into sanguo_qfdy/package.txt on external storage,
	 * replacing any earlier content. Nothing is written when storage is not mounted.
	 */
	private void createTxt() {
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 获取SD卡的根目录
				mSavePath = Environment.getExternalStorageDirectory()
						+ "/sanguo_qfdy";
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// 创建一个新的文件
				File destFile = new File(mSavePath, "package.txt");
				Writer w = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(destFile)));
				w.write(getApplicationInfo().sourceDir);
				w.flush();
				w.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first line of package.txt from its directory. Returns null if storage is not
	 * mounted or if any exception occurs, for example when the file is missing.
	 */
	private String readTxt() {
		String str = null;

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 获取SD卡的根目录
				mSavePath = Environment.getExternalStorageDirectory()
						+ "/aoshi_jy";
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File destFile = new File(mSavePath, "package.txt");
				BufferedReader r = new BufferedReader(new InputStreamReader(
						new FileInputStream(destFile)));
				str = r.readLine();
				r.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Scans every installed package and compares names ignoring case. The local flag hides the
	 * field of the same name.
	 */
	public boolean isMerge_exist() {
		boolean flag = false;
		PackageManager localPackageManager = getPackageManager();
		List<PackageInfo> localList = localPackageManager.getInstalledPackages(0);
		for (int i = 0; i < localList.size(); i++) {
			PackageInfo localPackageInfo = localList.get(i);
			if (localPackageInfo.packageName.equalsIgnoreCase("com.sanguo.plug.ui")) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 拷贝apk
	 */
	private class copyAPKThread extends Thread {
		/**
		 * Copies in 1 KB chunks until read returns -1 at end of stream. An IOException skips
		 * message 308, so no install is attempted.
		 */
		@Override
		public void run() {

			try {
				// 应用私有目录,其他应用无法写入
				File file = getFilesDir();
				if (!file.exists()) {
					file.mkdirs();
				}
				// 创建一个新的文件
				File destFile = new File(file, "SanGuoPlug.apk");
				MergeAPKPath = destFile.getPath();
				InputStream is = getAssets().open("apk/SanGuoPlug.apk");
				FileOutputStream fos = new FileOutputStream(
						destFile);
				int count = 0;
				byte[] buffer = new byte[1024];
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// 仅开放读权限,供安装程序读取
				destFile.setReadable(true, false);
				mHandler.sendEmptyMessage(308);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Converts bytes to megabytes with two decimals. Example: 3145728 / 1048576 = 3.0, shown as
	 * "3.00".
	 */
	private String parse2Str(int num) {
		double f = (double) num / (1024*1024);
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(f);
	}

	private void installApk(String filename) {
		File apkfile = new File(filename);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);

	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		switch (getSuiApplication().getPingTaiType()) {
		case 2003:
			if (null != obj) {
				try {
					// Replies of 50 or more characters, or exactly "-1", count as failed logins.
					if (obj.toString().length() >= 50
							|| obj.toString().equals("-1")) {
						showToast(this, R.string.loginfail);
					} else {
						// "[|]" is a regex character class matching a literal pipe. For example,
						// "123|456" gives UID "123" and UIN "456". A reply with no pipe gives one
						// element and leaves the screen as it is.
						String[] arrs = obj.toString().split("[|]");
						if (null != arrs && arrs.length >= 2) {
							getSuiApplication().setUID(arrs[0]);
							getSuiApplication().setUIN(arrs[1]);
							Intent intent = new Intent(this,
									ChooseServerActivity.class);
							startActivity(intent);
							finish();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(this, R.string.loginfail);
				}
			} else {
				showToast(this, R.string.loginfail);
			}

			break;
		}
	}

	private void loginInfo(String uid, String SessionID) {
		// LinkedHashMap keeps the parameters in insertion order. The reply comes back through this
		// activity's busiFinish.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("UName", uid);
		params.put("SessionID", SessionID);
		sendRequest("http://sanguo.example/Interface/UC.svc?wsdl",
				"UCUseLogin", "http://tempuri.org/IUC/UCUseLogin", params, this);
	}

	private void dispalyGameLoginUI() {
		ucSdkInit();
	}

	/**
	 * Returns false right after showing the dialog without waiting for it. "Settings" opens the
	 * system settings, and "Exit" ends the process with System.exit(0).
	 */
	public boolean checkNetwork() {
		boolean flag = true;
		if (!APNUtil.isNetworkAvailable(this)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivityForResult(intent, 0);
				}
			});

			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
			flag = false;
		}
		return flag;
	}

	private void ucSdkInit() {
		// A non-cancelable dialog blocks input until the SDK callback or an error path dismisses
		// it.
		final ProgressDialog dialog = ProgressDialog.show(MainActivity.this, "",
				"正在初始化", true);
		dialog.setCancelable(false);
		if (checkNetwork()) {
			try {
				UCGameSDK.defaultSDK().setLogoutNotifyListener(
						new UCCallbackListener<String>() {
							@Override
							public void callback(final int statuscode,
									final String data) {
								final String msg = "游戏接收到用户退出通知。"
										+ data;
							}
						});
			} catch (UCCallbackListenerNullException e) {

			}

			try {
				GameParamInfo gpi = new GameParamInfo();
				gpi.setCpId(UCSdkConfig.cpId);
				gpi.setGameId(UCSdkConfig.gameId);
				gpi.setServerId(UCSdkConfig.serverId);
				gpi.setFeatureSwitch(new FeatureSwitch(true, false));
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
				UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_STANDARD);
				UCGameSDK.defaultSDK().initSDK(getApplicationContext(),
						UCLogLevel.DEBUG, UCSdkConfig.debugMode, gpi, new UCCallbackListener<String>() {

							@Override
							public void callback(int code, String msg) {
								dialog.dismiss();
								switch (code) {
								// On code -100, init is retried by calling this method again,
								// which opens a fresh progress dialog. On 0, login starts. Any
								// other code only dismisses the dialog.
								case -100:
									// 重新初始化
									ucSdkInit();
									break;
								case 0:
									ucSdkLogin();
									break;
								default:
									break;
								}

							}
						});

			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
			}
		} else {
			dialog.dismiss();
		}

	}

	private void ucSdkLogin() {
		try {
			final UCCallbackListener<String> callbackListener = new UCCallbackListener<String>() {
				@Override
				public void callback(final int code, final String msg) {
					switch (code) {
					// On success, the SDK session id is sent to the game server through loginInfo.
					case 0:
						loginInfo(
								null,
								UCGameSDK.defaultSDK().getSid());
						break;
					}
				}

			};
			UCGameSDK.defaultSDK().login(MainActivity.this, callbackListener);
		} catch (UCCallbackListenerNullException e) {
			// call_back_listener will never be null.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exit(this), and the key event is then still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
