/*
 * Drives the alliance hall screen inside a tab-hosted client. It shows the alliance and player
 * figures passed in the launching intent and opens dialogs for permissions, upgrade, office
 * appointments, member management, leader transfer and join applications. Each action goes to the
 * alliance web service as an ordered parameter map. Every reply arrives in busiFinish, which picks
 * its branch from the shared type field, so type must be set before a request is sent. List
 * replies are XML parsed by a SAX handler into LianMengInfo lists that back two adapters, whose
 * row look also depends on type.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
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

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Alliance hall screen hosted inside a TabGroupActivity. Its dialogs and progress indicators are
 * built with getParent() as their context, and other screens are opened through the host.
 */
public class LianMengDaDingActivity extends TopActivity {
	/**
	 * Hosting tab group, taken from getParent() in onCreate. Every screen switch goes through its
	 * startChildActivity, and the exit flow also calls its goBack.
	 */
	private TabGroupActivity parentActivity1;

	/**
	 * Selects how busiFinish reads the next reply and how MyListAdapter draws rows. Click handlers
	 * and request methods rewrite it, so it must still hold a request's case when that request's
	 * reply arrives.
	 */
	private int type = 0;
	/**
	 * Office slot number (2 to 7) being appointed or vacated. rmBackImage or postXieRen sets it,
	 * and setRenMingImage2, setRenMingImage3 and rmSelectContent read it back after the reply.
	 */
	private int type_RM = 0; // 记录职位
	private Button btn_bianji, btn_quanxian, btn_shangdian, btn_qifu,
			btn_juanxian, btn_renwu, btn_paihang, btn_bangzhan, btn_haojiao;
	private TextView tv_dt_id, tv_dt_banghui, tv_dt_renshu, tv_dt_bangzhu,
			tv_dt_level, tv_dt_banggong, tv_dt_zhijin, tv_dt_gonggao,
			tv_dt_allbangwei, tv_dt_bangwei, tv_dt_allrongyu, tv_dt_rongyu;
	/**
	 * info1 holds the alliance record from the "object1" extra and info2 the current player's
	 * record from "object2". v_info is the row record taken from the tag of the last view clicked
	 * in dialog_listener.
	 */
	private LianMengInfo info1, info2, v_info;
	/**
	 * dialog is the permissions menu. dialog2 is one slot shared by the confirm, upgrade,
	 * appointment and applications dialogs, and opening one closes the previous. dialog3 is the
	 * member, appointment and transfer list dialog.
	 */
	private Mydialog dialog, dialog2, dialog3;
	private TextView tv_up_level, tv_up_levelnew, tv_up_num, tv_up_numnew,
			tv_up_cont, tv_up_contnew, tv_up_banggong, tv_up_yybanggong,
			tv_up_zhijin, tv_up_yyzhijin; // 升级界面

	private TextView tv_mz_name, tv_name_2, tv_name_3, tv_name_4, tv_name_5,
			tv_name_6, tv_name_7; // 职位名称
	private ImageView iv_rm_mzicon, iv_fmzicon_left, iv_fmzicon_right,
			iv_ql_icon, iv_bh_icon, iv_zq_icon, iv_xw_icon;
	private ImageView iv_rm_mzkuang, iv_fmzkuang_left, iv_fmzkuang_right,
			iv_ql_kuang, iv_bh_kuang, iv_zq_kuang, iv_xw_kuang;
	private Button btn_xr_fmz_left, btn_xr_fmz_right, btn_xr_ql, btn_xr_bh,
			btn_xr_zq, btn_xr_xw; // 卸任按钮

	/**
	 * Set before configDialog is shown, so the shared confirm button in listener runs AllianceExit
	 * when true and Alliance_Kick on v_info when false.
	 */
	private boolean isOut = false; // 用来记录确定按钮中 是踢人还是退出联盟
	/**
	 * Join mode just requested through Alliance_JoinOn: true means verification was asked for. On
	 * success busiFinish uses it to relabel the button and update info1.Code.
	 */
	private boolean isYanZheng = false;
	private Button btn_yz_jiaru, btn_all_jiaru, btn_all_jujue;
	private ListView lv_guanli, lv_shouren;
	/**
	 * Adapters are rebuilt on each list reply. The members and events adapters are kept so tab
	 * switches can reattach them without a new request.
	 */
	private MyListAdapter adapter_shijian, adapter_chengyuan, adapter_zhuanrang;
	private MyListAdapter adapter_renming;
	private SrListAdapter adapter_shouren;
	/**
	 * Read back in busiFinish, which shows it as the announcement only after the server returns
	 * "1".
	 */
	private String text_gg; // 记录新的公告内容
	/**
	 * Guild contribution needed to upgrade, indexed by current level minus one. Index 8 belongs to
	 * level 9, the last level that still shows a cost. Example: level 3 costs _banggong[2] =
	 * 368000.
	 */
	private int[] _banggong = { 189000, 273000, 368000, 507000, 600000, 702000,
			810000, 927000, 1050000 };
	/**
	 * Funds needed to upgrade, indexed the same way as _banggong. Example: level 3 costs _zijin[2]
	 * = 7250000.
	 */
	private int[] _zijin = { 6300000, 6825000, 7250000, 10125000, 12000000,
			14025000, 16200000, 18525000, 21000000 };
	/**
	 * Integer copies of info1's string fields, parsed once in getObject. After each successful
	 * upgrade they are advanced locally, so the labels change without a refetch.
	 */
	private int lm_level, lm_num, lm_task, lm_banggong, lm_zijin; // 等级 人数
																	// 任务个数 帮贡
																	// 资金

	private List<LianMengInfo> list_shijian, list_chuengyuan, list_renming,
			list_zhuanrang, list_shouren;
	/**
	 * Current holders of office slots 2 to 7. They are filled when the office list is drawn or an
	 * appointment succeeds. postXieRen reads their Groupid and skips a slot whose holder is still
	 * null.
	 */
	private LianMengInfo xr_info2, xr_info3, xr_info4, xr_info5, xr_info6,
			xr_info7;

	/**
	 * Request and reply kinds stored in type. They are only compared with each other inside this
	 * class and never go into a request map.
	 */
	private static final int TYPE_GONGGAO = 0X01, TYPE_TUICHU = 0X02,
			TYPE_SHIJIAN = 0X03, TYPE_CHENGYUAN = 0X04, TYPE_UPLEVEL = 0X05;
	private static final int TYPE_ZHIWEI = 0X06, TYPE_ZHUANRANG = 0X07,
			TYPE_ZHIWEI_RM = 0X08, TYPE_ZHIWEI_XR = 0X09;
	private static final int TYPE_ZHUANRANG_RM = 0X0A, TYPE_CHENYAN_TR = 0X0B,
			TYPE_SHOUREN = 0XC;
	private static final int TYPE_SHOUREN_YZ = 0XD, TYPE_SHOUREN_TYJJ = 0X0E,
			TYPE_SHOUREN_ATYJJ = 0X0F, TYPE_ZHIWEI_LISTVIEW = 0X10;

