/*
 * Drives the stage screen: a horizontal bar of big barriers and, below it, an expandable list of
 * the small barriers inside the selected one. From there the player can start fights, run sweeps,
 * clear the daily fight count, claim bonus stamina and pay to end the sweep cooldown. Every server
 * call first sets `sendType` and then calls `sendRequest`. `busiFinish` switches on that field to
 * decide how to parse the reply, so a reply is read according to whichever request set `sendType`
 * last. Loading runs as a chain: `getBigBarrierInfo`, its reply builds the tab bar and calls
 * `getSmallBarrierInfo`, whose reply fills `smallBarrerinfoList`, `visibleSmallBarrerinfoList` and
 * the list adapter. A fight opens `FightingActivity1`, and `onResume` applies its result
 * afterwards. A once-per-tick clock callback counts down the sweep cooldown in
 * `LengqueLeftSecond`.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.model.BigBarrierInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.SmallBarrierInfo;
import com.zenvinor.sanguo.sax.BigBarrierInfoSAXHandler;
import com.zenvinor.sanguo.sax.MenPaiInfoHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.sax.SaoDangInfoSAXHandler;
import com.zenvinor.sanguo.sax.SmallBarrierInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Builds on `ChongzhiActivity` and uses its request, dialog, guide (`zhiyin_flag`), clock and
 * shared application-state helpers.
 */
public class JiangHuActivity extends ChongzhiActivity {
	private ExpandableListView lv;
	private ExpandAdapter adapter;

	private PopupWindow popupWindow;

	/**
	 * Drop type taken from the last `DialogInfos`. `onResume` uses it to choose a popup: 7, then
	 * 1/9/5, then 0/3/4. Several click cases also read it.
	 */
	private int type; // 掉落类型

	/**
	 * Set by every request method just before `sendRequest`. `busiFinish` switches on it, so each
	 * constant below must stay distinct.
	 */
	private int sendType; // 发包类型
	private final int TYPE_GETBIG = 0;
	private final int TYPE_GETSMALL = 1;
	private final int TYPE_FIGHT = 2;
	private final int MENPAI_INFO = 3;
	private final int TYPE_cleanPkCount = 4;
	private final int TYPE_IsWinAddPHY = 5;
	private final int TYPE_WinAddPHY = 6;
	private final int TYPE_BarrierCleanOut = 7;
	private final int TYPE_GoodsEatPHYVIT = 8;
	private final int TYPE_ClearLengQueTime = 9;

	private List<BigBarrierInfo> bigBarrerinfoList;
	private String bigBarrierID;
	/**
	 * Index of the last big barrier in the unbroken run of entries with IsPK "1" at the start of
	 * the list. It picks the tab that opens selected.
	 */
	private int defalt_guanka = 0;
	/**
	 * Index of the selected big-barrier tab. The same number indexes `rg_bar` children and
	 * `bigBarrerinfoList`, and serves as the key in `smallBarrerinfoMap`.
	 */
	private Integer pre_button_id = 0;// 默认位置

	// hsv
	private LinearLayout rg_bar;
	private MyHorizontalScrollView hsv;

	// lv
	private View view_header, view_foot;
	private TextView tv_juqing;
	private Button btn_replay;
	private Button btn_goon, btn_eat;
	/**
	 * Group currently expanded, or -1 when none is. The expand listener uses it to collapse the
	 * previous group, so at most one group stays open.
	 */
	private int pre_position = -1;
	/**
	 * Group position of the last fight or sweep button pressed. Replies that arrive later use it
	 * to index `smallBarrerinfoList`.
	 */
	private int now_position;
	private RelativeLayout rl_eat;

	private DataDiziHelper diziHelper;

	/**
	 * Cache of small-barrier lists keyed by big-barrier tab index. `busiFinish` fills it, and tab
	 * switches reuse an entry instead of sending a new request.
	 */
	private Map<Integer, List<SmallBarrierInfo>> smallBarrerinfoMap = new HashMap<Integer, List<SmallBarrierInfo>>();
	// 可视的、挑战的 + 当前的下一个
	private List<SmallBarrierInfo> visibleSmallBarrerinfoList;
	/**
	 * Full small-barrier list of the selected tab. `initVisibleSmallBarrierInfo` derives the
	 * visible subset from it.
	 */
	private List<SmallBarrierInfo> smallBarrerinfoList;

	/**
	 * Lets `initListView` auto-expand and scroll to the current group only once, and only when no
	 * guide is running.
	 */
	private boolean isFirst = true;
	/**
	 * Tab index captured when the small-barrier request is sent. A reply that arrives after the
	 * user has switched tabs is still cached under the tab that asked for it.
	 */
	private int smallRequestTab; // 发起小关卡请求时的大关卡位置

	/**
	 * Fight button disabled while a fight request is pending. The `TYPE_FIGHT` reply re-enables it
	 * and clears this field.
	 */
	private TextView nowButton;

	private PKInfo pkInfo; // 战斗信息

	/**
	 * Set after `FightingActivity1` is started. `onResume` applies the fight result when it sees
	 * the flag and then clears it.
	 */
	private boolean isFinishFight = false;// 战斗界面回来
	private TopActivity.Mydialog dialog;

	private MenpaiInfo menPaiInfo;

	/**
	 * Number of won rounds in the last sweep. `showSaoDangDialog` adds it to the barrier's
	 * `PKCount`.
	 */
	private int saodang_victor_count = 0;
	private TopActivity.Mydialog saodangdialog;
	/**
	 * Index of the last entry with IsPK "1", as found by `initVisibleSmallBarrierInfo`. The first
	 * automatic expansion opens this group.
	 */
	private int firtExpandPosition;
	DataDiziHelper helper;
	List<Dizi> diziList;
	private boolean isFinishSaodang = false; // 是否完成了扫荡，回到该页面后使用

	/**
	 * `UpgradeMsg` of the final round of the last sweep. A non-empty value makes closing the sweep
	 * dialog open `LevelUpActivity`.
	 */
	String SaoDangUpgradeMsg;

	private TopActivity.Mydialog suggestDialog;

	private AnimationDrawable anim_btn;

	/**
	 * Chooses the action of the suggestion dialog's main button: 1 opens the recharge dialog, any
	 * other value opens `ZhuangBeiActivity` under the first tab.
	 */
	private int suggestId;

