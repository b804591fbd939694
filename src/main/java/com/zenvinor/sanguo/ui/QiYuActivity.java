/*
 * Drives a paged activity screen: fresh() turns a set of server result strings into ViewPager
 * pages, and each page gets a matching icon in touxiang_layout and a slot in qiyuNewList. Each
 * user action calls a request method that stores a numeric code in type and sends a SOAP call,
 * normally through sendMyQiyuRequest, which first checks switchMaps to see whether that activity
 * is still open. busiFinish switches on the same code to parse the reply and update the matching
 * page. views, qiyuNewList and the icon row must stay index-aligned, because page selection, page
 * removal, countdown callbacks and click listeners all find items by position. Countdown objects,
 * background tasks and the lucky-draw Handler are stopped in onDestroy or onPause.
 */
package com.zenvinor.sanguo.ui;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.EquHelper;
import com.zenvinor.sanguo.model.ActivitySwitchInfo;
import com.zenvinor.sanguo.model.BaifangInfo;
import com.zenvinor.sanguo.model.ChickenInfo;
import com.zenvinor.sanguo.model.ChouJiangRecordInfo;
import com.zenvinor.sanguo.model.CliffInfo;
import com.zenvinor.sanguo.model.CzActivityInfo;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.LeiJiLoginInfo;
import com.zenvinor.sanguo.model.MammonListInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.QiYuConfigInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.ShopInfo;
import com.zenvinor.sanguo.model.YueKaInfo;
import com.zenvinor.sanguo.model.ZhihuanInfo;
import com.zenvinor.sanguo.task.PublicDaoJiShiTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.wheel.WheelView;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.LqActivityInfo;
import com.zenvinor.sanguo.model.MammonInfo;
import com.zenvinor.sanguo.model.RequestModel;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.BaifangInfoSAXHandler;
import com.zenvinor.sanguo.sax.ChickenSAXHandler;
import com.zenvinor.sanguo.sax.ChongzhiActivitySAXHandler;
import com.zenvinor.sanguo.sax.ChouJiangRecordSAXHandler;
import com.zenvinor.sanguo.sax.CliffSAXHandler;
import com.zenvinor.sanguo.sax.GoodsNumSAXHandler;
import com.zenvinor.sanguo.sax.LeiJiLoginSAXHandler;
import com.zenvinor.sanguo.sax.LqActivitySAXHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.sax.QiYuConfigInfoSAXHandler;
import com.zenvinor.sanguo.sax.ShopInfoSAXHandler;
import com.zenvinor.sanguo.sax.YueKaInfoSAXHandler;
import com.zenvinor.sanguo.sax.ZhihuanInfoSAXHandler;
import com.zenvinor.sanguo.task.MammonTask;
import com.zenvinor.sanguo.task.ZhidianDaoJiShiTask;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.wheel.NumericWheelAdapter;
import com.zenvinor.sanguo.wheel.OnWheelScrollListener;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Everything not declared in this class, such as sendRequest, showProcess, getGold,
 * showBuySucDialog, buy_dialog, macAddress, width and height, comes from ChongzhiActivity or its
 * ancestors.
 */
public class QiYuActivity extends ChongzhiActivity {
	
	/**
	 * Has the same value as the literal 2 that doChoujiangRun compares runCount against to end the
	 * draw animation.
	 */
	private static final int MaxRUNCOUNT = 2;
	/**
	 * The TYPE_ values match the literal codes that the request methods write into type, and that
	 * busiFinish and sendMyQiyuRequest switch on. For example, TYPE_BAIFANG (18) matches
	 * upBaifangInfo and TYPE_YINCAISHEN (1) matches SetMammon.
	 */
	private static final int TYPE_BAIFANG = 18;
	private static final int TYPE_BAIFANG_INFO = 17;
	private static final int TYPE_BuyShopGoods = 9;
	private static final int TYPE_CHICKENLEG_EAT = 3;
	private static final int TYPE_CHICKENLEG_INFO = 2;
	private static final int TYPE_ChargeMoneyAndGetGoods = 19;
	private static final int TYPE_GETLEVELAWARD = 6;
	private static final int TYPE_GETQIYUAWARD = 8;
	private static final int TYPE_GetShopGoodsInfo = 10;
	private static final int TYPE_GetShopRshGoodsInfo = 12;
	private static final int TYPE_GoodsEatPHYVIT = 15;
	private static final int TYPE_LEVELAWARD = 7;
	private static final int TYPE_QUEQIAOCHUANGGUAN = 16;
	private static final int TYPE_QUEQIAOHUSONG = 13;
	private static final int TYPE_QUEQIAOSHOUMAI = 14;
	private static final int TYPE_REPENTCLIFF_INFO = 4;
	private static final int TYPE_REPENTCLIFF_SET = 5;
	private static final int TYPE_SENDCHOUJIANG = 25;
	private static final int TYPE_SENDFIRSTCharge = 30;
	private static final int TYPE_SENDGETCJ_GOODLIST = 26;
	private static final int TYPE_SENDGETYUEKALIST = 28;
	private static final int TYPE_SENDGUOQING = 24;
	private static final int TYPE_SENDLEIJILOGIN = 29;
	private static final int TYPE_SENDLINGYUEKA = 27;
	private static final int TYPE_SENDZHONGQIU = 23;
	private static final int TYPE_SendLingqu = 20;
	private static final int TYPE_ShopRshRecord = 11;
	private static final int TYPE_YINCAISHEN = 1;
	private static final int TYPE_ZHIHUANCONFIG = 22;
	private static final int TYPE_ZHIHUANINFO = 21;
	/**
	 * Static flag read by onResume. When the pages are already loaded and this flag is true,
	 * onResume rebuilds every page through reGetQiYuDate and clears the flag, instead of
	 * refreshing the recharge and chicken data.
	 */
	public static boolean isShowChouChong = false;
	/**
	 * Static gate for the recharge-total request. chargeMoneyAndgetGoods and
	 * sendChickenAndchargeMoneyAndgetGoods send only while it is true, and both set it to false.
	 * This class never sets it back to true, and being static it keeps its value across instances
	 * of the activity.
	 */
	public static Boolean isNeedSendrequst = true;
	
	/**
	 * Lucky-draw cost label. addChoujiangViewValue makes it visible only when the reply's cost
	 * field is above zero.
	 */
	private TextView hua_yuanbao_num_tv;//我的元宝
	
	/**
	 * Shows the remaining draw count through setCJ_CountTV, or the used-up text after a "-2" draw
	 * reply.
	 */
	private TextView today_num_tv;
	private TextView activity_time_tv;
	private TextView caibai_tv;//菜百
	private TextView chongjiang_getgoods_tv;//中奖信息
	private TextView queqiao_tv_left;
	/**
	 * tv_shop_needyb shows tempShop[1], the shop refresh cost, and is hidden when that value is
	 * "-1". tv_shop_daojishi receives MyCount ticks until the next automatic shop refresh.
	 */
	private TextView tv_shop_needyb,tv_shop_daojishi;
	private TextView tv_qiyu_chongzhi_conent;//充值内容
	private TextView tv_leftmoney;

	private ListView qiyu_chongzhi_listview;
	
	/**
	 * Page roots inflated on demand. view_shoop and view_baifang are inflated in InitViewPager;
	 * the others are inflated only when fresh finds the matching activity in its input.
	 */
	private View view_zhihuan,view_yaoyuan,view_zhongqiu,view_huodong,view_choujiang,view_baifang,
					view_shoop,view_queqiao,view_chongzhi,view_firstCharge;
	private View view_guoqing,view_totallogin;
	/**
	 * view1 holds the fortune wheels, view2 the worship page, view3 the chicken/stamina page and
	 * view4 the level-award page. view2 and view3 are inflated once in InitViewPager; view1 and
	 * view4 are inflated in fresh.
	 */
	private View view1,view2,view3,view4;
	private PopupWindow popupWindow2;
	/**
	 * Award tier ("5", "10", "15" or "20") of the pending LevelAward call. busiFinish case 7 reads
	 * it to decide how much gold to credit and which button to hide, so it must not change before
	 * the reply arrives.
	 */
	private String awardType;
	/**
	 * Latest worship state parsed by getCliffInfo. The caibai_tv click and setCaibaiText read
	 * ClickTime, CallON and CallONNum from it, and busiFinish case 5 reads isok.
	 */
	private CliffInfo cliffInfo;
	/**
	 * Fortune attempt number kept as a string and sent as MammonType. freshCaishen sets it to
	 * claims + 1, and each finished spin adds one. So "5" means all four paid attempts are spent,
	 * and the button then only shows the no-chance toast.
	 */
	private String MammonType;
	/**
	 * Local copy of the player's gold. Most spend and gain paths here adjust it and write it back
	 * to groupYuanbao. needYB is the price of the next fortune attempt, taken from getNeedYB.
	 */
	private int haveYB=0,needYB=0;
	/**
	 * Seven daily-activity strings. MRHDAdapter picks index (xingqi + row) % 7, so row 0 is the
	 * entry for xingqi and later rows follow in order; for example xingqi 5, row 3 gives index 1.
	 */
	private static final int[] mrhdStr={R.string.mrhd_7,R.string.mrhd_1,R.string.mrhd_2,R.string.mrhd_3,
			R.string.mrhd_4,R.string.mrhd_5,R.string.mrhd_6};
	
	private View qiyu_yueka;
	
	/**
	 * Month-card rows from the last list reply. initYuekaViewValue refills this same list instance
	 * after the first reply, so YueKaListAdapter keeps reading the current data.
	 */
	private List<YueKaInfo> yueka_list;
	private ListView lv_yueka;
	private YueKaListAdapter yueKaListAdapter;
	
	/**
	 * First-charge claim button. Its tag holds the claim-state string from the reply, which the
	 * firstcharge_getall case in listener compares with "1" and "-1".
	 */
	private Button getAll;
	
	
	/**
	 * Reward dialog built by showGetGoodsPopWindow. closePopListener or the next
	 * showGetGoodsPopWindow call dismisses it and sets it to null.
	 */
	private Dialog goodsPopupWindow;
	
	
	/**
	 * Maps an activity's display name to its open/close info; set in fresh. sendMyQiyuRequest,
	 * initChouJiangView and initLeiJiLoginView look entries up by those literal names.
	 */
	private Map<String, ActivitySwitchInfo> switchMaps;
	/**
	 * Recharge tiers shown on the recharge page. busiLingqu removes a tier once it has been
	 * claimed.
	 */
	private List<CzActivityInfo> activitylistInfos;
	

	/**
	 * Serves the pages held in views. getCount uses the icon row's child count, so views and
	 * touxiang_layout must always grow and shrink together.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)// 删除view
		{
			// Detaches the page view when the pager discards it; instantiateItem re-adds it from
			// views when it is needed again.
			ViewPager mPager = (ViewPager) container;
			mPager.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)// 添加view
		{
			// Attaches the stored page view and returns that same view as the key, which
			// isViewFromObject matches by identity.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getCount() {
			// Counts icons rather than views. If the two ever differ, instantiateItem would ask
			// views for an index it does not hold.
			return touxiang_layout.getChildCount();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}
	}

	/**
	 * Created in fresh once all pages exist. busiFinish case 8 sets it on the pager again after
	 * removing a page.
	 */
	private MyViewPagerAdapter pagerAdapter;
	/**
	 * Page views in pager order. Index i matches icon i in touxiang_layout and entry i in
	 * qiyuNewList.
	 */
	private List<View> views;
	/**
	 * Horizontal row of page icons. makeTopImage appends one icon per page, and each icon's click
	 * selects its page.
	 */
	private LinearLayout touxiang_layout;
	/**
	 * baifang_position is the visit page's pager index. baifang_type selects what upBaifangInfo
	 * sends: 1 to 3 for one tier, 4 for every unlocked tier at once.
	 */
	private int baifang_position=0,baifang_type=0;

	/**
	 * Per-general results of claiming a zhidian page, parsed in busiFinish case 8. getQiYuAward
	 * clears it before sending, so a failed reply leaves it null.
	 */
	private List<QiYuConfigInfo> qiyuConfigList;
	/**
	 * Side length in pixels of each top icon, also used as the scroll step per page; set in
	 * initTopView.
	 */
	private int margin_length;
	
	/**
	 * qiyu_cj_dialog shows a draw result, qiyu_cj_btn starts a draw, and costMoney opens recharge
	 * from the first-charge page.
	 */
	Dialog qiyu_cj_dialog;
	private ImageButton qiyu_cj_btn;
	private Button costMoney;
	private MyHorizontalScrollView sv;

	
	
	/**
	 * Index of the selected page, set in onPageSelected. The zhidian claim buttons and the page
	 * removal in busiFinish case 8 use it to find the QiYuInfo and the page to drop.
	 */
	private int now_position = 0;
	/**
	 * One entry per page: null for fixed and event pages, a QiYuInfo for each zhidian page. Every
	 * builder that adds a page also adds an entry here, which keeps indices aligned with views.
	 */
	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();
	//抽奖专用
	private ImageView[] cj_img_arrs;
	private ImageView[] cj_img_kuang_arrs;
	private TextView[] cj_iv_huopo_arrs;
	private TextView[] qycj_tvnum_arrs;
	

	/**
	 * Shop refresh countdown. onTick writes the remaining time into tv, and onFinish requests new
	 * shop goods; that reply goes through setValueOfShop, which starts a new MyCount.
	 */
	class MyCount extends CountDownTimer {
		private TextView tv;

		public MyCount(long millisInFuture, long countDownInterval,
				TextView tv) {
			super(millisInFuture, countDownInterval);
			this.tv = tv;
		}

		@Override
		public void onFinish() {
			GetShopRshGoodsInfo();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies to millisUntilFinished, then integer division drops the
			// milliseconds, so 65400 ms becomes 65 seconds for getTime.
			tv.setText(getTime((int) millisUntilFinished / 1000));
		}
	} 

	/**
	 * Tier values already claimed, parsed from the level-award XML. freshLevelAward hides the
	 * button of each listed tier.
	 */
	private List<String> GoodsNumList;
	private CzActivityInfo activityInfo;
	private BaifangInfo baifangInfo;
	private Button btn_chuangguan;
	private Button btn_levelaward1;
	private Button btn_levelaward2;
	private Button btn_levelaward3;
	private Button btn_levelaward4;
	private Button btn_shop_fresh;
	private Button btn_shoumai;
	private Button btn_yingcaishen;
	/**
	 * Number of fortune claims already made, from mammonInfo.num. The fortune page is built only
	 * while this is below 4.
	 */
	private int caishenCount;
	/**
	 * Fortune start time in yyyy-MM-dd HH:mm:ss form. The page is shown for 72 hours after it, and
	 * PublicDaoJiShiTask counts down from it.
	 */
	private String caishenStartTime;
	DataDiziHelper dataDiziHelper;
	DataEquHelper dataEquHelper;
	private List<Dizi> diziList;
	private Drawable drawable;
	EquInfo equInfo3_1;
	EquInfo equInfo3_2;
	private String getYBValue;
	/**
	 * Shop slot (0 to 3) of the purchase in flight. busiShopbuy uses it to charge the right price
	 * and grey the right button.
	 */
	private int goodIndex;
	Button guoQingbtn;
	private DataDiziHelper helper;
	private LayoutInflater inflater;
	private ImageView iv_jitui;
	QianDaoAdapter ldqianDaoAdapter;
	/**
	 * Remaining escort runs from the queqiao reply. The escort button needs this above zero, and a
	 * run that ends with no attempts left decrements it.
	 */
	private int leftHuSongcount;
	/**
	 * Remaining pay or fight attempts in the current escort run, read from the reply. Each reward
	 * dialog or lost fight lowers it by one, and at zero the run ends and it is reset to 2.
	 */
	private int leftShouMaiOrChuangGuanCount;
	private LeiJiLoginInfo leiJiLoginInfo;
	/**
	 * Player level, re-read in every onResume. Visit tiers unlock at levels above 4, 24 and 39.
	 */
	private int level;
	private List<ChickenInfo> listChickenInfo;
	private LinearLayout ll_bangwan;
	private LinearLayout ll_queqiao_goods;
	private LinearLayout ll_yingcaishen_need;
	private LinearLayout ll_zhongwu;
	private LinearLayout.LayoutParams lp;
	private ViewPager mPager;
	private List<MammonListInfo> mammonListInfoList;
	/**
	 * Current shop countdown. setValueOfShop cancels the old one before starting a new one, and
	 * onDestroy cancels it.
	 */
	private MyCount mc;
	/**
	 * Hosting tab group, cast from getParent in onCreate. onPause calls its goBack.
	 */
	private TabGroupActivity parentActivity1;
	/**
	 * Fight data from StartPK. It is kept after the fight activity starts so that onResume can
	 * read GetInfo when this screen returns.
	 */
	private PKInfo pkInfo;
	/**
	 * Dialog slot shared by the worship gift popup and the fortune result popup. The
	 * three-argument showPopWindow dismisses any previous dialog here before creating its own.
	 */
	private TopActivity.Mydialog popupWindow;
	private TopActivity.Mydialog qiyuDialog;
	/**
	 * The queqiao reply split on ';'. setQueqiaoGoodsValue reads [1] as remaining attempts, [2] as
	 * goods in id*num#id*num form and [3] as the attempt cost.
	 */
	private String[] queqiaoArrs;
	private Button queqiao_husong;
	private List<ChouJiangRecordInfo> recordList;
	private List<ShopInfo> shopList;
	/**
	 * Shop reply split on '#': [0] is the goods XML, [1] the refresh cost or "-1" when refresh is
	 * closed, and [2] the time to the next refresh as h:m:s.
	 */
	private String[] tempShop;
	private TextView tv_left;
	private TextView tv_queqiao2;
	private TextView tv_right;
	private TextView tv_yingcaishen_daojishi;
	private TextView tv_yingcaishen_have;
	private TextView tv_yingcaishen_list;
	private TextView tv_yingcaishen_need;
	private TextView tv_yingcaishen_title;
	private ViewStub viewstub_queqiao1;
	private ViewStub viewstub_queqiao2;
	ViewStub viewstub_zhihuan1;
	ViewStub viewstub_zhihuan2;
	ViewStub viewstub_zhihuan3;
	/**
	 * Weekday index. busiFinish case 3 restores 20 stamina when it is 6 and 10 otherwise, and
	 * MRHDAdapter uses it to rotate the daily list.
	 */
	private int xingqi;
	private FrameLayout zb_zhihuan_fl1;
	private FrameLayout zb_zhihuan_fl2;
	private FrameLayout zb_zhihuan_fl3;
	private ImageView zb_zhihuan_iv1;
	private ImageView zb_zhihuan_iv2;
	private ImageView zb_zhihuan_iv3;
	private ImageView zb_zhihuan_iv_kuang1;
	private ImageView zb_zhihuan_iv_kuang2;
	private ImageView zb_zhihuan_iv_kuang3;
	ZhihuanInfo zhiHuanInfo;
	Button zhihuansel1;
	Button zhihuansel2;
	Button zhongqiubtn;
	
	/**
	 * Countdown tasks for the fortune page and the zhidian pages; onDestroy cancels both.
	 */
	PublicDaoJiShiTask caishenTask;
	ZhidianDaoJiShiTask zhidianTask;
	/**
	 * Code of the request in flight, written by the request method and read by busiFinish and
	 * sendMyQiyuRequest; -1 means idle. There is only one field, so starting a second request
	 * before the first reply arrives changes how that first reply is handled.
	 */
	private int type = -1;
	/**
	 * Static flag. When true, onResume discards all pages and reloads them, and fresh then selects
	 * the last page, scrolls the icon row to it and clears the flag.
	 */
	public static boolean isFromJiangHu=false;
	/**
	 * Server time string taken from a chicken reply that is not XML. initTiliLayout prefers it
	 * over the parsed list. It is cleared in onPause and on every page change.
	 */
	private String now_time = "";
	private String groupId;
	/**
	 * Recharge tier being claimed. busiLingqu removes it from the list and subtracts its Money on
	 * success.
	 */
	private CzActivityInfo sel_info;
	private CzActivutyAdapter czActivutyAdapter;
	private EquHelper equHelper;
	/**
	 * Five digit wheels on the fortune page. wheel1 shows the highest digit of the win and wheel5
	 * the units.
	 */
	private WheelView wheel1, wheel2, wheel3, wheel4, wheel5;

	/**
	 * Main click handler for the worship, level-award, chicken, fortune, zhidian, shop, visit and
	 * first-charge controls. It plays the click sound before acting.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.caibai_tv:
				// 今天已参拜过则只提示
				if (Utils.isToday(cliffInfo.ClickTime) && cliffInfo.CallON > 0) {
					showToast(QiYuActivity.this, getString(R.string.huodong_canbai_already_tishi));
					break;
				}
				setRepentCliff();
				break;
			case R.id.btn_levelaward1:
				// Each tier button needs the group level at or above its tier value (5, 10, 15 or
				// 20) and sends that value as the award type. A lower level shows the level-needed
				// toast instead.
				if (Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree) >= 5) {
					awardType = "5";
					LevelAward(awardType);
					break;
				}
				showToast(QiYuActivity.this, R.string.xumenpailevel3);
				break;
			case R.id.btn_levelaward2:
				if (Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree) >= 10) {
					awardType = "10";
					LevelAward(awardType);
					break;
				}
				showToast(QiYuActivity.this, R.string.xumenpailevel3);
				break;
			case R.id.btn_levelaward3:
				if (Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree) >= 15) {
					awardType = "15";
					LevelAward(awardType);
					break;
				}
				showToast(QiYuActivity.this, R.string.xumenpailevel3);
				break;
			case R.id.btn_levelaward4:
				if (Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree) >= 20) {
					awardType = "20";
					LevelAward(awardType);
					break;
				}
				showToast(QiYuActivity.this, R.string.xumenpailevel3);
				break;
			case R.id.hftl_drumstick:
				eatChichen();
				break;
			case R.id.btn_yingcaishen: {
				// MammonType "5" is reached only after the fourth spin finishes, so no more paid
				// spins are offered.
				if (Integer.parseInt(MammonType) == 5) {
					showToast(QiYuActivity.this, R.string.nochance);
					break;
				}
				// When gold is short, the recharge prompt opens. Otherwise the cost is taken from
				// the local count and displayed before the request; busiFinish case 1 adds the
				// winnings when the reply arrives.
				if (haveYB < needYB) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 18, myListener);
					break;
				}
				haveYB = haveYB - needYB;
				tv_yingcaishen_have.setText(String.valueOf(haveYB));
				ll_yingcaishen_need.setVisibility(View.GONE);
				SetMammon();
				break;
			}
			case R.id.btn_zhidian_baixie: {
				// Zhidian pages are the only pages whose qiyuNewList entry is a QiYuInfo, so
				// now_position must point at one of them when these buttons are clicked.
				QiYuInfo info = qiyuNewList.get(now_position);
				// isUse "1" claims normally and "2" claims double; both replies are handled in
				// busiFinish case 8.
				getQiYuAward(info.ID, "1");
				break;
			}
			case R.id.btn_zhidian_doublebaixie: {
				QiYuInfo info1 = qiyuNewList.get(now_position);
				getQiYuAward(info1.ID, "2");
				break;
			}
			case R.id.btn_shop_fresh:
				// The refresh cost comes from tempShop[1]; a shortfall opens the recharge prompt
				// instead of sending.
				if (haveYB < Integer.parseInt(tempShop[1])) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 17, myListener);
					break;
				}
				ShopRshRecord();
				break;
			case R.id.btn_shop_1:
				// goodIndex is set before the price check, so busiShopbuy later charges and greys
				// this slot.
				goodIndex = 0;
				if (haveYB < Integer.parseInt(shopList.get(0).GoodsPrice)) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 17, myListener);
					break;
				}
				BuyShopGoods(shopList.get(0).Goodsid);
				break;
			case R.id.btn_shop_2:
				goodIndex = 1;
				if (haveYB < Integer.parseInt(shopList.get(1).GoodsPrice)) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 17, myListener);
					break;
				}
				BuyShopGoods(shopList.get(1).Goodsid);
				break;
			case R.id.btn_shop_3:
				goodIndex = 2;
				if (haveYB < Integer.parseInt(shopList.get(2).GoodsPrice)) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 17, myListener);
					break;
				}
				BuyShopGoods(shopList.get(2).Goodsid);
				break;
			case R.id.btn_shop_4:
				goodIndex = 3;
				if (haveYB < Integer.parseInt(shopList.get(3).GoodsPrice)) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 17, myListener);
					break;
				}
				BuyShopGoods(shopList.get(3).Goodsid);
				break;
			// The gift popup close controls and the fortune result confirm button all close both
			// popupWindow2 and popupWindow.
			case R.id.baoguo_close:
			case R.id.open_config:
			case R.id.btn_pw_yingcaishen_config:
				closePopwindow2();
				closeDialogOrPopWindow(popupWindow);
				break;
			case R.id.ib_zhidiandialog_ca:
				qiyuDialog.dismiss();
				break;
			case R.id.ib_pw_yingcaishen_close:
				popupWindow.dismiss();
				break;
			case R.id.baifang_btn1:
				baifang_type = 1;
				upBaifangInfo();
				break;
			case R.id.baifang_btn2:
				baifang_type = 2;
				upBaifangInfo();
				break;
			case R.id.baifang_btn3:
				baifang_type = 3;
				upBaifangInfo();
				break;
			// The one-click visit needs a level above 24, the same level that unlocks the second
			// tier.
			case R.id.baifang_once_btn:
				if (level > 24) {
					baifang_type = 4;
					upBaifangInfo();
					break;
				}
				showToast(QiYuActivity.this, R.string.baifang_level_xianzhi2);
				break;
			case R.id.firstcharge_costmoney:
				// Clears isYueKa, which the month-card buy path sets to true, before opening the
				// recharge dialog.
				isYueKa = false;
				showChongzhiDialog(costMoney, QiYuActivity.this);
				break;
			case R.id.firstcharge_getall: {
				// tag "1" 可领取，"-1" 条件不足
				String str = v.getTag().toString();
				if (str.equals("1")) {
					getAllFirstCharge();
					break;
				}
				// A tag other than "1" or "-1" does nothing.
				if (str.equals("-1")) {
					showToast(QiYuActivity.this, "主公，领取条件不足，请花点小钱吧！");
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Container of the most recently added top icon; each makeTopImage call overwrites it.
	 */
	LinearLayout layout = null;

	/**
	 * Digits of the last fortune win, units first, filled by calculateNum and read by busiFinish
	 * case 1.
	 */
	int[] wheelValue = new int[5];



