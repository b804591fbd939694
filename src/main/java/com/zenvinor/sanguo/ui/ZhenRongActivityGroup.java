/*
 * Builds the lineup tab container, keeps the screen on, and pushes ZhenRongActivity as the root
 * child. It also keeps itself in a static field so other code can reach the group through
 * getInstance.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 按键由TabGroupActivity转给当前子Activity。
 */
public class ZhenRongActivityGroup extends TabGroupActivity {

	private static ZhenRongActivityGroup zrag;

	public static ZhenRongActivityGroup getInstance() {
		return zrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance returns null until the first onCreate.
		zrag = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		startChildActivity("ZhenRongActivity", new Intent(this, ZhenRongActivity.class));
	}

}
