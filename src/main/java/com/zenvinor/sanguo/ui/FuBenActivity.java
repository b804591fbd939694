/*
 * Runs a three-page ViewPager: page 0 shows whichever xuezhan stage the server reports, page 1 the
 * tongren page and page 2 the wendao page, with a row of icons above for switching pages. Each
 * request method stores a TYPE_ code in the shared field type and calls sendRequest with this
 * activity as the callback. busiFinish then reads the reply by that code, fills the views and
 * often chains the next request. Page 0 is swapped among five inflated layouts as fights,
 * attribute picks and awards advance. Ranking and reward lists open in dialogs, and the tongren
 * and wendao pages run countdown tasks that onDestroy stops.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.HarmHPRankingInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.XzPaiHangInfo;
import com.zenvinor.sanguo.sax.HarmHPRankingSAXHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.sax.XzPaiHangInfoSAXHandler;
import com.zenvinor.sanguo.task.TongRenDaoJiShiTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Fields such as width, height and macAddress are used but not declared here, so they come from
 * TopActivity, as do sendRequest, showProcess and the dialog and toast helpers.
 */
public class FuBenActivity extends TopActivity {

	/**
	 * One dialog slot shared by the reward dialog, the xuezhan ranking dialog and both last-fight
	 * ranking dialogs. Each show method dismisses whatever this holds before replacing it, and the
	 * close buttons handled by the listener dismiss it too.
	 */
	private TopActivity.Mydialog dialog;

	/**
	 * Side length in pixels of each square top icon, set once in initTopView; onPageSelected also
	 * uses it as the horizontal scroll step per page.
	 */
	private int margin_length;
	private LinearLayout.LayoutParams params;
	private MyHorizontalScrollView sv;
	private ViewPager mPager;
	private MyViewPagerAdapter pagerAdapter;
	/**
	 * Page list shared with the pager adapter. Index 0 is swapped among the five xuezhan layouts,
	 * index 1 is the tongren page and index 2 the wendao page; it stays empty until the first
	 * GetBeginInfo reply fills it.
	 */
	private List<View> views;
	private View view_xuezhan1;
	private View view_xuezhan2;
	private View view_xuezhan3;
	private View view_xuezhan4;
	private View view_xuezhan5;
	private View view_tongren1;
	private View view_wendao;

	private ImageView iv_xz2_xue;
	private ImageView iv_xz2_gong;
	private ImageView iv_xz2_fang;
	private ImageView iv_xz2_nei;
	private ImageView iv_xz3_1;
	private ImageView iv_xz3_2;
	private ImageView iv_xz3_3;
	private ImageView iv_xz4_1;
	private ImageView iv_xz4_2;
	private ImageView iv_xz4_3;
	private ImageView iv_xz5_1;
	private ImageView iv_xz5_2;
	private ImageView iv_xz5_3;
	private ImageView iv_xz5_4;

	private TextView tv_xz1_count;
	private TextView tv_xz1_mostguan;
	private TextView tv_xz1_moststar;
	private TextView tv_xz1_paihang;
	private ImageButton ib_xz1_fight;
	private Button btn_xz1_paihang;

	private TextView tv_xz2_count;
	private TextView tv_xz2_percent;

	private TextView tv_xz3_guancount;
	private TextView tv_xz3_starcount;
	private TextView tv_xz3_leftcount;
	private TextView tv_xz3_leftguancount;

	private TextView tv_xz3_vs1_1;
	private TextView tv_xz3_vs1_2;
	private TextView tv_xz3_vs2_1;
	private TextView tv_xz3_vs2_2;
	private TextView tv_xz3_vs3_1;
	private TextView tv_xz3_vs3_2;

	private TextView tv_xz3_percent_xue;
	private TextView tv_xz3_percent_gong;
	private TextView tv_xz3_percent_fang;
	private TextView tv_xz3_percent_nei;
	private TextView tv_xz3_mostguan;
	private TextView tv_xz3_moststar;
	private Button btn_xz3_sizhan;
	private Button btn_xz3_lizhan;
	private Button btn_xz3_zhan;
	private Button btn_xz3_paihang;

	private TextView tv_xz4_guancount;
	private TextView tv_xz4_starcount;
	private TextView tv_xz4_leftstar;
	private TextView tv_xz4_percent_xue;
	private TextView tv_xz4_percent_gong;
	private TextView tv_xz4_percent_fang;
	private TextView tv_xz4_percent_nei;
	private ListView lv_xzph;
	private Button btn_xz4_1;
	private Button btn_xz4_2;
	private Button btn_xz4_3;

	private TextView tv_xz5_guanqia;
	private TextView tv_xz5_getstar;
	private TextView tv_xz5_getcount1;
	private TextView tv_xz5_getcount2;
	private TextView tv_xz5_getcount3;
	private TextView tv_xz5_getcount4;
	private TextView tv_xz5_notice5;
	private TextView tv_xz5_noaward;
	private Button btn_xz5_linqu;

	private HorizontalScrollView hsl_xz5;
	private LinearLayout ll_xz5_1;
	private LinearLayout ll_xz5_2;
	private LinearLayout ll_xz5_3;
	private LinearLayout ll_xz5_4;

	private TextView tv_tr1_level;
	private TextView tv_tr1_time;
	private TextView tv_tr1_qiansan;
	private TextView tv_tr1_beijisha;
	private TextView tv_tr1_hasbegin;
	private LinearLayout ll_tr1_daojishi;
	private LinearLayout ll_tr1_canzhan;
	private Button btn_tr1_lastfight;
	private Button btn_tr1_canzhan;

	private TextView tv_wd1_level;
	private TextView tv_wd1_time;
	private TextView tv_wd1_qiansan;
	private TextView tv_wd1_beijisha;
	private TextView tv_wd1_hasbegin;
	private LinearLayout ll_wd1_daojishi;
	private LinearLayout ll_wd1_canzhan;
	private Button btn_wd1_lastfight;
	private Button btn_wd1_canzhan;

	private TextView tv_xzph_yourpm;
	private TextView tv_xzph_yuce;

	private ListView lv_trdialog;
	private RadioGroup rg_xzph;
	private RadioButton rb_xzph_5;
	private RadioButton rb_xzph_6;
	private RadioButton rb_xzph_7;
	private RadioButton rb_xzph_8;

	private TextView tv_trdialog_title;
	private TextView tv_trdialog_shuoming;
	private ImageButton ib_trdialog_ca;
	private ImageButton ib_xzph_colse;

	private LinearLayout touxiang_layout;

	private PKInfo pkInfo;

	/**
	 * Kept in a field so the retry button created inside showNetclosePop can close the same popup
	 * from its click handler.
	 */
	PopupWindow popupWindow;

	/**
	 * 铜人倒计时任务
	 */
	private TongRenDaoJiShiTask task;
	private TongRenDaoJiShiTask wdTask;
	/**
	 * 点击按钮类型 13：可以战斗 14：战斗结束后需重新获取对战信息 15：正在请求战斗
	 */
	private int click_type = 13;

	/**
	 * Request codes stored in type before each request; busiFinish switches on them to choose how
	 * to parse the reply, so the numbers only need to be distinct.
	 */
	private static final int TYPE_BEGIN = 0;
	private static final int TYPE_INSERTFIGHTRECORD = 1;
	private static final int TYPE_GetFightPkInfo = 2;
	private static final int TYPE_FightPK = 3;
	private static final int TYPE_AddAttributeInfo = 4;
	private static final int TYPE_GetAttribute = 5;
	private static final int TYPE_AwardInfo = 6;
	private static final int TYPE_GetAward = 7;
	private static final int TYPE_GetBronzeLevel = 8;
	private static final int TYPE_GetFightRanking = 9;
	private static final int TYPE_HarmHPRanking = 10;
	private static final int TYPE_HarmHPRanking_WD = 12;
	private static final int TYPE_GetWDLevel = 11;
	/**
	 * Code of the most recently sent request. Because there is one field for all requests, a reply
	 * is always read as the type of the last request sent, so only one request is expected to be
	 * in flight at a time.
	 */
	private int type = 0;
	/**
	 * 血战是否打过，默认没有，打过之后进入战斗界面会自动获取一次数据，所以无需获取界面的同时获取数据
	 */
	private boolean isFinishFight = false;
	/**
	 * Set to true in onResume only when both state fields 3 and 4 of the fight result are "0"; the
	 * GetAttribute reply then goes on to the award page instead of fetching a new match, and
	 * clears it.
	 */
	private boolean isSameTime = false;
	private static final int IS_CAN_FIGHT = 13;// 可以战斗
	private static final int IS_CLOSE_THE_NET = 14;// 战斗结束，需重新获取对战信息
	private static final int IS_DOUBLE_CLICK_FIGHT = 15;// 是否重复点击战斗
	/**
	 * Award entries of the form "id,count" kept from the latest AwardInfo reply. While null, the
	 * claim button requests GetFightPkInfo instead of opening the reward dialog; a successful
	 * GetAward sets it back to null.
	 */
	private String[] jiangliInfo;
	// 血战排行的上一次获得的排名
	private int paiming_count;
	// 首次获取血战数据时需要创建页面
	private boolean isFirst = true;
	/**
	 * 血战排行当前选中的阵型类型
	 */
	private int tyep_xzph;
	/**
	 * Ranking lists cached per lineup type 5 to 8. A null list makes its radio button fetch from
	 * the server; a non-null one reuses the matching adapter. showXzPhDialog resets all four so
	 * each opening of the dialog fetches afresh.
	 */
	private List<XzPaiHangInfo> list_xzph_5;
	private List<XzPaiHangInfo> list_xzph_6;
	private List<XzPaiHangInfo> list_xzph_7;
	private List<XzPaiHangInfo> list_xzph_8;
	private XzPhAdapter xzphAdapter5;
	private XzPhAdapter xzphAdapter6;
	private XzPhAdapter xzphAdapter7;
	private XzPhAdapter xzphAdapter8;

