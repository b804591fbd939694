/*
 * Loads a player's game data at startup as an Android AsyncTask. In the background it posts the
 * UID and AreaID to the GetGroupInfo service and stores the parsed group info on the application
 * object. Only when that reply yields a non-empty group id does it request the recruit count, then
 * generals, equipment, skills, kismet, souls, titles, koujue and announcements. It parses each XML
 * reply with its own SAX handler through one shared parser and rewrites the local database tables
 * with the results. The lists travel to onPostExecute through instance fields, where the UI is
 * updated and the progress dialog is closed.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.zenvinor.sanguo.db.DataChenghaoHelper;
import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.DataHunpoHelper;
import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.db.DataKoujueHelper;
import com.zenvinor.sanguo.db.DataManage;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.model.ChenghaoInfo;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.GongGaoInfo;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.model.JiShiInfo;
import com.zenvinor.sanguo.model.KouJueInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.model.TitleInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.ChenghaoSAXHandler;
import com.zenvinor.sanguo.sax.EquSAXHandler;
import com.zenvinor.sanguo.sax.GongGaoInfoSAXHandler;
import com.zenvinor.sanguo.sax.HunPoInfoSAXHandler;
import com.zenvinor.sanguo.sax.JiShiInfoHandler;
import com.zenvinor.sanguo.sax.KouJueInfoSAXHandler;
import com.zenvinor.sanguo.sax.MenPaiInfoHandler;
import com.zenvinor.sanguo.sax.MingGeSAXHandler;
import com.zenvinor.sanguo.sax.N_DiziInfoSAXHandler;
import com.zenvinor.sanguo.sax.SkillSAXHandler;
import com.zenvinor.sanguo.sax.TitleInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.ShouYeActivity;
import com.zenvinor.sanguo.ui.TabHostActivity;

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
 * Results move from doInBackground to onPostExecute only through the fields below; the String
 * parameters and Integer progress type are never used, and the String result is always null.
 */
public class InitGameDataTask extends AsyncTask<String, Integer, String>{

	/**
	 * Filled in doInBackground and cleared and nulled in onPostExecute once their contents have
	 * been written to the database.
	 */
	private List<EquInfo> listEqu;	//装备信息
	private List<SkillInfo> listSkill;//技能信息 
	private List<Dizi> listDizi;//弟子信息
	private List<ChenghaoInfo> listChenghao;//称号信息
	private List<HunPoInfo> listHunpo;//魂魄信息
	/**
	 * Not cleared in onPostExecute; it is handed to the activity as the announcement list instead.
	 */
	private List<GongGaoInfo> listGonggao;
	/**
	 * Written to the database only; onPostExecute leaves it untouched.
	 */
	private List<MingGeInfo> listKismet;
	/**
	 * Fetched after the database is closed and used only to set the tab host title bar.
	 */
	private List<TitleInfo> titleList;
	/**
	 * Stays null unless the group info reply parses to an object with a non-null groupId; it gates
	 * both the fetch chain and the finish call in onPostExecute.
	 */
	private String gourpId;
	/**
	 * Set through setmHandler and sent empty message 0 once the recruit-count info is stored on
	 * the application.
	 */
	private Handler mHandler;
	
	/**
	 * Supplies application state, the MAC address, toasts and the progress dialog, and is passed
	 * as the context to the web client, SAX handler and database helpers.
	 */
	private ShouYeActivity activity;
	
