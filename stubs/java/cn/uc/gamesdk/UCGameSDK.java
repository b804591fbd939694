/*
 * A plain stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and billing), written from the
 * callers: only the members the app uses.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.uc.gamesdk.info.GameParamInfo;

import java.util.UUID;

/**
 * No UI but the float button and the user centre dialog: every call answers its listener at once on the caller's thread.
 * Login always succeeds with a new session id; pay always answers unpaid.
 */
public class UCGameSDK {

	private static final UCGameSDK sdk = new UCGameSDK();
	/** Tag of the float button view */
	public static final String FLOAT_BUTTON = "uc_float_button";

	private String sid;
	private UCCallbackListener<String> logoutListener;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	/**
	 * An empty body in this stub, so the orientation is ignored; the UC SDK applies it to its own
	 * screens.
	 */
	public void setOrientation(UCOrientation orientation) {
	}

	/**
	 * Also empty, since this stub shows no login screen; in the UC SDK this picks the login UI.
	 */
	public void setLoginUISwitch(UCLoginFaceType type) {
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		logoutListener = listener;
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		check(listener);
		listener.callback(0, "init ok");
	}

	public void login(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		// The session id is made up locally here, while the UC SDK gets it from its servers after
		// a real sign-in.
		sid = "sid-" + UUID.randomUUID().toString().replace("-", "");
		listener.callback(0, "login ok");
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		sid = null;
		if (logoutListener != null) {
			logoutListener.callback(0, "logout ok");
		}
	}

	public void exitSDK() {
		sid = null;
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		listener.callback(0, "float button ok");
	}

	/** 浮动按钮：activity窗口上的一个"UC"按钮(x, y处)，点它显示用户中心 */
	public void showFloatButton(final Activity activity, int x, int y, boolean visible) {
		FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
		View button = decor.findViewWithTag(FLOAT_BUTTON);
		if (button == null) {
			button = new Button(activity);
			button.setTag(FLOAT_BUTTON);
			((Button) button).setText("UC");
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = x;
			lp.topMargin = y;
			decor.addView(button, lp);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userCenter(activity);
				}
			});
		}
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		userCenter(context);
		listener.callback(0, "user center closed");
	}

	/** 用户中心：一个"UC用户中心"对话框 */
	private static void userCenter(Context context) {
		new AlertDialog.Builder(context).setTitle("UC用户中心").setPositiveButton("关闭", null).show();
	}

	/** 充值：总是回调未支付 */
	public void pay(Context context, float amount, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		listener.callback(-500, "unpaid");
	}

	private static void check(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}
}