	/**
	 * 通讯时间
	 */
	private String sysTime;
	/**
	 * 文道的系统时间
	 */
	private String sysTime_wd;

	// 当前阵型类型
	private int now_LineupType;
	/**
	 * 铜人血量信息
	 */
	private String tongrenBlood;
	/**
	 * 问道血量信息
	 */
	private String wdBlood;

	/**
	 * Shared click handler for the pages and the dialogs. It plays the click sound first, then
	 * branches on the view id; the buttons on the xuezhan pages, the tongren and wendao pages, and
	 * the dialogs all register this same instance.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.ib_fuben1_startfight:// 血战开始
				// groupDegree is parsed as an int on every click; starting xuezhan needs at least
				// 16, joining tongren at least 20 and joining wendao at least 25, otherwise a
				// toast is shown and nothing is sent.
				if (Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree) < 16) {
					showToast(FuBenActivity.this, R.string.notarrive16);
					return;
				}
				// leftFight comes from the last GetBeginInfo reply read by setValueOfXZ1View; a
				// value of "0" blocks the start.
				if (leftFight.equals("0")) {
					showToast(FuBenActivity.this, R.string.gobacktomorrow);
					return;
				}
				// With no bonus to choose (addPercent null or "0%") the fight record is inserted
				// straight away with AddType "0". Otherwise page 0 becomes the bonus-choice
				// layout, where the four icons send AddType 1 to 4.
				if (addPercent == null || addPercent.equals("0%")) {
					InsertFightRecord("0");
				} else {
					// Page swap pattern used throughout: replace index 0, notify, drop the pager's
					// children and set the adapter again. Because getItemPosition returns
					// POSITION_NONE, every page is rebuilt, and setCurrentItem(0) brings the new
					// layout into view.
					views.set(0, view_xuezhan2);
					pagerAdapter.notifyDataSetChanged();
					mPager.removeAllViews();
					mPager.setAdapter(pagerAdapter);
					mPager.setCurrentItem(0);
					initXZView2();
				}
				break;
			case R.id.btn_fuben1_paihang:
			case R.id.btn_fuben3_paihang://显示血战排行榜
				showXzPhDialog();
				break;
			case R.id.iv_fuben2_xue:
				InsertFightRecord("1");
				break;
			case R.id.iv_fuben2_gong:
				InsertFightRecord("2");
				break;
			case R.id.iv_fuben2_fang:
				InsertFightRecord("3");
				break;
			case R.id.iv_fuben2_nei:
				InsertFightRecord("4");
				break;
			case R.id.btn_fuben3_sizhan:// 死战
				FightPK("3");
				break;
			case R.id.btn_fuben3_lizhan:// 力战
				FightPK("2");
				break;
			case R.id.btn_fuben3_zhan:// 战斗
				FightPK("1");
				break;
			// jiangliInfo is only set once an AwardInfo reply with awards arrives; without it the
			// button fetches the next match instead of opening the reward dialog.
			case R.id.btn_fuben5_lingqu://血战奖励领取
				if (jiangliInfo != null) {
					showJiangliDialog();
				} else {
					GetFightPkInfo();
				}
				break;
			// The tags were set by setValueOfXZ4View to the attribute digit of each offered
			// choice, so these three buttons send that digit, 1 to 4, as GetAttribute's AddType.
			case R.id.btn_fuben4_1:
				String type1 = (String) v.getTag();
				GetAttribute(type1);
				break;
			case R.id.btn_fuben4_2:
				String type2 = (String) v.getTag();
				GetAttribute(type2);
				break;
			case R.id.btn_fuben4_3:
				String type3 = (String) v.getTag();
				GetAttribute(type3);
				break;
			case R.id.ib_xz_paihang_close:
				dialog.dismiss();
				break;
			// Each lineup tab records the selected type first, because setXzPmShowOrNot and the
			// ranking reply both compare tyep_xzph with now_LineupType; then it either fetches the
			// list or reuses the cached adapter.
			case R.id.rb_xz_paihang_5:
				tyep_xzph = 5;
				setXzPmShowOrNot();
				if (list_xzph_5 == null) {
					GetFightRanking("5");
				} else {
					lv_xzph.setAdapter(xzphAdapter5);
				}
				break;
			case R.id.rb_xz_paihang_6:
				tyep_xzph = 6;
				setXzPmShowOrNot();
				if (list_xzph_6 == null) {
					GetFightRanking("6");
				} else {
					lv_xzph.setAdapter(xzphAdapter6);
				}
				break;
			case R.id.rb_xz_paihang_7:
				tyep_xzph = 7;
				setXzPmShowOrNot();
				if (list_xzph_7 == null) {
					GetFightRanking("7");
				} else {
					lv_xzph.setAdapter(xzphAdapter7);
				}
				break;
			case R.id.rb_xz_paihang_8:
				tyep_xzph = 8;
				setXzPmShowOrNot();
				if (list_xzph_8 == null) {
					GetFightRanking("8");
				} else {
					lv_xzph.setAdapter(xzphAdapter8);
				}
				break;
			case R.id.btn_tongren1_lastfight:
				showTrPhDialog();
				break;
			case R.id.btn_tongren1_canzhan:
				if (Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree) < 20) {
					showToast(FuBenActivity.this, R.string.notarrive20);
					return;
				}
				// tongrenBlood is section 2 of the last GetBronzeLevel reply; it is null if page 1
				// was never loaded.
				Intent intent = new Intent(FuBenActivity.this, TongRenActivity.class);
				intent.putExtra("tongrenBlood", tongrenBlood);
				startActivity(intent);
				break;
			case R.id.btn_wendao1_lastfight:
				showWDPhDialog();
				break;
			case R.id.btn_wendao1_canzhan:
				if (Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree) < 25) {
					showToast(FuBenActivity.this, R.string.notarrive25);
					return;
				}
				Intent intent2 = new Intent(FuBenActivity.this, WenDaoActivity.class);
				// The wendao blood string is passed under the same extra key "tongrenBlood" that
				// the tongren page uses.
				intent2.putExtra("tongrenBlood", wdBlood);
				startActivity(intent2);
				break;
			case R.id.ib_trdialog_ca:
				dialog.dismiss();
				break;
			// Both the close and the confirm button of the reward dialog call GetAward, so closing
			// the dialog also claims the awards.
			case R.id.ib_dialog_jiangli_ca:
			case R.id.ib_dialog_jiangli_config:
				GetAward();
				break;
			}
		}

	};
	/**
	 * leftFight and addPercent hold status[1] and extra[1] of the last GetBeginInfo reply;
	 * addPercent starts as "" so that a start click before that reply takes the bonus-choice
	 * branch rather than failing on null.
	 */
	private String leftFight;
	private String addPercent = "";
	private int lastStarCount;
	/**
	 * Latest HarmHPRanking reply; TrPhAdapter reads it directly, so it must be set before that
	 * adapter is attached.
	 */
	private HarmHPRankingInfo finalHarmRankList;

	/**
	 * The lineup type derived from groupDegree is raised to at least 5, which keeps it within the
	 * 5 to 8 range of the ranking tabs when the derived value is lower.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_qiyu);
		String menpaiLevel = getSuiApplication().getMenpaiInfo().groupDegree;
		now_LineupType = Utils.getShanZhenNum(menpaiLevel);
		if (now_LineupType < 5) {
			now_LineupType = 5;
		}
		initTopView();
		InitViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFinishFight is set when a FightPK reply launched the fight screen, so this branch runs
		// on return from that screen. It marks the fight buttons as needing fresh match data and
		// chooses page 0 from pkInfo.GetInfo.
		if (isFinishFight) {
			click_type = IS_CLOSE_THE_NET;
			SoundPlayer.changeToBackMusic();
			// GetInfo is split on "#"; a first part of exactly "0" returns to the start layout and
			// reloads it, otherwise that part is split on ";" and fields 3 and 4 are read.
			String[] temp_info = pkInfo.GetInfo.split("[#]");
			if (temp_info[0].equals("0")) {
				views.set(0, view_xuezhan1);
				pagerAdapter.notifyDataSetChanged();
				mPager.removeAllViews();
				mPager.setAdapter(pagerAdapter);
				mPager.setCurrentItem(0);
				getBeginInfo();
			} else {
				String[] fightState = temp_info[0].split("[;]");
				// Field 3 "0" with field 4 "0" shows the attribute-choice page and sets
				// isSameTime; field 3 "0" alone also shows it without the flag; field 4 "0" alone
				// shows the award page; otherwise the next match is fetched.
				if (fightState[3].equals("0") && fightState[4].equals("0")) {
					views.set(0, view_xuezhan4);
					pagerAdapter.notifyDataSetChanged();
					mPager.removeAllViews();
					mPager.setAdapter(pagerAdapter);
					mPager.setCurrentItem(0);
					AddAttributeInfo();
					isSameTime = true;
				} else if (fightState[3].equals("0") && !fightState[4].equals("0")) {
					views.set(0, view_xuezhan4);
					pagerAdapter.notifyDataSetChanged();
					mPager.removeAllViews();
					mPager.setAdapter(pagerAdapter);
					mPager.setCurrentItem(0);
					AddAttributeInfo();
					isSameTime = false;
				} else if (!fightState[3].equals("0") && fightState[4].equals("0")) {
					views.set(0, view_xuezhan5);
					pagerAdapter.notifyDataSetChanged();
					mPager.removeAllViews();
					mPager.setAdapter(pagerAdapter);
					mPager.setCurrentItem(0);
					AwardInfo();
					isSameTime = false;
				} else {
					GetFightPkInfo();
					isSameTime = false;
				}
			}
			// A non-empty TitleMsg from the fight result is shown in an extra dialog on the parent
			// activity.
			if (pkInfo.TitleMsg != null && pkInfo.TitleMsg.length() > 0) {
				showCHDialog(getParent(), pkInfo.TitleMsg);
			}
			// Cleared so that later resumes, for example after visiting another activity, do not
			// replay the fight-result handling.
			isFinishFight = false;
		} else {
			// Returning to the tongren or wendao page, for instance from their fight activities,
			// refreshes that page's data; page 0 is not reloaded here.
			if (mPager.getCurrentItem() == 1) {
				GetBronzeLevel();
			} else if (mPager.getCurrentItem() == 2) {
				GetWDLevel();
			}
		}
	}

	/**
	 * Both countdown tasks get their flag cleared and are cancelled so they stop updating text
	 * views of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.setFlag(false);
			task.cancel(true);
			task = null;
		}
		if (wdTask != null) {
			wdTask.setFlag(false);
			wdTask.cancel(true);
			wdTask = null;
		}
	}

	// -----------------初始化界面-----------------
	private void initTopView() {
		sv = (MyHorizontalScrollView) findViewById(R.id.zhengrong_myscrollView);
		// Four icons share the width left after 90 pixels of padding and margins; for a 480 pixel
		// wide screen, (480 - 90) / 4 = 97 with integer division.
		margin_length = (width - 40 - 30 - 20) / 4;
		params = new LinearLayout.LayoutParams(margin_length, margin_length);
		params.setMargins(5, 5, 5, 5);
		touxiang_layout = (LinearLayout) findViewById(R.id.zhengrong_touxiang_layout);
		makeTopImage(0, R.drawable.fuben_icon);
		makeTopImage(1, R.drawable.tongren_icon);
		makeTopImage(2, R.drawable.wendao_icon);
	}

	/**
	 * Inflates one icon cell, sizes it with the shared params and binds a listener that jumps to
	 * page i, so the call order 0, 1, 2 in initTopView must match the page order in views.
	 */
	private void makeTopImage(int i, int resId) {
		// 动态加载
		LinearLayout myLinearLayout = (LinearLayout) View.inflate(this, R.layout.zhengrong_person_img, null);
		ImageView iv = (ImageView) myLinearLayout.findViewById(R.id.zhengrong_person_img_small);
		// 给view设置布局参数
		iv.setLayoutParams(params);
		iv.setPadding(5, 0, 5, 0);
		iv.setImageResource(resId);
		iv.setOnClickListener(new MyOnClickListener(i));
		touxiang_layout.addView(myLinearLayout);
	}

