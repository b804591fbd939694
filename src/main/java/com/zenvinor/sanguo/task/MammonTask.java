/*
 * Gathers the data for an activities screen in one background pass and hands it all to
 * QiYuActivity.fresh on the UI thread. It first fetches the activity schedule and parses it into a
 * map of switch entries keyed by name. isOpen checks an entry against the server clock, and
 * several later calls run only when their entry is open, leaving their result fields null
 * otherwise. The chicken, mammon, mammon list, level award, cliff, first recharge and adventure
 * calls always run when reached. Most replies are kept as raw strings for the activity, while the
 * mammon, mammon list, shop and adventure replies are parsed into models by SAX handlers.
 */
package com.zenvinor.sanguo.task;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.zenvinor.sanguo.model.ActivitySwitchInfo;
import com.zenvinor.sanguo.model.MammonInfo;
import com.zenvinor.sanguo.model.MammonListInfo;
import com.zenvinor.sanguo.model.PlantInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.ShopInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.ActivitySwitchSAXHandler;
import com.zenvinor.sanguo.sax.MammonInfoSAXHandler;
import com.zenvinor.sanguo.sax.MammonListInfoSAXHandler;
import com.zenvinor.sanguo.sax.QiYuInfoSAXHandler;
import com.zenvinor.sanguo.sax.ShopInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.QiYuActivity;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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

public class MammonTask extends AsyncTask<String, Integer, String> {

	/**
	 * Raw reply strings handed to the activity. Each one stays null when its call is skipped by a
	 * closed switch or not reached because of a caught exception.
	 */
	private String activityListresult;
	private String firstChargeListresult;
	private String yuekaResult;
	private String leijiLoginListresult;
	private String guoqingListresult;
	private String zhongqiuListresult;
	private String queqiaoResult;
	private QiYuActivity activity;
	private String chickenResult;
	private String repentCliffResult;
	/**
	 * Starts true and is cleared only when the named schedule entry checked in doInBackground is
	 * not open.
	 */
	private boolean isPaifangKai = true;
	private String getLevelAwardResult;
	private String chongzhilistResult;
	private String chouJiangResult;
	private MammonInfo mammonInfo;
	private List<MammonListInfo> mammonListInfoList;
	private List<QiYuInfo> qiyuList;
	private PlantInfo plantInfo;
	private List<ShopInfo> shopList;
	/**
	 * Holds the shop reply split on '#'. Only element 0 is parsed into shopList, but the whole
	 * array is passed to the activity.
	 */
	String[] tempShop;
	/**
	 * Starts as an empty map and is replaced by the parsed schedule. It is passed to fresh so the
	 * activity can check switches itself.
	 */
	private Map<String, ActivitySwitchInfo> maps = new HashMap<String, ActivitySwitchInfo>();

	@SuppressLint("SimpleDateFormat")
	private boolean isOpen(ActivitySwitchInfo activitySwitchInfo) {
		boolean flag = false;
		if (activitySwitchInfo != null) {
			String startime = activitySwitchInfo.BeginTime;
			String endTime = activitySwitchInfo.EndTime;
			// The pattern must match the entry's time strings exactly. A new formatter is built on
			// each call and uses the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date beigin;

			try {
				beigin = format.parse(startime);
				Date end = format.parse(endTime);
				// The value from getNowMiao is scaled by 1000L into the millisecond count Date
				// takes. The long literal keeps the product in long arithmetic.
				Date now = new Date(activity.getSuiApplication().clockThread.getNowMiao() * 1000L);
				if (activitySwitchInfo.IsUse.equals("1") && now.after(beigin) && now.before(end)) {
					flag = true;
				} else
					flag = false;
			} catch (ParseException e) {
				flag = false;
				e.printStackTrace();
			}
		}
		return flag;
	}

	private String serverNowTime;

