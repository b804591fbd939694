/*
 * Checks a server for a newer build and downloads an update patch, reporting to the caller through
 * checkHandler. checkUpdate reads the server's version JSON on a worker thread and compares its
 * code with the installed version code. A newer code sends 301 to mHandler, which starts the
 * download, or 302 when no Wi-Fi is found, which asks the user first. checkHandler receives 303
 * when there is no update or a step fails, 304 when the user declines, 305 for each chunk written
 * and 306 when the patch is complete. The download thread leaves the patch path and byte counters
 * in static fields.
 */
package com.zenvinor.sanguo.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TopActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Discription: APK自动更新的类<br>
 */

public class UpdateManager {
	/**
	 * Built with the no-argument constructor, this handler runs on the Looper of the thread that
	 * creates the UpdateManager, so dialogs appear there and not on the checking thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始下载
			case 301:
				downloadApk();
				break;
			// 无wifi
			case 302:
				noWifiDialog();
				break;
			}
		}
	};
	/**
	 * Grows by each chunk's size as the download thread writes it; length holds the server's
	 * content length, which is -1 when the server sends none.
	 */
	public static int count = 0; // 已下载
	public static int length = 0; // 需下载的总长度
	private TopActivity mContext;
	private Handler checkHandler;
	private boolean flag = true;//是否下载

	private int pingTaitype ;//平台接入类型
	HashMap<String, String> mHashMap;
	private String jsonUrl;
	private String apkDirPath;
	public static String mSavePath;
	public static String patchPath;
	private int versionCode;
	private int serverCode;
	private String apkNeturl;

	/**
	 * Both URLs depend on the application's platform type, so each platform reads its own version
	 * file and patch folder.
	 */
	public UpdateManager(TopActivity mContext, Handler checkHandler) {
		this.mContext = mContext;
		this.checkHandler = checkHandler;
		pingTaitype = mContext.getSuiApplication().getPingTaiType();
		jsonUrl = "http://files.example/DOWNLOAD/aoshisanguo/version/version_json_" + pingTaitype + ".txt";
		apkDirPath = "http://files.example/DOWNLOAD/aoshisanguo/patch/" + pingTaitype + "/";
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {
		if (!isNetworkAvailable(mContext)) {
			// 提示网络不可用
			notNetWork();
		} else {
			new Thread(new Runnable() {
				public void run() {

					// Runs on a new thread because isUpdateNew does blocking network I/O.
					if (isUpdateNew()) {
						if (checkWifi()) { // 是WiFi网络
							mHandler.sendEmptyMessage(301);
						} else {
							mHandler.sendEmptyMessage(302);
						}
					} else {
						checkHandler.sendEmptyMessage(303);
					}
				}
			}).start();
		}
	}

	/**
	 * 判断当前网络是否可用
	 *
	 * @param context
	 * @return true表示可用 false表示不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			result = info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * wifi是否可用
	 *
	 * @return只有true可以进入更新
	 */
	private boolean checkWifi() {
		// Starts true, so with no connected network the result is true. A connected mobile entry
		// sets false and a connected Wi-Fi entry sets true, so the last such entry decides: Wi-Fi
		// then mobile gives false.
		boolean isWifiConnect = true;
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
		for (int i = 0; i < networkInfos.length; i++) {
			if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
				if (networkInfos[i].getType() == ConnectivityManager.TYPE_MOBILE) {// 获取手机网络
					isWifiConnect = false;
				}
				if (networkInfos[i].getType() == ConnectivityManager.TYPE_WIFI) {// 获取wifi网络
					isWifiConnect = true;
				}
			}
		}
		return isWifiConnect;
	}

