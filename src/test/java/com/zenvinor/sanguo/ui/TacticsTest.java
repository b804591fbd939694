/*
 * Exercises the 阵法 screen in Robolectric against the stubbed server with the player at level 40.
 * open() goes from the home tab to 阵法 and waits for the stone count to read 500, which shows the
 * tactic data has arrived. Tests page the ViewPager between tactics, then press activate or learn
 * and check the toasts, the open button's state, the stone count and the success rate.
 * server.answer, called before opening, replaces a method's reply with a failure code.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Tactics (阵法) from 首页 → 阵法: viewing, activating and learning. */
@RunWith(RobolectricTestRunner.class)
public class TacticsTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		server.set("Level", "40");
	}

	private ZhenfaActivity open() {
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_zhenfa).performClick();
		ZhenfaActivity zhenfa = StartFlow.current(home, ZhenfaActivity.class);
		// Waiting on the stone text, rather than on the pager, is the signal that the tactics
		// reply has been applied.
		GameHost.waitFor("the tactics", () -> stones(zhenfa).equals("拥有灵石：500"));
		return zhenfa;
	}

	private static String stones(ZhenfaActivity a) {
		return ((TextView) a.findViewById(R.id.zhenfa_daoju_value)).getText().toString();
	}

	private static String text(ZhenfaActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void openingShowsEachTacticOnItsPage() {
		ZhenfaActivity zhenfa = open();
		// The first page is the tactic in use, at level 1 with a 生命+100 bonus.
		assertEquals("1", text(zhenfa, R.id.zhenfa_level_value));
		assertTrue(text(zhenfa, R.id.zhenfa_dan_value).contains("生命+100"));
		// the first tactic is in use
		assertFalse(zhenfa.findViewById(R.id.zhenfa_open_btn).isEnabled());
		((ViewPager) zhenfa.findViewById(R.id.zhenfa_vPager)).setCurrentItem(1);
		// The detail views follow the pager, so after moving to item 1 they describe the second
		// tactic, which is not in use and can be activated.
		assertTrue(text(zhenfa, R.id.zhenfa_dan_value).contains("攻击+20"));
		assertTrue(zhenfa.findViewById(R.id.zhenfa_open_btn).isEnabled());
	}

	@Test
	public void tapsBeforeTheTacticsLoadDoNothing() {
		// With the tactic list failing, the test only checks that taps on the tile and the learn
		// button throw nothing, so there are no asserts.
		server.answer("TacticsInfo_GetList", "-1");
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_zhenfa).performClick();
		ZhenfaActivity zhenfa = StartFlow.current(home, ZhenfaActivity.class);
		// The static progress dialog being null or hidden shows that the failed reply has been
		// handled.
		GameHost.waitFor("the reply", () -> TopActivity.mProgress == null || !TopActivity.mProgress.isShowing());
		zhenfa.findViewById(R.id.layout1).performClick();
		zhenfa.findViewById(R.id.zhenfa_lianzhen_btn).performClick();
	}

	@Test
	public void activatingATacticPutsItInUse() {
		ZhenfaActivity zhenfa = open();
		((ViewPager) zhenfa.findViewById(R.id.zhenfa_vPager)).setCurrentItem(1);
		zhenfa.findViewById(R.id.zhenfa_open_btn).performClick();
		GameHost.waitFor("the answer", () -> zhenfa.getString(R.string.zhenfa_open_success).equals(ShadowToast.getTextOfLatestToast()));
		// Once activated, the tactic counts as in use and its open button is disabled.
		assertFalse(zhenfa.findViewById(R.id.zhenfa_open_btn).isEnabled());
	}

	@Test
	public void learningRaisesTheGradeAndUsesStones() {
		ZhenfaActivity zhenfa = open();
		// level 1, grade 3: 1*75 + 3*25 = 150 stones, 70% success
		assertTrue(text(zhenfa, R.id.zhenfa_success_value).contains("70%"));
		zhenfa.findViewById(R.id.zhenfa_lianzhen_btn).performClick();
		GameHost.waitFor("the answer", () -> zhenfa.getString(R.string.zhenfa_up_success).equals(ShadowToast.getTextOfLatestToast()));
		// 500 − 150 = 350 stones are left, and the next grade's success rate drops to 60%.
		assertEquals("拥有灵石：350", stones(zhenfa));
		assertTrue(text(zhenfa, R.id.zhenfa_success_value).contains("60%"));
	}

	@Test
	public void failedLearningStillUsesStones() {
		server.answer("TacticsInfo_GoUp", "-1");
		ZhenfaActivity zhenfa = open();
		zhenfa.findViewById(R.id.zhenfa_lianzhen_btn).performClick();
		GameHost.waitFor("the answer", () -> zhenfa.getString(R.string.zhenfa_up_failed).equals(ShadowToast.getTextOfLatestToast()));
		// A failed attempt still costs the 150 stones, but the grade does not change, so the rate
		// stays at 70%.
		assertEquals("拥有灵石：350", stones(zhenfa));
		assertTrue(text(zhenfa, R.id.zhenfa_success_value).contains("70%"));
	}
}
