/*
 * Shows short toasts from any thread: directly on the main thread, and elsewhere by posting to a
 * Handler bound to the main Looper.
 */
package com.zenvinor.sanguo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示；可在任何线程调用（非主线程时投递到主线程显示）。
 */
public class ToastUtil {

	private static Handler handler = new Handler(Looper.getMainLooper());

	public static void showToast(final Context context, final String text) {
		// Comparing Loopers tells whether the caller is already on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(Context context, int resId) {
		// Resolves the string resource first, then takes the same thread check.
		showToast(context, context.getString(resId));
	}
}