	public InitGameDataTask(ShouYeActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		WebServiceClient client = new WebServiceClient();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("UID", activity.getSuiApplication().getUID());
		params.put("AreaID", activity.getSuiApplication().getAreaID());
		String menpaiInfo = client.post("http://game-server.example/Group/GroupInfo.svc?wsdl","GetGroupInfo" ,"http://tempuri.org/IGroupInfo/GetGroupInfo",
				params, activity);
		MenPaiInfoHandler menPaiInfoHandler = new MenPaiInfoHandler();
		// getMenpaiInfo turns the raw reply into a MenpaiInfo; a null result or null groupId
		// leaves gourpId null.
		MenpaiInfo menPaiInfo = menPaiInfoHandler.getMenpaiInfo(menpaiInfo);
		if (menPaiInfo != null && menPaiInfo.groupId!=null) {
			activity.getSuiApplication().setMenpaiInfo(menPaiInfo);
			gourpId = menPaiInfo.groupId;
		}
		// An empty group id also skips everything below, so the method returns without touching
		// the database.
		if (gourpId!=null && gourpId.length() > 0) {
			LinkedHashMap<String, String> daojishiparams = new LinkedHashMap<String, String>();
			daojishiparams.put("GroupID", gourpId);
			daojishiparams.put("MAC", activity.macAddress);
			JiShiInfoHandler jiShiInfoHandler = new JiShiInfoHandler();
			// Any exception in the recruit-count step is swallowed here, so the fetches below
			// still run when this step fails.
			try {
				String jishi_result = client.post("http://game-server.example/Gen/GenInfo.svc?wsdl","GenRecruitCount" ,"http://tempuri.org/IGenInfo/GenRecruitCount",
						daojishiparams, activity);
				// When the reply is exactly "device" a toast with the device string resource is
				// shown; parsing and storing still run afterwards.
				if (jishi_result!=null&&jishi_result.equals("device")) {
					activity.showToast(activity, activity.getResources().getString(R.string.device));
				}
				JiShiInfo info = jiShiInfoHandler.getJishiInfo(jishi_result);
				activity.getSuiApplication().setJishiInfo(info);
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
			
			// The following requests only collect raw XML strings; parsing starts after the last
			// one, in a different order from the fetches.
			LinkedHashMap<String, String> dizi_params = new LinkedHashMap<String, String>();
			dizi_params.put("GroupID", gourpId);
			dizi_params.put("IsUse", "2");
			dizi_params.put("MAC", activity.macAddress);
			String diziInfoResult = client.post("http://game-server.example/Gen/GenInfo.svc?wsdl","GetGenInfo" ,"http://tempuri.org/IGenInfo/GetGenInfo",
					dizi_params, activity);
			
			LinkedHashMap<String, String> equ_params = new LinkedHashMap<String, String>();
			equ_params.put("GroupID", gourpId);
			equ_params.put("GenID", "0");
			equ_params.put("MAC", activity.macAddress);
			String equInfoResult = client.post("http://game-server.example/Equ/EquInfo.svc?wsdl","GetEquInfoNew" ,"http://tempuri.org/IEquInfo/GetEquInfoNew",
					equ_params, activity);
			
			LinkedHashMap<String, String> skill_params = new LinkedHashMap<String, String>();
			skill_params.put("GroupID", gourpId);
			skill_params.put("GenID", "1");
			skill_params.put("MAC", activity.macAddress);
			String skillInfoResult = client.post("http://game-server.example/Skill/SkillInfo.svc?wsdl","GetSkillInfoNew" ,"http://tempuri.org/ISkillInfo/GetSkillInfoNew",
					skill_params, activity);
			
			LinkedHashMap<String, String> kismet_params = new LinkedHashMap<String, String>();
			kismet_params.put("GroupID", gourpId);
			kismet_params.put("MAC", activity.macAddress);
			String kismetResult = client.post("http://game-server.example/Kismet/TKismet.svc?wsdl","GroupKismet_GetList" ,"http://tempuri.org/ITKismet/GroupKismet_GetList",
					kismet_params, activity);
			
			LinkedHashMap<String, String> hunpo_params = new LinkedHashMap<String, String>();
			hunpo_params.put("GroupID", gourpId);
			hunpo_params.put("MAC", activity.macAddress);
			String hunpoResult = client.post("http://game-server.example/Gen/GenInfo.svc?wsdl","GetSoulInfoNew" ,"http://tempuri.org/IGenInfo/GetSoulInfoNew",
					hunpo_params, activity);
			
			// Unlike the other group requests, this one sends no MAC.
			LinkedHashMap<String, String> chenghao_params = new LinkedHashMap<String, String>();
			chenghao_params.put("GroupID", gourpId);
			String chenghaoResult = client.post("http://game-server.example/Group/GroupInfo.svc?wsdl","GetTitleInfo" ,"http://tempuri.org/IGroupInfo/GetTitleInfo",
					chenghao_params, activity);
			
			LinkedHashMap<String, String> koujue_params = new LinkedHashMap<String, String>();
			koujue_params.put("GroupID", gourpId);
			koujue_params.put("MAC", activity.macAddress);
			String koujueResult = client.post("http://game-server.example/Group/GroupInfo.svc?wsdl","GetEsoterica" ,"http://tempuri.org/IGroupInfo/GetEsoterica",
					koujue_params, activity);
			
			LinkedHashMap<String, String> gonggao_params = new LinkedHashMap<String, String>();
			gonggao_params.put("AreaID", activity.getSuiApplication().AreaID);
			String gonggaoInfoResult = client.post("http://game-server.example/Activity/Activity.svc?wsdl","Announcement_GetList" 
					,"http://tempuri.org/IActivity/Announcement_GetList",
					gonggao_params, activity);
	
			// One parser and reader are built once and reused for every reply below, so the parses
			// must stay sequential.
			SAXParserFactory factory = SAXParserFactory.newInstance();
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
			
			//公告信息
			GongGaoInfoSAXHandler gonggao_handler = new GongGaoInfoSAXHandler();
			reader.setContentHandler(gonggao_handler);
			try {
				// Each handler gathers its result during the parse; getResult is read even when
				// parsing threw, returning whatever had been collected before the failure.
				parser.parse(new InputSource(new StringReader(gonggaoInfoResult)), gonggao_handler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			listGonggao = gonggao_handler.getResult();
			
			N_DiziInfoSAXHandler dizi_handler = new N_DiziInfoSAXHandler(activity);
			reader.setContentHandler(dizi_handler);
			try {
				parser.parse(new InputSource(new StringReader(diziInfoResult)), dizi_handler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			listDizi = dizi_handler.getResult();
			 
			SkillSAXHandler handler = new SkillSAXHandler();  
			reader.setContentHandler(handler);  
			 
			try {
				parser.parse(new InputSource(new StringReader(skillInfoResult)), handler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			listSkill = handler.getResult();
			   
			EquSAXHandler equHandler = new EquSAXHandler();  
			reader.setContentHandler(equHandler);   
			try {
				parser.parse(new InputSource(new StringReader(equInfoResult)), equHandler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			listEqu = equHandler.getResult();
			
			MingGeSAXHandler kismetHandler = new MingGeSAXHandler();  
			reader.setContentHandler(kismetHandler);
			try {
				parser.parse(new InputSource(new StringReader(kismetResult)), kismetHandler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			listKismet = kismetHandler.getResult();
			
			HunPoInfoSAXHandler hunpo_handler = new HunPoInfoSAXHandler();
			reader.setContentHandler(hunpo_handler);
			try {
				parser.parse(new InputSource(new StringReader(hunpoResult.toString())), hunpo_handler);  
			} catch (Exception e) {
				e.printStackTrace();
			}
			listHunpo = hunpo_handler.getResult();
			
			ChenghaoSAXHandler chenghaoHandler = new ChenghaoSAXHandler();  
			reader.setContentHandler(chenghaoHandler);  
			try {
				parser.parse(new InputSource(new StringReader(chenghaoResult)), chenghaoHandler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			listChenghao = chenghaoHandler.getResult();
			
			KouJueInfoSAXHandler koujueHandler = new KouJueInfoSAXHandler();  
			reader.setContentHandler(koujueHandler);  
			try {
				parser.parse(new InputSource(new StringReader(koujueResult)), koujueHandler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
			// Koujue data arrives as a single object rather than a list and is stored through
			// addKoujue.
			KouJueInfo koujueInfo = koujueHandler.getResult();
			
			// The order matters: copy the database file, open it for writing, empty the tables,
			// run every helper's insert, then close; the helpers work while cn is open.
			DataManage.copyDatabase(activity);
			DataManage cn = DataManage.getInstance(activity);
			cn.openWrite();
			
			// Tables are emptied before any insert so they hold only this fetch's data, not a mix
			// with earlier runs.
			cn.deleteTable();
			
			DataDiziHelper diziHhelper = new DataDiziHelper(activity);
			diziHhelper.initAppInfoDataNew(listDizi);
			
			DataEquHelper equHelper = new DataEquHelper(activity);
			equHelper.initAppInfoData(listEqu);
			
			DataKismetHelper kismetHelper = new DataKismetHelper(activity);
			kismetHelper.initAppInfoDataNew(listKismet);
			
			DataSkillHelper skillHelper = new DataSkillHelper(activity);
			skillHelper.initAppInfoDataNew(listSkill);
			
			DataHunpoHelper hunpoHelper = new DataHunpoHelper(activity);
			hunpoHelper.initAppInfoData(listHunpo);
			
			DataChenghaoHelper chenghaoHelper = new DataChenghaoHelper(activity);
			chenghaoHelper.initAppInfoData(listChenghao);
			
			DataKoujueHelper koujueHealper = new DataKoujueHelper(activity);
			koujueHealper.addKoujue(koujueInfo);
			
			cn.close();
			
			// This request depends only on AreaID, not on the group, but it still runs only when a
			// group id was found.
			LinkedHashMap<String, String> title_params = new LinkedHashMap<String, String>();
			title_params.put("AreaID", activity.getSuiApplication().getAreaID());
			String titleResult = client.post("http://game-server.example/Group/GroupInfo.svc?wsdl","GTitle_GetList" ,"http://tempuri.org/IGroupInfo/GTitle_GetList",
					title_params, activity);
			TitleInfoSAXHandler title_handler = new TitleInfoSAXHandler();
			reader.setContentHandler(title_handler);
			try {
				parser.parse(new InputSource(new StringReader(titleResult)), title_handler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			titleList = title_handler.getResult();
		} 
		// Always null; onPostExecute relies on the fields, not on this value.
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProcess(activity.getParent(), "");
	}
	
	@Override
	protected void onPostExecute(String r) {
		super.onPostExecute(r);
		// Clearing and nulling the persisted lists drops the parsed objects now that the database
		// holds them.
		if (listSkill != null) {
			listSkill.clear();
			listSkill = null;
		}
		if (listEqu != null) {
			listEqu.clear();
			listEqu = null;
		}
		if (listDizi != null) {
			listDizi.clear();
			listDizi = null;
		}
		if (listChenghao!=null) {
			listChenghao.clear();
			listChenghao = null;
		}
		if (listHunpo != null) {
			listHunpo.clear();
			listHunpo = null;
		}
		// An empty or null title list leaves the tab host title bar as it was.
		if (titleList!=null&&titleList.size()>0) {
			TabHostActivity.getInstance().setTitleBar(titleList);
		}
		// The announcements and the "Ok" finish go to the activity only when a group was loaded;
		// closeProcess below runs in every case.
		if (gourpId != null && gourpId.length() > 0) {
			activity.setGonggaoList(listGonggao,null);
			activity.busiFinish("Ok");
		}
		activity.closeProcess();
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Call before execute so the recruit-count step can post its message; setting it later may
	 * miss that step.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
