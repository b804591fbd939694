package com.zenvinor.sanguo.ui;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenvinor.sanguo.model.CzActivityInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.MammonListInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.RequestModel;
import com.zenvinor.sanguo.sax.ChongzhiActivitySAXHandler;
import com.zenvinor.sanguo.task.PublicDaoJiShiTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.Utils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QiYuActivity extends ChongzhiActivity {

	private TextView tv_qiyu_chongzhi_conent, tv_leftmoney, tv_yingcaishen_title, tv_yingcaishen_need,
			tv_yingcaishen_have, tv_yingcaishen_daojishi, tv_yingcaishen_list;
	private LinearLayout.LayoutParams lp;
	private Drawable drawable;
	private Button btn_levelaward1, btn_levelaward2, btn_levelaward3, btn_levelaward4;

	public static Boolean isNeedSendrequst = true;

	private List<View> views;
	private int type = -1;
	Dialog czlookDialog = null;

	/**
	 * 正在计时的奇遇条目ID，用于计时结束时找到对应的view
	 */
	private List<String> ID_list = new ArrayList<String>();
	/**
	 * Seconds left for each running countdown. Entry i belongs with ID_list[i] and tv_list[i], so
	 * all three lists must grow together.
	 */
	private List<Integer> miaocha_list = new ArrayList<Integer>();

	int[] wheelValue = new int[5];

	@Override
	public void timeEndToDo() {
		super.timeEndToDo();
	}

	/**
	 * 根据计时结束的奇遇ID，对相应的view中的文字进行操作
	 */
	@Override
	public void timeEndToDo(String ID) {
		super.timeEndToDo(ID);

		int position = 0;
		// An ID that matches no entry leaves position at 0, so the first page is changed. The null
		// check is needed because the charge page adds a null placeholder to qiyuNewList.
		for (int i = 0; i < qiyuNewList.size(); i++) {
			QiYuInfo info = qiyuNewList.get(i);
			if (info != null && info.ID.equals(ID)) {
				position = i;
				break;
			}
		}

		// views and qiyuNewList are filled in the same order, so an index in one list picks the
		// same page in the other.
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

	/********************************************************************************************/
	/** ***************** 财神闲逛部分 ********************************************************************* */
	/********************************************************************************************/

	private int caishenCount;

	private String caishenStartTime, groupId;
	private String MammonType;
	private List<String> GoodsNumList;
	PublicDaoJiShiTask caishenTask;

	/**
	 * The attempt number is caishenCount + 1. For example, caishenCount 1 gives MammonType "2", a
	 * cost of 288 and "3次机会" left.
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

		// The countdown lasts three days from caishenStartTime: 3 * 24 * 60 * 60 = 259200 seconds.
		caishenTask = new PublicDaoJiShiTask(this, tv_yingcaishen_daojishi, caishenStartTime, 3 * 24 * 60 * 60);
		executeTask(caishenTask);
	}

	private LayoutInflater inflater;

	private List<MammonListInfo> mammonListInfoList;

	/**
	 * 奇遇列表
	 */
	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();

	LinearLayout layout = null;
	private int haveYB = 0;
	private int needYB = 0;

	/**
	 * Returns the ingot cost of attempts 1 to 4. Any other count gives 0.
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
		// For example, 2888 becomes {8, 8, 8, 2, 0}. Only five digits are kept, so a digit at
		// 100000 or above is lost.
		wheelValue[0] = result % 10;
		wheelValue[1] = result / 10 % 10;
		wheelValue[2] = result / 100 % 10;
		wheelValue[3] = result / 1000 % 10;
		wheelValue[4] = result / 10000 % 10;
	}

	private int position = 0;

	// 用来进行计时的tv 和秒差
	private List<TextView> tv_list = new ArrayList<TextView>();

	private void freshLevelAward() {
		initLevelAwardView();
		// Each claimed level hides its button: "5" hides btn1, "10" btn2, "15" btn3, "20" btn4.
		// With four or more entries, no button is hidden here.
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

		// The database is opened only for the general lookup and closed right after it.
		openWriteDb();
		DialogInfos genInfo = Utils.getDialogInfosNew(this, info.GenID, "0", false, null);
		closeDb();

		iv.setImageResource(getResId(info.GenID.trim(), 2));
		iv.setBackgroundResource(ImageUtils.getSmallBackgroud(genInfo.Rank, true));
		iv_kuang.setBackgroundResource(ImageUtils.getKuangId(genInfo.Rank, true));

		// Takes the first 19 characters and replaces "T" with a space, so CreateTime must have at
		// least 19 characters.
		String creatTime = info.CreateTime.substring(0, 19).replace("T", " ");// 格式 yyyy-MM-dd HH:mm:ss

		int betweenTimes = Utils.getMiaoCha(creatTime, getserverTimeNow());
		// Seconds left = Hour * 3600 minus the seconds already passed. For example, Hour "2" with
		// 1800 seconds passed leaves 5400.
		int miaocha = Integer.parseInt(info.Hour.trim()) * 60 * 60 - betweenTimes;

		if (miaocha > 0) {
			String text = String.format(getResources().getString(R.string.zhidian_notice), info.EXP);
			tv_notice.setText(Html.fromHtml(text));

			// These three adds must stay together so each countdown keeps its text view and its
			// ID.
			tv_list.add(tv_daojishi);
			miaocha_list.add(miaocha);
			ID_list.add(info.ID);
		} else {
			// The time has already run out, so the finished state is shown at once, the same as in
			// timeEndToDo(String).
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

		// Pages are added in qiyuNewList order. That lets timeEndToDo map an entry index to its
		// page.
		views.add(view);

	}

	private CzActivityInfo activityInfo;
	private List<CzActivityInfo> activitylistInfos;
	private View view_chongzhi;
	private ListView qiyu_chongzhi_listview;
	private CzActivutyAdapter czActivutyAdapter;

	private void initchongzhiView() {
		view_chongzhi = inflater.inflate(R.layout.qiyu_chongzhi, null);
		// Stores the page index of the charge page before position moves on to the next page.
		chongzhiPage = position;
		makeTopImage(position, R.drawable.qiyu_chongzhi_icon);
		position++;
		views.add(view_chongzhi);
		// Placeholder so that qiyuNewList indices stay in step with views.
		qiyuNewList.add(null);

		czActivutyAdapter = new CzActivutyAdapter();
		tv_qiyu_chongzhi_conent = (TextView) view_chongzhi.findViewById(R.id.tv_qiyu_chongzhi_conent);
		tv_leftmoney = (TextView) view_chongzhi.findViewById(R.id.tv_leftmoney);
		qiyu_chongzhi_listview = (ListView) view_chongzhi.findViewById(R.id.qiyu_chongzhi_listview);
		qiyu_chongzhi_listview.setAdapter(czActivutyAdapter);

		setTextView_RQ();

	}

	void setTextView_RQ() {
		String str1 = "<font color='#FF0000'>" + activityInfo.BeginTime + "至" + activityInfo.EndTime + "</font><br/>";
		tv_qiyu_chongzhi_conent.setText(Html.fromHtml(getFormatStr(R.string.qiyuchongzhi, str1)));
	}

	void setTextView_Money(int Money) {
		String str1 = "<font color='#FF0000'>" + Money;
		tv_leftmoney.setText(Html.fromHtml(getFormatStr(R.string.leftMoney, str1)));
		showView(true, tv_leftmoney);
	}

	/** 用于领取 */
	private CzActivityInfo sel_info;

	/**
	 * 获取充值相关信息
	 * 
	 * @param chongzhilistResult
	 */
	private void busiChongzhiActivity(String chongzhilistResult) {
		// The charge page is built only when the reply contains "Table", the activity has IsUse
		// "1" and the goods list is not empty.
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
		// type 20 marks the coming reply as a claim. sel_info keeps the item for busiLingqu.
		type = 20;
		sel_info = info;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		// Falls back to activity ID "1" when the server gave none.
		params.put("ActivityTimeID", activityInfo.ID != null ? activityInfo.ID : "1");// 充值活动的ID，缺省为1
		params.put("GoodsID", info.ID);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://sanguo.example/Activity/Activity.svc?wsdl", "ActivityTime_Buy",
				"http://tempuri.org/IActivity/ActivityTime_Buy", params, this);
	}

	private void busiLingqu(String result) {
		// On success the claimed item is removed and its Money is taken from the charged total.
		// For example, 500 charged with a 300 gift leaves 200. A code not listed here shows no
		// toast.
		if (result.equals("1")) {
			showToast(this, "恭喜主公，领取成功！礼包已放入包裹");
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
		closeDialogOrPopWindow(czlookDialog);
		openWriteDb();
		// arrs has the form "id*num,id*num". Every entry must contain '*', or rs[1] does not
		// exist.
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
			// The dialog takes 98% of the screen width and 90% of its height.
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
				// Type 1 items use image category 2, and other types use their own type.
				goods_img.setImageResource(getResId(infos.id, infos.type == 1 ? 2 : infos.type));

				TextView name = (TextView) r_layout.findViewById(R.id.libao_name);
				TextView num = (TextView) r_layout.findViewById(R.id.libao_num);
				String rank = "";
				// Types 3, 4 and 9 get a rank frame. Type 9 is a fragment, and its label shows
				// index_CZ + 1.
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
					// A type 1 item with a negative id is marked as 魂魄.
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

	private int chongzhiPage = 0;
	private int haveChargeMoney = 0;

	/**
	 * 充值活动:财神送礼 充值满XXX钱 领取XXX和XXX 这个用来当条件
	 * 
	 * @param isshowPro
	 */
	private void chargeMoneyAndgetGoods(boolean isshowPro) {
		// isNeedSendrequst is static and is cleared before sending, so only one price request goes
		// out until something sets it back to true.
		if (activityInfo != null && activityInfo.IsUse.equals("1") && isNeedSendrequst) {
			isNeedSendrequst = false;
			// type 19 marks the coming reply as the charge-price result.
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
		// This uses the same static flag as chargeMoneyAndgetGoods, so only one of the two can
		// send a request at a time.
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
			// The tag "1" is the key that busiManyFinish reads for this result.
			RequestModel model1 = new RequestModel("http://sanguo.example/Activity/Activity.svc?wsdl",
					"ActivityTime_Price", "http://tempuri.org/IActivity/ActivityTime_Price", params, "1");

			// 发送鸡腿的请求
			LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
			params1.put("GroupID", groupId);
			params1.put("MAC", macAddress);
			// The tag "2" is the key for the chicken-leg result.
			RequestModel model2 = new RequestModel("http://sanguo.example/Activity/Activity.svc?wsdl",
					"ChickenLeg_GetList", "http://tempuri.org/IActivity/ChickenLeg_GetList", params1, "2");

			sendManyRequest(this, model1, model2);
		} else {
			// When no charge request is needed, only the chicken-leg info is fetched.
			getChichenInfo();
		}
	}

	/**
	 * 多请求模式,充值活动，祈愿和鸡腿都要用到的请求，要两个请求的返回的信息一起得到，才能继续进行
	 */
	@Override
	protected void busiManyFinish(Map<String, String> resultMap) {
		// Runs only after both tagged replies are in. The charge result is handled before the
		// chicken result.
		super.busiManyFinish(resultMap);
		busiResqustchargeMoneyAndgetGoods(resultMap.get("1"));
		freshChicken(resultMap.get("2"));
	}

	private void busiResqustchargeMoneyAndgetGoods(String result) {
		String[] arrs = result.split("[|]");
		// The reply must have at least two '|' parts. The first part is the charged amount.
		if (arrs != null && arrs.length > 1) {
			haveChargeMoney = Utils.str2Int(arrs[0]);
			setTextView_Money(haveChargeMoney);
			czActivutyAdapter.notifyDataSetChanged();
		}
	}

	private void showPopWindow(String getYB) {// 元宝数量
		View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_yingcaishen_getyb, null);

		popupWindow = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		// The dialog size is 90% of the screen width and 60% of its height.
		popupWindow.setContentView(contentView, new LinearLayout.LayoutParams((int) (width * 0.9), (int) (height * 0.6)));
		popupWindow.show();

		TextView tv = (TextView) contentView.findViewById(R.id.tv_pw_yingcaishen);
		Button btn = (Button) contentView.findViewById(R.id.btn_pw_yingcaishen_config);
		ImageButton ib = (ImageButton) contentView.findViewById(R.id.ib_pw_yingcaishen_close);

		// needYB is the cost set by the last freshCaishen call.
		Spanned xx = Html.fromHtml("财神感觉到了你的虔诚，将你献上的<font color='#b10000'>" + needYB
				+ "</FONT>元宝变成了<font color='#b10000'>" + getYB + "</FONT>元宝");
		tv.setText(xx);

		ib.setOnClickListener(listener);
		btn.setOnClickListener(listener);
	}

	private TopActivity.Mydialog popupWindow;

}
