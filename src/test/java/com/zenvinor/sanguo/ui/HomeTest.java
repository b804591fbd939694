/*
 * Covers the 首页 tab and the dialogs around reaching it. Most tests set Guide to -1 and go straight
 * home through StartFlow.home. namingDialog instead walks launch, login, server 一区 桃园 and
 * character creation until the sect-name dialog shows. again runs StartFlow.home once and then
 * logs in a second time so the announcement dialog appears. Header values are checked against what
 * the tests put on the stub with server.set, and dialogs are found through ShadowDialog or
 * StartFlow.dialog.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.uc.gamesdk.UCGameSDK;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The home screen (首页): game data, sect name, announcements, sign-in, header, formation, tutorial, UC button. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	/** A new character up to the sect name dialog. */
	private View namingDialog() {
		StartFlow.create(StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", ChooseDiziActivity.class));
		// The latest dialog can be a different one at first, so the wait also checks that it is
		// showing and has the name submit button.
		GameHost.waitFor("the sect name dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.group_change_name_submit) != null);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** A player who named the sect logs in again, out of the tutorial: the announcements come up. */
	private TabHostActivity again() {
		server.set("Guide", "-1");
		// Running StartFlow.home once first makes the next login a returning one. enter is then
		// given TabHostActivity because this login lands on the tabs rather than on character
		// choice.
		StartFlow.home();
		TabHostActivity home = StartFlow.enter(StartFlow.login(StartFlow.launch()), "一区 桃园", TabHostActivity.class);
		GameHost.waitFor("the announcements", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.gonggao_close) != null);
		return home;
	}

	@Test
	public void loadedGameFillsTheHeaderAndTheLocalDb() {
		server.set("Guide", "-1");
		server.set("Silver", "4321");
		TabHostActivity home = StartFlow.home();
		List<String> texts = GameHost.texts(StartFlow.current(home, ShouYeActivity.class));
		assertTrue(texts.toString(), texts.contains("4321"));
		assertTrue(texts.contains("100/100"));
		assertTrue(texts.contains("50/50"));
		// Besides the header, the loaded game is written to the local DB, where the new character
		// has exactly one general.
		assertEquals(1, new DataDiziHelper(home).getGenInfoListNew(1, "d.GenOrderNum").size());
	}

	@Test
	public void namingTheSectShowsTheName() {
		server.set("Guide", "-1");
		View naming = namingDialog();
		((EditText) naming.findViewById(R.id.group_name_edit)).setText("青云门");
		naming.findViewById(R.id.group_change_name_submit).performClick();
		GameHost.waitFor("the named sect", () -> !naming.isShown());
		assertEquals("门派改名成功！", ShadowToast.getTextOfLatestToast());
		TabHostActivity home = TabHostActivity.getInstance();
		// Going to another tab and back is how these tests make the 首页 header show fresh data.
		home.findViewById(R.id.fl_jishi).performClick();
		home.findViewById(R.id.fl_shouye).performClick();
		ShouYeActivity shouye = StartFlow.current(home, ShouYeActivity.class);
		GameHost.waitFor("the name in the header", () -> GameHost.texts(shouye).contains("青云门"));
	}

	@Test
	public void sectNameWithSymbolsIsRefused() {
		View naming = namingDialog();
		((EditText) naming.findViewById(R.id.group_name_edit)).setText("青云@门");
		naming.findViewById(R.id.group_change_name_submit).performClick();
		// The name is refused on the client: the toast is read right away and the dialog stays up.
		assertEquals(naming.getContext().getString(R.string.illegalityname2), ShadowToast.getTextOfLatestToast());
		assertTrue(naming.isShown());
	}

	@Test
	public void announcementsShowAfterLogin() {
		again();
		List<String> texts = GameHost.texts(StartFlow.dialog());
		assertTrue(texts.toString(), texts.contains("开服公告"));
		assertTrue(texts.contains("新服已开启，欢迎各位掌门创建门派、招收弟子，共闯江湖。"));
	}

	@Test
	public void dailySignInGivesPillsAndIngots() {
		TabHostActivity home = again();
		StartFlow.dialog().findViewById(R.id.gonggao_close).performClick();
		// Closing the announcements brings up the sign-in dialog. The test waits first for its
		// list view and then for its rows, since both appear later.
		GameHost.waitFor("the sign-in", () -> StartFlow.dialog().findViewById(R.id.lv_qiandao_info) != null);
		ListView days = (ListView) StartFlow.dialog().findViewById(R.id.lv_qiandao_info);
		GameHost.waitFor("the days", () -> days.getChildCount() > 0);
		days.getChildAt(0).findViewById(R.id.btn_qiandao_lingqu).performClick();
		GameHost.waitFor("the reward", () -> "恭喜主公获得5培养丹10元宝".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(GameHost.texts(StartFlow.current(home, ShouYeActivity.class)).contains("110"));
	}

	@Test
	public void headerIsRefreshedOnReturn() {
		server.set("Guide", "-1");
		TabHostActivity home = StartFlow.home();
		// These values change on the server after home has loaded, so they show only after the tab
		// switch below.
		server.set("Silver", "7777");
		server.set("Mail", "2");
		home.findViewById(R.id.fl_jishi).performClick();
		home.findViewById(R.id.fl_shouye).performClick();
		ShouYeActivity shouye = StartFlow.current(home, ShouYeActivity.class);
		GameHost.waitFor("the new silver", () -> GameHost.texts(shouye).contains("7777"));
		assertEquals("2", ((android.widget.TextView) shouye.findViewById(R.id.tv_shouye_sl)).getText().toString());
	}

	@Test
	public void headerOpensTheSectDetails() {
		server.set("Guide", "-1");
		server.set("Level", "12");
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.meipai_relativeLayout).performClick();
		View details = StartFlow.dialog();
		// The details dialog fills in later. Waiting for a 00:00:00 countdown makes sure it is
		// filled before the level line is checked.
		GameHost.waitFor("the countdowns", () -> GameHost.texts(details).contains("00:00:00"));
		assertTrue(GameHost.texts(details).toString(), GameHost.texts(details).contains("等级：12"));
		details.findViewById(R.id.menpiinfo_close).performClick();
		assertFalse(details.isShown());
	}

	@Test
	public void centrePortraitOpensTheFormation() {
		server.set("Guide", "-1");
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_icon_iv4).performClick();
		StartFlow.current(home, ZhenRongActivity.class);
		// The formation screen is tab index 1 of the TabHost.
		assertEquals(1, home.getTabHost().getCurrentTab());
	}

	@Test
	public void tutorialLeadsToTheBag() {
		// Guide keeps its booted value here, so the tutorial dialog shows. Its confirm button
		// leads to the zhiyin_image dialog, whose click opens the bag.
		TabHostActivity home = StartFlow.home();
		GameHost.waitFor("the tutorial", () -> StartFlow.dialog().findViewById(R.id.yindao_sure_btn) != null);
		StartFlow.dialog().findViewById(R.id.yindao_sure_btn).performClick();
		GameHost.waitFor("the circle", () -> StartFlow.dialog().findViewById(R.id.zhiyin_image) != null);
		StartFlow.dialog().findViewById(R.id.zhiyin_image).performClick();
		StartFlow.current(home, BaoGuoActivity.class);
	}

	@Test
	public void ucFloatButtonOpensTheUserCentre() {
		server.set("Guide", "-1");
		TabHostActivity home = StartFlow.home();
		// the float button is on the 首页 tab's window (ShouYeActivity's parent), which findViewWithTag does not enter from outside
		View uc = StartFlow.current(home).getParent().getWindow().getDecorView().findViewWithTag(UCGameSDK.FLOAT_BUTTON);
		assertTrue(uc.isShown());
		uc.performClick();
		assertTrue(GameHost.texts(StartFlow.dialog()).contains("UC用户中心"));
	}
}
