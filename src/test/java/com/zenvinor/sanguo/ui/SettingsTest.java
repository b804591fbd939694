/*
 * Robolectric tests for the settings list, each row of which opens something different, run
 * against the stub server. open taps 设置 on the home screen and waits for the list rows. tap, type
 * and waitToast are the shared steps: tap touches a row by position, type fills in and confirms
 * the latest input dialog, and waitToast waits for a given toast. Rows are chosen by position: 0
 * music, 4 help, 5 feedback, 6 announcements, 7 gift codes and 8 the user centre.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Settings (设置), from the home screen's 设置 button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	private SheZhiActivity open(TabHostActivity home) {
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_shezhi).performClick();
		SheZhiActivity set = StartFlow.current(home, SheZhiActivity.class);
		ListView lv = (ListView) set.findViewById(R.id.lv_shezhi);
		// The rows are built after the screen opens, so getChildAt and tap would find nothing
		// without this wait.
		GameHost.waitFor("the settings list", () -> lv.getChildCount() > 0);
		return set;
	}

	/** Touches the row's centre, as a finger does (a button shown on the row takes the touch). */
	private static void tap(SheZhiActivity set, int pos) {
		// Passing 0 as the view id makes StartFlow.tap touch the row itself instead of a child.
		StartFlow.tap((ListView) set.findViewById(R.id.lv_shezhi), pos, 0);
	}

	private static void type(String text) {
		// The input dialog is the latest AlertDialog, so it must be opened just before this is
		// called.
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.etname)).setText(text);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits until the dialog has closed, so the typed text has been passed back before the
		// caller moves on.
		GameHost.waitFor("the typed text", () -> !input.isShowing());
	}

	private static void waitToast(String text) {
		GameHost.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void musicSwitchIsKept() {
		SheZhiActivity set = open(StartFlow.home());
		ListView lv = (ListView) set.findViewById(R.id.lv_shezhi);
		TextView music = (TextView) lv.getChildAt(0).findViewById(R.id.btn_shezhi_item);
		boolean was = set.getSuiApplication().isIsopen_yinyue();
		music.performClick();
		assertEquals(was ? "已关闭" : "已开启", music.getText().toString());
		// The stored flag is read with the old value as default, so the check fails unless the tap
		// wrote the preference.
		assertEquals(!was, set.getSharedPreferences("isOpenMusic", Context.MODE_PRIVATE).getBoolean("isopen_yinyue", was));
	}

	@Test
	public void helpOpens() {
		TabHostActivity home = StartFlow.home();
		SheZhiActivity set = open(home);
		tap(set, 4);
		HelpActivity help = StartFlow.current(home, HelpActivity.class);
		assertTrue(GameHost.texts(help).contains("帮    助"));
	}

	@Test
	public void feedbackIsSubmitted() {
		SheZhiActivity set = open(StartFlow.home());
		tap(set, 5);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.tv_dialog_message_content).performClick();
		type("铜人副本偶尔卡住。");
		pop.findViewById(R.id.btn_dialog_message_send).performClick();
		waitToast(set.getString(R.string.bug_success));
		// After a successful send the popup is gone.
		assertFalse(pop.isShown());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		SheZhiActivity set = open(StartFlow.home());
		tap(set, 5);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Sending with nothing typed shows the inputsomething toast at once, so no wait is needed.
		pop.findViewById(R.id.btn_dialog_message_send).performClick();
		assertEquals(set.getString(R.string.inputsomething), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void announcementsShowTheServersNotice() {
		SheZhiActivity set = open(StartFlow.home());
		tap(set, 6);
		// MailTest.shown returns the shown view holding the notice list.
		View notice = MailTest.shown(R.id.lv_gonggao_info);
		GameHost.waitFor("the notice", () -> GameHost.texts(notice).contains("开服公告"));
	}

	/** Row 7, types the code and taps 兑换. */
	private static void redeem(SheZhiActivity set, String code) {
		tap(set, 7);
		View cdk = MailTest.shown(R.id.cdk_duihuan);
		// Tapping the edit field opens the input dialog that type fills in.
		cdk.findViewById(R.id.cdk_edit).performClick();
		type(code);
		cdk.findViewById(R.id.cdk_duihuan).performClick();
	}

	@Test
	public void giftCodeGivesItsRewards() {
		SheZhiActivity set = open(StartFlow.home());
		redeem(set, "ABCDEF1234567");
		View gift = MailTest.shown(R.id.cdk_goods_config);
		assertTrue(GameHost.texts(gift).contains("数量：1000"));
		gift.findViewById(R.id.cdk_goods_config).performClick();
		// After confirming, the silver shown in the header reads 6000.
		assertEquals("6000", ((TextView) set.findViewById(R.id.menpai_yinyuanbaoshu_tv)).getText().toString());
	}

	@Test
	public void usedGiftCodeIsRefused() {
		// SetCDKEY answering −10 stands for a used code.
		server.answer("SetCDKEY", "-10");
		SheZhiActivity set = open(StartFlow.home());
		redeem(set, "ABCDEF1234567");
		waitToast(set.getString(R.string.thiscdkisused));
	}

	@Test
	public void userCentreRowOpensTheUcUserCentre() {
		SheZhiActivity set = open(StartFlow.home());
		tap(set, 8);
		assertTrue(GameHost.texts(StartFlow.dialog()).contains("UC用户中心"));
	}
}
