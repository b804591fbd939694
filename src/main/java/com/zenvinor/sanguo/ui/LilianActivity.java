/*
 * Shows a paged training screen with four kinds of content: a grid of skill pieces (CanzhangInfo),
 * a list of silver-loot opponents that exists only from menpai level 25, a grid of equipment
 * pieces (SuiPianInfo), and an entry page for the mine screen. LilianTask is started in onCreate,
 * and fresh stores the first lists and attaches their adapters. Later actions send web-service
 * requests through the inherited sendRequest with this activity as the callback. Before each
 * request the static flag is set, and busiFinish reads it to decide how to parse the reply, so
 * only the kind of the latest request is remembered. Dialogs for details, selling and loot results
 * share the single popupWindow field, and boolean markers set before leaving for another screen
 * are consumed in onResume to send the follow-up request or show the fight result.
 */
package com.zenvinor.sanguo.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.model.CanzhangInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.model.SkillPieceFoeInfo;
import com.zenvinor.sanguo.model.SuiPianInfo;
import com.zenvinor.sanguo.sax.CanzhangSAXHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.sax.SkillPieceFoeInfoSAXHandler;
import com.zenvinor.sanguo.sax.SuiPianSAXHandler;
import com.zenvinor.sanguo.task.LilianTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyGridView;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Relies on inherited members such as width, height, macAddress, sendRequest, showProcess,
 * showToast, getMenpaiLevel, getResId and the openWriteDb/closeDb pair. It also receives the
 * clicks of every view that is given this as its listener.
 */
public class LilianActivity extends TopActivity implements View.OnClickListener
{
	/**
	 * Side length in pixels of each top tab icon, computed in initTopView. onPageSelected also
	 * uses it as the scroll step for the icon strip.
	 */
	private int margin_length;
	private ViewPager mPager;
	/**
	 * Pages in ViewPager order. There are three entries below level 25, because the silver page is
	 * skipped, and four from level 25 on; that is why the tab icon clicks shift page indexes.
	 */
	private List<View> views;
	private RelativeLayout canzhang_view1, silver_view2, suipian_view3, kuangshan_view4;
	private GridView gridView;
	private ListView silver_listview;
	private GridView sp_gridView;
	private MyViewPagerAdapter pagerAdapter;
	private MyHorizontalScrollView horizontalScroll;
	private LinearLayout touxiang_layout;
	private LinearLayout.LayoutParams lp;
	/**
	 * Lists read directly by the adapters. fresh and busiFinish replace them whole, then notify
	 * the adapter, so no adapter keeps its own copy.
	 */
	private List<CanzhangInfo> listCanzhang;
	private List<SkillPieceFoeInfo> listSilver;
	private List<SuiPianInfo> listSuipian;
	private DuiShouListAdapter silverAdapter;
	private CanzhangAdapter canzhangAdater;
	private SuiPianAdapter suiPianAdapter;
	private LilianTask task;
	private TabGroupActivity parentActivity1;
	/**
	 * Kind of the request in flight, set just before each sendRequest and switched on in
	 * busiFinish. Being static, the field is shared by every instance of this activity.
	 */
	private static int flag = 0;
	/**
	 * The one dialog currently open. Each show method overwrites the field, and closePopWindow
	 * dismisses the dialog and clears the field.
	 */
	private Dialog popupWindow;
	private final static boolean isTest = false;
	/**
	 * Markers set before starting another screen. onResume checks each one, runs its follow-up
	 * step and resets it.
	 */
	private boolean isPinHe = false, isSpPinHe = false, isFinishFight = false, isCanzhangFinishFight = false,
			isSuiPianFinishFight = false;
	/**
	 * IDs kept for the combine request that onResume sends after the animation screen returns.
	 * busiFinish also uses them to look up the base data for the new item.
	 */
	private String now_skillID, now_equID;
	/**
	 * Yuanqi parsed when a loot is started. After a fight starts, the cached value is lowered to
	 * this minus one.
	 */
	private int yuanqi;
	/**
	 * Opponent of the latest silver loot. It is attached to the fight-again button of the result
	 * dialog so that a retry targets the same group.
	 */
	private SkillPieceFoeInfo nowDuoinfo;
	/**
	 * Fight data parsed from the LootSilverPK reply. onResume splits its GetInfo to choose and
	 * fill the result dialog.
	 */
	private PKInfo pkInfo;
	/**
	 * Values for flag, one per request kind. busiFinish switches on them to pick a parser or
	 * status handling.
	 */
	private static final int CANZHANG_INFO = 0, CANZHANG_SELL = 1, CANZHANG_PINHE = 2, CANZHANG_UPDATE = 3,
			SILVER_FOE = 4, SILVER_DUO = 5, SUIPIAN_SELL = 6, SUIPIAN_PINHE = 7, SUIPIAN_UPDATE = 8,
			KUANGSHAN_REWARD = 10, KUANGSHAN_PK = 11;

