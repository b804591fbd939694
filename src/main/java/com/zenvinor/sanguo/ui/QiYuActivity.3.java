package com.zenvinor.sanguo.ui;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenvinor.sanguo.model.BaifangInfo;
import com.zenvinor.sanguo.model.CliffInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.QiYuConfigInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.ShopInfo;
import com.zenvinor.sanguo.sax.BaifangInfoSAXHandler;
import com.zenvinor.sanguo.sax.CliffSAXHandler;
import com.zenvinor.sanguo.sax.QiYuConfigInfoSAXHandler;
import com.zenvinor.sanguo.sax.ShopInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.Utils;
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

public class QiYuActivity extends ChongzhiActivity {

	private Button btn_levelaward1,btn_levelaward2,btn_levelaward3,btn_levelaward4;
	private ImageView iv_jitui;
	private int xingqi;
	private int type = -1;
	private CliffInfo cliffInfo;
	private String groupId;
	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();
	private String awardType;
	private int haveYB = 0;
	private WheelView wheel1;
	private WheelView wheel2;
	private WheelView wheel3;
	private WheelView wheel4;
	private WheelView wheel5;
	private String getYBValue;
	private List<ShopInfo> shopList;
	private TextView tv_left,tv_right;
	private LinearLayout ll_bangwan,ll_zhongwu;
	private ViewPager mPager;
	private LinearLayout touxiang_layout;
	private TextView tv_yingcaishen_have;
	private MyViewPagerAdapter pagerAdapter;
	private List<QiYuConfigInfo> qiyuConfigList;
	private String[] tempShop;
	private int now_position = 0;
	private PopupWindow popupWindow2;
	private List<View> views;
	LinearLayout layout = null;

	int[] wheelValue = new int[5];

	private BaifangInfo baifangInfo;
	private int baifang_type = 0;
	private int level;

	// 购买商店物品
	private void BuyShopGoods(String GoodsId){
		// type records which request is pending. busiFinish reads it to decide how to parse the
		// reply, so it must be set before sending.
		type = 9;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		params.put("GoodsID", GoodsId);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","BuyShopGoods","http://tempuri.org/IActivity/BuyShopGoods", params,this);
	}

	// 刷新商店，消耗 tempShop[1] 个元宝
	private void ShopRshRecord(){
		// tempShop must already hold a parsed shop reply, because index 1 is sent as the refresh
		// cost.
		type = 11;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("GoldNum", tempShop[1]);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","ShopRshRecord","http://tempuri.org/IActivity/ShopRshRecord", params,this);
	}

	// 获取商店物品
	private void GetShopRshGoodsInfo(){
		type = 12;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","GetShopRshGoodsInfo","http://tempuri.org/IActivity/GetShopRshGoodsInfo", params,this);
	}

	private void getQiYuAward(String GroupAdventureID, String isUse){
		// The old config is cleared so that a failed reply cannot show the previous adventure's
		// result.
		qiyuConfigList = null;
		type = 8;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupAdventureID", GroupAdventureID);
		params.put("GroupID", groupId);
		params.put("isUse", isUse);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","SetGroupAdventure_Update","http://tempuri.org/IActivity/SetGroupAdventure_Update", params,this);
	}

