/*
 * Shows the player's message list and handles every action on it. A list request's SAX-parsed
 * reply fills backup_allInfo_all with every message and fills map with lists keyed by message Type
 * "1" to "4". The radio buttons copy one of these lists into allinfo_list, which MyListAdapter
 * draws. Row buttons send update, fight or message requests. type_web records which kind of
 * request went out last, so busiFinish knows how to read the reply. Reward replies fill list,
 * which is shown in a dialog that cannot be dismissed until its confirm button runs putInfo;
 * silver fights report their result from onResume.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvinor.sanguo.model.ChuanShuInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.sax.ChuanShuInfoSAXHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.TextFilterUtil;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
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
 * Runs as a child of a TabGroupActivity, which is why dialogs, popups and progress views use
 * getParent() as their context.
 */
public class ChuanShuActivity extends TopActivity {
	private TextView tv_content;
	/**
	 * Holds one list per message Type; it is cleared and rebuilt on every list reply, so each list
	 * only ever holds the latest reply's messages.
	 */
	private Map<String, List<ChuanShuInfo>> map;
	/**
	 * Every message from the last list reply, including any whose Type matches no map key; the
	 * "all" tab shows this list.
	 */
	private List<ChuanShuInfo> backup_allInfo_all;
	private RadioButton btn_suoyou;
	private RadioButton btn_zhangdou;
	private RadioButton btn_haoyou;
	private RadioButton btn_xitong;
	private RadioButton btn_zhidao;
	/**
	 * After each list reply this becomes the parser's full result, so the list shows every message
	 * again until a tab is tapped.
	 */
	private List<ChuanShuInfo> allinfo_list;// 要显示的数据
	private ListView lv;
	private MyListAdapter adapter;
	private ListView lv_cdk_goods;// cdk兑换的物品
	/**
	 * Reward items from the latest reward reply, read by CDKListAdapter and putInfo; it is
	 * replaced, not appended to, on each reply.
	 */
	private List<DialogInfos> list;// 礼包中的物品
	private DialogInfos infos = null;
	private Dialog cdk_goods_dialog;// 获取cdk物品显示对话框
	private TabGroupActivity parentActivity1;
	private PopupWindow popupWindow;
	private CDKListAdapter cdkAdapter;
	/**
	 * These are the values of type_web; each request method sets one before sending so busiFinish
	 * can pick the matching branch.
	 */
	private static final int CHUANSHU = 1, GETBAOGUO = 3;
	private static final int JUJUETONTYI = 2; // 同意、拒绝传书
	private static final int MESSAGE = 0;// 留言
	private static final int FANGJI = 4;
	private static final int FANGQIANG = 5;
	// 1.传书 2.同意、拒绝传书 3.获取包裹中物品 0.留言
	private int type_web = 0;
	/**
	 * Set once a silver fight activity starts, and cleared by onResume after it shows the result
	 * popup, so the popup appears only once per fight.
	 */
	private boolean isFinishFight = false;
	// 银两数量、元宝数量
	private int yinliang = 0, yuanbao = 0;
	/**
	 * Set to 1 only before a Type "3" receive, so the update reply opens the reward dialog; 0
	 * makes a successful reply show a toast instead.
	 */
	private int flag = 0;
	private PKInfo pkInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_chuangshu);
		// This cast fails if the activity is not hosted inside a TabGroupActivity; skipToView
		// needs this reference.
		parentActivity1 = (TabGroupActivity) this.getParent();
		// 清空传书数
		getSuiApplication().getMenpaiInfo().chuangShuNum = "0";
		getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
		init();
	}

	private void init() {
		lv = (ListView) findViewById(R.id.lv_chuangshu);
		btn_suoyou = (RadioButton) findViewById(R.id.chuangshu_btn_suoyou);
		btn_zhangdou = (RadioButton) findViewById(R.id.chuangshu_btn_zhandou);
		btn_haoyou = (RadioButton) findViewById(R.id.chuangshu_btn_haoyou);
		btn_xitong = (RadioButton) findViewById(R.id.chuangshu_btn_xitong);
		btn_zhidao = (RadioButton) findViewById(R.id.chuangshu_btn_zhidao);
		btn_suoyou.setOnClickListener(listener);
		btn_zhangdou.setOnClickListener(listener);
		btn_haoyou.setOnClickListener(listener);
		btn_xitong.setOnClickListener(listener);
		btn_zhidao.setOnClickListener(listener);
		// setChecked does not fire the click listener; the list starts on all messages because the
		// first reply fills allinfo_list with everything.
		btn_suoyou.setChecked(true);
		backup_allInfo_all = new ArrayList<ChuanShuInfo>();
		// A LinkedHashMap keeps the keys in insertion order, "1" to "4", which is the order
		// putIntoDiff walks them.
		map = new LinkedHashMap<String, List<ChuanShuInfo>>();
		map.put("1", new ArrayList<ChuanShuInfo>());
		map.put("2", new ArrayList<ChuanShuInfo>());
		map.put("3", new ArrayList<ChuanShuInfo>());
		map.put("4", new ArrayList<ChuanShuInfo>());
		allinfo_list = new ArrayList<ChuanShuInfo>();
		menpai_info_bar();
		// Sent last so every list and view field exists before the reply reaches busiFinish.
		messenger_GetList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only true when returning from a silver fight. GetInfo is split on ';': a first field of
		// "0" picks the failure layout, and the third field is the amount shown. For example,
		// "1;x;300" shows the success popup with 300.
		if (isFinishFight) {
			SoundPlayer.changeToBackMusic();
			String value[] = pkInfo.GetInfo.split(";");
			if (value != null && !value[0].equals("0")) {
				showSilverDialog(true, value[2]);
			} else {
				showSilverDialog(false, value[2]);
			}
			isFinishFight = false;
		}
	}

	/**
	 * 跳到相应的activity
	 * 
	 * @param cls
	 */
	protected void skipToView(Class cls) {
		// CLEAR_TOP with the class's simple name as the child id lets the tab group reuse or bring
		// forward an existing child for that screen.
		Intent intent = new Intent(this, cls)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		parentActivity1.startChildActivity(cls.getSimpleName(), intent);
	}

	private void LootSkillPiecePK(String FoeGroupID, String skillID,
			String CZ_Numnber) {
		// The reply is routed to busiCanZangFight; both extra arguments come from the text after
		// '#' in the message Content.
		type_web = FANGJI;
		showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("FoeGroupID ", FoeGroupID);
		params.put("SkillID", skillID);
		params.put("CZ_Number ", CZ_Numnber);
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "LootSkillPiecePK",
				"http://tempuri.org/ITrainingInfo/LootSkillPiecePK", params, this);
	}

	private void LootSilverPK(String FoeGroupID) {
		// The reply is routed to busiYingLiangFight, which may start a fight and arm
		// isFinishFight.
		type_web = FANGQIANG;
		showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("FoeGroupID", FoeGroupID);
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Training/TrainingInfo.svc?wsdl", "LootSilverPK",
				"http://tempuri.org/ITrainingInfo/LootSilverPK", params, this);
	}

	/**
	 * 获取传书列表
	 */
	private void messenger_GetList() {
		// The reply is parsed in the CHUANSHU branch of busiFinish, which rebuilds every list the
		// tabs use.
		type_web = CHUANSHU;
		showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Type", "0");
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl", "Messenger_GetList",
				"http://tempuri.org/IGroupInfo/Messenger_GetList", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String value1 = obj.toString();
		// A "device" reply is ignored apart from the base class handling. Every other reply is
		// read according to the request sent most recently, because type_web holds only one value.
		if (value1 != null && !value1.equals("device")) {
			switch (type_web) {
			// The reply to sendMessage: "1" means success; any other value shows the failure
			// toast. The message popup closes either way.
			case MESSAGE:
				String v_message = obj.toString();
				if (v_message.equals("1")) {
					showToast(this, R.string.leavemessagesuccess);
				} else {
					showToast(this, R.string.leavemessagefail);
				}
				closePopWindow();
				break;
			case CHUANSHU:
				if (obj.toString() != null) {
					// Parses the list XML into ChuanShuInfo objects. A parse failure is only
					// logged, and every list keeps its previous contents.
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser;
					try {
						parser = factory.newSAXParser();
						XMLReader reader = parser.getXMLReader();
						ChuanShuInfoSAXHandler handler = new ChuanShuInfoSAXHandler();
						reader.setContentHandler(handler);
						parser.parse(
								new InputSource(new StringReader(obj
										.toString())), handler);
						allinfo_list = handler.getResult();
						if (backup_allInfo_all != null) {
							backup_allInfo_all.clear();
						}
						// The four keyed lists are recreated here, not in putIntoDiff, which only
						// appends and would otherwise add messages twice on each refresh.
						if (map != null) {
							map.clear();
							map.put("1", new ArrayList<ChuanShuInfo>());
							map.put("2", new ArrayList<ChuanShuInfo>());
							map.put("3", new ArrayList<ChuanShuInfo>());
							map.put("4", new ArrayList<ChuanShuInfo>());
						}
						backup_allInfo_all.addAll(allinfo_list);
						putIntoDiff(map, backup_allInfo_all);
						// The adapter is created on the first successful reply; later replies only
						// notify it, because it reads allinfo_list directly.
						if (adapter == null) {
							adapter = new MyListAdapter();
							lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case JUJUETONTYI:
				// Negative codes each show their own toast and skip the refresh. Any other reply
				// counts as success.
				if (obj.toString().equals("-1")) {
					showToast(this, R.string.operatefail);
				} else if (obj.toString().equals("-94")) {
					showToast(this, R.string.outfriends2);
				} else if (obj.toString().equals("-95")) {
					showToast(this, R.string.outfriends1);
				} else if (obj.toString().equals("-97")) {
					showToast(this, R.string.yeslingqu);
				} else {
					if (flag == 0) {
						showToast(this, R.string.sendsuccessd);
					} else {
						// The reward reply is comma-separated entries of '*'-separated fields. For
						// example, "10*2*a,11*1*b" yields two entries: the first two fields build
						// a DialogInfos, and its id and num, plus the third field, go to
						// Utils.getDialogInfosNew.
						list = new ArrayList<DialogInfos>();
						if (obj.toString().contains("*")) {
							String result[] = obj.toString().split("[,]");
							String rs[];
							// The database is opened before the item lookups in the loop and
							// closed after them.
							openWriteDb();
							for (int i = 0; i < result.length; i++) {
								rs = result[i].split("[*]");
								infos = new DialogInfos(rs[0], rs[1]);
								list.add(Utils.getDialogInfosNew(this, infos.id,
										infos.num, true, rs[2]));

							}
							closeDb();
						}
						// getCdk_goods must run before setAdapter because it inflates the dialog
						// that owns lv_cdk_goods. A reply without '*' opens the dialog with an
						// empty list.
						getCdk_goods();
						cdkAdapter = new CDKListAdapter();
						lv_cdk_goods.setAdapter(cdkAdapter);
					}
					// 刷新列表
					messenger_GetList();
				}
				break;
			case GETBAOGUO:
				String value = obj.toString();
				if (value.equals("-1")) {
					showToast(this, R.string.systemerroy);
				} else if (value.equals("-97")) {
					showToast(this, R.string.yeslingqu);
				} else {
					// Replies of three characters or fewer that are not error codes fall through
					// silently, with no dialog and no toast.
					if (value.length() > 3) {
						String result[] = value.split("[,]");
						String rs[];
						list = new ArrayList<DialogInfos>();
						openWriteDb();
						for (int i = 0; i < result.length; i++) {
							rs = result[i].split("[*]");
							infos = new DialogInfos(rs[0], rs[1]);
							// Same entry format as the update reply, but each item is built
							// through Utils.getDialogInfosNew_1.
							list.add(Utils.getDialogInfosNew_1(this, infos.id,
									infos.num, true, rs[2]));
						}
						closeDb();
						getCdk_goods();
						if (list != null) {
							cdkAdapter = new CDKListAdapter();
							lv_cdk_goods.setAdapter(cdkAdapter);
						} else {
							showToast(this, getResources().getString(
									R.string.systemerroy));
						}
					}
				}
				break;
			case FANGQIANG:
				busiYingLiangFight(obj);
				break;
			case FANGJI:
				busiCanZangFight(obj);
				break;
			}
		}
	}

	private void busiYingLiangFight(Object obj) {
		String result = obj.toString();
		if (result != null) {
			// A reply containing "PKInfo" is treated as fight XML; anything else is read as a
			// status code.
			if (result.contains("PKInfo")) { // 返回了对战数据
				pkInfo = null;
				SAXParserFactory factory2 = SAXParserFactory.newInstance();
				try {
					SAXParser parser2 = factory2.newSAXParser();
					XMLReader reader2 = parser2.getXMLReader();
					PKInfoSAXHandler handler2 = new PKInfoSAXHandler();
					reader2.setContentHandler(handler2);// 关联SAX处理器
					parser2.parse(
							new InputSource(new StringReader(result.toString())),
							handler2);
					pkInfo = handler2.getResult();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// pkInfo was cleared before parsing, so a failed parse starts no fight. On
				// success, groupYuanqi is set to one less than getYin() before the fight opens.
				if (pkInfo != null) {
					getSuiApplication().getMenpaiInfo().groupYuanqi = (getYin() - 1)
							+ "";
					Intent intent = new Intent(this, FightingActivity1.class);
					intent.putExtra("pkInfo", pkInfo);
					intent.putExtra("isSilver", true);
					startActivity(intent);
					// Set after startActivity so onResume shows the result popup when the fight
					// activity returns.
					isFinishFight = true;
				}
			} else {
				// The no-yuanqi prompt opens for "-1".
				if ("-1".equals(result)) {
					ShowNoVitOrYuanqi(this.getParent(), 1, listener);
				} else if ("-2".equals(result)) {
					showToast(this, R.string.silver_duo_silver);
				} else if ("-3".equals(result)) {
					showToast(this, R.string.silver_duo_protected);
				} else if ("-4".equals(result)) {
					showToast(this, R.string.silver_duo_five);
				} else {
					showToast(this, R.string.silver_duo_failed);
				}
			}
		}
	}

	/**
	 * 数据解析
	 */
	public void busiCanZangFight(Object obj) {
		String result = obj.toString();
		if (result != null) {
			pkInfo = null;
			SAXParserFactory factory2 = SAXParserFactory.newInstance();
			try {
				SAXParser parser2 = factory2.newSAXParser();
				XMLReader reader2 = parser2.getXMLReader();
				PKInfoSAXHandler handler2 = new PKInfoSAXHandler();
				reader2.setContentHandler(handler2);// 关联SAX处理器
				parser2.parse(
						new InputSource(new StringReader(result.toString())),
						handler2);
				pkInfo = handler2.getResult();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// pkInfo is cleared before parsing, so a failed parse leaves it null; the reply's code is compared first.
			if (!result.equals("-1") && pkInfo != null) {
				Intent intent = new Intent(this, FightingActivity1.class);
				intent.putExtra("pkInfo", pkInfo);
				intent.putExtra("isLJ", true);
				startActivity(intent);
			} else {
				if (result.equals("-1")) {
					showToast(this, R.string.nocanzang);
				} else {
					showToast(this, R.string.systemerroy);
				}
			}
		}
	}

	public void getCdk_goods() {
		// Opens the reward dialog on the parent's context, sized to 98% of the width field.
		cdk_goods_dialog = new Dialog(this.getParent(), R.style.jishi_dialog_zc);
		View view = LayoutInflater.from(this).inflate(
				R.layout.cdk_goods_dialog, null);
		cdk_goods_dialog.setContentView(view);
		Window dialogWindow = cdk_goods_dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.98); // 宽度
		dialogWindow.setAttributes(lp);
		cdk_goods_dialog.show();
		// Saves the current totals that putInfo adds reward counts to.
		yinliang = getYin();
		yuanbao = getGold();
		cdk_goods_dialog.setCanceledOnTouchOutside(false);
		// 屏蔽所有按键
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		};
		cdk_goods_dialog.setOnKeyListener(keyListener);
		lv_cdk_goods = (ListView) view.findViewById(R.id.lv_cdk_goods);
		ImageButton close = (ImageButton) view.findViewById(R.id.cdk_goods_close);
		Button close2 = (Button) view.findViewById(R.id.cdk_goods_config);
		close.setVisibility(View.GONE);
		close2.setOnClickListener(listener);
	}

	/**
	 * 弹出留言窗口
	 */
	private void showMessageWindow(View v) {
		closePopWindow();
		// The tag is the row's ChuanShuInfo, set by the row click listener just before this call;
		// btn_send carries it on so the send handler knows the recipient.
		ChuanShuInfo c_info = (ChuanShuInfo) v.getTag();
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_message, null);
		// Sized to 80% of width and 50% of height. The background drawable is what lets outside
		// touches and back dismiss this PopupWindow.
		popupWindow = new PopupWindow(contentView, (int) (width*0.8),(int) (height * 0.5),
				true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		TextView tv_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_message_title);
		// Kept in a field because inputDialog writes the typed text into it and the send handler
		// reads it back from it.
		tv_content = (TextView) contentView
				.findViewById(R.id.tv_dialog_message_content);
		Button btn_close = (Button) contentView
				.findViewById(R.id.btn_dialog_message_close);
		Button btn_send = (Button) contentView
				.findViewById(R.id.btn_dialog_message_send);
		btn_close.setOnClickListener(popListener);
		btn_send.setTag(c_info);
		btn_send.setOnClickListener(popListener);
		tv_title.setText(c_info.title);
		tv_content.setOnClickListener(popListener);
	}

	/**
	 * 领取礼包
	 */
	public void putInfo() {
		// Closes the dialog, then updates the title bar from the saved totals. Each count must be
		// a decimal integer string, or Integer.valueOf throws. For example, with yinliang 500, an
		// entry with id "4036" and num "100" sets the shown value to 600.
		cdk_goods_dialog.cancel();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).id.equals("4036")) { // 银两
				int value = yinliang + Integer.valueOf(list.get(i).num);
				setTitleYin(value + "");
			} else if (list.get(i).id.equals("4037")) { // 元宝
				int value = yuanbao + Integer.valueOf(list.get(i).num);
				setTitleGold(value + "");
			} else if (list.get(i).id.equals("4008")) {
				// Items with ids other than the five matched here change nothing on screen.
				setPydNum(Integer.valueOf(list.get(i).num) + getPydNum());
			} else if (list.get(i).id.equals("4011")) { // 蜜汁神丹
				setCGDNum("mizi", Integer.valueOf(list.get(i).num)
						+ Integer.valueOf(getSuiApplication().getMenpaiInfo().mizhi_dan));
			} else if (list.get(i).id.equals("4010")) { // 普通神丹
				setCGDNum("putong", Integer.valueOf(list.get(i).num)
						+ Integer.valueOf(getSuiApplication()
								.getMenpaiInfo().putong_dan));
			}
		}
	}

	/**
	 * Shared by the message popup and the silver result popup; all three close ids just dismiss
	 * whichever popup is open.
	 */
	private View.OnClickListener popListener = new View.OnClickListener() {
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.ib_falidcanzhang_close: // 关闭
			case R.id.btn_falidcanzhang_close:
			case R.id.btn_dialog_message_close:
				closePopWindow();
				break;
			case R.id.tv_dialog_message_content:
				inputDialog();
				break;
			case R.id.btn_dialog_message_send:
				// toString never returns null, so only the length check matters; an empty message
				// shows a toast and sends nothing.
				if (tv_content.getText().toString() != null
						&& tv_content.getText().toString().length() > 0) {
					ChuanShuInfo f_info = (ChuanShuInfo) v.getTag();
					sendMessage(f_info.FromID);
				} else {
					showToast(ChuanShuActivity.this, R.string.inputsomething);
				}
				break;
			}
		}
	};
	/**
	 * Tab buttons map to list keys: zhandou uses "1", haoyou "2", xitong "3", zhidao "4", and
	 * suoyou uses the full backup list. The reward dialog's confirm button also lands here.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.chuangshu_btn_suoyou:
				showEqu(backup_allInfo_all);
				break;
			case R.id.chuangshu_btn_haoyou:
				showEqu(map.get("2"));
				break;
			case R.id.chuangshu_btn_zhandou:
				showEqu(map.get("1"));
				break;
			case R.id.chuangshu_btn_xitong:
				showEqu(map.get("3"));
				break;
			case R.id.chuangshu_btn_zhidao:
				showEqu(map.get("4"));
				break;
			case R.id.cdk_goods_config:
				putInfo();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 留言窗口
	 */
	private void inputDialog() {
		LayoutInflater inflater = getLayoutInflater();
		// The typed text only reaches tv_content when OK is pressed; cancel leaves the popup's
		// text unchanged.
		View layout = inflater.inflate(R.layout.liaotian_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		final EditText et_shuru = (EditText) layout.findViewById(R.id.etname);
		et_shuru.setHint("请在此输入");
		// Prefilled with the current text, so reopening the editor continues an earlier draft.
		et_shuru.setText(tv_content.getText().toString());
		new AlertDialog.Builder(this.getParent()).setTitle("留言")
				.setView(layout)
				// 设置确定按钮
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_content.setText(et_shuru.getText().toString());
						dialog.dismiss();
					}
				})
				// 设置取消按钮
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 发送留言
	 */
	private void sendMessage(String toID) {
		// 敏感字过滤
		TextFilterUtil.initPattern(ChuanShuActivity.this);
		// initPattern runs before every check. Text that matches the filter shows a toast and no
		// request is sent.
		if (TextFilterUtil.doFilter(tv_content.getText().toString().trim())) {
			showToast(ChuanShuActivity.this, R.string.illegal_liuyan);
		} else {
			type_web = MESSAGE;
			showProcess(this.getParent(), "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// GroupID is the recipient from the tapped message's FromID; FromID and Title come
			// from the player's own group.
			params.put("GroupID", toID);
			params.put("FromID", getSuiApplication().getMenpaiInfo().groupId);
			params.put("Title", getSuiApplication().getMenpaiInfo().groupName);
			params.put("Content", tv_content.getText().toString());
			params.put("Type ", "2");
			params.put("Isok ", "3");
			params.put("MAC", macAddress);
			sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl", "Messenger_ADD",
					"http://tempuri.org/IGroupInfo/Messenger_ADD", params, this);
		}
	}

	/**
	 * 同意、拒绝、接受传书
	 */
	private void messengerISOK_Update(String m_ID, String isType) {
		// The row listener passes isType "0" to agree to a Type "2" message, "1" to refuse a
		// message of another type, "2" and "3" for the two Type "4" actions, and "4" to receive a
		// Type "3" message.
		type_web = JUJUETONTYI;
		showProcess(this.getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("MessengerID", m_ID);
		params.put("IsType ", isType);
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Mac", macAddress);
		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl", "MessengerISOK_Update",
				"http://tempuri.org/IGroupInfo/MessengerISOK_Update", params, this);
	}

	private void showSilverDialog(boolean flag2, String silver) {
		// Closes any open popup first, so only one popup exists at a time.
		closePopWindow();
		View contentView = LayoutInflater.from(this.getParent()).inflate(
				R.layout.silver_fail_or_success, null);
		// -2 is WRAP_CONTENT for both width and height; the popup is centred over the message
		// list.
		popupWindow = new PopupWindow(contentView, -2, -2, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(lv, Gravity.CENTER, 0, 0);
		ImageView btn_ca = (ImageView) contentView
				.findViewById(R.id.ib_falidcanzhang_close);
		Button btn_close = (Button) contentView
				.findViewById(R.id.btn_falidcanzhang_close);
		Button btn_againt = (Button) contentView
				.findViewById(R.id.btn_falidcanzhang_fightagain);
		// The fight-again button is always hidden here; the popup only offers closing.
		btn_againt.setVisibility(View.GONE);

		TextView title = (TextView) contentView
				.findViewById(R.id.tv_silver_title);
		TextView suc_top = (TextView) contentView
				.findViewById(R.id.silver_suc_top);
		TextView tv_notice = (TextView) contentView
				.findViewById(R.id.tv_silver_notice);
		ImageView silver_img = (ImageView) contentView
				.findViewById(R.id.silver_img);
		// Only the success case changes the layout: it reveals the title and image, shows the
		// amount in red through Html.fromHtml, and passes it to setSuiYinliang. Failure keeps the
		// layout's defaults.
		if (flag2) {
			title.setVisibility(View.VISIBLE);
			suc_top.setVisibility(View.VISIBLE);
			silver_img.setVisibility(View.VISIBLE);
			title.setText(R.string.silver_duo_success);
			tv_notice.setText(Html.fromHtml(getString(R.string.silver_success)
					+ "<font color=\"#ff0000\">" + silver + "</font>"
					+ getString(R.string.silver)));
			setSuiYinliang(silver);
		}
		btn_ca.setOnClickListener(popListener);
		btn_close.setOnClickListener(popListener);
	}

	/**
	 * 关闭pop
	 */
	private void closePopWindow() {
		// Nulling the field makes repeated calls harmless and lets the next popup replace it.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * 按传书类型分组
	 * 
	 * @param map
	 * @param allinfo_list
	 */
	private void putIntoDiff(Map<String, List<ChuanShuInfo>> map,
			List<ChuanShuInfo> allinfo_list) {
		// Appends each message to the list whose key equals its Type. For example, Types
		// "2","5","2" put two messages under "2", and the "5" message only stays in the full list.
		// The order within each list follows the input order.
		for (String key : map.keySet()) {
			for (ChuanShuInfo f_info : allinfo_list) {
				if (key.equals(f_info.Type)) {
					map.get(key).add(f_info);
				}
			}
		}
	}

	private void showEqu(List<ChuanShuInfo> list) {
		// Copying rather than assigning keeps allinfo_list a list separate from its sources, so
		// the clear() here never empties the list being shown.
		if (allinfo_list != null) {// 要显示的数据列表中已经有数据了，就将之前的数据清空
			allinfo_list.clear();
			allinfo_list.addAll(list);
		} else {
			allinfo_list = list;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 物品列表
	 */
	class CDKListAdapter extends BaseAdapter {
		/**
		 * Reads the outer list field, so a new reward reply must be followed by a new adapter, as
		 * busiFinish does.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DialogInfos d_info = list.get(position);
			HolderView holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ChuanShuActivity.this)
						.inflate(R.layout.listview_cdk_item, null);
				holder = new HolderView();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_cdk_goods);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_cdk_shuliang);
				holder.img = (ImageView) convertView
						.findViewById(R.id.cdk_goods_img);
				holder.img_kuang = (ImageView) convertView
						.findViewById(R.id.cdk_goods_img_kuang);
				holder.iv_cdk_hunpo = (ImageView) convertView
						.findViewById(R.id.iv_cdk_hunpo);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			String name = "";
			// An item of type 1 with a negative numeric id is shown with the " 魂魄" suffix and the
			// marker icon; any other item hides the marker, which matters because views are
			// recycled.
			if (d_info.type == 1
					&& Utils.str2Int(d_info.id) < 0) {
				name = d_info.name + " 魂魄";
				holder.iv_cdk_hunpo.setVisibility(View.VISIBLE);
			} else {
				holder.iv_cdk_hunpo.setVisibility(View.GONE);
				name = d_info.name;
			}
			holder.tv_name.setText(name);
			holder.tv_num.setText("数量：" + d_info.num);
			// Type 0 uses getResId and the default frame; type 1 passes the Rank as given; types 3
			// and 4 pass Utils.getStarNum1 of the Rank, with 5 as the last argument for type 4 and
			// 3 for type 3.
			if (d_info.type == 0) {
				holder.img_kuang.setImageResource(getResId(d_info.id,
						d_info.type));
				holder.img_kuang.setBackgroundResource(R.drawable.libao_default_bg);
			} else if (d_info.type == 1) {
				holder.img_kuang
						.setImageResource(getResources().getColor(R.color.transparent));
				setDiziIconBackgroud(holder.img_kuang, holder.img, d_info.Rank,
						d_info.id, 2);
			} else if (d_info.type == 3 || d_info.type == 4) {
				holder.img_kuang.setImageResource(R.color.transparent);
				setDiziIconBackgroud(holder.img_kuang, holder.img, ""
						+ Utils.getStarNum1(d_info.Rank), d_info.id,
						d_info.type == 4 ? 5 : d_info.type);
			}
			return convertView;
		}

		private class HolderView {
			TextView tv_name;
			TextView tv_num;
			ImageView img_kuang;
			ImageView img;
			ImageView iv_cdk_hunpo;
		}
	}

	class MyListAdapter extends BaseAdapter {
		/**
		 * One holder field serves the whole adapter; it points at the holder of the row bound most
		 * recently.
		 */
		RecentViewHolder holder;

		@Override
		public int getCount() {
			return allinfo_list.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ChuanShuInfo chuanshuinfo = allinfo_list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(ChuanShuActivity.this)
						.inflate(R.layout.listview_chuangshu, null);
				holder = new RecentViewHolder();
				holder.chuangshu_tv_friend = (TextView) convertView
						.findViewById(R.id.chuangshu_tv_friend);
				holder.tv_menpaiming = (TextView) convertView
						.findViewById(R.id.chuangshu_tv_menpaiming);
				holder.tv_shuoming = (TextView) convertView
						.findViewById(R.id.chuangshu_tv_shuoming);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.chuangshu_tv_time);
				holder.btn_accept = (Button) convertView
						.findViewById(R.id.btn_accept);
				holder.btn_jujue = (Button) convertView
						.findViewById(R.id.btn_jujue);
				convertView.setTag(holder);
			} else {
				holder = (RecentViewHolder) convertView.getTag();
			}
			// Only the text before the first 'T' in Time is shown.
			String[] time = chuanshuinfo.Time.split("T");
			holder.tv_menpaiming.setText(chuanshuinfo.title);
			holder.tv_shuoming.setText(chuanshuinfo.Content);
			holder.tv_time.setText(time[0]);
			// Content is shown up to its first '#'. For example, "text#12,3" shows "text"; for a
			// Type "1" message with ISOK "2", the part after '#' gives LootSkillPiecePK the values
			// "12" and "3".
			try {
				if (chuanshuinfo.Content.contains("#"))
					holder.tv_shuoming.setText(chuanshuinfo.Content.split("[#]")[0]);
			} catch (Exception e) {
			}
			// Type and ISOK together choose which buttons show and their labels. Each branch sets
			// the visibility of both buttons and of the friend label, because recycled rows keep
			// the previous row's state.
			if (chuanshuinfo.Type.equals("1")) { // 战斗转书
				if (chuanshuinfo.ISOK.equals("0")) {
					holder.btn_accept.setText("比武");
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.btn_jujue.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				} else if (chuanshuinfo.ISOK.equals("2")) {
					holder.btn_accept.setText("反抢");
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.btn_jujue.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
					holder.tv_shuoming.setText(chuanshuinfo.Content.split("[#]")[0]);
				} else if (chuanshuinfo.ISOK.equals("4")) {
					holder.btn_accept.setText("反抢");
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.btn_jujue.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
					holder.tv_shuoming.setText(chuanshuinfo.Content.split("[#]")[0]);
				} else {
					holder.btn_jujue.setVisibility(View.GONE);
					holder.btn_accept.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				}
			} else if (chuanshuinfo.Type.equals("2")) { // 门派传书
				if (chuanshuinfo.ISOK.equals("0")) { // 待处理
					holder.btn_accept.setText("同意");
					holder.btn_jujue.setText("拒绝");
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.btn_jujue.setVisibility(View.VISIBLE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				} else if (chuanshuinfo.ISOK.equals("1")) {
					holder.btn_accept.setText("留言");
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.btn_jujue.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.VISIBLE);
				} else if (chuanshuinfo.ISOK.equals("2")) {
					holder.btn_accept.setText("拒绝");
					holder.btn_jujue.setVisibility(View.GONE);
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				} else {
					holder.btn_accept.setText("留言");
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.btn_jujue.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				}
			} else if (chuanshuinfo.Type.equals("3")) { // 系统传书
				if (chuanshuinfo.ISOK.equals("0")) { // 未领取
					holder.btn_accept.setText("接收");
					holder.btn_jujue.setVisibility(View.GONE);
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				} else { // 不显示按钮
					holder.btn_jujue.setVisibility(View.GONE);
					holder.btn_accept.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				}
			} else if (chuanshuinfo.Type.equals("4")) {
				if (chuanshuinfo.ISOK.equals("0")) {
					holder.btn_accept.setText("同意");
					holder.btn_jujue.setText("拒绝");
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.btn_jujue.setVisibility(View.VISIBLE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				} else if (chuanshuinfo.ISOK.equals("1")) {
					holder.btn_accept.setText("留言");
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.btn_jujue.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.VISIBLE);
				} else if (chuanshuinfo.ISOK.equals("2")) {
					holder.btn_accept.setText("拒绝");
					holder.btn_jujue.setVisibility(View.GONE);
					holder.btn_accept.setVisibility(View.VISIBLE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				} else {
					holder.btn_jujue.setVisibility(View.GONE);
					holder.btn_accept.setVisibility(View.GONE);
					holder.chuangshu_tv_friend.setVisibility(View.GONE);
				}
			}
			final int p = position;
			// A new listener is built on each bind and captures this row's message. The accept
			// branches below must match the labels set above: for example, a Type "2" message with
			// ISOK "2" shows "拒绝" on the accept button and sends isType "1".
			View.OnClickListener listener_in = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundPlayer.boom();
					switch (v.getId()) {
					case R.id.btn_jujue:
						flag = 0;
						if (allinfo_list.get(p).Type.equals("4")) {
							messengerISOK_Update(chuanshuinfo.ID, "3");
						} else { // 其他转书
							messengerISOK_Update(chuanshuinfo.ID, "1");
						}
						break;
					case R.id.btn_accept:
						if (allinfo_list.get(p).Type.equals("1")) { // 战斗转书
							// ISOK "0" opens LunJianActivity in the tab group; "2" starts the
							// skill fight, using the skill and number after '#'; "4" starts the
							// silver fight.
							if (chuanshuinfo.ISOK.equals("0")) {
								skipToView(LunJianActivity.class);
							} else if (chuanshuinfo.ISOK.equals("2")) {
								LootSkillPiecePK(
										chuanshuinfo.FromID,
										chuanshuinfo.Content.split("[#]")[1]
												.split("[,]")[0],
										chuanshuinfo.Content.split("[#]")[1]
												.split("[,]")[1]);
							} else if (chuanshuinfo.ISOK.equals("4")) { // 银两
								LootSilverPK(chuanshuinfo.FromID);
							}
						} else if (allinfo_list.get(p).Type.equals("2")) { // 门派传书
							// ISOK "3" shows the message button through the final else branch
							// above, so it opens the message popup as well.
							if (chuanshuinfo.ISOK.equals("1")
									|| chuanshuinfo.ISOK.equals("3")) {// 留言按钮
								v.setTag(allinfo_list.get(p));
								showMessageWindow(v);
							} else if (chuanshuinfo.ISOK.equals("0")) { // 同意
								flag = 0;
								messengerISOK_Update(chuanshuinfo.ID, "0");
							} else if (chuanshuinfo.ISOK.equals("2")) { // 拒绝
								flag = 0;
								messengerISOK_Update(chuanshuinfo.ID, "1");
							}
						} else if (allinfo_list.get(p).Type.equals("3")) { // 系统传书
							// Any accept on a Type "3" message asks for the reward dialog,
							// whatever its ISOK value.
							flag = 1;
							messengerISOK_Update(chuanshuinfo.ID, "4");
						} else if (allinfo_list.get(p).Type.equals("4")) {
							flag = 0;
							if (chuanshuinfo.ISOK.equals("0")) {
								messengerISOK_Update(chuanshuinfo.ID, "2");
							} else if (chuanshuinfo.ISOK.equals("1")) {
								v.setTag(allinfo_list.get(p));
								showMessageWindow(v);
							} else if (chuanshuinfo.ISOK.equals("2")) {
								messengerISOK_Update(chuanshuinfo.ID, "3");
							}
						}
						break;
					}
				}
			};
			// The tags let showMessageWindow and other readers of the view get this row's message
			// without a position lookup.
			holder.btn_jujue.setTag(chuanshuinfo);
			holder.btn_accept.setTag(chuanshuinfo);
			holder.btn_jujue.setOnClickListener(listener_in);
			holder.btn_accept.setOnClickListener(listener_in);
			return convertView;
		}

		private class RecentViewHolder {
			TextView tv_menpaiming;
			TextView tv_shuoming;
			TextView tv_time;
			Button btn_accept;
			Button btn_jujue;
			TextView chuangshu_tv_friend;
		}
	}

}
