/*
 * Lets the player pick one equipment item from the locally stored list. The item either goes into
 * a general's slot, replacing an item or filling an empty slot, or is handed back to the QiYu or
 * merge screen. onCreate reads the intent to choose the mode, then loads the list from SQLite, or
 * first fetches it from a SOAP service, parses the XML and stores it. getEquInfo filters and sorts
 * the list into sel_equInfo, which the adapter shows; the filter popup and sort button rebuild it
 * from backup_sel_EquInfo. Confirm either returns the single pick by intent or sends ChangeEqu,
 * and on result "1" opDataBase mirrors the swap into the local tables.
 */
package com.zenvinor.sanguo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.sax.EquSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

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

/**
 * Runs inside a TabGroupActivity: getParent() is cast to it and used for going back, as the dialog
 * host and as the parent for the progress indicator.
 */
public class ChangeZhuangBeiActivity extends ZhiyinActivity {
	
	private ChangeZbListAdapter adapter;
	/**
	 * Rows currently shown; filtering and sorting change this list in place, so the adapter must
	 * be notified after each change.
	 */
	private List<EquInfo> sel_equInfo;
	private List<EquInfo> backup_sel_EquInfo = new ArrayList<EquInfo>();//做筛选备份数据
	private ListView lv_shouye_zb;
	private TabGroupActivity parentActivity1;
	/**
	 * selectPlace and selectedId come from the "place#id" extra in QiYu or merge mode; EquPlace
	 * and GenId come from the "place;genId" extra when no source item is passed.
	 */
	private String selectedId,EquPlace,GenId,selectPlace;
	/**
	 * The item being replaced in normal mode; null means the slot is empty and EquPlace/GenId
	 * describe it instead.
	 */
	private EquInfo srcequinfo;
	PopupWindow popupWindow;
	private List<EquInfo> equInfo_all;//从sqlite获取到的所有装备//用于后面在changelist中取得符合的装备
	/**
	 * Holds at most one item, because every selection path clears it before adding.
	 */
	private List<EquInfo> change_equInfo_list;//符合的list
	/**
	 * Ranks present in the loaded list; the filter popup enables and pre-checks only these.
	 */
	private List<String> rank_list = new ArrayList<String>();//品质集合
	private DataEquHelper dataEquHelper;//装备类 
	private DataDiziHelper dataDiziHelper;//弟子类 
	/**
	 * Value of type while the equipment-list request is pending; busiFinish routes the response by
	 * it.
	 */
	public static final int EQUINFO = 1;
	private Context mContext;
	private boolean isFromQiYu = false,isMergeEqu=false;  //添加到奇宇活宝物
	/**
	 * Set from the type segment of selEquIdStrs; getEquType returns it as a string in QiYu and
	 * merge mode.
	 */
	private int selEquType = 0 ;
	/**
	 * Semicolon-separated: picked ids, allowed types, allowed ranks and, in merge mode, allowed
	 * EquIDs.
	 */
	private String selEquIdStrs;
	private Button ghzb_pailie_btn,ghzb_shaixuan_btn,ghzb_queding_btn;//三个按钮的初始化
	CheckBox shuaixuan_sixing_cb,shuaixuan_sanxing_cb,shuaixuan_erxing_cb,shuaixuan_yixing_cb,shuaixuan_wuqi_cb,shuaixuan_fangju_cb,shuaixuan_shipin_cb;
	RadioButton rb_shaixuan_down;
	/**
	 * Sort direction: true means descending, which matches the first sort in getEquInfo.
	 */
	private boolean IsDown = true;
	/**
	 * 0 while no request or the ChangeEqu request is pending, 1 (EQUINFO) while the list request
	 * is pending; reset after each response.
	 */
	private int type = 0;
	
