/*
 * Builds the adventure tab container, keeps the screen on while it is shown, and pushes
 * QiYuActivity as the root child under the id "QiYuActivity".
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 奇遇标签页，根为QiYuActivity。按键由TabGroupActivity转给当前子Activity。
 */
public class QiYuActivityGroup extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// As the root at index 0, this child is never removed by goBack.
		startChildActivity("QiYuActivity", new Intent(this, QiYuActivity.class));
	}

}
