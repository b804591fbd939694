/*
 * Shows the sect's generals as a strip of small portraits above a ViewPager with one large page
 * per general, an optional empty "add general" page, and a final summary page. onResume loads the
 * generals from the local database, sorted by GenOrderNum. initPerson builds the strip and pages,
 * and fresh binds the two ListViews under the pager to whatever the static defaultPage points at.
 * On a general page those lists hold skills and equipment, or the six kismet slots when toggled;
 * on the summary page they hold titles. Nearly all taps go through the shared listener switch,
 * which sets clickFlag before skipToView; skipToView reads that flag to choose which extras the
 * child activity receives. Reordering the lineup keeps a snapshot in buzhenDizi until the server
 * answers in busiFinish or the user cancels, and onPause tears everything down so onResume must
 * rebuild it.
 */
package com.zenvinor.sanguo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataChenghaoHelper;
import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.model.ChenghaoInfo;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.BitMapUtil;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 武将管理
 */
public class ZhenRongActivity extends ZhiyinActivity {
	/**
	 * ZHENRONG and BUZHEN pick BuzhenAdapter's row layout, and BUZHEN also marks the pending
	 * lineup request for busiFinish; CANWU and QIANG_HUA are clickFlag values that skipToView
	 * turns into extras.
	 */
	private static final String ZHENRONG = "ZHENRONG";
	private static final String BUZHEN = "BUZHEN";
	private static final String WUGONG_P = "WUGONG_P";
	private static final String ZHUANGBEI_P = "ZHUANGBEI_P";
	private static final String CANWU = "CANWU";
	private static final String QIANG_HUA = "QIANG_HUA";
	private LinearLayout.LayoutParams lp;
	private ViewPager mPager;
	private List<View> views;
	/**
	 * Parallel to the general pages in views: true once setBigImageValue has filled that page, so
	 * pages are bound lazily on first view or when a neighbour scrolls in.
	 */
	private List<Boolean> viewsFlag;
	private MyViewPagerAdapter pagerAdapter;
	private LinearLayout touxiang_layout;
	/**
	 * The general whose skills, equipment and kismet are shown; initPerson leaves it on the last
	 * general of its loop, and fresh resets it to the one at defaultPage.
	 */
	private Dizi Gen;
	private ImageView img, book;
	private TextView name_rank, name, xue, gong, fang, nei,phase,
			bar_value, yuan_view, level;
	private ProgressBar bar;
	private ListView list_wugong, list_zhuangbei;
	private WugongAdapter wugong_adapter, zhuangbei_adapter;
	// 判断当前显示的武功还是装备
	private boolean isDiziPage = true;
	/**
	 * Footer under the skill list showing the current general's total price, created once by
	 * addShenjiaFoot and reused.
	 */
	private LinearLayout shenjia;
	private DataDiziHelper dataDiziHelper;
	private DataEquHelper dataEquHelper;
	private DataSkillHelper dataskillHelper;
	private DataChenghaoHelper dataChenghaoHelper;
	private DataKismetHelper dataKismetHelper;
	private ImageView buzhen, chenghao_image;
	private List<Dizi> listDizi, buzhenDizi;
	private List<ChenghaoInfo> listChenghao;
	/**
	 * Read by busiFinish; only the BUZHEN value makes it act on the server result.
	 */
	private String sendRequestFlag = "DIZI";
	/**
	 * Set just before each skipToView call; skipToView compares it to decide which Intent extras
	 * to attach, so it must match the object passed.
	 */
	private String clickFlag = "WUGONG";
	/**
	 * Index in listDizi of the row picked in the lineup dialog; -1 means nothing is picked, and
	 * the swap buttons act relative to it.
	 */
	private int buzhen_position = -1;
	RelativeLayout person_bg;
	private PopupWindow popupWindow;
	/**
	 * Static, so the selected page survives a new instance; 0..size-1 are general pages, size is
	 * the add-general page when isCanChooseDizi is set, and the summary page comes last.
	 */
	public static int defaultPage = 0;
	/**
	 * Set in onCreate to the hosting TabGroupActivity; every screen switch here goes through its
	 * startChildActivity.
	 */
	public static TabGroupActivity parentActivity1;
	/**
	 * True when a title dialog replaced another title dialog, so the close buttons reopen the
	 * previous one instead of just dismissing.
	 */
	private boolean isOpenChenghao = false;
	/**
	 * From Utils.calDiziNum in onResume; when true an extra empty portrait and page are added
	 * after the generals.
	 */
	private boolean isCanChooseDizi = false;
	private MyHorizontalScrollView hScrollView;
	/**
	 * Side length in pixels of each strip portrait, also used as the strip scroll step per pager
	 * page.
	 */
	private int margin_length;
	/**
	 * Sum of every general's SumPrice, recomputed in initPerson and shown on the summary page.
	 */
	private int allPrice;

