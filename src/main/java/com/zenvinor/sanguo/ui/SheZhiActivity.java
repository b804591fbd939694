/*
 * Runs a settings screen built from a ten-row list. Rows 0–2 carry on/off buttons backed by
 * isopen_yinyue, isopen_yinxiao and isopen_buff, and the later rows open help, feedback,
 * announcements, gift-code redemption, the SDK user center and customer service. Each toggle
 * change is saved through initSharedPreferences. Feedback and gift-code requests set type_web
 * before calling sendRequest, and busiFinish branches on that field to handle the result. A single
 * click listener serves the buttons of every dialog and popup, so each case relies on fields that
 * the dialog owning the clicked view has already set.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.uc.UCActivity;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 设置
 */
public class SheZhiActivity extends ShouYeActivity implements
		AdapterView.OnItemClickListener {
	private TabGroupActivity parentActivity1;
	/**
	 * States of the three toggle rows. onCreate loads them from the application object, and
	 * initSharedPreferences writes them back after each button press.
	 */
	private boolean isopen_yinyue, isopen_yinxiao, isopen_buff;
	private MyListAdapter adapter;
	private CDKListAdapter cdkAdapter;
	private Dialog cdk_dialog;
	private ListView lv, lv_cdk_goods;
	private EditText edit_out;
	private Context ctx;
	/**
	 * Values stored in type_web so busiFinish can tell which request the current result belongs
	 * to. The initial 0 matches no case in busiFinish.
	 */
	private static final int CDK = 1;
	private static final int BUG = 2;
	private static final int PW = 3;
	private int type_web = 0;
	private String[] shezhi_main = null;

	/**
	 * Last gift code confirmed in cdk_input_dialog, already trimmed. getCDK sends it, and the
	 * redeem button accepts it only at exactly 13 characters.
	 */
	private String text = null;
	private EditText et_congignewpw;
	private EditText et_newpw;
	private EditText et_shuru_cdk;
	/**
	 * Counts confirmed entries in cdk_input_dialog. Once it is above zero, reopening the input
	 * dialog prefills it with text.
	 */
	private int falg = 0;

	private int yinliang = 0;
	private int yuanbao = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_shezhi);
		// The parent must be a TabGroupActivity or this cast fails. It starts HelpActivity as a
		// child, and getParent() also serves as the context for the dialogs.
		parentActivity1 = (TabGroupActivity) getParent();
		isopen_yinyue = getSuiApplication().isIsopen_yinyue();
		isopen_yinxiao = getSuiApplication().isIsopen_yinxiao();
		isopen_buff = getSuiApplication().isopen_buff;
		ctx = this;
		init();
		menpai_info_bar();

	}

	private void init() {
		// Row order is fixed because getView and onItemClick match on these indexes, so inserting
		// a row shifts every case after it. Row 3 embeds groupId once, when init runs.
		shezhi_main = new String[] { "音乐", "点击音效", "Buff动画", "用户ID: "
				+ getSuiApplication().getMenpaiInfo().groupId, "帮助","反馈bug或建议", "公告信息",
				"点此输入兑换礼品CD-KEY","用户中心","联系客服" };

		// Only an initial copy. getCdk_goods reads it again before rewards are added.
		yinliang = getYin();
		lv = (ListView) findViewById(R.id.lv_shezhi);
		adapter = new MyListAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shezhi_main.length;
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
			HolderView view = null;
			// The holder is built once per inflated row view and reused through the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SheZhiActivity.this).inflate(
						R.layout.listview_shezhi, null);
				view = new HolderView();
				view.tv_shuoming = (TextView) convertView
						.findViewById(R.id.tv_shezhi_item);
				view.btn = (Button) convertView.findViewById(R.id.btn_shezhi_item);
				convertView.setTag(view);
			} else {
				view = (HolderView) convertView.getTag();
			}
			view.tv_shuoming.setText(shezhi_main[position]);
			// Recycled views keep their old button text and visibility, so rows 0–2 always set
			// their label and every other row hides the button.
			if (position == 0) {
				if (!isopen_yinyue) {
					view.btn.setText("已关闭");
				} else {
					view.btn.setText("已开启");
				}
			}
			if (position == 1) {
				if (!isopen_yinxiao) {
					view.btn.setText("已关闭");
				} else {
					view.btn.setText("已开启");
				}
			}

			if (position == 2) {
				if (!isopen_buff) {
					view.btn.setText("已关闭");
				} else {
					view.btn.setText("已开启");
				}
			}
			if (position <=2) {
				view.btn.setVisibility(View.VISIBLE);
			} else {
				view.btn.setVisibility(View.GONE);
			}
			// Final copy so the anonymous listener can reach the holder. A new listener is
			// attached on every bind, so a recycled view always acts on its current position.
			final HolderView view1 = view;
			view.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SoundPlayer.boom();
					// The field and the label flip together, so the button shows the new state
					// without notifying the adapter. For example, with music on, a tap sets the
					// label to 已关闭 and isopen_yinyue to false, passes false to SoundPlayer, and
					// saves.
					if (position == 0) {
						if (isopen_yinyue) {
							view1.btn.setText("已关闭");
							isopen_yinyue = false;
						} else {
							view1.btn.setText("已开启");
							isopen_yinyue = true;
						}
						SoundPlayer.setMusicSt(isopen_yinyue);
						// Only the music toggle calls changeToBackMusic. The other two toggles
						// just store their flag.
						SoundPlayer.changeToBackMusic();
						// All three flags are saved together, so changing one toggle also persists
						// the current values of the other two.
						initSharedPreferences();
					}
					if (position == 1) {
						if (isopen_yinxiao) {
							view1.btn.setText("已关闭");
							isopen_yinxiao = false;
						} else {
							view1.btn.setText("已开启");
							isopen_yinxiao = true;
						}
						SoundPlayer.setSoundSt(isopen_yinxiao);
						initSharedPreferences();
					}
					if (position == 2) {
						if (isopen_buff) {
							view1.btn.setText("已关闭");
							isopen_buff = false;
						} else {
							view1.btn.setText("已开启");
							isopen_buff = true;
						}
						initSharedPreferences();
					}
				}
			});
			return convertView;
		}

		private class HolderView {
			TextView tv_shuoming;
			Button btn;
		}
	}

	/**
	 * 获取cdk
	 */
	private void getCDK() {
		// Set before sending so busiFinish routes the result to the gift-code branch.
		type_web = CDK;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		// The redeem button has already checked that text is exactly 13 characters before this
		// runs.
		params.put("CDKEY", text);
		params.put("ChannelID", "3");
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Activity/Activity.svc?wsdl", "SetCDKEY",
				"http://tempuri.org/IActivity/SetCDKEY", params, this);
	}

	/**
	 * 发送消息或反馈bug
	 */
	private void sendMessage(String ConText) {
		// ConText arrives already trimmed from the send button.
		type_web = BUG;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("ConText", ConText);
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/Activity/Activity.svc?wsdl", "SetBUG_ADD",
				"http://tempuri.org/IActivity/SetBUG_ADD", params, this);
	}

	/**
	 * 修改当前用户密码
	 * 
	 * @param newPw
	 */
	private void changePw(String newPw) {
		type_web = PW;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Pwd", newPw);
		params.put("MAC", macAddress);
		sendRequest("http://game-server.example/User/UserInfo.svc?wsdl", "User_PWD_alter",
				"http://tempuri.org/IUserInfo/User_PWD_alter", params, this);
	}
    
	
	@Override
	public void busiFinish(Object obj) {
		// The super call runs first. A result equal to "device" is then ignored for every request
		// type.
		super.busiFinish(obj);
		String value1 = obj.toString();
		if (value1 == null || value1.equals("device")) {
			return;
		}
		switch (type_web) {
		/**
		 * 处理提交建议结果
		 */
		case BUG:

			// Only "1" counts as success and closes the feedback popup. On any other value the
			// popup stays open with its text, so it can be sent again.
			if (value1.equals("1")) {
				popupWindow.dismiss();
				showToast(this, R.string.bug_success);
			} else {
				showToast(this, R.string.bug_fail);
			}
			break;
		/**
		 * 修改密码结果
		 */
		case PW:
			if (value1.equals("1")) {
				close_Dialog();
				showToast(this, R.string.changepw_success);
			} else {
				showToast(this, R.string.changepw_fail);
			}
			break;
		/**
		 * cdk结果
		 */
		case CDK:
			if (value1 == null || value1.equals("device")) {
				return;
			} else if (value1.equals("-1")) {
				showToast(this, R.string.duihuanfail);
			} else if (value1.equals("-8")) {
				showToast(this, R.string.overduihuan);
			}else if (value1.equals("-9")) {
				showToast(this, R.string.notthisareacdk);
			}else if (value1.equals("-10")) {
				showToast(this, R.string.thiscdkisused);
			}else if (value1.equals("-11")) {
				showToast(this, R.string.notthispingtai);
			} else if (value1.length() > 6) {
				// The entry dialog must be closed first because getCdk_goods reuses the cdk_dialog
				// field for the reward dialog.
				close_Dialog();
				// The reward text holds comma-separated entries, each with three '*'-separated
				// fields. For example, "a*2*x,b*5*y" gives rs = [a, 2, x] and then [b, 5, y].
				// Fields 0 and 1 become id and num, and field 2 goes to getDialogInfosNew. Every
				// entry needs all three fields.
				String[] result = value1.toString().split("[,]");
				list = new ArrayList<DialogInfos>();
				// The database is opened before the loop and closed after it, so every
				// getDialogInfosNew call runs between the two.
				openWriteDb();
				for (int i = 0; i < result.length; i++) {
					String []rs = result[i].split("[*]");
					infos = new DialogInfos(rs[0], rs[1]);
					list.add(Utils.getDialogInfosNew(SheZhiActivity.this,infos.id, infos.num, true, rs[2]));
				}
				closeDb();
				// getCdk_goods must run before the adapter is set, because it is what assigns
				// lv_cdk_goods from the new dialog.
				getCdk_goods();
				cdkAdapter = new CDKListAdapter();
				lv_cdk_goods.setAdapter(cdkAdapter);
			}
			break;
		}
	}

	/**
	 * 判断密码是否符合规则
	 * 
	 * @return
	 */
	private boolean isRightLen(String str) {
		// Bounds are inclusive: lengths 6 and 15 pass, while 5 and 16 fail.
		return str.length() >= 6 && str.length() <= 15;
	}

	private void initSharedPreferences() {
		// The three flags go to the "isOpenMusic" preference file, and the application object is
		// then updated with the same values.
		SharedPreferences sp = getSharedPreferences("isOpenMusic",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("isopen_yinyue", isopen_yinyue);
		e.putBoolean("isopen_yinxiao", isopen_yinxiao);
		e.putBoolean("isopen_buff", isopen_buff);
		e.commit();
		getSuiApplication().setIsopen_yinyue(isopen_yinyue);
		getSuiApplication().setIsopen_yinxiao(isopen_yinxiao);
		getSuiApplication().isopen_buff = isopen_buff;
	}

	/**
	 * 发送问题或建议
	 */
	private PopupWindow popupWindow;
	private TextView tv_content;

	private void showMessageWindow(View v) {
		// Any earlier popup is dismissed first, so repeated taps on the feedback row do not stack
		// windows.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_message, null);
		// The size comes from width and height; for example, 1000×600 gives an 800×300 popup. A
		// background drawable is set so that touches outside the focusable popup can dismiss it.
		popupWindow = new PopupWindow(contentView, (int) (width * 0.8),
				(int) (height * 0.5), true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		TextView tv_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_message_title);
		tv_content = (TextView) contentView
				.findViewById(R.id.tv_dialog_message_content);
		tv_content.setHint("建议或问题反馈");
		Button btn_close = (Button) contentView
				.findViewById(R.id.btn_dialog_message_close);
		Button btn_send = (Button) contentView
				.findViewById(R.id.btn_dialog_message_send);
		btn_close.setOnClickListener(listener);
		btn_send.setOnClickListener(listener);
		tv_title.setText("反馈");
		// Tapping the content opens inputDialog instead of editing in place. The confirmed text is
		// then copied back into tv_content.
		tv_content.setOnClickListener(listener);
	}

	/**
	 * 反馈内容输入框
	 */
	private void inputDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.liaotian_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		final EditText et_shuru = (EditText) layout.findViewById(R.id.etname);
		et_shuru.setHint("请在此输入");
		// The field is prefilled with the current tv_content, so an edit continues the earlier
		// draft. Cancel leaves tv_content unchanged.
		et_shuru.setText(tv_content.getText().toString());
		new AlertDialog.Builder(getParent())
				.setTitle("建议或问题反馈")
				.setView(layout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tv_content.setText(et_shuru.getText()
										.toString());
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * 输入cdk对话框
	 */
	public void show_cdk_dialog() {
		// getCdk_goods also stores its dialog in cdk_dialog, so close_Dialog closes whichever of
		// the two was opened last.
		cdk_dialog = new Dialog(getParent(), R.style.jishi_dialog_zc);
		View view = LayoutInflater.from(this).inflate(R.layout.cdk_dialog,
				null);
		cdk_dialog.setContentView(view);
		cdk_dialog.show();
		cdk_dialog.setCanceledOnTouchOutside(false);
		// The key listener consumes every key, including Back, and outside touches are ignored, so
		// only the dialog's own buttons can close it.
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		};
		cdk_dialog.setOnKeyListener(keyListener);
		// Tapping edit_out opens cdk_input_dialog, which writes the confirmed code back into
		// edit_out.
		edit_out = (EditText) view.findViewById(R.id.cdk_edit);
		ImageButton close = (ImageButton) view.findViewById(R.id.cdk_close);
		Button close2 = (Button) view.findViewById(R.id.cdk_close2);
		Button duihuan = (Button) view.findViewById(R.id.cdk_duihuan);
		edit_out.setOnClickListener(listener);
		close.setOnClickListener(listener);
		close2.setOnClickListener(listener);
		duihuan.setOnClickListener(listener);
	}

	/**
	 * 输入CD-KEY对话框
	 */
	private void cdk_input_dialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.cdk_input_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		et_shuru_cdk = (EditText) layout.findViewById(R.id.etname);
		new AlertDialog.Builder(getParent())
				.setTitle("CD-KEY输入")
				.setView(layout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// falg and text change only on confirm, so cancelling keeps the
								// previous code.
								falg = falg + 1;
								text = et_shuru_cdk.getText().toString().trim();
								edit_out.setText(text);
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	public void getCdk_goods() {
		// This overwrites cdk_dialog with the reward dialog, so the entry dialog must already be
		// dismissed, as busiFinish does before calling here.
		cdk_dialog = new Dialog(getParent(), R.style.jishi_dialog_zc);
		View view = LayoutInflater.from(this).inflate(R.layout.cdk_goods_dialog,
				null);
		cdk_dialog.setContentView(view);
		cdk_dialog.show();
		// Current amounts are read when this dialog opens, and putInfo adds the rewards to these
		// copies.
		yinliang = getYin();
		yuanbao = getGold();
		cdk_dialog.setCanceledOnTouchOutside(false);
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}
		};
		cdk_dialog.setOnKeyListener(keyListener);
		lv_cdk_goods = (ListView) view.findViewById(R.id.lv_cdk_goods);
		ImageButton close = (ImageButton) view.findViewById(R.id.cdk_goods_close);
		Button close2 = (Button) view.findViewById(R.id.cdk_goods_config);
		// The close icon is hidden and keys are consumed, so confirming through putInfo is the
		// only way out.
		close.setVisibility(View.GONE);
		close2.setOnClickListener(listener);
	}
	
	/**
	 * 设置信息
	 */
	@Override
	public void putInfo() {
		// Closes the reward dialog, then adds each entry's num to the matching current value by
		// id; ids not listed are skipped. For example, yinliang 100 plus an entry with id "4036"
		// and num "50" passes "150" to setTitleYin. num must parse as an integer.
		close_Dialog();
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).id.equals("4036")) {
				int value = yinliang + Integer.valueOf(list.get(j).num);
				setTitleYin(value + "");
			} else if (list.get(j).id.equals("4037")) {
				int value = yuanbao + Integer.valueOf(list.get(j).num);
				setTitleGold(value + "");
			} else if (list.get(j).id.equals("4008")) {
				setPydNum(Integer.valueOf(list.get(j).num) + getPydNum());
			} else if (list.get(j).id.equals("4011")) {// 秘籍
				// These two branches take the current count by parsing menpai info strings rather
				// than from a stored field.
				setCGDNum("mizi",
						Integer.valueOf(list.get(j).num)
								+ Integer.valueOf(getSuiApplication()
										.getMenpaiInfo().mizhi_dan));
			} else if (list.get(j).id.equals("4010")) {
				setCGDNum("putong",
						Integer.valueOf(list.get(j).num)
								+ Integer.valueOf(getSuiApplication()
										.getMenpaiInfo().putong_dan));
			}
		}
	}
	
	/**
	 * The switch is on view id, so each case assumes the dialog or popup that owns that id is the
	 * one currently built.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/**
			 * 输入cdk关闭对话框
			 */
			case R.id.cdk_close:
			case R.id.cdk_close2:
			case R.id.btn_change_quxiao:
				close_Dialog();
				break;

			case R.id.cdk_edit:
				// The input dialog is built first, and et_shuru_cdk is assigned inside that call.
				// Prefilling afterwards therefore reaches the new field.
				cdk_input_dialog();
				if (falg > 0) {
					et_shuru_cdk.setText(text);
				}
				break;
			/**
			 * 兑换礼品
			 */
			case R.id.cdk_duihuan:
				// A code passes only at exactly 13 characters after trimming. null means no code
				// has been confirmed yet.
				if (text != null && text.length() == 13) {
					getCDK();
				} else {
					showToast(SheZhiActivity.this, R.string.putcdkerroy);
				}
				break;
			/**
			 * 兑换内容对话框的关闭和确认
			 */
			case R.id.cdk_goods_close:
			// putInfo both closes the dialog and applies the rewards.
			case R.id.cdk_goods_config:
				putInfo();
				break;

			/**
			 * 修改密码确认
			 */
			case R.id.btn_change_yes:
				if (et_congignewpw.getText().toString().equals("")) {
					showToast(SheZhiActivity.this, R.string.inputmima);
				} else if (et_newpw.getText().toString().equals("")) {
					showToast(SheZhiActivity.this, R.string.inputmima);
				} else if (!et_congignewpw.getText().toString()
						.equals(et_newpw.getText().toString())) {
					showToast(SheZhiActivity.this, R.string.mimadifferent);
				} else if (!(isRightLen(et_congignewpw.getText().toString()) && isRightLen(et_newpw
						.getText().toString()))) {
					showToast(SheZhiActivity.this, R.string.mimalength);
				} else {
					if (et_congignewpw.getText().toString()
							.equals(et_newpw.getText().toString())) {
						changePw(et_newpw.getText().toString());
					}
				}
				break;
			/**
			 * 显示输入对话框
			 */
			case R.id.tv_dialog_message_content:
				inputDialog();
				break;

			/**
			 * 反馈对话框关闭显示
			 */
			case R.id.btn_dialog_message_close:
				popupWindow.dismiss();
				break;
			/**
			 * 发送建议或问题
			 */
			case R.id.btn_dialog_message_send:
				// Length is checked before trimming, so input such as "  " passes and an empty
				// string is sent.
				if (tv_content.getText().toString() != null
						&& tv_content.getText().toString().length() > 0) {
					sendMessage(tv_content.getText().toString().trim());
				} else {
					showToast(SheZhiActivity.this, R.string.inputsomething);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Rewards from the last successful gift-code result. busiFinish builds the list,
	 * CDKListAdapter shows it and putInfo applies it.
	 */
	private List<DialogInfos> list;
	
	private DialogInfos infos = null;
	
	/**
	 * Each row shows an entry's name, its count and an icon, which getResId picks from id and
	 * type.
	 */
	class CDKListAdapter extends BaseAdapter {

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
			HolderView view = null;
			DialogInfos info = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(SheZhiActivity.this).inflate(
						R.layout.listview_cdk_item, null);
				view = new HolderView();
				view.tv_name = (TextView) convertView
						.findViewById(R.id.tv_cdk_goods);
				view.tv_num = (TextView) convertView
						.findViewById(R.id.tv_cdk_shuliang);
				view.img = (ImageView) convertView
						.findViewById(R.id.cdk_goods_img);
				convertView.setTag(view);
			} else {
				view = (HolderView) convertView.getTag();
			}
			view.tv_name.setText(info.name);
			view.tv_num.setText("数量："+info.num);
			view.img
					.setImageResource(getResId(info.id,
							info.type));
			return convertView;
		}

		private class HolderView {
			TextView tv_num;
			TextView tv_name;
			ImageView img;
		}
	}

	class KefuAdapter extends BaseAdapter {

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
			HolderView view = null;
			DialogInfos info = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(SheZhiActivity.this).inflate(
						R.layout.listview_cdk_item, null);
				view = new HolderView();
				view.tv_name = (TextView) convertView
						.findViewById(R.id.tv_cdk_goods);
				view.tv_num = (TextView) convertView
						.findViewById(R.id.tv_cdk_shuliang);
				view.img = (ImageView) convertView
						.findViewById(R.id.cdk_goods_img);
				convertView.setTag(view);
			} else {
				view = (HolderView) convertView.getTag();
			}
			view.tv_name.setText(info.name);
			view.tv_num.setText("数量："+info.num);
			view.img
					.setImageResource(getResId(info.id,
							info.type));
			return convertView;
		}

		private class HolderView {
			TextView tv_num;
			TextView tv_name;
			ImageView img;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One intent with FLAG_ACTIVITY_CLEAR_TOP serves both the help row and the
		// customer-service row, told apart by the "info" extra. Rows 0–3 do nothing here.
		Intent s_intent = new Intent(this, HelpActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		switch (position) {
		/**
		 * 帮助
		 */
		case 4:
			s_intent.putExtra("info", "HELP");
			parentActivity1.startChildActivity("HelpActivity", s_intent);
			break;
		/**
		 * 反馈问题或建议
		 */
		case 5:
			showMessageWindow(view);
			break;
		/**
		 * 公告信息
		 */
		case 6:
			show_gonggao_dialog();
			break;
		/**
		 * 兑换礼品
		 */
		case 7:
			show_cdk_dialog();
			break;
		/**
		 * 用户中心
		 */
		case 8:
			ucSdkEnterUserCenter();
			break;
		/**
		 * 联系客服
		 */
		case 9:
			s_intent.putExtra("info", "KEFU");
			parentActivity1.startChildActivity("HelpActivity", s_intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭对话框
	 */
	private void close_Dialog() {
		// Setting the field to null makes a second call do nothing and leaves the field ready for
		// the next dialog.
		if (cdk_dialog != null) {
			cdk_dialog.dismiss();
			cdk_dialog = null;
		}
	}
	
	/**
	 * 回到官方用户中心
	 */
	private void ucSdkEnterUserCenter(){
		// Any exception from the SDK call is printed and otherwise ignored, and the callback takes
		// no action for any status code.
		try {
			UCGameSDK.defaultSDK().enterUserCenter(getApplicationContext(),
					new UCCallbackListener<String>() {
						@Override
						public void callback(int statuscode, String data) {
							switch (statuscode) {
							default:
								break;
							}
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 注销
	 */
	private void ucSdkLogout() {
		try {
			UCGameSDK.defaultSDK().logout();
			Intent intent = new Intent(this, UCActivity.class);
			startActivity(intent);
		} catch (UCCallbackListenerNullException e) {
		}
	}
}
