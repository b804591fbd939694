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

/**
 * Screen for the QiYu activities; one shared click listener routes the buttons for visits, the
 * shop, level awards, caishen and first charge.
 */
public class QiYuActivity extends ChongzhiActivity {
	
	private static final int MaxRUNCOUNT = 2;
	/**
	 * Request type codes, listed by name rather than by value; no two share a value.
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
	public static boolean isShowChouChong = false;
	public static Boolean isNeedSendrequst = true;
	
	private TextView hua_yuanbao_num_tv;//我的元宝
	
	private TextView today_num_tv;
	private TextView activity_time_tv;
	private TextView caibai_tv;//菜百
	private TextView chongjiang_getgoods_tv;//中奖信息
	private TextView queqiao_tv_left;
	private TextView tv_shop_needyb,tv_shop_daojishi;
	private TextView tv_qiyu_chongzhi_conent;//充值内容
	private TextView tv_leftmoney;

	private ListView qiyu_chongzhi_listview;
	
	private View view_zhihuan,view_yaoyuan,view_zhongqiu,view_huodong,view_choujiang,view_baifang,
					view_shoop,view_queqiao,view_chongzhi,view_firstCharge;
	private View view_guoqing,view_totallogin;
	private View view1,view2,view3,view4;
	private PopupWindow popupWindow2;
	private String awardType;
	private CliffInfo cliffInfo;
	private String MammonType;
	private int haveYB=0,needYB=0;
	/**
	 * Index 0 holds mrhd_7, then indices 1 to 6 hold mrhd_1 to mrhd_6.
	 */
	private static final int[] mrhdStr={R.string.mrhd_7,R.string.mrhd_1,R.string.mrhd_2,R.string.mrhd_3,
			R.string.mrhd_4,R.string.mrhd_5,R.string.mrhd_6};
	
	private View qiyu_yueka;
	
	private List<YueKaInfo> yueka_list;
	private ListView lv_yueka;
	private YueKaListAdapter yueKaListAdapter;
	