	/**
	 * Click handler for every view wired to this activity. It plays the click sound first, then
	 * branches on the view id. Many branches read the view tag, so the method that built the view
	 * must have tagged it: a CanzhangInfo or SuiPianInfo on grid icons and buttons, an ID string
	 * on combine and sell-submit buttons, and a SkillPieceFoeInfo on loot buttons.
	 */
	@Override
	public void onClick(View v)
	{
		SoundPlayer.boom();
		switch(v.getId())
		{
		case R.id.canzhang_close:
		case R.id.suipian_close:
			closePopWindow();
			break;
		// Both links switch the host tab bar to tab 2.
		case R.id.chuang_text:
		case R.id.suipian_chuang_text:
			TabHostActivity th2 = TabHostActivity.getInstance();
			th2.mTabHost.setCurrentTab(2);
			break;
		// The grid icon is tagged with its CanzhangInfo by CanzhangAdapter, and showPopWindow
		// reads it back from the tag.
		case R.id.canzhang_img:
			showPopWindow(v);
			break;
		case R.id.canzhang_duo: // 拼合
			CanzhangInfo info = (CanzhangInfo) v.getTag();

			// isCanPinghe is set by CanzhangAdapter.getView while the item is drawn. When it is
			// true, the button starts the combine animation; otherwise it opens the piece loot
			// screen as a child of the tab group.
			if(info.isCanPinghe)
			{
				// The combine request itself is sent from onResume once QHAnimActivity returns,
				// using now_skillID.
				isPinHe = true;
				now_skillID = info.SkillID;
				Intent intent = new Intent(this, QHAnimActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			else
			{
				// Makes onResume reload the skill piece list after the loot screen returns.
				isCanzhangFinishFight = true;
				Intent intent = new Intent(LilianActivity.this, DuoCanZhangActivity.class).addFlags(67108864);
				intent.putExtra("CanzhangInfo", info);
				parentActivity1.startChildActivity("DuoCanZhangActivity", intent);
			}
			break;
		case R.id.canzhang_sell_close:
		case R.id.ib_falidcanzhang_close:
		case R.id.btn_falidcanzhang_close:
			closePopWindow();
			break;
		case R.id.canzhang_sell:
			closePopWindow();
			showSellPopWindow(v);
			break;
		case R.id.canzhang_pinhe:
		{
			isPinHe = true;
			// The tag is the SkillID that showPopWindow set on this button.
			now_skillID = (String) v.getTag();
			closePopWindow();
			Intent intent = new Intent(this, QHAnimActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		}
		case R.id.canzhang_sell_submit:
			// The tag is the SkillID set by showSellPopWindow. busiFinish handles the reply under
			// CANZHANG_SELL.
			String skillId2 = (String) v.getTag();
			flag = CANZHANG_SELL;
			LilianActivity.this.showProcess(this.getParent(), "");
			LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
			params2.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
			params2.put("SkillID", skillId2);
			params2.put("MAC", macAddress);
			sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "SellSkillPiece",
					"http://tempuri.org/ITrainingInfo/SellSkillPiece", params2, LilianActivity.this);
			break;
		// Both buttons are tagged with a SkillPieceFoeInfo, from a list row or the result dialog.
		// groupYuanqi must hold an integer string. With less than one point, the shortage dialog
		// opens and no request is sent.
		case R.id.btn_falidcanzhang_fightagain:
		case R.id.btn_duocanzhang_list:
			closePopWindow();
			nowDuoinfo = (SkillPieceFoeInfo) v.getTag();
			yuanqi = Integer.valueOf(getSuiApplication().getMenpaiInfo().groupYuanqi);
			if(yuanqi < 1)
			{
				ShowNoVitOrYuanqi(this.getParent(), 1, listener);
			}
			else
			{
				getDuoSilverResult(nowDuoinfo.GroupID);
			}
			break;
		case R.id.suipian_img: // 弹出碎片Pop
			showSpPopWindow(v);
			break;
		// Asks for a fresh opponent list. busiFinish replaces listSilver with it under SILVER_FOE.
		case R.id.silver_change_foe:
			getSilverFoeResult();
			break;
		case R.id.suipian_duo:
			SuiPianInfo sp_info = (SuiPianInfo) v.getTag();
			// Same choice as for skill pieces: isCanPinghe comes from SuiPianAdapter.getView and
			// decides between the combine animation and the equipment loot screen.
			if(sp_info.isCanPinghe)
			{
				isSpPinHe = true;
				now_equID = sp_info.EquID;
				Intent intent = new Intent(this, QHAnimActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			else
			{
				// Makes onResume reload the equipment piece list when the loot screen returns.
				isSuiPianFinishFight = true;
				Intent intent = new Intent(LilianActivity.this, DuoSuiPianActivity.class).addFlags(67108864);
				intent.putExtra("SuiPianInfo", sp_info);
				parentActivity1.startChildActivity("DuoSuiPianActivity", intent);
			}
			break;
		case R.id.suipian_sell: // 碎片出售
			closePopWindow();
			showSpSellPopWindow(v);
			break;
		case R.id.suipian_sell_close:
			closePopWindow();
			break;
		case R.id.suipian_pinhe: // 碎片拼合
			isSpPinHe = true;
			// The tag is the EquID that showSpPopWindow set on this button.
			now_equID = (String) v.getTag();
			closePopWindow();
			Intent intent2 = new Intent(this, QHAnimActivity.class);
			intent2.putExtra("type", 1);
			startActivity(intent2);
			break;
		case R.id.suipian_sell_submit:
			// The tag is the EquID set by showSpSellPopWindow. Unlike the skill sale, this request
			// also sends AreaID.
			String EquID = (String) v.getTag();
			flag = SUIPIAN_SELL;
			LilianActivity.this.showProcess(this.getParent(), "");
			LinkedHashMap<String, String> params3 = new LinkedHashMap<String, String>();
			params3.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
			params3.put("EquID", EquID);
			params3.put("MAC", macAddress);
			params3.put("AreaID", getSuiApplication().AreaID);
			sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "SellEquPiece",
					"http://tempuri.org/ITrainingInfo/SellEquPiece", params3, LilianActivity.this);
			break;
		}
	}

	/**
	 * The parent must be a TabGroupActivity, because child screens are started through
	 * parentActivity1. initView runs before the task starts so that gridView and sp_gridView
	 * already exist when fresh attaches adapters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_lilian);
		parentActivity1 = (TabGroupActivity) this.getParent();
		initView();
		task = new LilianTask(this);
		task.execute();
	}

	/**
	 * Stores the three lists and attaches new adapters. A null skill or equipment list leaves its
	 * grid without an adapter. The silver adapter is made only from level 25, matching initView,
	 * which creates silver_listview only then; its getCount returns 0 for a null list.
	 */
	public void fresh(List<CanzhangInfo> listCanzhang2, List<SkillPieceFoeInfo> listSilver,
			List<SuiPianInfo> listSuipian2)
	{
		this.listCanzhang = listCanzhang2;
		this.listSilver = listSilver;
		this.listSuipian = listSuipian2;

		if(listCanzhang != null)
		{
			canzhangAdater = new CanzhangAdapter();
			gridView.setAdapter(canzhangAdater);
		}

		if(listSuipian != null)
		{
			suiPianAdapter = new SuiPianAdapter();
			sp_gridView.setAdapter(suiPianAdapter);
		}

		if(this.getMenpaiLevel() >= 25)
		{
			silverAdapter = new DuiShouListAdapter();
			silver_listview.setAdapter(silverAdapter);
		}
	}

	/**
	 * Each marker triggers its step once and is then reset, so a later resume does not repeat the
	 * request or the dialog.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(isPinHe)
		{
			isPinHe = false;
			setPingheRequst(now_skillID);
		}
		if(isSpPinHe)
		{
			isSpPinHe = false;
			setSpPingheRequst(now_equID);
		}
		if(isCanzhangFinishFight)
		{
			getCanzhangResult(CANZHANG_UPDATE);
			isCanzhangFinishFight = false;
		}
		if(isSuiPianFinishFight)
		{
			getSuiPianResult();
			isSuiPianFinishFight = false;
		}
		if(isFinishFight)
		{
			SoundPlayer.changeToBackMusic();
			// GetInfo is a ';'-separated string. A first part of "0" selects the failure dialog
			// and any other value the success dialog, and the third part is passed on as the
			// silver amount. For example, "1;a;300" shows the win dialog with 300.
			String value[] = pkInfo.GetInfo.split(";");
			if(value == null || value[0].equals("0"))
			{
				// error
				showSilverDialog(false, value[2]);
			}
			else
			{
				// 成功
				showSilverDialog(true, value[2]);
			}
			isFinishFight = false;
		}
	}

	/**
	 * Builds the pages in this order: skill pieces, silver loot (level 25 and up only), equipment
	 * pieces, then the mine entry. The mine button uses the listener field, not this activity's
	 * onClick.
	 */
	private void initView()
	{
		initTopView();
		views = new ArrayList<View>();
		mPager = (ViewPager) findViewById(R.id.viewPager);
		canzhang_view1 = (RelativeLayout) View.inflate(LilianActivity.this, R.layout.canzhang_gridview, null);
		TextView chuang_view = (TextView) canzhang_view1.findViewById(R.id.chuang_text);
		chuang_view.setOnClickListener(this);
		gridView = (GridView) canzhang_view1.findViewById(R.id.canzhang_gridview);
		views.add(canzhang_view1);
		if(LilianActivity.this.getMenpaiLevel() >= 25)
		{
			silver_view2 = (RelativeLayout) View.inflate(LilianActivity.this, R.layout.silver_view, null);
			TextView change_foe_text = (TextView) silver_view2.findViewById(R.id.silver_change_foe);
			silver_listview = (ListView) silver_view2.findViewById(R.id.silver_listView);
			change_foe_text.setOnClickListener(this);
			views.add(silver_view2);
		}
		suipian_view3 = (RelativeLayout) View.inflate(LilianActivity.this, R.layout.suipian_gridview, null);
		TextView suipian_chuang_view = (TextView) suipian_view3.findViewById(R.id.suipian_chuang_text);
		suipian_chuang_view.setOnClickListener(this);
		sp_gridView = (GridView) suipian_view3.findViewById(R.id.suipian_gridview);
		views.add(suipian_view3);
		kuangshan_view4 = (RelativeLayout) View.inflate(LilianActivity.this, R.layout.qiangduo_kuangshan, null);
		Button btn_go = (Button) kuangshan_view4.findViewById(R.id.kuangshan_main_in);
		btn_go.setOnClickListener(listener);
		views.add(kuangshan_view4);

		pagerAdapter = new MyViewPagerAdapter();
		mPager.setAdapter(pagerAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(0);

	}

	private void initTopView()
	{
		// Screen width less 90 pixels of spacing, split over four icons. For example, width 480
		// gives (480-90)/4 = 97 pixels after integer division.
		this.margin_length = (width - 40 - 30 - 20) / 4;
		lp = new LinearLayout.LayoutParams(margin_length, margin_length);
		lp.setMargins(5, 5, 5, 5);

		this.horizontalScroll = (MyHorizontalScrollView) this.findViewById(R.id.zhengrong_myscrollView);
		this.touxiang_layout = (LinearLayout) this.findViewById(R.id.zhengrong_touxiang_layout);
		// All four icons are added whatever the level, so icon positions stay fixed while page
		// indexes shift.
		makeTopImage(0, R.drawable.qiangduo_canzhang);
		makeTopImage(1, R.drawable.qiangduo_yinliang);
		makeTopImage(2, R.drawable.suipian_icon);
		makeTopImage(3, R.drawable.qiangduo_kuangshan);
	}

	/**
	 * Adds one icon to the top strip and maps its fixed position to a page index on click. Below
	 * level 25 the silver page is absent, so icon 1 shows a toast with 25 filled into the level
	 * string, and icons 2 and 3 move one page left (to pages 1 and 2).
	 */
	@SuppressWarnings("deprecation")
	private void makeTopImage(final int position, int imageId)
	{
		LinearLayout layout = (LinearLayout) View.inflate(LilianActivity.this, R.layout.zhengrong_person_img, null);
		ImageView img = (ImageView) layout.findViewById(R.id.zhengrong_person_img_small);
		img.setLayoutParams(this.lp);
		img.setPadding(5, 0, 5, 0);
		img.setImageResource(imageId);
		img.setTag(position);
		img.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch(position)
				{
				case 0:
					mPager.setCurrentItem(0);
					break;
				case 1:
					if(LilianActivity.this.getMenpaiLevel() < 25)
					{
						String value = String.format(getResources().getString(R.string.yinliang_level), "25");
						showToast(LilianActivity.this, value);
					}
					else
					{
						mPager.setCurrentItem(1);
					}
					break;
				case 2:
					mPager.setCurrentItem(LilianActivity.this.getMenpaiLevel() < 25 ? 1 : 2);
					break;
				case 3:
					mPager.setCurrentItem(LilianActivity.this.getMenpaiLevel() < 25 ? 2 : 3);
					break;
				}
			}

		});
		touxiang_layout.addView(layout);
	}

	/**
	 * Takes the flag so callers can mark the reply as CANZHANG_UPDATE. busiFinish parses
	 * CANZHANG_INFO and CANZHANG_UPDATE replies the same way.
	 */
	private void getCanzhangResult(int flag1)
	{
		// The flag must be set before sendRequest, since busiFinish reads it to decide how to
		// treat the reply.
		flag = flag1;
		LilianActivity.this.showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "GetSkillPieceInfo",
				"http://tempuri.org/ITrainingInfo/GetSkillPieceInfo", params, this);
	}

