/*
 * Runs the game's home screen inside a tab group: it wires the feature buttons, shows a swipeable
 * strip of character portraits and runs the first-load dialogs. onCreate reads the sound settings,
 * binds the views and, when the intent says the launch came from login, starts a game-data task;
 * when setGonggaoList is called it stores announcements and the sign-in string, sets isTaskFinish
 * and lets initDate load the portrait list and request fresh group info. Server calls share one
 * pattern: a method stores a request tag in type, shows a waiting dialog and calls sendRequest,
 * and busiFinish switches on that tag and then resets it to 0. After a login launch the dialogs
 * chain: guide prompt or announcement, then the announcement's close button leads to the sign-in
 * dialog, whose reward button posts the sign-in and credits the rewards locally.
 */
package com.zenvinor.sanguo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.GongGaoInfo;
import com.zenvinor.sanguo.model.LianMengInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.model.StatusInfo;
import com.zenvinor.sanguo.sax.LianMengInfoSAXHandler;
import com.zenvinor.sanguo.sax.MenPaiInfoHandler;
import com.zenvinor.sanguo.task.InitGameDataTask;
import com.zenvinor.sanguo.task.InitLaterGameDataTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.TextFilterUtil;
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

/**
 * 游戏首页
 * 
 */
public class ShouYeActivity extends ZhiyinActivity implements View.OnTouchListener {


	/**
	 * Feature buttons looked up in init; all of them share the single click listener, which
	 * dispatches on the view id.
	 */
	private ImageButton lianqi_btn;
	private ImageButton koujue_btn;
	private ImageButton dizi_btn;
	private ImageButton zhenfa_btn;
	private ImageButton zhuangbei_btn;
	private ImageButton wugong_btn;
	private ImageButton shouye_btn_fuben;
	private ImageButton shouye_btn_lunjian;
	private ImageButton shouye_btn_qiangduo;
	private ImageButton baoguo_btn;
	private ImageButton wulinpu_btn;
	private ImageButton chuangshu_btn;
	private ImageButton enyuan_btn;
	private ImageButton liaotian_btn;
	private ImageButton shezhi_btn;
	/**
	 * Announcements shown by GongGaoAdapter; it is static, so every instance of this screen shares
	 * it, and while it is null the announcement dialog is not shown at all.
	 */
	public static List<GongGaoInfo> gongGao_list = null;
	/**
	 * Portrait slots of the carousel: iv4 is the touch target and the full-height slot, and the
	 * others are filled outward from it depending on how many entries the list has, each step
	 * outward drawn shorter.
	 */
	private ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8;
	/**
	 * Tag of the request in flight, one of the constants below or 0 when none; busiFinish reads it
	 * to pick its branch and resets it to 0 when done.
	 */
	private int type = 0;
	/**
	 * Zero-based index of today's sign-in day, taken from the sign-in string; it indexes
	 * Utils.yuanbao, Utils.psd and the five rows of QianDaoAdapter.
	 */
	private int getDay = 0;
	/**
	 * Request tags stored in type; each value selects one branch of busiFinish.
	 */
	private final static int MENPAI_NAME = 1;
	private final static int MENPAI_INFO = 2;
	private final static int SUBMIT_QIANDAO = 3;
	private final static int FRESH_MENPAI = 4;
	private final static int LIANMENG = 5;
	/**
	 * The sign-in string split at '|': field 0 is the flag ("0" opens the sign-in dialog) and
	 * field 1 the one-based day number.
	 */
	private String []QDinfo = null;
	private EditText menpai_et;
	private Button menpai_suiji;
	private Button menpai_submit;
	private TextView chuangshu_num;
	private MenpaiInfo menPaiInfo;
	/**
	 * Characters read from the database by getDiziListInfo; the carousel indexes this list by
	 * position.
	 */
	private List<Dizi> upDizi_list = null;
	/**
	 * Raw sign-in string received through setGonggaoList; getQianDao acts on it only when it has
	 * exactly three characters, such as "0|3".
	 */
	private String qiandaoInfo;
	private DataDiziHelper dataDiziHelper;
	private Dialog gonggao_dialog,qiandao_dialog;
	/**
	 * True when the activity was opened with isFromLogin; it gates the game-data load and the
	 * announcement dialog, and showing the guide, announcement or sign-in dialog clears it so they
	 * do not reappear on later resumes.
	 */
	private boolean flag = false;

