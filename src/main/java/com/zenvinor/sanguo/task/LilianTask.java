/*
 * Fetches three sets of training data for the group off the UI thread, parses each XML reply into
 * a list with its own SAX handler, and passes the three lists to the activity's fresh on the UI
 * thread. The calls run in a fixed order: skill pieces, equipment pieces, then silver loot group.
 * One parser and reader are reused for every parse. A reply of exactly "device" to any call shows
 * a toast and ends the task with null, so no refresh happens.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.model.CanzhangInfo;
import com.zenvinor.sanguo.model.SkillPieceFoeInfo;
import com.zenvinor.sanguo.model.SuiPianInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.CanzhangSAXHandler;
import com.zenvinor.sanguo.sax.SkillPieceFoeInfoSAXHandler;
import com.zenvinor.sanguo.sax.SuiPianSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.LilianActivity;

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

public class LilianTask extends AsyncTask<String, Integer, String>
{
	private LilianActivity activity;
	private SAXParserFactory factory;
	private SAXParser parser;
	private XMLReader reader;
	/**
	 * These lists are filled in doInBackground and read in onPostExecute. A list whose call was
	 * not reached before a caught exception is still null when passed to fresh.
	 */
	private List<SkillPieceFoeInfo> listSilver;
	private List<CanzhangInfo> listCanzhang;	
	private List<SuiPianInfo> listSuipian;	
	public LilianTask(LilianActivity activity) {
		this.activity = activity;
	}
	@Override
	protected String doInBackground(String... params)
	{
		// One client instance serves all three sequential calls.
		WebServiceClient cilent=new WebServiceClient();
		try {
			// The factory, parser and reader are kept in fields and reused for each reply, so
			// parses must not overlap.
			factory=SAXParserFactory.newInstance();
			parser=factory.newSAXParser();
			reader=parser.getXMLReader();
			LinkedHashMap<String, String> canzhang_params = new LinkedHashMap<String, String>();
			canzhang_params.put("GroupID", activity.getSuiApplication().getMenpaiInfo().groupId);
			canzhang_params.put("MAC", activity.macAddress);
			String canzhang_value=cilent.post("http://service.example/Training/TrainingInfo.svc?wsdl", "GetSkillPieceInfo",
					"http://tempuri.org/ITrainingInfo/GetSkillPieceInfo", canzhang_params,activity);
			// The exact string "device" is the only reply treated as refused. A null reply skips
			// this check and goes on to the parse.
			if(canzhang_value!=null&&canzhang_value.equals("device"))
			{
				activity.showToast(activity,activity.getResources().getString(R.string.device));
				return null;
			}
			CanzhangSAXHandler handler=new CanzhangSAXHandler();
			// The handler is both set on the reader and passed to parse. The result is read from
			// the handler object itself afterwards.
			reader.setContentHandler(handler);
			parser.parse(new InputSource(new StringReader(canzhang_value)), handler);
			listCanzhang=handler.getResult();
			LinkedHashMap<String, String> suipian_params = new LinkedHashMap<String, String>();
			suipian_params.put("GroupID", activity.getSuiApplication().getMenpaiInfo().groupId);
			suipian_params.put("MAC", activity.macAddress);
			// Only the equipment-piece call also sends AreaID.
			suipian_params.put("AreaID", activity.getSuiApplication().AreaID);
			String suipian_value=cilent.post("http://service.example/Training/TrainingInfo.svc?wsdl", "GetEquPieceInfo", 
					"http://tempuri.org/ITrainingInfo/GetEquPieceInfo", suipian_params,activity);
			if(suipian_value!=null&&suipian_value.equals("device"))
			{
				activity.showToast(activity,activity.getResources().getString(R.string.device));
				return null;
			}
			SuiPianSAXHandler suiPianhandler=new SuiPianSAXHandler();
			reader.setContentHandler(suiPianhandler);
			parser.parse(new InputSource(new StringReader(suipian_value)), suiPianhandler);
			listSuipian=suiPianhandler.getResult();
			// This call reuses canzhang_params, so it sends only GroupID and MAC.
			String silver_value=cilent.post("http://service.example/Training/TrainingInfo.svc?wsdl", "GetSilverLootGroup", 
					"http://tempuri.org/ITrainingInfo/GetSilverLootGroup", canzhang_params,activity);
			if(silver_value!=null&&silver_value.equals("device"))
			{
				activity.showToast(activity,activity.getResources().getString(R.string.device));
				return null;
			}
			SkillPieceFoeInfoSAXHandler silverHandler=new SkillPieceFoeInfoSAXHandler();
			reader.setContentHandler(silverHandler);
			parser.parse(new InputSource(new StringReader(silver_value)), silverHandler);
			listSilver=silverHandler.getResult();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// "0" is only a non-null marker, because onPostExecute tests just for null. It is also
		// returned after a caught parse or I/O error.
		return "0";
	}
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		// The progress display opened here is closed in onPostExecute whether or not data arrived.
		activity.showProcess(activity.getParent(),"");
	}
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		activity.closeProcess();
		if(result!=null) {
			activity.fresh(listCanzhang, listSilver,listSuipian);
		}
	}
}