	/**
	 * All seven page layouts are inflated up front, and their widgets are looked up once, except
	 * the bonus-choice page, whose widgets initXZView2 binds each time it is shown.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		// Keeps one page on each side of the current one attached, so with three pages the
		// neighbours of the visible page stay built.
		mPager.setOffscreenPageLimit(1);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view_xuezhan1 = inflater.inflate(R.layout.acticity_fuben_first, null);
		view_xuezhan2 = inflater.inflate(R.layout.acticity_fuben_second, null);
		view_xuezhan3 = inflater.inflate(R.layout.acticity_fuben_third, null);
		view_xuezhan4 = inflater.inflate(R.layout.acticity_fuben_fourth, null);
		view_xuezhan5 = inflater.inflate(R.layout.acticity_fuben_fifth, null);
		view_tongren1 = inflater.inflate(R.layout.acticity_tongren_first, null);
		view_wendao = inflater.inflate(R.layout.acticity_wendao_first, null);
		initXZView1();
		initXZView3();
		initXZView4();
		initXZView5();
		initTRView1();
		initWDView1();
		// The adapter does not exist yet; the first GetBeginInfo reply fills views and creates it.
		getBeginInfo();
	}

	/**
	 * Click listener for a top icon; it only moves the pager to its fixed page index.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/**
	 * ViewPager控件的适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the activity's own views list, not a copy, so an index swap made through views
		 * shows up after notifyDataSetChanged.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// The page view itself is returned as the page key, which is why isViewFromObject can
			// compare by identity.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as changed makes notifyDataSetChanged destroy and rebuild all
			// pages, which the page-0 swap relies on.
			return POSITION_NONE;
		}

	}

	/**
	 * 为当前导航栏选项所选中,同时修改横向滚动条的位置
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageSelected(int position) {
			int pageIndex = position;
			// 切换导航栏时改变下导航栏的移动距离的左边
			sv.scrollTo(margin_length * pageIndex, 0);

			switch (pageIndex) {
			case 1:
				// sysTime and sysTime_wd stay null until their page's first reply, so the first
				// visit to page 1 or 2 loads it; later visits rely on onResume for refreshes.
				if (sysTime == null) {
					GetBronzeLevel();
				}
				break;
			case 2:
				if (sysTime_wd == null) {
					GetWDLevel();
				}
				break;
			default:
				break;
			}
		}
	}

	private void initXZView1() {
		tv_xz1_count = (TextView) view_xuezhan1.findViewById(R.id.tv_fuben1_count);
		tv_xz1_mostguan = (TextView) view_xuezhan1.findViewById(R.id.tv_fuben1_mostguan);
		tv_xz1_moststar = (TextView) view_xuezhan1.findViewById(R.id.tv_fuben1_moststar);
		tv_xz1_paihang = (TextView) view_xuezhan1.findViewById(R.id.tv_fuben1_paihang);
		btn_xz1_paihang = (Button) view_xuezhan1.findViewById(R.id.btn_fuben1_paihang);
		ib_xz1_fight = (ImageButton) view_xuezhan1.findViewById(R.id.ib_fuben1_startfight);
		ib_xz1_fight.setOnClickListener(listener);
		btn_xz1_paihang.setOnClickListener(listener);
	}

	/**
	 * Bound each time the bonus-choice page is shown, so its texts use lastStarCount and
	 * addPercent from the latest GetBeginInfo reply.
	 */
	private void initXZView2() {
		tv_xz2_count = (TextView) view_xuezhan2.findViewById(R.id.tv_fuben2_laststar);
		tv_xz2_percent = (TextView) view_xuezhan2.findViewById(R.id.tv_fuben2_jiacheng_value);
		iv_xz2_xue = (ImageView) view_xuezhan2.findViewById(R.id.iv_fuben2_xue);
		iv_xz2_gong = (ImageView) view_xuezhan2.findViewById(R.id.iv_fuben2_gong);
		iv_xz2_fang = (ImageView) view_xuezhan2.findViewById(R.id.iv_fuben2_fang);
		iv_xz2_nei = (ImageView) view_xuezhan2.findViewById(R.id.iv_fuben2_nei);
		String text = String.format(getResources().getString(R.string.fuben_shangcidexing), lastStarCount);
		tv_xz2_count.setText(text);
		tv_xz2_percent.setText(addPercent);
		iv_xz2_xue.setOnClickListener(listener);
		iv_xz2_gong.setOnClickListener(listener);
		iv_xz2_fang.setOnClickListener(listener);
		iv_xz2_nei.setOnClickListener(listener);
	}

	/**
	 * Passing true enables and makes clickable all three fight buttons, false disables them; the
	 * null check covers calls before initXZView3 has bound them.
	 */
	private void closeOropenFightBtn(boolean isclose) {
		if (btn_xz3_sizhan != null && btn_xz3_lizhan != null && btn_xz3_zhan != null) {
			btn_xz3_sizhan.setEnabled(isclose);
			btn_xz3_lizhan.setEnabled(isclose);
			btn_xz3_zhan.setEnabled(isclose);
			btn_xz3_sizhan.setClickable(isclose);
			btn_xz3_lizhan.setClickable(isclose);
			btn_xz3_zhan.setClickable(isclose);
		}
	}