	private TopActivity.Mydialog popupWindow;
	  /**是否开启音乐音效**/
	private boolean isopen_yinyue,isopen_yinxiao;
	/**
	 * Set by setGonggaoList; until then initDate does nothing, so a resume before the first data
	 * arrives skips the reload.
	 */
	private boolean isTaskFinish = false;
	private InitGameDataTask initGameDataTask;
	/**
	 * True when the carousel has an odd count (3, 5, 7), where iv4 shows the entry at position
	 * itself; false for even counts, where iv4 shows the entry before position. minPosition reads
	 * it to record toZRpage.
	 */
	private boolean okPosition = false;
	/**
	 * Turns raw touches on iv4 into fling events for GestureListener.
	 */
	private GestureDetector mGesture = null;  
	/**
	 * Fling thresholds GestureListener compares against, in pixels and pixels per second:
	 * horizontal travel over 50 with speed over 100 counts as a swipe, and vertical drift over 100
	 * rejects it.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 100; //速度 
	private static final int SWIPE_MIN_DISTANCE = 50;       //移动最小距离 
	private static final int SWIPE_MAX_OFF_PATH = 100;       //纵向偏移最大距离
	/**
	 * Index in upDizi_list of the character drawn in iv4, written by minPosition on each redraw
	 * and handed to ZhenRongActivity.defaultPage when iv4 is tapped.
	 */
	private int toZRpage = 0;
	/**
	 * Current carousel index, kept in 0..size-1 by GestureListener's wrap-around; getDiziListInfo
	 * starts it at the middle, size/2.
	 */
	private int position = 0;
	/**
	 * Entry count of upDizi_list; moveIconView draws only for counts 2 to 8, and a single entry is
	 * drawn once by getDiziListInfo.
	 */
	private int size = 0;
	/**
	 * 获取保存在文件当中的设置信息 
	 * 音乐or音效 true：开，false:关
	 */
	private void getSharedPreferences() {
		// The values are also copied into the application object, including isopen_buff, which has
		// no field here, so they are held there for use outside this screen.
		SharedPreferences sp=getSharedPreferences("isOpenMusic",0);
		isopen_yinyue=sp.getBoolean("isopen_yinyue", true);//第一次获取为true，以后获取保存的值
		isopen_yinxiao=sp.getBoolean("isopen_yinxiao", true);//第一次获取为true，以后获取保存的值
		/**获取是否播放音乐  音效  **/
		getSuiApplication().setIsopen_yinyue(isopen_yinyue);
		getSuiApplication().setIsopen_yinxiao(isopen_yinxiao);
		getSuiApplication().isopen_buff = sp.getBoolean("isopen_buff", true);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab group host; LianMengDaDingActivity is started through it, and the dialogs here
		// are built on getParent() rather than on this activity.
		parentActivity1 = (TabGroupActivity) getParent();
		setContentView(R.layout.activity_shouye);
		dataDiziHelper = new DataDiziHelper(this);
		if(getIntent() != null){
			// Only a launch straight from login triggers the game-data load and the announcement
			// flow.
			flag = getIntent().getBooleanExtra("isFromLogin", false);
		}
		getSharedPreferences();
		init();
		if(flag){getMenPaiInfo123();}
		/**uc sdk 浮动菜单**/
		ucSdkFloatButton();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the portraits and group info each time the screen returns, once the first data
		// has arrived.
		initDate();
	}
	
