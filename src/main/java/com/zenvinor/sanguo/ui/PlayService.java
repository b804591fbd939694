/*
 * A bound service whose binder hands callers the service instance itself, so they can call play
 * directly. Starting the music and pausing it on destroy are both left to SoundPlayer's static
 * methods.
 */
package com.zenvinor.sanguo.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenvinor.sanguo.util.SoundPlayer;

/**
 * 背景音乐服务，由TabHostActivity绑定；音乐本身由SoundPlayer播放。
 */
public class PlayService extends Service {

	/**
	 * One binder object is returned to every client that binds.
	 */
	private final MyBinder binder = new MyBinder();

	public class MyBinder extends Binder {
		public PlayService getPlayService() {
			return PlayService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 播放背景音乐(音乐关闭时SoundPlayer不播放)
	 */
	public void play() {
		SoundPlayer.startMusic();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Music is paused, not released, when the service goes away.
		SoundPlayer.pauseMusic();
	}
}
