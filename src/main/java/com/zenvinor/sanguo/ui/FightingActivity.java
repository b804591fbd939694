/*
 * Plays a scripted two-round attack scene in which side one charges right and strikes, then side
 * two charges left and strikes back, after which the activity closes itself. One shared listener
 * drives the sequence by comparing the ending animation against each loaded Animation object, so
 * every step starts the next. The count field records which round is running (1 after the first
 * charge, 2 after the second) so the same text animation can trigger different follow-ups.
 */
package com.zenvinor.sanguo.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.uc.R;

public class FightingActivity extends TopActivity {
	private PKInfo pkInfo;
	/**
	 * Round counter that tells the listener which hit is in progress: 0 before the first charge
	 * ends, 1 during side one's hit, 2 during side two's.
	 */
	private int count = 0;
	private ImageView iv_1_1, iv_1_2, iv_1_3, iv_2_1, iv_2_2, iv_2_3;
	private TextView tv_1_2, tv_2_1;
	private Animation move_2_right, move_2_left, move_tv1, move_tv2, shake, alpha;
	private AnimationDrawable animationDrawable1_2 = null, animationDrawable2_1 = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.acticity_fighting);
		// The pkInfo extra is read here, but nothing else in this class reads the field.
		pkInfo = getIntent().getParcelableExtra("pkInfo");
		init();
		startAnimaiton();
	}

	private void init() {
		iv_1_1 = (ImageView) findViewById(R.id.fighting_img1_1);
		iv_1_2 = (ImageView) findViewById(R.id.fighting_img1_2);
		iv_1_3 = (ImageView) findViewById(R.id.fighting_img1_3);
		iv_2_1 = (ImageView) findViewById(R.id.fighting_img2_1);
		iv_2_2 = (ImageView) findViewById(R.id.fighting_img2_2);
		iv_2_3 = (ImageView) findViewById(R.id.fighting_img2_3);
		tv_1_2 = (TextView) findViewById(R.id.fighting_tv_hurt1_2);
		tv_2_1 = (TextView) findViewById(R.id.fighting_tv_hurt2_1);
	}

	private void startAnimaiton() {
		move_2_right = AnimationUtils.loadAnimation(this, R.anim.move_fight_right);
		move_2_left = AnimationUtils.loadAnimation(this, R.anim.move_fight_left);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		move_tv1 = AnimationUtils.loadAnimation(this, R.anim.move_tv);
		move_tv2 = AnimationUtils.loadAnimation(this, R.anim.move_tv);
		alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_dao);
		// The layout must give both images an AnimationDrawable background, otherwise these casts
		// throw ClassCastException.
		animationDrawable1_2 = (AnimationDrawable) iv_1_2.getBackground();
		animationDrawable2_1 = (AnimationDrawable) iv_2_1.getBackground();
		// One-shot makes each hit frame sequence play once and stop rather than loop.
		animationDrawable1_2.setOneShot(true);
		animationDrawable2_1.setOneShot(true);

		// Only the first charge is started directly; every later step is started from the listener
		// when the previous animation ends.
		iv_1_1.startAnimation(move_2_right);
		move_2_right.setAnimationListener(animationListener);
		move_2_left.setAnimationListener(animationListener);
		move_tv1.setAnimationListener(animationListener);
		move_tv2.setAnimationListener(animationListener);
		alpha.setAnimationListener(animationListener);
	}
	/**
	 * 动画监听类
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			// move_tv1 is also reused for side two's damage text, so with count 2 neither branch
			// here matches; tv_2_1 is made visible directly in onAnimationEnd instead.
			if (animation == move_tv1 && count == 1) {
				tv_1_2.setVisibility(View.VISIBLE);
			} else if (animation == move_tv2 && count == 2) {
				tv_2_1.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Example sequence: move_2_right ends, count becomes 1 and tv_1_2 floats with
			// move_tv1. That ends with count 1, so move_2_left starts. Its end sets count to 2 and
			// floats tv_2_1 with move_tv1 again. That second end falls to the last branch and
			// finishes.
			if (animation == move_2_right) {
				count++;
				iv_1_3.startAnimation(alpha);
				// 启动帧动画
				animationDrawable1_2.start();
				// 抖动
				iv_1_2.startAnimation(shake);
				iv_1_3.setVisibility(View.VISIBLE);
				tv_1_2.setVisibility(View.VISIBLE);
				tv_1_2.startAnimation(move_tv1);
			} else if (animation == move_tv1 && count == 1) {
				tv_1_2.setVisibility(View.GONE);
				iv_2_2.startAnimation(move_2_left);
			} else if (animation == move_2_left) {
				count++;
				iv_2_1.startAnimation(shake);
				iv_2_3.setVisibility(View.VISIBLE);
				iv_2_3.startAnimation(alpha);
				// 启动帧动画
				animationDrawable2_1.start();
				tv_2_1.setVisibility(View.VISIBLE);
				tv_2_1.startAnimation(move_tv1);
			} else if (animation == alpha) {
				iv_1_3.setVisibility(View.GONE);
				iv_2_3.setVisibility(View.GONE);
			} else {
				// The count check keeps the first end of move_tv1 (count 1, handled above) from
				// closing the activity.
				if (animation == move_tv1 && count == 2) {
					finish();
				}
				tv_2_1.setVisibility(View.GONE);
				tv_1_2.setVisibility(View.GONE);
			}

		}
	};
	
	

}
