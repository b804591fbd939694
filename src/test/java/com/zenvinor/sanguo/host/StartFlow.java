package com.zenvinor.sanguo.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.ChooseDiziActivity;
import com.zenvinor.sanguo.ui.ChooseServerActivity;
import com.zenvinor.sanguo.ui.MainActivity;
import com.zenvinor.sanguo.ui.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start of the game as a player goes through it: each step does what the player does on that screen. */
public class StartFlow {

	/** Starts the launcher activity, waits out the splash and the update check. */
	public static MainActivity launch() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		GameHost.pass(2000);
		GameHost.waitFor("tap to continue", () -> main.findViewById(R.id.main_continue) != null
				&& main.findViewById(R.id.main_continue).isShown());
		return main;
	}

	/** The UC sign-in that follows the update check (the stand-in signs in at once) and the game's login. */
	public static ChooseServerActivity login(MainActivity main) {
		ChooseServerActivity choose = GameHost.next(main, ChooseServerActivity.class);
		GameHost.waitFor("the server list", () -> ((GridView) choose.findViewById(R.id.gv_choose_2)).getAdapter() != null);
		return choose;
	}

	/** Opens the list, taps the server by name and enters the game. */
	public static <T extends Activity> T enter(ChooseServerActivity choose, String server, Class<T> next) {
		tapEnter(choose, server);
		return GameHost.next(choose, next);
	}

	/** Opens the list, taps the server by name and taps 进入游戏, whatever the server answers. */
	public static void tapEnter(ChooseServerActivity choose, String server) {
		choose.findViewById(R.id.rl_choose).performClick();
		GameHost.waitFor("the opened list", () -> withText(choose.findViewById(R.id.gv_choose_2), server) != null);
		View item = withText(choose.findViewById(R.id.gv_choose_2), server);
		item.performClick();
		choose.findViewById(R.id.btn_ingame).performClick();
	}

	/** On a new server: submits the offered general. */
	public static TabHostActivity create(ChooseDiziActivity dizi) {
		dizi.findViewById(R.id.choose_dizi_submit_btn).performClick();
		return GameHost.next(dizi, TabHostActivity.class);
	}

	/** The whole start for a new player: the home tab with its data loaded and the sect named. */
	public static TabHostActivity home() {
		TabHostActivity home = create(enter(login(launch()), "一区 桃园", ChooseDiziActivity.class));
		GameHost.waitFor("the sect name dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.group_change_name_submit) != null);
		View naming = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		naming.findViewById(R.id.group_change_name_submit).performClick();
		GameHost.waitFor("the named sect", () -> !naming.isShown());
		return home;
	}

	/** The screen on top in the tab that is showing (inside the tab's activity group, if it has one). */
	public static Activity current(TabHostActivity home) {
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		return tab instanceof ActivityGroup ? ((ActivityGroup) tab).getCurrentActivity() : tab;
	}

	/** Waits until the tab's top screen is of class cls and returns it. */
	public static <T extends Activity> T current(TabHostActivity home, Class<T> cls) {
		GameHost.waitFor(cls.getSimpleName(), () -> cls.isInstance(current(home)));
		return cls.cast(current(home));
	}

	/** The view tree of the dialog on top. */
	public static View dialog() {
		GameHost.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Scrolls row pos of the list into view and touches the centre of its view id (0: the row), as a finger does. */
	public static void tap(ListView lv, int pos, int id) {
		lv.setSelection(pos);
		GameHost.waitFor("row " + pos, () -> pos >= lv.getFirstVisiblePosition() && pos <= lv.getLastVisiblePosition());
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		View target = id == 0 ? row : row.findViewById(id);
		int[] at = new int[2], list = new int[2];
		target.getLocationInWindow(at);
		lv.getLocationInWindow(list);
		float x = at[0] - list[0] + target.getWidth() / 2f, y = at[1] - list[1] + target.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		GameHost.pass(500);
	}

	public static View find(View v, int id) {
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
