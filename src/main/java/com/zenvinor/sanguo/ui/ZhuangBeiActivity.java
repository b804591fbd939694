/*
 * Shows the player's equipment in a tab of a TabGroupActivity and lets them sell unequipped items.
 * On resume the list comes either from a local table through DataEquHelper or, first, from a
 * server request whose XML answer refills that table. getEquInfo then groups the rows by EquType
 * into equinfo_map and narrows equInfo_all, the list the adapter draws, to the selected type.
 * OpType switches the rows between browse mode (1), with strengthen, refine and detail actions,
 * and sale mode (2), where taps toggle membership in sale_equ_list. Confirming a sale sends the
 * chosen IDs, and busiFinish routes the answer by the type field. equInfo_all is changed in place
 * by several methods, and the fast-select and high-grade confirmation dialogs share the one
 * popupWindow field.
 */
package com.zenvinor.sanguo.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.sax.EquSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ZhuangBeiActivity extends TopActivity
{
	/**
	 * Value of type that marks a pending full equipment request, matched in busiFinish.
	 */
	public static final int EQUINFO=1;
	private Button fast_select_btn,zb_merge_btn;
	private TabGroupActivity parentActivity1;
	private ListView lv_shouye_zb;
	private ZhuangBeiListAdapter adapter;
	private Map<String, List<EquInfo>> equinfo_map;
	private List<EquInfo> equInfo_all;
	private DataEquHelper equHelper;
	/**
	 * Which request is pending: getAllEquInfo sets 1 and busiFinish resets it to 0, so any other
	 * answer, such as a sale, falls to the default branch.
	 */
	private int type=0;
	private Button zb_sale_btn,btn_quchuangjianghu;
	private ImageView zb_sale_iv1;
	private TextView zb_miaoshu_tv;
	private ViewStub zb_viewstub1,radio_view_stub;//radio_group
	private RadioGroup rg_zb;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The layout must be set before init looks up its views, and the database is opened before
		// onResume reads it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_zhuangbei);
		parentActivity1 = (TabGroupActivity) getParent();
		equHelper = new DataEquHelper(this);
		openWriteDb();
		init();
	}
	@Override
	protected void onResume() 
	{
		// Once the local table has been filled (flag kept by the base class), the list is read
		// locally; otherwise the full list is fetched and stored first.
		if(IsGetEqu())
		{
			getEquInfo();
		}
		else
		{
			getAllEquInfo();
		}
		menpai_info_bar();
		super.onResume();
	}
	
	/**
	 * Asks the server for the whole equipment list of the current group; the answer arrives in
	 * busiFinish with type 1 and goes to BusiAllEquInfo.
	 */
	public void getAllEquInfo() 
	{
		type=1;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> equ_params = new LinkedHashMap<String, String>();
		equ_params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
		equ_params.put("GenID", "0");
		equ_params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Equ/EquInfo.svc?wsdl", "GetEquInfoNew","http://tempuri.org/IEquInfo/GetEquInfoNew", equ_params, this);
	}
	
	/**
	 * Parses the server XML into EquInfo objects, replaces the local table with them and marks the
	 * table as loaded. If parsing throws, the table is left as it was and the screen is redrawn
	 * from it without setting the loaded flag, so the next resume fetches again.
	 */
	private void BusiAllEquInfo(String result) 
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();// 取得SAXParserFactory实例
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}// 从factory获取SAXParser实例
		XMLReader reader = null;
		try {
			reader = parser.getXMLReader();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		EquSAXHandler equHandler = new EquSAXHandler();
		reader.setContentHandler(equHandler);
		try {
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		try {
			parser.parse(new InputSource(new StringReader(result)), equHandler);
		} catch (Exception e) {
			e.printStackTrace();
			getEquInfo();
			return;
		}
		List<EquInfo> alllistEqu = equHandler.getResult();
		// The table is emptied before the insert so rows from an earlier load are not kept twice.
		equHelper.trimtable();
		equHelper.initAppInfoData(alllistEqu);
		SetGetEquStatus(true);
		getEquInfo();
	}
	/**
	 * Inflates both stubs before their inner views are looked up, since findViewById cannot reach
	 * views still inside a ViewStub.
	 */
	private void init() 
	{
		zb_viewstub1=(ViewStub) findViewById(R.id.zb_viewstub1);
		radio_view_stub=(ViewStub) findViewById(R.id.radio_view_stub);
		zb_viewstub1.inflate();
		radio_view_stub.inflate();
		zb_sale_btn=(Button) findViewById(R.id.zb_sale_btn);
		fast_select_btn=(Button) findViewById(R.id.fast_select_btn);
		zb_merge_btn=(Button) findViewById(R.id.zb_merge_btn);
		zb_sale_iv1 = (ImageView) findViewById(R.id.zb_sale_iv1);
		rg_zb = (RadioGroup) findViewById(R.id.rg_zb);
		fast_select_btn.setOnClickListener(listener);
		zb_miaoshu_tv=(TextView) findViewById(R.id.zb_miaoshu_tv);
		// The footer button is created here, but its listener is only set when browse mode is
		// shown.
		View view1 = LayoutInflater.from(this).inflate(R.layout.lv_footview, null);
		btn_quchuangjianghu = (Button) view1.findViewById(R.id.btn_quchuangjianghu);
		zb_sale_btn.setOnClickListener(listener);
		zb_merge_btn.setOnClickListener(listener);
		equinfo_map = new LinkedHashMap<String, List<EquInfo>>();
		lv_shouye_zb = (ListView) findViewById(R.id.lv_shouye_zb);
		// The footer is added before getEquInfo calls setAdapter, because older Android versions
		// reject addFooterView after an adapter is set.
		lv_shouye_zb.addFooterView(view1);//添加到listiview底部
		zb_merge_btn.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Pairs with openWriteDb in onCreate.
		closeDb();
	}
	
	/**
	 * Opens the merge screen inside the parent tab group, so the tab bar stays in view.
	 */
	private void clickMerge() 
	{
		Intent intent=new Intent(this,ZhuangbeiHechengActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		parentActivity1.startChildActivity("ZhuangbeiHechengActivity", intent);
	}
	
	/**
	 * Draws equInfo_all, so every change to that list must be followed by notifyDataSetChanged.
	 */
	class ZhuangBeiListAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return equInfo_all.size();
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
		@SuppressLint("ResourceAsColor")
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are reused, so each mode below sets the background, text and visibility of
			// every widget it relies on, or a row keeps the look of its last mode.
			HolderView holder;
			EquInfo info=equInfo_all.get(position);
			if(convertView==null)
			{
				convertView=LayoutInflater.from(ZhuangBeiActivity.this).inflate(R.layout.public_list_item, null);
				holder=new HolderView();
				holder.pub_lv_img_kuang=(ImageView) convertView.findViewById(R.id.pub_lv_img_kuang);
				holder.pub_lv_imgbtn=(ImageView) convertView.findViewById(R.id.pub_lv_imgbtn);
				holder.tv_zhuangbeiming=(TextView) convertView.findViewById(R.id.tv_zhuangbeiming);
				holder.tv_pinzhi=(TextView) convertView.findViewById(R.id.tv_pinzhi_zb);
				holder.tv_denji=(TextView) convertView.findViewById(R.id.tv_denji_zb);
				holder.tv_shenjiashu=(TextView) convertView.findViewById(R.id.tv_shenjiashu_zb);
				holder.pub_btn_qianghua=(Button) convertView.findViewById(R.id.pub_btn_qianghua);
				holder.pub_btn_jinglian=(Button) convertView.findViewById(R.id.pub_btn_jinglian);
				holder.tv_pub_yongyou=(TextView) convertView.findViewById(R.id.tv_pub_yongyou);
				holder.pub_btn_jieshu=(TextView) convertView.findViewById(R.id.pub_btn_jieshu);
				holder.pub_list_rl=(RelativeLayout) convertView.findViewById(R.id.pub_list_rl);
				holder.tv_type_content=(TextView) convertView.findViewById(R.id.tv_type_content);
				holder.iv_type_zb=(ImageView) convertView.findViewById(R.id.iv_type_zb);
				holder.tv_shenjia = (TextView) convertView.findViewById(R.id.tv_shenjia);
				holder.pub_ll_icon = (FrameLayout) convertView.findViewById(R.id.pub_ll_icon);
				convertView.setTag(holder);
			}
			else
			{
				holder=(HolderView) convertView.getTag();
			}
			setEquIconBackgroudNew(holder.pub_lv_img_kuang, holder.pub_lv_imgbtn, info,5);
			holder.tv_type_content=(TextView) convertView.findViewById(R.id.tv_type_content);
			// Errors while setting the type icon are ignored, so the row is still drawn.
			try {
				Utils.setImageAndValue(info, holder.tv_type_content, holder.iv_type_zb, true);
			} catch (Exception e) {
			}
			switch(OpType)
			{
			// Browse mode: the strengthen button carries the item as its plain tag, which the
			// inner listener reads back.
			case 1:
				
				holder.pub_btn_qianghua.setTag(info);
				holder.pub_list_rl.setBackgroundResource(R.drawable.canzhang_list_bg);
				
				// Only the colours change; the button stays clickable, and the listener shows a
				// notice when the item cannot be strengthened.
				if(IsCanStrong(info))
				{
					holder.pub_btn_qianghua.setBackgroundResource(R.drawable.btn_base_red2);
					holder.pub_btn_qianghua.setText("强化");
					holder.pub_btn_qianghua.setTextColor(getResources().getColor(R.color.dialog_changename_color));
				}
				else
				{
					holder.pub_btn_qianghua.setBackgroundResource(R.drawable.btn_base_gray2);
					holder.pub_btn_qianghua.setText("强化");
					holder.pub_btn_qianghua.setTextColor(getResources().getColor(R.color.white));
				}
				
				// Items worn by a general show "装备于" plus that general's name; an empty or null
				// name clears the line.
				if(info.GenName!=null && !info.GenName.equals(""))
				{
					holder.tv_pub_yongyou.setText("装备于"+info.GenName);
				}
				else
				{
					holder.tv_pub_yongyou.setText("");
				}

				if(IsCanJinglian(info))
				{
					holder.pub_btn_jieshu.setVisibility(View.VISIBLE);
					holder.pub_btn_jinglian.setVisibility(View.VISIBLE);
					holder.pub_btn_jieshu.setText(Utils.getJieshuStr(info.refiningLevel));
					holder.pub_btn_jinglian.setTag(info);
					holder.pub_btn_jinglian.setText("精炼");
					holder.pub_btn_jinglian.setOnClickListener(listener);
				}
				else
				{
					holder.pub_btn_jieshu.setVisibility(View.GONE);
					holder.pub_btn_jinglian.setVisibility(View.GONE);
				}
				holder.pub_ll_icon.setTag(info);
				holder.pub_ll_icon.setOnClickListener(listener);
				break;
			// Sale mode: the check state comes from membership in sale_equ_list, so a redraw after
			// putsaleEqulist shows the fast-selected rows as checked.
			case 2:
				if(!sale_equ_list.contains(info))
				{
					holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_bg);
					holder.pub_btn_qianghua.setText("");//未选中时清空文字
					holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item);
				}
				else
				{
					holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_on);
					holder.pub_btn_qianghua.setText("");//选中时  文字小时
					holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item_on);
				}
				holder.tv_pub_yongyou.setText("");
				holder.pub_btn_jieshu.setVisibility(View.GONE);
				holder.pub_btn_jinglian.setVisibility(View.GONE);
				// Keyed tags hold both the item and the row layout, so a tap can restyle both
				// without a full redraw.
				holder.pub_btn_qianghua.setTag(R.id.tag_first, info);
				holder.pub_btn_qianghua.setTag(R.id.tag_second, holder.pub_list_rl);
				break;
			}
			holder.pub_btn_qianghua.setOnClickListener(listener);
			
			holder.tv_zhuangbeiming.setText(info.EquName);
			// The label "品质：" is 3 characters long, so the span from index 3 colours only the
			// value; "级别：12" colours the range 3 to 5, that is "12".
			SpannableString s_pinzhi = new SpannableString("品质："+Utils.getEquRankNewstr(info));
			s_pinzhi.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zhuangbei_red)), 3,s_pinzhi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_pinzhi.setText(s_pinzhi);
			SpannableString s_level = new SpannableString("级别："+info.EquLevel);
			s_level.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zhuangbei_red)), 3,s_level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_denji.setText(s_level);
			holder.tv_shenjiashu.setText(info.EquPrice);
			return convertView;
		}
		/**
		 * Handles clicks from rows and from the detail popup that showInfoPopWindow opens with
		 * this listener.
		 */
		private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				switch (v.getId()) 
				{
				case R.id.qianghua_zb_btn:
				case R.id.zhangbei_ca_btn://点击叉号关闭PopupWindow
					if(OpType==1)
					{
						closeZRpopupWindow();
					}
					break;
				case R.id.pub_btn_qianghua:
				case R.id.change_zb_btn:	
					switch (OpType) 
					{
					case 1:
						// In browse mode the item is read from the plain tag set in getView.
						EquInfo info2=(EquInfo)v.getTag();
						if(IsCanStrong(info2))
						{	
							closeZRpopupWindow();
							skipToView(ZhuangBeiQianghuaActivity.class, info2);
						}
						else
						{
							ShowTishiDialog(getString(R.string.havestrongMaxLevel), getParent());
						}
						break;
					case 2:
						// Toggles the item in or out of the sale selection and restyles the button
						// and row at once, without notifyDataSetChanged.
						Button imgbtn=(Button)v;
						EquInfo info1=(EquInfo)v.getTag(R.id.tag_first);
						RelativeLayout rl=(RelativeLayout)v.getTag(R.id.tag_second);
						if(sale_equ_list.contains(info1))
						{
							sale_equ_list.remove(info1);
							imgbtn.setBackgroundResource(R.drawable.gou_di_select_bg);
							rl.setBackgroundResource(R.drawable.pub_bg_item);
						}
						else
						{
							imgbtn.setBackgroundResource(R.drawable.gou_di_select_on);
							rl.setBackgroundResource(R.drawable.pub_bg_item_on);
							sale_equ_list.add(info1);
						}
						break;
					}
					break;
				case R.id.pub_btn_jinglian:
					EquInfo info3=(EquInfo)v.getTag();
					skipToView(ZhuangBeiJingLianActivity.class, info3);
					break;
				case R.id.pub_ll_icon:
					// Only browse mode opens the detail popup; this listener is passed so the
					// popup's buttons come back to this switch.
					if(OpType==1)
					showInfoPopWindow(v,listener,"ZHUANGBEI",1);
				default:
					break;
				}
			}
		};
		/**
		 * Caches each row's views in the row's tag so findViewById runs only when a row is first
		 * inflated.
		 */
		class HolderView
		{
			ImageView pub_lv_img_kuang;
			ImageView pub_lv_imgbtn;
			TextView tv_zhuangbeiming;
			TextView tv_pinzhi;
			TextView tv_denji;
			TextView tv_shenjiashu;
			Button pub_btn_qianghua;
			Button pub_btn_jinglian;
			TextView tv_pub_yongyou;
			TextView pub_btn_jieshu;
			RelativeLayout pub_list_rl;
			TextView tv_type_content;//装备类型的
			ImageView iv_type_zb;
			TextView tv_shenjia;
			FrameLayout pub_ll_icon;
		}
	}
	/**
	 * Switches to sale mode: empties the selection, swaps the bar widgets and limits the list to
	 * unequipped items of the current type.
	 */
	private void InitSaleView()
	{
		OpType=2;
		if(!sale_equ_list.isEmpty())
		{
			sale_equ_list.clear();
		}
		zb_sale_iv1.setVisibility(View.VISIBLE);//显示亮点
		zb_sale_iv1.setImageResource(R.drawable.select_sale_zb);//设置图片
		rg_zb.setVisibility(View.GONE);//隐藏
		zb_miaoshu_tv.setText("");
		zb_sale_btn.setText("确定");
		zb_merge_btn.setVisibility(View.GONE);
		btn_quchuangjianghu.setVisibility(View.GONE);
		// getSaleEqu builds a new list, so showEqu can clear equInfo_all before copying it in.
		showEqu(getSaleEqu());
		fast_select_btn.setVisibility(View.VISIBLE);
	}
	/**
	 * 
	 * @param equListforSale
	 * @return 是否出现高级装备
	 */
	boolean isshowGaojiEqupop(List<EquInfo> equListforSale)
	{
		// Returns true at the first item with rank "1" or "2" or type "3"; an empty list gives
		// false.
		boolean isshowGaoji=false;
		for(EquInfo info:equListforSale)
		{
			if(info.EquRank.equals("1")||info.EquRank.equals("2")||info.EquType.equals("3"))
			{
				isshowGaoji=true;
				break;
			}
		}
		return isshowGaoji;
	}
	/**
	 * 界面按钮点击事件
	 */
	private View.OnClickListener listener=new View.OnClickListener() 
	{		
		// Plays the click sound before any action.
		@Override
		public void onClick(View v) 
		{
			SoundPlayer.boom();
			switch (v.getId()) 
			{
			case R.id.btn_quchuangjianghu:
				getToTab(getParent().getParent(), 2);
				break;
			case R.id.zb_sale_btn:
				switch(OpType)
				{
				case 1:
					// In browse mode the button enters sale mode only if at least one unequipped
					// item exists.
					if(!getSaleEqu().isEmpty())//有可卖的装备
					{
						InitSaleView();
					}
					else
					{
						ShowTishiDialog(getString(R.string.havenoequsale), getParent());
					}
					break;
				case 2:
					// With nothing selected this gives false and clickSureBtn simply returns to
					// browse mode.
					if(isshowGaojiEqupop(sale_equ_list))
					{
						saleGaojiEquPop(v);//发送高级装备确认
					}
					else
					{
						clickSureBtn();
					}
					break;
				default:
					break;
				}
				break;
			case R.id.zb_merge_btn:// 合成
				clickMerge();
				break;
			case R.id.fast_select_btn:
				showFastselPop(v);
				break;
			case R.id.fastsel_close_btn:
			case R.id.ib_saleconfig_cancle:
			case R.id.ib_saleconfig_ca://点击叉号取消返回
				// Closes whichever dialog popupWindow holds at that moment.
				closeDialogOrPopWindow(popupWindow);
				break;
			case R.id.fastsel_sure_btn:
				fastsel();
				break;
			case R.id.ib_saleconfig_config://确定出售  逻辑同 clickSureBtn()
				clickSureBtn();
				closeDialogOrPopWindow(popupWindow);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds the fast-select dialog at 80% of the height and 5% below the top; with a height of
	 * 1280 it is 1024 tall at offset 64.
	 */
	protected void showFastselPop(View v) 
	{
		View view = LayoutInflater.from(this).inflate(R.layout.fastsel_popwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,(int) (height * 0.8),true);
		popupWindow.showAtLocation(v, Gravity.TOP, 0, (int) (height * 0.05));
		fastsel_wuqi_cb = (CheckBox) view.findViewById(R.id.fastsel_wuqi_cb);
		fastsel_fangju_cb = (CheckBox) view.findViewById(R.id.fastsel_fangju_cb);
		fastsel_shipin_cb = (CheckBox) view.findViewById(R.id.fastsel_shipin_cb);
		
		fastsel_sixing_cb = (CheckBox) view.findViewById(R.id.fastsel_sixing_cb);
		fastsel_sanxing_cb = (CheckBox) view.findViewById(R.id.fastsel_sanxing_cb);
		fastsel_erxing_cb = (CheckBox) view.findViewById(R.id.fastsel_erxing_cb);
		fastsel_yixing_cb = (CheckBox) view.findViewById(R.id.fastsel_yixing_cb);
		// Enables each rank box only if that rank, "1" to "4", occurs in the list now shown.
		rank_list=Utils.getRankList(equInfo_all);
		fastsel_sixing_cb.setEnabled(rank_list.contains("1"));
		fastsel_sanxing_cb.setEnabled(rank_list.contains("2"));
		fastsel_erxing_cb.setEnabled(rank_list.contains("3"));
		fastsel_yixing_cb.setEnabled(rank_list.contains("4"));
		setbtnenabled();
		
		Button fastsel_sure_btn = (Button) view.findViewById(R.id.fastsel_sure_btn);
		fastsel_sure_btn.setOnClickListener(listener);
		Button fastsel_close_btn = (Button) view.findViewById(R.id.fastsel_close_btn);
		fastsel_close_btn.setOnClickListener(listener);
	}
	/**
	 * Views of the fast-select dialog; they are valid only after showFastselPop has run.
	 */
	CheckBox fastsel_wuqi_cb,fastsel_fangju_cb,fastsel_shipin_cb;
	CheckBox fastsel_sixing_cb,fastsel_sanxing_cb,fastsel_erxing_cb,fastsel_yixing_cb;
	/**
	 * Shared by the fast-select and high-grade dialogs; opening one replaces the reference to the
	 * other.
	 */
	PopupWindow popupWindow;
	private List<String> rank_list;
	/**
	 * 出售高级装备前弹出确认框
	 */
	private void saleGaojiEquPop(View v)
	{
		// The dialog is 95% of the width; its three buttons go to the activity listener, where
		// confirm sells and the other two close.
		View contentView = LayoutInflater.from(this).inflate(R.layout.gaojiequconfig_dialog, null);
		popupWindow = new PopupWindow(contentView, (int) (width*0.95), LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		Button btn_look = (Button) contentView.findViewById(R.id.ib_saleconfig_config);
		Button btn_close = (Button) contentView.findViewById(R.id.ib_saleconfig_cancle);
		ImageButton iv_ca = (ImageButton) contentView.findViewById(R.id.ib_saleconfig_ca);
		btn_look.setOnClickListener(listener);//查看 确定
		btn_close.setOnClickListener(listener);
		iv_ca.setOnClickListener(listener);
	}
	/**
	 * Selects every shown item whose rank is among the checked rank boxes and moves them to the
	 * top. The checked ranks are joined into a string: boxes for "1" and "3" give "13", so an item
	 * of rank "3" is selected. The list holds only the current type already, so the type boxes do
	 * not filter here.
	 */
	void putsaleEqulist()
	{
		String strRank="";
		strRank+=fastsel_sixing_cb.isChecked()?"1":"";
		strRank+=fastsel_sanxing_cb.isChecked()?"2":"";
		strRank+=fastsel_erxing_cb.isChecked()?"3":"";
		strRank+=fastsel_yixing_cb.isChecked()?"4":"";
		if(!sale_equ_list.isEmpty())
		{
			sale_equ_list.clear();
		}
		for(EquInfo info:equInfo_all)
		{
			if(strRank.contains(info.EquRank))
			{
				sale_equ_list.add(info);
			}
		}
		// A copy is kept because equInfo_all is cleared next, and the unselected items are
		// appended from it in their former order.
		List<EquInfo> tempList = new ArrayList<EquInfo>(); 
		tempList.addAll(equInfo_all);
		Utils.SortList(sale_equ_list,true);
		equInfo_all.clear();
		equInfo_all.addAll(sale_equ_list);
		for(EquInfo info :tempList)
		{
			if(!sale_equ_list.contains(info))
			{
				equInfo_all.add(info);
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Requires at least one type box and one rank box; otherwise a notice is shown and the dialog
	 * stays open.
	 */
	protected void fastsel() 
	{
		if(!fastsel_wuqi_cb.isChecked()&&!fastsel_fangju_cb.isChecked()&&!fastsel_shipin_cb.isChecked())
		{
			ShowTishiDialog(getString(R.string.noselequType), getParent());
		}
		else if(!fastsel_sixing_cb.isChecked()&&!fastsel_sanxing_cb.isChecked()&&!fastsel_erxing_cb.isChecked()&&!fastsel_yixing_cb.isChecked())
		{
			ShowTishiDialog(getString(R.string.selonepinzhi), getParent());
		}
		else
		{
			putsaleEqulist();
			closeDialogOrPopWindow(popupWindow);
		}
	}
	/**
	 * 按当前装备类型启用并勾选对应的类型选项
	 */
	void setbtnenabled()
	{
		// Enables and checks the type box that matches the tab in EquType.
		switch (Utils.str2Int(EquType))
		{
		case 1:
			fastsel_wuqi_cb.setEnabled(true);
			fastsel_wuqi_cb.setChecked(true);
			break;
		case 2:
			fastsel_fangju_cb.setEnabled(true);
			fastsel_fangju_cb.setChecked(true);
			break;
		case 3:
			fastsel_shipin_cb.setEnabled(true);
			fastsel_shipin_cb.setChecked(true);
			break;
		}
	}
	/**
	 * Restores the browse-mode bar; OpType is set apart from this, by clickSureBtn.
	 */
	private void InitZhuangBeiView()
	{
		zb_sale_iv1.setVisibility(View.GONE);//隐藏亮点
		rg_zb.setVisibility(View.VISIBLE);//显示
		zb_miaoshu_tv.setText(getString(R.string.zhuangbei_miaoshu));
		zb_sale_btn.setText("出售");
		zb_merge_btn.setVisibility(View.VISIBLE);
		fast_select_btn.setVisibility(View.GONE);
		radio_view_stub.setVisibility(View.VISIBLE);
	}
	/**
	 * OpType goes back to 1 first, so the redraw after the server answer uses browse mode.
	 */
	private void clickSureBtn()
	{
		OpType=1;
		if(!sale_equ_list.isEmpty())//如果装备列表非空
		{
			// IDs are joined with commas and the last comma cut: IDs 12 and 40 give "12,40".
			StringBuffer sb=new StringBuffer();
			for(EquInfo info:sale_equ_list)
			{
				sb.append(info.ID+",");
			}
			sb.delete(sb.length()-1, sb.length());
			showProcess(getParent(), "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
			params.put("EquInfoID", sb.toString());
			params.put("MAC", macAddress);
			// type is not set, so busiFinish sends this answer to BusiSaleEqu; sale_equ_list is
			// kept until then for the local delete.
			sendRequest("http://game-server.example/Equ/EquInfo.svc?wsdl", "EquInfoSell","http://tempuri.org/IEquInfo/EquInfoSell", params, this);
		}
		else
		{
			InitZhuangBeiView();//回复成装备界面
			EquNotChange();//显示装备列表
			btn_quchuangjianghu.setVisibility(View.VISIBLE);
			btn_quchuangjianghu.setOnClickListener(listener);
		}
	}
	@Override
	public void busiFinish(Object result) {
		super.busiFinish(result);
		switch(type)
		{
		case EQUINFO:
			BusiAllEquInfo(result.toString());
			break;
		default:
			if(result!=null)
			{
				BusiSaleEqu(result.toString());
			}
			break;
		}
		type=0;
	}
	/**
	 * Rebuilds the screen from the local table: reads and sorts every item, keeps a full backup,
	 * groups by type and then shows the current type, or only its unequipped items in sale mode.
	 */
	private void getEquInfo() 
	{
		equInfo_all = equHelper.getEquInfoListNew(0, "", "e_base.EquRank,e.EquLevel desc,e.EquPrice desc");
		Utils.SortList(equInfo_all, true);
		// backup_equInfo_all is a snapshot of the full sorted list taken before it is narrowed to
		// one type.
		if(!backup_equInfo_all.isEmpty())
		{
			backup_equInfo_all.clear();
		}
		backup_equInfo_all.addAll(equInfo_all);
		putIntoDiff( equinfo_map,equInfo_all);
		switch (OpType)
		{
		case 1:
			btn_quchuangjianghu.setVisibility(View.VISIBLE);
			btn_quchuangjianghu.setOnClickListener(listener);
			break;
		case 2:
			btn_quchuangjianghu.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		EquNotChange();
		if(OpType==2)
		{
			sale_equ_list.clear();
			showEqu(getSaleEqu());
		}
		// The adapter is created on the first load only; later loads redraw through showEqu.
		if (adapter == null) 
		{
			adapter = new ZhuangBeiListAdapter();
			lv_shouye_zb.setAdapter(adapter);
		}
	}
	/**
	 * Refining needs a group level of at least 18, with a missing level read as 0, and an item
	 * rank other than "3" or "4": level 20 with rank "2" gives true, level 17 gives false for any
	 * rank.
	 */
	private Boolean IsCanJinglian(EquInfo info) 
	{
		Boolean isJInglian=true;
		Integer meipaiLv=getSuiApplication().getMenpaiInfo().groupDegree==null?0:Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree);
		if(meipaiLv<18)
		{
			isJInglian=false;
		}
		else if(info.EquRank.equals("3")||info.EquRank.equals("4"))//二星或者一星
		{
			isJInglian=false;
		}
		return isJInglian;
	}
	/**
	 * Reads the sale answer: "device" shows a device notice, any text with "-" is a failure, and
	 * anything else is the silver earned.
	 */
	public void BusiSaleEqu(String result)
	{
		if(result!=null)
		{
			if(result.equals("device"))
			{
				showToast(getApplicationContext(), ZhuangBeiActivity.this.getResources().getString(R.string.device));
			}
			else if(result.contains("-"))
			{
				ShowTishiDialog("主公， "+"出售失败"+result, getParent());
				InitZhuangBeiView();//回复成装备界面
				EquNotChange();//显示装备列表
				btn_quchuangjianghu.setVisibility(View.VISIBLE);
				btn_quchuangjianghu.setOnClickListener(listener);
				menpaiInfo_shouye_show();
			}
			else
			{
				// On success the sold rows are removed locally and the list reloaded, and the
				// amount is added to the shown silver: 500 shown and "120" returned gives 620,
				// which is also stored in the group info.
				equHelper.deleteNew(sale_equ_list);
				ShowTishiDialog("主公， "+"出售成功，获得"+result+"银两", getParent());
				InitZhuangBeiView();//回复成装备界面
				getEquInfo();//重新获取装备数据
				int ylNum=Integer.parseInt(dizi_yinyuanbao_tv.getText().toString());
				int leftylNum=ylNum+Integer.parseInt(result);
				dizi_yinyuanbao_tv.setText(leftylNum+"");
				getSuiApplication().getMenpaiInfo().groupYinliang=leftylNum+"";
				getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
			}
		}
		else
		{
			ShowTishiDialog("主公， "+"出售失败"+result, getParent());
			InitZhuangBeiView();//回复成装备界面
			EquNotChange();//显示装备列表
			btn_quchuangjianghu.setVisibility(View.VISIBLE);
			btn_quchuangjianghu.setOnClickListener(listener);
		}
	}
	/**
	 * sale_equ_list holds the items picked for sale; membership decides how a row is drawn in sale
	 * mode.
	 */
	private List<EquInfo> backup_equInfo_all=new ArrayList<EquInfo>();
	private List<EquInfo> sale_equ_list = new ArrayList<EquInfo>();
	/**
	 * 1 while browsing, 2 while choosing items to sell.
	 */
	private byte OpType=1;
	/**
	 * Groups items into one list per EquType, keyed in first-seen order; a type with no items has
	 * no key.
	 */
	private void putIntoDiff(Map<String, List<EquInfo>> equinfo_map,List<EquInfo> equInfo_all) 
	{
		if(!equinfo_map.isEmpty())
		{
			equinfo_map.clear();
		}
		for(EquInfo info:equInfo_all)
		{
			String key=info.EquType;
			if(equinfo_map.get(key)==null)
			{
				equinfo_map.put(key, new ArrayList<EquInfo>());
			}
			equinfo_map.get(key).add(info);
		}
	}
	/**
	 * Collects items with no general: GenName null or GenID "0".
	 */
	private List<EquInfo> getSaleEqu() 
	{
		List<EquInfo> list = new ArrayList<EquInfo>();
		for(EquInfo info:equInfo_all)
		{
			if (info.GenName == null||(info.GenID!=null&&info.GenID.equals("0"))) //取出无武将的装备
			{
				list.add(info);
			}
		}
		return list;
	}
	/**
	 * The type tab now shown: "1", "2" or "3".
	 */
	private String EquType="1";//装备类型
	
	/**
	 * Copies list into equInfo_all in place so the adapter keeps the same list object; list must
	 * be a different object, since clearing first would empty it too. A null list, such as a type
	 * with no items, shows an empty list.
	 */
	private void showEqu(List<EquInfo> list)
	{
		if(list!=null)
		{
			if(equInfo_all!=null)
			{
				equInfo_all.clear();
				equInfo_all.addAll(list);
			}
			else
			{
				equInfo_all=list;
			}
		}
		else
		{
			equInfo_all=new ArrayList<EquInfo>();
		}
		if(adapter!=null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	private void EquNotChange()
	{
		showEqu(equinfo_map.get(EquType));
	}
	/**
	 * Handles the three type radio buttons by id, remembering the choice so later reloads show the
	 * same type.
	 */
	public void btnOnClick(View view)
	{
		switch (view.getId()) {
		case R.id.rb_bingqi:
			EquType="1";
			showEqu(equinfo_map.get("1"));
			break;
		case R.id.rb_fuzhuang:
			EquType="2";
			showEqu(equinfo_map.get("2"));
			break;
		case R.id.rb_shipin:
			EquType="3";
			showEqu(equinfo_map.get("3"));
			break;
		default:
			break;
		}
	}
	/**
	 * Opens cls inside the tab group with the item under "qinghua_equ"; obj must be an EquInfo,
	 * and since it is put as an extra, EquInfo is Serializable or Parcelable.
	 */
	private void skipToView(Class cls,Object obj)
	{
		Intent intent=new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("qinghua_equ", (EquInfo)obj);
		parentActivity1.startChildActivity(cls.getSimpleName(), intent);
	}
}
