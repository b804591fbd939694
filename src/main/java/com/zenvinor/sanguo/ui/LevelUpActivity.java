/*
 * Shows a level-up summary screen whose old and new level, rewards and a level-dependent notice
 * come from the launching intent's "UpgradeMsg" extra. onCreate finds the views and hides the
 * reward rows, fills them from the intent, then starts a chain of animations. Each row slides in
 * only after the previous one has finished. The shared field animtype tracks which step of the
 * chain has just ended, and it also decides whether a touch closes the screen. The continue button
 * finishes the activity.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

public class LevelUpActivity extends TopActivity {
	private ImageView iv_top;
	private LinearLayout ll_level;
	private LinearLayout ll_dizicount;
	private LinearLayout ll_yinliang;
	private LinearLayout ll_yuanbao;
	private RelativeLayout rl_bottom;
	private Button btn_goon;
	private TextView tv_oldlevel;
	private TextView tv_newlevel;
	private TextView tv_dizicount;
	private TextView tv_newdizicount;
	private TextView tv_yinliang;
	private TextView tv_yuanbao;
	private TextView tv_bottomnotice;
	/**
	 * Step counter for the slide-in chain, holding one of the TYPE_ values while rows are still
	 * animating and 5 once the whole chain has finished; onTouchEvent checks for 5.
	 */
	private int animtype=0;
	/**
	 * Both counts are set in setValues, and they decide whether the count row gets its own
	 * animation step; the row is shown only when the new count is larger than the old one.
	 */
	private int newdiziCount;
	private int olddiziCount;
	private final static int TYPE_LEVEL=0;
	private final static int TYPE_DIZICOUNT=1;
	private final static int TYPE_YINLIANG=2;
	private final static int TYPE_YUANBAO=3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_levelup);
		getSuiApplication().addActivity(this);
		// The order matters: init must find the views before setValues writes text into them, and
		// startAnim needs both the views and the two counts.
		init();
		setValues();
		startAnim();
	}

	private void init() {
		iv_top=(ImageView)findViewById(R.id.iv_levelup_top);
		ll_level=(LinearLayout)findViewById(R.id.ll_levelup_level);
		ll_dizicount=(LinearLayout)findViewById(R.id.ll_levelup_dizicount);
		ll_yinliang=(LinearLayout)findViewById(R.id.ll_levelup_yinliang);
		ll_yuanbao=(LinearLayout)findViewById(R.id.ll_levelup_yuanbao);
		rl_bottom=(RelativeLayout)findViewById(R.id.rl_levelup_bottom);
		btn_goon=(Button)findViewById(R.id.btn_levelup_goon);
		tv_oldlevel=(TextView)findViewById(R.id.tv_levelup_level);
		tv_newlevel=(TextView)findViewById(R.id.tv_levelup_newlevel);
		tv_dizicount=(TextView) findViewById(R.id.tv_levelup_dizicount);
		tv_newdizicount=(TextView) findViewById(R.id.tv_levelup_newdizicount);
		tv_yinliang=(TextView) findViewById(R.id.tv_levelup_yinliang);
		tv_yuanbao=(TextView) findViewById(R.id.tv_levelup_yuanbao);
		tv_bottomnotice=(TextView) findViewById(R.id.tv_levelup_notice);
		
		// These rows and the button start invisible and are revealed one by one by the animation
		// listeners in startAnim. ll_dizicount is hidden later in setValues, and only when it will
		// be animated.
		ll_level.setVisibility(View.INVISIBLE);
		ll_yinliang.setVisibility(View.INVISIBLE);
		ll_yuanbao.setVisibility(View.INVISIBLE);
		btn_goon.setVisibility(View.INVISIBLE);
		btn_goon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				finish();
			}
		});
	}

	private void setValues() {
		// The extra must be present and hold at least three ';'-separated fields: field 0 is the
		// new level, field 1 is the yuanbao text and field 2 is the yinliang text. For example,
		// "12;50;3000" gives level 12, yuanbao "50" and yinliang "3000". A missing extra makes
		// split throw NullPointerException, and a non-numeric field 0 makes parseInt throw
		// NumberFormatException.
		String[] levelUpInfo = getIntent().getStringExtra("UpgradeMsg").split("[;]");
		int level=getMenpaiLevel(),newLevel=Integer.parseInt(levelUpInfo[0]); 
		//得到新等级可获得的地支数目
		newdiziCount=Utils.getShanZhenNum(newLevel+""); 
		//得到旧等级可获得的地支数目
		olddiziCount=Utils.getShanZhenNum(level+"");
		//显示旧等级
		tv_oldlevel.setText(level+"级");
		//显示新等级
		tv_newlevel.setText(newLevel+"级");
		// When the count does not grow, this code leaves the count row's visibility and text as
		// the layout defines them, and the animation chain skips the row.
		if(newdiziCount>olddiziCount){
			//显示地支数目的提升
			ll_dizicount.setVisibility(View.INVISIBLE);
			tv_dizicount.setText(olddiziCount+"");
			tv_newdizicount.setText(newdiziCount+"");
		}
		//显示银两
		tv_yinliang.setText(levelUpInfo[2]);
		//显示元宝
		tv_yuanbao.setText(levelUpInfo[1]);
		
		//设置底部通知消息
		 SpannableStringBuilder style=null;
		 // The branches below cover every int value of newLevel, so style is always non-null when
		 // it reaches setText. Each branch picks a string resource and colours fixed character
		 // ranges [start, end) of it yellow.
		 int strRes=0;
		 // For example, newLevel 3 uses levelup_notcienot5 and colours the character at index 10
		 // and the characters at 17–18. These offsets are tied to the exact text of each resource,
		 // so editing a string means updating its offsets; setSpan throws
		 // IndexOutOfBoundsException when a range runs past the end of the text.
		 if (newLevel<5) {
			strRes=R.string.levelup_notcienot5;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					10, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (newLevel==5) {
			strRes=R.string.levelup_notcie5;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					30, 32, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (5<newLevel&&newLevel<10) {
			strRes=R.string.levelup_notcienot10;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					7, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					15, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (newLevel==10) {
			strRes=R.string.levelup_notcie10;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					23, 25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (10<newLevel&&newLevel<15) {
			strRes=R.string.levelup_notcienot15;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					8, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					16, 20, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					21, 25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (newLevel==15) {
			strRes=R.string.levelup_notcie15;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					10, 14, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					15, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (newLevel==16) {
			strRes=R.string.levelup_notcie16;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					25, 27, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					28, 33, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (16<newLevel&&newLevel<20) {
			strRes=R.string.levelup_notcienot20;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					26, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (newLevel==20) {
			strRes=R.string.levelup_notcie20;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					19, 23, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					38, 40, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (20<newLevel&&newLevel<25) {
			strRes=R.string.levelup_notcienot25;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					19, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					26, 30, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (newLevel==25) {
			strRes=R.string.levelup_notcie25;
			style=new SpannableStringBuilder(getString(strRes));
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.levelup_yellow)),
					23, 25, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else if (newLevel>25) {
			// Levels above 25 get a plain notice with no coloured ranges.
			strRes=R.string.levelup_notcieend;
			style=new SpannableStringBuilder(getString(strRes));
		}
		 tv_bottomnotice.setText(style);
	}

	/**
	 * iv_top and rl_bottom animate at the same time. The rest of the screen waits for ani_downin
	 * to end, and then a single Animation object, ani_rightin, is reused for each row in turn.
	 */
	private void startAnim(){
		final Animation ani_downin=AnimationUtils.loadAnimation(this,R.anim.levelup_down_in);
		final Animation ani_leftin=AnimationUtils.loadAnimation(this,R.anim.levelup_left_in);
		final Animation ani_rightin=AnimationUtils.loadAnimation(this,R.anim.levelup_right_in);
		iv_top.startAnimation(ani_downin);
		rl_bottom.startAnimation(ani_leftin);
		ani_downin.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation){}
			@Override
			public void onAnimationRepeat(Animation animation){}
			@Override
			public void onAnimationEnd(Animation animation){
				ll_level.setVisibility(View.VISIBLE);
				// setAnimation followed by start attaches the shared animation to the next row and
				// restarts it, so its listener fires once per row.
				ll_level.setAnimation(ani_rightin);
				ani_rightin.start();
			}
		});
		ani_rightin.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation){}
			@Override
			public void onAnimationRepeat(Animation animation){}
			@Override
			public void onAnimationEnd(Animation animation){
				// animtype names the row whose slide-in has just ended. The full chain is level,
				// then the count row (only if the count grew), then yinliang, then yuanbao, and
				// finally the button.
				switch(animtype){
				case TYPE_LEVEL:
					// clearAnimation detaches the shared animation from the finished row before it
					// is attached to the next one.
					ll_level.clearAnimation();
					if (newdiziCount>olddiziCount) {
						ll_dizicount.setVisibility(View.VISIBLE);
						ll_dizicount.setAnimation(ani_rightin);
						ani_rightin.start();
						animtype=TYPE_DIZICOUNT;
						break;
					} else {
						ll_yinliang.setVisibility(View.VISIBLE);
						ll_yinliang.setAnimation(ani_rightin);
						ani_rightin.start();
						animtype=TYPE_YINLIANG;
						break;
					}
				case TYPE_DIZICOUNT:
					ll_dizicount.clearAnimation();
					ll_yinliang.setVisibility(View.VISIBLE);
					ll_yinliang.setAnimation(ani_rightin);
					ani_rightin.start();
					animtype=TYPE_YINLIANG;
					break;
				case TYPE_YINLIANG:
					ll_yinliang.clearAnimation();
					ll_yuanbao.setVisibility(View.VISIBLE);
					ll_yuanbao.setAnimation(ani_rightin);
					ani_rightin.start();
					animtype=TYPE_YUANBAO;
					break;
				case TYPE_YUANBAO:
					ll_yuanbao.clearAnimation();
					// Setting 5, a value outside the four TYPE_ constants, ends the chain: no case
					// matches it, and from now on a touch anywhere closes the screen.
					animtype=5;
					btn_goon.setVisibility(View.VISIBLE);
					// The button pulses between 10% and full opacity. Each fade takes one second,
					// and with REVERSE mode and infinite repeats it keeps fading in and out until
					// the activity finishes.
					AlphaAnimation alphaAnim = new AlphaAnimation(0.1F, 1.0F);
					alphaAnim.setDuration(1000L);
			        alphaAnim.setRepeatCount(Animation.INFINITE);
			        alphaAnim.setRepeatMode(Animation.REVERSE);
					btn_goon.setAnimation(alphaAnim);
					alphaAnim.start();
					break;
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches made before the chain completes have no effect here; they only reach the default
		// handler.
		if (animtype==5) {
			finish();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键时调用exit
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key event is still passed to super after exit runs, so the superclass's own
			// back-key handling also applies.
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