	/**
	 * Three modes: normal (equip on a general), QiYu and merge. The intent extras read here decide
	 * which filter, confirm action and footer apply.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_zhuangbei);
		parentActivity1 = (TabGroupActivity) this.getParent();
		mContext = this;
		dataEquHelper = new DataEquHelper(this);
		dataDiziHelper = new DataDiziHelper(this);
		isFromQiYu = getIntent().getBooleanExtra("isFromqiyu", false);
		isMergeEqu = getIntent().getBooleanExtra("isMergeEqu", false);
		if(!isFromQiYu && !isMergeEqu){
			srcequinfo = getIntent().getParcelableExtra("equinfo");
			if(srcequinfo == null){
				// The extra must have the form "place;genId"; the first part is the slot number
				// parsed later by getWantToShow.
				String[] arrs = getIntent().getStringExtra("equ_place").split("[;]");
				EquPlace = arrs[0];
				GenId = arrs[1];
			}
		}else{
			// The extra must have the form "place#id"; the id is excluded from the list and sent
			// back with the new pick.
			String selectedIdAndPlace = getIntent().getStringExtra("selectedId");
			selectPlace = selectedIdAndPlace.split("[#]")[0];
			selectedId = selectedIdAndPlace.split("[#]")[1];
			selEquIdStrs  = getIntent().getStringExtra("getselEquIdStrs");
		}
		
		// Opened before the list is read and closed in onDestroy.
		openWriteDb();
		
		init();
		
		// When IsGetEqu() is true the list is read from SQLite directly; otherwise it is fetched
		// first, and BusiAllEquInfo calls SetGetEquStatus(true) after storing it.
		if(IsGetEqu()){
			getEquInfo();
		}else{
			getAllEquInfo();
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	    closeDb();
	}
	
	
	//WS获取所有装备////////////////////////////////////////////////////////////Start
	public void getAllEquInfo(){
		// Marks the pending response as the equipment list, so busiFinish parses it instead of
		// treating it as a ChangeEqu result.
		type = 1;
		showProcess(getParent(),"");
		LinkedHashMap<String, String> equ_params = new LinkedHashMap<String, String>();
		equ_params.put("GroupID", this.getSuiApplication().menpaiInfo.groupId);
		equ_params.put("GenID","0");
		equ_params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Equ/EquInfo.svc?wsdl", "GetEquInfoNew", "http://tempuri.org/IEquInfo/GetEquInfoNew", equ_params, this);
	}
	
	//获取所有装备
	private void BusiAllEquInfo(String result){
		// SAX解析XML
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 不解析外部实体
		try {
			// External entities are turned off so the parser does not load resources referenced by
			// the response; a failure to set them is only logged.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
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

		EquSAXHandler equHandler = new EquSAXHandler();
		reader.setContentHandler(equHandler);
		try {
			// On a parse failure the screen falls back to what SQLite already holds, without
			// clearing the table or setting the fetched flag.
			parser.parse(new InputSource(new StringReader(result)), equHandler);
		} catch (Exception e) {
			e.printStackTrace();
			getEquInfo();
			return;
		}
		List<EquInfo> alllistEqu = equHandler.getResult();	
		// The table is cleared and refilled from the parsed list and the flag is set; only then is
		// the list read back through getEquInfo.
		dataEquHelper.trimtable();
		dataEquHelper.initAppInfoData(alllistEqu);
		SetGetEquStatus(true);
		getEquInfo();
	}
	//WS获取所有装备////////////////////////////////////////////////////////////End
	
	
	
	
	private void init(){
		// Both stubs are inflated before the buttons and the list are looked up by id.
		ViewStub zb_viewstub2 = (ViewStub) this.findViewById(R.id.zb_viewstub2);
		zb_viewstub2.inflate();
		ViewStub zb_viewstub3 = (ViewStub) this.findViewById(R.id.zb_viewstub3);
		zb_viewstub3.inflate();
		ghzb_pailie_btn = (Button) this.findViewById(R.id.ghzb_pailie_btn);
		ghzb_shaixuan_btn = (Button) this.findViewById(R.id.ghzb_shaixuan_btn);
		ghzb_queding_btn = (Button) this.findViewById(R.id.ghzb_queding_btn);
		ImageView iv = (ImageView) findViewById(R.id.zb_miaoshu_iv);
		iv.setImageResource(R.drawable.ghdz_zb);
		showView(false, R.id.zb_menpaiinfo_layout);
		
		change_equInfo_list = new ArrayList<EquInfo>();
		ghzb_pailie_btn.setOnClickListener(listener);
		ghzb_shaixuan_btn.setOnClickListener(listener);
		ghzb_queding_btn.setOnClickListener(listener);
		lv_shouye_zb = (ListView) this.findViewById(R.id.lv_shouye_zb);
		// The footer button, which jumps to another tab, is added only in normal mode.
		if(!isFromQiYu && !isMergeEqu){//从奇侠圣宝物过来， 隐藏逛一逛
			addFootView();
		}
	}
	
	
	private void addFootView(){
		View view1 = LayoutInflater.from(this).inflate(R.layout.lv_footview, null); 
		// The footer button is handled by listener, which calls getToTab on the tab host with
		// index 2.
		Button btn_quchuangjianghu = (Button) view1.findViewById(R.id.btn_quchuangjianghu);
		lv_shouye_zb.addFooterView(view1);
		btn_quchuangjianghu.setOnClickListener(listener);
	}
	
	// 弹出筛选弹框
	private void showPersonInfoPopWindow(View v) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
	    View contentView = mLayoutInflater.inflate(R.layout.shuaixuan_popwindow, null);
	    // The popup is 80% of the screen height and sits 5% of the height below the top; height
	    // comes from the base class.
	    popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, (int)(height*0.8), true);
	    popupWindow.showAtLocation(v, Gravity.TOP, 0, (int)(height*0.05));
	    
	    ImageButton shuaixuan_ca_btn = (ImageButton) contentView.findViewById(R.id.shuaixuan_ca_btn);
	    
	    shuaixuan_ca_btn.setOnClickListener(listener);
	    
	    // For types "1" to "3" only the matching box is enabled and checked here, and the other
	    // two keep their state from the layout; for "0" all three are enabled and checked.
	    if(getEquType().equals("1")){//装备类型
	        shuaixuan_wuqi_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_wuqi_cb);
	        shuaixuan_fangju_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_fangju_cb);
	        shuaixuan_shipin_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_shipin_cb);
	        shuaixuan_wuqi_cb.setEnabled(true);
	        shuaixuan_wuqi_cb.setChecked(true);
	    }else if(getEquType().equals("2")){
	        shuaixuan_wuqi_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_wuqi_cb);
	        shuaixuan_fangju_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_fangju_cb);
	        shuaixuan_shipin_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_shipin_cb);
	        shuaixuan_fangju_cb.setEnabled(true);
	        shuaixuan_fangju_cb.setChecked(true);
	    }else if(getEquType().equals("3")){
	        shuaixuan_wuqi_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_wuqi_cb);
	        shuaixuan_fangju_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_fangju_cb);
	        shuaixuan_shipin_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_shipin_cb);
	        shuaixuan_shipin_cb.setEnabled(true);
	        shuaixuan_shipin_cb.setChecked(true);
	    }else if(getEquType().equals("0")){
	        shuaixuan_wuqi_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_wuqi_cb);
	        shuaixuan_fangju_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_fangju_cb);
	        shuaixuan_shipin_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_shipin_cb);
	        shuaixuan_wuqi_cb.setEnabled(true);
	        shuaixuan_wuqi_cb.setChecked(true);
	        shuaixuan_fangju_cb.setEnabled(true);
	        shuaixuan_fangju_cb.setChecked(true);
	        shuaixuan_shipin_cb.setEnabled(true);
	        shuaixuan_shipin_cb.setChecked(true);
	    }
	    
	    shuaixuan_sixing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_sixing_cb);
	    shuaixuan_sanxing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_sanxing_cb);
	    shuaixuan_erxing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_erxing_cb);
	    shuaixuan_yixing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_yixing_cb);
	    rb_shaixuan_down = (RadioButton) contentView.findViewById(R.id.rb_shaixuan_down);
	    Button shuaixuan_close_btn = (Button) contentView.findViewById(R.id.shuaixuan_close_btn);
	    
	    //如果没有该品质装备。则选项不能点击
	    shuaixuan_sixing_cb.setEnabled(rank_list.contains("1"));
	    shuaixuan_sanxing_cb.setEnabled(rank_list.contains("2"));
	    shuaixuan_erxing_cb.setEnabled(rank_list.contains("3"));
	    shuaixuan_yixing_cb.setEnabled(rank_list.contains("4"));

	    // Ranks "1" to "4" are labelled 甲 to 丁. Each box starts checked exactly when that rank is
	    // present, so confirming at once shows every loaded item of the checked types.
	    shuaixuan_sixing_cb.setChecked(rank_list.contains("1"));
	    shuaixuan_sanxing_cb.setChecked(rank_list.contains("2"));
	    shuaixuan_erxing_cb.setChecked(rank_list.contains("3"));
	    shuaixuan_yixing_cb.setChecked(rank_list.contains("4"));    
	    
	    shuaixuan_sixing_cb.setText("甲");
	    shuaixuan_sanxing_cb.setText("乙");
	    shuaixuan_erxing_cb.setText("丙");
	    shuaixuan_yixing_cb.setText("丁");

	    shuaixuan_close_btn.setOnClickListener(listener);
	   
	    
	  }
	
	/**
	 * An empty selection just goes back. QiYu and merge modes return the pick as "place#ID" plus
	 * the parcelable, while normal mode asks the server for the swap and waits for its response.
	 */
	private void clickSureBtn() {
			if(!change_equInfo_list.isEmpty()){
				if(isFromQiYu){
					Intent intent = new Intent(ChangeZhuangBeiActivity.this,
							QiYuActivity.class);
					intent.putExtra("selectedId", selectPlace+"#"+change_equInfo_list.get(0).ID);
					intent.putExtra("selectedEqu", change_equInfo_list.get(0));
					gobackWithResult("QiYuActivity", 1, intent);
				}else if(isMergeEqu){
					// Such a pick opens HcGaojiEquPop first; its confirm button sends the same
					// merge result as the else branch.
					if(selectPlace.equals("2") && Utils.str2Int(change_equInfo_list.get(0).God) > 0){//竖排选中神将
						HcGaojiEquPop(ghzb_queding_btn);
					}else{
					Intent intent = new Intent(ChangeZhuangBeiActivity.this,
							ZhuangbeiHechengActivity.class);
					intent.putExtra("selectedId", selectPlace+"#"+change_equInfo_list.get(0).ID);
					intent.putExtra("selectedEqu", change_equInfo_list.get(0));
					gobackWithResult("ZhuangbeiHechengActivity", 1, intent);
					}
				}else{
					
					showProcess(getParent(),"");
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					// DownSysID is the removed item's ID, or "0" when the slot was empty.
					if(srcequinfo != null){
						params.put("UseGenID", srcequinfo.GenID);
						params.put("Place", srcequinfo.Place);
						params.put("DownSysID", srcequinfo.ID);
					}else{
						params.put("UseGenID", GenId);
						params.put("Place", EquPlace);
						params.put("DownSysID", "0");
					}
					params.put("UpSysID", change_equInfo_list.get(0).ID);
					params.put("GroupID", this.getSuiApplication().getMenpaiInfo().groupId);
					params.put("MAC", macAddress);
					
					// type is still 0 here, so busiFinish handles this response in its default
					// branch.
					sendRequest("http://game-server.example/Equ/EquInfo.svc?wsdl", "ChangeEqu", "http://tempuri.org/IEquInfo/ChangeEqu", params, this);
				}
			}else{
				parentActivity1.goBack();
			}
	}
	
