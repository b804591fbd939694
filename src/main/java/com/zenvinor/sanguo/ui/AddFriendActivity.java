/*
 * Lets a group search for other groups and send them friend invitations. On creation it reads the
 * group's level and VIP level from the application, puts the level in the search box and requests
 * groups at that level at once. Both the list request and the invite request return through
 * busiFinish, which uses isSearch to tell them apart. A list reply is parsed into AddFriendInfo
 * items shown by MyAdapter, while an invite reply becomes a toast. clickMap records list positions
 * already invited so that their buttons stay hidden when rows are redrawn.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.AddFriendInfo;
import com.zenvinor.sanguo.sax.AddFriendInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AddFriendActivity extends TopActivity {
	private TabGroupActivity parentActivity1;
	private TextView tv_search;
	private Button btn_back, btn_config;
	private ListView lv;
	private List<AddFriendInfo> list;
	private MyAdapter adapter;
	/**
	 * These are the two search filters sent with GroupFriend_Select; getValue fills one of them
	 * and resets the other.
	 */
	private String groupLevel = "", groupName = "";

	private Map<Integer, Boolean> clickMap = new HashMap<Integer, Boolean>();// 已发送邀请的列表位置

	/**
	 * Set just before each request so that busiFinish knows whether the reply is a list or an
	 * invite result.
	 */
	private boolean isSearch = true;

	/**
	 * Invites are allowed only while friendCount < maxCount; friendCount comes from the intent and
	 * maxCount from the VIP level.
	 */
	private int friendCount, maxCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_addfriend);
		parentActivity1 = (TabGroupActivity) getParent();
		menpai_info_bar();
		init();

		groupLevel = getSuiApplication().getMenpaiInfo().groupDegree;
		tv_search.setText(groupLevel);

		// parseInt throws NumberFormatException if groupVip is not a plain integer.
		int vipLevel = Integer
				.parseInt(getSuiApplication().getMenpaiInfo().groupVip);
		maxCount = getMaxFrendCount(vipLevel);// 根据vip等级获取最大好友数

		// Falls back to 0 when the starting intent carries no friendCount extra.
		friendCount = getIntent().getIntExtra("friendCount", 0);

		getAddFriendInfo();
	}

	private void init() {
		tv_search = (TextView) findViewById(R.id.tv_addfriend_search);
		btn_back = (Button) findViewById(R.id.btn_addfriend_back);
		btn_config = (Button) findViewById(R.id.btn_addfriend_config);
		lv = (ListView) findViewById(R.id.lv_addfriend);

		tv_search.setOnClickListener(listener);
		btn_back.setOnClickListener(listener);
		btn_config.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.btn_addfriend_back:// 返回
				parentActivity1.goBack();

				break;
			case R.id.tv_addfriend_search:// 搜索框
				searchDialog();
				break;
			case R.id.btn_addfriend_config:// 确定
				// Clearing before the new search keeps positions invited in the old list from
				// hiding buttons in the new one. The map is cleared even when getValue then
				// rejects empty input.
				clickMap.clear();
				getValue();
				break;
			}
		}
	};

	// 搜索栏
	private void searchDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.liaotian_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		final EditText et_shuru = (EditText) layout.findViewById(R.id.etname);
		et_shuru.setHint("请输入角色名或者等级。");
		// Pre-fills the dialog with the current search text so it can be edited rather than
		// retyped.
		et_shuru.setText(tv_search.getText().toString());
		new AlertDialog.Builder(getParent()).setTitle("查找好友")
				.setView(layout).setMessage("主公，请输入角色名或者等级。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_search.setText(et_shuru.getText().toString());
						dialog.dismiss();
						clickMap.clear();
						getValue();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling also empties the search box, so pressing confirm afterwards
						// only shows the nosearch toast.
						tv_search.setText("");
					}
				}).show();
	}

	// 获取邀请好友列表
	private void getAddFriendInfo() {
		isSearch = true;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("AreaID", getSuiApplication().getAreaID());
		params.put("GroupLevel", groupLevel);
		params.put("GroupName", groupName);
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl",
				"GroupFriend_Select",
				"http://tempuri.org/IGroupInfo/GroupFriend_Select", params, this);
	}

	// 发送邀请
	private void sendInvite(String toID) {
		isSearch = false;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", toID);
		params.put("FromID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Title", getSuiApplication().getMenpaiInfo().groupName);
		params.put("Content", "对方申请加您好友，是否同意？");
		params.put("Type ", "2");
		params.put("Isok ", "0");
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl",
				"Messenger_ADD", "http://tempuri.org/IGroupInfo/Messenger_ADD",
				params, this);
	}

	// 对用户搜索的数据进行判断
	private void getValue() {
		String search = tv_search.getText().toString();
		// Empty input stops here with a toast, and no request is sent.
		if (search == null || search.length() <= 0) {
			showToast(this, R.string.nosearch);
			return;
		}

		// 判断字符是否数字
		if (isNumeric(search)) {
			groupLevel = search;
			groupName = "";
		} else {
			groupLevel = "0";
			groupName = search;
		}

		getAddFriendInfo();
	}

	private boolean isNumeric(String str) {
		// The pattern also matches the empty string, but getValue has already rejected that case
		// before calling this.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	// 请求数据完成回调
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		// A "device" reply is dropped without a toast or a list update.
		if (result == null || result.equals("device"))
			return;

		if (isSearch) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser;
			try {
				parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// 禁止解析外部实体
				try {
					// A parser that does not support this feature only logs the error, and parsing
					// goes ahead.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				} catch (SAXException e) {
					e.printStackTrace();
				}
				try {
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					e.printStackTrace();
				}
				AddFriendInfoSAXHandler handler = new AddFriendInfoSAXHandler();
				reader.setContentHandler(handler);
				// On a parse error the exception is only logged, and the previous list and adapter
				// stay on screen.
				parser.parse(
						new InputSource(new StringReader(obj.toString())),
						handler);
				list = handler.getResult();
				// A fresh adapter is attached on each result, so the ListView rebuilds from the
				// new list.
				adapter = new MyAdapter();
				lv.setAdapter(adapter);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// "1" means the invite succeeded and "-1" that it failed; any other reply shows a
			// general error toast.
			if (result.equals("1"))
				showToast(this, R.string.yaoqingchenggong);
			else if (result.equals("-1"))
				showToast(this, R.string.yaoqingshibai);
			else
				showToast(this, R.string.backerry);
		}
	}

	/**
	 * VIP 1 gives 50 and each level adds 5, up to 115 at VIP 14. Any level outside 1 to 14,
	 * including 0, keeps the default of 50.
	 */
	private int getMaxFrendCount(int vipLevel) {
		int count = 50;
		switch (vipLevel) {
		case 1:
			count = 50;
			break;

		case 2:
			count = 55;
			break;
		case 3:
			count = 60;
			break;

		case 4:
			count = 65;
			break;
		case 5:
			count = 70;
			break;

		case 6:
			count = 75;
			break;
		case 7:
			count = 80;
			break;

		case 8:
			count = 85;
			break;
		case 9:
			count = 90;
			break;
		case 10:
			count = 95;
			break;
		case 11:
			count = 100;
			break;
		case 12:
			count = 105;
			break;

		case 13:
			count = 110;
			break;
		case 14:
			count = 115;
			break;
		}
		return count;
	}

	/**
	 * Reads the activity's list field directly, so list must be set before the adapter is
	 * attached, as busiFinish does.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final AddFriendInfo info = list.get(position);
			HolderView holder;
			// New rows are inflated once and keep their child views in a HolderView tag, while
			// recycled rows reuse that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(AddFriendActivity.this)
						.inflate(R.layout.listview_enyuan, null);
				holder = new HolderView();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_listview_enyuan_name);
				holder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_listview_enyuan_level);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_listview_enyuan_type);
				holder.btn = (Button) convertView
						.findViewById(R.id.tv_listview_enyuan_btn);
				holder.btn.setText("邀请");
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}

			// Visibility is set in both branches because a recycled row may still carry the state
			// of another position.
			if (clickMap.get(position) != null)
				holder.btn.setVisibility(View.INVISIBLE);
			else
				holder.btn.setVisibility(View.VISIBLE);

			holder.tv_name.setText(info.GroupName);
			holder.tv_level.setText(info.Level);
			holder.btn.setTag(info);
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Example: with VIP 1 (max 50) and friendCount 50, the click only shows the
					// limit toast.
					if (friendCount < maxCount) {
						// The button is hidden and its position recorded before the request, so
						// the row stays hidden when it is redrawn.
						v.setVisibility(View.INVISIBLE);
						clickMap.put(position, true);
						sendInvite(info.GroupID);
					} else {
						showToast(AddFriendActivity.this,
								R.string.addfriend_notcie);
					}
				}
			});
			return convertView;
		}

		private class HolderView {
			TextView tv_name;
			TextView tv_level;
			TextView tv_type;
			Button btn;
		}
	}
}