	/**
	 * This parses the cliff reply into cliffInfo and rebuilds its layout. If parsing throws,
	 * cliffInfo keeps its previous value.
	 */
	private void getCliffInfo(String result){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			CliffSAXHandler cliffHandler = new CliffSAXHandler();
			xmlReader.setContentHandler(cliffHandler);
			parser.parse(new InputSource(new StringReader(result)), cliffHandler);
			cliffInfo = cliffHandler.getResult();
			initCliffLayout();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getBaifangInfo(){
		type = 17;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","VisitGen_Model","http://tempuri.org/IActivity/VisitGen_Model", params,this);
	}

	private void upBaifangInfo(){
		type = 18;
		showProcess(getParent(),"");
		LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		// baifang_type is sent as-is. updateBaifangValue later uses the same value to bump the
		// matching local counters.
		params.put("Type", String.valueOf(baifang_type));
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://api.example/Activity/Activity.svc?wsdl","VisitGen_GoUp","http://tempuri.org/IActivity/VisitGen_GoUp", params,this);
	}
		
	@Override
	public void busiFinish(Object result) {
		super.busiFinish(result);
		String obj = result.toString();
		
		if(obj != null && !obj.equals("device")){
			// 是否需要解析商店数据（格式：商品XML#刷新所需元宝）
			boolean parseShop = false;
			switch (type) {
			
			case 1:
				if(!obj.equals("-1")){ 
					int temp = Integer.parseInt(obj);
					// A reply of "-1" means failure. Any other value is the number of gold gained,
					// and it is added to the local count and the shared menpai total.
					haveYB += temp;
					getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
					calculateNum(temp);
					getYBValue = obj;
					// The wheels take wheelValue in reverse order: wheel1 shows index 4, and
					// wheel5 shows index 0.
					mixWheel(wheel1, wheelValue[4], 5);
					mixWheel(wheel2, wheelValue[3], 4);
					mixWheel(wheel3, wheelValue[2], 3);
					mixWheel(wheel4, wheelValue[1], 2);
					mixWheel(wheel5, wheelValue[0], 1);
				}
				break;
			
			case 2:
				this.freshChicken(obj);
				break;
				
			case 3:
				if(obj != null && Integer.valueOf(obj) > 0){
					iv_jitui.setVisibility(View.INVISIBLE);
					// A positive reply marks one bowl as eaten: 1 is the left one and any other
					// positive value is the right one.
					if(Integer.valueOf(obj) == 1){
						tv_left.setText(getString(R.string.huodong_chicken_eat_already));
						ll_zhongwu.setBackgroundResource(R.drawable.labazhou_eat);
					}else{
						tv_right.setText(getString(R.string.huodong_chicken_eat_already));
						ll_bangwan.setBackgroundResource(R.drawable.labazhou_eat);
					}
					// When xingqi is 6, stamina rises by 20; on any other day it rises by 10.
					if(xingqi == 6){
						showToast(this, getString(R.string.recovery_20_tili));
						getSuiApplication().menpaiInfo.groupTili = DataUtils.getSumOrJian(getSuiApplication().menpaiInfo.groupTili, "20", true);
					}else{						
						showToast(this, getString(R.string.recovery_ten_tili));
						getSuiApplication().menpaiInfo.groupTili = DataUtils.getSumOrJian(getSuiApplication().menpaiInfo.groupTili, "10", true);
					}
				}else{
					showToast(this, getString(R.string.huodong_chicken_fail));
				}
				
				break;
				
			case 4:
				getCliffInfo(obj);
				setCaibaiText();
				break;
			
			case 5:
				getCliffInfo(obj);
				if(cliffInfo.isok == -10){
					showToast(this, getString(R.string.huodong_canbai_already_tishi));
				}else if(cliffInfo.isok == 0){
					showToast(this, getString(R.string.huodong_canbai_suc));
					setCaibaiText();
				}else if(cliffInfo.isok == -3 || cliffInfo.isok == -5 || cliffInfo.isok == -6){
					// 拦截了... 
					showToast(this, getString(R.string.huodong_canbai_intercept));
					cliffInfo.CallON = 1;
					// Intercept codes -3, -5 and -6 are stored as positive counts, so -5 gives
					// CallONNum 5.
					cliffInfo.CallONNum = Math.abs(cliffInfo.isok);
					setCaibaiText();
				}else if(cliffInfo.isok ==1){
					// 获取礼包(弹框提示)
					String[] values = cliffInfo.Goods.split("[*]");
					showPopWindow(values[0], values[1], values[2]);
					setCaibaiText();
				}else{
					// 系统提示获取失败，请稍后重试下
					showToast(this, R.string.cnabaifail);
				}
				
				break;
			case 6:
				if(obj.contains("GoodsNum")){
					int i = obj.lastIndexOf("</GoodsNum>");
					int j = obj.lastIndexOf("<GoodsNum>");
					// "<GoodsNum>" is 10 characters long, so j+10 is the first character of the
					// value, and i ends it before the closing tag.
					String type = obj.substring(j+10, i);
					//不可点击
					switch (Integer.parseInt(type)) {
					case 15:
						btn_levelaward4.setVisibility(View.INVISIBLE);
					case 10:
						btn_levelaward3.setVisibility(View.INVISIBLE);
					case 5:
						btn_levelaward2.setVisibility(View.INVISIBLE);
					case 3:
						btn_levelaward1.setVisibility(View.INVISIBLE);
						break;

					default:
						break;
					}
				}
				break;
			case 7:
				if(!obj.equals("-1")){
					// The reply is "flag|message". Flag "1" credits gold, and a non-empty message
					// is shown in a dialog whatever the flag is.
					String[] getInfo = obj.split("[|]");
					if(getInfo != null){
						if(getInfo[0].equals("1")){
							// awardType selects the tier and its gold: 5 gives 30, 10 gives 50, 15
							// gives 100 and 20 gives 150. Only tiers 5 and 15 also refresh the VIP
							// display.
							switch (Integer.parseInt(awardType)) {
							case 5:
								haveYB += 30;
								if(tv_yingcaishen_have != null){
									tv_yingcaishen_have.setText(haveYB + "");
								}
								showToast(this, R.string.gxgetfiftygold);
								btn_levelaward1.setVisibility(View.INVISIBLE);
								getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
								//更新VIP显示
								getHuodongVIP("1");
								break;
							case 10:
								haveYB += 50;
								if(tv_yingcaishen_have != null){
									tv_yingcaishen_have.setText(haveYB + "");
								}
								showToast(this, R.string.gxgetsixtygold);
								btn_levelaward2.setVisibility(View.INVISIBLE);
								getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
								break;
							case 15:
								haveYB += 100;
								if(tv_yingcaishen_have != null){
									tv_yingcaishen_have.setText(haveYB + "");
								}
								showToast(this, R.string.gxgethundredgold);
								btn_levelaward3.setVisibility(View.INVISIBLE);
								getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
								//更新VIP显示
								getHuodongVIP("2");
								break;
							case 20:
								haveYB += 150;
								if(tv_yingcaishen_have != null){
									tv_yingcaishen_have.setText(haveYB + "");
								}
								showToast(this, R.string.gxgetthreehundredgold);
								btn_levelaward4.setVisibility(View.INVISIBLE);
								getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);	
								break;

							default:
								break;
							}
						}
						if(getInfo[1] != null && getInfo[1].length() > 0){
							showCHDialog(this,getInfo[1]);
						}
					}else{
						showToast(this, R.string.getjianglifailed);
					}
				}else{
					showToast(this, R.string.getjianglifailed);
				}
				
				break;
			case 8:
				if(obj.contains("Table")){
					SAXParserFactory factory = SAXParserFactory.newInstance();
					try {
						SAXParser parser = factory.newSAXParser();
						XMLReader xmlReader = parser.getXMLReader();
						/****  创建 ContentHandler 处理XML文件内容 ***/
						QiYuConfigInfoSAXHandler qiyuConfigHandler = new QiYuConfigInfoSAXHandler();
						xmlReader.setContentHandler(qiyuConfigHandler);
						/**** 让ContentHandler解析反馈来的数据 ***/
						parser.parse(new InputSource(new StringReader(obj.toString())), qiyuConfigHandler);
						qiyuConfigList = qiyuConfigHandler.getResult();
						if(qiyuConfigList != null && qiyuConfigList.size()>0){
							showQiYuDialog();
							
							// 删除当前对应的item
							views.remove(now_position);
							qiyuNewList.remove(now_position);
							touxiang_layout.removeViewAt(now_position);
							pagerAdapter.notifyDataSetChanged();
							mPager.removeAllViews();
							mPager.setAdapter(pagerAdapter);
							
							// If the removed page was the last one, this selects the new last page
							// instead. For example, with 3 pages and position 2 removed, 2 pages
							// remain and page 1 is shown.
							if(now_position < views.size()){
								mPager.setCurrentItem(now_position);
							}else{
								mPager.setCurrentItem(views.size()-1);
							}
						}
						
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					// "-100" is the only failure code given its own message here. Every other
					// reply without "Table" counts as a system error.
					if(obj.equals("-100")){
						showToast(this, R.string.noenoughnverhong);
					}else{
						showToast(this, R.string.systemerroy);
					}
				}
				
				break;
			case 9:
				busiShopbuy(obj);
				break;
			case 10:
			case 12:
				parseShop = true;
				break;
			case 11:	// 刷新
				if(obj.contains("Table")){
					showToast(this, "刷新成功！");
					// 减去消耗元宝
					haveYB -= Integer.parseInt(tempShop[1]);
					getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(haveYB);
					parseShop = true;
				} else {
					showToast(this, "刷新失败！");
				}
				break;
			case 13:
				BusiQueQiaoHuSong(obj);
				break;
			case 14:
				BusiQueQiaoShouMai(obj);
				break;
			case 15:
				busiGoodsEatPHYVIT(obj);
				break;
			case 16:
				busiChuangGuan(obj);
			    break;
			case 17:
				SAXParserFactory factory4 = SAXParserFactory.newInstance();
				try {
					SAXParser parser4 = factory4.newSAXParser();
					XMLReader xmlReader4 = parser4.getXMLReader();
					BaifangInfoSAXHandler baifangHandler = new BaifangInfoSAXHandler();
					xmlReader4.setContentHandler(baifangHandler);
					parser4.parse(new InputSource(new StringReader(result.toString())), baifangHandler);
					baifangInfo = baifangHandler.getResult();
					initBaifangView();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 18:
				if(obj.contains("*")){
					// Success replies are comma-separated entries of the form "id*num*extra". The
					// extra field is passed on unchanged.
					String[] value = obj.split("[,]");
					List<DialogInfos> list = new ArrayList<DialogInfos>();
					for(int i = 0;i<value.length;i++){
						String[] rs = value[i].split("[*]");
						DialogInfos infos = new DialogInfos(rs[0], rs[1]);
						list.add(Utils.getDialogInfosNew(this, infos.id, infos.num, true, rs[2]));
					}
					// The local counters are bumped first, so the view is up to date before the
					// gift popup covers it.
					updateBaifangValue();
					showLibaoPopWindow(list);
				}else{
					if("-26".equals(obj)){
						showToast(this, R.string.no_yuanbao);
					}else if("-98".equals(obj)){
						showToast(this, R.string.no_level);
					}else{
						showToast(this, R.string.baifang_failed);
					}
				}
				break;
			case 19:
				busiResqustchargeMoneyAndgetGoods(result.toString());
				break;
			case 20:
				busiLingqu(obj);
				break;
			case 21:
				busiZhiHuan(obj);
				break;
			case 22:
				busiZhihuanConfig(obj);
				break;
			case 23:
				busizhongQiuLingQu(obj);
				break;
			case 24:
				busiguoqingLingQu(obj);
				break;
			//抽奖结果
			case 25:
				busiChouJiangRequest(obj);
				break;
			//获取抽奖奖品 - 可供抽奖物品
			case 26:
				busiGetCj_goodListRequest(obj);
				break;
			case 27:
				busiLingQuYKRequest(obj);
				break;
			case 28:
				busiGetYK_goodListRequest(obj);
				break;
			//累计登录领取
			case 29:
				busiLeiJiLoginLingQu(obj);
				break;
			case 30:
				busiFirstCharge(obj);
				break;
			default:
				break;
			}
			if(parseShop){
				// Shop replies look like "goodsXML#cost". Index 0 is parsed as shop XML, and index
				// 1 is kept as the gold cost of the next ShopRshRecord.
				tempShop = obj.split("[#]");
				SAXParserFactory factory3 = SAXParserFactory.newInstance();
				try {
					SAXParser parser3 = factory3.newSAXParser();
					XMLReader xmlReader3 = parser3.getXMLReader();
					ShopInfoSAXHandler shopHandler = new ShopInfoSAXHandler();
					xmlReader3.setContentHandler(shopHandler);
					parser3.parse(new InputSource(new StringReader(tempShop[0].toString())), shopHandler);
					shopList = shopHandler.getResult();
					setValueOfShop();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Types 10 and 28 stay set after the reply, so the next busiFinish is read as the same
		// kind of reply. Every other reply resets type to -1, so a stray callback matches no case.
		if (type != 10 && type != 28) {
			type = -1;
		}
	}
	
	
	/**
	 * Type 4 raises every general whose level threshold has been passed. At level 30, Gen1 and
	 * Gen2 each rise by 1 and PhucDuyen rises by 2.
	 */
	private void updateBaifangValue(){
		switch (baifang_type) {
		case 1:
			baifangInfo.Gen1++;
			baifangInfo.PhucDuyen++;
			break;
		case 2:
			baifangInfo.Gen2++;
			baifangInfo.PhucDuyen++;
			break;
		case 3:
			baifangInfo.Gen3++;
			baifangInfo.PhucDuyen++;
			break;
		case 4:
			if(level > 4){
				baifangInfo.Gen1++;
				baifangInfo.PhucDuyen++;
			}
			if(level > 24){
				baifangInfo.Gen2++;
				baifangInfo.PhucDuyen++;
			}
			if(level > 39){
				baifangInfo.Gen3++;
				baifangInfo.PhucDuyen++;
			}
			break;
		default:
			break;
		}
		
		updateBaifangView();
	}
	
	private void showLibaoPopWindow(List<DialogInfos> list){
		
		// Any earlier popup is dismissed first, so only one gift popup is shown at a time.
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}

		// A null list shows an error toast and no popup. An empty list still shows the popup with
		// no items.
		if(list != null){
			
			View contentView = LayoutInflater.from(this).inflate(R.layout.baoguo_libao_open_popwindow, null);
			// The last argument makes the popup focusable so it receives key input.
			popupWindow2 = new PopupWindow(contentView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			// 设置背景
			popupWindow2.setBackgroundDrawable(new BitmapDrawable());
			// 显示在指定的位置
			popupWindow2.showAtLocation(mPager,Gravity.CENTER, 0, 0);
			ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);
			Button submit = (Button) contentView.findViewById(R.id.open_config);
			LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.goods_list_layout);
			for(DialogInfos infos: list){
				RelativeLayout r_layout = (RelativeLayout) View.inflate(this, R.layout.baoguo_libao_item, null);
				TextView name = (TextView) r_layout.findViewById(R.id.libao_name);
				ImageView goods_img = (ImageView)r_layout.findViewById(R.id.libao_img);
				TextView num = (TextView) r_layout.findViewById(R.id.libao_num);
				String rank = "";
				goods_img.setImageResource(getResId(infos.id, infos.type));
				name.setText(infos.name + rank);
				num.setText("数量："+ infos.num);
				layout.addView(r_layout);
			}
			submit.setOnClickListener(listener);
			titleButton.setOnClickListener(listener);
			
		}else{
			showToast(this, R.string.systemerroy);
		}
	}
	
}
