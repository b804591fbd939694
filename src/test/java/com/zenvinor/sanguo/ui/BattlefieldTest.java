/*
 * Walks the 战场 tab and the screens it leads to, against the GameServer. open loads the tab and
 * waits for its pager, and page switches between 血战, 铜人 and 问道. Each test taps a control, then
 * waits for texts, a toast, a dialog or the next activity. Fights run in FightingActivity1; when a
 * started activity finishes, back pauses and resumes the screen below it, as on a device. The
 * level-gate tests keep the default level and expect the notarrive16 or notarrive20 toast, while
 * the fight tests raise Level first.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The 战场 tab (FuBenActivity): 血战 and the 铜人 / 问道 bosses, with the screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class BattlefieldTest {

	private GameServer server;
	private TabHostActivity home;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		server.set("Guide", "-1");
	}

	/** The 战场 tab with its first page loaded. */
	private FuBenActivity open() {
		home = StartFlow.home();
		// home is kept for the GameHost.next and StartFlow.current calls made by the tests.
		home.findViewById(R.id.fl_zhanchang).performClick();
		FuBenActivity fb = StartFlow.current(home, FuBenActivity.class);
		// Both the pager and its adapter must exist before pages can be switched.
		GameHost.waitFor("the pages", () -> fb.findViewById(R.id.vPager) != null
				&& ((android.support.v4.view.ViewPager) fb.findViewById(R.id.vPager)).getAdapter() != null);
		return fb;
	}

	/** Taps the icon of page i (0 血战, 1 铜人, 2 问道) in the strip at the top. */
	private static void page(FuBenActivity fb, int i) {
		((ViewGroup) fb.findViewById(R.id.zhengrong_touxiang_layout)).getChildAt(i)
				.findViewById(R.id.zhengrong_person_img_small).performClick();
		// Gives the pager time to move to the tapped page.
		GameHost.pass(500);
	}

	private static void shows(Activity a, String text) {
		// Looks through all texts of the activity, so the text may sit anywhere on the screen.
		GameHost.waitFor(text, () -> GameHost.texts(a).contains(text));
	}

	private static void toast(String text) {
		GameHost.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity started by startActivity has finished: the activity below pauses and resumes. */
	private static void back(Activity below) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// Pausing and then resuming the screen below lets its resume code run, as when the started
		// screen closes.
		in.callActivityOnPause(below);
		in.callActivityOnResume(below);
		GameHost.pass(100);
	}

	@Test
	public void theBloodBattlePageShowsFightsLeftBestStageAndRank() {
		FuBenActivity fb = open();
		shows(fb, "已守卫3场，剩7场机会");
		List<String> texts = GameHost.texts(fb);
		// The texts are the failure message; 25, 60 and 4 are the numbers the first page shows
		// beside the fights count.
		assertTrue(texts.toString(), texts.contains("25") && texts.contains("60") && texts.contains("4"));
	}

	@Test
	public void aBloodBattleStartsWithABonusIsFoughtAndLeadsToTheBonusChoice() {
		// Level 20 passes the gate that theBloodBattleNeedsLevelSixteen hits with the default
		// level.
		server.set("Level", "20");
		FuBenActivity fb = open();
		shows(fb, "已守卫3场，剩7场机会");
		fb.findViewById(R.id.ib_fuben1_startfight).performClick();
		// Starting leads to the bonus page; after 血 is chosen, the matches page is waited for
		// until a 6 is among its texts.
		GameHost.waitFor("the bonus page", () -> fb.findViewById(R.id.iv_fuben2_xue) != null && fb.findViewById(R.id.iv_fuben2_xue).isShown());
		fb.findViewById(R.id.iv_fuben2_xue).performClick();
		GameHost.waitFor("the matches", () -> fb.findViewById(R.id.btn_fuben3_sizhan) != null && GameHost.texts(fb).contains("6"));
		fb.findViewById(R.id.btn_fuben3_sizhan).performClick();
		// The fight runs as its own activity and ends on XueZhanFinishActivity, which shows the
		// stage and star counts.
		FightingActivity1 fight = GameHost.next(home, FightingActivity1.class);
		XueZhanFinishActivity finish = GameHost.next(fight, XueZhanFinishActivity.class);
		shows(finish, "关数: 7  星数: 18\n可选择属性加成");
		finish.findViewById(R.id.xzf_close).performClick();
		// Closing the finish screen goes back to home; back resumes it so the attribute page can
		// show.
		back(home);
		// The attribute page; a bonus leads to the next matches
		GameHost.waitFor("the attribute page", () -> fb.findViewById(R.id.btn_fuben4_1) != null && fb.findViewById(R.id.btn_fuben4_1).isShown());
		fb.findViewById(R.id.btn_fuben4_1).performClick();
		GameHost.waitFor("the next matches", () -> fb.findViewById(R.id.btn_fuben3_sizhan) != null && fb.findViewById(R.id.btn_fuben3_sizhan).isShown());
	}

	@Test
	public void theBloodBattleNeedsLevelSixteen() {
		FuBenActivity fb = open();
		shows(fb, "已守卫3场，剩7场机会");
		fb.findViewById(R.id.ib_fuben1_startfight).performClick();
		toast(fb.getString(R.string.notarrive16));
	}

	@Test
	public void aPendingAwardIsShownAndClaimed() {
		// With this answer to GetBeginInfo, the first page shows 1-5 and a claim button in place
		// of the normal start.
		server.answer("GetBeginInfo", "3;7;25;60;4|45;5%|0;1;0");
		FuBenActivity fb = open();
		shows(fb, "1-5");
		fb.findViewById(R.id.btn_fuben5_lingqu).performClick();
		// The award dialog is found through CampaignTest's dialogWith by its confirm button's id;
		// confirming moves on to the matches.
		View award = CampaignTest.dialogWith(R.id.ib_dialog_jiangli_config);
		award.findViewById(R.id.ib_dialog_jiangli_config).performClick();
		GameHost.waitFor("the next matches", () -> fb.findViewById(R.id.btn_fuben3_sizhan) != null && fb.findViewById(R.id.btn_fuben3_sizhan).isShown());
	}

	@Test
	public void theBloodBattleRankingShowsTheTopAndMyRank() {
		FuBenActivity fb = open();
		shows(fb, "已守卫3场，剩7场机会");
		fb.findViewById(R.id.btn_fuben1_paihang).performClick();
		View dialog = CampaignTest.dialogWith(R.id.lv_xz_paihang);
		// The ranking fills after the dialog opens, so the wait covers both the top entry 青龙门 and
		// the player's own 未进榜 line.
		GameHost.waitFor("the ranking", () -> GameHost.texts(dialog).contains("青龙门") && GameHost.texts(dialog).contains("您的排名：未进榜"));
	}

	@Test
	public void theBronzeManPageShowsTheRunningBattleAndLastRanking() {
		FuBenActivity fb = open();
		page(fb, 1);
		shows(fb, "战斗已经开始10分钟了，赶快加入吧。");
		fb.findViewById(R.id.btn_tongren1_lastfight).performClick();
		View dialog = CampaignTest.dialogWith(R.id.lv_trdialog);
		GameHost.waitFor("the ranking", () -> GameHost.texts(dialog).contains("青龙门"));
	}

	@Test
	public void theWenDaoPageCountsDownToOneOClock() {
		server.set("WenDaoStarted", "0");
		// 问道 has not started and the server time is noon on the hour, so the page counts down
		// toward one o'clock.
		server.set("WenDaoTime", "2024/05/01 12:00:00");
		FuBenActivity fb = open();
		page(fb, 2);
		shows(fb, "前三名是:白虎堂,青龙门,朱雀宫");
		shows(fb, "开战20分钟后被玄武派击杀");
		// Accepts 01:00:00 or any time in the minute below it, since seconds pass between the page
		// loading and the check.
		GameHost.waitFor("the countdown", () -> GameHost.texts(fb).toString().matches(".*00:59:[0-5][0-9].*|.*01:00:00.*"));
	}

	@Test
	public void fightingTheBronzeManShowsTheDamageAndDrops() {
		server.set("Level", "20");
		FuBenActivity fb = open();
		page(fb, 1);
		shows(fb, "战斗已经开始10分钟了，赶快加入吧。");
		fb.findViewById(R.id.btn_tongren1_canzhan).performClick();
		TongRenActivity tr = GameHost.next(home, TongRenActivity.class);
		tr.findViewById(R.id.ib_tongren2_3).performClick();
		FightingActivity1 fight = GameHost.next(tr, FightingActivity1.class);
		// isFinishing turns true once the fight activity finishes; back(tr) then resumes the 铜人
		// screen, whose dialog shows the damage.
		GameHost.waitFor("the fight's end", fight::isFinishing);
		back(tr);
		GameHost.waitFor("the drops", () -> GameHost.texts(StartFlow.dialog()).contains("共击伤铜人阵5000血量"));
	}

	@Test
	public void theBronzeManNeedsLevelTwenty() {
		FuBenActivity fb = open();
		page(fb, 1);
		shows(fb, "战斗已经开始10分钟了，赶快加入吧。");
		fb.findViewById(R.id.btn_tongren1_canzhan).performClick();
		// The default level is kept, so joining is refused with the notarrive20 toast.
		toast(fb.getString(R.string.notarrive20));
	}

	@Test
	public void fightingTheWenDaoBossShowsTheDamage() {
		// Level is raised so that joining 问道 is allowed.
		server.set("Level", "25");
		FuBenActivity fb = open();
		page(fb, 2);
		shows(fb, "战斗已经开始10分钟了，赶快加入吧。");
		fb.findViewById(R.id.btn_wendao1_canzhan).performClick();
		WenDaoActivity wd = GameHost.next(home, WenDaoActivity.class);
		// The 问道 screen uses the same ib_tongren2_3 button id as the 铜人 screen.
		wd.findViewById(R.id.ib_tongren2_3).performClick();
		FightingActivity1 fight = GameHost.next(wd, FightingActivity1.class);
		GameHost.waitFor("the fight's end", fight::isFinishing);
		back(wd);
		// After the fight, back resumes WenDaoActivity and 4000 appears among its texts.
		GameHost.waitFor("the damage", () -> GameHost.texts(wd).contains("4000"));
	}
}
