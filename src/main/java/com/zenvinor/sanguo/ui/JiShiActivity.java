/*
 * Drives a three-tab screen: one tab runs recruit draws at three tiers, each free on a countdown
 * or paid in yuanbao; one lists items for sale with a quantity picker; and one lists gift packs
 * with a preview and a buy action. Each server call sets sendType before sendRequest, and
 * busiFinish passes the reply to the matching busi* handler by that code, then clears it. The
 * countdown task holds the seconds left for each tier. The click handlers read it to choose free
 * or paid, and a free recruit resets it. After each paid success the local yuanbao figure is
 * updated through setYuanbao and the header redrawn.
 */
package com.zenvinor.sanguo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.GoodsHelper;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.GoodsInfo;
import com.zenvinor.sanguo.sax.GoodsInfoSAXHandler;
import com.zenvinor.sanguo.task.DaoJiShiTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.LazyListView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Tab choice (JishiShow) and the tap guard (isClickFirst) are static, so they persist across
 * instances of this activity and a new instance reopens on the last tab shown.
 */
public class JiShiActivity extends ChongzhiActivity{
	
	private ViewStub  viewstub_shoutu, viewstub_libao, viewstub_daoju;
	private LazyListView lv_libao, lv_daoju;
	private RadioButton rb_jishi_st, rb_jishi_lb, rb_jishi_dj;
	private TextView tv_shi_time, tv_bai_time, tv_wan_time;
	private ImageView first_charge_iv;
	/**
	 * Tier of the recruit in flight (1, 2 or 3), set by the button before the request so
	 * busiShouTu knows which price or countdown to apply.
	 */
	private int type = 0;
	/**
	 * Index of the visible tab: 0 recruit, 1 items, 2 gift packs; onResume reopens this tab.
	 */
	public static int JishiShow = 0;
	/**
	 * Guard against repeat recruit taps: cleared when a tap is accepted and set back by failure
	 * replies or a type 16 dialog; while false the recruit buttons do nothing.
	 */
	public static boolean isClickFirst = true;
	/**
	 * Code of the request awaiting a reply: 10 recruit, 11 pack list, 12 pack buy, 13 item list,
	 * 14 item buy; 0 means none.
	 */
	private int sendType = 0;
	private List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
	private List<GoodsInfo> daoju_list = new ArrayList<GoodsInfo>();
	private DaojuAdapter daojuAdapter;
	private LiBaoAdapter liBaoAdapter;
	private GoodsHelper helper;
	
