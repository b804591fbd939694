/*
 * Runs the enhancement screen for one equipment item and sends two kinds of server upgrade
 * request: a single enhance and a one-key enhance. onCreate reads the EquInfo from the intent,
 * derives its type, rank, level and silver cost, and init fills the views and grays the buttons
 * when silver or the level cap rules out enhancing. A click stores the request kind in type before
 * sending, and busiFinish switches on it to parse the XML reply, store before and after records in
 * the database, set isSuccess and call onResume. onResume then updates the result views from
 * qhafterinfo and qhbeferinfo, once per successful reply.
 */
package com.zenvinor.sanguo.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.sax.EquSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ZhuangBeiQianghuaActivity extends TopActivity {

	/**
	 * Hosting tab group taken from getParent(); closeClick calls goBack on it.
	 */
	private TabGroupActivity parentActivity1;
	private TextView zbqh_name_tv;//装备的名称
	private TextView zbqh_name_tv1;//装备的阴影
	private TextView zbqh_lv_tv;//等级
	private TextView zbqh_equ_pre_tv;
	private TextView zbqh_equ_next_tv;//强化后数据
	private TextView zbqh_lv_pre_tv;
	private TextView zbqh_lv_next_tv;//等级强化后数据
	
	private TextView zbqh_jianum_tv;//属性数值
	private ImageView zbqh_equtype_iv;//属性图标
	private ImageView zbqh_equtype_black_iv;//装备类型右边小图标
	private ImageView zbqh_pinzhi_iv;//装备品质
	private ImageView zb_equtype_iv;//装备图标
	private ImageView iv_thing_img1;
	private ImageView iv_thing_kuang;
	private TextView needylnum_tv;//需要银两
	private TextView haveylnum_tv;//身上银两
	private Button zbqh_qh;
	private Button zbqh_onekey;
	private ImageView zbqh_result_type_iv;
	
	/**
	 * Cost of the next single enhance. After a one-key reply it holds the server's total price
	 * instead, and setYinliang subtracts whatever value is here at that moment.
	 */
	private int QhEquPrice = 0;//强化装备价格
	private int EquType ;//装备种类
	private int EquRank ;//装备品质
	private int EquLevel ;//当前等级
	
	public static final int QIANGHUA = 1;
	public static final int ONEKEY_QIANGHUA = 2;
	/**
	 * Which request is outstanding; busiFinish and onResume both switch on it, so it must be set
	 * before sendRequest is called.
	 */
	private int type = 0;//操作类型
	private Boolean isshowFirst = false;//开始显示一些界面
	private boolean isFirstQiangHua = true;//是否开始强化
	private boolean isFirstOneKeyQH=true;//是否开始一键强化
	private EquInfo equInfo;
	private Context mContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuangbeiqianghua);
		parentActivity1 = (TabGroupActivity) getParent();
		mContext=ZhuangBeiQianghuaActivity.this;
		
		// When the extra is missing, the three numbers stay 0. Each parseInt throws
		// NumberFormatException on text that is not numeric.
		equInfo = getIntent().getParcelableExtra("qinghua_equ");
		if(equInfo!=null){
			EquType = equInfo.EquType!=null?Integer.parseInt(equInfo.EquType):0;
			EquRank = equInfo.EquRank!=null?Integer.parseInt(equInfo.EquRank):0;
			EquLevel = equInfo.EquLevel!=null?Integer.parseInt(equInfo.EquLevel):0;
		}
		//获取强化所需银两
		QhEquPrice = Utils.getQhEquPrice(EquType,EquRank,EquLevel);
		// Runs after QhEquPrice is computed, because setQiangHuaBtn and the needed-silver label
		// both read it.
		init();
	}

	private void init() {
		zbqh_qh = (Button) findViewById(R.id.zbqh_qh);
		zbqh_onekey = (Button) findViewById(R.id.zbqh_onekey);
		zbqh_name_tv = (TextView) findViewById(R.id.zbqh_name_tv);
		zbqh_name_tv1 = (TextView) findViewById(R.id.zbqh_name_tv1);
		zbqh_pinzhi_iv = (ImageView) findViewById(R.id.zbqh_pinzhi_iv);
		zb_equtype_iv = (ImageView) findViewById(R.id.zb_equtype_iv);
		zbqh_equtype_iv = (ImageView) findViewById(R.id.zbqh_equtype_iv);
		zbqh_jianum_tv = (TextView) findViewById(R.id.zbqh_jianum_tv); 
		zbqh_equtype_black_iv = (ImageView) findViewById(R.id.zbqh_equtype_black_iv);
		haveylnum_tv = (TextView) findViewById(R.id.haveylnum_tv);
		needylnum_tv = (TextView) findViewById(R.id.needylnum_tv);
		zbqh_lv_tv = (TextView) findViewById(R.id.zbqh_lv_tv);
		zbqh_equ_pre_tv = (TextView) findViewById(R.id.zbqh_equ_pre_tv);
		zbqh_equ_next_tv = (TextView) findViewById(R.id.zbqh_equ_next_tv);
		zbqh_lv_pre_tv = (TextView) findViewById(R.id.zbqh_lv_pre_tv);
		zbqh_lv_next_tv = (TextView) findViewById(R.id.zbqh_lv_next_tv);
		
		iv_thing_img1=(ImageView) findViewById(R.id.iv_thing_img1);
		iv_thing_kuang=(ImageView) findViewById(R.id.iv_thing_kuang);
		zbqh_result_type_iv = (ImageView) findViewById(R.id.zbqh_result_type_iv);
		TextView tv_zbinfotv1 = (TextView)findViewById(R.id.tv_zbinfotv1);
	
		
		//合成专用
		if(Utils.getHechengLevel(equInfo.God)>0){
			// The synthesis level label is shown only when getHechengLevel returns more than 0.
			TextView hctv =(TextView) findViewById(R.id.tv_equhclv);
			showView(true, hctv);
			hctv.setText(Utils.getHechengLevel(equInfo.God)+"");
		}
		// 精炼等级大于0时显示阶数
		if (Utils.str2Int(equInfo.refiningLevel) > 0) {
			showView(true, R.id.zhuangbei_line2layout);
			tv_zbinfotv1.setText(Utils.getJieshuStr(equInfo.refiningLevel));
		} else {
			showView(false, R.id.zhuangbei_line2layout);
		}
		
		
		//图标设置
		zb_equtype_iv.setImageResource(ImageUtils.getEquPicResid(equInfo.EquType));//装备对应图标
		zbqh_pinzhi_iv.setImageResource(ImageUtils.getEquRankPicResId(equInfo));//装备对应品质
		setEquIconBackgroudNew(iv_thing_kuang, iv_thing_img1, equInfo, 5);
		//根据装备类型来设置
		Utils.setImageAndValue(equInfo, zbqh_jianum_tv, zbqh_equtype_iv, true);
		// Button states depend on QhEquPrice and EquLevel, which onCreate has already set.
		setQiangHuaBtn();
	    
		//设置银两
		needylnum_tv.setText(QhEquPrice+"");
		// groupYinliang is held as a string; setYinliang keeps it as a string after subtracting.
		haveylnum_tv.setText(getSuiApplication().menpaiInfo.groupYinliang);
		zbqh_name_tv.setText(equInfo.EquName);
		setTextViewLight(equInfo.EquName,zbqh_name_tv1,1);
		zbqh_lv_tv.setText(equInfo.EquLevel +getString(R.string.ji));//等级
		setWeight();
		zbqh_qh.setOnClickListener(listener);
		zbqh_onekey.setOnClickListener(listener);
	}
	
	//判断是否可以一键强化，并且决定显示内容
	private void setQiangHuaBtn(){
		//1、一键强化：等级大于等于15级
		//设置强化按钮的状态
		int ylNum = Utils.str2Int(getSuiApplication().menpaiInfo.groupYinliang);
		// Example: at level 15 or above with 500 silver and a price of 600, both buttons are
		// grayed. Below level 15 the one-key button is hidden. Graying only changes the look; the
		// listener still receives clicks and checks again.
		if(IsCanOneKeyStrong()){
			if(!IsMoneyEnough(ylNum, QhEquPrice)){
				//连一次都不能强化
				zbqh_qh.setBackgroundResource(R.drawable.btn_base_gray4);
				zbqh_qh.setTextColor(getResources().getColor(R.color.white));
				zbqh_onekey.setBackgroundResource(R.drawable.btn_base_gray4);
				zbqh_onekey.setTextColor(getResources().getColor(R.color.white));
			}else{
				if(!IsCanStrong()){
					zbqh_qh.setBackgroundResource(R.drawable.btn_base_gray4);
					zbqh_qh.setTextColor(getResources().getColor(R.color.white));
					zbqh_onekey.setBackgroundResource(R.drawable.btn_base_gray4);
					zbqh_onekey.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}else{
			zbqh_onekey.setVisibility(View.GONE);
			if(!IsMoneyEnough(ylNum, QhEquPrice)){
				zbqh_qh.setBackgroundResource(R.drawable.btn_base_gray4);
				zbqh_qh.setTextColor(getResources().getColor(R.color.white));
			}else{
				if(!IsCanStrong()){
					zbqh_qh.setBackgroundResource(R.drawable.btn_base_gray4);
					zbqh_qh.setTextColor(getResources().getColor(R.color.white));
				}
			}
		}
	}
	
	/**
	 * Reveals the change panel and result text on the first success only; isshowFirst keeps later
	 * calls from repeating this.
	 */
	private void showSomeKongjian(){
		if(!isshowFirst){
			isshowFirst=true;
			showView(true, R.id.qianghuachange_ll);
			showView(true,R.id.qianghuaresult_tv);

	}
	}
	
	/**
	 * Maps EquType "1", "2" and "3" to three icons; any other value leaves the icon unchanged.
	 */
	private void setWeight(){
		//判断装备的类型，根据不同的类型来设置图标
		if(equInfo.EquType.equals("1")){
			zbqh_equtype_black_iv.setImageResource(R.drawable.gong_red);
		}else if(equInfo.EquType.equals("2")){
			zbqh_equtype_black_iv.setImageResource(R.drawable.fang_red);
		}else if(equInfo.EquType.equals("3")){
			zbqh_equtype_black_iv.setImageResource(R.drawable.xue_red);
		}
	}
	
	//是否可以一键强化
	private Boolean IsCanOneKeyStrong(){
		//条件：等级大于等于15级
		return getLevel()>= 15?true:false;
	}
	
	//银两是否足够
	private Boolean IsMoneyEnough(int leftMoney,int QhEquPrice){
		// Equal amounts count as enough, so 600 silver against a 600 price gives true.
		return leftMoney>=QhEquPrice?true:false;
	}
	
	//设置强化后的装备数据
	EquInfo qhafterinfo = new EquInfo();
	/**
	 * qhafterinfo starts with a null EquLevel. The reply handlers use that to tell the first
	 * success from later ones.
	 */
	EquInfo qhbeferinfo = new EquInfo();
	/**
	 * Shows the stat that matches EquType (ATT, DEF or HP) before and after, plus both levels. It
	 * then refreshes EquLevel and the cost figures for the request kind in type.
	 */
	private void setWeightValue(){
		if(equInfo.EquType.equals("1")){
			zbqh_jianum_tv.setText(qhafterinfo.ATT);
			zbqh_equ_pre_tv.setText(qhbeferinfo.ATT);
			zbqh_equ_next_tv.setText(qhafterinfo.ATT);
		}else if(equInfo.EquType.equals("2")){
			zbqh_jianum_tv.setText(qhafterinfo.DEF);
			zbqh_equ_pre_tv.setText(qhbeferinfo.DEF);
			zbqh_equ_next_tv.setText(qhafterinfo.DEF);
		}else if(equInfo.EquType.equals("3")){
			zbqh_jianum_tv.setText(qhafterinfo.HP);
			zbqh_equ_pre_tv.setText(qhbeferinfo.HP);
			zbqh_equ_next_tv.setText(qhafterinfo.HP);
		}
		zbqh_lv_pre_tv.setText(qhbeferinfo.EquLevel);
		zbqh_lv_next_tv.setText(qhafterinfo.EquLevel);
		zbqh_lv_tv.setText(qhafterinfo.EquLevel +getString(R.string.ji));//等级
	
		// EquLevel is updated before the price is recomputed, so the next cost and IsCanStrong
		// both use the new level. For example, level 7 becomes 8 and the price is looked up for 8.
		EquLevel = qhafterinfo.EquLevel!=null?Integer.parseInt(qhafterinfo.EquLevel):0;
		switch (type) {
		case QIANGHUA:
			QhEquPrice = Utils.getQhEquPrice(EquType,EquRank,EquLevel);
			needylnum_tv.setText(QhEquPrice+"");
			haveylnum_tv.setText(getSuiApplication().menpaiInfo.groupYinliang);
			break;
		case ONEKEY_QIANGHUA:
			// After a one-key run the labels switch to a count and a consumption. The have-silver
			// view shows IsNum, and QhEquPrice takes the server's EquInfoYLPrice, which onResume
			// passes to setYinliang right after this method returns.
			TextView tv_sumyinliang=(TextView)findViewById(R.id.tv_sumyinliang);
			TextView xiaohaoyl_tv=(TextView) findViewById(R.id.xiaohaoyl_tv);
			tv_sumyinliang.setText(getString(R.string.strongcount));
			xiaohaoyl_tv.setText(getString(R.string.xiaohaoyl));
			haveylnum_tv.setText(qhafterinfo.IsNum);
			QhEquPrice = qhafterinfo.EquInfoYLPrice!=null?Integer.parseInt(qhafterinfo.EquInfoYLPrice):0;
			needylnum_tv.setText(qhafterinfo.EquInfoYLPrice);
			
			break;

		}
	}
	
	//设置强化完成的按钮
	private void QH_setKongJian(){
		// On the first single success the one-key button is hidden and the single button is
		// relabelled; later successes skip this.
		if(isFirstQiangHua){
			zbqh_onekey.setVisibility(View.GONE);
			zbqh_qh.setText("继续强化");	
			isFirstQiangHua = false;
		}
		}
	
	//一键强化完成后的样子
	private void QH_ONE_setKongJian(){
		// After a one-key success the single button is hidden and the one-key button becomes a
		// close button. Tag 1 makes onClick route it to closeClick.
		if(isFirstOneKeyQH){
			isFirstOneKeyQH=false;
			zbqh_qh.setVisibility(View.GONE);
			zbqh_onekey.setText(getString(R.string.close3));
			zbqh_onekey.setTag(1);
		 } 
	}
	
	//关闭按钮
	public void closeClick(View v){
		parentActivity1.goBack();
	}
    
	//强化
	private void getEquInfo(){
		// type is set before sending so that busiFinish knows how to read the reply. This activity
		// is passed as the callback, and LinkedHashMap keeps the parameters in insertion order.
		showProcess("");
		type = QIANGHUA;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID",getSuiApplication().getMenpaiInfo().groupId);
		params.put("EquInfoID",equInfo.ID);
		params.put("MAC",macAddress);
		sendRequest("http://game.example/Equ/EquInfo.svc?wsdl", "EquInfo_Intensify",
				"http://tempuri.org/IEquInfo/EquInfo_Intensify",params,this);
	}
	
	//一键强化
	private void getOneKeyEquInfo(){
		// Same request shape as getEquInfo, with a different operation and type set to
		// ONEKEY_QIANGHUA.
		showProcess("");
		type = ONEKEY_QIANGHUA;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID",getSuiApplication().getMenpaiInfo().groupId);
		params.put("EquInfoID",equInfo.ID);
		params.put("MAC",macAddress);
		sendRequest("http://game.example/Equ/EquInfo.svc?wsdl", "EquInfo_Intensify_One",
				"http://tempuri.org/IEquInfo/EquInfo_Intensify_One",params,this);
	}
	
	//是否可以继续强化
    private Boolean IsCanStrong(){
    	// The level cap is twice groupDegree. For example, with degree 20 the cap is 40: level 39
    	// gives true and level 40 gives false. parseInt throws on a null or non-numeric degree.
    	int degree = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree);
    	return EquLevel >= degree*2?false:true;
    }
	
    //强化完后设置身上银两--存在内存中
    private void setYinliang(){
    	// Example: 1000 held and QhEquPrice 600 leaves 400, which is written back as a string and
    	// pushed through setMenpaiInfo.
    	int ylNum = Utils.str2Int(getSuiApplication().getMenpaiInfo().groupYinliang);
		int leftylNum = ylNum-QhEquPrice;
		getSuiApplication().getMenpaiInfo().groupYinliang = leftylNum+"";
		getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
    }
	
	@Override
	public void busiFinish(Object obj) {
		// Dispatches on the type that was set when the request was sent; any other value ignores
		// the reply.
		super.busiFinish(obj);
		switch (type) {
		case QIANGHUA:
			busiQiangHuaInfo(obj);
			break;
		case ONEKEY_QIANGHUA:
			busiOneKeyQiangHuaInfo(obj);
			break;
		default:
			break;
		}
	}
	
	//处理强化的返回信息
	private void busiQiangHuaInfo(Object obj){
		// A null reply or "device" is dropped with no message. "-1" shows a failure dialog, and
		// "-27" opens the shared dialog wired to listener.
		if (obj == null || obj.toString().equals("device")) {
			return;
		} else {
			if(obj.toString().equals("-1")){
	    	   ShowTishiDialog("强化失败", ZhuangBeiQianghuaActivity.this);
	    	   return;
	       }
			if(obj.toString().equals("-27")){
				ShowNoVitOrYuanqi(ZhuangBeiQianghuaActivity.this, 3, listener);
	    	   return;
	       }
			// External general and parameter entities are switched off. If the parser rejects
			// either flag, the exception is swallowed and the defaults are kept.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			//禁止解析外部实体
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				//解析器不支持时沿用默认设置
			}
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				EquSAXHandler handler = new EquSAXHandler();
				reader.setContentHandler(handler);
				InputSource is = new InputSource(new StringReader(obj.toString()));
				//开始进行解析
				parser.parse(is, handler);
				//获取结果
				List<EquInfo> list = handler.getResult();
				//赋值
				if(qhafterinfo.EquLevel==null){
					// The before record is the intent item on the first success and the previous
					// reply after that, so each database update compares against the last known
					// state.
					qhbeferinfo = equInfo;
				}else{
					qhbeferinfo = qhafterinfo;
				}
               // If the list is null or empty, or a parser configuration or IO error occurs,
               // isSuccess stays false and the screen does not change. Only a SAXException shows
               // the failure dialog.
               if(list!=null&&!list.isEmpty()){
            	   // setYinliang runs here while QhEquPrice still holds the price for the old
            	   // level; setWeightValue recomputes it only later, inside onResume.
            	   qhafterinfo = list.get(0);
                  //强化后更新内存的银两数据
            	   setYinliang();
            	   //设置ID
            	   qhafterinfo.EquType=equInfo.EquType;
            	   // Type and ID are copied from the intent item onto both records, so the type
            	   // switch in setWeightValue and the database update have them.
            	   qhbeferinfo.EquType=equInfo.EquType;
            	   qhafterinfo.ID = equInfo.ID;
            	   qhbeferinfo.ID = equInfo.ID;
					//先将更新的数据更新到数据库
		   			OpDataBase(qhafterinfo, qhbeferinfo);
		   			
		   			// onResume is called directly to drive the result views. isSuccess makes sure
		   			// ordinary lifecycle resumes do nothing.
		   			isSuccess = true;
					onResume();
					return;
               }
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
				ShowTishiDialog("强化失败", ZhuangBeiQianghuaActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
		
	}
	
	//一键强化的返回信息
	private void busiOneKeyQiangHuaInfo(Object obj){
		// Same flow as busiQiangHuaInfo, plus two more codes, "-98" and "-99", that each show a
		// dialog. "-27" also grays the one-key button.
		if (obj == null || obj.toString().equals("device")) {
			return;
		} else {
			if(obj.toString().equals("-1")){
	    	   ShowTishiDialog("强化失败", ZhuangBeiQianghuaActivity.this);
	    	   return;
	       }else if(obj.toString().equals("-27")){
	    	   ShowNoVitOrYuanqi(ZhuangBeiQianghuaActivity.this, 3, listener);
	    	   zbqh_onekey.setBackgroundResource(R.drawable.btn_base_gray4);
	   		   zbqh_onekey.setTextColor(getResources().getColor(R.color.white));
	    	   return;
	       }else if(obj.toString().equals("-98")){
	    	   ShowTishiDialog("门派等级小于15", ZhuangBeiQianghuaActivity.this);
	    	   return;
	       }else if(obj.toString().equals("-99")){
	    	   ShowTishiDialog("当天一键强化次数用完,请提高VIP等级", ZhuangBeiQianghuaActivity.this);
	    	   return;
	       }
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			//禁止解析外部实体
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				//解析器不支持时沿用默认设置
			}
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				EquSAXHandler handler = new EquSAXHandler();
				reader.setContentHandler(handler);
				InputSource is = new InputSource(new StringReader(obj.toString()));
				//开始进行解析
				parser.parse(is, handler);
				//获取结果
				List<EquInfo> list = handler.getResult();
				//赋值
				if(qhafterinfo.EquLevel==null){
					qhbeferinfo = equInfo;
				}else{
					qhbeferinfo = qhafterinfo;
				}
               if(list!=null&&!list.isEmpty()){
            	   // No silver is deducted here; onResume calls setYinliang after setWeightValue
            	   // has loaded the server's total price.
            	   qhafterinfo = list.get(0);
            	   //设置ID
            	   qhafterinfo.EquType=equInfo.EquType;
            	   qhbeferinfo.EquType=equInfo.EquType;
            	   qhafterinfo.ID = equInfo.ID;
            	   qhbeferinfo.ID = equInfo.ID;
					//先将更新的数据更新到数据库
		   			OpDataBase(qhafterinfo, qhbeferinfo);
		   			
		   			isSuccess = true;
					onResume();
					return;
               }
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
				ShowTishiDialog("强化失败", ZhuangBeiQianghuaActivity.this);
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
	}
	
	//直接覆盖数据库
		private void OpDataBase(EquInfo equinfo,EquInfo preEquInfo) {
			// Opens a writable database around the helper update and closes it afterwards.
			openWriteDb();
			DataEquHelper dataEquHelper = new DataEquHelper(mContext);
			//数据库操作
			dataEquHelper.upDateEqu_qiangHuaNew(equinfo,preEquInfo);
			closeDb();
			}
		//强化成功标志
		private boolean isSuccess = false;
		/**
		 * Handles a success only once, because isSuccess is cleared straight away. For a single
		 * enhance, Crit "1" shows the plain success icon and any other value shows the critical
		 * icon. The icon is set before setWeightValue and set again after it.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			if(isSuccess){
				isSuccess =false;
				showSomeKongjian();
				switch (type) {
				case QIANGHUA:
					QH_setKongJian();
					if(qhafterinfo.Crit!=null&&qhafterinfo.Crit.equals("1")){
						ShowTishiDialog("恭喜，强化成功+"+qhafterinfo.Crit, ZhuangBeiQianghuaActivity.this);
						showView(true, zbqh_result_type_iv);
						zbqh_result_type_iv.setImageResource(R.drawable.sucess_qh);
					}else {
						showView(true, zbqh_result_type_iv);
						zbqh_result_type_iv.setImageResource(R.drawable.baoji_qh);
						ShowTishiDialog("恭喜，暴击+"+qhafterinfo.Crit, ZhuangBeiQianghuaActivity.this);
					}
					setWeightValue();
					if(qhafterinfo.Crit!=null&&qhafterinfo.Crit.equals("1")){
						zbqh_result_type_iv.setImageResource(R.drawable.sucess_qh);
					}else {
						zbqh_result_type_iv.setImageResource(R.drawable.baoji_qh);
					}
					// Once the new level reaches the cap, the button is grayed so that the next
					// click shows the max-level dialog instead of sending a request.
					if(!IsCanStrong()){
						zbqh_qh.setBackgroundResource(R.drawable.btn_base_gray4);//当前等级不能强化时，按钮背景设置为灰色
						zbqh_qh.setTextColor(getResources().getColor(R.color.white));
						zbqh_qh.setText("继续强化");
					}
					break;
				case ONEKEY_QIANGHUA:
					QH_ONE_setKongJian();
					ShowTishiDialog("恭喜主公，总暴击+"+qhafterinfo.Crit, ZhuangBeiQianghuaActivity.this);
					showView(true, zbqh_result_type_iv);
					zbqh_result_type_iv.setImageResource(R.drawable.baoji_qh);
					setWeightValue();
					setYinliang();
					
					break;
				default:
					break;
				}
			}
			
		}
	   /**
	    * Shared by both buttons and by the silver-shortage dialog, which is why it also handles
	    * btn_dialog_novit_go.
	    */
	   private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				switch (v.getId()) {
				case R.id.zbqh_qh:
					//1.判断是否银两足够
					int ylNum = Utils.str2Int(getSuiApplication().menpaiInfo.groupYinliang);
					// Silver is checked first and the level cap second. A shortage opens the
					// shared dialog and grays the button without sending a request.
					if(IsMoneyEnough(ylNum, QhEquPrice)){
						//银两足够--可以强化
						//判断是否可以继续强化
						if(!IsCanStrong()){
							zbqh_qh.setBackgroundResource(R.drawable.btn_base_gray4);//当前等级不能强化时，按钮背景设置为灰色
							zbqh_qh.setTextColor(getResources().getColor(R.color.white));
							ShowTishiDialog("已强化到当前角色的最大等级",ZhuangBeiQianghuaActivity.this);
						}else{
							getEquInfo();
						}
					}else{
						//银两不够
						ShowNoVitOrYuanqi(ZhuangBeiQianghuaActivity.this, 3, listener);
						zbqh_qh.setBackgroundResource(R.drawable.btn_base_gray4);
						zbqh_qh.setTextColor(getResources().getColor(R.color.white));
					}
					
					break;
				case R.id.zbqh_onekey:
					//点击关闭按钮
					if(v.getTag()!=null){
						// A non-null tag means a one-key success has already turned this button
						// into a close button.
						closeClick(v);
						
					}else{
						getOneKeyEquInfo();
					}
					break;
					
				case R.id.btn_dialog_novit_go:
					// Closes the dialog and this screen, sets JishiShow to 2, then switches the
					// host to tab 5.
					closeDialogOrPopWindow(novitDialog);
					finish();
					JiShiActivity.JishiShow=2;
					TabHostActivity.getInstance().mTabHost.setCurrentTab(5);
					break;

				default:
					break;
				}
				
			}
			
		};
		
		 
}