	/**
	 * In normal mode EquPlace 4, 5 and 6 map to types "1", "2" and "3"; any other slot returns
	 * null and a missing slot returns "-1". In the other modes the value is selEquType, for
	 * example "0" until getQiyuWantToShow sets it.
	 */
	private String getEquType(){
		String s = null;
		if(!isFromQiYu && !isMergeEqu){
			if(srcequinfo != null){
				s = srcequinfo.EquType;
			}else{
				if(EquPlace == null)return "-1";
				switch (Integer.parseInt(EquPlace)) {
				case 4:
					s = "1";
					break;
				case 5:
					s = "2";
					break;
				case 6:
					s = "3";
					break;
				default:
					break;
				}
			}
		}else{
			s = selEquType+"";
		}
		return s;
	}
	
	/**
	 * Loads every stored item and keeps those valid for the current mode. It copies them to the
	 * backup before sorting, sorts descending, records the ranks present and attaches a fresh
	 * adapter.
	 */
	private void getEquInfo(){
		equInfo_all = dataEquHelper.getEquInfoListNew(0,"", null);//取得所有装备信息
		if(!isFromQiYu && !isMergeEqu){
			sel_equInfo = srcequinfo != null? getWantToShow(equInfo_all,srcequinfo):getWantToShow(equInfo_all,EquPlace);
		}else{
			sel_equInfo = getQiyuWantToShow(equInfo_all);
		}
		backup_sel_EquInfo.addAll(sel_equInfo);
		Utils.SortList(sel_equInfo, true);
		rank_list = Utils.getRankList(sel_equInfo);		
		adapter = new ChangeZbListAdapter();
		lv_shouye_zb.setAdapter(adapter);
		
	}

	

