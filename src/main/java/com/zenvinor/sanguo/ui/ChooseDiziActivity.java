/*
 * Lets the player pick one of three disciples and create a group with it. defalutDizi (0 to 2) is
 * the shared selection: taps on the icons set it, horizontal flings move it one step, and each
 * change runs updateView. updateView fades the chosen icon and, when the fade ends, swaps all
 * three icons to their selected or background images. Submit sends CreateGroup with
 * diziId[defalutDizi]. busiFinish acts only after that call, and on success opens TabHostActivity
 * and finishes. The ChooseGen reply sent at start is not acted on because iscreatGroup is still
 * false.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenvinor.sanguo.uc.R;

import java.util.LinkedHashMap;

/**
 * 选择弟子界面
 */
public class ChooseDiziActivity extends TopActivity implements
View.OnClickListener,View.OnTouchListener,GestureDetector.OnGestureListener{

	AlphaAnimation animation;

	private ImageButton submit_btn;
	private ImageView dizi_icon1,dizi_icon2,dizi_icon3;

	/**
	 * Becomes true in creatGroup, and from then on busiFinish treats replies as the result of the
	 * create call.
	 */
	private boolean iscreatGroup = false;

	private int defalutDizi = 1;// 初始加载的弟子

	/**
	 * Indexed by defalutDizi, so the selection must stay between 0 and 2.
	 */
	private String[] diziId = {"1045","1054","1063"}; //选择的弟子ID

	private GestureDetector mGestureDetector; //  手势识别 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_choosedizi);

		initView();
		getDiziInfo();
	}

	private void initView(){

		dizi_icon1 = (ImageView) findViewById(R.id.dizi_icon1);
		dizi_icon2 = (ImageView) findViewById(R.id.dizi_icon2);
		dizi_icon3 = (ImageView) findViewById(R.id.dizi_icon3);
		submit_btn = (ImageButton) findViewById(R.id.choose_dizi_submit_btn);

		dizi_icon1.setOnClickListener(this);
		dizi_icon2.setOnClickListener(this);
		dizi_icon3.setOnClickListener(this);

		submit_btn.setOnClickListener(this);
		// Touch events reach this detector through dispatchTouchEvent and onTouch, and this
		// activity receives its fling callbacks.
		mGestureDetector = new GestureDetector(this);     // 实例化 
	}

	private void updateView(){ 								//  更新界面，实现弟子选中效果

		// Each call builds a new fade from full to half opacity over 500 ms, applied only to the
		// selected icon.
		animation=new AlphaAnimation(1f, 0.5f);
		animation.setDuration(500);
		if(defalutDizi == 0)
			dizi_icon1.startAnimation(animation);
		else if(defalutDizi == 1)
			dizi_icon2.startAnimation(animation);
		else if(defalutDizi == 2)
			dizi_icon3.startAnimation(animation);

		// The listener's onAnimationEnd sets the final images for the selection.
		animation.setAnimationListener(animationListener);
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Exactly one icon gets its selected image and the other two get their background
			// images.
			if(defalutDizi == 0){
				dizi_icon1.setImageResource(R.drawable.chosedizi_sq);
				dizi_icon2.setImageResource(R.drawable.chosedizi_cwj_bg);
				dizi_icon3.setImageResource(R.drawable.chosedizi_zc_bg);
			}
			else if(defalutDizi == 1){
				dizi_icon1.setImageResource(R.drawable.chosedizi_sq_bg);
				dizi_icon2.setImageResource(R.drawable.chosedizi_cwj);
				dizi_icon3.setImageResource(R.drawable.chosedizi_zc_bg);
			}
			else if(defalutDizi == 2){
				dizi_icon1.setImageResource(R.drawable.chosedizi_sq_bg);
				dizi_icon2.setImageResource(R.drawable.chosedizi_cwj_bg);
				dizi_icon3.setImageResource(R.drawable.chosedizi_zc);
			}

		}
	};


	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.dizi_icon1:
			defalutDizi = 0;
			updateView();
			break;
		case R.id.dizi_icon2:
			defalutDizi = 1;
			updateView();
			break;
		case R.id.dizi_icon3:
			defalutDizi = 2;
			updateView();
			break;

		case R.id.choose_dizi_submit_btn:// 提交信息

			creatGroup();

			break;
		}
	}

	//创建门派
	private void creatGroup(){

		iscreatGroup = true;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("UID", getSuiApplication().getUID());
		// Sends the disciple ID that matches the current selection index.
		params.put("GenID",  diziId[defalutDizi]);
		params.put("AreaID", getSuiApplication().getAreaID());
		params.put("GroupName", null);
		params.put("MAC", macAddress);

		showProcess("");
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl",
				"CreateGroup", "http://tempuri.org/IGroupInfo/CreateGroup",
				params, this);
	}


	// 创建角色成功跳转到游戏首页
	private void goinShouYe(){

		// The isNewArea flag is set on the application before the main screen opens.
		getSuiApplication().isNewArea = true;
		Intent intent = new Intent(this,TabHostActivity.class);
		startActivity(intent);
		finish();

	}

	private void getDiziInfo(){

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		showProcess("");
		sendRequest("http://game-server.example/Gen/GenInfo.svc?wsdl",
				"ChooseGen", "http://tempuri.org/IGenInfo/ChooseGen", params, this);

	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();

		if(iscreatGroup){
			// "0" means the name already exists and "1" means a system error; any other reply
			// counts as success.
			if ("0".equals(result)) 
				showToast(this, R.string.existname);
			else if("1".equals(result)) 
				showToast(this, R.string.systemerroy);
			else {
				// 成功
				showToast(this, R.string.greadrolesucces);
				goinShouYe();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After exit runs, the key is still passed on to the default handling.
			exit(ChooseDiziActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//触发对应的事件 
		if(mGestureDetector.onTouchEvent(ev)){
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//向左滑，向右滑 的处理
		boolean is = false;
		// Example: a drag from x=400 to x=250 gives 150 > 120, a left swipe that moves to the next
		// disciple unless the selection is already 2.
		if(e1.getX()-e2.getX()>120){//向左
			if(defalutDizi < 2){
				defalutDizi++;
				updateView();

			}
			is = true;
		}else if(e1.getX()-e2.getX()<-120){//向右
			if(defalutDizi >0){
				defalutDizi--;
				updateView();

			}
			is = true;
		}

		// Any fling past 120 px is reported as handled, even at either end where the selection
		// does not move.
		return is;

	}
	@Override
	public void onLongPress(MotionEvent e) {

	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {

	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
