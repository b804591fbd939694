package com.zenvinor.sanguo.ui;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenvinor.sanguo.model.ChickenInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.wheel.NumericWheelAdapter;
import com.zenvinor.sanguo.wheel.WheelView;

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
 * 奇遇
 */
public class QiYuActivity extends ChongzhiActivity {

	private LinearLayout ll_zhongwu, ll_bangwan;
	private TextView tv_left, tv_right;
	private ImageView iv_jitui;
	private Drawable drawable;

	private List<ChickenInfo> listChickenInfo;
	private View view_queqiao, view1, view3;
	private ViewStub viewstub_queqiao1, viewstub_queqiao2;
	private Button queqiao_husong, btn_chuangguan, btn_shoumai, btn_yingcaishen;
	private WheelView wheel1, wheel2, wheel3, wheel4, wheel5;
	private TextView queqiao_tv_left, tv_queqiao2;
	private TextView tv_yingcaishen_list, tv_yingcaishen_have,
			tv_yingcaishen_need, tv_yingcaishen_title, tv_yingcaishen_daojishi;
	private LinearLayout ll_queqiao_goods, ll_yingcaishen_need;
	private LinearLayout.LayoutParams lp;

	private String groupId, MammonType;

	private String[] queqiaoArrs;
	private int leftShouMaiOrChuangGuanCount, leftHuSongcount;

	private PKInfo pkInfo;
	private int type = -1;
	private String now_time = "";
	LinearLayout layout = null;
	/**
	 * Starts at 10, is overwritten from queqiaoArrs[3] and becomes 30 when one attempt remains.
	 */
	private int ShouMaiNeedYuanBao = 10;
	private boolean isQueQiaoChuangGuan = false;
	Dialog shouMaiDialog = null;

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
		// With a known time, the evening slot is checked only when the midday flag is not 1. A
		// flag of 1 shows the eat state, and 2 shows the timeout text.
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
					// This overrides any INVISIBLE set for the midday slot, since the last
					// setVisibility call wins.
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
			if (size == 2) {
				tv_left.setText(getString(R.string.huodong_chicken_eat_already));
				tv_right.setText(getString(R.string.huodong_chicken_eat_already));
			} else {
				ChickenInfo info = listChickenInfo.get(0);
				now_time = info.thisTime;
				// isok "0" means midday is eaten, so only the evening slot can still be open.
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
					// Any other isok shows midday as timed out and evening as eaten, and the
					// drumstick stays hidden.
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
		// Only the first wheel gets the scrolling listener.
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
		// Each wheel shows the digits 0–9, starts at 0 and wraps around.
		wheel.setAdapter(new NumericWheelAdapter(0, 9));
		wheel.setCurrentItem(0);
		wheel.setCyclic(true);
	}

	private WheelView getWheel(int id) {
		return (WheelView) view1.findViewById(id);
	}

	private void mixWheel(WheelView wheel, int index, int turn) {
		// Each extra 10 items is one full turn of the cyclic 0–9 wheel, so the digit reached is
		// still index steps from the current one; more turns only lengthen the spin. For example,
		// index 3 and turn 2 scroll 33 items over 8000 ms.
		wheel.scroll(index + 10 + (turn * 10), (turn * 1000) + 6000);
	}

