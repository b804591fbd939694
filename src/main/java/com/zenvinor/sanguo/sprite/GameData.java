/*
 * Static state shared between the battle screen and the drawing thread: a start switch, the
 * current activity, an idle frame delay of 60 ms by default, and the screen width and height as
 * constants.
 */
package com.zenvinor.sanguo.sprite;

import android.app.Activity;

/**
 * 战斗动画的全局数据。画面固定为480x800(TestView.onload里setFixedSize)。
 */
public class GameData {
	// 为true时GameEngineView的线程执行logic和绘制
	public static boolean start = false;
	// 当前战斗界面，精灵从它的assets读图
	public static Activity activity;
	private static int frametime = 60;

	public static void setFrametime(int time) {
		frametime = time;
	}

	public static long getFrametime() {
		return frametime;
	}

	public static int getScreenW() {
		return 480;
	}

	public static int getScreenH() {
		return 800;
	}
}