	/**
	 * 网络不可用时的提示
	 */
	protected void notNetWork() {
		StringBuffer sb = new StringBuffer();
		sb.append("主公，网络不可用,请配置您的网络。");

		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("提示").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mContext.exitSystem();// 退出系统
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * 没有新版本的提示
	 */
	public void notNewVersionShow() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:   ");
		sb.append(Utils.getVersionName(mContext));
		sb.append("\n已是最新版本,无需更新!");

		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle("软件更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								mHandler.sendEmptyMessage(307);
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	/**
	 * 设置下载的状态，根据需求设置时使用,false表示结束下载
	 * @param flag 当flag为false时停止下载
	 */
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	public boolean isFlag(){
		return flag;
	}
	/**
	 * 检测版本是否有更新
	 *
	 * @return
	 */
	private boolean isUpdateNew() {
		versionCode = Utils.getVersionCode(mContext);
		try {
			// A non-200 reply makes getNetIStream return null, readInputStream then throws, and
			// this catch reports no update; a missing name or code field ends the same way.
			mHashMap = parseJson(getNetIStream(jsonUrl));
		} catch (Exception e) {
			System.out.println("响应码：" + e.toString());
			e.printStackTrace();
			return false;
		}
		if (null != mHashMap) {
			serverCode = Integer.valueOf(mHashMap.get("code"));
			// Only a strictly greater server code counts: installed 5 and server 6 give true,
			// while 6 and 6 give false.
			return serverCode > versionCode ? true : false;
		}
		return false;
	}


	/**
	 * 根据url，以流的形式获得网络数据
	 *
	 * @param urlpath
	 * @return
	 * @throws Exception
	 */
	public InputStream getNetIStream(String urlpath) throws Exception {
		URL url = new URL(urlpath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		System.out.println("响应码：" + conn.getResponseCode());
		if (conn.getResponseCode() == 200) {
			/* 从服务器获得一个输入流 */
			return conn.getInputStream();
		} else {
			return null;
		}
	}

	/**
	 * 解析XML
	 *
	 * @param iStream 网络数据流
	 * @return 参数
	 * @throws Exception
	 */
	private HashMap<String, String> parseXML(InputStream iStream) throws Exception {
		HashMap<String, String> hashMap = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(iStream, "UTF-8");
		int event = xmlPullParser.getEventType(); // 获取事件类型
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					hashMap = new HashMap<String, String>();
					break;
				// Only Version elements are read, and each overwrites the code entry, so with
				// several the last wins; the map already exists because START_DOCUMENT is the
				// first event.
				case XmlPullParser.START_TAG:
					if ("Version".equals(xmlPullParser.getName())) {
						String code = xmlPullParser.nextText();
						hashMap.put("code", code);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
			}
			event = xmlPullParser.next();
		}
		return hashMap;
	}

	/**
	 * 解析json
	 * @param iStream
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, String> parseJson(InputStream iStream)
			throws Exception {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		byte[] data = readInputStream(iStream);
		// The body is decoded as GBK, and code is stored as a decimal string that isUpdateNew
		// parses back to an int.
		String result = new String(data, "GBK");
		JSONObject jsonObject = new JSONObject(result);
		hashMap.put("name", jsonObject.getString("name"));
		hashMap.put("code", jsonObject.getInt("code") + "");
		return hashMap;
	}

	/**
	 * 从InputStream中读取数据，转换成byte[]
	 *
	 * @param ImStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readInputStream(InputStream ImStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// read returns -1 only at the end of the stream, so a short read of fewer than 1024 bytes
		// is still copied with its real length.
		while ((len = ImStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		ImStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 没有WiFi,确认提示
	 */
	protected void noWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.update_tishi);
		builder.setMessage(R.string.update_message);
		// 确定
		builder.setPositiveButton(R.string.config,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming takes the same 301 path as a Wi-Fi connection, so the
						// download starts with no further check.
						mHandler.sendEmptyMessage(301);
					}
				});
		// 取消,不下载
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkHandler.sendEmptyMessage(304);
						dialog.dismiss();
					}

				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 下载新版本
	 */
	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * 下载文件的线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					mSavePath = Environment.getExternalStorageDirectory()
							+ "/sanguo_qfdy";
					// For example, platform type 2, installed code 5 and server code 6 request
					// sanguo_2_5_6.patch from the platform's patch folder.
					apkNeturl = apkDirPath + "sanguo_" + pingTaitype + "_"
							+ versionCode + "_" + serverCode + ".patch";
					URL url = new URL(apkNeturl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					// The folder is made if missing; if it exists, Utils.deleteDirectoryAllFiles
					// is run on it before the new patch is written.
					if (!file.exists()) {
						file.mkdirs();
					} else {
						// 清空之前下载的补丁文件
						Utils.deleteDirectoryAllFiles(mSavePath);
					}
					String APKName = "sanguo.patch";
					// 输出的文件流
					File apkFile = new File(mSavePath, APKName);
					patchPath = mSavePath + "/" + APKName;
					FileOutputStream fos = new FileOutputStream(apkFile);
					int numread = 0;
					// 缓冲数组
					byte buf[] = new byte[1024];
					// 写入文件中
					do {
						numread = is.read(buf);
						// End of stream is the only normal finish, and it sends 306 before the
						// streams are closed.
						if (numread <= 0) {
							// 下载完成
							checkHandler.sendEmptyMessage(306);
							break;
						}
						count += numread;
						Message message = checkHandler.obtainMessage();
						message.what = 305;
						// arg1 carries only this chunk's size; the running total is in count.
						message.arg1 = numread;
						// 更新进度
						checkHandler.sendMessage(message);
						fos.write(buf, 0, numread);
					} while (flag); // 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				// Any failure, such as a bad URL or a storage error, is reported with the same 303
				// that means no update.
				checkHandler.sendEmptyMessage(303);
				e.printStackTrace();
			}
			Looper.loop();
		}
	}

	/**
	 * 下载完成安装
	 *
	 * @param filename
	 */
	private void installApk(String filename) {
		File apkfile = new File(filename);
		if (apkfile.exists()) {
			// Opens the file with the package-archive MIME type so the system installer handles
			// it; a missing file does nothing.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}
}
