/*
 * Lists opponents the player can fight for one numbered piece of a skill, starts the loot fight
 * and shows what it gave. onCreate reads the CanzhangInfo extra and requests the foe list, and
 * every request method sets the shared type field that busiFinish uses to choose how to read the
 * reply, so only one request should be pending at a time. Tapping a row's button records the foe
 * and piece number and sends the loot request. A parsed PKInfo opens FightingActivity1 and sets
 * isFinishFight. onResume then reads the drop result, updates the piece count, shows a dialog and
 * refreshes the group info.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.CanzhangInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.LunJianInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.SkillPieceFoeInfo;
import com.zenvinor.sanguo.sax.MenPaiInfoHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.sax.SkillPieceFoeInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyListView;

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

public class DuoCanZhangActivity extends TopActivity{
	
	/**
	 * Hosting tab group, cast from getParent() in onCreate; back navigation goes through its
	 * goBack().
	 */
	private TabGroupActivity parentActivity;
	private String skillName,skillID;
	
	private TextView tv_wugong_name;
	private Button btn_back,btn_changeduishou;
	private MyListView lv;
	private List<SkillPieceFoeInfo> list;
	/**
	 * Tells busiFinish which request the next reply belongs to; each request method sets it just
	 * before sending.
	 */
	private int type;
	/**
	 * Request kinds stored in type and matched in busiFinish.
	 */
	public static final int type_GetSkillPieceFoe=1;
	public static final int type_GetMenpaiINfo=2;
	public static final int type_LootSkillPiecePK=3;
	public static final int TYPE_GoodsEatPHYVIT=4;
	/**
	 * Piece number of the row last tapped, kept as server text; getHaveCzCoutn parses it and the
	 * success dialog shows it.
	 */
	private String canZhangNum;
	private DuiShouListAdapter adapter;
	/**
	 * Foe of the last tapped row, reused by the fight-again button in the failure dialog.
	 */
	private SkillPieceFoeInfo nowDuoinfo;
	private Mydialog dialog;
	private Mydialog leveldialog;
	private MenpaiInfo menPaiInfo;
	/**
	 * Owned count of the won piece after the increment, shown in the success dialog.
	 */
	private int have_cz_count;
	private PKInfo pkInfo;
	/**
	 * Set only once the fight screen has been started and cleared in onResume after the result is
	 * handled, so ordinary resumes do nothing.
	 */
	private boolean isFinishFight=false;
	private CanzhangInfo canZhangInfo;
	/**
	 * Yuanqi read when the loot request was sent; busiFinish writes back this value minus one when
	 * the fight starts, so 5 becomes "4".
	 */
	private  int yuanqi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_duocanzhang);
		parentActivity=(TabGroupActivity) getParent();
		menpai_info_bar();
		canZhangInfo=(CanzhangInfo) getIntent().getSerializableExtra("CanzhangInfo");
		skillName=canZhangInfo.SkillName;
		skillID=canZhangInfo.SkillID;
		openWriteDb();
		init();
		SkillPieceFoeInfo();
	}
	
	/**
	 * Adds one to the count field that matches canZhangNum and copies the new value to
	 * have_cz_count, so "3" with CZ_3_Count at 1 gives 2. Numbers outside 1 to 5 change nothing
	 * and leave have_cz_count as it was, and non-numeric text throws NumberFormatException.
	 */
	private void getHaveCzCoutn(){
		
		switch (Integer.parseInt(canZhangNum)) {
		case 1:
			canZhangInfo.CZ_1_Count++;
			have_cz_count=canZhangInfo.CZ_1_Count;
			break;
		case 2:
			canZhangInfo.CZ_2_Count++;
			have_cz_count=canZhangInfo.CZ_2_Count;
			break;
		case 3:
			canZhangInfo.CZ_3_Count++;
			have_cz_count=canZhangInfo.CZ_3_Count;
			
			break;
		case 4:
			canZhangInfo.CZ_4_Count++;
			have_cz_count=canZhangInfo.CZ_4_Count;
			break;
		case 5:
			canZhangInfo.CZ_5_Count++;
			have_cz_count=canZhangInfo.CZ_5_Count;
			break;
		
		}
	}
	
	@Override
		protected void onResume() {
			super.onResume();
			// Back from the fight screen: show the result of the loot attempt
			if(isFinishFight){
				SoundPlayer.changeToBackMusic();
				// GetInfo is split on semicolons and needs at least five fields. Field 4 is the
				// drop flag, where "1" means the piece was won, and field 0 is parsed and passed
				// to showFalidCZDialog, where 0 selects the lost-fight notice.
				String getDiaoLuo=pkInfo.GetInfo.split("[;]")[4];
				int level=Integer.parseInt(pkInfo.GetInfo.split("[;]")[0]);
				if(getDiaoLuo.equals("1")){
					getHaveCzCoutn();
					showgetCanZhangDialog();
				}else{
					showFalidCZDialog(level);
				}
				// A title message, when present, gets its own dialog on top of the result dialog.
				if(pkInfo.TitleMsg!=null&&pkInfo.TitleMsg.length()>0)
					showCHDialog(this, pkInfo.TitleMsg);
				
				// Refreshes group info from the server so the info bar matches the values after
				// the fight; its reply also clears pkInfo.
				getMenPaiInfo();
				isFinishFight=false;
			}
		}
	/**
	 * Binds the views and shows the skill name; both buttons share listener, which picks an action
	 * by view id.
	 */
	private void init(){
		lv=(MyListView) findViewById(R.id.lv_duocanzhang);
		btn_back=(Button) findViewById(R.id.btn_duocanzhang_back);
		tv_wugong_name=(TextView) findViewById(R.id.tv_duocanzhang_name);
		btn_changeduishou=(Button)findViewById(R.id.btn_duocanzhang_changeduishou);
		tv_wugong_name.setText(skillName);
		btn_back.setOnClickListener(listener);
		btn_changeduishou.setOnClickListener(listener);
		
		
	}
	
	
	
	/**
	 * Reads the activity's list directly, and busiFinish builds a new adapter each time a foe list
	 * arrives, so list is never null while an adapter is set.
	 */
	class DuiShouListAdapter extends BaseAdapter{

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
			HolderView holderview;
			SkillPieceFoeInfo info=list.get(position);
			// New rows are inflated once and their child views cached in the tag; recycled rows
			// reuse that holder.
			if(convertView==null){
				convertView=LayoutInflater.from(DuoCanZhangActivity.this).inflate(R.layout.duocanzhang_list_item, null);
				holderview=new HolderView();
				holderview.btn_duo=(Button) convertView.findViewById(R.id.btn_duocanzhang_list);
				holderview.tv_canzhang_num=(TextView) convertView.findViewById(R.id.tv_duocanzhang_list_num);
				holderview.tv_level=(TextView) convertView.findViewById(R.id.tv_duocanzhang_list_level);
				holderview.tv_menpai_name=(TextView) convertView.findViewById(R.id.tv_duocanzhang_list_name);
				holderview.iv1=(ImageView)convertView.findViewById(R.id.iv_duocanzhang_list_iv1);
				holderview.iv2=(ImageView)convertView.findViewById(R.id.iv_duocanzhang_list_iv2);
				holderview.iv3=(ImageView)convertView.findViewById(R.id.iv_duocanzhang_list_iv3);
				holderview.iv1_kuang=(ImageView)convertView.findViewById(R.id.iv_duocanzhang_list_iv1_kuang);
				holderview.iv2_kuang=(ImageView)convertView.findViewById(R.id.iv_duocanzhang_list_iv2_kuang);
				holderview.iv3_kuang=(ImageView)convertView.findViewById(R.id.iv_duocanzhang_list_iv3_kuang);
				
				holderview.fl1=(FrameLayout) convertView.findViewById(R.id.fl_duocanzhang_list_1);
				holderview.fl2=(FrameLayout) convertView.findViewById(R.id.fl_duocanzhang_list_2);
				holderview.fl3=(FrameLayout) convertView.findViewById(R.id.fl_duocanzhang_list_3);
				convertView.setTag(holderview);
			}else{
				holderview=(HolderView) convertView.getTag();
			}
			
			holderview.tv_menpai_name.setText(info.GroupName);
			holderview.tv_level.setText("Lv"+info.Level);
			holderview.tv_canzhang_num.setText("残章"+info.CZ_Number);
			// FoeGenID is a semicolon-terminated list of foe ids, so its last character is dropped
			// before splitting: "a;b;" becomes "a;b" and then two ids. An empty value makes
			// substring throw.
			String foeGenID=info.FoeGenID;
			foeGenID=foeGenID.substring(0, foeGenID.length()-1);
			String[] ids=foeGenID.split("[;]");
			DialogInfos dinfo;
			// Frames 2 and 3 are hidden first because a recycled row may still show them from an
			// earlier position.
			holderview.fl2.setVisibility(View.GONE);
			holderview.fl3.setVisibility(View.GONE);
			// Cases fall through so that every foe icon up to the count is shown
			switch (ids.length) {
			case 3:
				holderview.fl3.setVisibility(View.VISIBLE);
				// Each id is looked up through Utils.getDialogInfosNew, and its Rank chooses the
				// icon frame; more than three ids reach default and draw no icons.
				dinfo=Utils.getDialogInfosNew(DuoCanZhangActivity.this,ids[2], "0", false, null);
				setDiziIconBackgroud(holderview.iv3_kuang, holderview.iv3, dinfo.Rank, ids[2],2);
			case 2:
				holderview.fl2.setVisibility(View.VISIBLE);
				 dinfo=Utils.getDialogInfosNew(DuoCanZhangActivity.this,ids[1], "0", false, null);
				setDiziIconBackgroud(holderview.iv2_kuang, holderview.iv2, dinfo.Rank, ids[1],2);
			case 1:
				 dinfo=Utils.getDialogInfosNew(DuoCanZhangActivity.this,ids[0], "0", false, null);
				setDiziIconBackgroud(holderview.iv1_kuang, holderview.iv1, dinfo.Rank, ids[0],2);
			default:
				break;
			}
			// The row's info travels in the button tag so the shared listener knows which foe was
			// picked.
			holderview.btn_duo.setTag(info);
			
			holderview.btn_duo.setOnClickListener(listener);
			return convertView;
		}
		
		private class HolderView{
			TextView tv_menpai_name,tv_level,tv_canzhang_num;
			Button btn_duo;
			FrameLayout fl1,fl2,fl3;
			ImageView iv1,iv2,iv3,iv1_kuang,iv2_kuang,iv3_kuang;
		}
	}
	
	/**
	 * One handler serves the screen buttons, the list row buttons and the buttons of every dialog
	 * this activity builds, choosing the action by view id. Every click plays the click sound
	 * first.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.btn_duocanzhang_back:
				parentActivity.goBack();
				break;
			case R.id.ib_falidcanzhang_close:
			case R.id.btn_falidcanzhang_close:
				dialog.dismiss();
				break;
			// Fight again reuses nowDuoinfo, so canZhangNum keeps the value from the first tap.
			case R.id.btn_falidcanzhang_fightagain:
			{
				// Yuanqi is held as text in the application's group info and parsed here; text
				// that is not a number throws.
				int yuanqi=Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
				if(yuanqi>0){
					LootSkillPiecePK(nowDuoinfo.GroupID, nowDuoinfo.CZ_Number);
				}else{
					ShowNoVitOrYuanqi(getParent(), 1,this);
				}
				dialog.dismiss();
				break;
			}
			case R.id.btn_dialog_novit_go:
				if(novitDialog!=null)
					novitDialog.dismiss();
				// After the no-yuanqi dialog closes, a request is sent to use an item; busiFinish
				// handles its reply under TYPE_GoodsEatPHYVIT.
				GoodsEatPHYVIT();
				break;
			case R.id.btn_dialog_getcanzhang_ca:
			case R.id.btn_dialog_getcanzhang_close:
				dialog.dismiss();
				// After a won piece the dialog closes and the screen returns to the previous one
				// in the tab group.
				parentActivity.goBack();
				break;
			case R.id.btn_dialog_getcanzhang_fenxiang:
				showToast(DuoCanZhangActivity.this, "暂未开放!");
				break;
			case R.id.ib_dialog_levelup_close:
				leveldialog.dismiss();
				break;
			case R.id.ib_dialog_levelup_fenxiang:
				showToast(DuoCanZhangActivity.this, "暂未开放!");
				break;
			case R.id.btn_duocanzhang_changeduishou:
				SkillPieceFoeInfo();
				break;
			// The foe and piece number must be stored before the request, because onResume and the
			// success dialog read them once the fight returns.
			case R.id.btn_duocanzhang_list:
			{
				 int yuanqi=Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
					
				if(yuanqi>0){
					nowDuoinfo=(SkillPieceFoeInfo) v.getTag();
					canZhangNum=nowDuoinfo.CZ_Number;
					setfoeInfo(nowDuoinfo);
					LootSkillPiecePK(nowDuoinfo.GroupID, nowDuoinfo.CZ_Number);
				}else{
					ShowNoVitOrYuanqi(getParent(), 1,listener);
				}
				
				break;
			}

			default:
				break;
			}
		}
	};
	
	/**
	 * Copies the foe's group id, name and level into a new LunJianInfo and stores it in the static
	 * LunJianActivity.enmypkinfo, where other screens can read it.
	 */
	protected void setfoeInfo(SkillPieceFoeInfo info) {
		
		LunJianInfo info1=new LunJianInfo();
		info1.GroupID=info.GroupID;
		info1.GroupName=info.GroupName;
		info1.Level=info.Level;
		LunJianActivity.enmypkinfo=info1;
		
	}

	/**
	 * Requests the foe list for this group and skill. It also serves the change-opponent button,
	 * and each reply replaces the list and adapter.
	 */
	private void SkillPieceFoeInfo(){
		type=type_GetSkillPieceFoe;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID",getSuiApplication().getMenpaiInfo().groupId);
		params.put("SkillID",skillID );
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl","GetSkillPieceFoe","http://tempuri.org/ITrainingInfo/GetSkillPieceFoe",params,this);
	}
	/**
	 * Checks yuanqi again at send time and keeps it in the field, because busiFinish decrements
	 * from this stored value rather than reading it again.
	 */
	private void LootSkillPiecePK(String FoeGroupID,String CZ_Numnber){
		
	   yuanqi=Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
		if(yuanqi==0){
			ShowNoVitOrYuanqi(getParent(), 1, listener);
		}else{
			type=type_LootSkillPiecePK;
			showProcess(getParent(), "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID",getSuiApplication().getMenpaiInfo().groupId);
			params.put("FoeGroupID ",FoeGroupID);
			params.put("SkillID",skillID);
			params.put("CZ_Number ",CZ_Numnber);
			params.put("MAC", macAddress);
			sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl","LootSkillPiecePK","http://tempuri.org/ITrainingInfo/LootSkillPiecePK",params,this);
		}
	}
	/**
	 * Asks for the full group info of the current user and area; busiFinish stores the parsed
	 * result in the application.
	 */
	private void getMenPaiInfo(){
		type=type_GetMenpaiINfo;
		showProcess(getParent(), "");
		menPaiInfo=new MenpaiInfo();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("UID",getSuiApplication().getUID());
		params.put("AreaID",getSuiApplication().getAreaID());
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl","GetGroupInfo","http://tempuri.org/IGroupInfo/GetGroupInfo",params,this);
	}
	
	/**
	 * Replies equal to "device" are ignored; the rest are read according to the last request kind
	 * in type.
	 */
	@Override
	public void busiFinish(Object result) {
		super.busiFinish(result);
		
		String str =result.toString();
		if(str!=null&&!str.equals("device")){
			switch (type) {
			case type_GetSkillPieceFoe:
				// A parse failure logs the error and shows the system-error toast; list and
				// adapter keep their earlier values.
				SAXParserFactory spf = SAXParserFactory.newInstance();
				 try {
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					SkillPieceFoeInfoSAXHandler handler1 = new SkillPieceFoeInfoSAXHandler();
					xr.setContentHandler(handler1);
					sp.parse(new InputSource(new StringReader(result.toString())),handler1);
					list=handler1.getResult();
					adapter=new DuiShouListAdapter();
					lv.setAdapter(adapter);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					showToast(this, R.string.systemerroy);
				} catch (SAXException e) {
					e.printStackTrace();
					showToast(this, R.string.systemerroy);
				} catch (IOException e) {
					e.printStackTrace();
					showToast(this, R.string.systemerroy);
				}
				
				break;
			case type_GetMenpaiINfo:
				 MenPaiInfoHandler menPaiInfoHandler = new MenPaiInfoHandler();
				 menPaiInfo =	menPaiInfoHandler.getMenpaiInfo(result.toString());
				 // Only a parsed result replaces the application's group info and redraws the info
				 // bar, and only then is the last fight result cleared.
				 if(menPaiInfo!=null){
					 getSuiApplication().setMenpaiInfo(menPaiInfo);
					 menpai_info_bar();
					 pkInfo=null;
				 }
				break;
			case type_LootSkillPiecePK:
				SAXParserFactory spf1 = SAXParserFactory.newInstance();
				 try {
					 SAXParser sp = spf1.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					 PKInfoSAXHandler handler1 = new PKInfoSAXHandler();
					xr.setContentHandler(handler1);
					sp.parse(new InputSource(new StringReader(result.toString())),handler1);
					// Parse errors are only logged here; the null check below decides whether the
					// fight screen opens.
					pkInfo=handler1.getResult();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				 
				if(pkInfo!=null){
					 // The local yuanqi drops by one as soon as the fight starts; the group info
					 // request made in onResume later replaces it with the server's value.
					 getSuiApplication().getMenpaiInfo().groupYuanqi=(yuanqi-1)+"";
					Intent intent = new Intent(this,FightingActivity1.class);
					intent.putExtra("pkInfo", pkInfo);
					intent.putExtra("isLJ", true);
					startActivity(intent);
					isFinishFight=true;
				}else{
					showToast(this, R.string.systemerroy);
				}
				break;
			case TYPE_GoodsEatPHYVIT:
				// A positive reply means the item was used. The local stats then mirror it:
				// yuanbao minus 36 and yuanqi plus 12, for example 100/0 becomes 64/12. Values
				// that are not numbers count as 0.
				int vit1=Utils.str2Int(str);
				if(vit1>0){
					showToast(DuoCanZhangActivity.this, "恭喜主公获得12点元气!");
					int yuanbao=Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanbao);
					getSuiApplication().getMenpaiInfo().groupYuanbao=String.valueOf(yuanbao-36);
					int yuanqi=Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
					getSuiApplication().getMenpaiInfo().groupYuanqi=String.valueOf(yuanqi+12);
					menpaiInfo_shouye_show();
				}else{
					// The codes -26 and -99 get their own messages; any other reply that is zero
					// or negative shows the generic error.
					if(vit1==-26)
						showToast(DuoCanZhangActivity.this, "您的元宝不足!");
					else if(vit1==-99)
						showToast(DuoCanZhangActivity.this, "您的VIP等级不够!");
					else{
						showToast(DuoCanZhangActivity.this, R.string.systemerroy);
					}
				}
				
				break;
			}
		}
		
	}
	
	/**
	 * Closes any open dialog and shows the failure dialog at 85% of width and 65% of height. Only
	 * type1 equal to 0 sets the lost-fight notice; other values keep the layout's default text.
	 * Its buttons report to the shared listener.
	 */
	private void showFalidCZDialog(int type1){
		if(dialog!=null)
			dialog.dismiss();
		dialog=new Mydialog(getParent(),R.style.menpai_dialog );
		View view=LayoutInflater.from(getParent()).inflate(R.layout.dialog_faildcanzhang, null);
		dialog.setContentView(view,new ViewGroup.LayoutParams((int)(width*0.85),(int)(height*0.65)));
		dialog.show();
		ImageView btn_ca=(ImageView) view.findViewById(R.id.ib_falidcanzhang_close);
		Button btn_close =(Button) view.findViewById(R.id.btn_falidcanzhang_close);
		Button btn_fightagain=(Button) view.findViewById(R.id.btn_falidcanzhang_fightagain);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_falidcanzhang_title);
		TextView tv_notice=(TextView) view.findViewById(R.id.tv_falidcanzhang_notice);
		if(type1==0){
			tv_notice.setText("败给对手，未能获取残章");
		}
		
		btn_ca.setOnClickListener(listener);
		btn_close.setOnClickListener(listener);
		btn_fightagain.setOnClickListener(listener);
		
		
	}
	
	/**
	 * Closes any open dialog and shows the won-piece dialog at full width and 80% of height, with
	 * the share button hidden. The text shows the skill name, piece number and new owned count,
	 * and the bottom line also uses the total CZ_Count from canZhangInfo.
	 */
	private void showgetCanZhangDialog(){
		if(dialog!=null)
			dialog.dismiss();
		dialog=new Mydialog(getParent(),R.style.menpai_dialog );
		View view=LayoutInflater.from(getParent()).inflate(R.layout.dialog_getcanzhang, null);
		dialog.setContentView(view,new ViewGroup.LayoutParams(width,(int)(height*0.80)));
		dialog.show();
		ImageView btn_ca=(ImageView) view.findViewById(R.id.btn_dialog_getcanzhang_ca);
		ImageView iv=(ImageView) view.findViewById(R.id.iv_dialog_getcanzhang_img);
		Button btn_close =(Button) view.findViewById(R.id.btn_dialog_getcanzhang_close);
		Button btn_fenxiang=(Button) view.findViewById(R.id.btn_dialog_getcanzhang_fenxiang);
		TextView tv_title=(TextView) view.findViewById(R.id.tv_dialog_getcanzhang_title);
		TextView tv_congra=(TextView) view.findViewById(R.id.tv_dialog_getcanzhang_congratulation);
		TextView tv_name=(TextView) view.findViewById(R.id.tv_dialog_getcanzhang_name);
		TextView tv_tedian=(TextView) view.findViewById(R.id.tv_dialog_getcanzhang_tedian);
		TextView tv_have=(TextView) view.findViewById(R.id.tv_dialog_getcanzhang_have);
		TextView tv_bottom=(TextView) view.findViewById(R.id.tv_dialog_getcanzhang_bottom);
		
		btn_close.setOnClickListener(listener);
		btn_ca.setOnClickListener(listener);
		btn_fenxiang.setOnClickListener(listener);
		btn_fenxiang.setVisibility(View.GONE);
		
		tv_name.setText(skillName+"残章"+canZhangNum);
		tv_have.setText("拥有数量："+have_cz_count);
		String s1=String.format(getResources().getString(R.string.getcanzhang_1), skillName,canZhangNum,skillName);
		String s3=String.format(getResources().getString(R.string.getcanzhang_3), skillName,canZhangNum,skillName,canZhangInfo.CZ_Count);
		
		tv_congra.setText(s1);
		tv_bottom.setText(s3);
		tv_tedian.setText(canZhangInfo.skillDirections);
		
		iv.setImageResource(getCanZhangResID());
		
		
	}
	
	/**
	 * Asks the server to use one unit of a fixed goods id for this group; the reply comes back
	 * through busiFinish under TYPE_GoodsEatPHYVIT.
	 */
	private void GoodsEatPHYVIT() {
		type=TYPE_GoodsEatPHYVIT;				
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();		
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("GoodsID", "4017");
		params.put("GoodsNum", "1");
		params.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://game-server.example/Goods/GoodsInfo.svc?wsdl", "GoodsEatPHYVIT",
			"http://tempuri.org/IGoodsInfo/GoodsEatPHYVIT", params,this);
	}
	
	/**
	 * Shows the level-up dialog from pkInfo.UpgradeMsg, a semicolon list in which field 0 is the
	 * new level and fields 1 and 2 fill the jin and yin texts. If Utils.getShanZhenNum gives more
	 * for the new level than for the current one, the count turns red and an arrow animates.
	 * Levels 5, 10, 15, 16, 20 and 25 also call ShowNewFunction.
	 */
	public void showLevelUpDialog() {

		if (leveldialog != null)
			leveldialog.dismiss();
		leveldialog = new Mydialog(getParent(),
				R.style.my_dialog);
		View view = LayoutInflater.from(getParent()).inflate(
				R.layout.dialog_levelup, null);
		leveldialog.setContentView(view);
		leveldialog.show();
		// Needs at least three fields, and field 0 must be a number for the parse below.
		String[] result = pkInfo.UpgradeMsg.split("[;]");
		TextView tv_level = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_level);
		TextView tv_dizicount = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_dizicount);
		TextView tv_vit = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_vit);
		TextView tv_yuanqi = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_yuanqi);
		TextView tv_notice = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_notice1);
		TextView tv_jin = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_jin);
		TextView tv_yin = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_yin);
		Button ib_close = (Button) view
				.findViewById(R.id.ib_dialog_levelup_close);
		Button ib_fenxiang = (Button) view
				.findViewById(R.id.ib_dialog_levelup_fenxiang);
		ib_fenxiang.setVisibility(View.GONE);
		tv_level.setText("恭喜主公等级达到" + result[0]);
		tv_dizicount.setText(Utils.getShanZhenNum(result[0]) + "");
		tv_jin.setText(result[1]);
		tv_yin.setText(result[2]);

		ib_close.setOnClickListener(listener);
		ib_fenxiang.setOnClickListener(listener);
		ImageView iv_jiantou = (ImageView) view
				.findViewById(R.id.iv_dialog_levelup_jiantou);
		int newdiziCount = Utils.getShanZhenNum(result[0]);
		int olddiziCount = Utils.getShanZhenNum(getMenpaiLevel() + "");
		if (newdiziCount > olddiziCount) {
			iv_jiantou.setVisibility(View.VISIBLE);
			tv_dizicount.setTextColor(getResources().getColor(R.color.labazhou_red));
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.jiantou_move);
			iv_jiantou.startAnimation(animation);
		}

		int level = Integer.parseInt(result[0]);
		if (level == 5 || level == 10 || level == 15 || level == 16 || level == 20 || level == 25) {
			ShowNewFunction(getParent(), level);
		}
	}
}
