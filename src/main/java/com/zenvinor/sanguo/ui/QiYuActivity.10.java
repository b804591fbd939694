package com.zenvinor.sanguo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenvinor.sanguo.model.ActivitySwitchInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.LeiJiLoginInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.YueKaInfo;
import com.zenvinor.sanguo.sax.LeiJiLoginSAXHandler;
import com.zenvinor.sanguo.sax.YueKaInfoSAXHandler;
import com.zenvinor.sanguo.task.PublicDaoJiShiTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QiYuActivity extends ChongzhiActivity {
	private LeiJiLoginInfo leiJiLoginInfo;
	PublicDaoJiShiTask caishenTask;
	QianDaoAdapter ldqianDaoAdapter;
	private Map<String, ActivitySwitchInfo> switchMaps;
	
	
	private int type = -1;
	private String now_time = "";
	
	
	private List<YueKaInfo> yueka_list;
	private View view_firstCharge ,view_totallogin;
	private ListView lv_yueka;
	private YueKaListAdapter yueKaListAdapter;
	private LinearLayout.LayoutParams lp;
	private LayoutInflater inflater;
	private String groupId;
	private Button costMoney,getAll;
	private ViewPager mPager;
	private TabGroupActivity parentActivity1;
	private List<View> views;
	
	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();
	LinearLayout layout = null;
	
	private int position = 0;
	private boolean isPause_GetChouJiangRecord = true;
	
	

	    /**
	     * The first call keeps the parser's list itself; later calls clear and refill that same
	     * list in place, so the field keeps pointing at one list. The adapter is created and
	     * attached only once; after that a refresh only notifies it.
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
		// Worked example: GoldNum 100 gives "价值3000元宝(每天领100,领30天)", i.e. the daily amount times
		// 30 days.
		String y_str = "价值" + GoldNum *30 + "元宝(每天领"+ GoldNum + ",领30天)";
		tv.setText(y_str);
		
	}
	
	/**
	 * 月卡 剩余天数设置
	 * @param info
	 * @param tv
	 */
	private void setYueKaLestDay_tv(YueKaInfo info,TextView tv ,TextView GroupNum_tv1,Button btn) {
		String s = "";
		// statu "-1" means not bought and shows a buy button; statu "1" means owned and shows
		// claim progress. Any other value, or null, leaves the progress text empty.
		if(info.statu !=null&&info.statu.equals("-1")){
			btn.setText("购买");
			// Buying is blocked while any card is owned; iscanBuy is only ever cleared here, never
			// set back to true.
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
				// If today's reward has already been claimed, today is counted: Day "4" shows
				// "(5/30)" with a grey "已领" button.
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
		// Returns true for an empty list; the first card with statu "1" makes it false.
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
		boolean y = false;
		if(info!=null){
		// Both dates are reduced to yyyy-MM-dd, so only the calendar day is compared, not the
		// time.
		String today;
		String ReceiveTime = info.ReceiveTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date tody = sdf.parse(ReceiveTime);
			// The clock value is multiplied by 1000L so the product is computed as a long before
			// building the Date.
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
		
		// Result codes: "-2" already claimed today, "-1" card not bought, "-3" and anything
		// without "*" mean failure.
		if(result.equals("-2")){
			showToast(this, "主公，今日月卡已领取！");
		}else if(result.equals("-1")){
			showToast(this, "主公，没有购买该月卡！");
		}else if(result.equals("-3")){
			showToast(this, "主公，领取失败！");
		}else if(result.contains("*")){
			// Success needs at least two "*"-separated fields; both go to setYuanbaoAndYingliang,
			// and the second is shown as the ingots gained. The card list is then requested again
			// so the buttons show the new state.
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
		LeiJiLoginSAXHandler leijiloginSAXHandler = (LeiJiLoginSAXHandler) getSaxhandler(
				leiJiLoginResult, new LeiJiLoginSAXHandler());
		final List<LeiJiLoginInfo> info = leijiloginSAXHandler.getResult();
		
		view_totallogin = inflater.inflate(R.layout.qiyu_leijiloagin, null);
		TextView totalLoginDay = (TextView) view_totallogin.findViewById(R.id.leijilogin_day);
		TextView qiyu_ld_time_tv = (TextView) view_totallogin.findViewById(R.id.qiyu_ld_time_tv);//累计登录 时间
		
		ActivitySwitchInfo ld_info = switchMaps.get("累计登陆") ;
		// When the "累计登陆" switch entry is missing, the time label keeps its layout text.
		if(ld_info!=null){
		qiyu_ld_time_tv.setText(Utils.getFormatTimeStr(ld_info.BeginTime) + "至" + Utils.getFormatTimeStr(ld_info.EndTime));
		}
		// Assumes the parsed list is not empty; the login day count is read from its first entry.
		totalLoginDay.setText(info.get(0).day + "  天");
		
		
		ListView lv_qiandao = (ListView) view_totallogin.findViewById(R.id.lv_qiyu_leijilogin);
		ldqianDaoAdapter = new QianDaoAdapter(info);
		lv_qiandao.setAdapter(ldqianDaoAdapter);
		
		// Each page adds one top icon, one view and one null entry in qiyuNewList, and advances
		// position, so the three stay aligned by index.
		makeTopImage(position, R.drawable.qiyu_leideng_icon);
		position++;
		views.add(view_totallogin);
		
		qiyuNewList.add(null);
		
	}

	private void showLoginGoodsLayout(List<DialogInfos> list, LinearLayout layout) {
		// The layout is emptied first, so the childCount check below always passes and the list is
		// rebuilt on every call.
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
					
					// For item "4036", amounts of 10000 or more are shown in units of 10000 with
					// integer division: 25000 shows "2万".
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
		if(result!=null){
		if (result.equals("-2")) {
			showToast(this, "主公，您已经领取过了！");
		} else if (result.equals("-1")) {
			showToast(this, "主公， 领取失败!");
		} else if (result.contains("*")) {
			// Success shows the reward dialog, marks the tracked entry as claimed and redraws the
			// list.
			putInfo(result);
			leiJiLoginInfo.statu = "1";
			ldqianDaoAdapter.notifyDataSetChanged();
		}
		}else{
			showToast(this, R.string.systemerroy);
		}
	}
	private Dialog goodsPopupWindow;
	/**
	 * 在布局中显示首冲或累积登录的物品
	 * @param result
	 */
	private void showChargeOrLogin(String result, String layout,LinearLayout view) {
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		// Each comma-separated entry must hold at least id*num; fewer fields throw on fields[1].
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
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		// Here each entry needs three "*"-separated fields, id*num*extra; the third is passed on
		// to getDialogInfosNew_1.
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
		// Any dialog still open is dismissed first, so only one reward dialog exists at a time.
		if (goodsPopupWindow != null) {
			goodsPopupWindow.dismiss();
			goodsPopupWindow = null;
		}
		if (list != null) {
			// The dialog is built on the parent activity. It spans the full width, sits at the top
			// and is pushed down by 5% of the height: a height of 800 gives y = 40.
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
		super.onPause();
		now_time = "";
		// goBack runs on every pause, and now_time is reset, whatever caused the pause.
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
		
		
		view_firstCharge = inflater.inflate(R.layout.qiyu_firstcharge, null);// 首冲页面
		costMoney = (Button) view_firstCharge.findViewById(R.id.firstcharge_costmoney);//充值按钮
		getAll = (Button) view_firstCharge.findViewById(R.id.firstcharge_getall);//领取按钮
		LinearLayout ll_firstcharge = (LinearLayout)view_firstCharge.findViewById(R.id.qiyi_fisrtcharge_layout);
		
		showChargeOrLogin(fisrtCharge[0], "首冲礼包", ll_firstcharge);//显示首冲奖励
		
		getAll.setOnClickListener(listener);
		// The claim state is kept on the button tag for the shared click listener; "-1" also turns
		// the button grey.
		getAll.setTag(fisrtCharge[1]);// 领取状态
		
		if(fisrtCharge[1].equals("-1")){//领取按钮变灰
			getAll.setBackgroundResource(R.drawable.btn_base_gray4);
			getAll.setTextColor(getResources().getColor(R.color.white));
		}
		
		//横向滚动时不让ViewPager拦截触摸事件
		final HorizontalScrollView childScroll = (HorizontalScrollView) view_firstCharge.findViewById(R.id.qiyi_fisrtcharge_myscrollView);
		    // Touching the pager lets it intercept again; touching the inner scroll view stops its
		    // parent intercepting, so horizontal swipes scroll the reward row instead of changing
		    // page. Both listeners return false so normal touch handling still runs.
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
		if (list != null) {
			// Only an empty layout is filled, so calling this again on the same layout adds
			// nothing.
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
		// Result codes: "-1" failure, "-2" no first-charge record, "-3" already claimed; a result
		// with "*" is a reward list.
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
			// After a successful claim the button is greyed and made unclickable so it cannot be
			// sent again.
			getAll.setClickable(false);
			
		}
		}else{
			showToast(this, R.string.systemerroy);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (caishenTask != null) {
			// The flag is cleared before cancel, and the reference is dropped so the countdown
			// task is stopped only once.
			caishenTask.setFlag(false);
			caishenTask.cancel(true);
			caishenTask = null;
		}
	}
	
}
