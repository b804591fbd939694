/*
 * Shows the player's inventory as a list and lets each item be viewed, used, opened singly or ten
 * at a time, or spent on a sect rename. Each network call sets the flag field and sends a request
 * with this activity as callback; busiFinish reads flag to decide how to handle the reply. The
 * reply is either inventory XML to parse into the list and the key and box counters, a use result
 * to show before a fresh inventory load, or a rename result. Row and dialog buttons share one
 * listener that stores the tapped item's id in goodsId, which the use, stock-check and reply code
 * then read. One popupWindow field holds whichever dialog is open, and each dialog method
 * dismisses the previous one first.
 */
package com.zenvinor.sanguo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.GoodsInfo;
import com.zenvinor.sanguo.sax.GoodsInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.TextFilterUtil;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.LazyListView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 包裹
 */
public class BaoGuoActivity extends ChongzhiActivity implements View.OnClickListener {
	/**
	 * Records which request was sent last so busiFinish knows how to read the reply; each request
	 * method sets it before sending, and a newer request overwrites it.
	 */
	private int flag = 0;// 判断接口
	// 获取包裹信息
	private static final int GETBAOGUO = 0;
	// 使用包裹
	private static final int USEBAOGUO = 1;
	// 修改掌门名称
	private static final int MENPAI = 2;

	/**
	 * Flag for the ten-at-once open request; busiFinish handles its reply the same way as a single
	 * use.
	 */
	private static final int OEPNTEN = 3;
	// 钥匙
	private int key_gold = 0;
	/**
	 * The eight key and box counters are refilled from the parsed key map after each inventory
	 * load, and they are the only stock that isHasKeyOrXiangzi checks.
	 */
	private int key_yin = 0;
	private int key_tong = 0;
	private int key_mu = 0;
	// 箱子
	private int box_gold = 0;
	private int box_yin = 0;
	private int box_tong = 0;
	private int box_mu = 0;
	// 是否更新adapter
	private boolean ifUpdate = false;
	// 修改名字
	private EditText menpai_et;
	private Button menpai_suiji, menpai_submit;
	// 获取到的数据
	private List<GoodsInfo> listGoods;
	private LazyListView lv;
	private MyListAdapter adapter;

	// 开启宝箱弹出
	private String openValues;
	/**
	 * Id of the item last tapped, set by the shared listener.
	 */
	private int goodsId;
	private TabGroupActivity parentActivity1;
	public Map<String, Integer> keyMap;

