/*
 * Forwards straight to MainActivity, clearing the activities above it in its task, and finishes
 * itself in onCreate so this screen does not stay on the back stack.
 */
package com.zenvinor.sanguo.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvinor.sanguo.ui.MainActivity;

/**
 * UC渠道注销后的重新登录入口：回到MainActivity，由它重新初始化UC SDK并登录。
 */
public class UCActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
