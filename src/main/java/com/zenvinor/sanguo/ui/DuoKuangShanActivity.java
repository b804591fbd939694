/*
 * Shows a screen of mines in three grades, five per page, and lets the player inspect a mine, loot
 * it, lift their own protection or view loot records, all through calls to a remote training
 * service. Each request method stores a request code in the shared type field, shows a progress
 * indicator and sends the call. busiFinish reads that field to decide how to interpret the reply,
 * so a reply is handled according to the most recent request sent. The mine list reply is split by
 * grade into three lists. rb_type (grade) and isFirstFive (page) then pick which five entries are
 * drawn and which entry a tapped slot maps to. A successful loot starts a fight screen and sets
 * isFinishFight, which onResume uses to show the outcome and reload the list, while a one-second
 * Handler loop counts down the system protection time in the detail dialog.
 */
package com.zenvinor.sanguo.ui;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvinor.sanguo.model.KuangShanInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.sax.KuangShanInfoSAXHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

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

public class DuoKuangShanActivity extends TopActivity{

	private RadioButton rb_jukuang,rb_dakuang,rb_sankuang;
	private ImageButton  btn_back;
	private ImageView iv_kuang1,iv_kuang2,iv_kuang3,iv_kuang4,iv_kuang5;
	private TextView tv_chuanchu,iv1_lv,iv2_lv,iv3_lv,iv4_lv,iv5_lv,
	iv1_name,iv2_name,iv3_name,iv4_name,iv5_name,tv_time_xitong;
	private Button btn_change,btn_jilu;
	private Dialog dialog;
	private TopActivity.Mydialog dialog2;
	/**
	 * Index 0 to 4 of the tapped image slot. selectKuangShanInfo adds the page offset to it in
	 * place, so after a tap it can hold a list index up to 14 until the next tap resets it.
	 */
	private int selectKs=0;
	private TabGroupActivity parentActivity1;
	/**
	 * rb_type is the grade shown (1, 2 or 3, default 1) and isFirstFive the page of five within it
	 * (1 to 3). type holds the request code read back in busiFinish, djsTime the protection
	 * seconds left, chuanchu the output rate of the grade last drawn, and yuanqi the value read
	 * when a loot was tapped.
	 */
	private int rb_type = 1,isFirstFive = 1,type,djsTime,mpLevel,
	chuanchu,yuanqi;
	/**
	 * One list per grade, filled by selectKsInfo from allInfo. Drawing page n reads indices
	 * 5*(n-1) through 5*(n-1)+4, so a page needs that many entries present.
	 */
	private List<KuangShanInfo> juKuangnfo,daKuangInfo,sanKuangInfo,allInfo;
	private KuangShanInfo selectInfo;
	/**
	 * groupName is the player's group, set in init. zlName is the protector name from field 8 of
	 * the last detail reply, and comparing the two decides whether unprotect or loot is allowed.
	 */
	private String groupName,zlName;
	private PKInfo pkInfo;
	/**
	 * Set only after a fight screen is started, so the next onResume shows the result once and
	 * then clears it.
	 */
	private boolean isFinishFight = false;
	/**
	 * Request codes stored in type before each call and matched in busiFinish; the two list
	 * replies share one XML parsing branch.
	 */
	public static final int type_GetAllMianInfo = 1,
	type_GetMianLootDetail = 2,type_GetMianInfoByMianID = 3,
	type_LootMianPK = 4,type_RemoveProtection=5;
	
