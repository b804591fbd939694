/*
 * Base activity that the game's screens extend. It keeps picture and screen sizes in the shared
 * SuiApplication object and turns id strings into drawable resources through offset lookup arrays.
 * It builds detail dialogs for Dizi, HunPoInfo, SkillInfo and EquInfo, reads and writes the menpai
 * fields that SuiApplication holds, and runs web-service calls on background threads. Each call's
 * reply is posted through a handler on the main looper, which then calls overridable hooks such as
 * busiFinish and busiManyFinish. A string queue keyed by url, method and action drops a repeated
 * request while one is pending; each reply and each onPause clears it. Database work is bracketed
 * by openReadDb or openWriteDb and closeDb on the DataManage singleton.
 */
package com.zenvinor.sanguo.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;

import com.zenvinor.sanguo.db.DataChenghaoHelper;
import com.zenvinor.sanguo.db.DataManage;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.db.SkillHelper;
import com.zenvinor.sanguo.model.ChenghaoInfo;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.GongGaoInfo;
import com.zenvinor.sanguo.model.HarmHPRankingInfo;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.model.RealTimePkDataInfo;
import com.zenvinor.sanguo.model.RequestModel;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.network.ConnectionManage;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.task.menpaiDJSTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.ToastUtil;
import com.zenvinor.sanguo.util.Utils;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 所有Activity的基类.
 * 
 */
@TargetApi(11)
public class TopActivity extends Activity {
	protected final static String TAG = "MainActivity";
	/**
	 * Flag values for showInfoPopWindow. DIZI selects the person layout; WUGONG and ZHUANGBEI both
	 * use the item layout and choose which model to read from the view tag.
	 */
	protected final static String DIZI = "DIZI";
	protected final static String ZHUANGBEI = "ZHUANGBEI";
	protected final static String WUGONG = "WUGONG";
	protected static final int DEFAULT_VALUE = -1;// 默认值
	/**
	 * These codes are passed as the type argument of showInfoPopWindow and getResId callers; their
	 * values match the switch cases there, e.g. 7 is the HunPoInfo case and 8 hides the action
	 * button for a read-only view.
	 */
	protected static final int ZHUANGBEILIEBIAO = 1;
	protected static final int WUGONGLIEBIAO = 2;
	protected static final int CHANGEWUGONGLIEBIAO = 3;
	protected static final int CHANGEEQULIEBIAO = 4;
	protected static final int CHANGEDIZILIEBIAO = 5;
	protected static final int DIZILIEBIAO = 6;
	protected static final int HUNPOLIEBIAO = 7;
	protected static final int WULINPU = 8;
	/**
	 * Static, so all instances share the last screen size read; getSomePicWH fills them and the
	 * dialog code sizes windows from them.
	 */
	protected static int height;
	protected static int width;
	/**
	 * Copied from SuiApplication after the first activity has decoded the default person
	 * background bitmap once.
	 */
	protected int pic_height = 0;// 显示阵容界面选中Gen的图片的高
	protected int pic_width = 0;// 显示阵容界面选中Gen的图片的宽
	protected int bg_width;
	protected int bg_height;
	protected LinearLayout top_layout;
	/**
	 * Holds at most one info dialog; closeZRpopupWindow dismisses and nulls it before
	 * showInfoPopWindow builds the next one.
	 */
	protected Dialog zhenrong_popupWindow;
	protected Dialog tf_popupWindow;
	/**
	 * Value stored in zr_sendType so that busiManyFinish routes the batched reply to
	 * busiGetzhengInfo.
	 */
	protected static final int ZHENRONGINFO = 100;
	/**
	 * These three Mydialog fields are dismissed by tf_listener when their close or continue
	 * buttons are tapped.
	 */
	protected Mydialog chenghao_dialog;
	protected Mydialog newfcDialog;
	protected Mydialog novitDialog;

	/**
	 * Shared click listener for the small dialogs this class builds. It dispatches on the view id:
	 * close-type buttons dismiss the matching dialog, and the tfwg_fl frame builds a SkillInfo
	 * from the frame's tag and opens the skill popup.
	 */
	protected OnClickListener tf_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.zhangbei_ca_btn:
			case R.id.change_zb_btn:
				tf_popupWindow.dismiss();
				break;
			case R.id.btn_dialog_chenghao_look:
			case R.id.btn_dialog_chenghao_close:
			case R.id.ib_dialog_chenghao_ca:
				chenghao_dialog.dismiss();
				break;
			case R.id.ib_newfunction_ca:
			case R.id.ib_newfunction_close:
			case R.id.ib_newfunction_continue:
				newfcDialog.dismiss();
				break;
			case R.id.ib_dialog_novit_ca:
			case R.id.btn_dialog_novit_close:
				novitDialog.dismiss();
				break;
			case R.id.tfwg_fl:
				// The tag was set in showInfoPopWindow to either a Dizi or a HunPoInfo; any tag
				// that is not a Dizi is cast to HunPoInfo.
				Object obj = v.getTag();
				SkillInfo skillInfo = new SkillInfo();
				if (obj instanceof Dizi) {
					Dizi dzinfo = (Dizi) v.getTag();
					// A Dizi that already carries ATT has its skill fields copied directly;
					// otherwise the skill is looked up in the database by GenId.
					if (dzinfo.ATT != null) {
						skillInfo.SkillID = dzinfo.SkillID;
						skillInfo.SkillName = dzinfo.SkillName;
						skillInfo.SkillLevel = dzinfo.SkillLevel;
						skillInfo.SkillType = dzinfo.SkillType;
						skillInfo.SkillRank = dzinfo.SkillRank;
						skillInfo.SkillDirections = dzinfo.SkillDirections;
						skillInfo.ATT = dzinfo.ATT;
						skillInfo.DEF = dzinfo.DEF;
						skillInfo.STR = dzinfo.STR;
						skillInfo.MAG = dzinfo.MAG;
					} else {
						// 拿到绝技
						openReadDb();
						// The read database is opened just before this lookup and closed right
						// after it, since DataSkillHelper reads through the shared DataManage
						// connection.
						DataSkillHelper dataSkillHelper = new DataSkillHelper(TopActivity.this);
						skillInfo = dataSkillHelper.getTFSkillNew(dzinfo.GenId);
						closeDb();
					}
				} else {
					HunPoInfo dzinfo = (HunPoInfo) v.getTag();
					skillInfo.SkillID = dzinfo.SkillID;
					skillInfo.SkillName = dzinfo.SkillName;
					// The HunPoInfo has no skill level of its own here, so the popup shows level
					// 1.
					skillInfo.SkillLevel = "1";
					skillInfo.SkillType = dzinfo.SkillType;
					skillInfo.SkillRank = dzinfo.SkillRank;
					skillInfo.SkillDirections = dzinfo.SkillDirections;
					skillInfo.ATT = dzinfo.ATT;
					skillInfo.DEF = dzinfo.DEF;
					skillInfo.STR = dzinfo.STR;
				}

				// The same listener is passed on, so the close buttons of the new popup come back
				// to the R.id.change_zb_btn and R.id.zhangbei_ca_btn cases above.
				showtfPopWindow(v, tf_listener, skillInfo);
				break;
			case R.id.qianghua_zb_btn:
				// In this listener the strengthen button only shows a please-wait toast.
				showToast(getApplicationContext(), R.string.pleasewaiting);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Exit confirmation dialog; exit() dismisses any earlier one before making a new one, so at
	 * most one is open.
	 */
	private Dialog alertDialog = null;
	
	/**
	 * Activity that started this one through startActivityForResult(String, Intent, int);
	 * gobackWithResult passes the result to it.
	 */
	private TopActivity requestSubActivity;

	public TopActivity getRequestSubActivity() {
		return requestSubActivity;
	}

	public void setRequestSubActivity(TopActivity requestSubActivity) {
		this.requestSubActivity = requestSubActivity;
	}

	/**
	 * Registers this activity with the application and caches sizes before any dialog is sized
	 * from width and height. macAddress receives the telephony device id from getIMEI, not a
	 * network MAC.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSuiApplication().addActivity(this);
		top_layout = (LinearLayout) findViewById(R.id.meipai_relativeLayout);
		getSomePicWH();
		macAddress = getIMEI();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * 获取一些界面上用到的图片的长和宽，只加载一次图片，减少内存溢出的风险
	 */
	private void getSomePicWH() {
		Bitmap bm = null;
		// A zero pic_height in SuiApplication means no activity has measured yet. The first one
		// decodes the bitmap, reads display metrics and stores all six values; later activities
		// copy them and skip the decode. bg_width and bg_height get the same numbers as pic_width
		// and pic_height.
		if (getSuiApplication().pic_height == 0) {
			bm = BitmapFactory.decodeResource(getResources(), R.drawable.zhengrong_person_bg_default);
			pic_width = bm.getWidth();
			pic_height = bm.getHeight();

			bg_width = bm.getWidth();
			bg_height = bm.getHeight();
			getSuiApplication().pic_width = pic_width;
			getSuiApplication().pic_height = pic_height;
			getSuiApplication().bg_width = bg_width;
			getSuiApplication().bg_height = bg_height;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			height = dm.heightPixels;
			width = dm.widthPixels;
			getSuiApplication().screen_height = height;
			getSuiApplication().screen_width = width;
		} else {
			pic_width = getSuiApplication().pic_width;
			pic_height = getSuiApplication().pic_height;
			bg_width = getSuiApplication().bg_width;
			bg_height = getSuiApplication().bg_height;
			height = getSuiApplication().screen_height;
			width = getSuiApplication().screen_width;
		}
	}

	public String macAddress;

