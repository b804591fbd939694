/*
 * Lists the player's HunPoInfo entries from a local table and lets each one be recruited or broken
 * through. On resume the list is reloaded from DataHunpoHelper when IsGetHunPo() returns true;
 * otherwise a GetSoulInfoNew request is sent. Before each request the `type` field records which
 * reply is expected, and busiFinish uses it to choose the handler. A HUNPO_INFO reply is parsed
 * with SAX, replaces the table's contents and refreshes the list. A GENEXCHANGE reply lowers the
 * stored soul count by rank and opens ShouTuActivity. The database is opened for writing in
 * onCreate and stays open until onDestroy.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataHunpoHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.sax.HunPoInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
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

public class HunPoActivity extends TopActivity {
	/** 魂魄信息 */
	private static final int HUNPO_INFO = 1;
	/** 召唤武将 */
	private static final int GENEXCHANGE = 2;
	/**
	 * Set to HUNPO_INFO or GENEXCHANGE just before a request and reset to 0 after every reply, so
	 * a reply with no request pending falls through busiFinish's switch.
	 */
	private int type = 0;
	private DataHunpoHelper helper;
	private DataDiziHelper diziHelper;
	/** 魂魄信息 */
	private HunPoInfo hunpoInfo;
	/**
	 * The adapter reads this field on every call, so assigning a new list and then calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<HunPoInfo> hunpo_list;
	private Button dizi_info_show, hunpo_go_shoutu;
	private TextView hunpo_shuoming;
	private ListView hunpo_lv;
	private MyListAdapter adapter = null;
	private TabGroupActivity parentActivity1;

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.page_hunpo_dizi:
				parentActivity1.goBack();
				Intent intent = new Intent(HunPoActivity.this, DiziActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity1.startChildActivity("DiziActivity", intent);
				break;
			case R.id.btn_quchuangjianghu:
				// Resets JiShiActivity.JishiShow before switching the grandparent tab host to tab
				// index 5.
				JiShiActivity.JishiShow = 0;
				getToTab(getParent().getParent(), 5);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_hunpo);
		parentActivity1 = (TabGroupActivity) getParent();
		helper = new DataHunpoHelper(this);
		diziHelper = new DataDiziHelper(this);
		// Opened once here and closed in onDestroy; BusiHunPoInfo and busiFinish write through
		// helper without reopening it.
		openWriteDb();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDb();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (IsGetHunPo()) {
			// Sorts by rank first and then by count, both descending; a rank-3 entry with 2 souls
			// comes before a rank-2 entry with 40.
			hunpo_list = helper.getHunpoListNew("d.GenRank desc,h.SoulCount desc");
			// The adapter is created on the first load only; later loads keep it and just notify
			// it.
			if (adapter == null) {
				adapter = new MyListAdapter();
				hunpo_lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		} else {
			// Until the reply is handled, hunpo_list is the empty list from init, so no rows are
			// shown.
			getHunPoInfo();
		}
	}

	/** 从服务器获取魂魄信息 */
	private void getHunPoInfo() {
		// Must be set before sendRequest so that busiFinish routes the reply to BusiHunPoInfo.
		type = HUNPO_INFO;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> hunpo_params = new LinkedHashMap<String, String>();
		// The LinkedHashMap keeps GroupID before MAC, in insertion order.
		hunpo_params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
		hunpo_params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Gen/GenInfo.svc?wsdl", "GetSoulInfoNew",
				"http://tempuri.org/IGenInfo/GetSoulInfoNew", hunpo_params, this);
	}

	/**
	 * Parses the reply XML into HunPoInfo objects, replaces the local table with them, reloads the
	 * sorted list and marks the data as fetched.
	 */
	private void BusiHunPoInfo(String result) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		try {
			// Turns off external general and parameter entities; if the factory rejects a feature,
			// the error is printed and parsing goes on.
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
		HunPoInfoSAXHandler hunpo_handler = new HunPoInfoSAXHandler();
		reader.setContentHandler(hunpo_handler);
		try {
			// If parsing fails the method returns here, before the table is touched, so the old
			// rows and the fetched flag stay as they were.
			parser.parse(new InputSource(new StringReader(result)), hunpo_handler);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Trimming before the insert leaves the table holding only the entries from this reply.
		List<HunPoInfo> listHunpo = hunpo_handler.getResult();
		// 清空数据库
		helper.trimTable();
		// 插入魂魄数据
		helper.initAppInfoData(listHunpo);
		// 重新构建List
		hunpo_list = helper.getHunpoListNew("d.GenRank desc,h.SoulCount desc");
		if (adapter == null) {
			adapter = new MyListAdapter();
			hunpo_lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// 设置为已获取魂魄信息
		SetGetHunPoStatus(true);
	}

	/**
	 * Runs in onCreate, before onResume sets the adapter; older ListView versions require footers
	 * to be added before setAdapter is called.
	 */
	private void init() {
		dizi_info_show = (Button) findViewById(R.id.page_hunpo_dizi);
		hunpo_shuoming = (TextView) findViewById(R.id.hunpo_shuoming);
		dizi_info_show.setOnClickListener(listener);
		hunpo_lv = (ListView) findViewById(R.id.lv_hunpo_show);
		hunpo_list = new ArrayList<HunPoInfo>();
		View view = LayoutInflater.from(this).inflate(R.layout.lv_footview, null);
		hunpo_go_shoutu = (Button) view.findViewById(R.id.btn_quchuangjianghu);
		hunpo_go_shoutu.setBackgroundResource(R.drawable.btn_base_blue5);
		hunpo_go_shoutu.setText("去集市招募");
		hunpo_go_shoutu.setOnClickListener(listener);
		hunpo_lv.addFooterView(view);
		menpai_info_bar();
	}

	/** 从服务器获取数据 - 召唤武将 */
	private void GenExchange(HunPoInfo hunpo_info) {
		// The entry is stored along with the type so busiFinish can update that entry once the
		// reply arrives.
		type = GENEXCHANGE;
		hunpoInfo = hunpo_info;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("SoulGenID", hunpo_info.SoulGenID);
		params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Gen/GenInfo.svc?wsdl", "GenExchangeNew",
				"http://tempuri.org/IGenInfo/GenExchangeNew", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		if (result != null && !result.equals("device")) {
			switch (type) {
			case HUNPO_INFO:
				BusiHunPoInfo(result);
				break;
			case GENEXCHANGE:
				String info = obj.toString();
				if (info != null) {
					// Success means the reply splits into exactly two parts on ';'; the whole
					// reply string is then passed to ShouTuActivity as "dizi_info".
					String[] arr = info.split(";");// 返回值处理
					if (arr != null && arr.length == 2) {
						int num = Integer.valueOf(hunpoInfo.SoulCount);
						int flag = Integer.valueOf(hunpoInfo.GenRank);
						// Deducts by GenRank: 1 costs 1, 2 costs 5, 3 costs 15, 4 costs 30, and
						// any other rank leaves the count unchanged. For example, SoulCount "20"
						// with GenRank "2" stores 15.
						switch (flag) {
						case 1:
							num = num - 1;
							break;
						case 2:
							num = num - 5;
							break;
						case 3:
							num = num - 15;
							break;
						case 4:
							num = num - 30;
							break;
						}
						// Writes only the local table; the in-memory list is not reloaded here.
						helper.updateNew(hunpoInfo.SoulGenID, num, true);
						Intent intent = new Intent(this, ShouTuActivity.class);
						intent.putExtra("dizi_info", info);
						// The extras tell ShouTuActivity that it was opened from this screen after
						// a recruit.
						intent.putExtra("page", "hunpo");
						intent.putExtra("isZhaoMu", true);
						startActivity(intent);
					} else {
						showToast(this, R.string.zhaomufail);
					}
				} else {
					showToast(this, R.string.zhaomufail);

				}
				break;
			}
		}

		type = 0;
	}

	/**
	 * Builds each row's BtnText. With no Dizi for SoulGenID, SoulCount is compared to
	 * Utils.getZhaomuNum(GenRank); otherwise it is compared to Utils.getTuPoNum(GenRank). When the
	 * count is enough, BtnText is exactly "招募" or "突破". When it is not, BtnText is "加N可招募" or
	 * "加N可突破", where N is the shortfall; a need of 10 with 7 owned gives "加3可招募". getView and the
	 * click handler match these exact strings. IsZhamoMU is "true" only in the recruit-ready case.
	 */
	private void isZhaomuOrTupo(HunPoInfo hunpo) {
		if (hunpo != null) {
			Dizi dizi = diziHelper.getDiziNew(hunpo.SoulGenID, null);
			if (dizi == null) {// 判断是否存在
				// 是否能招募
				if (Utils.getZhaomuNum(hunpo.GenRank) <= Integer.valueOf(hunpo.SoulCount)) {
					hunpo.BtnText = "招募";
					hunpo.IsZhamoMU = "true";
				} else {
					hunpo.BtnText = "加" + (Utils.getZhaomuNum(hunpo.GenRank) - Integer.valueOf(hunpo.SoulCount)) + "可招募";
					hunpo.IsZhamoMU = "false";
				}
			} else {
				if (Utils.getTuPoNum(hunpo.GenRank) <= Integer.valueOf(hunpo.SoulCount)) {
					hunpo.BtnText = "突破";
					hunpo.IsZhamoMU = "false";
				} else {
					hunpo.BtnText = "加" + (Utils.getTuPoNum(hunpo.GenRank) - Integer.valueOf(hunpo.SoulCount)) + "可突破";
					hunpo.IsZhamoMU = "false";
				}
			}
		}
	}

	/**
	 * getItem returns null; rows are bound straight from hunpo_list by position.
	 */
	class MyListAdapter extends BaseAdapter {
		/**
		 * Reassigned on every getView call, so it only refers to the row that is currently being
		 * bound.
		 */
		RecentViewHolder holder;

		@Override
		public int getCount() {
			return hunpo_list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			/* 1检索每个Item */
			final HunPoInfo hunpo_info = hunpo_list.get(position);
			/* 2检查是否有可复用的convertView */
			if (convertView == null // 就是没有这个Cell的意思
			) {
				/* 3初始化contentView */
				convertView = LayoutInflater.from(HunPoActivity.this).inflate(R.layout.listview_hunpo, null);
				// Created once per inflated row and stored as the view's tag, so a recycled row
				// skips the findViewById lookups.
				holder = new RecentViewHolder();
				holder.hunpo_icon = (ImageView) convertView.findViewById(R.id.nei_hunpo_btn2);
				holder.nei_hunpo_btn_kuang = (ImageView) convertView.findViewById(R.id.nei_hunpo_btn_kuang);
				holder.dizi_name = (TextView) convertView.findViewById(R.id.tv_renwuming_hunpo);
				holder.dizi_rank = (TextView) convertView.findViewById(R.id.hunpotupo_rank);
				holder.dizi_denji = (TextView) convertView.findViewById(R.id.tv_denji_hunpo);
				holder.tuposhu = (TextView) convertView.findViewById(R.id.tv_dizi_tupo2);
				holder.btn_tupo = (Button) convertView.findViewById(R.id.dizi_tupo);
				convertView.setTag(holder);
			} else {
				/* 4能再流通（利用）就再利用 */
				/* 当然，有一些元素还是需要重新被初始化 */
				holder = (RecentViewHolder) convertView.getTag();
			}
			/* 5对现在的Cell赋值 */
			isZhaomuOrTupo(hunpo_info);
			setXing2(hunpo_info, holder.dizi_rank);
			setDiziIconBackgroud(holder.nei_hunpo_btn_kuang, holder.hunpo_icon, hunpo_info.GenRank, hunpo_info.SoulGenID, 2);
			holder.dizi_name.setText(hunpo_info.GenName + "魂魄");
			holder.dizi_denji.setText("数量 ：" + hunpo_info.SoulCount);
			holder.btn_tupo.setOnClickListener(listener);
			// Because row views are recycled, every branch sets the visibility of both the button
			// and the text. Exact labels show the button, and shortfall labels show the text
			// instead.
			if (hunpo_info.BtnText.equals("突破")) {
				holder.btn_tupo.setText(hunpo_info.BtnText);
				holder.tuposhu.setVisibility(View.GONE);
				holder.btn_tupo.setVisibility(View.VISIBLE);
			} else if (hunpo_info.BtnText.equals("招募")) {
				holder.btn_tupo.setText(hunpo_info.BtnText);
				holder.tuposhu.setVisibility(View.GONE);
				holder.btn_tupo.setVisibility(View.VISIBLE);
			} else if (hunpo_info.BtnText.contains("可突破")) {
				holder.tuposhu.setText(hunpo_info.BtnText);
				holder.btn_tupo.setVisibility(View.GONE);
				holder.tuposhu.setVisibility(View.VISIBLE);
			} else if (hunpo_info.BtnText.contains("可招募")) {
				holder.tuposhu.setText(hunpo_info.BtnText);
				holder.btn_tupo.setVisibility(View.GONE);
				holder.tuposhu.setVisibility(View.VISIBLE);
			}
			// Created per row and capturing the final hunpo_info, so each click acts on that row's
			// entry.
			OnClickListener listener = new OnClickListener() {
				public void onClick(View v) {
					SoundPlayer.boom();
					switch (v.getId()) {
					case R.id.nei_hunpo_btn2:
						showInfoPopWindow(v, this, "DIZI", 7);
						break;
					case R.id.dizi_tupo:
					case R.id.rw_changedizi_btn:
						// BtnText is read again at click time: "突破" opens HunpoTupoActivity with
						// the entry as the "object" extra, and "招募" starts GenExchange. Any other
						// label does nothing apart from closing the popup.
						if (hunpo_info.BtnText.equals("突破")) {
							Intent intent = new Intent(HunPoActivity.this, HunpoTupoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("object", hunpo_info);
							parentActivity1.startChildActivity("HunpoTupoActivity", intent);
						} else if (hunpo_info.BtnText.equals("招募")) {
							GenExchange(hunpo_info);
						}
						closeZRpopupWindow();
						break;
					case R.id.renwu_ca_btn:
					case R.id.rw_chuangong_btn:
						closeZRpopupWindow();
						break;
					}
				}
			};
			holder.hunpo_icon.setOnClickListener(listener);
			holder.btn_tupo.setOnClickListener(listener);
			holder.hunpo_icon.setTag(hunpo_info);
			holder.hunpo_icon.setOnClickListener(listener);
			/* 8最后返回这个Item的contentView */
			return convertView;
		}

		/**
		 * Caches a row's subviews for reuse through the view tag.
		 */
		private class RecentViewHolder {
			ImageView nei_hunpo_btn_kuang;
			TextView dizi_name, dizi_rank, dizi_denji, tuposhu;
			Button btn_tupo;
			ImageView hunpo_icon;
		}
	}
}
