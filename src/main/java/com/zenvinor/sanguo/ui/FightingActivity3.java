/*
 * Shows a three-fighter team battle: the two sides' portraits slide in, merge into health bars
 * that drain step by step, and then hand over to a sprite sheet animation before moving to a
 * result screen. The "info" extra supplies each side as "names;nei;xue", and those totals set the
 * bar maxima and the drain step stored in degree. Control passes from the right intro animation's
 * listener to a Handler/Runnable loop that repeats every 100 ms. That loop ends by starting
 * animPlayModel, and setAnimValue later routes through aniHandler to showFinishInfo, which picks
 * the next screen from the boolean extras.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.sprite.AnimPlayModel;
import com.zenvinor.sanguo.uc.R;

public class FightingActivity3 extends TopActivity {
	private String[] left_fighters, right_fighters;
	/**
	 * nei and xue are summed per side. Each sum is that side's bar maximum, and the smaller sum
	 * decides when the drain stops.
	 */
	private int left_nei, left_xue, right_nei, right_xue, xingji;
	/**
	 * Amount added to the drain counter on each 100 ms tick.
	 */
	private int degree = 0;
	private boolean isXZ, isLJ, isSilver, isReplay, isQueQiao, isTianJiang;
	private PKInfo pkInfo;
	AnimPlayModel animPlayModel;
	private ImageView fight3_anim_iv;
	private String fight_result_getInfo;
	private String fight_result_newLevel;
	private FrameLayout frame_layout1, frame_layout2;
	private GridView layout_left1, layout_left2, layout_right1, layout_right2;
	private ProgressBar fighterBar1, fighterBar2;
	private Animation animation_l, animation_r;
	private FrameLayout layout_middle1, layout_middle2;
	private ImageView fighter;
	/**
	 * Icon resource type passed to getResId for the right side: 6 by default, 7 for isXZ, and 2
	 * for isLJ, isSilver or isQueQiao. The later check wins when flags overlap.
	 */
	private int type = 6;
	/**
	 * Returns the larger of width/screenWidth and height/screenHeight. Example: width 720 and
	 * height 1280 against 480x800 give 1.5 and 1.6, so the result is 1.6.
	 */
	private float getscale(Float screenWidth, Float screenHeight) {
		float scale = 1;
		if (width / screenWidth >= height / screenHeight) {
			scale = width / screenWidth;
		} else {
			scale = height / screenHeight;
		}
		return scale;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_fighting3);
		this.getSuiApplication().addActivity(this);
		fight3_anim_iv = (ImageView) findViewById(R.id.fight3_anim_iv);
		pkInfo = getIntent().getParcelableExtra("pkInfo");
		xingji = getIntent().getIntExtra("xingji", 0);
		isXZ = getIntent().getBooleanExtra("isXZ", false);
		isLJ = getIntent().getBooleanExtra("isLJ", false);
		isSilver = getIntent().getBooleanExtra("isSilver", false);
		isReplay = getIntent().getBooleanExtra("isReplay", false);
		isQueQiao = this.getIntent().getBooleanExtra("isQueQiao", false);
		isTianJiang = this.getIntent().getBooleanExtra("isTianJiang", false);
		if (isXZ) {
			type = 7;
		}
		if (isLJ || isSilver || isQueQiao) {
			type = 2;
		}
		if (getIntent() != null) {
			String[] pk3_info = getIntent().getStringArrayExtra("info");
			fight_result_getInfo = getIntent().getStringExtra("getInfo");
			fight_result_newLevel = getIntent().getStringExtra("newLevel");
			// Each of the first two info entries must have at least three ';'-separated fields,
			// the last two numeric, or parsing throws.
			String[] left_info = pk3_info[0].split("[;]");
			String[] right_info = pk3_info[1].split("[;]");
			left_fighters = left_info[0].split(",");
			left_nei = Integer.valueOf(left_info[1]);
			left_xue = Integer.valueOf(left_info[2]);
			right_fighters = right_info[0].split(",");
			right_nei = Integer.valueOf(right_info[1]);
			right_xue = Integer.valueOf(right_info[2]);
			// Step size is one fiftieth of the smaller total, but never below 1. Example: totals
			// 500 and 400 give 8, and totals 40 and 90 give 0, which is raised to 1.
			degree = Math.max(1, Math.min(left_nei + left_xue, right_nei + right_xue) / 50);
		}
		setW_H_weight();
		animPlayModel = new AnimPlayModel(fight3_anim_iv, "bnl.png", width, height, this);
		animPlayModel.setCount_X_Y(5, 4);
		// The flag is set only when the left total is strictly smaller than the right total.
		if (left_nei + left_xue < right_nei + right_xue) animPlayModel.setFight3(true);
		animPlayModel.initBitMapRes(false);
		initView();
	}

	private void setW_H_weight() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fight3_anim_iv.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// With scale 1.6 this gives 240*1.6*0.9 = 345 pixels wide and 400*1.6*0.9 = 576 high, a
		// 90% fit of a 240x400 frame.
		lp.width = (int) (240 * getscale(480f, 800f) * 0.9);
		lp.height = (int) (400 * getscale(480f, 800f) * 0.9);
	}

	private void initView() {
		fighter = (ImageView) findViewById(R.id.fighter);
		layout_left1 = (GridView) findViewById(R.id.fight_left1);
		layout_left2 = (GridView) findViewById(R.id.fight_left2);
		layout_right1 = (GridView) findViewById(R.id.fight_right1);
		layout_right2 = (GridView) findViewById(R.id.fight_right2);
		layout_middle1 = (FrameLayout) findViewById(R.id.fight_middle1);
		layout_middle2 = (FrameLayout) findViewById(R.id.fight_middle2);
		fighterBar1 = (ProgressBar) findViewById(R.id.fighter_bar1);
		fighterBar2 = (ProgressBar) findViewById(R.id.fighter_bar2);
		fighterBar1.setMax(left_nei + left_xue);
		fighterBar2.setMax(right_nei + right_xue);
		// Only the right bar starts full. The left bar fills while the right one drains.
		fighterBar2.setProgress(right_nei + right_xue);

		frame_layout1 = (FrameLayout) View.inflate(this, R.layout.fight_person, null);
		addTouxiangView(left_fighters, frame_layout1, true);

		frame_layout2 = (FrameLayout) View.inflate(this, R.layout.fight_person, null);
		addTouxiangView(right_fighters, frame_layout2, false);

		animation_l = AnimationUtils.loadAnimation(this, R.anim.fighting3_begin_left);
		animation_r = AnimationUtils.loadAnimation(this, R.anim.fighting3_begin_right);
		// Only the right intro animation has a listener, so its end alone starts the next phase.
		animation_r.setAnimationListener(listener);
		layout_middle1.addView(frame_layout1);
		layout_middle2.addView(frame_layout2);
		frame_layout1.startAnimation(animation_l);
		frame_layout2.startAnimation(animation_r);
	}

	private Animation.AnimationListener listener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			fighter.setVisibility(View.VISIBLE);
			layout_middle1.removeView(frame_layout1);
			layout_middle2.removeView(frame_layout2);

			initTouxiangView();
			fighterBar1.setVisibility(View.VISIBLE);
			fighterBar2.setVisibility(View.VISIBLE);
			fighterBar2.setMax(right_nei + right_xue);
			// The fighter image must be an AnimationDrawable, and the field is assigned here
			// before updateProgress can use it to stop the animation.
			bnlAnimation = (AnimationDrawable) fighter.getDrawable();// 获取动画资源文件
			bnlAnimation.start();// 激活动画开始
			handler.postDelayed(updateProgress, 100);
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 is the running counter, so the left bar rises by degree per tick and the right
			// bar falls by the same amount.
			fighterBar1.setProgress(msg.arg1);
			fighterBar2.setProgress(right_nei + right_xue - msg.arg1);
			// arg2 is still 0 for ordinary ticks, so the loop reposts itself. The final tick
			// carries 1 and ends the loop instead.
			if (msg.arg2 < 1) {
				handler.postDelayed(updateProgress, 100);
			} else {
				handler.removeCallbacks(updateProgress);
				fighterBar1.setVisibility(View.GONE);
				fighterBar2.setVisibility(View.GONE);
				layout_left1.setVisibility(View.GONE);
				layout_left2.setVisibility(View.GONE);
				layout_right1.setVisibility(View.GONE);
				layout_right2.setVisibility(View.GONE);
				fighter.setVisibility(View.GONE);
				animPlayModel.startAnim();
			}
		}
	};
	private Runnable updateProgress = new Runnable() {
		// Counter that keeps its value for the life of this Runnable and is shared by every tick.
		int i = 0;

		public void run() {
			i = i + degree;
			Message message = handler.obtainMessage();
			message.arg1 = i;
			handler.sendMessage(message);
			// arg2 is set after sendMessage on purpose: run and handleMessage both execute on the
			// main looper, so the queued message is read only after run returns. Example: totals
			// 500 and 400 with degree 8 stop at i = 400, after 50 ticks or about five seconds.
			if (i >= left_nei + left_xue || i >= right_nei + right_xue) {
				bnlAnimation.stop();
				message.arg2 = 1;
				handler.removeCallbacks(updateProgress);
			}
		}
	};

	private void initTouxiangView() {
		// Splits each side over two grids, with the first grid taking the rounded-up half.
		// Example: 5 fighters give 3 and 2, and 1 fighter gives 1 and 0, so the second grid gets
		// no adapter.
		int left1_count = (int) Math.ceil((double) left_fighters.length / 2);
		int left2_count = left_fighters.length - left1_count;
		int right1_count = (int) Math.ceil((double) right_fighters.length / 2);
		int right2_count = right_fighters.length - right1_count;
		if (left1_count > 0) {
			IconAdapter icon = new IconAdapter(0, left1_count, left_fighters, true);
			layout_left1.setAdapter(icon);
		}
		if (left2_count > 0) {
			IconAdapter icon = new IconAdapter(left1_count, left2_count, left_fighters, true);
			layout_left2.setAdapter(icon);
		}
		if (right1_count > 0) {
			IconAdapter icon2 = new IconAdapter(0, right1_count, right_fighters, false);
			layout_right1.setAdapter(icon2);
		}
		if (right2_count > 0) {
			IconAdapter icon2 = new IconAdapter(right1_count, right2_count, right_fighters, false);
			layout_right2.setAdapter(icon2);
		}
	}

	/**
	 * Shows a window of length entries of fighters starting at pos. flag selects the left-side
	 * icon lookup over setImageBg.
	 */
	private class IconAdapter extends BaseAdapter {
		public int pos;
		public int length;
		public String[] fighters;
		public boolean flag;

		public IconAdapter(int position, int length, String[] fighters, boolean flag) {
			this.pos = position;
			this.length = length;
			this.fighters = fighters;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, so convertView is not reused.
			View view = LayoutInflater.from(FightingActivity3.this).inflate(R.layout.zhengrong_person_img, null);
			ImageView iv = (ImageView) view.findViewById(R.id.zhengrong_person_img_small);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
			iv.setLayoutParams(lp);
			if (flag) {
				iv.setImageResource(getResId(fighters[pos + position], 2));
			} else {
				setImageBg(iv, fighters[pos + position]);
			}
			return view;
		}
	}

	/**
	 * Stacks all portraits in one FrameLayout, offset 30 pixels each. Left icons are pushed by a
	 * growing right margin and right icons by a growing left margin, for example 60 pixels for the
	 * third one.
	 */
	private void addTouxiangView(String[] fighters, FrameLayout flayout, boolean flag) {
		int lenght = fighters.length;
		if (lenght > 0) {
			for (int i = 0; i < lenght; i++) {
				View ll = LayoutInflater.from(FightingActivity3.this).inflate(R.layout.zhengrong_person_img, null);
				ImageView iv = (ImageView) ll.findViewById(R.id.zhengrong_person_img_small);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(60, 60);
				if (flag) {
					iv.setImageResource(getResId(fighters[i], 2));
					lp.setMargins(0, 0, i * 30, 0);
				} else {
					setImageBg(iv, fighters[i]);
					lp.setMargins(i * 30, 0, 0, 0);
				}
				iv.setLayoutParams(lp);
				flayout.addView(ll);
			}
		}
	}

	/**
	 * Sleeps on the calling thread for half a second before leaving. Silver and QueQiao battles
	 * just close, XZ battles open XueZhanFinishActivity with only pkInfo, and all others open
	 * FightFinishActivity with the result extras.
	 */
	private void showFinishInfo() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (isSilver == true || isQueQiao == true) {
			finish();
		} else {
			Intent intent = new Intent();
			if (isXZ) {
				intent.setClass(this, XueZhanFinishActivity.class);
			} else {
				intent.setClass(this, FightFinishActivity.class);
				intent.putExtra("getInfo", fight_result_getInfo);
				intent.putExtra("newLevel", fight_result_newLevel);
				intent.putExtra("pkCount", "3");
				intent.putExtra("xingji", xingji);
				intent.putExtra("isLJ", isLJ);
				intent.putExtra("isReplay", isReplay);
			}
			intent.putExtra("pkInfo", pkInfo);
			startActivity(intent);
			finish();
		}
	}

	// 第三管卡 以图代字
	private void setImageBg(ImageView iv, String id) {
		if (isQueQiao) {
			if (this.isTianJiang) {
				iv.setImageResource(R.drawable.sui_icon_1027);
			} else {
				iv.setImageResource(R.drawable.sui_icon_1027);
			}
		} else {
			if (type == 6) {
				// For type 6 the last character of the id is dropped before lookup, so "1234"
				// becomes "123".
				iv.setImageResource(getResId(id.substring(0, id.length() - 1), type));
			} else
				iv.setImageResource(getResId(id, type));
		}
	}

	private AnimationDrawable bnlAnimation;

	@Override
	public void setAnimValue() {
		// Goes through aniHandler so showFinishInfo runs on the main looper, whatever thread calls
		// this.
		aniHandler.sendEmptyMessage(0);
	}

	private Handler aniHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showFinishInfo();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is still passed to the superclass after exit is called.
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