	/**
	 * Handles the main screen buttons, the permissions dialog buttons and the confirm dialog's two
	 * buttons. It never reads view tags, so v_info keeps the row that was chosen before the
	 * confirm dialog opened.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The click sound plays before any branch, including branches that only show a refusal
			// toast.
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.lianmeng_dt_bianji: // 编辑
				// Only rank "8" opens the editor; any other rank gets a toast and no dialog.
				if (info2.Rank.equals("8")) {
					gongGaoInputDialog();
				} else {
					showToast(LianMengDaDingActivity.this, "您是盟主没有权限修改！");
				}
				break;
			case R.id.liangmeng_dt_quanxian: // 权限
				quanXianDialog();
				break;
			case R.id.liangmeng_dt_juanxian: // 捐献
				skipToView(LianMengJuanXianActivity.class);
				break;
			case R.id.liangmeng_dt_renwu: // 任务
				skipToView(LianMengRenWuActivity.class);
				break;
			case R.id.liangmeng_dt_haojiao: // 聊天
				Intent intent = new Intent(LianMengDaDingActivity.this,
						LiaoTianActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity1.startChildActivity("LiaoTianActivity", intent);
				break;
			case R.id.liangmeng_dt_qifu: // 祈福
				skipToView(LianMengQiFuActivity.class);
				break;
			case R.id.liangmeng_dt_paihang: // 排行
				skipToView(LianMengPaiHangActivity.class);
				break;
			case R.id.liangmeng_dt_shangdian: // 商店
				skipToView(LianMengShopActivity.class);
				break;
			case R.id.liangmeng_dt_bangzhan: // 帮战
				showToast(LianMengDaDingActivity.this, "近期开放，敬请期待！");
				break;
			case R.id.dialog_quanxian_ca: // 权限界面
				closeDialog();
				break;
			case R.id.quanxian_btn_up: // 权限界面
				shengJiDialog();
				break;
			case R.id.quanxian_btn_zhuanrang: // 权限界面
				// Set before the list dialog opens, because guanLiDialog and the row adapter
				// choose the title, hint and buttons from type.
				type = TYPE_ZHUANRANG;
				if (info2.Rank.equals("8")) {
					guanLiDialog();
					// The dialog is shown first with an empty list. The officer list arrives
					// later, and busiFinish attaches it to lv_guanli under TYPE_ZHUANRANG.
					Alliance_OfficialInfo();
				} else {
					showToast(LianMengDaDingActivity.this, "您不是帮主，没有权限操作！");
				}
				break;
			case R.id.quanxian_btn_renming: // 权限界面
				// Only type changes here. renMingDialog then requests the member list, and because
				// type is TYPE_ZHIWEI the reply is drawn onto the office slots.
				type = TYPE_ZHIWEI;
				renMingDialog();
				break;
			case R.id.quanxian_btn_shouru: // 权限界面
				// Any rank above 1, meaning an officer or the leader, may review applications.
				// Integer.valueOf throws if Rank is not numeric.
				if (Integer.valueOf(info2.Rank) > 1) {
					shouRenDialog();
					// AllianceApply_List sets TYPE_SHOUREN after shouRenDialog has bound
					// lv_shouren, so the reply has a list view to fill.
					AllianceApply_List();
				} else {
					showToast(LianMengDaDingActivity.this, "您没有权限操作！");
				}
				break;
			case R.id.quanxian_btn_guanli: // 权限界面
				// The management dialog opens on the members tab. type is set first, so the reply
				// is stored as list_chuengyuan and its rows show the view and kick buttons.
				type = TYPE_CHENGYUAN;
				guanLiDialog();
				Alliance_TopInfo();
				break;
			case R.id.quanxian_btn_out: // 权限界面
				if (info2.Rank.equals("8")) {
					showToast(LianMengDaDingActivity.this, "您是本帮帮主，不能丢弃帮众啊！");
				} else {
					// Marks the confirm dialog as leaving, so its confirm button calls
					// AllianceExit rather than kicking v_info.
					isOut = true;
					configDialog("退出联盟");
				}
				break;
			case R.id.ib_dialog_clearfightcount_close:
				closeDialog2();
				break;
			case R.id.ib_dialog_clearfightcount_config:
				// Exit and kick share this confirm button; isOut, set when the dialog was opened,
				// decides which request is sent.
				if (isOut) {
					AllianceExit();
				} else {
					Alliance_Kick(v_info.Groupid); // 踢除成员
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles buttons inside dialog2 and dialog3 and inside list rows. Row buttons carry their
	 * LianMengInfo as a tag.
	 */
	private View.OnClickListener dialog_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Overwritten on every click here, and views without a tag set it to null. The kick
			// confirm buttons are wired to listener, so they do not reset v_info before
			// Alliance_Kick reads it.
			v_info = (LianMengInfo) v.getTag();
			switch (v.getId()) {
			case R.id.dialog_shouren_ca:
			case R.id.tv_renming_ca:
			case R.id.dialog_up_ca:
				closeDialog2();
				break;
			case R.id.iv_fmzkuang_left: // 副盟左
				// Slot frames pass their office number to rmBackImage, and vacate buttons pass the
				// same number to postXieRen. 6 and 7 are the two vice-leader slots; 2 to 5 are the
				// other offices.
				rmBackImage(6);
				break;
			case R.id.btn_xr_fmz_left: // 卸任副盟左
				postXieRen(6);
				break;
			case R.id.iv_fmzkuang_right: // 副盟右
				rmBackImage(7);
				break;
			case R.id.btn_xr_fmz_right: // 卸任副盟右
				postXieRen(7);
				break;
			case R.id.iv_ql_kuang: // 任命职位2
				rmBackImage(2);
				break;
			case R.id.btn_xr_ql: // 卸任职位2
				postXieRen(2);
				break;
			case R.id.iv_bh_kuang: // 任命职位3
				rmBackImage(3);
				break;
			case R.id.btn_xr_bh: // 卸任职位3
				postXieRen(3);
				break;
			case R.id.iv_zq_kuang: // 任命职位4
				rmBackImage(4);
				break;
			case R.id.btn_xr_zq: // 卸任职位4
				postXieRen(4);
				break;
			case R.id.iv_xw_kuang: // 任命职位5
				rmBackImage(5);
				break;
			case R.id.btn_xr_xw: // 卸任职位5
				postXieRen(5);
				break;
			case R.id.dialog_guanli_ca: // 管理界面
				// dialog3 is dismissed directly here rather than through a close helper.
				dialog3.dismiss();
				break;
			case R.id.rb_guanli_chenyuan: // 成员
				type = TYPE_CHENGYUAN;
				// Members are fetched only the first time. Later tab switches reattach the stored
				// adapter, so the list changes again only after a successful kick calls
				// Alliance_TopInfo.
				if (list_chuengyuan == null) {
					Alliance_TopInfo();
				} else {
					lv_guanli.setAdapter(adapter_chengyuan);
				}
				break;
			case R.id.rb_guanli_shijian: // 事件
				type = TYPE_SHIJIAN;
				// AllianceEvent_GetList sets no type of its own, so TYPE_SHIJIAN, set just above,
				// is what routes the reply into list_shijian. Events are fetched once and then
				// reused.
				if (list_shijian == null) {
					AllianceEvent_GetList();
				} else {
					lv_guanli.setAdapter(adapter_shijian);
				}
				break;
			case R.id.btn_shouren_yanzheng: // 验证
				// Only the leader may switch the join mode. The request asks for the opposite of
				// the current mode in info1.Code, where null or "0" means free joining.
				if (info2.Rank.equals("8")) { // 盟主
					if (info1.Code == null || info1.Code.equals("0")) { // 自由
						// "456" requests verification and an empty code requests free joining, as
						// the parameter comment in Alliance_JoinOn states. isYanZheng records
						// which one was asked for.
						Alliance_JoinOn("456");
						isYanZheng = true;
					} else {
						Alliance_JoinOn("");
						isYanZheng = false;
					}
				} else {
					showToast(LianMengDaDingActivity.this, "您不是盟主，没有权限操作！");
				}
				break;
			case R.id.btn_shouren_alltongyi:
				// Accept-all runs only if pending applicants plus current members fit the cap.
				// Example: 3 applicants with Members "18" and lm_num 21 gives 21 >= 21, so the
				// request is sent; 4 applicants give 22 and are refused.
				int _adds = list_shouren.size();
				_adds += Utils.str2Int(info1.Members);
				if (lm_num >= _adds) {
					getJoinAgreeYinfo(list_shouren, "1"); // 1同意
				} else {
					showToast(LianMengDaDingActivity.this, "申请人数超过了联盟上线！");
				}
				break;
			case R.id.btn_shouren_alljujue:
				getJoinAgreeYinfo(list_shouren, "2"); // 2拒绝
				break;
			case R.id.btn_up:
				if (info2.Rank.equals("8")) {
					Alliance_Upgrade();
				} else {
					showToast(LianMengDaDingActivity.this, "您不是帮主，没有权限操作！");
				}
				break;
			case R.id.item_lmagl_tichu: // 踢出
				isOut = false;
				configDialog("踢出");
				break;
			case R.id.item_lmagl_look: // 查看
				// The row's single action button means appoint, transfer or view line-up,
				// depending on which list is open as recorded in type.
				if (type == TYPE_ZHIWEI) {
					// Members already in office (rank above 1) cannot be appointed. type_RM,
					// chosen when the slot was tapped, is sent as the new rank.
					if (Integer.valueOf(v_info.Rank) > 1) {
						showToast(LianMengDaDingActivity.this, "不能任命有职位的玩家！");
						break;
					}
					Alliance_Appointment(v_info.Groupid,
							String.valueOf(type_RM));
				} else if (type == TYPE_ZHUANRANG) {
					// The leader cannot be chosen as successor. The server may still refuse other
					// members, for example with its -4 reply.
					if (v_info.Rank.equals("8")) {
						showToast(LianMengDaDingActivity.this, "只能转让给不是盟主的玩家！");
						break;
					}
					ChangeWang(v_info.Groupid);
				} else if (type == TYPE_CHENGYUAN) {
					// In the members list the button opens the selected member's line-up screen.
					skipToZhenRongView(LianMengDaDingActivity.this,v_info.Groupid);
				}
				break;
			case R.id.item_btn_jujue:
				// Single-applicant decisions: "2" rejects and "1" accepts, matching the parameter
				// comment in Alliance_JoinAgree.
				Alliance_JoinAgree(v_info.Groupid, "2");
				break;
			case R.id.item_btn_tongyi:
				Alliance_JoinAgree(v_info.Groupid, "1");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianmeng_dading);

