/*
 * Loads the data needed before the game starts. A ChooseServer post comes first; certain replies
 * end the task with that reply as its result. Otherwise the task fetches group info, stores the
 * parsed MenpaiInfo on the application, and, given a group id, fetches recruit-count info, dizi
 * and equ lists. It parses those lists and rewrites the database tables with them. onPostExecute
 * passes the result to activity.busiFinish: "BusiOK", "error" on a list-parse failure, or the
 * ChooseServer reply or null. setmHandler must be called before execute, because the recruit-count
 * step sends message 0 on that Handler.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.DataManage;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.model.JiShiInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.EquSAXHandler;
import com.zenvinor.sanguo.sax.JiShiInfoHandler;
import com.zenvinor.sanguo.sax.MenPaiInfoHandler;
import com.zenvinor.sanguo.sax.N_DiziInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TopActivity;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/*** 游戏初始化前重度要求数据加载task ***/
public class InitPreGameDataTask extends AsyncTask<String, Integer, String> {
	private TopActivity activity;
	/**
	 * If setmHandler was never called, sendEmptyMessage throws inside that step's empty catch. The
	 * message is skipped and loading continues.
	 */
	private Handler mHandler;
	private DataManage cn;
	private String gourpId;
	private List<Dizi> listDizi;
	private List<HunPoInfo> listHunpo;
	private List<EquInfo> listEqu;

	public InitPreGameDataTask(TopActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... arg0) {
		WebServiceClient client = new WebServiceClient();

		LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
		params1.put("UID", activity.getSuiApplication().getUID());
		params1.put("AreaID", activity.getSuiApplication().getAreaID());
		params1.put("MAC", activity.macAddress);
		params1.put("IP", activity.getIpAddres());

		try {
			String value = client.post("http://game-api.example/User/UserInfo.svc?wsdl",
					"ChooseServer",
					"http://tempuri.org/IUserInfo/ChooseServer", params1, activity);

			// Trace of the reply: null, "device", anything containing "error" or "anyType{}", and
			// exactly "0" or "-1" each end the task with that value. For example, "1" falls
			// through to GetGroupInfo. If post throws, the catch below also falls through.
			if (value != null && !value.equals("device")) {
				if (value.contains("error") || value.contains("anyType{}")) {
					return value;
				}

				if ("0".equals(value) || "-1".equals(value)) {
					return value;
				}
			} else if (value != null && value.equals("device")) {
				return value;
			} else if(value == null) {
				return value;
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("UID", activity.getSuiApplication().getUID());
		params.put("AreaID", activity.getSuiApplication().getAreaID());
		// Not inside a try, so a failure here propagates out of doInBackground.
		String menpaiInfo = client.post("http://game-api.example/Group/GroupInfo.svc?wsdl",
				"GetGroupInfo",
				"http://tempuri.org/IGroupInfo/GetGroupInfo", params, activity);

		MenPaiInfoHandler menPaiInfoHandler = new MenPaiInfoHandler();
		// If no MenpaiInfo is parsed, gourpId stays null, every later step is skipped and the task
		// still returns "BusiOK".
		MenpaiInfo menPaiInfo = menPaiInfoHandler.getMenpaiInfo(menpaiInfo);
		if (menPaiInfo != null) {
			// InitLaterGameDataTask and KouJueTask later read groupId from this stored MenpaiInfo.
			activity.getSuiApplication().setMenpaiInfo(menPaiInfo);
			gourpId = menPaiInfo.groupId;
		}
		
		if (gourpId != null && gourpId.length() > 0) {
			LinkedHashMap<String, String> daojishiparams = new LinkedHashMap<String, String>();
			daojishiparams.put("GroupID", gourpId);
			daojishiparams.put("MAC", activity.macAddress);
			
			JiShiInfoHandler jiShiInfoHandler = new JiShiInfoHandler();
			try {
				String jishi_result = client.post("http://game-api.example/Gen/GenInfo.svc?wsdl",
						"GenRecruitCount",
						"http://tempuri.org/IGenInfo/GenRecruitCount", daojishiparams, activity);
				
				// A "device" reply only shows a toast; it is still handed to JiShiInfoHandler and
				// the task goes on.
				if (jishi_result != null && jishi_result.equals("device")) {
					activity.showToast(activity, activity.getResources()
							.getString(R.string.device));
				}
				
				JiShiInfo info = jiShiInfoHandler.getJishiInfo(jishi_result);
				activity.getSuiApplication().setJishiInfo(info);
				// Sent only after the JiShiInfo is stored, so the receiver can read it. Any
				// failure in this block is swallowed silently.
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
			
			/** 获取武将信息 **/
			LinkedHashMap<String, String> dizi_params = new LinkedHashMap<String, String>();
			dizi_params.put("GroupID", gourpId);
			// IsUse is "1" here, whereas KouJueTask asks for "0".
			dizi_params.put("IsUse", "1");
			dizi_params.put("MAC", activity.macAddress);
			String diziInfoResult = null;
			try {
				diziInfoResult = client.post(
						"http://game-api.example/Gen/GenInfo.svc?wsdl",
						"GetGenInfo",
						"http://tempuri.org/IGenInfo/GetGenInfo", dizi_params,
						activity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			/** 获取装备信息 **/
			LinkedHashMap<String, String> equ_params = new LinkedHashMap<String, String>();
			equ_params.put("GroupID", gourpId);
			equ_params.put("GenID", "-1");
			equ_params.put("MAC", activity.macAddress);
			
			String equInfoResult = null;
			try {
				equInfoResult = client.post("http://game-api.example/Equ/EquInfo.svc?wsdl",
						"GetEquInfoNew", "http://tempuri.org/IEquInfo/GetEquInfoNew",
						equ_params, activity);
			} catch (Exception e) {
				e.printStackTrace();
			}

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

			N_DiziInfoSAXHandler dizi_handler = new N_DiziInfoSAXHandler(
					activity);
			reader.setContentHandler(dizi_handler);
			try {
				parser.parse(new InputSource(new StringReader(diziInfoResult)),
						dizi_handler);
			} catch (Exception e) {
				e.printStackTrace();
				// A dizi parse failure, including a null reply, returns "error" before any
				// database step, so the stored tables are left as they were.
				return "error";
			}
			listDizi = dizi_handler.getResult();
			
			EquSAXHandler equHandler = new EquSAXHandler();
			reader.setContentHandler(equHandler);
			try {
				parser.parse(new InputSource(new StringReader(equInfoResult)),
						equHandler);
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}

			listEqu = equHandler.getResult();
		
			
			/** 添加至数据库 **/
			DataManage.copyDatabase(activity);

			cn = DataManage.getInstance(activity);
			cn.openWrite();
			
			cn.deleteTable();

			DataDiziHelper diziHhelper = new DataDiziHelper(activity);
			diziHhelper.initAppInfoDataNew(listDizi);
			
			DataEquHelper equHelper = new DataEquHelper(activity);
			equHelper.initAppInfoData(listEqu);
			
			cn.close();
		}
		
		// Also returned when no group id was obtained.
		return "BusiOK";
	}

	@Override
	protected void onPreExecute() {
		// Unlike InitLaterGameDataTask, no progress dialog is shown here.
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (listEqu != null) {
			listEqu.clear();
			listEqu = null;
		}
		if (listDizi != null) {
			listDizi.clear();
			listDizi = null;
		}
		if (listHunpo != null) {
			listHunpo.clear();
			listHunpo = null;
		}
		
		// The lists are released first, then the result string, including the ChooseServer value
		// or null, goes to the activity.
		activity.busiFinish(result);
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