	/**
	 * 风水轮转
	 */

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// The fortune button is disabled and greyed while the wheels turn, so a second attempt
			// cannot start mid-spin.
			btn_yingcaishen.setClickable(false);
			btn_yingcaishen.setBackgroundResource(R.drawable.btn_caishe_gray);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			btn_yingcaishen.setClickable(true);
			btn_yingcaishen.setBackgroundResource(R.drawable.btn_caishen);
			// Shows the win, then moves to the next attempt: MammonType goes up by one and needYB
			// becomes that attempt's price. For example, after attempt 1, attempt 2 costs 288 and
			// the title says 5 - 2 = 3 chances remain.
			showPopWindow(getYBValue);

			int type = Integer.parseInt(MammonType) + 1;
			MammonType = type + "";
			needYB = getNeedYB(type);
			ll_yingcaishen_need.setVisibility(View.VISIBLE);
			
			tv_yingcaishen_title.setText("财神显灵3天，元宝变元宝！你还有"+(5-type)+"次机会");
			tv_yingcaishen_need.setText(needYB + "");
			tv_yingcaishen_have.setText(haveYB+"");

			// Every wheel returns to 0, so the next spin's whole-cycle offset from mixWheel lands
			// exactly on the new digit.
			wheel1.setCurrentItem(0);
			wheel2.setCurrentItem(0);
			wheel3.setCurrentItem(0);
			wheel4.setCurrentItem(0);
			wheel5.setCurrentItem(0);
		}

	};

	
/**
 * 雀桥报国
 */
	private int ShouMaiNeedYuanBao = 10;
	/**
	 * True between launching the fight activity and the next onResume, which reads pkInfo.GetInfo
	 * and then clears it.
	 */
	private boolean isQueQiaoChuangGuan = false;
	Dialog shouMaiDialog = null;

	/**
	 * Click handler for the queqiao page, the no-stamina dialog and the queqiao reward dialog.
	 */
	private View.OnClickListener queqiaoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 
			switch (v.getId()) {
			case R.id.queqiao_husong:
				// An escort needs a run left and at least 3 stamina. BusiQueQiaoHuSong takes those
				// 3 stamina after a successful reply.
				if (leftHuSongcount > 0) {
					if (getTili() >= 3) {
						HusongSendRequest();
					}else{
						// Passing this listener lets the no-stamina dialog's go button reach the
						// btn_dialog_novit_go case below.
						ShowNoVitOrYuanqi(getParent(), 0, this);
					}
				} else {
					showToast(QiYuActivity.this, "主公，今日护送任务已完成！");
				}
				break;
			case R.id.btn_chuangguan:
				ChuangGuanSendRequest();
				 
				break;
			case R.id.btn_shoumai:
				// Gold must be at least the cost. Less gold shows the recharge dialog.
				if (ShouMaiNeedYuanBao <= getGold() ) {
					ShouMaiSendRequest();
				} else {
					showBuySucDialog("主公，元宝不够了，快去充值吧",
							18, myListener);
				}
				break;
				// Closes the no-stamina dialog and asks the server to use item 4016 through
				// GoodsEatPHYVIT.
				case R.id.btn_dialog_novit_go:
					closeDialogOrPopWindow(novitDialog);
					GoodsEatPHYVIT();
					
					break;
			case R.id.baoguo_close:
			case R.id.open_config:
				closeDialogOrPopWindow(shouMaiDialog);
				// With attempts left, the tag that showGetGoodsdialog set on the buttons holds the
				// goods for the next attempt and redraws the goods row. With none left, the run
				// ends: one escort is used, attempts reset to 2, the cost to 10, and the escort
				// view returns.
				if (leftShouMaiOrChuangGuanCount > 0) {
					
					
					if (v.getTag() != null) {
						String shoumaiStr = v.getTag().toString();
						String[] arrs = shoumaiStr.split("[#]");
						setXiangzi(arrs);
					}
					
					setWantShowStr1(tv_queqiao2, ShouMaiNeedYuanBao);
				} else {
					leftHuSongcount--;
					leftShouMaiOrChuangGuanCount = 2;
					ShouMaiNeedYuanBao = 10;
					showQueQiaoView1();
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Views of the four shop slots, indexed like shopList; setValueOfShop writes slot i from
	 * shopList.get(i).
	 */
	private ImageView[] iv_shop = new ImageView[4];
	private ImageView[] iv_shop_kuang = new ImageView[4];
	private TextView[] iv_shop_hunpo = new TextView[4];
	private Button[] btn_shop = new Button[4];
	private TextView[] tv_shop_num = new TextView[4];
	private TextView[] tv_shop_name = new TextView[4];
	private TextView[] tv_shop_price = new TextView[4];
	/**
	 * Next page index. Every page builder calls makeTopImage with it and then increments it, so
	 * while fresh runs it equals the number of pages added so far.
	 */
	private int position = 0;
	/**
	 * Whether the visit page exists, passed into fresh. onPageSelected loads visit info only when
	 * it is true.
	 */
	private boolean isPaifangKai = true;
	/**
	 * tv_list, miaocha_list and ID_list are parallel lists. For each unexpired zhidian they hold
	 * its countdown view, seconds left and ID, and all three are handed to ZhidianDaoJiShiTask.
	 */
	private List<TextView> tv_list = new ArrayList<TextView>();
	/**秒差
	 * 
	 */
	private List<Integer> miaocha_list = new ArrayList<Integer>();
	/**英雄id
	 * 
	 */
	private List<String> ID_list = new ArrayList<String>();

	/**
	 * Handles the recharge prompt opened by showBuySucDialog: the close and left buttons dismiss
	 * it, and the right button also opens the recharge dialog.
	 */
	View.OnClickListener myListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_close:
			case R.id.buy_left_btn:
				buy_dialog.dismiss();
				break;
			case R.id.buy_right_btn:
				buy_dialog.dismiss();
				showChongzhiDialog(touxiang_layout, QiYuActivity.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Pager index of the recharge page; 0 stands for no recharge page. onPageSelected refreshes
	 * the recharge total when this page is selected.
	 */
	private int chongzhiPage = 0;
	Dialog czlookDialog = null;
	/**
	 * Recharge amount still available for claims, from the ActivityTime_Price reply; each claimed
	 * tier subtracts its Money.
	 */
	private int haveChargeMoney = 0;
	/**
	 * Which of the two offered items the player picked on swap page 3; true sends ChooseType "1",
	 * false sends "2".
	 */
	boolean isFisrtselected = true;
	/**
	 * Chosen equipment per swap slot, keyed "1" to "3". The swap buttons require all three keys.
	 */
	private Map<String, EquInfo> selectEquMap = new HashMap<String, EquInfo>();
	/**
	 * Gold cost of the swap request in flight (100, 200 or 500). sendZhihuanRequest checks it
	 * against gold, busizhiHuanResult deducts it on success, and busiZhiHuan then resets it to 0.
	 */
	private int zhiHuanMoney = 0;

	/**
	 * Click handler for the three equipment swap pages.
	 */
	private View.OnClickListener zhihuanListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zb_zhihuan_fl1:
				// Opens equipment selection with "slot#current ID", or "slot#0" for an empty slot;
				// handleActivityResult reads the same format back.
				if (selectEquMap.get("1") == null) {
					skipToselectEquView("1#0");
				} else {
					skipToselectEquView("1#" + selectEquMap.get("1").ID);
				}
				break;
			case R.id.zb_zhihuan_fl2:
				if (selectEquMap.get("2") == null) {
					skipToselectEquView("2#0");
				} else {
					skipToselectEquView("2#" + selectEquMap.get("2").ID);
				}
				break;
			case R.id.zb_zhihuan_fl3:
				if (selectEquMap.get("3") == null) {
					skipToselectEquView("3#0");
				} else {
					skipToselectEquView("3#" + selectEquMap.get("3").ID);
				}
				break;
			case R.id.chongxuan_btn:
				// Reselect resets all three frames and empties selectEquMap.
				zb_zhihuan_iv_kuang1.setBackgroundResource(R.drawable.canwukuang);
				zb_zhihuan_iv_kuang2.setBackgroundResource(R.drawable.canwukuang);
				zb_zhihuan_iv_kuang3.setBackgroundResource(R.drawable.canwukuang);
				selectEquMap.clear();
				break;
			case R.id.zhihuan_btn:
				// A plain swap costs 100 and sends EquDisplaceID "0".
				if (selectEquMap.size() < 3) {
					ShowTishiDialog(getString(R.string.atleastThree), getParent());
				} else {
					zhiHuanMoney = 100;
					sendZhihuanRequest(selectEquMap.get("1").ID, selectEquMap.get("2").ID,
							selectEquMap.get("3").ID, "0");
				}
				break;
			case R.id.change_type_btn:
				// A type change costs 500 and sends "-1". It is refused, with the onlybingandhujia
				// message, when slot 1 holds EquType "3".
				if (selectEquMap.size() < 3) {
					ShowTishiDialog(getString(R.string.atleastThree), getParent());
				} else if (!selectEquMap.get("1").EquType.equals("3")) {
					zhiHuanMoney = 500;
					sendZhihuanRequest(selectEquMap.get("1").ID, selectEquMap.get("2").ID,
							selectEquMap.get("3").ID, "-1");
				} else {
					ShowTishiDialog(getString(R.string.onlybingandhujia), getParent());
				}
				break;
			case R.id.taohuo_zb_btn:
				// A reroll costs 200 and resends the three source IDs from the last swap result
				// together with that result's ID.
				zhiHuanMoney = 200;
				sendZhihuanRequest(zhiHuanInfo.EquIDN1, zhiHuanInfo.EquIDN2, zhiHuanInfo.EquIDN3,
						zhiHuanInfo.ID);
				break;
			case R.id.sure_zb_btn:
				// Keeps the single offered item by confirming choice "1".
				sendZhihuanConfigRequest("1", zhiHuanInfo.ID);
				break;
			case R.id.zhihuansel1:
				isFisrtselected = true;
				zhihuansel1.setBackgroundResource(R.drawable.gou_di_select_on);
				zhihuansel2.setBackgroundResource(R.drawable.gou_di_select_bg);
				break;
			case R.id.zhihuansel2:
				isFisrtselected = false;
				zhihuansel2.setBackgroundResource(R.drawable.gou_di_select_on);
				zhihuansel1.setBackgroundResource(R.drawable.gou_di_select_bg);
				break;
			case R.id.sel_zhihuan_sure_btn:
				// Confirms whichever item was ticked on page 3.
				sendZhihuanConfigRequest(isFisrtselected ? "1" : "2", zhiHuanInfo.ID);
				break;
			default:
				break;
			}
		}
	};
/**
 * 
 * 聚贤堂结束
 */

	private int durTime = 60;
	/**
	 * Cell index (0 to 9) highlighted on the next step.
	 */
	private int startPos = 0;
	/**
	 * Completed laps of the draw animation.
	 */
	private int runCount = 0;
	/**
	 * Cell where the animation must stop, from getStopIndex.
	 */
	private int stopStep = 0;
	/**
	 * Draw count from the list reply, shown by setCJ_CountTV.
	 */
	private int haveCJcount = 0;
	/**
	 * Last draw result split on '*' into id, count and only_id. It is passed to
	 * showCJgeGoodsDialog when the animation stops, then set to null.
	 */
	private String[] getCJ_goods_arrs = null;
	/**
	 * False while a draw request or animation is running. It becomes true again when a draw fails,
	 * or when the goods list reloads after the result dialog is closed.
	 */
	private boolean isChoujiangFinish = true;
	/**
	 * Pager index of the draw page, 0 when there is none; it controls whether record polling runs.
	 */
	private int chouJiangpos = 0;

	/**
	 * Draw page handler. Closing the result dialog reloads the goods list, and the draw button
	 * checks gold and the running flag before sending.
	 */
	private View.OnClickListener cj_Listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.baoguo_close:
			case R.id.open_config:
				closeDialogOrPopWindow(qiyu_cj_dialog);
				sendGetCj_goodListRequest();
				break;
			case R.id.qiyu_cj_btn:
				// cj_hua_Yuanbao_count comes from the list reply. With a cost of 0, any
				// non-negative gold amount passes.
				if (getGold() >= cj_hua_Yuanbao_count) {
					// ignore clicks while a draw is still running
					if (isChoujiangFinish) {
						isChoujiangFinish = false;
						sendChouqiangRequest();
					}
				} else {
					showBuySucDialog("主公，元宝不够了，快去充值吧",
							28, myListener);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created at field initialisation, so it handles messages on the main thread. what 0 advances
	 * the draw animation one step; what 1 shows the newest record fetched by getChouJiangInfo's
	 * worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler cj_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				doChoujiangRun();
				break;
			case 1:
				setChoujiangRecordTextView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Throttle counter for record polling. Starting at 10 makes the first poll fetch at once;
	 * after each fetch it is reset, so later fetches happen every tenth call.
	 */
	int cj_secound = 10;

	/**
	 * Confirms a claimed-reward popup. It shows the success toast, falling back to the parent
	 * context if the first toast throws, then dismisses goodsPopupWindow and sets it to null.
	 */
	private View.OnClickListener closePopListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				showToast(QiYuActivity.this, "领取成功！");
			} catch (Exception e) {
				showToast(getParent(), "领取成功！");
			}
			if (goodsPopupWindow != null) {
				goodsPopupWindow.dismiss();
				goodsPopupWindow = null;
			}
		}
	};

	/**
	 * Only sets up the icon row sizing and the fixed page roots. Page content arrives later
	 * through fresh, and data loading starts in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_qiyu);

		parentActivity1 = (TabGroupActivity) getParent();
		groupId = getSuiApplication().menpaiInfo.groupId;
		// Registers the inherited clockHandler with the application's clock thread.
		getSuiApplication().clockThread.setHandler(clockHandler);
		initTopView();
		InitViewPager();
		
		equHelper = new EquHelper(this);

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The level is refreshed first because the visit page reads it to unlock tiers.
		level = getLevel();
		// Coming back from elsewhere with isFromJiangHu set discards every page and nulls
		// mammonListInfoList, so the check below starts a full reload.
		if (isFromJiangHu) {
			touxiang_layout.removeAllViews();
			mPager.removeAllViews();
			views.clear();
			qiyuNewList.clear();
			if (pagerAdapter != null) {
				pagerAdapter.notifyDataSetChanged();
			}
		
			mammonListInfoList = null;
		}
   
		// A null list means no load has finished yet, so MammonTask fetches everything. Otherwise
		// either a full rebuild runs (isShowChouChong) or only the recharge total and chicken
		// state are refreshed.
		if (mammonListInfoList == null) {
			MammonTask task = new MammonTask(this);
			task.execute();
		}else {
			if (isShowChouChong) {
				reGetQiYuDate();
				isShowChouChong = false;
			}else {
				sendChickenAndchargeMoneyAndgetGoods();
			}
		}
		
		 
		// Gold is re-read from the shared groupYuanbao on each resume, so amounts spent elsewhere
		// appear on the fortune page.
		haveYB = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanbao);
		if (tv_yingcaishen_have != null) {
			tv_yingcaishen_have.setText(haveYB+"");
		}
		
		// Runs once after returning from a queqiao fight. GetInfo is split on ';' and its first
		// field decides the outcome.
		if (isQueQiaoChuangGuan) {
			String[] arrs = null;
			if (pkInfo != null && pkInfo.GetInfo != null) {
				arrs = pkInfo.GetInfo.split("[;]");
				// "0" is a lost fight: one attempt is used, the cost rises to 30 when one remains,
				// and then either the goods row is redrawn from arrs[1] or the run ends as in
				// queqiaoListener. For example, 2 attempts and a loss leave 1 attempt at cost 30.
				if (arrs[0].equals("0")) {
					showToast(this, "主公，闯关失败，再接再厉");
					leftShouMaiOrChuangGuanCount--;
					if (leftShouMaiOrChuangGuanCount==1) {
						ShouMaiNeedYuanBao = 30;
					}
					if (leftShouMaiOrChuangGuanCount > 0) {
						 
						if (arrs != null&&arrs.length >=2) {
							String[] goodsArrs = arrs[1].split("[#]");
							setXiangzi(goodsArrs);
						}
						setWantShowStr1(tv_queqiao2, ShouMaiNeedYuanBao);
					} else {
						leftHuSongcount--;
						leftShouMaiOrChuangGuanCount = 2;
						ShouMaiNeedYuanBao = 10;
						showQueQiaoView1();
					}
				} else if(arrs[0].equals("3")){
					// "3" shows the reward dialog, which itself uses up an attempt.
					showGetGoodsdialog(arrs);
				}
			}
			isQueQiaoChuangGuan = false;
		}
 //chou jiang
		if (chouJiangpos != 0) {
			if (mPager.getCurrentItem() == chouJiangpos) {
				isPause_GetChouJiangRecord = false;
			}
		}
	}

	/**
	 * Sizes the top icons: margin_length = (width - 90) / 4, so a width of 480 gives 97 px. This
	 * value sets both the icon size and the scroll step.
	 */
	private void initTopView(){
	
		sv = (MyHorizontalScrollView) findViewById(R.id.zhengrong_myscrollView);
		margin_length = (width-40-30-20) / 4;
		lp = new LinearLayout.LayoutParams(margin_length, margin_length);
		lp.setMargins(5, 5, 5, 5);
		touxiang_layout = (LinearLayout)findViewById(R.id.zhengrong_touxiang_layout);
	}
	
	
	private int cj_hua_Yuanbao_count = 0;
	
	String[] arrs2 = null;
	
/**=================
 * 
 *   吃鸡
 */

	/**
	 * 获取鸡腿领取信息
	 */
	private void getChichenInfo(){
		// Reply handled by freshChicken in busiFinish case 2. The progress dialog is shown only
		// when mczProcess is null, so an existing one is not duplicated.
		type = 2;
		if (mczProcess==null) {
			showProcess(getParent(), "");
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);			  
			sendMyQiyuRequest(
					"http://game-server.example/Activity/Activity.svc?wsdl",
					"ChickenLeg_GetList",
					"http://tempuri.org/IActivity/ChickenLeg_GetList",
					params, QiYuActivity.this);			 
	 
	}
	
	
	/**
	 * eat chichen 
	 */
	private void eatChichen(){
		// busiFinish case 3 reads the reply as a number: above zero means eaten, and 1 marks the
		// midday slot while other positive values mark the evening slot.
		type = 3;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);			  
			sendMyQiyuRequest(
					"http://game-server.example/Activity/Activity.svc?wsdl",
					"ChickenLeg_ADD",
					"http://tempuri.org/IActivity/ChickenLeg_ADD",
					params, QiYuActivity.this);	
	}
	
/**
 * 浪子回头
 */
	private void setRepentCliff(){
		// busiFinish case 5 parses the reply into cliffInfo and branches on its isok code.
		type = 5;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);			  
			sendMyQiyuRequest(
					"http://game-server.example/Activity/Activity.svc?wsdl",
					"setRepentCliff",
					"http://tempuri.org/IActivity/setRepentCliff",
					params, QiYuActivity.this);	
	}
	
	/**
	 * 等级奖励
	 */
	private void LevelAward(String AwardTyep){
		// The tier is sent under the parameter name exactly as spelled here. When the reply
		// arrives, busiFinish case 7 reads the awardType field, not this argument.
		type = 7;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("AwardTyep", AwardTyep);
		params.put("MAC", macAddress);			  
			sendMyQiyuRequest(
					"http://game-server.example/Activity/Activity.svc?wsdl",
					"LevelAward",
					"http://tempuri.org/IActivity/LevelAward",
					params, QiYuActivity.this);	
	}


/**
 * True pauses draw-record polling. It starts true, onPause sets it, and onPageSelected or onResume
 * clear it only while the draw page is selected.
 */
