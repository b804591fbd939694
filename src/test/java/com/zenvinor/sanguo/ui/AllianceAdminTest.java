/*
 * Drives the hall's rights dialog for a player leading 桃园盟: boot sets level and alliance on a
 * fresh server, rights() walks the start flow to the hall and presses one dialog button, and each
 * test checks toasts, dialog texts and the hall's labels. Dialog, row and toast helpers come from
 * AllianceTest; server.answer swaps a single reply to reach the refusal cases.
 */
package com.zenvinor.sanguo.ui;

import static com.zenvinor.sanguo.ui.AllianceTest.dialogWith;
import static com.zenvinor.sanguo.ui.AllianceTest.row;
import static com.zenvinor.sanguo.ui.AllianceTest.rows;
import static com.zenvinor.sanguo.ui.AllianceTest.text;
import static com.zenvinor.sanguo.ui.AllianceTest.waitRows;
import static com.zenvinor.sanguo.ui.AllianceTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The hall's 权限 (rights) dialog of the alliance 桃园盟 that the player leads. */
@RunWith(RobolectricTestRunner.class)
public class AllianceAdminTest {

	private GameServer server;
	private TabHostActivity home;
	private LianMengDaDingActivity hall;

	@Before
	public void boot() throws Exception {
		// These values must be in place before rights() runs the start flow; tests that need
		// another rank set AllianceRank before calling it.
		server = GameHost.boot();
		server.set("Level", "20");
		server.set("Alliance", "桃园盟");
	}