	/**
	 * Builds the views, then requests the full mine list at once. getParent must be a
	 * TabGroupActivity because back navigation and opening the build screen go through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_duokuangshan);
		parentActivity1 = (TabGroupActivity) getParent();
		init();
		GetAllMianInfo();
	}
	
	/**
	 * Removing pending posts stops the countdown from writing to the dialog text after the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * On return from the fight screen, the first ';'-separated field of GetInfo decides the result
	 * dialog: any value other than "0" counts as a win. A non-empty TitleMsg opens a second
	 * dialog, and clearing the flag keeps the result from reappearing on later resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isFinishFight) {
			SoundPlayer.changeToBackMusic();
			String[] value=pkInfo.GetInfo.split(";");
			if(value!=null&&!value[0].equals("0")){
				qiangDuoResultDialog(true);
			}else {
				qiangDuoResultDialog(false);
			}
			if(pkInfo.TitleMsg!=null&&pkInfo.TitleMsg.length()>0)
		    	showCHDialog(this,pkInfo.TitleMsg);
			isFinishFight = false;
		}
	}
	
	/**
	 * Binds every view to the one shared click listener and hides the page-change button, because
	 * the default first grade has only one page. mpLevel is set only here, so the output formula
	 * uses the level as it was at creation. The three lists are created before the first reply
	 * reaches selectKsInfo, which clears and refills them.
	 */
	private void init(){
		btn_jilu = (Button) findViewById(R.id.btn_qiangkuangjilu);
		btn_back = (ImageButton) findViewById(R.id.ib_duokuang_ca);
		btn_change = ((Button) findViewById(R.id.kuangshan_duo_change));
		rb_jukuang = ((RadioButton) findViewById(R.id.qiangduo_btn_jukuang));
		rb_dakuang = ((RadioButton) findViewById(R.id.qiangduo_btn_dakuang));
		rb_sankuang = ((RadioButton) findViewById(R.id.qiangduo_btn_sankuang));
		iv_kuang1 = ((ImageView) findViewById(R.id.kuangshan_iv1));
		iv_kuang2 = ((ImageView) findViewById(R.id.kuangshan_iv2));
		iv_kuang3 = ((ImageView) findViewById(R.id.kuangshan_iv3));
		iv_kuang4 = ((ImageView) findViewById(R.id.kuangshan_iv4));
		iv_kuang5 = ((ImageView) findViewById(R.id.kuangshan_iv5));
		iv1_lv = ((TextView) findViewById(R.id.kuangshan_iv1_lv));
		iv1_name = ((TextView) findViewById(R.id.kuangshan_iv1_name));
		iv2_lv = ((TextView) findViewById(R.id.kuangshan_iv2_lv));
		iv2_name = ((TextView) findViewById(R.id.kuangshan_iv2_name));
		iv3_lv = ((TextView) findViewById(R.id.kuangshan_iv3_lv));
		iv3_name = ((TextView) findViewById(R.id.kuangshan_iv3_name));
		iv4_lv = ((TextView) findViewById(R.id.kuangshan_iv4_lv));
		iv4_name = ((TextView) findViewById(R.id.kuangshan_iv4_name));
		iv5_lv = ((TextView) findViewById(R.id.kuangshan_iv5_lv));
		iv5_name = ((TextView) findViewById(R.id.kuangshan_iv5_name));
		tv_chuanchu = ((TextView) findViewById(R.id.duokuang_chuanchu));
		btn_jilu.setOnClickListener(listener);
		btn_change.setOnClickListener(listener);
		rb_jukuang.setOnClickListener(listener);
		rb_dakuang.setOnClickListener(listener);
		rb_sankuang.setOnClickListener(listener);
		iv_kuang1.setOnClickListener(listener);
		iv_kuang2.setOnClickListener(listener);
		iv_kuang3.setOnClickListener(listener);
		iv_kuang4.setOnClickListener(listener);
		iv_kuang5.setOnClickListener(listener);
		btn_back.setOnClickListener(listener);
		btn_change.setVisibility(View.GONE);
		mpLevel = getLevel();
		juKuangnfo = new ArrayList<KuangShanInfo>();
		daKuangInfo = new ArrayList<KuangShanInfo>();
		sanKuangInfo = new ArrayList<KuangShanInfo>();
		groupName = getSuiApplication().getMenpaiInfo().groupName;
	}
	
