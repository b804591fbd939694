/*
 * Lets the player browse alliances, view the alliance ranking, search by ID or name, and join an
 * alliance. onCreate loads the alliance list. Each button click sets the shared `type` field and
 * then sends a service request with this activity as the callback. busiFinish reads `type` to
 * decide whether the reply is an XML list to show or a join result to report, so `type` must be
 * set before each request is sent. The list and ranking results are cached with their adapters, so
 * switching tabs again reuses them without another request.
 */
package com.zenvinor.sanguo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvinor.sanguo.model.LianMengInfo;
import com.zenvinor.sanguo.sax.LianMengInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Runs as a child of a TabGroupActivity, which hosts it and is used to open the next screen.
 */
public class LianMengAddActivity extends TopActivity {

	/**
	 * The values stored in `type`: list, ranking, apply, quick join and search.
	 */
	private static final int TYPE_LIEBIAO = 1;

	private static final int TYPE_PAIHANG = 2;

	private static final int TYPE_SHENQING = 3;

	private static final int TYPE_KUAISHU = 4;

	private static final int TYPE_SEARCH = 5;

	private RadioButton btn_liebiao;

	private RadioButton btn_paihang;

	private EditText menpai_et;

	private ImageButton btn_search;

	private Button menpai_submit;

	private Button btn_fastadd;

	/**
	 * The search dialog; showSearchDialog replaces it and closePop clears it, so at most one is
	 * open.
	 */
	private Mydialog popupWindow;

	/**
	 * Starts as TYPE_LIEBIAO so that the reply to the request sent in onCreate is parsed as the
	 * alliance list.
	 */
	private int type = TYPE_LIEBIAO;

	/**
	 * Stays null until the first list reply; a null value makes the tab click fetch again, and
	 * quick join scans this list.
	 */
	private List<LianMengInfo> list_liebiao;

	private List<LianMengInfo> list_paihang;

	private MyListAdapter adapter_liebiao;

	private MyListAdapter adapter_paihang;

	private TabGroupActivity parentActivity1;

