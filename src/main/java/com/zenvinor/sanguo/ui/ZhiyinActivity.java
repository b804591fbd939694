/*
 * Drives a numbered, step-by-step guide on top of tab screens, plus a dialog for entering another
 * player's ID. showZhiyinDialog puts the step in zhiyin_flag, saves it per groupId in preferences,
 * reports it to the server, and shows a ring (yuan) that getLocation sizes and places over a
 * target view. Taps on the ring, or on the sure button from showZhiyinTishiDialog, reach the
 * shared listener. It picks the next step from zhiyin_flag or from the server step isNeedYindao,
 * then switches tab or opens the next dialog. The static zhiyin_dialog holds whichever dialog is
 * open, so each new dialog closes the old one first, and busiFinish tells the ID dialog's replies
 * apart by csymFlag.
 */
package com.zenvinor.sanguo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.uc.R;

import java.util.LinkedHashMap;

/**
 * 指引
 */
public class ZhiyinActivity extends TopActivity {
	protected LinearLayout layout_bg;
	protected FrameLayout fl;
	protected LinearLayout layout;
	protected ImageView yuan, zhiying_img_gril;
	protected TextView zhiyin_info;
	/**
	 * Static, so one dialog is shared by every instance of this class and its subclasses;
	 * closeZhiyinDialog dismisses and clears it, and each show method replaces it.
	 */
	protected static Mydialog zhiyin_dialog;
	protected TabGroupActivity parentActivity1;

	private LinearLayout.LayoutParams lp = null;
	/**
	 * Tracks the ID dialog state: 1 and 2 mark which of the two image choices is selected (2 by
	 * default), 5 and 6 mark which request busiFinish is waiting on, and -1 is set once the submit
	 * reply arrives.
	 */
	private int csymFlag = 2; // 当前所返回的标识
	private String zhidaoID = null;
	private EditText tuiguang_et = null;
	private ImageView tuiguang_iv1 = null;
	private ImageView tuiguang_iv2 = null;

	public final static int BAOGUO = 0; // 包裹
	public final static int BAOGUO_OPEN = 1; // 包裹开启
	public final static int JIANGHU = 2;
	public final static int JIANGHU2 = 11;
	public final static int JIANGHU3 = 19;
	public final static int JIANGHU_CLOSE = 4;

	public final static int JIANGHU_CLOSE2 = 13;

	public final static int CHUANG = 3;
	public final static int JISHI = 5;
	public final static int ZHAOMU = 6; // 招募

	public final static int ZHANGMU_JIXU = 7;

	public final static int CHOOSE_DIZI = 8; // 选择弟子
	public final static int CHANGE_DIZI = 9;
	public final static int SUBMIT = 10; // 确定
	public final static int JIESHOU = 14;

	public final static int CHUANG2 = 12;
	public final static int ZHENRONG = 15;

	public final static int EQU = 16;
	public final static int CHOOSE_EQU = 17;
	public final static int EQU_SUBMIT = 18;
	public final static int EQU_SUBMIT_SUC = 26;

	public final static int FINISH = 20;

	public final static int TISHI = 21;

	public final static int CHUANG_SUC = 22; // 创建成功
	public final static int SUBMIT_SUC = 23; // 确定成功
	public final static int ZHAOMU_SUC = 24; // 招募成功
	public final static int CHUANG2_SUC = 25;

	public static final int YUANID = R.id.zhiyin_image;

	/**
	 * Current guide step, shared statically; it is written by showZhiyinDialog, by the listener
	 * and, as a side effect, by sp_getZhiYinStep, and the ring tap branch reads it.
	 */
	public static int zhiyin_flag = -1; // 标识
	public static final String ZHIYINSENDTYPE = "ZHIYIN"; // 指引类型
	private String blackInfo;

