/*
 * Collects the data for the WuLinPuActivity screen: three lists read through local database
 * helpers and three lists of flag maps parsed from GetGroupShow replies for isType 1, 2 and 3. The
 * constructor opens the database and doInBackground closes it after reading. onPostExecute passes
 * all six lists to freshUi unless the task returned null, and clearData drops them afterwards.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.db.EquHelper;
import com.zenvinor.sanguo.db.SkillHelper;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.WulinpuSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.WuLinPuActivity;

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
import org.xmlpull.v1.XmlPullParserException;

/*
 * 武林谱页面
 */
public class WulinpuTask extends AsyncTask<String, Integer, String> {

	private WuLinPuActivity activity;
	private List<DialogInfos> listDizi; // 武侠、外功和内功
	private List<DialogInfos> listEqu; // 装备
	private List<DialogInfos> listSkill; //战斗技能
	private List<Map<String, Boolean>> listDiziMap;//人物显示
	private List<Map<String, Boolean>> listEquMap;//装备显示
	private List<Map<String, Boolean>> listSkillMap;//战斗技能和培养技能显示
	DiziHelper diziHelper = null;
	EquHelper equHelper = null;
	SkillHelper skillHelper = null;

	public WulinpuTask(WuLinPuActivity activity) {
		this.activity = activity;
		diziHelper = new DiziHelper(activity);
		equHelper = new EquHelper(activity);
		skillHelper = new SkillHelper(activity);
		
		listDiziMap = new ArrayList<Map<String,Boolean>>();
		listEquMap = new ArrayList<Map<String,Boolean>>();
		listSkillMap = new ArrayList<Map<String,Boolean>>();
		
		//打开数据连接
		diziHelper.openReadDb();
	}

	/**
	 * Sends GroupID, isType and MAC in that order and returns the raw reply; the declared
	 * IOException and XmlPullParserException propagate to the caller.
	 */
	public String getStringWulin(String type) throws IOException, XmlPullParserException{
		WebServiceClient client = new WebServiceClient();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", activity.getSuiApplication().getMenpaiInfo().groupId);
		params.put("isType", type);
		params.put("MAC", activity.macAddress);
		return client
				.post("http://sanguo-server.example/Group/GroupInfo.svc?wsdl",
						"GetGroupShow",
						"http://tempuri.org/IGroupInfo/GetGroupShow",
						params, activity);
	}
	
	@Override
	protected String doInBackground(String... arg0) {
		
		//先添加数据库中的数据
		listDizi = diziHelper.getDiziListNew();
		listSkill = skillHelper.getSkillListNew();
		listEqu = equHelper.getEquListNew();

		// Closes only the connection opened through diziHelper in the constructor, after all three
		// reads.
		diziHelper.closeDb();
		LinkedHashMap<String, String> daojishiparams = new LinkedHashMap<String, String>();
		String GroupID = activity.getSuiApplication().getMenpaiInfo().groupId;
		daojishiparams.put("GroupID", GroupID);
		daojishiparams.put("MAC", activity.macAddress);
		try {
			//得到易筋经的xml结果
			String diziresutlt = getStringWulin("1");
			
			// A "device" reply shows the toast and returns null, which makes onPostExecute skip
			// freshUi; types 2 and 3 are then never requested.
			if (diziresutlt != null && diziresutlt.equals("device")) {
				activity.showToast(activity, activity.getResources()
						.getString(R.string.device));
				return null;
			} else {
				//同理获得外功和内功的xml结果
				String[] dizi_result = diziresutlt.split("[|]");
				// "[|]" is a regex character class matching a literal '|', so "<a/>|<b/>" splits
				// into two parts. Each reply must contain a '|', or reading index 1 throws.
				String[] equ_result = getStringWulin("2").split("[|]");
				String[] skill_result = getStringWulin("3").split("[|]");
				
				//解析外功和内功xml，返回1或者0，1代表存在
				listDiziMap.add(saxString(dizi_result[0].trim()));
				listDiziMap.add(saxString(dizi_result[1].trim()));
				
				// Index 0 of each map list comes from the text before the '|', and index 1 from
				// the text after it.
				listEquMap.add(saxString(equ_result[0].trim()));
				listEquMap.add(saxString(equ_result[1].trim()));
				
				listSkillMap.add(saxString(skill_result[0].trim()));
				listSkillMap.add(saxString(skill_result[1].trim()));
				
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// "0" is returned even when an exception was caught, so freshUi still runs with whatever
		// lists were filled so far.
		return "0";
	}
	
	/**
	 * Parses one XML string with a new parser and a WulinpuSAXHandler. On a parse or I/O exception
	 * it returns the empty map it created first.
	 */
	public Map<String, Boolean> saxString(String value){
		Map<String, Boolean> map = new HashMap<String, Boolean>();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			WulinpuSAXHandler hanlder2 = new WulinpuSAXHandler();
			reader.setContentHandler(hanlder2);
			parser.parse(new InputSource(new StringReader(
					value)), hanlder2);
			map = hanlder2.getResult();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	// 清空数据
	public void clearData() {
		// Each list is cleared before being set to null, and null lists are skipped, so a second
		// call does nothing.
		if (null != listDizi) {
			listDizi.clear();
			listDizi = null;
		}
		if (null != listSkill) {
			listSkill.clear();
			listSkill = null;
		}
		if (null != listEqu) {
			listEqu.clear();
			listEqu = null;
		}
		if (null != listDiziMap) {
			listDiziMap.clear();
			listDiziMap = null;
		}
		if (null != listEquMap) {
			listEquMap.clear();
			listEquMap = null;
		}
		if (null != listSkillMap) {
			listSkillMap.clear();
			listSkillMap = null;
		}
	}

	@Override
	protected void onPreExecute() {
		activity.showProcess(activity.getParent(), "");
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// The progress display is closed before the null check, so it also closes after a device
		// reply.
		activity.closeProcess();
		if(result!= null){
			activity.freshUi(listDizi,listEqu,listSkill,listDiziMap,listEquMap,listSkillMap);
		}
		super.onPostExecute(result);
	}
}
