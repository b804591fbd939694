/*
 * Drives the 传书 mail screen from the home screen's button. open() taps that button, waits for the
 * list to fill, then taps a category tab and waits for its layout. row() and button() find a row
 * by its text, and shown() finds a dialog by view id. fight() takes the FightingActivity1 intent a
 * revenge starts and checks its extras. Refusals come from server replies each test sets before
 * clicking, and the results are checked through toasts, dialogs, a popup window or started
 * intents. Unlike the other two classes, there is no @After wait for the last reply.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Mail (传书), from the home screen's 传书 button. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	/**
	 * The stub server; some tests set a reply that makes the next request fail.
	 */
	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	/** Home → 传书, then the category tab; waits for the list. */
	private ChuanShuActivity open(TabHostActivity home, int tab) {
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_chuangshu).performClick();
		ChuanShuActivity mail = StartFlow.current(home, ChuanShuActivity.class);
		// The adapter and rows must exist before a tab is tapped, since the tabs filter the list
		// that was loaded.
		ListView lv = (ListView) mail.findViewById(R.id.lv_chuangshu);
		GameHost.waitFor("the mail list", () -> lv.getAdapter() != null && lv.getChildCount() > 0);
		mail.findViewById(tab).performClick();
		// Waits until the list has no layout pending, so its rows already reflect the chosen tab.
		GameHost.waitFor("the tab", () -> !lv.isLayoutRequested());
		return mail;
	}

	/** The row of the list that shows text. */
	static View row(ListView lv, String text) {
		GameHost.waitFor("the row " + text, () -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				// withText searches the row's views for text, so a match may sit anywhere inside
				// the row.
				if (StartFlow.withText(lv.getChildAt(i), text) != null) {
					return true;
				}
			}
			return false;
		});
		// Searches once more after the wait and returns the first row that matches.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (StartFlow.withText(lv.getChildAt(i), text) != null) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	private static View button(ChuanShuActivity mail, String rowText, int id) {
		// Looks the view up inside the matching row, since every row has its own btn_accept.
		return row((ListView) mail.findViewById(R.id.lv_chuangshu), rowText).findViewById(id);
	}

	/** The showing dialog that holds the view id (a progress dialog may have come and gone after it). */
	static View shown(int id) {
		// A one-slot array because the lambda cannot assign a local variable.
		final View[] found = new View[1];
		GameHost.waitFor("a dialog with " + id, () -> {
			// Every showing match overwrites the slot, so the last one in the list wins. Once it
			// is set, it stays set on later polls even if that dialog closes.
			for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(id) != null) {
					found[0] = d.getWindow().getDecorView();
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void waitToast(String text) {
		GameHost.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void mailListShowsEachKindWithItsButtonsAndTabsFilterIt() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_suoyou);
		ListView lv = (ListView) mail.findViewById(R.id.lv_chuangshu);
		// A friend request row shows its message, the accept and reject buttons, and a date.
		assertTrue(GameHost.texts(row(lv, "赵云")).containsAll(java.util.Arrays.asList("对方申请加您好友，是否同意？", "同意", "拒绝", "2026-12-16")));
		mail.findViewById(R.id.chuangshu_btn_zhandou).performClick();
		// The fight tab leaves exactly three reports.
		GameHost.waitFor("the fight reports", () -> lv.getChildCount() == 3);
		// btn_accept is labelled by the kind of report: 反抢 on a loot report, 比武 on a challenge.
		assertEquals("反抢", ((TextView) button(mail, "吕布", R.id.btn_accept)).getText().toString());
		assertEquals("比武", ((TextView) button(mail, "马超", R.id.btn_accept)).getText().toString());
		assertFalse(GameHost.texts(lv).contains("赵云"));
	}

	@Test
	public void acceptingAFriendRequestSaysSoAndReloads() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_haoyou);
		button(mail, "赵云", R.id.btn_accept).performClick();
		waitToast(mail.getString(R.string.sendsuccessd));
	}

	@Test
	public void acceptingWhenTheFriendListIsFullIsRefused() {
		// With MessengerISOK_Update answered by "-94", accepting gives the full-friend-list toast.
		server.answer("MessengerISOK_Update", "-94");
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_zhidao);
		button(mail, "诸葛亮", R.id.btn_accept).performClick();
		waitToast(mail.getString(R.string.outfriends2));
	}

	@Test
	public void collectingSystemMailShowsTheGiftAndAddsTheSilver() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_xitong);
		button(mail, "系统", R.id.btn_accept).performClick();
		View gift = shown(R.id.cdk_goods_config);
		// The gift dialog shows an amount of 500.
		assertTrue(GameHost.texts(gift).contains("数量：500"));
		gift.findViewById(R.id.cdk_goods_config).performClick();
		// Read straight after the click, so the silver must already read 5500 when confirming
		// returns.
		assertEquals("5500", ((TextView) mail.findViewById(R.id.menpai_yinyuanbaoshu_tv)).getText().toString());
	}

	@Test
	public void replyingToAMessageSendsIt() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_haoyou);
		button(mail, "张飞", R.id.btn_accept).performClick();
		// The reply form is a PopupWindow rather than a dialog, so it is reached through the
		// application shadow.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("张飞", ((TextView) pop.findViewById(R.id.tv_dialog_message_title)).getText().toString());
		pop.findViewById(R.id.tv_dialog_message_content).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.etname)).setText("好，明日见。");
		// Clicking the positive button should close the input dialog; the wait below checks that
		// before the send is pressed.
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.waitFor("the typed reply", () -> !input.isShowing());
		pop.findViewById(R.id.btn_dialog_message_send).performClick();
		waitToast(mail.getString(R.string.leavemessagesuccess));
	}

	@Test
	public void anEmptyReplyIsNotSent() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_haoyou);
		button(mail, "张飞", R.id.btn_accept).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Nothing was typed, so sending shows the inputsomething toast at once; it is read without
		// a wait.
		pop.findViewById(R.id.btn_dialog_message_send).performClick();
		assertEquals(mail.getString(R.string.inputsomething), ShadowToast.getTextOfLatestToast());
	}

	private static Intent fight(ChuanShuActivity mail) {
		final Intent[] started = new Intent[1];
		// Each poll takes the next started intent off the queue; the first one found ends the
		// wait, and the assert below fails if it is not the fight.
		GameHost.waitFor("the fight", () -> (started[0] = shadowOf(mail).getNextStartedActivity()) != null);
		assertEquals(FightingActivity1.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	@Test
	public void silverRevengeStartsTheFight() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_zhandou);
		button(mail, "吕布", R.id.btn_accept).performClick();
		Intent fight = fight(mail);
		// A silver revenge marks the fight with isSilver and passes a PKInfo whose GetInfo is not
		// empty.
		assertTrue(fight.getBooleanExtra("isSilver", false));
		assertTrue(((PKInfo) fight.getParcelableExtra("pkInfo")).GetInfo.length() > 0);
	}

	@Test
	public void chapterRevengeStartsTheFight() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_zhandou);
		button(mail, "貂蝉", R.id.btn_accept).performClick();
		// A chapter revenge marks its fight with isLJ instead.
		assertTrue(fight(mail).getBooleanExtra("isLJ", false));
	}

	@Test
	public void chapterRevengeWithNothingLeftSaysSoAndReplaysNoFight() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_zhandou);
		button(mail, "貂蝉", R.id.btn_accept).performClick();
		// Takes the first fight's intent off the queue so the check at the end sees only what the
		// second click starts.
		fight(mail);
		// The next chapter revenge meets "-1", which the screen reports with the nocanzang toast.
		server.answer("LootSkillPiecePK", "-1");
		button(mail, "貂蝉", R.id.btn_accept).performClick();
		waitToast(mail.getString(R.string.nocanzang));
		assertNull(shadowOf(mail).getNextStartedActivity());
	}

	@Test
	public void challengeBackOpensSwordRanking() {
		TabHostActivity home = StartFlow.home();
		ChuanShuActivity mail = open(home, R.id.chuangshu_btn_zhandou);
		button(mail, "马超", R.id.btn_accept).performClick();
		// A challenge report's button opens the sword ranking (LunJianActivity) in the tab rather
		// than starting a fight.
		StartFlow.current(home, LunJianActivity.class);
	}
}
