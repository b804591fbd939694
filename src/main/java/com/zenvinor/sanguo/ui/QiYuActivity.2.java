package com.zenvinor.sanguo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zenvinor.sanguo.db.EquHelper;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.MammonListInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.ZhihuanInfo;
import com.zenvinor.sanguo.task.MammonTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.wheel.OnWheelScrollListener;
import com.zenvinor.sanguo.wheel.WheelView;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QiYuActivity extends ChongzhiActivity {


	/**
	 * topView
	 */
	private ImageButton qiyu_cj_btn;
	Dialog qiyu_cj_dialog;

/**
 * wheel
 */
	private Button btn_yingcaishen;
	private Button btn_chuangguan;
	private WheelView wheel1;
	private WheelView wheel2;
	private WheelView wheel3;
	private WheelView wheel4;
	private WheelView wheel5;
	private LinearLayout ll_yingcaishen_need;

	private TextView tv_yingcaishen_title;
	private TextView tv_yingcaishen_need;
	private TextView tv_yingcaishen_have;

	private String MammonType;
	private String getYBValue;
	int[] wheelValue = new int[5];

	private int type = -1;
	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();



	/**
	 * 风水轮转
	 */

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			// The button stays unclickable while a wheel scrolls, so a new spin can't start until
			// onScrollingFinished turns it back on.
			btn_yingcaishen.setClickable(false);
			btn_yingcaishen.setBackgroundResource(R.drawable.btn_caishe_gray);
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			btn_yingcaishen.setClickable(true);
			btn_yingcaishen.setBackgroundResource(R.drawable.btn_caishen);
			showPopWindow(getYBValue);

			// MammonType counts finished spins and must hold a decimal integer, or parseInt
			// throws. After a spin it goes up by one, and the title shows 5 minus the new count,
			// so "1" becomes 2 and the title reads "3次机会".
			int type = Integer.parseInt(MammonType) + 1;
			MammonType = type + "";
			needYB = getNeedYB(type);
			ll_yingcaishen_need.setVisibility(View.VISIBLE);
			
			tv_yingcaishen_title.setText("财神显灵3天，元宝变元宝！你还有"+(5-type)+"次机会");
			tv_yingcaishen_need.setText(needYB + "");
			tv_yingcaishen_have.setText(haveYB+"");

			// All five wheels go back to item 0 so the next spin starts from the same place.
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
	private boolean isQueQiaoChuangGuan = false;
	private Button queqiao_husong;
	private Button btn_shoumai;
	Dialog shouMaiDialog = null;

	private TextView tv_queqiao2;
	private int leftHuSongcount;
	private int leftShouMaiOrChuangGuanCount;
	private PKInfo pkInfo;

	private View.OnClickListener queqiaoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			 
			switch (v.getId()) {
			case R.id.queqiao_husong:
				if (leftHuSongcount > 0) {
					// Escorting needs getTili() of at least 3. Below that, the no-vitality prompt
					// is shown.
					if (getTili() >= 3) {
						HusongSendRequest();
					}else{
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
				// Gold must be strictly above the cost. Equal gold shows the recharge dialog.
				if (ShouMaiNeedYuanBao < getGold() ) {
					ShouMaiSendRequest();
				} else {
					showBuySucDialog("主公，元宝不够了，快去充值吧",
							18, myListener);
				}
				break;
				case R.id.btn_dialog_novit_go:
					closeDialogOrPopWindow(novitDialog);
					GoodsEatPHYVIT();
					
					break;
			case R.id.baoguo_close:
			case R.id.open_config:
				closeDialogOrPopWindow(shouMaiDialog);
				// The close button only restores the current round while attempts remain.
				// Otherwise it ends the round the same way onResume does.
				if (leftShouMaiOrChuangGuanCount > 0) {
					
					
					if (v.getTag() != null) {
						String shoumaiStr = v.getTag().toString();
						// The view tag holds goods separated by '#'.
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
 * 雀桥结束
 */
	private LinearLayout touxiang_layout;
	private List<View> views;
	private ViewPager mPager;
	private MyViewPagerAdapter pagerAdapter;
	private List<MammonListInfo> mammonListInfoList;

	private ImageView[] iv_shop = new ImageView[4];
	private ImageView[] iv_shop_kuang = new ImageView[4];
	private TextView[] iv_shop_hunpo = new TextView[4];
	private Button[] btn_shop = new Button[4];
	private TextView[] tv_shop_num = new TextView[4];
	private TextView[] tv_shop_name = new TextView[4];
	private TextView[] tv_shop_price = new TextView[4];
	private LinearLayout.LayoutParams lp;
	private int margin_length = 0;

	private int haveYB = 0;
	private int needYB = 0;
	private int position = 0;
	private MyHorizontalScrollView sv;
	private boolean isPaifangKai = true;
	private List<TextView> tv_list = new ArrayList<TextView>();
	/**秒差
	 * 
	 */
	private List<Integer> miaocha_list = new ArrayList<Integer>();
	/**英雄id
	 * 
	 */
	private List<String> ID_list = new ArrayList<String>();

	private String groupId;
	private int level;
	private EquHelper equHelper;
	private Drawable drawable;
	private Dialog goodsPopupWindow;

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

	private int chongzhiPage = 0;
	Dialog czlookDialog = null;
	private int haveChargeMoney = 0;
	
/**
 * 聚贤堂	
 */
	
	private FrameLayout zb_zhihuan_fl1;
	private FrameLayout zb_zhihuan_fl2;
	private FrameLayout zb_zhihuan_fl3;
	private ImageView zb_zhihuan_iv_kuang1;
	private ImageView zb_zhihuan_iv_kuang2;
	private ImageView zb_zhihuan_iv_kuang3;
	
	Button zhihuansel1;
	Button zhihuansel2;
	ZhihuanInfo zhiHuanInfo;
	boolean isFisrtselected = true;
	private Map<String, EquInfo> selectEquMap = new HashMap<String, EquInfo>();
	private int zhiHuanMoney = 0;

	private View.OnClickListener zhihuanListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zb_zhihuan_fl1:
				if (selectEquMap.get("1") == null) {
					// The selection screen gets "slot#equipID", with 0 when the slot is empty.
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
				zb_zhihuan_iv_kuang1.setBackgroundResource(R.drawable.canwukuang);
				zb_zhihuan_iv_kuang2.setBackgroundResource(R.drawable.canwukuang);
				zb_zhihuan_iv_kuang3.setBackgroundResource(R.drawable.canwukuang);
				selectEquMap.clear();
				break;
			case R.id.zhihuan_btn:
				// selectEquMap is keyed "1", "2" and "3", so size 3 means every slot is filled and
				// the get calls below return non-null.
				if (selectEquMap.size() < 3) {
					ShowTishiDialog(getString(R.string.atleastThree), getParent());
				} else {
					// The price is stored before sending, so it matches the request that is in
					// flight.
					zhiHuanMoney = 100;
					sendZhihuanRequest(selectEquMap.get("1").ID, selectEquMap.get("2").ID,
							selectEquMap.get("3").ID, "0");
				}
				break;
			case R.id.change_type_btn:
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
				zhiHuanMoney = 200;
				sendZhihuanRequest(zhiHuanInfo.EquIDN1, zhiHuanInfo.EquIDN2, zhiHuanInfo.EquIDN3,
						zhiHuanInfo.ID);
				break;
			case R.id.sure_zb_btn:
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
	private int startPos = 0;
	private int runCount = 0;
	private int stopStep = 0;
	private int haveCJcount = 0;
	private String[] getCJ_goods_arrs = null;
	private boolean isChoujiangFinish = true;
	private int chouJiangpos = 0;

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
				if (getGold() >= cj_hua_Yuanbao_count) {
					// ignore clicks while a draw is still running
					if (isChoujiangFinish) {
						// The flag is cleared before the request is sent, so a second tap during
						// the round trip is ignored.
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

	@SuppressLint("HandlerLeak")
	private Handler cj_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 0 moves the draw animation one step. what 1 refreshes the record text.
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

	int cj_secound = 10;

	private View.OnClickListener closePopListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// If the toast fails on this activity, it is shown on the parent instead.
			try {
				showToast(QiYuActivity.this, "领取成功！");
			} catch (Exception e) {
				showToast(getParent(), "领取成功！");
			}
			// The field is set to null after dismiss, so a repeated click doesn't dismiss again.
			if (goodsPopupWindow != null) {
				goodsPopupWindow.dismiss();
				goodsPopupWindow = null;
			}
		}
	};
	
	
	private TabGroupActivity parentActivity1;
	
	//江湖活动
	public static boolean isFromJiangHu = false;
	public static boolean isShowChouChong = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_qiyu);

		// This activity must be hosted inside a TabGroupActivity, or this cast throws.
		parentActivity1 = (TabGroupActivity) getParent();
		groupId = getSuiApplication().menpaiInfo.groupId;
		getSuiApplication().clockThread.setHandler(clockHandler);
		initTopView();
		InitViewPager();
		
		equHelper = new EquHelper(this);

		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		level = getLevel();
		// Coming from the 江湖 screen clears all pages and sets the list to null, which forces
		// MammonTask to load again below.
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
		
		 
		// groupYuanbao must parse as an integer.
		haveYB = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanbao);
		// The field can be null until its view has been set up.
		if (tv_yingcaishen_have != null) {
			tv_yingcaishen_have.setText(haveYB+"");
		}
		
		// The result of a pass attempt is handled once, when the activity resumes, and then the
		// flag is cleared.
		if (isQueQiaoChuangGuan) {
			String[] arrs = null;
			if (pkInfo != null && pkInfo.GetInfo != null) {
				// GetInfo is split on ';'. A first field of "0" means the attempt failed and "3"
				// means goods were won. Any other value is ignored here.
				arrs = pkInfo.GetInfo.split("[;]");
				if (arrs[0].equals("0")) {
					showToast(this, "主公，闯关失败，再接再厉");
					leftShouMaiOrChuangGuanCount--;
					// With one attempt left, buying costs 30 instead of 10.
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
						// When attempts run out, one escort is used up and the attempts and cost
						// go back to 2 and 10. The dialog close path at 168 does the same.
						leftHuSongcount--;
						leftShouMaiOrChuangGuanCount = 2;
						ShouMaiNeedYuanBao = 10;
						showQueQiaoView1();
					}
				} else if(arrs[0].equals("3")){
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

	private void initTopView(){
	
		sv = (MyHorizontalScrollView) findViewById(R.id.zhengrong_myscrollView);
		// Four avatars share the width left after 90px of padding. For example, a width of 480
		// gives 390 / 4 = 97.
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
		// type records which request was sent last: 2 for the leg list, 3 for eating, 5 for 浪子回头
		// and 7 for the level award.
		type = 2;
		// A new progress dialog is shown only when one isn't already up.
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


private boolean isPause_GetChouJiangRecord = true;
}
