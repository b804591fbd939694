package com.zenvinor.sanguo.host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.ChooseDiziActivity;
import com.zenvinor.sanguo.ui.ChooseServerActivity;
import com.zenvinor.sanguo.ui.MainActivity;
import com.zenvinor.sanguo.ui.TabHostActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
		choose.findViewById(R.id.rl_choose).performClick();
		GameHost.waitFor("the opened list", () -> withText(choose.findViewById(R.id.gv_choose_2), server) != null);
		View item = withText(choose.findViewById(R.id.gv_choose_2), server);
		item.performClick();
		choose.findViewById(R.id.btn_ingame).performClick();
		return GameHost.next(choose, next);
	}

	/** On a new server: submits the offered general. */
	public static TabHostActivity create(ChooseDiziActivity dizi) {
		dizi.findViewById(R.id.choose_dizi_submit_btn).performClick();
		return GameHost.next(dizi, TabHostActivity.class);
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