	/**
	 * Needs both isTaskFinish and a non-empty group name, so a group without a name gets no
	 * carousel and no refresh here. Each pass rereads the characters from the database, sends a
	 * GetGroupInfo request and redraws the header.
	 */
	public void initDate(){
		if(isTaskFinish){
			if(getSuiApplication().menpaiInfo != null && getSuiApplication().menpaiInfo.groupName != null && getSuiApplication().getMenpaiInfo().groupName.length() > 0){
				getDiziListInfo();
				FreshMenPaiInfo();
				menpaiInfo_shouye_show();
			}
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	}
	
	/**
	 * 更新门派信息，例如：战力等
	 */
	private void FreshMenPaiInfo() {
		// The reply is handled in busiFinish under FRESH_MENPAI. The waiting dialog keeps the
		// buttons from sending another request, which would change type, before it comes.
		type=FRESH_MENPAI;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		showProcess(getParent(), "");
		params.put("UID", getSuiApplication().getUID());
		params.put("AreaID", getSuiApplication().getAreaID());
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl", "GetGroupInfo", "http://tempuri.org/IGroupInfo/GetGroupInfo", params, this);		
	}
	
	/**
	 * Looks up the views of activity_shouye, dims the side portrait slots, and gives iv4 both a
	 * touch listener, which feeds the GestureDetector for swipes, and the shared click listener
	 * for taps.
	 */
	private void init(){
		chuangshu_num = (TextView) findViewById(R.id.tv_shouye_sl);
		lianqi_btn = (ImageButton) findViewById(R.id.shouye_btn_lianqi);
		koujue_btn = (ImageButton) findViewById(R.id.shouye_btn_koujue);
		dizi_btn = (ImageButton) findViewById(R.id.shouye_btn_dizi);
		zhenfa_btn = (ImageButton) findViewById(R.id.shouye_btn_zhenfa);
		zhuangbei_btn = (ImageButton) findViewById(R.id.shouye_btn_zhuangbei);
		wugong_btn = (ImageButton) findViewById(R.id.shouye_btn_wugong);
		shouye_btn_fuben = (ImageButton) findViewById(R.id.shouye_btn_jianghu2);
		shouye_btn_lunjian = (ImageButton) findViewById(R.id.shouye_btn_lunjian);
		shouye_btn_qiangduo = (ImageButton) findViewById(R.id.shouye_btn_qiangduo);
		baoguo_btn = (ImageButton) findViewById(R.id.shouye_btn_baoguo);
		wulinpu_btn = (ImageButton) findViewById(R.id.shouye_btn_wulinpu);
		chuangshu_btn = (ImageButton) findViewById(R.id.shouye_btn_chuangshu);
		enyuan_btn = (ImageButton) findViewById(R.id.shouye_btn_enyuan);
		liaotian_btn = (ImageButton) findViewById(R.id.shouye_btn_liaotian);
		shezhi_btn = (ImageButton) findViewById(R.id.shouye_btn_shezhi);
        iv1 = (ImageView)findViewById(R.id.shouye_icon_iv1);
        iv2 = (ImageView)findViewById(R.id.shouye_icon_iv2);
        iv3 = (ImageView)findViewById(R.id.shouye_icon_iv3);
        iv4 = (ImageView)findViewById(R.id.shouye_icon_iv4);
        iv5 = (ImageView)findViewById(R.id.shouye_icon_iv5);
        iv6 = (ImageView)findViewById(R.id.shouye_icon_iv6);
        iv7 = (ImageView)findViewById(R.id.shouye_icon_iv7);      
        iv8 = (ImageView)findViewById(R.id.shouye_icon_iv8);   

        /**设置透明度**/
        iv3.setAlpha(185); 
        // Alpha drops further from the centre: iv3 and iv5 get 185, iv2 and iv6 165, iv1 and iv7
        // 155 and iv8 145, while iv4 keeps its default.
        iv5.setAlpha(185);
        iv2.setAlpha(165);
        iv6.setAlpha(165);
        iv1.setAlpha(155);
        iv7.setAlpha(155);
        iv8.setAlpha(145);
        
        iv4.setOnTouchListener(this);
		iv4.setOnClickListener(listener);
		
		// Both slide animations redraw the strip through animationListener when they end;
		// GestureListener changes position before starting them.
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.shouye_icon_left);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.shouye_icon_right);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);
		mGesture = new GestureDetector(this, new GestureListener()); 
		dizi_btn.setOnClickListener(listener);
		lianqi_btn.setOnClickListener(listener);
		koujue_btn.setOnClickListener(listener);
		zhenfa_btn.setOnClickListener(listener);
		zhuangbei_btn.setOnClickListener(listener);
		wugong_btn.setOnClickListener(listener);
		shouye_btn_fuben.setOnClickListener(listener);
		shouye_btn_lunjian.setOnClickListener(listener);
		shouye_btn_qiangduo.setOnClickListener(listener);
		baoguo_btn.setOnClickListener(listener);
		wulinpu_btn.setOnClickListener(listener);
		chuangshu_btn.setOnClickListener(listener);
		enyuan_btn.setOnClickListener(listener);
		liaotian_btn.setOnClickListener(listener);
		shezhi_btn.setOnClickListener(listener);
	}

	private void getDiziListInfo(){
		openReadDb();
		upDizi_list = dataDiziHelper.getGenInfoListNew(1, "d.GenOrderNum");
		closeDb();
		/**是否需要进入指引**/
		if(getIsNeedZhiyin()){
			// Clearing flag here keeps the announcement, and through it the sign-in dialog, from
			// opening on top of the guide prompt.
			flag = false;
			showZhiyinTishiDialog(getParent(), baoguo_btn);
		}else if(flag){
			show_gonggao_dialog();
		}
        // With one entry iv4 is drawn here, because moveIconView has no case for 1; with more,
        // position restarts at size/2, e.g. 5 entries give position 2, so indices 0..4 fill
        // iv2..iv6 with index 2 in iv4.
        size = upDizi_list.size();
        if(size ==1){
        	iv4.setImageBitmap(zoomImg(getResId(upDizi_list.get(0).GenId, 8),1));
        }else if(size >1){
        	position = size/2; 
        }
        moveIconView();
	}
		
	/**
	 * 修改门派名
	 */
	private void submitMenpaiName() {
		// busiFinish reads the name again from menpai_et on reply "1", so the rename dialog stays
		// open until the reply arrives and is dismissed only on success.
		type=MENPAI_NAME;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		showProcess(getParent(), "");
		params.put("GroupID", menPaiInfo.groupId);
		params.put("GroupName", menpai_et.getText().toString().trim());
		params.put("AlterSource", "0");
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl", "AlterGroupName", "http://tempuri.org/IGroupInfo/AlterGroupName", params, this);
	}

	/**
	 * Requests the alliance list; busiFinish opens LianMengMianActivity on "-1" and otherwise
	 * parses two entries for LianMengDaDingActivity.
	 */
	private void Alliance_GetList() {
		type=LIANMENG;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		showProcess(getParent(), "");
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl", "Alliance_GetList", "http://tempuri.org/IAlliance/Alliance_GetList", params, this);
	}
	
	/**
	 * 修改门派名称提示信息
	 * 
	 * @param c
	 *            上下文
	 */
	protected void showMenpaiDialog(Context c,String defaultName) {
		// Keeps a single rename dialog: any earlier one is dismissed first.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		LayoutInflater inflater = (LayoutInflater) getParent().getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.menpai_info_dialog, null);
		// Sized from the inherited width and height fields at 85% and 65%; e.g. a width of 720
		// gives 612.
		popupWindow = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		popupWindow.setContentView(contentView,
				new ViewGroup.LayoutParams((int)(width*0.85), (int)(height*0.65)));
		
		popupWindow.show();
		menpai_et = (EditText) contentView
				.findViewById(R.id.group_name_edit);
		menpai_suiji = (Button) contentView.findViewById(R.id.group_suiji_btn);
		menpai_submit = (Button) contentView
				.findViewById(R.id.group_change_name_submit);

		//设置按钮以外的地方点击无效
		popupWindow.setCanceledOnTouchOutside(false);
		menpai_et.setText(defaultName);//显示随机生成的门派名
		menpai_suiji.setOnClickListener(listener);
		// Both buttons go through the shared listener: the random button refills the text, and
		// submit validates it before calling submitMenpaiName.
		menpai_submit.setOnClickListener(listener);
	}
	
	/**
	 * 初始化游戏数据：新区解析全部数据，否则只解析本地的变化信息
	 */
	private void getMenPaiInfo123() {
		// type is set before either task starts, so a busiFinish call under MENPAI_INFO reads the
		// group info from the application object. Only the full-load task gets clockHandler, and
		// the later path records a default StatusInfo instead of the all-true one.
		type=MENPAI_INFO;
		if(getSuiApplication().isNewArea){//该角色暂时第一次登陆，需要解析数据库信息
			initGameDataTask = new InitGameDataTask(this);
			initGameDataTask.setmHandler(clockHandler);
			initGameDataTask.execute() ;
			getSuiApplication().isNewArea = false;//只解析一次
			/**保存解析数据库状态**/
			getSuiApplication().statusInfo = new StatusInfo(true, true, true, true, true);
		}else{//如果角色非第一次登陆，则只需解析本地的一些变化信息
			InitLaterGameDataTask initLaterGameDataTask = new InitLaterGameDataTask(this);
			initLaterGameDataTask.execute();
			getSuiApplication().statusInfo = new StatusInfo();
		}
	}
		
	private void getQianDao() {
		// Parses only the three-character form "<flag>|<day>": for "0|3" QDinfo is {"0","3"},
		// getDay becomes 2 and, since the flag is "0", the sign-in dialog opens. Any other length
		// changes nothing.
		if(qiandaoInfo != null){
			if(qiandaoInfo.length()==3){
				QDinfo = qiandaoInfo.split("[|]");
				getDay = (Integer.valueOf(QDinfo[1])-1);
				if(QDinfo[0].equals("0")){//需要签到
					show_qiandaodialog();
				}
			}else if(qiandaoInfo.equals("1")){
						
			}
		}
	}

	/**
	 * Posts the sign-in with Isok "1"; on reply "1" busiFinish calls putInfo, which credits
	 * today's reward locally instead of reloading the group.
	 */
	private void submitQianDao() {
		type=SUBMIT_QIANDAO;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Isok", "1");
		params.put("MAC",macAddress);	
		sendRequest("http://game-server.example/Activity/Activity.svc?wsdl", "getUserLogin5OK", "http://tempuri.org/IActivity/getUserLogin5OK", params, this);
	}
	
	/**
	 * Handles the reply to whichever request last set type; super runs first. A reply of "device"
	 * resets type and returns before any branch, so no dialog is dismissed and no state changes.
	 */
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);		
		String value = obj.toString();
		if(value == null || value.equals("device")){type = 0; return;}//断网处理		
		switch (type) {
			case SUBMIT_QIANDAO://提交签到
				if(value.equals("1")){
					putInfo();
				}else{
					showToast(this, R.string.systemerroy);
				}
				break;
			case MENPAI_NAME://修改门派名返回
				if(value.equals("1")){
					menPaiInfo.groupName = menpai_et.getText().toString().trim();
					if(popupWindow != null){
						popupWindow.dismiss();
						popupWindow = null;
					}
					showToast(this, getApplication().getResources().getString(R.string.menpai_change_success));
					if(getIsNeedZhiyin()){getDiziListInfo();}//门派改名成功，开启创建弟子指引提示框
				}else{
					showToast(this, getApplication().getResources().getString(R.string.menpai_change_failed));
				}
				break;

			case MENPAI_INFO://拿到门派信息
				// The group info is read from the application object, not from the reply; with no
				// name the rename dialog opens prefilled with a random name, otherwise the
				// portrait strip loads. The header and the chuangshu counter are refreshed either
				// way.
				menPaiInfo = getSuiApplication().getMenpaiInfo();
				if(menPaiInfo != null){
					if(menPaiInfo.groupName == null || menPaiInfo.groupName.length()<1){//弹出提示框，输入门派名称
						showMenpaiDialog(this, Utils.getMenpaiName(this));
					}else{
						getDiziListInfo();
					}
					menpaiInfo_shouye_show();
					showChuangshuNum();
				}
				break;
			case FRESH_MENPAI://更新门派信息
				if(obj != null){
					// The reply is XML parsed by MenPaiInfoHandler; the stored group info is
					// replaced only when the parse yields a groupId, while the header redraws
					// regardless. The local menPaiInfo shadows the field, which stays unchanged.
					MenPaiInfoHandler menPaiInfoHandler = new MenPaiInfoHandler();
					MenpaiInfo menPaiInfo = menPaiInfoHandler.getMenpaiInfo(obj.toString());
					if(menPaiInfo != null && menPaiInfo.groupId != null){
						getSuiApplication().setMenpaiInfo(menPaiInfo);//保存内存
					}
					menpaiInfo_shouye_show();
					showChuangshuNum();
				}
				break;
			case LIANMENG://拿到联盟列表

				// Any reply other than "-1" is alliance XML; its first two parsed entries go as
				// extras "object1" and "object2" to LianMengDaDingActivity, started through the
				// tab group with FLAG_ACTIVITY_CLEAR_TOP. Parse errors are only printed, leaving
				// the player on this screen.
				if(value !=null && value.equals("-1")){
					skipToView(LianMengMianActivity.class);
				}else{
					
					SAXParserFactory factory = SAXParserFactory.newInstance();
					try {
						SAXParser parser = factory.newSAXParser();
						XMLReader reader = parser.getXMLReader();
						LianMengInfoSAXHandler handler = new LianMengInfoSAXHandler();
						// 将Handler交给XMLReader
						reader.setContentHandler(handler);
						parser.parse(new InputSource(new StringReader(obj.toString())), handler);
						List<LianMengInfo> list = handler.getResult();
						LianMengInfo info1 = list.get(0);
						LianMengInfo info2 = list.get(1);
						Intent intent = new Intent(ShouYeActivity.this, LianMengDaDingActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("object1", info1);
						intent.putExtra("object2", info2);
						parentActivity1.startChildActivity("LianMengDaDingActivity",
								intent);
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			break;
			default:
				break;
		}
		// Reset after every branch, so a later reply with no request pending falls to default.
		type = 0;
	}
	
	/**
	 * Clears flag first, so it shows once per login launch, and only when gongGao_list is set. The
	 * dialog is 96% by 83% of width and height, pinned to the top, and its close button leads to
	 * getQianDao.
	 */
	public void show_gonggao_dialog() {
		flag = false;
		if(gongGao_list != null){
			gonggao_dialog = new Dialog(getParent(),
					R.style.jishi_dialog_zc);
			View view = LayoutInflater.from(this).inflate(R.layout.gonggao_dialog2,
					null);
			gonggao_dialog.setContentView(view);
			gonggao_dialog.show();
	        Window dialogWindow =gonggao_dialog.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        lp.width =(int)(width*0.96); //设置宽度
	        lp.height = (int)(height*0.83);
	        lp.gravity = Gravity.TOP;
	        dialogWindow.setAttributes(lp);
			// 设置监听屏蔽按键
			DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
				// Returning true consumes every key, Back included, so only the close button
				// closes this dialog.
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			};
			gonggao_dialog.setOnKeyListener(keyListener);
			
			//设置按钮以外的地方点击无效
			gonggao_dialog.setCanceledOnTouchOutside(false);
			ListView lv_gg = (ListView) view.findViewById(R.id.lv_gonggao_info);
			
			Button close = (Button)view.findViewById(R.id.gonggao_close);
			lv_gg.setAdapter(new GongGaoAdapter());
			close.setOnClickListener(listener);
		}
	}
	
	/**
	 * 90% by 80% of width and height, pinned to the top with a 5% offset; the five rows come from
	 * QianDaoAdapter, and putInfo dismisses it after a successful sign-in.
	 */
	public void show_qiandaodialog() {
		flag = false;
		qiandao_dialog = new Dialog(getParent(),R.style.jishi_dialog_zc);
		View view = LayoutInflater.from(this).inflate(R.layout.qiandao_dialog,null);
		qiandao_dialog.setContentView(view);
        Window dialogWindow =qiandao_dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width =(int)(width*0.9);
        lp.height = (int)(height*0.8);
        lp.gravity = Gravity.TOP;
        lp.y = (int)(height*0.05); 
        dialogWindow.setAttributes(lp);
        qiandao_dialog.show();
		//设置按钮以外的地方点击无效
        qiandao_dialog.setCanceledOnTouchOutside(false);
		ListView lv_qiandao = (ListView) view.findViewById(R.id.lv_qiandao_info);
		lv_qiandao.setAdapter(new QianDaoAdapter());
	}

	/**
	 * Credits today's reward locally: yuanbao from Utils.yuanbao[getDay], doubled at VIP 5 or
	 * above, are added to the current gold and stored back as a string, and Utils.psd[getDay] is
	 * added through setPydNum. E.g. if Utils.yuanbao[2] were 50, a VIP 6 player gets 100.
	 */
	public void putInfo() {
		if(qiandao_dialog != null){
			qiandao_dialog.dismiss();
			qiandao_dialog = null;
		}
		
		int content;
		if(Integer.valueOf(getSuiApplication().getMenpaiInfo().groupVip)>=5){
			content = Utils.yuanbao[getDay]*2;
			getSuiApplication().getMenpaiInfo().groupYuanbao = (getGold()+content)+"";
		}else{
			content = Utils.yuanbao[getDay];
			getSuiApplication().getMenpaiInfo().groupYuanbao = (getGold()+content)+"";
		}
		setPydNum(Utils.psd[getDay]+getPydNum());
		showToast(this, "恭喜主公获得"+Utils.psd[getDay]+"培养丹"+content+"元宝");
		menpaiInfo_shouye_show();
	}

	/**
	 * Shows the badge with the raw count when it parses above 0 and hides it at 0 or less; a null
	 * count leaves the badge as it is.
	 */
	public void showChuangshuNum() {
		if(getSuiApplication().getMenpaiInfo().chuangShuNum != null){
			if(Integer.valueOf(getSuiApplication().getMenpaiInfo().chuangShuNum).intValue()>0){
				chuangshu_num.setVisibility(View.VISIBLE);
				chuangshu_num.setText(getSuiApplication().getMenpaiInfo().chuangShuNum);
			}else{
				chuangshu_num.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Back calls exit on the tab-group parent and then still passes the key on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(getParent());
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Five fixed rows, one per sign-in day; the arrays below are parallel and indexed by position,
	 * so each needs exactly five entries.
	 */
	private class QianDaoAdapter extends BaseAdapter{
		/**
		 * Each string holds four '*'-separated fields, shown in order in the psd, yuanbao1,
		 * yuanbao2 and day views by getView.
		 */
		String []qd_info = {getResources().getString(R.string.qiandao_info1),
				getResources().getString(R.string.qiandao_info2),
				getResources().getString(R.string.qiandao_info3),
				getResources().getString(R.string.qiandao_info4),
				getResources().getString(R.string.qiandao_info5)};
		
		int []kuan = {R.drawable.kuang_person_green
				,R.drawable.kuang_person_blue
				,R.drawable.kuang_person_yellow
				,R.drawable.kuang_person_red
				,R.drawable.kuang_person_jin};
		
		int []itemBg = {R.drawable.qiandao_item_white
				,R.drawable.qiandao_bg_blue
				,R.drawable.qiandao_bg_gree
				,R.drawable.qiandao_bg_zhi
				,R.drawable.qiandao_bg_jin};
		
		int []bg = {R.drawable.green_s_bg
				,R.drawable.blue_s_bg
				,R.drawable.yellow_s_bg
				,R.drawable.red_s_bg
				,R.drawable.jin_s_bg};

		@Override
		public int getCount() {
			return 5;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// ViewHolder caches the row's views in the tag, so recycled rows skip the lookups.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ShouYeActivity.this,
						R.layout.listview_qiandao, null);
				holder.item_bg = (LinearLayout) convertView.findViewById(R.id.qiandao_item_bg);
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv_qiandao_iv1);
				holder.iv2 = (ImageView) convertView.findViewById(R.id.iv_qiandao_iv2);
				holder.iv3 = (ImageView) convertView.findViewById(R.id.iv_qiandao_iv3);
				holder.iv4 = (ImageView) convertView.findViewById(R.id.iv_qiandao_kuan1);
				holder.iv5 = (ImageView) convertView.findViewById(R.id.iv_qiandao_kuan2);
				holder.iv6 = (ImageView) convertView.findViewById(R.id.iv_qiandao_kuan3);
				holder.iv7 = (ImageView) convertView.findViewById(R.id.iv_kuan_gone);
				holder.lingqu = (Button) convertView.findViewById(R.id.btn_qiandao_lingqu);
				holder.psd = (TextView) convertView.findViewById(R.id.tv_qiandao_psd);
				holder.yuanbao1 = (TextView) convertView.findViewById(R.id.tv_qiandao_yuanbao1);
				holder.yuanbao2 = (TextView) convertView.findViewById(R.id.tv_qiandao_yuanbao2);
				holder.day = (TextView) convertView.findViewById(R.id.tv_qiandao_day);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.iv1.setBackgroundResource(bg[position]);
			holder.iv2.setBackgroundResource(bg[position]);
			holder.iv3.setBackgroundResource(bg[position]);
			holder.iv4.setBackgroundResource(kuan[position]);
			holder.iv5.setBackgroundResource(kuan[position]);
			holder.iv6.setBackgroundResource(kuan[position]);
			holder.item_bg.setBackgroundResource(itemBg[position]);
			holder.psd.setText(qd_info[position].split("[*]")[0]);
			holder.yuanbao1.setText(qd_info[position].split("[*]")[1]);
			holder.yuanbao2.setText(qd_info[position].split("[*]")[2]);
			holder.day.setText(qd_info[position].split("[*]")[3]);
			// Only today's row (getDay) gets the red button; pressing it posts the sign-in, while
			// pressing any other row's button just makes that button unclickable.
			if(getDay == position){
				holder.lingqu.setBackgroundResource(R.drawable.btn_base_red2);
				holder.lingqu.setTextColor(getResources().getColor(R.color.btn_text_color));
			}else{
				holder.lingqu.setBackgroundResource(R.drawable.btn_base_gray2);
				holder.lingqu.setTextColor(getResources().getColor(R.color.white));
			}
			
			// VIP 5 is the same cutoff at which putInfo stops doubling the yuanbao.
			if(getVIP()<5){
				holder.iv7.setVisibility(View.VISIBLE);
			}
			final ViewHolder holder1 = holder;
			holder.lingqu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getDay == position){
						submitQianDao();
					}else{
						holder1.lingqu.setClickable(false);
					}
				}
			});
			return convertView;
		}
		private class ViewHolder{
			LinearLayout item_bg;
			ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7;
			TextView psd,yuanbao1,yuanbao2,day;
			Button lingqu;
		}
	}
	
	
	/**
	 * Reads the static gongGao_list directly, so it must be non-null while shown;
	 * show_gonggao_dialog checks that before setting the adapter. Rows are inflated fresh every
	 * time.
	 */
	private class GongGaoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gongGao_list.size();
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
			View view = View.inflate(ShouYeActivity.this,
					R.layout.listview_gonggao, null);
			TextView gg_tittle = (TextView) view.findViewById(R.id.tv_gg_tittle);
			TextView gg_time = (TextView) view.findViewById(R.id.tv_gg_time);
			TextView gg_content = (TextView) view.findViewById(R.id.tv_gg_content);
			gg_tittle.setText(gongGao_list.get(position).Title);
			// Content of the form "time|text" fills the time and content views from the first two
			// fields; content without '|' leaves both as inflated.
			if(gongGao_list.get(position).Content.contains("|")){
				gg_time.setText(gongGao_list.get(position).Content.split("[|]")[0]);
				gg_content.setText(gongGao_list.get(position).Content.split("[|]")[1]);
			}
			return view;
		}
	}
	
	/**
	 * Stores the announcements and sign-in string, marks the first data as arrived and runs
	 * initDate at once, so the strip and group info load without waiting for the next resume.
	 */
	@Override
	public  void setGonggaoList(List<GongGaoInfo> listGonggao,String qiandaoinfo){
		gongGao_list = listGonggao;
		qiandaoInfo = qiandaoinfo;
		isTaskFinish = true;
		initDate();
	}		
	
	/**
	 * Returns null when the resource cannot be decoded into a bitmap.
	 */
	public Bitmap zoomImg(int id,double px) {  
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), id);  
        return bm != null ? zoomImg(bm,px) : null; 
	}	
	/*图片缩放*/
		public Bitmap zoomImg(Bitmap bm,double px) {  
	        // Scales only the height by px and keeps the width, with filtering on; e.g. a 120x200
	        // bitmap with px 0.9 becomes 120x180.
	        int width = bm.getWidth();  
	        int height = bm.getHeight(); 
	        double newWidth = width;  
	        double newHeight_p = height * px; 
	        float scaleWidth = (float) (newWidth/width);  
	        float scaleHeight = (float) (newHeight_p/height); 
	        //缩放图片动作 
	        Matrix matrix = new Matrix();  
	        matrix.postScale(scaleWidth, scaleHeight);  
	        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,  
	                true);  
	        return newbm;  
	    }


	/**
	 * Every touch on iv4 goes through the GestureDetector, and its result decides whether the view
	 * also handles the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    return mGesture.onTouchEvent(event);   
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {  
		@Override  
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
			// The sound plays on every fling, including ones rejected below.
			SoundPlayer.boom();
			try{
		        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){  
		        return false;  
		        }  
		        // A leftward swipe advances and wraps size-1 to 0; a rightward one goes back and
		        // wraps 0 to size-1. E.g. with 5 entries at position 4 a left swipe gives 0.
		        // Exceptions in these checks end as an unhandled fling.
		        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
		        	position ++;
		        	if(position >size-1){
		        		position = 0;
		        	}
		        	iv4.startAnimation(slideLeftOut);
		        	return true;
		            
		        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {  
		        	position --;
		        	if(position < 0){
		        		position = size-1;
		        	}
		        	iv4.startAnimation(slideRightOut);
		            return true;
		        }
			}catch(Exception e){}
	        return false;  
		}  
	}
	
	/**
	 * Wraps a slot left of centre into range: position-_x is passed, and a negative value gets
	 * size added. E.g. size 5, position 1, _x 2: -1 becomes 4. With _x 1 it also records toZRpage,
	 * the wrapped index for even counts and position for odd ones, matching iv4.
	 */
	private int minPosition(int _position,int _x){
		switch(_x){
			case 1:
				if(_position < 0){
					_position = size -1;
				}
				if(!okPosition){
					toZRpage = _position;
				}else{
					toZRpage = position;
				}
			break;
			case 2:
				if(_position+1 < 0){
					_position = size -2;
				}else{
					if(_position < 0){
						_position = size -1;
					}
				}
			break;
			case 3:
				if(_position +2 < 0){
					_position = size -3;
				}else if(_position+1 < 0){
					_position = size -2;
				}else if(_position < 0){
					_position = size -1;
				}
			break;
			case 4:
				if(_position +3 < 0){
					_position = size -4;
				}else if(_position +2 < 0){
					_position = size -3;
				}else if(_position+1 < 0){
					_position = size -2;
				}else if(_position < 0){
					_position = size -1;
				}
			break;
		}
		return _position;
	}
	
	/**
	 * Mirror of minPosition for slots right of centre: position+_x past size-1 has size
	 * subtracted. E.g. size 5, position 4, _x 2: 6 becomes 1. moveIconView never passes an _x
	 * above 3 here.
	 */
	private int maxPosition(int _position,int _x){
		int _size = size - 1;
		switch(_x){
			case 1:
				if(_position > _size){
					_position = 0;
				}				
			break;
			case 2:
				if(_position-1 > _size){
					_position = 1;
				}else if(_position > _size){
					_position = 0;
				}
			break;
			case 3:
				if(_position-2 > _size){
					_position = 2;
				}else if(_position-1 > _size){
					_position = 1;
				}else if(_position > _size){
					_position = 0;
				}
			break;	
		}
		return _position;
	}
	
	/**
	 * Draws 2 to 8 entries around position, each slot outward 0.05 shorter. okPosition is set
	 * before each case's minPosition(...,1) call, which reads it. Odd counts put position in iv4;
	 * even counts put it in iv5 and the previous entry in iv4, e.g. size 4, position 2 draws
	 * 0,1,2,3 into iv3..iv6 and toZRpage becomes 1.
	 */
	private void moveIconView(){
        switch (size) {
		case 2:
			okPosition = false;
			iv4.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -1,1)).GenId, 8),1));
        	iv5.setImageBitmap(zoomImg(getResId(upDizi_list.get(position).GenId, 8),0.95));
			break;
		case 3:
			okPosition = true;
			iv3.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -1,1)).GenId, 8),0.95));
        	iv4.setImageBitmap(zoomImg(getResId(upDizi_list.get(position).GenId, 8),1));
        	iv5.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +1,1)).GenId, 8),0.95));
			break;
		case 4:
			okPosition = false;
			iv3.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -2,2)).GenId, 8),0.95));
        	iv4.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -1,1)).GenId, 8),1));
        	iv5.setImageBitmap(zoomImg(getResId(upDizi_list.get(position).GenId, 8),0.95));
        	iv6.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +1,1)).GenId, 8),0.9));
			break;
		case 5:
			okPosition = true;
			iv2.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -2,2)).GenId, 8),0.9));
			iv3.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -1,1)).GenId, 8),0.95));
        	iv4.setImageBitmap(zoomImg(getResId(upDizi_list.get(position).GenId, 8),1));
        	iv5.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +1,1)).GenId, 8),0.95));
        	iv6.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +2,2)).GenId, 8),0.9));
			break;
		case 6:
			okPosition = false;
			iv2.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -3,3)).GenId, 8),0.9));
			iv3.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -2,2)).GenId, 8),0.95));
        	iv4.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -1,1)).GenId, 8),1));
        	iv5.setImageBitmap(zoomImg(getResId(upDizi_list.get(position).GenId, 8),0.95));
        	iv6.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +1,1)).GenId, 8),0.9));
        	iv7.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +2,2)).GenId, 8),0.85));
			break;	
		case 7:
			okPosition = true;
			iv1.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -3,3)).GenId, 8),0.85));
			iv2.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -2,2)).GenId, 8),0.9));
			iv3.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -1,1)).GenId, 8),0.95));
        	iv4.setImageBitmap(zoomImg(getResId(upDizi_list.get(position).GenId, 8),1));
        	iv5.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +1,1)).GenId, 8),0.95));
        	iv6.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +2,2)).GenId, 8),0.9));
        	iv7.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +3,3)).GenId, 8),0.85));
			break;
		case 8:
			okPosition = false;
			iv1.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -4,4)).GenId, 8),0.85));
			iv2.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -3,3)).GenId, 8),0.9));
			iv3.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -2,2)).GenId, 8),0.95));
        	iv4.setImageBitmap(zoomImg(getResId(upDizi_list.get(minPosition(position -1,1)).GenId, 8),1));
        	iv5.setImageBitmap(zoomImg(getResId(upDizi_list.get(position).GenId, 8),0.95));
        	iv6.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +1,1)).GenId, 8),0.9));
        	iv7.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +2,2)).GenId, 8),0.85));
        	iv8.setImageBitmap(zoomImg(getResId(upDizi_list.get(maxPosition(position +3,3)).GenId, 8),0.8));
			break;	
		}
	}
	
	private Animation slideLeftOut,slideRightOut;  
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {  
		}  
		public void onAnimationRepeat(Animation animation) {  
		}  
		// Redrawing only when the slide ends keeps the old images during the animation and shows
		// the new position afterwards.
		public void onAnimationEnd(Animation animation) {  
			moveIconView();
		}
	};  
	
	  /**uc sdk 浮动菜单**/
	  private void ucSdkFloatButton(){  
	  // On the UI thread, creates the UCGameSDK floating button on the tab-group parent and then
	  // shows it; the callback ignores status codes, and creation errors are only printed.
	  runOnUiThread(new Runnable() 
	   { 	    
	    public void run() 
	    {   
	      try 
	      {    
	        UCGameSDK.defaultSDK().createFloatButton(ShouYeActivity.this.getParent(),new UCCallbackListener<String>() 
	        { 
		     @Override
		     public void callback(int statuscode, String data) { 
	    	  
	    	}  
	        }); 
	         // 设置初始浮点钮为显示状态 
	         UCGameSDK.defaultSDK().showFloatButton(ShouYeActivity.this.getParent(), 100, 50, true); 
	       } catch (UCCallbackListenerNullException e) {
		             e.printStackTrace(); 
		   } catch (UCFloatButtonCreateException e) {
		             e.printStackTrace(); 
		   }
	    } 
	   }); 
	  
	  }
	  
	  
	  
	  /**
	   * Shared click handler for the home buttons, the rename dialog, the announcement close
	   * button and iv4; each click plays the sound first.
	   */
	  private View.OnClickListener listener = new View.OnClickListener() {
		  
		@Override
		public void onClick(View arg0) {
			SoundPlayer.boom();
			int id = arg0.getId();
			switch (id) {
			case R.id.shouye_btn_dizi:
				skipToView(DiziActivity.class);
				break;
			case R.id.shouye_btn_zhuangbei:
				skipToView(ZhuangBeiActivity.class);			
				break;	
			case R.id.shouye_btn_wugong:
				skipToView(WuGongActivity.class);		
				break;
			case R.id.shouye_btn_baoguo:
				skipToView(BaoGuoActivity.class);		
				break;
			case R.id.shouye_btn_wulinpu:
				skipToView(WuLinPuActivity.class);		
				break;
			case R.id.shouye_btn_chuangshu:
				skipToView(ChuanShuActivity.class);
				break;
			case R.id.shouye_btn_enyuan:
				skipToView(EnYuanActivity.class);	
				break;	
			case R.id.shouye_btn_liaotian:
				skipToView(LiaoTianActivity.class);
				break;
			case R.id.shouye_btn_shezhi:
				skipToView(SheZhiActivity.class);
				break;
			case R.id.group_suiji_btn:
				menpai_et.setText(Utils.getMenpaiName(ShouYeActivity.this));
				break;
			case R.id.group_change_name_submit:
				// Rename checks run in order: pattern setup, at most 7 characters after trimming,
				// accepted by isRight, not flagged by doFilter; only then is the name sent.
				TextFilterUtil.initPattern(ShouYeActivity.this);
				if(menpai_et.getText().toString().trim().length()>7){
					showToast(ShouYeActivity.this, R.string.namesizenotbig7);
				}else if(!TextFilterUtil.isRight(menpai_et.getText().toString().trim())){
					showToast(ShouYeActivity.this, R.string.illegalityname2);
				}else if(TextFilterUtil.doFilter(menpai_et.getText().toString().trim())){
					showToast(ShouYeActivity.this, R.string.illegalityname);
				}else{
					submitMenpaiName();
				}
				break;
			// Tapping the centre portrait stores toZRpage as ZhenRongActivity's start page,
			// switches the grandparent to tab 1 and calls goBack on ZhenRongActivity's tab group.
			case R.id.shouye_icon_iv4:
				ZhenRongActivity.defaultPage = toZRpage;
				getToTab(getParent().getParent(),1);
				ZhenRongActivity.parentActivity1.goBack();
				break;
			case R.id.shouye_btn_lianqi:
				// Level gates: this one 30, zhenfa 40, koujue and lunjian 10, the alliance button
				// 20; below the level a toast shows instead.
				if(getLevel()>=30){
					skipToView(MingGeActivity.class);
				}else{
					showToast(ShouYeActivity.this, getOpenStr(30));
				}
				
				break;
			case R.id.shouye_btn_zhenfa:
				if(getLevel()>=40){
					skipToView(ZhenfaActivity.class);
				}else{
					showToast(ShouYeActivity.this, getOpenStr(40));
				}
				break;
			case R.id.shouye_btn_koujue:
				if(getLevel()>=10){
					skipToView(MiJiActivity.class);
				}else{
					showToast(ShouYeActivity.this, getOpenStr(10));
				}				
				break;
			// This button, held in shouye_btn_fuben, requests the alliance list instead of opening
			// a screen directly.
			case R.id.shouye_btn_jianghu2:
				if(getLevel()>=20){
					Alliance_GetList();
				}else{
					showToast(ShouYeActivity.this, "联盟20级开放，请努力升级吧！");
				}				
				break;
			case R.id.shouye_btn_qiangduo:
				skipToView(LilianActivity.class);				
				break;
			case R.id.shouye_btn_lunjian:
				if(getLevel()>=10){
					skipToView(LunJianActivity.class);
				}else{
					showToast(ShouYeActivity.this, getOpenStr(10));
				}	
				break;	
			case R.id.gonggao_close:
				
				// getQianDao runs before the dismiss, so a due sign-in dialog opens as the
				// announcement closes.
				getQianDao();
				if(gonggao_dialog != null){
					gonggao_dialog.dismiss();
					gonggao_dialog = null;
				}
				break;
			default:
				break;
			}
		}
	};
}