	/** The player opens the hall and taps 权限, then the dialog's button. */
	private void rights(int button) {
		home = StartFlow.home();
		// The hall is reached from the home tab's first screen, which current waits for.
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_jianghu2).performClick();
		hall = StartFlow.current(home, LianMengDaDingActivity.class);
		hall.findViewById(R.id.liangmeng_dt_quanxian).performClick();
		// The rights dialog is found by its upgrade button; for leaderUpgradesTheAlliance the
		// button pressed is that same one.
		dialogWith(R.id.quanxian_btn_up).findViewById(button).performClick();
	}

	private ListView list(int id) {
		// The dialog view holding id is searched again for the list itself.
		return (ListView) dialogWith(id).findViewById(id);
	}

	@Test
	public void leaderUpgradesTheAlliance() {
		rights(R.id.quanxian_btn_up);
		View up = dialogWith(R.id.btn_up);
		// The upgrade dialog shows the contribution first; after the upgrade both the dialog and
		// the hall's level, member and contribution labels refresh.
		assertEquals("帮贡：189000", text(up, R.id.tv_up_banggong));
		up.findViewById(R.id.btn_up).performClick();
		waitToast("升级成功！");
		assertEquals("联盟等级：2", text(up, R.id.tv_up_level));
		assertEquals("等级：2", text(hall, R.id.lianmeng_dt_dengji));
		assertEquals("人数：3/21", text(hall, R.id.lianmeng_dt_renshu));
		assertEquals("帮贡：11000", text(hall, R.id.lianmeng_dt_banggong));
	}

	@Test
	public void upgradeWithoutContributionIsRefused() {
		// With -4 the upgrade is refused and the hall stays at level 1.
		server.answer("Alliance_Upgrade", "-4");
		rights(R.id.quanxian_btn_up);
		dialogWith(R.id.btn_up).findViewById(R.id.btn_up).performClick();
		waitToast("贡献不足！");
		assertEquals("等级：1", text(hall, R.id.lianmeng_dt_dengji));
	}

	@Test
	public void leaderHandsTheLeadershipToAnOfficer() {
		rights(R.id.quanxian_btn_zhuanrang);
		ListView lv = list(R.id.lv_lianmeng_guanli);
		waitRows(lv, 2);
		// Row 0 is the leader himself and row 1 the officer 关羽, as the next test relies on.
		assertTrue(rows(lv).get(1).contains("成员：关羽"));
		row(lv, 1).findViewById(R.id.item_lmagl_look).performClick();
		waitToast("转让成功！");
		assertEquals("盟主：关羽", text(hall, R.id.lianmeng_dt_bangzhu));
	}

	@Test
	public void leaderCannotHandTheLeadershipToHimself() {
		rights(R.id.quanxian_btn_zhuanrang);
		ListView lv = list(R.id.lv_lianmeng_guanli);
		waitRows(lv, 2);
		row(lv, 0).findViewById(R.id.item_lmagl_look).performClick();
		// Checked without waiting: the refusal toast is raised on the tap itself.
		assertEquals("只能转让给不是盟主的玩家！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postsShowTheOfficersAndAnEmptyPostIsFilled() {
		rights(R.id.quanxian_btn_renming);
		View posts = dialogWith(R.id.tv_name_2);
		// The posts load after the dialog opens; tv_name_6 showing 关羽 marks them loaded.
		GameHost.waitFor("the posts", () -> text(posts, R.id.tv_name_6).equals("关羽"));
		// The empty 青龙 slot opens the member list for appointment; row 2, 张飞, then fills
		// tv_name_2.
		posts.findViewById(R.id.iv_ql_kuang).performClick();
		ListView lv = list(R.id.lv_lianmeng_guanli);
		waitRows(lv, 3);
		assertTrue(rows(lv).get(2).contains("成员：张飞"));
		row(lv, 2).findViewById(R.id.item_lmagl_look).performClick();
		waitToast("任命成功！");
		assertEquals("张飞", text(posts, R.id.tv_name_2));
	}

	@Test
	public void memberWithAPostCannotBeAppointedAgain() {
		rights(R.id.quanxian_btn_renming);
		View posts = dialogWith(R.id.tv_name_2);
		posts.findViewById(R.id.iv_ql_kuang).performClick();
		ListView lv = list(R.id.lv_lianmeng_guanli);
		waitRows(lv, 3);
		row(lv, 1).findViewById(R.id.item_lmagl_look).performClick();
		// Row 1 is 关羽, who already holds a post, so the refusal comes at once.
		assertEquals("不能任命有职位的玩家！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void officerIsDismissedFromHisPost() {
		rights(R.id.quanxian_btn_renming);
		View posts = dialogWith(R.id.tv_name_6);
		GameHost.waitFor("the posts", () -> text(posts, R.id.tv_name_6).equals("关羽"));
		posts.findViewById(R.id.btn_xr_fmz_left).performClick();
		waitToast("卸任成功！");
		// After the dismissal the post's name field is emptied.
		assertEquals("", text(posts, R.id.tv_name_6));
		// the empty 青龙 post has no one to dismiss
		posts.findViewById(R.id.btn_xr_ql).performClick();
	}

	@Test
	public void memberListShowsPostsAndPrestige() {
		rights(R.id.quanxian_btn_guanli);
		ListView lv = list(R.id.lv_lianmeng_guanli);
		waitRows(lv, 3);
		String zhangfei = rows(lv).get(2);
		assertTrue(zhangfei, zhangfei.contains("成员：张飞") && zhangfei.contains("帮威：410") && zhangfei.contains("职位：帮众"));
		// The leader's own row has no kick button.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.item_lmagl_tichu).getVisibility());
		row(lv, 2).findViewById(R.id.item_lmagl_look).performClick();
		// The look button opens the member's lineup as an activity started from the hall.
		ZhenRongDialogActivity zr = GameHost.next(hall, ZhenRongDialogActivity.class);
		assertTrue(GameHost.texts(zr).size() > 0);
	}

	@Test
	public void leaderKicksAMemberAfterConfirming() {
		rights(R.id.quanxian_btn_guanli);
		ListView lv = list(R.id.lv_lianmeng_guanli);
		waitRows(lv, 3);
		row(lv, 2).findViewById(R.id.item_lmagl_tichu).performClick();
		View confirm = dialogWith(R.id.ib_dialog_clearfightcount_config);
		assertEquals("确定将张飞踢出联盟？", text(confirm, R.id.tv_dialog_clearfightcount_notice1));
		// Changed before confirming, so the list reload after the kick is expected to hold one
		// row.
		server.answer("Alliance_TopInfo", "<NewDataSet><Table><Groupid>1</Groupid><GroupName>我</GroupName><Rank>8</Rank>"
				+ "<ALLPrestige>860</ALLPrestige><genid>1054</genid></Table></NewDataSet>");
		confirm.findViewById(R.id.ib_dialog_clearfightcount_config).performClick();
		waitToast("踢出成功！");
		waitRows(lv, 1);
	}

	@Test
	public void eventLogShowsTheEventsWithTheirTime() {
		rights(R.id.quanxian_btn_guanli);
		View d = dialogWith(R.id.rb_guanli_shijian);
		ListView lv = (ListView) d.findViewById(R.id.lv_lianmeng_guanli);
		waitRows(lv, 3);
		// Switching to the events tab reloads the same list with the single event row.
		d.findViewById(R.id.rb_guanli_shijian).performClick();
		waitRows(lv, 1);
		// The row joins the event type, its time and its text, with two spaces after the type.
		assertEquals("入盟  2026-05-01 10:20:30 张飞加入了联盟", rows(lv).get(0));
	}

	@Test
	public void applicantsAreListed() {
		rights(R.id.quanxian_btn_shouru);
		ListView lv = list(R.id.lv_lianmeng_shouren);
		waitRows(lv, 2);
		assertTrue(rows(lv).get(0), rows(lv).get(0).startsWith("赵云 等级:25 VIP等级:2"));
	}

	@Test
	public void plainMemberCannotReviewApplicants() {
		// Rank 1 is a plain member here, and the refusal needs no server reply, so the toast is
		// checked at once.
		server.set("AllianceRank", "1");
		rights(R.id.quanxian_btn_shouru);
		assertEquals("您没有权限操作！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oneApplicantIsAccepted() {
		rights(R.id.quanxian_btn_shouru);
		ListView lv = list(R.id.lv_lianmeng_shouren);
		waitRows(lv, 2);
		row(lv, 0).findViewById(R.id.item_btn_tongyi).performClick();
		waitToast("操作成功！");
	}

	@Test
	public void acceptingIntoAFullAllianceIsRefused() {
		// With -3 the second applicant's acceptance ends in the full-alliance toast.
		server.answer("Alliance_JoinAgree", "-3");
		rights(R.id.quanxian_btn_shouru);
		ListView lv = list(R.id.lv_lianmeng_shouren);
		waitRows(lv, 2);
		row(lv, 1).findViewById(R.id.item_btn_tongyi).performClick();
		waitToast("名额已满！");
	}

	@Test
	public void allApplicantsAreRejectedAtOnce() {
		rights(R.id.quanxian_btn_shouru);
		ListView lv = list(R.id.lv_lianmeng_shouren);
		waitRows(lv, 2);
		dialogWith(R.id.btn_shouren_alljujue).findViewById(R.id.btn_shouren_alljujue).performClick();
		waitToast("操作成功！");
	}

	@Test
	public void leaderTurnsOnJoinVerification() {
		rights(R.id.quanxian_btn_shouru);
		View d = dialogWith(R.id.btn_shouren_yanzheng);
		// The verification button reads its current mode and flips after the server confirms.
		assertEquals("自由加入", text(d, R.id.btn_shouren_yanzheng));
		d.findViewById(R.id.btn_shouren_yanzheng).performClick();
		waitToast("修改成功！");
		assertEquals("验证加入", text(d, R.id.btn_shouren_yanzheng));
	}

	@Test
	public void memberLeavesTheAllianceAfterConfirming() {
		server.set("AllianceRank", "1");
		rights(R.id.quanxian_btn_out);
		dialogWith(R.id.ib_dialog_clearfightcount_config).findViewById(R.id.ib_dialog_clearfightcount_config).performClick();
		waitToast("您已成功退出联盟！");
		// Passes only once the tab shows LianMengMianActivity, which current waits for.
		StartFlow.current(home, LianMengMianActivity.class);
	}

	@Test
	public void leaderCannotLeave() {
		rights(R.id.quanxian_btn_out);
		// The leader is refused at once, before any confirmation dialog.
		assertEquals("您是本帮帮主，不能丢弃帮众啊！", ShadowToast.getTextOfLatestToast());
	}
}
