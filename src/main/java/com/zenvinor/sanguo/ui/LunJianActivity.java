/*
 * Drives a two-page screen: a ranking list where the player refreshes points, views line-ups and
 * challenges other groups, and a prize page where points are exchanged for rewards. Both pages are
 * inflated at creation and shown or hidden as the radio buttons switch. Every server call sets the
 * fields flag (and, for the prize page, type) before sending, and busiFinish later reads them to
 * decide how to parse the reply. Points, the number of pills gained and the selected prize are
 * kept in fields shared by the adapters, the popup and finishAnim. Returning from the fight or
 * exchange-animation activities is handled in onResume through the isFinishFight and isFinishAnim
 * flags.
 */
package com.zenvinor.sanguo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvinor.sanguo.model.LingJiangInfo;
import com.zenvinor.sanguo.model.LunJianInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.sax.LingJiangSAXHandler;
import com.zenvinor.sanguo.sax.LunJianSAXHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.task.JiFenTask;
import com.zenvinor.sanguo.task.LunJianTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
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
 * The ranking page fills through updateDates, while fights, goods use and prize calls go through
 * sendRequest and come back in busiFinish.
 */
public class LunJianActivity extends TopActivity{
	
	private RadioButton rb;
	private List<LunJianInfo> lunjian_list;
	private List<LingJiangInfo> lingjiang_list;// 领奖列表数据
	/**
	 * Static, so it holds the opponent of the most recent fight request beyond this instance and
	 * can be read without a reference to the activity.
	 */
	public static LunJianInfo enmypkinfo;
	private LingjiangAdapter lingjiangAdapter;
	private LunJianAdapter lunJianAdapter;
	private Button refrseh;// 领奖中的刷新按钮
	private TextView tv_lingjianmg_jifen, tv_paiming, tv_leftnum,lj_daojishi;// 领奖图片上方的积分显示
	/**
	 * SHOWLUNJIAN, SHOWLINGJIANG, LUNJIANFIGHT and TYPE_GoodsEatPHYVIT are values for flag, and
	 * JIFENG, SHOW and DUIHUAN are values for type, which only matters when flag is SHOWLINGJIANG.
	 */
	public static final int SHOWLUNJIAN = 1;// 展示轮剑查询界面
	public static final int SHOWLINGJIANG = 2;// 展示轮剑领奖
	public static final int LUNJIANFIGHT = 3;// 打斗
	public static final int JIFENG = 4;// 积分
	public static final int SHOW = 5;// 领奖内容
	public static final int DUIHUAN = 6;// 兑换
	public static final int ZHENRONGINFO = 7;// 阵容信息
	
	public static final int TYPE_GoodsEatPHYVIT = 8;//增加活力接口
	
	private Activity cur_activity;
	private ViewStub viewstub_lunjian;// 延迟加载控件
	private ViewStub viewstub_lingjiang;// 延迟加载控件
	private LazyListView lv_lunjian;// 轮剑内容
	private LazyListView lv_lingjiang;// 领奖内容
	private Mydialog dialog;// 提示弹出框
	private LunJianTask lunjiantask;// 定时更新轮剑
	private JiFenTask jifenTask;// 获取积分
	private PopupWindow popupWindow;// popwindow 弹出框
	/**
	 * Both maps are keyed by a prize's Num (0 to 8) and give the string resources for the upper
	 * and lower text of a prize row. Nums 2 to 6 share one upper text and 7 to 8 share another,
	 * while each Num has its own lower text.
	 */
	private HashMap<Integer, Integer> map_tv_up = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> map_tv_bottom = new HashMap<Integer, Integer>();
	/**
	 * Remembers which request is in flight so busiFinish can route the reply. Only one value is
	 * kept, so a reply is read according to the last request sent.
	 */
	private int flag;
	private int type;
	private LunJianInfo myinfo;// 我的轮剑信息
	/**
	 * Pill count read once in initView. It is added to huode_all_pyd whenever a total owned is
	 * shown or stored.
	 */
	private int psd = 0;// 猜测记录培养单数目
	/**
	 * Local copy of the player's points, set from the server and lowered in finishAnim after a
	 * points exchange, so the cost checks work without another request.
	 */
	private int jifen = 0;// 猜测记录积分情况
	/**
	 * Num of the prize row last clicked. finishAnim uses it to decide how much to add and what to
	 * subtract.
	 */
	private int local_p = 0;// 记录当前条目
	private PKInfo pkInfo;// 获得的pk数据
	/**
	 * Pills gained in this screen's lifetime, never reset. For example, two exchanges of prize 0
	 * leave it at 10.
	 */
	private int huode_all_pyd = 0;// 获得所有的培养单
	/**
	 * Gates the periodic refresh in timeEndToDo. It is true only while the ranking page is in
	 * front.
	 */
	private boolean IsStartFresh = true;// 是否刷新积分
	private boolean isFinishFight = false;// 是否完成打斗
	private boolean isFinishAnim = false;//是否完成查看领奖动画
	private int showpage = SHOWLUNJIAN;//弹出首页 轮剑界面
	/**
	 * When true, the next ShowLunjian fetches fresh data instead of showing the cached fight
	 * count. It is set again after each fight.
	 */
	private Boolean isFirstfresh = true;//是否首次刷新
	/**
	 * Handles the "go" button of the no-vitality/no-count dialog. The button's tag carries the
	 * dialog kind passed to ShowNoVitOrYuanqi.
	 */
	private View.OnClickListener listener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_dialog_novit_go:
				novitDialog.dismiss();
				// Kind 1 (no yuanqi) buys vitality with an item. Any other kind switches to tab 5
				// with JiShiActivity.JishiShow set to 1.
				int type=Integer.valueOf(v.getTag().toString());
				if(type==1){
					GoodsEatPHYVIT();
				}else{
	
					JiShiActivity.JishiShow=1;
					TabHostActivity.getInstance().mTabHost.setCurrentTab(5);
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_lunjian);
		initView();
		 // Dialogs and progress indicators are attached to the parent activity, which hosts this
		 // one.
		 cur_activity = this.getParent();
		// The points timer task is created once per instance. It is cancelled only in onDestroy,
		// so it keeps running across pause and resume.
		if (jifenTask == null) {
			jifenTask = new JiFenTask(this);
			executeTask(jifenTask);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the ranking page re-enables the periodic refresh and reacts to a finished fight.
		if(showpage == SHOWLUNJIAN){
			IsStartFresh = true;
		if (isFinishFight) {//完成打斗
			SoundPlayer.changeToBackMusic();
			
			// A non-empty TitleMsg from the fight reply is shown once on return, then
			// isFinishFight is cleared so it is not shown again.
			if(pkInfo != null && pkInfo.TitleMsg!= null && pkInfo.TitleMsg.length()>0){
				showCHDialog(cur_activity, pkInfo.TitleMsg);
			}
			
			isFinishFight = false;
		}
		}
		// After an exchange animation, the prize page stays and finishAnim applies the reward.
		// Otherwise any resume switches back to the ranking page, even if the prize page was
		// showing.
		if(isFinishAnim){//完成查看动画
			isFinishAnim = false;
			finishAnim();
		}else{
			ShowLunjian();
		}
		menpaiInfo_shouye_show();
	}

	
	
	
	@Override
	protected void busiClockThing(Object obj) {
		super.busiClockThing(obj);
		// getEndDate splits the remaining count into hour, minute and second. Each part goes
		// through Utils.addZero and is joined with colons into the countdown text.
		int[] time = Utils.getEndDate(getLJMiaocha());
		int hour=time[0];
		int minute=time[1];
		int second=time[2];
		StringBuilder sb=new StringBuilder();
		sb.append(Utils.addZero(hour)+":"+Utils.addZero(minute)+":"+Utils.addZero(second));
		lj_daojishi.setText(sb);
	}