	private void initXZView3() {
		iv_xz3_1 = (ImageView) view_xuezhan3.findViewById(R.id.iv_fuben3_1);
		iv_xz3_2 = (ImageView) view_xuezhan3.findViewById(R.id.iv_fuben3_2);
		iv_xz3_3 = (ImageView) view_xuezhan3.findViewById(R.id.iv_fuben3_3);
		tv_xz3_guancount = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_guancount);
		tv_xz3_starcount = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_starcount);
		tv_xz3_leftcount = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_leftcount);
		tv_xz3_leftguancount = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_leftguancount);

		tv_xz3_vs1_1 = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_vs1_1);
		tv_xz3_vs2_1 = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_vs2_1);
		tv_xz3_vs3_1 = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_vs3_1);
		tv_xz3_vs1_2 = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_vs1_2);
		tv_xz3_vs2_2 = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_vs2_2);
		tv_xz3_vs3_2 = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_vs3_2);

		tv_xz3_percent_xue = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_percent_xue);
		tv_xz3_percent_gong = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_percent_gong);
		tv_xz3_percent_fang = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_percent_fang);
		tv_xz3_percent_nei = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_percent_nei);
		tv_xz3_mostguan = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_mostguan);
		tv_xz3_moststar = (TextView) view_xuezhan3.findViewById(R.id.tv_fuben3_moststar);
		btn_xz3_paihang = (Button) view_xuezhan3.findViewById(R.id.btn_fuben3_paihang);
		btn_xz3_sizhan = (Button) view_xuezhan3.findViewById(R.id.btn_fuben3_sizhan);
		btn_xz3_lizhan = (Button) view_xuezhan3.findViewById(R.id.btn_fuben3_lizhan);
		btn_xz3_zhan = (Button) view_xuezhan3.findViewById(R.id.btn_fuben3_zhan);
		btn_xz3_sizhan.setOnClickListener(listener);
		btn_xz3_lizhan.setOnClickListener(listener);
		btn_xz3_zhan.setOnClickListener(listener);
		btn_xz3_paihang.setOnClickListener(listener);
	}

	private void initXZView4() {
		tv_xz4_guancount = (TextView) view_xuezhan4.findViewById(R.id.tv_fuben4_guancount);
		tv_xz4_starcount = (TextView) view_xuezhan4.findViewById(R.id.tv_fuben4_starcount);
		tv_xz4_leftstar = (TextView) view_xuezhan4.findViewById(R.id.tv_fuben4_leftcount);
		tv_xz4_percent_xue = (TextView) view_xuezhan4.findViewById(R.id.tv_fuben4_percent_xue);
		tv_xz4_percent_gong = (TextView) view_xuezhan4.findViewById(R.id.tv_fuben4_percent_gong);
		tv_xz4_percent_fang = (TextView) view_xuezhan4.findViewById(R.id.tv_fuben4_percent_fang);
		tv_xz4_percent_nei = (TextView) view_xuezhan4.findViewById(R.id.tv_fuben4_percent_nei);
		iv_xz4_1 = (ImageView) view_xuezhan4.findViewById(R.id.iv_fuben4_1);
		iv_xz4_2 = (ImageView) view_xuezhan4.findViewById(R.id.iv_fuben4_2);
		iv_xz4_3 = (ImageView) view_xuezhan4.findViewById(R.id.iv_fuben4_3);
		btn_xz4_1 = (Button) view_xuezhan4.findViewById(R.id.btn_fuben4_1);
		btn_xz4_2 = (Button) view_xuezhan4.findViewById(R.id.btn_fuben4_2);
		btn_xz4_3 = (Button) view_xuezhan4.findViewById(R.id.btn_fuben4_3);
		btn_xz4_1.setOnClickListener(listener);
		btn_xz4_2.setOnClickListener(listener);
		btn_xz4_3.setOnClickListener(listener);
	}

	private void initXZView5() {
		tv_xz5_guanqia = (TextView) view_xuezhan5.findViewById(R.id.tv_fuben5_guanqia);
		tv_xz5_getstar = (TextView) view_xuezhan5.findViewById(R.id.tv_fuben5_getstar);
		tv_xz5_getcount1 = (TextView) view_xuezhan5.findViewById(R.id.tv_fuben5_getcount1);
		tv_xz5_getcount2 = (TextView) view_xuezhan5.findViewById(R.id.tv_fuben5_getcount2);
		tv_xz5_getcount3 = (TextView) view_xuezhan5.findViewById(R.id.tv_fuben5_getcount3);
		tv_xz5_getcount4 = (TextView) view_xuezhan5.findViewById(R.id.tv_fuben5_getcount4);
		tv_xz5_notice5 = (TextView) view_xuezhan5.findViewById(R.id.tv_fuben5_notice5);
		iv_xz5_1 = (ImageView) view_xuezhan5.findViewById(R.id.iv_fuben5_1);
		iv_xz5_2 = (ImageView) view_xuezhan5.findViewById(R.id.iv_fuben5_2);
		iv_xz5_3 = (ImageView) view_xuezhan5.findViewById(R.id.iv_fuben5_3);
		iv_xz5_4 = (ImageView) view_xuezhan5.findViewById(R.id.iv_fuben5_4);
		btn_xz5_linqu = (Button) view_xuezhan5.findViewById(R.id.btn_fuben5_lingqu);
		ll_xz5_1 = (LinearLayout) view_xuezhan5.findViewById(R.id.ll_fuben5_1);
		ll_xz5_2 = (LinearLayout) view_xuezhan5.findViewById(R.id.ll_fuben5_2);
		ll_xz5_3 = (LinearLayout) view_xuezhan5.findViewById(R.id.ll_fuben5_3);
		ll_xz5_4 = (LinearLayout) view_xuezhan5.findViewById(R.id.ll_fuben5_4);
		hsl_xz5 = (HorizontalScrollView) view_xuezhan5.findViewById(R.id.hsl_fuben5);
		tv_xz5_noaward = (TextView) view_xuezhan5.findViewById(R.id.tv_fuben5_noaward);
		btn_xz5_linqu.setOnClickListener(listener);
	}

	private void initTRView1() {
		tv_tr1_level = (TextView) view_tongren1.findViewById(R.id.tv_tongren1_level);
		tv_tr1_time = (TextView) view_tongren1.findViewById(R.id.tv_tongren1_time);
		tv_tr1_qiansan = (TextView) view_tongren1.findViewById(R.id.tv_tongren1_qiansan);
		tv_tr1_beijisha = (TextView) view_tongren1.findViewById(R.id.tv_tongren1_beijisha);
		tv_tr1_hasbegin = (TextView) view_tongren1.findViewById(R.id.tv_tongren1_hasbegin);
		ll_tr1_daojishi = (LinearLayout) view_tongren1.findViewById(R.id.ll_tongren1_daojishi);
		ll_tr1_canzhan = (LinearLayout) view_tongren1.findViewById(R.id.ll_tongren1_canzhan);
		btn_tr1_lastfight = (Button) view_tongren1.findViewById(R.id.btn_tongren1_lastfight);
		btn_tr1_canzhan = (Button) view_tongren1.findViewById(R.id.btn_tongren1_canzhan);
		btn_tr1_lastfight.setOnClickListener(listener);
		btn_tr1_canzhan.setOnClickListener(listener);
	}

	private void initWDView1() {
		tv_wd1_level = (TextView) view_wendao.findViewById(R.id.tv_wendao1_level);
		tv_wd1_time = (TextView) view_wendao.findViewById(R.id.tv_wendao1_time);
		tv_wd1_qiansan = (TextView) view_wendao.findViewById(R.id.tv_wendao1_qiansan);
		tv_wd1_beijisha = (TextView) view_wendao.findViewById(R.id.tv_wendao1_beijisha);
		tv_wd1_hasbegin = (TextView) view_wendao.findViewById(R.id.tv_wendao1_hasbegin);
		ll_wd1_daojishi = (LinearLayout) view_wendao.findViewById(R.id.ll_wendao1_daojishi);
		ll_wd1_canzhan = (LinearLayout) view_wendao.findViewById(R.id.ll_wendao1_canzhan);
		btn_wd1_lastfight = (Button) view_wendao.findViewById(R.id.btn_wendao1_lastfight);
		btn_wd1_canzhan = (Button) view_wendao.findViewById(R.id.btn_wendao1_canzhan);
		btn_wd1_lastfight.setOnClickListener(listener);
		btn_wd1_canzhan.setOnClickListener(listener);
	}

	// -----------------请求数据-----------------
	/**
	 * 显示血战数据
	 */
	private void getBeginInfo() {
		// Requests the xuezhan status; the reply is split on "|", with sections 0 and 1 shown on
		// the start page and section 2 used to choose page 0 on first load.
		type = TYPE_BEGIN;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "GetBeginInfo", "http://tempuri.org/ITrainingInfo/GetBeginInfo", params, this);
	}

	/**
	 * 选择增加的类型战斗
	 * 
	 * @param AddType
	 *            0，1,2，3,4 ：0，为在没有选择增加得时候开始战斗。1，2,3,4，为在选择的时候开始战斗。
	 */
	private void InsertFightRecord(String AddType) {
		// A reply of exactly "1" continues to GetFightPkInfo; any other reply leaves the page as
		// it is.
		type = TYPE_INSERTFIGHTRECORD;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("AddType", AddType);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "InsertFightRecord", "http://tempuri.org/ITrainingInfo/InsertFightRecord", params, this);
	}

	/**
	 * 获取血战对战信息
	 */
	private void GetFightPkInfo() {
		// Fetches the three opponents and progress figures; the reply always puts the match layout
		// on page 0 and makes the fight buttons usable again.
		type = TYPE_GetFightPkInfo;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "GetFightPkInfo", "http://tempuri.org/ITrainingInfo/GetFightPkInfo", params, this);
	}

	/**
	 * 血战
	 * 
	 * @param PkDiff
	 *            1：战斗，2：力战，3：死战
	 */
	private void FightPK(String PkDiff) {
		// Only IS_CAN_FIGHT lets a request through, and it switches at once to
		// IS_DOUBLE_CLICK_FIGHT so further taps only show a toast until the reply resets the state
		// or a fight screen opens.
		if (click_type == IS_CAN_FIGHT) {
			click_type = IS_DOUBLE_CLICK_FIGHT;
		} else {
			showTishibyClickType(click_type);
			return;
		}
		type = TYPE_FightPK;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("PkDiff", PkDiff);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "FightPK", "http://tempuri.org/ITrainingInfo/FightPK", params, this);
	}

	/**
	 * Only codes 14 and 15 produce feedback; IS_CAN_FIGHT never reaches here because FightPK
	 * handles it before calling.
	 */
	private void showTishibyClickType(int click_type) {
		switch (click_type) {
		case IS_CLOSE_THE_NET:
			showNetclosePop(touxiang_layout);
			break;
		case IS_DOUBLE_CLICK_FIGHT:
			showToast(this, "主公，您即将进入战斗状态，请不要重复点击！");
			break;
		}
	}

	/**
	 * Centres a focusable popup 95% of the screen width over v; the cancel controls are hidden so
	 * the retry button is the visible action, and it closes the popup and refetches the match.
	 */
	private void showNetclosePop(View v) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.gaojiequconfig_dialog, null);
		// 第二个参数 (int)(width*0.95)为窗口的宽度 第三个参数
		// android.view.ViewGroup.LayoutParams.WRAP_CONTENT为窗口的高度
		// 第四个参数true 表示窗口能够获取焦点(焦点是指用户对视图（View）进行输入操作或状态改变)
		popupWindow = new PopupWindow(contentView, (int) (width * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		Button btn_look = (Button) contentView.findViewById(R.id.ib_saleconfig_config);
		Button btn_close = (Button) contentView.findViewById(R.id.ib_saleconfig_cancle);
		TextView tv_tishiyu = (TextView) contentView.findViewById(R.id.tv_tishiyu);
		TextView title_tv_hc = (TextView) contentView.findViewById(R.id.title_tv_hc);
		title_tv_hc.setText("对战信息有误");
		String str = "主公，由于网络故障，获取对战信息有误，请您确保网络畅通后，点击 重新获取 按钮。";
		tv_tishiyu.setText(str);
		ImageButton iv_ca = (ImageButton) contentView.findViewById(R.id.ib_saleconfig_ca);
		showView(false, iv_ca);
		showView(false, btn_close);
		btn_look.setBackgroundResource(R.drawable.btn_base_red3);
		btn_look.setText("重新获取");
		btn_look.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialogOrPopWindow(popupWindow);
				GetFightPkInfo();
			}
		});
	}

	/**
	 * 添加属性增加情况
	 */
	private void AddAttributeInfo() {
		// Fetches the attribute-choice data, which setValueOfXZ4View shows on page 0.
		type = TYPE_AddAttributeInfo;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "AddAttributeInfo", "http://tempuri.org/ITrainingInfo/AddAttributeInfo", params, this);
	}

	/**
	 * 获取奖励属性
	 * 
	 * @param AddType
	 *            选择的属性：1血，2攻，3防，4内
	 */
	private void GetAttribute(String AddType) {
		// A reply of "1" moves on to the award page when isSameTime is set, otherwise to the next
		// match.
		type = TYPE_GetAttribute;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("AddType", AddType);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "GetAttribute", "http://tempuri.org/ITrainingInfo/GetAttribute", params, this);
	}

	/**
	 * 血战：获得奖励的信息
	 */
	private void AwardInfo() {
		// Fetches the award data that setValueOfXZ5View shows and keeps in jiangliInfo.
		type = TYPE_AwardInfo;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "AwardInfo", "http://tempuri.org/ITrainingInfo/AwardInfo", params, this);
	}

	/**
	 * 获取领取资源（回报）
	 */
	private void GetAward() {
		// On a reply of "1" the reward dialog closes, jiangliInfo is cleared and the next match is
		// fetched.
		type = TYPE_GetAward;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "GetAward", "http://tempuri.org/ITrainingInfo/GetAward", params, this);
	}

	/**
	 * 获取铜人界面的铜人一面的资料
	 */
	private void GetBronzeLevel() {
		// The reply is shown by setValueOfTR1View and also sets sysTime, which stops
		// onPageSelected from fetching again.
		type = TYPE_GetBronzeLevel;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "GetBronzeLevel", "http://tempuri.org/ITrainingInfo/GetBronzeLevel", params, this);
	}
	
	/**
	 * 请求文道铜人资料
	 */
	private void GetWDLevel() {
		// Uses the _wdzn variant of the same service operation; the reply is shown by
		// setValueOfWD1View.
		type = TYPE_GetWDLevel;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "GetBronzeLevel_wdzn", "http://tempuri.org/ITrainingInfo/GetBronzeLevel_wdzn", params, this);
	}

	/**
	 * 血战排行
	 * 
	 * @param LineupType
	 *            阵型类型
	 */
	private void GetFightRanking(String LineupType) {
		// Only the lineup type is sent; the player's own rank is found afterwards by matching
		// groupId in the returned list.
		type = TYPE_GetFightRanking;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("LineupType", LineupType);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "GetFightRanking", "http://tempuri.org/ITrainingInfo/GetFightRanking", params, this);
	}

	/**
	 * 上次铜人伤害排名
	 */
	private void HarmHPRanking() {
		// The reply fills the dialog built by showTrPhDialog, whose views must already be bound
		// when it arrives.
		type = TYPE_HarmHPRanking;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "HarmHPRanking", "http://tempuri.org/ITrainingInfo/HarmHPRanking", params, this);
	}

	/**
	 * 上次问道伤害排名
	 */
	private void HarmHPRanking_WD() {
		// Same parsing as HarmHPRanking; busiFinish only picks a different explanation string for
		// this type.
		type = TYPE_HarmHPRanking_WD;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		this.sendRequest("http://training.example/Training/TrainingInfo.svc?wsdl", "HarmHPRanking_wdzn", "http://tempuri.org/ITrainingInfo/HarmHPRanking_wdzn", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		// Every reply is handled according to the type field as it stands when the reply arrives;
		// a reply equal to "device" is ignored.
		super.busiFinish(obj);
		String result = obj.toString();
		String[] sections;
		String[] status;
		if (result != null && !result.equals("device")) {
			switch (type) {
			case TYPE_BEGIN:
				sections = result.split("[|]");
				// status holds three flags in section 2; they are checked in order, so the first
				// "1" picks page 0: match page, then award page, then attribute page, otherwise
				// the start page.
				status = sections[2].split("[;]");
				// Only the first reply builds the page list and the adapter; later replies, such
				// as after a finished run, only refresh the start page.
				if (isFirst) {
					isFirst = false;
					if (status[0].equals("1")) {
						views.add(view_xuezhan3);
						GetFightPkInfo();
					} else if (status[1].equals("1")) {
						views.add(view_xuezhan5);
						AwardInfo();
					} else if (status[2].equals("1")) {
						views.add(view_xuezhan4);
						AddAttributeInfo();
					} else {
						views.add(view_xuezhan1);
						setValueOfXZ1View(result);
					}
					views.add(view_tongren1);
					views.add(view_wendao);
					// The pager gets its adapter and page listener only here, so the page swaps
					// elsewhere depend on this first reply having arrived.
					pagerAdapter = new MyViewPagerAdapter(views);
					mPager.setAdapter(pagerAdapter);
					mPager.setCurrentItem(0);
					mPager.setOnPageChangeListener(new MyOnPageChangeListener());
				} else {
					setValueOfXZ1View(result);
				}
				break;
			case TYPE_INSERTFIGHTRECORD:
				if (result.equals("1")) {
					GetFightPkInfo();
				}
				break;
			case TYPE_GetFightPkInfo:
				views.set(0, view_xuezhan3);
				pagerAdapter.notifyDataSetChanged();
				mPager.removeAllViews();
				mPager.setAdapter(pagerAdapter);
				mPager.setCurrentItem(0);
				setValueOfXZ3View(result);
				click_type = IS_CAN_FIGHT;
				break;
			case TYPE_FightPK:
				// The FightPK reply is XML parsed into a PKInfo by a SAX handler; on success the
				// fight screen opens with the result and isFinishFight makes onResume handle the
				// return.
				SAXParserFactory spf5 = SAXParserFactory.newInstance();
				SAXParser sp5;
				try {
					sp5 = spf5.newSAXParser();
					XMLReader xr5 = sp5.getXMLReader();
					PKInfoSAXHandler myExceptionHandler5 = new PKInfoSAXHandler();
					xr5.setContentHandler(myExceptionHandler5);
					InputSource is5 = new InputSource(new StringReader(result.toString()));
					sp5.parse(is5, myExceptionHandler5); // 传入解析报文
					pkInfo = myExceptionHandler5.getResult();
					if (pkInfo != null) {
						Intent intent = new Intent(FuBenActivity.this, FightingActivity1.class);
						intent.putExtra("pkInfo", pkInfo);
						intent.putExtra("isXZ", true);
						startActivity(intent);
						isFinishFight = true;
					} else {
						showToast(this, getResources().getString(R.string.erroyback));
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If parsing failed or gave no result the fight screen never opened, so the
				// buttons are made usable again; after a successful launch they stay blocked until
				// onResume.
				if (!isFinishFight) {
					click_type = IS_CAN_FIGHT;
				}
				break;
			case TYPE_AddAttributeInfo:
				setValueOfXZ4View(result);
				break;
			case TYPE_GetAttribute:
				if (result.equals("1")) {
					if (isSameTime) {
						views.set(0, view_xuezhan5);
						pagerAdapter.notifyDataSetChanged();
						mPager.removeAllViews();
						mPager.setAdapter(pagerAdapter);
						mPager.setCurrentItem(0);
						AwardInfo();
						isSameTime = false;
					} else {
						GetFightPkInfo();
					}
				}
				break;
			case TYPE_AwardInfo:
				setValueOfXZ5View(result);
				break;
			case TYPE_GetAward:
				if (result.equals("1")) {
					dialog.dismiss();
					jiangliInfo = null;
					GetFightPkInfo();
				}
				break;
			case TYPE_GetFightRanking:
				SAXParserFactory spf4 = SAXParserFactory.newInstance();
				SAXParser sp4;
				try {
					sp4 = spf4.newSAXParser();
					XMLReader xr4 = sp4.getXMLReader();
					XzPaiHangInfoSAXHandler myExceptionHandler4 = new XzPaiHangInfoSAXHandler();
					xr4.setContentHandler(myExceptionHandler4);
					InputSource is4 = new InputSource(new StringReader(result.toString()));
					sp4.parse(is4, myExceptionHandler4); // 传入解析报文
					List<XzPaiHangInfo> list = myExceptionHandler4.getResult();
					if (list != null) {
						// The own rank is computed only for a non-empty list of the player's
						// lineup type. It is the 1-based index of the entry whose GroupID equals
						// the player's groupId; with duplicates the last match wins, and 0 means
						// not listed.
						if (list.size() > 0 && tyep_xzph == now_LineupType) {
							XzPaiHangInfo info;
							paiming_count = 0;
							for (int i = 0; i < list.size(); i++) {
								info = list.get(i);
								if (getSuiApplication().getMenpaiInfo().groupId.equals(info.GroupID)) {
									paiming_count = i + 1;
								}
							}
							if (paiming_count > 0) {
								SpannableString s_pinzhi = new SpannableString("您的排名：" + paiming_count);
								// The prefix "您的排名：" is five characters long, so the span from
								// index 5 colours just the rank number.
								s_pinzhi.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zhuangbei_red)), 5, s_pinzhi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv_xzph_yourpm.setText(s_pinzhi);
								tv_xzph_yuce.setText("预测今日排名：" + paiming_count);
							} else {
								tv_xzph_yourpm.setText("您的排名：未进榜");
								tv_xzph_yuce.setText("预测今日排名:20开外");
							}
						}
						// The parsed list is cached under the tab selected when the reply arrives
						// and shown at once; a type outside 5 to 8 is neither cached nor shown.
						switch (tyep_xzph) {
						case 5:
							list_xzph_5 = list;
							xzphAdapter5 = new XzPhAdapter(list_xzph_5);
							lv_xzph.setAdapter(xzphAdapter5);
							break;
						case 6:
							list_xzph_6 = list;
							xzphAdapter6 = new XzPhAdapter(list_xzph_6);
							lv_xzph.setAdapter(xzphAdapter6);
							break;
						case 7:
							list_xzph_7 = list;
							xzphAdapter7 = new XzPhAdapter(list_xzph_7);
							lv_xzph.setAdapter(xzphAdapter7);
							break;
						case 8:
							list_xzph_8 = list;
							xzphAdapter8 = new XzPhAdapter(list_xzph_8);
							lv_xzph.setAdapter(xzphAdapter8);
							break;
						}
					} else {
						showToast(this, R.string.systemerroy);
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case TYPE_GetBronzeLevel://铜人界面的铜人信息
				setValueOfTR1View(result);
				break;
			case TYPE_GetWDLevel://问道界面铜人信息
				setValueOfWD1View(result);
				break;
			case TYPE_HarmHPRanking:
			case TYPE_HarmHPRanking_WD:
				int strId;
				// Both ranking types share the parsing below and differ only in the explanation
				// string used.
				if (type == TYPE_HarmHPRanking) {
					strId = R.string.lasttr_dialog_shuoming;
				} else {
					strId = R.string.lastwd_dialog_shuoming;
				}
				SAXParserFactory spf6 = SAXParserFactory.newInstance();
				SAXParser sp6;
				try {
					sp6 = spf6.newSAXParser();
					XMLReader xr6 = sp6.getXMLReader();
					HarmHPRankingSAXHandler myExceptionHandler6 = new HarmHPRankingSAXHandler();
					xr6.setContentHandler(myExceptionHandler6);
					InputSource is6 = new InputSource(new StringReader(result.toString()));
					sp6.parse(is6, myExceptionHandler6); // 传入解析报文
					finalHarmRankList = myExceptionHandler6.getResult();
					// With at least one entry, the explanation is filled from lastInfo and the
					// list adapter is attached; otherwise the three format arguments are spaces
					// and the list is left empty.
					if (finalHarmRankList != null && finalHarmRankList.list != null && finalHarmRankList.list.size() > 0) {
						HarmHPRankingInfo.LastInfo info = finalHarmRankList.lastInfo;
						String text = String.format(getResources().getString(strId), info.BroLevel, info.Duration, info.LastPK);
						tv_trdialog_shuoming.setText(text);
						lv_trdialog.setAdapter(new TrPhAdapter());
					} else {
						String text = String.format(getResources().getString(strId),  " ", " ", " ");
						tv_trdialog_shuoming.setText(text);
					}
					
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * 战报血战界面1的赋值
	 * 
	 * @param value
	 */
	private void setValueOfXZ1View(String value) {
		// Expected format: "done;left;barrier;stars[;rank]|laststars;percent|...". lastStarCount
		// is parsed as an int, so a non-numeric extra[0] throws.
		String[] sections = value.split("[|]");
		String[] status = sections[0].split("[;]");
		String[] extra = sections[1].split("[;]");
		String haveFight = status[0];
		leftFight = status[1];
		String chuangCount = status[2];
		String starCount = status[3];
		lastStarCount = Integer.parseInt(extra[0]);
		addPercent = extra[1];
		tv_xz1_count.setText("已守卫" + haveFight + "场，剩" + leftFight + "场机会");
		tv_xz1_mostguan.setText(chuangCount);
		tv_xz1_moststar.setText(starCount);
		// The rank is read only when five fields are present; "0" is shown as "20开外".
		if (status.length == 5) {
			String paiming = status[4];
			if (paiming.equals("0")) {
				tv_xz1_paihang.setText("20开外");
			} else {
				tv_xz1_paihang.setText(paiming);
			}
		}
	}

	/**
	 * 战报血战界面3的赋值
	 * 
	 * @param value
	 */
	private void setValueOfXZ3View(String value) {
		// Section 0 holds three opponent entries "score,id" separated by ";", and section 1 holds
		// ten values: barrier, stars, left counts, four percentages, best barrier and best stars.
		String[] sections = value.split("[|]");
		String[] status = sections[0].split("[;]");
		String[] extra = sections[1].split("[;]");
		String[] xuezhan = status[0].split("[,]");
		String[] lizhan = status[1].split("[,]");
		String[] zhan = status[2].split("[,]");
		iv_xz3_1.setImageResource(getResId(xuezhan[1], 7));
		iv_xz3_2.setImageResource(getResId(lizhan[1], 7));
		iv_xz3_3.setImageResource(getResId(zhan[1], 7));
		// The score is read as single characters at positions 0 and 2, so an entry like "3:5"
		// shows 3 and 5; a longer score would be cut.
		tv_xz3_vs1_1.setText(xuezhan[0].subSequence(0, 1));
		tv_xz3_vs1_2.setText(xuezhan[0].subSequence(2, 3));
		tv_xz3_vs2_1.setText(lizhan[0].subSequence(0, 1));
		tv_xz3_vs2_2.setText(lizhan[0].subSequence(2, 3));
		tv_xz3_vs3_1.setText(zhan[0].subSequence(0, 1));
		tv_xz3_vs3_2.setText(zhan[0].subSequence(2, 3));

		tv_xz3_guancount.setText(extra[0]);
		tv_xz3_starcount.setText(extra[1]);
		tv_xz3_leftcount.setText(extra[2]);
		tv_xz3_leftguancount.setText(extra[3]);
		tv_xz3_percent_xue.setText(extra[4] + "%");
		tv_xz3_percent_gong.setText(extra[5] + "%");
		tv_xz3_percent_fang.setText(extra[6] + "%");
		tv_xz3_percent_nei.setText(extra[7] + "%");
		tv_xz3_mostguan.setText(extra[8]);
		tv_xz3_moststar.setText(extra[9]);
	}

	/**
	 * 战报血战界面4的赋值
	 * 
	 * @param value
	 */
	private void setValueOfXZ4View(String value) {
		// Section 0 carries the counts and four percentages; section 1 holds three offers of the
		// form "a,b", where a "0" disables the button and b is the attribute digit.
		String[] sections = value.split("[|]");
		String[] counts = sections[0].split("[;]");
		String[] flags = sections[1].split("[;]");

		tv_xz4_guancount.setText(counts[0]);
		tv_xz4_starcount.setText(counts[1]);
		tv_xz4_leftstar.setText(counts[2]);
		tv_xz4_percent_xue.setText(counts[3] + "%");
		tv_xz4_percent_gong.setText(counts[4] + "%");
		tv_xz4_percent_fang.setText(counts[5] + "%");
		tv_xz4_percent_nei.setText(counts[6] + "%");
		// For an offer "1,2" the first character "1" leaves the button red and clickable, and the
		// third character "2" picks the gong icon and becomes the button tag passed to
		// GetAttribute.
		if (flags[0].substring(0, 1).equals("0")) {
			btn_xz4_1.setBackgroundResource(R.drawable.btn_base_gray2);
			btn_xz4_1.setClickable(false);
		} else {
			btn_xz4_1.setBackgroundResource(R.drawable.btn_base_red2);
			btn_xz4_1.setClickable(true);
		}
		if (flags[1].substring(0, 1).equals("0")) {
			btn_xz4_2.setBackgroundResource(R.drawable.btn_base_gray2);
			btn_xz4_2.setClickable(false);
		} else {
			btn_xz4_2.setBackgroundResource(R.drawable.btn_base_red2);
			btn_xz4_2.setClickable(true);
		}
		if (flags[2].substring(0, 1).equals("0")) {
			btn_xz4_3.setBackgroundResource(R.drawable.btn_base_gray2);
			btn_xz4_3.setClickable(false);
		} else {
			btn_xz4_3.setBackgroundResource(R.drawable.btn_base_red2);
			btn_xz4_3.setClickable(true);
		}
		String type1 = flags[0].substring(2, 3).toString();
		String type2 = flags[1].substring(2, 3).toString();
		String type3 = flags[2].substring(2, 3).toString();
		iv_xz4_1.setImageResource(getAttributeImgID(type1));
		iv_xz4_2.setImageResource(getAttributeImgID(type2));
		iv_xz4_3.setImageResource(getAttributeImgID(type3));
		btn_xz4_1.setTag(type1);
		btn_xz4_2.setTag(type2);
		btn_xz4_3.setTag(type3);
	}

	/**
	 * 根据属性类型获取图片
	 * 
	 * @param id
	 * @return
	 */
	private int getAttributeImgID(String id) {
		// Maps attribute digits 1 to 4 to their icons; any other number gives 0, and a non-numeric
		// id throws from parseInt.
		int res = 0;
		switch (Integer.parseInt(id)) {
		case 1:
			res = R.drawable.xue_icon;
			break;
		case 2:
			res = R.drawable.gong_icon;
			break;
		case 3:
			res = R.drawable.fang_icon;
			break;
		case 4:
			res = R.drawable.nei_icon;
			break;
		}
		return res;
	}

	/**
	 * 战报血战界面5的赋值
	 * 
	 * @param value
	 */
	private void setValueOfXZ5View(String value) {
		String[] sections = value.split("[|]");
		String[] guanqiaInfo = sections[0].split("[;]");
		// The first section's first value is the last barrier reached; 10 is shown as "6-10", a
		// span of five barriers.
		int guanqia = Integer.parseInt(guanqiaInfo[0]);
		tv_xz5_guanqia.setText((guanqia - 4) + "-" + guanqia);
		tv_xz5_getstar.setText(guanqiaInfo[1]);
		// Everything is hidden first so the four award slots start blank and only those filled by
		// this reply become visible.
		hsl_xz5.setVisibility(View.INVISIBLE);
		tv_xz5_notice5.setVisibility(View.INVISIBLE);
		tv_xz5_noaward.setVisibility(View.GONE);
		ll_xz5_4.setVisibility(View.INVISIBLE);
		ll_xz5_3.setVisibility(View.INVISIBLE);
		ll_xz5_2.setVisibility(View.INVISIBLE);
		ll_xz5_1.setVisibility(View.INVISIBLE);
		// A reply whose only "|" is its last character has no awards; this check must come first
		// because split drops the trailing empty section, so sections[1] would not exist.
		if (value.trim().indexOf("|") == value.trim().length() - 1) {
			hsl_xz5.setVisibility(View.GONE);
			tv_xz5_notice5.setVisibility(View.GONE);
			tv_xz5_noaward.setVisibility(View.VISIBLE);
			btn_xz5_linqu.setText(getResources().getString(R.string.config));
		} else if (sections[1] != null && sections[1].length() > 0) {
			hsl_xz5.setVisibility(View.VISIBLE);
			tv_xz5_notice5.setVisibility(View.VISIBLE);
			tv_xz5_noaward.setVisibility(View.GONE);
			String[] awards = sections[1].split("[;]");
			jiangliInfo = awards;
			String[] get;
			// 最多显示4个奖励，从后往前依次显示
			switch (awards.length > 4 ? 4 : awards.length) {
			case 4:
				ll_xz5_4.setVisibility(View.VISIBLE);
				get = awards[3].split("[,]");
				iv_xz5_4.setImageResource(getResId(get[0], 0));
				tv_xz5_getcount4.setText(get[1]);
			case 3:
				ll_xz5_3.setVisibility(View.VISIBLE);
				get = awards[2].split("[,]");
				iv_xz5_3.setImageResource(getResId(get[0], 0));
				tv_xz5_getcount3.setText(get[1]);
			case 2:
				ll_xz5_2.setVisibility(View.VISIBLE);
				get = awards[1].split("[,]");
				iv_xz5_2.setImageResource(getResId(get[0], 0));
				tv_xz5_getcount2.setText(get[1]);
			case 1:
				ll_xz5_1.setVisibility(View.VISIBLE);
				get = awards[0].split("[,]");
				iv_xz5_1.setImageResource(getResId(get[0], 0));
				tv_xz5_getcount1.setText(get[1]);
			}
		}

	}

	/**
	 * 显示血战奖励对话框
	 */
	private void showJiangliDialog() {
		// The dialog lists every entry in jiangliInfo, not only the four shown on the page.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		View contentView = LayoutInflater.from(getParent()).inflate(R.layout.dialog_xuezhan_jiangli, null);
		// Sized to 95% of the screen width and 80% of its height through the content layout
		// params.
		dialog.setContentView(contentView, new LinearLayout.LayoutParams((int) (width * 0.95), (int) (height * 0.8)));
		dialog.show();
		ListView lv = (ListView) contentView.findViewById(R.id.lv_dialog_jiangli);
		Button ib_config = (Button) contentView.findViewById(R.id.ib_dialog_jiangli_config);
		ImageButton ib_ca = (ImageButton) contentView.findViewById(R.id.ib_dialog_jiangli_ca);
		ib_config.setOnClickListener(listener);
		ib_ca.setOnClickListener(listener);
		lv.setAdapter(new MyAdapter());
	}

	/**
	 * Clearing the four caches forces fresh rankings each time the dialog opens.
	 */
	private void showXzPhDialog() {
		list_xzph_5 = null;
		list_xzph_6 = null;
		list_xzph_7 = null;
		list_xzph_8 = null;
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		View contentView = LayoutInflater.from(getParent()).inflate(R.layout.dialog_xuezhanpaihang, null);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.98);
		lp.height = (int) (height * 0.8);
		dialogWindow.setAttributes(lp);
		dialog.show();

		ib_xzph_colse = (ImageButton) contentView.findViewById(R.id.ib_xz_paihang_close);
		rg_xzph = (RadioGroup) contentView.findViewById(R.id.rg_xz_paihang);
		rb_xzph_5 = (RadioButton) contentView.findViewById(R.id.rb_xz_paihang_5);
		rb_xzph_6 = (RadioButton) contentView.findViewById(R.id.rb_xz_paihang_6);
		rb_xzph_7 = (RadioButton) contentView.findViewById(R.id.rb_xz_paihang_7);
		rb_xzph_8 = (RadioButton) contentView.findViewById(R.id.rb_xz_paihang_8);
		tv_xzph_yourpm = (TextView) contentView.findViewById(R.id.tv_xz_paihang_yourpm);
		tv_xzph_yuce = (TextView) contentView.findViewById(R.id.tv_xz_paihang_yuce);
		lv_xzph = (ListView) contentView.findViewById(R.id.lv_xz_paihang);
		// The dialog opens on the player's own lineup tab and requests its ranking at once, so the
		// own-rank lines start visible.
		tyep_xzph = now_LineupType;
		setXzPmShowOrNot();
		switch (now_LineupType) {
		case 5:
			rg_xzph.check(R.id.rb_xz_paihang_5);
			break;
		case 6:
			rg_xzph.check(R.id.rb_xz_paihang_6);
			break;
		case 7:
			rg_xzph.check(R.id.rb_xz_paihang_7);
			break;
		case 8:
			rg_xzph.check(R.id.rb_xz_paihang_8);
			break;
		}
		ib_xzph_colse.setOnClickListener(listener);
		rb_xzph_5.setOnClickListener(listener);
		rb_xzph_6.setOnClickListener(listener);
		rb_xzph_7.setOnClickListener(listener);
		rb_xzph_8.setOnClickListener(listener);
		GetFightRanking(now_LineupType + "");
	}

	/**
	 * The own-rank lines are visible only on the player's lineup tab; INVISIBLE keeps their space
	 * so the layout does not shift.
	 */
	private void setXzPmShowOrNot() {
		if (tyep_xzph == now_LineupType) {
			tv_xzph_yourpm.setVisibility(View.VISIBLE);
			tv_xzph_yuce.setVisibility(View.VISIBLE);
		} else {
			tv_xzph_yourpm.setVisibility(View.INVISIBLE);
			tv_xzph_yuce.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 铜人界面1的赋值
	 * 
	 * @param value
	 */
	private void setValueOfTR1View(String value) {
		// The reply splits on "|" into server time, level, blood info, last fight summary and an
		// open flag. Slashes are turned into dashes so the time matches the "yyyy-MM-dd HH:mm:ss"
		// pattern used by getSpecifiedDayAfter.
		String[] sections = value.split("[|]");
		sysTime = sections[0].replaceAll("/", "-");
		tongrenBlood = sections[2];// 缓存铜人信息
		// The fight start is the server date with its time replaced by 20:30:00, so it always
		// refers to the server's day rather than the device's.
		String finghtTime = sysTime.split("[ ]")[0] + " 20:30:00";
		int betweenTimes = Utils.getMiaoCha(finghtTime, sysTime);
		// Integer division drops seconds: 754 seconds show as 12 minutes.
		int hasBeginMinite = betweenTimes / 60;
		tv_tr1_level.setText(sections[1]);
		// A flag of "1" shows the join panel; anything else shows the countdown panel.
		if (sections[4].equals("1")) {
			ll_tr1_canzhan.setVisibility(View.VISIBLE);
			ll_tr1_daojishi.setVisibility(View.GONE);
			tv_tr1_hasbegin.setText("战斗已经开始" + hasBeginMinite + "分钟了，赶快加入吧。");
		} else {
			ll_tr1_canzhan.setVisibility(View.GONE);
			ll_tr1_daojishi.setVisibility(View.VISIBLE);
			String[] qianshan = sections[3].split("[,]");
			// The last fight summary is shown only when it has five comma-separated parts: the top
			// three names, the minute and the finisher.
			if (qianshan.length == 5) {
				tv_tr1_qiansan.setText("前三名是:" + qianshan[0] + "," + qianshan[1] + "," + qianshan[2]);
				tv_tr1_beijisha.setText("开战" + qianshan[3] + "分钟后被" + qianshan[4] + "击杀");
			}
			// A negative difference keeps today's start time for the countdown; otherwise the
			// start moves one day forward and the countdown runs to that.
			if (betweenTimes < 0) {
				betweenTimes = Utils.getMiaoCha(sysTime, finghtTime);
			} else {
				finghtTime = getSpecifiedDayAfter(finghtTime);
				betweenTimes = Utils.getMiaoCha(sysTime, finghtTime);
			}
			// Any running countdown is stopped before a new one starts, so repeated refreshes
			// leave one task writing to tv_tr1_time.
			if (task != null) {
				task.setFlag(false);
				task.cancel(true);
				task = null;
			}
			task = new TongRenDaoJiShiTask(this, tv_tr1_time, betweenTimes);
			executeTask(task);
		}
	}
	
	/**
	 * 文道铜人界面1的赋值
	 * 
	 * @param value
	 */
	private void setValueOfWD1View(String value) {
		// Same steps as setValueOfTR1View but with a 13:00:00 start, the wendao widgets and
		// wdTask.
		String[] sections = value.split("[|]");
		sysTime_wd = sections[0].replaceAll("/", "-");
		wdBlood = sections[2];// 缓存铜人信息
		String finghtTime = sysTime_wd.split("[ ]")[0] + " 13:00:00";
		int betweenTimes = Utils.getMiaoCha(finghtTime, sysTime_wd);
		int hasBeginMinite = betweenTimes / 60;
		tv_wd1_level.setText(sections[1]);
		if (sections[4].equals("1")) {
			ll_wd1_canzhan.setVisibility(View.VISIBLE);
			ll_wd1_daojishi.setVisibility(View.GONE);
			tv_wd1_hasbegin.setText("战斗已经开始" + hasBeginMinite + "分钟了，赶快加入吧。");
		} else {
			ll_wd1_canzhan.setVisibility(View.GONE);
			ll_wd1_daojishi.setVisibility(View.VISIBLE);
			String[] qianshan = sections[3].split("[,]");
			if (qianshan.length == 5) {
				tv_wd1_qiansan.setText("前三名是:" + qianshan[0] + "," + qianshan[1] + "," + qianshan[2]);
				tv_wd1_beijisha.setText("开战" + qianshan[3] + "分钟后被" + qianshan[4] + "击杀");
			}
			if (betweenTimes < 0) {
				betweenTimes = Utils.getMiaoCha(sysTime_wd, finghtTime);
			} else {
				finghtTime = getSpecifiedDayAfter(finghtTime);
				betweenTimes = Utils.getMiaoCha(sysTime_wd, finghtTime);
			}
			if (wdTask != null) {
				wdTask.setFlag(false);
				wdTask.cancel(true);
				wdTask = null;
			}
			wdTask = new TongRenDaoJiShiTask(this, tv_wd1_time, betweenTimes);
			executeTask(wdTask);
		}
	}

	// --------------显示铜人排行-------------
	private void showTrPhDialog() {
		// The request is sent after the dialog's views are bound, because the reply writes to
		// tv_trdialog_shuoming and lv_trdialog.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		View contentView = LayoutInflater.from(getParent()).inflate(R.layout.dialog_tongrenpaihang, null);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (width * 0.98);
		lp.height = (int) (height * 0.8);
		dialogWindow.setAttributes(lp);
		dialog.show();

		tv_trdialog_title = (TextView) contentView.findViewById(R.id.tv_trdialog_title);
		tv_trdialog_shuoming = (TextView) contentView.findViewById(R.id.tv_trdialog_shuoming);
		ib_trdialog_ca = (ImageButton) contentView.findViewById(R.id.ib_trdialog_ca);
		lv_trdialog = (ListView) contentView.findViewById(R.id.lv_trdialog);
		tv_trdialog_title.setText(getResources().getString(R.string.lasttrinfo));
		HarmHPRanking();
		ib_trdialog_ca.setOnClickListener(listener);
	}
	
	// --------------显示文道排行-------------
	private void showWDPhDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		// Uses the same layout and title string as the tongren dialog; only the request and its
		// explanation text differ.
		View contentView = LayoutInflater.from(getParent()).inflate(R.layout.dialog_tongrenpaihang, null);
		dialog.setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (width * 0.98);
		lp.height = (int) (height * 0.8);
		dialogWindow.setAttributes(lp);
		dialog.show();

		tv_trdialog_title = (TextView) contentView.findViewById(R.id.tv_trdialog_title);
		tv_trdialog_shuoming = (TextView) contentView.findViewById(R.id.tv_trdialog_shuoming);
		ib_trdialog_ca = (ImageButton) contentView.findViewById(R.id.ib_trdialog_ca);
		lv_trdialog = (ListView) contentView.findViewById(R.id.lv_trdialog);
		tv_trdialog_title.setText(getResources().getString(R.string.lasttrinfo));
		HarmHPRanking_WD();
		ib_trdialog_ca.setOnClickListener(listener);
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns the same time one day later in the same
	 * format. Calendar is lenient by default, so the last day of a month rolls into the first day
	 * of the next.
	 */
	public static String getSpecifiedDayAfter(String specifiedDay) {
		Calendar c = Calendar.getInstance();
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(specifiedDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.setTime(date);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day + 1);

		String dayAfter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
		return dayAfter;
	}

	@Override
	public void timeEndToDo() {
		super.timeEndToDo();
		ll_tr1_daojishi.setVisibility(View.GONE);
		ll_tr1_canzhan.setVisibility(View.VISIBLE);
		tv_tr1_hasbegin.setText("战斗已经开始了，赶快加入吧。");
	}

	/**
	 * Lists the entries of jiangliInfo in the reward dialog; each row shows the name looked up by
	 * award id, its icon and its count.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return jiangliInfo.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(FuBenActivity.this).inflate(R.layout.listview_jiangli, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_listview_jiangli_name);
				holder.tv_count = (TextView) convertView.findViewById(R.id.tv_listview_jiangli_count);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_listview_jiangli);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			if (jiangliInfo != null && jiangliInfo.length > 0) {
				String id = jiangliInfo[position].split("[,]")[0];
				// The database is opened and closed around each row's lookup, so every row shown
				// costs one open and one close.
				openWriteDb();
				DialogInfos infos = Utils.getDialogInfosNew(FuBenActivity.this, id, "0", false, null);
				closeDb();
				holder.tv_name.setText(infos.name);
				holder.iv.setImageResource(getResId(id, 0));
				holder.tv_count.setText("数量：" + jiangliInfo[position].split("[,]")[1]);
			}
			return convertView;
		}

		private class HolderView {
			TextView tv_name;
			TextView tv_count;
			ImageView iv;
		}
	}

	// 排行-----------排行-----------------------
	private class XzPhAdapter extends BaseAdapter {
		/**
		 * The list is held, not copied, so it is the same object cached in the matching list_xzph
		 * field.
		 */
		private List<XzPaiHangInfo> list;

		public XzPhAdapter(List<XzPaiHangInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final XzPaiHangInfo info = list.get(position);
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(FuBenActivity.this).inflate(R.layout.listview_xzpaihang, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_xzlistview_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_xzlistview_num);
				holder.tv_chuangguan = (TextView) convertView.findViewById(R.id.tv_xzlistview_chuangguan);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_xzlistview_level);
				holder.tv_getstar = (TextView) convertView.findViewById(R.id.tv_xzlistview_dexing);
				holder.btn_zhenrong = (Button) convertView.findViewById(R.id.btn_xzlistview_zhenrong);

				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Rank numbers come from the row position, so they assume the server returns the list
			// in rank order.
			holder.tv_num.setText((position + 1) + "");
			holder.tv_name.setText(info.GroupName);
			holder.tv_level.setText(info.Level);
			SpannableString s_pinzhi = new SpannableString("闯关:" + info.Barrier);
			// "闯关:" is three characters long, so the span from index 3 colours just the barrier
			// value.
			s_pinzhi.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zhuangbei_red)), 3, s_pinzhi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_chuangguan.setText(s_pinzhi);
			Spanned levelawardinfo = Html.fromHtml("得星:<font color='#b10000'>" + info.GetStar + "</FONT>");
			holder.tv_getstar.setText(levelawardinfo);
			// The listener is bound again on every call because recycled rows would otherwise open
			// the lineup of an earlier entry.
			holder.btn_zhenrong.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					skipToZhenRongView(FuBenActivity.this, info.GroupID);
				}
			});

			return convertView;
		}

		private class HolderView {
			TextView tv_num;
			TextView tv_name;
			TextView tv_chuangguan;
			TextView tv_level;
			TextView tv_getstar;
			Button btn_zhenrong;
		}
	}

	// 按下按钮的监听方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first calls exit, then still passes the event to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 铜人最佳伤害排行
	 */
	private class TrPhAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row comes before the ranking list for the final-kill entry.
			return finalHarmRankList.list.size() + 1;
		}
		
		@Override  
		public Object getItem(int position) {  
		 return null;  
		}  
		
		@Override  
		public long getItemId(int position) {  
		 return position;  
		}  

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(FuBenActivity.this).inflate(R.layout.listview_trpaihang, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_trlistview_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_trlistview_num);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_trlistview_level);
				holder.tv_hurt = (TextView) convertView.findViewById(R.id.tv_trlistview_hurt);
				holder.btn_zhenrong = (Button) convertView.findViewById(R.id.btn_trlistview_zhenrong);
				holder.iv_finalkill = (ImageView) convertView.findViewById(R.id.iv_trlistview_finalkill);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Row 0 is the final kill. Its number is hidden and its lineup listener removed,
			// because a recycled row could still carry a listener from a ranked entry.
			if (position == 0) {
				holder.iv_finalkill.setVisibility(View.VISIBLE);
				holder.tv_num.setVisibility(View.GONE);
				holder.btn_zhenrong.setOnClickListener(null);
				holder.tv_name.setText(finalHarmRankList.finalKill.GroupName);
				holder.tv_hurt.setText("伤害血量:" + finalHarmRankList.finalKill.HarmHP);
				holder.tv_level.setText(finalHarmRankList.finalKill.level);
			} else {
				// Rows after the first map to list index position - 1, and the shown number is the
				// position itself, so the first ranked entry is numbered 1.
				final HarmHPRankingInfo.HarmHpInfo info = finalHarmRankList.list.get(position - 1);
				holder.iv_finalkill.setVisibility(View.GONE);
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_num.setText(position + "");
				holder.tv_name.setText(info.GroupName);
				holder.tv_hurt.setText("伤害血量:" + info.HarmHP);
				holder.tv_level.setText(info.Level);
				holder.btn_zhenrong.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToZhenRongView(FuBenActivity.this, info.GroupID);
					}
				});
			}
			return convertView;
		}
		
		private class HolderView {
			TextView tv_num;
			TextView tv_name;
			TextView tv_hurt;
			TextView tv_level;
			Button btn_zhenrong;
			ImageView iv_finalkill;
		}
	}
	
}