	/**
	 * type 1 parses the equipment list. Otherwise "1" updates the local tables, calls
	 * sendZhiyinRequest(26) and goes back; null goes back, and any other value stays on this
	 * screen.
	 */
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		
		switch (type) {
		case EQUINFO:
			this.BusiAllEquInfo(obj.toString());
			break;
		default:
			if(obj != null){
				if(obj.toString().equals("1")){
					opDataBase();
					sendZhiyinRequest(26);
					parentActivity1.goBack();
				}
			}else{
				parentActivity1.goBack();
			}
			break;
		}
		type = 0;//使用后赋值为0
	}

	/**
	 * Shared by the screen buttons, the filter popup and the merge confirmation popup; popupWindow
	 * refers to whichever popup was opened last.
	 */
	private View.OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			// The guide overlay image triggers the same action as the confirm button.
			case R.id.zhiyin_image:
			case R.id.ghzb_queding_btn:
				clickSureBtn();
				break;
			case R.id.btn_quchuangjianghu:
				getToTab(getParent().getParent(),2);
				break;
			// These ids come from the HcGaojiEquPop popup.
			case R.id.ib_saleconfig_ca:
			case R.id.ib_saleconfig_cancle:
				closeDialogOrPopWindow(popupWindow);
				break;
			// Confirming the merge popup returns the pick the same way clickSureBtn's merge branch
			// does.
			case R.id.ib_saleconfig_config:
				closeDialogOrPopWindow(popupWindow);
				Intent intent = new Intent(ChangeZhuangBeiActivity.this, ZhuangbeiHechengActivity.class);
				intent.putExtra("selectedId", selectPlace+"#"+change_equInfo_list.get(0).ID);
				intent.putExtra("selectedEqu", change_equInfo_list.get(0));
				gobackWithResult("ZhuangbeiHechengActivity", 1, intent);
				break;
			case R.id.shuaixuan_close_btn:
				// The filter needs at least one type and one rank checked; otherwise a hint is
				// shown and the popup stays open.
				if(!shuaixuan_wuqi_cb.isChecked() && !shuaixuan_fangju_cb.isChecked() && !shuaixuan_shipin_cb.isChecked()){
					ShowTishiDialog("请选择一个类别", parentActivity1);
				}else if(!shuaixuan_sixing_cb.isChecked() && !shuaixuan_sanxing_cb.isChecked() && !shuaixuan_erxing_cb.isChecked() && !shuaixuan_yixing_cb.isChecked()){
					ShowTishiDialog("请选择一个品质", parentActivity1);
				}else{
					// Filtering always starts from the backup, so items hidden by an earlier
					// filter can come back. The result replaces sel_equInfo's contents in place
					// because the adapter reads that list.
					List<EquInfo> teList = getShaixuanResult(backup_sel_EquInfo, shuaixuan_sixing_cb,shuaixuan_sanxing_cb,shuaixuan_erxing_cb,shuaixuan_yixing_cb);
					sel_equInfo.clear();
					sel_equInfo.addAll(teList);
					// The sort button toggles from the direction chosen in the popup.
					IsDown = rb_shaixuan_down.isChecked();
					Utils.SortList(sel_equInfo, rb_shaixuan_down.isChecked());
					if(rb_shaixuan_down.isChecked()){
						ghzb_pailie_btn.setText("降序排列");
					}else{
						ghzb_pailie_btn.setText("升序排列");
					}
					adapter.notifyDataSetChanged();
					popupWindow.dismiss();
				}
			break;
			case R.id.ghzb_pailie_btn:
				// Flips the direction; the label names the new order, for example "升序排列" after
				// leaving descending.
				if(IsDown){
					IsDown = false;
					ghzb_pailie_btn.setText("升序排列");
				}else{
					IsDown = true;
					ghzb_pailie_btn.setText("降序排列");
				}
				Utils.SortList(sel_equInfo, IsDown);
				adapter.notifyDataSetChanged();
				break;
			case R.id.ghzb_shaixuan_btn:
				// With no items to filter, only a hint is shown and no popup opens.
				if(sel_equInfo.isEmpty()){
					ShowTishiDialog("主公，你还没有装备哦！", parentActivity1);
					return;
				}
				showPersonInfoPopWindow(v);
				break;
			case R.id.shuaixuan_ca_btn:
				popupWindow.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Shows sel_equInfo. getItem returns null, so row data is reached through the holder stored as
	 * the view tag.
	 */
	class ChangeZbListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sel_equInfo.size();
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
			EquInfo info = sel_equInfo.get(position);
			ZBHolderView holder;
			// New rows inflate the layout once and cache their views in a holder; recycled rows
			// reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChangeZhuangBeiActivity.this).inflate(R.layout.public_list_item, null);
				holder = new ZBHolderView();
				holder.pub_lv_imgbtn = (ImageView) convertView.findViewById(R.id.pub_lv_imgbtn);
				holder.pub_lv_img_kuang = (ImageView) convertView.findViewById(R.id.pub_lv_img_kuang);
				holder.tv_zhuangbeiming = (TextView) convertView.findViewById(R.id.tv_zhuangbeiming);
				holder.tv_pinzhi = (TextView) convertView.findViewById(R.id.tv_pinzhi_zb);
				holder.tv_denji = (TextView) convertView.findViewById(R.id.tv_denji_zb);
				holder.tv_shenjiashu = (TextView) convertView.findViewById(R.id.tv_shenjiashu_zb);
				holder.tv_pub_yongyou = (TextView) convertView.findViewById(R.id.tv_pub_yongyou);
				holder.pub_btn_qianghua = (Button) convertView.findViewById(R.id.pub_btn_qianghua);
				holder.pub_list_rl = (RelativeLayout)convertView.findViewById(R.id.pub_list_rl);
				holder.iv_type_zb = (ImageView) convertView.findViewById(R.id.iv_type_zb);
				holder.tv_type_content = (TextView) convertView.findViewById(R.id.tv_type_content);
				holder.tv_shenjia = (TextView) convertView.findViewById(R.id.tv_shenjia);
				holder.pub_ll_icon = (FrameLayout) convertView.findViewById(R.id.pub_ll_icon);
				
				convertView.setTag(holder);
			} else {
				holder = (ZBHolderView) convertView.getTag();
			}

			// The row is highlighted when its item is the current pick, and reset otherwise
			// because recycled views carry the old state.
			if (!change_equInfo_list.isEmpty() && change_equInfo_list.contains(info)) {
				holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_on);
				holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item_on);
			}else{
				holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_bg);
				holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item);
			}

			// Errors while setting the icon or type image are swallowed so the row still shows its
			// text.
			try {
				setEquIconBackgroudNew(holder.pub_lv_img_kuang, holder.pub_lv_imgbtn, info, 4);
				Utils.setImageAndValue(info, holder.tv_type_content, holder.iv_type_zb, true);
			} catch (Exception e) {
			}
			
			holder.tv_zhuangbeiming.setText(info.EquName);
			holder.tv_pinzhi.setText("品质："+Utils.getEquRankNewstr(info));
			holder.tv_denji.setText("级别："+info.EquLevel);
			holder.tv_shenjiashu.setText(info.EquPrice);
			holder.tv_pub_yongyou.setTextColor(mContext.getResources().getColor(R.color.black));
			// A GenID other than "0" means the item is worn by the named general.
			if(info.GenID != null && !info.GenID.equals("0")){
				holder.tv_pub_yongyou.setText("装备于"+info.GenName);
			}else{
				holder.tv_pub_yongyou.setText("");
			}
			holder.info = info;

			// Putting the holder on both click targets lets itemlistener find the row's item
			// without a position.
			holder.pub_btn_qianghua.setTag(holder);
			holder.pub_btn_qianghua.setOnClickListener(itemlistener);
			holder.pub_ll_icon.setTag(holder);
			holder.pub_ll_icon.setOnClickListener(itemlistener);
			//判断是否是第一次装备置营
			if(position == 0 && getIsNeedZhiyin() && zhiyin_flag == 16){
				showZhiyinDialog(getParent(), holder.pub_btn_qianghua, itemlistener, 17);
			}
			return convertView;
		}
		
		private OnClickListener itemlistener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				switch (v.getId()) {
				// Replaces any earlier pick with the tagged holder's item, refreshes the rows and
				// closes the popup through closeZRpopupWindow.
				case R.id.change_zb_btn: {
					ZBHolderView holder1 = (ZBHolderView)v.getTag();
					Button button = holder1.pub_btn_qianghua;
					EquInfo equinfo = holder1.info;
					RelativeLayout rl = holder1.pub_list_rl;
					
					button.setBackgroundResource(R.drawable.gou_di_select_on);
					rl.setBackgroundResource(R.drawable.pub_bg_item_on);
					if(!change_equInfo_list.isEmpty()){
						change_equInfo_list.clear();
					}
					change_equInfo_list.add(equinfo);
					adapter.notifyDataSetChanged();
					closeZRpopupWindow();
					break;
				}
				case R.id.pub_btn_qianghua:
				case R.id.zhiyin_image: {
					if(getIsNeedZhiyin()){
						closeZhiyinDialog();
					}
					ZBHolderView holder = (ZBHolderView)v.getTag();
					EquInfo equinfo = holder.info;
					Button button = holder.pub_btn_qianghua;
					RelativeLayout rl1 = holder.pub_list_rl;
					// Tapping the picked row again clears the pick and un-highlights it.
					if(change_equInfo_list.contains(equinfo)){
						if(!change_equInfo_list.isEmpty()){
							change_equInfo_list.clear();
						}
						
						button.setBackgroundResource(R.drawable.gou_di_select_bg);
						rl1.setBackgroundResource(R.drawable.pub_bg_item);
					}else{
						// An item worn by another general can still be picked; the dialog only
						// warns, and opDataBase later strips it from that general.
						if(equinfo.GenID != null && !equinfo.GenID.equals("0")){
							ShowTishiDialog("已装备于"+equinfo.GenName,ChangeZhuangBeiActivity.this.getParent());
						}
						button.setBackgroundResource(R.drawable.gou_di_select_on);
						rl1.setBackgroundResource(R.drawable.pub_bg_item_on);
						if(!change_equInfo_list.isEmpty()){
							change_equInfo_list.clear();
						}
						change_equInfo_list.add(equinfo);
					}
					// Guide step 18 points at the confirm button once a pick is made.
					if(getIsNeedZhiyin()){
						showZhiyinDialog(getParent(), ghzb_queding_btn, listener, 18);
					}
					adapter.notifyDataSetChanged();
					break;
				}
				case R.id.zhangbei_ca_btn:
				case R.id.qianghua_zb_btn:
					closeZRpopupWindow();
					break;
				// The icon opens a detail popup that is given this same listener.
				case R.id.pub_ll_icon:
					showInfoPopWindow(v, itemlistener, "ZHUANGBEI", 4);
					break;
				default:
					break;
				}
			}
		};

		class ZBHolderView {		
			ImageView pub_lv_imgbtn,pub_lv_img_kuang,iv_type_zb;			
			TextView tv_zhuangbeiming,tv_pub_yongyou,tv_type_content,tv_shenjia,tv_pinzhi,tv_denji,tv_shenjiashu;
			Button pub_btn_qianghua;
			EquInfo info;
			RelativeLayout pub_list_rl;
			FrameLayout pub_ll_icon;
		}
	}
	
	/**
	 * Confirmation popup at 95% of the screen width. Rank "1" gets the 神 wording and any other
	 * rank the 圣 wording; its buttons are handled by listener.
	 */
	private void HcGaojiEquPop(View v){
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
	    View contentView = mLayoutInflater.inflate(R.layout.gaojiequconfig_dialog, null);
	    popupWindow = new PopupWindow(contentView, (int) (width * 0.95), LayoutParams.WRAP_CONTENT, true);
	    popupWindow.showAtLocation(v, Gravity.CENTER , 0, 0); 
	    Button btn_look = (Button) contentView.findViewById(R.id.ib_saleconfig_config);
	    Button btn_close = (Button) contentView.findViewById(R.id.ib_saleconfig_cancle); 
	    TextView tv_tishiyu = (TextView) contentView.findViewById(R.id.tv_tishiyu);
	    TextView title_tv_hc = (TextView) contentView.findViewById(R.id.title_tv_hc);
	    title_tv_hc.setText("装备消耗确认");
	    String str = change_equInfo_list.get(0).EquRank.equals("1")?"主公您确定要消耗 神 级装备吗？":"主公您确定要消耗 圣 级装备吗？";
	    tv_tishiyu.setText(str);
	    ImageButton iv_ca = (ImageButton) contentView.findViewById(R.id.ib_saleconfig_ca);
	    btn_look.setOnClickListener(listener);
	    btn_close.setOnClickListener(listener);
	    iv_ca.setOnClickListener(listener);
	}
	
	
	//数据库专区/////////////////////////////////////////////Start
	private void opDataBase() {
		EquInfo upEqu = change_equInfo_list.get(0);
		if(upEqu.GenID != null && !upEqu.GenID.equals("0")){//是从武将上换上来的	//先写下方武将装备
			// The item's values are subtracted (false) from the general wearing it before the
			// target general is changed.
			Dizi udizi = dataDiziHelper.getDiziNew(upEqu.GenID,null);
			DataUtils.setValueByEqu(udizi, upEqu, false);
			DataUtils.setWGAndEquYuanInfoNew(udizi, upEqu, false, mContext);
			dataDiziHelper.updatechangeDiziNew(udizi);
		}
		// When replacing, the target general loses the old item's values and gains the new item's,
		// and then the equipment rows are swapped.
		if(srcequinfo != null){
			Dizi dizi = dataDiziHelper.getDiziNew(srcequinfo.GenID,null);
			DataUtils.setValueByEqu(dizi, srcequinfo, false);
			DataUtils.setValueByEqu(dizi, upEqu, true);
			DataUtils.setWGAndEquYuanInfoNew(dizi, srcequinfo, false, mContext);
			DataUtils.setWGAndEquYuanInfoNew(dizi, upEqu, true, mContext);
			dataDiziHelper.updatechangeDiziNew(dizi);
			dataEquHelper.updateEqu_changeZhangBeiNew(srcequinfo,upEqu);
		}else{
			Dizi dizi = dataDiziHelper.getDiziNew(GenId,null);
			DataUtils.setValueByEqu(dizi, upEqu, true);
			DataUtils.setWGAndEquYuanInfoNew(dizi, upEqu, true, mContext);
			// For an empty slot the new item takes its slot number from EquPlace before the row is
			// written.
			upEqu.Place = EquPlace;
			dataDiziHelper.updatechangeDiziNew(dizi);
			dataEquHelper.updateEqu_AddZhangBeiNew(dizi, upEqu);
		}
	}
	//数据库专区/////////////////////////////////////////////End
	
	//基本方法专区///////////////////////////////////////////////////////////Start
	
   private List<EquInfo> getWantToShow(List<EquInfo> allinfo, EquInfo srcinfo) {
		// Keeps items of the replaced item's type, except that item itself; items worn by other
		// generals stay in the list.
		List<EquInfo> list = new ArrayList<EquInfo>();
		for (EquInfo info : allinfo) {
			if (!info.ID.equals(srcinfo.ID) && info.EquType.equals(srcinfo.EquType)) {
				list.add(info);
			}
		}
		return list;
	}
   
   private List<EquInfo> getEquMergeWantToShow(List<EquInfo> allinfo) {
		List<EquInfo> list = new ArrayList<EquInfo>();
		if(selEquIdStrs != null){
		String selIdStrs = selEquIdStrs.split(";")[0];
		String equType = selEquIdStrs.split(";")[1];
		String equRank = selEquIdStrs.split(";")[2];
		selEquType = Utils.str2Int(equType.trim());
		for (EquInfo info : allinfo) {
			if (equRank.contains(info.EquRank) && equType.contains(info.EquType) && !selIdStrs.contains(info.ID)) {
				list.add(info);
			}
		}
		return list;
		}else{
			List<EquInfo> newList  = new ArrayList<EquInfo>();
			for (EquInfo equInfo : allinfo) {
				if((equInfo.EquRank.equals("1") || equInfo.EquRank.equals("2"))){
					newList.add(equInfo);
				}
			}
			return newList;
		}
	}
   //奇侠专区
   private  List<EquInfo> getQiyuWantToShow(List<EquInfo> allinfo){
	   // The segments are split on ';'. The type segment is parsed into selEquType, and arrs[3] is
	   // read only in merge mode.
	   List<EquInfo> list = new ArrayList<EquInfo>();
	   String[] arrs = selEquIdStrs.split(";");
	   String selIdStrs = arrs[0];
	   String equType = arrs[1];
	   String equRank = arrs[2];
	   selEquType = Utils.str2Int(equType.trim());
	   // The tests are String.contains, so a rank segment "12" admits ranks "1" and "2", and an
	   // item is dropped when its ID appears anywhere in the id segment.
	   if(selIdStrs.contains("#")){
		   for (EquInfo info : allinfo) {
			   if (equRank.contains(info.EquRank) && equType.contains(info.EquType) && !info.ID.equals(selectedId) && !selIdStrs.contains(info.ID)) {
				   // Merge mode also requires the item's EquID in the fourth segment.
				   if(isMergeEqu){
					   if(arrs[3].contains(info.EquID)){
							   // For place "2" only items worn by no general (GenID "0") are
							   // offered.
							   if(selectPlace.equals("2")){
								   if(info.GenID != null && info.GenID.equals("0"))
									   {list.add(info);}
							   }else{
								   list.add(info); 
							   }
					   }
				   }else{
					   list.add(info); 
				   }
			   }
		   }
		   return list;
	   }else{
		   // Without '#' the type segment is not used: ranks "1" and "2" of any type are offered,
		   // minus selectedId and the listed ids.
		   for (EquInfo equInfo : allinfo) {
			if (!equInfo.ID.equals(selectedId) && (equInfo.EquRank.equals("1") || equInfo.EquRank.equals("2")) && !selIdStrs.contains(equInfo.ID)) {
				if(selectPlace.equals("2")){
					if(equInfo.GenID != null && equInfo.GenID.equals("0"))
					{list.add(equInfo);}
			}else{
				list.add(equInfo);
			}
			}
		   }
		   return list;
	   }
   }
   
	/**
	 * Slots 4, 5 and 6 map to types "1", "2" and "3". Any other slot leaves equType null, so
	 * nothing matches and the list is empty; a non-numeric slot throws NumberFormatException.
	 */
	private List<EquInfo> getWantToShow(List<EquInfo> equInfo_all, String equPlace) {
		String equType = null;
		switch (Integer.parseInt(equPlace)) {
		case 4:
			equType = "1";
			break;
		case 5:
			equType = "2";
			break;
		case 6:
			equType = "3";
			break;
		default:
			break;
		}
		List<EquInfo> list = new ArrayList<EquInfo>();
		for (EquInfo info : equInfo_all) {
			if (info.EquType.equals(equType)) {
				list.add(info);
			}
		}
		return list;
	}
   
   /**
    * Type boxes are read from the fields and rank boxes from cbxs, which must be passed in rank
    * order 1 to 4. Example: wuqi and shipin checked give "13", and 甲 and 丙 checked give "13", so
    * only types 1 or 3 with ranks 1 or 3 pass.
    */
   protected List<EquInfo> getShaixuanResult(List<EquInfo> list,CheckBox... cbxs) {
		String str = "";
		str+=shuaixuan_wuqi_cb.isChecked()?"1":"";
		str+=shuaixuan_fangju_cb.isChecked()?"2":"";
		str+=shuaixuan_shipin_cb.isChecked()?"3":"";
		StringBuffer sb = new StringBuffer();
		if(cbxs[0].isChecked()){
			sb.append("1");
		}
		if(cbxs[1].isChecked()){
			sb.append("2");
		}
		if(cbxs[2].isChecked()){
			sb.append("3");
		}
		if(cbxs[3].isChecked()){
			sb.append("4");
		}
		List<EquInfo> list1 = new ArrayList<EquInfo>();
		for (EquInfo info : list) {
			if(str.contains(info.EquType)&&(sb.toString().contains(info.EquRank))){
				list1.add(info);
			}
		}
		return list1;
	}
	
	
	//基本方法专区///////////////////////////////////////////////////////////end

	
	@Override
	public void getResult(String result) {
		// "1" gets the same handling as busiFinish's success branch. "device" shows the
		// R.string.device toast and stays, and any other non-null value does nothing.
		if(result != null){
			if(result.equals("1")){//修改成功
				opDataBase();
				sendZhiyinRequest(26);
				parentActivity1.goBack();
			}else if(result.equals("device")){
				showToast(ChangeZhuangBeiActivity.this.getApplicationContext(), getResources().getString(R.string.device));
			}
		}else{
			// A null result leaves the screen.
			parentActivity1.goBack();
		}
	}
}