	/**
	 * Computes the countdown target by moving the current clock time forward one day and
	 * round-tripping it through a date-time string.
	 */
	private long getLJMiaocha(){
		// getNowMiao is scaled by 1000 and 86400000 (one day in milliseconds) is added, so the
		// value passed on is in milliseconds.
		long miao=86400000L+getSuiApplication().clockThread.getNowMiao()*1000L;
		String dateTimeByMillisecond = Utils.getDateTimeByMillisecond(miao);
		long endMiao=Utils.getMiaoTime(dateTimeByMillisecond);
		// The parsed end time minus the current clock value is the remaining count handed to
		// Utils.getEndDate.
		return endMiao-getSuiApplication().clockThread.getNowMiao();
	}
	
	//完成查看动画
	private void finishAnim(){
	
		// Runs after the exchange animation returns. local_p is the Num of the exchanged prize.
		// Nums 0 and 1 cost 1000 and 10000 points for 5 and 50 pills, Nums 2 to 6 give 300 and
		// Nums 7 to 8 give 600 without a points deduction, and an unknown Num changes nothing.
		switch(local_p){
		// Example: with 2500 points, Num 0 leaves jifen at 1500 and raises huode_all_pyd by 5. The
		// popup then gets cost 1000 and keeps "continue" active.
		case 0://1000积分兑换5培养单
			jifen -= 1000;
			huode_all_pyd += 5;
			showPopWindow(5,"0",1000);
		break;
		case 1://10000积分兑换50培养单
			jifen -= 10000;
			huode_all_pyd += 50;
			showPopWindow(50,"1",10000);
			break;
		// The one-off prize rows reload the prize list so their buttons reflect the claim. The
		// points rows do not, because their cost is deducted locally.
		case 2:
			huode_all_pyd += 300;
			showPopWindow(300,"2",0);
			GetPrizeInfo();
			break;
		case 3:
			huode_all_pyd += 300;
			showPopWindow(300,"3",0);
			GetPrizeInfo();
			break;
		case 4:
			huode_all_pyd += 300;
			showPopWindow(300,"4",0);
			GetPrizeInfo();
			break;
		case 5:
			huode_all_pyd += 300;
			showPopWindow(300,"5",0);
			GetPrizeInfo();
			break;
		case 6:
			huode_all_pyd += 300;
			showPopWindow(300,"6",0);
			GetPrizeInfo();
			break;
		case 7:
			huode_all_pyd += 600;
			showPopWindow(600,"7",0);
			GetPrizeInfo();
			break;
		case 8:
			huode_all_pyd += 600;
			showPopWindow(600,"8",0);
			GetPrizeInfo();
			break;
		}
		// Shows the updated points and stores the new total of owned pills, previous count plus
		// everything gained here.
		tv_lingjianmg_jifen.setText("当前积分：" + jifen);
		setPydNum(huode_all_pyd + psd);
	}
	
	
	@Override
	protected void onPause() {
		// Stops the periodic refresh and the in-flight ranking fetch while the screen is hidden.
		// onResume restarts them through ShowLunjian.
		IsStartFresh = false;
		if (lunjiantask != null) {
			lunjiantask.cancel(true);
			lunjiantask = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (jifenTask != null) {
			jifenTask.cancel(true);
			// setFlag(false) is called after cancel(true) so the task stops re-arming itself.
			jifenTask.setFlag(false);
			jifenTask = null;
		}

	}
	
	@Override
	public void timeEndToDo() {
		// Each time the timer expires, the ranking data is refetched only while the ranking page
		// is active. The timer is always re-armed for 120 seconds.
		if (IsStartFresh) {
			freshJiFen();
	    }
		jifenTask.setMiaocha(2*60);
	}

	/**
	 * 获取内存中的元气值
	 * 
	 * @return
	 */
	private int getYuanQi() {
		// The application keeps yuanqi as a string. It is parsed on each read, and a non-numeric
		// value throws NumberFormatException.
		return Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
	}

	private void setYuanQi(int yq) {
		getSuiApplication().getMenpaiInfo().groupYuanqi = yq + "";
	}

	/**
	 * 获取内存中的轮剑次数
	 * 
	 * @return
	 */
	private int getLunJianCount() {
		return getSuiApplication().getLunjianCount();
	}

	/**
	 * Both view stubs are inflated at once so views on either page can be found with findViewById.
	 * Switching pages afterwards only changes visibility.
	 */
	private void initView() {
		viewstub_lunjian = (ViewStub) this.findViewById(R.id.viewstub_lunjian);
		viewstub_lingjiang = (ViewStub) this
				.findViewById(R.id.viewstub_lingjiang);
		viewstub_lunjian.inflate();
		viewstub_lingjiang.inflate();
		tv_paiming = (TextView) this.findViewById(R.id.tv_paiming);
		tv_leftnum = (TextView) this.findViewById(R.id.tv_leftnum);
		lj_daojishi=(TextView) this.findViewById(R.id.lj_daojishi);
		lunjian_list = new ArrayList<LunJianInfo>();
		//获取培养单
		psd = getPydNum();
		setPaiMingTextView(0);
		setLeftNumTextView(0);
		lv_lunjian = (LazyListView) findViewById(R.id.lv_lunjian);

		// Keys match LingJiangInfo.Num as the prize adapter reads it with Integer.valueOf, so a
		// Num outside 0 to 8 has no entry.
		map_tv_up.put(0, R.string.lingjiang_up_tv1);
		map_tv_up.put(1, R.string.lingjiang_up_tv2);
		map_tv_up.put(2, R.string.lingjiang_up_tv3);
		map_tv_up.put(3, R.string.lingjiang_up_tv3);
		map_tv_up.put(4, R.string.lingjiang_up_tv3);
		map_tv_up.put(5, R.string.lingjiang_up_tv3);
		map_tv_up.put(6, R.string.lingjiang_up_tv3);
		map_tv_up.put(7, R.string.lingjiang_up_tv4);
		map_tv_up.put(8, R.string.lingjiang_up_tv4);

		map_tv_bottom.put(0, R.string.lingjiang_bottom_tv1);
		map_tv_bottom.put(1, R.string.lingjiang_bottom_tv2);
		map_tv_bottom.put(2, R.string.lingjiang_bottom_tv3);
		map_tv_bottom.put(3, R.string.lingjiang_bottom_tv4);
		map_tv_bottom.put(4, R.string.lingjiang_bottom_tv5);
		map_tv_bottom.put(5, R.string.lingjiang_bottom_tv6);
		map_tv_bottom.put(6, R.string.lingjiang_bottom_tv7);
		map_tv_bottom.put(7, R.string.lingjiang_bottom_tv8);
		map_tv_bottom.put(8, R.string.lingjiang_bottom_tv9);

	}

	/**
	 * 设置剩余次数的文本框的值
	 */
	private void setLeftNumTextView(int num) {
		// Negative counts are shown as 0.
		if(num<0)
			num=0;
		tv_leftnum.setText(String.format(getResources().getString(
				R.string.lunjian_leftnum), num));
	}

	/**
	 * 设置排名文本框
	 */
	private void setPaiMingTextView(int paiming) {
		tv_paiming.setText(String.format(getResources().getString(
				R.string.lunjian_now_paiming), paiming));
	}

	/**
	 * 轮剑点击后处理事件
	 */
	private void ShowLunjian() {
		viewstub_lunjian.setVisibility(View.VISIBLE);
		viewstub_lingjiang.setVisibility(View.GONE);
		rb = (RadioButton)findViewById(R.id.rb_lunjian);
		rb.setChecked(true);
		IsStartFresh = true;
		showpage = SHOWLUNJIAN;
		// The first visit, and the first visit after a fight, start a server fetch. Later visits
		// only redraw the remaining count cached in the application.
		if(isFirstfresh){
			freshJiFen();
			isFirstfresh =false;
		}else{
			// Reads the count that setLunjianInfo stored or that the fight flow left unchanged.
			int count=getSuiApplication().getLunjianCount();
			setLeftNumTextView(count);
		}
		
		
	}

	/**
	 * Entry point for the ranking data. The map's "jifen" value updates the points label,
	 * "lunjian" is the ranking XML, and a null map is ignored.
	 */
	public void updateDates(Map<String, String> dates) {
		if(dates!=null){
			busifreshJiFen(dates.get("jifen"));
			
			BusiShowLunjian(dates.get("lunjian"));
			
			menpaiInfo_shouye_show();
		}
	}
	/**
	 * 显示积分
	 * @param obj
	 */
	private void busifreshJiFen(Object obj){
		// Only positive points are shown, and the label is skipped until ShowLingjiang has looked
		// it up. A non-numeric string throws NumberFormatException out of this method.
		if(obj!=null && Integer.valueOf(obj.toString()).intValue()>0){
		if (tv_lingjianmg_jifen != null)
			tv_lingjianmg_jifen.setText("当前积分：" + obj.toString());
		}
	}
	/**
	 * 刷新积分
	 */
	private void freshJiFen(){
		// A new task is created for every refresh, and onPause cancels whichever one is current.
		lunjiantask = new LunJianTask(LunJianActivity.this);
		executeTask(lunjiantask);
	}

	/**
	 * 编队阵容
	 * @param GroupID
	 */
	private void getZhenRongInfo(String GroupID){		
		// ZHENRONGINFO has no case in busiFinish, so this reply falls into the default branch.
		flag = ZHENRONGINFO;
		showProcess(cur_activity, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", GroupID);
		sendRequest("http://api.example/Group/GroupInfo.svc?wsdl",
				"GetGroupFormation",
				"http://tempuri.org/IGroupInfo/GetGroupFormation",
				params, this);
	}
	
	/**
	 * 获取我的信息
	 * 
	 * @param lunjian
	 * @return
	 */
	private LunJianInfo getMyLunjianInfo(List<LunJianInfo> lunjian) {
		// Picks the player's own row, which is marked by the Status "刷新积分". If several rows match,
		// the last one wins, and null is returned when none does.
		LunJianInfo temp = null;
		for (LunJianInfo info : lunjian) {
			if ("刷新积分".equals(info.Status)) {
				temp = info;
			}
		}
		return temp;
	}

	/**
	 * 设置本地轮剑信息
	 * 
	 * @param info
	 */
	private void setLunjianInfo(LunJianInfo info) {
		// All three numeric fields are parsed with parseInt, so a missing or non-numeric value
		// throws. BusiShowLunjian catches that.
		getSuiApplication().setLunjianCount(Integer.parseInt(info.PKCount));
		setPaiMingTextView(Integer.parseInt(info.Ranking));
		setLeftNumTextView(Integer.parseInt(info.PKCount));
		jifen=Integer.valueOf(info.Integration);
	}

	/**
	 * 处理剑榜数据
	 * 
	 * @param object
	 */
	private void BusiShowLunjian(Object object){

		// Any exception here is swallowed, whether from parsing, a null own row or a non-numeric
		// field. The adapter is updated as soon as lunjian_list is replaced, before the own row
		// is read.
		if (object != null) {

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp;
			try {
				sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				LunJianSAXHandler myXMLHandler = new LunJianSAXHandler();
				xr.setContentHandler(myXMLHandler);
				InputSource is = new InputSource(new StringReader(object.toString()));
				sp.parse(is, myXMLHandler);
				lunjian_list = myXMLHandler.getResult();
				// The adapter reads lunjian_list directly, so after the field is replaced a notify
				// is enough to redraw.
				if (lunJianAdapter == null) {
					lunJianAdapter = new LunJianAdapter();
					lv_lunjian.setAdapter(lunJianAdapter);
				} else {
					lunJianAdapter.notifyDataSetChanged();
				}
				myinfo = getMyLunjianInfo(lunjian_list);
				setLunjianInfo(myinfo);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);

		String result=obj.toString();
		// "device" is the reply that marks the device as changed, and nothing is processed for it.
		if(result!=null&&!result.equals("device")){//检测设备已经更换
			
			switch (flag) {
			case SHOWLUNJIAN:
				break;
			case SHOWLINGJIANG:
				BusiShowLingjiang(obj);
					break;
			case LUNJIANFIGHT:
					busiLunjianFight(obj);
				break;
			// A positive status means the item was used. The cached yuanbao is lowered by 36 and
			// yuanqi raised by 12 to match the toast, without asking the server again. -26 and -99
			// have their own messages, and anything else is a system error.
			case TYPE_GoodsEatPHYVIT:
				int status=Utils.str2Int(result);
				if(status>0){
					showToast(this, "恭喜主公获得12点元气!");
					int yuanbao=Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanbao);
					getSuiApplication().getMenpaiInfo().groupYuanbao=String.valueOf(yuanbao-36);
					int vit=Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
					getSuiApplication().getMenpaiInfo().groupYuanqi=String.valueOf(vit+12);
					menpaiInfo_shouye_show();
				}else if(status==-26){
					showToast(this, "您的元宝不足!");	
				}else if(status==-99){
					showToast(this, "您的VIP等级不够!");	
				}else{
					showToast(this, R.string.systemerroy);	
				}
				default:
			break;
			}
		}
	}

	/**
	 * 轮剑增加活力
	 */
	private void GoodsEatPHYVIT(){
		// Setting flag before sending makes busiFinish read the reply as a status code.
		flag=TYPE_GoodsEatPHYVIT;
		LinkedHashMap<String, String> parms = new LinkedHashMap<String, String>();
		parms.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		parms.put("GoodsID","4017");
		parms.put("GoodsNum","1");
		parms.put("MAC", macAddress);
		showProcess(cur_activity, "");
		sendRequest("http://api.example/Goods/GoodsInfo.svc?wsdl",
				"GoodsEatPHYVIT",
				"http://tempuri.org/IGoodsInfo/GoodsEatPHYVIT",
				parms, this);
	}
	
	/**
	 * 处理pk数据
	 * 
	 * @param obj
	 */
	private void busiLunjianFight(Object obj) {
		if (obj != null) {
			SAXParserFactory spf1 = SAXParserFactory.newInstance();
			SAXParser sp1;
			// Reset so a parse failure leaves it null, and the reply is then treated as an error
			// unless it is one of the known codes.
			pkInfo = null;
			try {
				sp1 = spf1.newSAXParser();
				XMLReader xr1 = sp1.getXMLReader();
				PKInfoSAXHandler myXMLHandler1 = new PKInfoSAXHandler();
				xr1.setContentHandler(myXMLHandler1);
				InputSource is1 = new InputSource(new StringReader(obj
						.toString()));
				sp1.parse(is1, myXMLHandler1);
				pkInfo = myXMLHandler1.getResult();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Plain replies "-1", "-2" and "-3" are not XML and fail to parse, so the regex lets
			// them through. -1 opens the no-yuanqi dialog, -2 the no-count dialog and -3 a
			// ranking-changed notice.
			if (pkInfo != null || obj.toString().matches("-[123]")) {
			
				if(obj.toString().equals("-1")){
					ShowNoVitOrYuanqi(cur_activity,1,listener);
				}else if(obj.toString().equals("-2")){
					ShowNoVitOrYuanqi(cur_activity,2,listener);
				}else if(obj.toString().equals("-3")){
					ShowTishiDialog("当前排名有变动，请稍候再挑战", cur_activity);
				}
				else {
				
					// isFinishFight makes onResume show the title message on return, and
					// isFirstfresh forces a fresh ranking fetch.
					isFinishFight = true;
					isFirstfresh = true;
					Intent intent = new Intent(LunJianActivity.this,FightingActivity1.class);
					intent.putExtra("pkInfo", pkInfo);
					intent.putExtra("isLJ", true);
					startActivity(intent);
					// The local yuanqi is lowered by 1 right after launching the fight, so the
					// next challenge check sees the cost.
					setYuanQi(getYuanQi() - 1);
				}
			} else {
				showToast(this, R.string.systemerroy);
			}
		}
	}

	/**
	 * PK
	 * 
	 * @param myinfo
	 * @param pkinfo
	 */
	private void getLunJianFight(LunJianInfo myinfo,LunJianInfo pkinfo) {
		// Yuanqi is checked before the remaining fight count. A player out of both sees the
		// no-yuanqi dialog (kind 1) first, and kind 2 means no fights left.
		if (getYuanQi() <= 0) {
			ShowNoVitOrYuanqi(cur_activity,1,listener);
		} else if (getLunJianCount() > 0) {
			flag = LUNJIANFIGHT;
			enmypkinfo = pkinfo;
			showProcess(cur_activity, "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", myinfo.GroupID);
			params.put("FoeGroupID",pkinfo.GroupID);
			params.put("MAC", macAddress);
			sendRequest("http://api.example/Training/TrainingInfo.svc?wsdl",
					"SwordFightPK",
					"http://tempuri.org/ITrainingInfo/SwordFightPK", params,
					this);
		} else {
			ShowNoVitOrYuanqi(cur_activity,2,listener);
		}
	}

	/**
	 * 按钮点击事件(包括轮剑和领奖)
	 * 
	 * @param v
	 */
	public void btnOnClick(View v) {
		// Dispatches by view id for the two page tabs and the refresh button on the prize page.
		SoundPlayer.boom();
		switch (v.getId()) {
		case R.id.rb_lunjian:
			ShowLunjian();
			break;
		case R.id.rb_lingjiang:

			ShowLingjiang();

			break;
		case R.id.lingjiang_refrseh:
			getJiFengInfo();

			break;
		}
	}

	/**
	 * 领奖点击后处理事件
	 */
	private void ShowLingjiang() {
		// The prize-page views are looked up each time the page is shown, and the list is emptied
		// until GetPrizeInfo's reply arrives.
		viewstub_lunjian.setVisibility(View.GONE);
		viewstub_lingjiang.setVisibility(View.VISIBLE);
		tv_lingjianmg_jifen = (TextView) findViewById(R.id.tv_lingjiang1);
		refrseh = (Button) findViewById(R.id.lingjiang_refrseh);
		lv_lingjiang = (LazyListView) findViewById(R.id.lv_lingjiang);
		tv_lingjianmg_jifen.setText("当前积分：" + jifen);
		// The periodic refresh stops here because timeEndToDo only refreshes while IsStartFresh is
		// true.
		lingjiang_list = new ArrayList<LingJiangInfo>();
		IsStartFresh = false;
		showpage = SHOWLINGJIANG;
		GetPrizeInfo();
	}

	/**
	 * 获取积分
	 */
	private void getJiFengInfo() {
		// The JIFENG reply is a plain number that BusiShowLingjiang writes into jifen.
		flag = SHOWLINGJIANG;
		type = JIFENG;
		showProcess(cur_activity, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		sendRequest("http://api.example/Training/TrainingInfo.svc?wsdl",
				"NewIntegration",
				"http://tempuri.org/ITrainingInfo/NewIntegration", params,
				this);
	}

	/**
	 * 获取领奖信息
	 */
	private void GetPrizeInfo() {
		// The SHOW reply is XML for the prize list.
		flag = SHOWLINGJIANG;
		type = SHOW;
		showProcess(cur_activity, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		sendRequest("http://api.example/Training/TrainingInfo.svc?wsdl",
				"GetPrizeInfo",
				"http://tempuri.org/ITrainingInfo/GetPrizeInfo", params,
				this);
	}

	/**
	 * 积分兑换
	 * 
	 * @param item_p
	 */
	private void PrizeExchange(String item_p) {
		// item_p is the prize Num. A DUIHUAN reply other than "0" starts the exchange animation.
		flag = SHOWLINGJIANG;
		type = DUIHUAN;
		showProcess(cur_activity, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Num", item_p);
		params.put("MAC", macAddress);
		sendRequest("http://api.example/Training/TrainingInfo.svc?wsdl",
				"PrizeExchange",
				"http://tempuri.org/ITrainingInfo/PrizeExchange", params,
				this);
	}

	/**
	 * 处理领奖数据
	 * 
	 * @param result
	 */
	private void BusiShowLingjiang(Object result) {
		// Only reached when flag is SHOWLINGJIANG, and type selects how the reply is read.
		switch (type) {
		case JIFENG:
			// Only a positive number replaces the local points. Zero or negative leaves them as
			// they were.
			if (Integer.valueOf(result.toString()) > 0) {
				tv_lingjianmg_jifen.setText("当前积分：" + result.toString());
				jifen = Integer.valueOf(result.toString());
			}
			break;
		case SHOW:
			if (result != null) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp;
				try {
					sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					LingJiangSAXHandler myXMLHandler = new LingJiangSAXHandler();
					xr.setContentHandler(myXMLHandler);
					InputSource is = new InputSource(new StringReader(result
							.toString()));
					sp.parse(is, myXMLHandler);
					lingjiang_list = myXMLHandler.getResult();
					// A new adapter is built on every load instead of notifying the old one.
					lingjiangAdapter = new LingjiangAdapter();
					lv_lingjiang.setAdapter(lingjiangAdapter);

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case DUIHUAN:
			// "0" is failure. Any other reply opens the animation, and isFinishAnim makes onResume
			// apply the reward through finishAnim when it returns.
			if(result.toString().equals("0")){
				showToast(this, R.string.systemerroy);
			}else{
				isFinishAnim = true;
				Intent intent =new Intent(this,QHAnimActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			break;

		}
	}

	/**
	 * 展示提示窗口
	 */
	private void showPopWindow(int i,String item_p,int jian_jf) {
		// Only one popup exists at a time, and an open one is dismissed first.
		if (popupWindow != null) {
			closePopup();
		}
		View popuview = LayoutInflater.from(this).inflate(
				R.layout.get_peiyangdan_popwindow, null);
		popupWindow = new PopupWindow(popuview,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAtLocation(lv_lingjiang, Gravity.CENTER, 0, 0);
		TextView gongxi = (TextView) popuview
				.findViewById(R.id.lingjiang_gongxi);
		TextView content = (TextView) popuview
				.findViewById(R.id.lingjiang_have);
		TextView tv_peiyang_sl = (TextView) popuview
				.findViewById(R.id.tv_peiyang_sl);
		ImageButton linagjiang_close = (ImageButton) popuview
				.findViewById(R.id.linagjiang_close);
		Button to_peiyang = (Button) popuview.findViewById(R.id.to_peiyang);
		Button jixu_submit = (Button) popuview.findViewById(R.id.jixu_config);

		tv_peiyang_sl.setText(i + "");
		// The owned total adds the pills gained here to the count read at start. The message shows
		// the cumulative gain, not just this exchange.
		gongxi.setText("拥有数量：" + (huode_all_pyd + psd));
		content.setText("恭喜主公，此次炼丹获得" + huode_all_pyd + "枚培养丹");
		
		// Rows with Num above 1 are one-off claims, so "continue" is greyed and made unclickable.
		if (Integer.valueOf(item_p) > 1) {
			jixu_submit.setBackgroundResource(R.drawable.btn_base_gray4);
			jixu_submit.setTextColor(getResources().getColor(R.color.white));
			jixu_submit.setText("继续兑换");
			jixu_submit.setClickable(false);

		}
		
		// When points are below the cost, the button is only greyed and stays clickable. A click
		// then shows the not-enough-points toast. For prize rows the cost is 0, so this never
		// applies.
		if(jifen < jian_jf){
			jixu_submit.setBackgroundResource(R.drawable.btn_base_gray4);
			jixu_submit.setTextColor(getResources().getColor(R.color.white));
			jixu_submit.setText("继续兑换");
		}
		
		// The three popup buttons share this listener and are told apart by view id.
		OnClickListener lister_dialog = new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				switch (v.getId()) {
				case R.id.linagjiang_close:
					closePopup();
					break;
				case R.id.to_peiyang:
					closePopup();
					// Switches to the first tab and opens DiziActivity inside that tab's activity
					// group, with CLEAR_TOP dropping activities above an existing instance.
					TabHostActivity th = TabHostActivity.getInstance();
					th.mTabHost.setCurrentTab(0);
					ShouYeActivityGroup p1 = ShouYeActivityGroup
							.getInstance();
					 TabGroupActivity tb=p1;
					Intent intent = new Intent(p1, DiziActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					tb.startChildActivity("DiziActivity", intent);
					break;
				case R.id.jixu_config:
					// The cost check is repeated at click time against the current jifen, and a
					// passing click sends the same exchange again.
					if (jifen < jian_jf) {
						showToast(LunJianActivity.this,R.string.jifennotenough);
					} else {
						if (Integer.valueOf(item_p) > 1) {
							jixu_submit.setClickable(false);
						} else {
							PrizeExchange(item_p);

						}
					}
					break;
				}
			}
		};

		linagjiang_close.setOnClickListener(lister_dialog);
		to_peiyang.setOnClickListener(lister_dialog);
		jixu_submit.setOnClickListener(lister_dialog);
	}

	public void closePopup() {
		// Null-safe, so it can be called whether or not a popup is showing.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 等级升级提示框
	 */
	public void showLevelUpDialog() {
		// Replaces any dialog already open.
		if (dialog != null)
			dialog.dismiss();
		dialog = new Mydialog(cur_activity, R.style.my_dialog);
		View view = LayoutInflater.from(cur_activity).inflate(
				R.layout.dialog_levelup, null);
		dialog.setContentView(view);
		dialog.show();

		// UpgradeMsg is split on ';'. Field 0 is the new level, and fields 1 and 2 fill the jin
		// and yin texts, so fewer than three fields throws ArrayIndexOutOfBoundsException. pkInfo
		// must be non-null.
		String[] levelUpInfo = pkInfo.UpgradeMsg.split("[;]");

		/** 显示等级 */
		TextView tv_level = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_level);
		/** 弟子数量 */
		TextView tv_dizicount = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_dizicount);
		/** 体力 */
		TextView tv_vit = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_vit);
		/** 元气 */
		TextView tv_yuanqi = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_yuanqi);
		/** 描述 */
		TextView tv_notice = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_notice1);
		/** 金币 */
		TextView tv_jin = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_jin);
		/** 银币 */
		TextView tv_yin = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_yin);

		Button ib_close = (Button) view
				.findViewById(R.id.ib_dialog_levelup_close);
		Button ib_fenxiang = (Button) view
				.findViewById(R.id.ib_dialog_levelup_fenxiang);

		tv_level.setText("恭喜主公等级达到" + levelUpInfo[0]);
		tv_dizicount.setText(Utils.getShanZhenNum(levelUpInfo[0]) + "");		
		
		tv_jin.setText(levelUpInfo[1]);
		tv_yin.setText(levelUpInfo[2]);
		ib_fenxiang.setVisibility(View.GONE);
		
		ib_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ib_fenxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowTishiDialog("暂未开放，敬请期待！", cur_activity);
			}
		});

		ImageView iv_jiantou = (ImageView) view
				.findViewById(R.id.iv_dialog_levelup_jiantou);

		/** 处理箭头动画,和字体颜色 */
		int newdiziCount = Utils.getShanZhenNum(levelUpInfo[0]);
		// The arrow animates and the count turns red only when the new level gives a higher count
		// from Utils.getShanZhenNum than the current level.
		int olddiziCount = Utils.getShanZhenNum(getMenpaiLevel() + "");

		if (newdiziCount > olddiziCount) {
			iv_jiantou.setVisibility(View.VISIBLE);
			tv_dizicount.setTextColor(getResources().getColor(
					R.color.labazhou_red));
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.jiantou_move);
			// 启动动画效果
			iv_jiantou.startAnimation(animation);
		}

