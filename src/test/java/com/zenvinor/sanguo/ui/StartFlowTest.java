/*
 * Robolectric tests for the start of the game, from the update check and login through server
 * choice and character creation to the tabs and exit. Each test boots a fresh stub server and
 * scripts it with set or answer. StartFlow carries the steps (launch, login, enter, create, home),
 * and each test stops at the point it checks. The Exit shadow replaces the application's exit so
 * that quitting can be seen without ending the test run.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.uc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The start: update check, login, server choice, entering, character creation, tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartFlowTest.Exit.class)
public class StartFlowTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	@Test
	public void updateCheckWithNoNewerVersionWaitsForATap() {
		MainActivity main = StartFlow.launch();
		// With the stub's default version there is no download, so the update panel stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.rl_update).getVisibility());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// A server version of 2 is newer, so launching starts the download path.
		server.set("Version", "2");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
		// Built directly with Robolectric rather than through StartFlow.launch, so the test can
		// follow the update path from the first frame.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the version check two seconds before the download question is awaited.
		GameHost.pass(2000);
		// on the phone's mobile network the player agrees to the download
		GameHost.waitFor("the no-Wi-Fi question", () -> ShadowDialog.getLatestDialog() != null && GameHost.texts(
				ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.update_message)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The installer is the next started activity, which appears only after the download has
		// finished.
		GameHost.waitFor("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertTrue(((TextView) main.findViewById(R.id.tv_update_content)).getText().toString().endsWith(" 100%"));
		// The downloaded file must match the stub's patch file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(System.getProperty("stubs.dir"), "replies/files/sanguo_2003_1_2.patch").toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "sanguo_qfdy/sanguo.patch").toPath()));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at SanGuoPlug.apk in the app's files directory, not at the
		// downloaded file's path.
		assertEquals(new File(main.getFilesDir(), "SanGuoPlug.apk").getPath(), install.getData().getPath());
	}

	@Test
	public void loginKeepsTheUserAndOpensTheServerList() {
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		// The stub login's user ids are kept in the application.
		assertEquals("10001", choose.getSuiApplication().getUID());
		assertEquals("20001", choose.getSuiApplication().getUIN());
	}

	@Test
	public void refusedLoginStaysAndSaysSo() {
		// UCUseLogin answering −1 is a refused login.
		server.answer("UCUseLogin", "-1");
		MainActivity main = StartFlow.launch();
		GameHost.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.loginfail), ShadowToast.getTextOfLatestToast());
		// No next screen was started, so the player stays on the login screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void chosenServerIsRemembered() {
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		choose.findViewById(R.id.rl_choose).performClick();
		// The area grid is filled after the choose panel opens, so the cell is awaited before it
		// is tapped.
		GameHost.waitFor("the list", () -> StartFlow.withText(choose.findViewById(R.id.gv_choose_2), "二区 虎牢") != null);
		StartFlow.withText(choose.findViewById(R.id.gv_choose_2), "二区 虎牢").performClick();
		// The chosen area id is written both to the RememberServer preferences and to the
		// application.
		assertEquals("102", choose.getSharedPreferences("RememberServer", Context.MODE_PRIVATE).getString("areaId", ""));
		assertEquals("102", choose.getSuiApplication().AreaID);
	}

	@Test
	public void serverUnderMaintenanceCannotBeEntered() {
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		// The stub's list marks 三区 赤壁 as under maintenance, so the refusal toast is checked at
		// once.
		StartFlow.tapEnter(choose, "三区 赤壁");
		assertEquals(choose.getString(R.string.serverweihu), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(choose).getNextStartedActivity());
	}

	@Test
	public void serverListedWithoutAStateIsEntered() {
		// The reply has two parts split by "|". In the second part, areas are split by ";" and
		// fields by ",", and 一区 桃园 there has no state field, as in "101,一区 桃园".
		server.answer("GetServer", "101,一区 桃园,0|101,一区 桃园;102,二区 虎牢,1");
		StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", ChooseDiziActivity.class);
	}

	@Test
	public void newServerCreatesTheCharacterAndLoadsItsGeneral() {
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		ChooseDiziActivity dizi = StartFlow.enter(choose, "一区 桃园", ChooseDiziActivity.class);
		TabHostActivity home = StartFlow.create(dizi);
		// Waits both for the rename dialog and for exactly one general in the local db, so the
		// lineup read below is complete.
		GameHost.waitFor("the general in the local db", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.group_change_name_submit) != null
				&& new DataDiziHelper(home).getGenInfoListNew(1, "d.GenOrderNum").size() == 1);
		List<Dizi> lineup = new DataDiziHelper(home).getGenInfoListNew(1, "d.GenOrderNum");
		assertEquals("1054", lineup.get(0).GenId);
	}

	@Test
	public void failedGeneralListKeepsTheLocalGenerals() {
		// A first entry and creation put one general into the local db.
		TabHostActivity first = StartFlow.create(StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", ChooseDiziActivity.class));
		GameHost.waitFor("the local general", () -> new DataDiziHelper(first).getGenInfoListNew(1, "d.GenOrderNum").size() == 1);
		// An empty GetGenInfo reply on the second entry gives the systemerroy toast.
		server.answer("GetGenInfo", "");
		ChooseServerActivity choose = StartFlow.login(StartFlow.launch());
		StartFlow.tapEnter(choose, "一区 桃园");
		GameHost.waitFor("the answer", () -> choose.getString(R.string.systemerroy).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(choose.isFinishing());
		// The local general from the first entry is still there after the failed list.
		assertEquals(1, new DataDiziHelper(choose).getGenInfoListNew(1, "d.GenOrderNum").size());
	}

	@Test
	public void newAreaWithoutAGroupStillClosesTheWaitingDialog() {
		ChooseDiziActivity dizi = StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", ChooseDiziActivity.class);
		// Answered after entering but before creation, so the group request made during creation
		// gets the empty reply.
		server.answer("GetGroupInfo", "");
		StartFlow.create(dizi);
		GameHost.waitFor("the closed waiting dialog", () -> !TopActivity.mProgress.isShowing());
	}

	@Test
	public void groupWithoutAnIdStillClosesTheWaitingDialog() {
		StartFlow.create(StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", ChooseDiziActivity.class));
		String now = "2024/05/01 20:00:00";
		// The group record starts with an empty field; the time fields all take the same value.
		server.answer("GetGroupInfo", ";苍剑帮;1;0;0/100;1;100;5000;100/100;50/50;0;0;0;0;5;" + now + ";" + now + ";" + now + ";"
				+ now + ";0;0;0;0;0");
		StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", TabHostActivity.class);
		GameHost.waitFor("the closed waiting dialog", () -> !TopActivity.mProgress.isShowing());
	}

	@Test
	public void createScreenShowsTheThreeGeneralsWithTheOfferedOneChosen() {
		ChooseDiziActivity dizi = StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", ChooseDiziActivity.class);
		int[] icons = { R.id.dizi_icon1, R.id.dizi_icon2, R.id.dizi_icon3 };
		int[] art = { R.drawable.chosedizi_sq_bg, R.drawable.chosedizi_cwj, R.drawable.chosedizi_zc_bg };
		for (int i = 0; i < icons.length; i++) {
			android.graphics.drawable.Drawable d = ((android.widget.ImageView) dizi.findViewById(icons[i])).getDrawable();
			// A missing drawable counts as 0, so the assertion fails against the expected art
			// instead of throwing.
			assertEquals(art[i], d == null ? 0 : shadowOf(d).getCreatedFromResId());
		}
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
		StartFlow.tapEnter(choose, "一区 桃园");
		GameHost.waitFor("the answer", () -> choose.getString(R.string.error_server_stop).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(choose.isFinishing());
	}

	@Test
	public void tabButtonsSwitchTheTab() {
		TabHostActivity home = StartFlow.create(StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园",
				ChooseDiziActivity.class));
		home.findViewById(R.id.fl_jishi).performClick();
		// The 集市 button switches the TabHost to the tab tagged 集市.
		assertEquals("集市", home.getTabHost().getCurrentTabTag());
	}

	@Test
	public void noticeBarScrollsTheServersTitles() {
		TabHostActivity home = StartFlow.home();
		// The notice bar's texts include the server's titles once they have loaded.
		GameHost.waitFor("the notice", () -> GameHost.texts(home.findViewById(R.id.noticeview)).toString().contains("欢迎"));
	}

	@Test
	public void backOnTheHomeScreenAsksThenQuitTellsTheServer() {
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		StartFlow.dialog().findViewById(R.id.btn_back_guiyin).performClick();
		GameHost.waitFor("the exit", () -> Exit.called);
		// The exit request must carry the group id, exit type 0 and area 101.
		assertEquals("{GroupID=" + ((SuiApplication) home.getApplication()).getMenpaiInfo().groupId + ", ExitType=0, AreaID=101}",
				String.valueOf(server.answered("ExitSys")));
	}

	/** The app's exit ends the process (System.exit), which here would end the tests' JVM: it is only noted. */
	@Implements(SuiApplication.class)
	public static class Exit extends ShadowApplication {
		/**
		 * Static, because Robolectric creates the shadow while the test reads the class; set when
		 * the application's exit is called.
		 */
		static boolean called;

		@Implementation
		protected void exit() {
			called = true;
		}
	}
}
