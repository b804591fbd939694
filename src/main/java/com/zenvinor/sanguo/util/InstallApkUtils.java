/*
 * Launches another app's activity by component name, getting the process's Application from
 * ActivityThread.currentApplication() through reflection, so callers pass no Context.
 */
package com.zenvinor.sanguo.util;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

/**
 * 启动已安装的插件APK。调用方不传Context，这里取当前进程的Application
 * （android.app.ActivityThread.currentApplication()，通过反射调用）。
 */
public class InstallApkUtils {

	/**
	 * 按包名和Activity类名启动另一个应用
	 */
	public static void startApk(String packageName, String activityClassName) {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(packageName, activityClassName));
			// NEW_TASK is needed because an Application context, not an Activity, starts it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);
		} catch (Exception e) {
			// Any failure is only printed; the caller is not told.
			e.printStackTrace();
		}
	}
}
