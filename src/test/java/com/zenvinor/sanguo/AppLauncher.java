package com.zenvinor.sanguo;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.ui.ChooseDiziActivity;
import com.zenvinor.sanguo.ui.ChooseServerActivity;
import com.zenvinor.sanguo.ui.MainActivity;
import com.zenvinor.sanguo.ui.TabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
		GameHost.pass(1000);
		GameHost.screen(home, "launch-4-home");
	}
}
