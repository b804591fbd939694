/*
 * A tab group that keeps its latest instance in a static field, keeps the screen on, and opens
 * ShouYeActivity as its first child with "isFromLogin" set. Key events go straight to the current
 * child activity.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class ShouYeActivityGroup extends TabGroupActivity {

	/**
	 * Set in onCreate; it is null until a group has been created.
	 */
	private static ShouYeActivityGroup syag;

	public static ShouYeActivityGroup getInstance() {
		return syag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		syag = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent syIntent = new Intent(this, ShouYeActivity.class);
		syIntent.putExtra("isFromLogin", true);
		startChildActivity("ShouYeActivity", syIntent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return getCurrentActivity().dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getCurrentActivity().onKeyDown(keyCode, event);
	}

}
