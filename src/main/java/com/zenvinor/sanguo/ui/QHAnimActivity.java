/*
 * Shows a label chosen from the "type" extra, plays a sound and a scale animation on the image,
 * and finishes itself when the animation ends. Nothing is sent or returned, so the caller learns
 * only that this screen has closed.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

/**
 * 强化/合成动画：type 1 拼合，type 3 兑换。播放音效和一段缩放动画后关闭，
 * 真正的请求由调用者在自己的onResume里发出。
 */
public class QHAnimActivity extends TopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qhanim);
		// A missing extra defaults to 1. Any value other than 3 shows "拼合".
		int type = getIntent().getIntExtra("type", 1);
		((TextView) findViewById(R.id.qhanim_tv)).setText(type == 3 ? "兑换" : "拼合");

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.bigtosmallscale);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishing from the end callback ties the screen's lifetime to the length of the
				// bigtosmallscale animation.
				finish();
			}
		});
		// The listener is attached before the animation starts, so the end callback cannot be
		// missed.
		SoundPlayer.qhBoom();
		((ImageView) findViewById(R.id.qhanim_iv)).startAnimation(anim);
	}
}
