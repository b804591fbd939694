/*
 * Lists the four KouJueInfo entries that the player's level has unlocked, after first making sure
 * the dizi and hunpo tables have been filled from the server. On resume, if both are already
 * marked fetched, it reads the KouJueInfo record from the local database and builds the list.
 * Otherwise it requests whichever is missing, and when the replies arrive it parses the XML,
 * replaces the stored rows and marks them fetched. getCount must run before an adapter is set,
 * because the adapter reads the shared count and show flags. The upgrade button opens
 * KouJueActivity inside the parent tab group.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataHunpoHelper;
import com.zenvinor.sanguo.db.DataKoujueHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.model.KouJueInfo;
import com.zenvinor.sanguo.model.RequestModel;
import com.zenvinor.sanguo.sax.HunPoInfoSAXHandler;
import com.zenvinor.sanguo.sax.KouJueInfoSAXHandler;
import com.zenvinor.sanguo.sax.N_DiziInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Must run inside a TabGroupActivity, because onCreate casts getParent() to one and the upgrade
 * button starts the next screen through it.
 */
public class MiJiActivity extends TopActivity {

	public static final int HUNPO_INFO = 1;
	public static final int DIZIINFO = 2;

	/**
	 * Each of the four flags holds "1" or "0". getCount sets them, and the adapter reads them to
	 * decide whether a row is filled in or hidden.
	 */
	private String isXueShow;
	private String isGongShow;
	private String isFangShow;
	private String isNeiShow;
	private TextView miji_shuoming;
	private ListView lv;
	private KouJueInfo koujueInfo;
	private DataKoujueHelper dataKoujueHelper;
	private DataDiziHelper diziHelper;
	private DataHunpoHelper hunpoHelper;
	private TextView tv_show_miji;
	/**
	 * The number of rows the adapter reports. It equals how many of the four flags are "1".
	 */
	private int count = 0;
	private TabGroupActivity parentActivity1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acticity_miji);
		// 实例化对象
		diziHelper = new DataDiziHelper(this);
		hunpoHelper = new DataHunpoHelper(this);
		dataKoujueHelper = new DataKoujueHelper(this);

		init();
		menpai_info_bar();
		// The cast throws ClassCastException if the parent is not a TabGroupActivity.
		parentActivity1 = (TabGroupActivity) getParent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When both fetch flags are set, only the local database is read. Otherwise the missing
		// data is fetched first, and the list is built in busiManyFinish.
		if (IsGetDizi() && IsGetHunPo()) {
			openReadDb();
			getKouJueInfo();
			closeDb();
		} else {
			getDiziOrHunPo();
		}
	}

	private void getDiziOrHunPo() {
		// The progress indicator is shown on the parent activity, since this activity is hosted
		// inside it.
		showProcess(getParent(), "");
		RequestModel diziModel = null;
		RequestModel hunPoModel = null;
		// A model is built only for data not yet fetched. The tags "dizi" and "hunpo" are the keys
		// busiManyFinish later looks up in the result map.
		if (!IsGetDizi()) {
			LinkedHashMap<String, String> dizi_params = new LinkedHashMap<String, String>();
			dizi_params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
			dizi_params.put("IsUse", "2");
			dizi_params.put("MAC", macAddress);
			diziModel = new RequestModel(
					"http://sanguo-server.example/Gen/GenInfo.svc?wsdl",
					"GetGenInfo", "http://tempuri.org/IGenInfo/GetGenInfo",
					dizi_params, "dizi");
		}

		if (!IsGetHunPo()) {
			LinkedHashMap<String, String> hunpo_params = new LinkedHashMap<String, String>();
			hunpo_params
					.put("GroupID", getSuiApplication().menpaiInfo.groupId);
			hunpo_params.put("MAC", macAddress);
			hunPoModel = new RequestModel(
					"http://sanguo-server.example/Gen/GenInfo.svc?wsdl",
					"GetSoulInfoNew", "http://tempuri.org/IGenInfo/GetSoulInfoNew",
					hunpo_params, "hunpo");
		}
		// onResume calls this only when at least one fetch flag is false, so the final else means
		// only hunpo is missing.
		if (!IsGetDizi() && !IsGetHunPo()) {
			sendManyRequest(this, diziModel, hunPoModel);
		} else if (!IsGetDizi()) {
			sendManyRequest(this, diziModel);
		} else {
			sendManyRequest(this, hunPoModel);
		}
	}

	@Override
	protected void busiManyFinish(Map<String, String> resultMap) {
		super.busiManyFinish(resultMap);
		// The database is opened for writing because the parse methods below replace table rows.
		// The list is rebuilt first, so it appears even if a parse fails.
		openWriteDb();
		getKouJueInfo();
		if (!IsGetDizi()) {
			busiShowDiziInfo(resultMap.get("dizi"));
		}
		if (!IsGetHunPo()) {
			BusiHunPoInfo(resultMap.get("hunpo"));
		}
		closeDb();
	}

	/**
	 * 解析弟子列表并写入数据库
	 * 
	 * @param result
	 */
	private void busiShowDiziInfo(String result) {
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
		N_DiziInfoSAXHandler dizi_handler = new N_DiziInfoSAXHandler(this);
		reader.setContentHandler(dizi_handler);
		try {
			// If parsing throws, the method returns before trimTable, so the old rows stay and the
			// fetch flag stays false, and the next onResume requests the data again.
			parser.parse(new InputSource(new StringReader(result)), dizi_handler);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		List<Dizi> notupdizi_list = dizi_handler.getResult();
		// Clearing the table before inserting leaves it holding exactly the parsed list, with no
		// rows from an earlier fetch.
		diziHelper.trimTable();
		diziHelper.initAppInfoDataNew(notupdizi_list);
		SetGetDiziStatus(true);
	}

	/**
	 * 解析魂魄并写入数据库
	 * 
	 * @param result
	 */
	private void BusiHunPoInfo(String result) {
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
		HunPoInfoSAXHandler hunpo_handler = new HunPoInfoSAXHandler();
		reader.setContentHandler(hunpo_handler);
		try {
			parser.parse(new InputSource(new StringReader(result)), hunpo_handler);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		List<HunPoInfo> listHunpo = hunpo_handler.getResult();
		// Same trim-then-insert order as for dizi. SetGetHunPoStatus runs only after a successful
		// parse.
		hunpoHelper.trimTable();
		hunpoHelper.initAppInfoData(listHunpo);
		SetGetHunPoStatus(true);
	}

	/**
	 * For example, at level 17 only isXueShow and isNeiShow become "1", so count is 2 and the
	 * adapter shows rows 0 and 1.
	 */
	private void getCount() {
		count = 0;
		isXueShow = getLevel() >= 10 ? "1" : "0";
		isNeiShow = getLevel() >= 15 ? "1" : "0";
		isFangShow = getLevel() >= 20 ? "1" : "0";
		isGongShow = getLevel() >= 25 ? "1" : "0";

		// The flags are copied into koujueInfo so they travel with it when the record is passed to
		// KouJueActivity.
		koujueInfo.IHPShow = isXueShow;
		koujueInfo.IATTShow = isGongShow;
		koujueInfo.IDEFShow = isFangShow;
		koujueInfo.IMAGShow = isNeiShow;

		if (isXueShow.equals("1")) {
			count++;
		}
		if (isGongShow.equals("1")) {
			count++;
		}
		if (isFangShow.equals("1")) {
			count++;
		}
		if (isNeiShow.equals("1")) {
			count++;
		}

	}

	private void init() {
		miji_shuoming = (TextView) findViewById(R.id.miji_shuoming);
		lv = (ListView) findViewById(R.id.lv_miji_show);
	}

	/**
	 * The order matters: getCount writes into koujueInfo, so the record must be loaded first, and
	 * the new adapter reads the count that getCount just set.
	 */
	private void getKouJueInfo() {
		koujueInfo = dataKoujueHelper.getKoujueAll();
		getCount();
		lv.setAdapter(new MyListAdapter());
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		// A reply of "device" is skipped and the current list is kept.
		if (result != null && !result.equals("device")) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				KouJueInfoSAXHandler handler = new KouJueInfoSAXHandler();

				reader.setContentHandler(handler);
				parser.parse(new InputSource(new StringReader(obj.toString())),
						handler);
				// The flags and count are not recomputed here, so the new adapter uses the values
				// from the last getCount call.
				koujueInfo = handler.getResult();
				lv.setAdapter(new MyListAdapter());

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows run from 0 to count-1. Because positions follow the unlock order (levels 10,
			// 15, 20, 25), these are exactly the unlocked entries.
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Rows take their data straight from koujueInfo, not from getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			HolderView holder = null;

			// A new row is inflated and its child views are looked up once. Recycled rows get them
			// back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(MiJiActivity.this).inflate(
						R.layout.listview_miji, null);

				holder = new HolderView();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_koujie_name);
				holder.tv_xue = (TextView) convertView
						.findViewById(R.id.miji_xue);
				holder.tv_rank = (TextView) convertView
						.findViewById(R.id.miji_level);
				holder.tv_poli = (TextView) convertView
						.findViewById(R.id.miji_poli);
				holder.btn_upgrade = (Button) convertView
						.findViewById(R.id.upgrade);
				holder.iv_touxiang = (ImageView) convertView
						.findViewById(R.id.iv_listview_miji);
				holder.iv_smallimg = (ImageView) convertView
						.findViewById(R.id.iv_miji_item_smallimg);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// 根据各自的情况单独设置,这里都要对应
			if (position == 0) {
				if (isXueShow.equals("1")) {
					holder.iv_smallimg.setImageResource(R.drawable.xue_red);
					holder.iv_touxiang
							.setImageResource(R.drawable.xue_icon);
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.labazhou_red));
					holder.tv_name.setText("血字诀");
					holder.tv_xue.setText(koujueInfo.IHP);
					holder.tv_rank.setText(koujueInfo.IHPLevel);
					// The progress text is the EXP value, then "/", then (level + 1) * 4. For
					// example, level "3" with EXP "7" shows "7/16". Integer.parseInt throws if the
					// level string is not an integer.
					holder.tv_poli
							.setText(koujueInfo.IHPEXP
									+ "/"
									+ (Integer.parseInt(koujueInfo.IHPLevel) + 1)
									* 4);
				} else {
					convertView.setVisibility(View.GONE);
				}
			}

			if (position == 3) {
				if (isGongShow.equals("1")) {
					holder.iv_smallimg.setImageResource(R.drawable.gong_red);
					holder.iv_touxiang
							.setImageResource(R.drawable.gong_icon);
					holder.tv_name.setText("攻字诀");
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.orange));
					holder.tv_xue.setText(koujueInfo.IATT);
					holder.tv_rank.setText(koujueInfo.IATTLevel);
					holder.tv_poli
							.setText(koujueInfo.IATTEXP
									+ "/"
									+ (Integer.parseInt(koujueInfo.IATTLevel) + 1)
									* 4);
				} else {
					convertView.setVisibility(View.GONE);
				}
			}

			if (position == 2) {
				if (isFangShow.equals("1")) {
					holder.iv_smallimg.setImageResource(R.drawable.fang_red);
					holder.iv_touxiang
							.setImageResource(R.drawable.fang_icon);
					holder.tv_name.setText("防字诀");
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.green));
					holder.tv_xue.setText(koujueInfo.IDEF);
					holder.tv_rank.setText(koujueInfo.IDEFLevel);
					holder.tv_poli
							.setText(koujueInfo.IDEFEXP
									+ "/"
									+ (Integer.parseInt(koujueInfo.IDEFLevel) + 1)
									* 4);
				} else {
					convertView.setVisibility(View.GONE);
				}
			}

			if (position == 1) {
				if (isNeiShow.equals("1")) {
					holder.iv_smallimg.setImageResource(R.drawable.nei_red);
					holder.iv_touxiang
							.setImageResource(R.drawable.nei_icon);
					holder.tv_name.setText("谋字诀");
					holder.tv_name.setTextColor(getResources().getColor(
							R.color.Blue));
					holder.tv_xue.setText(koujueInfo.IMAG);
					holder.tv_rank.setText(koujueInfo.IMAGLevel);
					holder.tv_poli
							.setText(koujueInfo.IMAGEXP
									+ "/"
									+ (Integer.parseInt(koujueInfo.IMAGLevel) + 1)
									* 4);
				} else {
					convertView.setVisibility(View.GONE);
				}
			}

			// A new listener is attached on every bind, so a recycled row always opens the entry
			// for its current position.
			holder.btn_upgrade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundPlayer.boom();
					Intent intent = new Intent(MiJiActivity.this,
							KouJueActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The row position is passed as "type" so KouJueActivity knows which of the
					// four entries to work on, using the same position mapping as above.
					intent.putExtra("type", position);
					intent.putExtra("koujueInfo", koujueInfo);
					parentActivity1.startChildActivity("KouJueActivity", intent);
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's child views in the row's tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		private class HolderView {
			TextView tv_xue;
			TextView tv_rank;
			TextView tv_poli;
			TextView tv_name;
			ImageView iv_touxiang;
			ImageView iv_smallimg;
			Button btn_upgrade;

		}

	}
}