		// Only the listed levels trigger the new-function notice.
		int level = Integer.parseInt(levelUpInfo[0]);
		if (level == 5 || level == 10 || level == 15 || level == 16
				|| level == 20 || level == 25) {
			ShowNewFunction(cur_activity, level);
		}
	}

	/**
	 * 内部类:领奖
	 * 
	 */
	class LingjiangAdapter extends BaseAdapter {
		/**
		 * icon and tv_middle only cover positions 0 and 1, the two points-exchange rows. Every
		 * other position uses the shared icon and text.
		 */
		int[] icon = { R.drawable.sui_icon_1069, R.drawable.sui_icon_1019 };
		int[] tv_middle = { R.string.lingjiang_middle_tv1,
				R.string.lingjiang_middle_tv3 };

		@Override
		public int getCount() {
			return lingjiang_list.size();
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
			GroupViewHolder holder1;

			final LingJiangInfo lj_info = lingjiang_list.get(position);
			if (convertView == null) {
				holder1 = new GroupViewHolder();
				convertView = LayoutInflater.from(LunJianActivity.this).inflate(
						R.layout.listview_lingjiang_item, null);
				holder1.icon = (ImageView) convertView
						.findViewById(R.id.lingjiang_img_icon);
				holder1.icon_bg = (ImageView) convertView
						.findViewById(R.id.lingjiang_person_kuang_bg);
				holder1.tv_lingjiang_show1 = (TextView) convertView
						.findViewById(R.id.lingjiang_show1);
				holder1.tv_lingjiang_jifen = (TextView) convertView
						.findViewById(R.id.lingjiang_show2);
				holder1.tv_lingjiang_show2 = (TextView) convertView
						.findViewById(R.id.lingjiang_show3);
				holder1.lingjiang_item_btn = (Button) convertView
						.findViewById(R.id.lingjiang_duihuan);
				convertView.setTag(holder1);
			} else {
				holder1 = (GroupViewHolder) convertView.getTag();
			}

			// Text is looked up by the row's Num, not its position. A Num missing from the maps
			// gives null and a NullPointerException on intValue.
			holder1.tv_lingjiang_show1.setText(map_tv_up.get(Integer.valueOf(lj_info.Num)).intValue());
			holder1.tv_lingjiang_show2.setText(map_tv_bottom.get(Integer.valueOf(lj_info.Num)).intValue());

			// The first two rows always show an active "兑换" button. Later rows grey theirs when
			// ShowBtn is "False".
			if (position <= 1) {
				holder1.tv_lingjiang_jifen.setText(tv_middle[position]);
				holder1.icon.setBackgroundResource(icon[position]);
				holder1.icon_bg.setBackgroundResource(R.drawable.green_s_bg);
				holder1.lingjiang_item_btn
						.setBackgroundResource(R.drawable.btn_base_red2);
				holder1.lingjiang_item_btn.setTextColor(getResources()
						.getColor(R.color.btn_text_color));
				holder1.lingjiang_item_btn.setText("兑换");
			} else {
				holder1.tv_lingjiang_jifen
						.setText(R.string.lingjiang_middle_tv2);
				holder1.icon.setBackgroundResource(R.drawable.sui_goods_4008);
				holder1.icon_bg.setBackgroundResource(R.drawable.kuang_touming);
				// The button style is set on both branches because recycled rows may carry the
				// previous row's style.
				if (lj_info.ShowBtn.equals("False")) {
					holder1.lingjiang_item_btn
							.setBackgroundResource(R.drawable.btn_base_gray2);
					holder1.lingjiang_item_btn.setTextColor(getResources()
							.getColor(R.color.white));
					holder1.lingjiang_item_btn.setText("领取");
				} else {
					holder1.lingjiang_item_btn
							.setBackgroundResource(R.drawable.btn_base_red2);
					holder1.lingjiang_item_btn.setTextColor(getResources()
							.getColor(R.color.btn_text_color));
					holder1.lingjiang_item_btn.setText("领取");
				}

			}

			// The position is copied to a final local for the listener, which is rebuilt on every
			// getView.
			final int p = position;
			holder1.lingjiang_item_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundPlayer.boom();
					// The costs are checked by position: row 0 needs 1000 points and row 1 needs
					// 10000, matching what finishAnim deducts for Nums 0 and 1.
					if (p == 0) {
						if (jifen < 1000) {
							showToast(LunJianActivity.this,R.string.jifennotenough);
						} else {
							PrizeExchange(lj_info.Num);

						}
					} else if (p == 1) {
						if (jifen < 10000) {
							showToast(LunJianActivity.this,R.string.jifennotenough);
						}else{
							PrizeExchange(lj_info.Num);
						}
					} else {
						if (lj_info.ShowBtn.equals("False")) {
							holder1.lingjiang_item_btn.setClickable(false);
						} else {
							PrizeExchange(lj_info.Num);
						}
					}
					// Recorded on every click, even a rejected one. finishAnim only reads it after
					// a successful exchange.
					local_p = Integer.valueOf(lj_info.Num);
				}
			});
			return convertView;
		}

		class GroupViewHolder {
			ImageView icon;
			ImageView icon_bg;
			TextView tv_lingjiang_show1;
			TextView tv_lingjiang_show2;
			TextView tv_lingjiang_jifen;
			Button lingjiang_item_btn;
		}
	}

	/**
	 * 内部类：处理轮剑的适配器
	 * 
	 */
	class LunJianAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lunjian_list.size();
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
			GroupViewHolder holder1;
			if (convertView == null) {
				holder1 = new GroupViewHolder();
				convertView = LayoutInflater.from(LunJianActivity.this).inflate(
						R.layout.lunjian_lunjian_item, null);
				holder1.lunjian_item_ll = (LinearLayout) convertView
						.findViewById(R.id.lunjian_item_ll);
				holder1.tv_lunjian_mpname = (TextView) convertView
						.findViewById(R.id.tv_lunjian_mpname);
				holder1.tv_lunjian_pm = (TextView) convertView
						.findViewById(R.id.tv_lunjian__pm);
				holder1.tv_lunjian_pm1 = (TextView) convertView
						.findViewById(R.id.tv_lunjian__pm1);
				holder1.tv_lunjian_jia = (TextView) convertView
						.findViewById(R.id.tv_lunjian__jia);
				holder1.tv_lunjian_lv = (TextView) convertView
						.findViewById(R.id.tv_lunjian_lv);
				holder1.lunjian_item_middle_ll1 = (LinearLayout) convertView
						.findViewById(R.id.lunjian_item_middle_ll1);
				holder1.tv_lunjian_now_jifen = (TextView) convertView
						.findViewById(R.id.tv_lunjian_now_jifen);
				holder1.tv_lunjian_per = (TextView) convertView
						.findViewById(R.id.tv_lunjian_per);
				holder1.lunjian_item_middle_ll2 = (LinearLayout) convertView
						.findViewById(R.id.lunjian_item_middle_ll2);
				holder1.iv_lunjian_tx1 = (ImageView) convertView
						.findViewById(R.id.iv_lunjian_tx1);
				holder1.iv_lunjian_tx2 = (ImageView) convertView
						.findViewById(R.id.iv_lunjian_tx2);
				holder1.iv_lunjian_tx3 = (ImageView) convertView
						.findViewById(R.id.iv_lunjian_tx3);
				holder1.iv_lunjian_kuang1 = (ImageView) convertView
						.findViewById(R.id.iv_lunjian_kuang1);
				holder1.iv_lunjian_kuang2 = (ImageView) convertView
						.findViewById(R.id.iv_lunjian_kuang2);
				holder1.iv_lunjian_kuang3 = (ImageView) convertView
						.findViewById(R.id.iv_lunjian_kuang3);
				holder1.lunjian_item_btn = (Button) convertView
						.findViewById(R.id.lunjian_item_btn);

				convertView.setTag(holder1);
			} else {
				holder1 = (GroupViewHolder) convertView.getTag();
			}

			// Recycled rows may have a hidden button, so it is made visible again before the
			// status decides.
			holder1.lunjian_item_btn.setVisibility(View.VISIBLE);
			LunJianInfo info = lunjian_list.get(position);
			// The row's data rides on the button tag, so one shared listener can serve every row.
			holder1.lunjian_item_btn.setTag(info);

			// The player's own row shows points and the per-10-minute gain instead of line-up
			// icons.
			if (info.Status != null && info.Status.equals("刷新积分")) {
				holder1.lunjian_item_ll.setBackgroundResource(R.drawable.ziji_lj);

				holder1.lunjian_item_middle_ll1.setVisibility(View.VISIBLE);
				holder1.lunjian_item_middle_ll2.setVisibility(View.GONE);
				holder1.lunjian_item_btn.setText("刷新");
				holder1.tv_lunjian_now_jifen.setText("当前积分：" + info.Integration);
				holder1.tv_lunjian_per.setText("保持此排名每10分钟获得积分"
						+ info.GetIntegration);

			} else {
				holder1.lunjian_item_middle_ll1.setVisibility(View.GONE);
				holder1.lunjian_item_middle_ll2.setVisibility(View.VISIBLE);

				holder1.lunjian_item_ll
						.setBackgroundResource(R.drawable.tiaozhan_lj);

				// ThreeGenID and GenRank are parallel ';'-separated lists. Up to three entries are
				// drawn, and the rest of the three slots are hidden.
				String[] id = info.ThreeGenID.split(";");//ID
				String[] rank = info.GenRank.split(";");//Rank
				
				// All six icon views are reset to visible, because a recycled row may have hidden
				// some.
				holder1.iv_lunjian_kuang1.setVisibility(View.VISIBLE);
				holder1.iv_lunjian_tx1.setVisibility(View.VISIBLE);
				holder1.iv_lunjian_kuang2.setVisibility(View.VISIBLE);
				holder1.iv_lunjian_tx2.setVisibility(View.VISIBLE);
				holder1.iv_lunjian_kuang3.setVisibility(View.VISIBLE);
				holder1.iv_lunjian_tx3.setVisibility(View.VISIBLE);
				// If GenRank has fewer entries than ThreeGenID, the index error is swallowed and
				// the remaining icons keep whatever they showed before.
				try {
					if (id.length == 1) {
						
						setDiziIconBackgroud(holder1.iv_lunjian_kuang1,holder1.iv_lunjian_tx1, rank[0],id[0], 2);
						holder1.iv_lunjian_kuang2.setVisibility(View.INVISIBLE);
						holder1.iv_lunjian_tx2.setVisibility(View.INVISIBLE);
						holder1.iv_lunjian_kuang3.setVisibility(View.INVISIBLE);
						holder1.iv_lunjian_tx3.setVisibility(View.INVISIBLE);
					
					} else if (id.length==2) {
						
						setDiziIconBackgroud( holder1.iv_lunjian_kuang1,holder1.iv_lunjian_tx1, rank[0],id[0], 2);
						setDiziIconBackgroud( holder1.iv_lunjian_kuang2,holder1.iv_lunjian_tx2, rank[1],id[1], 2);
						holder1.iv_lunjian_kuang3.setVisibility(View.INVISIBLE);
						holder1.iv_lunjian_tx3.setVisibility(View.INVISIBLE);
					
					} else {
					
						setDiziIconBackgroud( holder1.iv_lunjian_kuang1,holder1.iv_lunjian_tx1, rank[0],id[0], 2);
						setDiziIconBackgroud( holder1.iv_lunjian_kuang2,holder1.iv_lunjian_tx2, rank[1],id[1], 2);
						setDiziIconBackgroud( holder1.iv_lunjian_kuang3,holder1.iv_lunjian_tx3, rank[2],id[2], 2);
						
					}
				} catch (Exception e) {
				}

				// Only "阵容", "反击" and "挑战" keep a visible button. A null or other status hides it.
				if (info.Status == null) {
					holder1.lunjian_item_btn.setVisibility(View.INVISIBLE);
				} else if (info.Status.equals("阵容")) {
					holder1.lunjian_item_btn.setText("阵容");
				} else if (info.Status.equals("反击")) {
					holder1.lunjian_item_btn.setText("反击");
				} else if (info.Status.equals("挑战")) {
					holder1.lunjian_item_btn.setText("挑战");
				} else {
					holder1.lunjian_item_btn.setVisibility(View.INVISIBLE);
				}
			}
			holder1.tv_lunjian_mpname.setText(info.GroupName);
			holder1.tv_lunjian_pm.setText(info.Ranking);
			setTextViewLight(info.Ranking, holder1.tv_lunjian_pm1, 1);
			holder1.tv_lunjian_jia.setText("+" + info.GetIntegration);
			holder1.tv_lunjian_lv.setText("LV" + info.Level);

			

			// The one listener is shared by every row and reads its target from the button tag.
			holder1.lunjian_item_btn.setOnClickListener(lunjianlistener);
			return convertView;
		}

		/**
		 * "刷新积分" refetches the ranking, "阵容" opens the line-up, and "挑战" and "反击" both start a
		 * fight using the player's own row found at the last load.
		 */
		private OnClickListener lunjianlistener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				// myinfo is read at click time, so it reflects the latest parsed list.
				final LunJianInfo info = (LunJianInfo) v.getTag();
				LunJianInfo myinfo1=myinfo;
				switch (v.getId()) {
				case R.id.lunjian_item_btn:
					if (info.Status.equals("刷新积分")) {
						freshJiFen();
					} else if (info.Status.equals("阵容")) {
						skipToZhenRongView(LunJianActivity.this,
								info.GroupID);
					} else if (info.Status.equals("挑战")) {
						getLunJianFight(myinfo1,info);
					} else if (info.Status.equals("反击")) {
						getLunJianFight(myinfo1,info);
					}
					break;
				}

			}
		};

		class GroupViewHolder {
			Button lunjian_item_btn;

			LinearLayout lunjian_item_ll;
			LinearLayout lunjian_item_middle_ll1;
			LinearLayout lunjian_item_middle_ll2;

			TextView tv_lunjian_mpname;
			TextView tv_lunjian_pm;
			TextView tv_lunjian_pm1;
			TextView tv_lunjian_jia;
			TextView tv_lunjian_lv;

			TextView tv_lunjian_now_jifen;
			TextView tv_lunjian_per;

			ImageView iv_lunjian_tx1;
			ImageView iv_lunjian_tx2;
			ImageView iv_lunjian_tx3;
			ImageView iv_lunjian_kuang1;
			ImageView iv_lunjian_kuang2;
			ImageView iv_lunjian_kuang3;
		}
	}

}
