/*
 * Shows five swipeable pages, one per entry in a list fetched from a web service, and lets the
 * user switch the shown entry on or train it, keeping the screen in step with the server's
 * replies. initView builds the pages and sends the first request. getZhenfaInfo, openZhenfa and
 * learnZhenfa each set flag before sending, and busiFinish uses flag to decide how to read the
 * reply. Swiping sets defaultPage, and initBaseValue then loads info for that page and redraws
 * labels, arrows and dots. After a successful training, info and menpaiInfo.lingshi are updated
 * locally instead of being fetched again.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvinor.sanguo.model.ZhenfaInfo;
import com.zenvinor.sanguo.sax.ZhenfaInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 阵法
 */

public class ZhenfaActivity extends TopActivity implements View.OnClickListener {

	/**
	 * Stays null until the first reply containing "Table" is parsed. It is indexed by page
	 * position 0 to 4, so it needs one entry per page.
	 */
	private List<ZhenfaInfo> listZhenfa;
	/**
	 * Entry for the current page, reassigned by initBaseValue. updateZhenfaValue changes it in
	 * place, so those changes also show in listZhenfa.
	 */
	private ZhenfaInfo info;
	private List<View> views;
	private ViewPager mPager;
	private View zhenfaView;
	/**
	 * zhenfa_bg_img points at the background of whichever page setPageValue drew last, and both
	 * busiFinish and startZhenfaAnimation act on that view.
	 */
	private ImageView zhenfa_bg_img, ball,img_zhenfa_title; // 阵法背景
	private ImageView img_left_icon,img_right_icon;	//滑动箭头
	private Button btn_open_zhenfa, btn_lianzhen_zhenfa; // 开启阵法、修炼阵法
	private RadioButton cb1, cb2, cb3;
	// 道具量，阵法等级，成功率，第一属性加成，第二属性加成
	private TextView tv_daoju_value, tv_level_value, tv_success_value,
			tv_dan_value, tv_double_value;
	// 各选项对应的成功率提升说明
	private TextView tv_cb1_tv, tv_cb2_tv, tv_cb3_tv;

	private LinearLayout layout1, layout2, layout3;

	/**
	 * Records which request was sent last, so busiFinish can read the reply object correctly.
	 */
	private int flag = 1; // 标记变量

	private static final int ZHENFA_INFO = 1; // 获取阵法基础信息
	private static final int ZHENFA_OPEN = 2; // 开启
	private static final int ZHENFA_UP = 3; // 修炼阵法
	private MyViewPagerAdapter pagerAdapter;

	private int defaultPage = 0; // 默认page值
	/**
	 * 0 means no option is chosen; 1, 2 and 3 match cb1, cb2 and cb3. It is sent unchanged as
	 * IsYB.
	 */
	private int isYb = 0; // 是否用道具
	/**
	 * Page whose entry is marked IsUse, or -1 if none is known yet. It lets a newly opened page
	 * clear the old page's flag.
	 */
	private int isUsePage = -1;	//正在使用的阵法界面
	/**
	 * Set only after a successful training, so that the next setPageValue call plays the dot
	 * animations once.
	 */
	private boolean isNeedAnim = false; // 是否需要动画效果
	private Animation animation;

	// 界面点ID
	private int[] balls = { R.id.zhenfa_ball1, R.id.zhenfa_ball2,
			R.id.zhenfa_ball3, R.id.zhenfa_ball4, R.id.zhenfa_ball5,
			R.id.zhenfa_ball6, R.id.zhenfa_ball7, R.id.zhenfa_ball8,
			R.id.zhenfa_ball9, R.id.zhenfa_ball10 };

	// 五个阵法进行时的背景图
	private int[] zhenfa_bg_on = { R.drawable.zhenfa_tiangangbeidou_bg_on,
			R.drawable.zhenfa_jiugongbagua_bg_on,
			R.drawable.zhenfa_zhenwuqijie_bg_on,
			R.drawable.zhenfa_qixingbajian_bg_on,
			R.drawable.zhenfa_jingangfumo_bg_on };