	/**
	 * Reads the MAC reported by the current Wi-Fi connection info.
	 */
	public String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	private String getIMEI() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		return deviceID;
	}

	/**
	 * True when the item level is below twice the menpai degree. For example, with degree 10 an
	 * EquLevel of 19 gives true and 20 gives false. A non-numeric level or degree throws
	 * NumberFormatException.
	 */
	protected Boolean IsCanStrong(EquInfo info) {
		int degree = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree);
		int EquLevel = Integer.parseInt(info.EquLevel);
		return !((EquLevel >= degree * 2)) ? true : false;
	}

	/**
	 * Nulling the field lets the next showInfoPopWindow create a fresh dialog.
	 */
	protected void closeZRpopupWindow() {
		if (zhenrong_popupWindow != null) {
			zhenrong_popupWindow.dismiss();
			zhenrong_popupWindow = null;
		}
	}

	public Dialog t_dialog;
	public Dialog show_menpaiinfo_dialog;
	public Dialog mczProcess;

	/**
	 * getMenpaiInfo2 builds its dialog only while this field is null, so resetting it here is what
	 * allows the dialog to open again.
	 */
	protected void closeMPWindow() {
		if (show_menpaiinfo_dialog != null) {
			show_menpaiinfo_dialog.cancel();
			show_menpaiinfo_dialog = null;
		}
	}

	/**
	 * 获取对应的图片资源
	 * 
	 * @param type
	 *            0(物品)、1与8(武将)、2与7(头像)、3(技能)、4与5(装备)、6(敌人头像)
	 */
	public int getResId(String id, int type) {
		// Starts as the app icon, which is the result for any type outside 0 to 8.
		int result = R.drawable.icon;
		try {
			// Each type indexes its own Utils array after subtracting a base id. For example, type
			// 3 with "3005" reads skill_arrs[5], and type 6 with "10003" reads foe_icon_arrs[2].
			int resId = Utils.str2Int(id);
			switch (type) {
			case 0:
				switch (resId) {
				// Goods id 4107 has its own drawable instead of an entry in goods_arrs.
				case 4107:
					result = R.drawable.sui_goods_4107;
					break;

				default:
					result = Utils.goods_arrs[resId - 4000];
					break;
				}
				break;
			case 1:
				// For types 1 and 2 the sign is dropped first, so "-1005" and "1005" give the same
				// picture.
				resId = Math.abs(resId);
				result = Utils.gen_arrs[resId - 1000];
				break;
			case 2:
				resId = Math.abs(resId);
				result = Utils.icon_arrs[resId - 1000];
				break;
			case 3:
				result = Utils.skill_arrs[resId - 3000];
				break;
			case 4:
				result = Utils.equ_arrs[resId - 2000];
				break;
			case 5:
				result = Utils.equ_arrs[resId - 2000];
				break;
			case 6:
				result = Utils.foe_icon_arrs[resId - 10001];
				break;
			case 7:
				result = Utils.foe_xue_icon_arrs[resId - 50001];
				break;
			case 8:
				result = Utils.gens_arrs[resId - 1000];
				break;

			default:
				break;
			}
		} catch (Exception e) {
			switch (type) {
			case 0:
				result = R.drawable.sui_goods_4047;
				break;
			case 1:
				result = Utils.gen_arrs[0];
				break;
			case 2:
				result = Utils.icon_arrs[0];
				break;
			case 3:
				result = Utils.skill_arrs[0];
				break;
			case 4:
				result = Utils.equ_arrs[0];
				break;
			case 5:
				result = Utils.equ_arrs[0];
				break;
			case 6:
				result = Utils.foe_icon_arrs[0];
				break;
			case 7:
				result = Utils.foe_xue_icon_arrs[0];
				break;
			case 8:
				result = Utils.gens_arrs[0];
				break;

			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Ids below 15028 index kismet_anim from 15000, so "15003" gives kismet_anim[3]. All higher
	 * ids share kismet_29_animation. An id below 15000 gives a negative index and throws.
	 */
	public int getKismetAnimation(String id) {
		int resId = Integer.parseInt(id);
		int result = 0;
		if (resId < 15028) {
			result = Utils.kismet_anim[resId - 15000];
		} else {
			result = R.anim.kismet_29_animation;
		}
		return result;
	}

	/**
	 * Levels 1 to 4 pick a matching frame and background pair, from green for 1 to red for 4.
	 * Other levels leave the backgrounds as they were, but the icon is still set. A non-numeric
	 * level throws.
	 */
	public void setDiziIconBackgroud(ImageView img_kuang, ImageView img_icon, String level, String GenId, int type) {
		switch (Integer.valueOf(level)) {
		case 1:
			img_kuang.setBackgroundResource(R.drawable.kuang_person_green);
			img_icon.setBackgroundResource(R.drawable.green_s_bg);
			break;
		case 2:
			img_kuang.setBackgroundResource(R.drawable.kuang_person_blue);
			img_icon.setBackgroundResource(R.drawable.blue_s_bg);
			break;
		case 3:
			img_kuang.setBackgroundResource(R.drawable.kuang_person_yellow);
			img_icon.setBackgroundResource(R.drawable.yellow_s_bg);
			break;
		case 4:
			img_kuang.setBackgroundResource(R.drawable.kuang_person_red);
			img_icon.setBackgroundResource(R.drawable.red_s_bg);
			break;
		default:
			break;
		}
		img_icon.setImageResource(getResId(GenId, type));
	}

	/**
	 * The rank order runs the other way from setDiziIconBackgroud: rank 1 is red and rank 4 green.
	 * A positive God value raises ranks 1 and 2 one step, to jin and red.
	 */
	public void setEquIconBackgroudNew(ImageView img_kuang, ImageView img_icon, EquInfo info, int type) {
		switch (Utils.str2Int(info.EquRank)) {
		case 1:
			if (Utils.str2Int(info.God) > 0) {
				img_kuang.setBackgroundResource(R.drawable.kuang_person_jin);
				img_icon.setBackgroundResource(R.drawable.jin_s_bg);
			} else {
				img_kuang.setBackgroundResource(R.drawable.kuang_person_red);
				img_icon.setBackgroundResource(R.drawable.red_s_bg);
			}
			break;
		case 2:
			if (Utils.str2Int(info.God) > 0) {
				img_kuang.setBackgroundResource(R.drawable.kuang_person_red);
				img_icon.setBackgroundResource(R.drawable.red_s_bg);
			} else {
				img_kuang.setBackgroundResource(R.drawable.kuang_person_yellow);
				img_icon.setBackgroundResource(R.drawable.yellow_s_bg);
			}
			break;
		case 3:
			img_kuang.setBackgroundResource(R.drawable.kuang_person_blue);
			img_icon.setBackgroundResource(R.drawable.blue_s_bg);
			break;
		case 4:
			img_kuang.setBackgroundResource(R.drawable.kuang_person_green);
			img_icon.setBackgroundResource(R.drawable.green_s_bg);
			break;
		default:
			break;
		}
		img_icon.setImageResource(getResId(info.EquID, type));
	}

	/**
	 * Only type 4 changes the frame background; every type sets the image through getResId.
	 */
	public void setZBWGInfoIcon(FrameLayout fl, ImageView img, String level, String GenId, int type) {
		if (type == 4) {
			switch (Integer.valueOf(level)) {
			case 1:
				fl.setBackgroundResource(R.drawable.zhengrong_person_bg_purple);
				break;
			case 2:
				fl.setBackgroundResource(R.drawable.zhengrong_person_bg_blue);
				break;
			case 3:
				fl.setBackgroundResource(R.drawable.zhengrong_person_bg_green);
				break;
			case 4:
				fl.setBackgroundResource(R.drawable.zhengrong_person_bg_white);
				break;

			default:
				break;
			}
		}
		img.setImageResource(getResId(GenId, type));
	}

	// 音效
	@Override
	protected void onPause() {
		super.onPause();
		queue.clear();
		SoundPlayer.pauseMusic();
	}

	// 音效
	@Override
	protected void onResume() {
		super.onResume();
		SoundPlayer.startMusic();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The context must be a TabHostActivity, or the cast throws ClassCastException.
	 */
	public void getToTab(Activity context, int page) {
		TabHostActivity th = (TabHostActivity) context;
		th.mTabHost.setCurrentTab(page);
	}

	/**
	 * Opens the asset pic/zhangbei followed by the number; a missing asset throws IOException.
	 */
	protected Drawable setImage1(int num) throws Exception {
		return Drawable.createFromStream(getAssets().open("pic/" + "zhangbei" + num), null);
	}

	public void showToast(Context activity, String str) {
		ToastUtil.showToast(activity, str);
	}

	public void showToast(Context activity, int res) {
		ToastUtil.showToast(activity, res);
	}

	/**
	 * Looks up the view by id and returns it after setting GONE or VISIBLE, so callers can chain
	 * on it.
	 */
	public View showView(Boolean isShow, int resid) {
		View view = findViewById(resid);
		if (!isShow) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public View showView(Boolean isShow, View view) {
		if (!isShow) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		return view;
	}

	protected menpaiDJSTask menpaiTask;

	/**
	 * TabGroup中的所有子Activity里的触发事件都可调用的方法,显示当前门派的详细信息.
	 */
	public void getMenpaiInfo2(View v) {
		// Built only while no such dialog is open. The parent activity is the dialog's context, as
		// with the other dialogs here that use getParent().
		if (show_menpaiinfo_dialog == null) {
			show_menpaiinfo_dialog = new Dialog(getParent(), R.style.jishi_dialog_zc);
			View view = LayoutInflater.from(this).inflate(R.layout.menpai_all_info_dialog, null);
			show_menpaiinfo_dialog.setContentView(view);
			show_menpaiinfo_dialog.show();
			info = getSuiApplication().getMenpaiInfo();
			final TextView tv_info_name = (TextView) view.findViewById(R.id.menpai_info_menpainame);
			final TextView tv_info_denji = (TextView) view.findViewById(R.id.menpai_info_denji);
			final TextView tv_info_weiwang = (TextView) view.findViewById(R.id.menpai_info_weiwang);
			final TextView tv_info_updizi = (TextView) view.findViewById(R.id.menpai_info_updizi);
			final TextView tv_info_yuanbao = (TextView) view.findViewById(R.id.menpai_info_yuanbao);
			final TextView tv_info_yinliang = (TextView) view.findViewById(R.id.menpai_info_yingliang);
			final TextView tv_info_tili = (TextView) view.findViewById(R.id.menpai_info_tili);
			final TextView tv_info_tilihuifu = (TextView) view.findViewById(R.id.menpai_info_tili_huifu1);
			final TextView tv_info_alltilihuifu = (TextView) view.findViewById(R.id.menpai_info_alltili_huifu1);
			final TextView tv_info_yuanqi = (TextView) view.findViewById(R.id.menpai_info_yuanqi);
			final TextView tv_info_yuanqihuifu = (TextView) view.findViewById(R.id.menpai_info_yuanqi_huifu1);
			final TextView tv_info_allyuanqihuifu = (TextView) view.findViewById(R.id.menpai_info_allyuanqi_huifu1);
			if (info.groupName != null && info.groupDegree != null) {
				tv_info_name.setText(getString(R.string.menpai_info_name) + info.groupName);
				tv_info_denji.setText(getString(R.string.menpai_info_dengji) + info.groupDegree);
				tv_info_weiwang.setText(getString(R.string.menpai_info_weiwang) + info.groupWeiwang);
				tv_info_updizi.setText(getString(R.string.menpai_info_updizi) + info.groupDizi);
				tv_info_yuanbao.setText(getString(R.string.menpai_info_yuanbao) + info.groupYuanbao);
				tv_info_yinliang.setText(getString(R.string.menpai_info_yinliang) + info.groupYinliang);
				tv_info_tili.setText(getString(R.string.menpai_info_tili) + "  " + info.groupTili);
				tv_info_yuanqi.setText(getString(R.string.menpai_info_yuanqi) + "  " + info.groupYuanqi);

				// The second group of setText calls replaces the first group's text, so tili and
				// yuanqi end up shown as current/max.
				tv_info_denji.setText(getString(R.string.menpai_info_dengji) + info.groupDegree);// 等级
				tv_info_weiwang.setText(getString(R.string.menpai_info_weiwang) + info.groupWeiwang);// 威望
				tv_info_updizi.setText(getString(R.string.menpai_info_updizi) + info.groupDizi);// 可招弟子
				tv_info_yuanbao.setText(getString(R.string.menpai_info_yuanbao) + info.groupYuanbao);// 元宝
				tv_info_yinliang.setText(getString(R.string.menpai_info_yinliang) + info.groupYinliang);// 银元宝
				tv_info_tili.setText(getString(R.string.menpai_info_tili) + "  " + info.groupTili + "/" + info.maxgroupTili);// 体力
				tv_info_yuanqi.setText(getString(R.string.menpai_info_yuanqi) + "  " + info.groupYuanqi + "/"
						+ info.maxgroupYuanqi);// 元气
			}
			show_menpaiinfo_dialog.setCanceledOnTouchOutside(false);
			// Returning true for every key, back included, means only the close and config buttons
			// can dismiss the dialog.
			OnKeyListener keyListener = new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			};
			show_menpaiinfo_dialog.setOnKeyListener(keyListener);
			ImageButton close = (ImageButton) view.findViewById(R.id.menpiinfo_close);
			Button btn_config = (Button) view.findViewById(R.id.menpai_info_config);
			// Closing cancels the countdown task and clears its flag, then refreshes the home bar
			// from the menpai info that may have changed while the dialog was open.
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeMPWindow();
					menpaiTask.cancel(true);
					menpaiTask.setFlag(false);
					menpaiInfo_shouye_show();
				}
			};
			close.setOnClickListener(listener);
			btn_config.setOnClickListener(listener);
			// The countdown task updates these four recovery labels; it runs through executeTask,
			// so on newer systems it does not wait behind other AsyncTasks.
			TextView[] tvs = { tv_info_tilihuifu, tv_info_alltilihuifu, tv_info_yuanqihuifu, tv_info_allyuanqihuifu };
			menpaiTask = new menpaiDJSTask(this, tvs);
			executeTask(menpaiTask);
		}
	}

	/**
	 * Replaced by the application's instance in getMenpaiInfo2 and menpaiInfo_shouye_show; this
	 * starting object only covers code that reads it before either runs.
	 */
	protected MenpaiInfo info = new MenpaiInfo();
	protected ProgressBar pb_qili;
	protected Button shouye_btn_dengji;

	/**
	 * Looks up the home-bar views in the current layout each call, so it works only on screens
	 * whose layout contains them.
	 */
	protected void menpaiInfo_shouye_show() {
		info = getSuiApplication().getMenpaiInfo();
		shouye_menpai_name = (TextView) findViewById(R.id.shouye_tv_menpai);
		shoueye_menpai_exp = (TextView) findViewById(R.id.menpai_tv_tili);
		menpai_jinyuanbao = (TextView) findViewById(R.id.menpai_jinyuanbao_tv);
		menpai_yinlinag = (TextView) findViewById(R.id.menpai_yinyuanbao_tv);
		shouye_btn_dengji = (Button) findViewById(R.id.shouye_btn_denji);
		vip_left = (ImageView) findViewById(R.id.shouye_tv_vip1);
		shoueye_menpai_tili = (TextView) findViewById(R.id.shouye_tili);
		shoueye_menpai_yuanqi = (TextView) findViewById(R.id.shouye_yuanqi);
		pb_tili = (ProgressBar) findViewById(R.id.tili_progress);
		if (info != null && info.groupName != null && info.groupYinliang != null) {
			shouye_menpai_name.setText(info.groupName);// 门派名
			menpai_yinlinag.setText(info.groupYinliang);// 银两
			menpai_jinyuanbao.setText(info.groupYuanbao);// 元宝
			shouye_btn_dengji.setText(info.groupDegree);// 等级
			showVIP(Integer.valueOf(info.groupVip));
			shoueye_menpai_tili.setText(info.groupTili + "/" + info.maxgroupTili);
			shoueye_menpai_yuanqi.setText(info.groupYuanqi + "/" + info.maxgroupYuanqi);
			// groupWeiwang holds "now/max". For "350/1000" the bar max becomes 1000, the progress
			// 350 and the label "350/1000". A value without a slash throws
			// ArrayIndexOutOfBoundsException.
			String[] info2 = info.groupWeiwang.split("[/]");// 威望
			int weiwangMax = Integer.valueOf(info2[1]);
			int weiwangNow = Integer.valueOf(info2[0]);
			pb_tili.setMax(weiwangMax);
			pb_tili.setProgress(weiwangNow);
			shoueye_menpai_exp.setText(weiwangNow + "/" + weiwangMax);
		}
	}

	/**
	 * Values above 15 are clamped, so Utils.vips[15] is the highest index read; negative values
	 * are not clamped.
	 */
	protected void showVIP(int vip) {
		vip = vip > 15 ? 15 : vip;
		vip_left.setImageResource(Utils.vips[vip]);
	}

	protected TextView shouye_menpai_name;
	protected TextView dizi_menpaiming;
	protected TextView dizi_jinyuanbao_tv;
	protected TextView dizi_yinyuanbao_tv;
	protected TextView menpai_jinyuanbao;
	protected TextView menpai_yinlinag;
	protected TextView shoueye_menpai_exp;
	protected TextView shoueye_menpai_tili;
	protected TextView shoueye_menpai_yuanqi;
	protected ImageView vip_left;// 门派名左边图片
	protected ProgressBar pb_exp;
	protected ProgressBar pb_tili;

	/**
	 * Fills the title bar with name, yuanbao and yinliang straight from SuiApplication's menpai
	 * info.
	 */
	protected void menpai_info_bar() {
		dizi_menpaiming = (TextView) findViewById(R.id.menpaiming_tv);
		dizi_jinyuanbao_tv = (TextView) findViewById(R.id.menpai_jinyuanbaoshu_tv);
		dizi_yinyuanbao_tv = (TextView) findViewById(R.id.menpai_yinyuanbaoshu_tv);

		dizi_menpaiming.setText(getSuiApplication().getMenpaiInfo().groupName);
		dizi_jinyuanbao_tv.setText(getSuiApplication().getMenpaiInfo().groupYuanbao);
		dizi_yinyuanbao_tv.setText(getSuiApplication().getMenpaiInfo().groupYinliang);
	}

	/**
	 * Above API 10 each task runs on a new cached thread pool, so tasks run in parallel instead of
	 * in the default serial order; older systems use execute().
	 */
	protected void executeTask(AsyncTask task) {
		if (Build.VERSION.SDK_INT > 10) {
			task.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			task.execute();
		}
	}

	/**
	 * setMenpaiInfo is called with the same object that was just changed, so any work the
	 * application does in its setter runs after the field update.
	 */
	protected void getHuodongVIP(String vip) {
		getSuiApplication().getMenpaiInfo().groupVip = vip;
		getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
	}

	/**
	 * These getters return 0 when the application has no menpai info; a non-numeric field throws
	 * NumberFormatException, except getLevel, which goes through Utils.str2Int.
	 */
	protected int getGold() {
		int yuanbao = 0;
		if (getSuiApplication().getMenpaiInfo() != null) {
			yuanbao = Integer.valueOf(getSuiApplication().getMenpaiInfo().groupYuanbao);
		}
		return yuanbao;
	}

	protected int getTili() {
		int tili = 0;
		if (getSuiApplication().getMenpaiInfo() != null) {
			tili = Integer.valueOf(getSuiApplication().getMenpaiInfo().groupTili);
		}
		return tili;
	}

	/**
	 * Both values are turned into strings for DataUtils.getSumOrJian; flag picks adding or
	 * subtracting changeTiliCount, and the view is not refreshed here.
	 */
	protected void updateTili(int changeTiliCount, boolean flag) {
		if (getSuiApplication().getMenpaiInfo() != null) {
			getSuiApplication().getMenpaiInfo().groupTili = DataUtils.getSumOrJian(getTili() + "", changeTiliCount
					+ "", flag);
		}
	}

	protected int getVIP() {
		int vip = 0;
		if (getSuiApplication().getMenpaiInfo() != null) {
			vip = Integer.valueOf(getSuiApplication().getMenpaiInfo().groupVip);
		}
		return vip;
	}

	protected int getLevel() {
		int level = 0;
		if (getSuiApplication().getMenpaiInfo() != null) {
			level = Utils.str2Int(getSuiApplication().getMenpaiInfo().groupDegree);
		}
		return level;
	}

	protected int getYin() {
		int yuanbao = 0;
		if (getSuiApplication().getMenpaiInfo() != null) {
			yuanbao = Integer.valueOf(getSuiApplication().getMenpaiInfo().groupYinliang);
		}
		return yuanbao;
	}

	/**
	 * Updates the model first and then the title text view, which must exist in the current
	 * layout.
	 */
	protected void setTitleGold(String gold) {
		getSuiApplication().getMenpaiInfo().groupYuanbao = gold;
		getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
		dizi_jinyuanbao_tv = (TextView) findViewById(R.id.menpai_jinyuanbaoshu_tv);
		dizi_jinyuanbao_tv.setText(gold);
	}

	protected void setTitleYin(String yin) {
		getSuiApplication().getMenpaiInfo().groupYinliang = yin;
		getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
		dizi_yinyuanbao_tv = (TextView) findViewById(R.id.menpai_yinyuanbaoshu_tv);
		dizi_yinyuanbao_tv.setText(yin);
	}

	/**
	 * Adds degreeYin to the stored yinliang with getSumOrJian(..., true); unlike setTitleYin it
	 * neither calls setMenpaiInfo nor updates a view.
	 */
	protected void setSuiYinliang(String degreeYin) {
		getSuiApplication().getMenpaiInfo().groupYinliang = DataUtils.getSumOrJian(getSuiApplication().getMenpaiInfo().groupYinliang,
				degreeYin, true);
	}

	protected void setTitleMeipaiName(String name) {
		getSuiApplication().getMenpaiInfo().groupName = name;
		getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
		dizi_menpaiming = (TextView) findViewById(R.id.menpaiming_tv);
		dizi_menpaiming.setText(name);
	}

	protected int getPydNum() {
		int pyd = Integer.valueOf(getSuiApplication().getMenpaiInfo().pyd);
		return pyd;
	}

	protected void setPydNum(int pyd) {
		getSuiApplication().getMenpaiInfo().pyd = String.valueOf(pyd);
		getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
	}

	/**
	 * Only "mizi" writes mizhi_dan; any other type string writes putong_dan.
	 */
	protected void setCGDNum(String type, int danNum) {
		if (type.equals("mizi")) {
			getSuiApplication().getMenpaiInfo().mizhi_dan = String.valueOf(danNum);
		} else {
			getSuiApplication().getMenpaiInfo().putong_dan = String.valueOf(danNum);
		}
		getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
	}

	/**
	 * Ranks "2", "3" and "4" get their own text, and anything else, "1" included, shows one star.
	 * A null GenRank throws here, while setXing2 leaves the text unchanged for null.
	 */
	protected void setXing(Dizi info, TextView view) {
		if (info.GenRank.equals("4")) {
			view.setText("品质：四星");
		} else if (info.GenRank.equals("3")) {
			view.setText("品质：三星");
		} else if (info.GenRank.equals("2")) {
			view.setText("品质：二星");
		} else {
			view.setText("品质：一星");
		}
	}

	protected void setXing2(HunPoInfo info, TextView view) {
		if (info != null && info.GenRank != null) {
			if (info.GenRank.equals("4")) {
				view.setText("品质：四星");
			} else if (info.GenRank.equals("3")) {
				view.setText("品质：三星");
			} else if (info.GenRank.equals("2")) {
				view.setText("品质：二星");
			} else {
				view.setText("品质：一星");
			}
		}
	}

	/**
	 * The Dialog argument is overwritten, so callers must use the return value. If building on the
	 * activity throws, the same dialog is rebuilt on the parent activity. y offsets the window
	 * from the edge set by gravity.
	 */
	protected Dialog showDylanDialog(Activity activity, Dialog dialog, View contentView, int width, int height,
			int gravity, int y) {
		try {
			dialog = new Dialog(activity, R.style.pub_dialog_style);
			dialog.setContentView(contentView);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width;
			lp.height = height;
			lp.gravity = gravity;
			lp.y = y;
			dialogWindow.setAttributes(lp);
			dialog.show();
		} catch (Exception e) {
			dialog = new Dialog(activity.getParent(), R.style.pub_dialog_style);
			dialog.setContentView(contentView);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width;
			lp.height = height;
			lp.gravity = gravity;
			lp.y = y;
			dialogWindow.setAttributes(lp);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * Same activity-then-parent fallback without window sizing; the dialog keeps the style's
	 * default size.
	 */
	protected Dialog showDylanDialog(Activity activity, Dialog dialog, View contentView) {
		try {
			dialog = new Dialog(activity, R.style.pub_dialog_style);
			dialog.setContentView(contentView);
			dialog.show();
		} catch (Exception e) {
			dialog = new Dialog(activity.getParent(), R.style.pub_dialog_style);
			dialog.setContentView(contentView);
			dialog.show();
		}
		return dialog;
	}

	/**
	 * 显示弟子、魂魄、武功或装备的详细信息.
	 */
	protected void showInfoPopWindow(View view, OnClickListener listener, String flag, int type) {
		// Any earlier info dialog is closed first, so only one shows at a time.
		closeZRpopupWindow();
		if (flag.equals(DIZI)) {
			Dizi Gen = null;
			// 创建一个Dialog对象
			zhenrong_popupWindow = new Dialog(getParent(), R.style.move_dialog);
			View contentView = LayoutInflater.from(this).inflate(R.layout.renwuxx_popwindow, null);
			zhenrong_popupWindow.setContentView(contentView);
			Window dialogWindow = zhenrong_popupWindow.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The window takes 98% of the screen width and 80% of its height, pinned to the top
			// with a 5% offset. On a 720x1280 screen that gives 705x1024 at y=64.
			lp.width = (int) (width * 0.98);
			lp.height = (int) (height * 0.8);
			lp.gravity = Gravity.TOP;
			lp.y = (int) (height * 0.05);
			dialogWindow.setAttributes(lp);
			zhenrong_popupWindow.show();
			ImageButton renwu_ca_btn = (ImageButton) contentView.findViewById(R.id.renwu_ca_btn);
			ImageView dizi_touxiang_rl = (ImageView) contentView.findViewById(R.id.dizi_touxiang_rl);
			ImageView renwu_book_iv = (ImageView) contentView.findViewById(R.id.renwu_book_iv);
			ImageView tupo_iv = (ImageView) contentView.findViewById(R.id.tupo_iv);
			TextView renwu_name_tv = (TextView) contentView.findViewById(R.id.renwu_name_tv);
			TextView renwu_pinzhi_tv = (TextView) contentView.findViewById(R.id.renwu_pinzhi_tv);

			ProgressBar renwu_jingyan_bar = (ProgressBar) contentView.findViewById(R.id.renwu_progress);
			TextView tv_renwu_jingyan = (TextView) contentView.findViewById(R.id.tv_renwu_jingyan);
			TextView tv_renwu_jingyan_jia = (TextView) contentView.findViewById(R.id.tv_renwu_jingyan_jia);
			TextView tv_renwu_dengji = (TextView) contentView.findViewById(R.id.tv_renwu_dengji);

			TextView renwu_xue_tv = (TextView) contentView.findViewById(R.id.renwu_xue_tv);
			TextView renwu_gong_tv = (TextView) contentView.findViewById(R.id.renwu_gong_tv);
			TextView renwu_fang_tv = (TextView) contentView.findViewById(R.id.renwu_fang_tv);
			TextView renwu_nei_tv = (TextView) contentView.findViewById(R.id.renwu_nei_tv);
			TextView renwu_jianjie_neirong_tv = (TextView) contentView.findViewById(R.id.renwu_jianjie_neirong_tv);
			FrameLayout tfwg_fl = (FrameLayout) contentView.findViewById(R.id.tfwg_fl);// 特防武功
			FrameLayout st_kuang_fl = (FrameLayout) contentView.findViewById(R.id.st_kuang_fl);
			ImageView renwu_tfwugong_iv = (ImageView) contentView.findViewById(R.id.renwu_tfwugong_iv);
			ImageView renwu_tfwugong_kuang_iv = (ImageView) contentView.findViewById(R.id.renwu_tfwugong_kuang_iv);
			TextView renwu_tfwugong_name_tv = (TextView) contentView.findViewById(R.id.renwu_tfwugong_name_tv);

			TextView renwu_shenjiashu_tv = (TextView) contentView.findViewById(R.id.renwu_shenjiashu_tv);
			FrameLayout rw_person_fl = (FrameLayout) contentView.findViewById(R.id.rw_person_fl);
			Button rw_changedizi_btn = (Button) contentView.findViewById(R.id.rw_changedizi_btn);
			Button rw_chuangong_btn = (Button) contentView.findViewById(R.id.rw_chuangong_btn);
			TextView renwu_yuan_tv = (TextView) contentView.findViewById(R.id.renwu_yuan_tv);
			final ScrollView parentScroll = (ScrollView) contentView.findViewById(R.id.parent_scroll);
			final ScrollView childScroll = (ScrollView) contentView.findViewById(R.id.child_scroll);
			// Touching the outer scroll view allows interception again, and touching the inner one
			// forbids it, so the inner text can scroll inside the outer scroll without the outer
			// one taking the gesture.
			parentScroll.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					childScroll.getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			});
			childScroll.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
			dizi_touxiang_rl.getLayoutParams().height = pic_height;
			dizi_touxiang_rl.getLayoutParams().width = pic_width;
			// The type tells what the tag holds and how the two buttons are labelled. Types 0, 6
			// and 8 carry a Dizi, 5 a change-list holder, and 7 a HunPoInfo.
			switch (type) {
			case 0:
				Gen = (Dizi) view.getTag();
				// The transfer button turns gray once the disciple level reaches twice the menpai
				// level, e.g. menpai level 10 and GenLevel 20.
				if (Integer.valueOf(Gen.GenLevel) >= getMenpaiLevel() * 2) {
					rw_chuangong_btn.setBackgroundResource(R.drawable.btn_base_gray4);
				}
				rw_chuangong_btn.setTag(Gen);
				break;
			case 5:
				ChangeDiziActivity.ChangeDiziListAdapter.CZHolderView holder = (ChangeDiziActivity.ChangeDiziListAdapter.CZHolderView) view.getTag();
				Gen = holder.info;
				rw_changedizi_btn.setBackgroundResource(R.drawable.btn_base_red3);
				rw_changedizi_btn.setText("选   择");
				rw_chuangong_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
				rw_chuangong_btn.setText("关    闭");
				// The holder itself is put on the select button so the caller's listener can reach
				// both the list row and its Dizi.
				rw_changedizi_btn.setTag(holder);
				break;
			case 6:
				Gen = (Dizi) view.getTag();

				rw_changedizi_btn.setText("传  功");
				rw_chuangong_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
				rw_chuangong_btn.setText("关    闭");
				rw_chuangong_btn.setTag(Gen);
				break;
			case 7:
				tupo_iv.setVisibility(View.GONE);
				HunPoInfo hunpo_info = (HunPoInfo) view.getTag();
				rw_chuangong_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
				rw_chuangong_btn.setText("关    闭");
				// BtnText decides the action button: "突破" and "招募" are shown as labels, and other
				// text that contains "可" hides the button.
				if (hunpo_info.BtnText.equals("突破")) {
					rw_changedizi_btn.setText(hunpo_info.BtnText);
				} else if (hunpo_info.BtnText.equals("招募")) {
					rw_changedizi_btn.setText("招募");
				} else {
					if (hunpo_info.BtnText.contains("可")) {
						rw_changedizi_btn.setVisibility(View.GONE);
					}
				}
				break;
			case 8:
				tupo_iv.setVisibility(View.GONE);
				rw_changedizi_btn.setVisibility(View.GONE);
				Gen = (Dizi) view.getTag();
				rw_chuangong_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
				rw_chuangong_btn.setText("关    闭");
				break;
			default:
				break;
			}
			// 07 is an octal literal equal to 7, so this is the HunPoInfo case.
			if (type == 07) {
				HunPoInfo hunpo = (HunPoInfo) view.getTag();
				DiziHelper diziHelper = new DiziHelper(this);
				// The HunPoInfo is written to the database between openWriteDb and closeDb before
				// the view is filled.
				openWriteDb();
				diziHelper.setHunPoInfoNew(hunpo);
				closeDb();
				// Failures while setting the pictures are ignored, so the text fields below are
				// still filled.
				try {
					ImageUtils.setKuangBackgroud(this, st_kuang_fl, hunpo.GenRank);
					rw_person_fl.setBackgroundResource(ImageUtils.getGenBackgroud(hunpo.GenRank));
					dizi_touxiang_rl.setImageResource(getResId(hunpo.SoulGenID, 1));
					renwu_tfwugong_iv.setImageResource(getResId(hunpo.SkillID, 3));
					setDiziIconBackgroud(renwu_tfwugong_kuang_iv, renwu_tfwugong_iv, Utils.getStarNum1(hunpo.SkillRank)
							+ "", hunpo.SkillID, 3);
					renwu_tfwugong_name_tv.setText(hunpo.SkillName);

				} catch (Exception e1) {
				}
				renwu_name_tv.setText(hunpo.GenName);
				renwu_pinzhi_tv.setText(Utils.getRank2(hunpo.GenRank));

				renwu_xue_tv.setText(hunpo.IHP);
				renwu_gong_tv.setText(hunpo.IATT);
				renwu_fang_tv.setText(hunpo.IDEF);
				renwu_nei_tv.setText(hunpo.IMAG);
				// A HunPoInfo has no level of its own; level 1 is shown and the experience bar and
				// text are hidden.
				tv_renwu_dengji.setText("1");
				renwu_jianjie_neirong_tv.setText(hunpo.GenDirections);
				renwu_book_iv.setImageResource(Utils.getBookResId(hunpo.book));
				renwu_shenjiashu_tv.setText(hunpo.GenPrice);
				tv_renwu_jingyan.setVisibility(View.GONE);
				renwu_jingyan_bar.setVisibility(View.GONE);
				contentView.findViewById(R.id.renwu_hunpo_iv).setVisibility(View.VISIBLE);
				renwu_yuan_tv.setText(Utils.getYuanStr(hunpo.XGFNDirections));
				tfwg_fl.setTag(hunpo);
			} else {
				try {
					ImageUtils.setKuangBackgroud(this, st_kuang_fl, Gen.GenRank);
					rw_person_fl.setBackgroundResource(ImageUtils.getGenBackgroud(Gen.GenRank));
					// The database is closed in finally, even when something in this try throws.
					openReadDb();
					SkillHelper skillHelper = new SkillHelper(this);
					SkillInfo skillInfo = skillHelper.getSkillFromIdNew(Gen.SkillID);
					dizi_touxiang_rl.setImageResource(getResId(Gen.GenId, 1));
					renwu_tfwugong_iv.setImageResource(getResId(skillInfo.SkillID, 3));
					setDiziIconBackgroud(renwu_tfwugong_kuang_iv, renwu_tfwugong_iv, Utils.getStarNum1(skillInfo.SkillRank) + "", skillInfo.SkillID, 3);
					renwu_tfwugong_name_tv.setText(skillInfo.SkillName);
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					closeDb();
				}
				renwu_name_tv.setText(Gen.GenName);
				renwu_pinzhi_tv.setText(Utils.getRank2(Gen.GenRank));
				tv_renwu_dengji.setText(Gen.GenLevel);

				renwu_xue_tv.setText(Gen.IHP);
				renwu_gong_tv.setText(Gen.IATT);
				renwu_fang_tv.setText(Gen.IDEF);
				renwu_nei_tv.setText(Gen.IMAG);
				renwu_jianjie_neirong_tv.setText(Gen.GenDirections);
				renwu_shenjiashu_tv.setText(Gen.GenPrice);
				renwu_book_iv.setImageResource(Utils.getBookResId(Gen.book));
				if (Gen.Phase != null) {
					tv_renwu_jingyan_jia.setText("+" + Gen.Phase);
				}
				// Type 8 leaves the bar INVISIBLE, which keeps its space. Other types show GenEXP
				// out of GenNexEXP, e.g. "120/500" with max 500 and progress 120; non-numeric
				// values throw.
				if (type != 8) {
					tv_renwu_jingyan.setText(Gen.GenEXP + "/" + Gen.GenNexEXP);
					renwu_jingyan_bar.setMax(Integer.parseInt(Gen.GenNexEXP));
					renwu_jingyan_bar.setProgress(Integer.parseInt(Gen.GenEXP));
				} else {
					tv_renwu_jingyan.setText("");
					renwu_jingyan_bar.setVisibility(View.INVISIBLE);
				}
				renwu_yuan_tv.setText(Utils.getYuanStr(Gen.XGFNDirections));
				tfwg_fl.setTag(Gen);
			}

			// The skill frame goes to tf_listener, which opens the skill popup; the other buttons
			// go to the caller's listener, which tells them apart by id and tag.
			tfwg_fl.setOnClickListener(tf_listener);
			renwu_ca_btn.setOnClickListener(listener);
			rw_changedizi_btn.setOnClickListener(listener);
			rw_chuangong_btn.setOnClickListener(listener);
		} else {
			// Equipment and skills share the item layout with the same window sizing as the person
			// layout.
			zhenrong_popupWindow = new Dialog(getParent(), R.style.move_dialog);
			View contentView = LayoutInflater.from(this).inflate(R.layout.zhuangbeiinfo_popwindow, null);
			zhenrong_popupWindow.setContentView(contentView);
			Window dialogWindow = zhenrong_popupWindow.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = (int) (width * 0.98);
			lp.height = (int) (height * 0.8);
			lp.gravity = Gravity.TOP;
			lp.y = (int) (height * 0.05);
			dialogWindow.setAttributes(lp);
			zhenrong_popupWindow.show();

			TextView zhuangbei_name = (TextView) contentView.findViewById(R.id.zhuangbei_name_tv);// 装备名1
			TextView zhuangbei_name1 = (TextView) contentView.findViewById(R.id.zhuangbei_name_tv1);// 装备名2
			TextView zhangbei_tittle = (TextView) contentView.findViewById(R.id.zhangbei_tittle);// 文字方式不同
			TextView tv_istopu = (TextView) contentView.findViewById(R.id.tv_istopu);// 第三行文字方式不同
			TextView tv_zbinfotv1 = (TextView) contentView.findViewById(R.id.tv_zbinfotv1);// 武功品阶、装备介数
			ImageView iv_thing_img1 = (ImageView) contentView.findViewById(R.id.iv_thing_img1);
			ImageView iv_thing_kuang = (ImageView) contentView.findViewById(R.id.iv_thing_kuang);
			ImageView zhangbei_dengji_iv = (ImageView) contentView.findViewById(R.id.zhangbei_dengji_iv);// 等级 品质 几星图片
			TextView zhangbei_lv_tv = (TextView) contentView.findViewById(R.id.zhangbei_lv_tv);
			ImageView zb_equtype_iv = (ImageView) contentView.findViewById(R.id.zb_equtype_iv);
			ImageView zhuangbei_jia_iv = (ImageView) contentView.findViewById(R.id.zhuangbei_jia_iv);
			TextView zhuangbei_jia_sxnum = (TextView) contentView.findViewById(R.id.zhuangbei_jia_sxnum);
			TextView tv_shenjiashu = (TextView) contentView.findViewById(R.id.shenjiashu_tv);// 售出价格
			TextView jianjiecontent_tv = (TextView) contentView.findViewById(R.id.jianjiecontent_tv);// 内容
			Button change_zb_btn = (Button) contentView.findViewById(R.id.change_zb_btn);// 左邊
			Button qianghua_zb_btn = (Button) contentView.findViewById(R.id.qianghua_zb_btn);// 右边
			ImageView zhangbei_ca_btn = (ImageView) contentView.findViewById(R.id.zhangbei_ca_btn);// 关闭
			if (WUGONG.equals(flag)) {
				SkillInfo skill = null;
				switch (type) {
				case 0:
					skill = (SkillInfo) view.getTag();
					// Place "1" makes the left button a close button; otherwise it offers a skill
					// change.
					if (skill.Place.equals("1")) {
						change_zb_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
						change_zb_btn.setText("关    闭");
					} else {
						change_zb_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
						change_zb_btn.setText("更换技能");
					}
					qianghua_zb_btn.setText("参   悟");
					change_zb_btn.setTag(skill);
					qianghua_zb_btn.setTag(skill);
					break;
				case 2:
					skill = (SkillInfo) view.getTag();
					change_zb_btn.setBackgroundResource(R.drawable.btn_base_red3);
					change_zb_btn.setText("参   悟");
					qianghua_zb_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
					qianghua_zb_btn.setText("关   闭");
					change_zb_btn.setTag(skill);
					break;
				case 3:
					ChangeWugongActivity.ChangeWGListAdapter.HolderView holder = (ChangeWugongActivity.ChangeWGListAdapter.HolderView) view.getTag();
					skill = holder.info;

					change_zb_btn.setBackgroundResource(R.drawable.btn_base_red3);
					change_zb_btn.setText("选   择");
					qianghua_zb_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
					qianghua_zb_btn.setText("关   闭");
					change_zb_btn.setTag(holder);
					break;
				case 8:
					skill = (SkillInfo) view.getTag();

					change_zb_btn.setVisibility(View.GONE);
					qianghua_zb_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
					qianghua_zb_btn.setText("关   闭");
					break;

				default:
					break;
				}
				// skill stays null for types without a case, and then only the button listeners
				// are wired.
				if (skill != null) {
					zhuangbei_name.setText(skill.SkillName);
					setTextViewLight(skill.SkillName, zhuangbei_name1, 1);
					zhangbei_dengji_iv.setImageResource(ImageUtils.getRankPicResId(skill.SkillRank));
					setDiziIconBackgroud(iv_thing_kuang, iv_thing_img1, Utils.getStarNum1(skill.SkillRank) + "", skill.SkillID, 3);
					Utils.setImageAndValue(skill, zhuangbei_jia_sxnum, zhuangbei_jia_iv, true);
					zhangbei_tittle.setText(getString(R.string.wugongxx));
					zhangbei_lv_tv.setText(skill.SkillLevel + getString(R.string.ji));
					tv_shenjiashu.setText(skill.SkillPrice);
					tv_istopu.setText(getString(R.string.leixing));
					tv_zbinfotv1.setText(Utils.getWgType(skill.SkillType));
					jianjiecontent_tv.setText(skill.SkillDirections);
				}
			} else if (ZHUANGBEI.equals(flag)) {
				EquInfo equInfo = null;
				switch (type) {
				case 0:
					equInfo = (EquInfo) view.getTag();

					// When IsCanStrong is false the strengthen button turns gray, but it keeps its
					// tag and listener.
					if (!IsCanStrong(equInfo)) {
						qianghua_zb_btn.setBackgroundResource(R.drawable.btn_base_gray4);
						qianghua_zb_btn.setText("强   化");
					}

					change_zb_btn.setTag(equInfo);
					qianghua_zb_btn.setTag(equInfo);

					break;
				case 1:
					equInfo = (EquInfo) view.getTag();

					if (!IsCanStrong(equInfo)) {
						change_zb_btn.setBackgroundResource(R.drawable.btn_base_gray4);
						change_zb_btn.setText("强  化");
					} else {
						change_zb_btn.setBackgroundResource(R.drawable.btn_base_red3);
						change_zb_btn.setText("强   化");
					}
					qianghua_zb_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
					qianghua_zb_btn.setText("关   闭");
					change_zb_btn.setTag(equInfo);

					break;
				case 4:
					ChangeZhuangBeiActivity.ChangeZbListAdapter.ZBHolderView holder = (ChangeZhuangBeiActivity.ChangeZbListAdapter.ZBHolderView) view.getTag();
					equInfo = holder.info;
					change_zb_btn.setBackgroundResource(R.drawable.btn_base_red3);
					change_zb_btn.setText("选   择");
					qianghua_zb_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
					qianghua_zb_btn.setText("关   闭");
					change_zb_btn.setTag(holder);
					break;
				case 8:
					equInfo = (EquInfo) view.getTag();

					change_zb_btn.setVisibility(View.GONE);
					qianghua_zb_btn.setBackgroundResource(R.drawable.btn_base_yellow4);
					qianghua_zb_btn.setText("关   闭");
					break;

				default:
					break;
				}
				if (equInfo != null) {
					zhuangbei_name.setText(equInfo.EquName);
					setTextViewLight(equInfo.EquName, zhuangbei_name1, 1);
					zhangbei_dengji_iv.setImageResource(ImageUtils.getEquRankPicResId(equInfo));
					setEquIconBackgroudNew(iv_thing_kuang, iv_thing_img1, equInfo, 5);
					Utils.setImageAndValue(equInfo, zhuangbei_jia_sxnum, zhuangbei_jia_iv, true);
					zb_equtype_iv.setImageResource(ImageUtils.getEquPicResid(equInfo.EquType));
					zhangbei_lv_tv.setText(equInfo.EquLevel + getString(R.string.ji));
					tv_shenjiashu.setText(equInfo.EquPrice);

					jianjiecontent_tv.setText(equInfo.EquDirections);
					// A positive level from Utils.getHechengLevel(God) shows the third info row
					// with that level.
					if (Utils.getHechengLevel(equInfo.God) > 0) {
						View zhuangbeilayout = contentView.findViewById(R.id.zhuangbei_line3layout);
						zhuangbeilayout.setVisibility(View.VISIBLE);
						TextView hctv = (TextView) zhuangbeilayout.findViewById(R.id.tv_equhclv);
						hctv.setText(Utils.getHechengLevel(equInfo.God) + "级");
					}
					// A positive refiningLevel shows the jieshu row; otherwise both of its views
					// are hidden.
					if (Utils.str2Int(equInfo.refiningLevel) > 0) {
						tv_istopu.setText(getString(R.string.jieshu));
						tv_zbinfotv1.setText(Utils.getJieshuStr(equInfo.refiningLevel));
					} else {
						tv_istopu.setVisibility(View.GONE);
						tv_zbinfotv1.setVisibility(View.GONE);
					}
				}
			}
			change_zb_btn.setOnClickListener(listener);
			qianghua_zb_btn.setOnClickListener(listener);
			zhangbei_ca_btn.setOnClickListener(listener);
		}
	}

	/**
	 * The TextView keeps this paint, so the stroke and fake bold stay for all later drawing of
	 * that view, giving outlined bold text.
	 */
	protected void setTextViewLight(String name, TextView zhuangbei_name1, int sp) {
		zhuangbei_name1.setText(name);
		TextPaint tp1 = zhuangbei_name1.getPaint();
		tp1.setStrokeWidth(sp);// 设置描边宽度
		tp1.setStyle(Paint.Style.FILL_AND_STROKE);
		tp1.setFakeBoldText(true);
	}
	
	/**
	 * 显示特防武功的提示信息.
	 * 
	 * @param v
	 * @param listener
	 * @param skill
	 *            弟子绝技或是魂魄特防技能
	 */
	protected void showtfPopWindow(final View v, final OnClickListener listener, SkillInfo skill) {
		// Replaces any open skill popup so only one is shown.
		if (tf_popupWindow != null) {
			tf_popupWindow.dismiss();
			tf_popupWindow = null;
		}
		tf_popupWindow = new Dialog(getParent(), R.style.move_dialog);
		// Reuses the item layout; the second button is given a label and then hidden, and all
		// three buttons go to the listener passed in.
		View contentView = LayoutInflater.from(this).inflate(R.layout.zhuangbeiinfo_popwindow, null);
		tf_popupWindow.setContentView(contentView);
		Window dialogWindow = tf_popupWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.98);
		lp.height = (int) (height * 0.8);
		lp.gravity = Gravity.TOP;
		lp.y = (int) (height * 0.05);
		dialogWindow.setAttributes(lp);
		tf_popupWindow.show();

		TextView zhuangbei_name = (TextView) contentView.findViewById(R.id.zhuangbei_name_tv);// 装备名1
		TextView zhuangbei_name1 = (TextView) contentView.findViewById(R.id.zhuangbei_name_tv1);// 装备名2
		TextView zhangbei_tittle = (TextView) contentView.findViewById(R.id.zhangbei_tittle);// 文字方式不同
		TextView tv_istopu = (TextView) contentView.findViewById(R.id.tv_istopu);// 第三行文字方式不同
		TextView tv_zbinfotv1 = (TextView) contentView.findViewById(R.id.tv_zbinfotv1);// 武功品阶、装备介数
		ImageView iv_thing_img1 = (ImageView) contentView.findViewById(R.id.iv_thing_img1);
		ImageView iv_thing_kuang = (ImageView) contentView.findViewById(R.id.iv_thing_kuang);
		ImageView zhangbei_dengji_iv = (ImageView) contentView.findViewById(R.id.zhangbei_dengji_iv);// 等级 品质 几星图片
		TextView zhangbei_lv_tv = (TextView) contentView.findViewById(R.id.zhangbei_lv_tv);
		ImageView view = (ImageView) contentView.findViewById(R.id.zb_equtype_iv);
		ImageView zhuangbei_jia_iv = (ImageView) contentView.findViewById(R.id.zhuangbei_jia_iv);
		TextView zhuangbei_jia_sxnum = (TextView) contentView.findViewById(R.id.zhuangbei_jia_sxnum);
		TextView tv_shenjiashu = (TextView) contentView.findViewById(R.id.shenjiashu_tv);// 售出价格
		TextView jianjiecontent_tv = (TextView) contentView.findViewById(R.id.jianjiecontent_tv);// 内容
		Button change_zb_btn = (Button) contentView.findViewById(R.id.change_zb_btn);// 左邊
		Button qianghua_zb_btn = (Button) contentView.findViewById(R.id.qianghua_zb_btn);// 右边
		ImageView zhangbei_ca_btn = (ImageView) contentView.findViewById(R.id.zhangbei_ca_btn);// 关闭
		zhuangbei_name.setText(skill.SkillName);
		setTextViewLight(skill.SkillName, zhuangbei_name1, 1);
		zhangbei_dengji_iv.setImageResource(ImageUtils.getRankPicResId(skill.SkillRank));
		setDiziIconBackgroud(iv_thing_kuang, iv_thing_img1, Utils.getStarNum1(skill.SkillRank) + "", skill.SkillID, 3);
		Utils.setImageAndValue(skill, zhuangbei_jia_sxnum, zhuangbei_jia_iv, true);
		zhangbei_tittle.setText(getString(R.string.wugongxx));
		zhangbei_lv_tv.setText(skill.SkillLevel + getString(R.string.ji));
		tv_shenjiashu.setText(skill.SkillPrice);
		tv_istopu.setText(getString(R.string.leixing));
		tv_zbinfotv1.setText(Utils.getWgType(skill.SkillType));
		jianjiecontent_tv.setText(skill.SkillDirections);
		change_zb_btn.setText("关   闭");
		qianghua_zb_btn.setText("分享有奖");
		qianghua_zb_btn.setVisibility(View.GONE);
		change_zb_btn.setOnClickListener(listener);
		qianghua_zb_btn.setOnClickListener(listener);
		zhangbei_ca_btn.setOnClickListener(listener);
	}

	/**
	 * Holds url+method+action keys of requests in flight; a key already present makes the send
	 * methods return without sending.
	 */
	private Queue<String> queue = new LinkedList<String>();

	/**
	 * Static, so one progress dialog is shared by all activities of this class; closeProcess from
	 * any of them dismisses it.
	 */
	public static Dialog mProgress;
	/**
	 * When true, the handlers drop successful replies instead of passing them on; each send and
	 * each closeProcess set it back to false.
	 */
	private boolean isProgressCancle = false;

	/**
	 * 关闭正在连接服务器的Dialog.
	 */
	public void closeProcess() {
		closeDialogOrPopWindow(mProgress);
		isProgressCancle = false;
	}

	/**
	 * 显示正在连接服务器的Dialog.
	 */
	public Dialog showProcess(String msg) {
		// Closing first means the call below finds no showing dialog and always builds a new one.
		closeProcess();
		showProcess(this, msg);
		return mProgress;
	}

	/**
	 * The dialog is built on this activity first, and on getParent() if that throws; the context
	 * argument does not take part. Empty or null text becomes the waiting string.
	 */
	public Dialog showProcess(Activity context, String msg) {
		if (msg == null || msg.length() < 1) {
			msg = getString(R.string.waiting);
		}
		if ((mProgress == null) || (!mProgress.isShowing())) {
			try {
				mProgress = showProgressDialogWithCancelButton(this, "", msg);
			} catch (Exception e) {
				mProgress = showProgressDialogWithCancelButton(getParent(), "", msg);
			}
		}
		return mProgress;
	}

	/**
	 * Kept in its own field, so closeProcess does not dismiss it.
	 */
	public void showCZProcess() {
		String msg = getString(R.string.waiting_for_cz);

		if ((mczProcess == null) || (!mczProcess.isShowing())) {
			try {
				mczProcess = showProgressDialogWithCancelButton(this, "", msg);
			} catch (Exception e) {
				mczProcess = showProgressDialogWithCancelButton(getParent(), "", msg);
			}
		}
	}

	/**
	 * webservice执行完成调用.
	 */
	public void busiFinish(Object obj) {
		if (obj != null && obj.toString() != null && obj.toString().equals("device")) {
			showToast(getApplicationContext(), getResources().getString(R.string.device));
			JiShiActivity.isClickFirst = true;// 重置JiShiActivity的点击标记
		}
	}

	/**
	 * BusyThread sets arg1 and leaves arg2 at the new Message's default of 0, so every successful
	 * reply reaches busiFinish.
	 */
	public void handleResponse(Message msg) {
		if ((mProgress != null) && (mProgress.isShowing())) {
			closeProcess();
		}
		try {
			if (msg.arg2 == 0) {
				// 没有出错
				busiFinish(msg.obj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts the reply string, or "error" when the call throws, to a handler that runs on the main
	 * looper.
	 */
	class BusyThread extends Thread {
		private String url;
		private String method_name;
		private String soap_action;
		private LinkedHashMap<String, String> params;
		private Handler handler;

		public BusyThread(String url, String method_name, String soap_action, LinkedHashMap<String, String> params,
				Handler handler) {
			this.url = url;
			this.method_name = method_name;
			this.soap_action = soap_action;
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			WebServiceClient client = new WebServiceClient();
			try {
				String result = client.post(url, method_name, soap_action, params, TopActivity.this);
				Message message = new Message();
				message.obj = result;
				message.arg1 = 0;
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				message.obj = "error";
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * The activity argument is the one whose handleResponse receives the reply. Without a
	 * connection the queue is cleared, the progress dialog closed and a toast shown, and nothing
	 * is sent.
	 */
	public void sendRequest(String url, String method_name, String soap_action,
			LinkedHashMap<String, String> params, TopActivity activity) {
		if (!queue.contains(url + method_name + soap_action)) {
			queue.add(url + method_name + soap_action);
			if (!ConnectionManage.validConnect(this)) {
				queue.clear();
				closeProcess();
				showToast(this, getResources().getString(R.string.no_netconnect));
			} else {
				isProgressCancle = false;
				Handler handler = new BusyHandler(activity);
				new BusyThread(url, method_name, soap_action, params, handler).start();
			}
		}
	}

	/**
	 * The constructor without arguments leaves activity null; replies need the one-argument form.
	 */
	public class BusyHandler extends Handler {

		private TopActivity activity;

		public BusyHandler() {
			super(TopActivity.this.getMainLooper());
		}

		public BusyHandler(TopActivity c) {
			super(c.getMainLooper());
			activity = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clears the whole queue, not only this request's key, so any pending key becomes
			// sendable again.
			queue.clear();
			if (msg.obj != null && !msg.obj.equals("error")) {
				if (!isProgressCancle) {
					activity.handleResponse(msg);
				}
			} else {
				closeProcess();
				showToast(activity, R.string.severnotanswer);
				JiShiActivity.isClickFirst = true;
			}
		}
	}

	// ---------走网络请求多条数据WebService------------------------------------------------------------------
	class BusiManyThread extends Thread {
		private RequestModel[] models;
		private Handler handler;

		public BusiManyThread(RequestModel[] models, Handler handler) {
			this.models = models;
			this.handler = handler;
		}

		@Override
		public void run() {
			WebServiceClient client = new WebServiceClient();
			try {
				Map<String, String> resultMap = new HashMap<String, String>();
				for (RequestModel model : models) {
					String result = client.post(model.url, model.method_name, model.soap_action,
							model.params, TopActivity.this);
					resultMap.put(model.result_key, result);
				}
				Message message = new Message();
				message.obj = resultMap;
				message.arg1 = 0;
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				message.obj = "error";
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Only the first model's url, method and action form the duplicate key, so models must not be
	 * empty.
	 */
	public void sendManyRequest(TopActivity activity, RequestModel... models) {
		if (!queue.contains(models[0].url + models[0].method_name + models[0].soap_action)) {
			queue.add(models[0].url + models[0].method_name + models[0].soap_action);
			if (!ConnectionManage.validConnect(this)) {
				queue.clear();
				closeProcess();
				showToast(this, getResources().getString(R.string.no_netconnect));
			} else {
				isProgressCancle = false;
				Handler handler = new BusiManyHandler(activity);
				new BusiManyThread(models, handler).start();
			}
		}
	}

	/**
	 * Mirrors BusyHandler, but passes the reply to handleManyResponse and does not reset
	 * JiShiActivity.isClickFirst on failure.
	 */
	public class BusiManyHandler extends Handler {

		private TopActivity activity;

		public BusiManyHandler() {
			super(TopActivity.this.getMainLooper());
		}

		public BusiManyHandler(TopActivity c) {
			super(c.getMainLooper());
			activity = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			queue.clear();
			if (msg.obj != null && !msg.obj.equals("error")) {
				if (!isProgressCancle) {
					activity.handleManyResponse(msg);
				}
			} else {
				closeProcess();
				showToast(activity, R.string.severnotanswer);
			}
		}
	}

	public void handleManyResponse(Message msg) {
		if ((mProgress != null) && (mProgress.isShowing())) {
			closeProcess();
		}
		try {
			// BusiManyThread sets arg1 to 0 on success, so the cast map reaches busiManyFinish.
			if (msg.arg1 == 0) {
				// 没有出错
				busiManyFinish((Map<String, String>) msg.obj);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * webservice执行完成调用.
	 */
	protected void busiManyFinish(Map<String, String> resultMap) {
		// Goes ahead when no reply equals "device", and also when the map is null or empty;
		// zr_sendType then picks the handler.
		if (resultMap == null || resultMap.isEmpty() || !resultMap.containsValue("device")) {
			switch (zr_sendType) {
			case ZHENRONGINFO:// 阵容查看弟子
				busiGetzhengInfo(resultMap);
				break;
			default:
				break;
			}
		} else {
			showToast(getApplicationContext(), getResources().getString(R.string.device));
		}
	}

	/**
	 * The dialog fills the cached screen width and height. The back key opens the exit dialog and
	 * is consumed; other keys pass on.
	 */
	public Mydialog showProgressDialogWithCancelButton(Context context, String title, String message) {
		final Context fcontext = context;
		final Mydialog localProgressDialog = new Mydialog(context, R.style.move_dialog);
		localProgressDialog.setCanceledOnTouchOutside(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
		localProgressDialog.setContentView(contentView);
		Window dialogWindow = localProgressDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;
		dialogWindow.setAttributes(lp);
		localProgressDialog.show();
		OnKeyListener keyListener = new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					exit(fcontext);
					flag = true;
				} else {
					flag = false;
				}
				return flag;
			}
		};
		TextView tv = (TextView) contentView.findViewById(R.id.jiazai_tv);
		tv.setText(message);
		localProgressDialog.setOnKeyListener(keyListener);
		return localProgressDialog;
	}

	/**
	 * The context argument is not used; the exit dialog is built on this activity, or on the
	 * parent if that throws.
	 */
	protected void exit(Context context) {
		try {
			exit(this, null, null);
		} catch (Exception e) {
			exit(getParent(), null, null);
		}
	}

	protected void exit(Context context, DialogInterface.OnClickListener listener, OnKeyListener keyListener) {
		// With platform type 2002 no dialog is shown; the listener arguments do not take part in
		// either case.
		if (getSuiApplication().getPingTaiType() != 2002) {
			closeDialogOrPopWindow(alertDialog);
			alertDialog = new Dialog(context, R.style.jishi_dialog_zc);
			View view = LayoutInflater.from(this).inflate(R.layout.back, null);
			alertDialog.setContentView(view);
			alertDialog.show();
			alertDialog.setCancelable(true);
			Button btn_back_guiyin = (Button) view.findViewById(R.id.btn_back_guiyin);
			Button btn_back_jixu = (Button) view.findViewById(R.id.btn_back_jixu);
			btn_back_jixu.setOnClickListener(backListener);
			btn_back_guiyin.setOnClickListener(backListener);
		}
	}

	/**
	 * The leave button shuts down the game SDK before quit(); the continue button only closes the
	 * dialog.
	 */
	private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.btn_back_guiyin:
				UCGameSDK.defaultSDK().exitSDK();
				quit();
				break;
			case R.id.btn_back_jixu:
				closeDialogOrPopWindow(alertDialog);
				break;
			default:
				break;
			}
		}

	};

	public void quit() {
		// With a known groupId the server is told about the exit on a worker thread before
		// leaving; otherwise the app leaves at once.
		if (getSuiApplication().getMenpaiInfo() != null && getSuiApplication().menpaiInfo.groupId != null) {
			// Created on the calling thread, the main thread when reached from a click, so
			// exitSystem runs there.
			final Handler exitHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					exitSystem();
				}
			};
			new Thread(new Runnable() {
				public void run() {
					WebServiceClient client = new WebServiceClient(1000);
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
					params.put("ExitType", "0");
					try {
						client.post("http://gameserver.example/User/UserInfo.svc?wsdl", "ExitSys",
								"http://tempuri.org/IUserInfo/ExitSys",
								params, TopActivity.this);
					} finally {
						// Sent in finally, so the app exits whether the exit call returned or
						// threw.
						exitHandler.sendEmptyMessage(0);
					}

				}
			}).start();

		} else {
			exitSystem();
		}
	}

	public void exitSystem() {
		// Below API 8 the package is restarted through ActivityManager; later versions bring up
		// the home screen and then call the application's exit.
		if (Build.VERSION.SDK_INT < 8) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			getSuiApplication().exit();
		}

	}


	public SuiApplication getSuiApplication() {
		return (SuiApplication) getApplication();
	}

	public void getResult(String result) {
		if (result != null && result.equals("device")) {
			showToast(getApplicationContext(), getResources().getString(R.string.device));
		}
	}

	/**
	 * Hook for results handed back by gobackWithResult; empty here.
	 */
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void gobackWithResult(String id, int resultCode, Intent data) {
		// The request code comes from the intent extra "requestCode", defaulting to 0, so data
		// must not be null when a requester is set. The parent must be a TabGroupActivity.
		if (requestSubActivity != null) {
			requestSubActivity.handleActivityResult(data.getIntExtra("requestCode", 0), resultCode, data);
		}
		((TabGroupActivity) getParent()).goBack();
	}

	public void startActivityForResult(String id, Intent intent, int requestCode) {

		// Targets that are TopActivity subclasses are started inside the parent tab group, with
		// this class name in the extra "fromSubActivity". If the parent is not a TabGroupActivity
		// nothing is started. Other intents go to the platform method.
		if (getTargetClass(intent) != null && TopActivity.class.isAssignableFrom(getTargetClass(intent))) {

			if (getParent() instanceof TabGroupActivity) {
				intent.putExtra("fromSubActivity", getClass().getName());
				((TabGroupActivity) getParent()).startChildActivityForResult(this, id, intent, requestCode);
			}

		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Returns null for an intent with no component or an unknown class name, which sends
	 * startActivityForResult down the platform path.
	 */
	private Class getTargetClass(Intent intent) {

		Class clazz = null;
		try {
			if (intent.getComponent() != null)
				clazz = Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;

	}

	public void setDefaultPage(int mCurScreen) {
	};

	public void timeEndToDo() {

	}

	public void timeEndToDo(String ID) {
	}

	/**
	 * The activity argument is not used; this activity is tried first and its parent if that
	 * throws.
	 */
	protected void ShowTishiDialog(String content, Activity activity) {
		try {
			ShowTishiDialog1(content, this);
		} catch (Exception e) {
			ShowTishiDialog1(content, getParent());
		}
	}

	private void ShowTishiDialog1(String content, Activity activity) {
		// A full-screen dialog whose text plays move_tv2; when the animation ends the content is
		// hidden and the dialog dismisses itself.
		final Dialog move_dialog = new Dialog(activity, R.style.move_dialog);
		final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_move, null);
		move_dialog.setContentView(contentView);
		TextView tv_dialog_move = (TextView) contentView.findViewById(R.id.tv_dialog_move);
		tv_dialog_move.setText(content);
		Window dialogWindow = move_dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;
		dialogWindow.setAttributes(lp);
		Animation rl_anim = AnimationUtils.loadAnimation(this, R.anim.move_tv2);
		move_dialog.show();
		tv_dialog_move.startAnimation(rl_anim);
		tv_dialog_move.setVisibility(View.VISIBLE);
		rl_anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				contentView.setVisibility(View.GONE);
				closeDialogOrPopWindow(move_dialog);
			}
		});
	}

	/**
	 * For EquInfo, type "1", "2" and "3" show ATT, DEF and HP; other types change nothing. For
	 * SkillInfo the first positive of ATT, DEF, STR and MAG wins, e.g. ATT "0" and DEF "12.5"
	 * shows the defence icon with DEF formatted by Utils.getTwoPointNum. A null or non-numeric
	 * skill value throws.
	 */
	public void setImageAndValue(Object obj, TextView tv, ImageView iv) {
		if (obj instanceof EquInfo) {
			EquInfo info = (EquInfo) obj;
			if (info.EquType.equals("1")) {
				iv.setImageResource(R.drawable.gong_red);
				tv.setText("+" + info.ATT);
			} else if (info.EquType.equals("2")) {
				iv.setImageResource(R.drawable.fang_red);
				tv.setText("+" + info.DEF);
			} else if (info.EquType.equals("3")) {
				iv.setImageResource(R.drawable.xue_red);
				tv.setText("+" + info.HP);
			}
		}
		if (obj instanceof SkillInfo) {
			SkillInfo skillInfo = (SkillInfo) obj;
			float ATT = 0;
			if (skillInfo != null) {
				ATT = Float.parseFloat(skillInfo.ATT);
			}
			float DEF = 0;
			if (skillInfo != null) {
				DEF = Float.parseFloat(skillInfo.DEF);
			}
			float STR = 0;
			if (skillInfo != null) {
				STR = Float.parseFloat(skillInfo.STR);
			}
			float MAG = 0;
			if (skillInfo != null) {
				MAG = Float.parseFloat(skillInfo.MAG);
			}
			if (ATT > 0) {
				iv.setImageResource(R.drawable.gong_red);
				tv.setText("+" + Utils.getTwoPointNum(skillInfo.ATT));
			} else if (DEF > 0) {
				iv.setImageResource(R.drawable.fang_red);
				tv.setText("+" + Utils.getTwoPointNum(skillInfo.DEF));
			} else if (STR > 0) {
				iv.setImageResource(R.drawable.strong);
				tv.setText("+" + Utils.getTwoPointNum(skillInfo.STR));
			} else if (MAG > 0) {
				iv.setImageResource(R.drawable.nei_red);
				tv.setText("+" + Utils.getTwoPointNum(skillInfo.MAG));
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the shared database connection, which also covers opens that other code left
		// open.
		super.onDestroy();
		closeDb();
		System.gc();
	}

	public void setAnimValue() {

	}

	protected void showCHDialog(final Context context, String titleMsg) {
		// 格式：...#TitleID;TitleName;NowLevel;GetVIG;UpgradeCON;UpgradeVIG
		String[] ch = titleMsg.split("[#]")[1].split("[;]");
		ChenghaoInfo info = new ChenghaoInfo();
		info.TitleID = ch[0];
		info.TitleName = ch[1];
		info.NowLevel = ch[2];
		info.GetVIG = ch[3];
		info.UpgradeCON = ch[4];
		info.UpgradeVIG = ch[5];

		if (chenghao_dialog != null) {
			chenghao_dialog.dismiss();
		}
		chenghao_dialog = new Mydialog(context, R.style.menpai_dialog);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_chenghao,
				null);
		chenghao_dialog.setContentView(contentView);
		chenghao_dialog.setCancelable(false);
		chenghao_dialog.show();
		ImageButton ib_ca = (ImageButton) contentView.findViewById(R.id.ib_dialog_chenghao_ca);
		TextView tv_name = (TextView) contentView.findViewById(R.id.tv_dialog_chenghao_name);
		TextView tv_shi = (TextView) contentView.findViewById(R.id.tv_dialog_chenghao_shi);
		TextView tv_des = (TextView) contentView.findViewById(R.id.tv_dialog_chenghao_description);
		Button btn_look = (Button) contentView.findViewById(R.id.btn_dialog_chenghao_look);
		Button btn_close = (Button) contentView.findViewById(R.id.btn_dialog_chenghao_close);
		ImageView iv = (ImageView) contentView.findViewById(R.id.iv_dialog_chenghao);
		ib_ca.setOnClickListener(tf_listener);
		btn_look.setOnClickListener(tf_listener);
		btn_close.setOnClickListener(tf_listener);
		iv.setImageResource(ImageUtils.getChenghao(info.TitleID));
		tv_name.setText(info.TitleName);
		tv_des.setText(info.UpgradeCON);
		// Title "3" shows its value as a percentage and also sets the stored vip level to
		// NowLevel.
		if (info.TitleID.equals("3")) {
			tv_shi.setText(info.GetVIG + "%");
			getSuiApplication().getMenpaiInfo().groupVip = info.NowLevel;
		} else {
			tv_shi.setText(info.GetVIG);
		}

		DataChenghaoHelper helper = new DataChenghaoHelper(context);
		// The dialog shows the full UpgradeCON, but only the part after the full-width colon is
		// saved; "A：B" shows "A：B" and stores "B".
		info.UpgradeCON = ch[4].split("[：]")[1];
		openWriteDb();
		helper.updateChenghaoNew(info);
		closeDb();
	}

	// 显示阵容
	private Intent zrIntent;
	/**
	 * Set by getZhenRongInfo so the batched reply goes to busiGetzhengInfo.
	 */
	private int zr_sendType;

	/**
	 * The intent is built now and started only when both replies arrive in busiGetzhengInfo.
	 */
	protected void skipToZhenRongView(Activity activity, String groupID) {
		zrIntent = new Intent(activity, ZhenRongDialogActivity.class);
		getZhenRongInfo(groupID);
	}

	private void busiGetzhengInfo(Map<String, String> resultMap) {
		if (resultMap != null && !resultMap.isEmpty()) {
			// Both replies travel in one extra, "info", joined by "@".
			zrIntent.putExtra("info",
					resultMap.get("zhenrong") + "@" + resultMap.get("chenghao"));
			startActivity(zrIntent);
		} else {
			showToast(this, R.string.systemerroy);
		}
	}

	private void getZhenRongInfo(String groupId) {
		zr_sendType = ZHENRONGINFO;
		// The progress dialog goes to the parent activity; the two requests share a batch keyed
		// "zhenrong" and "chenghao".
		showProcess(getParent(), "");
		LinkedHashMap<String, String> zhenrongparams = new LinkedHashMap<String, String>();
		zhenrongparams.put("GroupID", groupId);
		RequestModel ZJWGmodel = new RequestModel("http://gameserver.example/Group/GroupInfo.svc?wsdl",
				"GetGroupFormation", "http://tempuri.org/IGroupInfo/GetGroupFormation",
				zhenrongparams, "zhenrong");
		LinkedHashMap<String, String> chenghao_params = new LinkedHashMap<String, String>();
		chenghao_params.put("GroupID", groupId);
		RequestModel chengHaoModel = new RequestModel("http://gameserver.example/Group/GroupInfo.svc?wsdl",
				"GetTitleInfo", "http://tempuri.org/IGroupInfo/GetTitleInfo", chenghao_params, "chenghao");
		sendManyRequest(this, ZJWGmodel, chengHaoModel);
	}

	/**
	 * Picks one of four drawables at random; the default case cannot be reached because nextInt(4)
	 * returns 0 to 3.
	 */
	protected int getCanZhangResID() {
		int res = 0;
		Random random = new Random();
		int index = random.nextInt(4);
		switch (index) {
		case 0:
			res = R.drawable.canzhang_1;
			break;
		case 1:
			res = R.drawable.canzhang_2;
			break;
		case 2:
			res = R.drawable.canzhang_3;
			break;
		case 3:
			res = R.drawable.canzhang_4;
			break;
		default:
			res = R.drawable.canzhang_4;
			break;
		}
		return res;
	}

	/**
	 * Types 1, 2 and 3 each pick one of four drawables at random; any other type returns 0, and a
	 * non-numeric type throws.
	 */
	protected int getSuiPianResID(String type) {
		int res = 0;
		Random random = new Random();
		int index = random.nextInt(4);
		int equType = Integer.valueOf(type);
		if (equType == 1) {
			switch (index) {
			case 0:
				res = R.drawable.suipian_wuqi_1;
				break;
			case 1:
				res = R.drawable.suipian_wuqi_2;
				break;
			case 2:
				res = R.drawable.suipian_wuqi_3;
				break;
			case 3:
				res = R.drawable.suipian_wuqi_4;
				break;
			default:
				res = R.drawable.suipian_wuqi_4;
				break;
			}
		} else if (equType == 2) {
			switch (index) {
			case 0:
				res = R.drawable.suipian_yifu_1;
				break;
			case 1:
				res = R.drawable.suipian_yifu_2;
				break;
			case 2:
				res = R.drawable.suipian_yifu_3;
				break;
			case 3:
				res = R.drawable.suipian_yifu_4;
				break;
			default:
				res = R.drawable.suipian_yifu_4;
				break;
			}
		} else if (equType == 3) {
			switch (index) {
			case 0:
				res = R.drawable.suipian_shipin_1;
				break;
			case 1:
				res = R.drawable.suipian_shipin_2;
				break;
			case 2:
				res = R.drawable.suipian_shipin_3;
				break;
			case 3:
				res = R.drawable.suipian_shipin_4;
				break;
			default:
				res = R.drawable.suipian_shipin_4;
				break;
			}
		}
		return res;
	}

	protected void ShowNewFunction(Context context, int level) {

		if (newfcDialog != null) {
			newfcDialog.dismiss();
		}
		newfcDialog = new Mydialog(context, R.style.my_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_noticelevel, null);
		newfcDialog
				.setContentView(view, new LayoutParams((int) (width * 0.95), LayoutParams.WRAP_CONTENT));
		newfcDialog.show();
		TextView tv_level = (TextView) view.findViewById(R.id.tv_newfunction_level);// 等级
		TextView tv_function = (TextView) view.findViewById(R.id.tv_newfunction_function);// 开放功能
		TextView tv_des = (TextView) view.findViewById(R.id.tv_newfunction_description);// 功能描述
		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.ib_newfunction_ca);
		Button btn_close = (Button) view.findViewById(R.id.ib_newfunction_close);
		Button btn_continue = (Button) view.findViewById(R.id.ib_newfunction_continue);
		int res = 0;
		// Only levels 5, 10, 15, 16, 20, 25 and 30 have a message; callers must pass one of them,
		// because res 0 is not a valid string resource.
		switch (level) {
		case 5:
			res = R.string.newfunction_5;
			break;
		case 10:
			res = R.string.newfunction_10;
			break;
		case 15:
			res = R.string.newfunction_15;
			break;
		case 16:
			res = R.string.newfunction_16;
			break;
		case 20:
			res = R.string.newfunction_20;
			break;
		case 25:
			res = R.string.newfunction_25;
			break;
		case 30:
			res = R.string.newfunction_30;
			break;
		default:
			break;
		}
		// The string holds the feature name and its description separated by '*'; both parts must
		// be present.
		String[] info = context.getResources().getString(res).split("[*]");
		tv_level.setText(level + "级");
		tv_function.setText(info[0]);
		tv_des.setText(info[1]);
		ib_ca.setOnClickListener(tf_listener);
		btn_close.setOnClickListener(tf_listener);
		btn_continue.setOnClickListener(tf_listener);
	}

	/**
	 * Returns 0 when there is no menpai info or no degree; a non-numeric degree throws.
	 */
	protected int getMenpaiLevel() {
		return getSuiApplication().getMenpaiInfo() == null ? 0 : Integer
				.parseInt(getSuiApplication().getMenpaiInfo().groupDegree == null ? "0"
						: getSuiApplication().getMenpaiInfo().groupDegree);
	}

	/**
	 * The dialog is built on the given activity first, and on its parent if that throws.
	 */
	protected void ShowNoVitOrYuanqi(final Activity activity, int type, OnClickListener listener) {
		try {
			NoVitOrYuanqi(activity, type, listener);
		} catch (Exception e) {
			NoVitOrYuanqi(activity.getParent(), type, listener);
		}
	}

	protected void NoVitOrYuanqi(Context context, int type, OnClickListener listener) {
		if (novitDialog != null) {
			novitDialog.dismiss();
		}
		novitDialog = new Mydialog(context, R.style.my_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_novitoryuanqi, null);
		novitDialog.setContentView(view, new LayoutParams((int) (width * 0.95), LayoutParams.WRAP_CONTENT));
		novitDialog.show();
		TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_novit_title);// 题目
		TextView tv_notice = (TextView) view.findViewById(R.id.tv_dialog_novit_notice);// 提示内容
		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.ib_dialog_novit_ca);
		Button btn_close = (Button) view.findViewById(R.id.btn_dialog_novit_close);
		Button btn_go = (Button) view.findViewById(R.id.btn_dialog_novit_go);
		// Type 0 keeps the layout's own title and notice text and sets the buttons to 否 and 是;
		// types 2 and 3 keep the layout's button labels.
		switch (type) {
		case 0:
			btn_close.setText("否");
			btn_go.setText("是");
			break;
		case 1:
			tv_title.setText(getResources().getString(R.string.noenoughyuanqi));
			tv_notice.setText(getResources().getString(R.string.noenoughyuanqi_notice));
			btn_close.setText("否");
			btn_go.setText("是");
			break;
		case 2:
			tv_title.setText(getResources().getString(R.string.nolunjianCount));
			tv_notice.setText(getResources().getString(R.string.noenoughlunjiancount_notice));
			break;
		case 3:
			tv_title.setText(getResources().getString(R.string.noenoughyingliang));
			tv_notice.setText(getResources().getString(R.string.noenoughyingliang_notice));
			break;

		default:
			break;
		}
		// The type is stored on the go button so the caller's listener can tell which shortage was
		// shown; the two close buttons dismiss the dialog through tf_listener.
		btn_go.setTag(type);
		ib_ca.setOnClickListener(tf_listener);
		btn_close.setOnClickListener(tf_listener);
		btn_go.setOnClickListener(listener);
	}

	/**
	 * Appends the current milliseconds to the type, or returns the milliseconds alone when type is
	 * null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(
				String.valueOf(type)).append(System.currentTimeMillis()).toString();
	}

	public void setGonggaoList(List<GongGaoInfo> listGonggao, String qiandaoinfo) {

	}

	/**
	 * what 0 starts the shared clock and what 1 passes the tick object to busiClockThing, which
	 * subclasses override.
	 */
	protected Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startClock();
				break;
			case 1:
				busiClockThing(msg.obj);
				break;
			default:
				break;
			}
		}

	};

	public void startClock() {
		// Points the shared clock thread at this activity's handler on every call, so the latest
		// caller receives the ticks.
		getSuiApplication().clockThread.setHandler(clockHandler);
		long nowMiao = Utils.getMiaoTime(getSuiApplication().getJishiInfo().serverNowTime);
		// The thread starts once only, and only after the server time parses to a positive number
		// of seconds.
		if (nowMiao > 0 && !getSuiApplication().clockThread.isStart) {
			getSuiApplication().clockThread.setNowMiao(nowMiao);
			getSuiApplication().clockThread.start();
			getSuiApplication().clockThread.isStart = true;
		}
	}

	protected void busiClockThing(Object obj) {

	}

	protected long getserverTimeNow() {
		return getSuiApplication().clockThread.getRealNowMiao();
	}

	protected String getserverTimeNowstr() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Server seconds are multiplied by 1000 to milliseconds and formatted in the device's
		// default time zone.
		return format.format(new Date(getserverTimeNow() * 1000));
	}

	/**
	 * Accepts a Dialog or a PopupWindow and ignores null and any other type.
	 */
	protected void closeDialogOrPopWindow(Object obj) {
		if (obj != null) {
			if (obj instanceof Dialog) {
				((Dialog) obj).dismiss();
			} else if (obj instanceof PopupWindow) {
				((PopupWindow) obj).dismiss();
			}
		}
	}

	/**
	 * Dialog whose back key opens the exit dialog and then still passes the key to Dialog's own
	 * handling.
	 */
	public class Mydialog extends Dialog {

		Context context;

		public Mydialog(Context context) {
			super(context);
			this.context = context;
		}

		protected Mydialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit(context);
			}

			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * 获取本地ip地址
	 * 
	 * @return
	 */
	public String getIpAddres() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		String ip;
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = intToIp(ipAddress);
		} else {
			ip = getLocalIpAddress();
		}
		if (ip == null) {
			ip = "0";
		}
		return ip;
	}

	/**
	 * The lowest byte becomes the first number, so an int whose low byte is 10 gives a string
	 * starting with "10.".
	 */
	protected String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
				+ (i >> 24 & 0xFF);
	}

	/**
	 * Returns the first non-loopback address over all interfaces, which can be IPv6, or null when
	 * there is none or the list throws.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	// 获取主动请求callback数据
	public void doWhenGetInfo(List<RealTimePkDataInfo> list) {

	}

	public void doWhenGetInfo2(HarmHPRankingInfo list) {

	}

	/**
	 * All three methods act on the DataManage singleton, so every open must be matched by closeDb;
	 * onDestroy also closes it.
	 */
	public void openReadDb() {
		DataManage cn = DataManage.getInstance(this);
		cn.openRead();
	}

	public void openWriteDb() {
		DataManage cn = DataManage.getInstance(this);
		cn.openWrite();
	}

	public void closeDb() {
		DataManage cn = DataManage.getInstance(this);
		cn.close();
	}

	protected void sendShareSilverQequest() {
		final SilverHandler silverHandler = new SilverHandler();
		// After more than three rewarded shares only a success toast is shown and no request is
		// sent.
		if (getSuiApplication().silvercount >3){
			showToast(this, "分享成功");
		}else{
			new Thread(new Runnable() {
				public void run() {
					// Looper.prepare gives the worker thread a looper; the handler is bound to the
					// main looper, so the reply is handled there.
					Looper.prepare();
					WebServiceClient client = new WebServiceClient(5000);
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
					try {
						String result = client.post("http://gameserver.example/Group/GroupInfo.svc?wsdl", "SendWBNum",
								"http://tempuri.org/IGroupInfo/SendWBNum",
								params, TopActivity.this);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = result;
						silverHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 1;
						silverHandler.sendMessage(msg);
					}
				}
			}).start();
		}
		
	}
	protected class SilverHandler extends Handler{

		public SilverHandler() {
			super(TopActivity.this.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 with a non-empty reply other than "-1" adds that reply to yinliang and counts
			// one share. For example, "200" raises groupYinliang by 200 and silvercount by 1.
			// Every other outcome shows the plain success toast.
			if (msg.what == 0) {
				String value;
				if (msg.obj == null) {
					value = "";
				} else {
					value = msg.obj.toString();
				}
				/* 增加银两 */
				if (value.length() > 0 && !value.equals("-1")) {
					setSuiYinliang(value);
					getSuiApplication().silvercount++;
					showToast(TopActivity.this, "恭喜主公，获得"+value + "银两");
				} else {
					showToast(TopActivity.this, "分享成功");
				}
			} else {
				showToast(TopActivity.this, "分享成功");
			}
		
		}
		
	}

	/**
	 * Fills the %d-style slot of waitingforopen with the level.
	 */
	protected String getOpenStr(int Level) {
		return String.format(getString(R.string.waitingforopen), Level);
	}
	protected void setTextViewWithPic(TextView tv,String str,int resid){
		// setCompoundDrawables draws with the drawable's bounds as given, so the bounds are set to
		// its minimum size first, or nothing would show.
		Drawable img_off = getResources().getDrawable(resid);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		tv.setCompoundDrawables(img_off, null, null, null);
		tv.setText(str);
	}
	/**
	 * These getters and setters read and write the loaded-status flags in SuiApplication's
	 * statusInfo.
	 */
	public boolean IsGetDizi()
	{
		return ((SuiApplication)getSuiApplication()).statusInfo.IsGetDizi;
	}
	public boolean IsGetHunPo()
	{
		return ((SuiApplication)getSuiApplication()).statusInfo.IsGetHunPo;
	}
	public boolean IsGetSkill()
	{
		return ((SuiApplication)getSuiApplication()).statusInfo.IsGetSkill;
	}
	public boolean IsGetEqu()
	{
		return ((SuiApplication)getSuiApplication()).statusInfo.IsGetEqu;
	}
	public boolean IsGetMingGe()
	{
		return ((SuiApplication)getSuiApplication()).statusInfo.IsGetMingGe;
	}
	public void SetGetDiziStatus(boolean IsGetDizi)
	{
		((SuiApplication)getSuiApplication()).statusInfo.IsGetDizi = IsGetDizi;
	}
	public void SetGetHunPoStatus(boolean IsGetHunPo)
	{
		((SuiApplication)getSuiApplication()).statusInfo.IsGetHunPo = IsGetHunPo;
	}
	public void SetGetSkillStatus(boolean IsGetSkill)
	{
		((SuiApplication)getSuiApplication()).statusInfo.IsGetSkill = IsGetSkill;
	}
	public void SetGetMingGeStatus(boolean IsGetMingGe)
	{
		((SuiApplication)getSuiApplication()).statusInfo.IsGetMingGe = IsGetMingGe;
	}
	public void SetGetEquStatus(boolean IsGetEqu)
	{
		((SuiApplication)getSuiApplication()).statusInfo.IsGetEqu = IsGetEqu;
	}
	public DefaultHandler getSaxhandler(String needSaxStr,DefaultHandler handler){
		// External entities are switched off, each feature in its own try so a parser that rejects
		// one still gets the other.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {
		}
		try {
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
		// Parse errors are swallowed, so the returned handler holds whatever it collected before
		// the failure.
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(handler);
			// 开始解析
			parser.parse(new InputSource(new StringReader(needSaxStr)), handler);
		} catch (Exception e) {
		}
		return handler;
	}

}
