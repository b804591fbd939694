/*
 * Counts seconds on its own thread and sends each new count to a Handler.
 */
package com.zenvinor.sanguo.task;

import android.os.Handler;
import android.os.Message;

import com.zenvinor.sanguo.util.Utils;

/**
 * 每秒递增的时钟线程
 * 
 */
public class ClockThread extends Thread {
	public boolean isStart = false;
	private Handler handler;

	private long nowMiao;

	public boolean isStartThread = false;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public long getNowMiao() {
		return nowMiao;
	}

	public void setNowMiao(long nowMiao) {
		this.nowMiao = nowMiao;
	}

	/**
	 * Never returns: each pass increments nowMiao, sends message what=1 with the count boxed as a
	 * Long in obj, then sleeps about a second; setHandler must be called before start.
	 */
	public void run() {
		// 不断向Handler发送信息，每1秒发送一次，步长为1
		while (true) {
			nowMiao++;
			Message msg = new Message();
			msg.obj = nowMiao;
			msg.what = 1;
			handler.sendMessage(msg);
			Utils.sleep(1000);
		}
	}
	/**
	 * The counter plus a fixed 20; a counter of 100 gives 120.
	 */
	public long getRealNowMiao(){
		return nowMiao + 20;
	}
}