	private Button getAll;
	
	
	private Dialog goodsPopupWindow;
	
	
	private Map<String, ActivitySwitchInfo> switchMaps;
	private List<CzActivityInfo> activitylistInfos;
	

	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)// 删除view
		{
			ViewPager mPager = (ViewPager) container;
			mPager.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)// 添加view
		{
			// The page view is both added to the container and returned as its key, which lets
			// isViewFromObject compare by identity and destroyItem remove the object directly.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getCount() {
			// Page count comes from touxiang_layout's children while the pages themselves come
			// from views, so views must hold at least that many entries or instantiateItem goes
			// out of range.
			return touxiang_layout.getChildCount();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}
	}

	private MyViewPagerAdapter pagerAdapter;
	private List<View> views;
	private LinearLayout touxiang_layout;
	private int baifang_position=0,baifang_type=0;

	private List<QiYuConfigInfo> qiyuConfigList;
	private int margin_length;
	
	Dialog qiyu_cj_dialog;
	private ImageButton qiyu_cj_btn;
	private Button costMoney;
	private MyHorizontalScrollView sv;

	
	
	private int now_position = 0;
	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();
	//抽奖专用
	private ImageView[] cj_img_arrs;
	private ImageView[] cj_img_kuang_arrs;
	private TextView[] cj_iv_huopo_arrs;
	private TextView[] qycj_tvnum_arrs;
	

	/**
	 * Countdown that writes the remaining seconds into the given TextView on each tick and reloads
	 * the shop refresh info when it runs out.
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
			// When the countdown ends, the shop refresh info is requested again.
			GetShopRshGoodsInfo();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast binds before the division, so milliseconds are truncated to whole seconds:
			// 65900 ms shows as 65 seconds.
			tv.setText(getTime((int) millisUntilFinished / 1000));
		}
	} 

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
	private int caishenCount;
	private String caishenStartTime;
	DataDiziHelper dataDiziHelper;
	DataEquHelper dataEquHelper;
	private List<Dizi> diziList;
	private Drawable drawable;
	EquInfo equInfo3_1;
	EquInfo equInfo3_2;
	private String getYBValue;
	private int goodIndex;
	Button guoQingbtn;
	private DataDiziHelper helper;
	private LayoutInflater inflater;
	private ImageView iv_jitui;
	QianDaoAdapter ldqianDaoAdapter;
	private int leftHuSongcount;
	private int leftShouMaiOrChuangGuanCount;
	private LeiJiLoginInfo leiJiLoginInfo;
	private int level;
	private List<ChickenInfo> listChickenInfo;
	private LinearLayout ll_bangwan;
	private LinearLayout ll_queqiao_goods;
	private LinearLayout ll_yingcaishen_need;
	private LinearLayout ll_zhongwu;
	private LinearLayout.LayoutParams lp;
	private ViewPager mPager;
	private List<MammonListInfo> mammonListInfoList;
	private MyCount mc;
	private TabGroupActivity parentActivity1;
	private PKInfo pkInfo;
	private TopActivity.Mydialog popupWindow;
	private TopActivity.Mydialog qiyuDialog;
	private String[] queqiaoArrs;
	private Button queqiao_husong;
	private List<ChouJiangRecordInfo> recordList;
	private List<ShopInfo> shopList;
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
	
	PublicDaoJiShiTask caishenTask;
	private int type = -1;
	public static boolean isFromJiangHu=false;
	private String now_time = "";
	private String groupId;
	private CzActivityInfo sel_info;
	private CzActivutyAdapter czActivutyAdapter;
	private EquHelper equHelper;
	private WheelView wheel1, wheel2, wheel3, wheel4, wheel5;

	/**
	 * Shared click handler; each branch checks its own condition (level, yuanbao, tag) before
	 * calling its request method, and shows a toast or dialog instead when the check fails.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click sound plays for every view routed here, including ids that fall through to
			// default.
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
				// Each award button needs groupDegree at or above its threshold (5, 10, 15, 20)
				// and sends that same number as awardType; all four show one shared toast when it
				// is not met.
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
				// A MammonType of 5 stops here with the no-chance toast; MammonType must hold an
				// integer string or parsing throws.
				if (Integer.parseInt(MammonType) == 5) {
					showToast(QiYuActivity.this, R.string.nochance);
					break;
				}
				if (haveYB < needYB) {
					// Shortage dialogs share one message; the caishen button passes 18 and the
					// shop buttons pass 17.
					showBuySucDialog("主公，元宝不够了，快去充值吧", 18, myListener);
					break;
				}
				// The yuanbao count is reduced and shown locally before SetMammon() is called, and
				// the cost row is hidden.
				haveYB = haveYB - needYB;
				tv_yingcaishen_have.setText(String.valueOf(haveYB));
				ll_yingcaishen_need.setVisibility(View.GONE);
				SetMammon();
				break;
			}
			case R.id.btn_zhidian_baixie: {
				// now_position must be a valid index into qiyuNewList; this button sends "1" and
				// the next one sends "2" with the same entry's ID.
				QiYuInfo info = qiyuNewList.get(now_position);
				getQiYuAward(info.ID, "1");
				break;
			}
			case R.id.btn_zhidian_doublebaixie: {
				QiYuInfo info1 = qiyuNewList.get(now_position);
				getQiYuAward(info1.ID, "2");
				break;
			}
			case R.id.btn_shop_fresh:
				// The second entry of tempShop is taken as the refresh price in yuanbao and
				// compared with haveYB.
				if (haveYB < Integer.parseInt(tempShop[1])) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 17, myListener);
					break;
				}
				ShopRshRecord();
				break;
			case R.id.btn_shop_1:
				// goodIndex is set before the price check, so it records the pressed slot even
				// when no purchase is sent. Slots 1 to 4 read shopList indices 0 to 3, so the list
				// needs at least four entries.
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
			case R.id.baoguo_close:
			// These three ids share one path that closes both popup windows.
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
			case R.id.baifang_once_btn:
				// Only levels 25 and above may use this button, which sets baifang_type to 4.
				if (level > 24) {
					baifang_type = 4;
					upBaifangInfo();
					break;
				}
				showToast(QiYuActivity.this, R.string.baifang_level_xianzhi2);
				break;
			case R.id.firstcharge_costmoney:
				// isYueKa is cleared first, so this button always opens the recharge dialog with
				// that flag false.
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
	LinearLayout layout = null;

}
