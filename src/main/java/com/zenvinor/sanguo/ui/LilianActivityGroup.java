/*
 * Hosts the training screen as a tab group: on creation it keeps the screen on, stores itself for
 * getInstance and starts LilianActivity as its first child.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * 武官历练 选择阵法类
 */
public class LilianActivityGroup extends TabGroupActivity {

	private static LilianActivityGroup llg;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference returned by getInstance; it is null until the first onCreate.
		llg = this;

		LilianActivityGroup.this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent i = new Intent(this, LilianActivity.class);
		startChildActivity("LilianActivity", i);
	}

	public static LilianActivityGroup getInstance() {
		return llg;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The current child's result is returned directly, so the group does no key handling of
		// its own.
		boolean isChild = getCurrentActivity().onKeyDown(keyCode, msg);
		return isChild;
	}
}