	/**
	 * Handles taps on strip portraits and on the add-general page; each view's tag is its strip
	 * position, or -1 for the add-general page.
	 */
	private OnClickListener touxiangListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (getIsNeedZhiyin()) {
				closeZhiyinDialog();
			}
			// listDizi is null before onResume and after onPause, so taps in that window are
			// ignored.
			if (listDizi != null) {
				// The tag comes from makeTopImage (strip position) or from the add-general layout
				// (-1).
				int num = Integer.valueOf(v.getTag().toString());
				if (num < 0) {
					// The add-general page opens the general picker; passing null gives an empty
					// dizi_info extra.
					clickFlag = "DIZI";
					skipToView(ChangeDiziActivity.class, null);
				} else {

					// 判断实际有效的武将个数
					int length = listDizi.size();
					// Counts pageable slots. With 3 generals and a free slot, length is 4:
					// portraits 0-2 are generals, 3 is the free slot, 4 is the summary, and 5 is
					// the lock, which matches num == length + 1.
					if (isCanChooseDizi) {
						length += 1;
					}

					if (num <= length) {
						defaultPage = num;
						// Only general pages need binding; the free-slot and summary pages are
						// built ready in initPerson.
						if (defaultPage < listDizi.size()) {
							if (!viewsFlag.get(defaultPage)) {
								setBigImageValue(views.get(defaultPage),
										listDizi.get(defaultPage));
								viewsFlag.set(defaultPage, true);
							}
						}
						mPager.setCurrentItem(defaultPage);
						fresh();
					} else if (num == (length + 1)) {
						// The lock portrait shows how to unlock another slot, worked out from the
						// sect degree.
						showToast(ZhenRongActivity.this, Utils
								.calDiziLock(getSuiApplication().getMenpaiInfo().groupDegree));
					}

				}

			}

		}
	};
	// 武功头像
	BitMapUtil bitmapUtil = new BitMapUtil(ZhenRongActivity.this);
	LinearLayout layout = null;
	/**
	 * 所有按钮的点击事件
	 */
	private OnClickListener listener = new OnClickListener() {
		// One handler for every button, list cell and popup control, dispatched by view id; any
		// open teaching guide is closed first.
		@Override
		public void onClick(final View v) {
			if (getIsNeedZhiyin()) {
				closeZhiyinDialog();
			}
			// Every tap plays the click sound before its action.
			SoundPlayer.boom();
			int tag = v.getId();
			switch (tag) {
			// 关闭装备 武功的popwindow 按钮
			case R.id.zhangbei_ca_btn:
			// Both cancel buttons of the info popups only close it.
			case R.id.renwu_ca_btn:
				closeZRpopupWindow();
				break;
			// 更改 按钮的点击事件
			case R.id.change_zb_btn:
				// 判断当前显示的是装备还是武功
				if (clickFlag.equals("ZHUANGBEI")) {
					skipToView(ChangeZhuangBeiActivity.class, v.getTag());
				} else if (clickFlag.equals("WUGONG")) {
					SkillInfo info = (SkillInfo) v.getTag();
					// A skill whose Place is "1" is never opened for change; the popup still
					// closes.
					if (!info.Place.equals("1")) {
						skipToView(ChangeWugongActivity.class, info);
					}
				}
				closeZRpopupWindow();
				break;
			// 强化
			case R.id.qianghua_zb_btn:
				// 判断当前显示的是装备还是武功
				if (clickFlag.equals("ZHUANGBEI")) {
					final EquInfo equInfo = (EquInfo) v.getTag();
					// IsCanStrong decides whether the item can still be upgraded; if not, a
					// message is shown and the popup stays open.
					if (IsCanStrong(equInfo)) {
						clickFlag=QIANG_HUA;
						skipToView(ZhuangBeiQianghuaActivity.class, equInfo);
						closeZRpopupWindow();
					} else {
						ShowTishiDialog("以强化到当前角色的最大等级", getParent());
					}

				} else {
					// Any non-equipment case is treated as a skill here and opens the study screen
					// with that SkillInfo.
					clickFlag = CANWU;
					SkillInfo skillInfo = (SkillInfo) v.getTag();
					skipToView(WuGongCanWuActivity.class, skillInfo);
					closeZRpopupWindow();

				}

				break;
			// Tapping the large portrait opens the general's info popup in DIZI mode.
			case R.id.zhengrong_person_img:
				clickFlag = "DIZI";
				showInfoPopWindow(v, listener, clickFlag, 0);
				break;
			// 单击武功，装备，称号
			case R.id.wugong_layout:
				// tag_first holds the slot index from WugongAdapter: 0-2 for skills, 3-5 for
				// equipment because flag 1 adds 3.
				Integer pos = (Integer) v.getTag(R.id.tag_first);
				// On the summary page the cell's plain tag is a ChenghaoInfo, so the tap shows
				// that title instead.
				if (!IscanClick()) {
					showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());
				} else {
					// 判断当前选择的是武功还是装备 ,pos<3 为武功
					if (pos < 3) {
						// 判断当前有没有武功
						SkillInfo skillInfo = (SkillInfo) v
								.getTag(R.id.tag_second);
						// 没有，出现换武功图标
						if (skillInfo == null) {
							clickFlag = "WUGONG_P";
							// Sends a 1-based slot and the general id, e.g. empty skill slot 1
							// gives "2;" followed by GenId.
							skipToView(ChangeWugongActivity.class, (pos + 1)
									+ ";" + Gen.GenId);
						} else {
							// 换武功
							clickFlag = "WUGONG";
							// Replaces the cell's plain tag with the skill so the popup's buttons
							// can read it from the view.
							v.setTag(skillInfo);
							showInfoPopWindow(v, listener, clickFlag, 0);
						}
						// 判断点击的是装备
					} else if (pos > 2) {
						// 判断装备栏是否有装备
						EquInfo equInfo = (EquInfo) v.getTag(R.id.tag_second);
						if (equInfo == null) {
							// 没有装备
							clickFlag = "ZHUANGBEI_P";
							// Equipment slots carry 3-5, so the extra is 4-6; slot 3 gives "4;"
							// followed by GenId.
							skipToView(ChangeZhuangBeiActivity.class, (pos + 1)
									+ ";" + Gen.GenId);
						} else {
							// 点击出现更换装备 强化
							clickFlag = "ZHUANGBEI";
							// Puts the EquInfo into the plain tag for the popup's change and
							// upgrade buttons.
							v.setTag(v.getTag(R.id.tag_second));
							showInfoPopWindow(v, listener, clickFlag, 0);
						}
					}
				}

				break;
			// 阵容
			case R.id.zhengrong_buzhen:
				// 点击出现布阵PopWindow
				showBuzhenPopWinow(v);
				break;
			// 提交阵容顺序到服务器
			case R.id.buzhen_submit:
				// Builds the new lineup as ids joined by ';'; for ids A, B, C the loop gives
				// "A;B;C;" and the substring drops the trailing ';'.
				String buzhen_shunxu = "";
				for (Dizi d : listDizi) {

					buzhen_shunxu += d.GenId + ";";

				}
				// Set before sending so busiFinish knows this result belongs to the lineup.
				sendRequestFlag = BUZHEN;
				showProcess(getParent(), "");

				LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
				params1.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
				params1.put("GenLine",
						buzhen_shunxu.substring(0, buzhen_shunxu.length() - 1));
				params1.put("MAC", macAddress);
				sendRequest("http://game.example/Gen/GenInfo.svc?wsdl", "GenLineUp",
						"http://tempuri.org/IGenInfo/GenLineUp", params1,
						ZhenRongActivity.this);

				break;
			// 取消排序
			case R.id.buzhen_cancle:
				// Cancel restores the order saved when the first row was picked, undoing local
				// swaps that were never sent.
				if (buzhenDizi != null) {
					listDizi.clear();
					listDizi.addAll(buzhenDizi);
					buzhenDizi.clear();
					buzhenDizi = null;
				}
				buzhen_position = -1;
				closeZRpopupWindow();
				break;
			// 关闭称号 本地称号取得提示
			case R.id.close:
			case R.id.chenghao_close:
				// If this title dialog replaced the all-titles dialog, closing it reopens that
				// dialog.
				if (isOpenChenghao) {
					showAllChenghaoPopWindow(mPager);
					isOpenChenghao = false;
				} else {
					closePopwindow();
				}
				break;
			// 关闭全部称号
			case R.id.close_all:
				// From the all-titles dialog, close returns to the single title stored in its tag
				// if it was opened from one.
				if (isOpenChenghao) {

					showChenghaoPopWindow(mPager, (ChenghaoInfo) v.getTag());
					isOpenChenghao = false;
				} else {
					closePopwindow();
				}
				break;
			// 查看全部称号
			case R.id.chenghao_all:
				// The pager carries the ChenghaoInfo as its tag so showAllChenghaoPopWindow can
				// hand it to close_all.
				mPager.setTag(v.getTag());
				showAllChenghaoPopWindow(mPager);
				break;
			// 判断点击了装备栏的+号
			case R.id.zhiyin_image:
				clickFlag = "ZHUANGBEI_P";
				// The plus sign stands for the first equipment slot, which is 4 in the 1-based
				// numbering used by skipToView.
				skipToView(ChangeZhuangBeiActivity.class, 4 + ";" + Gen.GenId);
				break;
			// 铭格界面的关闭
			case R.id.mingge_close:
			case R.id.mingge_close2:
				closeMgPopwindow();
				break;
			// 铭格界面的提升
			case R.id.mingge_update:
				// The info popup closes first, then the kismet change screen opens for this slot
				// with the current item's id and type.
				closeMgPopwindow();
				Intent changeKismetIntent = new Intent(
						ZhenRongActivity.this, MingGeChangActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MingGeInfo kismetInfo = (MingGeInfo) v.getTag();
				int place = Integer.valueOf(kismetInfo.Place);
				changeKismetIntent.putExtra("pre_kismetId",
						kismetInfo.ID);
				changeKismetIntent.putExtra("pre_lismetType",
						kismetInfo.KismetType);
				changeKismetIntent.putExtra("position", place);
				changeKismetIntent.putExtra("genId", Gen.GenId);
				parentActivity1.startChildActivity(
						"MingGeChangActivity", changeKismetIntent);
				break;
			// 换人
			case R.id.rw_changedizi_btn:
				clickFlag = "DIZI";
				skipToView(ChangeDiziActivity.class, Gen);
				closeZRpopupWindow();
				break;
			// 传功
			case R.id.rw_chuangong_btn:
				// A general may not pass twice the sect level; with sect level 20, a level 40
				// general is refused.
				if (Integer.valueOf(Gen.GenLevel) >= getMenpaiLevel() *2) {
					ShowTishiDialog("主公，武将等级不能超过门派等级两倍哦",
							getParent());
				} else {
					Intent intent = new Intent(ZhenRongActivity.this,
							ChuangongActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("page_show", "dizi");
					intent.putExtra("object_jieshou", Gen);
					intent.putExtra("iszhenrong", true);
					parentActivity1.startChildActivity("ChuangongActivity",
							intent);
					closeZRpopupWindow();
				}

				break;
			// 铭格界面的单击事件
			case R.id.kismet_layout:
				// An occupied kismet cell carries its MingGeInfo and an empty one carries its
				// 1-based place (see WugongAdapter flags 3 and 4).
				Object kismetTag = v.getTag();
				Intent changeKismetIntent2 = new Intent(
						ZhenRongActivity.this, MingGeChangActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				if (kismetTag instanceof MingGeInfo) {
					showKismetInfoPopwindow((MingGeInfo) kismetTag, v);
				} else {
					// 判断等级是否足够
					int place2 = Integer.valueOf(kismetTag.toString());
					changeKismetIntent2.putExtra("position", place2);
					// calMinggeLevel returns 0 once the slot is unlocked, otherwise the level
					// needed, which the toast shows.
					int kismetlevel = calMinggeLevel(place2);
					if (kismetlevel > 0) {
						showToast(ZhenRongActivity.this, kismetlevel
								+ getResources().getString(
										R.string.kismet_open_level));
					} else {
						changeKismetIntent2.putExtra("genId", Gen.GenId);
						parentActivity1.startChildActivity(
								"MingGeChangActivity", changeKismetIntent2);
					}

				}
				break;
			default:
				break;
			}

		}

		// Dismisses the shared dialog used by the lineup and title popups and clears the field so
		// the next open starts fresh.
		public void closePopwindow() {
			if (zhenrong_popupWindow != null) {
				zhenrong_popupWindow.dismiss();
				zhenrong_popupWindow = null;
			}

		}
	};

	/**
	 * Message 1 is posted 200 ms after a page change so fresh runs once the pager settles.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				fresh();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken first because navigation and dialogs all use the parent.
		parentActivity1 = (TabGroupActivity) getParent();
		setContentView(R.layout.acticity_zhenrong);
		// 获得DataDiziHelper
		dataDiziHelper = new DataDiziHelper(this);
		dataEquHelper = new DataEquHelper(this);
		dataskillHelper = new DataSkillHelper(this);
		dataChenghaoHelper = new DataChenghaoHelper(this);
		dataKismetHelper=new DataKismetHelper(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		openWriteDb();
		// 获得门派的武将
		listDizi = dataDiziHelper.getGenInfoListNew(1, "d.GenOrderNum");
		if (listDizi != null) {
			// Decides from the sect degree and current count whether a free slot is shown.
			isCanChooseDizi = Utils.calDiziNum(getSuiApplication().getMenpaiInfo().groupDegree,
					listDizi.size());
			// initPerson needs listDizi, so it only runs when the query returned a list.
			initPerson();
		}

		// 刷新页面
		fresh();

		// 判断教学工能
		if (getIsNeedZhiyin() && zhiyin_flag == 10) {
			// Teaching step 10 moves on to step 11 here, and step 18 to 19 below.
			showZhiyinDialog(getParent(), getTabHostView(R.id.fl_jianghu),
					null, 11);
		}

		if (getIsNeedZhiyin() && zhiyin_flag == 18) {
			showZhiyinDialog(getParent(), getTabHostView(R.id.fl_jianghu),
					null, 19);
		}

	}

	private void initView() {

		mPager = (ViewPager) findViewById(R.id.vPager);
		// Keeps one page on each side alive so neighbours are not rebuilt on every swipe.
		mPager.setOffscreenPageLimit(1);
		views = new ArrayList<View>();
		viewsFlag = new ArrayList<Boolean>();
		touxiang_layout = (LinearLayout) findViewById(R.id.zhengrong_touxiang_layout);
		buzhen = (ImageView) findViewById(R.id.zhengrong_buzhen);
		list_zhuangbei = (ListView) findViewById(R.id.zhenrong_zhuangbei_list);
		list_wugong = (ListView) findViewById(R.id.zhenrong_wugong_list);

		buzhen.setOnClickListener(listener);

	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);

		String result = obj.toString();

		// A "device" reply is skipped without feedback.
		if (result != null && !result.equals("device")) {

			if (sendRequestFlag.equals(BUZHEN)) {

				// "0" means the server refused the lineup and "1" that it accepted; local swaps
				// were already applied to listDizi.
				if ("0".equals(obj.toString())) {
					showToast(this, getResources().getString(
							R.string.change_dizi_failed));
				} else if ("1".equals(obj.toString())) {
					// 排列成功
					// 重新查询Dizi列表
					initPerson();
					fresh();
					// 将新的排列顺序 保存道本地数据库
					dataDiziHelper.updateBuzhen(listDizi);
					// The undo snapshot is no longer needed once the server accepted the order.
					if (buzhenDizi != null) {
						buzhenDizi.clear();
						buzhenDizi = null;
					}

					showToast(this, getResources().getString(
							R.string.change_dizi_success));
					// Closes the lineup dialog that sent the request.
					zhenrong_popupWindow.dismiss();
					zhenrong_popupWindow = null;

				}
			}

		}
	}

	/**
	 * 判断当前位置是否能出现布阵图标
	 */
	private boolean IscanClick() {
		int size = listDizi.size();
		return defaultPage < size;
	}

	/**
	 * 门客头像的布局
	 */
	private void initPerson() {
		touxiang_layout.removeAllViews();
		views.clear();
		mPager.removeAllViews();
		int size = listDizi.size();
		// 判断是否需要添加上阵的门客
		hScrollView = (MyHorizontalScrollView) findViewById(R.id.zhengrong_myscrollView);
		ImageView left = (ImageView) findViewById(R.id.zhengrong_left);
		int leftWidth = left.getMeasuredWidth();
		int buzhenWidth = buzhen.getMeasuredWidth();
		// Fits four portraits between the arrows and the lineup button; with width 720, arrows 40
		// each and button 80, (720-80-80-60)/4 = 125 px.
		margin_length = (width - leftWidth * 2 - buzhenWidth - 40 - 20) / 4;
		lp = new LinearLayout.LayoutParams(margin_length, margin_length);
		lp.setMargins(5, 5, 5, 5);
		allPrice = 0;
		for (int i = 0; i < size; i++) {
			Gen = listDizi.get(i);
			// A missing SumPrice counts as 0.
			allPrice += Gen.SumPrice == null ? 0 : Integer
					.valueOf(Gen.SumPrice);
			// 添加武将头像到
			makeTopImage(i, getResId(Gen.GenId, 2), Gen.GenRank);
			View view = View.inflate(ZhenRongActivity.this,
					R.layout.zhengrong_person_info2, null);
			// Only the current page is filled now; others are filled on tap or scroll, tracked by
			// viewsFlag.
			if (i == defaultPage) {
				setBigImageValue(view, Gen);
				viewsFlag.add(i, true);
			} else {
				viewsFlag.add(i, false);
			}
			views.add(view);
		}
		// 只能选择一个武将 可以选择门派
		if (isCanChooseDizi) {
			// The empty portrait takes index size, right after the last general.
			makeTopImage(size, R.drawable.dizi_default, null);

			// 初始化大图
			layout = (LinearLayout) View.inflate(ZhenRongActivity.this,
					R.layout.zhengrong_shangzhen_img, null);
			layout.setOnClickListener(touxiangListener);
			layout.setTag(-1);
			views.add(layout);
			// 教武功的时候强制使选择第一个角色
			size = size + 1;
			// Teaching step 7 forces page 1 and points the guide at the add-general page.
			if (getIsNeedZhiyin() && zhiyin_flag == 7) {
				defaultPage = 1;
				showZhiyinDialog(getParent(), layout, touxiangListener, 8);
			}
		}
		// 阵容的头像
		makeTopImage(size, R.drawable.zhenrong_img, null);
		// 判断当前武将的个数
		if (listDizi.size() < 8) {
			// 加锁
			makeTopImage(size + 1, R.drawable.lock, null);
		}
		// 阵容大图
		views.add(makeZhenrongAll());

		// A new adapter is made each time because views was rebuilt.
		pagerAdapter = new MyViewPagerAdapter(views);
		mPager.setAdapter(pagerAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Pages outside the current one are filled later by onPageScrolled.
		mPager.setCurrentItem(defaultPage);
	}

	/**
	 * 创建武将的小头像
	 */
	private void makeTopImage(int position, int i, String rank) {
		layout = (LinearLayout) View.inflate(ZhenRongActivity.this,
				R.layout.zhengrong_person_img, null);
		ImageView img = (ImageView) layout
				.findViewById(R.id.zhengrong_person_img_small);
		layout.setLayoutParams(lp);
		img.setImageResource(i);
		if (rank != null) {
			// 更换门客的背景
			layout.setBackgroundResource(ImageUtils.getKuangId(rank, true));
			img.setBackgroundResource(ImageUtils.getSmallBackgroud(rank,
					true));
		} else {
			layout.setBackgroundResource(R.drawable.libao_default_bg);

		}
		img.setTag(position);
		img.setOnClickListener(touxiangListener);
		touxiang_layout.addView(layout);
	}

	/**
	 * Fills one large page with the general's portrait, stats, experience bar and fate labels; the
	 * portrait gets the general as its tag for the info popup.
	 */
	private void setBigImageValue(View view, Dizi dizi) {

		// 更换门客的背景
		view.setBackgroundResource(ImageUtils.getGenBackgroudNew(dizi.GenRank));
		img = (ImageView) view.findViewById(R.id.zhengrong_person_img);
		img.setImageBitmap(BitMapUtil
				.getBitmap(getResId(dizi.GenId, 1),0));
		img.setOnClickListener(listener);
		img.setTag(dizi);
		person_bg = (RelativeLayout) view.findViewById(R.id.person_layout);
		person_bg.setBackgroundResource(ImageUtils.getGenBackgroud(dizi.GenRank));
		name = (TextView) view.findViewById(R.id.zhengrong_person_name);
		name_rank = (TextView) view.findViewById(R.id.zhengrong_person_level);
		xue = (TextView) view.findViewById(R.id.zhengrong_person_xue);
		gong = (TextView) view.findViewById(R.id.zhengrong_person_gong);
		fang = (TextView) view.findViewById(R.id.zhengrong_person_fang);
		nei = (TextView) view.findViewById(R.id.zhengrong_person_nei);
		phase= (TextView) view.findViewById(R.id.tv_renwu_jingyan_jia);
		book = (ImageView) view.findViewById(R.id.zhengrong_book);
		book.setImageResource(Utils.getBookResId(dizi.book));
		int[] yuan = { R.id.zhengrong_person_yuan1,
				R.id.zhengrong_person_yuan2, R.id.zhengrong_person_yuan3,
				R.id.zhengrong_person_yuan4, R.id.zhengrong_person_yuan5,
				R.id.zhengrong_person_yuan6 };
		// Fate is '#'-separated and up to six entries fill the six labels; an entry containing 'A'
		// is shown in white with the 'A' removed, so "X#YA" shows "X" plain and "Y" white.
		String[] yuan_value = dizi.Fate.split("[#]");
		for (int j = 0; j < yuan_value.length; j++) {
			yuan_view = (TextView) view.findViewById(yuan[j]);
			// 判断是否有加号
			if (yuan_value[j].contains("A")) {
				yuan_view.setTextColor(getResources().getColor(R.color.white));
			}
			yuan_view.setText(yuan_value[j].replace("A", "").trim());
		}
		bar_value = (TextView) view.findViewById(R.id.tv_renwu_jingyan);
		level = (TextView) view.findViewById(R.id.tv_renwu_dengji);
		bar = (ProgressBar) view.findViewById(R.id.renwu_progress);
		// Experience strings are parsed as ints; the bar's maximum is the next-level threshold.
		bar.setMax(Integer.valueOf(dizi.GenNexEXP));
		bar.setProgress(Integer.valueOf(dizi.GenEXP));
		bar_value.setText(dizi.GenEXP + "/" + dizi.GenNexEXP);
		name.setText(dizi.GenName);
		// 品质 和等级
		name_rank.setText(Utils.getRank2(dizi.GenRank));
		level.setText(dizi.GenLevel);
		xue.setText(dizi.IHP);
		gong.setText(dizi.IATT);
		fang.setText(dizi.IDEF);
		nei.setText(dizi.IMAG);
		// A null Phase shows as "+0".
		phase.setText("+"+(dizi.Phase==null?"0":dizi.Phase));

	}

	// 阵容
	public class BuzhenAdapter extends BaseAdapter {
		TopActivity activity;
		String tag;

		public BuzhenAdapter(TopActivity activity, String tag) {
			super();
			this.activity = activity;
			this.tag = tag;
		}

		@Override
		public int getCount() {
			return listDizi.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Dizi dizi = listDizi.get(position);
			HashMap<Integer, View> lmap = new HashMap<Integer, View>();
			final ViewHolder holder;
			View view;
			if (lmap.get(position) == null) {
				holder = new ViewHolder();
				if (tag.equals(BUZHEN)) {

					view = View.inflate(activity,
							R.layout.buzhen_listview_item, null);
				} else {
					view = View.inflate(activity, R.layout.zhenrong_all_item,
							null);
				}
				holder.img = (ImageView) view.findViewById(R.id.wujiang_img);
				holder.name = (TextView) view.findViewById(R.id.wujiang_name);
				holder.rank = (TextView) view.findViewById(R.id.wujiang_rank);
				holder.pinzhi = (TextView) view
						.findViewById(R.id.wujiang_pinzhi);
				holder.level = (TextView) view
						.findViewById(R.id.wujiang_level);
				holder.changeBtn = (Button) view.findViewById(R.id.change);
				holder.layout = (LinearLayout) view
						.findViewById(R.id.buzhen_icon_layout);
				if (holder.changeBtn != null) {
					// The swap button remembers its own row index for the swap listener.
					holder.changeBtn.setTag(position);
				}

				lmap.put(position, view);
				view.setTag(holder);

			} else {
				view = lmap.get(position);
				holder = (ViewHolder) view.getTag();

			}
			if (tag.equals(BUZHEN)) {

				// With a row picked, that row is highlighted and loses its swap button; every
				// other row shows one to swap with it.
				if (buzhen_position > -1) {
					// 判断当前选中的item
					if (buzhen_position == position) {
						view.setBackgroundResource(R.drawable.buzhen_item_on);
						holder.changeBtn.setVisibility(View.INVISIBLE);
					} else {
						holder.changeBtn.setVisibility(View.VISIBLE);
					}
				}
				// 更换门客的背景
				holder.layout.setBackgroundResource(ImageUtils
						.getSmallBackgroud(dizi.GenRank, true));
				holder.img.setImageResource(getResId(dizi.GenId, 2));
				holder.img
						.setBackgroundResource(ImageUtils.getKuangId(dizi.GenRank, true));
				holder.name.setText(dizi.GenName);
				holder.level.setText("级别：" + dizi.GenLevel);
				holder.rank.setText(Utils.getRank2(dizi.GenRank));
				holder.changeBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SoundPlayer.boom();
						// Swaps the picked row with this one and renumbers GenOrderNum 1-based;
						// picking 0 then tapping 2 gives them orders 3 and 1.
						int posi = (Integer) v.getTag();
						// 改变当前ITEM的值
						Dizi dizi_change_on = listDizi.get(buzhen_position);
						Dizi dizi_change_off = listDizi.get(posi);
						dizi_change_on.GenOrderNum = (posi + 1) + "";
						dizi_change_off.GenOrderNum = (buzhen_position + 1)
								+ "";
						listDizi.set(posi, dizi_change_on);
						listDizi.set(buzhen_position, dizi_change_off);

						// Clears the selection so the next swap needs a new pick; the new order is
						// only sent on submit.
						buzhen_position = -1;
						notifyDataSetChanged();

					}
				});

			} else if (tag.equals(ZHENRONG)) {
				holder.rank.setText(Utils.getRank2(dizi.GenRank));
				holder.name.setText(dizi.GenName);
				holder.level.setText(dizi.GenLevel + "级");
			}

			return view;
		}

	}

	/**
	 * 阵容大图的title
	 */

	public View makeZhenrongAll() {
		View zhenrong_all = View.inflate(ZhenRongActivity.this,
				R.layout.zhenrong_all, null);
		TextView all_price_value = (TextView) zhenrong_all
				.findViewById(R.id.shenjia_value);
		TextView all_weiwang_value = (TextView) zhenrong_all
				.findViewById(R.id.weiwang_value);
		all_price_value.setText(allPrice + "");
		all_weiwang_value.setText(getSuiApplication().getMenpaiInfo().qishi);
		ListView listView = (ListView) zhenrong_all
				.findViewById(R.id.zhenrong_all_listView);
		listView.setAdapter(new BuzhenAdapter(ZhenRongActivity.this, ZHENRONG));
		listView.setCacheColorHint(0);
		return zhenrong_all;
	}

	/**
	 * 计算出具体的铭格等级
	 * 
	 * @return 返回对应的等级
	 */
	private int calMinggeLevel(int place) {
		int level = 0;
		switch (place) {
		case 1:
			level = 50;
			break;
		case 2:
			level = 60;
			break;
		case 3:
			level = 70;
			break;
		case 4:
			level = 80;
			break;
		case 5:
			level = 90;
			break;
		case 6:
			level = 100;
			break;

		default:
			break;
		}
		level = Integer.valueOf(Gen.GenLevel) >= level ? 0 : level;
		return level;
	}

	/**
	 * 铭格信息界面的弹出
	 */
	private void showKismetInfoPopwindow(MingGeInfo info, View v) {
		// Only kismet with an id up to the fixed bound get the info popup; others do nothing here.
		if (info != null &&Integer.valueOf(info.KismetID)<=15028) {
			// Any earlier kismet popup is dismissed so only one exists.
			closeMgPopwindow();

			// 引入窗口配置文件
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.mingge_info_popwindow, null);
			// 创建PopupWindow对象
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// 需要设置一下此参数，点击外边可消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 显示窗口
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			ProgressBar kismet_img = (ProgressBar) contentView
					.findViewById(R.id.mingge_type_img);
			ImageButton close = (ImageButton) contentView
					.findViewById(R.id.mingge_close);
			Button mingge_update = (Button) contentView
					.findViewById(R.id.mingge_update);
			mingge_update.setText(R.string.kismet_change);
			Button close2 = (Button) contentView
					.findViewById(R.id.mingge_close2);
			TextView kismet_name = (TextView) contentView
					.findViewById(R.id.mingge_name_tv);
			TextView kismet_info = (TextView) contentView
					.findViewById(R.id.mingge_info_tv);
			TextView kismet_jia = (TextView) contentView
					.findViewById(R.id.mingge_jia_tv);

			// The kismet image is an animation drawable set as the ProgressBar's indeterminate
			// drawable.
			kismet_img.setIndeterminateDrawable(getResources().getDrawable(
					getKismetAnimation(info.KismetID)));
			kismet_img.setIndeterminate(false);

			kismet_jia.setText("+" + info.KismetValue);
			kismet_jia
					.setCompoundDrawablesWithIntrinsicBounds(
							Utils.getMinggeTypeImg(info.KismetType),
							0, 0, 0);

			kismet_name.setText(info.KismetName);
			// Quality and grade are shown in dark red through Html.fromHtml, separated by four
			// non-breaking spaces.
			kismet_info.setText(Html.fromHtml(getString(R.string.pingzhi)
					+ "<font color=\"#b10000\">"
					+ Utils.getRank1(info.KismetLV) + "</font>"
					+ "&#160;&#160;&#160;&#160;" + getString(R.string.jibie)
					+ "<font color=\"#b10000\">" + info.Kismetgrade
					+ "</font>"));

			close.setOnClickListener(listener);
			close2.setOnClickListener(listener);
			// The upgrade button carries the kismet so its handler can pass id, type and place on.
			mingge_update.setTag(info);
			mingge_update.setOnClickListener(listener);

		}

	}

	/**
	 * 铭格popupwindow 关闭
	 */
	private void closeMgPopwindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Opens the full-screen lineup dialog; picking a row then tapping another row's swap button
	 * reorders listDizi in place.
	 */
	private void showBuzhenPopWinow(View v) {
		// Starts with nothing picked so no row is highlighted.
		buzhen_position = -1;
		zhenrong_popupWindow = new Dialog(getParent(), R.style.move_dialog);

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.buzhen_popwindow, null);
		zhenrong_popupWindow.setContentView(contentView);
		Window dialogWindow = zhenrong_popupWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = width; // 宽度
		lp.height = height; // 高度

		dialogWindow.setAttributes(lp);
		zhenrong_popupWindow.show();
		ListView listView = (ListView) contentView
				.findViewById(R.id.buzhen_listView);
		Button submit = (Button) contentView.findViewById(R.id.buzhen_submit);
		Button cancle = (Button) contentView.findViewById(R.id.buzhen_cancle);
		submit.setOnClickListener(listener);
		cancle.setOnClickListener(listener);

		final BuzhenAdapter adapter = (BuzhenAdapter) new BuzhenAdapter(
				ZhenRongActivity.this, BUZHEN);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first pick copies the current order into buzhenDizi; later picks keep that
				// first copy so cancel returns to the original.
				buzhen_position = position;
				if (buzhenDizi == null) {
					buzhenDizi = new ArrayList<Dizi>();
					buzhenDizi.addAll(listDizi);
				}
				adapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * 点击全部称号 弹出框
	 * 
	 * @param v
	 */
	private void showAllChenghaoPopWindow(View v) {
		if (zhenrong_popupWindow != null) {
			zhenrong_popupWindow.dismiss();
			zhenrong_popupWindow = null;
			isOpenChenghao = true;
		}
		zhenrong_popupWindow = new Dialog(getParent(), R.style.move_dialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.chenghao_all_popwindow, null);
		zhenrong_popupWindow.setContentView(contentView);
		Window dialogWindow = zhenrong_popupWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.width = width; // 宽度
		lp.height = height; // 高度

		dialogWindow.setAttributes(lp);
		zhenrong_popupWindow.show();
		GridView gridView = (GridView) contentView
				.findViewById(R.id.chenghao_gridview);
		// The first grid shows the owned titles, the second a fixed set of ten question-mark
		// placeholders.
		gridView.setAdapter(new ChenghaoAdapter(listChenghao, true));
		GridView gridView2 = (GridView) contentView
				.findViewById(R.id.chenghao_gridview2);
		gridView2.setAdapter(new ChenghaoAdapter(listChenghao, false));
		ImageButton close_all = (ImageButton) contentView
				.findViewById(R.id.close_all);
		// Passes the single title, if any, on to close_all so it can reopen it.
		close_all.setTag(v.getTag());
		close_all.setOnClickListener(listener);

	}

	/**
	 * 点击称号弹出单个称号框
	 * 
	 * @param v
	 */
	private void showChenghaoPopWindow(View v, ChenghaoInfo info) {
		if (info != null) {
			if (zhenrong_popupWindow != null) {
				zhenrong_popupWindow.dismiss();
				zhenrong_popupWindow = null;
				isOpenChenghao = true;
			}
			zhenrong_popupWindow = new Dialog(getParent(), R.style.move_dialog);
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.chenghao_popwindow, null);
			zhenrong_popupWindow.setContentView(contentView);
			Window dialogWindow = zhenrong_popupWindow.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			lp.width = width; // 宽度
			lp.height = (int) (height * 0.8); // 高度
			lp.gravity = Gravity.TOP;
			lp.y = (int) (0.05 * height); // 新位置Y坐标

			dialogWindow.setAttributes(lp);
			zhenrong_popupWindow.show();

			ImageView chenghao_img = (ImageView) contentView
					.findViewById(R.id.chenghao_img);
			TextView chenghao_name = (TextView) contentView
					.findViewById(R.id.chenghao_name_tv);
			TextView chenghao_tiaojian = (TextView) contentView
					.findViewById(R.id.chenghao_tiaojian);
			TextView chenghao_shi = (TextView) contentView
					.findViewById(R.id.chenghao_shi);
			TextView chenghao_shi_next = (TextView) contentView
					.findViewById(R.id.chenghao_shi_next);
			TextView chenghao_level = (TextView) contentView
					.findViewById(R.id.chenghao_level);
			TextView chenghao_own = (TextView) contentView
					.findViewById(R.id.chenghao_own);
			ImageView close_top = (ImageView) contentView
					.findViewById(R.id.close);
			Button all = (Button) contentView.findViewById(R.id.chenghao_all);
			Button close = (Button) contentView
					.findViewById(R.id.chenghao_close);
			chenghao_img.setImageResource(ImageUtils
					.getChenghao(info.TitleID));
			chenghao_name.setText(info.TitleName);
			chenghao_level.setText(info.NowLevel);
			chenghao_tiaojian.setText(info.UpgradeCON);
			chenghao_shi.setText(info.GetVIG);
			String shi = info.GetVIG;
			// A title with NowLevel above 0 is marked as obtained.
			if (Integer.valueOf(info.NowLevel) > 0) {
				chenghao_own.setText(getString(R.string.chenghao_get));
			}
			chenghao_shi.setText(shi);
			chenghao_shi_next.setText(info.UpgradeVIG);
			// The close icon and "all" button carry the title so the all-titles dialog can return
			// to it.
			close_top.setTag(info);
			close_top.setOnClickListener(listener);
			close.setOnClickListener(listener);
			all.setTag(info);
			all.setOnClickListener(listener);

		}
	}

	// 称号
	private class ChenghaoAdapter extends BaseAdapter {
		private List<ChenghaoInfo> listChenghao;
		private boolean isFirst;

		class ViewHolder {
			ImageView imageView;
			TextView textView;
		}

		public ChenghaoAdapter(List<ChenghaoInfo> listChenghao, boolean isFirst) {
			super();
			this.listChenghao = listChenghao;
			this.isFirst = isFirst;
		}

		@Override
		public int getCount() {
			// The placeholder grid always has ten cells, whatever the list size.
			return isFirst ? listChenghao.size() : 10;
		}

		@Override
		public Object getItem(int position) {
			return listChenghao.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			ChenghaoInfo info = null;
			if (isFirst) {
				info = listChenghao.get(position);
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(ZhenRongActivity.this)
						.inflate(R.layout.chenghao_item_popwindow, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.chenghao_image);
				holder.textView = (TextView) convertView
						.findViewById(R.id.chenghao_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			// Cells are square, a fifth of the width less 40 px margin; width 720 gives 136 px.
			params.height = (width - 40) / 5;
			params.width = (width - 40) / 5;
			if (isFirst) {
				holder.imageView.setTag(info);
				holder.imageView.setImageResource(ImageUtils
						.getChenghao(info.TitleID));
				holder.textView.setText(info.TitleName);
				holder.imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());

					}
				});
			} else {
				holder.imageView.setImageResource(R.drawable.wenhao_wulinpu);
				holder.textView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

	}

	/**
	 * Scratch fields reused by every WugongAdapter.getView call for the item being bound.
	 */
	SkillInfo info1 = null;
	EquInfo info2 = null;
	ChenghaoInfo info3 = null;
	MingGeInfo minggeInfo=null;

	/**
	 * Three-row adapter for the lists under the pager; flag 0 is skills, 1 equipment, 2 titles, 3
	 * kismet slots 1-3 and 4 kismet slots 4-6.
	 */
	private class WugongAdapter extends BaseAdapter {
		Dizi dizi;
		int flag;
		List<ChenghaoInfo> list;
		private int start_id;

		public WugongAdapter(Dizi dizi, int flag) {
			super();
			this.dizi = dizi;
			this.flag = flag;
		}

		/**
		 * Title mode: start is 0 or 3, so the two lists show titles 0-2 and 3-5.
		 */
		public WugongAdapter(List<ChenghaoInfo> list, int flag, int start) {
			super();
			this.list = list;
			this.flag = flag;
			this.start_id = start;
			this.dizi = null;
		}

		@Override
		public int getCount() {
			// Every mode shows exactly three rows.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder = null;
			if (convertView == null) {
				holder = new Viewholder();
				convertView = LayoutInflater.from(ZhenRongActivity.this)
						.inflate(R.layout.zhenrong_item, null);
				// 武功的图片
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.kuang = (ImageView) convertView.findViewById(R.id.kuang);
				// 级别
				holder.level = (TextView) convertView.findViewById(R.id.level);
				holder.type = (ImageView) convertView.findViewById(R.id.type);
				// 名称
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.layout = (FrameLayout) convertView
						.findViewById(R.id.wugong_layout);
				holder.kismet_layout = (FrameLayout) convertView
						.findViewById(R.id.kismet_layout);
				holder.mingge = (ProgressBar) convertView
						.findViewById(R.id.mingge_img);
				holder.mingge_bg = (ImageView) convertView
						.findViewById(R.id.mingge_img_bg);
				holder.mingge_level_tv=(TextView) convertView
						.findViewById(R.id.mingge_level_tv);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			// 装备的位置从3开始
			if (flag == 1) {
				// Equipment rows get 3-5 so the click handler can tell them from skill rows 0-2.
				holder.layout.setTag(R.id.tag_first, position + 3);
			} else {
				holder.layout.setTag(R.id.tag_first, position);
			}
			// 刷新所添加的UI
			int WH = ZhenRongActivity.width;
			LinearLayout.LayoutParams params = null;
			switch (flag) {
			case 0:
				switch (position) {
				// 武功1
				case 0:
					info1 = dizi.skill1;
					break;
				case 1:
					info1 = dizi.skill2;
					break;
				case 2:
					// 武功3
					info1 = dizi.skill3;

					break;
				}
				// The skill, or null for an empty slot, is stored so the click handler can choose
				// between picking and changing.
				holder.layout.setTag(R.id.tag_second, info1);
				if (info1 != null) {
					holder.layout.setVisibility(View.VISIBLE);
					holder.kismet_layout.setVisibility(View.GONE);
					holder.level.setVisibility(View.VISIBLE);
					holder.type.setVisibility(View.GONE);
					// 武功的图标
					holder.image.setImageResource(getResId(info1.SkillID, 3));
					holder.image
							.setBackgroundResource(ImageUtils.getSmallBackgroud(
									info1.SkillRank, false));
					holder.kuang.setImageResource(ImageUtils.getKuangId(
							info1.SkillRank,false));
					// 等级
					holder.level.setText(info1.SkillLevel);
					// 秘籍 名字
					holder.name.setText(info1.SkillName);
					ImageUtils.setRankTextBg(ZhenRongActivity.this, holder.level,
							info1.SkillRank);

				} else {
					holder.layout.setVisibility(View.VISIBLE);
					holder.kismet_layout.setVisibility(View.GONE);
					holder.level.setVisibility(View.INVISIBLE);
					holder.type.setVisibility(View.VISIBLE);

					holder.name.setText("");
					holder.kuang.setImageResource(R.drawable.libao_default_bg);

				}
				break;
			case 1:
				switch (position) {
				// 装备
				case 0:
					info2 = dizi.equ1;
					holder.type.setImageResource(R.drawable.zhengrong_bingqi);
					break;
				case 1:
					info2 = dizi.equ2;
					holder.type.setImageResource(R.drawable.zhengrong_fangshi);
					break;
				case 2:
					info2 = dizi.equ3;
					holder.type.setImageResource(R.drawable.zhengrong_shiping);
					break;
				}

				holder.layout.setTag(R.id.tag_second, info2);
				if (info2 != null) {
					holder.layout.setVisibility(View.VISIBLE);
					holder.kismet_layout.setVisibility(View.GONE);
					holder.level.setVisibility(View.VISIBLE);
					holder.type.setVisibility(View.GONE);
					holder.image
							.setBackgroundResource(ImageUtils
									.getSmallBackgroudNew(info2.EquRank, Utils.str2Int(info2.God)));
					holder.image.setImageResource(getResId(info2.EquID, 5));
					holder.kuang.setImageResource(ImageUtils.getKuangIdNew(
							info2.EquRank,Utils.str2Int(info2.God)));
					holder.level.setText(info2.EquLevel);
					// 装备 名字
					holder.name.setText(info2.EquName);
					ImageUtils.setRankTextBgNew(ZhenRongActivity.this, holder.level,
							info2.EquRank,Utils.str2Int(info2.God));

				} else {
					holder.layout.setVisibility(View.VISIBLE);
					holder.kismet_layout.setVisibility(View.GONE);
					holder.level.setVisibility(View.INVISIBLE);
					holder.type.setVisibility(View.VISIBLE);
					holder.name.setText("");
					holder.kuang.setImageResource(R.drawable.libao_default_bg);

				}

				break;

			case 2:
				// Titles are bound only when the list has exactly six entries.
				if (list != null && list.size() == 6) {
					info3 = list.get(start_id + position);
					holder.layout.setTag(info3);
					if (info3 != null) {
						holder.level.setVisibility(View.VISIBLE);
						holder.type.setVisibility(View.GONE);
						holder.image.setBackgroundResource(ImageUtils
								.getChenghao(info3.TitleID));
						holder.level.setText(info3.NowLevel);
						holder.name.setText(info3.TitleName);
						holder.level
								.setBackgroundResource(R.drawable.level_chenghao);
					} else {
						holder.kuang.setImageResource(R.drawable.kuang_touming);

					}

				}
				break;
			case 3:
				// Reads the kismet for slot position+1 of the current general; flag 4 does the
				// same for slots 4-6 via position+4.
				minggeInfo=dataKismetHelper.getMingGeInfoNew("Place ="+(position+1)+" and GenID= '"+Gen.GenId+"'");
				holder.layout.setVisibility(View.GONE);
				holder.kismet_layout.setVisibility(View.VISIBLE);
				if (minggeInfo != null) {
					holder.kismet_layout.setTag(minggeInfo);
					holder.mingge.setVisibility(View.VISIBLE);
					holder.mingge_level_tv.setVisibility(View.VISIBLE);
					holder.mingge_level_tv.setText(minggeInfo.Kismetgrade);
					holder.name.setText(minggeInfo.KismetName);
					holder.mingge_bg.setImageResource(R.drawable.mingge_yuan_bg);
					holder.mingge.setIndeterminateDrawable(getResources().getDrawable(
							getKismetAnimation(minggeInfo.KismetID)));
					holder.mingge.setIndeterminate(false);
				} else {
					// calMinggeLevel returns 0 for an unlocked empty slot, which gets the empty
					// background; a locked one shows the lock image.
					if (calMinggeLevel(position + 1) == 0) {
						holder.mingge_bg
								.setImageResource(R.drawable.zhengrong_kiemet_bg);
					} else {
						holder.mingge_bg
								.setImageResource(R.drawable.zhengrong_kiemet_lock);
					}
					holder.mingge_level_tv.setVisibility(View.GONE);
					// An empty slot stores its 1-based place as an Integer so the click handler
					// sends it to the change screen.
					holder.kismet_layout.setTag(position + 1);
					holder.name.setText("");
					holder.mingge.setVisibility(View.GONE);
				}
				break;
			case 4:
				minggeInfo=dataKismetHelper.getMingGeInfoNew("Place ="+(position+4)+" and GenID= '"+Gen.GenId+"'");
				holder.layout.setVisibility(View.GONE);
				holder.kismet_layout.setVisibility(View.VISIBLE);
				if (minggeInfo != null) {
					holder.kismet_layout.setTag(minggeInfo);
					holder.mingge.setVisibility(View.VISIBLE);
					holder.mingge_level_tv.setVisibility(View.VISIBLE);
					holder.mingge_level_tv.setText(minggeInfo.Kismetgrade);
					holder.name.setText(minggeInfo.KismetName);
					holder.mingge_bg.setImageResource(R.drawable.mingge_yuan_bg);
					holder.mingge.setIndeterminateDrawable(getResources().getDrawable(
							getKismetAnimation(minggeInfo.KismetID)));
					holder.mingge.setIndeterminate(false);
				} else {

					if (calMinggeLevel(position + 4) == 0) {
						holder.mingge_bg
								.setImageResource(R.drawable.zhengrong_kiemet_bg);
					} else {
						holder.mingge_bg
								.setImageResource(R.drawable.zhengrong_kiemet_lock);
					}
					holder.kismet_layout.setTag(position + 4);
					holder.mingge_level_tv.setVisibility(View.GONE);
					holder.name.setText("");
					holder.mingge.setVisibility(View.GONE);
				}
				break;
			}
			// Teaching step 15 points at the first equipment row and moves to step 16.
			if (getIsNeedZhiyin() && position == 0 && flag == 1
					&& zhiyin_flag == 15) {
				showZhiyinDialog(ZhenRongActivity.this.getParent(),
						list_zhuangbei, listener, 16);
			}
			// Takes the params of whichever layout the current mode shows, then gives both layouts
			// the same square size.
			if (isDiziPage) {
				params = (LinearLayout.LayoutParams) holder.layout
						.getLayoutParams();
			} else {
				params = (LinearLayout.LayoutParams) holder.kismet_layout
						.getLayoutParams();
			}
			// Cells are a fifth of the width less 20 px; width 720 gives 124 px.
			params.width = WH * 2 / 10 - 20;
			params.height = WH * 2 / 10 - 20;
			holder.layout.setLayoutParams(params);
			holder.kismet_layout.setLayoutParams(params);
			// 单击事件
			holder.layout.setOnClickListener(listener);
			holder.kismet_layout.setOnClickListener(listener);

			return convertView;
		}

		private class Viewholder {
			ImageView image, kuang, type, mingge_bg;
			ProgressBar mingge;
			TextView level, name,mingge_level_tv;
			FrameLayout layout,kismet_layout;
		}

	}

	/**
	 * 刷新页面
	 */
	public void fresh() {
		if (isCanChooseDizi && listDizi != null
				&& defaultPage == listDizi.size()) {
			list_wugong.setVisibility(View.INVISIBLE);
			list_zhuangbei.setVisibility(View.INVISIBLE);
		} else {
			if (listDizi != null && defaultPage < listDizi.size()) {
				Gen = listDizi.get(defaultPage);
				// Skills and equipment are loaded from the database once per Dizi object, marked
				// with isSave.
				if (!Gen.isSave) {
					dataskillHelper.setSkillValueForGen(Gen);
					dataEquHelper.setEquValueForGen(Gen);
					Gen.isSave = true;
				}
				list_wugong.setVisibility(View.VISIBLE);
				list_zhuangbei.setVisibility(View.VISIBLE);
				addShenjiaFoot();
				addChenghaoFoot();
				// 更换武功，装备的点击事件
				if (isDiziPage) {
					wugong_adapter = new WugongAdapter(Gen, 0);
					zhuangbei_adapter = new WugongAdapter(Gen, 1);
				} else {
					wugong_adapter = new WugongAdapter(Gen, 3);
					zhuangbei_adapter = new WugongAdapter(Gen, 4);
				}

				list_wugong.setAdapter(wugong_adapter);
				list_zhuangbei.setAdapter(zhuangbei_adapter);
			} else {
				if (listChenghao == null) {
					// Titles are loaded once and cached until onPause clears them.
					listChenghao = dataChenghaoHelper.getChenghaoListNew();
				}
				list_wugong.setVisibility(View.VISIBLE);
				list_zhuangbei.setVisibility(View.VISIBLE);
				addChenghaoFoot();
				wugong_adapter = new WugongAdapter(listChenghao, 2, 0);
				list_wugong.setAdapter(wugong_adapter);
				zhuangbei_adapter = new WugongAdapter(listChenghao, 2, 3);
				list_zhuangbei.setAdapter(zhuangbei_adapter);

			}

		}

	}

	/**
	 * 添加尾部身价
	 */
	private void addShenjiaFoot() {
		if (list_wugong.getFooterViewsCount() > 0&&list_wugong.getChildAt(3)!=null) {
			list_wugong.getChildAt(3).setVisibility(View.VISIBLE);
			TextView shenjia_tv = (TextView) list_wugong
					.findViewById(R.id.zhengrong_shenjia_value);
			shenjia_tv.setText(Gen.SumPrice);
		} else if (list_wugong.getFooterViewsCount() == 0) {
			shenjia = (LinearLayout) LayoutInflater.from(this).inflate(
					R.layout.zhenrong_shenjia_foot, null);
			TextView shenjia_tv = (TextView) shenjia
					.findViewById(R.id.zhengrong_shenjia_value);
			shenjia_tv.setText(Gen.SumPrice);
			list_wugong.addFooterView(shenjia);
		}

	}

	/**
	 * 添加尾部称号
	 */
	private void addChenghaoFoot() {
		// In kismet mode the price footer is hidden.
		if (list_wugong.getFooterViewsCount()>0&&list_wugong.getChildAt(3)!=null&&isDiziPage==false) {
			list_wugong.getChildAt(3).setVisibility(View.GONE);
		}
		if (list_zhuangbei.getFooterViewsCount() == 0) {
			chenghao_image = new ImageView(this);
			if (listDizi != null && defaultPage < listDizi.size()) {
				// The button shows the view it switches to: kismet from skills/equipment, and back
				// again.
				if (isDiziPage) {
					chenghao_image
							.setImageResource(R.drawable.zhengrong_foot_mingge);
				} else {
					chenghao_image
					.setImageResource(R.drawable.zhengrong_foot_dizi);
				}
				
			} else {
				chenghao_image.setImageResource(R.drawable.all_chenghao);
			}
			list_zhuangbei.addFooterView(chenghao_image);
		}else{
			if(list_wugong.getChildAt(3)!=null){
                   if(listDizi != null && defaultPage < listDizi.size()){
                	   if(isDiziPage){
   					chenghao_image
					.setImageResource(R.drawable.zhengrong_foot_mingge);
   				}else{
   					chenghao_image
					.setImageResource(R.drawable.zhengrong_foot_dizi);
   				}
   			}else{
   				chenghao_image.setImageResource(R.drawable.all_chenghao);
   			}
			   list_zhuangbei.getChildAt(3).setVisibility(View.VISIBLE);
			}
		}
		// The listener is set again on every call, replacing the earlier one.
		chenghao_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a general page each tap flips isDiziPage, rebuilds both adapters and updates
				// the footers; elsewhere it opens the all-titles dialog.
				if (defaultPage < listDizi.size()) {
					if (isDiziPage==false) {
						if (list_wugong.getFooterViewsCount()>0&&list_wugong.getChildAt(3)!=null) {
							list_wugong.getChildAt(3).setVisibility(View.VISIBLE);
						}
						chenghao_image
								.setImageResource(R.drawable.zhengrong_foot_mingge);
					} else {
						if (list_wugong.getFooterViewsCount()>0&&list_wugong.getChildAt(3)!=null) {
							list_wugong.getChildAt(3).setVisibility(View.GONE);
						}
						chenghao_image
						.setImageResource(R.drawable.zhengrong_foot_dizi);
					}
					// 更换武功,
					if (isDiziPage) {
						isDiziPage = false;
						wugong_adapter = new WugongAdapter(Gen, 3);
						list_wugong.setAdapter(wugong_adapter);
						zhuangbei_adapter = new WugongAdapter(Gen, 4);
						list_zhuangbei.setAdapter(zhuangbei_adapter);
					} else {
						isDiziPage = true;
						wugong_adapter = new WugongAdapter(Gen, 0);
						list_wugong.setAdapter(wugong_adapter);
						zhuangbei_adapter = new WugongAdapter(Gen, 1);
						list_zhuangbei.setAdapter(zhuangbei_adapter);
					}

					addShenjiaFoot();
				} else {
					showAllChenghaoPopWindow(chenghao_image);
				}

			}
		});

	}

	/**
	 * Starts cls as a child of the tab group; the extras depend on clickFlag, and obj must be the
	 * type that flag expects or the cast fails.
	 */
	private void skipToView(Class cls, Object obj) {
		Intent intent = new Intent(ZhenRongActivity.this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (clickFlag.equals("WUGONG")) {
			intent.putExtra("dizi", Gen);
			intent.putExtra("skillInfo", (SkillInfo) obj);
		} else if (clickFlag.equals("WUGONG_P")) {
			intent.putExtra("skill_place", obj.toString());
			intent.putExtra("dizi", Gen);
		} else if (clickFlag.equals("ZHUANGBEI")) {
			intent.putExtra("equinfo", (EquInfo) obj);
		} else if (clickFlag.equals("ZHUANGBEI_P")) {
			intent.putExtra("equ_place", obj.toString());
		} else if (clickFlag.equals("DIZI")) {
			intent.putExtra("dizi_info", (Dizi) obj);
		}else if(clickFlag.equals(QIANG_HUA)){
			intent.putExtra("qinghua_equ", (EquInfo) obj);
		}else if(clickFlag.equals(CANWU)){
			intent.putExtra("skillInfo", (SkillInfo) obj);
		}

		// The child is keyed by the class's simple name, which is also how the other screens here
		// are started.
		parentActivity1.startChildActivity(cls.getSimpleName(), intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(getParent());
		}
		return super.onKeyDown(keyCode, event);
	}

	// 为ViewPager设置Adapter
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Keeps defaultPage in sync with the pager, moves the portrait strip and fills neighbour pages
	 * on demand.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		private int perpager;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// While scrolling, fills the page just before defaultPage if it is a general page and
			// not yet filled.
			if (defaultPage > 0&&defaultPage<=listDizi.size()) {
				if (!viewsFlag.get(defaultPage-1)) {
					setBigImageValue(views.get(defaultPage-1),listDizi.get(defaultPage-1));
					viewsFlag.set(defaultPage-1,true);
				}
				
			}
			// Also fills the next page, but only when it is a general page.
			if (defaultPage < listDizi.size()-1) {
				if (!viewsFlag.get(defaultPage+1)) {
					setBigImageValue(views.get(defaultPage+1),listDizi.get(defaultPage + 1));
					viewsFlag.set(defaultPage+1, true);
				}
				
			}
		}

		@Override
		public void onPageSelected(int page) {
			defaultPage = page;
			// Scrolls the strip one portrait per page; page 3 with 125 px portraits scrolls to x =
			// 375.
			hScrollView.scrollTo(page * margin_length, 0);
			// Delays the refresh by 200 ms through mHandler rather than rebinding the lists
			// mid-swipe.
			mHandler.sendEmptyMessageDelayed(1, 200);
		}
	}

	/**
	 * Row holder for BuzhenAdapter; changeBtn and layout only exist in the lineup row layout.
	 */
	public static class ViewHolder {
		ImageView img;
		TextView rank;
		TextView pinzhi;
		TextView name;
		TextView level;
		Button changeBtn;
		LinearLayout layout;
	}

	@Override
	protected void onPause() {
		super.onPause();

		closeDb();
		img=null;
		name_rank=null;
		name=null;
		xue=null;
		gong=null;
		fang=null;
		nei=null;
		book=null;
		bar_value=null;
		level=null;
		bar=null;
		wugong_adapter=null;
		zhuangbei_adapter=null;

		// 销毁bitmap
		bitmapUtil.destoryAll();
		touxiang_layout.removeAllViews();
		mPager.removeAllViews();
		views.clear();
		viewsFlag.clear();
		// A pending reorder snapshot is put back and released, then listDizi itself is emptied and
		// nulled, so the next resume reloads the saved order.
		if (buzhenDizi != null) {
			listDizi.clear();
			listDizi.addAll(buzhenDizi);
			buzhenDizi.clear();
			buzhenDizi = null;
		}
		if (listDizi != null) {
			listDizi.clear();
			listDizi = null;
		}

		if (listChenghao != null) {
			listChenghao.clear();
			listChenghao = null;
		}

		// Asks the VM for a collection after the bitmaps and lists are released.
		System.gc();

	}

}