	/**
	 * Shared click handler for the popups, dialogs and list-footer buttons of this screen. It
	 * dispatches on view id and plays the click sound before any case runs.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.ib_getdianbo_ca:
			case R.id.ib_dialog_getdianbo_close:
				// Raises the static flag on `QiYuActivity` before the popup closes. The same flag
				// is set again when it leads to that tab.
				QiYuActivity.isFromJiangHu = true;
				popupWindow.dismiss();
				break;

			case R.id.ib_dialog_getdianbo_look:
				popupWindow.dismiss();
				QiYuActivity.isFromJiangHu = true;
				// Switches the parent tab host to tab 4 after raising the same flag.
				getToTab(JiangHuActivity.this.getParent(), 4);
				break;
			case R.id.zhiyin_image:
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The guide dialog is shown only while the guide is still needed, after any popup
				// has been closed.
				if (getIsNeedZhiyin()) {
					showZhiyinDialog(JiangHuActivity.this,
							getTabHostView(R.id.fl_zhengrong), null, 15);
				}
				break;

			case R.id.zhangbei_ca_btn:
				popupWindow.dismiss();
				break;

			case R.id.btn_dialog_getcanzhang_close:
				if (type == 1) { // 魂魄
					popupWindow.dismiss();
				} else {
					popupWindow.dismiss();
				}
				break;

			case R.id.change_zb_btn:
				if (type == 2)
					popupWindow.dismiss();
				else
					popupWindow.dismiss();
				break;

			case R.id.qianghua_zb_btn:
				if (type == 3 || type == 4) {
					popupWindow.dismiss();
					showToast(JiangHuActivity.this, "暂未开放，敬请期待!");
					popupWindow.dismiss();

				} else {
					popupWindow.dismiss();
				}
				break;

			case R.id.ib_dialog_clearfightcount_ca:
			case R.id.ib_dialog_clearfightcount_close:
			case R.id.ib_dialog_levelup_close:
				dialog.dismiss();
				break;

			// Clearing the daily fight count is refused locally when the cached VIP level is below
			// 3 or the cached gold is below 10. The success reply later subtracts exactly 10 from
			// the cached gold. `Integer.parseInt` throws if either cached value is not a number.
			case R.id.ib_dialog_clearfightcount_config: // 清除pk次数
				MenpaiInfo menpaiInfoTemp = getSuiApplication().getMenpaiInfo();
				if (Integer.parseInt(menpaiInfoTemp.groupVip) < 3) {
					showToast(JiangHuActivity.this, R.string.novippower);
					break;
				}
				// 元宝不足
				if (Integer.parseInt(menpaiInfoTemp.groupYuanbao) < 10) {
					showToast(JiangHuActivity.this, R.string.noenoughgold);
					break;
				}

				// The target barrier is the one last pressed, taken from `now_position`.
				cleanPkCount(smallBarrerinfoList.get(now_position).SmallBarrierID);
				break;

			case R.id.ib_dialog_levelup_fenxiang: // 升级分享
				dialog.dismiss();
				showToast(JiangHuActivity.this, "暂未开放，敬请期待!");
				break;

			case R.id.btn_dialog_getcanzhang_fenxiang: // 获得残章分享
				if (type == 1) { // 魂魄不用分享
					popupWindow.dismiss();
				} else {
					popupWindow.dismiss();
					showToast(JiangHuActivity.this, "暂未开放，敬请期待");
				}

				break;

			// Closes the no-stamina dialog and sends the request that consumes one goods item for
			// stamina.
			case R.id.btn_dialog_novit_go: // 消耗元气获得体力
				novitDialog.dismiss();
				GoodsEatPHYVIT();
				break;

			case R.id.ib_saodangdialog_ca:

				// After the sweep dialog closes, a level-up message opens `LevelUpActivity` and
				// sets `isFinishSaodang`, so `onResume` refreshes the sect info on return. Without
				// a message the info is refreshed at once.
				saodangdialog.dismiss();

				// 扫荡之升级
				if (SaoDangUpgradeMsg != null && SaoDangUpgradeMsg.length() > 0) {
					Intent intent = new Intent(JiangHuActivity.this,
							LevelUpActivity.class);
					intent.putExtra("UpgradeMsg", SaoDangUpgradeMsg);
					isFinishSaodang = true;
					startActivity(intent);
				} else {
					// 没有升级信息时也需要刷新门派信息
					getMenPaiInfo();
				}
				break;

			// `suggestId` was set by `onResume` before `showSuggestDialog`, and it picks between
			// recharging and jumping to the equipment screen.
			case R.id.btn_dialog_suggest_cz:
				suggestDialog.dismiss();
				if (suggestId == 1) {
					showChongzhiDialog(lv, JiangHuActivity.this);
				} else {
					TabHostActivity parent = TabHostActivity.getInstance();
					parent.mTabHost.setCurrentTab(0);
					ShouYeActivityGroup parent1 = ShouYeActivityGroup
							.getInstance();
					Intent intent = new Intent(parent1, ZhuangBeiActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					parent1.startChildActivity("ZhuangBeiActivity", intent);
				}
				break;
			case R.id.btn_dialog_suggest_close:
				suggestDialog.dismiss();
				break;
			case R.id.btn_dialog_getcanzhang_ca:
				popupWindow.dismiss();
				break;
			case R.id.btn_listview_jianghu_foot_goon: // 继续闯关

				// Advances to the next big barrier. On the last tab it only shows a toast and
				// stops.
				if (pre_button_id == bigBarrerinfoList.size() - 1) {
					showToast(JiangHuActivity.this, "已经是最后一关了,敬请期待更新！");
					return;
				}
				// Must run before `pre_button_id` is incremented, because it restyles the tab at
				// the current index back to unselected.
				setChangeButtonColor();
				pre_button_id += 1;
				bigBarrierID = bigBarrerinfoList.get(pre_button_id).BigBarrierID;
				// On a cache miss the button stays unclickable until the `TYPE_GETSMALL` reply
				// turns it back on, which blocks a second advance while the request is pending. On
				// a hit the cached list is shown at once.
				if (smallBarrerinfoMap.get(pre_button_id) == null) {
					btn_goon.setClickable(false);
					getSmallBarrierInfo();
				} else {

					smallBarrerinfoList = smallBarrerinfoMap.get(pre_button_id);
					initVisibleSmallBarrierInfo();
					initListView();
				}
				// Marks the new tab as selected and moves the looping frame animation from the old
				// tab's indicator to the new one.
				RadioButton btn = (RadioButton) rg_bar.getChildAt(pre_button_id)
						.findViewById(R.id.btn_bar_jianghu);
				btn.setBackgroundResource(R.drawable.jianghu_guanqia_on);
				btn.setTextColor(getResources().getColor(
						R.color.yellow_guanqia1_on));
				ImageView iv = (ImageView) rg_bar.getChildAt(pre_button_id)
						.findViewById(R.id.iv_bar_jianghu);
				iv.setVisibility(View.VISIBLE);
				if (anim_btn != null) {
					anim_btn.stop();
				}
				anim_btn = (AnimationDrawable) iv.getBackground();
				anim_btn.start();
				break;
			// Asks the server for the bonus stamina of the current big barrier. The reply is
			// handled under `TYPE_WinAddPHY`.
			case R.id.btn_listview_jianghu_foot_eatchicken:
				WinAddPHY();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_jianghu);

		diziHelper = new DataDiziHelper(this);

		// Registers the clock handler so that `busiClockThing` is called on each tick to drive the
		// cooldown countdown.
		getSuiApplication().clockThread.setHandler(clockHandler);

		// `initView` also sends the first big-barrier request.
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the database on pause; `onResume` reopens it for writing, so each visible period
		// has an open database.
		closeDb();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openWriteDb();

		// Fetches the big barriers again when the list is missing or came back empty.
		if (bigBarrerinfoList == null) {
			getBigBarrierInfo();
		} else {
			if (bigBarrerinfoList.size() == 0) {
				getBigBarrierInfo();
			}
		}

		// `pkInfo.GetInfo` is split on ";". Field 0 holds the star count and field 4 the drop. The
		// drop may read "id,level", which is split into `dropString` and `getlevel`. For example
		// "a,b" gives `dropString` "a" and `getlevel` "b".
		if (isFinishFight) { // 从战斗回来需要刷新一下界面
			SoundPlayer.changeToBackMusic();
			String getInfochenghao = pkInfo.GetInfo;
			String dropString = getInfochenghao.split("[;]")[4];
			String getlevel = null;
			if (dropString.contains(",")) {
				dropString = getInfochenghao.split("[;]")[4].split("[,]")[0];
				getlevel = getInfochenghao.split("[;]")[4].split("[,]")[1];
			}
			// Drop values "0" and "A" to "D" open no popup. Any other value is resolved into
			// `DialogInfos`, whose `type` chooses the popup.
			if (!dropString.equals("0") && !dropString.equals("A")
					&& !dropString.equals("B")
					&& !dropString.equals("C")
					&& !dropString.equals("D")) {
				DialogInfos dialogInfos = Utils.getDialogInfosNew(this,
						dropString, "0", true,getlevel);
				type = dialogInfos.type;
				// 点拨，残章，装备
				if (type == 7) { // 点拨
					showDianBoPW();
				} else if (type == 1
						|| type == 9
						|| type == 5) { // 魂魄+装备碎片+残章
					showCZPopWindow(dialogInfos, type);
				} else if (type == 0 || type == 3 || type == 4) {
					showDiaoLuoPW(dialogInfos, type);
				}
			}
			String xingji = getInfochenghao.split("[;]")[0];
			// A star count other than "0" counts as a win. The next barrier is unlocked, `PKCount`
			// goes up by one and `Record` keeps the higher of the old and new stars. For example
			// Record "1" with a 3-star win becomes "3".
			if (!xingji.equals("0")) { // 若闯关胜利（星级不为零）
				adapter.lightNext();
				smallBarrerinfoList.get(now_position).PKCount = (Integer
						.valueOf(smallBarrerinfoList.get(now_position).PKCount) + 1)
						+ "";
				if (Integer.parseInt(xingji) > Integer
						.parseInt(smallBarrerinfoList.get(now_position).Record)) {
					smallBarrerinfoList.get(now_position).Record = xingji;
				}
			} else {
				// 小小建议：推荐衣服，推荐装备
				if (smallBarrerinfoList.get(now_position).SmallBarrierID
						.equals("1044")
						&& smallBarrerinfoList.get(now_position).Record
								.equals("0")) {
					suggestId = 1;
					showSuggestDialog();
				} else if (smallBarrerinfoList.get(now_position).SmallBarrierID
						.equals("1034")
						&& smallBarrerinfoList.get(now_position).Record
								.equals("0")) {
					suggestId = 2;
					showSuggestDialog();
				}
			}

			if (pkInfo.TitleMsg != null && pkInfo.TitleMsg.length() > 0) {
				showCHDialog(this, pkInfo.TitleMsg);
			}

			// Reloads the sect info after every fight. That reply in turn may trigger the
			// bonus-stamina check.
			getMenPaiInfo(); // 重新刷新一下

			// Cleared so that later resumes do not apply the same `pkInfo` twice.
			isFinishFight = false; // 一定要置为false
		}

		if (isFinishSaodang) {
			getMenPaiInfo();
			isFinishSaodang = false;
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		menpaiInfo_shouye_show();
		// 指引
		if (getIsNeedZhiyin() && zhiyin_flag == 4) {
			showZhiyinDialog(this, getTabHostView(R.id.fl_jishi), null, 5);
		}

		if (getIsNeedZhiyin() && zhiyin_flag == 19) {
			showZhiyinDialog(this, null, null, 20);
		}

	}

	/**
	 * Drop popup for type 7: 95% of screen width and focusable. All three of its buttons go
	 * through the shared `listener`.
	 */
	private void showDianBoPW() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_finddianbo, null);
		popupWindow = new PopupWindow(view, (int) (width * 0.95),
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(lv, Gravity.CENTER, 0, 0);

		Button look = (Button) view.findViewById(R.id.ib_dialog_getdianbo_look);
		Button close = (Button) view
				.findViewById(R.id.ib_dialog_getdianbo_close);
		ImageButton ca = (ImageButton) view.findViewById(R.id.ib_getdianbo_ca);
		look.setOnClickListener(listener);
		close.setOnClickListener(listener);
		ca.setOnClickListener(listener);
	}

	/**
	 * 掉落物品弹窗
	 * 
	 * @param dialogInfos
	 * @param type
	 *            0、3、4，其中3、4为装备
	 */
	private void showDiaoLuoPW(DialogInfos dialogInfos, int type) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.zhuangbeiinfo_popwindow, null);
		// During guide step 13 the popup fills the screen, otherwise it takes 98% of the width and
		// 80% of the height.
		if (getIsNeedZhiyin() && zhiyin_flag == 13) {
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT, true);
		} else {
			popupWindow = new PopupWindow(view, (int) (width * 0.98),
					(int) (height * 0.8), true);
		}

		popupWindow.showAtLocation(lv, Gravity.CENTER, 0, 0);
		// 名称
		TextView zhuangbei_name = (TextView) view
				.findViewById(R.id.zhuangbei_name_tv);
		TextView title = (TextView) view.findViewById(R.id.zhangbei_tittle);
		// 图片
		ImageView fkuang = (ImageView) view.findViewById(R.id.iv_thing_img1);
		ImageView pkuang = (ImageView) view.findViewById(R.id.iv_thing_kuang);

		// 卡片图片星级
		ImageView kapian_dengji_iv = (ImageView) view
				.findViewById(R.id.zhangbei_dengji_iv);
		TextView kapian_dengji_tv = (TextView) view
				.findViewById(R.id.zhangbei_lv_tv);

		// 装备加成(附加属性,属性值,坐骑)
		ImageView add_equ_iv = (ImageView) view
				.findViewById(R.id.zhuangbei_jia_iv);
		ImageView add_equ_star_iv = (ImageView) view
				.findViewById(R.id.zhangbei_dengji_iv);
		ImageView horse_kapian_iv = (ImageView) view
				.findViewById(R.id.zb_equtype_iv);
		TextView add_equ_num_tv = (TextView) view
				.findViewById(R.id.zhuangbei_jia_sxnum);
		// 装备属性(神甲术)(评分)
		TextView shenjiashu_tv = (TextView) view
				.findViewById(R.id.shenjiashu_tv);

		// 介绍(归属门派)
		TextView jianjie = (TextView) view
				.findViewById(R.id.jianjiecontent_tv);

		// 按钮
		Button btn1 = (Button) view.findViewById(R.id.change_zb_btn);
		Button btn2 = (Button) view.findViewById(R.id.qianghua_zb_btn);

		// 关闭
		ImageView closebtn = (ImageView) view
				.findViewById(R.id.zhangbei_ca_btn);

		// 装备名称(换行的时候)
		TextView equNameTv1 = (TextView) view
				.findViewById(R.id.zhuangbei_name_tv1);
		// The second name line is hidden; `setTextViewLight` fills the alternate name view using
		// the value 2.
		View line2Lay = view.findViewById(R.id.zhuangbei_line2layout);
		line2Lay.setVisibility(View.GONE);

		zhuangbei_name.setText(dialogInfos.name);
		setTextViewLight(dialogInfos.name, equNameTv1, 2);
		shenjiashu_tv.setText(dialogInfos.Price);
		jianjie.setText(dialogInfos.explain);

		// Equipment drops (types 3 and 4). Type 4 is passed to `setDiziIconBackgroud` as 5, type 3
		// as 3. Only type 4 sets the equipment-type picture.
		if (type == 3 || type == 4) { // 装备

			kapian_dengji_tv.setText("1级");
			setDiziIconBackgroud(pkuang, fkuang, "" + Utils.getStarNum1(dialogInfos.Rank), dialogInfos.id,
					(type == 4 ? 5 : type));
			kapian_dengji_iv.setImageResource(ImageUtils
					.getRankPicResId(dialogInfos.Rank));

			Utils.setImageAndValue(dialogInfos, add_equ_num_tv, add_equ_iv,
					true);

			title.setText("意外收获");
			btn1.setText("接收");
			btn2.setText("分享有奖");
			btn2.setVisibility(View.GONE);
			if (type == 4) {
				horse_kapian_iv.setImageResource(ImageUtils
						.getEquPicResid(dialogInfos.equType));
			}
		} else if (type == 0) {

			TextView name_tv = (TextView) view
					.findViewById(R.id.dengji_zi_tv);

			fkuang.setBackgroundResource(R.drawable.libao_default_bg);// 背景
			fkuang.setImageResource(getResId(dialogInfos.id, type));

			pkuang.setVisibility(View.INVISIBLE);

			name_tv.setText("数量：");
			kapian_dengji_tv.setText("1");

			title.setText("哈哈！捡到宝了！");
			horse_kapian_iv.setImageResource(R.drawable.daoju_b);
			title.setTextSize(16);
			btn1.setBackgroundResource(R.drawable.btn_base_yellow2);
			btn1.setText("接收");
			btn2.setBackgroundResource(R.drawable.btn_base_red2);
			btn2.setText("关闭");

			kapian_dengji_iv.setVisibility(View.GONE);

			add_equ_num_tv.setVisibility(View.INVISIBLE);
			add_equ_iv.setVisibility(View.INVISIBLE);

		}

		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		closebtn.setOnClickListener(listener);

		// Guide step 13 points the next guide dialog (14) at the accept button.
		if (getIsNeedZhiyin() && zhiyin_flag == 13) {
			showZhiyinDialog(this, btn1, listener, 14);
		}
	}

	/**
	 * @param type
	 *            1-》魂魄，5-》残章，9-》装备碎片
	 */
	private void showCZPopWindow(DialogInfos dialogInfos, int type) {
		// Popup for soul (1), chapter (5) and fragment (9) drops. It is full width with content
		// height, and all three buttons start on the shared `listener`.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_getcanzhang, null);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		popupWindow.showAtLocation(lv, Gravity.CENTER, 0, 0);

		ImageView ca = (ImageView) view.findViewById(R.id.btn_dialog_getcanzhang_ca);
		Button close = (Button) view.findViewById(R.id.btn_dialog_getcanzhang_close);
		Button fenxiang = (Button) view.findViewById(R.id.btn_dialog_getcanzhang_fenxiang);

		TextView title = (TextView) view.findViewById(R.id.tv_dialog_getcanzhang_title);
		TextView congratulation = (TextView) view.findViewById(R.id.tv_dialog_getcanzhang_congratulation);
		TextView name = (TextView) view.findViewById(R.id.tv_dialog_getcanzhang_name);
		TextView tedian = (TextView) view.findViewById(R.id.tv_dialog_getcanzhang_tedian);
		TextView have = (TextView) view.findViewById(R.id.tv_dialog_getcanzhang_have);
		TextView bottom = (TextView) view.findViewById(R.id.tv_dialog_getcanzhang_bottom);
		TextView suipian_bg = (TextView) view.findViewById(R.id.jianghu_suipian_bg_tv);
		ImageView im_thing = (ImageView) view.findViewById(R.id.iv_dialog_getcanzhang_img);
		ImageView im_thing_kuang = (ImageView) view.findViewById(R.id.iv_dialog_getcanzhang_img_kuang);
		ImageView im_hun = (ImageView) view.findViewById(R.id.iv_dialog_getcanzhang_hunpo);

		close.setOnClickListener(listener);
		ca.setOnClickListener(listener);
		fenxiang.setOnClickListener(listener);

		String congra = "";
		if (type == 1) { // 魂魄
			im_hun.setVisibility(View.VISIBLE);
			title.setText("主公！有惊喜!");
			close.setBackgroundResource(R.drawable.btn_base_yellow4);
			close.setText("魂魄列表");
			fenxiang.setBackgroundResource(R.drawable.btn_base_red3);
			fenxiang.setText("知道了");
			congra = "恭喜主公获得 "
					+ dialogInfos.name
					+ "魂魄一个";
			bottom.setText("武将魂魄列表中，查看当前拥有全部魂魄");
			tedian.setText(getResources().getString(R.string.gethunpo_notice));
			im_thing.setImageResource(getResId(dialogInfos.id, 2));
			im_thing_kuang.setBackgroundResource(ImageUtils.getKuangId(
					dialogInfos.Rank, true));
			// For souls the close button's shared listener is replaced: it dismisses the popup,
			// switches the tab host to tab 0 and opens `HunPoActivity` in the first tab's activity
			// group.
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundPlayer.boom();
					popupWindow.dismiss();
					TabHostActivity parent = TabHostActivity.getInstance();
					parent.mTabHost.setCurrentTab(0);
					ShouYeActivityGroup parent1 = (ShouYeActivityGroup) ShouYeActivityGroup
							.getInstance();
					Intent intent = new Intent(parent1, HunPoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					parent1.startChildActivity("HunPoActivity", intent);
				}
			});
		} else if (type == 5) { // 残章
			fenxiang.setVisibility(View.GONE);
			im_thing.setImageResource(getCanZhangResID());
			congra = String.format(
					getResources().getString(R.string.getcanzhang_1),
					dialogInfos.name, dialogInfos.index_CZ, dialogInfos.name);
			String notice = String.format(
					getResources().getString(R.string.getcanzhang_3),
					dialogInfos.name, dialogInfos.index_CZ, dialogInfos.name,
					dialogInfos.index_CZ);
			tedian.setText(dialogInfos.explain);
			bottom.setText(notice);
		} else if (type == 9) { // 装备碎片
			fenxiang.setVisibility(View.GONE);

			suipian_bg.setVisibility(View.VISIBLE);
			title.setText("获得装备碎片!");
			im_thing.setImageResource(getResId(dialogInfos.id, 4));
			// The fragment index is displayed one higher than stored: `index_CZ` "0" appears as 1
			// and "2" as 3. `Utils.str2Int` converts the string first.
			congra = String.format(getResources().getString(
							R.string.getsuipian_1), dialogInfos.name, (Utils
							.str2Int(dialogInfos.index_CZ) + 1),
					dialogInfos.name);
			String notice = String.format(
					getResources().getString(R.string.getsuipian_3),
					dialogInfos.name, (Utils.str2Int(dialogInfos.index_CZ) + 1),
					dialogInfos.name);
			tedian.setText(dialogInfos.explain);
			bottom.setText(notice);
		}
		// The owned count is always shown as 1 here, whatever the drop type.
		have.setText("拥有数量：1");
		congratulation.setText(congra);
		name.setText(dialogInfos.name);
	}

	/**
	 * Looks up the bar, list, header and footer views. The header is attached here, before the
	 * first adapter is set in `initListView`. The footer is added or removed later, depending on
	 * progress.
	 */
	private void initView() {
		hsv = (MyHorizontalScrollView) findViewById(R.id.sv_jianghu);
		rg_bar = (LinearLayout) findViewById(R.id.ll_jianghu_bar);
		lv = (ExpandableListView) findViewById(R.id.lv_jianghu);
		view_header = LayoutInflater.from(this).inflate(
				R.layout.listview_jianghu_header, null);
		tv_juqing = (TextView) view_header.findViewById(R.id.tv_jianghu_juqing);
		view_foot = LayoutInflater.from(this).inflate(
				R.layout.listview_jianghu_foot, null);
		btn_replay = (Button) view_foot
				.findViewById(R.id.btn_listview_jianghu_foot_replay);
		btn_goon = (Button) view_foot
				.findViewById(R.id.btn_listview_jianghu_foot_goon);
		btn_eat = (Button) view_foot
				.findViewById(R.id.btn_listview_jianghu_foot_eatchicken);
		rl_eat = (RelativeLayout) view_foot.findViewById(R.id.rl_eatchicken);

		btn_replay.setOnClickListener(listener);

		btn_goon.setOnClickListener(listener);
		btn_eat.setOnClickListener(listener);

		lv.addHeaderView(view_header);

		// Starts the loading chain: big barriers, then small barriers, then the list.
		getBigBarrierInfo();

	}

	/**
	 * Visible groups are the entries with IsPK "1" plus the entry right after the last of them, so
	 * the next locked barrier is shown as a preview. Example: IsPK flags [1,1,0,0] give indices
	 * 0,1,2 and `firtExpandPosition` 1. When no entry has "1", `temp` stays 0 and only the entry
	 * at index 1 (if present) is added. An empty source list leaves the visible list empty.
	 */
	private void initVisibleSmallBarrierInfo() {
		visibleSmallBarrerinfoList = new ArrayList<SmallBarrierInfo>();
		int temp = 0;
		SmallBarrierInfo smallBarrierInfo;
		for (int i = 0; i < smallBarrerinfoList.size(); i++) {
			smallBarrierInfo = smallBarrerinfoList.get(i);
			if (smallBarrierInfo.IsPK.equals("1")) {
				temp = i;
				visibleSmallBarrerinfoList.add(smallBarrierInfo);
			}
		}
		if (temp < smallBarrerinfoList.size() - 1)
			visibleSmallBarrerinfoList.add(smallBarrerinfoList.get(temp + 1));
		firtExpandPosition = temp;
	}

	/**
	 * Replaces `menPaiInfo` with a fresh object and requests the sect info. The `MENPAI_INFO` case
	 * stores the reply in the application and may then query the bonus stamina.
	 */
	private void getMenPaiInfo() {
		sendType = MENPAI_INFO;
		showProcess(this, "");
		menPaiInfo = new MenpaiInfo();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("UID", getSuiApplication().getUID());
		map.put("AreaID", getSuiApplication().getAreaID());
		sendRequest("http://sanguo.example/Group/GroupInfo.svc?wsdl", "GetGroupInfo",
				"http://tempuri.org/IGroupInfo/GetGroupInfo", map, this);
	}

	// 获得大关卡信息
	private void getBigBarrierInfo() {
		// The reply is parsed under `TYPE_GETBIG`, which also fires the small-barrier request for
		// the default tab.
		sendType = TYPE_GETBIG;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		MenpaiInfo menpaiInfo = getSuiApplication().getMenpaiInfo();
		map.put("GroupID", menpaiInfo.groupId);
		map.put("MAC", macAddress);
		showProcess("");
		sendRequest("http://sanguo.example/Barrier/BarrierInfo.svc?wsdl", "GetBigBarrierInfo",
				"http://tempuri.org/IBarrierInfo/GetBigBarrierInfo", map, this);
	}

	// 获得小关卡信息
	private void getSmallBarrierInfo() {
		sendType = TYPE_GETSMALL;
		// Records which tab asked, so `busiFinish` can cache the reply under it even if
		// `pre_button_id` changes before the answer arrives.
		smallRequestTab = pre_button_id;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		MenpaiInfo menpaiInfo = getSuiApplication().getMenpaiInfo();
		map.put("GroupID", menpaiInfo.groupId);
		map.put("BigBarrierID", bigBarrierID);
		map.put("MAC", macAddress);
		showProcess("");
		sendRequest("http://sanguo.example/Barrier/BarrierInfo.svc?wsdl", "GetSmallBarrierInfo",
				"http://tempuri.org/IBarrierInfo/GetSmallBarrierInfo", map, this);
	}

	private void getFightingInfo(String smallBarrierID) {
		sendType = TYPE_FIGHT;
		// `pkInfo` is cleared before sending, so `onResume` cannot reuse the result of an earlier
		// fight if this request fails.
		pkInfo = null;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("BigBarrierID", bigBarrierID);
		map.put("SmallBarrierID", smallBarrierID);
		map.put("MAC", macAddress);
		showProcess("");
		sendRequest("http://sanguo.example/Barrier/BarrierInfo.svc?wsdl", "BarrierPK",
				"http://tempuri.org/IBarrierInfo/BarrierPK", map, this);
	}

	// 清除闯关次数
	private void cleanPkCount(String smallBarrierID) {
		// Resets the fight count of one small barrier for gold. On success the cached gold drops
		// by 10 and the barrier's `PKCount` becomes "0".
		sendType = TYPE_cleanPkCount;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("SmallBarrierID", smallBarrierID);
		map.put("MAC", macAddress);
		showProcess("");
		sendRequest("http://sanguo.example/Barrier/BarrierInfo.svc?wsdl", "CleanPkCount",
				"http://tempuri.org/IBarrierInfo/CleanPkCount", map, this);
	}

	// IsWinAddPHY
	private void IsWinAddPHY() {
		// A reply of "1" shows the bonus-stamina section of the footer and stores "1" on the
		// current big barrier.
		sendType = TYPE_IsWinAddPHY;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("BigBarrierID", bigBarrierID);
		map.put("MAC", macAddress);
		showProcess("");
		sendRequest("http://sanguo.example/Barrier/BarrierInfo.svc?wsdl", "IsWinAddPHY",
				"http://tempuri.org/IBarrierInfo/IsWinAddPHY", map, this);
	}

	// WinAddPHY
	private void WinAddPHY() {
		// On success the cached stamina rises by 10 and the barrier is marked "-2", so the check
		// is not sent again for it.
		sendType = TYPE_WinAddPHY;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("BigBarrierID", bigBarrierID);
		map.put("MAC", macAddress);
		showProcess("");
		sendRequest("http://sanguo.example/Barrier/BarrierInfo.svc?wsdl", "WinAddPHY",
				"http://tempuri.org/IBarrierInfo/WinAddPHY", map, this);
	}

	// 扫荡
	private void BarrierCleanOut(String num) {
		sendType = TYPE_BarrierCleanOut;
		// The round count is kept so the reply can set the cooldown to 5 minutes per round. The
		// target barrier is `now_position` in `smallBarrerinfoList`.
		saoDangcount = Utils.str2Int(num);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("BigBarrierID", bigBarrierID);
		map.put("SmallBarrierID",
				smallBarrerinfoList.get(now_position).SmallBarrierID); // 小关卡ID
		map.put("Count", num); // 扫荡几次数量
		map.put("MAC", macAddress);
		showProcess("");
		sendRequest("http://sanguo.example/Barrier/BarrierInfo.svc?wsdl", "BarrierCleanOut",
				"http://tempuri.org/IBarrierInfo/BarrierCleanOut", map, this);
	}

	// GoodsEatPHYVIT -> 消耗元气
	private void GoodsEatPHYVIT() {
		// Spends one unit of a fixed goods item for stamina. The reply is handled under
		// `TYPE_GoodsEatPHYVIT`.
		sendType = TYPE_GoodsEatPHYVIT;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("GoodsID", "4016"); // 元气ID
		map.put("GoodsNum", "1"); // 消耗个数
		map.put("MAC", macAddress);
		showProcess("");
		sendRequest("http://sanguo.example/Goods/GoodsInfo.svc?wsdl", "GoodsEatPHYVIT",
				"http://tempuri.org/IGoodsInfo/GoodsEatPHYVIT", map, this);
	}

	@Override
	public void busiFinish(Object response) {
		// The superclass handles the reply first. A reply of "device" is then ignored, and
		// everything else is read according to `sendType`.
		super.busiFinish(response);
		String result = response.toString();
		if (result == null) {
			return;
		}
		if (result.equals("device")) {
			return;
		}
		SAXParserFactory factory = null;
		SAXParser parser = null;
		XMLReader reader = null;
		switch (sendType) {
		case TYPE_GETBIG:// 关卡返回
			factory = SAXParserFactory.newInstance();
			try {
				parser = factory.newSAXParser();
				reader = parser.getXMLReader();
				BigBarrierInfoSAXHandler handler = new BigBarrierInfoSAXHandler();
				reader.setContentHandler(handler);
				parser.parse(new InputSource(new StringReader(result.toString())), handler);
				bigBarrerinfoList = handler.getResult();
				// 默认该显示几号关卡
				for (int i = 0; i < bigBarrerinfoList.size(); i++) {
					BigBarrierInfo big = bigBarrerinfoList.get(i);
					if (big.IsPK.equals("1")) {
						defalt_guanka = i;
					} else
						break;
				}
				pre_button_id = defalt_guanka;
				bigBarrierID = bigBarrerinfoList.get(defalt_guanka).BigBarrierID;
				initGuanQia();
				// Scrolls by 136 pixels per tab right away. `initGuanQia` also posts a width-based
				// scroll that runs after layout.
				hsv.scrollTo(defalt_guanka * 136, 0);

				String Iscooling = handler.getIsCooling();
				// The cooldown arrives as "minutes:seconds" and is turned into seconds. For
				// example "4:30" becomes 4*60+30 = 270. A value without ":" leaves the countdown
				// unchanged.
				if (Iscooling.contains(":")) {
					String[] arrs = Iscooling.split("[:]");
					if (arrs.length > 1) { // 前面是分钟，后面的是秒
						LengqueLeftSecond = (Utils.str2Int(arrs[0]) * 60)
								+ Utils.str2Int(arrs[1]);
					}
				}

				// 一次性获取全部当前大关卡中的小关卡
				getSmallBarrierInfo();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_GETSMALL: // 具体信息
			// Undoes the lock set by the "continue" button.
			btn_goon.setClickable(true);
			factory = SAXParserFactory.newInstance();
			try {
				parser = factory.newSAXParser();
				reader = parser.getXMLReader();
				SmallBarrierInfoSAXHandler handler = new SmallBarrierInfoSAXHandler();
				reader.setContentHandler(handler);
				parser.parse(new InputSource(new StringReader(result.toString())), handler);
				List<SmallBarrierInfo> smallResult = handler.getResult();
				// Stored under the tab that made the request, and shown only if that tab is still
				// selected.
				smallBarrerinfoMap.put(smallRequestTab, smallResult);
				if (smallRequestTab == pre_button_id) {
					smallBarrerinfoList = smallResult;
					initVisibleSmallBarrierInfo();
					initListView();
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_FIGHT: // 战斗
			// "1" means no attempts are left today. Outside the guide this opens the paid
			// clear-count dialog; inside it, the guide is closed and ended. "-1" means no stamina.
			// Any other reply is parsed as fight XML.
			if (result.equals("1")) { // 挑战次数没了
				if (getIsNeedZhiyin()) {
					closeZhiyinDialog();
					setIsNeedZhiyin(1);
				} else {
					showToast(this, R.string.nofighttoday);
					showClearCountDialog();
				}
			} else if (result.equals("-1")) {
				showToast(this, R.string.nohavetili);
			} else {
				pkInfo = null;
				factory = SAXParserFactory.newInstance();
				try {
					parser = factory.newSAXParser();
					reader = parser.getXMLReader();
					PKInfoSAXHandler handler = new PKInfoSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(result
							.toString())), handler);
					pkInfo = handler.getResult();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// A parsed fight opens `FightingActivity1` with the barrier's current star record.
				// Guide steps 3 and 12 also report their progress (22, 25) first.
				if (pkInfo != null) {
					if (zhiyin_flag == 3) {
						sendZhiyinRequest(22);
					} else if (zhiyin_flag == 12) {
						sendZhiyinRequest(25);
					}
					Intent intent = new Intent(this, FightingActivity1.class);
					intent.putExtra("pkInfo", pkInfo);
					// 传入该关卡原有的星级记录
					intent.putExtra("xingji",
							Integer.parseInt(smallBarrerinfoList
									.get(now_position).Record));

					startActivity(intent);
					// Set after `startActivity`, so the next `onResume` (on return from the fight)
					// applies the result.
					isFinishFight = true;
				} else {
					showToast(this, R.string.systemerroy);
				}
			}
			// The pressed fight button becomes clickable again whatever the outcome.
			if (nowButton != null) {
				nowButton.setClickable(true);
				nowButton = null;
			}
			break;
		case MENPAI_INFO:
			if (result.equals("1") && getIsNeedZhiyin()) {
				closeZhiyinDialog();
				setIsNeedZhiyin(1);
			} else {
				MenPaiInfoHandler menPaiInfoHandler = new MenPaiInfoHandler();
				menPaiInfo = menPaiInfoHandler.getMenpaiInfo(response.toString());
				if (menPaiInfo != null) {
					getSuiApplication().setMenpaiInfo(menPaiInfo);
					menpaiInfo_shouye_show();
					pkInfo = null;

					// The bonus-stamina state of the current big barrier is asked for only when it
					// is neither "1" (already offered) nor "-2" (already claimed).
					String isWinAddPHY = bigBarrerinfoList.get(pre_button_id).IsWinAddPHY;
					if (!isWinAddPHY.equals("1") && !isWinAddPHY.equals("-2")) {
						IsWinAddPHY();
					}
				}
			}
			break;
		case TYPE_cleanPkCount:
			if (result.equals("1")) {
				showToast(this, R.string.gxjixuchuangguan);
				dialog.dismiss();
				// 元宝减10
				int yuanbao = Integer.parseInt(getSuiApplication()
						.getMenpaiInfo().groupYuanbao);
				getSuiApplication().getMenpaiInfo().groupYuanbao = String
						.valueOf(yuanbao - 10);
				menpaiInfo_shouye_show();
				smallBarrerinfoList.get(now_position).PKCount = 0 + "";
				adapter.notifyDataSetChanged();
			} else {
				showToast(this, R.string.removefail);
			}
			break;
		case TYPE_IsWinAddPHY:
			if (result.equals("1")) {
				rl_eat.setVisibility(View.VISIBLE);
				bigBarrerinfoList.get(pre_button_id).IsWinAddPHY = "1";
			} else {
				// A reply other than "1" hides the eat section, but only while the footer is
				// attached and the section is showing.
				if (lv.getFooterViewsCount() > 0 && rl_eat.isShown()) {
					rl_eat.setVisibility(View.GONE);
				}
			}
			break;
		case TYPE_WinAddPHY:
			if (result != null) {
				if (result.equals("1")) {
					showToast(JiangHuActivity.this, getResources()
							.getString(R.string.jianghu_eatchicken));
					// "-2" marks the bonus as claimed, so the sect-info reply no longer asks about
					// it.
					bigBarrerinfoList.get(pre_button_id).IsWinAddPHY = "-2";
					rl_eat.setVisibility(View.GONE);
					getSuiApplication().getMenpaiInfo().groupTili = (Integer
							.parseInt(getSuiApplication().getMenpaiInfo().groupTili) + 10)
							+ "";
					menpaiInfo_shouye_show();
				} else if (result.contains("error")) {
					showToast(JiangHuActivity.this, getResources().getString(
							R.string.systemerroy));
				}
			} else {
				showToast(this, getResources()
						.getString(R.string.systemerroy));
			}
			break;
		case TYPE_BarrierCleanOut: // 扫荡
			// "-5" means the sweep limit for today is reached. A reply containing "PKInfo" is
			// parsed as a list of round results, and anything else is a system error.
			if (result.equals("-5")) {
				showToast(this, R.string.finishtodaysaodang);
			} else if (result.contains("PKInfo")) {
				factory = SAXParserFactory.newInstance();
				try {
					parser = factory.newSAXParser();
					reader = parser.getXMLReader();
					SaoDangInfoSAXHandler handler = new SaoDangInfoSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(result.toString())), handler);
					List<PKInfo> list = handler.getResult();
					showSaoDangDialog(list);

					// 每次扫荡冷却5分钟
					LengqueLeftSecond = (saoDangcount * 5 * 60);
					saoDangcount = 0;
					adapter.notifyDataSetChanged();

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				showToast(this, R.string.systemerroy);
			}
			break;
		case TYPE_GoodsEatPHYVIT:
			// A positive number is success: the cached gold drops by 18 and the cached stamina
			// rises by 10. -26 means not enough gold and -99 means today's uses are spent.
			int eat = Utils.str2Int(result);
			if (eat > 0) {
				showToast(this, "恭喜少侠获得10点体力!");
				int yuanbao = Integer.parseInt(getSuiApplication()
						.getMenpaiInfo().groupYuanbao);
				getSuiApplication().getMenpaiInfo().groupYuanbao = String
						.valueOf(yuanbao - 18);
				int tili = Integer
						.parseInt(getSuiApplication().getMenpaiInfo().groupTili);
				getSuiApplication().getMenpaiInfo().groupTili = String
						.valueOf(tili + 10);

				menpaiInfo_shouye_show();
			} else if (eat == -26) {
				showToast(this, "您的元宝不足!");
			} else if (eat == -99) {
				showToast(this, "您今日的使用次数已用完!");
			} else {
				showToast(this, R.string.systemerroy);
			}
			break;
		case TYPE_ClearLengQueTime:
			busiclearLengqueTimeReq(result);
			break;

		}
	}

	/**
	 * Full-screen suggestion dialog. `suggestId` 2 shows the equipment text and button label.
	 * Other values show the HTML recharge notice.
	 */
	private void showSuggestDialog() {
		if (suggestDialog != null)
			suggestDialog.dismiss();
		suggestDialog = new TopActivity.Mydialog(this, R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_suggest,
				null);
		suggestDialog.setContentView(view, new LayoutParams(width, height));
		suggestDialog.show();

		Button ib_close = (Button) view
				.findViewById(R.id.btn_dialog_suggest_close);
		Button ib_cz = (Button) view.findViewById(R.id.btn_dialog_suggest_cz);
		TextView tv = (TextView) view.findViewById(R.id.tv_dialog_suggest);

		if (suggestId == 2) {
			tv.setText(getResources().getString(R.string.suggest_notice1));
			ib_cz.setText(getResources().getString(R.string.goqhequ));
		} else {
			tv.setText(Html.fromHtml(getResources().getString(
					R.string.suggest_notice)));
		}

		ib_close.setOnClickListener(listener);
		ib_cz.setOnClickListener(listener);
	}

	/**
	 * Shows one row per swept round and then applies the results locally. In each `GetInfo`, field
	 * 1 (not "0") counts as a win, field 4 is the experience and field 5 is the drop, optionally
	 * "id,level". For example three rounds with experience 10, 10, 0 and win flags 1, 1, 0 give 20
	 * experience and add 2 to `PKCount`.
	 */
	private void showSaoDangDialog(List<PKInfo> list) {
		if (saodangdialog != null) {
			saodangdialog.dismiss();
		}
		saodangdialog = new TopActivity.Mydialog(this, R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_saodang,
				null);
		saodangdialog.setContentView(view, new LayoutParams(
				(int) (width * 0.95), (int) (height * 0.8)));
		saodangdialog.show();

		ListView lv = (ListView) view.findViewById(R.id.lv_saodang);
		ImageButton ib = (ImageButton) view.findViewById(R.id.ib_saodangdialog_ca);
		ib.setOnClickListener(listener);

		lv.setAdapter(new SaodangAdapter(list));

		SaoDangUpgradeMsg = null;
		saodang_victor_count = 0; // 注意每次都给置为零

		int jiangyan = 0;

		// `helper` and `diziList` are set here, before `update` reads them. The list holds the
		// rows returned by `getGenInfoListNew(1, "d.GenOrderNum")`.
		helper = new DataDiziHelper(this);
		diziList = helper.getGenInfoListNew(1, "d.GenOrderNum");

		// 显示并且对扫荡的信息进行处理【非常重要】
		for (int i = 0; i < list.size(); i++) {
			PKInfo pkInfo = list.get(i);

			String[] getinfo = pkInfo.GetInfo.split("[;]");

			if (!getinfo[5].equals("0")) {
				String dropString = getinfo[5];
				String getlevel = null;
				if (dropString.contains(",")) {
					dropString = getinfo[5].split("[,]")[0];
					getlevel = getinfo[5].split("[,]")[1];
				}
				// Each drop is resolved with the same flag `true` that the single-fight path uses.
				// The returned info is not shown here.
				Utils.getDialogInfosNew(JiangHuActivity.this, dropString, "0",
						true,getlevel);
			}

			if (!pkInfo.GetInfo.split("[;]")[1].equals("0")) {
				saodang_victor_count++;
			}
			// Only the final round's upgrade message is kept.
			if (i == list.size() - 1)
				SaoDangUpgradeMsg = pkInfo.UpgradeMsg;

			jiangyan += Integer.parseInt(pkInfo.GetInfo.split("[;]")[4]);
		}

		update(jiangyan + "");

		smallBarrerinfoList.get(now_position).PKCount = (Integer
				.valueOf(smallBarrerinfoList.get(now_position).PKCount) + saodang_victor_count)
				+ "";
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获得经验过后，就要根据经验来计算：等级判断，经验修改，查询数据库，增加经验
	 */
	public void update(String jiangyan) {
		for (int i = 0; i < diziList.size(); i++) {
			Dizi oldGeninfo = diziList.get(i);
			oldGeninfo.GenSumEXP = DataUtils
					.getSumOrJian(jiangyan,
							oldGeninfo.GenSumEXP,
							true);
			int oldLevel = Integer.parseInt(oldGeninfo.GenLevel);
			Utils.setGenLevelAndNowExp(oldGeninfo);
			int newGenLevel = Integer.parseInt(oldGeninfo.GenLevel);
			if (newGenLevel > oldLevel) {
				helper.updateDiziLevelNew(oldGeninfo, newGenLevel, newGenLevel
						- oldLevel);
			}

			helper.updateDiziExpNew(oldGeninfo, diziHelper);
		}
	}

	/**
	 * `grouplevel` is ";"-separated: the new level, then two amounts shown in the two reward
	 * fields. An arrow animation and red count appear when `Utils.getShanZhenNum` gives more for
	 * the new level than for the current one.
	 */
	public void showLevelUpDialog(String grouplevel) {

		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Mydialog(this, R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_levelup,
				null);
		dialog.setContentView(view);
		dialog.show();

		String infos[] = grouplevel.split("[;]");

		TextView tv_level = (TextView) view.findViewById(R.id.tv_dialog_levelup_level);
		TextView tv_dizicount = (TextView) view.findViewById(R.id.tv_dialog_levelup_dizicount);
		TextView tv_jin = (TextView) view.findViewById(R.id.tv_dialog_levelup_jin);
		TextView tv_yin = (TextView) view.findViewById(R.id.tv_dialog_levelup_yin);
		Button ib_close = (Button) view.findViewById(R.id.ib_dialog_levelup_close);
		Button ib_fenxiang = (Button) view.findViewById(R.id.ib_dialog_levelup_fenxiang);
		ib_fenxiang.setVisibility(View.GONE);

		tv_level.setText("恭喜少侠等级达到" + infos[0]);
		tv_dizicount.setText(Utils.getShanZhenNum(infos[0]) + "");
		tv_jin.setText(infos[1]);
		tv_yin.setText(infos[2]);

		ib_close.setOnClickListener(listener);
		ib_fenxiang.setOnClickListener(listener);

		ImageView iv_aniJiantou = (ImageView) view.findViewById(R.id.iv_dialog_levelup_jiantou);
		int diziCount = Utils.getShanZhenNum(infos[0]);
		int oldzhenCount = Utils.getShanZhenNum(getMenpaiLevel() + "");

		if (diziCount > oldzhenCount) {
			iv_aniJiantou.setVisibility(View.VISIBLE);
			tv_dizicount.setTextColor(getResources().getColor(
					R.color.labazhou_red));
			Animation aa = AnimationUtils.loadAnimation(this,
					R.anim.jiantou_move);
			iv_aniJiantou.startAnimation(aa);
		}

		// 5 10 15 16 20 25 进入新功能指引
		int level = Integer.parseInt(infos[0]);
		// At these levels a new-feature introduction is also shown.
		if (level == 5 || level == 10 || level == 15 || level == 16
				|| level == 20 || level == 25) {
			ShowNewFunction(this, level);
		}
	}

	/**
	 * Its confirm button reaches the `ib_dialog_clearfightcount_config` case of `listener`, which
	 * checks VIP and gold before calling `cleanPkCount`.
	 */
	public void showClearCountDialog() {

		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Mydialog(this, R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_clearfightcount, null);
		dialog.setContentView(view, new LayoutParams(
				(int) (width * 0.85), LayoutParams.WRAP_CONTENT));
		dialog.show();

		TextView tv_title = (TextView) view
				.findViewById(R.id.tv_dialog_clearfightcount_title);
		TextView tv_notice1 = (TextView) view
				.findViewById(R.id.tv_dialog_clearfightcount_notice1);
		TextView tv_notice2 = (TextView) view
				.findViewById(R.id.tv_dialog_clearfightcount_notice2);
		ImageButton ib_ca = (ImageButton) view
				.findViewById(R.id.ib_dialog_clearfightcount_ca);
		Button ib_close = (Button) view
				.findViewById(R.id.ib_dialog_clearfightcount_close);
		Button ib_config = (Button) view
				.findViewById(R.id.ib_dialog_clearfightcount_config);

		ib_ca.setOnClickListener(listener);
		ib_close.setOnClickListener(listener);
		ib_config.setOnClickListener(listener);
	}

	/**
	 * Inflates one tab per big barrier and stores its index as the tag, which click handling reads
	 * back. Tabs whose IsPK is not "1" are grayed and made unclickable; `lightNext` enables the
	 * next one after the last small barrier is beaten.
	 */
	private void initGuanQia() {

		for (int i = 0; i < bigBarrerinfoList.size(); i++) {
			RelativeLayout view = (RelativeLayout) View.inflate(this,
					R.layout.item_bar_jianghu, null);
			RadioButton tv = (RadioButton) view
					.findViewById(R.id.btn_bar_jianghu);
			final ImageView iv = (ImageView) view
					.findViewById(R.id.iv_bar_jianghu);
			BigBarrierInfo bbi = bigBarrerinfoList.get(i);
			tv.setText(bbi.BigBarrierName);
			tv.setTag(i);

			if (defalt_guanka == i) {
				tv.setChecked(true);
				tv.setTextColor(getResources().getColor(
						R.color.yellow_guanqia1_on));
				iv.setVisibility(View.VISIBLE);
				// The indicator animation is posted, so it starts after the view has been added to
				// the bar.
				iv.post(new Runnable() {
					public void run() {
						anim_btn = (AnimationDrawable) iv.getBackground();
						anim_btn.start();
					}
				});
			}
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps on the selected tab do nothing. Otherwise the old tab is restyled
					// first, because `setChangeButtonColor` works on the current `pre_button_id`.
					if (pre_button_id != (Integer) v.getTag()) {
						setChangeButtonColor();

						v.setBackgroundResource(R.drawable.jianghu_guanqia_on);
						((RadioButton) v).setTextColor(getResources().getColor(
								R.color.yellow_guanqia1_on));
						pre_button_id = (Integer) v.getTag();

						ImageView iv = (ImageView) rg_bar.getChildAt(
								pre_button_id).findViewById(R.id.iv_bar_jianghu);
						iv.setVisibility(View.VISIBLE);
						if (anim_btn != null) {
							anim_btn.stop();
						}
						anim_btn = (AnimationDrawable) iv.getBackground();
						anim_btn.start();

						bigBarrierID = bigBarrerinfoList.get(pre_button_id).BigBarrierID;
						// A cached list is shown at once, and a missing one is requested. The
						// reply only updates the list if this tab is still selected.
						if (smallBarrerinfoMap.get(pre_button_id) == null) {
							getSmallBarrierInfo();
						} else {

							smallBarrerinfoList = smallBarrerinfoMap
									.get(pre_button_id);
							initVisibleSmallBarrierInfo();
							initListView();
						}

					}
				}
			});

			// 可能不是可以挑战的大关
			if (bbi.IsPK.equals("1")) {

			} else {
				tv.setClickable(false);
				tv.setBackgroundResource(R.drawable.jianghu_guanqia_gray);
				tv.setTextColor(getResources().getColor(R.color.gray_guanqia1));
			}

			rg_bar.addView(view);
		}
		hsv.post(new Runnable() {
			public void run() {
				// Integer arithmetic scrolls `width*102/400` pixels per tab. For example with
				// width 480 each step is 122 pixels, so tab 3 scrolls to 366.
				hsv.scrollTo(width * 102 / 400 * defalt_guanka, 0);
			}
		});
	}

	/**
	 * Returns the tab at `pre_button_id` to its unselected look and hides its indicator. Callers
	 * change `pre_button_id` only after calling it.
	 */
	private void setChangeButtonColor() {
		RadioButton button = (RadioButton) rg_bar.getChildAt(pre_button_id)
				.findViewById(R.id.btn_bar_jianghu);
		ImageView iv = (ImageView) rg_bar.getChildAt(pre_button_id)
				.findViewById(R.id.iv_bar_jianghu);
		iv.setVisibility(View.GONE);
		button.setBackgroundResource(R.drawable.jianghu_guanqia);
		button.setTextColor(getResources().getColor(R.color.yellow_guanqia1));
	}

	/**
	 * Fills the story header and decides on the footer. The footer is attached only when every
	 * small barrier is visible and the last one has a non-"0" record; its eat section shows only
	 * when the big barrier's IsWinAddPHY is "1". A new adapter with a slide-in layout animation is
	 * then set.
	 */
	private void initListView() {

		tv_juqing.setText(bigBarrerinfoList.get(pre_button_id).Description);// 故事内容
		int lengh = visibleSmallBarrerinfoList.size();
		// 足脚view
		if (lv.getFooterViewsCount() == 0) {
			if (lengh == smallBarrerinfoList.size()) {
				if (!visibleSmallBarrerinfoList.get(lengh - 1).Record.equals("0")) {
					lv.addFooterView(view_foot);
					if (bigBarrerinfoList.get(pre_button_id).IsWinAddPHY != null) {
						if (bigBarrerinfoList.get(pre_button_id).IsWinAddPHY
								.equals("1")) {
							rl_eat.setVisibility(View.VISIBLE);
						} else {
							rl_eat.setVisibility(View.GONE);
						}
					} else
						rl_eat.setVisibility(View.GONE);
				}
			}
		} else {
			if (lengh < smallBarrerinfoList.size()
					|| visibleSmallBarrerinfoList.get(lengh - 1).Record
							.equals("0")) {
				lv.removeFooterView(view_foot);

			} else {
				if (bigBarrerinfoList.get(pre_button_id).IsWinAddPHY != null) {
					if (bigBarrerinfoList.get(pre_button_id).IsWinAddPHY
							.equals("1")) {
						rl_eat.setVisibility(View.VISIBLE);
					} else {
						rl_eat.setVisibility(View.GONE);
					}
				} else
					rl_eat.setVisibility(View.GONE);
			}
		}
		adapter = new ExpandAdapter();

		AnimationSet set = new AnimationSet(true);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in_jh);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.2f);
		lv.setLayoutAnimation(controller);

		lv.setAdapter(adapter);

		// Collapsing the previously open group keeps a single group expanded. Collapsing resets
		// `pre_position` to -1.
		lv.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				if (pre_position != groupPosition) {
					lv.collapseGroup(pre_position);
				}
				pre_position = groupPosition;
			}
		});

		lv.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				System.out.println("=222====" + groupPosition + "====");
				pre_position = -1;
			}
		});

		// 需要在初始化完毕以后，悬停在正好打开的那里
		if (isFirst) {
			if (!getIsNeedZhiyin()) {
				isFirst = false;
				lv.expandGroup(firtExpandPosition);
				lv.setSelection(firtExpandPosition);
			}
		}
	}

	/**
	 * One group per visible small barrier, each with exactly one detail child. The child object is
	 * simply its position.
	 */
	class ExpandAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return visibleSmallBarrerinfoList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return visibleSmallBarrerinfoList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView,
				ViewGroup parent) {
			// `lmap` is created empty on each call, so the first branch always runs and a fresh
			// row is inflated every time; `convertView` is not reused.
			final SmallBarrierInfo smallBarrierInfo = visibleSmallBarrerinfoList
					.get(groupPosition);
			GroupViewHolder holder = null;
			HashMap<Integer, View> lmap = new HashMap<Integer, View>();
			if (lmap.get(groupPosition) == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(JiangHuActivity.this).inflate(R.layout.listview_jianghu,
						null);
				holder.rl_bg = (RelativeLayout) convertView
						.findViewById(R.id.rl_listview_jianghu);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_item_jianghu_name);
				holder.btn_chuang = (TextView) convertView
						.findViewById(R.id.btn_item_jianghu_name);
				holder.iv_star1 = (ImageView) convertView
						.findViewById(R.id.iv_item_jianghu_star1);
				holder.iv_star2 = (ImageView) convertView
						.findViewById(R.id.iv_item_jianghu_star2);
				holder.iv_star3 = (ImageView) convertView
						.findViewById(R.id.iv_item_jianghu_star3);
				holder.iv_p = (ImageView) convertView
						.findViewById(R.id.iv_listview_jianghu);
				holder.iv_yuanbao = (ImageView) convertView
						.findViewById(R.id.iv_item_jianghu_yuanbao);

				convertView.setTag(holder);
			} else {
				convertView = lmap.get(groupPosition);
				holder = (GroupViewHolder) convertView.getTag();
			}
			// 小头像
			holder.iv_p
					.setImageResource(getResId(smallBarrierInfo.FirstFoeID, 6));

			// 显示星级
			int star = Integer.parseInt(smallBarrierInfo.Record.trim());
			switch (star) {
			case 3:
				holder.iv_star3.setImageResource(R.drawable.star);
			case 2:
				holder.iv_star2.setImageResource(R.drawable.star);
			case 1:
				holder.iv_star1.setImageResource(R.drawable.star);
			}

			// 是否为BOSS
			if (smallBarrierInfo.IsBoss.equals("1")) {
				holder.rl_bg
						.setBackgroundResource(R.drawable.jianghu_gaoshoubg_boss);
				holder.btn_chuang.setBackgroundResource(R.drawable.btn_base_red2);
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.labazhou_red));
			} else if (smallBarrierInfo.IsBoss.equals("2")) // 小boss
			{
				holder.rl_bg
						.setBackgroundResource(R.drawable.jianghu_gaoshoubg_smallboss);
				holder.btn_chuang.setBackgroundResource(R.drawable.btn_base_red2);
				holder.tv_name.setTextColor(getResources().getColor(
						R.color.labazhou_red));
			}

			holder.tv_name.setText(smallBarrierInfo.SmallBarrierName);

			// Stores the group position, then starts a fight only when cached stamina is above 0,
			// or else opens the no-stamina dialog. Outside the guide the button is disabled until
			// the reply arrives.
			OnClickListener chuanglistener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (getIsNeedZhiyin()) {
						closeZhiyinDialog();
					}
					SoundPlayer.boom();

					now_position = groupPosition;

					int vit = Integer.parseInt(getSuiApplication()
							.getMenpaiInfo().groupTili);
					if (vit > 0) {
						getFightingInfo(smallBarrierInfo.SmallBarrierID);
						if (!getIsNeedZhiyin()) {
							nowButton = (TextView) v;
							nowButton.setClickable(false);
						}
					} else {
						ShowNoVitOrYuanqi(JiangHuActivity.this, 0, listener);
					}
				}
			};

			// Only barriers with IsPK "1" get a fight listener; others get the gray style.
			if (smallBarrierInfo.IsPK.equals("1")) {
				holder.btn_chuang.setOnClickListener(chuanglistener);
			} else {
				holder.btn_chuang.setBackgroundResource(R.drawable.btn_base_gray2);
				holder.btn_chuang.setText("闯");
			}

			// The gold icon appears once today's attempts equal the maximum, which is the point
			// where clearing the count is offered.
			if (Integer.parseInt(smallBarrierInfo.PKCount) == Integer
					.parseInt(smallBarrierInfo.MaxPK)) {
				holder.iv_yuanbao.setVisibility(View.VISIBLE);
			} else {
				holder.iv_yuanbao.setVisibility(View.INVISIBLE);
			}

			// Guide steps 2 and 11 attach their guide dialog to the fight button of group 0 or 1
			// respectively.
			if (getIsNeedZhiyin() && groupPosition == 0
					&& zhiyin_flag == 2) {
				showZhiyinDialog(JiangHuActivity.this, holder.btn_chuang,
						chuanglistener, 3);
			}

			if (getIsNeedZhiyin() && groupPosition == 1
					&& zhiyin_flag == 11) {
				showZhiyinDialog(JiangHuActivity.this, holder.btn_chuang,
						chuanglistener, 12);
			}

			return convertView;
		}

		/**
		 * Like the group view, this always inflates a new view. Its data come from
		 * `smallBarrerinfoList` at the same position.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			HashMap<Integer, View> lmap = new HashMap<Integer, View>();
			if (lmap.get(groupPosition) == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(JiangHuActivity.this).inflate(
						R.layout.listview_jianghu_child, null);
				holder.ll_bg = (RelativeLayout) convertView
						.findViewById(R.id.ll_listview_jianghu_child);
				holder.tv_description = (TextView) convertView
						.findViewById(R.id.smallbarrier_description);
				holder.tv_getexp = (TextView) convertView
						.findViewById(R.id.smallbarrier_getexp);
				holder.tv_getsilver = (TextView) convertView
						.findViewById(R.id.smallbarrier_getsilver);
				holder.tv_neetvit = (TextView) convertView
						.findViewById(R.id.smallbarrier_neetvit);
				holder.tv_pkcount = (TextView) convertView
						.findViewById(R.id.smallbarrier_pkcount);
				holder.tv_suggestlevel = (TextView) convertView
						.findViewById(R.id.smallbarrier_suggestlevel);
				holder.ll_chance = (LinearLayout) convertView
						.findViewById(R.id.smallbarrier_ll_chancetoget);
				holder.ll_chance1 = (LinearLayout) convertView
						.findViewById(R.id.smallbarrier_ll_getchance1);
				holder.ll_chance2 = (LinearLayout) convertView
						.findViewById(R.id.smallbarrier_ll_getchance2);
				holder.iv_chance1 = (ImageView) convertView
						.findViewById(R.id.smallbarrier_iv_getchance1);
				holder.iv_chance2 = (ImageView) convertView
						.findViewById(R.id.smallbarrier_iv_getchance2);
				holder.iv_chance1_kuang = (ImageView) convertView.
						findViewById(R.id.smallbarrier_iv_getchance1_kuang);
				holder.iv_chance2_kuang = (ImageView) convertView
						.findViewById(R.id.smallbarrier_iv_getchance2_kuang);
				holder.tv_chance1 = (TextView) convertView
						.findViewById(R.id.smallbarrier_tv_getchance1);
				holder.tv_chance2 = (TextView) convertView
						.findViewById(R.id.smallbarrier_tv_getchance2);

				holder.tv_jianghuchild_lengqutime = (TextView) convertView
						.findViewById(R.id.tv_jianghuchild_lengqutime);
				holder.ll_saodang = (LinearLayout) convertView
						.findViewById(R.id.ll_jianghuchild_saodang);
				holder.et_saodang = (EditText) convertView
						.findViewById(R.id.et_jianghuchild_saodang);
				holder.btn_saodang = (Button) convertView
						.findViewById(R.id.btn_jianghuchild_saodang);
			} else {
				convertView = lmap.get(groupPosition);
				holder = (ChildViewHolder) convertView.getTag();
			}
			SmallBarrierInfo smallBarrierInfo = smallBarrerinfoList
					.get(groupPosition);

			String getthing = smallBarrierInfo.GetThing;
			// `GetThing` "0" means no possible loot. Otherwise it is ";"-separated and up to two
			// entries are shown. Type 4 is shown with the images of type 5.
			if (!getthing.equals("0")) {
				holder.ll_chance.setVisibility(View.VISIBLE);
				String[] thingsID = getthing.split("[;]");
				DialogInfos thingInfo = Utils.getDialogInfosNew(
						JiangHuActivity.this, thingsID[0], "0", false, null);
				int type = Utils.getType(thingsID[0]);
				if (type == 4) {
					type = 5;
				}

				holder.iv_chance1.setImageResource(getResId(thingsID[0], type));
				holder.iv_chance1.setBackgroundResource(ImageUtils
						.getSmallBackgroud(thingInfo.Rank, false));
				holder.iv_chance1_kuang.setBackgroundResource(ImageUtils
						.getKuangId(thingInfo.Rank, false));
				holder.tv_chance1.setText(thingInfo.name);

				if (thingsID.length > 1) {
					holder.ll_chance2.setVisibility(View.VISIBLE);
					DialogInfos thingInfo2 = Utils.getDialogInfosNew(
							JiangHuActivity.this, thingsID[1], "0", false, null);
					int type2 = Utils.getType(thingsID[1]);
					if (type2 == 4) {
						type2 = 5;
					}

					holder.iv_chance2.setImageResource(getResId(thingsID[1],
							type2));
					holder.iv_chance2.setBackgroundResource(ImageUtils
							.getSmallBackgroud(thingInfo2.Rank, false));
					holder.iv_chance2_kuang.setBackgroundResource(ImageUtils
							.getKuangId(thingInfo2.Rank, false));
					holder.tv_chance2.setText(thingInfo2.name);
				}
			}

			// 已通关且等级达到15级才显示扫荡
			if (!smallBarrierInfo.Record.equals("0")
					&& getLevel() >= 15) {
				holder.et_saodang.setFocusable(true);
				holder.btn_saodang.setFocusable(true);
				holder.ll_saodang.setVisibility(View.VISIBLE);

				final ChildViewHolder holder1 = holder;
				holder.et_saodang.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Input above 10 is replaced by "10". For example typing "12" becomes
						// "10".
						if (holder1.et_saodang.getText() != null
								&& holder1.et_saodang.getText().length() > 0
								&& Integer.parseInt(holder1.et_saodang
										.getText().toString()) > 10) { // 输入超过10
							holder1.et_saodang.setText("10");
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				holder.btn_saodang.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SoundPlayer.boom();
						now_position = groupPosition;
						int vit = Integer.parseInt(getSuiApplication()
								.getMenpaiInfo().groupTili);

						// While a cooldown is running the button offers paid clearing to VIP 6 and
						// above, and a notice to others.
						if (LengqueLeftSecond > 0) {
							if (getVIP() >= 6) {
								ShowlengQuDialog();
							} else {
								ShowTishiDialog(
										getString(R.string.onlyvip6clearlengquetime),
										JiangHuActivity.this);
							}
						} else {
							if (vit > 0) {

								// The number of rounds must be non-empty and not "0", fit into
								// today's remaining attempts and not exceed current stamina. For
								// example MaxPK 10 with PKCount 7 allows at most 3, so 4 is
								// refused.
								if (holder1.et_saodang.getText() != null
										&& holder1.et_saodang.getText()
												.length() > 0
										&& !holder1.et_saodang.getText()
												.toString().equals("0")) {
									int temp = Integer
											.parseInt(holder1.et_saodang
													.getText().toString());
									int count = Integer
											.parseInt(smallBarrierInfo.PKCount);
									int max = Integer
											.parseInt(smallBarrierInfo.MaxPK);
									if (temp <= max - count) {
										if (vit >= temp) {
											BarrierCleanOut(temp + "");
										} else {
											showToast(JiangHuActivity.this,
													R.string.novitforpk);
										}
									} else {
										showToast(JiangHuActivity.this,
												R.string.chaochupkcishu);
									}
								} else {
									showToast(JiangHuActivity.this,
											R.string.pleaseintputsaodang);
								}
							} else {
								ShowNoVitOrYuanqi(JiangHuActivity.this, 0,
										listener);
							}
						}
					}
				});

				// During a cooldown the remaining time is shown and the button is grayed.
				if(LengqueLeftSecond > 0){
					holder.tv_jianghuchild_lengqutime.setText(getDaojiTimeStr());
					holder.tv_jianghuchild_lengqutime.setVisibility(View.VISIBLE);
					holder.btn_saodang.setBackgroundResource(R.drawable.btn_base_gray2);
				}else{
					holder.tv_jianghuchild_lengqutime.setVisibility(View.INVISIBLE);
					holder.btn_saodang.setBackgroundResource(R.drawable.btn_base_blue2);
				}
				// Registers this row's countdown text, so each clock tick in `busiClockThing` can
				// update it without rebuilding the list.
				tvsmap.put(groupPosition, holder.tv_jianghuchild_lengqutime);
			} else {
				holder.et_saodang.setFocusable(false);
				holder.btn_saodang.setFocusable(false);
				holder.ll_saodang.setVisibility(View.INVISIBLE);
			}

			holder.tv_description.setText(smallBarrierInfo.Description);
			holder.tv_getexp.setText(smallBarrierInfo.GetEXP);
			holder.tv_getsilver.setText(smallBarrierInfo.GetSilver);
			holder.tv_neetvit.setText("体力消耗：" + smallBarrierInfo.NeedVIT);
			holder.tv_pkcount.setText("今日挑战次数：" + smallBarrierInfo.PKCount + "/"
					+ smallBarrierInfo.MaxPK);
			holder.tv_suggestlevel.setText("建议等级：" + smallBarrierInfo.SuggestLevel);

			return convertView;
		}

		private class GroupViewHolder {
			RelativeLayout rl_bg;
			ImageView iv_p, iv_kuang, iv_star1, iv_star2, iv_star3,iv_yuanbao;
			TextView tv_name;
			TextView btn_chuang;
		}

		private class ChildViewHolder {
			RelativeLayout ll_bg;
			TextView tv_description, tv_getexp, tv_getsilver, tv_neetvit,
					tv_pkcount, tv_suggestlevel, tv_chance1, tv_chance2;
			ImageView iv_chance1, iv_chance2,iv_chance1_kuang,
					iv_chance2_kuang;
			LinearLayout ll_chance, ll_chance1, ll_chance2;
			TextView tv_jianghuchild_lengqutime;
			LinearLayout ll_saodang;
			EditText et_saodang;
			Button btn_saodang;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Called after a win at `now_position`. It unlocks the next barrier and, if the one after
		 * it is not yet visible, appends it as the new preview and expands the next group. For
		 * example with 5 barriers and a win at 1, index 2 becomes fightable and index 3 appears. A
		 * win on the last barrier enables the next big-barrier tab and, on a first clear (Record
		 * still "0" here), attaches the footer.
		 */
		public void lightNext() {
			if (now_position + 1 < smallBarrerinfoList.size()) {
				smallBarrerinfoList.get(now_position + 1).IsPK = "1";
				if (now_position + 2 < smallBarrerinfoList.size()
						&& !visibleSmallBarrerinfoList
								.contains(smallBarrerinfoList
										.get(now_position + 2))) {
					visibleSmallBarrerinfoList.add(smallBarrerinfoList
							.get(now_position + 2));
					lv.expandGroup(now_position + 1);
					lv.setSelection(now_position + 1);
				}

			} else {
				if (pre_button_id != bigBarrerinfoList.size() - 1) {
					RadioButton button = (RadioButton) rg_bar.getChildAt(
							pre_button_id + 1).findViewById(
							R.id.btn_bar_jianghu);
					button.setBackgroundResource(R.drawable.jianghu_guanqia);
					button.setTextColor(getResources().getColor(
							R.color.yellow_guanqia1));
					button.setClickable(true);
				}
				if (smallBarrerinfoList.get(now_position).Record.equals("0")) {
					rl_eat.setVisibility(View.GONE);
					lv.addFooterView(view_foot);
				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls `exit` and then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lists the rounds of a sweep. Each row splits its `GetInfo` on ";" in the same way as
	 * `showSaoDangDialog`.
	 */
	class SaodangAdapter extends BaseAdapter {

		List<PKInfo> list;

		public SaodangAdapter(List<PKInfo> list) {
			this.list = list;
		}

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SDHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(JiangHuActivity.this).inflate(
						R.layout.listview_saodang, null);
				holder = new SDHolder();
				holder.tv_isvictor = (TextView) convertView
						.findViewById(R.id.tv_sdlv_isvictor);
				holder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_sdlv_count);
				holder.tv_weiwang = (TextView) convertView
						.findViewById(R.id.tv_saodanglv_weiwang);
				holder.tv_yinliang = (TextView) convertView
						.findViewById(R.id.tv_saodanglv_yinliang);
				holder.tv_dizijingyan = (TextView) convertView
						.findViewById(R.id.tv_sdlv_dizijingyan);
				holder.ll = (LinearLayout) convertView
						.findViewById(R.id.ll_sdlv_get);
				holder.tv_getname = (TextView) convertView
						.findViewById(R.id.tv_sdlv_getname);
				holder.tv_yiwaihuode = (TextView) convertView
						.findViewById(R.id.tv_sdlv_yiwaihuode);
				holder.tv_lingshi = (TextView) convertView
						.findViewById(R.id.tv_saodanglv_lingshi);

				convertView.setTag(holder);
			} else {
				holder = (SDHolder) convertView.getTag();
			}

			PKInfo pkInfo = list.get(position);
			String[] getinfo = pkInfo.GetInfo.split("[;]");

			// Rounds are numbered from 1 in display.
			String count = String.format(getResources().getString(
					R.string.saodang_count), (position + 1) + "");
			holder.tv_count.setText(count);

			// 胜利还是失败
			if (getinfo[1].equals("0")) {
				holder.tv_isvictor.setText(getResources()
						.getString(R.string.shibai));
				holder.tv_isvictor.setTextColor(getResources().getColor(
						R.color.gray_saodang));
			} else {
				holder.tv_isvictor.setText(getResources()
						.getString(R.string.shengli));
				holder.tv_isvictor.setTextColor(getResources().getColor(
						R.color.labazhou_red));
			}

			// 威望和银两
			holder.tv_weiwang.setText("+" + getinfo[2]);
			holder.tv_yinliang.setText("+" + getinfo[3]);
			holder.tv_lingshi.setText("+" + getinfo[getinfo.length - 1]);

			// 弟子经验
			String dizijingyan = String.format(getResources().getString(
					R.string.saodang_dizijingyan), getinfo[4]);
			holder.tv_dizijingyan.setText(dizijingyan);

			if (!getinfo[5].equals("0")) {
				holder.ll.setVisibility(View.VISIBLE);
				holder.tv_yiwaihuode.setVisibility(View.VISIBLE);

				String dropString = getinfo[5];
				String getlevel = null;
				if (dropString.contains(",")) {
					dropString = getinfo[5].split("[,]")[0];
					getlevel = getinfo[5].split("[,]")[1];
				}
				DialogInfos thingInfo2 = Utils.getDialogInfosNew(
						JiangHuActivity.this, dropString, "0", false,getlevel);
				// The drop name gets a suffix by type: 7 is a fixed text, 1 soul, 5 chapter, 9
				// fragment. A type-7 row also raises the `QiYuActivity` flag while it is drawn.
				if (thingInfo2.type == 7) {
					holder.tv_getname.setText("高人点拨");
					QiYuActivity.isFromJiangHu = true;
				} else if (thingInfo2.type == 1) {
					holder.tv_getname.setText(thingInfo2.name + "魂魄");
				} else if (thingInfo2.type == 5) {
					holder.tv_getname.setText(thingInfo2.name + "残章");
				} else if (thingInfo2.type == 9) {
					holder.tv_getname.setText(thingInfo2.name + "碎片");
				} else {
					holder.tv_getname.setText(thingInfo2.name);
				}
			} else {
				holder.ll.setVisibility(View.INVISIBLE);
				holder.tv_yiwaihuode.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		private class SDHolder {
			public TextView tv_count;
			public TextView tv_isvictor;
			public TextView tv_weiwang;
			public TextView tv_yinliang;
			public TextView tv_dizijingyan;
			public LinearLayout ll;
			public TextView tv_getname;
			public TextView tv_yiwaihuode;
			public TextView tv_lingshi;
		}
	}

	private TopActivity.Mydialog lengQuDialog;
	/**
	 * Notice text of the open cooldown dialog. Each clock tick refreshes the gold price shown in
	 * it.
	 */
	TextView tv_notice;

	/**
	 * Reuses the no-stamina layout as a yes/no prompt to pay for ending the cooldown. The current
	 * gold cost is written into the notice.
	 */
	protected void ShowlengQuDialog() {
		if (lengQuDialog != null) {
			lengQuDialog.dismiss();
		}
		lengQuDialog = new Mydialog(this, R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_novitoryuanqi, null);
		lengQuDialog.setContentView(view, new LayoutParams(
				(int) (width * 0.95), LayoutParams.WRAP_CONTENT));
		lengQuDialog.show();

		TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_novit_title);
		tv_notice = (TextView) view.findViewById(R.id.tv_dialog_novit_notice);

		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.ib_dialog_novit_ca);

		Button btn_close = (Button) view.findViewById(R.id.btn_dialog_novit_close);
		Button btn_go = (Button) view.findViewById(R.id.btn_dialog_novit_go);

		tv_title.setText(getResources().getString(R.string.clearlengquetime));
		setTextclearLengque(tv_notice);
		btn_close.setText("否");
		btn_go.setText("是");

		ib_ca.setOnClickListener(lengQuDialogListener);
		btn_close.setOnClickListener(lengQuDialogListener);
		btn_go.setOnClickListener(lengQuDialogListener);
	}

	/**
	 * Handles the cooldown prompt and also the buy dialog that `showBuySucDialog` opens with this
	 * same listener; the buy dialog's right button leads to recharging.
	 */
	private OnClickListener lengQuDialogListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_close:
			case R.id.buy_left_btn:
				closeBuyDialog();
				break;
			case R.id.buy_right_btn:
				closeBuyDialog();
				showChongzhiDialog(lv, JiangHuActivity.this);
				break;
			case R.id.ib_dialog_novit_ca:
			case R.id.btn_dialog_novit_close:
				closeDialogOrPopWindow(lengQuDialog);
				break;
			case R.id.btn_dialog_novit_go:

				// If the cost exceeds the player's gold, a prompt to recharge opens; otherwise the
				// clear request is sent. The prompt closes in both cases.
				if (getLengqueGold() > getGold()) {
					showBuySucDialog("主公，元宝不够了，快去充值吧", 17,
							lengQuDialogListener);
				} else {
					sendclearLengqueTimeReq();
				}

				closeDialogOrPopWindow(lengQuDialog);
				break;
			default:
				break;
			}
		}
	};

	void sendclearLengqueTimeReq() {
		sendType = TYPE_ClearLengQueTime;
		// The price is fixed when sent, so the deduction in the reply matches the amount sent even
		// while the countdown keeps running.
		xiaoHaoGold = getLengqueGold();// 这里是消耗的元宝
		showProcess("");
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("Gold", xiaoHaoGold + "");
		map.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Barrier/BarrierInfo.svc?wsdl", "BuyCooling",
				"http://tempuri.org/IBarrierInfo/BuyCooling", map, this);
	}

	private int xiaoHaoGold = 0;
	private int saoDangcount = 0;
	/**
	 * Remaining sweep cooldown in seconds. It is set from the big-barrier reply and after a sweep,
	 * decremented by the clock and zeroed when clearing succeeds.
	 */
	private int LengqueLeftSecond = 0; // 扫荡冷却剩余秒数

	void busiclearLengqueTimeReq(String result) {
		// -1：表示扣除元宝失败，-2：vip等级不够
		if (result.equals("-1")) {
			showToast(this, "主公，元宝不足！");
		} else if (result.equals("-2")) {
			showToast(this, "主公，vip未达到6级！");
		} else if (result.equals("1")) {
			showToast(this, "主公，清除成功！");

			LengqueLeftSecond = 0;
			adapter.notifyDataSetChanged();

			getSuiApplication().menpaiInfo.groupYuanbao = DataUtils
					.getSumOrJian(getSuiApplication().menpaiInfo.groupYuanbao,
							xiaoHaoGold + "", false);

			menpaiInfo_shouye_show();

		} else {
			showToast(this, getString(R.string.systemerroy));
		}
	}

	private int getLengqueGold() { // 3金元宝 / 300秒（5分钟）
		// Three gold per started 5-minute block. For example 301 seconds gives ceil(301/300.0) = 2
		// blocks, so 6 gold; 0 seconds costs 0.
		return ((int) Math.ceil(LengqueLeftSecond / 300.0)) * 3;
	}

	private void setTextclearLengque(TextView tv) {
		// 每5分钟3个元宝
		if (tv != null) {
			tv.setText(String
					.format(getString(R.string.wastegoldclear), getLengqueGold() + ""));
		}
	}

	/**
	 * Countdown text views keyed by group position, filled in `getChildView` and read on each
	 * clock tick.
	 */
	HashMap<Integer, TextView> tvsmap = new HashMap<Integer, TextView>();

	private String getDaojiTimeStr() {
		// `Utils.getEndDate` splits the seconds into three parts, which are zero-padded and joined
		// with ":".
		int[] datas = Utils.getEndDate(LengqueLeftSecond);
		int m = datas[0];
		int n = datas[1];
		int s = datas[2];

		String time = "" + Utils.addZero(m) + ":" + Utils.addZero(n) + ":"
				+ Utils.addZero(s);

		return time;
	}

	protected void busiClockThing(Object response) {
		super.busiClockThing(response);
		// Each tick while a cooldown runs takes one second off, refreshes the price text and every
		// registered countdown view. On reaching 0 it redraws the list so sweep buttons become
		// active again, and closes the cooldown prompt.
		if (LengqueLeftSecond > 0) {
			LengqueLeftSecond--;

			setTextclearLengque(tv_notice);

			for (Integer position : tvsmap.keySet()) {
				tvsmap.get(position).setText(getDaojiTimeStr());
			}

			if (LengqueLeftSecond == 0) { // 倒计时时间到，“刷新”界面
				adapter.notifyDataSetChanged();
				closeDialogOrPopWindow(lengQuDialog);
			}
		}
	}

}