private boolean isPause_GetChouJiangRecord = true;

	// 购买商店物品
	private void BuyShopGoods(String GoodsId){
		// busiShopbuy handles the reply in busiFinish case 9.
		type = 9;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		params.put("GoodsID", GoodsId);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","BuyShopGoods","http://tempuri.org/IActivity/BuyShopGoods", params,this);
	}

	// 刷新商店，消耗 tempShop[1] 个元宝
	private void ShopRshRecord(){
		// Sends the current refresh cost. On success, busiFinish case 11 deducts that same
		// tempShop[1] before the new reply replaces tempShop.
		type = 11;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("GoldNum", tempShop[1]);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","ShopRshRecord","http://tempuri.org/IActivity/ShopRshRecord", params,this);
	}

	// 获取商店物品
	private void GetShopRshGoodsInfo(){
		// Also sent by MyCount.onFinish. The reply goes through the shared shop parsing after the
		// switch in busiFinish.
		type = 12;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","GetShopRshGoodsInfo","http://tempuri.org/IActivity/GetShopRshGoodsInfo", params,this);
	}

	private void getQiYuAward(String GroupAdventureID, String isUse){
		// Cleared before sending, so a failed claim leaves no stale config for showQiYuDialog.
		qiyuConfigList = null;
		type = 8;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupAdventureID", GroupAdventureID);
		params.put("GroupID", groupId);
		params.put("isUse", isUse);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","SetGroupAdventure_Update","http://tempuri.org/IActivity/SetGroupAdventure_Update", params,this);
	}

	/**
	 * Parses the worship XML into cliffInfo and caches caibai_tv. If parsing fails, cliffInfo
	 * keeps its previous value and initCliffLayout is skipped.
	 */
	private void getCliffInfo(String result){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			CliffSAXHandler cliffHandler = new CliffSAXHandler();
			xmlReader.setContentHandler(cliffHandler);
			parser.parse(new InputSource(new StringReader(result)), cliffHandler);
			cliffInfo = cliffHandler.getResult();
			initCliffLayout();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getBaifangInfo(){
		// Sent lazily from onPageSelected the first time the visit page is shown; busiFinish case
		// 17 parses the reply and builds the page.
		type = 17;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","VisitGen_Model","http://tempuri.org/IActivity/VisitGen_Model", params,this);
	}

	private void upBaifangInfo(){
		// baifang_type must be set first. busiFinish case 18 shows the gift from the reply and
		// raises the local counters for that same type.
		type = 18;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("Type", String.valueOf(baifang_type));
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","VisitGen_GoUp","http://tempuri.org/IActivity/VisitGen_GoUp", params,this);
	}
		
	/**
	 * Central reply handler for every single request: the type code chosen by the request method
	 * picks the branch, and the cases that need shop parsing share one block after the switch.
	 */
	@Override
	public void busiFinish(Object result) {
		super.busiFinish(result);
		String obj = result.toString();
		
		// A reply equal to "device" skips all handling; type is still reset at the end.
		if(obj != null && !obj.equals("device")){
			// 是否需要解析商店数据（格式：商品XML#刷新所需元宝）
			boolean parseShop = false;
			switch (type) {
			
			case 1:
				// The fortune reply is the amount won, or "-1" on failure; on failure the wheels
				// stay still.
				if(!obj.equals("-1")){ 
					// The win is added to gold, split into digits and animated. For example, 3456
					// gives wheelValue [6,5,4,3,0], so wheel1 lands on 0 and wheel5 on 6.
					int temp = Integer.parseInt(obj);
					haveYB += temp;
					getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
					calculateNum(temp);
					getYBValue = obj;
					// Each wheel gets one digit and a turn count. wheel1, showing the highest
					// digit, turns most and longest, which is why its scroll listener fires last.
					mixWheel(wheel1, wheelValue[4], 5);
					mixWheel(wheel2, wheelValue[3], 4);
					mixWheel(wheel3, wheelValue[2], 3);
					mixWheel(wheel4, wheelValue[1], 2);
					mixWheel(wheel5, wheelValue[0], 1);
				}
				break;
			
			case 2:
				this.freshChicken(obj);
				break;
				
			case 3:
				// A positive reply means the leg was eaten; anything else shows the failure toast.
				if(obj != null && Integer.valueOf(obj) > 0){
					iv_jitui.setVisibility(View.INVISIBLE);
					// Reply 1 updates the midday slot; any other positive value updates the
					// evening slot.
					if(Integer.valueOf(obj) == 1){
						tv_left.setText(getString(R.string.huodong_chicken_eat_already));
						ll_zhongwu.setBackgroundResource(R.drawable.labazhou_eat);
					}else{
						tv_right.setText(getString(R.string.huodong_chicken_eat_already));
						ll_bangwan.setBackgroundResource(R.drawable.labazhou_eat);
					}
					// Stamina is added to the shared groupTili string: 20 when xingqi is 6,
					// otherwise 10.
					if(xingqi == 6){
						showToast(this, getString(R.string.recovery_20_tili));
						getSuiApplication().menpaiInfo.groupTili = DataUtils.getSumOrJian(getSuiApplication().menpaiInfo.groupTili, "20", true);
					}else{						
						showToast(this, getString(R.string.recovery_ten_tili));
						getSuiApplication().menpaiInfo.groupTili = DataUtils.getSumOrJian(getSuiApplication().menpaiInfo.groupTili, "10", true);
					}
				}else{
					showToast(this, getString(R.string.huodong_chicken_fail));
				}
				
				break;
				
			case 4:
				getCliffInfo(obj);
				setCaibaiText();
				break;
			
			case 5:
				getCliffInfo(obj);
				// isok -10 means already done today, 0 means success, and 1 means a gift. Any code
				// not handled here shows the cnabaifail toast.
				if(cliffInfo.isok == -10){
					showToast(this, getString(R.string.huodong_canbai_already_tishi));
				}else if(cliffInfo.isok == 0){
					showToast(this, getString(R.string.huodong_canbai_suc));
					setCaibaiText();
				}else if(cliffInfo.isok == -3 || cliffInfo.isok == -5 || cliffInfo.isok == -6){
					// 拦截了... 
					showToast(this, getString(R.string.huodong_canbai_intercept));
					// Intercept codes are stored as done today (CallON 1), with the code's
					// absolute value as the count; for example -5 makes setCaibaiText show 1 / 5.
					cliffInfo.CallON = 1;
					cliffInfo.CallONNum = Math.abs(cliffInfo.isok);
					setCaibaiText();
				}else if(cliffInfo.isok ==1){
					// 获取礼包(弹框提示)
					String[] values = cliffInfo.Goods.split("[*]");
					// A gift reply carries Goods as id*num*only_id, and the three parts feed the
					// gift popup.
					showPopWindow(values[0], values[1], values[2]);
					setCaibaiText();
				}else{
					// 系统提示获取失败，请稍后重试下
					showToast(this, R.string.cnabaifail);
				}
				
				break;
			case 6:
				// The level-award reply is read by hand. With several GoodsNum elements, only the
				// last one is used.
				if(obj.contains("GoodsNum")){
					int i = obj.lastIndexOf("</GoodsNum>");
					int j = obj.lastIndexOf("<GoodsNum>");
					// j + 10 skips the 10-character opening tag. This local shadows the type
					// field, so the reset at the end of busiFinish still reads the field.
					String type = obj.substring(j+10, i);
					//不可点击
					switch (Integer.parseInt(type)) {
					// Missing breaks let the cases fall through: 15 hides buttons 4, 3, 2 and 1,
					// 10 hides 3, 2 and 1, 5 hides 2 and 1, and 3 hides only 1.
					case 15:
						btn_levelaward4.setVisibility(View.INVISIBLE);
					case 10:
						btn_levelaward3.setVisibility(View.INVISIBLE);
					case 5:
						btn_levelaward2.setVisibility(View.INVISIBLE);
					case 3:
						btn_levelaward1.setVisibility(View.INVISIBLE);
						break;

					default:
						break;
					}
				}
				break;
			case 7:
				if(!obj.equals("-1")){
					// The reply is "flag|text". Flag "1" credits gold by tier (5 gives 30, 10
					// gives 50, 15 gives 100, 20 gives 150) and hides that tier's button.
					String[] getInfo = obj.split("[|]");
					if(getInfo != null){
						if(getInfo[0].equals("1")){
							// Tiers 5 and 15 also call getHuodongVIP with "1" and "2"; every tier
							// writes haveYB back to groupYuanbao.
							switch (Integer.parseInt(awardType)) {
							case 5:
								haveYB += 30;
								if(tv_yingcaishen_have != null){
									tv_yingcaishen_have.setText(haveYB + "");
								}
								showToast(this, R.string.gxgetfiftygold);
								btn_levelaward1.setVisibility(View.INVISIBLE);
								getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
								//更新VIP显示
								getHuodongVIP("1");
								break;
							case 10:
								haveYB += 50;
								if(tv_yingcaishen_have != null){
									tv_yingcaishen_have.setText(haveYB + "");
								}
								showToast(this, R.string.gxgetsixtygold);
								btn_levelaward2.setVisibility(View.INVISIBLE);
								getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
								break;
							case 15:
								haveYB += 100;
								if(tv_yingcaishen_have != null){
									tv_yingcaishen_have.setText(haveYB + "");
								}
								showToast(this, R.string.gxgethundredgold);
								btn_levelaward3.setVisibility(View.INVISIBLE);
								getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
								//更新VIP显示
								getHuodongVIP("2");
								break;
							case 20:
								haveYB += 150;
								if(tv_yingcaishen_have != null){
									tv_yingcaishen_have.setText(haveYB + "");
								}
								showToast(this, R.string.gxgetthreehundredgold);
								btn_levelaward4.setVisibility(View.INVISIBLE);
								getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
								break;

							default:
								break;
							}
						}
						// A non-empty text part is shown in a separate dialog whether or not the
						// flag was "1".
						if(getInfo[1] != null && getInfo[1].length() > 0){
							showCHDialog(this,getInfo[1]);
						}
					}else{
						showToast(this, R.string.getjianglifailed);
					}
				}else{
					showToast(this, R.string.getjianglifailed);
				}
				
				break;
			case 8:
				// Only an XML reply with a Table counts as a successful claim; otherwise "-100"
				// gets its own toast and anything else the system-error toast.
				if(obj.contains("Table")){
					SAXParserFactory factory = SAXParserFactory.newInstance();
					try {
						SAXParser parser = factory.newSAXParser();
						XMLReader xmlReader = parser.getXMLReader();
						/****  创建 ContentHandler 处理XML文件内容 ***/
						QiYuConfigInfoSAXHandler qiyuConfigHandler = new QiYuConfigInfoSAXHandler();
						xmlReader.setContentHandler(qiyuConfigHandler);
						/**** 让ContentHandler解析反馈来的数据 ***/
						parser.parse(new InputSource(new StringReader(obj.toString())), qiyuConfigHandler);
						qiyuConfigList = qiyuConfigHandler.getResult();
						if(qiyuConfigList != null && qiyuConfigList.size()>0){
							// The claimed zhidian page is dropped from views, qiyuNewList and the
							// icon row at the same index, keeping the three aligned.
							showQiYuDialog();
							
							// 删除当前对应的item
							views.remove(now_position);
							qiyuNewList.remove(now_position);
							touxiang_layout.removeViewAt(now_position);
							// Icons after the removed one moved down by one, so their click
							// listeners are rebuilt with the new indices. For example, removing
							// page 3 of 6 gives the old icons 4 and 5 the listeners 3 and 4.
							for (int k = now_position; k < touxiang_layout.getChildCount(); k++) {
								touxiang_layout.getChildAt(k).findViewById(R.id.zhengrong_person_img_small).setOnClickListener(new MyOnClickListener(k));
							}
							pagerAdapter.notifyDataSetChanged();
							// The adapter keeps the default getItemPosition, so
							// notifyDataSetChanged alone would not drop the removed page; clearing
							// the pager's children and setting the adapter again rebuilds it.
							mPager.removeAllViews();
							mPager.setAdapter(pagerAdapter);
							
							// The same index now holds the page that followed the removed one;
							// when the last page was removed, the new last page is selected.
							if(now_position < views.size()){
								mPager.setCurrentItem(now_position);
							}else{
								mPager.setCurrentItem(views.size()-1);
							}
						}
						
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					if(obj.equals("-100")){
						showToast(this, R.string.noenoughnverhong);
					}else{
						showToast(this, R.string.systemerroy);
					}
				}
				
				break;
			case 9:
				busiShopbuy(obj);
				break;
			case 10:
			// Shop info replies need no work in the switch; the parseShop block below handles
			// them.
			case 12:
				parseShop = true;
				break;
			case 11:	// 刷新
				// A successful refresh deducts the old refresh cost first, because the parseShop
				// block below then overwrites tempShop with the new reply.
				if(obj.contains("Table")){
					showToast(this, "刷新成功！");
					// 减去消耗元宝
					haveYB -= Integer.parseInt(tempShop[1]);
					getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);
					parseShop = true;
				} else {
					showToast(this, "刷新失败！");
				}
				break;
			case 13:
				BusiQueQiaoHuSong(obj);
				break;
			case 14:
				BusiQueQiaoShouMai(obj);
				break;
			case 15:
				busiGoodsEatPHYVIT(obj);
				break;
			case 16:
				busiChuangGuan(obj);
			    break;
			case 17:
				SAXParserFactory factory4 = SAXParserFactory.newInstance();
				try {
					SAXParser parser4 = factory4.newSAXParser();
					XMLReader xmlReader4 = parser4.getXMLReader();
					BaifangInfoSAXHandler baifangHandler = new BaifangInfoSAXHandler();
					xmlReader4.setContentHandler(baifangHandler);
					parser4.parse(new InputSource(new StringReader(result.toString())), baifangHandler);
					baifangInfo = baifangHandler.getResult();
					initBaifangView();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 18:
				// A gift reply is a comma-separated list of id*num*only_id entries, and each entry
				// needs all three fields. Other replies are error codes: -26 shows no_yuanbao, -98
				// shows no_level.
				if(obj.contains("*")){
					String[] value = obj.split("[,]");
					List<DialogInfos> list = new ArrayList<DialogInfos>();
					for(int i = 0;i<value.length;i++){
						String[] rs = value[i].split("[*]");
						DialogInfos infos = new DialogInfos(rs[0], rs[1]);
						list.add(Utils.getDialogInfosNew(this, infos.id, infos.num, true, rs[2]));
					}
					// The local visit counters are raised before the gift popup so that the costs
					// shown next reflect this visit.
					updateBaifangValue();
					showLibaoPopWindow(list);
				}else{
					if("-26".equals(obj)){
						showToast(this, R.string.no_yuanbao);
					}else if("-98".equals(obj)){
						showToast(this, R.string.no_level);
					}else{
						showToast(this, R.string.baifang_failed);
					}
				}
				break;
			case 19:
				busiResqustchargeMoneyAndgetGoods(result.toString());
				break;
			case 20:
				busiLingqu(obj);
				break;
			case 21:
				busiZhiHuan(obj);
				break;
			case 22:
				busiZhihuanConfig(obj);
				break;
			case 23:
				busizhongQiuLingQu(obj);
				break;
			case 24:
				busiguoqingLingQu(obj);
				break;
			//抽奖结果
			case 25:
				busiChouJiangRequest(obj);
				break;
			//获取抽奖奖品 - 可供抽奖物品
			case 26:
				busiGetCj_goodListRequest(obj);
				break;
			case 27:
				busiLingQuYKRequest(obj);
				break;
			case 28:
				busiGetYK_goodListRequest(obj);
				break;
			//累计登录领取
			case 29:
				busiLeiJiLoginLingQu(obj);
				break;
			case 30:
				busiFirstCharge(obj);
				break;
			default:
				break;
			}
			if(parseShop){
				// Field [0] of the '#'-split reply is the goods XML. setValueOfShop also reads [1]
				// and [2], so the reply needs at least three fields.
				tempShop = obj.split("[#]");
				SAXParserFactory factory3 = SAXParserFactory.newInstance();
				try {
					SAXParser parser3 = factory3.newSAXParser();
					XMLReader xmlReader3 = parser3.getXMLReader();
					ShopInfoSAXHandler shopHandler = new ShopInfoSAXHandler();
					xmlReader3.setContentHandler(shopHandler);
					parser3.parse(new InputSource(new StringReader(tempShop[0].toString())), shopHandler);
					shopList = shopHandler.getResult();
					setValueOfShop();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Codes 10 and 28 stay in type after their reply; every other code returns to -1.
		if (type != 10 && type != 28) {
			type = -1;
		}
	}
	
	
	/**
	 * Mirrors a successful visit locally: each visited tier's count and PhucDuyen rise by one.
	 * Type 4 covers every unlocked tier, so at level 30 Gen1 and Gen2 rise and PhucDuyen gains 2.
	 */
	private void updateBaifangValue(){
		switch (baifang_type) {
		case 1:
			baifangInfo.Gen1++;
			baifangInfo.PhucDuyen++;
			break;
		case 2:
			baifangInfo.Gen2++;
			baifangInfo.PhucDuyen++;
			break;
		case 3:
			baifangInfo.Gen3++;
			baifangInfo.PhucDuyen++;
			break;
		case 4:
			if(level > 4){
				baifangInfo.Gen1++;
				baifangInfo.PhucDuyen++;
			}
			if(level > 24){
				baifangInfo.Gen2++;
				baifangInfo.PhucDuyen++;
			}
			if(level > 39){
				baifangInfo.Gen3++;
				baifangInfo.PhucDuyen++;
			}
			break;
		default:
			break;
		}
		
		updateBaifangView();
	}
	
	/**
	 * Shows a list of gifts in popupWindow2, replacing any open one. Its close and confirm buttons
	 * go to listener, which closes it through closePopwindow2.
	 */
	private void showLibaoPopWindow(List<DialogInfos> list){
		
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}

		if(list != null){
			
			View contentView = LayoutInflater.from(this).inflate(R.layout.baoguo_libao_open_popwindow, null);
			// Being focusable and having a background drawable lets the PopupWindow take touches
			// and be dismissed from outside.
			popupWindow2 = new PopupWindow(contentView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			// 设置背景
			popupWindow2.setBackgroundDrawable(new BitmapDrawable());
			// 显示在指定的位置
			popupWindow2.showAtLocation(mPager,Gravity.CENTER, 0, 0);
			ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);
			Button submit = (Button) contentView.findViewById(R.id.open_config);
			LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.goods_list_layout);
			for(DialogInfos infos: list){
				RelativeLayout r_layout = (RelativeLayout) View.inflate(this, R.layout.baoguo_libao_item, null);
				TextView name = (TextView) r_layout.findViewById(R.id.libao_name);
				ImageView goods_img = (ImageView)r_layout.findViewById(R.id.libao_img);
				TextView num = (TextView) r_layout.findViewById(R.id.libao_num);
				String rank = "";
				goods_img.setImageResource(getResId(infos.id, infos.type));
				name.setText(infos.name + rank);
				num.setText("数量："+ infos.num);
				layout.addView(r_layout);
			}
			submit.setOnClickListener(listener);
			titleButton.setOnClickListener(listener);
			
		}else{
			showToast(this, R.string.systemerroy);
		}
	}

	/**
	 * The page index is fixed when the listener is created, which is why busiFinish case 8
	 * rebuilds listeners after a removal.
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
	 * Builds the visit page controls. A tier unlocks at level above 4, 24 or 39; a locked tier
	 * instead shows 5, 25 or 40 with the level-limit text, and its button stays in its layout
	 * state.
	 */
	private void initBaifangView() {
		Button baifang_btn1 = (Button) view_baifang.findViewById(R.id.baifang_btn1);
		Button baifang_btn2 = (Button) view_baifang.findViewById(R.id.baifang_btn2);
		Button baifang_btn3 = (Button) view_baifang.findViewById(R.id.baifang_btn3);
		Button baifang_once = (Button) view_baifang.findViewById(R.id.baifang_once_btn);
		TextView baifang_silver_tv1 = (TextView) view_baifang.findViewById(R.id.baifang_silver_tv1);
		TextView baifang_silver_tv2 = (TextView) view_baifang.findViewById(R.id.baifang_silver_tv2);
		TextView baifang_silver_tv3 = (TextView) view_baifang.findViewById(R.id.baifang_silver_tv3);
		TextView baifang_yuanbao_tv1 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv1);
		TextView baifang_yuanbao_tv2 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv2);
		TextView baifang_yuanbao_tv3 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv3);

		// Costs and progress are filled in before the icons, which only change compound drawables.
		updateBaifangView();

		// The drawable field is reused for each icon, and each one needs bounds set before
		// setCompoundDrawables will draw it.
		drawable = getResources().getDrawable(R.drawable.yuanbao_jin);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if (level > 4) {
			baifang_yuanbao_tv1.setCompoundDrawables(drawable, null, null, null);
			baifang_btn1.setBackgroundResource(R.drawable.btn_base_red2);
			baifang_btn1.setEnabled(true);
		} else {
			baifang_yuanbao_tv1.setText("5" + getString(R.string.baifang_level_xianzhi));
			baifang_yuanbao_tv1.setTextColor(getResources().getColor(R.color.caibai_blue));
		}

		if (level > 24) {
			baifang_yuanbao_tv2.setCompoundDrawables(drawable, null, null, null);
			baifang_btn2.setBackgroundResource(R.drawable.btn_base_red2);
			baifang_btn2.setEnabled(true);
			// The one-click button looks active only when the second tier is unlocked, matching
			// the level check in listener.
			baifang_once.setBackgroundResource(R.drawable.btn_base_blue4);
		} else {
			baifang_yuanbao_tv2.setText("25" + getString(R.string.baifang_level_xianzhi));
			baifang_yuanbao_tv2.setTextColor(getResources().getColor(R.color.caibai_blue));
			baifang_once.setBackgroundResource(R.drawable.btn_base_gray4);
		}

		if (level > 39) {
			baifang_yuanbao_tv3.setCompoundDrawables(drawable, null, null, null);
			baifang_btn3.setBackgroundResource(R.drawable.btn_base_red2);
			baifang_btn3.setEnabled(true);
		} else {
			baifang_silver_tv3.setText("灵石");
			baifang_yuanbao_tv3.setText("40" + getString(R.string.baifang_level_xianzhi));
			baifang_yuanbao_tv3.setTextColor(getResources().getColor(R.color.caibai_blue));
		}

		drawable = getResources().getDrawable(R.drawable.yuanbao_yin);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		baifang_silver_tv1.setCompoundDrawables(drawable, null, null, null);

		drawable = getResources().getDrawable(R.drawable.baifang_cailiao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		baifang_silver_tv2.setCompoundDrawables(drawable, null, null, null);

		drawable = getResources().getDrawable(R.drawable.zhenfa_daoju);
		// The third tier's icon is drawn at two thirds of its natural size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth() * 2 / 3, drawable.getMinimumHeight() * 2 / 3);
		baifang_silver_tv3.setCompoundDrawables(drawable, null, null, null);

		baifang_btn1.setOnClickListener(listener);
		baifang_btn2.setOnClickListener(listener);
		baifang_btn3.setOnClickListener(listener);
		baifang_once.setOnClickListener(listener);
	}

	/**
	 * Recomputes the visit costs from baifangInfo. Each unlocked tier's price comes from
	 * calBaifangYuanbao; the one-click price is their sum minus 3, never below 0. Nothing changes
	 * until baifangInfo has been loaded.
	 */
	public void updateBaifangView() {
		int all = 0;
		TextView bar_value = (TextView) view_baifang.findViewById(R.id.baifang_barvalue_tv);
		ProgressBar bar = (ProgressBar) view_baifang.findViewById(R.id.baifang_progress);
		TextView baifang_yuanbao_tv1 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv1);
		TextView baifang_yuanbao_tv2 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv2);
		TextView baifang_yuanbao_tv3 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv3);
		TextView baifang_once_pay = (TextView) view_baifang.findViewById(R.id.baifang_once_pay);

		if (baifangInfo != null) {
			if (level > 4) {
				int num1 = calBaifangYuanbao(baifangInfo.Gen1);
				baifang_yuanbao_tv1.setText(new StringBuilder(String.valueOf(num1)).append("元宝").toString());
				all += num1;
			}
			if (level > 24) {
				int num2 = calBaifangYuanbao(baifangInfo.Gen2);
				baifang_yuanbao_tv2.setText(new StringBuilder(String.valueOf(num2)).append("元宝").toString());
				all += num2;
			}
			if (level > 39) {
				int num3 = calBaifangYuanbao(baifangInfo.Gen3);
				baifang_yuanbao_tv3.setText(new StringBuilder(String.valueOf(num3)).append("元宝").toString());
				all += num3;
			}
			// PhucDuyen is shown against a fixed maximum of 1000.
			bar_value.setText(new StringBuilder(String.valueOf(baifangInfo.PhucDuyen)).append("/1000").toString());
			bar.setMax(1000);
			bar.setProgress(baifangInfo.PhucDuyen);

			// For example, Gen1 = 3 and Gen2 = 7 at level 30 give 5 + 10 = 15, so the one-click
			// price is 12.
			all -= 3;

			baifang_once_pay.setText(Html.fromHtml(getFormatStr(R.string.baifang_pay, new StringBuilder(String.valueOf((all < 0 ? 0 : all))).toString())));
		}
	}

	/**
	 * Price step by visit count: 0 visits cost 0, 1 to 5 cost 5, 6 to 10 cost 10, 11 or more cost
	 * 20. Negative counts fall into the 5 band.
	 */
	public int calBaifangYuanbao(int count) {
		if (count == 0) {
			return 0;
		} else if (count < 6) {
			return 5;
		} else if (count < 11) {
			return 10;
		}

		return 20;
	}

	/**
	 * The purchase reply is either one number or "id,extra". Positive values count as success;
	 * they deduct the slot's price and grey its button. Any parse error lands in the catch and
	 * shows the failure toast.
	 */
	private void busiShopbuy(String result) {
		try {
			String[] arrs = result.split("[,]");
			if (arrs != null && arrs.length == 1) {
				if (Integer.parseInt(result) > 0) {
					showToast(this, "购买成功！");
					haveYB -= Integer.parseInt(shopList.get(goodIndex).GoodsPrice);
					getSuiApplication().getMenpaiInfo().groupYuanbao = new StringBuilder(String.valueOf(haveYB)).toString();
					btn_shop[goodIndex].setBackgroundResource(R.drawable.btn_base_gray2);
					btn_shop[goodIndex].setClickable(false);
					Utils.getDialogInfosNew(this, result, null, true, null);
				} else {
					showToast(this, "购买失败！");
				}
			} else if (arrs != null && arrs.length == 2) {
				// In the two-part form, both parts must be positive.
				if (Integer.parseInt(arrs[0]) > 0 && Integer.parseInt(arrs[1]) > 0) {

					showToast(this, "购买成功！");
					haveYB -= Integer.parseInt(shopList.get(goodIndex).GoodsPrice);
					getSuiApplication().getMenpaiInfo().groupYuanbao = new StringBuilder(String.valueOf(haveYB)).toString();
					btn_shop[goodIndex].setBackgroundResource(R.drawable.btn_base_gray2);
					btn_shop[goodIndex].setClickable(false);
					Utils.getDialogInfosNew(this, arrs[0], null, true, arrs[1]);
				} else {
					showToast(this, "购买失败！");
				}
			} else {
				showToast(this, "购买失败！");
			}
		} catch (Exception e) {
			showToast(this, "购买失败！");
		}
	}

	/**
	 * Opens the claim result dialog: the hero of the current zhidian page, then a grid of
	 * qiyuConfigList. update() writes the new levels and EXP to the local database while it is
	 * open.
	 */
	public void showQiYuDialog() {
		if (qiyuDialog != null) {
			qiyuDialog.dismiss();
		}
		qiyuDialog = new TopActivity.Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_zhidian, null);
		qiyuDialog.setContentView(view);
		qiyuDialog.show();

		ImageView iv = (ImageView) view.findViewById(R.id.iv_zhidiandialog_img);
		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.ib_zhidiandialog_ca);
		ImageView iv_kuang = (ImageView) view.findViewById(R.id.iv_zhidiandialog_img_kuang);
		GridView gv = (GridView) view.findViewById(R.id.gv_zhidiandialog);

		// Reads the page being removed; busiFinish case 8 calls this before removing it, so the
		// index is still valid.
		QiYuInfo info = qiyuNewList.get(now_position);
		openWriteDb();
		DialogInfos genInfo = Utils.getDialogInfosNew(this, info.GenID, "0", false, null);
		iv.setImageResource(getResId(info.GenID, 2));
		iv.setBackgroundResource(ImageUtils.getSmallBackgroud(genInfo.Rank, true));
		iv_kuang.setBackgroundResource(ImageUtils.getKuangId(genInfo.Rank, true));

		// diziList is read in GenOrderNum order, which update() pairs by index with
		// qiyuConfigList.
		helper = new DataDiziHelper(this);
		diziList = helper.getGenInfoListNew(1, "d.GenOrderNum");
		ib_ca.setOnClickListener(listener);
		gv.setAdapter(new qiyuAdapter());
		update();
		closeDb();
	}

	/**
	 * Writes claim results to the local database, pairing diziList[i] with qiyuConfigList[i].
	 * qiyuConfigList must hold at least as many entries as diziList. A level increase is written
	 * with the number of levels gained, for example 12 to 15 gives 3, and EXP is always updated.
	 */
	public void update() {
		for (int position = 0; position < diziList.size(); position++) {
			QiYuConfigInfo info = qiyuConfigList.get(position);
			int level = Integer.parseInt(info.NewLevel);
			int oldLevel = Integer.parseInt(diziList.get(position).GenLevel);
			if (level > oldLevel) {
				helper.updateDiziLevelNew(diziList.get(position), level, level - oldLevel);
			}
			helper.updateLevelExpNew(diziList.get(position), new StringBuilder(String.valueOf(info.EXP)).toString(), helper);
		}
	}

	private void freshChicken(String result) {
		if (result != null) {
			// An XML reply is the list of legs already eaten. Any other non-null reply is taken as
			// the server time, which initTiliLayout checks against the meal windows.
			if (result.contains("Table")) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					try {
						// External entity loading is switched off when the parser allows it;
						// parsers that reject the feature keep their defaults.
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// the parser does not support switching these features off
					}
					ChickenSAXHandler handler = new ChickenSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(result)), handler);
					listChickenInfo = handler.getResult();

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				now_time = result;
			}
			// Exceptions from building the layout are swallowed, so an empty list or missing view
			// leaves the page as it was.
			try {
				initTiliLayout();
			} catch (Exception e) {

			}
		} else {
			showToast(this, R.string.systemerroy);
		}
	}

	private void closePopwindow2() {
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}

	/**
	 * Adds one icon to the end of the row; its click selects pager page position. Callers pass the
	 * current position, so icon index and page index match.
	 */
	private void makeTopImage(int position, int imageId) {
		layout = (LinearLayout) View.inflate(this, R.layout.zhengrong_person_img, null);
		ImageView img = (ImageView) layout.findViewById(R.id.zhengrong_person_img_small);
		img.setLayoutParams(lp);
		img.setPadding(5, 0, 5, 0);
		img.setImageResource(imageId);

		img.setOnClickListener(new MyOnClickListener(position));
		touxiang_layout.addView(layout);
	}

	/**
	 * Looks up the pager and inflates only the pages whose roots later code reads directly. Pages
	 * that depend on server data are inflated by their builders.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		inflater = getLayoutInflater();

		view2 = inflater.inflate(R.layout.acticity_canbaii, null);
		view3 = inflater.inflate(R.layout.acticity_recovertili, null);
		view_huodong = inflater.inflate(R.layout.acticity_meirihuodong, null);
		view_shoop = inflater.inflate(R.layout.activity_shoop, null);
		view_baifang = inflater.inflate(R.layout.qiyu_baifang, null);
	}

	/**
	 * Binds the daily-activity list on view_huodong to MRHDAdapter.
	 */
	private void freshMRHD() {
		ListView lv_mrhuodong = (ListView) view_huodong.findViewById(R.id.lv_meirihuodong_show);
		lv_mrhuodong.setAdapter(new MRHDAdapter());
	}

	/**
	 * Binds the four level-award buttons to listener and sets the rich-text header. Buttons for
	 * claimed tiers are hidden afterwards by freshLevelAward or busiFinish.
	 */
	private void initLevelAwardView() {
		btn_levelaward1 = (Button) view4.findViewById(R.id.btn_levelaward1);
		btn_levelaward2 = (Button) view4.findViewById(R.id.btn_levelaward2);
		btn_levelaward3 = (Button) view4.findViewById(R.id.btn_levelaward3);
		btn_levelaward4 = (Button) view4.findViewById(R.id.btn_levelaward4);
		TextView levelawardTittle = (TextView) view4.findViewById(R.id.tv_jianghu_juqing);

		Spanned levelawardinfo = Html.fromHtml("升级有奖励，元宝VIP。每次升级均可<font color='#b10000'>获赠10元宝</FONT>！某些等级还能<font color='#b10000'>获得VIP资格</FONT>，领取更多元宝");
		levelawardTittle.setText(levelawardinfo);

		btn_levelaward1.setOnClickListener(listener);
		btn_levelaward2.setOnClickListener(listener);
		btn_levelaward3.setOnClickListener(listener);
		btn_levelaward4.setOnClickListener(listener);
	}

	/**
	 * Starts the worship icon from the plain drawable; setCaibaiText swaps it for canbai_on when
	 * the worship is still available.
	 */
	private void initCliffLayout() {
		caibai_tv = (TextView) view2.findViewById(R.id.caibai_tv);
		drawable = getResources().getDrawable(R.drawable.canbai);
	}

	/**
	 * Every clock callback goes to getChouJiangInfo, which fetches only on every tenth call while
	 * polling is active.
	 */
	@Override
	protected void busiClockThing(Object obj) {
		super.busiClockThing(obj);
		getChouJiangInfo();
	}

	private void setCaibaiText() {
		// The active icon is used when the last worship was not today, or was today with CallON 0;
		// every other state keeps the drawable already in the field.
		if (cliffInfo != null && !Utils.isToday(cliffInfo.ClickTime)) {
			drawable = getResources().getDrawable(R.drawable.canbai_on);
		}
		if (cliffInfo != null && Utils.isToday(cliffInfo.ClickTime) && cliffInfo.CallON == 0) {
			drawable = getResources().getDrawable(R.drawable.canbai_on);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		caibai_tv.setCompoundDrawables(null, drawable, null, null);

		String str = new StringBuilder(String.valueOf(getString(R.string.huodong_canbai_already))).append(" ").append(cliffInfo.CallON).append(" / ").append(cliffInfo.CallONNum).append(" 次").toString();
		// The text reads "<label> CallON / CallONNum 次". The red span runs from character 3 up to,
		// but not including, the last character.
		SpannableString ss = new SpannableString(str);
		// 33 = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		ss.setSpan(new ForegroundColorSpan(0xffff0000), 3, str.length() - 1, 33);
		caibai_tv.setText(ss);
		caibai_tv.setOnClickListener(listener);

		caibai_tv.setOnClickListener(listener);
	}

	/**
	 * Looks up the item's name, image and text from the local database, then shows them in
	 * popupWindow, closing any previous one. Both buttons go to listener, which closes it.
	 */
	private void showPopWindow(String id, String num, String only_id) {
		openWriteDb();
		DialogInfos infos = Utils.getDialogInfosNew(this, id, num, true, only_id);
		closeDb();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View contentView = LayoutInflater.from(QiYuActivity.this).inflate(R.layout.baoguo_open_popwindow, null);
		popupWindow = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		popupWindow.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		popupWindow.show();

		TextView type_tv = (TextView) contentView.findViewById(R.id.goods_type);
		TextView gongxi = (TextView) contentView.findViewById(R.id.goods_gongxi);
		TextView content = (TextView) contentView.findViewById(R.id.goods_content);
		TextView title = (TextView) contentView.findViewById(R.id.baoguo_title);
		title.setText(getString(R.string.huodong_canbai_goods_title));
		ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);
		Button submit = (Button) contentView.findViewById(R.id.open_config);
		ImageView img = (ImageView) contentView.findViewById(R.id.goods_img);
		img.setImageResource(getResId(infos.id, infos.type));

		content.setText(infos.explain);
		type_tv.setText(infos.name);
		gongxi.setText(new StringBuilder(String.valueOf(getResources().getString(R.string.gongxi))).append(infos.num).append("个").append(infos.name).toString());

		submit.setOnClickListener(listener);
		titleButton.setOnClickListener(listener);
	}

	/**
	 * Fills the chicken page. When now_time is set, the midday window is checked first and the
	 * evening one only if midday is not open: flag 1 shows the eat prompt, flag 2 shows the
	 * timeout text, and any other value hides the leg. Without now_time, the eaten list decides.
	 */
	private void initTiliLayout() {
		ll_zhongwu = (LinearLayout) view3.findViewById(R.id.hftl_ll_left);
		ll_bangwan = (LinearLayout) view3.findViewById(R.id.hftl_ll_right);
		tv_left = (TextView) view3.findViewById(R.id.hftl_time_left);
		tv_right = (TextView) view3.findViewById(R.id.hftl_time_right);
		iv_jitui = (ImageView) view3.findViewById(R.id.hftl_drumstick);
		drawable = getResources().getDrawable(R.drawable.canbai_on);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		iv_jitui.setOnClickListener(listener);
		if (now_time != null && now_time.length() > 0) {
			int flag = Utils.isCanEatChichen(now_time, true);
			if (flag == 1) {
				ll_zhongwu.setBackgroundResource(R.drawable.labazhou_eating);
				tv_left.setText(R.string.huodong_chicken_eat);
				iv_jitui.setVisibility(View.VISIBLE);
			} else {
				if (flag == 2) {
					iv_jitui.setVisibility(View.INVISIBLE);
					tv_left.setText(getString(R.string.huodong_chicken_timeout));
				} else {
					iv_jitui.setVisibility(View.INVISIBLE);
				}

				flag = Utils.isCanEatChichen(now_time, false);

				// 是否可以吃晚鸡
				if (flag == 1) {
					ll_bangwan.setBackgroundResource(R.drawable.labazhou_eating);
					tv_right.setText(R.string.huodong_chicken_eat);
					iv_jitui.setVisibility(View.VISIBLE);
				} else if (flag == 2) {
					iv_jitui.setVisibility(View.INVISIBLE);
					tv_right.setText(getString(R.string.huodong_chicken_timeout));
				} else {
					iv_jitui.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			// 根据请求返回的列表显示
			int size = listChickenInfo.size();
			// Two eaten entries mean both meals are done.
			if (size == 2) {
				tv_left.setText(getString(R.string.huodong_chicken_eat_already));
				tv_right.setText(getString(R.string.huodong_chicken_eat_already));
			} else {
				// With a single entry, its thisTime becomes now_time. isok "0" marks midday as
				// eaten and then checks the evening window; any other value shows midday as timed
				// out and evening as eaten.
				ChickenInfo info = listChickenInfo.get(0);
				now_time = info.thisTime;
				if ("0".equals(info.isok)) { // 中午已吃，晚鸡按当前时间判断
					tv_left.setText(getString(R.string.huodong_chicken_eat_already));
					int flag = Utils.isCanEatChichen(now_time, false);

					// 是否可以吃晚鸡
					if (flag == 1) {
						ll_bangwan.setBackgroundResource(R.drawable.labazhou_eating);
						tv_right.setText(R.string.huodong_chicken_eat);
						iv_jitui.setVisibility(View.VISIBLE);
					} else if (flag == 2) {
						tv_right.setText(getString(R.string.huodong_chicken_timeout));
						iv_jitui.setVisibility(View.INVISIBLE);
					} else {
						iv_jitui.setVisibility(View.INVISIBLE);
					}
				} else {
					tv_left.setText(getString(R.string.huodong_chicken_timeout));
					tv_right.setText(getString(R.string.huodong_chicken_eat_already));
					iv_jitui.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 初始化迎财神页面
	 */
	private void initCSView() {
		wheel1 = getWheel(R.id.wheel_yingcaishen_1);
		wheel2 = getWheel(R.id.wheel_yingcaishen_2);
		wheel3 = getWheel(R.id.wheel_yingcaishen_3);
		wheel4 = getWheel(R.id.wheel_yingcaishen_4);
		wheel5 = getWheel(R.id.wheel_yingcaishen_5);
		initWheel(wheel1);
		initWheel(wheel2);
		initWheel(wheel3);
		initWheel(wheel4);
		initWheel(wheel5);
		wheel1.addScrollingListener(scrolledListener);

		btn_yingcaishen = (Button) view1.findViewById(R.id.btn_yingcaishen);
		ll_yingcaishen_need = (LinearLayout) view1
				.findViewById(R.id.ll_yingcaishen_need);
		tv_yingcaishen_need = (TextView) view1
				.findViewById(R.id.tv_yingcaishen_need);
		tv_yingcaishen_list = (TextView) view1
				.findViewById(R.id.tv_yingcaishen_list);
		tv_yingcaishen_have = (TextView) view1
				.findViewById(R.id.tv_yingcaishen_have);
		tv_yingcaishen_title = (TextView) view1
				.findViewById(R.id.tv_yingcaishen_title);
		tv_yingcaishen_daojishi = (TextView) view1
				.findViewById(R.id.tv_yingcaishen_daojishi);

		btn_yingcaishen.setOnClickListener(listener);
	}

	private void initWheel(WheelView wheel) {
		wheel.setAdapter(new NumericWheelAdapter(0, 9));
		wheel.setCurrentItem(0);
		wheel.setCyclic(true);
	}

	private WheelView getWheel(int id) {
		return (WheelView) view1.findViewById(id);
	}

	/**
	 * Scrolls by the target digit plus (turn + 1) full cycles of ten, over turn * 1000 + 6000 ms.
	 * wheel1 (turn 5) moves index + 60 items in 11 s; wheel5 (turn 1) moves index + 20 in 7 s.
	 */
	private void mixWheel(WheelView wheel, int index, int turn) {
		wheel.scroll(index + 10 + (turn * 10), (turn * 1000) + 6000);
	}

	/**
	 * 迎财神请求
	 * */
	private void SetMammon() {
		// Sends the attempt number in MammonType; busiFinish case 1 animates the reply.
		type = 1;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MammonType", MammonType);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "SetMammon",
				"http://tempuri.org/IActivity/SetMammon", params, this);
	}

	/**
	 * 初始化鹊桥布局
	 */
	private void initQueQiaoView(String[] arrs) {
		queqiaoArrs = arrs;
		viewstub_queqiao1 = (ViewStub) view_queqiao
				.findViewById(R.id.viewstub_queqiao1);
		viewstub_queqiao2 = (ViewStub) view_queqiao
				.findViewById(R.id.viewstub_queqiao2);
		viewstub_queqiao1.inflate();
		viewstub_queqiao2.inflate();

		queqiao_husong = (Button) view_queqiao.findViewById(R.id.queqiao_husong);
		queqiao_tv_left = (TextView) view_queqiao.findViewById(R.id.queqiao_tv_left);
		ll_queqiao_goods = (LinearLayout) view_queqiao.findViewById(R.id.ll_queqiao_goods);
		btn_chuangguan = (Button) view_queqiao.findViewById(R.id.btn_chuangguan);
		btn_shoumai = (Button) view_queqiao.findViewById(R.id.btn_shoumai);
		tv_queqiao2 = (TextView) view_queqiao.findViewById(R.id.tv_queqiao2);

		queqiao_husong.setOnClickListener(queqiaoListener);
		btn_chuangguan.setOnClickListener(queqiaoListener);
		btn_shoumai.setOnClickListener(queqiaoListener);
		if (arrs[0].equals("1")) {
			// 剩余护送次数
			leftHuSongcount = Integer.parseInt(arrs[1] != null ? arrs[1] : "0");
			ShowHongsongCount();
		} else if (arrs[0].equals("2")) {
			// 剩余护送次数加1
			leftHuSongcount = Integer.parseInt(arrs[4] != null ? arrs[4] : "0") + 1;
			ShowHongsongCount();
			setQueqiaoGoodsValue();
		}
	}

	/**
	 * 护送请求
	 * */
	private void HusongSendRequest() {
		type = 13;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "Protect",
				"http://tempuri.org/IActivity/Protect", params, this);
	}

	/**
	 * 首次闯关/收买请求
	 * */
	private void ShouMaiSendRequest() {
		// ProtectType "1" is the pay-through option; BusiQueQiaoShouMai handles the reply.
		type = 14;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("ProtectType", "1");
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "StartEnter",
				"http://tempuri.org/IActivity/StartEnter", params, this);
	}

	/**
	 * 再次闯关(PK)请求
	 * */
	private void ChuangGuanSendRequest() {
		// busiChuangGuan handles the reply and starts the fight screen.
		type = 16;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "StartPK",
				"http://tempuri.org/IActivity/StartPK", params, this);
	}

	private void busiChuangGuan(String result) {
		// pkInfo is reset first, so a failed parse does not relaunch an old fight.
		pkInfo = null;
		SAXParserFactory factory2 = SAXParserFactory.newInstance();
		try {
			// 不解析外部实体
			factory2.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Switches off external entities on the factory when supported; failures are ignored
			// and defaults kept.
			factory2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持时保持默认设置
		}
		// 创建一个SAX解析类
		SAXParser parser2;
		try {
			parser2 = factory2.newSAXParser();
			// 创建一个XML解析阅读器
			XMLReader reader2 = parser2.getXMLReader();
			// 设置Handler
			PKInfoSAXHandler handler2 = new PKInfoSAXHandler();
			// 绑定
			reader2.setContentHandler(handler2);
			// 解析
			parser2.parse(new InputSource(new StringReader(result)), handler2);
			// 结果
			pkInfo = handler2.getResult();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A parsed fight starts FightingActivity1 and sets isQueQiaoChuangGuan, so onResume
		// handles the result. isTianJiang is added when fewer than 2 attempts remain.
		if (pkInfo != null) {
			isQueQiaoChuangGuan = true;
			Intent intent = new Intent(this, FightingActivity1.class);
			intent.putExtra("pkInfo", pkInfo);
			intent.putExtra("isQueQiao", true);
			if (leftShouMaiOrChuangGuanCount < 2)
				intent.putExtra("isTianJiang", true);
			startActivity(intent);
		}
	}

	/**
	 * 护送处理：-1失败，-2今日护送任务已完成
	 * */
	private void BusiQueQiaoHuSong(String result) {
		// "-1" and "-2" are errors. Any other reply is a new run split on ';';
		// setQueqiaoGoodsValue reads fields 1 to 3 from it.
		if (result.equals("-1"))
			showToast(this, R.string.systemerroy);
		else if (result.equals("-2")) {
			showToast(this, "主公，今日护送任务已完成！");
		} else {
			queqiaoArrs = result.split("[;]");
			if (queqiaoArrs == null || queqiaoArrs.length < 3) {
				showToast(this, R.string.systemerroy);
				return;
			}
			setQueqiaoGoodsValue();
			// 更新体力
			updateTili(3, false);
		}
	}

	/**
	 * 处理首次闯关/收买的结果
	 * */
	private void BusiQueQiaoShouMai(String result) {
		// A reply starting with "1" is success: the attempt cost is deducted from groupYuanbao and
		// the goods are shown. Fewer than two fields counts as an error.
		String[] arrs;
		arrs = result.split("[;]");
		if (arrs == null || arrs.length < 2) {
			showToast(this, R.string.systemerroy);
			return;
		}
		if (arrs[0].equals("1")) {
			getSuiApplication().menpaiInfo.groupYuanbao = DataUtils.getSumOrJian(getGold()+"", ShouMaiNeedYuanBao+"", false);
			showGetGoodsdialog(arrs);
		} else {
			showToast(QiYuActivity.this, R.string.systemerroy);
		}
	}

	/**
	 * Shows the goods won and uses up one attempt. The dialog is 98% of the screen width and 70%
	 * of its height. When one attempt remains, the cost becomes 30 and arrs[3], the goods for the
	 * next attempt, is stored as the tag on both buttons.
	 */
	private void showGetGoodsdialog(String[] arrs) {

		if(shouMaiDialog!=null){
			closeDialogOrPopWindow(shouMaiDialog);
		}
	
		leftShouMaiOrChuangGuanCount--;
		openWriteDb();
		String[] str = arrs[1].split("[#]");
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		for (int i = 0; i < str.length; i++) {
			String[] rs = str[i].split("[*]");
			DialogInfos infos = new DialogInfos(rs[0], rs[1]);
			list.add(Utils.getDialogInfosNew(this, infos.id, infos.num, true, null));
		}
		closeDb();

		if (list != null) {
			// 创建对话框
			shouMaiDialog = new Dialog(getParent(), R.style.move_dialog);
			View contentView = LayoutInflater.from(this).inflate(R.layout.baoguo_libao_open_popwindow, null);
			shouMaiDialog.setContentView(contentView);
			Window dialogWindow = shouMaiDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (width * 0.98);
			lp.height = (int) (height * 0.7);
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			shouMaiDialog.show();

			TextView gongxi = (TextView) contentView
					.findViewById(R.id.goods_gongxi);
			TextView title = (TextView) contentView
					.findViewById(R.id.baoguo_title);
			ImageButton titleButton = (ImageButton) contentView
					.findViewById(R.id.baoguo_close);
			Button submit = (Button) contentView
					.findViewById(R.id.open_config);
			LinearLayout layout = (LinearLayout) contentView
					.findViewById(R.id.goods_list_layout);
			submit.setBackgroundResource(R.drawable.btn_base_red2);
			submit.setText("关闭");
			title.setText("获\t物品");
			gongxi.setText("");

			for (DialogInfos infos : list) {
				RelativeLayout r_layout = (RelativeLayout) View.inflate(this,
						R.layout.baoguo_libao_item, null);
				ImageView goods_img = (ImageView) r_layout.findViewById(R.id.libao_img);
				// Type 1 items are drawn with the type 2 image set.
				goods_img.setImageResource(getResId(infos.id, infos.type == 1 ? 2 : infos.type));
				TextView name = (TextView) r_layout.findViewById(R.id.libao_name);
				TextView num = (TextView) r_layout.findViewById(R.id.libao_num);
				String rank = "";

				if (infos.type == 3 || infos.type == 4) {
					rank = "(" + Utils.getRank1(infos.Rank) + ")";
					ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, false));
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, false));
				} else if (infos.type == 1) {
					ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					// A negative id marks the item as hunpo, which shows the badge and suffix.
					if (Utils.str2Int(infos.id) < 0) {
						r_layout.findViewById(R.id.iv_huopo_getgoods).setVisibility(View.VISIBLE);
						rank = " 魂魄";
					}
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(Utils.getStarNum1(infos.Rank) + "",false));
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(Utils.getStarNum1(infos.Rank) + "",false));
				} else if (infos.type == 5) {
					goods_img.setImageResource(getCanZhangResID());
					rank = " 残章";
				}

				name.setText(infos.name + rank);
				num.setText("数量：" + infos.num);
				layout.addView(r_layout);
			}

			if (leftShouMaiOrChuangGuanCount == 1) {
				ShouMaiNeedYuanBao = 30;
				if(arrs!=null&&arrs.length>=4){
					submit.setTag(arrs[3]);
					titleButton.setTag(arrs[3]);
				}
			}	
			submit.setOnClickListener(queqiaoListener);
			titleButton.setOnClickListener(queqiaoListener);
		} else {
			showToast(QiYuActivity.this, R.string.systemerroy);
		}
	}

	/**
	 * 使用物品4016补充体力<br>
	 * 返回: 大于0成功，-26元宝不足，-99超出今日使用次数
	 */
	private void GoodsEatPHYVIT() {
		// The javadoc lists the reply codes; busiGoodsEatPHYVIT handles them.
		type = 15;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("GoodsID", "4016");
		params.put("GoodsNum", "1");
		params.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendMyQiyuRequest("http://game-server.example/Goods/GoodsInfo.svc?wsdl", "GoodsEatPHYVIT",
				"http://tempuri.org/IGoodsInfo/GoodsEatPHYVIT", params, this);
	}

	private void busiGoodsEatPHYVIT(String result) {
		// A non-numeric reply counts as 0.
		int i = Utils.str2Int(result);
		if (i > 0) {
			showToast(QiYuActivity.this,"恭喜主公获得10点体力!");
			// On success, 18 is taken off groupYuanbao and 10 stamina is added.
			getSuiApplication().getMenpaiInfo().groupYuanbao = getGold() - 18 + "";
			updateTili(10, true);
		} else if (i == -26) {
			showToast(QiYuActivity.this,"您的元宝不足!");
		} else if (i == -99) {
			showToast(QiYuActivity.this,"您今日的使用次数已用完!");
		} else
			showToast(QiYuActivity.this,R.string.systemerroy);
	}

	/**
	 * 根据鹊桥返回的参数刷新剩余次数、所需元宝和物品
	 * */
	private void setQueqiaoGoodsValue() {
		// 剩余闯关次数
		leftShouMaiOrChuangGuanCount = Integer
				.parseInt(queqiaoArrs[1] != null ? queqiaoArrs[1] : "0");
		// Field [1] of queqiaoArrs gives the attempts and [3] the cost. The view switches to the
		// goods phase before the cost label and goods row are filled.
		ShouMaiNeedYuanBao = Integer.parseInt(queqiaoArrs[3] != null ? queqiaoArrs[3]
				: "0");
		showQueQiaoView2();
		setWantShowStr1(tv_queqiao2, ShouMaiNeedYuanBao);
		String[] str = queqiaoArrs[2].split("[#]");
		setXiangzi(str);
	}

	/**
	 * Parses "id*num#id*num" into item infos and redraws the goods row. Type 1 is turned into 2
	 * before the image is picked, so the hunpo branch below handles those items.
	 */
	private void setXiangzi(String[] str) {
		openWriteDb();
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		for (int i = 0; i < str.length; i++) {
			String[] rs = str[i].split("[*]");
			DialogInfos infos = new DialogInfos(rs[0], rs[1]);
			list.add(Utils.getDialogInfosNew(this, infos.id, infos.num, true, null));
		}
		closeDb();

		ll_queqiao_goods.removeAllViews();
		for (DialogInfos infos : list) {
			LinearLayout r_layout = (LinearLayout) View.inflate(this,
					R.layout.getgoods_item, null);
			ImageView iv_queqiao_img1 = (ImageView) r_layout
					.findViewById(R.id.iv_queqiao_img1);
			ImageView iv_queqiao_img1_kuang = (ImageView) r_layout
					.findViewById(R.id.iv_queqiao_img1_kuang);
			TextView tv_queqiao_goodsnum1 = (TextView) r_layout
					.findViewById(R.id.tv_queqiao_goodsnum1);
			TextView tv_queqiao_goodsname1 = (TextView) r_layout
					.findViewById(R.id.tv_queqiao_goodsname1);

			infos.type = infos.type == 1 ? 2 : infos.type;
			
			iv_queqiao_img1.setImageResource(getResId(infos.id, infos.type));
			
			if (infos.type == 3 || infos.type == 4) {
				iv_queqiao_img1_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, false));
				iv_queqiao_img1.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, false));
			} else if (infos.type == 2) {
				r_layout.findViewById(R.id.iv_queqiao_hunpo1).setVisibility(View.VISIBLE);
				iv_queqiao_img1_kuang.setBackgroundResource(ImageUtils.getKuangId(Utils.getStarNum1(infos.Rank)+"",false));
				iv_queqiao_img1.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, true));
			} else if (infos.type == 5) {
				iv_queqiao_img1.setImageResource(getCanZhangResID());
			}
			tv_queqiao_goodsname1.setText(infos.name);
			tv_queqiao_goodsnum1.setText(infos.num);

			ll_queqiao_goods.addView(r_layout);
		}
	}

	/**
	 * Shows the remaining escorts against a fixed total of 3.
	 */
	private void ShowHongsongCount() {// 改变当前充值元宝的内容
		String str1 = "<font color='#FF0000'>" + leftHuSongcount + "</font>";
		String str2 = "<font color='#FF0000'>3</font>";
		queqiao_tv_left.setText(Html.fromHtml(getFormatStr(R.string.queqiaoinfo1, str1, str2)));
	}

	private void setWantShowStr1(TextView wantTextView, int num) {
		String str1 = num + "";
		wantTextView.setText(Html.fromHtml(getFormatStr(R.string.zhijietiaoguo, str1)));
	}

	/**
	 * Fills a string resource's format placeholders with the given values.
	 */
	private String getFormatStr(int id, Object... vlaue) {
		return String.format(getResources().getString(id), vlaue);
	}

	/**
	 * Escort phase: the first stub is shown and the second hidden, with the count refreshed first.
	 */
	private void showQueQiaoView1() {
		ShowHongsongCount();
		viewstub_queqiao1.setVisibility(View.VISIBLE);
		viewstub_queqiao2.setVisibility(View.GONE);
	}

	/**
	 * Goods and attempt phase: the second stub is shown.
	 */
	private void showQueQiaoView2() {
		viewstub_queqiao1.setVisibility(View.GONE);
		viewstub_queqiao2.setVisibility(View.VISIBLE);
	}

	/**
	 * Caches the views of the four shop slots plus the refresh controls; setValueOfShop fills
	 * them.
	 */
	private void initShopView() {
		// 商店
		tv_shop_num[0] = (TextView) view_shoop.findViewById(R.id.tv_shop_goodsnum1);
		tv_shop_num[1] = (TextView) view_shoop.findViewById(R.id.tv_shop_goodsnum2);
		tv_shop_num[2] = (TextView) view_shoop.findViewById(R.id.tv_shop_goodsnum3);
		tv_shop_num[3] = (TextView) view_shoop.findViewById(R.id.tv_shop_goodsnum4);

		iv_shop[0] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img1);
		iv_shop[1] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img2);
		iv_shop[2] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img3);
		iv_shop[3] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img4);

		iv_shop_kuang[0] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img1_kuang);
		iv_shop_kuang[1] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img2_kuang);
		iv_shop_kuang[2] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img3_kuang);
		iv_shop_kuang[3] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img4_kuang);

		iv_shop_hunpo[0] = (TextView) view_shoop.findViewById(R.id.iv_shop_hunpo1);
		iv_shop_hunpo[1] = (TextView) view_shoop.findViewById(R.id.iv_shop_hunpo2);
		iv_shop_hunpo[2] = (TextView) view_shoop.findViewById(R.id.iv_shop_hunpo3);
		iv_shop_hunpo[3] = (TextView) view_shoop.findViewById(R.id.iv_shop_hunpo4);

		btn_shop[0] = (Button) view_shoop.findViewById(R.id.btn_shop_1);
		btn_shop[1] = (Button) view_shoop.findViewById(R.id.btn_shop_2);
		btn_shop[2] = (Button) view_shoop.findViewById(R.id.btn_shop_3);
		btn_shop[3] = (Button) view_shoop.findViewById(R.id.btn_shop_4);
		btn_shop_fresh = (Button) view_shoop.findViewById(R.id.btn_shop_fresh);

		tv_shop_name[0] = (TextView) view_shoop.findViewById(R.id.tv_shop_name1);
		tv_shop_name[1] = (TextView) view_shoop.findViewById(R.id.tv_shop_name2);
		tv_shop_name[2] = (TextView) view_shoop.findViewById(R.id.tv_shop_name3);
		tv_shop_name[3] = (TextView) view_shoop.findViewById(R.id.tv_shop_name4);

		tv_shop_price[0] = (TextView) view_shoop.findViewById(R.id.tv_shop_buyyb1);
		tv_shop_price[1] = (TextView) view_shoop.findViewById(R.id.tv_shop_buyyb2);
		tv_shop_price[2] = (TextView) view_shoop.findViewById(R.id.tv_shop_buyyb3);
		tv_shop_price[3] = (TextView) view_shoop.findViewById(R.id.tv_shop_buyyb4);

		tv_shop_daojishi = (TextView) view_shoop.findViewById(R.id.tv_shop_daojishi);
		tv_shop_needyb = (TextView) view_shoop.findViewById(R.id.tv_shop_needyb);

		btn_shop[0].setOnClickListener(listener);
		btn_shop[1].setOnClickListener(listener);
		btn_shop[2].setOnClickListener(listener);
		btn_shop[3].setOnClickListener(listener);
		btn_shop_fresh.setOnClickListener(listener);
	}

	/**
	 * Draws each slot by the item type looked up from the local database: 0 plain, 1 hunpo, 5
	 * canzhang, 9 fragment with its index + 1, and any other type a generic icon. shopList must
	 * not hold more than four items.
	 */
	private void setValueOfShop() {
		// 赋值
		if (shopList != null && shopList.size() > 0) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo shopinfo = shopList.get(i);
				DialogInfos dialog2 = Utils.getDialogInfosNew_1(QiYuActivity.this, shopinfo.Goodsid, "0", false, null);
				if (dialog2.type == 0) {
					iv_shop[i].setImageResource(getResId(dialog2.id, 0));
					iv_shop[i].setBackgroundResource(R.drawable.chuangong_final_bg);
					iv_shop_kuang[i].setBackgroundResource(R.drawable.kuang_person_green);
					iv_shop_hunpo[i].setVisibility(View.GONE);
				} else if (dialog2.type == 1) {
					setDiziIconBackgroud(iv_shop_kuang[i], iv_shop[i], dialog2.Rank, dialog2.id, 2);
					iv_shop_hunpo[i].setBackgroundResource(R.drawable.hunpo_jishi);
					iv_shop_hunpo[i].setVisibility(View.VISIBLE);
					iv_shop_hunpo[i].setText("");
				} else if (dialog2.type == 5) {
					iv_shop[i].setImageResource(getCanZhangResID());
					iv_shop[i].setBackgroundResource(R.drawable.chuangong_final_bg);
					iv_shop_kuang[i].setBackgroundResource(R.drawable.kuang_person_green);
					iv_shop_hunpo[i].setVisibility(View.GONE);
				} else if (dialog2.type == 9) {
					setDiziIconBackgroud(iv_shop_kuang[i], iv_shop[i], Utils.getStarNum1(dialog2.Rank) + "", dialog2.id, 4);
					iv_shop_hunpo[i].setVisibility(View.VISIBLE);
					// Fragment items also take their display name from the lookup.
					iv_shop_hunpo[i].setText("碎\n片\n" + (Utils.str2Int(dialog2.index_CZ) + 1));
					iv_shop_hunpo[i].setBackgroundResource(R.drawable.suipian_bg);
					shopinfo.Name = dialog2.name;
				} else {
					setDiziIconBackgroud(iv_shop_kuang[i], iv_shop[i], Utils.getStarNum1(dialog2.Rank) + "", dialog2.id,
							dialog2.type);
					iv_shop_hunpo[i].setVisibility(View.GONE);
				}
				int count = Utils.str2Int(shopinfo.goodsNum);
				String name = shopinfo.Name;
				// Counts for item 4036 are shortened: 250000 shows 2 with "*10万", 50000 shows 5
				// with "*万".
				if (dialog2.id != null && dialog2.id.equals("4036")) {
					if (Utils.str2Int(shopinfo.goodsNum) >= 100000) {
						count /= 100000;
						name = name + "*10万";
					} else {
						count /= 10000;
						name = name + "*万";
					}

				}
				tv_shop_num[i].setText(count + "");
				tv_shop_name[i].setText(name);
				tv_shop_price[i].setText(shopinfo.GoodsPrice);
				// IsShow "1" makes the buy button active; any other value greys it and stops
				// clicks.
				if (shopinfo.IsShow.equals("1")) {
					btn_shop[i].setBackgroundResource(R.drawable.btn_base_red2);
					btn_shop[i].setClickable(true);
				} else {
					btn_shop[i].setBackgroundResource(R.drawable.btn_base_gray2);
					btn_shop[i].setClickable(false);
				}
			}
			// "-1" hides the refresh cost and disables refreshing.
			if (!tempShop[1].equals("-1")) {
				tv_shop_needyb.setVisibility(View.VISIBLE);
				tv_shop_needyb.setText(tempShop[1]);
				btn_shop_fresh.setClickable(true);
				btn_shop_fresh.setBackgroundResource(R.drawable.btn_base_red2);
			} else {
				tv_shop_needyb.setVisibility(View.GONE);
				btn_shop_fresh.setClickable(false);
				btn_shop_fresh.setBackgroundResource(R.drawable.btn_base_gray2);
			}

			// The old countdown is cancelled so only one MyCount runs, then a new one starts from
			// tempShop[2].
			if (mc != null) {
				mc.cancel();
			}
			mc = new MyCount(getMiaoCha(tempShop[2]) * 1000, 1000, tv_shop_daojishi);
			mc.start();
		}
	}

	/***
	 * 获取秒差
	 * 
	 * @param miaochaStr
	 *            时:分:秒
	 * @return
	 */
	private int getMiaoCha(String miaochaStr) {
		String[] temp = miaochaStr.split("[:]");
		// "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
		int miaocha = Integer.parseInt(temp[0]) * 60 * 60 + Integer.parseInt(temp[1]) * 60 + Integer.parseInt(temp[2]);
		return miaocha;
	}

	/**
	 * Formats a second count as two-digit hour:minute:second using Utils.
	 */
	private String getTime(long second) {
		int[] datetime = Utils.getEndDate(second);
		int hour = datetime[0];
		int min = datetime[1];
		int sec = datetime[2];
		return "" + Utils.addZero(hour) + ":" + Utils.addZero(min) + ":" + Utils.addZero(sec);
	}

	/**
	 * 刷新奇遇界面的图标和各个页面
	 */
	public void fresh(List<MammonListInfo> mammonList, MammonInfo mammonInfo, boolean isPaifangKai2, String levelAwardResult, String cliffResult,
			String serverNowTime, String huxiResult, List<QiYuInfo> qiyuList, List<ShopInfo> shopList, String[] tempShop, String queqiaoResult,
			String chongzhiListResult, String choujiangResult, String guoqingListresult, String zhongqiuListresult, String leijiLoginListresult,
			String firstChargeListresult, String yuekaResult, Map<String, ActivitySwitchInfo> maps) {
		// Builds every page in a fixed order: stamina, fortune, level award, worship, recharge,
		// draw, month card, festivals, login, first charge, visit, shop, queqiao, zhidian. Each
		// builder adds a view, a qiyuNewList entry and an icon at the same index. Any exception is
		// logged and stops the later pages from being added.
		try {
			mammonListInfoList = mammonList;
			this.shopList = shopList;
			this.tempShop = tempShop;
			isPaifangKai = isPaifangKai2;
			switchMaps = maps;
			// 1、精力补充(总是有)
			makeTopImage(position, R.drawable.qiyu_tili);
			views.add(view3);
			// Non-zhidian pages hold null here so zhidian entries keep their indices.
			qiyuNewList.add(null);// 非奇遇页用null占位
			position++;
			freshChicken(huxiResult);

			// haveYB is taken from getGold here.
			haveYB = getGold();

			// 2、招财神（财神时间未过和领取次数未达到上限，就会显示）
			caishenCount = Utils.str2Int(mammonInfo.num);// 已领取次数
			// The fortune page needs fewer than 4 claims and less than 72 hours since the start;
			// for example, 71 hours in leaves 3600 seconds.
			if (caishenCount < 4) {
				// Takes the first 19 characters of the ISO-style timestamp and swaps the T
				// separator for a space.
				caishenStartTime = mammonInfo.time.substring(0, 19).replace("T", " ");
				int chaTimes = Utils.getMiaoCha(caishenStartTime, getserverTimeNow());
				int miaocha = 3600 * 72 - chaTimes;
				if (miaocha > 0) {
					makeTopImage(position, R.drawable.caishen_icon);
					position++;
					view1 = getLayoutInflater().inflate(R.layout.acticity_yingcaishen, null);
					views.add(view1);
					qiyuNewList.add(null);
					freshCaishen();
				}
			}

			// 3、等级奖励
			if (levelAwardResult.contains("GoodsNum")) {
				// Reads the claimed tiers. With 1 to 3 claimed, the page is shown with those
				// buttons hidden; with none or 4 or more, no page is added.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					try {
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
						// 解析器不支持时沿用默认设置
					}
					GoodsNumSAXHandler handler = new GoodsNumSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(levelAwardResult.toString())), handler);
					GoodsNumList = handler.getResult();

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (GoodsNumList != null && GoodsNumList.size() > 0 && GoodsNumList.size() < 4) {
					makeTopImage(position, R.drawable.dengjijiangli_icon);
					position++;
					view4 = getLayoutInflater().inflate(R.layout.acticity_levelaward, null);
					views.add(view4);
					qiyuNewList.add(null);
					freshLevelAward();
				}
			} else {// 默认有等级奖励
				// A reply without GoodsNum gets the page with all four buttons.
				makeTopImage(position, R.drawable.dengjijiangli_icon);
				position++;
				view4 = getLayoutInflater().inflate(R.layout.acticity_levelaward, null);
				views.add(view4);
				qiyuNewList.add(null);
				initLevelAwardView();
			}

			// 4、参拜（总是有）
			getCliffInfo(cliffResult);
			// The worship page is always added, after its state is parsed.
			setCaibaiText();
			makeTopImage(position, R.drawable.qiyu_canbai);
			position++;
			views.add(view2);
			qiyuNewList.add(null);
			
			// 5、活动
			if (chongzhiListResult != null) {// 充值
				// Each event builder runs only when its result string is non-null and adds its own
				// page.
				busiChongzhiActivity(chongzhiListResult);
			}
			if (choujiangResult != null) {// 抽奖
				busiChoujiang(choujiangResult);
			}
			if (yuekaResult != null) {// 月卡
				initYueKaView(yuekaResult);
			}
			if (zhongqiuListresult != null) {// 中秋
				busiZhongqiuGuoqing(true, zhongqiuListresult);
			}
			if (guoqingListresult != null) {// 国庆
				busiZhongqiuGuoqing(false, guoqingListresult);
			}

			if (leijiLoginListresult != null) {// 累计登录
				initLeiJiLoginView(leijiLoginListresult);
			}
			if (firstChargeListresult != null) {// 首充有礼
				initfirstChargeView(firstChargeListresult);
			}

			// 6、拜访(开启时显示)
			if (isPaifangKai) {
				// baifang_position is recorded so that onPageSelected can load visit info when
				// this page is first shown.
				makeTopImage(position, R.drawable.baifang_icon);
				baifang_position = position;
				position++;
				qiyuNewList.add(null);
				views.add(view_baifang);
			}

			// 7、商店兑换(开启)
			this.shopList = shopList;
			this.tempShop = tempShop;
			// The shop page needs both the goods list and the split reply.
			if (shopList != null && tempShop != null) {// 相当于开启
				makeTopImage(position, R.drawable.shop_icon);
				position++;
				views.add(view_shoop);
				qiyuNewList.add(null);
				initShopView();
				setValueOfShop();
			}

			// 8、雀桥相会
			if (queqiaoResult != null && !queqiaoResult.equals("-1")) {
				// A reply with fewer than two ';' fields means the event is closed, so no page is
				// added.
				String[] arrs = queqiaoResult.split("[;]");
				if (arrs.length >= 2) {// 小于2，不开启活动
					makeTopImage(position, R.drawable.queqiao_icon);
					view_queqiao = inflater.inflate(R.layout.qiyu_queqiao, null);
					position++;
					views.add(view_queqiao);
					qiyuNewList.add(null);
					initQueQiaoView(arrs);
				}
			}

			// 9、奇遇（挚点）页
			if (qiyuList != null && qiyuList.size() > 0) {
				// The QiYuInfo entries are appended before the loop, so freshQiYu(position) finds
				// its entry at the same index as its page.
				qiyuNewList.addAll(qiyuList);
				for (int i = 0; i < qiyuList.size(); i++) {
					makeTopImage(position, R.drawable.zhidian_icon);
					freshQiYu(position);
					position++;
				}
				// One task drives all the zhidian countdowns through the three parallel lists.
				if (tv_list.size() > 0) {
					zhidianTask = new ZhidianDaoJiShiTask(this, tv_list, miaocha_list, ID_list);
					executeTask(zhidianTask);
				}
			}

			// The adapter is created only after every page exists, so getCount matches views.
			pagerAdapter = new MyViewPagerAdapter();
			mPager.setAdapter(pagerAdapter);
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// Coming from JiangHu selects the last page. The icon row is scrolled in a posted
			// Runnable, after layout has run.
			if (isFromJiangHu) {
				mPager.setCurrentItem(qiyuNewList.size() - 1);
				sv.post(new Runnable() {
					@Override
					public void run() {
						sv.scrollTo((qiyuNewList.size() - 1) * margin_length, 0);
					}
				});
				isFromJiangHu = false;
			} else {
				mPager.setCurrentItem(0);
			}
		} catch (Exception e) {
			// Any failure while building pages is logged under the activity name and not rethrown.
			Log.e(getLocalClassName(), e.toString());
		}
	}

	@Override
	public void timeEndToDo() {
		super.timeEndToDo();
	}

	/**
	 * 根据计时结束的奇遇ID，对相应的view中的文字进行操作
	 */
	@Override
	public void timeEndToDo(String ID) {
		// Finds the zhidian page whose countdown ended and swaps its countdown block for the claim
		// buttons. Position stays 0 if the ID is not found.
		super.timeEndToDo(ID);

		int position = 0;
		for (int i = 0; i < qiyuNewList.size(); i++) {
			QiYuInfo info = qiyuNewList.get(i);
			if (info != null && info.ID.equals(ID)) {
				position = i;
				break;
			}
		}

		View view = views.get(position);
		TextView tv_notice = (TextView) view.findViewById(R.id.tv_zhidian_notice);
		FrameLayout fl1 = (FrameLayout) view.findViewById(R.id.layout_zhidian1_1);
		RelativeLayout fl2_1 = (RelativeLayout) view.findViewById(R.id.layout_zhidian2_1);
		RelativeLayout fl2_2 = (RelativeLayout) view.findViewById(R.id.layout_zhidian2_2);

		fl1.setVisibility(View.GONE);
		tv_notice.setVisibility(View.GONE);

		fl2_1.setVisibility(View.VISIBLE);
		fl2_2.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the fortune page for the next attempt (claims + 1), lists recent winners and starts a
	 * 72-hour countdown from the start time.
	 */
	private void freshCaishen() {
		initCSView();
		MammonType = (caishenCount + 1) + "";
		tv_yingcaishen_title.setText("财神显灵3天，元宝变元宝！你还有" + (4 - caishenCount) + "次机会");
		haveYB = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanbao);
		needYB = getNeedYB(caishenCount + 1);

		tv_yingcaishen_need.setText(needYB + "");
		tv_yingcaishen_have.setText(haveYB + "");
		for (MammonListInfo info : mammonListInfoList) {
			tv_yingcaishen_list.append("恭喜" + info.GroupName + " 迎财神得" + info.GoldDealNum + "元宝\r\n");
		}

		caishenTask = new PublicDaoJiShiTask(this, tv_yingcaishen_daojishi, caishenStartTime, 3 * 24 * 60 * 60);
		executeTask(caishenTask);
	}

	/**
	 * Price of each fortune attempt: 1 costs 28, 2 costs 288, 3 costs 2888, 4 costs 28888; any
	 * other number gives 0.
	 */
	private int getNeedYB(int count) {
		int result = 0;
		switch (count) {
		case 1:
			result = 28;
			break;
		case 2:
			result = 288;
			break;
		case 3:
			result = 2888;
			break;
		case 4:
			result = 28888;
			break;
		}

		return result;
	}

	// 把数字按位拆分到 wheelValue，个位在前
	private void calculateNum(int result) {
		// Splits the win into five decimal digits, units first: 12345 gives [5,4,3,2,1]. Digits
		// above the ten-thousands place are dropped.
		wheelValue[0] = result % 10;
		wheelValue[1] = result / 10 % 10;
		wheelValue[2] = result / 100 % 10;
		wheelValue[3] = result / 1000 % 10;
		wheelValue[4] = result / 10000 % 10;
	}

	/**
	 * Hides the button of each tier already claimed, matched by the strings "5", "10", "15" and
	 * "20".
	 */
	private void freshLevelAward() {
		initLevelAwardView();
		if (GoodsNumList.size() < 4) {

			if (GoodsNumList.contains("20")) {
				btn_levelaward4.setVisibility(View.INVISIBLE);
			}

			if (GoodsNumList.contains("15")) {
				btn_levelaward3.setVisibility(View.INVISIBLE);
			}

			if (GoodsNumList.contains("10")) {
				btn_levelaward2.setVisibility(View.INVISIBLE);
			}

			if (GoodsNumList.contains("5")) {
				btn_levelaward1.setVisibility(View.INVISIBLE);
			}
		}
	}

	/********************************************************************************************/
	/** ***************** 奇遇祈愿 ********************************************************************* */
	/********************************************************************************************/

	private void freshQiYu(int position) {
		// Builds one zhidian page from qiyuNewList[position]. Hour * 3600 minus the seconds since
		// CreateTime gives the time left; a positive value registers a countdown, otherwise the
		// claim buttons show at once.
		View view = LayoutInflater.from(this).inflate(R.layout.acticity_zhidian, null);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_zhidian_img);
		ImageView iv_kuang = (ImageView) view.findViewById(R.id.iv_zhidian_img_kuang);
		TextView tv_daojishi = (TextView) view.findViewById(R.id.tv_zhidian_daojishi);
		TextView tv_notice = (TextView) view.findViewById(R.id.tv_zhidian_notice);

		FrameLayout fl1 = (FrameLayout) view.findViewById(R.id.layout_zhidian1_1);
		RelativeLayout fl2_1 = (RelativeLayout) view.findViewById(R.id.layout_zhidian2_1);
		RelativeLayout fl2_2 = (RelativeLayout) view.findViewById(R.id.layout_zhidian2_2);

		TextView tv_getjingyan = (TextView) view.findViewById(R.id.tv_zhidian_getjingyan);
		TextView tv_getjingyan1 = (TextView) view.findViewById(R.id.tv_zhidian_getjingyan1);

		Button btn_baixie = (Button) view.findViewById(R.id.btn_zhidian_baixie);
		Button btn_doublebaixie = (Button) view.findViewById(R.id.btn_zhidian_doublebaixie);

		QiYuInfo info = qiyuNewList.get(position);

		openWriteDb();
		DialogInfos genInfo = Utils.getDialogInfosNew(this, info.GenID, "0", false, null);
		closeDb();

		iv.setImageResource(getResId(info.GenID.trim(), 2));
		iv.setBackgroundResource(ImageUtils.getSmallBackgroud(genInfo.Rank, true));
		iv_kuang.setBackgroundResource(ImageUtils.getKuangId(genInfo.Rank, true));

		// Reduces the timestamp to yyyy-MM-dd HH:mm:ss before the seconds difference is taken.
		String creatTime = info.CreateTime.substring(0, 19).replace("T", " ");// 格式 yyyy-MM-dd HH:mm:ss

		int betweenTimes = Utils.getMiaoCha(creatTime, getserverTimeNow());
		int miaocha = Integer.parseInt(info.Hour.trim()) * 60 * 60 - betweenTimes;

		if (miaocha > 0) {
			String text = String.format(getResources().getString(R.string.zhidian_notice), info.EXP);
			tv_notice.setText(Html.fromHtml(text));

			tv_list.add(tv_daojishi);
			miaocha_list.add(miaocha);
			ID_list.add(info.ID);
		} else {
			fl1.setVisibility(View.GONE);
			tv_notice.setVisibility(View.GONE);

			fl2_1.setVisibility(View.VISIBLE);
			fl2_2.setVisibility(View.VISIBLE);

		}

		String text1 = String.format(getResources().getString(R.string.zhidian_getjingyan), info.EXP);
		tv_getjingyan.setText(Html.fromHtml(text1));

		String text2 = String.format(getResources().getString(R.string.zhidian_getjingyan1), info.EAT);
		tv_getjingyan1.setText(Html.fromHtml(text2));

		btn_baixie.setOnClickListener(listener);
		btn_doublebaixie.setOnClickListener(listener);

		// The page is added to views here, after the entry was already put in qiyuNewList by
		// fresh.
		views.add(view);

	}

	/**
	 * Adds the recharge page at the current position, records that index in chongzhiPage, and
	 * binds the tier list to a new adapter.
	 */
	private void initchongzhiView() {
		view_chongzhi = inflater.inflate(R.layout.qiyu_chongzhi, null);
		chongzhiPage = position;
		makeTopImage(position, R.drawable.qiyu_chongzhi_icon);
		position++;
		views.add(view_chongzhi);
		qiyuNewList.add(null);

		czActivutyAdapter = new CzActivutyAdapter();
		tv_qiyu_chongzhi_conent = (TextView) view_chongzhi.findViewById(R.id.tv_qiyu_chongzhi_conent);
		tv_leftmoney = (TextView) view_chongzhi.findViewById(R.id.tv_leftmoney);
		qiyu_chongzhi_listview = (ListView) view_chongzhi.findViewById(R.id.qiyu_chongzhi_listview);
		qiyu_chongzhi_listview.setAdapter(czActivutyAdapter);

		setTextView_RQ();

	}

	/**
	 * Shows the recharge activity period from activityInfo in red.
	 */
	void setTextView_RQ() {
		String str1 = "<font color='#FF0000'>" + activityInfo.BeginTime + "至" + activityInfo.EndTime + "</font><br/>";
		tv_qiyu_chongzhi_conent.setText(Html.fromHtml(getFormatStr(R.string.qiyuchongzhi, str1)));
	}

	/**
	 * Shows the remaining recharge amount in red and makes the label visible.
	 */
	void setTextView_Money(int Money) {
		String str1 = "<font color='#FF0000'>" + Money;
		tv_leftmoney.setText(Html.fromHtml(getFormatStr(R.string.leftMoney, str1)));
		showView(true, tv_leftmoney);
	}

	/**
	 * 获取充值相关信息
	 * 
	 * @param chongzhilistResult
	 */
	private void busiChongzhiActivity(String chongzhilistResult) {
		// The page is built only when the XML has a Table, the activity's IsUse is "1" and at
		// least one tier exists.
		if (chongzhilistResult != null && chongzhilistResult.contains("Table")) {
			ChongzhiActivitySAXHandler saxHandler = (ChongzhiActivitySAXHandler) getSaxhandler(chongzhilistResult,
					new ChongzhiActivitySAXHandler());
			activityInfo = saxHandler.getCzActivityInfo();
			if (activityInfo != null && activityInfo.IsUse != null && activityInfo.IsUse.equals("1")) {
				activitylistInfos = saxHandler.getResult();
				if (activitylistInfos.size() > 0) {
					initchongzhiView();
				}
			}
		}
	}

	/** 购买领取 */
	private void sendLingQu(CzActivityInfo info) {
		// ActivityTimeID falls back to "1" when the activity has no ID.
		type = 20;
		sel_info = info;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("ActivityTimeID", activityInfo.ID != null ? activityInfo.ID : "1");// 充值活动的ID，缺省为1
		params.put("GoodsID", info.ID);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://sanguo.example/Activity/Activity.svc?wsdl", "ActivityTime_Buy",
				"http://tempuri.org/IActivity/ActivityTime_Buy", params, this);
	}

	private void busiLingqu(String result) {
		if (result.equals("1")) {
			showToast(this, "恭喜主公，领取成功！礼包已放入包裹");
			// A successful claim removes the tier and subtracts its Money from the usable total,
			// so the remaining tiers compare against less. For example, 500 recharged and a 300
			// tier claimed leaves 200.
			activitylistInfos.remove(sel_info);
			haveChargeMoney -= Utils.str2Int(sel_info.Money);
			setTextView_Money(haveChargeMoney);
			czActivutyAdapter.notifyDataSetChanged();
			sel_info = null;
		} else if (result.equals("0")) {
			showToast(this, "领取失败！主公在此期间没有充值");
		} else if (result.equals("-78")) {
			showToast(this, "领取失败！主公 活动已结束");
		} else if (result.equals("-77")) {
			showToast(this, "领取失败！主公未达到领取条件");
		} else if (result.equals("-80")) {
			showToast(this, "领取失败！主公该礼包已领取");
		}
	}

	/** 弹出奖励列表 */
	private void showLookCZdialog(String arrs) {
		// Previews a tier's rewards from a comma list of id*num entries in a dialog 98% wide and
		// 90% high; both buttons only close it.
		closeDialogOrPopWindow(czlookDialog);
		openWriteDb();
		String[] str = arrs.split("[,]");

		List<DialogInfos> list = new ArrayList<DialogInfos>();
		for (int i = 0; i < str.length; i++) {
			String[] rs = str[i].split("[*]");
			DialogInfos infos1 = new DialogInfos(rs[0], rs[1]);

			list.add(Utils.getDialogInfosNew(this, infos1.id, infos1.num, false, null));
		}
		closeDb();
		if (list != null) {
			czlookDialog = new Dialog(getParent(), R.style.move_dialog);

			View contentView = LayoutInflater.from(this).inflate(R.layout.baoguo_libao_open_popwindow, null);
			czlookDialog.setContentView(contentView);

			Window dialogWindow = czlookDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (width * 0.98); // 宽度
			lp.height = (int) (height * 0.9); // 高度
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);

			czlookDialog.show();
			TextView gongxi = (TextView) contentView.findViewById(R.id.goods_gongxi);
			TextView title = (TextView) contentView.findViewById(R.id.baoguo_title);
			ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);
			Button submit = (Button) contentView.findViewById(R.id.open_config);
			LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.goods_list_layout);
			submit.setBackgroundResource(R.drawable.btn_base_red2);
			submit.setText("关闭");
			title.setText("礼包预览");
			gongxi.setText("");

			for (DialogInfos infos : list) {
				RelativeLayout r_layout = (RelativeLayout) View.inflate(this, R.layout.baoguo_libao_item, null);
				ImageView goods_img = (ImageView) r_layout.findViewById(R.id.libao_img);
				TextView suipian_bg_tv = (TextView) r_layout.findViewById(R.id.suipian_bg_tv);
				goods_img.setImageResource(getResId(infos.id, infos.type == 1 ? 2 : infos.type));

				TextView name = (TextView) r_layout.findViewById(R.id.libao_name);
				TextView num = (TextView) r_layout.findViewById(R.id.libao_num);
				String rank = "";
				if (infos.type == 3 || infos.type == 4 || infos.type == 9) {
					rank = "(" + Utils.getRank1(infos.Rank) + ")";
					ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, false));
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, false));
					if (infos.type == 9) {
						suipian_bg_tv.setVisibility(View.VISIBLE);
						suipian_bg_tv.setText("碎\n片\n" + (Utils.str2Int(infos.index_CZ) + 1));
						suipian_bg_tv.setBackgroundResource(R.drawable.suipian_bg);
						rank += "碎片";
						goods_img.setImageResource(getResId(infos.id, 4));
					}
				} else if (infos.type == 1) {
					ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(Utils.getStarNum1(infos.Rank) + "", false));
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(Utils.getStarNum1(infos.Rank) + "", false));
					if (Utils.str2Int(infos.id) < 0) {
						r_layout.findViewById(R.id.iv_huopo_getgoods).setVisibility(View.VISIBLE);
						rank = " 魂魄";
					}
				} else if (infos.type == 5) {
					goods_img.setImageResource(getCanZhangResID());// 残章
					rank = " 残章";
				}
				name.setText(infos.name + rank);
				num.setText("数量：" + infos.num);
				layout.addView(r_layout);
			}

			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialogOrPopWindow(czlookDialog);
				}
			});

			titleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialogOrPopWindow(czlookDialog);
				}
			});

		} else {
			showToast(this, R.string.systemerroy);
		}
	}

	/**
	 * 充值活动:财神送礼 充值满XXX钱 领取XXX和XXX 这个用来当条件
	 * 
	 * @param isshowPro
	 */
	private void chargeMoneyAndgetGoods(boolean isshowPro) {
		// Sends the recharge-total request only for an active activity and only while the static
		// gate is open; it closes the gate itself.
		if (activityInfo != null && activityInfo.IsUse.equals("1") && isNeedSendrequst) {
			isNeedSendrequst = false;
			type = 19;
			if (isshowPro) {
				showProcess(getParent(), "");
			}
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
			params.put("ActivityTimeID", activityInfo.ID != null ? activityInfo.ID : "1");
			params.put("MAC", macAddress);
			sendMyQiyuRequest("http://sanguo.example/Activity/Activity.svc?wsdl", "ActivityTime_Price",
					"http://tempuri.org/IActivity/ActivityTime_Price", params, this);
		}
	}

	/**
	 * 充值活动，祈愿和鸡腿都要用到的请求，要两个请求的返回的信息一起得到，才能继续进行
	 */
	private void sendChickenAndchargeMoneyAndgetGoods() {
		// When the gate is open, the recharge total and chicken list are sent together under keys
		// "1" and "2", and busiManyFinish handles both. Otherwise only the chicken list is sent.
		if (activityInfo != null && activityInfo.IsUse.equals("1") && isNeedSendrequst) {
			isNeedSendrequst = false;
			if (mczProcess == null) {
				showProcess(getParent(), "");
			}
			// 发送获取充值额度的请求
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", groupId);
			params.put("ActivityTimeID", activityInfo.ID != null ? activityInfo.ID : "1");
			params.put("MAC", macAddress);
			RequestModel model1 = new RequestModel("http://sanguo.example/Activity/Activity.svc?wsdl",
					"ActivityTime_Price", "http://tempuri.org/IActivity/ActivityTime_Price", params, "1");

			// 发送鸡腿的请求
			LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
			params1.put("GroupID", groupId);
			params1.put("MAC", macAddress);
			RequestModel model2 = new RequestModel("http://sanguo.example/Activity/Activity.svc?wsdl",
					"ChickenLeg_GetList", "http://tempuri.org/IActivity/ChickenLeg_GetList", params1, "2");

			sendManyRequest(this, model1, model2);
		} else {
			getChichenInfo();
		}
	}

	/**
	 * 多请求模式,充值活动，祈愿和鸡腿都要用到的请求，要两个请求的返回的信息一起得到，才能继续进行
	 */
	@Override
	protected void busiManyFinish(Map<String, String> resultMap) {
		// Dispatches the paired replies by the keys given to each RequestModel.
		super.busiManyFinish(resultMap);
		busiResqustchargeMoneyAndgetGoods(resultMap.get("1"));
		freshChicken(resultMap.get("2"));
	}

	/**
	 * The first '|' field of the reply is the recharged amount; a reply with no '|' changes
	 * nothing.
	 */
	private void busiResqustchargeMoneyAndgetGoods(String result) {
		String[] arrs = result.split("[|]");
		if (arrs != null && arrs.length > 1) {
			haveChargeMoney = Utils.str2Int(arrs[0]);
			setTextView_Money(haveChargeMoney);
			czActivutyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the fortune result using needYB. The scroll listener calls this before it raises
	 * needYB, so the text names the price just paid.
	 */
	private void showPopWindow(String getYB) {// 元宝数量
		View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_yingcaishen_getyb, null);

		popupWindow = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		popupWindow.setContentView(contentView, new LinearLayout.LayoutParams((int) (width * 0.9), (int) (height * 0.6)));
		popupWindow.show();

		TextView tv = (TextView) contentView.findViewById(R.id.tv_pw_yingcaishen);
		Button btn = (Button) contentView.findViewById(R.id.btn_pw_yingcaishen_config);
		ImageButton ib = (ImageButton) contentView.findViewById(R.id.ib_pw_yingcaishen_close);

		Spanned xx = Html.fromHtml("财神感觉到了你的虔诚，将你献上的<font color='#b10000'>" + needYB
				+ "</FONT>元宝变成了<font color='#b10000'>" + getYB + "</FONT>元宝");
		tv.setText(xx);

		ib.setOnClickListener(listener);
		btn.setOnClickListener(listener);
	}
	/**
	 * Builds the equipment swap page: inflates its three stubs once, binds the selection page,
	 * applies the initial result and appends the page.
	 */
	private void initzhihuanView(String equZhihuanResult){
		view_zhihuan = inflater
				.inflate(R.layout.qiyu_equzhihuan, null);
		
		viewstub_zhihuan1 = (ViewStub) view_zhihuan
				.findViewById(R.id.viewstub_zhihuan1);
		viewstub_zhihuan2 = (ViewStub) view_zhihuan
				.findViewById(R.id.viewstub_zhihuan2);
		viewstub_zhihuan3 = (ViewStub) view_zhihuan
				.findViewById(R.id.viewstub_zhihuan3);

		viewstub_zhihuan1.inflate();
		viewstub_zhihuan2.inflate();
		viewstub_zhihuan3.inflate();
		
		initEquzhihuanView1();
		
		busizhiHuanResult(equZhihuanResult);
		makeTopImage(position, R.drawable.zhihuan_icon);
		position++;
		views.add( view_zhihuan );
		qiyuNewList.add(null);
	}
	
	/**
	 * The reply is "code|xml". With no result, "-26" opens the recharge prompt and anything else
	 * resets to the selection page. With a result, the cost is deducted: one random item shows
	 * page 2, two items show page 3.
	 */
	private void busizhiHuanResult(String equZhihuanResult) {
		String[] arrs = equZhihuanResult.split("[|]");
		if (arrs.length >= 2)
		{
			ZhihuanInfoSAXHandler saxHandler = (ZhihuanInfoSAXHandler) getSaxhandler(arrs[1], new ZhihuanInfoSAXHandler());
			zhiHuanInfo = saxHandler.getResult();
			if (zhiHuanInfo == null)
			{
				if(arrs[0].equals("-26")){
					showBuySucDialog("主公，元宝不够了，快去充值吧", 18, myListener);
				}else{
					shozhihuanView(1);
				}
				
			}
			else
			{
				
				getSuiApplication().menpaiInfo.groupYuanbao = DataUtils
				.getSumOrJian(getSuiApplication().menpaiInfo.groupYuanbao,
						zhiHuanMoney + "", false);
				if (Utils.str2Int(zhiHuanInfo.RandomEquID1) != 0
						&& Utils.str2Int(zhiHuanInfo.RandomEquID2) == 0)
				{
					initEquzhihuanView2();
					// Only the 100 and 500 swaps consume the chosen equipment, so only they delete
					// it locally.
					if(zhiHuanMoney == 100 || zhiHuanMoney == 500){
						deleteselEqu();
					}
				}
				else if (Utils.str2Int(zhiHuanInfo.RandomEquID1) != 0
						&& Utils.str2Int(zhiHuanInfo.RandomEquID2) != 0)
				{
					initEquzhihuanView3();
				}
			}
		}
	}
	// 置换花费100或500时，删除已选的装备并更新穿戴它们的弟子
	private void deleteselEqu() {
		// Deletes each chosen item from the local database and strips its stats from the general
		// wearing it. A GenID of null or "0" means the item is unworn.
		if(dataEquHelper == null){
			dataEquHelper = new DataEquHelper(this);
			dataDiziHelper = new DataDiziHelper(this);
		}
		openWriteDb();
		
		for ( String index : selectEquMap.keySet() ) {
			EquInfo equinfo = selectEquMap.get( index );
			dataEquHelper.deleteEquById( selectEquMap.get( index ) );
			if(equinfo.GenID != null && !equinfo.GenID.equals("0")){
				Dizi sourceDizi = dataDiziHelper.getDiziNew(equinfo.GenID, null);
				DataUtils.setValueByEqu(sourceDizi, equinfo, false);
				DataUtils.setWGAndEquYuanInfoNew(sourceDizi, equinfo, false,this);
				dataDiziHelper.updatechangeDiziNew(sourceDizi);
			}
			
		}
		closeDb();
		
	}
	/**
	 * 显示置换的第 index 页
	 * @param index 页码
	 */
	private void shozhihuanView(int index)
	{
		// Shows one of the three swap stubs. Page 1 also clears the chosen slots and their frames.
		switch (index)
		{
		case 1:
			showView(true, viewstub_zhihuan1);
			showView(false, viewstub_zhihuan2);
			showView(false, viewstub_zhihuan3);
			
			zb_zhihuan_iv_kuang1
					.setBackgroundResource(R.drawable.canwukuang);
			zb_zhihuan_iv_kuang2
					.setBackgroundResource(R.drawable.canwukuang);
			zb_zhihuan_iv_kuang3
					.setBackgroundResource(R.drawable.canwukuang);
			
			selectEquMap.clear();
			
			break;
		case 2:
			showView(false, viewstub_zhihuan1);
			showView(true, viewstub_zhihuan2);
			showView(false, viewstub_zhihuan3);
			break;
		case 3:
			showView(false, viewstub_zhihuan1);
			showView(false, viewstub_zhihuan2);
			showView(true, viewstub_zhihuan3);
			break;
		default:
			break;
		}
	}
	/**
	 * Caches the three slot views and binds the slot, swap, type-change and reselect buttons to
	 * zhihuanListener.
	 */
	private void initEquzhihuanView1()
	{
		zb_zhihuan_fl1 = (FrameLayout) view_zhihuan.findViewById(R.id.zb_zhihuan_fl1);
		zb_zhihuan_iv1 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv1);
		zb_zhihuan_iv_kuang1 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv_kuang1);
		
		zb_zhihuan_fl2 = (FrameLayout) view_zhihuan.findViewById(R.id.zb_zhihuan_fl2);
		zb_zhihuan_iv2 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv2);
		zb_zhihuan_iv_kuang2 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv_kuang2);

		zb_zhihuan_fl3 = (FrameLayout) view_zhihuan.findViewById(R.id.zb_zhihuan_fl3);
		zb_zhihuan_iv3 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv3);
		zb_zhihuan_iv_kuang3 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv_kuang3);
		final Button zhihuan_btn = (Button) view_zhihuan.findViewById(R.id.zhihuan_btn);
		final Button change_type_btn = (Button) view_zhihuan.findViewById(R.id.change_type_btn);
		final Button chongxuan_btn = (Button) view_zhihuan.findViewById(R.id.chongxuan_btn);
		
		zb_zhihuan_fl1.setOnClickListener(zhihuanListener);
		zb_zhihuan_fl2.setOnClickListener(zhihuanListener);
		zb_zhihuan_fl3.setOnClickListener(zhihuanListener);
		change_type_btn.setOnClickListener(zhihuanListener);
		chongxuan_btn.setOnClickListener(zhihuanListener);
		zhihuan_btn.setOnClickListener(zhihuanListener);
	}
	
	/**
	 * Shows page 2 with the single offered item read from the local database, then scrolls to the
	 * bottom once layout is done.
	 */
	private void initEquzhihuanView2()
	{

		shozhihuanView(2);
		TextView zhuangbei_name = (TextView) view_zhihuan
				.findViewById(R.id.zhuangbei_name_tv);
		TextView zhuangbei_name1 = (TextView) view_zhihuan
				.findViewById(R.id.zhuangbei_name_tv1);
		TextView zhangbei_dengji_tv1 = (TextView) view_zhihuan
				.findViewById(R.id.zhangbei_dengji_tv1);
		ImageView zhuangbei_icon_iv = (ImageView) view_zhihuan
				.findViewById(R.id.zhuangbei_icon_iv);
		ImageView zb_book_iv = (ImageView) view_zhihuan
				.findViewById(R.id.zb_book_iv);
		TextView zhangbei_dengji_tv = (TextView) view_zhihuan
				.findViewById(R.id.zhangbei_dengji_tv);

		FrameLayout qhzb_touxiang_fl = (FrameLayout) view_zhihuan
				.findViewById(R.id.qhzb_touxiang_fl);
		FrameLayout zbqh_ff = (FrameLayout) view_zhihuan
				.findViewById(R.id.zbqh_ff);

		TextView zhangbei_lv_tv = (TextView) view_zhihuan
				.findViewById(R.id.zhangbei_lv_tv);
		ImageView zhuangbei_jia_iv = (ImageView) view_zhihuan
				.findViewById(R.id.zhuangbei_jia_iv);
		
		TextView zhuangbei_jia_sxnum = (TextView) view_zhihuan
				.findViewById(R.id.zhuangbei_jia_sxnum);
		
		TextView tv_shenjiashu = (TextView) view_zhihuan
				.findViewById(R.id.shenjiashu_tv);
		TextView jianjiecontent_tv = (TextView) view_zhihuan
				.findViewById(R.id.jianjiecontent_tv);
		final ScrollView sv_zhihuanequ = (ScrollView) view_zhihuan.findViewById(R.id.sv_zhihuanequ);
		final RelativeLayout rl_svinner =  (RelativeLayout) view_zhihuan.findViewById(R.id.rl_svinner);
		
		// 滚动到底部
		final Runnable mScrollToBottom = new Runnable() {
		     @Override
		     public void run() {
		    	  // The scroll offset is the content height minus the viewport height; nothing
		    	  // scrolls when the content fits.
		    	  int off  = rl_svinner.getMeasuredHeight() - sv_zhihuanequ.getHeight();
		            if (off > 0) {
		                sv_zhihuanequ.scrollTo( 0, off);
		            }
		     }
		 };
		 sv_zhihuanequ.post(mScrollToBottom);
		
		openReadDb();
		EquInfo equInfo = equHelper
				.getEquFromIdNew(zhiHuanInfo.RandomEquID1);
		closeDb();
		
		zhuangbei_icon_iv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ImageUtils.setEquSkillKuangBackgroud(this, zbqh_ff,
				equInfo.EquRank);
		zhuangbei_name.setText(equInfo.EquName);
		setTextViewLight(equInfo.EquName, zhuangbei_name1, 1);
		setTextViewLight(Utils.getRank1(equInfo.EquRank), zhangbei_dengji_tv1, 1);
		
		setZBWGInfoIcon(qhzb_touxiang_fl, zhuangbei_icon_iv,
				equInfo.EquRank, equInfo.EquID, 4);
		
		zhangbei_dengji_tv.setText(Utils.getRank1(equInfo.EquRank));

		Utils.setImageAndValue(equInfo, zhuangbei_jia_sxnum,
				zhuangbei_jia_iv, false);
		
		// EquType "1" and "2" get their own icons; any other type gets the third one.
		if (equInfo.EquType.equals("1"))
		{
			zb_book_iv.setImageResource(R.drawable.equ_bing);
		}
		else if (equInfo.EquType.equals("2"))
		{
			zb_book_iv.setImageResource(R.drawable.equ_fang);
		}
		else
		{
			zb_book_iv.setImageResource(R.drawable.equ_shi);
		}

		zhangbei_lv_tv.setText("1");
		tv_shenjiashu.setText(equInfo.EquPrice);
		jianjiecontent_tv.setText(equInfo.EquDirections);
		
		Button taohuo_zb_btn = (Button) view_zhihuan
				.findViewById(R.id.taohuo_zb_btn);
		Button sure_zb_btn = (Button) view_zhihuan
				.findViewById(R.id.sure_zb_btn);

		taohuo_zb_btn.setOnClickListener(zhihuanListener);
		sure_zb_btn.setOnClickListener(zhihuanListener);

	}
	
	/**
	 * Shows page 3 with both offered items and starts with the first one ticked, matching the
	 * isFisrtselected default.
	 */
	private void initEquzhihuanView3()
	{
		shozhihuanView(3);
		
		ImageView pub_lv_imgbtn1 = (ImageView) view_zhihuan
				.findViewById(R.id.pub_lv_imgbtn1);
		
		ImageView pub_lv_img_kuang1 = (ImageView) view_zhihuan.findViewById(R.id.pub_lv_img_kuang1);

		
		TextView tv_zhuangbeiming1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_zhuangbeiming1);
		TextView tv_pinzhi_zb1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_pinzhi_zb1);
		TextView tv_denji_zb1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_denji_zb1);
		ImageView iv_type_zb1 = (ImageView) view_zhihuan
				.findViewById(R.id.iv_type_zb1);
		TextView tv_type_content1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_type_content1);
		
		
		TextView tv_shenjiashu_zb1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_shenjiashu_zb1);
		zhihuansel1 = (Button) view_zhihuan
				.findViewById(R.id.zhihuansel1);

		
		ImageView pub_lv_imgbtn2 = (ImageView) view_zhihuan
				.findViewById(R.id.pub_lv_imgbtn2);
		
		ImageView pub_lv_img_kuang2 = (ImageView) view_zhihuan.findViewById(R.id.pub_lv_img_kuang2);

		
		TextView tv_zhuangbeiming2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_zhuangbeiming2);
		TextView tv_pinzhi_zb2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_pinzhi_zb2);
		TextView tv_denji_zb2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_denji_zb2);
		
		ImageView iv_type_zb2= (ImageView) view_zhihuan
				.findViewById(R.id.iv_type_zb2);
		TextView tv_type_content2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_type_content2);
		
		
		TextView tv_shenjiashu_zb2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_shenjiashu_zb2);
		zhihuansel2 = (Button) view_zhihuan
				.findViewById(R.id.zhihuansel2);
		
		Button sel_zhihuan_sure_btn = (Button) view_zhihuan
				.findViewById(R.id.sel_zhihuan_sure_btn);
		openReadDb();
		equInfo3_1 = equHelper.getEquFromIdNew(zhiHuanInfo.RandomEquID1);
		
		equInfo3_2 = equHelper.getEquFromIdNew(zhiHuanInfo.RandomEquID2);
		closeDb();
		zhihuansel1.setBackgroundResource(R.drawable.gou_di_select_on);
		zhihuansel2.setBackgroundResource(R.drawable.gou_di_select_bg);
		
		setDiziIconBackgroud(pub_lv_img_kuang1, pub_lv_imgbtn1, Utils
				.getStarNum1(equInfo3_1.EquRank)
				+ "", equInfo3_1.EquID, 4);
		Utils.setImageAndValue(equInfo3_1, tv_type_content1, iv_type_zb1, true);
		tv_zhuangbeiming1.setText(equInfo3_1.EquName);
		tv_pinzhi_zb1.setText("品质：" + Utils.getRank1(equInfo3_1.EquRank));
		tv_denji_zb1.setText("级别：" + 1);
		tv_shenjiashu_zb1.setText(equInfo3_1.EquPrice);
		
		
		setDiziIconBackgroud(pub_lv_img_kuang2, pub_lv_imgbtn2, Utils
				.getStarNum1(equInfo3_2.EquRank)
				+ "", equInfo3_2.EquID, 4);
		Utils.setImageAndValue(equInfo3_2, tv_type_content2, iv_type_zb2, true);
		tv_zhuangbeiming2.setText(equInfo3_2.EquName);
		tv_pinzhi_zb2.setText("品质：" + Utils.getRank1(equInfo3_2.EquRank));
		tv_denji_zb2.setText("级别：" + 1);
		tv_shenjiashu_zb2.setText(equInfo3_2.EquPrice);
		zhihuansel1 .setOnClickListener(zhihuanListener);
		zhihuansel2 .setOnClickListener(zhihuanListener);
		sel_zhihuan_sure_btn.setOnClickListener(zhihuanListener);
		
	}
	

	// 兑换随机玩装备 跳转
	private void skipToselectEquView( String index )
	{
		
		// Opens equipment selection for a slot and passes the IDs already chosen, so the chooser
		// receives the current selection.
		Intent intent = new Intent(this, ChangeZhuangBeiActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isFromqiyu", true);
		intent.putExtra("selectedId", index);
		intent.putExtra("getselEquIdStrs", getselEquIdStrs());
		startActivityForResult("ChangeZhuangBeiActivity", intent, 0);
		
	}
	
	/**
	 * Builds " id1#id2#;type;rank", taking type and rank from the first entry the HashMap yields.
	 * An empty map gives " ; ; ".
	 */
	private String getselEquIdStrs()
	{
		String str = " ";
		String EquType = " ";
		String equRank = " ";
		for ( String index : selectEquMap.keySet() ) {
			str += selectEquMap.get( index ).ID + "#";
			if (EquType.equals(" ")) {
				EquType = selectEquMap.get( index ).EquType;
				equRank = selectEquMap.get( index ).EquRank;
			}
		}
		
		return str + ";" + EquType + ";" + equRank;
	}
	
	@Override
	protected void handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		// The chooser returns "slot#id". An id of "0" leaves the slot as it was; otherwise the
		// returned EquInfo fills it.
		super.handleActivityResult(requestCode, resultCode, data);
		
		String selectedIdAndPlace = data.getStringExtra("selectedId");
		
		if (selectedIdAndPlace != null)
		{
			String arrs[] = selectedIdAndPlace.split("[#]");
			
			if (!arrs[1].equals("0"))
			{
				EquInfo equInfo = data.getParcelableExtra("selectedEqu");
				selectEquMap.put(arrs[0], equInfo);
				setValueOfSelEqu(arrs[0], equInfo);
			}
		}
	}
	
	/**
	 * Draws the chosen item into frame 1, 2 or 3 by slot number.
	 */
	private void setValueOfSelEqu( String selectedIndex, EquInfo equInfo )
	{
		switch (Utils.str2Int(selectedIndex))
		{
		case 1:
			setDiziIconBackgroud(zb_zhihuan_iv_kuang1, zb_zhihuan_iv1, Utils
					.getStarNum1(equInfo.EquRank)
					+ "", equInfo.EquID, 5);

			break;

		case 2:
			setDiziIconBackgroud(zb_zhihuan_iv_kuang2, zb_zhihuan_iv2, Utils
					.getStarNum1(equInfo.EquRank)
					+ "", equInfo.EquID, 5);

			break;

		case 3:
			setDiziIconBackgroud(zb_zhihuan_iv_kuang3, zb_zhihuan_iv3, Utils
					.getStarNum1(equInfo.EquRank)
					+ "", equInfo.EquID, 5);

			break;

		default:
			break;
		}
	}
	/**
	 * Checks gold against zhiHuanMoney first, so every caller sets zhiHuanMoney before calling.
	 * Short gold opens the recharge prompt without sending.
	 */
	private void sendZhihuanRequest(String EquIDN1,String EquIDN2,String EquIDN3,String EquDisplaceID){
		if(getGold() < zhiHuanMoney){
			showBuySucDialog("主公，元宝不够了，快去充值吧", 18, myListener);
		}else{
			type = 21;
			showProcess(getParent(), "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
			params.put("EquIDN1", EquIDN1);
			params.put("EquIDN2", EquIDN2);
			params.put("EquIDN3", EquIDN3);
			params.put("EquDisplaceID", EquDisplaceID);
			params.put("MAC", macAddress);
			sendMyQiyuRequest("http://game.example/Equ/EquInfo.svc?wsdl", "EquDisplace", "http://tempuri.org/IEquInfo/EquDisplace",
					params, this);
		}
	
	}
	/**
	 * Confirms which offered item to keep; busiZhihuanConfig handles the reply.
	 */
	private void sendZhihuanConfigRequest(String ChooseType,String EquDisplaceID){
		type = 22;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
		params.put("EquDisplaceID", EquDisplaceID);
		params.put("ChooseType", ChooseType);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game.example/Equ/EquInfo.svc?wsdl", "EquDisplaceChoose", "http://tempuri.org/IEquInfo/EquDisplaceChoose",
				params, this);
	}
	
	private void busiZhihuanConfig(String result){
		if(result.equals("-1")){
			ShowTishiDialog("主公，置换装备确认失败！", getParent());
		}else{
			// A reply of id*num*only_id names the item gained. Any reply other than "-1" returns
			// to the selection page.
			String arrs[] = result.split("[*]");
	        if(arrs != null && arrs.length >= 3){
	        	DialogInfos dialogInfos = Utils.getDialogInfosNew(this, arrs[0], arrs[1], true,arrs[2]);
				ShowTishiDialog("恭喜主公获得" + dialogInfos.name, getParent());
	        }
			shozhihuanView(1);
		}
		
	}
	
	
	/**
	 * The cost is cleared after the result is applied, so the next swap sets its own.
	 */
	private void busiZhiHuan(String result){
		busizhiHuanResult(result);
		zhiHuanMoney = 0;
	}
			
			/**
			 * Adds a one-button claim page for the mid-autumn or national-day event. IsUse "1" in
			 * the parsed info shows the button as already claimed, and the click handler checks
			 * the same captured info.
			 */
			private   void busiZhongqiuGuoqing(boolean isZhongqiu,String result){
				LqActivitySAXHandler lqActivitySAXHandler = (LqActivitySAXHandler) getSaxhandler(result, new LqActivitySAXHandler());
				final LqActivityInfo info=lqActivitySAXHandler.getResult();
				if(isZhongqiu){
					view_zhongqiu = inflater.inflate(R.layout.activity_lingqu, null);
					makeTopImage(position,R.drawable.zhongqiu_icon);
					zhongqiubtn = (Button) view_zhongqiu.findViewById(R.id.lingqu_btn);
					position+=1;
					views.add(view_zhongqiu);
					qiyuNewList.add(null);
						if(info!=null&&info.IsUse.equals("1")){
							zhongqiubtn.setText("已领取");
							zhongqiubtn.setTextColor(Color.WHITE);
							zhongqiubtn.setBackgroundResource(R.drawable.btn_base_gray4);
						}
					zhongqiubtn.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							if(info!=null&&info.IsUse.equals("1")){
								showToast(QiYuActivity.this,"主公,您已经领取过了,不要贪心喔！");
							}else{
								sendZhongqiuLingqu();
							}
						}
					});
				}else{
					makeTopImage(position,R.drawable.guoqing_icon);
					view_guoqing = inflater.inflate(R.layout.activity_lingqu1, null);
					guoQingbtn = (Button) view_guoqing.findViewById(R.id.lingqu_btn1);
					position+=1;
					views.add(view_guoqing);
					qiyuNewList.add(null);
					if(info!=null&&info.IsUse.equals("1")){
						guoQingbtn.setText("已 领 取");
						guoQingbtn.setTextColor(Color.WHITE);
						guoQingbtn.setBackgroundResource(R.drawable.btn_base_gray4);
					}
					guoQingbtn.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							if(info!=null&&info.IsUse.equals("1")){
								showToast(QiYuActivity.this,"主公,您已经领取过了,不要贪心喔！");
							}else{
								sendGuoqingLingqu();
							}
						}
					});
				}
			}
			
			//领取中秋节
			private void sendZhongqiuLingqu() {
				// busizhongQiuLingQu marks the button claimed when the reply is a positive number.
				type=23;
				showProcess(getParent(), "");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("GroupID", groupId);
				params.put("MAC", macAddress);
				sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "MoonCake_Take",
						"http://tempuri.org/IActivity/MoonCake_Take", params, QiYuActivity.this);	
			}
			//解析领取中秋节
			private void busizhongQiuLingQu(String result) {
				if (Utils.str2Int(result) > 0) {
					showToast(QiYuActivity.this, "恭喜主公，获得两个月饼，赶紧去包裹里面看看吧！");
					zhongqiubtn.setText("已 领 取");
					zhongqiubtn.setTextColor(Color.WHITE);
					zhongqiubtn.setBackgroundResource(R.drawable.btn_base_gray4);
				} else {
					showToast(QiYuActivity.this, "主公,您已经领取过了,不要贪心喔！");
				}			
			}
			//领取国庆节
			private void sendGuoqingLingqu() {
				// busiguoqingLingQu marks the button claimed when the reply is a positive number.
				type=24;
				showProcess(getParent(), "");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("GroupID", groupId);
				params.put("MAC", macAddress);
				sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "Fireworks_Take",
						"http://tempuri.org/IActivity/Fireworks_Take", params, QiYuActivity.this);
			}
			//解析领取国庆节
			private void busiguoqingLingQu(String result) {
				if (Utils.str2Int(result) > 0) {
					showToast(QiYuActivity.this, "恭喜主公,获得两枚烟花,赶紧去包裹里面看看吧！");
					guoQingbtn.setText("已 领 取");
					guoQingbtn.setTextColor(Color.WHITE);
					guoQingbtn.setBackgroundResource(R.drawable.btn_base_gray4);
				} else {
					showToast(QiYuActivity.this, "主公,您已经领取过了,不要贪心喔！");
				}			
			}
			
			
			
			//解析抽奖
			private void busiChoujiang(String chouJiangResult){
				
				//加载 view
				view_choujiang = LayoutInflater.from(this).inflate(R.layout.qiyu_choujiang, null);
				// Records this page's index in chouJiangpos so polling and onResume can tell when
				// it is selected.
				makeTopImage(position,R.drawable.qiyu_choujiang_icon);
				
				chouJiangpos=position;
				position += 1;
				qiyuNewList.add(null);
				views.add(view_choujiang);
				initChouJiangView();
				addChoujiangViewValue(chouJiangResult);
			}
			//展示奖励物品
			private void addChoujiangViewValue(String chouJiangResult) {
				// The reply is "cells|count|cost", with cells as id*num;id*num. Without a '|',
				// haveCJcount and arrs2 keep their previous values.
				String[] arrs1 = chouJiangResult.split("[|]");
				if(arrs1.length>=2){
					haveCJcount = Utils.str2Int(arrs1[1]);
					arrs2 = arrs1[0].split("[;]");
				}
				setCJ_CountTV(haveCJcount);
				
				//设置元宝
				if(arrs1.length>=3){
					cj_hua_Yuanbao_count = Utils.str2Int(arrs1[2]);
					if(cj_hua_Yuanbao_count>0){
						hua_yuanbao_num_tv.setVisibility(View.VISIBLE);
						hua_yuanbao_num_tv.setText(arrs1[2]);
					}
				}
				
				// Loops over every parsed cell, so the reply must hold no more than the ten board
				// cells.
				openReadDb();
				for (int i = 0; i < arrs2.length; i++) {
					String[] rs = arrs2[i].split("[*]");
					DialogInfos infos = Utils.getDialogInfosNew_1(this , rs[0],rs[1],false, null);
					int id = Utils.str2Int(rs[0]);
					int num = Utils.str2Int(rs[1]);				
					// Positive ids show a fragment badge when the item is type 9, with its image
					// drawn as type 4. Zero or negative ids show the hunpo badge.
					if(id>0){
						if(infos.type==9){
							cj_iv_huopo_arrs[i].setVisibility(View.VISIBLE);
							cj_iv_huopo_arrs[i].setText("碎\n片\n"+(Utils.str2Int(infos.index_CZ)+1));
							cj_iv_huopo_arrs[i].setBackgroundResource(R.drawable.suipian_bg);
							infos.type=4;
						}else{
							cj_iv_huopo_arrs[i].setVisibility(View.GONE);
						}
						
					}else {
						cj_iv_huopo_arrs[i].setVisibility(View.VISIBLE);
						cj_iv_huopo_arrs[i].setBackgroundResource(R.drawable.hunpo_jishi);
						cj_iv_huopo_arrs[i].setText("");
						
					} 
						
					// Counts of 1 or less hide the label. Counts of 10000 or more are shown in 万
					// units, for example 25000 as "2万".
					if(num<=1){
						qycj_tvnum_arrs[i].setVisibility(View.GONE);
					}else{
						qycj_tvnum_arrs[i].setVisibility(View.VISIBLE);
						if(num/10000>0){
							qycj_tvnum_arrs[i].setText(new StringBuilder().append((int)(num / 10000)).append("万").toString());
						}else{
							qycj_tvnum_arrs[i].setText(new StringBuilder().append(num).toString());
						}
					}
					cj_img_arrs[i].setImageResource(getResId(infos.id, infos.type==1?2:infos.type));
				}
				closeDb();
			}
			
			/**
			 * Removes the last "*field" from the result, so "id*num*only" becomes "id*num", then
			 * finds that cell among the ten. An unmatched result stops at cell 0.
			 */
			private int getStopIndex(String getgoodStr) {
				int end = getgoodStr.lastIndexOf("*");
				String s = getgoodStr.substring(0, end);			
				for (int i = 0; i < 10; i++) {
					if(s.equals(arrs2[i])){
						return i;
					}
				}
				return 0;
			}
			
			/**
			 * Finds the ten cell views by their numbered resource names (cj_img1 to cj_img10 and
			 * similar) and reads the period and rules from the "抽奖活动" entry in switchMaps.
			 */
			private void initChouJiangView() {
				cj_img_arrs = new ImageView[10];
				cj_img_kuang_arrs = new ImageView[10];
				cj_iv_huopo_arrs = new TextView[10];
				qycj_tvnum_arrs = new TextView[10];
				String pakName = getPackageName();
				for (int i = 1; i <= 10; i++) {
					cj_img_arrs[i-1] = (ImageView) view_choujiang.findViewById(getId("cj_img"+i, pakName));
					cj_img_kuang_arrs[i-1] = (ImageView) view_choujiang.findViewById(getId("cj_img_kuang"+i, pakName));
					cj_iv_huopo_arrs[i-1] = (TextView) view_choujiang.findViewById(getId("cj_iv_huopo"+i,pakName));
					qycj_tvnum_arrs[i-1] = (TextView) view_choujiang.findViewById(getId("qycj_tvnum"+i, pakName));
				}
				activity_time_tv = (TextView) view_choujiang.findViewById(R.id.activity_time_tv);
				chongjiang_getgoods_tv = (TextView) view_choujiang.findViewById(R.id.chongjiang_getgoods_tv);
				TextView guize_tv = (TextView) view_choujiang.findViewById(R.id.guize_tv);
				hua_yuanbao_num_tv = (TextView) view_choujiang.findViewById(R.id.hua_yuanbao_num_tv);
				today_num_tv = (TextView) view_choujiang.findViewById(R.id.today_num_tv);
				qiyu_cj_btn = (ImageButton) view_choujiang.findViewById(R.id.qiyu_cj_btn);
				qiyu_cj_btn.setOnClickListener(cj_Listener);
				

				ActivitySwitchInfo info = switchMaps.get("抽奖活动");


				activity_time_tv.setText(new StringBuilder().append(Utils.getFormatTimeStr(info.BeginTime)).append("至").append(Utils.getFormatTimeStr(info.EndTime)).toString());
				guize_tv.setText(info.Explain);
			}
			
			private void setCJ_CountTV(int count){
				String str = "<font color='#FF0000'>"+count+"</font>";
				today_num_tv.setText(Html.fromHtml(getFormatStr(R.string.today_num,str)));
			}
			
			//点击抽奖 开始 进行抽奖 
			private void startChongjiang() {	
				// Hides the previous cell (cell 9 when startPos is 0), shows the current one and
				// advances.
				cj_img_kuang_arrs[startPos == 0 ? 9 : startPos-1].setVisibility(View.INVISIBLE);
				cj_img_kuang_arrs[startPos].setVisibility(View.VISIBLE);
				startPos+=1;
				// Wrapping back to cell 0 completes a lap.
				if(startPos==10){
					startPos=0;
					runCount+=1;
				}		
				cj_handler.sendEmptyMessageDelayed(0, durTime); 
			}
		
			/**
			 * Stops once two laps are done and the cell just shown is stopStep. For example,
			 * stopStep 3 stops after 20 + 4 = 24 steps. It then shows the result and resets the
			 * animation state; isChoujiangFinish stays false until the goods list reloads.
			 */
			private void doChoujiangRun() {
				if(runCount==2&&(startPos==0?10:startPos)==stopStep+1){
					showCJgeGoodsDialog(getCJ_goods_arrs[0],getCJ_goods_arrs[1],getCJ_goods_arrs[2]);			
					cj_img_kuang_arrs[startPos==0?9:startPos-1].setVisibility(View.INVISIBLE);
					runCount = 0;
					startPos = 0;
					durTime = 60;
					getCJ_goods_arrs = null;
				}else{
					// From the second lap on, each step is 15 ms slower.
					if(runCount>=1){
						durTime+=15;
					}
					startChongjiang();
				}
			}
			
			/**
			 * Resolves a view ID from its resource name at runtime.
			 */
			public int getId(String name,String packageName){
				return getResources().getIdentifier(name, "id", packageName);
			}
		
			private void sendChouqiangRequest() {
				// busiChouJiangRequest handles the reply and starts the animation.
				type=25;
				showProcess(getParent(), "");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("GroupID", groupId);
				params.put("MAC", macAddress);
				sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "LuckDraw_Take",
						"http://tempuri.org/IActivity/LuckDraw_Take", params, QiYuActivity.this);	
			}
			//获得抽奖物品列表
			protected void sendGetCj_goodListRequest() {
				// The reply reloads the board and re-enables drawing.
				type=26;
				showProcess(getParent(), "");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("GroupID", groupId);
				params.put("MAC", macAddress);
				sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "LuckDraw_GetList",
						"http://tempuri.org/IActivity/LuckDraw_GetList", params, QiYuActivity.this);	
			}
			
			/**
			 * Polls the latest draw records on a worker thread. The result is passed to the main
			 * thread through cj_handler message 1 before any view is touched.
			 */
			private void  getChouJiangInfo() {
				if(!isPause_GetChouJiangRecord){
					if(cj_secound==10){
						new Thread(new Runnable() {					
							@Override
							public void run() {
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("GroupID", groupId);
								params.put("MAC", macAddress);
								WebServiceClient client = new WebServiceClient();
								String result = client.post(
										"http://game-server.example/Activity/Activity.svc?wsdl", "LuckDraw_Record",
										"http://tempuri.org/IActivity/LuckDraw_Record", params, QiYuActivity.this);
								ChouJiangRecordSAXHandler handler = (ChouJiangRecordSAXHandler) getSaxhandler(result, new ChouJiangRecordSAXHandler());
								recordList = handler.getResult();
								cj_handler.sendEmptyMessage(1);
										           
							}    
						}).start();
						// Reset to 0 and then incremented to 1, so the next fetch happens nine
						// calls later, when the counter is back at 10.
						cj_secound = 0;
					} 
					 cj_secound += 1;
				}
			}
			/**
			 * Shows only the newest record, and only when its Goodsvalue has an id*num form.
			 */
			protected void setChoujiangRecordTextView() {
				if(recordList!=null&&recordList.size()>0){
					openWriteDb();
					ChouJiangRecordInfo info = recordList.get(0);
					if(info.Goodsvalue!=null&&info.Goodsvalue.contains("*")){
						String[] arrs = info.Goodsvalue.split("[*]");
						DialogInfos infos = Utils.getDialogInfosNew_1(this, arrs[0],arrs[1],false, null);
						String content = "恭喜玩家 "+info.GroupName+" 获得 "+infos.name+infos.num+"个"+info.Time;
						chongjiang_getgoods_tv.setText(content);
					}
					closeDb();
				}
			}	
			/**
			 * Re-enables the draw button before refreshing the board.
			 */
			private void busiGetCj_goodListRequest(String result) {
				isChoujiangFinish = true;		
				addChoujiangViewValue(result);		
			}
			
			/** 解析抽奖返回的物品 */
			private void busiChouJiangRequest(String result) {
				// "-2", "-26" and "-1" are failures that re-enable drawing. An id*num*only_id
				// reply starts the animation toward its cell.
				if (result.equals("-2")) {
					showToast(QiYuActivity.this, "主公,抽奖次数已达到上限！");
					today_num_tv.setText("今日抽奖次数已用完");
					isChoujiangFinish = true;
				} else if(result.equals("-26")){
					showBuySucDialog("主公，元宝不够了，快去充值吧", 18, myListener);
					isChoujiangFinish = true;
				}else if(result.equals("-1")){
					showToast(QiYuActivity.this, "主公,抽奖失败！");
					isChoujiangFinish = true;
				}else if(result.contains("*")){
					getCJ_goods_arrs = result.split("[*]");
					if(getCJ_goods_arrs.length>=3){
						stopStep = getStopIndex(result);//将这次抽奖的停止位置0~9 索引
						startChongjiang();
					}else{
						showToast(QiYuActivity.this, R.string.systemerroy);
						isChoujiangFinish = true;
					}	
				}else{
					showToast(QiYuActivity.this, R.string.systemerroy);
					isChoujiangFinish = true;
				}
			}
			/**
			 * Shows the draw result. The key listener consumes every key, including back, so the
			 * dialog closes only through its buttons, which route to cj_Listener and reload the
			 * board.
			 */
			private void showCJgeGoodsDialog(String id,String num,String only_id) {	
				closeDialogOrPopWindow(qiyu_cj_dialog);
				openWriteDb();
				DialogInfos infos = Utils.getDialogInfosNew(this, id,num, true, only_id);	
				closeDb();
				View contentView = LayoutInflater.from(this).inflate(R.layout.baoguo_open_popwindow, null);
				qiyu_cj_dialog = showDylanDialog(getParent(),qiyu_cj_dialog,contentView,width,LayoutParams.WRAP_CONTENT,Gravity.CENTER,0);
				TextView type_tv = (TextView) contentView.findViewById(R.id.goods_type);
				TextView gongxi = (TextView) contentView.findViewById(R.id.goods_gongxi);
				TextView content = (TextView) contentView.findViewById(R.id.goods_content);
				qiyu_cj_dialog.setCanceledOnTouchOutside(false);
				TextView title = (TextView) contentView.findViewById(R.id.baoguo_title);
				ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);
				Button submit = (Button) contentView.findViewById(R.id.open_config);
				ImageView img = (ImageView) contentView.findViewById(R.id.goods_img);
				img.setImageResource(getResId(infos.id, infos.type));
				content.setText(infos.explain);
				type_tv.setText(infos.name);
				 title.setText("抽奖获得");			
				String jieshao = "个";
				if(infos.type==3){
					jieshao="个"+Utils.getRank1(infos.Rank)+"级技能:";
				}else if(infos.type==4){
					jieshao="个"+Utils.getRank1(infos.Rank)+"级装备:";
				}else{
					jieshao="个";
				}
				// 屏蔽所有按键, 只能通过按钮关闭
				DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {    	
	                @Override
	                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)    	  
	                {    
	                   return true; 
	                }
	           };	
	           qiyu_cj_dialog.setOnKeyListener(keyListener);
					// Skills (type 3) and equipment (type 4) also get a rank frame and background.
					if(infos.type==3||infos.type==4){
						ImageView goods_kuang = (ImageView) contentView.findViewById(R.id.goods_kuang);
						goods_kuang.setVisibility(View.VISIBLE);
						goods_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank,false));
						img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank,false));
					}
					gongxi.setText(new StringBuilder().append(getResources().getString(R.string.gongxi)).append(infos.num).append(jieshao).append(infos.name).toString());	
					submit.setOnClickListener(cj_Listener);
					titleButton.setOnClickListener(cj_Listener);
					
			}
				
				/**
				 * Adds the month-card page at the current position and fills its list.
				 */
				private void initYueKaView(String result) {
					qiyu_yueka = LayoutInflater.from(this).inflate(R.layout.qiyu_yueka, null);
					makeTopImage(position,R.drawable.qiyu_yueka_icon);
					position += 1;
					qiyuNewList.add(null);
					views.add(qiyu_yueka);
					lv_yueka = (ListView) qiyu_yueka.findViewById(R.id.lv_yueka);
					initYuekaViewValue(result);
				}
	
	

	    /**
	     * After the first reply, the list object is reused and only its contents are replaced, so
	     * the adapter needs only a notify.
	     */
	    private void initYuekaViewValue(String result) {
		YueKaInfoSAXHandler handler = (YueKaInfoSAXHandler) getSaxhandler(
				result, new YueKaInfoSAXHandler());
		if(yueka_list == null){
			yueka_list = handler.getResult();
		}else {
			yueka_list.clear();
			yueka_list.addAll(handler.getResult());
		}
		if (yueKaListAdapter == null) {
			yueKaListAdapter = new YueKaListAdapter();
			lv_yueka.setAdapter(yueKaListAdapter);
		} else {
			yueKaListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 月卡内容
	 * @param GoldNum
	 * @param tv
	 */
	private void setYueKaContent_tv(int GoldNum , TextView tv) {
		// Shows the total value as 30 days of the daily gold: 10 per day reads as 300.
		String y_str = "价值" + GoldNum *30 + "元宝(每天领"+ GoldNum + ",领30天)";
		tv.setText(y_str);
		
	}
	
	/**
	 * 月卡 剩余天数设置
	 * @param info
	 * @param tv
	 */
	private void setYueKaLestDay_tv(YueKaInfo info,TextView tv ,TextView GroupNum_tv1,Button btn) {
		// Status "-1" means not bought; the buy button greys if another card is already active.
		// Status "1" means owned: today's claim state sets the button, and the day counter counts
		// today once claimed.
		String s = "";
		if(info.statu !=null&&info.statu.equals("-1")){
			btn.setText("购买");
			if(!isCanBuyYueKa(yueka_list)){ //已经买了一种月卡，不能再买另一种
				btn.setTextColor(getResources().getColor(R.color.white));
				btn.setBackgroundResource(R.drawable.btn_base_gray2);
				info.iscanBuy = false;
			}else {
				btn.setTextColor(getResources().getColor(R.color.dialog_changename_color));
				btn.setBackgroundResource(R.drawable.btn_base_red2);
			}
			}else if(info.statu != null&&info.statu.equals("1")){
				int day = Utils.str2Int(info.Day);
				// Button texts are also the states yk_listener branches on, so the exact strings
				// must match there.
				if(isToady(info)){//今日已领取，天数加上今天
					day += 1;
					btn.setText("已领");
					btn.setTextColor(getResources().getColor(R.color.white));
					btn.setBackgroundResource(R.drawable.btn_base_gray2);
				}else {
					btn.setText("领取");
					btn.setTextColor(getResources().getColor(R.color.dialog_changename_color));
					btn.setBackgroundResource(R.drawable.btn_base_red2);
				}
				s = "(" + day + "/"+30+")";
		}
		tv.setText(s);
		GroupNum_tv1.setText(info.GroupNum + "元月卡");
	}
	
	/**
	 * 没有已购买的月卡时才能购买
	 */
	private boolean isCanBuyYueKa(List<YueKaInfo> list) {
		// Returns true only when no card in the list has status "1".
		boolean y = true;
		for (YueKaInfo info:list) {
			if(info.statu!=null&&info.statu.equals("1")){
				y = false;
				break;
			}
		}
		return y;
		
	}
	
	
	/**
	 * 领取时间是否是今天
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean isToady(YueKaInfo info) {
		// Compares ReceiveTime and the clock thread's time at day precision in the default time
		// zone. A null info or unparseable time gives false.
		boolean y = false;
		if(info!=null){
		String today;
		String ReceiveTime = info.ReceiveTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date tody = sdf.parse(ReceiveTime);
			Date today1 = new Date(getSuiApplication().clockThread.getNowMiao() * 1000L);
			today = sdf.format(tody);
			String receiveday = sdf.format(today1);
			y = today.equals(receiveday);
		} catch (ParseException e) {
			y = false;
			e.printStackTrace();
		}
		
		}
		return y;
	}




	
	
	
	/**
	 * 
	 * 获取月卡列表（对应MouthCardRecord_GetList接口）
	 * 参数： GroupID，MAC
	 */
	@Override
	protected void sendGetYK_goodListRequest() {
		// Type 28 is kept after its reply (see the end of busiFinish).
		type = 28;
		showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game.example/Activity/Activity.svc?wsdl",
				"MouthCardRecord_GetList", "http://tempuri.org/IActivity/MouthCardRecord_GetList",
				params, this);
	}
	
	private void busiGetYK_goodListRequest(String result) {
		initYuekaViewValue(result);
	}
	
	
	/**
	 * 领取月卡
	 */
	protected void sendLingQuYKRequest(YueKaInfo info) {
		// busiLingQuYKRequest handles the reply.
		type = 27;
		showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("Card", info.ID);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game.example/Activity/Activity.svc?wsdl",
				"MouthCard_Tack", "http://tempuri.org/IActivity/MouthCard_Tack",
				params, this);
	}
	
	
	private void busiLingQuYKRequest(String result) {
		
		if(result.equals("-2")){
			showToast(this, "主公，今日月卡已领取！");
		}else if(result.equals("-1")){
			showToast(this, "主公，没有购买该月卡！");
		}else if(result.equals("-3")){
			showToast(this, "主公，领取失败！");
		}else if(result.contains("*")){
			// A "gold*silver" style reply updates both currencies, then the list is reloaded so
			// the day counter and button change.
			String[] arrs = result.split("[*]");
			setYuanbaoAndYingliang(arrs[0], arrs[1]);//设置元宝跟银两
			showToast(this, "主公，领取成功，获得元宝" + arrs[1] + "个");
			sendGetYK_goodListRequest();
		}else {
			showToast(this , "主公，领取失败！");
		}
		
	}
	
	
	/**
	 * 初始化累计登录的view
	 */
	private void initLeiJiLoginView(String leiJiLoginResult) {
		// Builds the cumulative-login page. The parsed list must not be empty, because the header
		// reads the first entry's day count.
		LeiJiLoginSAXHandler leijiloginSAXHandler = (LeiJiLoginSAXHandler) getSaxhandler(
				leiJiLoginResult, new LeiJiLoginSAXHandler());
		final List<LeiJiLoginInfo> info = leijiloginSAXHandler.getResult();
		
		view_totallogin = inflater.inflate(R.layout.qiyu_leijiloagin, null);
		TextView totalLoginDay = (TextView) view_totallogin.findViewById(R.id.leijilogin_day);
		TextView qiyu_ld_time_tv = (TextView) view_totallogin.findViewById(R.id.qiyu_ld_time_tv);//累计登录 时间
		
		ActivitySwitchInfo ld_info = switchMaps.get("累计登陆") ;
		if(ld_info!=null){
		qiyu_ld_time_tv.setText(Utils.getFormatTimeStr(ld_info.BeginTime) + "至" + Utils.getFormatTimeStr(ld_info.EndTime));
		}
		totalLoginDay.setText(info.get(0).day + "  天");
		
		
		ListView lv_qiandao = (ListView) view_totallogin.findViewById(R.id.lv_qiyu_leijilogin);
		ldqianDaoAdapter = new QianDaoAdapter(info);
		lv_qiandao.setAdapter(ldqianDaoAdapter);
		
		makeTopImage(position, R.drawable.qiyu_leideng_icon);
		position++;
		views.add(view_totallogin);
		
		qiyuNewList.add(null);
		
	}

	/**
	 * Clears the layout and draws one framed cell per item. Counts of 10000 or more for item 4036
	 * are shown in 万 units.
	 */
	private void showLoginGoodsLayout(List<DialogInfos> list, LinearLayout layout) {
		layout.removeAllViews();
		if (list != null) {
			if (layout != null && layout.getChildCount() == 0) {
				for (DialogInfos infos : list) {
					FrameLayout r_layout = (FrameLayout) View
							.inflate(this, R.layout.gv_leijilogin_item, null);
					r_layout.setPadding(5, 5, 5, 5);
					ImageView goods_img = (ImageView) r_layout
							.findViewById(R.id.iv_leijidenglu_pho);
					//物品图片
					goods_img.setImageResource(getResId(infos.id,
							infos.type == 1 ? 2 : infos.type));
					//物品数量
					TextView num = (TextView) r_layout.findViewById(R.id.tv_login_num);
					
					//按品质设置边框
					if (infos.type == 3||infos.type ==4) {
						ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.iv_leijidenglu_kuan);
						libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, false));
					//白框里头的item背景
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, false));
					}
					if (infos.type==1) {

						ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.iv_leijidenglu_kuan);
						libao_kuang.setVisibility(View.VISIBLE);
						//按星级设置边框
						libao_kuang.setBackgroundResource(ImageUtils 
								.getKuangId(Utils.getStarNum1(infos.Rank)+"", false));
						goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(((Utils.getStarNum1(infos.Rank)+"")), false));
					}
					num.setText(infos.num);
					
					if(infos.id.equals("4036")){
						int yinlangNum = Utils.str2Int(infos.num);
						if(yinlangNum>=10000){
							num.setText(yinlangNum/10000 + "万");
						}
					}
					
					layout.addView(r_layout);
				}
			}
		} else {
			showToast(this, R.string.systemerroy);
		}
	}
	
	/**
	 * 累积领取奖励
	 * @param activityID
	 */
	private void submitLingQu(String activityID) {
		// busiLeiJiLoginLingQu handles the reply and marks the tapped row.
		type = 29;
		showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("ActivityID", activityID);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);

		sendMyQiyuRequest("http://game.example/Activity/Activity.svc?wsdl","SignIn_Take",
				"http://tempuri.org/IActivity/SignIn_Take",	params, this);
	}
	/**
	 * 累积奖励领取
	 * @param result
	 */
	private void busiLeiJiLoginLingQu(String result)  {
		// On success, the row that ld_listener stored in leiJiLoginInfo is marked claimed and the
		// list redraws.
		if(result!=null){
		if (result.equals("-2")) {
			showToast(this, "主公，您已经领取过了！");
		} else if (result.equals("-1")) {
			showToast(this, "主公， 领取失败!");
		} else if (result.contains("*")) {
			putInfo(result);
			leiJiLoginInfo.statu = "1";
			ldqianDaoAdapter.notifyDataSetChanged();
		}
		}else{
			showToast(this, R.string.systemerroy);
		}
	}
	/**
	 * 在布局中显示首冲或累积登录的物品
	 * @param result
	 */
	private void showChargeOrLogin(String result, String layout,LinearLayout view) {
		// Parses "id*num,id*num" and routes to the first-charge layout when the label is "首冲礼包",
		// otherwise to the login layout.
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		String[] parts = result.toString().split("[,]");
		openWriteDb();
		for (int i = 0; i < parts.length; i++) {
			String[] fields = parts[i].split("[*]");
			list.add(Utils.getDialogInfosNew_1(this, fields[0], fields[1], false,
					null));
		}
		closeDb();
		if (layout.equals("首冲礼包")) {
			showChargeGoodsLayout(list,view);
		} else {
			showLoginGoodsLayout(list , view);
		}
	}
	/**
	 * 弹窗显示物品信息
	 * @param result
	 */
	public void putInfo(String result) {
		// Entries must be id*num*only_id; the items are shown in the reward popup.
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		String[] parts = result.toString().split("[,]");
		openWriteDb();
		for (int i = 0; i < parts.length; i++) {
			String[] fields = parts[i].split("[*]");
			DialogInfos infos = new DialogInfos(fields[0], fields[1]);
			list.add(Utils.getDialogInfosNew_1(this, infos.id, infos.num, true,
					fields[2]));
		}
		closeDb();
		showGetGoodsPopWindow(list);
	}
	/**
	 * 显示弹窗
	 * @param list
	 */
	private void showGetGoodsPopWindow(List<DialogInfos> list) {
		// Replaces any open reward popup with one at full width, placed at the top and 5% of the
		// screen height down.
		if (goodsPopupWindow != null) {
			goodsPopupWindow.dismiss();
			goodsPopupWindow = null;
		}
		if (list != null) {
			goodsPopupWindow = new Dialog(getParent(), R.style.move_dialog);
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.baoguo_libao_open_popwindow, null);
			goodsPopupWindow.setContentView(contentView);
			Window dialogWindow = goodsPopupWindow.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.TOP;
			lp.y = (int) (height * 0.05);
			dialogWindow.setAttributes(lp);
			goodsPopupWindow.show();
			ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);
			Button submit = (Button) contentView.findViewById(R.id.open_config);
			LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.goods_list_layout);
			submit.setBackgroundResource(R.drawable.btn_base_red2);
			
			submit.setText("确定");
			for (DialogInfos infos : list) {
				RelativeLayout r_layout = (RelativeLayout) View.inflate(this,
						R.layout.baoguo_libao_item, null);
				ImageView goods_img = (ImageView) r_layout.findViewById(R.id.libao_img);
				goods_img.setImageResource(getResId(infos.id, infos.type == 1 ? 2
						: infos.type));
				TextView name = (TextView) r_layout.findViewById(R.id.libao_name);
				TextView num = (TextView) r_layout.findViewById(R.id.libao_num);
				String rank = "";
				if (infos.type == 3 ||infos.type ==4) {
					rank = "(" + Utils.getRank1(infos.Rank) + ")";
					ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, false));
					//白框里头的item背景
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, false));
					
				}
				if (infos.type==1) {

					ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					//按星级设置边框
					libao_kuang.setBackgroundResource(ImageUtils 
							.getKuangId(Utils.getStarNum1(infos.Rank)+"", false));
					
					//白框里头的武将背景
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(((Utils.getStarNum1(infos.Rank)+"")), false));
				}
				name.setText(infos.name + rank);
				num.setText("数量：" + infos.num);
				layout.addView(r_layout);
			}
			
			submit.setOnClickListener(closePopListener);
			titleButton.setOnClickListener(closePopListener);
			
		} else {
			showToast(this, R.string.systemerroy);
		}
	}
	
	
	@Override
	protected void onPause() {
		// Leaving clears the cached server time, tells the tab group to go back and pauses record
		// polling.
		super.onPause();
		now_time = "";
		parentActivity1.goBack();
		isPause_GetChouJiangRecord = true;
		
	}

	
	/**
	 * 首冲
	 * 
	 * @param firstChargeResult
	 */
	private void initfirstChargeView(String firstChargeResult) {

		//格式：奖励|领取状态
		String[] fisrtCharge = firstChargeResult.split("[|]");
		
		
		// The reply is "rewards|state". The state string becomes the claim button's tag, and "-1"
		// greys the button.
		view_firstCharge = inflater.inflate(R.layout.qiyu_firstcharge, null);// 首冲页面
		costMoney = (Button) view_firstCharge.findViewById(R.id.firstcharge_costmoney);//充值按钮
		getAll = (Button) view_firstCharge.findViewById(R.id.firstcharge_getall);//领取按钮
		LinearLayout ll_firstcharge = (LinearLayout)view_firstCharge.findViewById(R.id.qiyi_fisrtcharge_layout);
		
		showChargeOrLogin(fisrtCharge[0], "首冲礼包", ll_firstcharge);//显示首冲奖励
		
		getAll.setOnClickListener(listener);
		getAll.setTag(fisrtCharge[1]);// 领取状态
		
		if(fisrtCharge[1].equals("-1")){//领取按钮变灰
			getAll.setBackgroundResource(R.drawable.btn_base_gray4);
			getAll.setTextColor(getResources().getColor(R.color.white));
		}
		
		//横向滚动时不让ViewPager拦截触摸事件
		final HorizontalScrollView childScroll = (HorizontalScrollView) view_firstCharge.findViewById(R.id.qiyi_fisrtcharge_myscrollView);
		    // The pager touch listener lets the parent intercept again, while the reward row's
		    // listener blocks interception, so horizontal drags inside the row scroll it instead
		    // of turning the page.
		    mPager.setOnTouchListener(new View.OnTouchListener() {
		         
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            childScroll.getParent().requestDisallowInterceptTouchEvent(false);
		            return false;
		        }
		    });
		     
		    childScroll.setOnTouchListener(new View.OnTouchListener() {
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		            v.getParent().requestDisallowInterceptTouchEvent(true);
		            return false;
		        }
		    });
		
		costMoney.setOnClickListener(listener);// 充值按钮
		
		
		//顶部图标
		makeTopImage(position,R.drawable.qiyu_shouchong_iocn);
		position++;

		
		views.add(view_firstCharge);
		qiyuNewList.add(null);
	}
	
	/**
	 * 显示充值物品
	 */
	private void showChargeGoodsLayout(List<DialogInfos> list,LinearLayout layout) {
		// Fills the layout only while it is empty, so repeated calls add nothing.
		if (list != null) {
			if (layout != null && layout.getChildCount() == 0) {
				for (DialogInfos infos : list) {
					RelativeLayout r_layout = (RelativeLayout) View
							.inflate(this, R.layout.gv_firstcharge_item, null);
					r_layout.setPadding(3, 3, 3, 3);
					ImageView goods_img = (ImageView) r_layout
							.findViewById(R.id.firgechrge_img);
					goods_img.setImageResource(getResId(infos.id,
							infos.type == 1 ? 2 : infos.type));
					TextView name = (TextView) r_layout
							.findViewById(R.id.firgechrge_name);
					
					if (infos.type == 3 || infos.type ==4) {
						ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.firgechrge_kuang);
						libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, false));
					//白框里头的item背景
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, false));
					}
					
					if (infos.type==1) {

						ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.firgechrge_kuang);
						libao_kuang.setVisibility(View.VISIBLE);
						//按星级设置边框
						libao_kuang.setBackgroundResource(ImageUtils 
								.getKuangId(Utils.getStarNum1(infos.Rank)+"", false));
						
						//白框里头的武将背景
						goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(((Utils.getStarNum1(infos.Rank)+"")), false));
					}
					
                    name.setText(infos.name );
					layout.addView(r_layout);
				}
			}
		} else {
			showToast(this, R.string.systemerroy);
		}
	}

	
	
	
	/**
	 * 全部领取首充
	 */
	private void getAllFirstCharge(){
		// Sent through sendRequest directly, so the open-window check in sendMyQiyuRequest is
		// skipped.
		type = 30;
		showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game.example/Activity/Activity.svc?wsdl", "UseFirstRechargeCDK",
				"http://tempuri.org/IActivity/UseFirstRechargeCDK", params, this);
	}

	/**
	 * 处理首冲
	 * @param firstChargeInfo
	 */
	private void busiFirstCharge(String firstChargeInfo) {
		// A reply containing '*' lists the rewards; the button then becomes a greyed, unclickable
		// "已领取".
		if(firstChargeInfo!=null){
		if (firstChargeInfo.equals("-1")) {
			showToast(this, "主公，领取失败！");
		} else if (firstChargeInfo.equals("-2")) {
			showToast(this,  "主公， 无首充记录！");
		} else if (firstChargeInfo.equals("-3")) {
			showToast(this,  "主公， 您领取过了！");
		} else if (firstChargeInfo.contains("*")) {
			
			putInfo(firstChargeInfo);
			getAll.setBackgroundResource(R.drawable.btn_base_gray4);// 首冲
			getAll.setTextColor(getResources().getColor(R.color.white));
			getAll.setText("已领取");
			getAll.setClickable(false);
			
		}
		}else{
			showToast(this, R.string.systemerroy);
		}
		
	}

	@Override
	protected void onDestroy() {
		// Stops the shop timer and both countdown tasks so none of them run after the activity is
		// gone.
		super.onDestroy();
		if (mc != null) {
			mc.cancel();
			mc = null;
		}
		if (zhidianTask != null) {
			zhidianTask.cancel(true);
			zhidianTask = null;
		}
		if (caishenTask != null) {
			caishenTask.setFlag(false);
			caishenTask.cancel(true);
			caishenTask = null;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean isOpen(ActivitySwitchInfo wxinfo) {
		// Open means IsUse "1" and the clock-thread time strictly between BeginTime and EndTime.
		// Unparseable times or a null entry count as closed.
		if (wxinfo != null) {
			String BeginTime = wxinfo.BeginTime, EndTime = wxinfo.EndTime;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date beginTime;
			Date endtime;
			try {
				beginTime = dateFormat.parse(BeginTime);
				endtime = dateFormat.parse(EndTime);
				Date now = new Date(getSuiApplication().clockThread.getNowMiao() * 1000L);
				if (wxinfo.IsUse.equals("1")) {
					if (now.after(beginTime) && now.before(endtime)) {
						return true;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exit on the parent and still passes the key on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exit(getParent());
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Grid of claim results. Level arrows appear only when NewLevel is above GenLevel, and each
	 * cell looks up the general's name and rank.
	 */
	class qiyuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return qiyuConfigList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(QiYuActivity.this).inflate(R.layout.gridview_zhidian, null);
			}
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_gridview_zhidian_name);
				TextView tv_jingyan = (TextView) convertView.findViewById(R.id.tv_gridview_zhidian_jingyan);
				TextView tv_level = (TextView) convertView.findViewById(R.id.tv_gridview_zhidian_level);
				TextView tv_newLevel = (TextView) convertView.findViewById(R.id.tv_gridview_zhidian_newlevel);
				ImageView iv = (ImageView) convertView.findViewById(R.id.iv_gridview_zhidian);
				ImageView iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_gridView_zhidian_jiantou);
				ImageView iv_kuang = (ImageView) convertView.findViewById(R.id.iv_gridview_zhidian_kuang);
				QiYuConfigInfo info = qiyuConfigList.get(position);
				String id = info.GenID;
				DialogInfos infos = Utils.getDialogInfosNew(QiYuActivity.this, id, "0", false, null);
				tv_name.setText(infos.name);
				// 控制武将目前等级与最新可升级
				int level = Integer.parseInt(info.NewLevel);
				int oldLevel = Integer.parseInt(info.GenLevel);
				tv_level.setText(String.valueOf(oldLevel));
				if (level > oldLevel) {
					tv_newLevel.setVisibility(View.VISIBLE);
					iv_jiantou.setVisibility(View.VISIBLE);
					tv_newLevel.setText(String.valueOf(level));
				}
				tv_jingyan.setText("+" + info.EXP);
				iv.setImageResource(getResId(info.GenID, 2));
				iv.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, true));
				iv_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, true));
			return convertView;
		}

	}

	/**
	 * Seven rows of daily activities. Row 0 is highlighted, and every row splits its string on '*'
	 * into title, name and description.
	 */
	class MRHDAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			TextView tv_title;
			TextView tv_name;
			TextView tv_shuoming;
			LinearLayout ll;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(QiYuActivity.this).inflate(R.layout.listview_meirihuodong, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_mrhuodong_tittle);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_mrhuodong_name);
				holder.tv_shuoming = (TextView) convertView.findViewById(R.id.tv_mrhuodong_shuoming);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_mrhd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				holder.ll.setBackgroundResource(R.drawable.pub_bg_item_on);
				holder.tv_title.setTextColor(getResources().getColor(R.color.black));
				holder.tv_shuoming.setTextColor(getResources().getColor(R.color.black));
			} else {
				holder.ll.setBackgroundResource(R.drawable.pub_bg_item);
				holder.tv_title.setTextColor(getResources().getColor(R.color.gray_saodang));
				holder.tv_shuoming.setTextColor(getResources().getColor(R.color.gray_saodang));
			}
			// 从今天开始按星期轮换显示每日活动
			String[] info = getResources().getString(mrhdStr[(xingqi + position) % 7]).split("[*]");
			holder.tv_title.setText(info[0]);
			holder.tv_name.setText(info[1]);
			holder.tv_shuoming.setText(info[2]);
			return convertView;
		}

	}

	/**
	 * Login reward rows. Each getView rebuilds the goods row through showChargeOrLogin and stores
	 * the row's info in the button tag for ld_listener.
	 */
	private class QianDaoAdapter extends BaseAdapter {
		List<LeiJiLoginInfo> list;

		private QianDaoAdapter(List<LeiJiLoginInfo> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LeiJiLoginInfo leiJiLoginInfo = list.get(position);
			ViewHolder viewHolder;
			LinearLayout loginLayout;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(QiYuActivity.this, R.layout.listview_leijilogin, null);
				loginLayout = (LinearLayout) convertView.findViewById(R.id.leijilogin_goods_layout);
				viewHolder.loginLayout = loginLayout;
				viewHolder.lingqu = (Button) convertView.findViewById(R.id.btn_leijidenglu_lingqu);
				viewHolder.day = (TextView) convertView.findViewById(R.id.tv_leijidenglu_day);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.day.setText("累计登录" + leiJiLoginInfo.GroupNum + "天");
			// Status "0" can be claimed, "1" is claimed, and any other value is not yet reachable.
			if (leiJiLoginInfo.statu.equals("0")) {// 可以领取
				viewHolder.lingqu.setText("领取");
				viewHolder.lingqu.setBackgroundResource(R.drawable.btn_base_red2);
			} else if (leiJiLoginInfo.statu.equals("1")) {// 已经领取
				viewHolder.lingqu.setText("已领取");
				viewHolder.lingqu.setBackgroundResource(R.drawable.btn_base_gray2);
				viewHolder.lingqu.setTextColor(getResources().getColor(R.color.white));
			} else {// 不可领取
				viewHolder.lingqu.setText("领取");
				viewHolder.lingqu.setBackgroundResource(R.drawable.btn_base_gray2);
				viewHolder.lingqu.setTextColor(getResources().getColor(R.color.white));
			}

			// 显示该天的奖励物品
			showChargeOrLogin(leiJiLoginInfo.Goods, "累计登陆", viewHolder.loginLayout);
			viewHolder.lingqu.setTag(leiJiLoginInfo);
			viewHolder.lingqu.setOnClickListener(ld_listener);

			return convertView;
		}

		private class ViewHolder {
			Button lingqu;
			TextView day;
			LinearLayout loginLayout;
		}

		private View.OnClickListener ld_listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped row is kept in the outer field so busiLeiJiLoginLingQu can mark it
				// claimed.
				leiJiLoginInfo = (LeiJiLoginInfo) v.getTag();
				if (leiJiLoginInfo.statu.equals("0")) {
					submitLingQu(leiJiLoginInfo.ID);
				} else if (leiJiLoginInfo.statu.equals("-1")) {
					showToast(QiYuActivity.this, "主公，您还没达到领取条件！");
				} else if (leiJiLoginInfo.statu.equals("1")) {
					showToast(QiYuActivity.this, "主公，您已经领取过了！");
				}
			}
		};

	}

	/**
	 * Maps the current type to an activity name. Activities missing from switchMaps are sent
	 * without any check. A known activity outside its open window is not sent; a toast is shown
	 * and every page is reloaded instead.
	 */
	public void sendMyQiyuRequest(String url, String method_name, String soap_action,
			LinkedHashMap<String, String> params, TopActivity activity) {
		// Types not in the switch use this placeholder name, which only gets checked if switchMaps
		// has an entry under it.
		String huodongName = "活动名称";
		switch (type) {
		case 9:
		case 10:
		case 11:
			huodongName = "神密商店";
			break;
		case 13:
		case 14:
		case 16:
			huodongName = "鹊桥汇";
			break;
		case 17:
		case 18:
			huodongName = "参拜活动";
			break;
		case 19:
		case 20:
			huodongName = "充值送礼";
			break;
		case 21:
		case 22:
			huodongName = "装备置换";
			break;
		case 23:
			huodongName = "中秋活动";
			break;
		case 24:
			huodongName = "国庆活动";
			break;
		case 25:
		case 26:
			huodongName = "抽奖活动";
			break;
		case 27:
		case 28:
			huodongName = "月卡活动";
			break;
		case 29:
			huodongName = "累计登陆";
			break;
		default:

			break;
		}
		if (switchMaps.get(huodongName) == null) {
			sendRequest(url, method_name, soap_action, params, activity);
			return;
		}
		boolean open = isOpen(switchMaps.get(huodongName));
		if (open) {
			sendRequest(url, method_name, soap_action, params, activity);
		} else {
			// The reload rebuilds the pages from fresh data, so the closed activity's page can
			// drop out.
			showToast(this, getString(R.string.activityend));
			// 活动关闭后刷新活动数据
			reGetQiYuDate();
		}
	}

	/**
	 * Clears the icon row, pager, views and qiyuNewList, then starts MammonTask again.
	 */
	private void reGetQiYuDate() {
		touxiang_layout.removeAllViews();
		mPager.removeAllViews();
		views.clear();
		qiyuNewList.clear();
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		mammonListInfoList = null;
		MammonTask task = new MammonTask(this);
		task.execute();
	}

	/**
	 * Recharge tier rows. A tier is claimable when its Money is at or below haveChargeMoney;
	 * otherwise the button opens a preview. Name must have at least two characters.
	 */
	private class CzActivutyAdapter extends BaseAdapter {
		void setTextView(TextView tv, CzActivityInfo activityInfo) {
			String czStr = "<font color='#FF0000'>" + activityInfo.Money + "</font>";
			String items = "<font color='#FF0000'>" + activityInfo.Name.substring(0, 2) + "</font>";
			tv.setText(Html.fromHtml(getFormatStr(R.string.qiyuchongzhi_jl, czStr, items)));
		}

		/**
		 * Largest tier Money not above the recharged amount: tiers 100, 300 and 500 with 350
		 * recharged give 300.
		 */
		private int getMaxMoney() {
			int money, max = 0;
			for (CzActivityInfo activityInfo : activitylistInfos) {
				money = activityInfo.Money == null ? 0 : Integer.parseInt(activityInfo.Money);
				if (money <= haveChargeMoney && money > max) {
					max = money;
				}
			}
			return max;
		}

		private boolean IsCanLing(String Money) {
			return Utils.str2Int(Money) <= haveChargeMoney;
		}

		@Override
		public int getCount() {
			return activitylistInfos.size();
		}

		@Override
		public Object getItem(int postion) {
			return null;
		}

		@Override
		public long getItemId(int postion) {
			return 0;
		}

		@Override
		public View getView(int postion, View contentView, ViewGroup paret) {
			CzActivityInfo activityInfo = activitylistInfos.get(postion);
			// Inflates a new row each time and does not reuse convertView.
			View view = View.inflate(QiYuActivity.this, R.layout.qiyu_chongzhi_item, null);
			TextView tv_chongzhi_item = (TextView) view.findViewById(R.id.tv_chongzhi_item);
			Button btn_chongzhiling = (Button) view.findViewById(R.id.btn_chongzhiling);
			setTextView(tv_chongzhi_item, activityInfo);
			btn_chongzhiling.setTag(activityInfo);
			btn_chongzhiling.setOnClickListener(cz_actvityListener);
			if (IsCanLing(activityInfo.Money)) {
				btn_chongzhiling.setText(getString(R.string.lingqu));
			} else {
				btn_chongzhiling.setText(getString(R.string.look2));
			}
			return view;
		}

		/**
		 * Claims the tier, or previews its goodsValue when it cannot be claimed yet.
		 */
		private View.OnClickListener cz_actvityListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CzActivityInfo activityInfo = (CzActivityInfo) v.getTag();
				if (IsCanLing(activityInfo.Money)) {
					sendLingQu(activityInfo);
				} else {
					showLookCZdialog(activityInfo.goodsValue);
				}

			}
		};
	}

	/**
	 * Month-card rows. Goods is split on '*' and field [1] is the daily gold.
	 */
	class YueKaListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return yueka_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.yueka_item, null);
				holderView = new HolderView();
				holderView.qiyu_yueka_icon_iv = (ImageView) convertView.findViewById(R.id.qiyu_yueka_icon_iv);
				holderView.qiyu_yueka_btn = (Button) convertView.findViewById(R.id.qiyu_yueka_btn);
				holderView.tv_yueka_name = (TextView) convertView.findViewById(R.id.tv_yueka_name);
				holderView.tv_yueka_content = (TextView) convertView.findViewById(R.id.tv_yueka_content);
				holderView.lest_tian_tv = (TextView) convertView.findViewById(R.id.lest_tian_tv);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			YueKaInfo yueKaInfo = yueka_list.get(position);
			String[] arrs = yueKaInfo.Goods.split("[*]");
			setYueKaContent_tv(Utils.str2Int(arrs[1]), holderView.tv_yueka_content);
			setYueKaLestDay_tv(yueKaInfo, holderView.lest_tian_tv, holderView.tv_yueka_name, holderView.qiyu_yueka_btn);
			holderView.qiyu_yueka_btn.setTag(yueKaInfo);
			holderView.qiyu_yueka_btn.setOnClickListener(yk_listener);
			return convertView;
		}

		class HolderView {
			ImageView qiyu_yueka_icon_iv;
			Button qiyu_yueka_btn;
			TextView tv_yueka_name;
			TextView tv_yueka_content;
			TextView lest_tian_tv;
		}

		private View.OnClickListener yk_listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YueKaInfo info = (YueKaInfo) v.getTag();
				Button btn2 = (Button) v;
				// Branches on the button text set by setYueKaLestDay_tv. Buying re-checks that no
				// card is active and stores the card ID before opening the month-card recharge.
				if (btn2.getText().toString().equals("购买")) {
					if (isCanBuyYueKa(yueka_list)) {
						isYueKa = true;
						card = info.ID;
						chargeForYueka(Utils.str2Int(info.GroupNum));
					} else {
						showToast(QiYuActivity.this, "主公，一次只能购买一张月卡！");
					}
				} else if (btn2.getText().toString().equals("领取")) {
					sendLingQuYKRequest(info);
				} else if (btn2.getText().toString().equals("已领")) {
					showToast(QiYuActivity.this, "主公，今日月卡已领取！");
				}
			}
		};
	}

	/**
	 * On each page change, scrolls the icon row to match, records the index, refreshes the
	 * recharge total on the recharge page, toggles record polling and loads visit info the first
	 * time.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			sv.scrollTo(margin_length * position, 0);
			now_time = "";
			now_position = position;
			if (chongzhiPage != 0 && chongzhiPage == position) {
				chargeMoneyAndgetGoods(true);
			}
			// 选中抽奖页时取消暂停抽奖记录的获取，其余情况暂停
			if (chouJiangpos != 0 && chouJiangpos == position && isPause_GetChouJiangRecord) {
				// Polling is un-paused only when the draw page is selected while paused. Every
				// other case sets the pause flag, including reselecting the draw page while
				// polling runs.
				isPause_GetChouJiangRecord = false;
			} else {
				isPause_GetChouJiangRecord = true;
			}
			// Visit info loads once; a non-null baifangInfo skips the request.
			if (isPaifangKai && now_position == baifang_position && baifangInfo == null) {
				getBaifangInfo();
			}
		}
	}
}
