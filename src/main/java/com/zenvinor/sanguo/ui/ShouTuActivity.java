/*
 * Shows the result of recruiting a general: it parses a ";"-separated "dizi_info" extra, writes
 * the new general (or, if it is already owned, its souls) through the db helpers, and fills the
 * card. Animations then run as a chain: the scale on the card layout ends in busiRlAniEnd, which
 * plays the "obtained" stamp, and the stamp's end calls busiGetHuopoAniEnd. When the info carries
 * soul fields, a highlight circles six soul slots for two full laps and stops on the awarded one
 * before showGetHuopoView. With the "isZhaoMu" extra, a frame animation plays first, and busiInfo
 * runs only once setAnimValue posts message 0 to the handler. A touch or the continue button
 * closes the screen after isFinish is set.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataHunpoHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.db.SkillHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.sprite.AnimPlayModel;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

public class ShouTuActivity extends ZhiyinActivity {

	TextView dizi_name_tv, xue_tv, fang_tv, gong_tv, nei_tv, yuan_tv,
			shoutu_pinzhi_tv;

	private ImageView dizi_iv_st;
	ImageView st_book_iv;
	private ImageView huode_st_iv;
	FrameLayout st_person_fl, flLayout;
	LinearLayout zong_llayout;
	LinearLayout layout_anim;
	View kuang_llayout;
	ImageView kuang_light_iv;
	RelativeLayout layout1;
	Animation rl_anim;
	Animation iv_anim;
	Animation iv_anim1;
	/**
	 * One highlight animation per soul slot; each one's listener carries its slot index, so its
	 * end moves the highlight on to the next slot.
	 */
	Animation[] iv_anims;
	/**
	 * Parts of the "dizi_info" extra split on ";": [0] the general's id, [1] a record ID or "0",
	 * and, when present, [2] a ","-list of "id*count" souls and [3] the awarded "id*count".
	 */
	String[] info_arr;
	private DiziHelper helper;
	private DataDiziHelper dataDiziHelper;
	private DataHunpoHelper dataHunpoHelper;
	private Button btn_levelup_goon;
	private View st_songhunpo1, st_songhunpo2;
	private ImageView[] st_img_icons, st_img_kuangs,st_img_out_kuangs;
	/**
	 * Set once the last animation has shown the continue button; from then a touch finishes the
	 * activity unless the guide is showing.
	 */
	private boolean isFinish = false;
	private int runCount = 0; // 循环转圈的总次数
	/**
	 * Slot index, from getStopPos, where the highlight halts on its third lap.
	 */
	private int stopPos;
	public final static int MaxCount = 2; // 循环转圈的总次数
	private boolean isZhaoMu;
	private ImageView zm_anim_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_tu1);
		getSuiApplication().addActivity(this);
		initview();
		isZhaoMu = getIntent().getBooleanExtra("isZhaoMu", false);
		// In recruit mode the card stays hidden while a 5 by 4 frame sheet plays, and busiInfo is
		// deferred to the handler.
		if (isZhaoMu) {
			zm_anim_iv = (ImageView) findViewById(R.id.zm_anim_iv);
			zong_llayout = (LinearLayout) findViewById(R.id.zong_llayout);
			showView(false, zong_llayout);
			AnimPlayModel animPlayModel = new AnimPlayModel(zm_anim_iv,
					"zmwj.jpg", width, height, this);
			animPlayModel.setCount_X_Y(5, 4);
			animPlayModel.initBitMapRes(false);
			animPlayModel.startAnim();
		} else {
			busiInfo();
		}
	}

	/** 循环转圈显示 */
	void showAniView(int pos) {
		// Hides every outline but the one at pos, so only one slot is lit at a time.
		for (int i = 0; i < 6; i++) {
			if (i != pos) {
				st_img_out_kuangs[i].setVisibility(View.INVISIBLE);
			} else {
				// Ends the loop: runCount reaches MaxCount only after two passes through slot 5.
				// With stopPos 3 the lit slots run 0..5, 0..5, 0..3, sixteen in all, and the last
				// one uses iv_anim1, whose end shows the awarded soul.
				if (runCount == MaxCount && pos == stopPos) {
					st_img_out_kuangs[i].setVisibility(View.VISIBLE);
					st_img_out_kuangs[i].startAnimation(iv_anim1);
				} else {
					st_img_out_kuangs[i].setVisibility(View.VISIBLE);
					st_img_out_kuangs[i].startAnimation(iv_anims[pos]);
				}
			}
		}

		// Counted after slot 5 is lit, so slot 5 itself still circles on the second lap and can
		// stop only on the third.
		if (pos == 5) {
			runCount++;
		}
	}

	/** 动画结束 显示获得图标 */
	private void busiRlAniEnd() {
		// When there are souls to circle, the guide waits for showGetHuopoView instead.
		if (getIsNeedZhiyin() && info_arr.length < 4) {
			showZhiyinDialog(ShouTuActivity.this, btn_levelup_goon,
					listener, 7);
		}
		huode_st_iv.setVisibility(View.VISIBLE);
		huode_st_iv.startAnimation(iv_anim);
	}

	/** 获得动画结束的时候 */
	public void busiGetHuopoAniEnd() {
		// Four or more info parts mean souls were handed out, so the slot roulette runs; otherwise
		// the screen is done here.
		if (info_arr.length >= 4) {
			startSonghuAnim();
		} else {
			isFinish = true;
			showView(true, btn_levelup_goon);
			startDanrudanchu(btn_levelup_goon);
			JiShiActivity.isClickFirst = true;
		}
	}

	public void showGetHuopoView() {
		showView(false, st_songhunpo1);
		showView(true, st_songhunpo2);
		// Fills the result panel for getHunPo, the soul built in busiInfo from info_arr[3].
		ImageView st_img_get_icon1 = (ImageView) findViewById(R.id.st_img_get_icon1);
		ImageView st_img_get_kuang1 = (ImageView) findViewById(R.id.st_img_get_kuang1);
		TextView tv_songhucontent = (TextView) findViewById(R.id.tv_songhucontent);

		setDiziIconBackgroud(st_img_get_kuang1, st_img_get_icon1,
				getHunPo.GenRank, getHunPo.GenId, 2);
		tv_songhucontent.setText(getHunPo.GenName + "魂魄("
				+ Utils.getRank2(getHunPo.GenRank) + ")" + getHunPo.IATT1 + "个");
		isFinish = true;
		showView(true, btn_levelup_goon);
		startDanrudanchu(btn_levelup_goon);
		JiShiActivity.isClickFirst = true;

		if (getIsNeedZhiyin()) {
			showZhiyinDialog(ShouTuActivity.this, btn_levelup_goon, listener,
					7);
		}
	}

	/** 开始送魂魄动画 */
	private void startSonghuAnim() {
		// The arrays are rebuilt on each call and filled from views whose names end in 1 to 6.
		// hunpos needs at least six entries, because slots 1 to 6 read hunpos[0] to hunpos[5].
		st_img_icons = new ImageView[6];
		st_img_kuangs = new ImageView[6];
		st_img_out_kuangs = new ImageView[6];
		iv_anims = new Animation[6];
		String st_img_icon = "st_img_icon";
		String st_img_kuang = "st_img_kuang";
		String st_img_out_kuang = "st_img_out_kuang";
		String tv_st_hunponum = "tv_st_hunponum";
		iv_anim1 = AnimationUtils.loadAnimation(this, R.anim.hpalpha1);
		// A type-based listener keeps pos at its default of 0, so only its type decides what runs
		// at the end.
		iv_anim1.setAnimationListener(new MyAnimationListener("1"));

		for (int i = 1; i <= 6; i++) {
			st_img_icons[i - 1] = (ImageView) findViewById(getId(st_img_icon
					+ i));
			st_img_kuangs[i - 1] = (ImageView) findViewById(getId(st_img_kuang
					+ i));
			st_img_out_kuangs[i - 1] = (ImageView) findViewById(getId(st_img_out_kuang
					+ i));
			((TextView) findViewById(getId(tv_st_hunponum + i)))
					.setText(hunpos[i - 1].IATT1);

			setDiziIconBackgroud(st_img_kuangs[i - 1], st_img_icons[i - 1],
					hunpos[i - 1].GenRank, hunpos[i - 1].GenId, 2);
			iv_anims[i - 1] = AnimationUtils
					.loadAnimation(this, R.anim.hpalpha);

			iv_anims[i - 1]
					.setAnimationListener(new MyAnimationListener(i - 1));
		}

		// Slot 0 is lit here directly, not through showAniView, so runCount stays 0 until slot 5
		// of the first lap.
		stopPos = getStopPos();

		showView(true, st_songhunpo1);
		st_img_out_kuangs[0].setVisibility(View.VISIBLE);
		st_img_out_kuangs[0].startAnimation(iv_anims[0]);
	}

	/** 获取停留的位置 */
	private int getStopPos() {
		// Compares whole "id*count" strings, so the awarded entry must match a list entry in both
		// id and count; with no match the highlight stops on slot 0. Example: the list "a*2,b*5"
		// with the award "b*5" gives 1.
		int pos = 0;
		String[] hunpos = info_arr[2].split(",");
		for (int i = 0; i < hunpos.length; i++) {
			if (hunpos[i].equals(info_arr[3])) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Filled in busiInfo only when info_arr has four or more parts; IATT1 of each holds the soul
	 * count as text.
	 */
	Dizi[] hunpos;
	Dizi getHunPo;

	/**
	 * Routes the end of each animation: Utils.str2Int of the type picks a branch, where 1, 2 and 3
	 * are stages of the chain. Any other value, including the default "0" of index-based
	 * listeners, moves the highlight to (pos + 1) % 6, so slot 5 wraps to 0.
	 */
	class MyAnimationListener implements Animation.AnimationListener {
		private int pos;
		private String type = "0";

		public MyAnimationListener(int pos) {
			this.pos = pos;
		}

		public MyAnimationListener(String type) {
			this.type = type;
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {

			switch (Utils.str2Int(type)) {
			case 1:
				showGetHuopoView();
				break;
			case 2:
				busiGetHuopoAniEnd();
				break;
			case 3:
				busiRlAniEnd();
				break;
			default:
				showAniView((pos + 1) % 6);
				break;
			}
		}
	}

	/**
	 * Looks up a view id by its resource name; getIdentifier returns 0 when no id of that name
	 * exists.
	 */
	public int getId(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	private void busiInfo() {
		/* 背景图片显示 ，按钮隐藏，动画开始执行 */
		findViewById(R.id.rl_st_zong).setBackgroundResource(
				R.drawable.bg_levelup);
		showView(false, btn_levelup_goon);
		layout_anim.startAnimation(rl_anim);
		startDanrudanchu(kuang_light_iv);// 闪烁开始
		helper = new DiziHelper(this);
		String dizi_info = getIntent().getStringExtra("dizi_info");
		String page = getIntent().getStringExtra("page");
		info_arr = dizi_info.split(";");
		// The helper reads and writes below run between openWriteDb and closeDb.
		openWriteDb();
		// Each "id*count" entry gives a soul with its count kept in IATT1; the awarded soul is
		// also stored through setFanPaiHunPoNew.
		if (info_arr.length >= 4) {
			String[] genIds = info_arr[2].split("[,]");
			hunpos = new Dizi[genIds.length];
			for (int i = 0; i < genIds.length; i++) {
				String[] arrs = genIds[i].split("[*]");
				hunpos[i] = helper.getDiziByGenIdNew(arrs[0]);
				hunpos[i].IATT1 = arrs[1];
			}
			
			String[] arrs = info_arr[3].split("[*]");
			getHunPo = helper.getDiziByGenIdNew(arrs[0]);
			getHunPo.IATT1 = arrs[1];
			dataHunpoHelper = new DataHunpoHelper(this);
			dataHunpoHelper.setFanPaiHunPoNew(arrs[0], getHunPo.IATT1);
		}
		
		Dizi dizi = helper.getDiziByGenIdNew(info_arr[0]);
		// A "hunpo" page or a nonzero ID adds the general with its skill. ID "0" means the general
		// is already owned, so souls are stored instead.
		if (page != null && page.equals("hunpo")) {
			String ID = info_arr[1];
			yuan_tv.setText(Utils.formatStr(dizi.Fate));
			// Must run before addDiziNew, since it sets the level, experience and price fields
			// that are saved with the general.
			addTfSkillAndSetDizi(dizi, ID);
			dataDiziHelper = new DataDiziHelper(this);
			dataDiziHelper.addDiziNew(dizi, true);

			if (dizi.GenId != null) {
				dizi_iv_st.setImageResource(getResId(dizi.GenId, 1));
			}
			st_book_iv.setImageResource(Utils.getBookResId(dizi.book));
		} else if (!info_arr[1].equals("0")) {
			String ID = info_arr[1];
			yuan_tv.setText(Utils.formatStr(dizi.Fate));
			addTfSkillAndSetDizi(dizi, ID);
			dataDiziHelper = new DataDiziHelper(this);
			dataDiziHelper.addDiziNew(dizi, true);
			if (dizi.GenId != null) {
				dizi_iv_st.setImageResource(getResId(dizi.GenId, 1));
			}
			st_book_iv.setImageResource(Utils.getBookResId(dizi.book));
		} else {
			dataHunpoHelper = new DataHunpoHelper(this);
			dataHunpoHelper.setShouTuHunPoNew(dizi);
			if (dizi.GenId != null) {
				dizi_iv_st.setImageResource(getResId(dizi.GenId, 1));
			}
			huode_st_iv.setBackgroundResource(R.drawable.get_hunpo);
			showView(true, R.id.shoutu_hun);
			showView(false, R.id.person_yuan_iv);
			// The soul count shown is derived from the star number of the general's rank.
			yuan_tv.setText("已拥有此武将，自动转化为魂魄\n获得魂魄的数量："
					+ Utils.getHuipoShu(Utils.getStarNum(dizi.GenRank).intValue()));
			st_book_iv.setImageResource(Utils.getBookResId(dizi.book));

		}
		closeDb();
		ImageUtils.setKuangBackgroud(this, flLayout, dizi.GenRank);
		st_person_fl.setBackgroundResource(ImageUtils
				.getGenBackgroud(dizi.GenRank));

		dizi_name_tv.setText(dizi.GenName);
		shoutu_pinzhi_tv.setText(Utils.getRank2(dizi.GenRank));

		xue_tv.setText(dizi.IHP);
		gong_tv.setText(dizi.IATT);
		fang_tv.setText(dizi.IDEF);
		nei_tv.setText(dizi.IMAG);
		setTextViewLight(dizi.GenName, (TextView) findViewById(R.id.dizi_name_tv1), 1);
		setTextViewLight(Utils.getRank2(dizi.GenRank), (TextView) findViewById(R.id.shoutu_pinzhi_tv1), 1);
		setTextViewLight(dizi.IHP, (TextView) findViewById(R.id.xue_tv1), 1);
		setTextViewLight(dizi.IATT, (TextView) findViewById(R.id.gong_tv1), 1);
		setTextViewLight(dizi.IDEF, (TextView) findViewById(R.id.fang_tv1), 1);
		setTextViewLight(dizi.IMAG, (TextView) findViewById(R.id.nei_tv1), 1);

	}

	// 武将招募
	private void addTfSkillAndSetDizi(Dizi dizi, String ID) {
		// Saves the general's skill under the given ID in place "1". It then resets the general to
		// a fresh level-1 state, copies the current stats into the P fields, and combines SumPrice
		// from the general's and the skill's price.
		SkillHelper helper = new SkillHelper(this);
		SkillInfo skillInfo = helper.getSkillFromIdNew(dizi.SkillID);
		skillInfo.ID = ID;
		skillInfo.GenID = dizi.GenId;
		skillInfo.GenName = dizi.GenName;
		skillInfo.Place = "1";
		DataSkillHelper dataSkillHelper = new DataSkillHelper(this);
		dataSkillHelper.addSkillNew(skillInfo, true);

		dizi.PIATT = dizi.IATT;
		dizi.PIDEF = dizi.IDEF;
		dizi.PIHP = dizi.IHP;
		dizi.PIMAG = dizi.IMAG;
		dizi.GenLevel = "1";
		dizi.GenEXP = "0";
		dizi.GenNexEXP = Utils.getNextExp(dizi.GenLevel, dizi.GenRank) + "";
		dizi.GenOrderNum = "0";
		dizi.IsUse = "false";
		dizi.GenSumEXP = "0";
		dizi.SumPrice = DataUtils.getSumOrJian(dizi.GenPrice, skillInfo.SkillPrice, true);
	}

	@SuppressWarnings("unused")
	protected void showXingNum(int Num) {

		// Hides the star images above Num: 1 hides stars 2 to 4, 2 hides 3 and 4, 3 hides only
		// star 4, and any other value hides none.
		switch (Num) {
		case 1:
			showView(false, R.id.iv_xx4);
			showView(false, R.id.iv_xx3);
			showView(false, R.id.iv_xx2);
			break;
		case 2:
			showView(false, R.id.iv_xx4);
			showView(false, R.id.iv_xx3);
			break;
		case 3:
			showView(false, R.id.iv_xx4);
			break;

		default:
			break;
		}
	}

	private void initview() {

		// layout_anim and zong_llayout look up the same view id; zong_llayout is set only in
		// recruit mode.
		layout_anim = (LinearLayout) findViewById(R.id.zong_llayout);
		flLayout = (FrameLayout) findViewById(R.id.st_kuang_fl);
		st_person_fl = (FrameLayout) findViewById(R.id.st_person_fl);
		kuang_llayout = findViewById(R.id.kuang_llayout);
		dizi_name_tv = (TextView) findViewById(R.id.dizi_name_tv);
		xue_tv = (TextView) findViewById(R.id.xue_tv);
		fang_tv = (TextView) findViewById(R.id.fang_tv);
		gong_tv = (TextView) findViewById(R.id.gong_tv);
		nei_tv = (TextView) findViewById(R.id.nei_tv);
		yuan_tv = (TextView) findViewById(R.id.yuan_tv);
		st_songhunpo1 = findViewById(R.id.st_songhunpo1);
		st_songhunpo2 = findViewById(R.id.st_songhunpo2);
		shoutu_pinzhi_tv = (TextView) findViewById(R.id.shoutu_pinzhi_tv);
		dizi_iv_st = (ImageView) findViewById(R.id.dizi_iv_st);
		st_book_iv = (ImageView) findViewById(R.id.st_book_iv);
		kuang_light_iv = (ImageView) findViewById(R.id.kuang_light_iv);
		huode_st_iv = (ImageView) findViewById(R.id.huode_st_iv);
		btn_levelup_goon = (Button) findViewById(R.id.btn_levelup_goon);

		// 设置动态最大图片的宽高
		dizi_iv_st.getLayoutParams().height = pic_height;
		dizi_iv_st.getLayoutParams().width = pic_width;

		btn_levelup_goon.setOnClickListener(listener);

		rl_anim = AnimationUtils.loadAnimation(this, R.anim.scale);
		iv_anim = AnimationUtils.loadAnimation(this, R.anim.bigtosmallscale);

		// The card scale (type "3") and the stamp (type "2") drive the first two steps of the
		// animation chain.
		iv_anim.setAnimationListener(new MyAnimationListener("2"));
		rl_anim.setAnimationListener(new MyAnimationListener("3"));

	}

	@Override
	public void setAnimValue() {
		// Hands the reveal to the handler, which shows the card and runs busiInfo on the thread
		// that created it.
		handler.sendEmptyMessage(0);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {

			case R.id.btn_levelup_goon:
			case R.id.zhiyin_image:

				// With the guide active, the click also closes the guide and switches the tab host
				// to tab 1 with ZhenRongActivity on page 1; in every case the activity finishes.
				if (getIsNeedZhiyin()) {
					// 隐藏显示的气泡和遮罩层
					closeZhiyinDialog();

					TabHostActivity th = TabHostActivity.getInstance();
					ZhenRongActivity.defaultPage = 1;
					th.mTabHost.setCurrentTab(1);
				}
				finish();
				break;

			default:
				break;
			}

		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				/* 显示布局并加载信息 */
				showView(true, zong_llayout);
				layout_anim.setVisibility(View.VISIBLE);
				busiInfo();
				break;

			}

		}
	};

	private void startDanrudanchu(View view) {
		// Fades between 0.1 and full opacity over a second and reverses forever, so the view
		// blinks until its animation is cleared.
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation1.setDuration(1000);
		alphaAnimation1.setRepeatCount(Animation.INFINITE);
		alphaAnimation1.setRepeatMode(Animation.REVERSE);
		view.setAnimation(alphaAnimation1);
		alphaAnimation1.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// exit(this) runs before the default back handling.
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (isFinish && !getIsNeedZhiyin()) {
			finish();
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Drops the helper references so the activity no longer holds them.
		helper = null;
		dataDiziHelper = null;
		dataHunpoHelper = null;
		super.onDestroy();
	}
}