	/**
	 * One listener handles both the screen controls and the buttons inside the dialogs,
	 * dispatching on view id; a click sound plays before any action.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.ib_duokuang_ca:
				parentActivity1.goBack();
				
				break;
			// Switching grade redraws page 1 of that grade. The change button is shown only for
			// grades 2 and 3, which page through 10 and 15 entries.
			case R.id.qiangduo_btn_jukuang:
				rb_type = 1;
				showKsImage(rb_type);
				isFirstFive = 1;
				btn_change.setVisibility(View.GONE);
				break;
			case R.id.qiangduo_btn_dakuang:
				rb_type = 2;
				showKsImage(rb_type);
				isFirstFive = 1;
				btn_change.setVisibility(View.VISIBLE);
				break;
			case R.id.qiangduo_btn_sankuang:
				rb_type = 3;
				showKsImage(rb_type);
				isFirstFive = 1;
				btn_change.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_qiangkuangjilu:
				GetMianLootDetail();
				break;
			// Cycles pages: grade 2 goes 1, 2, 1 and grade 3 goes 1, 2, 3, 1. For example, on
			// grade 3 page 3 a tap returns to page 1 and draws entries 0 to 4.
			case R.id.kuangshan_duo_change:
				if(rb_type==2){
					if(isFirstFive==2){
						isFirstFive = 1;
					}else {
						isFirstFive++;
					}
					showKsWenZiChange(daKuangInfo);	
				}else if(rb_type==3){
					if(isFirstFive==3){
						isFirstFive = 1;
					}else {
						isFirstFive++;
					}
					showKsWenZiChange(sanKuangInfo);	
				}
				break;
			// Records the slot index only; selectKuangShanType maps it through the current grade
			// and page to a list entry and requests that entry's details.
			case R.id.kuangshan_iv1:
				selectKs = 0;
				selectKuangShanType();
				break;
			case R.id.kuangshan_iv2:
				selectKs = 1;
				selectKuangShanType();
				break;
			case R.id.kuangshan_iv3:
				selectKs = 2;
				selectKuangShanType();
				break;
			case R.id.kuangshan_iv4:
				selectKs = 3;
				selectKuangShanType();
				break;
			case R.id.kuangshan_iv5:
				selectKs = 4;
				selectKuangShanType();
				break;
			case R.id.dialog_kspk_config:
				dialog2.dismiss();
				break;
			// Zeroing djsTime makes the next countdown tick print zero and stop reposting.
			case R.id.ib_xq_close:
				dialog.dismiss();
				djsTime=0;
				break;
			case R.id.dialog_xq_jifa:
				// Opens the build screen as a child of the tab group, then closes the detail
				// dialog.
				Intent intent11 = new Intent(DuoKuangShanActivity.this,KuangShanJiFaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity1.startChildActivity("KuangShanJiFaActivity",intent11);
				dialog.dismiss();
				break;
			// Only the current protector may remove protection; the detail dialog also colors this
			// button red only in that case.
			case R.id.dialog_xq_jiechu:
				if(groupName.equals(zlName))
				RemoveProtection();
				break;
			// A GroupID of "0" means the mine has no protector, so there is no lineup to open.
			case R.id.dialog_xq_look:
				if(!selectInfo.GroupID.equals("0"))
				skipToZhenRongView(DuoKuangShanActivity.this,selectInfo.GroupID);
				else 
					showToast(DuoKuangShanActivity.this, "没有保护者");
				break;
			// Yuanqi is reread from the app state at tap time. Looting needs a value above 5 and
			// is refused for a mine the player protects; busiFinish lowers the stored value by 5
			// once a fight starts.
			case R.id.dialog_xq_duo:
				yuanqi = Integer.valueOf(getSuiApplication().getMenpaiInfo().groupYuanqi);
				if(!groupName.equals(zlName)){
					if(yuanqi>5)
					LootMianPK(selectInfo.MianID);
					else showToast(DuoKuangShanActivity.this, "元气不够！");
				}else showToast(DuoKuangShanActivity.this, "不能抢自己保护的矿！");
				break;
			case R.id.btn_jklu_back:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sets all five images to the grade's picture, fills the labels from page 1 of that grade and
	 * recomputes the output rate shown under them. chuanchu is kept for reuse in the detail
	 * dialog.
	 */
	private void showKsImage(int _type){
		switch (_type) {
		case 1:
			iv_kuang1.setImageResource(R.drawable.img_jukuang);
			iv_kuang2.setImageResource(R.drawable.img_jukuang);
			iv_kuang3.setImageResource(R.drawable.img_jukuang);
			iv_kuang4.setImageResource(R.drawable.img_jukuang);
			iv_kuang5.setImageResource(R.drawable.img_jukuang);
			showKsWenZi(juKuangnfo);
			chuanchu = secondsChanChu(1);
			tv_chuanchu.setText("产出："+chuanchu+"银/分");
			break;
		case 2:
			iv_kuang1.setImageResource(R.drawable.img_zhongkuang);
			iv_kuang2.setImageResource(R.drawable.img_zhongkuang);
			iv_kuang3.setImageResource(R.drawable.img_zhongkuang);
			iv_kuang4.setImageResource(R.drawable.img_zhongkuang);
			iv_kuang5.setImageResource(R.drawable.img_zhongkuang);
			showKsWenZi(daKuangInfo);
			chuanchu = secondsChanChu(2);
			tv_chuanchu.setText("产出："+chuanchu+"银/分");
			break;
		case 3:
			iv_kuang1.setImageResource(R.drawable.img_sankuang);
			iv_kuang2.setImageResource(R.drawable.img_sankuang);
			iv_kuang3.setImageResource(R.drawable.img_sankuang);
			iv_kuang4.setImageResource(R.drawable.img_sankuang);
			iv_kuang5.setImageResource(R.drawable.img_sankuang);
			showKsWenZi(sanKuangInfo);
			chuanchu = secondsChanChu(3);
			tv_chuanchu.setText("产出："+chuanchu+"银/分");
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Draws entries 0 to 4 of the given list, so the list must hold at least five entries.
	 */
	private void showKsWenZi(List<KuangShanInfo> ks_info){
		iv1_lv.setText("LV:"+ks_info.get(0).level);
	    iv1_name.setText("占领:"+showZhanLingName(ks_info.get(0)));
	    iv2_lv.setText("LV:"+ks_info.get(1).level);
	    iv2_name.setText("占领:"+showZhanLingName(ks_info.get(1)));
	    iv3_lv.setText("LV:"+ks_info.get(2).level);
	    iv3_name.setText("占领:"+showZhanLingName(ks_info.get(2)));
	    iv4_lv.setText("LV:"+ks_info.get(3).level);
	    iv4_name.setText("占领:"+showZhanLingName(ks_info.get(3)));
	    iv5_lv.setText("LV:"+ks_info.get(4).level);
	    iv5_name.setText("占领:"+showZhanLingName(ks_info.get(4)));
		
	}
	
	/**
	 * Works like showKsWenZi but offset by the page: page 2 reads entries 5 to 9 and page 3
	 * entries 10 to 14.
	 */
	private void showKsWenZiChange(List<KuangShanInfo> ks_info){
		switch (isFirstFive) {
		case 1:
			iv1_lv.setText("LV:"+ks_info.get(0).level);
		    iv1_name.setText("占领:"+showZhanLingName(ks_info.get(0)));
		    iv2_lv.setText("LV:"+ks_info.get(1).level);
		    iv2_name.setText("占领:"+showZhanLingName(ks_info.get(1)));
		    iv3_lv.setText("LV:"+ks_info.get(2).level);
		    iv3_name.setText("占领:"+showZhanLingName(ks_info.get(2)));
		    iv4_lv.setText("LV:"+ks_info.get(3).level);
		    iv4_name.setText("占领:"+showZhanLingName(ks_info.get(3)));
		    iv5_lv.setText("LV:"+ks_info.get(4).level);
		    iv5_name.setText("占领:"+showZhanLingName(ks_info.get(4)));
			break;
		case 2:
			iv1_lv.setText("LV:"+ks_info.get(5).level);
		    iv1_name.setText("占领:"+showZhanLingName(ks_info.get(5)));
		    iv2_lv.setText("LV:"+ks_info.get(6).level);
		    iv2_name.setText("占领:"+showZhanLingName(ks_info.get(6)));
		    iv3_lv.setText("LV:"+ks_info.get(7).level);
		    iv3_name.setText("占领:"+showZhanLingName(ks_info.get(7)));
		    iv4_lv.setText("LV:"+ks_info.get(8).level);
		    iv4_name.setText("占领:"+showZhanLingName(ks_info.get(8)));
		    iv5_lv.setText("LV:"+ks_info.get(9).level);
		    iv5_name.setText("占领:"+showZhanLingName(ks_info.get(9)));
			break;
		case 3:
			iv1_lv.setText("LV:"+ks_info.get(10).level);
		    iv1_name.setText("占领:"+showZhanLingName(ks_info.get(10)));
		    iv2_lv.setText("LV:"+ks_info.get(11).level);
		    iv2_name.setText("占领:"+showZhanLingName(ks_info.get(11)));
		    iv3_lv.setText("LV:"+ks_info.get(12).level);
		    iv3_name.setText("占领:"+showZhanLingName(ks_info.get(12)));
		    iv4_lv.setText("LV:"+ks_info.get(13).level);
		    iv4_name.setText("占领:"+showZhanLingName(ks_info.get(13)));
		    iv5_lv.setText("LV:"+ks_info.get(14).level);
		    iv5_name.setText("占领:"+showZhanLingName(ks_info.get(14)));
			break;
		default:
			break;
		}
	}
	
	/**
	 * An entry with type "1" is labeled as an NPC holder by appending "(NPC)" to the group name.
	 */
	private String showZhanLingName(KuangShanInfo _info){
		String str="";
		if(_info.type.equals("1"))
			str = _info.GroupName+"(NPC)";
		else str = _info.GroupName;
		return str;
	}
	
	/**
	 * All five request methods follow one pattern: set type first, then build ordered parameters
	 * (LinkedHashMap keeps insertion order), show progress on the parent and send. The reply
	 * arrives in busiFinish, with this activity as the callback target.
	 */
	private void GetMianLootDetail(){
		type = type_GetMianLootDetail;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();//用于传递参数的Map
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game.example/Training/TrainingInfo.svc?wsdl","GetMianLootDetail", "http://tempuri.org/ITrainingInfo/GetMianLootDetail", params, DuoKuangShanActivity.this);
	}
	
	/**
	 * Called at creation and after each fight result; the XML reply is split into the three grade
	 * lists.
	 */
	private void GetAllMianInfo(){
		type = type_GetAllMianInfo;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();//用于传递参数的Map
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game.example/Training/TrainingInfo.svc?wsdl","GetAllMianInfo", "http://tempuri.org/ITrainingInfo/GetAllMianInfo", params, DuoKuangShanActivity.this);
	}

	/**
	 * Called after a slot tap; the comma-separated reply fills the detail dialog.
	 */
	private void GetMianInfoByMianID(String MianID){
		type = type_GetMianInfoByMianID;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();//用于传递参数的Map
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MianID", MianID);
		params.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game.example/Training/TrainingInfo.svc?wsdl","GetMianInfoByMianID", "http://tempuri.org/ITrainingInfo/GetMianInfoByMianID", params, DuoKuangShanActivity.this);
	}
	
	/**
	 * Removes the player's own protection. A reply of -1 means there was nothing to remove and 1
	 * means success; anything else is reported as failure.
	 */
	private void RemoveProtection(){
		type = type_RemoveProtection;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game.example/Training/TrainingInfo.svc?wsdl","RemoveProtection", "http://tempuri.org/ITrainingInfo/RemoveProtection", params, DuoKuangShanActivity.this);
	}
	
	/**
	 * Starts a loot of the given mine. The reply is either a negative code or fight data in XML.
	 */
	private void LootMianPK(String FoeMianID){
		type = type_LootMianPK;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("FoeMianID", FoeMianID);
		params.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game.example/Training/TrainingInfo.svc?wsdl","LootMianPK", "http://tempuri.org/ITrainingInfo/LootMianPK", params, DuoKuangShanActivity.this);
	}
	
	/**
	 * Replies equal to "device" or containing "errorSystem" count as failures and only produce a
	 * generic toast. Otherwise the branch is picked by the type field set by the request method.
	 */
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();//接收返回的结果
		if(result!=null&&!result.equals("device")&&!result.contains("errorSystem")){
			switch (type) {
			case type_GetAllMianInfo:
			case type_GetMianLootDetail:
				// External entity features are turned off where the parser supports them. If
				// setFeature throws, parsing continues with the parser's defaults.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// parser does not support these features; keep its defaults
				}
				SAXParser parser;
				try {
					parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();//解析器
					KuangShanInfoSAXHandler handler = new KuangShanInfoSAXHandler();
					reader.setContentHandler(handler);
					InputSource is = new InputSource(new StringReader(obj.toString()));
					parser.parse(is, handler);//输入源InputSource来解析xml文档

					// Both replies use the same handler type. The full list is split into grades
					// and redrawn, while the loot history goes to the record dialog. Parse
					// exceptions are only printed, which leaves the screen unchanged.
					if(type==type_GetAllMianInfo){
						allInfo = handler.getResult();
						selectKsInfo(allInfo);
					} else {
						List<KuangShanInfo> qiangDuoList = handler.getResult(); 
						showQiangKuangJiLu(qiangDuoList);
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    
				break;
			case type_GetMianInfoByMianID:
				// A limit of -1 keeps trailing empty fields, so the fixed indices the dialog reads
				// (up to 19) stay in place even when the last fields are empty.
				String myInfos[] = result.split("[,]", -1);
				ksXiangQiangDialog(myInfos);
				break;
			case type_LootMianPK:
				// Codes -1 to -7 each map to a toast; any other reply is parsed as fight data.
				if(result.equals("-1"))
					showToast(DuoKuangShanActivity.this, "抢夺次数不足！");
				else if(result.equals("-2"))
					showToast(DuoKuangShanActivity.this, "气力不足！");
				else if(result.equals("-3"))
					showToast(DuoKuangShanActivity.this, "系统保护时间内！");
				else if(result.equals("-4"))
					showToast(DuoKuangShanActivity.this, "不能抢自己的矿！");
				else if(result.equals("-5"))
					showToast(DuoKuangShanActivity.this, "不能抢自己守护的矿！"); 
				else if(result.equals("-6"))
					showToast(DuoKuangShanActivity.this, "请领取奖励！");
				else if(result.equals("-7"))
					showToast(DuoKuangShanActivity.this, "抢矿时间已满6小时！");
				else {
					SAXParserFactory factory2 = SAXParserFactory.newInstance();
					try {
						factory2.setFeature("http://xml.org/sax/features/external-general-entities", false);
						factory2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception e) {
						// parser does not support these features; keep its defaults
					}
					// Cleared first so that a parse failure leaves it null and falls through to
					// the error toast, instead of reusing an earlier fight.
					pkInfo = null;
					SAXParser parser2;
					try {
						parser2 = factory2.newSAXParser();
						XMLReader reader2 = parser2.getXMLReader();//解析器
						PKInfoSAXHandler handler2 = new PKInfoSAXHandler();
						reader2.setContentHandler(handler2);
						InputSource is2 = new InputSource(new StringReader(result.toString()));
						parser2.parse(is2, handler2);//输入源InputSource来解析xml文档
						pkInfo = handler2.getResult();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(pkInfo!=null){
						// Stores the tap-time yuanqi minus 5 as a string; for example, 12 becomes
						// "7".
						getSuiApplication().getMenpaiInfo().groupYuanqi = yuanqi-5+"";
						Intent intent = new Intent(DuoKuangShanActivity.this, FightingActivity1.class);
						intent.putExtra("pkInfo", pkInfo);
						intent.putExtra("isSilver", true);
						startActivity(intent);
						// Set after startActivity so that onResume on return shows the result.
						isFinishFight = true;
					} else showToast(DuoKuangShanActivity.this, R.string.systemerroy);
				}
				break;
			case type_RemoveProtection:
				if(result.equals("-1"))
					showToast(DuoKuangShanActivity.this, "没有守护的矿可解除！");
				else if(result.equals("1"))
					showToast(DuoKuangShanActivity.this, "解除成功！");
				else showToast(DuoKuangShanActivity.this, "解除失败！");
				break;
			default:
				break;
			}
		}else {
			showToast(DuoKuangShanActivity.this, "数据错误");
		}
	}
	
	/**
	 * Routes a slot tap to the list of the current grade.
	 */
	private void selectKuangShanType(){
		switch (rb_type) {
		case 1:
			selectKuangShanInfo(juKuangnfo);
			break;
		case 2:
			selectKuangShanInfo(daKuangInfo);
			break;
		case 3:
			selectKuangShanInfo(sanKuangInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns slot plus page into a list index and requests that mine's details. For example, page 2
	 * and the third slot (selectKs 2) give index 7, and selectKs itself is overwritten with that
	 * index. Each inner switch accepts only the five indices of its page; any other value leaves
	 * selectInfo unchanged.
	 */
	private void selectKuangShanInfo(List<KuangShanInfo> list){
		switch (isFirstFive) {
		case 1:
			switch (selectKs) {
			case 0:
				selectInfo = list.get(selectKs);
				break;
			case 1:
				selectInfo = list.get(selectKs);
				break;
			case 2:
				selectInfo = list.get(selectKs);
				break;
			case 3:
				selectInfo = list.get(selectKs);
				break;
			case 4:
				selectInfo = list.get(selectKs);
				break;
			default:
				break;
			}
			break;
		case 2:
			selectKs = selectKs+5;
			switch (selectKs) {
			case 5:
				selectInfo = list.get(selectKs);
				break;
			case 6:
				selectInfo = list.get(selectKs);
				break;
			case 7:
				selectInfo = list.get(selectKs);
				break;
			case 8:
				selectInfo = list.get(selectKs);
				break;
			case 9:
				selectInfo = list.get(selectKs);
				break;
			default:
				break;
			}
			break;
		case 3:
			selectKs = selectKs+10;
			switch (selectKs) {
			case 10:
				selectInfo = list.get(selectKs);
				break;
			case 11:
				selectInfo = list.get(selectKs);
				break;
			case 12:
				selectInfo = list.get(selectKs);
				break;
			case 13:
				selectInfo = list.get(selectKs);
				break;
			case 14:
				selectInfo = list.get(selectKs);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		GetMianInfoByMianID(selectInfo.MianID);
	}
	
	/**
	 * Clearing first makes each reload replace the lists rather than append to them. MianType "1"
	 * and "2" go to the first two lists and every other value to the third; then the page resets
	 * to 1 and the current grade is redrawn.
	 */
	private void selectKsInfo(List<KuangShanInfo> _list){
		// 重新加载时清空旧数据
		juKuangnfo.clear();
		daKuangInfo.clear();
		sanKuangInfo.clear();
		for(KuangShanInfo ksInfo:_list){
			if(ksInfo.MianType.equals("1"))
				juKuangnfo.add(ksInfo);
			else if(ksInfo.MianType.equals("2"))
				daKuangInfo.add(ksInfo);
			else sanKuangInfo.add(ksInfo);
		}
		isFirstFive = 1;
		showKsImage(rb_type);
	}
	
	/**
	 * Output rate from the level: ((2*level)^exponent * factor + base) / 360, truncated, with the
	 * exponent, factor and base falling by grade. For level 10 in grade 1: 20^2.7 is about 3257,
	 * times 1.9 is about 6188, plus 150000 is about 156188, and divided by 360 gives 433. An
	 * unknown grade yields 0.
	 */
	private int secondsChanChu(int _type){
		int Silver=0;
		switch (_type) {
		case 1:
			 Silver = (int) ((Math.pow(mpLevel*2, 2.7)*1.9+150000)/360);
			break;
		case 2:
			Silver = (int) ((Math.pow(mpLevel*2, 2.6)*1.7+100000)/360);
			break;
		case 3:
			Silver = (int) ((Math.pow(mpLevel*2, 2.5)*1.5+50000)/360);
			break;
		default:
			break;
		}
		return Silver;
	}
	
	/**
	 * Builds the detail dialog from the comma-separated fields: 1 is the current occupant, 8 the
	 * protector (also kept in zlName), 14 the grade for the image and 18 the occupation time; 7
	 * and 3 feed the protection income and 19 the countdown. The new dialog replaces the shared
	 * dialog field, which the close and build buttons dismiss.
	 */
	private void ksXiangQiangDialog(String[] myInfos) {
		dialog = new Mydialog(getParent(),R.style.menpai_dialog);
	    View contentView = LayoutInflater.from(getParent()).inflate(R.layout.dialog_kuangshaninfo, null);
	    dialog.setContentView(contentView,new ViewGroup.LayoutParams(width,height));
	    dialog.show();
	    ImageButton btn_ca = (ImageButton) contentView.findViewById(R.id.ib_xq_close);
	    Button btn_jifa = (Button) contentView.findViewById(R.id.dialog_xq_jifa);
	    Button btn_jiechu = (Button) contentView.findViewById(R.id.dialog_xq_jiechu);
	    Button btn_look = (Button) contentView.findViewById(R.id.dialog_xq_look);
	    Button btn_duo = (Button) contentView.findViewById(R.id.dialog_xq_duo);
	    ImageView iv_img = (ImageView) contentView.findViewById(R.id.dialog_xq_imgtype);
	    TextView tv_chanchu = (TextView) contentView.findViewById(R.id.dialog_xq_changchu);
	    TextView tv_zhanling_now = (TextView) contentView.findViewById(R.id.dialog_xq_zhanling);
	    TextView tv_zhanling_time = (TextView) contentView.findViewById(R.id.dialog_xq_zltime);
	    TextView tv_baohuzhe_now = (TextView) contentView.findViewById(R.id.dialog_xq_name);
	    tv_time_xitong = (TextView) contentView.findViewById(R.id.dialog_xq_xttime);
	    TextView tv_shouyi = (TextView) contentView.findViewById(R.id.dialog_xq_shouyi);
	    if(myInfos[14]!=null&&!myInfos[14].equals(""))
	    showKsImageDialog(Integer.valueOf(myInfos[14]), iv_img);
	    zlName = myInfos[8];
	    tv_chanchu.setText("产出："+chuanchu+"银/分");
	    tv_zhanling_now.setText("当前占领："+myInfos[1]);
	    tv_zhanling_time.setText("占领时间："+myInfos[18]);
	    if(myInfos[8]!=null&&!myInfos[8].equals(""))
		    tv_baohuzhe_now.setText("当前保护者："+myInfos[8]);
	    else tv_baohuzhe_now.setText("当前保护者：无");
	    if(myInfos[7]!=null&&!myInfos[7].equals("")){
	    	int cxTime = Integer.valueOf(myInfos[7]);
			// Protection income is one tenth of (rate times field 7 plus field 3), truncated. For
			// example, rate 433, field 7 = 30 and field 3 = 1000 give (12990+1000)*0.1 = 1399.
			int bhShouYi = (int) ((chuanchu*cxTime+Integer.valueOf(myInfos[3]))*0.1);
			tv_shouyi.setText("保护收益："+bhShouYi);
	    }
	    // 系统保护时间
		if(myInfos[19]!=null&&!myInfos[19].equals("")){
			// NPC-held entries (type "1") get no countdown. Otherwise the remaining window is 20
			// minus field 19 minutes, converted to seconds; for field 19 = 5 this is 900. Removing
			// pending callbacks before posting keeps a single ticking chain.
			if(!selectInfo.type.equals("1")){
				int zlTime = Integer.valueOf(myInfos[19]);
				if(20-zlTime>0){
					djsTime=(20-zlTime)*60;
					handler.removeCallbacks(runnable);
					handler.post(runnable);
				} else {
					tv_time_xitong.setText("系统保护时间：0分钟");
				}
			}
			
		}
		// Button colors show which action applies: unprotect is red for a mine the player
		// protects, and loot is red otherwise.
		if(groupName.equals(zlName)){
			 btn_jiechu.setBackgroundResource(R.drawable.btn_base_red2);
			 btn_duo.setBackgroundResource(R.drawable.btn_base_gray2);
		} else {
			 btn_jiechu.setBackgroundResource(R.drawable.btn_base_gray2);
			 btn_duo.setBackgroundResource(R.drawable.btn_base_red2);
		}
	    btn_ca.setOnClickListener(listener);
		btn_jifa.setOnClickListener(listener);
		btn_jiechu.setOnClickListener(listener);
		btn_look.setOnClickListener(listener);
		btn_duo.setOnClickListener(listener);
	}
	
	
	
	private void showKsImageDialog(int _type,ImageView dialogImag){
		switch (_type) {
		case 1:
			dialogImag.setImageResource(R.drawable.img_jukuang);
			break;
		case 2:
			dialogImag.setImageResource(R.drawable.img_zhongkuang);
			break;
		case 3:
			dialogImag.setImageResource(R.drawable.img_sankuang);
			break;
		default:
			break;
		}
	}
	
	
    
	/**
	 * Created during activity construction on the main thread, so the countdown ticks run on the
	 * UI thread.
	 */
	Handler handler = new Handler();
	// 每秒刷新一次系统保护倒计时
	Runnable runnable = new Runnable() {
		// Holds hour, minute and second as returned by Utils.getEndDate, at indices 0, 1 and 2.
		int[] time;
		// Each tick decrements djsTime before displaying it, so the first display is one second
		// below the starting value. It prints the time as zero-padded hours, minutes and seconds
		// in red, then reposts itself a second later; at zero it prints zeros and stops.
		@Override
		public void run() {
			if(djsTime==0){
			tv_time_xitong.setText("系统保护时间：00:00:00");
			return;
			}
			djsTime--;
			time = Utils.getEndDate(djsTime);
			int hour = time[0];
			int minute = time[1];
			int second = time[2];
			tv_time_xitong.setText(Html.fromHtml("系统保护时间：" + "<font color='#ff0000'>"+Utils.addZero(hour) + ":" + Utils.addZero(minute) + ":"
					+ Utils.addZero(second)+"</font>"));
			handler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Shows the win or loss text, then reloads the mine list so the grades reflect the fight. Its
	 * confirm button is handled by the shared listener through dialog2.
	 */
	private void qiangDuoResultDialog(boolean flag) {
		dialog2 = new Mydialog(getParent(),R.style.menpai_dialog);
	    View contentView = LayoutInflater.from(getParent()).inflate(R.layout.dialog_kspk_result, null);
	    dialog2.setContentView(contentView,new ViewGroup.LayoutParams(width,height));
	    dialog2.show();
	    Button btn_queren = (Button) contentView.findViewById(R.id.dialog_kspk_config);
		TextView tv_show = (TextView) contentView.findViewById(R.id.dialog_kspk_content);
		if(flag)
			tv_show.setText("恭喜将军，成功抢夺矿山!");
		else tv_show.setText("败给对手，抢夺失败!");
		GetAllMianInfo();
		btn_queren.setOnClickListener(listener);
	}
	
	/**
	 * Record dialog: entries with type "1" go to the left list as wins and all others to the right
	 * as losses. Each list gets its own adapter, kept in a field.
	 */
	private void showQiangKuangJiLu(List<KuangShanInfo> jiluList) {
		dialog = new Mydialog(getParent(),R.style.menpai_dialog);
	    View contentView = LayoutInflater.from(getParent()).inflate(R.layout.dialog_qiangkuangjilu, null);
	    dialog.setContentView(contentView,new ViewGroup.LayoutParams(width,height));
	    dialog.show();
	    Button btn_guanbi = (Button) contentView.findViewById(R.id.btn_jklu_back);
	    btn_guanbi.setOnClickListener(listener);
	    ListView lv_left = (ListView) contentView.findViewById(R.id.lv_jilu_left);
	    ListView lv_right = (ListView) contentView.findViewById(R.id.lv_jilu_right);
	    List<KuangShanInfo> list_left = new ArrayList<KuangShanInfo>();
	    List<KuangShanInfo> list_right = new ArrayList<KuangShanInfo>();
	    for(KuangShanInfo info:jiluList){
	    	if(info.type.equals("1")){
	    		list_left.add(info);
	    	} else {
	    		list_right.add(info);
	    	}
	    }
	    shengAdapter = new JiLuAdapter(list_left, true);
	    fuAdapter = new JiLuAdapter(list_right, false);
	    lv_left.setAdapter(shengAdapter);
	    lv_right.setAdapter(fuAdapter);
	}
	
	private JiLuAdapter shengAdapter,fuAdapter;
	/**
	 * flag selects the wording: true gives win lines, false gives loss lines that name the
	 * attacker in red.
	 */
	class JiLuAdapter extends BaseAdapter {
		private boolean flag;
		private List<KuangShanInfo> list;
		public JiLuAdapter(List<KuangShanInfo> list,boolean flag){
			this.flag=flag;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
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
			HolderView holder = null;
			KuangShanInfo _info = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(DuoKuangShanActivity.this).inflate(R.layout.listview_ksju_item, null);
				holder = new HolderView();
				holder.tv_show = ((TextView) convertView.findViewById(R.id.tv_qiangduojilu));
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			String[] xuTime = _info.CreateTime.split("[.]")[0].split("[T]");
			String[] useTime = xuTime[0].split("[-]");
			if(flag)
				holder.tv_show.setText("[胜]区区小矿山，刀光剑影之间轻松拿下。("+useTime[1]+"-"+useTime[2]+" "+xuTime[1]+")");
			else {
				holder.tv_show.setText("[败]["+_info.ForName+"]在出其不意之间偷袭了你，将矿山夺走！("+useTime[1]+"-"+useTime[2]+" "+xuTime[1]+")");
				holder.tv_show.setTextColor(getResources().getColor(R.color.red));
			}
			return convertView;
		}
		
		private class HolderView {
			TextView tv_show;
		}
	}
	
}