		// The host must be a TabGroupActivity, or this cast throws.
		parentActivity1 = (TabGroupActivity) getParent();
		init();
	}

	private void init() {
		tv_dt_banghui = (TextView) findViewById(R.id.lianmeng_dt_banghui);
		tv_dt_renshu = (TextView) findViewById(R.id.lianmeng_dt_renshu);
		tv_dt_id = (TextView) findViewById(R.id.lianmeng_dt_ID);
		tv_dt_bangzhu = (TextView) findViewById(R.id.lianmeng_dt_bangzhu);
		tv_dt_level = (TextView) findViewById(R.id.lianmeng_dt_dengji);
		tv_dt_banggong = (TextView) findViewById(R.id.lianmeng_dt_banggong);
		tv_dt_zhijin = (TextView) findViewById(R.id.lianmeng_dt_zhijin);
		tv_dt_gonggao = (TextView) findViewById(R.id.lianmeng_dt_gonggao);
		tv_dt_allbangwei = (TextView) findViewById(R.id.lianmeng_dt_allbangwei);
		tv_dt_bangwei = (TextView) findViewById(R.id.lianmeng_dt_bangwei);
		tv_dt_allrongyu = (TextView) findViewById(R.id.lianmeng_dt_allrongyu);
		tv_dt_rongyu = (TextView) findViewById(R.id.lianmeng_dt_rongyu);
		btn_bianji = (Button) findViewById(R.id.lianmeng_dt_bianji);
		btn_quanxian = (Button) findViewById(R.id.liangmeng_dt_quanxian);
		btn_juanxian = (Button) findViewById(R.id.liangmeng_dt_juanxian);
		btn_renwu = (Button) findViewById(R.id.liangmeng_dt_renwu);
		btn_haojiao = (Button) findViewById(R.id.liangmeng_dt_haojiao);
		btn_qifu = (Button) findViewById(R.id.liangmeng_dt_qifu);
		btn_paihang = (Button) findViewById(R.id.liangmeng_dt_paihang);
		btn_bangzhan = (Button) findViewById(R.id.liangmeng_dt_bangzhan);
		btn_shangdian = (Button) findViewById(R.id.liangmeng_dt_shangdian);
		btn_bianji.setOnClickListener(listener);
		btn_quanxian.setOnClickListener(listener);
		btn_juanxian.setOnClickListener(listener);
		btn_renwu.setOnClickListener(listener);
		btn_haojiao.setOnClickListener(listener);
		btn_qifu.setOnClickListener(listener);
		btn_paihang.setOnClickListener(listener);
		btn_bangzhan.setOnClickListener(listener);
		btn_shangdian.setOnClickListener(listener);

		// Labels are filled from the launching intent only after every view and listener above is
		// bound.
		getObject(getIntent());
	}

	private void getObject(Intent intent) {
		// Both extras must be present, and info1's level, member cap, task, contribution and funds
		// fields must parse as integers, or this throws during onCreate.
		info1 = (LianMengInfo) intent.getParcelableExtra("object1");
		lm_level = Integer.valueOf(info1.Level);
		lm_num = Integer.valueOf(info1.MaxMembers);
		lm_task = Integer.valueOf(info1.TaskNum);
		lm_banggong = Integer.valueOf(info1.Contribution);
		lm_zijin = Integer.valueOf(info1.Funds);
		// Html.fromHtml colours only the caption; the value after it keeps the default text
		// colour.
		tv_dt_banghui.setText(Html
				.fromHtml("<font color=\"#9d2933\">帮会：</font>"
						+ info1.AllianceName));
		tv_dt_renshu.setText(Html
				.fromHtml("<font color=\"#9d2933\">人数：</font>" + info1.Members
						+ "/" + lm_num));
		tv_dt_id.setText(Html.fromHtml("<font color=\"#9d2933\">ID：</font>"
				+ info1.ID));
		tv_dt_bangzhu.setText(Html
				.fromHtml("<font color=\"#9d2933\">盟主：</font>"
						+ info1.GroupName));
		tv_dt_level.setText(Html
				.fromHtml("<font color=\"#9d2933\">等级：</font>" + lm_level));
		tv_dt_banggong.setText(Html
				.fromHtml("<font color=\"#9d2933\">帮贡：</font>" + lm_banggong));
		tv_dt_zhijin.setText(Html
				.fromHtml("<font color=\"#9d2933\">资金：</font>" + lm_zijin));
		tv_dt_gonggao.setText(info1.Announcement);
		info2 = (LianMengInfo) intent.getParcelableExtra("object2");
		tv_dt_allbangwei.setText(info2.ALLPrestige);
		tv_dt_bangwei.setText(info2.Prestige);
		tv_dt_allrongyu.setText(info2.ALLHonor);
		tv_dt_rongyu.setText(info2.Honor);
		// Non-leaders get a grey edit button, but it stays clickable and listener repeats the rank
		// check.
		if (!info2.Rank.equals("8")) {
			btn_bianji.setBackgroundResource(R.drawable.huibianji);
		}
	}

	/** 修改公告 */
	private void gongGaoInputDialog() {
		// Builds a text-entry dialog on the hosting activity. The input is trimmed and checked
		// against 30 characters; a longer text only produces a toast, and a shorter one is sent
		// with Alliance_UpAnnouncement.
		LayoutInflater inflater = getLayoutInflater();
		final View layout = inflater.inflate(R.layout.liaotian_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		final EditText et_shuru = (EditText) layout.findViewById(R.id.etname);
		et_shuru.setHint("请输入公告内容");
		new AlertDialog.Builder(getParent()).setTitle("修改公告").setView(layout)
				.setMessage("30个字符以内。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Saved to text_gg so a "1" reply can display it without another request.
						text_gg = et_shuru.getText().toString().trim();
						if (text_gg.length() > 30) {
							showToast(LianMengDaDingActivity.this,
									"公告内容不能超过30个字符！");
						} else {
							Alliance_UpAnnouncement(text_gg);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void quanXianDialog() {
		// Dismisses any earlier permissions menu first, so at most one is held in dialog.
		closeDialog();
		dialog = new Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_lm_quanxian, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams((int) (width * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);

		TextView tv_title = (TextView) view
				.findViewById(R.id.dialog_quanxian_content);
		ImageButton ib_ca = (ImageButton) view
				.findViewById(R.id.dialog_quanxian_ca);
		Button btn_up = (Button) view.findViewById(R.id.quanxian_btn_up);
		Button btn_zhuanrang = (Button) view
				.findViewById(R.id.quanxian_btn_zhuanrang);
		Button btn_renming = (Button) view
				.findViewById(R.id.quanxian_btn_renming);
		Button btn_shouru = (Button) view.findViewById(R.id.quanxian_btn_shouru);
		Button btn_guanli = (Button) view.findViewById(R.id.quanxian_btn_guanli);
		Button btn_out = (Button) view.findViewById(R.id.quanxian_btn_out);
		// Grey backgrounds only mark buttons the player's rank cannot use. Listeners are attached
		// to every button, and listener checks rank again on click.
		if (info2.Rank.equals("8")) { // 盟主
			btn_out.setBackgroundResource(R.drawable.btn_base_gray4);
		} else {
			tv_title.setText("");
			btn_zhuanrang.setBackgroundResource(R.drawable.btn_base_gray4);
			btn_shouru.setBackgroundResource(R.drawable.btn_base_gray4);
		}
		// Runs after the leader or non-leader branch, so any officer gets the applications button
		// back in red even though the else branch greyed it.
		if (Integer.valueOf(info2.Rank) > 1) { // 副盟等有职位（不包括一般成员）
			btn_shouru.setBackgroundResource(R.drawable.btn_base_red3);
		}

		ib_ca.setOnClickListener(listener);
		btn_up.setOnClickListener(listener);
		btn_zhuanrang.setOnClickListener(listener);
		btn_renming.setOnClickListener(listener);
		btn_shouru.setOnClickListener(listener);
		btn_guanli.setOnClickListener(listener);
		btn_out.setOnClickListener(listener);
	}

	public void configDialog(String obj) {
		// The confirm dialog uses dialog2, so opening it closes whichever upgrade, appointment or
		// applications dialog is shown there.
		closeDialog2();
		dialog2 = new Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_clearfightcount, null);
		dialog2.setContentView(view, new ViewGroup.LayoutParams((int) (width * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog2.show();
		TextView tv_title = (TextView) view
				.findViewById(R.id.tv_dialog_clearfightcount_title);
		TextView tv_notice1 = (TextView) view
				.findViewById(R.id.tv_dialog_clearfightcount_notice1);
		TextView tv_notice2 = (TextView) view
				.findViewById(R.id.tv_dialog_clearfightcount_notice2);
		tv_notice2.setVisibility(View.GONE);
		ImageButton ib_ca = (ImageButton) view
				.findViewById(R.id.ib_dialog_clearfightcount_ca);
		ib_ca.setVisibility(View.GONE);
		Button ib_close = (Button) view
				.findViewById(R.id.ib_dialog_clearfightcount_close);
		ib_close.setText("取消");
		Button ib_config = (Button) view
				.findViewById(R.id.ib_dialog_clearfightcount_config);

		if (obj.equals("退出联盟")) {
			tv_title.setText("退出联盟");
			tv_notice1.setText("主公，您确定退出联盟吗？");
		} else {
			tv_title.setText("踢人");
			// The kick wording needs v_info, which the row's kick button set through
			// dialog_listener before this was called.
			tv_notice1.setText("确定将" + v_info.GroupName + "踢出联盟？");
		}

		// Both buttons go to listener rather than dialog_listener, so pressing them leaves v_info
		// unchanged.
		ib_close.setOnClickListener(listener);
		ib_config.setOnClickListener(listener);
	}

	/** 联盟升级界面 */
	public void shengJiDialog() {
		// Shows current and next values computed locally, each capped at level 10, 21 members and
		// 5 tasks. Example: level 3 with 15 members and 2 tasks shows 3 to 4, 15 to 16 and 2 to 3.
		closeDialog2();
		dialog2 = new Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_lm_up, null);
		dialog2.setContentView(view, new ViewGroup.LayoutParams((int) (width * 0.95),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog2.show();
		dialog2.setCanceledOnTouchOutside(false);

		tv_up_level = (TextView) view.findViewById(R.id.tv_up_level);
		tv_up_levelnew = (TextView) view.findViewById(R.id.tv_up_levelnew);
		tv_up_num = (TextView) view.findViewById(R.id.tv_up_num);
		tv_up_numnew = (TextView) view.findViewById(R.id.tv_up_numnew);
		tv_up_cont = (TextView) view.findViewById(R.id.tv_up_cont);
		tv_up_contnew = (TextView) view.findViewById(R.id.tv_up_contnew);
		tv_up_banggong = (TextView) view.findViewById(R.id.tv_up_banggong);
		tv_up_yybanggong = (TextView) view.findViewById(R.id.tv_up_yybanggong);
		tv_up_zhijin = (TextView) view.findViewById(R.id.tv_up_zhijin);
		tv_up_yyzhijin = (TextView) view.findViewById(R.id.tv_up_yyzhijin);
		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.dialog_up_ca);
		Button btn_out = (Button) view.findViewById(R.id.btn_up);

		// At level 10 both the old and the new value read 10, marking the maximum.
		if (lm_level < 10) {
			tv_up_level.setText("联盟等级：" + lm_level);
			tv_up_levelnew.setText(String.valueOf(lm_level + 1));
		} else {
			tv_up_level.setText("联盟等级：10");
			tv_up_levelnew.setText("10");
		}
		if (lm_num < 21) {
			tv_up_num.setText("成员数量：" + lm_num);
			tv_up_numnew.setText(String.valueOf(lm_num + 1));
		} else {
			tv_up_num.setText("成员数量：21");
			tv_up_numnew.setText("21");
		}
		if (lm_task < 5) {
			tv_up_cont.setText("任务个数：" + lm_task);
			tv_up_contnew.setText(String.valueOf(lm_task + 1));
		} else {
			tv_up_cont.setText("任务个数：5");
			tv_up_contnew.setText("5");
		}

		// The cost lines come from the tables for the current level; at level 10 they read as
		// maxed out.
		lianMengLevelUp(tv_up_banggong, tv_up_zhijin, lm_level);
		tv_up_yybanggong.setText("拥有帮贡：" + lm_banggong);
		tv_up_yyzhijin.setText("拥有资金：" + lm_zijin);

		// Non-leaders see a grey upgrade button, but the click still reaches dialog_listener,
		// which refuses them with a toast.
		if (!info2.Rank.equals("8")) {
			btn_out.setBackgroundResource(R.drawable.btn_base_gray4);
		}

		ib_ca.setOnClickListener(dialog_listener);
		btn_out.setOnClickListener(dialog_listener);
	}

	/** 联盟任命界面 */
	public void renMingDialog() {
		// Binds the leader slot and office slots 2 to 7, wires their frames and vacate buttons to
		// dialog_listener, then requests the member list. Since the caller already set
		// TYPE_ZHIWEI, busiFinish passes each record to setRenMingImage.
		closeDialog2();
		dialog2 = new Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_lm_renming, null);
		dialog2.setContentView(view, new ViewGroup.LayoutParams((int) (width * 0.92),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog2.show();
		dialog2.setCanceledOnTouchOutside(false);

		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.tv_renming_ca);
		tv_mz_name = (TextView) view.findViewById(R.id.tvrm_mzname);
		tv_name_6 = (TextView) view.findViewById(R.id.tv_name_6);
		tv_name_7 = (TextView) view.findViewById(R.id.tv_name_7);
		tv_name_2 = (TextView) view.findViewById(R.id.tv_name_2);
		tv_name_3 = (TextView) view.findViewById(R.id.tv_name_3);
		tv_name_4 = (TextView) view.findViewById(R.id.tv_name_4);
		tv_name_5 = (TextView) view.findViewById(R.id.tv_name_5);

		iv_rm_mzicon = (ImageView) view.findViewById(R.id.iv_rm_mzicon);
		iv_fmzicon_left = (ImageView) view.findViewById(R.id.iv_fmzicon_left);
		iv_fmzicon_right = (ImageView) view.findViewById(R.id.iv_fmzicon_right);
		iv_ql_icon = (ImageView) view.findViewById(R.id.iv_ql_icon);
		iv_bh_icon = (ImageView) view.findViewById(R.id.iv_bh_icon);
		iv_zq_icon = (ImageView) view.findViewById(R.id.iv_zq_icon);
		iv_xw_icon = (ImageView) view.findViewById(R.id.iv_xw_icon);

		iv_rm_mzkuang = (ImageView) view.findViewById(R.id.iv_rm_mzkuang);
		iv_fmzkuang_left = (ImageView) view.findViewById(R.id.iv_fmzkuang_left);
		iv_fmzkuang_right = (ImageView) view.findViewById(R.id.iv_fmzkuang_right);
		iv_ql_kuang = (ImageView) view.findViewById(R.id.iv_ql_kuang);
		iv_bh_kuang = (ImageView) view.findViewById(R.id.iv_bh_kuang);
		iv_zq_kuang = (ImageView) view.findViewById(R.id.iv_zq_kuang);
		iv_xw_kuang = (ImageView) view.findViewById(R.id.iv_xw_kuang);

		btn_xr_fmz_left = (Button) view.findViewById(R.id.btn_xr_fmz_left);
		btn_xr_fmz_right = (Button) view.findViewById(R.id.btn_xr_fmz_right);
		btn_xr_ql = (Button) view.findViewById(R.id.btn_xr_ql);
		btn_xr_bh = (Button) view.findViewById(R.id.btn_xr_bh);
		btn_xr_zq = (Button) view.findViewById(R.id.btn_xr_zq);
		btn_xr_xw = (Button) view.findViewById(R.id.btn_xr_xw);

		// The leader frame is wired too, but dialog_listener has no branch for its id.
		iv_rm_mzkuang.setOnClickListener(dialog_listener);
		iv_fmzkuang_left.setOnClickListener(dialog_listener);
		iv_fmzkuang_right.setOnClickListener(dialog_listener);
		iv_ql_kuang.setOnClickListener(dialog_listener);
		iv_bh_kuang.setOnClickListener(dialog_listener);
		iv_zq_kuang.setOnClickListener(dialog_listener);
		iv_xw_kuang.setOnClickListener(dialog_listener);
		ib_ca.setOnClickListener(dialog_listener);
		btn_xr_fmz_left.setOnClickListener(dialog_listener);
		btn_xr_fmz_right.setOnClickListener(dialog_listener);
		btn_xr_ql.setOnClickListener(dialog_listener);
		btn_xr_bh.setOnClickListener(dialog_listener);
		btn_xr_zq.setOnClickListener(dialog_listener);
		btn_xr_xw.setOnClickListener(dialog_listener);
		// Alliance_TopInfo does not set type, so the reply is handled as the TYPE_ZHIWEI set by
		// the permissions button.
		Alliance_TopInfo();
	}

	/** 联盟 管理  转让 界面 */
	public void guanLiDialog() {
		// Serves member management, appointment picking and leader transfer. The title, filter
		// buttons and hint are chosen from type, and busiFinish fills the list later through
		// lv_guanli.
		dialog3 = new Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_lm_guanli, null);
		dialog3.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog3.show();
		dialog3.setCanceledOnTouchOutside(false);

		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.dialog_guanli_ca);
		TextView tittle = (TextView) view.findViewById(R.id.dialog_quanxian_tittle);
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.lianmeng_guanli_rg);
		TextView rm_content = (TextView) view.findViewById(R.id.lianmeng_guanli_renming);
		lv_guanli = (ListView) view.findViewById(R.id.lv_lianmeng_guanli);
		Button btn_chenyuan = (Button) view.findViewById(R.id.rb_guanli_chenyuan);
		Button btn_shijian = (Button) view.findViewById(R.id.rb_guanli_shijian);

		// Appointment and transfer hide the member and event filter and show a hint instead; for
		// TYPE_CHENGYUAN the layout's defaults stay.
		if (type == TYPE_ZHIWEI) {
			rg.setVisibility(View.GONE); // 筛选按钮
			tittle.setText("联盟任命");
			rm_content.setVisibility(View.VISIBLE);
			rm_content.setText(rmSelectContent());
		} else if (type == TYPE_ZHUANRANG) {
			rg.setVisibility(View.GONE); // 筛选按钮
			tittle.setText("盟主转让");
			rm_content.setVisibility(View.VISIBLE);
			rm_content.setText("请选择要任命的下任盟主");
		}
		ib_ca.setOnClickListener(dialog_listener);
		btn_shijian.setOnClickListener(dialog_listener);
		btn_chenyuan.setOnClickListener(dialog_listener);
	}

	/** 联盟申请界面 */
	public void shouRenDialog() {
		// Opens the applications dialog in dialog2 and binds lv_shouren and the three buttons.
		// busiFinish later greys the two bulk buttons when the list comes back empty.
		closeDialog2();
		dialog2 = new Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_lm_shouren, null);
		dialog2.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog2.show();
		dialog2.setCanceledOnTouchOutside(false);

		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.dialog_shouren_ca);
		lv_shouren = (ListView) view.findViewById(R.id.lv_lianmeng_shouren);
		btn_yz_jiaru = (Button) view.findViewById(R.id.btn_shouren_yanzheng);
		btn_all_jiaru = (Button) view.findViewById(R.id.btn_shouren_alltongyi);
		btn_all_jujue = (Button) view.findViewById(R.id.btn_shouren_alljujue);

		// The label shows the current join mode: null or "0" means free joining, and any other
		// code means verification.
		if (info1.Code == null || info1.Code.equals("0")) {
			btn_yz_jiaru.setText("自由加入");
		} else {
			btn_yz_jiaru.setText("验证加入");
		}
		if (!info2.Rank.equals("8")) {
			btn_yz_jiaru.setBackgroundResource(R.drawable.btn_base_gray2); // 非盟主置灰
		}

		ib_ca.setOnClickListener(dialog_listener);
		btn_yz_jiaru.setOnClickListener(dialog_listener);
		btn_all_jiaru.setOnClickListener(dialog_listener);
		btn_all_jujue.setOnClickListener(dialog_listener);
	}

	/**
	 * Dismisses and then nulls the field, so a repeated call or a later open never works on a
	 * dismissed dialog.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void closeDialog2() {
		if (dialog2 != null) {
			dialog2.dismiss();
			dialog2 = null;
		}
	}

	/** 退出联盟 */
	private void AllianceExit() {
		// Every request method follows this pattern. It sets type for busiFinish, shows progress
		// on the host, builds an ordered map with the player's group id, device MAC and area, and
		// sends it under a named action.
		type = TYPE_TUICHU;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "AllianceExit",
				"http://tempuri.org/IAlliance/AllianceExit", params, this);
	}

	/** 修改联盟公告 */
	private void Alliance_UpAnnouncement(String content) {
		// On a "1" reply busiFinish shows text_gg as the new announcement.
		type = TYPE_GONGGAO;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		// The announcement text is sent under the AllianceName key.
		params.put("AllianceName", content);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_UpAnnouncement",
				"http://tempuri.org/IAlliance/Alliance_UpAnnouncement", params, this);
	}

	/** 联盟升级 */
	private void Alliance_Upgrade() {
		type = TYPE_UPLEVEL;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_Upgrade",
				"http://tempuri.org/IAlliance/Alliance_Upgrade", params, this);
	}

	/** 查询联盟事件 */
	private void AllianceEvent_GetList() {
		// Sets no type. The rb_guanli_shijian handler sets TYPE_SHIJIAN first, so the reply lands
		// in list_shijian.
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "AllianceEvent_GetList",
				"http://tempuri.org/IAlliance/AllianceEvent_GetList", params, this);
	}

	/** 查询所有成员 */
	private void Alliance_TopInfo() {
		// Sets no type either, so the caller chooses the reply branch beforehand. TYPE_CHENGYUAN
		// fills the members list, TYPE_ZHIWEI draws office slots, and TYPE_ZHIWEI_LISTVIEW opens
		// the appointment picker.
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_TopInfo",
				"http://tempuri.org/IAlliance/Alliance_TopInfo", params, this);
	}

	/** 查询联盟官员 */
	private void Alliance_OfficialInfo() {
		// Used for leader transfer. The TYPE_ZHUANRANG set by the caller makes the reply fill
		// list_zhuanrang.
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_OfficialInfo",
				"http://tempuri.org/IAlliance/Alliance_OfficialInfo", params, this);
	}

	/** 任命职位 */
	private void Alliance_Appointment(String id, String rank) {
		// rank is type_RM as text. On "1" busiFinish draws v_info into that slot.
		type = TYPE_ZHIWEI_RM;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("OutGroupid", id); // 被任命成员的id
		params.put("AppointmentRank", rank);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_Appointment",
				"http://tempuri.org/IAlliance/Alliance_Appointment", params, this);
	}

	/** 转让盟主 */
	private void ChangeWang(String NewGroup) {
		type = TYPE_ZHUANRANG_RM;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("NewGroup", NewGroup);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "ChangeWang",
				"http://tempuri.org/IAlliance/ChangeWang", params, this);
	}

	// 卸任职位
	private void Alliance_Out(String randID) {
		// On "1" busiFinish clears slot type_RM, which postXieRen set just before calling.
		type = TYPE_ZHIWEI_XR;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("OutGroupid", randID);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_Out",
				"http://tempuri.org/IAlliance/Alliance_Out", params, this);
	}

	/** 踢除成员 */
	private void Alliance_Kick(String tichuID) {
		// On a "1" reply busiFinish switches type back to the members list and refetches it, so
		// the removed member disappears.
		type = TYPE_CHENYAN_TR;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("OutGroupid", tichuID);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_Kick",
				"http://tempuri.org/IAlliance/Alliance_Kick", params, this);
	}

	/** 申请列表 */
	private void AllianceApply_List() {
		// The reply is parsed into list_shouren and shown in lv_shouren, which shouRenDialog has
		// already bound.
		type = TYPE_SHOUREN;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "AllianceApply_List",
				"http://tempuri.org/IAlliance/AllianceApply_List", params, this);
	}

	/** 申请验证方式 */
	private void Alliance_JoinOn(String code) {
		// The new mode is applied locally only when the server returns "1".
		type = TYPE_SHOUREN_YZ;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("code", code);// 空为自由加入，456为验证加入
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_JoinOn",
				"http://tempuri.org/IAlliance/Alliance_JoinOn", params, this);
	}

	/** 同意与拒绝 */
	private void Alliance_JoinAgree(String joinID, String _type) {
		// A positive reply counts as success and closes the applications dialog; -2 and -3 have
		// their own messages.
		type = TYPE_SHOUREN_TYJJ;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("JoinGroupid", joinID);// 加入的成员ID
		params.put("Type", _type); // 1同意，2拒绝
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_JoinAgree",
				"http://tempuri.org/IAlliance/Alliance_JoinAgree", params, this);
	}

	/** 一并 同意与拒绝 */
	private void Alliance_JoinAgreeY(String joinIDs, String _type) {
		// joinIDs is the comma-joined id list built by getJoinAgreeYinfo.
		type = TYPE_SHOUREN_ATYJJ;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("JoinGroupid", joinIDs);// 加入的成员ID
		params.put("Type", _type); // 1同意，2拒绝
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo-server.example/Alliance/Alliance.svc?wsdl", "Alliance_JoinAgreeY",
				"http://tempuri.org/IAlliance/Alliance_JoinAgreeY", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		// Single handler for every request in this class. It turns the reply into text and
		// branches on the current type, so each reply is read as the kind of request whose type is
		// still set.
		super.busiFinish(obj);
		String result = obj.toString();
		// A "device" reply stops handling before the switch and leaves type as it was.
		if (result == null || result.equals("device"))
			return;
		switch (type) {
		case TYPE_GONGGAO: // 修改帮会公告
			if (result.equals("1")) {
				showToast(this, "修改公告成功！");
				tv_dt_gonggao.setText(text_gg);
			} else {
				showToast(this, "修改公告失败！");
			}
			break;
		case TYPE_TUICHU: // 退出帮会
			if (result.equals("1")) {
				closeDialog2();
				closeDialog();
				showToast(this, "您已成功退出联盟！");
				parentActivity1.goBack();
				Intent intent = new Intent(this, LianMengMianActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity1.startChildActivity("LianMengMianActivity", intent);
			} else if (result.equals("-1")) {
				showToast(this, "主公您没有加入联盟！");
			} else if (result.equals("-2")) {
				showToast(this, "主公您是盟主不能退出联盟！");
			}
			break;
		case TYPE_SHIJIAN: // 筛选事件
		case TYPE_CHENGYUAN: // 筛选成员
		case TYPE_ZHUANRANG: // 盟主转让
		case TYPE_ZHIWEI: // 任命成员
		case TYPE_SHOUREN: // 联盟收人
		case TYPE_ZHIWEI_LISTVIEW:
			// One branch parses the XML for every list request; type decides which list and view
			// receive the records.
			SAXParserFactory factory1 = SAXParserFactory.newInstance();
			// If the factory does not support this feature, the exception is printed and parsing
			// goes ahead with the factory's defaults.
			try {
				// 禁止 DOCTYPE，防止外部实体
				factory1.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				SAXParser parser = factory1.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				LianMengInfoSAXHandler myHander = new LianMengInfoSAXHandler();
				reader.setContentHandler(myHander);
				// A malformed reply ends in one of the catch blocks below; no list changes, and
				// any open dialog stays as it was.
				parser.parse(new InputSource(new StringReader(obj.toString())), myHander);
				if (type == TYPE_SHIJIAN) {
					list_shijian = myHander.getResult();
					adapter_shijian = new MyListAdapter(list_shijian);
					lv_guanli.setAdapter(adapter_shijian);
				} else if (type == TYPE_CHENGYUAN) {
					list_chuengyuan = myHander.getResult();
					adapter_chengyuan = new MyListAdapter(list_chuengyuan);
					lv_guanli.setAdapter(adapter_chengyuan);
				} else if (type == TYPE_ZHIWEI) {
					list_renming = myHander.getResult();
					// Each record is drawn on the slot that matches its rank; setRenMingImage
					// ignores ranks outside 2 to 8.
					for (LianMengInfo _info : list_renming) {
						setRenMingImage(_info);
					}
				} else if (type == TYPE_ZHIWEI_LISTVIEW) {
					list_renming = myHander.getResult();
					// type goes back to TYPE_ZHIWEI before guanLiDialog, so the dialog shows the
					// appointment title and hint and the rows draw with the appoint button.
					type = TYPE_ZHIWEI;
					guanLiDialog();
					adapter_renming = new MyListAdapter(list_renming);
					lv_guanli.setAdapter(adapter_renming);
				} else if (type == TYPE_ZHUANRANG) {
					list_zhuanrang = myHander.getResult();
					adapter_zhuanrang = new MyListAdapter(list_zhuanrang);
					lv_guanli.setAdapter(adapter_zhuanrang);
				} else if (type == TYPE_SHOUREN) {
					list_shouren = myHander.getResult();
					adapter_shouren = new SrListAdapter(list_shouren);
					lv_shouren.setAdapter(adapter_shouren);
					// An empty application list greys the bulk buttons. They stay clickable, and
					// getJoinAgreeYinfo then only shows a toast.
					if (list_shouren.size() == 0) {
						btn_all_jiaru.setBackgroundResource(R.drawable.btn_base_gray2);
						btn_all_jujue.setBackgroundResource(R.drawable.btn_base_gray2);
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
		case TYPE_UPLEVEL: // 升级操作
			if (result.equals("1")) {
				showToast(this, "升级成功！");
				// Costs are taken at the level before the upgrade. Example: level 3 with 400000
				// contribution and 8000000 funds subtracts 368000 and 7250000, leaving 32000 and
				// 750000, and the level then becomes 4.
				if (lm_level < 10) { // 扣除的是升级前界面显示的花费
					lm_banggong = lm_banggong - _banggong[lm_level - 1];
					lm_zijin = lm_zijin - _zijin[lm_level - 1];
				}
				// Level, member cap and task count each rise by one locally; the caps below only
				// limit the text in the upgrade dialog.
				lm_level += 1;
				lm_num += 1;
				lm_task += 1;
				if (lm_level < 10) {
					tv_up_level.setText("联盟等级：" + lm_level);
					tv_up_levelnew.setText(String.valueOf(lm_level + 1));
				} else {
					tv_up_level.setText("联盟等级：10");
					tv_up_levelnew.setText("10");
				}
				if (lm_num < 21) {
					tv_up_num.setText("成员数量：" + lm_num);
					tv_up_numnew.setText(String.valueOf(lm_num + 1));
				} else {
					tv_up_num.setText("成员数量：21");
					tv_up_numnew.setText("21");
				}
				if (lm_task < 5) {
					tv_up_cont.setText("任务个数：" + lm_task);
					tv_up_contnew.setText(String.valueOf(lm_task + 1));
				} else {
					tv_up_cont.setText("任务个数：5");
					tv_up_contnew.setText("5");
				}

				// Refreshes the cost lines for the new level; once the level reaches 10 they read
				// as maxed.
				lianMengLevelUp(tv_up_banggong, tv_up_zhijin, lm_level);
				tv_up_yybanggong.setText("拥有帮贡：" + lm_banggong);
				tv_up_yyzhijin.setText("拥有资金：" + lm_zijin);
				// The main screen's figures are rewritten from the local counters rather than from
				// a new request.
				tv_dt_renshu.setText(Html.fromHtml("<font color=\"#9d2933\">人数：</font>" + info1.Members + "/" + lm_num));
				tv_dt_level.setText(Html.fromHtml("<font color=\"#9d2933\">等级：</font>" + lm_level));
				tv_dt_banggong.setText(Html.fromHtml("<font color=\"#9d2933\">帮贡：</font>" + lm_banggong));
				tv_dt_zhijin.setText(Html.fromHtml("<font color=\"#9d2933\">资金：</font>" + lm_zijin));
			} else if (result.equals("-1")) {
				showToast(this, "权限不足！");
			} else if (result.equals("-2")) {
				showToast(this, "没有入盟！");
			} else if (result.equals("-3")) {
				showToast(this, "已到最高等级！");
			} else if (result.equals("-4")) {
				showToast(this, "贡献不足！");
			} else if (result.equals("-5")) {
				showToast(this, "资金不足！");
			}
			break;
		case TYPE_ZHIWEI_RM: // 任命操作
			if (result.equals("1")) {
				// On success the picker closes, and slot type_RM shows v_info, the member whose
				// appoint button was pressed.
				dialog3.dismiss();
				setRenMingImage2(v_info);
				showToast(this, "任命成功！");
			} else if (result.equals("-2")) {
				showToast(this, "您没有权限任命！");
			} else if (result.equals("-3")) {
				showToast(this, "不能任命有职位的成员！");
			} else if (result.equals("-4")) {
				showToast(this, "只能认命帮威排名前十的成员！");
			} else if (result.equals("-5")) {
				showToast(this, "没有改职位！");
			}
			break;
		case TYPE_ZHIWEI_XR: // 卸任操作
			if (result.equals("1")) {
				showToast(this, "卸任成功！");
				// Clears slot type_RM, the slot whose vacate button was pressed.
				setRenMingImage3();
			} else {
				showToast(this, "卸任失败！");
			}
			break;
		case TYPE_ZHUANRANG_RM: // 转让盟主
			if (result.equals("1")) {
				dialog3.dismiss();
				tv_dt_bangzhu.setText(Html
						.fromHtml("<font color=\"#9d2933\">盟主：</font>"
								+ v_info.GroupName));
				showToast(this, "转让成功！");
			} else if (result.equals("-1")) {
				showToast(this, "没有入盟！");
			} else if (result.equals("-2")) {
				showToast(this, "不再同一个联盟！");
			} else if (result.equals("-3")) {
				showToast(this, "只有盟主才能转让盟主之位！");
			} else if (result.equals("-4")) {
				showToast(this, "只能转让给有职位的成员！");
			}
			break;
		case TYPE_CHENYAN_TR: // 踢除成员
			if (result.equals("1")) {
				// Restoring TYPE_CHENGYUAN before Alliance_TopInfo makes the new member list
				// replace list_chuengyuan and redraw in lv_guanli.
				type = TYPE_CHENGYUAN;
				closeDialog2();
				showToast(this, "踢出成功！");
				Alliance_TopInfo();
			} else {
				showToast(this, "踢出失败！");
			}
			break;
		case TYPE_SHOUREN_YZ: // 修改加入方式
			if (result.equals("1")) {
				showToast(this, "修改成功！");
				// Code is updated locally, so the next press in dialog_listener asks for the
				// opposite mode.
				if (isYanZheng) {
					btn_yz_jiaru.setText("验证加入");
					info1.Code = "456";
				} else {
					btn_yz_jiaru.setText("自由加入");
					info1.Code = "0";
				}
			} else {
				showToast(this, "修改失败！");
			}
			break;
		case TYPE_SHOUREN_TYJJ: // 同意拒绝
			if (Integer.valueOf(result) > 0) {
				showToast(this, "操作成功！");
				closeDialog2();
			} else if (result.equals("-2")) {
				showToast(this, "以加入联盟！");
			} else if (result.equals("-3")) {
				showToast(this, "名额已满！");
			} else {
				showToast(this, "操作失败！");
			}
			break;
		case TYPE_SHOUREN_ATYJJ: // 一并同意拒绝
			// Utils.str2Int converts the reply, and any value above zero counts as success.
			if (Utils.str2Int(result) > 0) {
				showToast(this, "操作成功！");
				closeDialog2();
			} else {
				showToast(this, "操作失败！");
			}
			break;

		default:
			break;
		}
	}

	/** 职位设置 */
	private String changeZhiWei(LianMengInfo info) {
		// Maps rank to a label: 8 is the leader, 1 an ordinary member, 6 or 7 a vice leader, and
		// any other number a hall master. Example: rank "4" gives the hall master label.
		int zhiwei = Integer.valueOf(info.Rank);
		String text = "职位：";
		if (zhiwei == 8) {
			text = text + "盟主";
		} else if (zhiwei == 1) {
			text = text + "帮众";
		} else if (zhiwei >= 6 && zhiwei <= 7) {
			text = text + "副盟主";
		} else {
			text = text + "堂主";
		}
		return text;
	}

	/** 联盟任命界面设置 */
	private void setRenMingImage(LianMengInfo rm_info) {
		// Draws one office holder on the slot that matches the record's rank and stores the record
		// in xr_info2 to xr_info7, so postXieRen can vacate it. Rank 8 fills only the leader slot,
		// which has no vacate button.
		int rank = Integer.valueOf(rm_info.Rank);
		switch (rank) {
		case 2:
			tv_name_2.setText(rm_info.GroupName);
			// The frame and icon are styled with the grade that getGenRank derives from the
			// holder's genid.
			setDiziIconBackgroud(iv_ql_kuang, iv_ql_icon, getGenRank(rm_info.genid), rm_info.genid, 2);
			xr_info2 = rm_info;
			btn_xr_ql.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 3:
			tv_name_3.setText(rm_info.GroupName);
			setDiziIconBackgroud(iv_bh_kuang, iv_bh_icon, getGenRank(rm_info.genid), rm_info.genid, 2);
			xr_info3 = rm_info;
			btn_xr_bh.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 4:
			tv_name_4.setText(rm_info.GroupName);
			setDiziIconBackgroud(iv_zq_kuang, iv_zq_icon, getGenRank(rm_info.genid), rm_info.genid, 2);
			xr_info4 = rm_info;
			btn_xr_zq.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 5:
			tv_name_5.setText(rm_info.GroupName);
			setDiziIconBackgroud(iv_xw_kuang, iv_xw_icon, getGenRank(rm_info.genid), rm_info.genid, 2);
			xr_info5 = rm_info;
			btn_xr_xw.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 6:
			tv_name_6.setText(rm_info.GroupName);
			setDiziIconBackgroud(iv_fmzkuang_left, iv_fmzicon_left, getGenRank(rm_info.genid), rm_info.genid, 2);
			xr_info6 = rm_info;
			btn_xr_fmz_left.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 7:
			tv_name_7.setText(rm_info.GroupName);
			setDiziIconBackgroud(iv_fmzkuang_right, iv_fmzicon_right, getGenRank(rm_info.genid), rm_info.genid, 2);
			xr_info7 = rm_info;
			btn_xr_fmz_right.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 8:
			tv_mz_name.setText(rm_info.GroupName);
			setDiziIconBackgroud(iv_rm_mzkuang, iv_rm_mzicon, getGenRank(rm_info.genid), rm_info.genid, 2);
			break;
		default:
			break;
		}
	}

	/** 根据武将ID 返回品级 */
	private String getGenRank(String id) {
		// Grades a general id by fixed ranges: 1001–1032 gives "4", 1033–1094 "3", 1095–1154 "2",
		// and any other id "1". Example: id 1050 falls in the second range and gives "3". A
		// non-numeric id throws.
		int ID = Integer.valueOf(id);
		String genRank = "1";
		if (ID >= 1001 && ID <= 1032) {
			genRank = "4";
		} else if (ID >= 1033 && ID <= 1094) {
			genRank = "3";
		} else if (ID >= 1095 && ID <= 1154) {
			genRank = "2";
		} else {
			genRank = "1";
		}
		return genRank;
	}

	/** 任命职位 */
	private void rmBackImage(int _type) {
		// type changes before the rank check, so even a refused tap leaves TYPE_ZHIWEI_LISTVIEW
		// set.
		type = TYPE_ZHIWEI_LISTVIEW;
		if (info2.Rank.equals("8")) {
			// For the leader, the chosen slot is remembered and the member list requested;
			// busiFinish then opens the picker in dialog3 with that list.
			type_RM = _type;
			Alliance_TopInfo();
		} else {
			showToast(this, "您不是盟主，没有权限操作！");
		}
	}

	/** 任命成员后 的界面 */
	private void setRenMingImage2(LianMengInfo rm_info2) {
		// Draws the same way as setRenMingImage, but takes the slot from type_RM, because the
		// appointed record still has its old rank of 1 or lower, the only ranks dialog_listener
		// lets through.
		switch (type_RM) {
		case 2:
			tv_name_2.setText(rm_info2.GroupName);
			setDiziIconBackgroud(iv_ql_kuang, iv_ql_icon, getGenRank(rm_info2.genid), rm_info2.genid, 2);
			xr_info2 = rm_info2;
			btn_xr_ql.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 3:
			tv_name_3.setText(rm_info2.GroupName);
			setDiziIconBackgroud(iv_bh_kuang, iv_bh_icon, getGenRank(rm_info2.genid), rm_info2.genid, 2);
			xr_info3 = rm_info2;
			btn_xr_bh.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 4:
			tv_name_4.setText(rm_info2.GroupName);
			setDiziIconBackgroud(iv_zq_kuang, iv_zq_icon, getGenRank(rm_info2.genid), rm_info2.genid, 2);
			xr_info4 = rm_info2;
			btn_xr_zq.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 5:
			tv_name_5.setText(rm_info2.GroupName);
			setDiziIconBackgroud(iv_xw_kuang, iv_xw_icon, getGenRank(rm_info2.genid), rm_info2.genid, 2);
			xr_info5 = rm_info2;
			btn_xr_xw.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 6:
			tv_name_6.setText(rm_info2.GroupName);
			setDiziIconBackgroud(iv_fmzkuang_left, iv_fmzicon_left, getGenRank(rm_info2.genid), rm_info2.genid, 2);
			xr_info6 = rm_info2;
			btn_xr_fmz_left.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		case 7:
			tv_name_7.setText(rm_info2.GroupName);
			setDiziIconBackgroud(iv_fmzkuang_right, iv_fmzicon_right, getGenRank(rm_info2.genid), rm_info2.genid, 2);
			xr_info7 = rm_info2;
			btn_xr_fmz_right.setBackgroundResource(R.drawable.btn_base_red2);
			break;
		default:
			break;
		}
	}

	/** 卸任操作设置 */
	private void setRenMingImage3() {
		// Resets slot type_RM to an empty frame and greys its vacate button; the leader slot is
		// never cleared here.
		switch (type_RM) {
		case 2:
			tv_name_2.setText("");
			iv_ql_kuang.setBackgroundResource(R.drawable.canwukuang);
			btn_xr_ql.setBackgroundResource(R.drawable.btn_base_gray2);
			break;
		case 3:
			tv_name_3.setText("");
			iv_bh_kuang.setBackgroundResource(R.drawable.canwukuang);
			btn_xr_bh.setBackgroundResource(R.drawable.btn_base_gray2);
			break;
		case 4:
			tv_name_4.setText("");
			iv_zq_kuang.setBackgroundResource(R.drawable.canwukuang);
			btn_xr_zq.setBackgroundResource(R.drawable.btn_base_gray2);
			break;
		case 5:
			tv_name_5.setText("");
			iv_xw_kuang.setBackgroundResource(R.drawable.canwukuang);
			btn_xr_xw.setBackgroundResource(R.drawable.btn_base_gray2);
			break;
		case 6:
			tv_name_6.setText("");
			iv_fmzkuang_left.setBackgroundResource(R.drawable.canwukuang);
			btn_xr_fmz_left.setBackgroundResource(R.drawable.btn_base_gray2);
			break;
		case 7:
			tv_name_7.setText("");
			iv_fmzkuang_right.setBackgroundResource(R.drawable.canwukuang);
			btn_xr_fmz_right.setBackgroundResource(R.drawable.btn_base_gray2);
			break;
		default:
			break;
		}
	}

	/** 卸任操作 */
	private void postXieRen(int _rank) {
		// Leader only. The slot is stored in type_RM for the reply, then the member recorded for
		// that slot is vacated. A slot with no recorded holder sends nothing, but type_RM still
		// changes.
		if (info2.Rank.equals("8")) {
			type_RM = _rank;
			switch (_rank) {
			case 2:
				if (xr_info2 != null) Alliance_Out(xr_info2.Groupid);
				break;
			case 3:
				if (xr_info3 != null) Alliance_Out(xr_info3.Groupid);
				break;
			case 4:
				if (xr_info4 != null) Alliance_Out(xr_info4.Groupid);
				break;
			case 5:
				if (xr_info5 != null) Alliance_Out(xr_info5.Groupid);
				break;
			case 6:
				if (xr_info6 != null) Alliance_Out(xr_info6.Groupid);
				break;
			case 7:
				if (xr_info7 != null) Alliance_Out(xr_info7.Groupid);
				break;
			default:
				break;
			}
		} else {
			showToast(this, "您不是帮主，没有权限操作！");
		}
	}

	/** 任命职位 选择内容 */
	private String rmSelectContent() {
		// Hint for the picker: slots 6 and 7 ask for a vice leader, and every other slot asks for
		// a hall master.
		String rm_content = "";
		if (type_RM == 6 || type_RM == 7) {
			rm_content = "请选择要任命的副盟主";
		} else {
			rm_content = "请选择要任命的堂主";
		}
		return rm_content;
	}

	/** 帮贡和资金的变化 */
	private void lianMengLevelUp(TextView tv_bg, TextView tv_zj, int level) {
		// Shows the next upgrade's cost for level, read at index level minus one, so level must be
		// at least 1. Example: level 9 reads index 8, 1050000 and 21000000; level 10 and above
		// show maxed.
		if (level < 10) {
			tv_bg.setText("帮贡：" + _banggong[level - 1]);
			tv_zj.setText("资金：" + _zijin[level - 1]);
		} else {
			tv_bg.setText("已满级");
			tv_zj.setText("已满级");
		}
	}

	/** 一并同意或拒绝全部申请 */
	private void getJoinAgreeYinfo(List<LianMengInfo> _list, String agreeType) {
		// Joins every applicant's id into one string and sends them all in a single bulk request;
		// a null or empty list only shows a toast.
		if (_list != null && _list.size() > 0) {
			String jj_ids = "";
			for (LianMengInfo _info : _list) {
				jj_ids += _info.Groupid + ",";
			}
			// Cuts the trailing comma. Example: ids "12" and "34" build "12,34," and are sent as
			// "12,34".
			Alliance_JoinAgreeY(jj_ids.substring(0, jj_ids.length() - 1), agreeType); // 1同意，2拒绝
		} else {
			showToast(this, "没有成员信息！");
		}
	}

	/**
	 * Opens a sibling alliance screen in the tab group and passes info1 and info2 under the extra
	 * keys that getObject reads. The class's simple name is the child key.
	 */
	protected void skipToView(Class cls) {
		Intent intent = new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("object1", info1);
		intent.putExtra("object2", info2);
		parentActivity1.startChildActivity(cls.getSimpleName(), intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exit(this) and still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Row adapter for lv_guanli in member, event, appointment and transfer mode. Rows are styled
	 * from the activity's current type when drawn, not from the list they were built with.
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
			// A recycled row reuses its holder. Each branch sets the visibility of both buttons
			// and the rank label, since the row may have been drawn in another mode.
			LianMengInfo info = list.get(position);
			HolderView holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(LianMengDaDingActivity.this).inflate(R.layout.listview_lianmeng_guanli, null);
				holder = new HolderView();
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_lmagl_name);
				holder.tv_bangwei = (TextView) convertView.findViewById(R.id.item_lmagl_bangwei);
				holder.tv_zhiwei = (TextView) convertView.findViewById(R.id.item_lmagl_zhiwei);
				holder.btn_look = (Button) convertView.findViewById(R.id.item_lmagl_look);
				holder.btn_tichu = (Button) convertView.findViewById(R.id.item_lmagl_tichu);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			if (type == TYPE_CHENGYUAN) {
				holder.tv_zhiwei.setText(changeZhiWei(info));
				holder.tv_zhiwei.setVisibility(View.VISIBLE);
				holder.btn_look.setVisibility(View.VISIBLE);
				// Only the leader sees kick buttons, and never on the leader's own rank-8 row.
				if (info2.Rank.equals("8")) {
					holder.btn_tichu.setVisibility(View.VISIBLE);
					if (info.Rank.equals("8")) { // 不能踢出自己
						holder.btn_tichu.setVisibility(View.GONE);
					} else {
						holder.btn_tichu.setVisibility(View.VISIBLE);
					}
				} else { // 不是盟主踢人按钮隐藏
					holder.btn_tichu.setVisibility(View.GONE);
				}
				holder.tv_name.setText("成员：" + info.GroupName);
				holder.tv_bangwei.setText("帮威：" + info.ALLPrestige); // 帮威
				// The record rides on each button's tag, and dialog_listener copies it into
				// v_info.
				holder.btn_look.setTag(info);
				holder.btn_look.setOnClickListener(dialog_listener);
				holder.btn_tichu.setTag(info);
				holder.btn_tichu.setOnClickListener(dialog_listener);
			} else if (type == TYPE_SHIJIAN) {
				holder.tv_zhiwei.setVisibility(View.GONE);
				holder.btn_look.setVisibility(View.GONE);
				holder.btn_tichu.setVisibility(View.GONE);
				holder.tv_name.setTextColor(getResources().getColor(R.color.red));
				// CreatTime must contain 'T'. The text before the first '.' is split there into
				// date and time, which are shown after the title separated by a space.
				String[] y_time = info.CreatTime.split("[.]");
				String[] s_time = y_time[0].split("[T]");
				holder.tv_name.setText(info.Title + "  " + s_time[0] + " " + s_time[1]);
				holder.tv_bangwei.setText(info.Content);
			} else if (type == TYPE_ZHIWEI || type == TYPE_ZHUANRANG) {
				holder.btn_tichu.setVisibility(View.GONE);
				holder.tv_zhiwei.setVisibility(View.VISIBLE);
				holder.btn_look.setVisibility(View.VISIBLE);
				holder.tv_zhiwei.setText(changeZhiWei(info));
				holder.btn_look.setText("任命");
				holder.tv_name.setText("成员：" + info.GroupName);
				holder.btn_look.setTag(info); // 存放后面操作要用的信息
				holder.btn_look.setOnClickListener(dialog_listener);
				// Transfer rows hide the prestige line and show the action button only for
				// officers; the leader's own row is greyed.
				if (type == TYPE_ZHUANRANG) { // 转让
					holder.tv_bangwei.setVisibility(View.GONE);
					if (info.Rank == null || Integer.valueOf(info.Rank) <= 1) { // 没有职位的成员不能转让
						holder.btn_look.setVisibility(View.GONE);
					}
					if (info.Rank.equals("8")) { // 盟主本人按钮置灰
						holder.btn_look.setBackgroundResource(R.drawable.btn_base_gray2);
					} else {
						holder.btn_look.setBackgroundResource(R.drawable.btn_base_red2);
					}
				} else {
					holder.tv_bangwei.setText("帮威：" + info.ALLPrestige);
					// Appointment rows grey the button for members already in office, matching the
					// refusal in dialog_listener.
					if (Integer.valueOf(info.Rank) > 1) {
						holder.btn_look.setBackgroundResource(R.drawable.btn_base_gray2);
					} else {
						holder.btn_look.setBackgroundResource(R.drawable.btn_base_red2);
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * View holder shared by both adapters. In application rows btn_look is the accept button and
	 * btn_tichu the reject button, and tv_bangwei and tv_zhiwei show level and VIP level.
	 */
	private class HolderView {
		TextView tv_name;
		TextView tv_bangwei; // 帮威或者内容
		TextView tv_zhiwei;
		Button btn_look;
		Button btn_tichu;
	}

	/**
	 * Applicant rows show name, level and VIP level. The accept and reject buttons carry the
	 * applicant as a tag, so dialog_listener sends Alliance_JoinAgree for that id.
	 */
	private class SrListAdapter extends BaseAdapter {
		private List<LianMengInfo> list;

		public SrListAdapter(List<LianMengInfo> list) {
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
			if (convertView == null) {
				convertView = LayoutInflater.from(LianMengDaDingActivity.this).inflate(R.layout.listview_lianmeng_shouren,
						null);
				holder = new HolderView();
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_shouren_name);
				holder.tv_bangwei = (TextView) convertView.findViewById(R.id.item_shouren_level);
				holder.tv_zhiwei = (TextView) convertView.findViewById(R.id.item_shouren_vip);
				holder.btn_look = (Button) convertView.findViewById(R.id.item_btn_tongyi);
				holder.btn_tichu = (Button) convertView.findViewById(R.id.item_btn_jujue);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			holder.tv_name.setText(Html.fromHtml("<font color=\"#9d2933\">"
					+ info.GroupName + "</font>"));
			holder.tv_bangwei.setText(Html
					.fromHtml("<font color=\"#9d2933\">等级:</font>"
							+ info.Level));
			holder.tv_zhiwei.setText(Html
					.fromHtml("<font color=\"#9d2933\">VIP等级:</font>"
							+ info.viplevel));
			// Both buttons go to dialog_listener, which tells accept from reject by view id, not
			// by the holder field names.
			holder.btn_look.setTag(info);
			holder.btn_look.setOnClickListener(dialog_listener);

			holder.btn_tichu.setTag(info);
			holder.btn_tichu.setOnClickListener(dialog_listener);

			return convertView;
		}
	}
}
