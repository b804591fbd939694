/*
 * Runs a screen with two tabs: a draw tab, where the player asks a web service for new kismet
 * entries and watches them appear one at a time in a grid, and a list tab that shows stored
 * entries with their owners. On resume it either fetches the draw type and the unequipped entries
 * together, or, once a fetched list has parsed, reloads entries from the database and requests
 * only the draw type. Parsed entries go through MingGeSAXHandler into DataKismetHelper and are
 * read back from there. Single, ten and top draws share one flag field, so busiFinish reads each
 * reply according to the last request sent. Drawn entries are revealed by a chain: liemingUpdate
 * appends the current entry and rebuilds the grid, the matching cell fades, and the end of that
 * fade either advances indexInTen or re-enables the draw buttons.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.model.RequestModel;
import com.zenvinor.sanguo.sax.MingGeSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.StringReader;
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
 * Implements the click listener itself, so every clickable view in grid cells, list rows and the
 * popup routes to onClick and is told apart by its view ID.
 */
@SuppressWarnings("deprecation")
public class MingGeActivity extends TopActivity implements View.OnClickListener {
	/**
	 * Values for flag; busiFinish switches on them to decide how a single-request reply is read,
	 * and the MINGGE_INFO case does nothing.
	 */
	private static final int LIEMING = 2;
	private static final int LIEMING_TEN = 3;
	private static final int LIEMING_GOLD = 4;
	private static final int MINGGE_INFO = 0;
	private static final int MINGGE_MENPAI_INFO = 1;
	/** 猎命/命格切换的RadioGroup */
	private RadioGroup mingge_top_rg;
	/** 父窗体 */
	private TabGroupActivity parentActivity1;
	/** 列名信息的ViewStub */
	private ViewStub viewstub_lieming;
	/** 命格信息的ViewStub */
	private ViewStub viewstub_mingge;
	/** 列名按钮获取到的命格信息 */
	private List<MingGeInfo> addList;
	/** 列名按钮获取到的命格信息中当前item的index */
	private int indexInTen = 0;
	/** 当前列名类型 */
	private int type = 0;
	/** 列名按钮类型的RadioGroup */
	private RadioGroup lieming_type_rg;
	/** 列名按钮的ImageView */
	private ImageView liemingTypeImg, liemingImg, liemingTenImg,
			liemingGoldImg;
	/** 显示列名结果的GridView */
	private GridView minggeGridView;
	/** 显示命格列表的ListView */
	private ListView minggeListView;
	/** adapter */
	private MinggeListAdapter minggeListAdapter;
	/** 网络请求标识 */
	private int flag = 0;
	/** 提示框弹出窗口 */
	private PopupWindow popupWindow;
	/** 列名类型对应的动画 */
	private int[] kismet_type_animation = {
			R.anim.kismet_type_gold_animation,
			R.anim.kismet_type_purple_animation,
			R.anim.kismet_type_blue_animation,
			R.anim.kismet_type_green_animation,
			R.anim.kismet_type_gray_animation };
	/**
	 * Holds the frame animation read back from liemingTypeImg's background; it is replaced each
	 * time setLiemingTypeAnim runs with a type from 1 to 5.
	 */
	private AnimationDrawable mAnimationDrawable;
	
	/**
	 * Shared by both adapters. It is reloaded from the database, and during a draw it is also
	 * appended to and removed from in memory, so it can differ from the database until the next
	 * reload.
	 */
	private List<MingGeInfo> listMingGeInfo;
	
	/**
	 * Recreated on every draw step rather than notified, so each rebuild calls getView again and
	 * the cell of the current entry starts its fade.
	 */
	private MinggeGridAdapter minggeGridAdapter;

	// 命格数据操作类
	private DataKismetHelper kismetHelper;
	
	// 弟子名字操作类
	private DiziHelper diziHelper;
	
	/**
	 * Coin image flown from a deleted cell toward dizi_yinyuanbao_tv; it is set to GONE again when
	 * that flight ends.
	 */
	private ImageView iv_yinliang;

