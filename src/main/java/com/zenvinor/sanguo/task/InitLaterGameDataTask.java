/*
 * Loads group-dependent data in the background once a group id is known. doInBackground posts
 * several requests through WebServiceClient, parses each XML reply with its own SAX handler,
 * writes the skill, kismet, chenghao and koujue results through the Data*Helper classes, and then
 * fetches and parses the title list. The fields carry results from the worker thread to
 * onPostExecute on the UI thread. That method hands the titles to TabHostActivity and the gonggao
 * list plus qiandaoInfo to the activity, then reports busiFinish("Ok"). When the group id is null
 * or empty, no request is made and onPostExecute only closes the progress dialog.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.db.DataChenghaoHelper;
import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.db.DataKoujueHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.model.ChenghaoInfo;
import com.zenvinor.sanguo.model.GongGaoInfo;
import com.zenvinor.sanguo.model.KouJueInfo;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.model.TitleInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.ChenghaoSAXHandler;
import com.zenvinor.sanguo.sax.GongGaoInfoSAXHandler;
import com.zenvinor.sanguo.sax.KouJueInfoSAXHandler;
import com.zenvinor.sanguo.sax.MingGeSAXHandler;
import com.zenvinor.sanguo.sax.SkillSAXHandler;
import com.zenvinor.sanguo.sax.TitleInfoSAXHandler;
import com.zenvinor.sanguo.ui.TabHostActivity;
import com.zenvinor.sanguo.ui.TopActivity;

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

/*** 游戏初始化后轻度要求数据加载task ***/
public class InitLaterGameDataTask extends AsyncTask<String, Integer, String> {
	/**
	 * Used on the worker thread as the request context and database context, and on the UI thread
	 * for the dialog and result callbacks.
	 */
	private TopActivity activity;
	private List<TitleInfo> titleList;
	private List<ChenghaoInfo> listChenghao;
	private List<SkillInfo> listSkill;
	private List<MingGeInfo> listKismet;
	private List<GongGaoInfo> listGonggao;
	/**
	 * Set in doInBackground and checked again in onPostExecute, so completion is only reported
	 * when a group id was present.
	 */
	private String gourpId;
	/**
	 * Raw reply string from the qiandao request; it is not parsed here and is passed unchanged to
	 * setGonggaoList.
	 */
	private String qiandaoInfo;

