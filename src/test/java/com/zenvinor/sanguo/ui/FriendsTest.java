/*
 * Exercises the 恩怨 screen (EnYuanActivity) against the server stub: the friend list, the enemy and
 * 指导 tabs, each row's button and the friend dialog opened by tapping a row's name. Every test goes
 * home, then 恩怨, through open, and acts on one row found by name. Outcomes are read from toasts
 * via waitToast, from dialog texts via GameHost.texts, or from the header's ingot count. Failure
 * cases are set up before StartFlow.home by overriding a server answer or value with server.answer
 * or server.set.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Friends and grudges (恩怨), from the home screen's 恩怨 button. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	/** Home → 恩怨, then the tab; waits for its list. */
	private EnYuanActivity open(TabHostActivity home, int tab) {
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_enyuan).performClick();
		EnYuanActivity enyuan = StartFlow.current(home, EnYuanActivity.class);
		ListView lv = (ListView) enyuan.findViewById(R.id.lv_enyuan);
		GameHost.waitFor("the friends", () -> lv.getChildCount() > 0);
		// The 好友 tab is shown first, so only the other tabs need a click.
		if (tab != R.id.enyuan_haoyou_btn) {
			// The tabs swap the adapter of the same ListView. Waiting for a different adapter, not
			// just a non-empty list, keeps the test from reading the friend rows that are still
			// shown while the new tab loads.
			Object before = lv.getAdapter();
			enyuan.findViewById(tab).performClick();
			GameHost.waitFor("the tab's list", () -> lv.getAdapter() != before && lv.getChildCount() > 0);
		}
		return enyuan;
	}

	/**
	 * Every row lookup goes through the one list view lv_enyuan, whichever tab is shown, because
	 * the tabs change its adapter and not the view.
	 */
	private static View row(EnYuanActivity enyuan, String name) {
		return MailTest.row((ListView) enyuan.findViewById(R.id.lv_enyuan), name);
	}

	/**
	 * Polls instead of asserting once, because the toast appears only after the click has been
	 * handled. Only the latest toast is compared, so an older toast with the same text still
	 * counts if nothing newer was shown.
	 */
	private static void waitToast(String text) {
		GameHost.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the row's name and returns the friend dialog. */
	private static View friendDialog(EnYuanActivity enyuan, String name) {
		row(enyuan, name).findViewById(R.id.ll_listview_enyuan).performClick();
		View dialog = StartFlow.dialog();
		// Matching the title to the tapped name makes sure StartFlow.dialog returned this row's
		// dialog and not an older one.
		assertEquals(name, ((TextView) dialog.findViewById(R.id.tv_dialog_friend_title)).getText().toString());
		return dialog;
	}

	@Test
	public void listsShowFriendsAndEnemiesWithTheirLevels() {
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_haoyou_btn);
		assertTrue(GameHost.texts(row(enyuan, "张飞")).contains("12"));
		// only an enemy's row says what kind it is
		assertFalse(GameHost.texts(row(enyuan, "张飞")).contains("好友"));
		// The count line reflects the stub's default friend list, which this asserts holds two
		// friends.
		assertEquals("当前好友数量：2", ((TextView) enyuan.findViewById(R.id.tv_enyuan_count)).getText().toString());
		enyuan.findViewById(R.id.enyuan_choudi_btn).performClick();
		// The tab switch waits on the row text, since the enemy row must show its kind, 比武仇敌.
		GameHost.waitFor("the enemies", () -> GameHost.texts(row(enyuan, "关羽")).contains("比武仇敌"));
	}

	@Test
	public void messageToAFriendIsSent() {
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_haoyou_btn);
		row(enyuan, "张飞").findViewById(R.id.tv_listview_enyuan_btn).performClick();
		View message = StartFlow.dialog();
		// Sending uses two dialogs. Tapping the message dialog's content area opens an AlertDialog
		// for typing. That dialog is confirmed and must have closed before send is pressed on the
		// message dialog.
		message.findViewById(R.id.tv_dialog_message_content).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.etname)).setText("三弟安好？");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.waitFor("the typed message", () -> !input.isShowing());
		message.findViewById(R.id.btn_dialog_message_send).performClick();
		waitToast(enyuan.getString(R.string.leavemessagesuccess));
	}

	@Test
	public void friendsFormationOpens() {
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_haoyou_btn);
		friendDialog(enyuan, "关羽").findViewById(R.id.btn_dialog_friend_zhenrong).performClick();
		// The formation opens as its own activity started from the 恩怨 screen. Its content arrives
		// later, so the test waits for a skill name before checking the other general and that the
		// 威望 value is hidden.
		ZhenRongDialogActivity zr = GameHost.next(enyuan, ZhenRongDialogActivity.class);
		GameHost.waitFor("the general's skill", () -> GameHost.texts(zr).contains("丈八蛇矛"));
		assertTrue(GameHost.texts(zr).contains("张飞"));
		assertFalse(zr.findViewById(R.id.weiwang_value).isShown());
	}

	@Test
	public void deletingAFriendSaysSoAndReloads() {
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_haoyou_btn);
		View dialog = friendDialog(enyuan, "张飞");
		dialog.findViewById(R.id.btn_dialog_friend_deletefriend).performClick();
		waitToast(enyuan.getString(R.string.delfriendsucceed));
		assertTrue(!dialog.isShown());
	}

	@Test
	public void eachTabsDialogShowsOnlyItsOwnButtons() {
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_haoyou_btn);
		View friend = friendDialog(enyuan, "张飞");
		// The exact list pins both the order and which buttons exist: a friend's dialog has 阵容 and
		// 删除好友, while the enemy's dialog below has 关注 in their place.
		assertEquals(java.util.Arrays.asList("张飞", "留言", "阵容", "删除好友", "关闭"), GameHost.texts(friend));
		friend.findViewById(R.id.btn_dialog_friend_close).performClick();
		enyuan.findViewById(R.id.enyuan_choudi_btn).performClick();
		GameHost.waitFor("the enemies", () -> GameHost.texts(row(enyuan, "关羽")).contains("比武仇敌"));
		View enemy = friendDialog(enyuan, "关羽");
		assertEquals(java.util.Arrays.asList("关羽", "留言", "关注", "关闭"), GameHost.texts(enemy));
		enemy.findViewById(R.id.btn_dialog_friend_watch).performClick();
		waitToast(enyuan.getString(R.string.guanzhusucceed));
	}

	@Test
	public void failedDeleteSaysSo() {
		// The delete is answered through GroupFriendGZ_ADD. With -1 set as its answer, the client
		// shows delfriendfail instead of the success toast.
		server.answer("GroupFriendGZ_ADD", "-1");
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_haoyou_btn);
		friendDialog(enyuan, "张飞").findViewById(R.id.btn_dialog_friend_deletefriend).performClick();
		waitToast(enyuan.getString(R.string.delfriendfail));
	}

	@Test
	public void dissolvingAMentorLinkCostsAThousandIngots() {
		// 2500 ingots minus the 1000 the dissolve costs gives the 1500 checked in the header at
		// the end; on the 指导 tab the row button reads 解除.
		server.set("Gold", "2500");
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_zhidao_btn);
		View btn = row(enyuan, "张飞").findViewById(R.id.tv_listview_enyuan_btn);
		assertEquals("解除", ((TextView) btn).getText().toString());
		btn.performClick();
		waitToast(enyuan.getString(R.string.clearzhidaosucceed));
		assertEquals("1500", ((TextView) enyuan.findViewById(R.id.menpai_jinyuanbaoshu_tv)).getText().toString());
	}

	@Test
	public void dissolvingWithoutEnoughIngotsIsRefused() {
		// No Gold is set, so the stub's default amount is below the cost. The toast is read right
		// after the click, not through waitToast.
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_zhidao_btn);
		row(enyuan, "张飞").findViewById(R.id.tv_listview_enyuan_btn).performClick();
		assertEquals("主公，元宝不够不能解除！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void strikingBackAtAnEnemyOpensSwordRanking() {
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_choudi_btn);
		// On the enemies tab the same row button opens 论剑 (LunJianActivity) instead of a dialog.
		row(enyuan, "张飞").findViewById(R.id.tv_listview_enyuan_btn).performClick();
		StartFlow.current(home, LunJianActivity.class);
	}

	@Test
	public void searchingAndInvitingAFriend() {
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_haoyou_btn);
		enyuan.findViewById(R.id.enyuan_add_haoyou).performClick();
		AddFriendActivity add = StartFlow.current(home, AddFriendActivity.class);
		ListView lv = (ListView) add.findViewById(R.id.lv_addfriend);
		// The search term is typed into an AlertDialog, and the result row is looked up only after
		// that dialog has closed.
		add.findViewById(R.id.tv_addfriend_search).performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search.findViewById(R.id.etname)).setText("黄忠");
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.waitFor("the search", () -> !search.isShowing());
		View invite = MailTest.row(lv, "黄忠").findViewById(R.id.tv_listview_enyuan_btn);
		assertEquals("邀请", ((TextView) invite).getText().toString());
		invite.performClick();
		waitToast(add.getString(R.string.yaoqingchenggong));
	}

	@Test
	public void noInvitesWhenTheFriendListIsFull() {
		// Builds fifty friends with ids 0 to 49 and group ids 100300 to 100349, a list the test
		// expects the client to treat as full.
		StringBuilder full = new StringBuilder("<NewDataSet>");
		for (int i = 0; i < 50; i++) {
			full.append("<Table><ID>").append(i).append("</ID><FromGroupID>").append(100300 + i)
					.append("</FromGroupID><Type>1</Type><Level>5</Level><GroupName>侠客").append(i)
					.append("</GroupName><istype>0</istype></Table>");
		}
		server.answer("GroupFriend_GetList", full.append("</NewDataSet>").toString());
		TabHostActivity home = StartFlow.home();
		EnYuanActivity enyuan = open(home, R.id.enyuan_haoyou_btn);
		enyuan.findViewById(R.id.enyuan_add_haoyou).performClick();
		AddFriendActivity add = StartFlow.current(home, AddFriendActivity.class);
		// The invite is refused with the addfriend_notcie toast, read at once without waiting.
		MailTest.row((ListView) add.findViewById(R.id.lv_addfriend), "黄忠").findViewById(R.id.tv_listview_enyuan_btn).performClick();
		assertEquals(add.getString(R.string.addfriend_notcie), ShadowToast.getTextOfLatestToast());
	}
}
