/*
 * Shows a screen of four timed buffs for a group, fetches their state from a SOAP service and lets
 * the player buy them in a fixed chain. Every resume calls GetBuffInfo, whose comma-separated
 * reply fills mou, fang, xue and gong and redraws the items and buy buttons. A buy click checks
 * the same rules as the redraw, then calls BuyBuff. Both requests share one callback, busiFinish,
 * which uses the type field to tell the replies apart. A successful buy triggers a fresh info
 * request and sets isFirstIn, so that reply also lowers the local yuanbao count by the price.
 */
package com.zenvinor.sanguo.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.util.LinkedHashMap;

public class KuangShanJiFaActivity extends TopActivity {
	private Button btn_back, btn_buy1, btn_buy2, btn_buy3, btn_buy4;
	/**
	 * Local yuanbao count. It is read once in init, lowered by showGold after a buy, and written
	 * back to the group info when the back button is pressed.
	 */
	private int yuanbao;
	private TabGroupActivity parentActivity1;
	private TextView tv_yuanbao;
	/**
	 * True only between a successful buy reply and the info reply that follows it. That info reply
	 * calls showGold once and then clears this flag.
	 */
	private boolean isFirstIn = false;
	private RelativeLayout iv_left1_bg, iv_left2_bg, iv_left3_bg, iv_left4_bg;
	/**
	 * Remaining values from the last info reply. The code treats 30 or less as active and anything
	 * above 30 as not active.
	 */
	private int mou, fang, xue, gong;
	private ImageView iv_item1_bg, iv_item2_bg, iv_item3_bg, iv_item4_bg;
	/**
	 * Which buy button was pressed last (1 to 4). showGold uses it to pick the price after the
	 * info reply that follows the purchase.
	 */
	private int type_buy;
	/**
	 * Which request is in flight: 1 for GetBuffInfo and 2 for BuyBuff. busiFinish switches on it,
	 * so a new request started before the previous reply arrives changes how that reply is read.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_jifaqianneng);
		// The cast needs the parent to be a TabGroupActivity. The back button uses this reference
		// to go back.
		parentActivity1 = (TabGroupActivity) getParent();
		init();
	}

	@Override
	protected void onResume() {
		GetBuffInfo();
		super.onResume();
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_jifaqianneng_back);
		btn_buy1 = (Button) findViewById(R.id.btn_jifa_buy1);
		btn_buy2 = (Button) findViewById(R.id.btn_jifa_buy2);
		btn_buy3 = (Button) findViewById(R.id.btn_jifa_buy3);
		btn_buy4 = (Button) findViewById(R.id.btn_jifa_buy4);
		btn_back.setOnClickListener(listener);
		btn_buy2.setOnClickListener(listener);
		btn_buy3.setOnClickListener(listener);
		btn_buy4.setOnClickListener(listener);
		btn_buy1.setOnClickListener(listener);
		tv_yuanbao = (TextView) findViewById(R.id.jifa_yuanbao);
		// The count is read once here. Later it changes only through showGold, not through any
		// server reply.
		yuanbao = getGold();
		tv_yuanbao.setText("元宝：" + yuanbao);
		
		
		iv_item1_bg = (ImageView) findViewById(R.id.jifa_itembg1);
		iv_item2_bg = (ImageView) findViewById(R.id.jifa_itembg2);
		iv_item3_bg = (ImageView) findViewById(R.id.jifa_itembg3);
		iv_item4_bg = (ImageView) findViewById(R.id.jifa_itembg4);
		
		
		
		iv_left1_bg = (RelativeLayout) findViewById(R.id.jifa_rightbg1);
		iv_left2_bg = (RelativeLayout) findViewById(R.id.jifa_rightbg2);
		iv_left3_bg= (RelativeLayout) findViewById(R.id.jifa_rightbg3);
		iv_left4_bg= (RelativeLayout) findViewById(R.id.jifa_rightbg4);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.btn_jifaqianneng_back:
				// The local count is stored as a string in the group info, so a price taken off in
				// showGold carries over to the parent screen.
				getSuiApplication().getMenpaiInfo().groupYuanbao=String.valueOf(yuanbao);
				parentActivity1.goBack();
				break;
			case R.id.btn_jifa_buy1:
				type_buy = 1;
				// Buff 1 can be bought only when all four are inactive. Two toasts can follow one
				// tap: with mou = 10 the condition fails, so the first toast shows, and then the
				// mou <= 30 check shows a second one.
				if (mou > 30 && xue > 30 && fang > 30 && gong > 30) {
					BuyBuff("1");
				} else
					showToast(KuangShanJiFaActivity.this, "未达到购买条件");
				if (mou <= 30)
					showToast(KuangShanJiFaActivity.this, "未过状态生效时间");
				break;
			case R.id.btn_jifa_buy2:
				type_buy = 2;
				// Each of buffs 2 to 4 needs the previous buff in the chain to be active and its
				// own buff to be inactive. Buff 2 follows mou, buff 3 follows fang, and buff 4
				// follows xue.
				if (mou <= 30 && fang > 30) {
					BuyBuff("2");
				} else
					showToast(KuangShanJiFaActivity.this, "必须先激活谋");
				if (fang <= 30)
					showToast(KuangShanJiFaActivity.this, "未过状态生效时间");
				break;
			case R.id.btn_jifa_buy3:
				type_buy = 3;
				if (fang <= 30 && xue > 30) {
					BuyBuff("3");
				} else
					showToast(KuangShanJiFaActivity.this, "必须先激活防");
				if (xue <= 30)
					showToast(KuangShanJiFaActivity.this, "未过状态生效时间");
				break;
			case R.id.btn_jifa_buy4:
				type_buy = 4;
				if (xue <= 30 && gong > 30) {
					BuyBuff("4");
				} else
					showToast(KuangShanJiFaActivity.this, "必须先激活攻");
				if (gong <= 30)
					showToast(KuangShanJiFaActivity.this, "未过状态生效时间");
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Asks the server for the group's four buff values. The reply is handled in case 1 of
	 * busiFinish.
	 */
	private void GetBuffInfo() {
		type = 1;
		LinkedHashMap<String, String> trainParams = new LinkedHashMap<String, String>();
		trainParams.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		trainParams.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "GetBuffInfo",
				"http://tempuri.org/ITrainingInfo/GetBuffInfo", trainParams, this);
	}

	/**
	 * Sends a purchase for buff Type ("1" to "4"). The reply is handled in case 2 of busiFinish.
	 */
	private void BuyBuff(String Type) {
		type = 2;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> trainParams = new LinkedHashMap<String, String>();
		trainParams.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		trainParams.put("Type", Type);
		trainParams.put("MAC", macAddress);
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "BuyBuff",
				"http://tempuri.org/ITrainingInfo/BuyBuff", trainParams, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		// A "device" reply is skipped for both request types, so nothing on screen changes.
		if (result != null && !result.equals("device")) {
			switch (type) {
			case 1:
				// response: "xue,gong,fang,mou"
				String[] strs = result.split("[,]");
				// Integer.valueOf throws if a part is not a number, and a reply with fewer than
				// four parts fails on the array index.
				xue = Integer.valueOf(strs[0]);
				gong = Integer.valueOf(strs[1]);
				fang = Integer.valueOf(strs[2]);
				mou = Integer.valueOf(strs[3]);
				showViewImage();
				// An info reply only shows the buffs, unless it follows a successful buy; then it
				// subtracts the price for type_buy from the local count once.
				if (isFirstIn) {
					showGold();
				}
				isFirstIn = false;
				break;
			case 2:
				// A success does not redraw the screen directly. It refetches the buff values so
				// that showViewImage and showGold run from the new info reply.
				if (result.equals("1")) {
					showToast(KuangShanJiFaActivity.this, "购买成功！");
					isFirstIn = true;
					GetBuffInfo();
				} else if (result.equals("-1")) {
					showToast(KuangShanJiFaActivity.this, "元宝不足！");
				} else if (result.equals("-2")) {
					showToast(KuangShanJiFaActivity.this, "状态时间为结束！");
				} else if (result.equals("-3")) {
					showToast(KuangShanJiFaActivity.this, "必须先激活谋状态！");
				} else if (result.equals("-4")) {
					showToast(KuangShanJiFaActivity.this, "必须先激活防状态！");
				} else if (result.equals("-5")) {
					showToast(KuangShanJiFaActivity.this, "必须先激活血状态！");
				} else
					showToast(KuangShanJiFaActivity.this, "购买失败！");
				break;
			}

		}
	}
	private void showViewImage() {
		// All buffs are first shown inactive, as the layout draws them, so a buff that has
		// expired since the last fetch stops showing as active.
		iv_item1_bg.setBackgroundColor(0xFF555555);
		iv_item2_bg.setBackgroundColor(0xFF555555);
		iv_item3_bg.setBackgroundColor(0xFF555555);
		iv_item4_bg.setBackgroundColor(0xFF555555);
		iv_left1_bg.setBackgroundColor(0xFF3E3020);
		iv_left2_bg.setBackgroundColor(0xFF3E3020);
		iv_left3_bg.setBackgroundColor(0xFF3E3020);
		iv_left4_bg.setBackgroundColor(0xFF3E3020);
		// A value of 30 or less marks the buff active, which gives it its coloured item and the
		// "on" side panel.
		if (mou <= 30){
			iv_item1_bg.setBackgroundResource(R.drawable.ks_jiafa_orange);
			iv_left1_bg.setBackgroundResource(R.drawable.ks_jifa_on);
		}
		if (fang <= 30){
			iv_item2_bg.setBackgroundResource(R.drawable.ks_jiafa_red);
			iv_left2_bg.setBackgroundResource(R.drawable.ks_jifa_on);
		}
		if (xue <= 30){
			iv_item3_bg.setBackgroundResource(R.drawable.ks_jiafa_blue);
			iv_left3_bg.setBackgroundResource(R.drawable.ks_jifa_on);
		}
		if (gong <= 30){
			iv_item4_bg.setBackgroundResource(R.drawable.ks_jifa_yellow);
			iv_left4_bg.setBackgroundResource(R.drawable.ks_jifa_on);
		}
		// All four buttons are reset to gray before the purchasable ones turn blue, using the same
		// conditions as onClick. For example, with mou = 10 and fang = 50, only button 2 turns
		// blue.
		btn_buy1.setBackgroundResource(R.drawable.btn_base_gray2);
		btn_buy2.setBackgroundResource(R.drawable.btn_base_gray2);
		btn_buy3.setBackgroundResource(R.drawable.btn_base_gray2);
		btn_buy4.setBackgroundResource(R.drawable.btn_base_gray2);
		if (mou > 30 && xue > 30 && fang > 30 && gong > 30) {
			btn_buy1.setBackgroundResource(R.drawable.btn_base_blue2);
		}
		if (mou <= 30 && fang >30) {
			btn_buy2.setBackgroundResource(R.drawable.btn_base_blue2);
		}
		if (fang <= 30 && xue > 30) {
			btn_buy3.setBackgroundResource(R.drawable.btn_base_blue2);
		}
		if (xue <= 30 && gong > 30) {
			btn_buy4.setBackgroundResource(R.drawable.btn_base_blue2);
		}
	}
	
	/**
	 * These values match the literals that GetBuffInfo and BuyBuff store in type.
	 */
	public static final int type_GetBuffInfo = 1;
	public static final int type_BuyBuff = 2;
	/**
	 * Casts the backgrounds of items 2 to 4 to AnimationDrawable, so it throws ClassCastException
	 * if a background is a plain colour or another drawable. Item 1 gets a fixed yellow background
	 * and is not animated.
	 */
	private void isPlayDongHua(){
		iv_item1_bg.setBackgroundResource(R.drawable.ks_jifa_yellow);
		final AnimationDrawable mAnimationDrawable2 = (AnimationDrawable) iv_item2_bg
				.getBackground();
		final AnimationDrawable mAnimationDrawable3 = (AnimationDrawable) iv_item3_bg
				.getBackground();
		final AnimationDrawable mAnimationDrawable4 = (AnimationDrawable) iv_item4_bg
				.getBackground();
		// post queues the start calls on the UI thread, to run after the message queue reaches
		// them.
		iv_item4_bg.post(new Runnable() {
			public void run() {
				mAnimationDrawable2.start();
				mAnimationDrawable3.start();
				mAnimationDrawable4.start();
				Log.e("KAO","11111111");
				Log.e("yyyyy",mAnimationDrawable4.isRunning()+"");
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
                 Log.e("KAO","22222222");				
				// This loop spins with no pause until all three animations report running, then
				// clears isStop. Because nothing sets isStop back to true, any later call starts a
				// thread that exits at once.
				while(isStop){
					if (mAnimationDrawable4.isRunning()&&mAnimationDrawable3.isRunning()&&mAnimationDrawable2.isRunning()) {
						isStop = false;	
						Log.e("KAO","33333333");
						Log.e("xxxx",mAnimationDrawable4.isRunning()+"");
					}
				}
			}
		}).start();
	}
	private boolean isStop = true;
	/**
	 * The price is ten times the buff number. For example, with 100 yuanbao after buying buff 3,
	 * the display shows 70. A type_buy outside 1 to 4 leaves the count unchanged but still redraws
	 * it.
	 */
	private void showGold(){
		switch (type_buy) {
		case 1:
			yuanbao = yuanbao-10;
			break;
		case 2:
			yuanbao = yuanbao-20;
			break;
		case 3:
			yuanbao = yuanbao-30;
			break;
		case 4:
			yuanbao = yuanbao-40;
			break;
		}
		tv_yuanbao.setText("元宝：" + yuanbao);
	}

}