	public InitLaterGameDataTask(TopActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {
		WebServiceClient client = new WebServiceClient();

		// InitPreGameDataTask stores this MenpaiInfo on the application when its group-info reply
		// parses, so that task has to finish first for any request here to run.
		gourpId = activity.getSuiApplication().getMenpaiInfo().groupId;
		
		if (gourpId != null && gourpId.length() > 0) {
			/** 获取武将技能信息 **/
			LinkedHashMap<String, String> skill_params = new LinkedHashMap<String, String>();
			skill_params.put("GroupID", gourpId);
			skill_params.put("GenID", "-1");
			skill_params.put("MAC", activity.macAddress);

			// Unlike the requests that follow, this post is not inside a try, so anything it
			// throws ends doInBackground before any parsing or database writes.
			String skillInfoResult = client.post(
					"http://game-api.example/Skill/SkillInfo.svc?wsdl",
					"GetSkillInfoNew",
					"http://tempuri.org/ISkillInfo/GetSkillInfoNew", skill_params,
					activity);
			
			/** 获取名格信息 **/
			LinkedHashMap<String, String> kismet_params = new LinkedHashMap<String, String>();
			kismet_params.put("GroupID", gourpId);
			kismet_params.put("ISUSE", "1");
			kismet_params.put("MAC", activity.macAddress);
			// Stays null if the post throws. A later new StringReader(null) then throws
			// NullPointerException, which the parse step's catch(Exception) swallows.
			String kismetResult = null;
			try {
				kismetResult = client.post(
						"http://game-api.example/Kismet/TKismet.svc?wsdl",
						"GroupKismet_GetList_FP",
						"http://tempuri.org/ITKismet/GroupKismet_GetList_FP", kismet_params,
						activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/** 获取称号信息 **/
			LinkedHashMap<String, String> chenghao_params = new LinkedHashMap<String, String>();
			chenghao_params.put("GroupID", gourpId);
			String chenghaoResult = null;
			try {
				chenghaoResult = client.post(
						"http://game-api.example/Group/GroupInfo.svc?wsdl",
						"GetTitleInfo",
						"http://tempuri.org/IGroupInfo/GetTitleInfo", chenghao_params,
						activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/** 获取口诀信息 **/
			LinkedHashMap<String, String> koujue_params = new LinkedHashMap<String, String>();
			koujue_params.put("GroupID", gourpId);
			koujue_params.put("MAC", activity.macAddress);
			
			String koujueResult = null;
			try {
				koujueResult = client.post(
						"http://game-api.example/Group/GroupInfo.svc?wsdl",
						"GetEsoterica",
						"http://tempuri.org/IGroupInfo/GetEsoterica", koujue_params,
						activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			/** 获取公告信息 **/
			String gonggaoInfoResult = null;
			LinkedHashMap<String, String> gonggao_params = new LinkedHashMap<String, String>();
			// Gonggao is keyed by AreaID rather than GroupID, unlike the other requests.
			gonggao_params.put("AreaID", activity.getSuiApplication().AreaID);
			try {
				gonggaoInfoResult = client.post("http://game-api.example/Activity/Activity.svc?wsdl",
						"Announcement_GetList", "http://tempuri.org/IActivity/Announcement_GetList",
						gonggao_params, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			/** 获取签到信息 **/
			LinkedHashMap<String, String> qiandaoparams = new LinkedHashMap<String, String>();
			qiandaoparams.put("GroupID", activity.getSuiApplication().getMenpaiInfo().groupId);
			qiandaoparams.put("MAC", activity.macAddress);
			try {
				qiandaoInfo = client.post("http://game-api.example/Activity/Activity.svc?wsdl",
						"GetLanding",
						"http://tempuri.org/IActivity/GetLanding",
						qiandaoparams, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// One parser and reader serve every parse below. Each parse gets a fresh handler, so
			// the results of one reply never mix with another.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = null;
			try {
				parser = factory.newSAXParser();
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e1) {
				e1.printStackTrace();
			}

			XMLReader reader = null;
			try {
				reader = parser.getXMLReader();
			} catch (SAXException e1) {
				e1.printStackTrace();
			}
			/** 公告 **/
			GongGaoInfoSAXHandler gonggao_handler = new GongGaoInfoSAXHandler();
			reader.setContentHandler(gonggao_handler);
			try {
				parser.parse(
						new InputSource(new StringReader(gonggaoInfoResult)),
						gonggao_handler);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Read even if the parse above failed, so the list holds whatever the handler gathered
			// before the failure.
			listGonggao = gonggao_handler.getResult();
			
			/** 技能 **/
			SkillSAXHandler handler = new SkillSAXHandler();
			reader.setContentHandler(handler);
			try {
				parser.parse(
						new InputSource(new StringReader(skillInfoResult)),
						handler);
			} catch (Exception e) {
				e.printStackTrace();
			}

			listSkill = handler.getResult();
			
			/** 名格 **/
			MingGeSAXHandler kismetHandler = new MingGeSAXHandler();
			reader.setContentHandler(kismetHandler);
			try {
				parser.parse(
						new InputSource(new StringReader(kismetResult)),
						kismetHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}

			listKismet = kismetHandler.getResult();
			
			/** 称号 **/
			ChenghaoSAXHandler chenghaoHandler = new ChenghaoSAXHandler();
			reader.setContentHandler(chenghaoHandler);
			try {
				parser.parse(
						new InputSource(new StringReader(chenghaoResult)),
						chenghaoHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}

			listChenghao = chenghaoHandler.getResult();
			
			/** 口诀 **/
			KouJueInfoSAXHandler koujueHandler = new KouJueInfoSAXHandler();
			reader.setContentHandler(koujueHandler);
			try {
				parser.parse(
						new InputSource(new StringReader(koujueResult)),
						koujueHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The koujue reply yields a single KouJueInfo rather than a list.
			KouJueInfo koujueInfo = koujueHandler.getResult();
			
			/** 添加至数据库 新武将技能、名格、称号、口诀 **/
			DataSkillHelper skillHelper = new DataSkillHelper(activity);
			// The skill database stays open while the kismet, chenghao and koujue helpers also
			// write, and is closed only after all four are done.
			skillHelper.openDb();   //打开技能数据库

			skillHelper.initAppInfoDataNew(listSkill);
			
			DataKismetHelper kismetHelper = new DataKismetHelper(activity);
			kismetHelper.initAppInfoDataNew(listKismet);
			
			DataChenghaoHelper chenghaoHelper = new DataChenghaoHelper(activity);
			chenghaoHelper.initAppInfoData(listChenghao);
			
			DataKoujueHelper koujueHelper = new DataKoujueHelper(activity);
			koujueHelper.addKoujue(koujueInfo);
			
			skillHelper.closeDb();
			
			/** 获取称号信息 **/
			LinkedHashMap<String, String> title_params = new LinkedHashMap<String, String>();
			title_params.put("AreaID", activity.getSuiApplication()
					.getAreaID());
			
			// The title request runs after the database writes and outside any try. Its parse
			// catches only SAXException and IOException.
			String titleResult = client.post("http://game-api.example/Group/GroupInfo.svc?wsdl",
					"GTitle_GetList",
					"http://tempuri.org/IGroupInfo/GTitle_GetList", title_params, activity);

			TitleInfoSAXHandler title_handler = new TitleInfoSAXHandler();
			reader.setContentHandler(title_handler);
			try {
				parser.parse(new InputSource(new StringReader(titleResult)),
						title_handler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			titleList = title_handler.getResult();
		}
		
		
		// The result is always null; onPostExecute relies on the fields instead.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is shown on the parent activity before the background work starts, and is
		// closed at the end of onPostExecute.
		activity.showProcess(activity.getParent(), "");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The skill and chenghao lists are emptied once written to the database. listGonggao is
		// kept because it is handed to the activity below.
		if (listSkill != null) {
			listSkill.clear();
			listSkill = null;
		}
		if (listChenghao != null) {
			listChenghao.clear();
			listChenghao = null;
		}
		if (titleList != null && titleList.size() > 0) {
			TabHostActivity.getInstance().setTitleBar(titleList);
		}
		// Uses the same group-id test as doInBackground, so busiFinish("Ok") fires only when the
		// data was actually requested.
		if (gourpId != null && gourpId.length() > 0) {
			activity.setGonggaoList(listGonggao, qiandaoInfo);
			activity.busiFinish("Ok");
		}
		activity.closeProcess();
	}
}
