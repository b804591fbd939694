package com.zenvinor.sanguo;

import android.view.View;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.ChooseDiziActivity;
import com.zenvinor.sanguo.ui.ChooseServerActivity;
import com.zenvinor.sanguo.ui.MainActivity;
import com.zenvinor.sanguo.ui.TabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game as its host would and goes through the start as a new player: splash, update
 * check, login, server list, new server, character creation, home tab. Run by RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppLauncher {

	@Test
	public void startGame() throws Exception {
		GameHost.boot();
		MainActivity main = StartFlow.launch();
		GameHost.screen(main, "launch-1-main");
		ChooseServerActivity choose = StartFlow.login(main);
		GameHost.screen(choose, "launch-2-servers");
		ChooseDiziActivity dizi = StartFlow.enter(choose, "一区 桃园", ChooseDiziActivity.class);
		GameHost.screen(dizi, "launch-3-create");
		TabHostActivity home = StartFlow.create(dizi);
		GameHost.waitFor("the home data", () -> GameHost.texts(home).contains("5000"));
		GameHost.screen(home, "launch-4-home");
		// A new sect has no name yet: the home screen asks for one; the player takes the offered name.
		View naming = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		System.out.println("DIALOG " + GameHost.texts(naming));
		String name = ((TextView) naming.findViewById(R.id.group_name_edit)).getText().toString();
		naming.findViewById(R.id.group_change_name_submit).performClick();
		GameHost.waitFor("the new name", () -> !naming.isShown());
		// The header is read again from the server when the home tab comes back.
		home.findViewById(R.id.fl_jishi).performClick();
		GameHost.screen(home, "launch-5-market");
		home.findViewById(R.id.fl_shouye).performClick();
		GameHost.waitFor("the sect's name on the home tab", () -> GameHost.texts(home).contains(name));
		GameHost.screen(home, "launch-6-home");
	}
}
