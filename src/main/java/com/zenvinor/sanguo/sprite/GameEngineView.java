/*
 * Ties one drawing thread to the surface lifecycle. surfaceCreated marks the surface ready and
 * starts the thread, and setFlag(true) restarts the thread later if it has died. surfaceDestroyed
 * stops the loop and waits for the thread to end. Subclasses supply onload and logic, and drawing
 * goes through the view's own draw.
 */
package com.zenvinor.sanguo.sprite;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 动画引擎：surface存在且flag为true时，线程循环执行——GameData.start为true时先draw再logic，
 * 否则空等一帧(GameData.getFrametime)。
 */
public abstract class GameEngineView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private volatile boolean flag = false;
	private boolean surfaceReady = false;
	private Thread thread;

	public GameEngineView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public GameEngineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public GameEngineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	/** 载入要播放的内容 */
	public abstract void onload();

	/** 每帧的逻辑 */
	public abstract void logic();

	/**
	 * 线程是否运行；设为true时线程没在跑就重新启动(surface已存在时)。
	 */
	public void setFlag(boolean running) {
		flag = running;
		if (running) {
			startThread();
		}
	}

	private synchronized void startThread() {
		// Synchronized so two quick setFlag(true) calls can't start two threads. Before the
		// surface exists, this only records the flag, and surfaceCreated starts the thread.
		if (surfaceReady && (thread == null || !thread.isAlive())) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		setFlag(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		flag = false;
		Thread t;
		synchronized (this) {
			t = thread;
		}
		// Joining ensures no frame is drawn on a destroyed surface after this method returns. An
		// interrupt during the wait is retried and re-raised afterwards, and the check skips
		// joining when called from the drawing thread itself.
		if (t != null && t != Thread.currentThread()) {
			boolean interrupted = false;
			while (true) {
				try {
					t.join();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	public void run() {
		SurfaceHolder holder = getHolder();
		while (flag) {
			// The drawing branch has no sleep, so its pace is set by draw and logic alone. An
			// interrupt while idle ends the thread.
			if (GameData.start) {
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					try {
						draw(canvas);
					} finally {
						holder.unlockCanvasAndPost(canvas);
					}
				}
				logic();
			} else {
				try {
					Thread.sleep(GameData.getFrametime());
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