	private ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianmeng_add);
		// The cast requires this activity to be launched inside a TabGroupActivity.
		parentActivity1 = ((TabGroupActivity) this.getParent());
		init();
		// init must run first because busiFinish sets the adapter on `lv`.
		getLieBiaoInfo();
	}

	private void init() {
		btn_liebiao = (RadioButton) findViewById(R.id.lianmeng_liebiao_btn);
		btn_paihang = (RadioButton) findViewById(R.id.lianmeng_pailie_btn);
		btn_search = (ImageButton) findViewById(R.id.ibtn_lianmeng_search);
		btn_fastadd = (Button) findViewById(R.id.lianmeng_fast_add);

		btn_liebiao.setOnClickListener(listener);
		btn_paihang.setOnClickListener(listener);
		btn_search.setOnClickListener(listener);
		btn_fastadd.setOnClickListener(listener);

		lv = (ListView) findViewById(R.id.lv_lianlengadd);
	}

	/**
	 * Shared by the two tabs, the search button, the dialog submit and each row's apply button.
	 * Only row buttons carry a LianMengInfo tag.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			SoundPlayer.boom();
			// Null for every view except a row's apply button, and it is only read in that case.
			LianMengInfo _lianMengInfo = (LianMengInfo) v.getTag();
			switch (v.getId()) {
			case R.id.lianmeng_liebiao_btn:
				type = TYPE_LIEBIAO;
				// The request is sent only the first time; later clicks reuse the cached adapter.
				if (list_liebiao == null)
					getLieBiaoInfo();
				else
					lv.setAdapter(adapter_liebiao);
				break;
			case R.id.lianmeng_pailie_btn:
				type = TYPE_PAIHANG;
				if (list_paihang == null)
					getPaiHangInfo();
				else
					lv.setAdapter(adapter_paihang);
				break;
			case R.id.ibtn_lianmeng_search:
				showSearchDialog(LianMengAddActivity.this);
				break;
			case R.id.group_change_name_submit:
				// Set before getValue so the reply is parsed as search results; an empty term
				// shows a toast and sends nothing.
				type = TYPE_SEARCH;
				closePop();
				getValue(menpai_et.getText().toString().trim());
				break;
			case R.id.item_lmadd_aplly:
				type = TYPE_SHENQING;
				Alliance_Join(_lianMengInfo.ID, "1");
				break;
			case R.id.lianmeng_fast_add:
				// 快速加入联盟
				type = TYPE_KUAISHU;
				// Joins the first listed alliance whose Members is below MaxMembers, compared as
				// integers via Utils.str2Int, and whose Code is "0" or null, using an empty code.
				// For example, 29/30 with Code "0" qualifies, while 30/30 is skipped. If the list
				// has not loaded yet, the click does nothing.
				if (list_liebiao != null) {
					for (LianMengInfo info : list_liebiao) {
						if (Utils.str2Int(info.Members) < Utils.str2Int(info.MaxMembers) && ("0"
								.equals(info.Code) || (info.Code == null))) {
							Alliance_Join(info.ID, "");
							// Returns so the toast is not shown; the join reply arrives in
							// busiFinish under TYPE_KUAISHU.
							return;
						}
					}
					showToast(LianMengAddActivity.this, "没有可快速加入联盟，请选择申请加入！");

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sizes the dialog to 85% by 65% of `width` and `height`; for example, a width of 480 gives
	 * 408. It reuses a shared dialog layout, hides its random button and relabels the text for
	 * alliance search.
	 */
	protected void showSearchDialog(Context c) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		// The inflater and dialog use the parent activity, because this activity runs inside the
		// tab group.
		LayoutInflater inflater = (LayoutInflater) this.getParent()
				.getBaseContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.menpai_info_dialog, null);

		popupWindow = new Mydialog(this.getParent(), R.style.menpai_dialog);
		popupWindow.setContentView(popupView, new ViewGroup.LayoutParams(
				(int) (width * 0.85), (int) (height * 0.65)));
		popupWindow.show();
		// Touching outside the dialog does not close it.
		popupWindow.setCanceledOnTouchOutside(false);
		Button suiji_btn = (Button) popupView.findViewById(R.id.group_suiji_btn);
		suiji_btn.setVisibility(View.GONE);
		TextView tv_tittle = (TextView) popupView
				.findViewById(R.id.menpai_info_tittle);
		tv_tittle.setText("");
		TextView tv = (TextView) popupView.findViewById(R.id.group_info);
		tv.setText("请输入要搜索的联盟ID或名称");
		TextView tv2 = (TextView) popupView.findViewById(R.id.menpai_name);
		tv2.setText("");
		menpai_et = (EditText) popupView.findViewById(R.id.group_name_edit);
		menpai_et.setHint("联盟ID或名称");

		menpai_submit = (Button) popupView
				.findViewById(R.id.group_change_name_submit);
		// Submit goes through the shared listener, which matches it by its view ID.
		menpai_submit.setOnClickListener(listener);
	}

	/**
	 * An empty term shows a toast and sends nothing. An all-digit term is sent with Type "1" and
	 * any other with "2"; for example, "1024" gives "1" and "Wei" gives "2".
	 */
	private void getValue(String content) {
		if (content == null || content.length() <= 0) {
			showToast(LianMengAddActivity.this, R.string.nosearch);
			return;
		}
		String ly_type = "1";
		if (isNumeric(content))
			ly_type = "1";
		else
			ly_type = "2";
		Alliance_Seach(content, ly_type);
	}

	/**
	 * matches() requires the whole string to be digits; for example, "12a" fails.
	 */
	private boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	private void closePop() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Each request method follows the same pattern: show a progress indicator on the parent, build
	 * the parameters in insertion order, and call sendRequest with this activity so the reply
	 * reaches busiFinish.
	 */
	private void getLieBiaoInfo() {
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game.example/Alliance/Alliance.svc?wsdl", "Alliance_AllInfo",
				"http://tempuri.org/IAlliance/Alliance_AllInfo", params, this);
	}

	private void getPaiHangInfo() {
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game.example/Alliance/Alliance.svc?wsdl", "AllianceRanking",
				"http://tempuri.org/IAlliance/AllianceRanking", params, this);
	}

	/**
	 * The apply button passes code "1" and quick join passes "". The player's group ID, device MAC
	 * and area ID are also sent.
	 */
	private void Alliance_Join(String allianceID, String code) {
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("AllianceID", allianceID);
		params.put("code", code);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game.example/Alliance/Alliance.svc?wsdl", "Alliance_Join",
				"http://tempuri.org/IAlliance/Alliance_Join", params, this);
	}

	private void Alliance_Seach(String content, String type) {
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The raw term goes in AllianceID whether it is an ID or a name; Type tells the two apart.
		params.put("AllianceID", content);
		params.put("Type", type);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game.example/Alliance/Alliance.svc?wsdl", "Alliance_Seach",
				"http://tempuri.org/IAlliance/Alliance_Seach", params, this);
	}

	/**
	 * Dispatches on `type` as set by the click that sent the request. Parse errors are only
	 * printed, so the list already shown stays in place.
	 */
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		// A "device" reply is skipped entirely.
		if (result != null && !result.equals("device")) {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// server responses must not pull in external entities
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// A new handler is used for each reply, so its results start empty.
				LianMengInfoSAXHandler handler = new LianMengInfoSAXHandler();
				reader.setContentHandler(handler);
				switch (type) {
				case TYPE_LIEBIAO:
					parser.parse(new InputSource(
							new StringReader(obj.toString())), handler);
					list_liebiao = handler.getResult();
					adapter_liebiao = new MyListAdapter(list_liebiao);
					lv.setAdapter(adapter_liebiao);
					break;
				// Search results are not cached; clicking a tab again brings back that tab's
				// cached list.
				case TYPE_SEARCH:
					parser.parse(new InputSource(
							new StringReader(obj.toString())), handler);
					lv.setAdapter(new MyListAdapter(handler.getResult()));
					break;
				case TYPE_PAIHANG:
					parser.parse(new InputSource(
							new StringReader(obj.toString())), handler);
					list_paihang = handler.getResult();
					adapter_paihang = new MyListAdapter(list_paihang);
					lv.setAdapter(adapter_paihang);
					break;
				case TYPE_KUAISHU:
				case TYPE_SHENQING:
					// Join replies are short codes: -1 is a wrong verification code, -2 a full
					// alliance, -3 already joined, -4 a level too low, -5 a pending request, and 2
					// a request sent.
					if (result.equals("-1")) {
						showToast(LianMengAddActivity.this, "验证码不对，加入失败！");
					} else if (result.equals("-2")) {
						showToast(LianMengAddActivity.this, "该联盟人员已满！");
					} else if (result.equals("-3")) {
						showToast(LianMengAddActivity.this, "您已加入联盟！");
					} else if (result.equals("-4")) {
						showToast(LianMengAddActivity.this, "您等级不够不能加入联盟！");
					} else if (result.equals("-5")) {
						showToast(LianMengAddActivity.this, "申请中，不要重复申请！");
					} else if (result.equals("2")) {
						showToast(LianMengAddActivity.this, "申请发送成功！");
					} else {
						// Any other reply is parsed as XML, and its first two entries are passed
						// to LianMengDaDingActivity.
						parser.parse(new InputSource(new StringReader(obj
								.toString())), handler);
						List<LianMengInfo> list = handler.getResult();
						LianMengInfo info1 = list.get(0);
						LianMengInfo info2 = list.get(1);
						// The detail screen opens within the parent's tab group with CLEAR_TOP;
						// "page" records that it came from here.
						Intent it4 = new Intent(LianMengAddActivity.this,
								LianMengDaDingActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it4.putExtra("object1", info1);
						it4.putExtra("object2", info2);
						it4.putExtra("page", "lm_add");
						parentActivity1.startChildActivity(
								"LianMengDaDingActivity", it4);
					}
					break;
				default:
					break;
				}
			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the given list without copying it. Each row's layout follows the current `type`, not
	 * which list the adapter holds.
	 */
	private class MyListAdapter extends BaseAdapter {

		private List<LianMengInfo> list;

		public MyListAdapter(List<LianMengInfo> list) {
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
			LianMengInfo info = list.get(position);
			HolderView holder = null;
			// Inflates a row only when no view is recycled, storing its views in a HolderView tag
			// for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(LianMengAddActivity.this)
						.inflate(R.layout.listview_lianmeng_add, null);
				holder = new HolderView();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.item_lmadd_name);
				holder.tv_mengzhu = (TextView) convertView
						.findViewById(R.id.item_lmadd_mengzhu);
				holder.tv_renshu = (TextView) convertView
						.findViewById(R.id.item_lmadd_renshu);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.item_lmadd_num);
				holder.tv_paihang_renshu = (TextView) convertView
						.findViewById(R.id.item_lmadd_phrenshu);
				holder.btn = (Button) convertView
						.findViewById(R.id.item_lmadd_aplly);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			holder.tv_name
					.setText(Html
							.fromHtml("<font color=\"#9d2933\">联盟：</font>"
									+ info.AllianceName));
			holder.tv_mengzhu.setText(Html
					.fromHtml("<font color=\"#9d2933\">盟主：</font>"
							+ info.GroupName));
			// List and search rows show members/max and an apply button tagged with the alliance
			// for the listener. Ranking rows hide that button and show rank position + 1, so
			// position 0 shows "1".
			if (type != TYPE_PAIHANG) {
				holder.tv_renshu.setText("人数：");
				holder.tv_num.setText(info.Members + "/" + info.MaxMembers);
				holder.tv_paihang_renshu.setVisibility(View.GONE);
				holder.btn.setVisibility(View.VISIBLE);
				holder.btn.setTag(info);
				holder.btn.setOnClickListener(listener);
			} else {
				holder.tv_renshu.setText("排名：");
				holder.tv_num.setTextSize(14);
				holder.tv_num.setText(Html
						.fromHtml("<font color=\"#ff0000\">" + (position + 1)
								+ "</font>"));
				holder.btn.setVisibility(View.GONE);
				holder.tv_paihang_renshu.setVisibility(View.VISIBLE);
				holder.tv_paihang_renshu.setText(Html
						.fromHtml("<font color=\"#9d2933\">人数：</font>"
								+ info.Members + "/" + info.MaxMembers));
			}
			return convertView;
		}

	}

	/**
	 * Row views are looked up once per inflated row and then reused through the tag.
	 */
	private class HolderView {
		TextView tv_name;
		TextView tv_mengzhu;
		TextView tv_renshu;
		TextView tv_num;
		TextView tv_paihang_renshu;
		Button btn;
	}

}