	/**
	 * initView must run before menpai_info_bar and before any adapter is built, because it
	 * inflates both stubs and looks up the grid and list. The helpers are created here, before
	 * onResume first opens the database.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 关联布局
		setContentView(R.layout.acticity_mingge);
		// 初始化组件
		initView();
		// 获取父窗体
		parentActivity1 = (TabGroupActivity) getParent();
		// 显示门派信息
		menpai_info_bar();
			
		kismetHelper = new DataKismetHelper(this);	
		diziHelper = new DiziHelper(this);
	}
	
	/**
	 * Closes the database on every pause; onResume reopens it for writing before any helper query
	 * runs.
	 */
	protected void onPause() {
		closeDb();
		super.onPause(); 
	}

	protected void onResume() {
		super.onResume();
		openWriteDb();

		// IsGetMingGe becomes true only after a fetched list has parsed. In that case only the
		// draw type is requested and entries come from the database; otherwise both requests go
		// out together.
		if (IsGetMingGe()){
			getMinggeMenpaiInfo();
			
			// Uses the same reload call as busiMingGeinfo and the list tab.
			listMingGeInfo = kismetHelper.getMingGeInfoListNew("", "KismetLV,KismetValue");
			
			// Either adapter may not exist yet on this path, so each one is created if it is
			// missing and notified otherwise.
			if (minggeGridAdapter != null) {
				minggeGridAdapter.notifyDataSetChanged();
			} else {
				initGridView();
			}
			if (minggeListAdapter != null) {
				minggeListAdapter.notifyDataSetChanged();
			} else {
				minggeListAdapter = new MinggeListAdapter();
				minggeListView.setAdapter(minggeListAdapter);
			}
			
		}else{
			getLeftMingge();
		}
		
	}
	
	
	/**
	 * 获取列名类型和门派未装备的命格信息
	 */
	private void getLeftMingge() {
		// Sends both requests as one batch; the last argument of each RequestModel is the key
		// under which busiManyFinish finds its reply.
		showProcess(getParent(), "");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);		
		map.put("MAC", macAddress);
		
		RequestModel meipaimgModel = new RequestModel("http://game-api.example/Kismet/TKismet.svc?wsdl", "GetKismetArea",
				"http://tempuri.org/ITKismet/GetKismetArea", map, "meipaimg");
		
		LinkedHashMap<String, String> kismet_params = new LinkedHashMap<String, String>();
		kismet_params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		kismet_params.put("ISUSE", "0");
		kismet_params.put("MAC", macAddress);
		
		RequestModel minggeModel = new RequestModel("http://game-api.example/Kismet/TKismet.svc?wsdl",
				"GroupKismet_GetList_FP", "http://tempuri.org/ITKismet/GroupKismet_GetList_FP",
				kismet_params, "mingge");
		
