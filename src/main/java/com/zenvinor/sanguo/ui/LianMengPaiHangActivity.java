/*
 * Shows three alliance lists in one ListView: the prestige ranking, the overall alliance ranking
 * and the list of stamina gifts received. Each list is requested from the remote service through
 * sendRequest, with this activity as the callback. The shared field type records which request is
 * in flight, so busiFinish knows how to read the reply. getView also reads type when it draws each
 * row, to choose which fields and buttons to show. Sending or claiming stamina shows a toast for
 * the result code, and on success the matching list is reloaded.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvinor.sanguo.model.LianMengInfo;
import com.zenvinor.sanguo.sax.LianMengInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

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
 * 
 * 类描述：联盟-排行榜
 *
 */
public class LianMengPaiHangActivity extends TopActivity {
	/**
	 * Cast from getParent() at creation; the back button uses it to pop this screen and start the
	 * previous child activity.
	 */
	private TabGroupActivity parentActivity1;
	// 本门派排名
	private TextView tv_paihang;
	// 帮威榜
	private RadioButton rb_bangwei;
	// 总榜
	private RadioButton rb_zongbang;
	// 领取体力
	private RadioButton rb_tili;
	// 返回
	private Button btn_back;
	private ListView listview;
	/**
	 * Both infos come from the "object1"/"object2" extras of the starting intent and are passed
	 * back unchanged on return. info2's Groupid is used as the sender when stamina is given.
	 */
	private LianMengInfo info1;
	private LianMengInfo info2;// 当前帮派信息
	private MyListAdapter adapter_zonbang;// 总榜适配器
	private MyListAdapter adapter_bangwei;// 帮威适配器
	private MyListAdapter adapter_tili;// 体力适配器
	/**
	 * These lists hold the last parsed reply for each tab. Only the overall list is reused without
	 * a new request when its tab is clicked again.
	 */
	private List<LianMengInfo> list_zonbang;// 总榜列表
	private List<LianMengInfo> list_bangwei;// 帮威列表
	private List<LianMengInfo> list_tili;// 体力列表
	/**
	 * Set before each request and read in busiFinish and getView. A reply must therefore come back
	 * while type still holds the value its request set, or it is parsed and drawn as the wrong
	 * list.
	 */
	private int type = 0;// 类型 1：帮威排行，2：总榜， 3：体力列表，4：赠送体力，5：领取体力
	private static final int TYPE_BANGWEI = 1;
	private static final int TYPE_ZONGBANG = 2;
	private static final int TYPE_TILI = 3;
	private static final int TYPE_ZENGSONG = 4;
	private static final int TYPE_LINGQU = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianmeng_dt_paihang);
		parentActivity1 = (TabGroupActivity) getParent();
		init();
		// The prestige ranking is the list loaded when the screen first opens.
		PrestigeRanking();
	}

	/**
	 * 
	 * 描述：初始化
	 */
	private void init() {
		tv_paihang = (TextView) findViewById(R.id.lm_paihang_level);
		rb_bangwei = (RadioButton) findViewById(R.id.paihang_btn_bangwei);
		rb_zongbang = (RadioButton) findViewById(R.id.paihang_btn_zongbang);
		rb_tili = (RadioButton) findViewById(R.id.paihang_btn_tili);
		btn_back = (Button) findViewById(R.id.lm_paihang_back);
		listview = (ListView) findViewById(R.id.lv_liangmeng_paihang);
		btn_back.setOnClickListener(listener);
		rb_bangwei.setOnClickListener(listener);
		rb_zongbang.setOnClickListener(listener);
		rb_tili.setOnClickListener(listener);
		getObject(getIntent());
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			SoundPlayer.boom();
			// Only row buttons get a tag, set in getView, so pl_info is null for the tab and back
			// buttons and is used only in the row cases.
			LianMengInfo pl_info = (LianMengInfo) arg0.getTag();
			switch (arg0.getId()) {
			case R.id.paihang_btn_bangwei:
				PrestigeRanking();
				break;
			case R.id.paihang_btn_zongbang:
				// type is set here because AllianceRanking does not set it. With a cached list,
				// the adapter is rebuilt and no request is made.
				type = 2;
				if (list_zonbang != null) {
					adapter_zonbang = new MyListAdapter(list_zonbang);
					listview.setAdapter(adapter_zonbang);
				} else {
					AllianceRanking();
				}
				break;
			case R.id.paihang_btn_tili:
				GetPHY_List();
				break;
			case R.id.lm_paihang_back:
				// The tab group pops this screen first, then starts the previous screen with
				// CLEAR_TOP, carrying both infos back.
				parentActivity1.goBack();
				Intent intent = new Intent(LianMengPaiHangActivity.this,
						LianMengDaDingActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("object1", info1);
				intent.putExtra("object2", info2);
				parentActivity1.startChildActivity("LianMengDaDingActivity",
						intent);
				break;
			case R.id.btn_bangwei_chakan:
				skipToZhenRongView(LianMengPaiHangActivity.this,
						pl_info.Groupid);
				break;
			case R.id.btn_bangwei_songtili:
				// A row whose sendcount is "1" is blocked here with a toast, and the request is
				// never sent. getView uses the same check to grey out that row's button.
				if (pl_info.sendcount.equals("1")) {
					showToast(LianMengPaiHangActivity.this, "今日以赠送过了！");
				} else {
					SendPHY(info2.Groupid, pl_info.Groupid);
				}
				break;
			case R.id.btn_bangwei_lingqu:
				UsePHY(pl_info.ID);
				break;
			}

		}
	};

	private void getObject(Intent intent) {
		info1 = (LianMengInfo) intent.getParcelableExtra("object1");
		info2 = (LianMengInfo) intent.getParcelableExtra("object2");
	}

	/**
	 * 描述：声望榜
	 */
	private void PrestigeRanking() {
		// Setting type to 1 makes busiFinish parse the reply into list_bangwei.
		type = 1;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The ranking is requested for the player's own group id, held by the application.
		params.put("AllianceID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl",
				"PrestigeRanking",
				"http://tempuri.org/IAlliance/PrestigeRanking", params, this);
	}

	/**
	 * 
	 * 描述：联盟总榜
	 */
	private void AllianceRanking() {
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl",
				"AllianceRanking",
				"http://tempuri.org/IAlliance/AllianceRanking", params, this);
	}

	/**
	 * 
	 * 描述：体力列表
	 */
	private void GetPHY_List() {
		type = 3;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("Groupid", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl",
				"GetPHY_List", "http://tempuri.org/IAlliance/GetPHY_List",
				params, this);
	}

	/**
	 * 描述：体力赠送
	 */
	private void SendPHY(String _SendGroupid, String _AcceptGroupid) {
		// Type 4 makes busiFinish read the reply as a plain result code, not as XML.
		type = 4;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("SendGroupid", _SendGroupid);
		params.put("AcceptGroupid", _AcceptGroupid);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl",
				"SendPHY", "http://tempuri.org/IAlliance/SendPHY", params, this);
	}

	/**
	 * 描述：体力领取
	 */
	private void UsePHY(String _UsePhyID) {
		// Type 5 makes busiFinish read the reply as a result code. pl_info.ID from the tapped row
		// says which gift is claimed.
		type = 5;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("Groupid", getSuiApplication().getMenpaiInfo().groupId);
		params.put("UsePhyID", _UsePhyID);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl",
				"UsePHY", "http://tempuri.org/IAlliance/UsePHY", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		// A reply of "device" ends handling with no parsing and no toast.
		if (result == null || result.equals("device")) {
			return;
		}
		// 从SAX中取得并解析，然后显示
		SAXParserFactory factory;
		SAXParser parser;
		XMLReader reader;
		switch (type) {
		case TYPE_BANGWEI:
		case TYPE_ZONGBANG:
		case TYPE_TILI:
			factory = SAXParserFactory.newInstance();
			try {
				parser = factory.newSAXParser();
				reader = parser.getXMLReader();
				LianMengInfoSAXHandler handler = new LianMengInfoSAXHandler();
				reader.setContentHandler(handler);
				InputSource inputSource = new InputSource(new StringReader(
						obj.toString()));
				// The handler builds the list of LianMengInfo while parsing, and getResult() hands
				// it to the branch chosen by type.
				parser.parse(inputSource, handler);
				if (type == TYPE_BANGWEI) {
					list_bangwei = handler.getResult();
					adapter_bangwei = new MyListAdapter(list_bangwei);
					listview.setAdapter(adapter_bangwei);
				} else if (type == TYPE_ZONGBANG) {
					list_zonbang = handler.getResult();
					adapter_zonbang = new MyListAdapter(list_zonbang);
					listview.setAdapter(adapter_zonbang);
				} else {
					list_tili = handler.getResult();
					adapter_tili = new MyListAdapter(list_tili);
					listview.setAdapter(adapter_tili);
					// An empty stamina list still replaces the adapter, so the list shows no rows
					// along with the toast.
					if (list_tili.size() == 0) {
						showToast(this, "暂没有人送您体力！");
					}
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_ZENGSONG:
			// type goes back to 1 before the result is checked, because the list on screen is
			// still the prestige list. getView reads type, so later redraws must see 1. On success
			// PrestigeRanking sets it again and reloads, which refreshes the sent state of each
			// row.
			type = TYPE_BANGWEI;
			if (result.equals("1")) {
				showToast(this, "赠送成功！");
				PrestigeRanking();
			} else if (result.equals("-2")) {
				showToast(this, "不在同一联盟！");
			} else if (result.equals("-3")) {
				showToast(this, "不能给自己赠送！");
			} else if (result.equals("-4")) {
				showToast(this, "今日已赠送！");
			} else {
				showToast(this, "赠送失败！");
			}
			break;
		case TYPE_LINGQU:
			// type goes back to 3 for the stamina list still on screen. On success, GetPHY_List
			// fetches the list again without the claimed gift.
			type = TYPE_TILI;
			if (result.equals("1")) {
				showToast(this, "领取成功！");
				GetPHY_List();
			} else if (result.equals("-2")) {
				showToast(this, "今日可领取次数已满！");
			} else {
				showToast(this, "领取失败！");
			}
			break;
		}

	}

	/**
	 * Holds the list it is given and reads it directly. getItem returns null, so rows are looked
	 * up by position in getView.
	 */
	private class MyListAdapter extends BaseAdapter {
		private List<LianMengInfo> list;

		public MyListAdapter(List<LianMengInfo> list) {
			super();
			this.list = list;
		}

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
			HolderView holder;
			LianMengInfo info = list.get(position);
			// Inflated rows keep their views in a HolderView tag, so a recycled row skips the
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(LianMengPaiHangActivity.this)
						.inflate(R.layout.listview_lianmeng_paihang, null);
				holder = new HolderView();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_paihang_name);
				holder.tv_bangwei = (TextView) convertView
						.findViewById(R.id.item_paihang_bangwei);
				holder.tv_bangwei_level = (TextView) convertView
						.findViewById(R.id.item_paihang_level);
				holder.tv_bangwei_paiming = (TextView) convertView
						.findViewById(R.id.tv_bangwei_panghang);
				holder.tv_zonbang_pangming = (TextView) convertView
						.findViewById(R.id.tv_zongbang_paiming);
				holder.tv_zonbang_renshu = (TextView) convertView
						.findViewById(R.id.tv_zongbang_renshu);
				holder.btn_look = (Button) convertView
						.findViewById(R.id.btn_bangwei_chakan);
				holder.btn_lingqu = (Button) convertView
						.findViewById(R.id.btn_bangwei_lingqu);
				holder.btn_zengsong = (Button) convertView
						.findViewById(R.id.btn_bangwei_songtili);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// The branch follows the current type, not the list this adapter was built with. Each
			// branch sets the visibility of every view it uses, because a recycled row keeps the
			// state from its last use.
			if (type == TYPE_BANGWEI) {
				holder.tv_zonbang_pangming.setVisibility(View.GONE);
				holder.tv_zonbang_renshu.setVisibility(View.GONE);
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_bangwei_level.setVisibility(View.VISIBLE);
				holder.tv_bangwei.setVisibility(View.VISIBLE);
				holder.tv_bangwei_paiming.setVisibility(View.VISIBLE);
				holder.btn_lingqu.setVisibility(View.GONE);
				holder.btn_look.setVisibility(View.VISIBLE);
				holder.btn_zengsong.setVisibility(View.VISIBLE);
				holder.tv_name.setText(Html
						.fromHtml("<font color=\"#9d2933\">门派：</font>"
								+ info.GroupName));
				holder.tv_bangwei_level.setText(Html
						.fromHtml("<font color=\"#9d2933\">等级：</font>"
								+ info.Level));
				holder.tv_bangwei.setText(Html
						.fromHtml("<font color=\"#9d2933\">帮威：</font>"
								+ info.ALLPrestige));
				// The rank is position plus one, so the first row, position 0, shows "1".
				holder.tv_bangwei_paiming.setText(position + 1 + "");
				if (info.sendcount.equals("1")) {
					holder.btn_zengsong
							.setBackgroundResource(R.drawable.btn_base_gray2);
				} else {
					holder.btn_zengsong
							.setBackgroundResource(R.drawable.btn_base_red2);
				}
				// When a row's GroupName equals the player's own group name, the header shows that
				// row's rank. For example, position 2 sets "第3".
				if (getSuiApplication().menpaiInfo.groupName
						.equals(info.GroupName)) {
					tv_paihang.setText("第" + (position + 1));
				}
				// The row's info rides on the button tag, so the one shared listener knows which
				// row was tapped.
				holder.btn_look.setTag(info);
				holder.btn_look.setOnClickListener(listener);
				holder.btn_zengsong.setTag(info);
				holder.btn_zengsong.setOnClickListener(listener);
			} else if (type == TYPE_ZONGBANG) {
				holder.tv_bangwei_paiming.setVisibility(View.GONE);
				holder.tv_bangwei.setVisibility(View.GONE);
				holder.btn_lingqu.setVisibility(View.GONE);
				holder.btn_look.setVisibility(View.GONE);
				holder.btn_zengsong.setVisibility(View.GONE);
				holder.tv_zonbang_pangming.setVisibility(View.VISIBLE);
				holder.tv_zonbang_renshu.setVisibility(View.VISIBLE);
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_bangwei_level.setVisibility(View.VISIBLE);
				holder.tv_name.setText(Html
						.fromHtml("<font color=\"#9d2933\">联盟：</font>"
								+ info.AllianceName));
				holder.tv_bangwei_level.setText(Html
						.fromHtml("<font color=\"#9d2933\">盟主：</font>"
								+ info.GroupName));
				// Rank is again position plus one, after a red "排名：" label.
				holder.tv_zonbang_pangming.setText(Html
						.fromHtml("<font color=\"#9d2933\">排名：</font>"
								+ (position + 1)));
				// For example, Members "12" and MaxMembers "30" show as "人数：12/30".
				holder.tv_zonbang_renshu.setText(Html
						.fromHtml("<font color=\"#9d2933\">人数：</font>"
								+ info.Members + "/" + info.MaxMembers));
			} else if (type == TYPE_TILI) {
				holder.tv_bangwei_paiming.setVisibility(View.GONE);
				holder.tv_zonbang_pangming.setVisibility(View.GONE);
				holder.tv_zonbang_renshu.setVisibility(View.GONE);
				holder.btn_look.setVisibility(View.GONE);
				holder.btn_zengsong.setVisibility(View.GONE);
				holder.btn_lingqu.setVisibility(View.VISIBLE);
				holder.tv_bangwei.setVisibility(View.VISIBLE);
				holder.tv_name.setVisibility(View.VISIBLE);
				// This view is hidden, yet the date text below is still set on it.
				holder.tv_bangwei_level.setVisibility(View.GONE);
				holder.tv_bangwei.setText("赠送你一点体力");
				try {
					holder.tv_name.setText(info.GroupName);
					// Splitting on "T" keeps only the part of CreatTime before the first T. Any
					// exception here is swallowed, so the row keeps the text set before it.
					holder.tv_bangwei_level.setText(info.CreatTime
							.split("[T]")[0]);
				} catch (Exception e) {
				}
				holder.btn_lingqu.setTag(info);
				holder.btn_lingqu.setOnClickListener(listener);
			}

			return convertView;
		}

	}

	/**
	 * Holds the views of one inflated row, looked up once and kept in the row's tag.
	 */
	private class HolderView {
		TextView tv_name, tv_bangwei, tv_bangwei_level, tv_zonbang_pangming,
				tv_zonbang_renshu, tv_bangwei_paiming;
		Button btn_look, btn_zengsong, btn_lingqu;
	}

}