	@Override
	protected String doInBackground(String... params) {
		WebServiceClient cilent = new WebServiceClient();
		// These are read once for all calls. getMenpaiInfo must already be set, or the task fails
		// at this line.
		String GroupID = activity.getSuiApplication().getMenpaiInfo().groupId;
		String AreaID = activity.getSuiApplication().AreaID;
		// One parameter map is reused for every call and cleared before each, so keys from the
		// previous request never carry over.
		LinkedHashMap<String, String> plantparams = new LinkedHashMap<String, String>();
		try {
			plantparams.clear();
			plantparams.put("AreaID", AreaID);
			activityListresult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "ActivityTime_List_NEW",
					"http://tempuri.org/IActivity/ActivityTime_List_NEW", plantparams, activity);
			// The activity's getSaxhandler receives the reply and a new handler. Its return is
			// cast back to read the name-keyed switch map.
			ActivitySwitchSAXHandler switchSAXhandler = (ActivitySwitchSAXHandler) activity.getSaxhandler(
					activityListresult, new ActivitySwitchSAXHandler());
			maps = switchSAXhandler.getMapResult();
			plantparams.clear();
			plantparams.put("GroupID", GroupID);
			plantparams.put("MAC", activity.macAddress);
			chickenResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "ChickenLeg_GetList",
					"http://tempuri.org/IActivity/ChickenLeg_GetList", plantparams, activity);
			// Only the chicken reply is checked for "device". Returning null here skips fresh
			// entirely.
			if (chickenResult != null && chickenResult.equals("device")) {
				activity.showToast(activity, activity.getResources().getString(R.string.device));
				return null;
			}
			plantparams.clear();
			plantparams.put("GroupID", GroupID);
			plantparams.put("MAC", activity.macAddress);
			String mammonResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "GetMammon", "http://tempuri.org/IActivity/GetMammon",
					plantparams, activity);
			// This parser and reader serve both the mammon parse and the mammon list parse, in
			// that order.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			MammonInfoSAXHandler mammonhandler = new MammonInfoSAXHandler();
			reader.setContentHandler(mammonhandler);
			parser.parse(new InputSource(new StringReader(mammonResult.toString())), mammonhandler);
			mammonInfo = mammonhandler.getResult();
			// MammonType is the next tier after the current one, e.g. num "2" sends "3". num must
			// be an integer string.
			String mammontype = (Integer.parseInt(mammonInfo.num) + 1) + "";
			plantparams.clear();
			// This request sends MammonType and MAC but no GroupID.
			plantparams.put("MammonType", mammontype);
			plantparams.put("MAC", activity.macAddress);
			String mammonListResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "GetMammon_List",
					"http://tempuri.org/IActivity/GetMammon_List", plantparams, activity);
			MammonListInfoSAXHandler mammonListHandler = new MammonListInfoSAXHandler();
			reader.setContentHandler(mammonListHandler);
			parser.parse(new InputSource(new StringReader(mammonListResult.toString())), mammonListHandler);
			mammonListInfoList = mammonListHandler.getResult();
			plantparams.clear();
			plantparams.put("GroupID", GroupID);
			plantparams.put("MAC", activity.macAddress);
			getLevelAwardResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "GetLevelAward",
					"http://tempuri.org/IActivity/GetLevelAward", plantparams, activity);
			// This only sets the flag. No request depends on this entry.
			if (!isOpen(maps.get("参拜活动"))) {
				isPaifangKai = false;
			}
			plantparams.clear();
			plantparams.put("GroupID", GroupID);
			plantparams.put("MAC", activity.macAddress);
			repentCliffResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "RepentCliff_GetModel",
					"http://tempuri.org/IActivity/RepentCliff_GetModel", plantparams, activity);
			// The shop call and its parse run only while the shop entry is open, leaving shopList
			// and tempShop null otherwise.
			if (isOpen(maps.get("神密商店"))) {
				plantparams.clear();
				plantparams.put("GroupID", GroupID);
				plantparams.put("MAC", activity.macAddress);
				String shopResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "GetShopGoodsInfo",
						"http://tempuri.org/IActivity/GetShopGoodsInfo", plantparams, activity);
				// The pattern "[#]" is a character class matching a literal '#', so "x#y" becomes
				// ["x", "y"].
				tempShop = shopResult.split("[#]");
				// The shop parse and the adventure parse each get their own factory, parser and
				// reader.
				SAXParserFactory factory3 = SAXParserFactory.newInstance();
				SAXParser parser3 = factory3.newSAXParser();
				XMLReader reader3 = parser3.getXMLReader();
				ShopInfoSAXHandler shophandler = new ShopInfoSAXHandler();
				reader3.setContentHandler(shophandler);
				parser3.parse(new InputSource(new StringReader(tempShop[0].toString())), shophandler);
				shopList = shophandler.getResult();
			}
			// Each gated block follows the same shape: clear the parameters, put GroupID and MAC,
			// post, and keep the raw reply.
			if (isOpen(maps.get("充值送礼"))) {
				plantparams.clear();
				plantparams.put("GroupID", GroupID);
				plantparams.put("MAC", activity.macAddress);
				chongzhilistResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "ActivityTime_List",
						"http://tempuri.org/IActivity/ActivityTime_List", plantparams, activity);
			}
			if (isOpen(maps.get("抽奖活动"))) {
				plantparams.clear();
				plantparams.put("GroupID", GroupID);
				plantparams.put("MAC", activity.macAddress);
				chouJiangResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "LuckDraw_GetList",
						"http://tempuri.org/IActivity/LuckDraw_GetList", plantparams, activity);
			}
			if (isOpen(maps.get("月卡活动"))) {
				plantparams.clear();
				plantparams.put("GroupID", GroupID);
				plantparams.put("MAC", activity.macAddress);
				yuekaResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "MouthCardRecord_GetList",
						"http://tempuri.org/IActivity/MouthCardRecord_GetList", plantparams, activity);
			}
			if (isOpen(maps.get("鹊桥汇"))) {
				plantparams.clear();
				plantparams.put("GroupID", GroupID);
				plantparams.put("MAC", activity.macAddress);
				queqiaoResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "SurplusCount",
						"http://tempuri.org/IActivity/SurplusCount", plantparams, activity);
			}
			if (isOpen(maps.get("中秋活动"))) {
				plantparams.clear();
				plantparams.put("GroupID", GroupID);
				plantparams.put("MAC", activity.macAddress);
				zhongqiuListresult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "MoonCake_GetList",
						"http://tempuri.org/IActivity/MoonCake_GetList", plantparams, activity);
			}
			if (isOpen(maps.get("国庆活动"))) {
				plantparams.clear();
				plantparams.put("GroupID", GroupID);
				plantparams.put("MAC", activity.macAddress);
				guoqingListresult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "Fireworks_GetList",
						"http://tempuri.org/IActivity/Fireworks_GetList", plantparams, activity);
			}
			if (isOpen(maps.get("累计登陆"))) {
				plantparams.clear();
				plantparams.put("GroupID", GroupID);
				plantparams.put("MAC", activity.macAddress);
				// Sign-in records are the only gated call that also sends AreaID.
				plantparams.put("AreaID", AreaID);
				leijiLoginListresult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "SignInRecord",
						"http://tempuri.org/IActivity/SignInRecord", plantparams, activity);
			}
			plantparams.clear();
			plantparams.put("GroupID", GroupID);
			plantparams.put("MAC", activity.macAddress);
			plantparams.put("AreaID", AreaID);
			// First-recharge info is fetched regardless of any switch and also sends AreaID.
			firstChargeListresult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "FirstRechargeInfo",
					"http://tempuri.org/IActivity/FirstRechargeInfo", plantparams, activity);
			plantparams.clear();
			plantparams.put("GroupID", GroupID);
			plantparams.put("MAC", activity.macAddress);
			String qiyuResult = cilent.post("http://service.example/Activity/Activity.svc?wsdl", "GroupAdventure_GetList",
					"http://tempuri.org/IActivity/GroupAdventure_GetList", plantparams, activity);
			SAXParserFactory factory1 = SAXParserFactory.newInstance();
			SAXParser parser1 = factory1.newSAXParser();
			XMLReader reader1 = parser1.getXMLReader();
			QiYuInfoSAXHandler qiyuhandler = new QiYuInfoSAXHandler();
			reader1.setContentHandler(qiyuhandler);
			parser1.parse(new InputSource(new StringReader(qiyuResult.toString())), qiyuhandler);
			// This is the last step. A caught exception anywhere earlier skips it and leaves
			// qiyuList null.
			qiyuList = qiyuhandler.getResult();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// "0" is only a non-null marker. It is also returned after a caught parse or I/O error, so
		// fresh then receives whatever was filled before the failure.
		return "0";
	}

	public MammonTask(QiYuActivity qiYuActivity) {
		activity = qiYuActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProcess(activity.getParent(), "");
	}

	@Override
	protected void onPostExecute(String result) {
		// The progress display opened in onPreExecute is closed even when result is null.
		activity.closeProcess();
		if (result != null) {
			activity.fresh(mammonListInfoList, mammonInfo, isPaifangKai, getLevelAwardResult, repentCliffResult,
					serverNowTime, chickenResult, qiyuList, shopList, tempShop, queqiaoResult, chongzhilistResult,
					chouJiangResult, guoqingListresult, zhongqiuListresult, leijiLoginListresult,
					firstChargeListresult, yuekaResult, maps);
		}
		super.onPostExecute(result);
	}
}
