/*
 * Drives the 征战 tab through its UI under Robolectric, against a GameServer whose values and
 * answers each test sets before calling open. Every test goes home → 征战 tab, finds stage rows with
 * the scrolling row helper and taps them. It then checks toasts, dialogs, the activities that
 * follow, or the sect info the application keeps. Full-screen fight screens are chained with
 * GameHost.next, starting from the tab host. back then pauses and resumes that tab host so the tab
 * picks up the result.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The 征战 tab (JiangHuActivity), with the fight, result and level-up screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

	/**
	 * Recreated by boot for each test; its set and answer calls shape the replies the screens
	 * receive.
	 */
	private GameServer server;
	/**
	 * Set by open, because back pauses and resumes this same tab host and fights are looked up as
	 * activities started from it.
	 */
	private TabHostActivity home;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		// Given to every test of this class before any screen opens.
		server.set("Guide", "-1");
	}

	/**
	 * Uses 张角 as the row to wait for, so the default stage list must include that stage.
	 */
	private JiangHuActivity open() {
		return open("张角");
	}

	/** The 征战 tab with the stages of the last open chapter listed, stage among them. */
	private JiangHuActivity open(String stage) {
		home = StartFlow.home();
		home.findViewById(R.id.fl_jianghu).performClick();
		JiangHuActivity jh = StartFlow.current(home, JiangHuActivity.class);
		// Waiting for the stage row means the list has been filled before the test acts on it.
		row(jh, stage);
		return jh;
	}

	/** The row of the stage list (stage, its details or the footer) that shows text, scrolling the list down to it. */
	private static View row(JiangHuActivity jh, String text) {
		ListView lv = (ListView) jh.findViewById(R.id.lv_jianghu);
		// One-element arrays let the lambda store the match and a scroll counter, since a Java
		// lambda cannot assign captured locals.
		View[] found = new View[1];
		int[] scroll = new int[1];
		GameHost.waitFor("a row with " + text, () -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				// Only rows currently attached to the ListView are its children, so rows further
				// down are found only after scrolling.
				if (GameHost.texts(lv.getChildAt(i)).contains(text)) {
					found[0] = lv.getChildAt(i);
					return true;
				}
			}
			if (lv.getCount() > 0) {
				// Each failed check moves the selection one row on and wraps with the modulo: with
				// 5 rows the selections go 0, 1, 2, 3, 4, 0, so the search keeps cycling until the
				// row is attached.
				lv.setSelection(scroll[0]++ % lv.getCount());
			}
			return false;
		});
		return found[0];
	}

	/** The shown dialog that holds a view with id. */
	static View dialogWith(int id) {
		Dialog[] found = new Dialog[1];
		GameHost.waitFor("a dialog", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// isShowing leaves out dialogs in the shown list that are no longer up, and the id
				// picks the wanted one when several are.
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d;
					return true;
				}
			}
			return false;
		});
		// The decor view is returned so callers can find any view of the dialog by id.
		return found[0].getWindow().getDecorView();
	}

	private static void toast(String text) {
		// Only the latest toast is compared, so a later toast hides an earlier match.
		GameHost.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The started full-screen activity has finished: the tab screens pause and resume. */
	private void back() {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		// Pausing and then resuming the tab host acts out the return from a full-screen activity;
		// the pass lets work queued on resume run before the next check.
		in.callActivityOnPause(home);
		in.callActivityOnResume(home);
		GameHost.pass(100);
	}

	@Test
	public void chaptersAndStagesShowAndAChapterCanBeChosen() {
		JiangHuActivity jh = open();
		assertTrue(GameHost.texts(jh.findViewById(R.id.ll_jianghu_bar)).containsAll(java.util.Arrays.asList("桃园", "虎牢", "官渡")));
		row(jh, "诸侯会盟，兵临虎牢关下。");
		// With 0 of 5 attempts used, the get-chance control in the stage details stays hidden.
		assertFalse(row(jh, "今日挑战次数：0/5").findViewById(R.id.smallbarrier_tv_getchance1).isShown());
		StartFlow.withText(jh.findViewById(R.id.ll_jianghu_bar), "桃园").performClick();
		row(jh, "黄巾四起，三人桃园结义，共赴国难。");
	}

	@Test
	public void fightingAStagePlaysTheFightShowsTheResultAndTheLevelUp() {
		JiangHuActivity jh = open();
		// Before any fight the footer does not offer 吃鸡腿; the same footer offers it after the
		// fight below.
		assertFalse(GameHost.texts(row(jh, "继续闯关")).contains("吃鸡腿"));
		row(jh, "黄巾力士").findViewById(R.id.btn_item_jianghu_name).performClick();
		FightingActivity1 fight = GameHost.next(home, FightingActivity1.class);
		// Both foe names must show while the fight screen is up, before the finish screen is
		// awaited.
		GameHost.waitFor("the foes", () -> GameHost.texts(fight).contains("黄巾力士") && GameHost.texts(fight).contains("黄巾兵"));
		FightFinishActivity finish = GameHost.next(fight, FightFinishActivity.class);
		// The finish screen shows the rewards +12 and +250 and one fight round; its grid holds a
		// name and three numbers, in that order.
		assertTrue(GameHost.texts(finish).containsAll(java.util.Arrays.asList("+12", "+250", "战斗回合数: 1")));
		assertEquals(java.util.Arrays.asList("蔡文姬", "60", "1", "2"), GameHost.texts(finish.findViewById(R.id.gv_fight_finish)));
		finish.findViewById(R.id.btn_fight_finish_close).performClick();
		LevelUpActivity up = GameHost.next(finish, LevelUpActivity.class);
		assertTrue(GameHost.texts(up).toString(), GameHost.texts(up).contains("2级"));
		// The level-up screen must be reached before back, since back acts out the return from the
		// last full-screen activity.
		back();
		// The header is refreshed and the chapter's chicken is offered; eating it gives 10 stamina
		row(jh, "吃鸡腿").findViewById(R.id.btn_listview_jianghu_foot_eatchicken).performClick();
		toast(jh.getString(R.string.jianghu_eatchicken));
		assertEquals("110", jh.getSuiApplication().getMenpaiInfo().groupTili);
	}

	@Test
	public void noStaminaForAFightIsRefused() {
		// A BarrierPK reply of -1 ends the tap in the no-stamina toast instead of a fight.
		server.answer("BarrierPK", "-1");
		JiangHuActivity jh = open();
		row(jh, "黄巾兵").findViewById(R.id.btn_item_jianghu_name).performClick();
		toast(jh.getString(R.string.nohavetili));
	}

	@Test
	public void usedUpAttemptsAreResetForTenIngots() {
		server.set("VIP", "3");
		// A BarrierPK reply of 1 brings up the reset-attempts dialog, and VIP 3 lets its confirm
		// go through.
		server.answer("BarrierPK", "1");
		JiangHuActivity jh = open();
		row(jh, "黄巾兵").findViewById(R.id.btn_item_jianghu_name).performClick();
		dialogWith(R.id.ib_dialog_clearfightcount_config).findViewById(R.id.ib_dialog_clearfightcount_config).performClick();
		toast(jh.getString(R.string.gxjixuchuangguan));
		// After the ten-ingot reset, the ingot balance the application holds is expected to be 90.
		assertEquals("90", jh.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	@Test
	public void resettingAttemptsNeedsVipThree() {
		// Same dialog as above but with VIP as booted, so the confirm ends in the no-VIP toast.
		server.answer("BarrierPK", "1");
		JiangHuActivity jh = open();
		row(jh, "黄巾兵").findViewById(R.id.btn_item_jianghu_name).performClick();
		dialogWith(R.id.ib_dialog_clearfightcount_config).findViewById(R.id.ib_dialog_clearfightcount_config).performClick();
		toast(jh.getString(R.string.novippower));
	}

	@Test
	public void sweepingListsEachRunAndStartsTheCooldown() {
		// Level 20 is above the level fifteen that belowLevelFifteenNoSweepIsOffered checks from
		// below.
		server.set("Level", "20");
		JiangHuActivity jh = open();
		View child = row(jh, "今日挑战次数：0/5");
		assertTrue(child.findViewById(R.id.btn_jianghuchild_saodang).isShown());
		((EditText) child.findViewById(R.id.et_jianghuchild_saodang)).setText("2");
		child.findViewById(R.id.btn_jianghuchild_saodang).performClick();
		View dialog = dialogWith(R.id.lv_saodang);
		// Waiting for the victory text first makes sure the runs are in before the adapter items
		// are counted.
		GameHost.waitFor("two runs", () -> GameHost.texts(dialog).contains(jh.getString(R.string.shengli)));
		assertEquals(2, ((ListView) dialog.findViewById(R.id.lv_saodang)).getAdapter().getCount());
		// The pattern accepts any timer from 00:09:00 to 00:10:00, such as 00:09:58 two seconds
		// in, so a ticking countdown still matches.
		GameHost.waitFor("the cooldown", () -> GameHost.texts(jh).toString().matches(".*00:(10:00|09:[0-5][0-9]).*"));
	}

	@Test
	public void belowLevelFifteenNoSweepIsOffered() {
		JiangHuActivity jh = open();
		View child = row(jh, "今日挑战次数：0/5");
		assertFalse(child.findViewById(R.id.btn_jianghuchild_saodang).isShown());
		// No 00:00:00 timer shows either, so no cooldown is displayed for this stage.
		assertFalse(GameHost.texts(child).contains("00:00:00"));
	}

	@Test
	public void sweepingIsRefusedWhenTodaysSweepsAreDone() {
		server.set("Level", "20");
		// A BarrierCleanOut reply of -5 is expected to end the sweep in the daily-limit toast.
		server.answer("BarrierCleanOut", "-5");
		JiangHuActivity jh = open();
		View child = row(jh, "今日挑战次数：0/5");
		((EditText) child.findViewById(R.id.et_jianghuchild_saodang)).setText("1");
		child.findViewById(R.id.btn_jianghuchild_saodang).performClick();
		toast(jh.getString(R.string.finishtodaysaodang));
	}

	@Test
	public void theSweepCooldownIsClearedWithIngots() {
		server.set("Level", "20");
		server.set("VIP", "6");
		// With a SweepCooling value set, tapping sweep opens the cooldown dialog instead of
		// sweeping, and VIP 6 allows clearing it.
		server.set("SweepCooling", "3:20");
		JiangHuActivity jh = open();
		row(jh, "今日挑战次数：0/5").findViewById(R.id.btn_jianghuchild_saodang).performClick();
		dialogWith(R.id.btn_dialog_novit_go).findViewById(R.id.btn_dialog_novit_go).performClick();
		toast("主公，清除成功！");
		// After the clear, the ingot balance is expected to be 97.
		assertEquals("97", jh.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	@Test
	public void clearingTheCooldownNeedsVipSix() {
		server.set("Level", "20");
		server.set("SweepCooling", "3:20");
		JiangHuActivity jh = open();
		row(jh, "今日挑战次数：0/5").findViewById(R.id.btn_jianghuchild_saodang).performClick();
		String notice = jh.getString(R.string.onlyvip6clearlengquetime);
		// The notice is matched by the text of its own view, not by the latest dialog, since other
		// dialogs may be shown too.
		GameHost.waitFor("the VIP notice", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.tv_dialog_move) != null
				&& notice.equals(((TextView) d.findViewById(R.id.tv_dialog_move)).getText().toString())));
	}

	@Test
	public void staminaIsBoughtWhenThereIsNone() {
		// With 0 of 100 stamina, the fight tap asks to buy stamina with ingots.
		server.set("Tili", "0/100");
		JiangHuActivity jh = open();
		row(jh, "黄巾兵").findViewById(R.id.btn_item_jianghu_name).performClick();
		View ask = dialogWith(R.id.btn_dialog_novit_go);
		assertTrue(GameHost.texts(ask).toString(), GameHost.texts(ask).contains("体力不足，是否使用元宝购买体力？"));
		ask.findViewById(R.id.btn_dialog_novit_go).performClick();
		toast("恭喜少侠获得10点体力!");
		// The purchase is expected to leave stamina at 10 and ingots at 82.
		assertEquals("10", jh.getSuiApplication().getMenpaiInfo().groupTili);
		assertEquals("82", jh.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	@Test
	public void buyingStaminaNeedsIngots() {
		server.set("Tili", "0/100");
		// A GoodsEatPHYVIT reply of -26 turns the purchase into the not-enough-ingots toast.
		server.answer("GoodsEatPHYVIT", "-26");
		JiangHuActivity jh = open();
		row(jh, "黄巾兵").findViewById(R.id.btn_item_jianghu_name).performClick();
		dialogWith(R.id.btn_dialog_novit_go).findViewById(R.id.btn_dialog_novit_go).performClick();
		toast("您的元宝不足!");
	}

	@Test
	public void continuingOpensTheNextChapter() {
		JiangHuActivity jh = open();
		// The continue button switches the list to the next chapter, whose description must then
		// appear.
		row(jh, "继续闯关").findViewById(R.id.btn_listview_jianghu_foot_goon).performClick();
		row(jh, "袁曹相争于官渡。");
	}

	@Test
	public void losingTheFirstTryAtStage1044SuggestsARecharge() {
		// The stage answer lists a single stage named 华雄 with PKCount 0, so open waits for 华雄
		// instead of the default row.
		server.answer("GetSmallBarrierInfo", "<NewDataSet><Table><SmallBarrierID>1044</SmallBarrierID><SmallBarrierName>华雄</SmallBarrierName>"
				+ "<OrderNumber>1</OrderNumber><NeedVIT>1</NeedVIT><SuggestLevel>5</SuggestLevel><MaxPK>5</MaxPK><GetEXP>80</GetEXP>"
				+ "<GetSilver>300</GetSilver><GetPrestige>15</GetPrestige><IsBoss>1</IsBoss><Description>温酒斩华雄。</Description>"
				+ "<IsPK>1</IsPK><PKCount>0</PKCount><Record>0</Record><GetThing>0</GetThing><FirstFoeID>10003</FirstFoeID></Table></NewDataSet>");
		// This answer has empty NewLevel and UpgradeMsg, and the test closes the finish screen
		// straight back to the tab with no level-up screen in between.
		server.answer("BarrierPK", "<PKInfo><VIG>80#100</VIG><Array1>1045,100#100031,900</Array1><PK1>B;P;100031;1045;100;0;0</PK1>"
				+ "<Array2></Array2><PK2></PK2><GetInfo>0;0;0;0;0</GetInfo><NewLevel></NewLevel><UpgradeMsg></UpgradeMsg>"
				+ "<TitleMsg></TitleMsg><BuffInfo></BuffInfo><TacticsInfo>0;0</TacticsInfo></PKInfo>");
		JiangHuActivity jh = open("华雄");
		row(jh, "华雄").findViewById(R.id.btn_item_jianghu_name).performClick();
		FightingActivity1 fight = GameHost.next(home, FightingActivity1.class);
		FightFinishActivity finish = GameHost.next(fight, FightFinishActivity.class);
		// The strengthen button is visible on the finish screen after this fight.
		assertEquals(View.VISIBLE, finish.findViewById(R.id.btn_fight_finish_goqianghua).getVisibility());
		finish.findViewById(R.id.btn_fight_finish_close).performClick();
		back();
		// Back on the tab, the suggestion dialog's recharge button opens a popup window that lists
		// payment choices.
		dialogWith(R.id.btn_dialog_suggest_cz).findViewById(R.id.btn_dialog_suggest_cz).performClick();
		View pay = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ListView) pay.findViewById(R.id.chongzhi_lv)).performItemClick(null, 0, 0);
		toast("充值未成功");
	}
}
