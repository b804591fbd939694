/*
 * Shows the player's mine screen. On every resume it asks the training service for the player's
 * mine record, splits the comma-separated reply into myInfos, and fills in the counters, output
 * rate, accumulated earnings and four buff icons from it. Buttons and dialog controls share one
 * click listener, which either opens sibling screens through the parent TabGroupActivity or sends
 * further service calls. Each call stores its kind in type before sendRequest, and busiFinish
 * switches on that field, so a reply is parsed according to the last request issued. The
 * protection flow runs GetProtInfo, then the protection dialog, then the friend list, then
 * ADDProtection.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.FriendInfo;
import com.zenvinor.sanguo.sax.FriendInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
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

public class KuangShanFirstActivity extends TopActivity {
	private Button btn_back,btn_baohu,btn_duokuang,btn_look,btn_jifa,btn_liangqu,btn_select;
	private TextView tv_lueduo_num,tv_baohu_count,tv_changchu,tv_time,
	tv_shouyi,tv_time_xitong,tv_myFriend;
	private ImageView iv_nei,iv_fang,iv_xue,iv_gong,iv_kuanghsan;
	/**
	 * dialog holds whichever of the protection, detail or reward dialogs was opened last, so the
	 * shared close cases dismiss only that one. dialog2 is kept separate so the friend list can
	 * sit on top of the protection dialog.
	 */
	private TopActivity.Mydialog dialog,dialog2;
	/**
	 * Filled on the first friend-list reply and reused afterwards, so later selections reopen the
	 * list without a new request.
	 */
	private List<FriendInfo> goodList;
	private ListView lv;
	/**
	 * Set from the tapped row's button tag; the ADDProtection success branch reads its GroupName
	 * to label the protection dialog.
	 */
	private FriendInfo selectFriend;
	private boolean isSelect=true;//是否可以点击
	private TabGroupActivity parentActivity1;
	/**
	 * Reply fields of GetMyMianInfo, read by index across this class. For example, 4 equal to "1"
	 * enables claiming, 5 and 13 are ids that are "0" when absent, and 6 is "0" when no friend
	 * protects.
	 */
	private String[] myInfos;//我的信息
	private int bh_chuanchu;//被保护产出
	private TextView tv_baohu_time;//保护对话框的剩余时间
	/**
	 * Buff minutes read from myInfos[12], [11], [9] and [10]; a buff counts as active while its
	 * value is at most 30.
	 */
	private int nei,fang,xue,gong;
	/**
	 * Request kinds stored in type before each call. TYPE_FRIENDINFO is also sent as the "Type"
	 * parameter of the friend-list call, as the string "5".
	 */
	public static final int 
	type_GETMYINFO=1,
	type_RemoveProtection=2,
	type_GetMianReward=3,
	type_GoodsEatPHYVIT=4,
	TYPE_FRIENDINFO=5,
	TYPE_ADDProtection=6,
	TYPE_GetProtInfo=7,
	type_GetMianInfoByMianID=8;
	private int type;

	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The sound plays for every click routed here, before the switch decides whether
			// anything else happens.
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.btn_jifa_back:
				parentActivity1.goBack();
				break;
			case R.id.ks_first_baohu:
				// Protection info is only requested when myInfos[5] holds an id; a "0" there means
				// there is no mine to protect.
				if(!myInfos[5].equals("0")){
					GetProtInfo(myInfos[5]);
				}else{
					showToast(KuangShanFirstActivity.this, "还没有占领矿");
				}
				break;
			case R.id.ks_first_duo://抢矿
			// The main-screen button and the detail dialog's button both open the same child
			// screen. CLEAR_TOP reuses an existing instance instead of stacking a second one.
			case R.id.dialog_xq_duo:
				Intent du = new Intent(KuangShanFirstActivity.this, DuoKuangShanActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity1.startChildActivity("DuoKuangShanActivity", du);
				break;
			case R.id.ks_first_look://占领之后查看占领者
				if(!myInfos[13].equals("0")){
					//myInfos[13]肯定有矿位ID
					GetMianInfoByMianID(myInfos[13]);
				}else{//没有保护和占领
					showToast(KuangShanFirstActivity.this, "没有保护的矿山");
				}
				break;
			case R.id.ks_first_jifa:
			case R.id.dialog_xq_jifa:
				Intent i = new Intent(KuangShanFirstActivity.this, KuangShanJiFaActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity1.startChildActivity("KuangShanJiFaActivity", i);
				break;
			case R.id.ksfirst_iv_jian:
				// Remaining time is 30 minus the elapsed minutes. For example, nei=12 shows 18
				// minutes, and nei=31 falls through to the purchase hint. This matches
				// showInfoView greying the icon above 30.
				if((30-nei)>=0){
					showToast(KuangShanFirstActivity.this, "该buff剩余时间："+(30-nei)+"分钟");
				}else{
					showToast(KuangShanFirstActivity.this, "请到激发潜能处购买此状态");
				}
				break;
			case R.id.ksfirst_iv_run:
				if((30-fang)>=0){
					showToast(KuangShanFirstActivity.this, "该buff剩余时间："+(30-fang)+"分钟");
				}else{
					showToast(KuangShanFirstActivity.this, "请到激发潜能处购买此状态");
				}
				break;
			case R.id.ksfirst_iv_strong:
				if((30-xue)>=0){
					showToast(KuangShanFirstActivity.this, "该buff剩余时间："+(30-xue)+"分钟");
				}else{
					showToast(KuangShanFirstActivity.this, "请到激发潜能处购买此状态");
				}
				break;
			case R.id.ksfirst_iv_rock:
				if((30-gong)>=0){
					showToast(KuangShanFirstActivity.this, "该buff剩余时间："+(30-gong)+"分钟");
				}else{
					showToast(KuangShanFirstActivity.this, "请到激发潜能处购买此状态");
				}
				break;
			case R.id.ks_first_lingqu://领取
				// Only a "1" in myInfos[4] lets the claim go out, and the request sends myInfos[2]
				// as the detail id.
				if(myInfos[4].equals("1")){
					GetMianReward(myInfos[2]);
				}else{
					showToast(KuangShanFirstActivity.this, "未达到领取条件");
				}
				break;
			case R.id.dialog_xq_look://查看保护者
				if(!myInfos[6].equals("0")){
					// zlID is the occupant id saved by ksXiangQiangDialog, so this case only works
					// once that dialog has been filled.
					skipToZhenRongView(KuangShanFirstActivity.this, zlID);
				}else{
					showToast(KuangShanFirstActivity.this, "没有保护者");
				}
				break;
			case R.id.dialog_baohu_select://选择保护（获取好友）
				// A friend can be chosen only while isSelect is still true and myInfos[6] shows no
				// current protector. The friend list is fetched once and then served from
				// goodList.
				if(isSelect&&myInfos[6].equals("0")){//没有好友在保护
					if(goodList==null){
						getFriendInfo();
					}else{
						friendDialog();
					}
				}else{
					showToast(KuangShanFirstActivity.this, "已有好友在保护");
				}
				break;
			case R.id.dialog_xq_jiechu://解除保护（谈计矿山详情）
				RemoveProtection();
				break;
			case R.id.ib_baohu_close://关闭
			case R.id.ib_xq_close:
			case R.id.dialog_lingqu_config://关闭
				dialog.dismiss();
				// Zeroing the countdown makes the next runnable tick show 00:00:00 and stop
				// reposting, so the timer does not keep running after the detail dialog closes.
				djsTime=0;
				break;
			case R.id.dialog_kshaoyou_ca:
				dialog2.dismiss();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_kuangshan_first);
		// This screen runs as a child of a TabGroupActivity; navigation and dialog contexts go
		// through this parent.
		parentActivity1=(TabGroupActivity)getParent();
		init();
	}
	@Override
	protected void onResume() {
		// The mine record is reloaded on every return to the screen, so changes made in the child
		// screens show up here.
		GetKuangShanInfo();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so the runnable does not touch dialog views after the
		// activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	private void init(){
		btn_back=(Button) findViewById(R.id.btn_jifa_back);
		btn_baohu=(Button) findViewById(R.id.ks_first_baohu);
		btn_duokuang=(Button) findViewById(R.id.ks_first_duo);
		btn_look=(Button) findViewById(R.id.ks_first_look);
		btn_jifa=(Button) findViewById(R.id.ks_first_jifa);
		btn_liangqu=(Button) findViewById(R.id.ks_first_lingqu);
		tv_lueduo_num=(TextView) findViewById(R.id.ksfirst_tv_luenum);
		tv_baohu_count=(TextView) findViewById(R.id.ksfirst_tv_baonum);
		tv_changchu=(TextView) findViewById(R.id.ksfirst_tv_chanchu);
		tv_time=(TextView) findViewById(R.id.ks_first_time);
		tv_shouyi=(TextView) findViewById(R.id.ks_first_shouyi);
		iv_nei=(ImageView) findViewById(R.id.ksfirst_iv_jian);
		iv_fang=(ImageView) findViewById(R.id.ksfirst_iv_run);
		iv_xue=(ImageView) findViewById(R.id.ksfirst_iv_strong);
		iv_gong=(ImageView) findViewById(R.id.ksfirst_iv_rock);
		iv_kuanghsan=(ImageView) findViewById(R.id.ksfirst_iv_imgtype);
		btn_baohu.setOnClickListener(listener);
		btn_back.setOnClickListener(listener);
		btn_duokuang.setOnClickListener(listener);
		btn_look.setOnClickListener(listener);
		btn_jifa.setOnClickListener(listener);
		btn_liangqu.setOnClickListener(listener);
		iv_nei.setOnClickListener(listener);
		iv_fang.setOnClickListener(listener);
		iv_xue.setOnClickListener(listener);
		iv_gong.setOnClickListener(listener);
	}
	/**
	 * 获取矿山信息
	 */
	private void GetKuangShanInfo(){
		// type must be set before sendRequest because busiFinish reads it to decide how to parse
		// the reply.
		type=type_GETMYINFO;//取我的矿山信息
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "GetMyMianInfo","http://tempuri.org/ITrainingInfo/GetMyMianInfo", map, this);
	}
	/**
	 * 领取
	 */
	private void GetMianReward(String _DeatailID){
		type=type_GetMianReward;
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("DeatailID", _DeatailID);
		map.put("MAC", macAddress);
		showProcess(getParent(), "");
		// GetMianReward's reply is handled in busiFinish; on success it shows the reward dialog
		// and then calls GetKuangShanInfo again.
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "GetMianReward","http://tempuri.org/ITrainingInfo/GetMianReward", map, this);
	}
	/**
	 * 解除保护
	 */
	private void RemoveProtection(){
		type=type_RemoveProtection;
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("MAC", macAddress);
		showProcess(getParent(), "");
		// Only the group id and MAC are sent, so the server decides which protection to remove.
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "RemoveProtection","http://tempuri.org/ITrainingInfo/RemoveProtection", map, this);
	}
	/**
	 * 增加好友保护
	 */
	private void ADDProtection(String ProtectionID){
		type=TYPE_ADDProtection;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("ProtectionID", ProtectionID);
		map.put("MAC", macAddress);
		// ProtectionID carries the chosen friend's FromGroupID as passed from the list row.
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "ADDProtection","http://tempuri.org/ITrainingInfo/ADDProtection", map, this);
	}
	/**
	 * 获取保护信息
	 */
	private void GetProtInfo(String MianID){
		type=TYPE_GetProtInfo;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("MianID", MianID);
		map.put("MAC", macAddress);
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "GetProtInfo","http://tempuri.org/ITrainingInfo/GetProtInfo", map, this);
	}
	/**
	 * 获取好友信息
	 */
	private void getFriendInfo(){
		type=TYPE_FRIENDINFO;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		param.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		param.put("Type", TYPE_FRIENDINFO+"");
		param.put("MAC", macAddress);
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl", "GroupFriend_GetList", "http://tempuri.org/IGroupInfo/GroupFriend_GetList", param, this);
	}
	/**
	 * 查看占领（获取占领信息）
	 */
	private void GetMianInfoByMianID(String MianID){
		type=type_GetMianInfoByMianID;
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("MianID", MianID);
		map.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "GetMianInfoByMianID","http://tempuri.org/ITrainingInfo/GetMianInfoByMianID", map, this);
	}
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result=obj.toString();
		// Replies equal to "device" or "anyType{}" are dropped with no message and leave every
		// view as it was.
		if(result==null||result.equals("device")||result.equals("anyType{}"))
			return;
		switch (type) {
		case type_GETMYINFO:
			// Appending ",0" keeps trailing empty fields, because split discards trailing empty
			// strings. For example, "a,,," would give one element, while "a,,,,0" gives five, so
			// indexes up to 20 stay in range when the tail is blank.
			String ms=result+","+0;//增加一个0
			myInfos=ms.split("[,]");
			showInfoView(myInfos);
			break;
		case type_RemoveProtection:
			if(result.equals("-1")){
				showToast(KuangShanFirstActivity.this, "没有守护的矿可解除！");
			}else if(result.equals("1")){
				showToast(KuangShanFirstActivity.this, "解除成功！");
			}else{
				showToast(KuangShanFirstActivity.this, "解除失败！");
			}
			break;
		case type_GetMianReward:
			if(result.contains(";")){
				String[] _info=result.split("[;]");
				// A successful reply is "claimed;givenToProtector". For example, "500;50" shows
				// 500 claimed and 50 given, and the record is then refreshed; this changes type to
				// type_GETMYINFO.
				ksLingQuDialog(_info[0], _info[1]);
				GetKuangShanInfo();
			}else{
				if(result.equals("-3")){
					showToast(KuangShanFirstActivity.this, "已领取过！");
				}else if(result.equals("-2")){
					showToast(KuangShanFirstActivity.this, "未达到领取条件！");
				}else{					
					showToast(KuangShanFirstActivity.this, "领取失败！");
				}
			}
			break;
		case TYPE_FRIENDINFO:
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 禁止解析外部实体，解析器不支持时沿用默认设置
			try {
				// External entities are switched off before parsing the server's XML. If the
				// parser rejects either feature, the exception is swallowed and its defaults stay
				// in place.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}
			// 使工厂获得SAX解析
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				FriendInfoSAXHandler handler = new FriendInfoSAXHandler();
				reader.setContentHandler(handler);
				parser.parse(new InputSource(new StringReader(obj.toString())), handler);
				//开始取相关分类的集合
				goodList= handler.getResult();
				friendDialog();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_ADDProtection:
			if(result.equals("1")){
				showToast(KuangShanFirstActivity.this, "选择成功！");
				dialog2.dismiss();
				// btn_select, tv_myFriend and tv_baohu_time belong to the protection dialog.
				btn_select.setBackgroundResource(R.drawable.btn_base_gray4);
				tv_myFriend.setText("保护我的好友："+selectFriend.GroupName);
				// 120 minutes is the full protection period; playBaoHuDialog computes the same
				// value as 120 minus the elapsed minutes.
				tv_baohu_time.setText("剩余保护时间：120分钟");
				btn_look.setText("查看保护者");
				// After a successful pick, further selections are refused by the select case.
				// Nothing in this class sets the flag back to true.
				isSelect=false;
			}else if(result.equals("-1")){
				showToast(KuangShanFirstActivity.this, "还没有矿山！");
			}else if(result.equals("-2")){
				showToast(KuangShanFirstActivity.this, "已有人在守护！");
			}else if(result.equals("-3")){
				showToast(KuangShanFirstActivity.this, "该好友保护次数已达到上限！");
			}else if(result.equals("-4")){
				showToast(KuangShanFirstActivity.this, "该好友今日已保护过你！");
			}else if(result.equals("-5")){
				showToast(KuangShanFirstActivity.this, "此玩家不是你的好友！");
			}else if(result.equals("-6")){
				showToast(KuangShanFirstActivity.this, "该好友没有加入联盟！");
			}else{
				showToast(KuangShanFirstActivity.this, "解除失败！");
			}
			break;
		case TYPE_GetProtInfo:
			// The limit of -1 keeps empty fields so the count is exact. The reply needs at least
			// three fields: field 1 is elapsed minutes and field 2 is the protector name. For
			// example, "x,30,Li" shows 90 minutes left.
			if(result.split("[,]",-1).length>2){
				String[] parts=result.split("[,]",-1);
				playBaoHuDialog(parts[1], parts[2]);
			}else{
				showToast(KuangShanFirstActivity.this, "数据错误！");
			}
			break;
		case type_GetMianInfoByMianID:
			// Without a limit, trailing empty fields are dropped, and ksXiangQiangDialog reads up
			// to index 19 of this array.
			String[] bh_infos=result.split("[,]");
			ksXiangQiangDialog(bh_infos);//占领
			break;
		}
	}
	/**
	 * Set only by ksXiangQiangDialog and read by the detail dialog's view-protector button.
	 */
	private String zlID;//占领id,记录当前占领者id.
	/**
	 * ksType and chuanchu keep their previous values when the mine type field is empty. ksType
	 * also picks the picture in the protection dialog.
	 */
	private int ksType=0,chuanchu=0;//玩家信息保护用和保护这信息使用
	private int ljYinLiang;//当前矿山累积收益
	private int ljZlTime=0;//累积占领时间
	//显示玩家信息
	private void showInfoView(String[] infos){
		// Counters are shown against a fixed cap of 5.
		tv_lueduo_num.setText("抢夺次数:"+infos[15]+"/5");
		tv_baohu_count.setText("保护次数:"+infos[16]+"/5");
		// Accumulated silver from field 3 is the base that elapsed-time income is added on top of.
		ljYinLiang=Integer.valueOf(myInfos[3]);//当前累计收益
		if(infos[14]==null||infos[14].equals("")){
			btn_baohu.setBackgroundResource(R.drawable.btn_base_gray2);
		}else{
			ksType=Integer.valueOf(infos[14]);
			// Rate depends on mine type (field 14) and owner level (field 17); see secondsChanChu,
			// which also sets the main mine image.
			chuanchu=secondsChanChu(ksType,Integer.valueOf(infos[17]));
			tv_changchu.setText("产出："+chuanchu+"银/分");
		}
		if(infos[6].equals("0")){
			btn_baohu.setText("申请保护");
		}else{
			btn_baohu.setText("查看保护者");
		}
		if(infos[13].equals("0")){//矿山id为0
			btn_look.setBackgroundResource(R.drawable.btn_base_gray4);
		}
		if(!myInfos[4].equals("1")){
			btn_liangqu.setBackgroundResource(R.drawable.btn_base_gray2);
		}
		//CurrentTime累计时间,cumulative date
		if(infos[19]!=null&&!infos[19].equals("")){
			ljZlTime=Integer.valueOf(infos[19]);
		}
		if(infos[20]!=null&&!infos[20].equals("")){
			tv_time.setText("当前累计挖矿时间："+infos[20]+"分钟");
			// Shown earnings are minutes times rate plus the stored silver. For example, 10
			// minutes at 146 per minute plus 500 gives 1960.
			tv_shouyi.setText("当前累计挖矿收益："+(ljZlTime*chuanchu+ljYinLiang)+"银两");
		}
		try {
			iv_nei.setImageResource(R.drawable.jian_liang);
			iv_fang.setImageResource(R.drawable.pao_liang);
			iv_xue.setImageResource(R.drawable.strong_liang);
			iv_gong.setImageResource(R.drawable.quantou_liang);
			// All four icons are first set bright, then each one is greyed if its value exceeds
			// 30. If any step throws, the exception is ignored and the later steps are skipped.
			xue=Utils.str2Int(infos[9]);
			gong=Utils.str2Int(infos[10]);
			fang=Utils.str2Int(infos[11]);
			nei=Utils.str2Int(infos[12]);
	        if(nei>30){//内
	        	iv_nei.setImageResource(R.drawable.jian_gray);
	        }
	        if(fang>30){//防
	        	iv_fang.setImageResource(R.drawable.pao_gray);
	        }
	        if(xue>30){//血
	        	iv_xue.setImageResource(R.drawable.strong_gray);
	        }
	        if(gong>30){//攻
	        	iv_gong.setImageResource(R.drawable.quantou_gray);
	        }
		} catch (Exception e) {
			
		}
	}
	/**
	 * 以矿山类型和矿主等级计算出产出
	 * @param type
	 * @param lv
	 * @return
	 */
	private int secondsChanChu(int type,int lv){
		// Types other than 1 to 3 return 0 and leave the main image unchanged.
		int Silver=0;
		switch (type) {
		case 1:
			Silver= (int) ((150000+1.9*Math.pow(lv*2,2.7))/(60*6));
			iv_kuanghsan.setImageResource(R.drawable.img_jukuang);
			break;
		case 2:
			Silver= (int) ((100000+1.7*Math.pow(lv*2,2.6))/(60*6));
			iv_kuanghsan.setImageResource(R.drawable.img_zhongkuang);
			break;
		case 3:
			// Worked example for type 3 at level 10: 20 raised to 2.5 is about 1788.9, times 1.5
			// is 2683.3, plus 50000 is 52683.3, divided by 360 is 146.3, which is cast down to
			// 146.
			Silver= (int) ((50000+1.5 *Math.pow(lv*2,2.5))/(60*6));
			iv_kuanghsan.setImageResource(R.drawable.img_sankuang);
			break;
		}
		return Silver;
	}
	/**
	 * 显示矿山图片
	 * @param type
	 * @param dialogImag
	 */
	private void showKsImage(int type,ImageView dialogImag){
		switch (type) {
		case 1:
			dialogImag.setImageResource(R.drawable.img_jukuang);
			break;
		case 2:
			dialogImag.setImageResource(R.drawable.img_zhongkuang);
			break;
		case 3:
			dialogImag.setImageResource(R.drawable.img_sankuang);
			break;
		}
	}
	/**
	 * 申请保护
	 * @param time
	 * @param name
	 */
	private void playBaoHuDialog(String time,String name){
		dialog=new Mydialog(getParent(), R.style.menpai_dialog);
		View contentView=LayoutInflater.from(getParent()).inflate(R.layout.dialog_shenqingbaohu, null);
		// The dialog is sized to 85% of the width and 65% of the height fields.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams((int) (width*0.85), (int) (height*0.65)));
		dialog.show();
		ImageButton btn_ca=(ImageButton) contentView.findViewById(R.id.ib_baohu_close);
		btn_select=(Button) contentView.findViewById(R.id.dialog_baohu_select);
		ImageView iv_img=(ImageView) contentView.findViewById(R.id.dialog_baohu_imgtype);
		tv_myFriend=(TextView) contentView.findViewById(R.id.dialog_baohu_name);
		TextView tv_time=(TextView) contentView.findViewById(R.id.dialog_baohu_time);
		// Stored in fields so a later successful ADDProtection reply can relabel this dialog's
		// friend name, time and select button.
		tv_baohu_time=tv_time;
		
		showKsImage(ksType,iv_img);
		
		// With no protection time, the name and time labels keep their layout defaults.
		if(time!=null&&!time.equals("")){
			tv_myFriend.setText("保护我的好友："+name);
			int _time=120-Integer.valueOf(time);
			tv_time.setText("剩余保护时间："+_time+"分钟");
		}
		
		// A non-"0" protector id greys the select button; the select case also refuses the click.
		if(!myInfos[6].equals("0")){//六代表好友的id
			btn_select.setBackgroundResource(R.drawable.btn_base_gray4);
		}
		
		btn_ca.setOnClickListener(listener);
		btn_select.setOnClickListener(listener);
	}
	private int djsTime;//倒记时
	/**
	 * 详情
	 * @param bh_infos
	 */
	private void ksXiangQiangDialog(String[] bh_infos){
		dialog=new Mydialog(getParent(), R.style.menpai_dialog);
		View contentView=LayoutInflater.from(getParent()).inflate(R.layout.dialog_kuangshaninfo, null);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
		dialog.show();
		ImageButton btn_ca=(ImageButton) contentView.findViewById(R.id.ib_xq_close);
		Button btn_jifa=(Button) contentView.findViewById(R.id.dialog_xq_jifa);
		Button btn_jiechu=(Button) contentView.findViewById(R.id.dialog_xq_jiechu);
		Button btn_look=(Button) contentView.findViewById(R.id.dialog_xq_look);
		Button btn_duo=(Button) contentView.findViewById(R.id.dialog_xq_duo);
		
		ImageView iv_img=(ImageView) contentView.findViewById(R.id.dialog_xq_imgtype);
		TextView tv_chanchu=(TextView) contentView.findViewById(R.id.dialog_xq_changchu);
		TextView tv_zhanling_now=(TextView) contentView.findViewById(R.id.dialog_xq_zhanling);
		TextView tv_zhanling_time=(TextView) contentView.findViewById(R.id.dialog_xq_zltime);
		TextView tv_baohuzhe_now=(TextView) contentView.findViewById(R.id.dialog_xq_name);
		tv_time_xitong=(TextView) contentView.findViewById(R.id.dialog_xq_xttime);
		TextView tv_shouyi=(TextView) contentView.findViewById(R.id.dialog_xq_shouyi);
		if(bh_infos[14]!=null&&!bh_infos[14].equals("")){
			int ksType=Integer.valueOf(bh_infos[14]);
			// secondsChanChu overwrites the main screen's mine image with the occupant's mine
			// type, so the drawable is saved and put back after computing the occupant's rate.
			Drawable mainImage=iv_kuanghsan.getDrawable();
			bh_chuanchu=secondsChanChu(ksType,Integer.valueOf(bh_infos[17]));
			iv_kuanghsan.setImageDrawable(mainImage);
			tv_chanchu.setText("产出："+bh_chuanchu+"银/分");
			
			showKsImage(Integer.valueOf(bh_infos[14]),iv_img);
		}
		zlID=bh_infos[1];//占领id,记录当前占领者id.
		tv_zhanling_now.setText("当前占领："+zlID);//占领id
		tv_zhanling_time.setText("占领时间："+bh_infos[18]);//占领时间
		if(bh_infos[8]!=null&&!bh_infos[8].equals("")){
			tv_baohuzhe_now.setText("当前保护者："+bh_infos[8]);
		}else{
			tv_baohuzhe_now.setText("当前保护者：无");
		}
		if(bh_infos[7]!=null&&!bh_infos[7].equals("")){//累计占领时间
			int cxTime=Integer.valueOf(bh_infos[7]);
			// Protection income is 10% of minutes times rate plus stored silver. For example, 30
			// minutes at 146 plus 1000 gives 5380, and 10% of that is 538.
			int bhShouYi=(int) ((cxTime*bh_chuanchu+Integer.valueOf(bh_infos[3]))*0.1);
			tv_shouyi.setText("保护收益："+bhShouYi);
		}
		
		//显示当前玩家在线时长并倒记时
		//当前在线时长, OtpTime
		if(bh_infos[19]!=null&&!bh_infos[19].equals("")){
			int zlTime=Integer.valueOf(bh_infos[19]);
			// System protection lasts 20 minutes from field 19. For example, 5 elapsed minutes
			// starts a 900-second countdown, and 20 or more shows 0 minutes.
			if(20-zlTime>0){
				djsTime=(20-zlTime)*60;
				// Removing first guarantees that reopening the dialog restarts one countdown
				// instead of running two that both decrement djsTime.
				this.handler.removeCallbacks(runnable);
				this.handler.post(runnable);
			}else{
				tv_time_xitong.setText("系统保护时间："+0+"分钟");
			}
		}
		
		
		btn_ca.setOnClickListener(listener);
		btn_jifa.setOnClickListener(listener);
		btn_jiechu.setOnClickListener(listener);
		btn_look.setOnClickListener(listener);
		btn_duo.setOnClickListener(listener);
	}
	//显示倒计时
	Handler handler = new Handler();
	/**
	 * Decrements the seconds in djsTime, formats them into hours, minutes and seconds through
	 * Utils.getEndDate, and reposts itself every second. Once djsTime is 0 it writes 00:00:00 and
	 * stops reposting.
	 */
	Runnable runnable=new Runnable(){  
        @Override  
        public void run() {  
            // handler自带方法实现定时器  
            if(djsTime==0){
            	tv_time_xitong.setText("系统保护时间："+"00:00:00");
            }else{
            	djsTime--;
            	int[] times=Utils.getEndDate(djsTime);
            	int h=times[0];
            	int m=times[1];
            	int s=times[2];
            	tv_time_xitong.setText(Html.fromHtml("系统保护时间："+"<font color='#ff0000'>"+Utils.addZero(h)+":"+Utils.addZero(m)+":"+Utils.addZero(s)+"</font>"));
            	handler.postDelayed(this, 1000);  
            }
        }  
    };  
	/**
	 * The two arguments are the claimed and protector amounts split from the GetMianReward reply.
	 */
	private void ksLingQuDialog(String in,String out){
		dialog=new Mydialog(getParent(), R.style.menpai_dialog);
		View contentView=LayoutInflater.from(getParent()).inflate(R.layout.dialog_kuangshan_lingqu, null);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(width, height));
		dialog.show();
		Button btn_queren=(Button) contentView.findViewById(R.id.dialog_lingqu_config);
		TextView tv_lingqu=(TextView) contentView.findViewById(R.id.dialog_ks_lingqu1);
		TextView tv_baohuzhe=(TextView) contentView.findViewById(R.id.dialog_ks_lingqu2);
		tv_lingqu.setText("恭喜你成功领取："+in);
		tv_baohuzhe.setText("并赠送给保护者："+out);
		btn_queren.setOnClickListener(listener);
	}
	public void friendDialog(){
		// Uses dialog2 so dismissing the list leaves the protection dialog in dialog open
		// underneath.
		dialog2=new Mydialog(getParent(), R.style.my_dialog);
		View view=LayoutInflater.from(getParent()).inflate(R.layout.dialog_kuangshan_haoyou, null);
		dialog2.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog2.show();
		// Touches outside the list are ignored, so the list only closes through its close button
		// or after a successful pick.
		dialog2.setCanceledOnTouchOutside(false);
		ImageButton ib_ca=(ImageButton) view.findViewById(R.id.dialog_kshaoyou_ca);
		lv=(ListView) view.findViewById(R.id.lv_kuanghsan_haoyou);
		lv.setAdapter(new MyListAdapter(goodList));
		ib_ca.setOnClickListener(listener);
	}
	/**
	 * 好友列表适配器
	 */
	private class MyListAdapter extends BaseAdapter {

		/**
		 * The list comes straight from goodList; getItem returns null, and rows reach their
		 * FriendInfo through button tags instead.
		 */
		private List<FriendInfo> list;
		public MyListAdapter(List<FriendInfo> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return this.list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the holder stored in the view tag. Tags and listeners are
			// set again on every bind, so a reused row reports the friend currently shown.
			FriendInfo info = list.get(position);
			HolderView holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(KuangShanFirstActivity.this).inflate(R.layout.listview_kshaoyou, null);
				holder = new HolderView();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_listview_enyuan_name);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_listview_enyuan_level);
				holder.btn = (Button) convertView.findViewById(R.id.tv_listview_enyuan_btn);
				holder.btn_zhenrong = (Button) convertView.findViewById(R.id.listview_kshaoyou_zhenrong);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tv_name.setText(info.GroupName);
			holder.tv_level.setText(info.Level);
			View.OnClickListener lv_listenre=new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both buttons carry the row's FriendInfo as their tag; the protect button
					// sends FromGroupID, while the lineup button uses GroupID.
					selectFriend=(FriendInfo) v.getTag();//点击当前的按钮将此Tag记住
					switch (v.getId()) {
					case R.id.tv_listview_enyuan_btn:
						ADDProtection(selectFriend.FromGroupID);
						break;
					case R.id.listview_kshaoyou_zhenrong:
						skipToZhenRongView(KuangShanFirstActivity.this, selectFriend.GroupID);
						break;
					}
				}
			};
			holder.btn.setTag(info);//给个按钮添加记住此对象
			holder.btn_zhenrong.setTag(info);
			holder.btn.setOnClickListener(lv_listenre);
			holder.btn_zhenrong.setOnClickListener(lv_listenre);
			return convertView;
		}
	}

	/**
	 * Caches a row's views so recycled rows skip repeated findViewById lookups.
	 */
	private class HolderView {
		TextView tv_name;
		TextView tv_level;
		Button btn;//申请或者解除
		Button btn_zhenrong;
	}
	
	
}