		sendManyRequest(this, meipaimgModel, minggeModel);
	}
	
	/**
	 * The draw type is applied first, so the button state is set even if the list parse fails; a
	 * null type reply leaves type unchanged.
	 */
	protected void busiManyFinish(Map<String, String> result) {
		super.busiManyFinish(result);
		setLiemingTypeAnim(result.get("meipaimg"));
		busiMingGeinfo(result.get("mingge"));
	}
	
	/**
	 * Parsed entries are written to the database and then read back, so the shown list holds
	 * everything stored, not only this reply.
	 */
	private void busiMingGeinfo(String result){
		// 解析命格信息并保存
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		XMLReader reader = null;
		try {
			reader = parser.getXMLReader();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		MingGeSAXHandler kismetHandler = new MingGeSAXHandler();
		reader.setContentHandler(kismetHandler);
		boolean parsed = false;
		try {
			// Parse errors are only logged. Nothing is then stored, and the list is not marked
			// as fetched, so a later resume fetches it again.
			parser.parse(new InputSource(new StringReader(result)),
					kismetHandler);
			parsed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<MingGeInfo> listKismet = kismetHandler.getResult();
		if (parsed) {
			kismetHelper.initAppInfoDataNew(listKismet);
		}
		
		// The reload and the adapter refresh run whether or not the parse succeeded, so a failed
		// fetch still shows whatever the database already holds.
		listMingGeInfo = kismetHelper.getMingGeInfoListNew("", "KismetLV,KismetValue");
		if (parsed) {
			SetGetMingGeStatus(true);
		}
		
		if (minggeGridAdapter != null) {
			minggeGridAdapter.notifyDataSetChanged();
		} else {
			initGridView();
		}
		if (minggeListAdapter != null) {
			minggeListAdapter.notifyDataSetChanged();
		} else {
			minggeListAdapter = new MinggeListAdapter();
			minggeListView.setAdapter(minggeListAdapter);
		}
	}
	
	/**
	 * 布局组件的初始化
	 */
	private void initView() {
		// 获取组件
		viewstub_lieming = (ViewStub) findViewById(R.id.viewstub_lieming);
		// Both stubs are inflated at once so the grid and list inside them exist for findViewById;
		// the list stub is then hidden until its tab is picked.
		viewstub_mingge = (ViewStub) findViewById(R.id.viewstub_mingge);
		// 显示组件
		viewstub_lieming.inflate();
		viewstub_mingge.inflate();
		viewstub_mingge.setVisibility(View.GONE);

		minggeGridView = (GridView) findViewById(R.id.mingge_gridview);
		minggeListView = (ListView) findViewById(R.id.mingge_listview);

		lieming_type_rg = (RadioGroup) findViewById(R.id.lieming_type_rg);
		liemingTypeImg = (ImageView) findViewById(R.id.mingge_type_img);
		liemingImg = (ImageView) findViewById(R.id.lieming_once_img);
		liemingTenImg = (ImageView) findViewById(R.id.lieming_ten_img);
		liemingGoldImg = (ImageView) findViewById(R.id.lieming_top_img);
		
		iv_yinliang = (ImageView) findViewById(R.id.iv_mingge_yinliang);
		// 获取组件
		mingge_top_rg = (RadioGroup) findViewById(R.id.mingge_top_rg);
		// 注册监听事件
		mingge_top_rg.setOnCheckedChangeListener(checkListener);

		// The gold button gets a listener here, but setLiemingTypeAnim enables or disables it
		// according to the draw type.
		liemingImg.setOnClickListener(this);
		liemingTenImg.setOnClickListener(this);
		liemingGoldImg.setOnClickListener(this);
		
		// While a reveal chain runs, a scroll state change can settle the current entry early. An
		// entry flagged IsDelete "1" is removed, and the chain advances or finishes as
		// onAnimationEnd would, but without the coin flight. Any other entry just gets a fresh
		// adapter, which rebinds its cell and restarts the fade.
		minggeGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("onScrollStateChanged begin---------   "
						);
				if(isAnim){
					if(addList != null && "1".equals(addList.get(indexInTen).IsDelete)){
						System.out.println("onScroll----delete   ");
						System.out.println("indexInTen1111---->" + indexInTen);
						listMingGeInfo.remove(addList.get(indexInTen));
						if(indexInTen < addList.size() - 1){
							initGridView();
							indexInTen++;
							liemingUpdate();
						}else{
							addList = null;
							isAnim = false;
							liemingImg.setEnabled(true);
							liemingGoldImg.setEnabled(true);
							liemingTenImg.setEnabled(true);
							initGridView();
						}		
					}else{
						minggeGridAdapter = new MinggeGridAdapter();
						minggeGridView.setAdapter(minggeGridAdapter);
						minggeGridView.setSelection(listMingGeInfo.size());
					}			
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Requires listMingGeInfo to be loaded. setSelection(size()) scrolls to the last cell, where
	 * new entries appear.
	 */
	public void initGridView() {
		minggeGridAdapter = new MinggeGridAdapter();
		minggeGridView.setAdapter(minggeGridAdapter);
		minggeGridView.setSelection(listMingGeInfo.size());
	}

	/**
	 * 判断能否继续列名
	 */
	public boolean isCanLieming() {

		// Returns false while nothing is loaded. It checks only the current count: at 499 entries
		// a draw is still allowed, at 500 none.
		return listMingGeInfo != null && listMingGeInfo.size() < 500;
	}

	/**
	 * OnClick事件处理函数
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		MingGeInfo info;

		// Popup and row views carry their MingGeInfo as the tag, so the same IDs work whether the
		// click comes from a grid cell, a list row or the popup.
		switch (v.getId()) {
		case R.id.mingge_type_img:
			info = (MingGeInfo) v.getTag();
			showKismetInfoPopwindow(info);
			break;
		case R.id.mingge_close:
		case R.id.mingge_close2:
			closePopwindow();
			break;
		case R.id.mingge_update:
			closePopwindow();
			info = (MingGeInfo) v.getTag();
			intent = new Intent(MingGeActivity.this,
					MingGeUpdateActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("kismet", info);
			parentActivity1.startChildActivity("MingGeUpdateActivity", intent);
			break;
		// The top draw skips isCanLieming; its button is enabled or greyed by the draw type
		// instead.
		case R.id.lieming_top_img:
			sendTopLiemingRequest();
			break;
		case R.id.lieming_once_img:
			if (isCanLieming()) {
				// Scrolls to the end before sending, so the new cell appears in view.
				minggeGridView.setSelection(listMingGeInfo.size());
				sendLiemingRequest();
			}else{
				showToast(MingGeActivity.this, R.string.kismet_too_large);
			}
			break;
		case R.id.lieming_ten_img:
			if (isCanLieming()) {
				minggeGridView.setSelection(listMingGeInfo.size());
				sendTenLiemingRequest();
			}else{
				showToast(MingGeActivity.this, R.string.kismet_too_large);
			}
			break;
		}
	}

	/**
	 * 显示命格信息提示框
	 * 
	 * @param info
	 */
	private void showKismetInfoPopwindow(MingGeInfo info) {
		// Entries with a null KismetID or one above 15028 open no popup, and Integer.valueOf
		// throws on a non-numeric ID.
		if (info != null && info.KismetID != null && Integer.valueOf(info.KismetID) <= 15028) {
			// Dismisses any open popup first, so popupWindow refers to at most one window.
			closePopwindow();
			View contentView = LayoutInflater.from(MingGeActivity.this)
					.inflate(R.layout.mingge_info_popwindow, null);
			// Created focusable, so the popup takes focus while it is shown.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(mingge_top_rg, Gravity.CENTER, 0, 0);

			ProgressBar kismet_img = (ProgressBar) contentView
					.findViewById(R.id.mingge_type_img);
			ImageButton close = (ImageButton) contentView
					.findViewById(R.id.mingge_close);
			Button mingge_update = (Button) contentView
					.findViewById(R.id.mingge_update);
			Button close2 = (Button) contentView
					.findViewById(R.id.mingge_close2);
			TextView kismet_name = (TextView) contentView
					.findViewById(R.id.mingge_name_tv);
			TextView kismet_info = (TextView) contentView
					.findViewById(R.id.mingge_info_tv);
			TextView kismet_jia = (TextView) contentView
					.findViewById(R.id.mingge_jia_tv);

			kismet_img.setIndeterminateDrawable(getResources().getDrawable(
					getKismetAnimation(info.KismetID)));
			kismet_img.setIndeterminate(false);

			kismet_jia.setText("+" + info.KismetValue);
			kismet_jia.setCompoundDrawablesWithIntrinsicBounds(
					Utils.getMinggeTypeImg(info.KismetType), 0, 0, 0);
			kismet_name.setText(info.KismetName);
			kismet_info.setText(Html.fromHtml(

			getString(R.string.pingzhi)
					+ "<font color=\"#b10000\">"
					+ Utils.getRank1(info.KismetLV) + "</font>"
					+ "&#160;&#160;&#160;&#160;"
					+ getString(R.string.jibie) + "<font color=\"#b10000\">"
					+ info.Kismetgrade + "</font>"));

			close.setOnClickListener(this);
			close2.setOnClickListener(this);
			
			
			// The tag travels to onClick, which puts the entry in the "kismet" extra for
			// MingGeUpdateActivity, started inside the parent TabGroupActivity.
			mingge_update.setTag(info);
			mingge_update.setOnClickListener(this);
		}
	}

	/**
	 * 关闭弹出的命格信息窗口
	 */
	private void closePopwindow() {
		// Does nothing when no popup is open. Nulling the field lets the next show tell a closed
		// popup from an open one.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 设置列名,类型的背景
	 * 
	 * @param result 列名类型
	 */
	private void setLiemingTypeAnim(String result) {
		// A null result keeps the previous type, and the buttons and animation are redrawn from
		// it; Integer.valueOf throws on a non-numeric reply.
		if (result != null) {
			type = Integer.valueOf(result);
		}
		// 如果是黄金列名，不能进行黄金列名
		if (type > 1) {
			liemingGoldImg.setImageResource(R.drawable.lieming_top_btn);
			liemingGoldImg.setClickable(true);
			liemingGoldImg.setEnabled(true);
		} else {
			liemingGoldImg.setImageResource(R.drawable.lieming_top_btn_hui);
			liemingGoldImg.setClickable(false);
			liemingGoldImg.setEnabled(false);
		}

		// A type outside 1 to 5 still updates the gold button but leaves the radio row and the
		// animation as they were.
		if (type < 1 || type > kismet_type_animation.length) {
			return;
		}
		lieming_type_rg.clearCheck();
		// The radio children run in reverse order of type: type 1 checks child 4 and type 5 checks
		// child 0. Type 3 checks child 2 and takes animation index 2, the blue one.
		RadioButton button = (RadioButton) ((RadioGroup) lieming_type_rg)
				.getChildAt(-type + 5);
		button.setChecked(true);

		liemingTypeImg.setBackgroundResource(kismet_type_animation[type - 1]);
		// The background is read back after it is set, so the frame animation built from the
		// resource can be started.
		mAnimationDrawable = (AnimationDrawable) liemingTypeImg.getBackground();
		mAnimationDrawable.start();
	}

	/**
	 * Requests only the draw type; through the MINGGE_MENPAI_INFO flag, busiFinish passes the
	 * reply to setLiemingTypeAnim.
	 */
	private void getMinggeMenpaiInfo() {
		flag = MINGGE_MENPAI_INFO;
		showProcess(getParent(), "");

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("MAC", macAddress);
		sendRequest("http://game-api.example/Kismet/TKismet.svc?wsdl", "GetKismetArea",
				"http://tempuri.org/ITKismet/GetKismetArea", map, this);
	}

	/***
	 * 列名的请求
	 * */
	// 单次列名请求
	private void sendLiemingRequest() {
		// The flag is set before sending. Another request sent before this reply arrives changes
		// how the reply is read.
		flag = LIEMING;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("MAC", macAddress);
		sendRequest("http://game-api.example/Kismet/TKismet.svc?wsdl", "GetKismet",
				"http://tempuri.org/ITKismet/GetKismet", map, this);
	}

	// 十连列名请求
	private void sendTenLiemingRequest() {
		flag = LIEMING_TEN;

		showProcess(getParent(), "");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		// Num asks for ten entries in one reply, which the reveal chain then shows one by one.
		map.put("Num", "10");
		map.put("MAC", macAddress);
		sendRequest("http://game-api.example/Kismet/TKismet.svc?wsdl", "GetKismetNum",
				"http://tempuri.org/ITKismet/GetKismetNum", map, this);
	}

	// 金色列名
	private void sendTopLiemingRequest() {
		flag = LIEMING_GOLD;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("MAC", macAddress);
		// The reply to this call is a status string rather than XML; busiFinish treats "1" as
		// success and "-26" as its own toast case.
		sendRequest("http://game-api.example/Kismet/TKismet.svc?wsdl", "GetKismet200",
				"http://tempuri.org/ITKismet/GetKismet200", map, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		// Null replies and the "device" reply are ignored for every flag.
		if ((obj != null) && (!obj.toString().equals("device"))) {
			switch (flag) {
			case MINGGE_INFO:
			
			break;
			case MINGGE_MENPAI_INFO:
				setLiemingTypeAnim(obj.toString());
				break;
			case LIEMING:
			case LIEMING_TEN:
				// 获取列名的解析器
				SAXParserFactory factory2 = SAXParserFactory.newInstance();
				try {
					// 解析XML
					if (obj != null && obj.toString().contains("Table")) {
						SAXParser parser2 = factory2.newSAXParser();
						XMLReader reader2 = parser2.getXMLReader();
						MingGeSAXHandler handler2 = new MingGeSAXHandler();
						reader2.setContentHandler(handler2);
						parser2.parse(new InputSource(new StringReader(obj
								.toString())), handler2);	
						
						addList = handler2.getResult();
						// Drawn entries are saved before they are shown, so leaving mid-reveal
						// still keeps them in the database.
						kismetHelper.initAppInfoDataNew(addList);
						
						// Restarts the chain at the first entry, so single and ten draws share one
						// reveal path.
						indexInTen = 0;
						liemingUpdate();
					} else {
						// 金币不足
						if ("-27".equals(obj.toString())) {
							showToast(this, R.string.getKismetForNoMoey);
						} else {
							showToast(MingGeActivity.this,
									R.string.getKismetFailed);
						}

					}

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case LIEMING_GOLD:
				// 成功
				if ("1".equals(obj.toString())) {
					// On success the title gold is updated by 200 through getSumOrJian, and the
					// type is forced to 1, which greys out the top draw button.
					setTitleGold(DataUtils.getSumOrJian(getSuiApplication()
							.menpaiInfo.groupYuanbao, "200", false));

					setLiemingTypeAnim("1");

				} else if ("-26".equals(obj.toString())) {// 元宝不足
					showToast(MingGeActivity.this, R.string.kismet_no_yuanbao);
				} else {
					showToast(MingGeActivity.this, R.string.kismet_failed);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One step of the reveal chain for addList at indexInTen. It updates the silver display with
	 * that entry's KPrice, sets isAnim, appends the entry and rebuilds the grid so its cell fades.
	 * It then scrolls to that cell and shows the draw type carried in KismetArea. Requires a
	 * non-empty addList and an in-range indexInTen.
	 */
	private void liemingUpdate() {
		//显示银币变动效果
		setTitleYin(DataUtils.getSumOrJian(getSuiApplication()
				.menpaiInfo.groupYinliang, addList.get(indexInTen).KPrice, true));
		
		isAnim = true;
		listMingGeInfo.add(addList.get(indexInTen));
		minggeGridAdapter = new MinggeGridAdapter();
		minggeGridView.setAdapter(minggeGridAdapter);
		
		minggeGridView.setSelection(listMingGeInfo.size());
		
		
		setLiemingTypeAnim(addList.get(indexInTen).KismetArea);
		
	}
	
	/**
	 * Inflates a fresh cell for every position and never reuses convertView, so each fade listener
	 * holds the entry and views of its own position.
	 */
	private class MinggeGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listMingGeInfo != null ? listMingGeInfo.size() : 0;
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
			
			final MingGeInfo info = (MingGeInfo) listMingGeInfo.get(position);
			final ViewHolder viewHolder = new ViewHolder();
			View view = View.inflate(MingGeActivity.this, R.layout.mingge_gridview_item, null);
			viewHolder.layout = (FrameLayout) view.findViewById(R.id.mingge_item_layout);
			viewHolder.mingge_img = (ProgressBar) view
					.findViewById(R.id.mingge_type_img);
			viewHolder.yinliang_img = (ImageView) view.findViewById(R.id.mingge_yinliang);
			viewHolder.mingge_level = (TextView) view.findViewById(R.id.mingge_level_tv);
			viewHolder.mingge_name = (TextView) view.findViewById(R.id.mingge_name_tv);
			
			view.setTag(viewHolder);
			viewHolder.layout.setVisibility(View.VISIBLE);
			viewHolder.yinliang_img.setVisibility(View.INVISIBLE);
			viewHolder.mingge_level.setText(info.Kismetgrade );
			viewHolder.mingge_name.setText(info.KismetName);
			viewHolder.mingge_img.setIndeterminateDrawable(getResources().getDrawable(getKismetAnimation(info.KismetID)));
			viewHolder.mingge_img.setIndeterminate(false);
			viewHolder.mingge_img.setTag(info);
			viewHolder.mingge_img.setOnClickListener(MingGeActivity.this);
			
			// Only the cell whose ID matches the entry being revealed gets the fade, and the draw
			// buttons stay disabled until the reveal chain ends. The listeners below use the info
			// and viewHolder from this bind.
			if(addList != null && info.ID.equalsIgnoreCase(addList.get(indexInTen).ID)){
				
				liemingImg.setEnabled(false);
				liemingGoldImg.setEnabled(false);
				liemingTenImg.setEnabled(false);
				
				// A one-second fade from full to no opacity; setAnimation attaches it to the cell,
				// which runs it when drawn.
				Animation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(1000);
				//给 组件设置动画
				viewHolder.layout.setAnimation(animation);

				//设置动画的监听
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// A deleted entry leaves listMingGeInfo as soon as the fade starts,
						// without notifying the adapter, so its cell stays on screen until the
						// fade ends.
						if("1".equals(info.IsDelete)){
							listMingGeInfo.remove(addList.get(indexInTen));
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if("1".equals(info.IsDelete)){

							// The cell is blanked and hidden rather than removed; the grid drops
							// it on the next rebuild from listMingGeInfo.
							viewHolder.mingge_name.setText("");
							viewHolder.layout.setVisibility(View.INVISIBLE);
							
							AnimationSet set = new AnimationSet(false);
								
							//获取银币的位置
							int[] location = new int[2];
							dizi_yinyuanbao_tv.getLocationOnScreen(location);
							int toX = location[0];
							// Both Y values are scaled by (height - 60) / height in integer math.
							// With height 800, a view at Y 400 maps to 400 * 740 / 800 = 370.
							// height and dizi_yinyuanbao_tv come from TopActivity.
							int toY = (location[1]*(height-60))/height;
							
							//获取命格的位置
							int[] location1 = new int[2];
							viewHolder.layout.getLocationOnScreen(location1);
							int fromX = location1[0];
							int fromY = (location1[1]*(height-60))/height;
							
							//移动图片到银币
							TranslateAnimation transani = new TranslateAnimation(Animation.ABSOLUTE, fromX,
									Animation.ABSOLUTE, toX, Animation.ABSOLUTE, fromY,
									Animation.ABSOLUTE, toY);
							// A 200 ms flight that stays at its end point until iv_yinliang is
							// hidden.
							transani.setDuration(200);
							transani.setFillAfter(true);
							set.addAnimation(transani);
							
							iv_yinliang.setVisibility(View.VISIBLE);
							iv_yinliang.startAnimation(set);
							
							transani.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									viewHolder.yinliang_img.setVisibility(View.INVISIBLE);
									iv_yinliang.setVisibility(View.GONE);
									
									// Advances to the next drawn entry, or ends the chain by
									// clearing addList and isAnim and re-enabling all three draw
									// buttons.
									if(addList != null && indexInTen < addList.size() - 1){
										indexInTen++;
										liemingUpdate();
									}else{
										addList = null;
										isAnim = false;
										liemingImg.setEnabled(true);
										liemingGoldImg.setEnabled(true);
										liemingTenImg.setEnabled(true);
									}						
								}
							});
						}else{
							// Kept entries advance as soon as their fade ends, with no coin
							// flight.
							if(addList != null && indexInTen < addList.size() - 1){
								indexInTen++;
								liemingUpdate();
							}else{
								addList = null;
								isAnim = false;
								liemingImg.setEnabled(true);
								liemingGoldImg.setEnabled(true);
								liemingTenImg.setEnabled(true);
							}	
						}
					}
				});
			}
			return view;
		}
	}

	/**
	 * Set as each cell's tag, but both adapters build a new holder per call, and onClick reads
	 * only MingGeInfo tags, so the holder tag is not read back here.
	 */
	static class ViewHolder {
		public TextView mingge_level;
		public TextView mingge_name;
		public ProgressBar mingge_img;
		public AnimationDrawable drawable;
		public ImageView yinliang_img;
		public FrameLayout layout;
		public TextView mingge_jia;
		public Button mingge_update;
		public TextView mingge_zhuangbei;
	}
	
	
	/**
	 * Builds a full row on every call. The owner text is looked up through diziHelper, which needs
	 * the database that onResume opens.
	 */
	private class MinggeListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listMingGeInfo != null ? listMingGeInfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MingGeInfo info = (MingGeInfo) listMingGeInfo.get(position);
			ViewHolder viewHolder = new ViewHolder();
			View view = View.inflate(MingGeActivity.this,
					R.layout.mingge_list_item, null);
			viewHolder.mingge_img = (ProgressBar) view
					.findViewById(R.id.mingge_type_img);
			viewHolder.mingge_level = (TextView) view
					.findViewById(R.id.mingge_info);
			viewHolder.mingge_name = (TextView) view
					.findViewById(R.id.mingge_name_tv);
			viewHolder.mingge_jia = (TextView) view
					.findViewById(R.id.mingge_jia);
			viewHolder.mingge_update = (Button) view
					.findViewById(R.id.mingge_update);
			viewHolder.mingge_zhuangbei = (TextView) view
					.findViewById(R.id.mingge_zhuangbei);
			view.setTag(viewHolder);

			viewHolder.mingge_level.setText(Html
					.fromHtml(getString(R.string.pingzhi)
							+ "<font color=\"#b10000\">"
							+ Utils.getRank1(info.KismetLV) + "</font>"
							+ "&#160;&#160;&#160;&#160;"
							+ getString(R.string.jibie)
							+ "<font color=\"#b10000\">" + info.Kismetgrade + "</font>"));
			viewHolder.mingge_name.setText(info.KismetName);
			// A GenID that is null or "0" leaves the owner text empty; any other value is looked
			// up, and its GenName is shown after the kismet_own label.
			if (info.GenID == null || info.GenID.equals("0")) {
				viewHolder.mingge_zhuangbei.setText("");
			} else {
				viewHolder.mingge_zhuangbei.setText(getString(R.string.kismet_own)
						+ diziHelper.getDiziNew(info.GenID).GenName);
			}

			viewHolder.mingge_jia.setText("+" + info.KismetValue);
			viewHolder.mingge_jia.setCompoundDrawablesWithIntrinsicBounds(
					Utils.getMinggeTypeImg(info.KismetType), 0, 0, 0);
			// A null KismetID falls back to the kismet_29 animation and skips the setIndeterminate
			// call.
			if(info.KismetID != null){
				viewHolder.mingge_img.setIndeterminateDrawable(getResources().getDrawable(
						getKismetAnimation(info.KismetID)));
				viewHolder.mingge_img.setIndeterminate(false);
			}else{
				viewHolder.mingge_img.setIndeterminateDrawable(getResources().getDrawable(
						R.anim.kismet_29_animation));
			}
			viewHolder.mingge_img.setTag(info);
			viewHolder.mingge_img.setOnClickListener(MingGeActivity.this);
			viewHolder.mingge_update.setTag(info);
			viewHolder.mingge_update.setOnClickListener(MingGeActivity.this);
			return view;
		}
	}
	
	/**
	 * The draw tab re-enables the single and ten buttons but not the top one, whose state follows
	 * the draw type. It calls notifyDataSetChanged on the grid adapter, so that adapter must
	 * already exist. The other tab reloads entries from the database, which drops any removals
	 * made in memory during a reveal.
	 */
	private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId
				) {
			if (checkedId == R.id.mingge_lieming_btn) {
				liemingImg.setEnabled(true);
				liemingTenImg.setEnabled(true);
				minggeGridAdapter.notifyDataSetChanged();
				viewstub_lieming.setVisibility(View.VISIBLE);
				viewstub_mingge.setVisibility(View.GONE);
			} else {
				listMingGeInfo = kismetHelper.getMingGeInfoListNew("", "KismetLV,KismetValue");
				
				if (minggeListAdapter == null) {
					minggeListAdapter = new MinggeListAdapter();
					minggeListView.setAdapter(minggeListAdapter);
				} else {
					minggeListAdapter.notifyDataSetChanged();
				}
				viewstub_lieming.setVisibility(View.GONE);
				viewstub_mingge.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * True from the first liemingUpdate of a draw until the chain ends; the grid's scroll listener
	 * acts only while it is set.
	 */
	boolean isAnim = false;
	Animation animation1 = null;

}
