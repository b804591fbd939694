/*
 * A plain stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and billing), written from the
 * callers: only the members the app uses.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.GameParamInfo;

import java.util.UUID;

/**
 * No UI: every call answers its listener at once on the caller's thread. Login always succeeds
 * with a new session id; pay always answers unpaid.
 */
public class UCGameSDK {

	private static final UCGameSDK sdk = new UCGameSDK();

	private String sid;
	private UCCallbackListener<String> logoutListener;

	public static UCGameSDK defaultSDK() {
		return sdk;
	}

	public void setOrientation(UCOrientation orientation) {
	}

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

	public void showFloatButton(Activity activity, int x, int y, boolean visible) {
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		listener.callback(0, "user center closed");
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
