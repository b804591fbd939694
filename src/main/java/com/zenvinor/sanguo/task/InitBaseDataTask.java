/*
 * Shows a progress dialog, creates a SAX XML reader in the background, and then routes the user by
 * the string passed to execute. "0" opens ChooseDiziActivity with a new-game toast, and any other
 * value opens TabHostActivity with a continue toast; the calling activity is finished either way.
 * The first execute argument is saved in the result field and read back in onPostExecute, while
 * the value doInBackground returns is always null.
 */
package com.zenvinor.sanguo.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.FoeInfo;
import com.zenvinor.sanguo.model.GoodsInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.ui.ChooseDiziActivity;
import com.zenvinor.sanguo.ui.TabHostActivity;
import com.zenvinor.sanguo.ui.TopActivity;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class InitBaseDataTask extends AsyncTask<String, Integer, String> {
	private TopActivity activity;
	/**
	 * Holds params[0]; onPostExecute compares this field, not its own parameter of the same name.
	 */
	private String result;
	private SAXParserFactory factory;
	private SAXParser parser;
	private XMLReader reader;
	private List<GoodsInfo> listGoods;
	private List<EquInfo> listEqu;
	private List<SkillInfo> listSkill;
	private List<Dizi> listDizi;
	private List<FoeInfo> listFoes;

	public InitBaseDataTask(TopActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		result = params[0];
		new WebServiceClient();

		// Parser setup failures are only printed; the task still returns null and navigation still
		// happens.
		try {
			factory = SAXParserFactory.newInstance();// 实例化工厂
			parser = factory.newSAXParser();
			reader = parser.getXMLReader();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showProcess("正在初始化数据.....");

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.closeProcess();
		// Calling equals on the literal also handles a null field, which takes the continue
		// branch.
		if ("0".equals(this.result)) {
			Toast.makeText(activity, "这是新区，开始新游戏", Toast.LENGTH_SHORT).show();

			// 跳转到选择门派界面.
			Intent intent = new Intent(activity, ChooseDiziActivity.class);
			activity.startActivity(intent);
			// Finishing removes the calling activity, so Back does not return to it.
			activity.finish();
		} else {
			Toast.makeText(activity, "继续游戏", Toast.LENGTH_SHORT).show();
			// 跳转到主界面.
			Intent intent = new Intent(activity, TabHostActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}

	}

}
