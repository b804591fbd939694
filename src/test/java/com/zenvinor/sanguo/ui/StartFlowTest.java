package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.uc.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Jobs A and B of the start: update check, login, server choice, entering, character creation, tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	@Test
	public void updateCheckWithNoNewerVersionWaitsForATap() {
		MainActivity main = StartFlow.launch();
		assertEquals(View.GONE, main.findViewById(R.id.rl_update).getVisibility());
	}

	@Test
	public void loginKeepsTheUserAndOpensTheServerList() {
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		assertEquals("10001", choose.getSuiApplication().getUID());
		assertEquals("20001", choose.getSuiApplication().getUIN());
	}

	@Test
	public void refusedLoginStaysAndSaysSo() {
		server.answer("UCUseLogin", "-1");
		MainActivity main = StartFlow.launch();
		GameHost.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.loginfail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void chosenServerIsRemembered() {
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		choose.findViewById(R.id.rl_choose).performClick();
		GameHost.waitFor("the list", () -> StartFlow.withText(choose.findViewById(R.id.gv_choose_2), "二区 虎牢") != null);
		StartFlow.withText(choose.findViewById(R.id.gv_choose_2), "二区 虎牢").performClick();
		assertEquals("102", choose.getSharedPreferences("RememberServer", Context.MODE_PRIVATE).getString("areaId", ""));
		assertEquals("102", choose.getSuiApplication().AreaID);
	}

	@Test
	public void serverUnderMaintenanceCannotBeEntered() {
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		choose.findViewById(R.id.rl_choose).performClick();
		GameHost.waitFor("the list", () -> StartFlow.withText(choose.findViewById(R.id.gv_choose_2), "三区 赤壁") != null);
		StartFlow.withText(choose.findViewById(R.id.gv_choose_2), "三区 赤壁").performClick();
		choose.findViewById(R.id.btn_ingame).performClick();
		assertEquals(choose.getString(R.string.serverweihu), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(choose).getNextStartedActivity());
	}

	@Test
	public void newServerCreatesTheCharacterAndLoadsItsGeneral() {
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		ChooseDiziActivity dizi = StartFlow.enter(choose, "一区 桃园", ChooseDiziActivity.class);
		TabHostActivity home = StartFlow.create(dizi);
		GameHost.waitFor("the general in the local db", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.group_change_name_submit) != null
				&& new DataDiziHelper(home).getGenInfoListNew(1, "d.GenOrderNum").size() == 1);
		List<Dizi> lineup = new DataDiziHelper(home).getGenInfoListNew(1, "d.GenOrderNum");
		assertEquals("1054", lineup.get(0).GenId);
	}

	@Test
	public void existingCharacterContinuesToTheHomeTab() {
		StartFlow.create(StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", ChooseDiziActivity.class));
		TabHostActivity home = StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", TabHostActivity.class);
		assertTrue(GameHost.texts(home).contains("首页"));
	}

	@Test
	public void stoppedServerIsReported() {
		server.answer("ChooseServer", "-1");
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		choose.findViewById(R.id.rl_choose).performClick();
		GameHost.waitFor("the list", () -> StartFlow.withText(choose.findViewById(R.id.gv_choose_2), "一区 桃园") != null);
		StartFlow.withText(choose.findViewById(R.id.gv_choose_2), "一区 桃园").performClick();
		choose.findViewById(R.id.btn_ingame).performClick();
		GameHost.waitFor("the answer", () -> choose.getString(R.string.error_server_stop).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(choose.isFinishing());
	}

	@Test
	public void tabButtonsSwitchTheTab() {
		TabHostActivity home = StartFlow.create(StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园",
				ChooseDiziActivity.class));
		home.findViewById(R.id.fl_jishi).performClick();
		assertEquals("集市", home.getTabHost().getCurrentTabTag());
	}

	@Test
	public void noticeBarScrollsTheServersTitles() {
		TabHostActivity home = StartFlow.home();
		GameHost.waitFor("the notice", () -> GameHost.texts(home.findViewById(R.id.noticeview)).toString().contains("欢迎"));
	}

	@Test
	public void backOnTheHomeScreenAsksBeforeQuitting() {
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(StartFlow.dialog().findViewById(R.id.btn_back_guiyin).isShown());
	}
}
