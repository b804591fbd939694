/*
 * Installs one shared instance as the default handler for uncaught exceptions. It logs each
 * throwable together with the current groupId, pintaiType and thread name. It then hands the
 * throwable on to whichever handler was the default before init.
 */
package com.zenvinor.sanguo.exception;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃处理：未捕获的异常连同门派ID和平台类型写入日志，再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	/** 平台类型（SuiApplication.setPingTaiType时同步） */
	public static int pintaiType;
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private String groupId;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping the install when this handler is already the default stops mDefaultHandler from
		// pointing back at itself, which would make uncaughtException call itself without end.
		if (handler != this) {
			mDefaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "groupId=" + groupId + " pintaiType=" + pintaiType + " thread=" + thread.getName(), ex);
		// When there was no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