	/**
	 * The dialog currently shown, if any; each dialog method dismisses it before replacing it, and
	 * onPause clears it.
	 */
	private Dialog popupWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_baoguo);
		// The parent is cast to TabGroupActivity because useDaoju opens the equipment and disciple
		// screens through it, so this activity must be hosted inside one.
		parentActivity1 = (TabGroupActivity) getParent();
		showProcess(getParent(), "");
		init();
		// Created before the first load; getGoodsInfoForSax later replaces it with the parser's
		// map.
		keyMap = new HashMap<String, Integer>();
		// Opens the database that onDestroy closes.
		openWriteDb();
		// First inventory load; ifUpdate is still false here, so its reply builds a new adapter.
		getGoodsInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 显示开宝箱得到的弹出框
	private void showPopwindow() {
		// openValues is the raw reply of a use request, stored by busiFinish just before this is
		// called.
		if (openValues == null)
			return;
		// Several rewards arrive as comma-separated entries, each split on '*' into id, count and
		// a third field passed to getDialogInfosNew, so every entry needs all three parts. For
		// example "4036*100*0,-1020*5*0" lists item 4036 as is and lists entry -1020 under id
		// 1020.
		if (openValues.contains(",")) {// 多条
			String[] result = openValues.split("[,]");
			List<DialogInfos> list = new ArrayList<DialogInfos>();
			for (int i = 0; i < result.length; i++) {
				String[] rs = result[i].split("[*]");
				DialogInfos infos = new DialogInfos(rs[0], rs[1]);
				int goods_id = Integer.valueOf(infos.id);
				// Ids 1000 to 1999 are also turned into a disciple record by getshouTuDizi and
				// stored through DataDiziHelper before being listed.
				if (goods_id > 999 && goods_id < 2000) {// 包裹将碎片合成武将！
					Dizi dizi = getshouTuDizi(infos.id, rs[2]);
					DataDiziHelper dataDiziHelper = new DataDiziHelper(this);
					dataDiziHelper.addDiziNew(dizi, true);
					list.add(Utils.getDialogInfosNew(this, infos.id, infos.num,
							false, rs[2]));
				} else if (goods_id > 0) {// 正数
					list.add(Utils.getDialogInfosNew(this, infos.id, infos.num,
							true, rs[2]));
				} else if (goods_id < 0) {// 负数 加num
					list.add(Utils.getDialogInfosNew(this, goods_id * -1 + "",
							infos.num, true, rs[2]));
				}
			}
			// true makes showLibaoPopWindow also apply each reward to the local leaf, gold,
			// labashu and pyd counts.
			showLibaoPopWindow(list, true);
		} else if (openValues.contains("*") && !openValues.contains(",")) {// 碎片
			String[] result = openValues.split("[*]");
			showPopWindow(result[0], result[1], result[2]);
		}

	}

	// 退出释放数据!
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closeDb pairs with openWriteDb in onCreate.
		closeDb();
		if (keyMap != null) {
			keyMap.clear();
			keyMap = null;
		}
		if (listGoods != null) {
			listGoods.clear();
			listGoods = null;
		}
		helper = null;
		adapter = null;
	}

	// 初始化
	private void init() {
		lv = (LazyListView) findViewById(R.id.lv_baoguo);
		listGoods = new ArrayList<GoodsInfo>();
		menpai_info_bar();

	}

	// 获取物品信息
	private void getGoodsInfo() {
		// Set before sending so busiFinish parses the reply as inventory data.
		flag = GETBAOGUO;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Type", "1");
		params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Goods/GoodsInfo.svc?wsdl", "GetGoodsInfoNEW",
				"http://tempuri.org/IGoodsInfo/GetGoodsInfoNEW", params, this);
	}

	// 使用物品
	private void userGoods(String goodsId) {
		// USEBAOGUO makes busiFinish treat the reply as a use result and then reload the
		// inventory.
		flag = USEBAOGUO;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("GoodsID", goodsId);
		params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Goods/GoodsInfo.svc?wsdl", "GoodsInfoUse",
				"http://tempuri.org/IGoodsInfo/GoodsInfoUse", params, this);
	}

	/** 使用物品 - 十连开箱. */
	private void userGoodsTen(String goodsId) {
		// Num is sent as 10 whatever count the caller checked; the reply is handled exactly like a
		// single use.
		flag = OEPNTEN;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("GoodsID", goodsId);
		params.put("Num", "10");
		params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Goods/GoodsInfo.svc?wsdl", "GoodsInfoUseY",
				"http://tempuri.org/IGoodsInfo/GoodsInfoUseY", params, this);
	}

	// 按钮
	@Override
	public void onClick(View v) {
		// Only the dialog close buttons and the two rename-dialog buttons come here; item buttons
		// go to the listener field instead.
		SoundPlayer.boom();
		switch (v.getId()) {
		// 生成名字
		case R.id.group_suiji_btn:
			menpai_et.setText(Utils.getMenpaiName(this));
			break;
		// 提交修改名字
		case R.id.group_change_name_submit:
			// The banned-word patterns are loaded, then the trimmed name goes through three checks
			// in order: longer than 7, isRight, then doFilter. Only a name that passes all three
			// is submitted; for example an 8-character name stops at the first check.
			TextFilterUtil.initPattern(this);// 初始化屏蔽词
			if (menpai_et.getText().toString().trim().length() > 7) {
				showToast(this, R.string.namesizenotbig7);
			} else {
				if (!TextFilterUtil.isRight(menpai_et.getText().toString().trim())) {
					showToast(this, R.string.illegalityname2);
				} else {
					if (TextFilterUtil.doFilter(menpai_et.getText().toString().trim())) {
						showToast(this, R.string.illegalityname);
					} else {
						submitMenpaiName();
					}
				}
			}
			break;
		// All four close ids belong to the dialogs built here and just dismiss whichever dialog
		// popupWindow holds.
		case R.id.daoju_close_img:
		case R.id.daoju_close:
		case R.id.baoguo_close:
		case R.id.open_config:
			closeDialogOrPopWindow(popupWindow);
			break;
		default:
			break;
		}
	}

	private void getGoodsInfoForSax(String value) {
		// The item list and the key and box map both come from the same GoodsInfoSAXHandler pass
		// over the reply.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			GoodsInfoSAXHandler handler = new GoodsInfoSAXHandler(false);
			reader.setContentHandler(handler);
			parser.parse(new InputSource(new StringReader(value)), handler);
			listGoods = handler.getResult();
			keyMap = handler.getKeyResult();
			// Each counter falls back to 0 when the handler reported no entry for it, so the stock
			// checks treat an absent item as none held.
			box_gold = keyMap.get("box_gold") == null ? 0 : keyMap
					.get("box_gold");
			box_yin = keyMap.get("box_yin") == null ? 0 : keyMap.get("box_yin");
			box_tong = keyMap.get("box_tong") == null ? 0 : keyMap
					.get("box_tong");
			box_mu = keyMap.get("box_mu") == null ? 0 : keyMap.get("box_mu");
			key_gold = keyMap.get("key_gold") == null ? 0 : keyMap
					.get("key_gold");
			key_yin = keyMap.get("key_yin") == null ? 0 : keyMap.get("key_yin");
			key_tong = keyMap.get("key_tong") == null ? 0 : keyMap
					.get("key_tong");
			key_mu = keyMap.get("key_mu") == null ? 0 : keyMap.get("key_mu");

			// The first load creates the adapter; later loads, after a use reply has set ifUpdate,
			// only notify the existing one.
			if (!ifUpdate) {
				adapter = new MyListAdapter();
				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 网络请求处理，刷新数据
	@Override
	public void busiFinish(Object obj) {
		// Callback for every request sent with this activity; a reply of "device" is ignored.
		super.busiFinish(obj);
		String value = obj.toString();
		if ((value != null) && !value.equals("device")) {
			switch (flag) {
			case GETBAOGUO:
				break;
			case USEBAOGUO:
			case OEPNTEN:
				openValues = obj.toString();
				// A reply holding ',' or '*' lists rewards and goes to the reward dialogs;
				// otherwise it is read as a number, positive meaning success and -98 selecting the
				// level-too-low message.
				if (openValues.contains(",") || openValues.contains("*")) {
					showPopwindow();
				} else {
					if (Integer.valueOf(obj.toString()) > 0) {
						// On success three ids also update values held in the application: 4014
						// adds 3 to the lunjian count, 4016 adds 10 to groupTili and 4017 adds 12
						// to groupYuanqi, so a groupTili of "40" becomes "50".
						switch (goodsId) {
						case 4014:
							getSuiApplication().setLunjianCount(
									getSuiApplication().getLunjianCount() + 3);
							break;
						case 4016:
							getSuiApplication().getMenpaiInfo().groupTili = (Integer
									.parseInt(getSuiApplication()
											.getMenpaiInfo().groupTili) + 10)
									+ "";
							break;
						case 4017:
							getSuiApplication().getMenpaiInfo().groupYuanqi = (Integer
									.parseInt(getSuiApplication()
											.getMenpaiInfo().groupYuanqi) + 12)
									+ "";
							break;
						default:
							break;
						}
						showToast(this, R.string.used);
					} else {
						if ("-98".equals(value)) {
							showToast(this, R.string.use_level_libao_failed);
						} else {
							showToast(this, R.string.usedfaled);
						}
					}
				}
				// After any use reply the inventory is fetched again; ifUpdate makes that reply
				// refresh the existing adapter, and the return skips parsing this reply as XML.
				ifUpdate = true;
				getGoodsInfo();
				return;
			case MENPAI:
				// On a "1" reply the new name goes into the title and item 4012 is used up through
				// a normal use request, which sets flag to USEBAOGUO.
				if (obj.equals("1")) {// 成功
					showToast(this, R.string.menpai_change_success);
					closeDialogOrPopWindow(popupWindow);
					setTitleMeipaiName(menpai_et.getText().toString());
					userGoods("4012");// 改名后使用改名卡
				} else {// 失败
					showToast(this, R.string.menpai_change_failed);
				}
				break;
			default:
				return;
			}
			// Reached only for the GETBAOGUO and MENPAI cases.
			getGoodsInfoForSax(obj.toString()); //针对包裹的数据处理
		}
	}

	// 关闭弹出框
	public void closePopup() {
		// Besides closing the dialog, when the guide flag is 21 this opens another guide dialog on
		// the fl_jianghu tab view.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (getIsNeedZhiyin() && zhiyin_flag == 21)
			showZhiyinDialog(getParent(), getTabHostView(R.id.fl_jianghu),
					null, 2);
	}

	/**
	 * 礼包提示类型
	 */
	private void showLibaoPopWindow(List<DialogInfos> list, boolean flag) {
		// flag true means the rewards were received and their counts are applied locally; false is
		// used to preview an item's goodsValue, with no count changes and no congratulation text.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (list != null) {
			popupWindow = new Dialog(getParent(), R.style.move_dialog);
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.baoguo_libao_open_popwindow, null);

			popupWindow.setContentView(contentView);
			Window dialogWindow = popupWindow.getWindow();
			android.view.WindowManager.LayoutParams lp = dialogWindow
					.getAttributes();
			// Full width, pinned to the top with a gap of 5% of height; for a height of 800 the
			// dialog starts 40 pixels down.
			lp.width = width;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.gravity = Gravity.TOP;
			lp.y = (int) (height * 0.05);
			dialogWindow.setAttributes(lp);

			popupWindow.show();
			TextView gongxi = (TextView) contentView
					.findViewById(R.id.goods_gongxi);
			ImageButton titleButton = (ImageButton) contentView
					.findViewById(R.id.baoguo_close);
			Button submit = (Button) contentView.findViewById(R.id.open_config);
			LinearLayout layout = (LinearLayout) contentView
					.findViewById(R.id.goods_list_layout);
			// When the guide flag is 1, a guide dialog with value 21 is placed on the confirm
			// button, and its click goes to closePopup.
			if (getIsNeedZhiyin() && zhiyin_flag == 1) {
				showZhiyinDialog(getParent(), submit,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								closePopup();
							}
						}, 21);
			}
			if (!flag)// 碎片不显示恭喜!
				gongxi.setText("");
			for (DialogInfos infos : list) {
				// Counts change only for received rewards; each helper ignores ids it does not
				// handle.
				if (flag) {
					setNumChange(infos.id, infos.num);// 设置叶、金子数量
					setLabashu(infos.id, infos.num);// 设置腊八粥数量
					setPeiyangdan(infos.id, infos.num);// 培养蛋
				}
				RelativeLayout r_layout = (RelativeLayout) View.inflate(this,
						R.layout.baoguo_libao_item, null);
				ImageView goods_img = (ImageView) r_layout
						.findViewById(R.id.libao_img);
				int goodsId = Integer.valueOf(infos.id);
				// Ids above 4046, except 4070 and 4107, share one generic image.
				if (goodsId > 4046 && goodsId != 4070 && goodsId != 4107) {
					goods_img.setImageResource(R.drawable.sui_goods_4047);
				} else {
					// Type 1 is rewritten in place to type 2 with its Rank mirrored as 5 minus
					// Rank, so a Rank of "1" shows as "4"; the changed values also drive the frame
					// and background below.
					if(infos.type == 1){
						infos.type = 2;//将武器改为装备类型
						 infos.Rank =( 5-Integer.valueOf(infos.Rank))+""; // 武器颜色反转
					}
					// Type 9 gets a vertical label with index_CZ plus one, so index "0" shows 1,
					// and takes its picture with type 4.
					if(infos.type == 9){//碎片显示武将图片
						TextView suipian_bg_tv = (TextView) r_layout.findViewById(R.id.suipian_bg_tv);
						suipian_bg_tv.setVisibility(View.VISIBLE);
						suipian_bg_tv.setText("碎\n片\n"+(Utils.str2Int( infos.index_CZ)+1));
						suipian_bg_tv.setBackgroundResource(R.drawable.suipian_bg);
						goods_img.setImageResource(getResId(Math.abs(goodsId)+"",4));
					}else{
						goods_img.setImageResource(getResId(Math.abs(goodsId)
								+ "", infos.type));
					}
				}
				TextView name = (TextView) r_layout
						.findViewById(R.id.libao_name);
				TextView num = (TextView) r_layout.findViewById(R.id.libao_num);
				String rank = "";
				// Types 2, 3, 4 and 9 get a rank frame and background; only 3, 4 and 9 add the
				// bracketed rank to the name, and 9 also appends 碎片.
				if (infos.type == 2 || infos.type == 3 || infos.type == 4 || infos.type == 9) {
					if(infos.type != 2){
						 rank = "(" + Utils.getRank1(infos.Rank) + ")";
						 if(infos.type == 9){
							 rank = rank + "碎片";
						 }
					 }
					ImageView libao_kuang = (ImageView) r_layout
							.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank,
							false));
					goods_img
							.setBackgroundResource(ImageUtils.getSmallBackgroud(
									infos.Rank, false));
				}
				name.setText(infos.name + rank);

				// A negative id is labelled as a soul count instead of a plain count.
				if(goodsId < 0){
					num.setText("魂魄数量：" + infos.num);
				}else{
					num.setText("数量：" + infos.num);
				}
				layout.addView(r_layout);
			}
			// Both buttons go to onClick, which dismisses this dialog.
			submit.setOnClickListener(this);
			titleButton.setOnClickListener(this);
		} else {
			showToast(this, R.string.systemerroy);
		}
	}

	/**
	 * 非礼包类型
	 */
	private void showPopWindow(String id, String num, String only_id) {
		// Single-reward dialog; getDialogInfosNew resolves the name, type, rank and text for the
		// id.
		DialogInfos infos = Utils.getDialogInfosNew(this, id, num, true,
				only_id);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.baoguo_open_popwindow, null);
		popupWindow = showDylanDialog(getParent(), popupWindow, contentView,
				width, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0);

		TextView type_tv = (TextView) contentView.findViewById(R.id.goods_type);
		TextView gongxi = (TextView) contentView.findViewById(R.id.goods_gongxi);
		TextView content = (TextView) contentView
				.findViewById(R.id.goods_content);
		ImageButton titleButton = (ImageButton) contentView
				.findViewById(R.id.baoguo_close);
		Button submit = (Button) contentView.findViewById(R.id.open_config);
		ImageView img = (ImageView) contentView.findViewById(R.id.goods_img);
		img.setImageResource(getResId(infos.id, infos.type));
		content.setText(infos.explain);

		type_tv.setText(infos.name);
		// The count is followed by a unit, plus the rank for types 3 and 4; for example 2 of a
		// type 3 item reads the gongxi text, then "2个", the rank, "级技能:" and the name.
		String jieshao = "个";
		if (infos.type == 3)
			jieshao = "个" + Utils.getRank1(infos.Rank) + "级技能:";
		else if (infos.type == 4)
			jieshao = "个" + Utils.getRank1(infos.Rank) + "级装备:";

		if (infos.type == 3 || infos.type == 4) {
			ImageView goods_kuang = (ImageView) contentView
					.findViewById(R.id.goods_kuang);
			goods_kuang.setVisibility(View.VISIBLE);
			goods_kuang
					.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, false));
			img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank,
					false));
		}
		gongxi.setText(getResources().getString(R.string.gongxi) + infos.num
				+ jieshao + infos.name);
		submit.setOnClickListener(this);
		titleButton.setOnClickListener(this);
		// Leaf, gold and pyd counts are applied here; labashu is not updated by this dialog.
		setNumChange(id, num);
		setPeiyangdan(infos.id, infos.num);//培养蛋
	}

	private void showGoodsInfo(GoodsInfo goodsInfo) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.goods_info_popwindow, null);
		// Item detail dialog, centred, with a height of 90% of height.
		popupWindow = showDylanDialog(getParent(), popupWindow, contentView,
				width, (int) (height * 0.9), Gravity.CENTER, 0);
		TextView content = (TextView) contentView
				.findViewById(R.id.daoju_content);
		TextView name = (TextView) contentView.findViewById(R.id.daoju_name);
		TextView daoju_num = (TextView) contentView
				.findViewById(R.id.daoju_num);
		ImageView daoju_img = (ImageView) contentView
				.findViewById(R.id.daoju_img);
		Button close = (Button) contentView.findViewById(R.id.daoju_close);
		Button open = (Button) contentView.findViewById(R.id.daoju_open);
		Button openTen = (Button) contentView.findViewById(R.id.daoju_10_open);
		ImageView close_img = (ImageView) contentView
				.findViewById(R.id.daoju_close_img);

		// 4000-4003宝箱钥匙 显示十连开箱按钮
		if (Integer.valueOf(goodsInfo.GoodsID) > 3999 && Integer.valueOf(goodsInfo.GoodsID) < 4004) {
			openTen.setVisibility(View.VISIBLE);
		} else {
			openTen.setVisibility(View.GONE);
		}

		daoju_img.setImageResource(getResId(goodsInfo.GoodsID, 0));
		setBtnText(goodsInfo.state, null, open, null);
		content.setText(goodsInfo.explain);
		name.setText(goodsInfo.name);
		daoju_num.setText(goodsInfo.GoodsNum);
		// Both action buttons carry the item as a tag and go to listener, which reads the tag back
		// to set goodsId.
		open.setTag(goodsInfo);
		open.setOnClickListener(listener);
		openTen.setTag(goodsInfo);
		openTen.setOnClickListener(listener);
		close.setOnClickListener(this);
		close_img.setOnClickListener(this);
	}

	// 设置按钮显示
	private void setBtnText(String state, String id, Button btn,
			Button btn_ten) {

		// The ten button is used only when an id is given, so btn_ten may be null when id is null;
		// ids 4000 to 4003 show it, and others hide it but keep its space.
		if (id != null) {
			int groupId = Integer.valueOf(id);
			if (groupId > 3999 && groupId < 4004) {
				btn_ten.setVisibility(View.VISIBLE);
			} else {
				btn_ten.setVisibility(View.INVISIBLE);
			}
		}

		// state picks the label and visibility; an unlisted state leaves the button as it was,
		// which on a recycled row is whatever the previous item set.
		switch (Integer.valueOf(state)) {
		// 不显示按钮
		case 0:
			btn.setVisibility(View.GONE);
			break;
		// 开启
		case 1:
			btn.setVisibility(View.VISIBLE);
			btn.setText("开启");
			break;
		// 使用/合成
		case 2:
		case 5:
		case 6:
			// Item 4108 hides its use button despite its state; with a null id, as passed from
			// showGoodsInfo, the button stays visible.
			if ("4108".equals(id))
				btn.setVisibility(View.GONE);
			else
				btn.setVisibility(View.VISIBLE);
			btn.setText("使用");
			break;
		// 传功
		case 3:
			btn.setVisibility(View.VISIBLE);
			btn.setText("传功");
			break;
		// 培养
		case 4:
			btn.setVisibility(View.VISIBLE);
			btn.setText("培养");
			break;
		default:
			break;
		}
	}

	// 按钮单击事件
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When the guide is active, any tap first dismisses the guide dialog.
			if (getIsNeedZhiyin()) {
				zhiyin_dialog.dismiss();
				zhiyin_dialog = null;
			}
			SoundPlayer.boom();
			GoodsInfo goodsInfo = (GoodsInfo) v.getTag();
			// Stored in the field because useDaoju, isHasKeyOrXiangzi and the later reply in
			// busiFinish all read it; a null GoodsID becomes 0.
			goodsId = Integer.valueOf(goodsInfo.GoodsID == null ? "0"
					: goodsInfo.GoodsID);
			switch (v.getId()) {
			// 使用按钮
			case R.id.daoju_open:
			case R.id.zhiyin_image:
			case R.id.baoguo_but_shiyong:
				useDaoju(goodsInfo);
				break;
			// Ten-at-once goes straight to the stock check, without the state and level checks in
			// useDaoju.
			case R.id.daoju_10_open:
			case R.id.baoguo_10_shiyong:
				isHasKeyOrXiangzi(10);
				break;
			case R.id.baoguo_button_wuping:
				// An item whose goodsValue lists its contents as comma-joined "id*num" entries
				// previews them in the reward dialog with flag false; any other item opens the
				// detail dialog.
				if (goodsInfo.goodsValue != null
						&& goodsInfo.goodsValue.contains("*")) {
					List<DialogInfos> list = new ArrayList<DialogInfos>();
					String[] str = goodsInfo.goodsValue.split(",");
					for (int i = 0; i < str.length; i++) {
						String[] rs = str[i].split("[*]");
						DialogInfos infos = new DialogInfos(rs[0], rs[1]);
						list.add(Utils.getDialogInfosNew(BaoGuoActivity.this,
								infos.id, infos.num, false, null));
					}
					showLibaoPopWindow(list, false);
				} else
					showGoodsInfo(goodsInfo);
				break;
			default:
				break;
			}
		}
	};

	// 使用物品
	public void useDaoju(GoodsInfo goodsInfo) {
		// The id checks use the goodsId field set by the listener, and the action comes from
		// goodsInfo.state.
		if (goodsInfo != null) {
			// Ids 4018 to 4035 and 4038 to 4046 need sect level 18; for example 4020 at level 17
			// only shows a toast.
			if (((4017 < goodsId && goodsId < 4036) || (goodsId > 4037 && goodsId < 4047))
					&& Integer.valueOf(getSuiApplication().getMenpaiInfo().groupDegree) < 18) {
				showToast(this, R.string.open18);
			} else {
				switch (Integer.valueOf(goodsInfo.state)) {
				// State 2 opens the rename dialog for 4012 and the equipment screen for any other
				// item, as a child of the tab group.
				case 2:
					if ("4012".equals(goodsInfo.GoodsID)) {
						showMenpaiDialog(getSuiApplication().getMenpaiInfo().groupName);
					} else {
						Intent intent1 = new Intent(BaoGuoActivity.this,
								ZhuangBeiActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						parentActivity1.startChildActivity("ZhuangBeiActivity",
								intent1);
					}
					break;
				case 3:
				case 4:
					Intent intent2 = new Intent(BaoGuoActivity.this,
							DiziActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					parentActivity1.startChildActivity("DiziActivity", intent2);
					break;
				case 6:
				// States 1 and 6 gate some packs on level, and each failed check breaks out of the
				// switch; for example 4063 at level 12 stops because 12 < 15. Packs that pass, and
				// all other ids, go to the stock check for one use.
				case 1: {// 开启
					int level = Integer.valueOf(getSuiApplication().menpaiInfo.groupDegree);
					if (goodsId == 4061 && level < 5) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4062 && level < 10) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4063 && level < 15) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4064 && level < 20) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4065 && level < 25) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4066 && level < 30) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4076 && level < 40) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4077 && level < 50) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4078 && level < 60) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4079 && level < 70) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					if (goodsId == 4080 && level < 80) {
						showToast(this,
								getString(R.string.use_level_libao_failed));
						break;
					}
					isHasKeyOrXiangzi(1);
				}
					break;
				// State 5 sends the use request with no stock or level check.
				case 5:
					userGoods(goodsInfo.GoodsID);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Compares the counters from the last inventory load with num before sending. Ids 4000 to 4003
	 * check keys first and 4004 to 4007 check boxes first, so the toast names the first missing
	 * kind; other ids are not checked. For example num 10 on 4002 with key_tong 7 shows the
	 * copper-key toast and sends nothing.
	 */
	public void isHasKeyOrXiangzi(int num) {
		if (4000 == goodsId) {// 金钥匙宝箱
			if (key_gold < num) {
				showToast(this, R.string.noglodkeys);
				return;
			}
			if (box_gold < num) {
				showToast(this, R.string.noglodboxes);
				return;
			}
		} else if (4001 == goodsId) {// 银钥匙宝箱
			if (key_yin < num) {
				showToast(this, R.string.nosilverkeys);
				return;
			}
			if (box_yin < num) {
				showToast(this, R.string.nosilverboxes);
				return;
			}
		} else if (4002 == goodsId) {// 铜钥匙宝箱
			if (key_tong < num) {
				showToast(this, R.string.nocuprumkeys);
				return;
			}
			if (box_tong < num) {
				showToast(this, R.string.nocuprumboxes);
				return;
			}
		} else if (4003 == goodsId) {// 木钥匙宝箱
			if (key_mu < num) {
				showToast(this, R.string.nowoodenkeys);
				return;
			}
			if (box_mu < num) {
				showToast(this, R.string.nowoodenboxes);
				return;
			}
		} else if (4004 == goodsId) {// 金箱子
			if (box_gold < num) {
				showToast(this, R.string.noglodboxes);
				return;
			}
			if (key_gold < num) {
				showToast(this, R.string.noglodkeys);
				return;
			}
		} else if (4005 == goodsId) {// 银箱子
			if (box_yin < num) {
				showToast(this, R.string.nosilverboxes);
				return;
			}
			if (key_yin < num) {
				showToast(this, R.string.nosilverkeys);
				return;
			}
		} else if (4006 == goodsId) {// 铜箱子
			if (box_tong < num) {
				showToast(this, R.string.nocuprumboxes);
				return;
			}
			if (key_tong < num) {
				showToast(this, R.string.nocuprumkeys);
				return;
			}
		} else if (4007 == goodsId) {// 木箱子
			if (box_mu < num) {
				showToast(this, R.string.nowoodenboxes);
				return;
			}
			if (key_mu < num) {
				showToast(this, R.string.nowoodenkeys);
				return;
			}
		}
		// num 1 sends a single use; any other value sends the ten request.
		if (num == 1) {
			userGoods(goodsId + "");
		} else {
			userGoodsTen(goodsId + "");
		}
	}

	/**
	 * Reads the listGoods field on every call, so a list replaced by getGoodsInfoForSax is picked
	 * up after notifyDataSetChanged.
	 */
	class MyListAdapter extends BaseAdapter {

		/**
		 * Holds the item of the row being built; getView overwrites it each time.
		 */
		GoodsInfo goodsInfo;

		@Override
		public int getCount() {
			// Zero when the list is null or empty.
			return listGoods != null && listGoods.size() > 0 ? listGoods.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return listGoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (listGoods != null) {
				goodsInfo = listGoods.get(position);
			}
			HolderView holder;
			// Rows are inflated once and their views cached in a HolderView tag; recycled rows are
			// refilled below.
			if (convertView == null) {
				convertView = LayoutInflater.from(BaoGuoActivity.this).inflate(
						R.layout.listview_baoguo, null);
				holder = new HolderView();
				holder.tv_wupingming = (TextView) convertView
						.findViewById(R.id.tv_wupingming);
				holder.tv_wupingshuoming = (TextView) convertView
						.findViewById(R.id.tv_wupingshuoming);
				holder.tv_wupingshuliang = (TextView) convertView
						.findViewById(R.id.tv_wupingshuliang);
				holder.btn1 = (ImageView) convertView
						.findViewById(R.id.baoguo_button_wuping);
				holder.btn2 = (Button) convertView
						.findViewById(R.id.baoguo_but_shiyong);
				holder.ten_use_btn = (Button) convertView
						.findViewById(R.id.baoguo_10_shiyong);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			if (info != null) {
				holder.btn1
						.setBackgroundResource(R.drawable.libao_default_bg);
				// The ten button starts hidden, and setBtnText shows it again for ids 4000 to
				// 4003.
				holder.ten_use_btn.setVisibility(View.INVISIBLE);
				holder.btn1
						.setImageResource(getResId(goodsInfo.GoodsID, 0));
				holder.tv_wupingming.setText(goodsInfo.name);
				holder.tv_wupingshuoming.setText(goodsInfo.explain);
				holder.tv_wupingshuliang.setText("数量" + goodsInfo.GoodsNum);
				// Every button gets the row's item as its tag, because the shared listener finds
				// the item by tag, not by position.
				holder.btn2.setOnClickListener(listener);
				holder.btn2.setTag(goodsInfo);
				holder.btn1.setOnClickListener(listener);
				holder.btn1.setTag(goodsInfo);
				holder.ten_use_btn.setOnClickListener(listener);
				holder.ten_use_btn.setTag(goodsInfo);
				// The first row starts the guide when its flag is 0, pointing at its use button
				// with the shared listener.
				if (position == 0 && getIsNeedZhiyin()
						&& zhiyin_flag == 0) {
					showZhiyinDialog(getParent(), holder.btn2, listener, 1);
				}
				// Item 4108 replaces the image set above.
				if(goodsInfo.GoodsID.equals("4108")){
					holder.btn1.setImageResource( R.drawable.sui_goods_4108);
				}
				setBtnText(goodsInfo.state, goodsInfo.GoodsID, holder.btn2,
						holder.ten_use_btn);
			}
			return convertView;
		}

		private class HolderView {
			ImageView btn1;
			TextView tv_wupingming;
			TextView tv_wupingshuoming;
			TextView tv_wupingshuliang;
			Button btn2;
			Button ten_use_btn;
		}
	}

	// 提交修改掌门名字
	private void submitMenpaiName() {
		// MENPAI makes busiFinish treat the reply as the rename result.
		flag = MENPAI;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		showProcess(getParent(), "");
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("GroupName", menpai_et.getText().toString().trim());
		params.put("AlterSource", "1");
		params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Group/GroupInfo.svc?wsdl", "AlterGroupName",
				"http://tempuri.org/IGroupInfo/AlterGroupName", params, this);
	}

	// 掌门信息修改
	protected void showMenpaiDialog(String defaultName) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.menpai_info_dialog, null);
		popupWindow = showDylanDialog(getParent(), popupWindow, contentView);

		// Kept in fields because onClick reads menpai_et, and the MENPAI reply puts its text into
		// the title.
		menpai_et = (EditText) contentView.findViewById(R.id.group_name_edit);
		menpai_suiji = (Button) contentView.findViewById(R.id.group_suiji_btn);
		menpai_submit = (Button) contentView
				.findViewById(R.id.group_change_name_submit);

		menpai_et.setText(defaultName);
		menpai_suiji.setOnClickListener(this);
		menpai_submit.setOnClickListener(this);
	}

	/**
	 * 设置金叶子数量变化.
	 * 
	 * @param id
	 *            the id
	 * @param num
	 *            the num
	 */
	private void setNumChange(String id, String num) {
		// A null or empty count is taken as 0. Item 4036 adds to the leaf total in the title and
		// 4037 to the gold total, so 500 leaves plus "100" shows 600; other ids change nothing.
		if (num == null || num.length() < 1)
			num = "0";

		if ("4036".equals(id)) {// 叶子
			int value = getYin() + Integer.valueOf(num);
			setTitleYin(value + "");
		} else if ("4037".equals(id)) {// 金子
			int value = getGold() + Integer.valueOf(num);
			setTitleGold(value + "");
		}
	}

	/**
	 * 设置腊八粥数量变化.
	 * 
	 * @param id
	 *            the id
	 * @param num
	 *            the num
	 */
	private void setLabashu(String id, String num) {
		if (num == null || num.length() < 1)
			num = "0";
		// Only 4013 changes labashu, which is stored in the application's sect info.
		if ("4013".equals(id)) {// 腊八粥
			int value = getSuiApplication().getMenpaiInfo().labashu
					+ Integer.valueOf(num);
			getSuiApplication().getMenpaiInfo().labashu = value;
		}
	}

	private void setPeiyangdan(String id, String num) {
		if (num == null || num.length() < 1)
			num = "0";
		// Only 4008 changes the pyd count, combining the received count with the current value
		// through DataUtils.getSumOrJianInt.
		if ("4008".equals(id)) {// 培养丹
			setPydNum(DataUtils.getSumOrJianInt(num, getSuiApplication()
					.getMenpaiInfo().pyd, true));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any open dialog is dismissed when the activity pauses, and the field is cleared.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
}