	/**
	 * Closes the open dialog before anything else, so a handler that opens the next one starts
	 * clean. The sure button branch chooses from the server step returned by getZhiYinStep, while
	 * the ring branch chooses from zhiyin_flag, the step now on screen.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeZhiyinDialog();
			switch (v.getId()) {
			case R.id.yindao_sure_btn:
				int step = getZhiYinStep();
				switch (step) {
				case BAOGUO: {
					// Both tags are set in showZhiyinTishiDialog, so this case relies on the tap
					// coming from that dialog's sure button.
					View view = (View) v.getTag(R.id.tag_first);
					Activity a = (Activity) v.getTag(R.id.tag_second);
					showZhiyinDialog(a.getParent(), view, null, BAOGUO);
					break;
				}
				case BAOGUO_OPEN:
					zhiyin_flag = BAOGUO;
					skipToView(BaoGuoActivity.class);
					break;
				case JIANGHU:
				case TISHI:
					zhiyin_flag = JIANGHU;
					showZhiyinDialog(getParent(), getTabHostView(R.id.fl_jianghu), null, zhiyin_flag);
					break;
				case CHUANG:
					zhiyin_flag = JIANGHU;
					getToTab(getParent().getParent(), 2);
					break;
				case JIANGHU_CLOSE:
				case JISHI:
				case ZHAOMU:
				case CHUANG_SUC:
					zhiyin_flag = JISHI;
					showZhiyinDialog(getParent(), getTabHostView(R.id.fl_jishi), null, zhiyin_flag);
					break;
				case ZHANGMU_JIXU:
				case CHOOSE_DIZI:
				case CHANGE_DIZI:
				case SUBMIT:
				case ZHAOMU_SUC: {
					zhiyin_flag = ZHANGMU_JIXU;
					// TabHostActivity.getInstance() must be non-null here; these steps switch the
					// main tab host to tab 1 and set ZhenRongActivity.defaultPage to 1.
					TabHostActivity th = TabHostActivity.getInstance();
					th.mTabHost.setCurrentTab(1);
					ZhenRongActivity.defaultPage = 1;
					break;
				}
				case JIANGHU2:
				case SUBMIT_SUC: {
					zhiyin_flag = SUBMIT;
					TabHostActivity th = TabHostActivity.getInstance();
					th.mTabHost.setCurrentTab(1);
					break;
				}
				case CHUANG2:
					zhiyin_flag = JIANGHU2;
					getToTab(getParent().getParent(), 2);
					break;
				case JIANGHU_CLOSE2:
				case JIESHOU:
				case CHUANG2_SUC:
					zhiyin_flag = ZHENRONG;
					showZhiyinDialog(getParent(), getTabHostView(R.id.fl_zhengrong), null, zhiyin_flag);
					break;
				case ZHENRONG:
				case EQU:
				case CHOOSE_EQU:
				case EQU_SUBMIT: { // 穿装备
					zhiyin_flag = ZHENRONG;
					TabHostActivity th = TabHostActivity.getInstance();
					th.mTabHost.setCurrentTab(1);
					ZhenRongActivity.defaultPage = 1;
					break;
				}
				// No break follows, so this case falls through: zhiyin_flag is overwritten with
				// JIANGHU3 and getToTab also runs, after tab 1 was selected.
				case EQU_SUBMIT_SUC: {
					zhiyin_flag = EQU_SUBMIT;
					TabHostActivity th = TabHostActivity.getInstance();
					th.mTabHost.setCurrentTab(1);
					ZhenRongActivity.defaultPage = 1;
					// 继续执行下一步
				}
				case JIANGHU3:
				case FINISH:
					zhiyin_flag = JIANGHU3;
					getToTab(getParent().getParent(), 2);
					break;
				default:
					break;
				}
				break;
			case R.id.zhiyin_image:
				// Here the step already on screen decides where a ring tap goes; JISHI selects tab
				// 5 and ZHENRONG tab 1, and steps not listed do nothing beyond closing the dialog.
				switch (zhiyin_flag) {
				case BAOGUO:
					skipToView(BaoGuoActivity.class);
					break;
				case JIANGHU:
				case JIANGHU2:
				case JIANGHU3:
					getToTab(getParent().getParent(), 2);
					break;
				case JISHI: {
					TabHostActivity th = TabHostActivity.getInstance();
					th.mTabHost.setCurrentTab(5);
					break;
				}
				case ZHENRONG: {
					TabHostActivity th = TabHostActivity.getInstance();
					th.mTabHost.setCurrentTab(1);
					break;
				}
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 跳转到指定Class最底层Activity
	 * 
	 * @param cls
	 *            xx.class
	 */
	protected void skipToView(Class cls) {
		// The simple class name is the child id and CLEAR_TOP is added; parentActivity1 must be
		// assigned before this is called.
		Intent intent = new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		parentActivity1.startChildActivity(cls.getSimpleName(), intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 老玩家是否进行过指引提示框
	 */
	public void showZhiyinTishiDialog(Activity a, View view) {
		/** 老玩家步骤处理 **/
		if (sp_getZhiYinStep() < getSuiApplication().getMenpaiInfo().isNeedYindao) {
			// The stored step is raised to the server step when it is lower, never lowered;
			// sp_getZhiYinStep reads -2 as no stored value and falls back to isNeedYindao.
			sp_initZhiYinStep(getSuiApplication().getMenpaiInfo().isNeedYindao);
		}
		if (zhiyin_dialog != null) {
			closeZhiyinDialog();
		}
		View layout = ((LayoutInflater) getParent().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_yindao_tishi, null);
		zhiyin_dialog = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		// The dialog is 85% of width wide, e.g. 408 px when width is 480.
		zhiyin_dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		zhiyin_dialog.show();
		Button yindao_sure_btn = (Button) layout.findViewById(R.id.yindao_sure_btn);
		zhiyin_dialog.setCanceledOnTouchOutside(false);
		// The target view and owner activity travel on the button as tags, so the BAOGUO case of
		// listener can show the next ring over that view in the owner's parent.
		yindao_sure_btn.setTag(R.id.tag_first, view);
		yindao_sure_btn.setTag(R.id.tag_second, a);
		yindao_sure_btn.setOnClickListener(listener);
	}

	/**
	 * 发送指引请求命令
	 * 
	 * @param flag
	 *            发送指定指引
	 */
	protected void sendZhiyinRequest(final int flag) {
		// Nothing is sent unless the local step is between 0 and EQU_SUBMIT_SUC. The post runs on
		// a new thread so the network call stays off the UI thread, and its reply lands in
		// blackInfo.
		if (getIsNeedZhiyin()) {
			new Thread(new Runnable() {
				public void run() {
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
					// The step goes out as decimal text, e.g. 15 becomes "15"; -1 is sent when a
					// ringless step is tapped away.
					params.put("IsSprog", new StringBuilder(String.valueOf(flag)).toString());
					params.put("MAC", macAddress);
					WebServiceClient client = new WebServiceClient();
					blackInfo = client.post("http://service.example/Group/GroupInfo.svc?wsdl", "AlterSprogPoint", "http://tempuri.org/IGroupInfo/AlterSprogPoint", params, ZhiyinActivity.this);
				}
			}).start();
		}

	}

	/**
	 * 在指定位置显示一个圆形指引框
	 * 
	 * @param a
	 *            对话框所属的activity
	 * @param cur_view
	 *            指定显示位置
	 * @param cur_listener
	 *            点击指定对象时触发的事件，若无可置为null
	 * @param flag
	 *            指引类型，用于显示不同的指引内容
	 */
	public void showZhiyinDialog(Activity a, View cur_view, View.OnClickListener cur_listener, int flag) {
		closeZhiyinDialog();
		// Order matters: the flag is set and saved before inflating, since the layout choice, the
		// text and getLocation's sizing all read zhiyin_flag.
		zhiyin_flag = flag;
		sp_initZhiYinStep(zhiyin_flag); // 新指引步骤处理
		View view;
		// The text is zhiyin_infos[flag], so flag must be a valid index into this array resource.
		String[] zhiyin_infos = a.getResources().getStringArray(R.array.zhiyin_info);
		if (shouye_menpai_name != null) {
			shouye_menpai_name.setText(getSuiApplication().getMenpaiInfo().groupName);
		}
		zhiyin_dialog = new TopActivity.Mydialog(a, R.style.zhiyin_dialog);

		// SUBMIT and EQU_SUBMIT share dialog_zhiyin1, the same two steps for which getLocation
		// sets a top margin instead of a bottom margin.
		if (zhiyin_flag == SUBMIT || zhiyin_flag == EQU_SUBMIT)
			view = LayoutInflater.from(a).inflate(R.layout.dialog_zhiyin1, null);
		else if (zhiyin_flag == BAOGUO) {
			view = LayoutInflater.from(a).inflate(R.layout.dialog_zhiyin_baoguo, null);
		} else if (zhiyin_flag == TISHI) {
			view = LayoutInflater.from(a).inflate(R.layout.dialog_zhiyin_baoguoopen, null);
		} else if (zhiyin_flag == ZHAOMU) {
			view = LayoutInflater.from(a).inflate(R.layout.dialog_zhiyin_zhaomu, null);
		} else if (zhiyin_flag == JIESHOU) {
			view = LayoutInflater.from(a).inflate(R.layout.dialog_zhiyin_jieshou, null);
		}

		else
			view = LayoutInflater.from(a).inflate(R.layout.dialog_zhiyin, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		zhiyin_dialog.setContentView(view);
		// Not cancelable, so the back key and outside taps do not close the guide; only the
		// handlers that call closeZhiyinDialog do.
		zhiyin_dialog.setCancelable(false);
		zhiyin_dialog.show();

		layout_bg = (LinearLayout) view.findViewById(R.id.zhiyin_duihuankuan_bg);
		fl = (FrameLayout) view.findViewById(R.id.zhiyin_duihuankuan_first);
		zhiying_img_gril = (ImageView) view.findViewById(R.id.zhiying_img_gril);
		yuan = (ImageView) view.findViewById(R.id.zhiyin_image);
		zhiyin_info = (TextView) view.findViewById(R.id.newzhiyin_tv);
		layout = (LinearLayout) view.findViewById(R.id.zhiyin_layout);
		zhiyin_info.setText(zhiyin_infos[flag]);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.zhiyin_kuan_go); // 加载动画资源
		fl.startAnimation(animation);

		Animation yd_scale = AnimationUtils.loadAnimation(this, R.anim.yd_scale);

		yuan.startAnimation(yd_scale);

		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				exit(ZhiyinActivity.this);
				return true;
			}
		};
		// 上传服务器
		sendZhiyinRequest(zhiyin_flag);
		// With a target view the ring is placed over it; without one the ring is hidden and a tap
		// anywhere on the dialog ends the guide.
		if (cur_view != null) {
			// Going to GONE and back requests a new layout, so the global layout listener added by
			// getLocation gets a callback even if the view was already laid out.
			cur_view.setVisibility(View.GONE);
			cur_view.setVisibility(View.VISIBLE);
			getLocation(cur_view);
			// A caller's listener gets the target view's own tag on the ring; otherwise the shared
			// listener handles the tap, with the owner activity as tag.
			if (cur_listener != null) {
				Object object = cur_view.getTag();
				yuan.setTag(object);
				yuan.setOnClickListener(cur_listener);
			} else {
				yuan.setTag(a);
				yuan.setOnClickListener(listener);
			}
		} else {
			yuan.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The -1 report goes out before isNeedYindao is set to -1 below; in the other
					// order getIsNeedZhiyin would be false and nothing would be sent.
					sendZhiyinRequest(-1);

					closeZhiyinDialog();

					getSuiApplication().getMenpaiInfo().isNeedYindao = -1;
					getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());

				}
			});
		}
	}

	/**
	 * Returns the array at once, still all zero; its slots (screen x, y, width, height) are filled
	 * only when the next global layout runs, and that callback then sizes and places the ring.
	 */
	public int[] getLocation(View view) {
		final int[] arrs = new int[4]; // 元素位置X,Y,宽，高
		final View view1 = view;
		ViewTreeObserver vto2 = view.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				int[] arr = new int[2];
				int margin = 0;
				// The listener removes itself first, so it runs once per getLocation call.
				view1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				view1.getLocationOnScreen(arr);
				arrs[0] = arr[0];
				arrs[1] = arr[1];
				arrs[2] = view1.getWidth();
				arrs[3] = view1.getHeight();
				if (zhiyin_flag == EQU)
					arrs[3] = arrs[2]; // 宽高不一样的特殊处理

				lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
				LinearLayout.LayoutParams yuan_lp = (LinearLayout.LayoutParams) yuan.getLayoutParams();
				// The ring side is the target width plus 40, or the target height plus 60 for the
				// three steps below. Example: a target at (100, 500) sized 80 by 60 gives a 120
				// ring, margin 60 and leftMargin 100 + 40 - 60 = 80, which centres the ring on the
				// target's x centre.
				yuan_lp.width = arrs[2] + 40;
				yuan_lp.height = arrs[2] + 40;

				if (zhiyin_flag == JIANGHU_CLOSE || zhiyin_flag == JIANGHU_CLOSE2 || zhiyin_flag == ZHAOMU) {
					yuan_lp.width = arrs[3] + 60;
					yuan_lp.height = arrs[3] + 60;
				}

				yuan.setLayoutParams(yuan_lp);
				margin = yuan_lp.width / 2;
				lp.leftMargin = arrs[0] + arrs[2] / 2 - margin;
				// The ring's centre is lined up with the target's centre, from the top for the two
				// submit steps and otherwise from the bottom using height; with height 800 the
				// example above gives bottomMargin 800 - 500 - 30 - 60 = 210.
				if (zhiyin_flag == SUBMIT || zhiyin_flag == EQU_SUBMIT)
					lp.topMargin = arrs[1] + arrs[3] / 2 - margin;
				else
					lp.bottomMargin = height - arrs[1] - arrs[3] / 2 - margin;
				layout.setLayoutParams(lp);
			}
		});
		return arrs;
	}

	/**
	 * 关闭指引框
	 */
	protected void closeZhiyinDialog() {
		// Does nothing when no dialog is open; clearing the field lets the next show call start
		// fresh.
		if (zhiyin_dialog != null) {
			zhiyin_dialog.dismiss();
			zhiyin_dialog = null;
		}
	}

	/**
	 * 获取当前视觉下的控制组件
	 * 
	 * @param resid组件ID
	 */
	public View getTabHostView(int resid) {
		// Looks the id up in the tab host of TabHostActivity's shared instance, so tab widgets are
		// found from any screen; the result is null if the id is not there.
		TabHost tabHost = TabHostActivity.getInstance().mTabHost;
		return (View) tabHost.findViewById(resid);
	}

	/**
	 * 本地是否需要指引
	 */
	public boolean getIsNeedZhiyin() {
		// A null info object, a negative step such as -1 and any step above 26 (EQU_SUBMIT_SUC)
		// all mean no guide; JIANGHU3 (19) passes.
		return getSuiApplication().getMenpaiInfo() != null && getSuiApplication().getMenpaiInfo().isNeedYindao >= 0 && getSuiApplication().getMenpaiInfo().isNeedYindao <= EQU_SUBMIT_SUC;
	}

	/**
	 * 获取服务器新手引导的步骤
	 */
	public int getZhiYinStep() {
		// Reads the in-memory step with no null check, so menpai info must already be set.
		return getSuiApplication().getMenpaiInfo().isNeedYindao;
	}

	/**
	 * 设置本地指引步骤
	 */
	public void setIsNeedZhiyin(int flag) {

		getSuiApplication().getMenpaiInfo().isNeedYindao = flag;
	}

	/**
	 * 新手引导 记录进度
	 * 
	 * @param step
	 */
	private void sp_initZhiYinStep(int step) {
		// Steps are stored in the "RememberZY" file keyed by groupId, so each group keeps its own
		// progress; commit writes synchronously.
		SharedPreferences sp = getSharedPreferences("RememberZY", Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putInt(getSuiApplication().getMenpaiInfo().groupId, step);
		e.commit();
	}

	private int sp_getZhiYinStep() {
		SharedPreferences sp = getSharedPreferences("RememberZY", Context.MODE_PRIVATE);
		// -2 stands for no stored entry, in which case the server step is used; either way the
		// result is also written to zhiyin_flag.
		zhiyin_flag = sp.getInt(getSuiApplication().getMenpaiInfo().groupId, -2);
		if (zhiyin_flag == -2) {
			zhiyin_flag = getSuiApplication().getMenpaiInfo().isNeedYindao;
		}
		return zhiyin_flag;
	}

	/**
	 * Reuses zhiyin_dialog, so closeZhiyinDialog also dismisses this ID dialog, and a later guide
	 * dialog replaces it.
	 */
	private void tgDialg() {

		View layout = ((LayoutInflater) getParent().getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_tuiguang, null);
		zhiyin_dialog = new TopActivity.Mydialog(getParent(), R.style.zfb_chargestyle);
		zhiyin_dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		zhiyin_dialog.show();
		zhiyin_dialog.setCanceledOnTouchOutside(false);

		tuiguang_et = (EditText) layout.findViewById(R.id.et_scym);
		// Number keyboard only; the length check on submit caps the ID at 9 characters.
		tuiguang_et.setInputType(InputType.TYPE_CLASS_NUMBER);// 数字键盘

		Button tuiguang_sure_btn = (Button) layout.findViewById(R.id.btn_scym);
		tuiguang_iv1 = (ImageView) layout.findViewById(R.id.iv_scym1);
		tuiguang_iv2 = (ImageView) layout.findViewById(R.id.iv_scym2);

		tuiguang_iv1.setOnClickListener(scym_listener);
		tuiguang_iv2.setOnClickListener(scym_listener);
		tuiguang_sure_btn.setOnClickListener(scym_listener);
	}

	private View.OnClickListener scym_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two images act as a pair of exclusive choices, each tap swapping their drawables
			// and setting csymFlag to 1 or 2; the button then acts on the last choice.
			int id = v.getId();
			switch (id) {
			case R.id.iv_scym1:
				csymFlag = 1;
				tuiguang_iv1.setImageResource(R.drawable.gou_di_select_on);
				tuiguang_iv2.setImageResource(R.drawable.gou_di_select_bg);
				break;
			case R.id.iv_scym2:
				csymFlag = 2;
				tuiguang_iv1.setImageResource(R.drawable.gou_di_select_bg);
				tuiguang_iv2.setImageResource(R.drawable.gou_di_select_on);
				break;
			case R.id.btn_scym:
				if (csymFlag == 1) { // 有推广人
					zhidaoID = tuiguang_et.getText().toString().trim();
					// Blank input and IDs longer than 9 characters get a prompt and no request;
					// e.g. "1234567890" (10 characters) is refused.
					if (zhidaoID.equals("")) {
						ShowTishiDialog("主公,请输入ID", ZhiyinActivity.this);
					} else if (zhidaoID.length() > 9) {
						ShowTishiDialog("主公,请输入正确的ID", ZhiyinActivity.this);
					} else {
						Search_GroupID(zhidaoID);
					}
				} else { // 无推广人
					// With the second choice the submit goes out with "0" as FromGroupID, and the
					// dialog closes at once, before any reply.
					CoachGroupID(getSuiApplication().getMenpaiInfo().groupId, "0");
					closeZhiyinDialog();
				}
			}
		}
	};

	/**
	 * 根据ID查找推广人
	 * 
	 * @param groupID
	 */
	private void Search_GroupID(String groupID) {
		// Set before sending, so busiFinish reads the reply as a search result.
		csymFlag = 5; // 根据ID查找推广人标识
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupID);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://service.example/Group/GroupInfo.svc?wsdl", "Search_GroupID", "http://tempuri.org/IGroupInfo/Search_GroupID", params, this);
	}

	/**
	 * 提交指导关系
	 * 
	 * @param groupID
	 * @param fromGroupID
	 */
	private void CoachGroupID(String groupID, String fromGroupID) {
		// Set before sending, so busiFinish reads the reply as the submit result.
		csymFlag = 6;
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupID);
		params.put("FromGroupID", fromGroupID);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://service.example/Group/GroupInfo.svc?wsdl", "CoachGroupID", "http://tempuri.org/IGroupInfo/CoachGroupID", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		// In both cases the reply text is parsed as an integer, so it is expected to be numeric;
		// csymFlag picks how it is read.
		String bgInfo = obj.toString();
		switch (csymFlag) {
		case 5: // 根据ID查询
			// A positive reply means the promoter was found. The player's ID is then sent as
			// GroupID and the promoter's as FromGroupID, as in the no-promoter call.
			if (bgInfo != null && Integer.parseInt(bgInfo) > 0) {
				CoachGroupID(getSuiApplication().getMenpaiInfo().groupId, zhidaoID);
				closeZhiyinDialog();
			} else {
				// Each listed negative code has its own prompt and any other value gets a generic
				// one; csymFlag goes back to 1 so the next button tap searches again.
				if (bgInfo.equals("-76")) {
					csymFlag = 1;
					ShowTishiDialog("该玩家没有达到指导级别!", ZhiyinActivity.this);
				} else if (bgInfo.equals("-75")) {
					csymFlag = 1;
					ShowTishiDialog("该玩家还没出师!", ZhiyinActivity.this);
				} else if (bgInfo.equals("-74")) {
					csymFlag = 1;
					ShowTishiDialog("该玩家已接收两名指导!", ZhiyinActivity.this);
				} else {
					csymFlag = 1;
					ShowTishiDialog("数据错误!", ZhiyinActivity.this);
				}
			}
			break;
		case 6: // 提交指导关系
			// Reset to -1, so later replies reaching busiFinish match neither case.
			csymFlag = -1;
			if (Integer.parseInt(bgInfo) > 0) {
				ShowTishiDialog("发送成功!", this);
			} else {
				ShowTishiDialog("发送失败!", this);
			}
			break;
		}
	}

}