	/**
	 * Whether each list has been loaded; onResume clears both, so showing the current tab there
	 * requests its list again.
	 */
	private boolean isDaoJuGet = false;
	private boolean isLibaoGet = false;
	/**
	 * Whether the recruit in flight is paid; kept from shouDizi so the reply handler knows whether
	 * to charge yuanbao or restart the free countdown.
	 */
	private Boolean IsGold;
	private DaoJiShiTask task;
	private LinearLayout jishi_stbtn3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_jishi);
		initView();
		// When getIsNeedZhiyin is true the recruit tab is opened here, where Showshoutu can call
		// showZhiyinDialog; onResume skips tab 0 in that case.
		if (getIsNeedZhiyin()) {
			Showshoutu();
		}
		// The countdown task is started once, with the three time labels; onDestroy stops it.
		startDaojis();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isDaoJuGet = false;
		isLibaoGet = false;
		menpaiInfo_shouye_show();
		switch (JishiShow) {
		case 0:
			if (!getIsNeedZhiyin()) {
				Showshoutu();				
			}
			break;
		case 1:
			ShowDaoju();
			break;
		case 2:
			ShowLibao();
			break;

		default:
			break;
		}
		// The first-charge icon is hidden unless isShouchong is exactly "0"; a null value also
		// hides it.
		if (!"0".equals(getSuiApplication().getMenpaiInfo().isShouchong)) {
			first_charge_iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Throws NumberFormatException if groupYuanbao is null or not a whole number; every price
	 * check on this screen depends on it.
	 */
	private int getYuanbaoNum(){
		return Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanbao);
	}
	
	/**
	 * Hands the amount to DataUtils.getSumOrJian as a decimal string with the direction flag; all
	 * callers here pass false after a paid success, then call menpaiInfo_shouye_show.
	 */
	private void setYuanbao(int num, boolean isjia) {
		getSuiApplication().menpaiInfo.groupYuanbao = DataUtils.getSumOrJian(
				getSuiApplication().menpaiInfo.groupYuanbao,
				new StringBuilder(String.valueOf(num)).toString(), isjia);
	}

	private void startDaojis() {
		TextView[] tv_djs = { tv_shi_time, tv_bai_time, tv_wan_time };
		task = new DaoJiShiTask(this, tv_djs);
		executeTask(task);
	}

	/**
	 * All three stubs are inflated up front, so the list views exist before any tab is shown and
	 * later setVisibility calls on a stub reach its inflated layout.
	 */
	private void initView(){
		viewstub_shoutu = (ViewStub)findViewById(R.id.viewstub_shoutu);
		viewstub_libao = (ViewStub)findViewById(R.id.viewstub_libao);
		viewstub_daoju = (ViewStub)findViewById(R.id.viewstub_daoju);
		viewstub_shoutu.inflate();
		viewstub_libao.inflate();
		viewstub_daoju.inflate();
		first_charge_iv = (ImageView) findViewById(R.id.first_charge_iv);
		tv_shi_time = (TextView)findViewById(R.id.tv_shi_shijian);
		tv_bai_time = (TextView)findViewById(R.id.tv_bai_shijian);
		tv_wan_time = (TextView)findViewById(R.id.tv_wan_shijian);
		rb_jishi_st = (RadioButton)findViewById(R.id.rb_jishi_st);
		rb_jishi_dj = (RadioButton)findViewById(R.id.rb_jishi_dj);
		rb_jishi_lb = (RadioButton)findViewById(R.id.rb_jishi_lb);
		jishi_stbtn3 = (LinearLayout) findViewById(R.id.jishi_stbtn3);
		// The third-tier recruit button is wired to the field listener, the same one passed to
		// showZhiyinDialog in Showshoutu.
		jishi_stbtn3.setOnClickListener(listener);
	}


	/**
	 * Shows the recruit tab; when getIsNeedZhiyin is true and zhiyin_flag is 5, it calls
	 * showZhiyinDialog on the third-tier button with the shared listener.
	 */
	private void Showshoutu(){
		viewstub_shoutu.setVisibility(View.VISIBLE);
		viewstub_libao.setVisibility(View.GONE);
		viewstub_daoju.setVisibility(View.GONE);
		rb_jishi_st.setChecked(true);
		JishiShow = 0;
		if (getIsNeedZhiyin()) {
			if (zhiyin_flag == 5) {
				showZhiyinDialog(this, jishi_stbtn3, listener, 6);
			}
		}
	}
	
	private void ShowDaoju(){
		viewstub_daoju.setVisibility(View.VISIBLE);
		viewstub_shoutu.setVisibility(View.GONE);
		viewstub_libao.setVisibility(View.GONE);
		JishiShow = 1;
		rb_jishi_dj.setChecked(true);
		// Found only after initView has inflated the stub; the list is requested only if it has
		// not loaded since the last onResume.
		lv_daoju = (LazyListView)findViewById(R.id.lv_daoju);
		if (!isDaoJuGet) {
			getDaojuInfo();			
		}
	}
	
	private void ShowLibao(){
		JishiShow = 2;
		viewstub_libao.setVisibility(View.VISIBLE);
		viewstub_shoutu.setVisibility(View.GONE);
		viewstub_daoju.setVisibility(View.GONE);
		rb_jishi_lb.setChecked(true);
		lv_libao = (LazyListView)findViewById(R.id.lv_libao);
		if (!isLibaoGet) {			
			getLiBaoInfo();
		}
	}
	
	private void getDaojuInfo() {
		// Code 13 makes busiFinish route the reply to busiShowDaoju; the progress view is shown on
		// the parent activity.
		sendType = 13;// 节点值
		showProcess(getParent(), "");
		// 请求接口
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);// 传参
		params.put("Type", "3");// 传参
		params.put("MAC", macAddress);
		sendRequest("http://game.example/Goods/GoodsInfo.svc?wsdl", "GetGoodsInfoNEW",
				"http://tempuri.org/IGoodsInfo/GetGoodsInfoNEW", params, this);
	}
	
	private void getLiBaoInfo() {
		// Code 11 routes the reply to busiShowLibao.
		sendType = 11;// 节点值
		showProcess(this, "");
		String GroupID = getSuiApplication().getMenpaiInfo().groupId;// 传参
		// 请求接口
		LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
		params1.put("GroupID", GroupID);// 传参
		params1.put("MAC", macAddress);
		sendRequest("http://game.example/Goods/GoodsInfo.svc?wsdl", "getVIPGifts",
				"http://tempuri.org/IGoodsInfo/getVIPGifts", params1, this);
	}
	
	private void buyLibao(String goodsid) {
		// Code 12 routes the reply to busiBuyLibao; the caller stores the pack in buyLibaoinfo
		// first so the handler can name, remove and charge it.
		sendType = 12;// 节点值
		showProcess(this, "");
		String GroupID = getSuiApplication().getMenpaiInfo().groupId;// 传参

		// 请求接口
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", GroupID);// 传参
		params.put("GoodsID", goodsid);
		params.put("MAC", macAddress);
		sendRequest("http://game.example/Goods/GoodsInfo.svc?wsdl", "VIPGifts_Buy",
				"http://tempuri.org/IGoodsInfo/VIPGifts_Buy", params, this);
	}
	
	private void shouDizi(int ReNum,Boolean IsGold) {
		// ReNum carries the tier 1 to 3, and IsGold is sent as "1" or "0"; code 10 routes the
		// reply to busiShouTu, which reads the IsGold kept here along with type.
		sendType = 10;// 节点值
		this.IsGold = IsGold;
		showProcess(this, "");
		String GroupID = getSuiApplication().getMenpaiInfo().groupId;// 传参

		// 请求接口
		LinkedHashMap<String, String> shoutuparams = new LinkedHashMap<String, String>();
		shoutuparams.put("GroupID", GroupID);// 传参
		shoutuparams.put("ReNum", new StringBuilder(String.valueOf(ReNum))
				.toString());// 传参
		shoutuparams.put("IsGold", IsGold ? "1" : "0");
		shoutuparams.put("MAC", macAddress);// 传参
		sendRequest("http://game.example/Gen/GenInfo.svc?wsdl", "GenRecruitNew",
				"http://tempuri.org/IGenInfo/GenRecruitNew", shoutuparams, this);
		Log.e("111111", shoutuparams.toString());
	}
	
	/**
	 * A success reply has at least two fields separated by ';', and the whole string goes to
	 * ShouTuActivity as dizi_info. A single field such as "-2" is an error code mapped to a
	 * message, and any other single value gives the generic failure text.
	 */
	private void busiShouTu(Object obj){
		if (obj != null) {
			String[] arr = obj.toString().split(";");
			if (arr != null && arr.length >= 2) {
				// Paid draws charge the same amounts the buttons checked: tier 1 costs 10, tier 2
				// costs 100, tier 3 costs 300.
				if (IsGold) {// 元宝寻访，扣除元宝
					switch (type) {
					case 1:
						setYuanbao(10, false);
						break;
					case 2:
						setYuanbao(100, false);
						break;
					case 3:
						setYuanbao(300, false);
						break;

					default:
						break;
					}
					menpaiInfo_shouye_show();
				} else {// 免费的时候 进行时间设置
					// Free draws restart that tier's countdown in seconds: 10*60+30 = 630,
					// 24*60*60+30 = 86430 and 3*24*60*60+30 = 259230.
					switch (type) {
					case 1:
						// Tier 1 also counts its free uses; once the count reaches 0 the countdown
						// is set to 0 instead of 630, and the tier 1 button then takes the paid
						// path because its count check fails.
						task.setShiLeftCount(task.getShiLeftCount() - 1);
						if (task.getShiLeftCount() <= 0) {
							task.getMiaocha()[0] = 0;
						} else {
							task.getMiaocha()[0] = 10 * 60 + 30;
						}
						// The array is changed in place and then passed back through setMiaocha.
						task.setMiaocha(task.getMiaocha());
						break;
					case 2:
						task.getMiaocha()[1] = 24 * 60 * 60 + 30;
						task.setMiaocha(task.getMiaocha());
						break;
					case 3:
						task.getMiaocha()[2] = 3 * 24 * 60 * 60 + 30;
						task.setMiaocha(task.getMiaocha());
						break;

					default:
						break;
					}
				}
				
				sendZhiyinRequest(24);//寻访结束
				
				Intent intent = new Intent(JiShiActivity.this,
						ShouTuActivity.class);
				intent.putExtra("dizi_info", obj.toString());
				startActivity(intent);
				closeZhiyinDialog();
			} else {
				if (obj.toString().equals("-1")) {
					ShowTishiDialog("十里次数已满5次", JiShiActivity.this);
				} else if (obj.toString().equals("-2")) {
					ShowTishiDialog("十里时间未到", JiShiActivity.this);
				} else if (obj.toString().equals("-3")) {
					ShowTishiDialog("百里时间未到", JiShiActivity.this);
				} else if (obj.toString().equals("-4")) {
					ShowTishiDialog("万里时间未到", JiShiActivity.this);
				} else {
					ShowTishiDialog(getString(R.string.shoutufial),
							JiShiActivity.this);
				}
				// Failure paths set the guard back so the recruit buttons respond again.
				isClickFirst = true;
			}
		} else {
			ShowTishiDialog(getString(R.string.shoutufial), JiShiActivity.this);
			isClickFirst = true;
		}
	}
	
	/**
	 * Parses the XML reply into goodsInfos, passes the list to the helper while the database is
	 * open, then builds the adapter. isLibaoGet is set only after all of this succeeds, so a parse
	 * error leaves it false and the next ShowLibao asks again.
	 */
	private void busiShowLibao(Object obj){
		if (obj != null) {
			// 创建一个SAXParserFactory 用于创建SAX xml 解析器
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parse = factory.newSAXParser();// 创建解析器
				XMLReader reader = parse.getXMLReader();// 由解析器，的到XmlReader
				GoodsInfoSAXHandler handler = new GoodsInfoSAXHandler(true);// 创建自定义的事件处理器
				reader.setContentHandler(handler);// 设置事件处理器
				// 解析
				parse.parse(
						new InputSource(new StringReader(obj.toString())),
						handler);
				goodsInfos = handler.getResult();
				// This helper is also used when a pack row is tapped, and rows exist only once
				// this adapter is set.
				helper = new GoodsHelper(this);
				openReadDb();
				helper.getLibaoGoodsListNew(goodsInfos);
				closeDb();
				liBaoAdapter = new LiBaoAdapter();
				lv_libao.setAdapter(liBaoAdapter);
				isLibaoGet = true;// 请求完礼包后 ，不要重复请求
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Drops every pack whose ID matches the one just bought, refilling the same list object the
	 * adapter reads, then refreshes the view.
	 */
	private void changeLiBaolist() {
		List<GoodsInfo> list = new ArrayList<GoodsInfo>();
		for (GoodsInfo info : goodsInfos) {
			if (!info.ID.equals(buyLibaoinfo.ID)) {
				list.add(info);
			}
		}
		goodsInfos.clear();
		goodsInfos.addAll(list);
		liBaoAdapter.notifyDataSetChanged();
	}
	
	GoodsInfo buyLibaoinfo;
	private void busiBuyLibao(Object obj){
		// Only "1" counts as success: the pack is removed from the list and its GoodsPrice (0 when
		// null) is charged. "-80" and "-99" give the same VIP message, and any other code shows
		// nothing.
		if (obj != null){
			String str = obj.toString();
			if (str.equals("1")) {
				String str_content = "主公，您购买的  " + buyLibaoinfo.name
						+ " 已放入包裹，\n可在(首页-包裹)里查看";
				showBuySucDialog(str_content, 15);
				changeLiBaolist();
				setYuanbao(buyLibaoinfo.GoodsPrice != null ? Integer
						.parseInt(buyLibaoinfo.GoodsPrice) : 0, false);// 减钱
				menpaiInfo_shouye_show();
			} else if (str.equals("-1")) {
				ShowTishiDialog("购买失败！", getParent());
			} else if (str.equals("-80")) {
				ShowTishiDialog("购买VIP级别不够！", getParent());
			} else if (str.equals("-99")) {
				ShowTishiDialog("购买VIP级别不够！", getParent());
			}
		}
	}

	private void buyDaoJu(String goodsid, String goodsNum) {
		// GoodsNum carries the quantity picked in the buy popup; code 14 routes the reply to
		// busiBuyDaoju.
		sendType = 14;// 节点值
		showProcess(this, "");
		String GroupID = getSuiApplication().getMenpaiInfo().groupId;// 传参
		// 请求接口
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", GroupID);// 传参
		params.put("GoodsID", goodsid);
		params.put("GoodsNum", goodsNum);
		params.put("MAC",macAddress);
	
		sendRequest("http://game.example/Goods/GoodsInfo.svc?wsdl", "GoodsBuy",
				"http://tempuri.org/IGoodsInfo/GoodsBuy", params, this);
	}
	
	GoodsInfo buydaojuinfo;

	private void busiBuyDaoju(Object obj){
		if (obj != null) {// 接口成功回调。
			String str = obj.toString();
			if (str.equals("1")) {
				String str_content = "主公，您购买的  " + buydaojuinfo.name
						+ " 已放入包裹，\n可在(首页-包裹)里查看";
				showBuySucDialog(str_content, 15);

				// setBtnNum and getBuyMoney read the quantity field and total label of the buy
				// popup. These still hold the last values shown after the popup was closed on
				// confirm, until another buy popup reassigns those fields.
				setBtnNum();

				setYuanbao(getBuyMoney(), false);// 减钱
				menpaiInfo_shouye_show();
			} else if (str.equals("-1")) {
				ShowTishiDialog("购买失败！", getParent());
			} else if (str.equals("-80")) {
				ShowTishiDialog("购买VIP级别不够！", getParent());
			} else if (str.equals("-99")) {
				// Here "-99" asks for a higher VIP level to raise the purchase count, unlike the
				// pack handler.
				ShowTishiDialog("主公，请提高VIP等级增加购买次数", getParent());
			}
		}
	}
	
	/**
	 * Parses like busiShowLibao but skips the database step; with a null reply, an adapter over
	 * the current daoju_list is set.
	 */
	private void busiShowDaoju(Object obj){
		helper = new GoodsHelper(this);
		if (obj != null) {
			// 创建一个SAXParserFactory 用于创建SAX xml 解析器
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parse = factory.newSAXParser();// 创建解析器
				XMLReader reader = parse.getXMLReader();// 由解析器，的到XmlReader
				GoodsInfoSAXHandler handler = new GoodsInfoSAXHandler(true);// 创建自定义的事件处理器
				reader.setContentHandler(handler);// 设置事件处理器
				// 解析
				parse.parse(
						new InputSource(new StringReader(obj.toString())),
						handler);
				daoju_list = handler.getResult();
				daojuAdapter = new DaojuAdapter();
				lv_daoju.setAdapter(daojuAdapter);
				isDaoJuGet = true;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			daojuAdapter = new DaojuAdapter();
			lv_daoju.setAdapter(daojuAdapter);
		}
	}

	@Override
	public void busiFinish(Object obj) {
		// A null reply or the text "device" is not dispatched; sendType is cleared in every case,
		// so a reply with no request pending falls through the switch.
		super.busiFinish(obj);
		String result = null;
		if (obj != null) {
			result = obj.toString();
		}
		if (result == null || result.equals("device")) {
		} else {
			switch (sendType) {
			case 11: //礼包列表
				busiShowLibao(obj);
				break;
			case 10: //收徒
				busiShouTu(obj);
				break;
			case 12://购买礼包
				busiBuyLibao(obj);
				break;
			case 13://道具列表
				busiShowDaoju(obj);
				break;
			case 14://购买道具
				busiBuyDaoju(obj);
				break;
			}
		}
		sendType = 0;
	}
	
	private void showChongZhiDialog(){
		showChongzhiDialog(rb_jishi_st, JiShiActivity.this);
	}
	
	private void showBuySucDialog(String content,int dialogType){
		// Type 16 is the short-of-yuanbao prompt used by the recruit buttons, so it also resets
		// the tap guard; myListener handles the dialog's buttons.
		if (16 == dialogType) {
			isClickFirst = true;
		}
		showBuySucDialog(content, dialogType, myListener);
	}
	
	/**
	 * Checks VIP level first, then balance; either failure shows a type 17 dialog. Example: GVIP
	 * "3" with groupVip "2" gives the VIP message even when yuanbao is enough.
	 */
	private Boolean IsCanBuyLibao(GoodsInfo info) {
		boolean flag = true;
		int gvip = info.GVIP != null ? Integer.parseInt(info.GVIP) : 0;
		int buyYB = info.GoodsPrice != null ? Integer.parseInt(info.GoodsPrice)
				: 0;

		int groupVip = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupVip);
		if (groupVip < gvip) {
			flag = false;
			showBuySucDialog("主公，只有达到VIP" + gvip + "才能购买此礼包，快去充值吧",
					17);
		} else if (getYuanbaoNum() < buyYB) {
			flag = false;
			showBuySucDialog("主公，元宝不够了，快去充值吧", 17);
		}
		return flag;
	}
	
	
	/**
	 * Handles taps on the tab radios, the recharge entries and the first two recruit tiers; each
	 * recruit tap records its tier in type before any request.
	 */
	public void btnJishiOnClick(View v){
		SoundPlayer.boom();
		switch (v.getId()) {
		case R.id.rb_jishi_st:
			Showshoutu();
			break;	
		case R.id.rb_jishi_dj:
			ShowDaoju();
			break;
		case R.id.rb_jishi_lb:
			ShowLibao();
			break;
		case R.id.jishi_czbtn:
		case R.id.first_charge_iv:
			showChongZhiDialog();
			break;
		case R.id.jishi_stbtn1:
			type = 1;
			if (isClickFirst) {
				isClickFirst = false;
				if (task != null) {
					// Tier 1 is free only when its countdown is at or below 0 and free uses
					// remain; otherwise it costs 10 yuanbao. Example: countdown 0 with a count of
					// 0 takes the paid path.
					if (task.getMiaocha()[0] != null
							&& task.getMiaocha()[0] <= 0) {// 免费
						if (task.getShiLeftCount() > 0) {
							shouDizi(1, false);// 是否使用元宝
						} else {
							if (getYuanbaoNum() >= 10) {// 元宝
								shouDizi(1, true);// 是否使用元宝
							} else {
								showBuySucDialog("主公，元宝不足。",
										16);
							}
						}
					} else {// 元宝
						if (getYuanbaoNum() >= 10) {
							shouDizi(1, true);
						} else {
								showBuySucDialog("主公，元宝不足。",
										16);
						}
					}
				}
			}
			break;
		case R.id.jishi_stbtn2:
			type = 2;
			if (isClickFirst) {
				isClickFirst = false;
				if (task != null) {
					// Tier 2 is free when its countdown is at or below 0, otherwise it costs 100.
					if (task.getMiaocha()[1] != null
							&& task.getMiaocha()[1] <= 0) {// 免费
						shouDizi(2, false);// 是否使用元宝
					} else {
						if (getYuanbaoNum() >= 100) {// 元宝
							shouDizi(2, true);// 是否使用元宝
						} else {
							showBuySucDialog("主公，元宝不足。",
									16);
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**购买道具*/
	int goodprice;
	LinearLayout buy_daoju_jia_ll,buy_daoju_jian_ll;
	/**
	 * Opens the quantity popup for the GoodsInfo tagged on v; both callers tag the view with that
	 * object. The price is cached in goodprice (0 when null), and the total label starts at one
	 * unit's price.
	 */
	private void showPopWindow(View v) {
		buydaojuinfo = ((GoodsInfo)v.getTag());
		goodprice = buydaojuinfo.GoodsPrice == null ? 0
				: Integer.parseInt(buydaojuinfo.GoodsPrice);
		
		// An open dialog is closed first, since popupWindow holds only one at a time.
		if (popupWindow != null) {
			closePopup();
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.daoju_buy_popwindow,null);
		popupWindow = showDylanDialog(getParent(), popupWindow, contentView, width, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0);

		TextView daoju_buy_type_tv = (TextView) contentView
				.findViewById(R.id.daoju_buy_type_tv);
		daoju_sum_money = (TextView) contentView
				.findViewById(R.id.daoju_sum_money);
		String str = "<font color='#b10000'>" + "<b>" + buydaojuinfo.name
				+ "</b>" + "</font>";
		daoju_buy_type_tv.setText(Html.fromHtml(String.format(getResources()
				.getString(R.string.daoju_buy_type), str)));
		buy_daoju_jia_ll = (LinearLayout) contentView
				.findViewById(R.id.buy_daoju_jia_ll);
		buy_daoju_jian_ll = (LinearLayout) contentView
				.findViewById(R.id.buy_daoju_jian_ll);
		// The layout holding the decrease buttons starts hidden; the watcher and the buttons below
		// show it once the quantity is above 1.
		buy_daoju_jian_ll.setVisibility(View.INVISIBLE);

		ImageButton daoju_buy_close = (ImageButton) contentView
				.findViewById(R.id.daoju_buy_close);
		ImageButton btn_daoju_buy_jia = (ImageButton) contentView
				.findViewById(R.id.btn_daoju_buy_jia);

		ImageButton btn_daoju_buy_double_jian = (ImageButton) contentView
				.findViewById(R.id.btn_daoju_buy_double_jian);
		ImageButton btn_daoju_buy_double_jia = (ImageButton) contentView
				.findViewById(R.id.btn_daoju_buy_double_jia);

		ImageButton btn_daoju_buy_jian = (ImageButton) contentView
				.findViewById(R.id.btn_daoju_buy_jian);
		et_daoju_buy_num = (EditText) contentView
				.findViewById(R.id.et_daoju_buy_num);
		Button open_config_btn = (Button) contentView
				.findViewById(R.id.open_config_btn);
		Button open_close_btn = (Button) contentView
				.findViewById(R.id.open_close_btn);
		open_config_btn.setBackgroundResource(R.drawable.btn_base_red2);
		open_config_btn.setText("确定");
		open_close_btn.setBackgroundResource(R.drawable.btn_base_red2);
		open_close_btn.setText("关闭");
		// The confirm button carries the item so the listener can send its GoodsID.
		open_config_btn.setTag(buydaojuinfo);
		
		daoju_buy_close.setOnClickListener(listener);
		btn_daoju_buy_jia.setOnClickListener(listener);
		btn_daoju_buy_jian.setOnClickListener(listener);
		open_config_btn.setOnClickListener(listener);
		open_close_btn.setOnClickListener(listener);
		btn_daoju_buy_double_jian.setOnClickListener(listener);
		btn_daoju_buy_double_jia.setOnClickListener(listener);
		daoju_sum_money.setText(goodprice + "");

		// Clamps typed input. maxnum is how many units the balance covers: 250 yuanbao at price 30
		// gives 8. Typing 12 resets the text to 8 and hides the increase side; typing 0 resets it
		// to 1. setText re-enters this watcher once with the clamped value, which passes the
		// checks, so the outer branch's visibility is applied last. Empty text skips the checks
		// and shows a total of 0.
		et_daoju_buy_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				if (!et_daoju_buy_num.getText().toString().equals("")) {
					int maxnum = getYuanbaoNum() / goodprice;

					if (getBuyNum() <= 0) {
						ShowTishiDialog("主公,购买数量要大于0", JiShiActivity.this);
						et_daoju_buy_num.setText("1");
						buy_daoju_jia_ll.setVisibility(View.VISIBLE);
						buy_daoju_jian_ll.setVisibility(View.INVISIBLE);
					} else {
						if (getBuyNum() == 1) {
							buy_daoju_jia_ll.setVisibility(View.VISIBLE);
							buy_daoju_jian_ll.setVisibility(View.INVISIBLE);
						} else if (getBuyNum() > maxnum) {
							ShowTishiDialog("主公, 已达到最大购买数量",JiShiActivity.this);
							et_daoju_buy_num.setText(maxnum + "");
							buy_daoju_jia_ll.setVisibility(View.INVISIBLE);
							buy_daoju_jian_ll.setVisibility(View.VISIBLE);
						} else {
							buy_daoju_jia_ll.setVisibility(View.VISIBLE);
							buy_daoju_jian_ll.setVisibility(View.VISIBLE);
						}
					}
				}

				daoju_sum_money.setText(goodprice * getBuyNum() + "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	
	/**
	 * popupWindow1 holds the item detail popup, separate from the popupWindow dialog used for the
	 * buy quantity and pack preview, so both can be open together.
	 */
	PopupWindow popupWindow1 ;
	Dialog popupWindow;
	//礼包开启弹窗
	private void showLibaoPopWindow(List<DialogInfos> list, boolean flag){
		if (popupWindow != null) {
			closePopup();
		}
		if (list != null) {
			View contentView = LayoutInflater.from(JiShiActivity.this).inflate(R.layout.baoguo_libao_open_popwindow,null);
			popupWindow = showDylanDialog(JiShiActivity.this, popupWindow, contentView, width, (int) (height * 0.95), Gravity.CENTER, 0);

			TextView gongxi = (TextView) contentView.findViewById(R.id.goods_gongxi);
			TextView title = (TextView) contentView.findViewById(R.id.baoguo_title);
			ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);

			Button submit = (Button) contentView.findViewById(R.id.open_config);

			LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.goods_list_layout);

			submit.setBackgroundResource(R.drawable.btn_base_red2);
			submit.setText("关闭");
			title.setText("礼包预览");
			if (!flag) {
				gongxi.setText("");
			}

			Iterator<DialogInfos> iterator = list.iterator();
			while (iterator.hasNext()) {
				DialogInfos infos = iterator.next();
				RelativeLayout r_layout = (RelativeLayout) View.inflate(JiShiActivity.this,R.layout.baoguo_libao_item, null);
				ImageView goods_img = (ImageView) r_layout.findViewById(R.id.libao_img);
				goods_img.setImageResource(getResId(infos.id, infos.type==1?2:infos.type));
				TextView name = (TextView) r_layout.findViewById(R.id.libao_name);
				TextView num = (TextView) r_layout.findViewById(R.id.libao_num);
				String rank = "";
				if (infos.type == 3 || infos.type == 4) {
					rank = "("+Utils.getRank1(infos.Rank)+")";
					ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank,false));
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank,false));
				}
				if (infos.type == 1) {
					ImageView libao_kuang = (ImageView) r_layout.findViewById(R.id.libao_kuang);
					libao_kuang.setVisibility(View.VISIBLE);
					libao_kuang.setBackgroundResource(ImageUtils.getKuangId(""+Utils.getStarNum1(infos.Rank),false));
					goods_img.setBackgroundResource(ImageUtils.getSmallBackgroud(""+Utils.getStarNum1(infos.Rank),false));
				}
				name.setText(infos.name+rank);
				num.setText("数量："+infos.num);
				layout.addView(r_layout);
			}

			submit.setOnClickListener(listener);
			titleButton.setOnClickListener(listener);
		} else {
			showToast(JiShiActivity.this, R.string.systemerroy);
		}
	}
	
	/**
	 * 物品展示及开启
	 * @param goodsInfo
	 * @param v   v.getTag -->物品数量
	 */
	private void showGoodsInfo(GoodsInfo goodsInfo, View v) {
		// The caller puts the owned count string in v's tag; it fills daoju_num, which setBtnNum
		// later updates. The buy button carries the item to the daoju_open case.
		View contentView = LayoutInflater.from(JiShiActivity.this).inflate(R.layout.goods_info_popwindow, null);
		popupWindow1 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (height * 0.8), true);

		// A background drawable is set so the focusable window can be dismissed by outside touches
		// and the back key on older platform versions.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAtLocation(v, Gravity.CENTER, 0, 0);

		TextView content = (TextView) contentView.findViewById(R.id.daoju_content);
		TextView name = (TextView) contentView.findViewById(R.id.daoju_name);
		TextView have_get_good_tv = (TextView) contentView.findViewById(R.id.have_get_good_tv);
		daoju_num = (TextView) contentView.findViewById(R.id.daoju_num);
		ImageView daoju_img = (ImageView) contentView.findViewById(R.id.daoju_img);
		Button close = (Button) contentView.findViewById(R.id.daoju_close);
		Button open = (Button) contentView.findViewById(R.id.daoju_open);
		have_get_good_tv.setVisibility(View.GONE);
		open.setBackgroundResource(R.drawable.btn_base_red3);
		close.setBackgroundResource(R.drawable.btn_base_red3);
		daoju_num.setText(v.getTag().toString());
		ImageView close_img = (ImageView) contentView.findViewById(R.id.daoju_close_img);
		Button open_10 = (Button) contentView.findViewById(R.id.daoju_10_open);
		open_10.setVisibility(View.GONE);
		open.setText("购买");
		daoju_img.setImageResource(getResId(goodsInfo.GoodsID, 0));
		content.setText(goodsInfo.explain);
		name.setText(goodsInfo.name);
		
		open.setTag(goodsInfo);
		open.setOnClickListener(listener);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				if (popupWindow1!=null) {
					popupWindow1.dismiss();
					popupWindow1 = null;
				}
			}
		});
		close_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				if(popupWindow1!=null){
					popupWindow1.dismiss();
					popupWindow1 = null;
				}
			}
		});
	}

	/**
	 * 关闭弹窗
	 */
	public void closePopup() {
		// Also nulls the field, which showPopWindow and showLibaoPopWindow test before opening a
		// new dialog.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * Branches on buyDialogType. The types used on this screen are 15 after a purchase, 16 after a
	 * recruit without enough yuanbao, and 17 for a pack or item that cannot be bought. On 15 the
	 * left button closes the detail popup, switches to tab 0 and opens BaoGuoActivity in
	 * ShouYeActivityGroup with FLAG_ACTIVITY_CLEAR_TOP. On 16 or 17 the right button opens
	 * recharge.
	 */
	View.OnClickListener myListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_left_btn:
				switch (buyDialogType) {
				case 15:
					closeBuyDialog();
					if (popupWindow1 != null) {
						popupWindow1.dismiss();
						popupWindow1 = null;
					}
					TabHostActivity th = TabHostActivity.getInstance();
					th.mTabHost.setCurrentTab(0);
					ShouYeActivityGroup p = ShouYeActivityGroup.getInstance();
					TabGroupActivity tb = p;
					Intent intent = new Intent(p, BaoGuoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					tb.startChildActivity("BaoGuoActivity", intent);
					break;
				case 16:
				case 17:
					closeBuyDialog();
					break;
				}
				
				break;
			case R.id.buy_right_btn:
				switch (buyDialogType) {
					case 15:
						closeBuyDialog();
						break;
					case 16:
					case 17:
						closeBuyDialog();
						showChongZhiDialog();
						break;
				}
				break;
			case R.id.buy_close:
				closeBuyDialog();
				break;
			}
		}
	};
	
	/**
	 * Shared handler for the third recruit tier, the buy popup and the pack rows; each case reads
	 * its item from the view's tag.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			/**抽卡*/
			case R.id.jishi_stbtn3:
			case R.id.zhiyin_image:
				if (isClickFirst) {
					isClickFirst = false;
					type = 3;
					if (task != null) {
						// Tier 3 is free when its countdown is at or below 0, otherwise it costs
						// 300. When the balance is short and getIsNeedZhiyin is true, no dialog
						// appears and the guard is simply reset.
						if (task.getMiaocha()[2] != null
								&& task.getMiaocha()[2] <= 0) {// 免费
							shouDizi(3, false);// 是否使用元宝
						} else {
							if (getYuanbaoNum() >= 300) {// 元宝
								shouDizi(3, true);// 是否使用元宝
							} else {
								if (!getIsNeedZhiyin()) {
									showBuySucDialog("主公，元宝不足。",
											16);
								} else {
									isClickFirst = true;
								}
							}
						}
					}
				}
				break;
			case R.id.open_config:
				closePopup();
				
				break;
			case R.id.open_close_btn:
				closePopup();
				
				break;
				
			// Example: a quantity of 5 becomes -5 and is clamped to 1, hiding the decrease side;
			// setText also runs the watcher, which reaches the same state.
			case R.id.btn_daoju_buy_double_jian://减10
				buy_daoju_jia_ll.setVisibility(View.VISIBLE);
				if (getBuyNum() > 0) {
					int buy_num = getBuyNum() - 10;
					if (buy_num <= 1) {
						buy_num = 1;
						buy_daoju_jian_ll.setVisibility(View.INVISIBLE);
					}
					et_daoju_buy_num.setText(buy_num + "");
					daoju_sum_money.setText((goodprice * buy_num) + "");
				}
				break;
			// Raises the quantity by 10 up to maxnum, but only while the shown total fits the
			// balance. Example: 250 yuanbao at price 30 gives maxnum 8, so 3 becomes 8 and the
			// increase side hides.
			case R.id.btn_daoju_buy_double_jia://加10
				buy_daoju_jian_ll.setVisibility(View.VISIBLE);
				int maxnum = getYuanbaoNum() / goodprice;
				
				if (getBuyMoney() <= getYuanbaoNum()) {
					int buy_num = getBuyNum() + 10;
					if (buy_num >= maxnum) {
						buy_num = maxnum;
						buy_daoju_jia_ll.setVisibility(View.INVISIBLE);
					}
					et_daoju_buy_num.setText(buy_num + "");
					daoju_sum_money.setText((goodprice * buy_num) + "");
				}
				break;
			// Steps down by one with the same floor of 1 as the minus-ten case.
			case R.id.btn_daoju_buy_jian://减1
				buy_daoju_jia_ll.setVisibility(View.VISIBLE);
				if (getBuyNum() > 0) {
					int buy_num = getBuyNum() - 1;
					
					if (buy_num <= 1) {
						buy_num = 1;
						buy_daoju_jian_ll.setVisibility(View.INVISIBLE);
					}
					
					et_daoju_buy_num.setText(buy_num + "");
					daoju_sum_money.setText((goodprice * buy_num) + "");
				}
				break;
				
			// Steps up by one with the same maxnum cap as the plus-ten case.
			case R.id.btn_daoju_buy_jia://加1
				buy_daoju_jian_ll.setVisibility(View.VISIBLE);
				int maxnum1 = getYuanbaoNum() / goodprice;
				
				if (getBuyMoney() <= getYuanbaoNum()) {
					int buy_num = getBuyNum() + 1;
					if (buy_num >= maxnum1) {
						buy_num = maxnum1;
						buy_daoju_jia_ll.setVisibility(View.INVISIBLE);
					}
					et_daoju_buy_num.setText(buy_num + "");
					daoju_sum_money.setText((goodprice * buy_num) + "");
				}
				break;
				
			// Sends the quantity as a decimal string and closes the popup; the quantity field and
			// total stay readable for busiBuyDaoju.
			case R.id.open_config_btn:
				if (getBuyNum() > 0) {
					GoodsInfo info = (GoodsInfo) v.getTag();
					buyDaoJu(info.GoodsID,
							new StringBuilder(String.valueOf(getBuyNum()))
									.toString());
					closePopup();
				} else {
					ShowTishiDialog("请输入购买数量", JiShiActivity.this);
				}
				break;
			/**道具弹框关闭*/
			case R.id.daoju_buy_close:
				closePopup();
				break;

			// Reached from the detail popup's buy button; showPopWindow reads the same GoodsInfo
			// from that button's tag.
			case R.id.daoju_open:
				GoodsInfo info2 = (GoodsInfo) v.getTag();
				if (getYuanbaoNum() < Integer
						.parseInt(info2.GoodsPrice)) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 17);
				}else {
					showPopWindow(v);	
				}
				break;
			case R.id.baoguo_close:
				closePopup();
				break;
				
			// Builds the pack preview from goodsValue, a comma list of pairs split on '*',
			// bracketed because split takes a regex; "1001*2,1002*5" yields two entries. The
			// helper call runs with the database open for writing, and closeDb follows the
			// preview.
			case R.id.libao_item_fl://设置弹框
				openWriteDb();
				GoodsInfo info3 = (GoodsInfo) v.getTag();
				helper.getJishiGoodsNew(info3);
				List<DialogInfos> list = new ArrayList<DialogInfos>();
				String[] str = info3.goodsValue.split(",");
				for (int i = 0; i < str.length; i++) {
					String[] rs = str[i].split("[*]");
					DialogInfos infos = new DialogInfos(rs[0], rs[1]);
					list.add(Utils.getDialogInfosNew(JiShiActivity.this,infos.id, infos.num, false, null));
				}
				showLibaoPopWindow(list, false);
				closeDb();
				break;
			case R.id.libao_gm_btn://礼包购买
				GoodsInfo info4 = (GoodsInfo) v.getTag();
				if (IsCanBuyLibao(info4)) {
					// buyLibaoinfo is set only after the checks pass and before the request, so
					// busiBuyLibao can name, remove and charge this pack.
					buyLibaoinfo = info4;
					buyLibao(info4.ID);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops the countdown before the activity is torn down.
		cancelTask(task);
		super.onDestroy();
	}

	private void cancelTask (DaoJiShiTask... tasks){
		// Each non-null task gets setFlag(false) before cancel(true).
		for(DaoJiShiTask task:tasks){
			if (task != null) {
				task.setFlag(false);
				task.cancel(true);
			}
		}
	}
	
	/**
	 * Rows tag both the buy button and the row frame with their GoodsInfo so the shared listener
	 * can read it.
	 */
	class LiBaoAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reads the goodsInfos field on every call, so replacing or refilling that list shows
			// up at the next refresh.
			return goodsInfos.size();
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
			GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(JiShiActivity.this).inflate(R.layout.jishi_libao_item, null);
				holder.libao_title_tv = (TextView) convertView.findViewById(R.id.libao_title_tv);
				holder.libao_item_fl = (FrameLayout) convertView.findViewById(R.id.libao_item_fl);
				holder.libao_content_tv = (TextView) convertView.findViewById(R.id.libao_content_tv);
				holder.libao_yuan_money_tv = (TextView) convertView.findViewById(R.id.libao_yuan_money_tv);
				holder.libao_tejia_money_tv = (TextView) convertView.findViewById(R.id.libao_tejia_money_tv);
				holder.libao_gm_btn = (Button) convertView.findViewById(R.id.libao_gm_btn);
				convertView.setTag(holder);
			}else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			GoodsInfo info = goodsInfos.get(position);
			holder.libao_gm_btn.setTag(info);
			holder.libao_item_fl.setTag(info);
			
			holder.libao_title_tv.setText(info.name);
			holder.libao_content_tv.setText(info.explain);
			holder.libao_yuan_money_tv.setText(info.PrimeCost);
			holder.libao_tejia_money_tv.setText(info.GoodsPrice);
			
			holder.libao_gm_btn.setOnClickListener(listener);
			holder.libao_item_fl.setOnClickListener(listener);
			
			return convertView;
		}
		
		class GroupViewHolder{
			FrameLayout libao_item_fl;
			TextView libao_title_tv,libao_content_tv,libao_yuan_money_tv,libao_tejia_money_tv;
			Button libao_gm_btn;
			ImageView libao_imgbtn;
		}
	}
	
	class DaojuAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return daoju_list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 *  判断GoodId 是否为碎片 的 武将ID
		 * @param info
		 * @return
		 */
		private boolean isSuiPian(GoodsInfo info){
			boolean bRet = false;
			// IDs strictly between 19999 and 30000, that is 20000 to 29999, take the isSuiPian
			// path; Utils.str2Int converts the string.
			if (19999 < Utils.str2Int(info.GoodsID) && Utils.str2Int(info.GoodsID) < 30000) {
				bRet = true;
			}
			return bRet;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(JiShiActivity.this).inflate(R.layout.jishi_daoju_item, null);

				holder.daoju_title_tv = (TextView) convertView.findViewById(R.id.daoju_title_tv);
				holder.daoju_num_btn = (Button) convertView.findViewById(R.id.daoju_num_btn);
				holder.daoju_gm_btn = (Button) convertView.findViewById(R.id.daoju_gm_btn);
				holder.daoju_content_tv = (TextView) convertView.findViewById(R.id.daoju_content_tv);
				holder.daoju_imgbtn = (ImageView) convertView.findViewById(R.id.daoju_imgbtn);
				holder.daoju_money_tv = (TextView) convertView.findViewById(R.id.daoju_money_tv);
				holder.suipian_bg_tv = (TextView) convertView.findViewById(R.id.suipian_bg_tv);
				holder.daoju_item_fl = (FrameLayout) convertView.findViewById(R.id.daoju_item_fl);
				convertView.setTag(holder);
			}else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			final GoodsInfo info = daoju_list.get(position);

			if (isSuiPian(info)) {
				// 碎片
				holder.suipian_bg_tv.setVisibility(View.VISIBLE);
				// For example, GoodsID "20013" gives id "2001", and index_CZ is
				// GoodsID.substring(4) = "3", so the label shows 4.
				String id = info.GoodsID.substring(0, info.GoodsID.length()-1);
				String index_CZ = info.GoodsID.substring(id.length());
				holder.daoju_imgbtn.setImageResource(getResId(id,4));
				holder.suipian_bg_tv.setText("碎\n片\n" +(Utils.str2Int(index_CZ)+1));
			}else {
				holder.daoju_imgbtn.setImageResource(getResId(info.GoodsID, 0));
				holder.suipian_bg_tv.setVisibility(View.GONE);
			}

			// Item 4108 always uses its own drawable, overriding either image set above.
			if (info.GoodsID.equals("4108")) {
				holder.daoju_imgbtn.setImageResource(R.drawable.sui_goods_4108);
			}
			holder.daoju_title_tv.setText(info.name);
			holder.daoju_num_btn.setText(info.GoodsNum == null ? "0"
					: info.GoodsNum);
			holder.daoju_content_tv.setText(info.explain);
			holder.daoju_money_tv.setText(info.GoodsPrice);
			holder.daoju_gm_btn.setTag(info);
			// Applies the same balance check as the daoju_open case, inline for each row.
			holder.daoju_gm_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundPlayer.boom();
					if (getYuanbaoNum() < Integer
							.parseInt(info.GoodsPrice)) {
						showBuySucDialog("主公，元宝不够了，快去充值吧", 17);
					}else {
						showPopWindow(v);	
					}
				}
			});

			holder.daoju_item_fl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 碎片不展示物品详情
					if (!isSuiPian(info)) {
						SoundPlayer.boom();
						v.setTag(holder.daoju_num_btn.getText().toString());
						showGoodsInfo(info, v);
					}
				}
			});

			return convertView;
		}
		
		class GroupViewHolder{
			FrameLayout daoju_item_fl;
			TextView daoju_title_tv,daoju_content_tv,daoju_money_tv;
			ImageView daoju_imgbtn;
			Button daoju_gm_btn,daoju_num_btn;
			TextView suipian_bg_tv;
		}
	}

	EditText et_daoju_buy_num;//购买数量
	TextView daoju_num,daoju_sum_money;//子集数量，商品总价
	
	// 购买道具数量
	private int getBuyNum(){
		// Empty text counts as 0; any other non-number throws NumberFormatException.
		return et_daoju_buy_num.getText().toString().equals("") ? 0
				: Integer.parseInt(et_daoju_buy_num.getText().toString());
	}
	
	private int getBuyMoney(){
		// Parses the total label set by the buy popup: the price times the quantity last shown.
		return Integer.parseInt(daoju_sum_money.getText().toString());//商品元宝价格
	}
	
	// 购买道具成功以后增加商品的数量
	private void setBtnNum() {
		// Adds the quantity just bought to every entry with the bought GoodsID (GoodsNum "3" plus
		// 5 gives "8") and mirrors it in an open detail popup's count.
		for (GoodsInfo info : daoju_list) {
			if (info.GoodsID.equals(buydaojuinfo.GoodsID)) {
				int i = info.GoodsNum == null ? 0 : Integer.parseInt(info.GoodsNum); 
				info.GoodsNum = new StringBuilder(String.valueOf(i + getBuyNum())).toString();
				if (daoju_num != null) {
					daoju_num.setText(info.GoodsNum);
				}
			}
		}
		daojuAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exit(this), and the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