	/**
	 * 迎财神请求
	 * */
	private void SetMammon() {
		// type records which request is pending: 1 SetMammon, 13 Protect, 14 StartEnter, 15
		// GoodsEatPHYVIT and 16 StartPK.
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
		// Views inside the stubs exist only after inflate, so this must run before the
		// findViewById calls below. An inflated stub leaves the hierarchy, so a second call to
		// this method finds no stub.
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
		// For status "1", arrs[1] is the escort count. For status "2", arrs[4] + 1 is the escort
		// count, and arrs[1] to arrs[3] feed setQueqiaoGoodsValue.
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
		type = 16;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "StartPK",
				"http://tempuri.org/IActivity/StartPK", params, this);
	}

	private void busiChuangGuan(String result) {
		SAXParserFactory factory2 = SAXParserFactory.newInstance();
		try {
			// 不解析外部实体
			factory2.setFeature("http://xml.org/sax/features/external-general-entities", false);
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
		// The fight screen opens only when pkInfo is non-null.
		if (pkInfo != null) {
			isQueQiaoChuangGuan = true;
			Intent intent = new Intent(this, FightingActivity1.class);
			intent.putExtra("pkInfo", pkInfo);
			intent.putExtra("isQueQiao", true);
			// Fewer than two attempts left sets the isTianJiang extra.
			if (leftShouMaiOrChuangGuanCount < 2)
				intent.putExtra("isTianJiang", true);
			startActivity(intent);
		}
	}

	/**
	 * 护送处理：-1失败，-2今日护送任务已完成
	 * */
	private void BusiQueQiaoHuSong(String result) {
		// "-1" and "-2" are the documented failure codes. Any other reply is a ";"-separated
		// record read by setQueqiaoGoodsValue.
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
		String[] arrs;
		arrs = result.split("[;]");
		if (arrs == null || arrs.length < 2) {
			showToast(this, R.string.systemerroy);
			return;
		}
		if (arrs[0].equals("1")) {
			// The local gold is reduced by the current price before showGetGoodsdialog runs,
			// because that dialog may raise ShouMaiNeedYuanBao to 30 for the next purchase.
			getSuiApplication().menpaiInfo.groupYuanbao = DataUtils.getSumOrJian(getGold()+"", ShouMaiNeedYuanBao+"", false);
			showGetGoodsdialog(arrs);
		} else {
			showToast(QiYuActivity.this, R.string.systemerroy);
		}
	}

	private void showGetGoodsdialog(String[] arrs) {

		// A dialog left from the previous purchase is closed first, so only one prize dialog is
		// ever showing.
		if(shouMaiDialog!=null){
			closeDialogOrPopWindow(shouMaiDialog);
		}
	
		// The count is decremented on every successful purchase, and the new value decides the
		// next price and, in busiChuangGuan, the isTianJiang flag.
		leftShouMaiOrChuangGuanCount--;
		// Item lookups through Utils.getDialogInfosNew run between openWriteDb and closeDb.
		openWriteDb();
		// arrs[1] holds "#"-separated entries, each "id*num". For example, "101*2#205*1" gives two
		// dialog rows. Each entry needs a '*' or rs[1] throws.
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
			// The size is a fraction of the screen. For example, 720x1280 gives a 705x896 dialog.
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
				// Type 1 items use the type 2 image set.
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
					// A type 1 item with a negative id is shown with the 魂魄 marker.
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

			// Once only one attempt is left, the price becomes 30, and arrs[3] goes on both
			// buttons when the reply has at least four fields.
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
		// A non-numeric reply makes parseInt throw NumberFormatException.
		int i = Integer.parseInt(result);
		if (i > 0) {
			showToast(QiYuActivity.this,"恭喜主公获得10点体力!");
			// On success, 18 is taken from the local gold and 10 is added to stamina. The other
			// documented codes only show a toast.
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
		ShouMaiNeedYuanBao = Integer.parseInt(queqiaoArrs[3] != null ? queqiaoArrs[3]
				: "0");
		showQueQiaoView2();
		setWantShowStr1(tv_queqiao2, ShouMaiNeedYuanBao);
		String[] str = queqiaoArrs[2].split("[#]");
		setXiangzi(str);
	}

	private void setXiangzi(String[] str) {
		openWriteDb();
		List<DialogInfos> list = new ArrayList<DialogInfos>();
		for (int i = 0; i < str.length; i++) {
			String[] rs = str[i].split("[*]");
			DialogInfos infos = new DialogInfos(rs[0], rs[1]);
			list.add(Utils.getDialogInfosNew(this, infos.id, infos.num, true, null));
		}
		closeDb();

		// The list is cleared first so repeated refreshes replace the goods instead of stacking
		// them.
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

			// Type 1 is rewritten to 2 before the image lookup, so the type 2 branch below handles
			// both.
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

}
