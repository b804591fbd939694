/*
 * Runs an alliance dice-betting screen. On creation it asks the server how many uses remain, and
 * each press of the qifu button sends a bet of the chosen stake and outcome. The type field
 * records which request was sent last, so busiFinish knows how to parse the reply. haveGuzi and
 * type_yazhu are the state that the click handler checks before betting and that replies update.
 * The back button hands the two LianMengInfo extras from the starting intent on to
 * LianMengDaDingActivity.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.LianMengInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.util.LinkedHashMap;
import java.util.Random;

public class LianMengQiFuActivity extends TopActivity {

	private static final int TYPE_BETNUM = 1; /* 能够押注的次数 */
	private static final int TYPE_BETTING = 2; /* 押注 */
	/**
	 * Set just before each request and read in busiFinish to choose how to parse the reply. It
	 * starts as TYPE_BETNUM, which matches the request sent from onCreate.
	 */
	private int type = TYPE_BETNUM;

	private TabGroupActivity parentActivity1;
	private TextView tv_qf_gold;
	private ImageView qifu_iv_left;
	private ImageView qifu_iv_right;
	private Button btn_jian;
	private Button btn_add;
	private Button btn_big;
	private Button btn_baozi;
	private Button btn_litle;
	private Button btn_qifu;
	private Button btn_back;

	private LianMengInfo info1;
	private LianMengInfo info2;

	/**
	 * Remaining uses, as reported by GetBetNum. Bets are refused while it is zero or less, and a
	 * betting reply lowers it unless the code is -2.
	 */
	private int haveGuzi;
	private int shaizi;
	private AnimationDrawable mAnimationDrawable1;
	private AnimationDrawable mAnimationDrawable2;

	/**
	 * The chosen outcome text, sent as the Betting parameter. Null means nothing is chosen, and
	 * recover sets it back to null after each bet.
	 */
	private String type_yazhu;
	/**
	 * Stake sent as Money. The minus and plus buttons move it in steps of 10 and keep it between
	 * 10 and 100; for example, from 10 the minus button does nothing.
	 */
	private int yuanbao = 10;

	/**
	 * shaiZiStop treats index k as showing face k + 1.
	 */
	private int[] images = { R.drawable.n1, R.drawable.n2, R.drawable.n3,
			R.drawable.n4, R.drawable.n5, R.drawable.n6 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianmeng_qifu);
		// The back button depends on this activity being hosted inside a TabGroupActivity; any
		// other parent makes this cast throw ClassCastException.
		parentActivity1 = (TabGroupActivity) getParent();

		init();
		// init must run first so that btn_qifu exists before the count reply can grey it.
		GetBetNum();
	}

	private void init() {
		tv_qf_gold = (TextView) findViewById(R.id.qifu_tv_gold);
		qifu_iv_left = (ImageView) findViewById(R.id.qifu_iv_left);
		qifu_iv_right = (ImageView) findViewById(R.id.qifu_iv_right);
		btn_jian = (Button) findViewById(R.id.qifu_ibtn_jian);
		btn_add = (Button) findViewById(R.id.qifu_ibtn_add);
		btn_big = (Button) findViewById(R.id.btn_qifu_da);
		btn_baozi = (Button) findViewById(R.id.btn_qifu_baozi);
		btn_litle = (Button) findViewById(R.id.btn_qifu_xiao);
		btn_qifu = (Button) findViewById(R.id.btn_qifu_qifu);
		btn_back = (Button) findViewById(R.id.btn_qifu_back);

		btn_jian.setOnClickListener(listener);
		btn_add.setOnClickListener(listener);
		btn_big.setOnClickListener(listener);
		btn_baozi.setOnClickListener(listener);
		btn_litle.setOnClickListener(listener);
		btn_qifu.setOnClickListener(listener);
		btn_back.setOnClickListener(listener);

		getObject(getIntent());
	}

	private void getObject(Intent intent) {
		info1 = (LianMengInfo) intent.getParcelableExtra("object1");
		info2 = (LianMengInfo) intent.getParcelableExtra("object2");
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View arg0) {
			SoundPlayer.boom();
			switch (arg0.getId()) {
			case R.id.qifu_ibtn_jian: {
				if (yuanbao > 10) {
					yuanbao -= 10;
					tv_qf_gold.setText(String.valueOf(yuanbao));
				}
				break;
			}
			case R.id.qifu_ibtn_add: {
				if (yuanbao < 100) {
					yuanbao += 10;
					tv_qf_gold.setText(String.valueOf(yuanbao));
				}
				break;
			}
			case R.id.btn_qifu_da: {
				type_yazhu = "大";
				// The chosen button turns grey and the other two turn red, so only one choice
				// looks selected.
				btn_big.setBackgroundResource(R.drawable.btn_base_gray2);
				btn_baozi.setBackgroundResource(R.drawable.btn_base_red2);
				btn_litle.setBackgroundResource(R.drawable.btn_base_red2);
				break;
			}
			case R.id.btn_qifu_baozi: {
				type_yazhu = "豹子";
				btn_baozi.setBackgroundResource(R.drawable.btn_base_gray2);
				btn_big.setBackgroundResource(R.drawable.btn_base_red2);
				btn_litle.setBackgroundResource(R.drawable.btn_base_red2);
				break;
			}
			case R.id.btn_qifu_xiao: {
				type_yazhu = "小";
				btn_litle.setBackgroundResource(R.drawable.btn_base_gray2);
				btn_baozi.setBackgroundResource(R.drawable.btn_base_red2);
				btn_big.setBackgroundResource(R.drawable.btn_base_red2);
				break;
			}
			case R.id.btn_qifu_qifu: {
				// The checks run in order: first a choice must be made, then uses must remain
				// according to the last server count.
				if (type_yazhu == null) {
					showToast(LianMengQiFuActivity.this, "请选择一项！");
				} else if (haveGuzi <= 0) {
					showToast(LianMengQiFuActivity.this, "祈福次数已用完，可去商店购买股子!");
				} else {
					SoundPlayer.shaiZi();
					qifu_iv_left.setBackgroundResource(R.anim.shaizi_animation1);
					qifu_iv_right
							.setBackgroundResource(R.anim.shaizi_animation2);
					mAnimationDrawable1 = (AnimationDrawable) qifu_iv_left
							.getBackground();
					mAnimationDrawable2 = (AnimationDrawable) qifu_iv_right
							.getBackground();
					mAnimationDrawable1.start();
					mAnimationDrawable2.start();

					// The bet is sent only when the first animation reports running. The reply
					// later replaces the dice images.
					if (mAnimationDrawable1.isRunning())
						BetBetting();
				}
				break;
			}
			case R.id.btn_qifu_back: {
				parentActivity1.goBack();
				Intent intent = new Intent(LianMengQiFuActivity.this,
						LianMengDaDingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("object1", info1);
				intent.putExtra("object2", info2);
				parentActivity1.startChildActivity("LianMengDaDingActivity",
						intent);
				break;
			}
			}
		}
	};

	private void GetBetNum() {
		type = TYPE_BETNUM;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);

		sendRequest("http://sanguo.example/Alliance/Alliance.svc?wsdl",
				"GetBetNum", "http://tempuri.org/IAlliance/GetBetNum", params,
				this);
	}

	private void BetBetting() {
		type = TYPE_BETTING;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Money", yuanbao + "");
		params.put("Betting", type_yazhu);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);

		sendRequest("http://sanguo.example/Alliance/Alliance.svc?wsdl",
				"BetBetting", "http://tempuri.org/IAlliance/BetBetting", params,
				this);

	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		// A reply of "device" ends handling here, without changing type, the count or the dice.
		String result = obj.toString();
		if (result == null || result.equals("device"))
			return;
		switch (type) {
		case TYPE_BETNUM:
			// Integer.valueOf throws NumberFormatException if the reply is not a plain whole
			// number.
			haveGuzi = Integer.valueOf(result);
			if (haveGuzi <= 0) {
				btn_qifu.setBackgroundResource(R.drawable.btn_base_gray2);
			}
			break;
		case TYPE_BETTING:
			// A betting reply reads "total,yuanbao", where a yuanbao of -2 or -3 is an error code.
			// Without a comma no total arrives, so the dice animation is only stopped.
			if (result.contains(",")) {
				String[] _info = result.split("[,]");
				shaizi = Integer.valueOf(_info[0]);
				int _yuanbao = Integer.valueOf(_info[1]);
				// A -2 reply, shown as not enough yuanbao, leaves the count unchanged. Every other
				// code, including -3, uses up one turn.
				if (_yuanbao != -2) {
					haveGuzi--;
				}
				if (_yuanbao > 0) {
					showToast(LianMengQiFuActivity.this, "恭喜您赌运亨通，赢得"
							+ _yuanbao + "元宝!");
				} else if (_yuanbao == 0) {
					showToast(LianMengQiFuActivity.this, "赌场有输赢，小赌可怡情!");
				} else if (_yuanbao == -2) {
					showToast(LianMengQiFuActivity.this, "元宝不足!");
				} else if (_yuanbao == -3) {
					showToast(LianMengQiFuActivity.this, "次数已用完，可取去商店购买股子!");
				}
				// Setting the still images as backgrounds replaces the running animation
				// drawables.
				shaiZiStop(shaizi);
			} else {
				mAnimationDrawable1.stop();
				mAnimationDrawable2.stop();
			}
			recover();
			break;
		}
	}

	/**
	 * Runs after every betting reply, whatever the result. It clears the choice so the next bet
	 * must pick again, and it greys the button when no uses remain.
	 */
	private void recover() {

		type_yazhu = null;
		btn_big.setBackgroundResource(R.drawable.btn_base_red2);
		btn_baozi.setBackgroundResource(R.drawable.btn_base_red2);
		btn_litle.setBackgroundResource(R.drawable.btn_base_red2);
		if (haveGuzi <= 0) {
			btn_qifu.setBackgroundResource(R.drawable.btn_base_gray2);
		}
	}

	/**
	 * Picks a random pair of dice faces that add up to num, with left index rannum and right index
	 * num - rannum - 2. For totals of 8 or more, the left index starts at num/2 - 1 so the right
	 * index stays within six faces: num = 10 gives rannum 4 or 5, which shows faces 5+5 or 6+4.
	 * For totals up to 7, the left index ranges from 0 to num - 2: num = 4 gives faces 1+3, 2+2 or
	 * 3+1. A total of zero or less shows two n1 images.
	 */
	private void shaiZiStop(int num) {
		if (num > 0) {
			int rannum;
			Random ran = new Random();
			if ((num - 1) > 6) {
				int i = num / 2;
				rannum = ran.nextInt(7 - i) + (i - 1);
			} else {
				int i = num - 1;
				rannum = ran.nextInt(i);
			}
			qifu_iv_left.setBackgroundResource(images[rannum]);
			qifu_iv_right.setBackgroundResource(images[(num - rannum) - 2]);
		} else {
			qifu_iv_left.setBackgroundResource(R.drawable.n1);
			qifu_iv_right.setBackgroundResource(R.drawable.n1);
		}
	}

}