	/**
	 * Reloads the equipment pieces. The reply is parsed under SUIPIAN_UPDATE into listSuipian.
	 */
	private void getSuiPianResult()
	{
		flag = SUIPIAN_UPDATE;
		LilianActivity.this.showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "GetEquPieceInfo",
				"http://tempuri.org/ITrainingInfo/GetEquPieceInfo", params, this);
	}

	/**
	 * The opponent list request. The reply must contain "Table" or "NewDataSet" to be parsed.
	 */
	private void getSilverFoeResult()
	{
		flag = SILVER_FOE;
		LilianActivity.this.showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "GetSilverLootGroup",
				"http://tempuri.org/ITrainingInfo/GetSilverLootGroup", params, this);
	}

	/**
	 * FoeGroupID is the chosen opponent's GroupID. A reply containing PKInfo starts the fight, and
	 * the codes -1 to -4 each show their own message.
	 */
	private void getDuoSilverResult(String foeGroupId)
	{
		flag = SILVER_DUO;
		LilianActivity.this.showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("FoeGroupID", foeGroupId);
		params.put("MAC", macAddress);
		sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "LootSilverPK",
				"http://tempuri.org/ITrainingInfo/LootSilverPK", params, this);
	}

	/**
	 * Sent from onResume after the combine animation. A successful reply has the form
	 * "message|newId", and busiFinish stores the new skill locally.
	 */
	private void setPingheRequst(String skillId)
	{
		flag = CANZHANG_PINHE;
		LilianActivity.this.showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("SkillID", skillId);
		params.put("MAC", macAddress);
		sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "IntSkillPiece",
				"http://tempuri.org/ITrainingInfo/IntSkillPiece", params, this);
	}

	/**
	 * Equipment counterpart of setPingheRequst. Its successful reply is the new equipment ID as a
	 * positive number.
	 */
	private void setSpPingheRequst(String equId)
	{
		flag = SUIPIAN_PINHE;
		LilianActivity.this.showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("EquID", equId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "IntEquPiece",
				"http://tempuri.org/ITrainingInfo/IntEquPiece", params, this);
	}

	/**
	 * Callback for every request sent from this activity. It stops on a "device" reply, then
	 * dispatches on the static flag. XML replies are parsed with one SAX handler per kind and
	 * swapped into the list field before the adapter redraws; action replies are short status
	 * strings.
	 */
	@Override
	public void busiFinish(final Object obj)
	{
		super.busiFinish(obj);
		String result = obj.toString();
		if(result == null || result.equals("device")) return;
		switch(flag)
		{
		case CANZHANG_INFO:
		case CANZHANG_UPDATE:
			// A new factory and parser are made for each reply. Parse errors are only printed, so
			// the previous list stays shown.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			if(obj != null)
			{
				try
				{
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					CanzhangSAXHandler handler = new CanzhangSAXHandler();
					// 将编写好的ContentHandler对象设置给XMLReader
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(obj.toString())), handler);
					// Replacing the field is enough for the refresh, because CanzhangAdapter reads
					// listCanzhang on every call.
					listCanzhang = handler.getResult();
					canzhangAdater.notifyDataSetChanged();
				}
				catch (ParserConfigurationException e)
				{
					e.printStackTrace();
				}
				catch (SAXException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			break;
		case CANZHANG_SELL: // 出售
			// "1" means sold: the dialog closes, the list reloads and the success toast shows. "0"
			// or any other text shows the failure toast.
			if("0".equals(obj.toString()))
			{
				showToast(this, R.string.czsalefial);
			}
			else if("1".equals(obj.toString()))
			{
				closePopWindow();
				getCanzhangResult(CANZHANG_UPDATE);
				showToast(this, R.string.czsalesucceed);
			}
			else
			{
				showToast(this, R.string.czsalefial);
			}
			break;
		case CANZHANG_PINHE: // 拼合
			// "0" means failure. A reply with '|' means success, and any other reply does nothing.
			String value = obj.toString();
			if("0".equals(value))
			{
				showToast(this, R.string.czpinghefail);
			}
			else if(value.contains("|"))
			{
				closePopWindow();
				// The character class makes '|' literal. split takes a regex, and a bare '|' would
				// match the empty string and split between every character.
				String str[] = value.split("[|]");
				// Example: for "done|1234", "done" is shown in the dialog and 1234 becomes the new
				// skill's ID.
				if(str[0] != null && str[0].length() > 0) showCHDialog(this.getParent(), str[0]); // 显示拼合成功后的对话框
				// The base skill data for now_skillID is copied, given the server ID, and written
				// to the local database between openWriteDb and closeDb. The list then reloads
				// under CANZHANG_UPDATE.
				openWriteDb();
				SkillInfo skillInfo = Utils.getSkillFromBaseNew(now_skillID, this);
				skillInfo.ID = str[1];
				Utils.addSkillToDataNew(skillInfo, this);
				closeDb();
				showToast(this, R.string.czpinghesucceed);
				getCanzhangResult(CANZHANG_UPDATE);
			}
			break;
		case SILVER_FOE:
			SAXParserFactory factory1 = SAXParserFactory.newInstance();
			if(result != null)
			{
				// Text without a dataset marker is treated as failure and leaves listSilver
				// unchanged.
				if(!result.contains("Table") && !result.contains("NewDataSet"))
				{
					showToast(this, R.string.silver_info_failed);
				}
				else
				{
					try
					{
						SAXParser parser = factory1.newSAXParser();
						XMLReader reader = parser.getXMLReader();
						SkillPieceFoeInfoSAXHandler handler = new SkillPieceFoeInfoSAXHandler();
						reader.setContentHandler(handler);
						parser.parse(new InputSource(new StringReader(obj.toString())), handler);
						listSilver = handler.getResult();
						silverAdapter.notifyDataSetChanged();
					}
					catch (ParserConfigurationException e)
					{
						e.printStackTrace();
					}
					catch (SAXException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			break;
		case SILVER_DUO:
			if(result != null)
			{
				// Only a reply mentioning PKInfo is parsed. pkInfo is cleared first so that a
				// failed parse does not start a fight with the previous data.
				if(result.contains("PKInfo"))
				{
					pkInfo = null;
					SAXParserFactory factory2 = SAXParserFactory.newInstance();
					try
					{
						SAXParser parser = factory2.newSAXParser();
						XMLReader reader = parser.getXMLReader();
						PKInfoSAXHandler handler = new PKInfoSAXHandler();
						reader.setContentHandler(handler);
						parser.parse(new InputSource(new StringReader(result.toString())), handler);
						pkInfo = handler.getResult();
					}
					catch (ParserConfigurationException e)
					{
						e.printStackTrace();
					}
					catch (SAXException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

					if(pkInfo != null)
					{
						// The cached yuanqi drops by one only when a fight actually starts.
						// isFinishFight makes onResume show the result after FightingActivity1
						// returns.
						getSuiApplication().getMenpaiInfo().groupYuanqi = (yuanqi - 1) + "";
						Intent intent = new Intent(this, FightingActivity1.class);
						intent.putExtra("pkInfo", pkInfo);
						intent.putExtra("isSilver", true);
						startActivity(intent);
						isFinishFight = true;
					}
				}
				else
				{
					// Text other than PKInfo is a status code. -1 opens the same shortage dialog
					// as onClick, -2 to -4 have their own toasts, and anything else shows a
					// general failure toast.
					if("-1".equals(result))
					{
						// The no-vitality dialog appears for -1.
						ShowNoVitOrYuanqi(this.getParent(), 1, listener);
					}
					else if("-2".equals(result))
					{
						showToast(this, R.string.silver_duo_silver);
					}
					else if("-3".equals(result))
					{
						showToast(this, R.string.silver_duo_protected);
					}
					else if("-4".equals(result))
					{
						showToast(this, R.string.silver_duo_five);
					}
					else
					{
						LilianActivity.this.showToast(this, R.string.silver_duo_failed);
					}
				}
			}
			break;
		case SUIPIAN_SELL: // 碎片出售
			// Same status rule as the skill sale: only "1" closes the dialog and reloads the
			// equipment pieces.
			if("0".equals(obj.toString()))
			{
				showToast(this, R.string.spsalefial);
			}
			else if("1".equals(obj.toString()))
			{
				closePopWindow();
				getSuiPianResult();
				showToast(this, R.string.spsalesucceed);
			}
			else
			{
				showToast(this, R.string.spsalefial);
			}
			break;
		case SUIPIAN_PINHE: // 碎片拼合
			String value2 = obj.toString();
			// "0" shows the failure toast. A positive numeric reply is the new equipment ID; for
			// example, "57" stores the base data of now_equID with ID 57 locally, then the piece
			// list reloads.
			if("0".equals(value2))
			{
				showToast(this, R.string.sppinghefail);
			}
			else if(value2 != null && Integer.valueOf(value2) > 0)
			{
				closePopWindow();
				openWriteDb();
				EquInfo equInfo = Utils.getEquFromBaseNew(now_equID, this);
				equInfo.ID = value2;
				Utils.addEquToDataNew(equInfo, this);
				closeDb();
				showToast(this, R.string.sppinghesucceed);
				getSuiPianResult();
			}
			break;
		case SUIPIAN_UPDATE:
			SAXParserFactory factory3 = SAXParserFactory.newInstance();
			// Same parsing pattern as the skill pieces, with SuiPianSAXHandler filling
			// listSuipian.
			if(obj != null)
			{
				try
				{
					SAXParser parser = factory3.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					SuiPianSAXHandler handler = new SuiPianSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(obj.toString())), handler);
					listSuipian = handler.getResult();
					suiPianAdapter.notifyDataSetChanged();
				}
				catch (ParserConfigurationException e)
				{
					e.printStackTrace();
				}
				catch (SAXException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Does nothing when no dialog is open. Clearing the field keeps a second call from dismissing
	 * the same dialog again.
	 */
	private void closePopWindow()
	{
		if(popupWindow != null)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Detail dialog for one skill piece set, built from the CanzhangInfo tag of the clicked icon.
	 * It shows rank images, type, description, owned count and a grid of piece slots.
	 */
	private void showPopWindow(View v)
	{

		final CanzhangInfo info = (CanzhangInfo) v.getTag();
		popupWindow = new Dialog(this.getParent(), R.style.move_dialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.canzhang_popwindow, null);
		popupWindow.setContentView(contentView);
		Window dialogWindow = popupWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Full screen width and 90 percent of the height; a height of 800 gives 720.
		lp.width = width;
		lp.height = (int) (height * 0.9);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

		popupWindow.show();
		FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fLayoutParams.gravity = Gravity.CENTER;

		ImageView canzhang_img = (ImageView) contentView.findViewById(R.id.canzhang_img);
		ImageView canzhang_img_kuang = (ImageView) contentView.findViewById(R.id.iv_thing_kuang);
		TextView name = (TextView) contentView.findViewById(R.id.canzhang_name_tv);
		ImageView dengji = (ImageView) contentView.findViewById(R.id.canzhang_dengji_tv);
		TextView jia = (TextView) contentView.findViewById(R.id.canzhang_jia_sxnum);
		ImageView jia_img = (ImageView) contentView.findViewById(R.id.canzhang_jia_iv);
		TextView jianjie_info = (TextView) contentView.findViewById(R.id.canzhang_jianjie_info);
		TextView canzhang_num = (TextView) contentView.findViewById(R.id.canzhang_num);
		TextView canzhang_type = (TextView) contentView.findViewById(R.id.canzhang_type);
		ImageButton close = (ImageButton) contentView.findViewById(R.id.canzhang_close);
		Button sell_btn = (Button) contentView.findViewById(R.id.canzhang_sell);
		Button pinhe_btn = (Button) contentView.findViewById(R.id.canzhang_pinhe);

		int infos_num[] = new int[5];
		infos_num[0] = info.CZ_1_Count;
		infos_num[1] = info.CZ_2_Count;
		infos_num[2] = info.CZ_3_Count;
		infos_num[3] = info.CZ_4_Count;
		infos_num[4] = info.CZ_5_Count;

		// The combine button stays enabled only if each of the first CZ_Count counts is above
		// zero. For example, CZ_Count 3 with counts 2, 1, 0 disables it. With CZ_Count 0 the loop
		// does not run, so it is disabled. CZ_Count must not exceed 5, the array size.
		boolean flag = false;
		for(int i = 0; i < info.CZ_Count; i++)
		{
			if(infos_num[i] <= 0)
			{
				flag = false;
				break;
			}
			flag = true;
		}
		if(!flag)
		{
			pinhe_btn.setBackgroundResource(R.drawable.btn_base_gray4);
			pinhe_btn.setText(getString(R.string.canzhang_pinhe));
			pinhe_btn.setEnabled(false);
		}
		sell_btn.setTag(info);
		// The sell button carries the whole info for showSellPopWindow; the combine button carries
		// only the SkillID.
		pinhe_btn.setTag(info.SkillID);
		sell_btn.setOnClickListener(this);
		pinhe_btn.setOnClickListener(this);
		canzhang_img.setBackgroundDrawable(getResources().getDrawable(
				ImageUtils.getSmallBackgroud(info.SkillRank, false)));
		canzhang_img.setImageResource(getResId(info.SkillID, 3));
		canzhang_img_kuang.setBackgroundDrawable(getResources().getDrawable(
				ImageUtils.getKuangId(info.SkillRank, false)));
		name.setText(info.SkillName);
		dengji.setImageResource(ImageUtils.getRankPicResId(info.SkillRank));
		canzhang_type.setText(ImageUtils.getSkillType(info.SkillType));
		jianjie_info.setText(info.skillDirections);
		canzhang_num.setText(info.HaveSkill);
		ImageUtils.getSkillImage(info.ATT, info.DEF, info.MAG, info.STR, jia_img, jia);
		// Four columns when the set has four pieces, otherwise three; five pieces therefore take
		// two rows.
		int num = 3;
		if(info.CZ_Count == 4) num = 4;
		MyGridView popGridView = (MyGridView) contentView.findViewById(R.id.canzhang_pop_gridview);
		popGridView.setNumColumns(num);
		CanzhangPopAdapter adapter = new CanzhangPopAdapter(info);
		popGridView.setAdapter(adapter);
		popGridView.setCacheColorHint(0);
		close.setOnClickListener(this);
	}

	/**
	 * One grid cell per piece slot, showing the slot's piece image and owned count. getItem
	 * returns the position itself, and every cell is inflated anew.
	 */
	public class CanzhangPopAdapter extends BaseAdapter
	{
		private int size;
		private CanzhangInfo info;

		public CanzhangPopAdapter(CanzhangInfo info)
		{
			this.info = info;
			// The cell count is fixed when the dialog is built, so later changes to CZ_Count do
			// not resize this grid.
			size = Integer.valueOf(info.CZ_Count);
		}

		@Override
		public int getCount()
		{
			return size;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(LilianActivity.this, R.layout.canzhang_pop_gridview, null);
			ImageView img = (ImageView) view.findViewById(R.id.canzhang_img);
			TextView tv = (TextView) view.findViewById(R.id.canzhang_have);
			// Slots 0 to 3 use piece images 1 to 4, and slot 4 uses image 1 again, each with its
			// own count field.
			if(position == 0)
			{
				img.setImageResource(R.drawable.canzhang_1);
				tv.setText(info.CZ_1_Count + "");
			}
			else if(position == 1)
			{
				img.setImageResource(R.drawable.canzhang_2);
				tv.setText(info.CZ_2_Count + "");
			}
			else if(position == 2)
			{
				img.setImageResource(R.drawable.canzhang_3);
				tv.setText(info.CZ_3_Count + "");
			}
			else if(position > 2 && position == 3)
			{
				img.setImageResource(R.drawable.canzhang_4);
				tv.setText(info.CZ_4_Count + "");
			}
			else if(position > 3 && position == 4)
			{
				img.setImageResource(R.drawable.canzhang_1);
				tv.setText(info.CZ_5_Count + "");
			}

			return view;
		}

	}

	/**
	 * Sale confirmation for a skill piece. The submit button is tagged with the SkillID so the
	 * sell click needs no other state.
	 */
	private void showSellPopWindow(View v)
	{
		final CanzhangInfo cz_info = (CanzhangInfo) v.getTag();
		popupWindow = new Dialog(this.getParent(), R.style.move_dialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.canzhang_sell_popwindow, null);
		popupWindow.setContentView(contentView);
		popupWindow.show();
		TextView sell_money = (TextView) contentView.findViewById(R.id.canzhang_sell_money);
		Button sell = (Button) contentView.findViewById(R.id.canzhang_sell_submit);
		Button close = (Button) contentView.findViewById(R.id.canzhang_sell_close);
		ImageButton close2 = (ImageButton) contentView.findViewById(R.id.canzhang_close);
		sell.setTag(cz_info.SkillID);
		sell_money.setText(cz_info.CZ_Price);
		sell.setOnClickListener(this);
		close.setOnClickListener(this);
		close2.setOnClickListener(this);
	}

	/**
	 * Replaces any open dialog with the loot result. Only a win makes the title, top line and
	 * image visible and shows the silver amount in red through Html.fromHtml, also passing it to
	 * setSuiYinliang. A loss keeps the layout's default visibility.
	 */
	private void showSilverDialog(boolean flag, String silver)
	{
		if(popupWindow != null)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
		View contentView = LayoutInflater.from(this.getParent()).inflate(R.layout.silver_fail_or_success, null);
		popupWindow = new Dialog(this.getParent(), R.style.move_dialog);
		popupWindow.setContentView(contentView);
		popupWindow.show();
		ImageView btn_ca = (ImageView) contentView.findViewById(R.id.ib_falidcanzhang_close);
		Button btn_close = (Button) contentView.findViewById(R.id.btn_falidcanzhang_close);
		Button btn_fightagain = (Button) contentView.findViewById(R.id.btn_falidcanzhang_fightagain);
		TextView title = (TextView) contentView.findViewById(R.id.tv_silver_title);
		TextView suc_top = (TextView) contentView.findViewById(R.id.silver_suc_top);
		TextView tv_notice = (TextView) contentView.findViewById(R.id.tv_silver_notice);
		ImageView silver_img = (ImageView) contentView.findViewById(R.id.silver_img);

		if(flag)
		{
			title.setVisibility(View.VISIBLE);
			suc_top.setVisibility(View.VISIBLE);
			silver_img.setVisibility(View.VISIBLE);
			title.setText(R.string.silver_duo_success);
			tv_notice.setText(Html.fromHtml(getString(R.string.silver_success) + "<font color=\"#ff0000\">" + silver
					+ "</font>" + getString(R.string.silver)));
			setSuiYinliang(silver);
		}

		btn_ca.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_fightagain.setOnClickListener(this);
		// onClick reads this tag when fight-again is pressed, so a retry targets the same opponent
		// and again checks yuanqi first.
		btn_fightagain.setTag(nowDuoinfo);
	}

	/**
	 * Equipment version of showPopWindow. Name, rank, type and description come from
	 * Utils.getDialogInfosNew for the EquID rather than from the piece info.
	 */
	private void showSpPopWindow(View v)
	{
		SuiPianInfo info = (SuiPianInfo) v.getTag();
		String id = info.EquID;
		DialogInfos infos = Utils.getDialogInfosNew(this, id, "0", false, null);
		popupWindow = new Dialog(this.getParent(), R.style.move_dialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.suipian_popwindow, null);
		popupWindow.setContentView(contentView);
		Window dialogWindow = popupWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = (int) (height * 0.9);
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

		popupWindow.show();
		FrameLayout.LayoutParams fLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fLayoutParams.gravity = Gravity.CENTER;

		ImageView canzhang_img = (ImageView) contentView.findViewById(R.id.canzhang_img);
		ImageView canzhang_img_kuang = (ImageView) contentView.findViewById(R.id.iv_thing_kuang);
		TextView name = (TextView) contentView.findViewById(R.id.canzhang_name_tv);
		ImageView dengji = (ImageView) contentView.findViewById(R.id.canzhang_dengji_tv);
		TextView jia = (TextView) contentView.findViewById(R.id.canzhang_jia_sxnum);
		ImageView jia_img = (ImageView) contentView.findViewById(R.id.canzhang_jia_iv);
		ImageView leixing_img = (ImageView) contentView.findViewById(R.id.zbsp_equtype_iv);
		TextView jianjie_info = (TextView) contentView.findViewById(R.id.canzhang_jianjie_info);
		TextView canzhang_num = (TextView) contentView.findViewById(R.id.canzhang_num);
		TextView canzhang_type = (TextView) contentView.findViewById(R.id.canzhang_type);
		ImageButton close = (ImageButton) contentView.findViewById(R.id.suipian_close);
		Button sell_btn = (Button) contentView.findViewById(R.id.suipian_sell);
		Button pinhe_btn = (Button) contentView.findViewById(R.id.suipian_pinhe);

		int infos_num[] = new int[10];
		infos_num[0] = info.SP_1_Count;
		infos_num[1] = info.SP_2_Count;
		infos_num[2] = info.SP_3_Count;
		infos_num[3] = info.SP_4_Count;
		infos_num[4] = info.SP_5_Count;
		infos_num[5] = info.SP_6_Count;
		infos_num[6] = info.SP_7_Count;
		infos_num[7] = info.SP_8_Count;
		infos_num[8] = info.SP_9_Count;
		infos_num[9] = info.SP_10_Count;

		// Up to ten counts are checked against SP_Count with the same rule as skill pieces: each
		// of the first SP_Count must be positive, and SP_Count must not exceed 10.
		boolean flag = false;
		for(int i = 0; i < info.SP_Count; i++)
		{
			if(infos_num[i] <= 0)
			{
				flag = false;
				break;
			}
			flag = true;
		}
		if(!flag)
		{
			pinhe_btn.setBackgroundResource(R.drawable.btn_base_gray4);
			pinhe_btn.setText(getString(R.string.suipian_pinhe));
			pinhe_btn.setEnabled(false);
		}
		sell_btn.setTag(info);
		pinhe_btn.setTag(info.EquID);
		sell_btn.setOnClickListener(this);
		pinhe_btn.setOnClickListener(this);
		name.setText(infos.name);
		canzhang_img.setBackgroundDrawable(getResources().getDrawable(
				ImageUtils.getSmallBackgroud(infos.Rank, false)));
		canzhang_img.setImageResource(getResId(info.EquID, 4));
		canzhang_img_kuang.setBackgroundDrawable(getResources().getDrawable(
				ImageUtils.getKuangId(infos.Rank, false)));
		dengji.setImageResource(ImageUtils.getRankPicResId(infos.Rank));
		canzhang_type.setText(ImageUtils.getEquType(infos.equType));
		jianjie_info.setText(infos.explain);
		canzhang_num.setText(info.HaveEqu + "");
		leixing_img.setImageResource(ImageUtils.getEquPicResid(infos.equType));
		Utils.setImageAndValue(infos, jia, jia_img, true);

		// Five columns for a ten-piece set and four otherwise; ten pieces show as two rows of
		// five.
		int num = 4;
		if(info.SP_Count == 10) num = 5;
		MyGridView popGridView = (MyGridView) contentView.findViewById(R.id.suipian_pop_gridview);
		popGridView.setNumColumns(num);
		SuiPianPopAdapter adapter = new SuiPianPopAdapter(info, infos.equType);
		popGridView.setAdapter(adapter);
		popGridView.setCacheColorHint(0);
		close.setOnClickListener(this);
	}

	/**
	 * Cells pick weapon, clothing or accessory piece images for equType 1, 2 or 3. Any other
	 * equType leaves the layout's default image and text. equType must be a numeric string, since
	 * the constructor parses it.
	 */
	public class SuiPianPopAdapter extends BaseAdapter
	{
		private int size, equType;
		private SuiPianInfo info;

		public SuiPianPopAdapter(SuiPianInfo info, String equType)
		{
			this.info = info;
			this.equType = Integer.valueOf(equType);
			size = Integer.valueOf(info.SP_Count);
		}

		@Override
		public int getCount()
		{
			return size;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = View.inflate(LilianActivity.this, R.layout.canzhang_pop_gridview, null);
			ImageView img = (ImageView) view.findViewById(R.id.canzhang_img);
			TextView tv = (TextView) view.findViewById(R.id.canzhang_have);
			// Images cycle through four per type across up to ten slots: slots 0 to 3 use images 1
			// to 4, slot 4 image 1, slot 5 image 2, and so on, while the count always matches the
			// slot.
			switch(equType)
			{
			case 1: // 碎片武器
				if(position == 0)
				{
					img.setImageResource(R.drawable.suipian_wuqi_1);
					tv.setText(info.SP_1_Count + "");
				}
				else if(position == 1)
				{
					img.setImageResource(R.drawable.suipian_wuqi_2);
					tv.setText(info.SP_2_Count + "");
				}
				else if(position == 2)
				{
					img.setImageResource(R.drawable.suipian_wuqi_3);
					tv.setText(info.SP_3_Count + "");
				}
				else if(position > 2 && position == 3)
				{
					img.setImageResource(R.drawable.suipian_wuqi_4);
					tv.setText(info.SP_4_Count + "");
				}
				else if(position > 3 && position == 4)
				{
					img.setImageResource(R.drawable.suipian_wuqi_1);
					tv.setText(info.SP_5_Count + "");
				}
				else if(position > 4 && position == 5)
				{
					img.setImageResource(R.drawable.suipian_wuqi_2);
					tv.setText(info.SP_6_Count + "");
				}
				else if(position > 5 && position == 6)
				{
					img.setImageResource(R.drawable.suipian_wuqi_3);
					tv.setText(info.SP_7_Count + "");
				}
				else if(position > 6 && position == 7)
				{
					img.setImageResource(R.drawable.suipian_wuqi_4);
					tv.setText(info.SP_8_Count + "");
				}
				else if(position > 7 && position == 8)
				{
					img.setImageResource(R.drawable.suipian_wuqi_1);
					tv.setText(info.SP_9_Count + "");
				}
				else if(position > 8 && position == 9)
				{
					img.setImageResource(R.drawable.suipian_wuqi_2);
					tv.setText(info.SP_10_Count + "");
				}
				break;
			case 2: // 碎片衣服
				if(position == 0)
				{
					img.setImageResource(R.drawable.suipian_yifu_1);
					tv.setText(info.SP_1_Count + "");
				}
				else if(position == 1)
				{
					img.setImageResource(R.drawable.suipian_yifu_2);
					tv.setText(info.SP_2_Count + "");
				}
				else if(position == 2)
				{
					img.setImageResource(R.drawable.suipian_yifu_3);
					tv.setText(info.SP_3_Count + "");
				}
				else if(position > 2 && position == 3)
				{
					img.setImageResource(R.drawable.suipian_yifu_4);
					tv.setText(info.SP_4_Count + "");
				}
				else if(position > 3 && position == 4)
				{
					img.setImageResource(R.drawable.suipian_yifu_1);
					tv.setText(info.SP_5_Count + "");
				}
				else if(position > 4 && position == 5)
				{
					img.setImageResource(R.drawable.suipian_yifu_2);
					tv.setText(info.SP_6_Count + "");
				}
				else if(position > 5 && position == 6)
				{
					img.setImageResource(R.drawable.suipian_yifu_3);
					tv.setText(info.SP_7_Count + "");
				}
				else if(position > 6 && position == 7)
				{
					img.setImageResource(R.drawable.suipian_yifu_4);
					tv.setText(info.SP_8_Count + "");
				}
				else if(position > 7 && position == 8)
				{
					img.setImageResource(R.drawable.suipian_yifu_1);
					tv.setText(info.SP_9_Count + "");
				}
				else if(position > 8 && position == 9)
				{
					img.setImageResource(R.drawable.suipian_yifu_2);
					tv.setText(info.SP_10_Count + "");
				}
				break;
			case 3: // 碎片饰品
				if(position == 0)
				{
					img.setImageResource(R.drawable.suipian_shipin_1);
					tv.setText(info.SP_1_Count + "");
				}
				else if(position == 1)
				{
					img.setImageResource(R.drawable.suipian_shipin_2);
					tv.setText(info.SP_2_Count + "");
				}
				else if(position == 2)
				{
					img.setImageResource(R.drawable.suipian_shipin_3);
					tv.setText(info.SP_3_Count + "");
				}
				else if(position > 2 && position == 3)
				{
					img.setImageResource(R.drawable.suipian_shipin_4);
					tv.setText(info.SP_4_Count + "");
				}
				else if(position > 3 && position == 4)
				{
					img.setImageResource(R.drawable.suipian_shipin_1);
					tv.setText(info.SP_5_Count + "");
				}
				else if(position > 4 && position == 5)
				{
					img.setImageResource(R.drawable.suipian_shipin_2);
					tv.setText(info.SP_6_Count + "");
				}
				else if(position > 5 && position == 6)
				{
					img.setImageResource(R.drawable.suipian_shipin_3);
					tv.setText(info.SP_7_Count + "");
				}
				else if(position > 6 && position == 7)
				{
					img.setImageResource(R.drawable.suipian_shipin_4);
					tv.setText(info.SP_8_Count + "");
				}
				else if(position > 7 && position == 8)
				{
					img.setImageResource(R.drawable.suipian_shipin_1);
					tv.setText(info.SP_9_Count + "");
				}
				else if(position > 8 && position == 9)
				{
					img.setImageResource(R.drawable.suipian_shipin_2);
					tv.setText(info.SP_10_Count + "");
				}
				break;
			}

			return view;
		}
	}

	/**
	 * Sale confirmation for an equipment piece. The price is shown as text, and the submit button
	 * carries the EquID read in onClick.
	 */
	private void showSpSellPopWindow(View v)
	{
		final SuiPianInfo sp_info = (SuiPianInfo) v.getTag();
		popupWindow = new Dialog(this.getParent(), R.style.move_dialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.suipian_sell_popwindow, null);
		popupWindow.setContentView(contentView);
		popupWindow.show();
		TextView sell_money = (TextView) contentView.findViewById(R.id.suipian_sell_money);
		Button sell = (Button) contentView.findViewById(R.id.suipian_sell_submit);
		Button close = (Button) contentView.findViewById(R.id.suipian_sell_close);
		ImageButton close2 = (ImageButton) contentView.findViewById(R.id.suipian_close);
		sell.setTag(sp_info.EquID);
		sell_money.setText(sp_info.SP_Price + "");
		sell.setOnClickListener(this);
		close.setOnClickListener(this);
		close2.setOnClickListener(this);
	}

	// 领奖励
	private void GetMianReward()
	{
		// Mine reward request. Like the equipment requests, it also sends AreaID.
		flag = KUANGSHAN_REWARD;
		LilianActivity.this.showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "GetMianReward",
				"http://tempuri.org/ITrainingInfo/GetMianReward", params, this);
	}

	// PK
	private void LootMianPK()
	{
		// Mine loot request, built like the reward request but under KUANGSHAN_PK.
		flag = KUANGSHAN_PK;
		LilianActivity.this.showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Training/TrainingInfo.svc?wsdl", "LootMianPK",
				"http://tempuri.org/ITrainingInfo/LootMianPK", params, this);
	}

	/**
	 * Serves the prebuilt views list. Each page object is its View, which is why isViewFromObject
	 * compares identity and destroyItem removes the object directly.
	 */
	public class MyViewPagerAdapter extends PagerAdapter
	{

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Adds the page at child index 0 and returns the same view as the page key.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getCount()
		{
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int arg0)
		{
			// Scrolls the icon strip by one icon size per page index. For example, page 2 with
			// 97-pixel icons scrolls to x = 194.
			horizontalScroll.scrollTo(margin_length * arg0, 0);
		}

	}

	/**
	 * Reads listCanzhang on every call, so swapping the field and calling notifyDataSetChanged
	 * refreshes the grid.
	 */
	public class CanzhangAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return listCanzhang.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listCanzhang.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CanzhangInfo info = listCanzhang.get(position);
			HashMap<Integer, View> lmap = new HashMap<Integer, View>();
			ViewHolder holder;
			if(lmap.get(position) == null)
			{
				convertView = View.inflate(LilianActivity.this, R.layout.canzhang_gridview_item, null);
				holder = new ViewHolder();
				holder.layout = (FrameLayout) convertView.findViewById(R.id.canzhang_layout);
				holder.icon_img = (ImageView) convertView.findViewById(R.id.canzhang_img);
				holder.kuang_img = (ImageView) convertView.findViewById(R.id.canzhang_kuang);
				holder.name_text = (TextView) convertView.findViewById(R.id.canzhang_name);
				holder.chuang_img = (ImageButton) convertView.findViewById(R.id.canzhang_duo);
				holder.num_bizhi = (TextView) convertView.findViewById(R.id.canzhang_bizhi);
				// The icon gets this item's info as its tag, which onClick passes to
				// showPopWindow.
				holder.icon_img.setTag(info);
				convertView.setTag(holder);
			}
			else
			{
				convertView = lmap.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
			// Square cell of one fifth of the width less 30 pixels. A width of 480 gives 90
			// pixels.
			params.height = (width - 30) / 5;
			params.width = (width - 30) / 5;
			// Shown as owned over needed, for example 2/4.
			holder.num_bizhi.setText(info.CZ_Have + "/" + info.CZ_Count);
			holder.name_text.setText(info.SkillName);
			holder.icon_img.setBackgroundDrawable(getResources().getDrawable(
					ImageUtils.getSmallBackgroud(info.SkillRank, false)));
			holder.icon_img.setImageResource(getResId(info.SkillID, 3));
			holder.kuang_img.setBackgroundDrawable(getResources().getDrawable(
					ImageUtils.getKuangId(info.SkillRank, false)));
			holder.icon_img.setOnClickListener(LilianActivity.this);
			// The button image and isCanPinghe are decided only when MouldCount is above zero;
			// otherwise both keep earlier values. Each positive count sets the combine image, and
			// the first non-positive one sets the loot image and stops. So the result is true only
			// if all CZ_Count counts are positive.
			if(info.MouldCount > 0)
			{
				int infos_num[] = new int[5];
				infos_num[0] = info.CZ_1_Count;
				infos_num[1] = info.CZ_2_Count;
				infos_num[2] = info.CZ_3_Count;
				infos_num[3] = info.CZ_4_Count;
				infos_num[4] = info.CZ_5_Count;

				for(int i = 0; i < info.CZ_Count; i++)
				{
					if(infos_num[i] <= 0)
					{
						holder.chuang_img.setBackgroundResource(R.drawable.canzhang_duo);
						info.isCanPinghe = false;
						break;
					}
					else
					{
						holder.chuang_img.setBackgroundResource(R.drawable.pinhe);
						info.isCanPinghe = true;
					}
				}
			}
			// onClick reads this tag and its isCanPinghe to choose between combining and looting.
			holder.chuang_img.setTag(info);
			holder.chuang_img.setOnClickListener(LilianActivity.this);
			return convertView;
		}
	}

	/**
	 * Equipment grid adapter. Like CanzhangAdapter, it reads listSuipian on every call.
	 */
	public class SuiPianAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return listSuipian.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listSuipian.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@SuppressLint("UseSparseArrays")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SuiPianInfo info = listSuipian.get(position);
			HashMap<Integer, View> lmap = new HashMap<Integer, View>();
			ViewHolder holder;
			if(lmap.get(position) == null)
			{
				convertView = View.inflate(LilianActivity.this, R.layout.suipian_gridview_item, null);
				holder = new ViewHolder();
				holder.layout = (FrameLayout) convertView.findViewById(R.id.canzhang_layout);
				holder.icon_img = (ImageView) convertView.findViewById(R.id.suipian_img);
				holder.kuang_img = (ImageView) convertView.findViewById(R.id.canzhang_kuang);
				holder.name_text = (TextView) convertView.findViewById(R.id.canzhang_name);
				holder.chuang_img = (ImageButton) convertView.findViewById(R.id.suipian_duo);
				holder.num_bizhi = (TextView) convertView.findViewById(R.id.canzhang_bizhi);
				holder.icon_img.setTag(info);
				convertView.setTag(holder);
			}
			else
			{
				convertView = lmap.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
			params.height = (width - 30) / 5;
			params.width = (width - 30) / 5;
			holder.num_bizhi.setText(info.SP_Have + "/" + info.SP_Count);
			String id = info.EquID;
			// Name and rank come from a per-item lookup for the EquID, because the piece info
			// holds only counts and IDs.
			DialogInfos infos = Utils.getDialogInfosNew(LilianActivity.this, id, "0", false, null);
			holder.name_text.setText(infos.name);

			holder.icon_img.setBackgroundDrawable(getResources().getDrawable(
					ImageUtils.getSmallBackgroud(infos.Rank, false)));
			holder.icon_img.setImageResource(getResId(info.EquID, 4));
			holder.kuang_img.setBackgroundDrawable(getResources().getDrawable(
					ImageUtils.getKuangId(infos.Rank, false)));
			holder.icon_img.setOnClickListener(LilianActivity.this);
			int infos_num[] = new int[10];
			infos_num[0] = info.SP_1_Count;
			infos_num[1] = info.SP_2_Count;
			infos_num[2] = info.SP_3_Count;
			infos_num[3] = info.SP_4_Count;
			infos_num[4] = info.SP_5_Count;
			infos_num[5] = info.SP_6_Count;
			infos_num[6] = info.SP_7_Count;
			infos_num[7] = info.SP_8_Count;
			infos_num[8] = info.SP_9_Count;
			infos_num[9] = info.SP_10_Count;

			// Same button rule as the skill grid, but without a MouldCount condition, and over up
			// to ten counts.
			for(int i = 0; i < info.SP_Count; i++)
			{
				if(infos_num[i] <= 0)
				{
					holder.chuang_img.setBackgroundResource(R.drawable.canzhang_duo);
					info.isCanPinghe = false;
					break;
				}
				else
				{
					holder.chuang_img.setBackgroundResource(R.drawable.pinhe);
					info.isCanPinghe = true;
				}
			}
			holder.chuang_img.setTag(info);
			holder.chuang_img.setOnClickListener(LilianActivity.this);
			return convertView;
		}
	}

	/**
	 * Views of one piece grid item, shared by the skill and equipment grid adapters and stored as
	 * the item view's tag.
	 */
	static class ViewHolder
	{
		public FrameLayout layout;
		public ImageView icon_img;
		public ImageView kuang_img;
		public TextView name_text;
		public ImageButton chuang_img;
		public TextView num_bizhi;

	}

	/**
	 * Opponent rows for silver loot, showing name, level and up to three opponent icons. Unlike
	 * the grid adapters, it reuses convertView through HolderView.
	 */
	class DuiShouListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return listSilver != null ? listSilver.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SkillPieceFoeInfo info = listSilver.get(position);
			HolderView holder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(LilianActivity.this).inflate(R.layout.duocanzhang_list_item, null);
				holder = new HolderView();
				holder.btn_duo = (Button) convertView.findViewById(R.id.btn_duocanzhang_list);
				holder.tv_canzhang_num = (TextView) convertView.findViewById(R.id.tv_duocanzhang_list_num);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_duocanzhang_list_level);
				holder.tv_menpai_name = (TextView) convertView.findViewById(R.id.tv_duocanzhang_list_name);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_duocanzhang_list_iv1);
				holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_duocanzhang_list_iv2);
				holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_duocanzhang_list_iv3);
				holder.iv1_kuang = (ImageView) convertView.findViewById(R.id.iv_duocanzhang_list_iv1_kuang);
				holder.iv2_kuang = (ImageView) convertView.findViewById(R.id.iv_duocanzhang_list_iv2_kuang);
				holder.iv3_kuang = (ImageView) convertView.findViewById(R.id.iv_duocanzhang_list_iv3_kuang);
				holder.fl1 = (FrameLayout) convertView.findViewById(R.id.fl_duocanzhang_list_1);
				holder.fl2 = (FrameLayout) convertView.findViewById(R.id.fl_duocanzhang_list_2);
				holder.fl3 = (FrameLayout) convertView.findViewById(R.id.fl_duocanzhang_list_3);
				convertView.setTag(holder);
			}
			else
			{
				holder = (HolderView) convertView.getTag();
			}
			holder.tv_menpai_name.setText(info.GroupName);
			holder.tv_level.setText("Lv" + info.Level);
			holder.tv_canzhang_num.setVisibility(View.GONE);

			// FoeGenID is a ';'-separated ID list whose final character is cut off before
			// splitting. For example, "11;12;" gives two IDs, so slots 1 and 2 show. The string
			// must not be empty, or substring fails.
			String foeGenId[] = info.FoeGenID.substring(0, info.FoeGenID.length() - 1).split("[;]");
			// The database stays open for the icon lookups below and is closed after the switch.
			openWriteDb();
			// Slots 2 and 3 are hidden first so that a reused row does not keep icons from an
			// opponent that had more.
			holder.fl2.setVisibility(View.GONE);
			holder.fl3.setVisibility(View.GONE);
			// Falls through so that every lower slot is filled as well
			switch(foeGenId.length)
			{
			// With more than three IDs, no case matches and the icons keep what the reused row
			// last showed.
			case 3:
				holder.fl3.setVisibility(View.VISIBLE);
				DialogInfos foeGenInfo = Utils.getDialogInfosNew(LilianActivity.this, foeGenId[2], "0", false, null);
				setDiziIconBackgroud(holder.iv3_kuang, holder.iv3, foeGenInfo.Rank, foeGenId[2], 2);
			case 2:
				holder.fl2.setVisibility(View.VISIBLE);
				foeGenInfo = Utils.getDialogInfosNew(LilianActivity.this, foeGenId[1], "0", false, null);
				setDiziIconBackgroud(holder.iv2_kuang, holder.iv2, foeGenInfo.Rank, foeGenId[1], 2);
			case 1:
				foeGenInfo = Utils.getDialogInfosNew(LilianActivity.this, foeGenId[0], "0", false, null);
				setDiziIconBackgroud(holder.iv1_kuang, holder.iv1, foeGenInfo.Rank, foeGenId[0], 2);
			}
			closeDb();
			// The loot button carries the opponent for onClick, which checks yuanqi and sends
			// LootSilverPK.
			holder.btn_duo.setTag(info);
			holder.btn_duo.setOnClickListener(LilianActivity.this);
			return convertView;
		}

		private class HolderView
		{
			TextView tv_menpai_name;
			TextView tv_level;
			TextView tv_canzhang_num;
			ImageView iv1;
			ImageView iv2;
			ImageView iv3;
			ImageView iv1_kuang;
			ImageView iv2_kuang;
			ImageView iv3_kuang;
			FrameLayout fl1;
			FrameLayout fl2;
			FrameLayout fl3;
			Button btn_duo;
		}
	}

	/**
	 * Second click handler, for views not routed through onClick. The shortage dialog's go button
	 * sets JiShiActivity.JishiShow to 1 and switches to tab 5. The mine button opens the mine
	 * screen only when lianMengName is not "0", and otherwise shows a toast.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.btn_dialog_novit_go:
				novitDialog.dismiss();
				JiShiActivity.JishiShow = 1;
				TabHostActivity.getInstance().mTabHost.setCurrentTab(5);
				break;
			case R.id.kuangshan_main_in: // 矿山
				if(!getSuiApplication().getMenpaiInfo().lianMengName.equals("0"))
				{
					Intent intent = new Intent(LilianActivity.this, KuangShanFirstActivity.class).addFlags(67108864);
					parentActivity1.startChildActivity("KuangShanFirstActivity", intent);
				}
				else
				{
					showToast(LilianActivity.this, "必须先加入联盟");
				}
				break;
			}
		}
	};

	/**
	 * cancel(true) asks the loading task to stop and may interrupt its thread. The skill and
	 * silver lists are emptied and released, while the equipment list is left as it is.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(task != null)
		{
			task.cancel(true);
			task = null;
		}
		if(listCanzhang != null)
		{
			listCanzhang.clear();
			listCanzhang = null;
		}
		if(listSilver != null)
		{
			listSilver.clear();
			listSilver = null;
		}
	}
}
