/*
 * Counts down one step per second on a background loop, publishing the remaining value to the UI
 * thread, which calls activity.timeEndToDo once the value is at or below zero.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.ui.TopActivity;
import com.zenvinor.sanguo.util.Utils;

public class JiFenTask extends AsyncTask<Object, Integer, String> {
	/**
	 * Starting count. With one decrement per 1000 ms sleep, this is about 120 seconds.
	 */
	public static final int PERTIME = 120;
	private TopActivity activity;
	private boolean flag = true;
	private int miaocha = PERTIME;

	public JiFenTask(TopActivity activity) {
		this.activity = activity;
	}

	public int getMiaocha() {
		return miaocha;
	}

	/**
	 * Can reset the countdown while the loop is running.
	 */
	public void setMiaocha(int miaocha) {
		this.miaocha = miaocha;
	}

	// 后台运行的子线程
	@Override
	protected String doInBackground(Object... params) {
		// The loop does not stop at zero; it runs until setFlag(false) or onCancelled. From 120,
		// the 120th tick publishes 0, and every later tick calls timeEndToDo again.
		while (flag) {
			miaocha--;
			publishProgress(miaocha);
			Utils.sleep(1000L);
		}

		return null;
	}

	// 跟新UI
	@Override
	protected void onProgressUpdate(Integer... values) {
		refresh(values[0]);
		super.onProgressUpdate(values);

	}

	@Override
	protected void onCancelled() {
		flag = false;
		super.onCancelled();
	}

	// 执行线程的动作
	private void refresh(Integer values) {
		if (values <= 0) {
			activity.timeEndToDo();
		}

	}

	// 在doInBackground 执行之前调用
	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	// 在doInBackground 执行完成后调用
	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