	/**
	 * Uses the same page order as zhenfa_bg_on. Both arrays need five entries because they are
	 * indexed by defaultPage.
	 */
	private int[] zhenfa_title = {R.drawable.zhenfa_type_tiangangbeidou,
							R.drawable.zhenfa_type_jiugongbagua,
							R.drawable.zhenfa_type_zhenwuqijie,
							R.drawable.zhenfa_type_qixingbagua,
							R.drawable.zhenfa_type_jingangfumo};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acticity_zhenfa);
		initView();
	}

	private void initView() {
		tv_daoju_value = (TextView) findViewById(R.id.zhenfa_daoju_value);
		tv_level_value = (TextView) findViewById(R.id.zhenfa_level_value);
		img_left_icon = (ImageView) findViewById(R.id.zhenfa_left);
		img_right_icon = (ImageView) findViewById(R.id.zhenfa_right);
		img_zhenfa_title = (ImageView) findViewById(R.id.zhenfa_type_img);
		tv_success_value = (TextView) findViewById(R.id.zhenfa_success_value);
		tv_dan_value = (TextView) findViewById(R.id.zhenfa_dan_value);
		tv_double_value = (TextView) findViewById(R.id.zhenfa_double_value);
		cb1 = (RadioButton) findViewById(R.id.zhenfa_first_cb);
		cb2 = (RadioButton) findViewById(R.id.zhenfa_sec_cb);
		cb3 = (RadioButton) findViewById(R.id.zhenfa_third_cb);
		tv_cb1_tv = (TextView) findViewById(R.id.zhenfa_cb1_value);
		tv_cb2_tv = (TextView) findViewById(R.id.zhenfa_cb2_value);
		tv_cb3_tv = (TextView) findViewById(R.id.zhenfa_cb3_value);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);

		btn_open_zhenfa = (Button) findViewById(R.id.zhenfa_open_btn);
		btn_lianzhen_zhenfa = (Button) findViewById(R.id.zhenfa_lianzhen_btn);
		btn_open_zhenfa.setOnClickListener(this);
		btn_lianzhen_zhenfa.setOnClickListener(this);

		mPager = (ViewPager) findViewById(R.id.zhenfa_vPager);
		views = new ArrayList<View>();
		// Five identical pages are inflated, matching the five-entry drawable arrays and the
		// last-page check in initBaseValue.
		for (int i = 0; i < 5; i++) {
			zhenfaView = View.inflate(this, R.layout.zhenfa, null);
			zhenfa_bg_img = (ImageView) zhenfaView.findViewById(R.id.zhenfa_bg);

			views.add(zhenfaView);
		}

		pagerAdapter = new MyViewPagerAdapter(views);
		mPager.setAdapter(pagerAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);

		// Until this reply is parsed, listZhenfa and info are null. initBaseValue and
		// updateSuccessValue then do nothing, and the train button does nothing.
		getZhenfaInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout1:
			// Each row toggles its option and clears the other two, so at most one boost is
			// active. Clicking a checked row resets isYb to 0.
			if (!cb1.isChecked()) {
				isYb = 1;
				cb1.setChecked(true);
				cb2.setChecked(false);
				cb3.setChecked(false);
			} else {
				isYb = 0;
				cb1.setChecked(false);
			}
			updateSuccessValue();
			break;
		case R.id.layout2:
			if (!cb2.isChecked()) {
				isYb = 2;
				cb2.setChecked(true);
				cb1.setChecked(false);
				cb3.setChecked(false);
			} else {
				isYb = 0;
				cb2.setChecked(false);
			}
			updateSuccessValue();
			break;
		case R.id.layout3:
			if (!cb3.isChecked()) {
				isYb = 3;
				cb3.setChecked(true);
				cb1.setChecked(false);
				cb2.setChecked(false);
			} else {
				isYb = 0;
				cb3.setChecked(false);
			}
			updateSuccessValue();
			break;
		case R.id.zhenfa_lianzhen_btn:
			if(info == null){
				break;
			}
			// Level 20 is the cap. At 20 or above, no training request is sent.
			if(info.TacticsLV>=20){
				showToast(ZhenfaActivity.this, "少侠，已经到了最高的等级了");
			}else{
				learnZhenfa();
			}
			break;
		case R.id.zhenfa_open_btn:
			openZhenfa();
			break;
		default:
			break;
		}
	}

	private void getZhenfaInfo() {
		// flag must be set before sendRequest, because busiFinish reads it when the reply arrives.
		flag = ZHENFA_INFO;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication()
				.getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		sendRequest("http://wpsanguo.example/Group/GroupInfo.svc?wsdl", "TacticsInfo_GetList",
				"http://tempuri.org/IGroupInfo/TacticsInfo_GetList", params,
				ZhenfaActivity.this);
	}

	private void openZhenfa() {
		flag = ZHENFA_OPEN;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication()
				.getMenpaiInfo().groupId);
		// Server IDs are 1-based, so page 0 is sent as "1" and page 4 as "5".
		params.put("TacticsID", new StringBuilder().append(defaultPage + 1)
				.toString());
		params.put("MAC", macAddress);
		sendRequest("http://wpsanguo.example/Group/GroupInfo.svc?wsdl", "TacticsInfo_USE",
				"http://tempuri.org/IGroupInfo/TacticsInfo_USE", params,
				ZhenfaActivity.this);
	}

	private void learnZhenfa() {
		flag = ZHENFA_UP;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication()
				.getMenpaiInfo().groupId);
		params.put("TacticsID", new StringBuilder().append(defaultPage + 1)
				.toString());
		// Sends the boost choice from the row toggles. onPageSelected resets it to 0.
		params.put("IsYB", new StringBuilder().append(isYb).toString());
		params.put("MAC", macAddress);
		sendRequest("http://wpsanguo.example/Group/GroupInfo.svc?wsdl", "TacticsInfo_GoUp",
				"http://tempuri.org/IGroupInfo/TacticsInfo_GoUp", params,
				ZhenfaActivity.this);
	}

	@Override
	public void busiFinish(Object obj) {

		super.busiFinish(obj);

		if (obj != null) {
			switch (flag) {
			case ZHENFA_INFO:
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					// Only a reply containing "Table" is parsed. Any other reply, or a parse
					// exception, leaves listZhenfa and the screen unchanged.
					if (obj.toString().contains("Table")) {
						SAXParser parser = factory.newSAXParser();
						XMLReader reader = parser.getXMLReader();

						ZhenfaInfoSAXHandler handler = new ZhenfaInfoSAXHandler();

						reader.setContentHandler(handler);
						parser.parse(
								new InputSource(new StringReader(obj.toString())),
								handler);
						listZhenfa = handler.getResult();
						// The handler also yields the item count, which is stored in the shared
						// menpaiInfo before initBaseValue shows it.
						getSuiApplication().menpaiInfo.lingshi=handler.getLingshiNum();
						initBaseValue();
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case ZHENFA_OPEN:
				// A positive number means success. The old page's flag is cleared first, so only
				// one list entry keeps IsUse 1.
				if (Integer.valueOf(obj.toString()) > 0) {
					if(isUsePage > -1){
						listZhenfa.get(isUsePage).IsUse=0;
					}
					zhenfa_bg_img.setImageResource(zhenfa_bg_on[defaultPage]);
					listZhenfa.get(defaultPage).IsUse = 1;
					isUsePage = defaultPage;
					btn_open_zhenfa
							.setBackgroundResource(R.drawable.btn_base_gray4);
					btn_open_zhenfa.setEnabled(false);
					startZhenfaAnimation();
					showToast(ZhenfaActivity.this, R.string.zhenfa_open_success);
				}else{
					showToast(ZhenfaActivity.this, R.string.zhenfa_open_failed);
				}
				break;
			case ZHENFA_UP:
				// On "1", the cost is deducted before updateZhenfaValue runs, because
				// calDaojuValue uses the grade and level from before the upgrade. isNeedAnim is
				// set before initBaseValue, so the redraw animates the dots.
				if ("1".equals(obj.toString())) {
					calDaojuValue();
					updateZhenfaValue();
					updateSuccessValue();
					isNeedAnim = true;
					initBaseValue();
					showToast(ZhenfaActivity.this, R.string.zhenfa_up_success);
				} else if ("-1".equals(obj.toString())) {
					// On "-1" the items are still spent and the count label is refreshed, but
					// grade and level stay the same.
					calDaojuValue();
					updateLingshi();
					showToast(ZhenfaActivity.this, R.string.zhenfa_up_failed);
				} else if ("-26".equals(obj.toString())) {
					showToast(ZhenfaActivity.this, R.string.goldnotenough);
				} else if ("-86".equals(obj.toString())) {//阵法经气不足
					showToast(ZhenfaActivity.this, R.string.zhenfa_up_nojingqi_failed);
				}else{
					showToast(ZhenfaActivity.this, R.string.zhenfa_up_failed2);
				}
				
				break;
			default:
				break;
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// The boost choice is cleared on every page change, so it does not carry over to
			// another entry.
			defaultPage = arg0;
			cb1.setChecked(false);
			cb2.setChecked(false);
			cb3.setChecked(false);
			isYb = 0;
			initBaseValue();
		}

	}

	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The prebuilt view itself serves as the page key and is never recreated. destroyItem
			// only detaches it, and isViewFromObject compares by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}

	/*
	 * 更新阵法等级提升成功率等值
	 */
	private void updateZhenfaValue() {
		// Grades run 1 to 10, with 10 meaning a level was just completed.
		int grade = info.TacticsGrade; // 阵法重数
		if (grade < 10) {
			// 重数+1
			info.TacticsGrade++;
			// 等级+1
			if (info.TacticsGrade == 10)
				info.TacticsLV++;
			if (info.First == 1) {
				if (info.TacticsGrade == 10) {
					info.ValueTwo = info.ValueTwoInt
							* (info.TacticsLV - 1);
				}
			} else {
				if (info.TacticsGrade == 10) {
					info.ValueOne = info.ValueOneInt
							* (info.TacticsLV - 1);
				}
			}
		} else {
			// Training from grade 10 starts the next cycle at 1 without raising the level again.
			info.TacticsGrade = 1;
		}
		
		// Each step adds a tenth of the chosen stat's increment, using integer division. For
		// example, grade 9, TacticsLV 2 and First 1 give grade 10 and TacticsLV 3. ValueTwo then
		// becomes ValueTwoInt*2, and ValueOne gains ValueOneInt/10.
		if(info.First==1){
			info.ValueOne+=info.ValueOneInt/10;
		}else{
			info.ValueTwo+=info.ValueTwoInt/10;
		}
	}

	private String getFormatStr(int strResId, Object... vlaue) {
		return String.format(getResources().getString(strResId), vlaue);
	}

	/*
	 * 初始化阵法基础数值
	 */
	private void initBaseValue() {
		if (listZhenfa != null) {
			// The arrows hide at the ends. Page 0 has no left arrow and page 4 has no right arrow.
			if(defaultPage==0){
				img_left_icon.setVisibility(View.INVISIBLE);
			}else{
				img_left_icon.setVisibility(View.VISIBLE);
			}
			if(defaultPage==4){
				img_right_icon.setVisibility(View.INVISIBLE);
			}else{
				img_right_icon.setVisibility(View.VISIBLE);
			}
			
			// info is refreshed here, so any later method that reads info sees the page that is
			// shown now.
			info = listZhenfa.get(defaultPage);
			tv_level_value.setText(new StringBuilder().append(
					info.TacticsLV).toString());
			//设置标题显示图片
			img_zhenfa_title.setImageResource(zhenfa_title[defaultPage]);
			updateSuccessValue();
			updateLingshi();
			// NumberOne and NumberTwo are 1-based indexes into Utils.zhenfa_type. The &#160;
			// entities add trailing non-breaking spaces.
			tv_dan_value.setText(Html
					.fromHtml(getString(R.string.zhenfa_dan_value)
							+ "<font color=\"#b10000\">"
							+ getString(Utils.zhenfa_type[info.NumberOne - 1])
							+ "+" + info.ValueOne + "</font>"
							+ "&#160;&#160;&#160;&#160;"));
			tv_double_value.setText(Html
					.fromHtml(getString(R.string.zhenfa_double_value)
							+ "<font color=\"#b10000\">"
							+ getString(Utils.zhenfa_type[info.NumberTwo - 1])
							+ "+" + info.ValueTwo + "</font>"
							+ "&#160;&#160;&#160;&#160;"));
			
			//设置各选项所提示的值
			String str1 = "<font color='#FF0000'>5%</font>";
			tv_cb1_tv.setText(Html.fromHtml(getFormatStr(R.string.zhenfa_pay1, str1)));
			str1 = "<font color='#FF0000'>10%</font>";
			tv_cb2_tv.setText(Html.fromHtml(getFormatStr(R.string.zhenfa_pay2, str1)));
			str1 = "<font color='#FF0000'>20%</font>";
			tv_cb3_tv.setText(Html.fromHtml(getFormatStr(R.string.zhenfa_pay3, str1)));
			
			// Redraws only the current page's view. The other pages keep whatever was drawn on
			// them last.
			setPageValue(views.get(defaultPage));
		}
	}

	/*
	 * 修炼成功率提升
	 */
	private void updateSuccessValue() {
		if (info == null) {
			return;
		}

		// The checks run in order, so if more than one box were checked, the last one would win.
		// onClick keeps only one checked.
		int addValue = 0;
		if (cb1.isChecked()) {
			addValue = 5;
		}
		if (cb2.isChecked()) {
			addValue = 10;
		}
		if (cb3.isChecked()) {
			addValue = 20;
		}
		tv_success_value.setText(Html.fromHtml(getString(R.string.zhenfa_success_value)
						+ "<font color=\"#b10000\">"
						+ getZhenfaSuccessValue(info.TacticsGrade, addValue,
								info.TacticsLV) + "%  " + "</font>"
						+ getString(R.string.zhenfa_next_need)
						+ "<font color=\"#b10000\">" + getDaojuvalue()
						+ "</font>"));
	}

	/*
	 * 更新道具数量显示
	 */
	private void updateLingshi() {
		// The count is shown as 0 when negative, since local deductions can push lingshi below
		// zero.
		tv_daoju_value.setText(getString(R.string.zhenfa_daoju_value)
				+ ""
				+ (getSuiApplication().menpaiInfo.lingshi < 0 ? 0
						: getSuiApplication().menpaiInfo.lingshi));
	}

	/*
	 * 设置阵法界面修炼信息
	 */
	private void setPageValue(View view) {
		zhenfa_bg_img = (ImageView) view.findViewById(R.id.zhenfa_bg);
		zhenfa_bg_img.setImageResource(zhenfa_bg_on[defaultPage]);
		// The open button is active only while this entry is not in use. An entry already in use
		// also becomes isUsePage and gets the pulsing background.
		if (info.IsUse == 0) {
			// 未开启：开启按钮可用，停止背景动画
			btn_open_zhenfa.setBackgroundResource(R.drawable.btn_base_yellow4);
			btn_open_zhenfa.setEnabled(true);
			animation = zhenfa_bg_img.getAnimation();
			if (animation != null) {
				animation.cancel();
			}
		} else {
			isUsePage = defaultPage;
			btn_open_zhenfa.setBackgroundResource(R.drawable.btn_base_gray4);
			btn_open_zhenfa.setEnabled(false);
			startZhenfaAnimation();
		}
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.zhenfa_ball);
		// One dot is lit per grade, so TacticsGrade must not exceed 10, the length of balls. At
		// grade 4, dots 0 to 3 are lit, and dot 3 plays the ball animation right after a training.
		for (int i = 0; i < (info.TacticsGrade); i++) {
			ball = (ImageView) view.findViewById(balls[i]); // 点号
			// At grade 10 every dot is set to the unlit image and, after a training, plays the
			// dismiss animation along with the level text.
			if (i == info.TacticsGrade - 1 && info.TacticsGrade != 10) {
				ball.setImageResource(R.drawable.zhenfa_ball_on);
				if (isNeedAnim)
					ball.startAnimation(anim);
			} else if (info.TacticsGrade == 10) { // 修炼到10重时播放点消失动画
				if (isNeedAnim) {
					ball.setImageResource(R.drawable.zhenfa_ball);
					ball.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.zhenfa_dismiss));
					tv_level_value.startAnimation(AnimationUtils.loadAnimation(
							this, R.anim.zhenfa_text));
				}
			} else {
				ball.setImageResource(R.drawable.zhenfa_ball_on);
			}
		}
		// Cleared so that later redraws caused by swiping do not replay the animations.
		isNeedAnim = false;
	}

	/*
	 * 计算阵法成功率
	 */
	private int getZhenfaSuccessValue(int grade, int addValue, int level) {
		// Grade 10 counts as 0 because it starts a new cycle. For example, grade 3, boost 10 and
		// level 12 give (100-30)/2+10 = 45. Grade 0, boost 20 and level 5 give 120, which is
		// capped at 100.
		int value = 100 - (grade == 10 ? 0 : grade) * 10;
		if (level >= 10) { // 如果等级不小于10，基础成功率除以2
			value = value / 2 + addValue;
		} else {
			value += addValue;
		}
		if (value > 100) {
			value =100;
		}
		return value;
	}

	/*
	 * 扣除本次修炼消耗的道具数量
	 */
	private void calDaojuValue() {
		int grade = info.TacticsGrade;
		int level = info.TacticsLV;
		if (level == 0) {
			level = 1;
		}
		// Level 0 is priced as level 1. For example, level 2 and grade 3 cost 2*75 + (10+3)*25 =
		// 475.
		int value = level * 75 + ((level - 1) * 10 + grade) * 25;
		getSuiApplication().menpaiInfo.lingshi -= value;
	}

	/*
	 * 计算修炼所需的道具数量，算法同calDaojuValue()
	 */
	public int getDaojuvalue() {
		int grade = info.TacticsGrade;
		int level = info.TacticsLV;
		if (level == 0) {
			level = 1;
		}
		// Must stay equal to the formula in calDaojuValue, so the shown cost matches what is
		// deducted.
		int value = level * 75 + ((level - 1) * 10 + grade) * 25;
		return value;
	}

	private void startZhenfaAnimation() {
		zhenfa_bg_img.setImageResource(zhenfa_bg_on[defaultPage]);
		// Fades between full and 70% opacity every 500 ms, reversing forever, which makes a pulse
		// until it is cancelled in setPageValue.
		animation = new AlphaAnimation(1, 0.7f);
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		zhenfa_bg_img.startAnimation(animation);
	}
}
