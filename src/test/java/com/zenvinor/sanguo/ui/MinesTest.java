/*
 * Robolectric tests for the alliance mines reached through 抢夺, run against the stub server with a
 * level-30 player in an alliance. The helpers chain: lilian opens the loot pages and enters the
 * mines, myMine waits for the own-mine screen, and mineMap goes on from there to the map of other
 * mines. Error codes set through server.answer are each expected to come back as a particular
 * toast. The static waiting dialog is cleared before each test and waited on after it, so a late
 * reply cannot land in the next test.
 */
package com.zenvinor.sanguo.ui;

import static com.zenvinor.sanguo.ui.LootTest.dialogWith;
import static com.zenvinor.sanguo.ui.LootTest.fight;
import static com.zenvinor.sanguo.ui.LootTest.item;
import static com.zenvinor.sanguo.ui.LootTest.resume;
import static com.zenvinor.sanguo.ui.LootTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

/** The mines (矿山) of 抢夺, open to players in an alliance. */
@RunWith(RobolectricTestRunner.class)
public class MinesTest {

	private GameServer server;
	/**
	 * Set by lilian; fight, resume and StartFlow.current use it to find the current screen.
	 */
	private TabHostActivity home;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		// mProgress is static and outlives a test. Clearing it lets settle tell this test's
		// waiting dialog from an earlier one.
		TopActivity.mProgress = null;
		server.set("Level", "30");
		// Any alliance name other than "0" opens the mines; withoutAnAllianceTheMinesStayClosed
		// sets "0" to close them.
		server.set("Alliance", "青龙盟");
	}

	/** Lets the last request of the test come back (its waiting dialog closes), so its reply lands in this test. */
	@After
	public void settle() {
		// Passes when there is no waiting dialog or it has closed, so a test that sends no request
		// does not block here.
		GameHost.waitFor("the last reply", () -> TopActivity.mProgress == null || !TopActivity.mProgress.isShowing());
	}

	/** 首页 → 抢夺 → the mines page → 进入. */
	private LilianActivity lilian() {
		home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_qiangduo).performClick();
		LilianActivity lilian = StartFlow.current(home, LilianActivity.class);
		// The loot grid gets children only after the first lists arrive. Turning the page before
		// that would find no mines button.
		GameHost.waitFor("the loot lists", () -> lilian.findViewById(R.id.canzhang_gridview) != null
				&& ((ViewGroup) lilian.findViewById(R.id.canzhang_gridview)).getChildCount() > 0);
		LootTest.page(lilian, 3);
		lilian.findViewById(R.id.kuangshan_main_in).performClick();
		return lilian;
	}

	private KuangShanFirstActivity myMine() {
		lilian();
		KuangShanFirstActivity mine = StartFlow.current(home, KuangShanFirstActivity.class);
		// The 抢夺次数 line is the sign that the own-mine reply has been drawn.
		GameHost.waitFor("my mine", () -> GameHost.texts(mine).contains("抢夺次数:1/5"));
		return mine;
	}

	private DuoKuangShanActivity mineMap() {
		myMine().findViewById(R.id.ks_first_duo).performClick();
		DuoKuangShanActivity map = StartFlow.current(home, DuoKuangShanActivity.class);
		// The occupier of a mine on the map shows that the map reply has been drawn.
		GameHost.waitFor("the mines", () -> GameHost.texts(map).contains("占领:白虎堂"));
		return map;
	}

	/** On 激发潜能, once the buffs are loaded (the first buy turns blue), buys the first one. */
	private void buyFirstBuff() {
		View buy = StartFlow.current(home, KuangShanJiFaActivity.class).findViewById(R.id.btn_jifa_buy1);
		// The first buy button's background is switched to btn_base_blue2 once the buffs are
		// loaded. Tapping before that would buy nothing.
		GameHost.waitFor("the buffs", () -> shadowOf(buy.getBackground()).getCreatedFromResId() == R.drawable.btn_base_blue2);
		buy.performClick();
	}

	@Test
	public void withoutAnAllianceTheMinesStayClosed() {
		server.set("Alliance", "0");
		lilian();
		waitToast("必须先加入联盟");
	}

	@Test
	public void myMineShowsOutputCountsAndTime() {
		// The output line has to match the formula in the comment below, which the int cast brings
		// to 476 silver per minute.
		List<String> texts = GameHost.texts(myMine());
		assertTrue(texts.toString(), texts.contains("保护次数:0/5") && texts.contains("当前累计挖矿时间：30分钟")
				&& texts.contains("申请保护"));
		// output of a 中矿 at level 30: (100000 + 1.7 * 60^2.6) / 360
		assertTrue(texts.contains("产出：" + (int) ((100000 + 1.7 * Math.pow(60, 2.6)) / 360) + "银/分"));
	}

	@Test
	public void collectingShowsTheSilverAndTheProtectorsShare() {
		myMine().findViewById(R.id.ks_first_lingqu).performClick();
		List<String> texts = GameHost.texts(dialogWith(R.id.dialog_ks_lingqu1));
		// The protector's share of 150 is one tenth of the 1500 collected.
		assertTrue(texts.contains("恭喜你成功领取：1500") && texts.contains("并赠送给保护者：150"));
	}

	@Test
	public void collectingTwiceIsRefused() {
		// GetMianReward answering −3 stands for an already collected reward.
		server.answer("GetMianReward", "-3");
		myMine().findViewById(R.id.ks_first_lingqu).performClick();
		waitToast("已领取过！");
	}

	@Test
	public void aFriendIsAskedToProtect() {
		myMine().findViewById(R.id.ks_first_baohu).performClick();
		View protect = dialogWith(R.id.dialog_baohu_select);
		// The select view inside the protection dialog opens the friend list. item finds the row
		// whose texts include 张飞.
		protect.findViewById(R.id.dialog_baohu_select).performClick();
		item(dialogWith(R.id.lv_kuanghsan_haoyou).findViewById(R.id.lv_kuanghsan_haoyou), "张飞")
				.findViewById(R.id.tv_listview_enyuan_btn).performClick();
		waitToast("选择成功！");
		// The chosen name is written back into the protection dialog that is still open.
		assertEquals("保护我的好友：张飞", ((TextView) protect.findViewById(R.id.dialog_baohu_name)).getText().toString());
	}

	@Test
	public void aFriendWhoIsNoFriendCannotProtect() {
		// ADDProtection answering −5 gives the not-a-friend toast.
		server.answer("ADDProtection", "-5");
		myMine().findViewById(R.id.ks_first_baohu).performClick();
		dialogWith(R.id.dialog_baohu_select).findViewById(R.id.dialog_baohu_select).performClick();
		item(dialogWith(R.id.lv_kuanghsan_haoyou).findViewById(R.id.lv_kuanghsan_haoyou), "张飞")
				.findViewById(R.id.tv_listview_enyuan_btn).performClick();
		waitToast("此玩家不是你的好友！");
	}

	@Test
	public void theProtectorIsShownWithTheMinutesLeft() {
		// With this own-mine record and a protector from GetProtInfo, the button reads 查看保护者 and
		// the dialog shows 75 minutes left.
		server.answer("GetMyMianInfo", "100001,烈龙庄,7001,1200,1,306,100202,45,张飞,45,45,45,45,306,2,1,1,30,2026-12-16 20:00:00,30,30");
		server.answer("GetProtInfo", "306,45,张飞");
		KuangShanFirstActivity mine = myMine();
		assertTrue(GameHost.texts(mine).contains("查看保护者"));
		mine.findViewById(R.id.ks_first_baohu).performClick();
		List<String> texts = GameHost.texts(dialogWith(R.id.dialog_baohu_name));
		assertTrue(texts.toString(), texts.contains("保护我的好友：张飞") && texts.contains("剩余保护时间：75分钟"));
	}

	@Test
	public void mineDetailsShowTheOccupierAndProtector() {
		KuangShanFirstActivity mine = myMine();
		mine.findViewById(R.id.ks_first_look).performClick();
		List<String> texts = GameHost.texts(dialogWith(R.id.dialog_xq_zhanling));
		// The occupier shown is the player's own group name, taken from the application's
		// MenpaiInfo.
		assertTrue(texts.toString(), texts.contains("当前占领：" + mine.getSuiApplication().getMenpaiInfo().groupName)
				&& texts.contains("当前保护者：无"));
	}

	@Test
	public void protectionIsReleasedFromTheDetails() {
		myMine().findViewById(R.id.ks_first_look).performClick();
		dialogWith(R.id.dialog_xq_jiechu).findViewById(R.id.dialog_xq_jiechu).performClick();
		waitToast("解除成功！");
	}

	@Test
	public void aMineIsLootedFromTheMap() {
		DuoKuangShanActivity map = mineMap();
		map.findViewById(R.id.kuangshan_iv2).performClick();
		dialogWith(R.id.dialog_xq_duo).findViewById(R.id.dialog_xq_duo).performClick();
		// fight runs the battle screen, and resume brings the map back to the front so it can show
		// the result dialog.
		fight(home);
		resume(home);
		assertTrue(GameHost.texts(dialogWith(R.id.dialog_kspk_config)).contains("恭喜将军，成功抢夺矿山!"));
	}

	@Test
	public void aMineUnderSystemProtectionCannotBeLooted() {
		// LootMianPK answering −3 refuses the loot with the system-protection toast.
		server.answer("LootMianPK", "-3");
		DuoKuangShanActivity map = mineMap();
		map.findViewById(R.id.kuangshan_iv2).performClick();
		dialogWith(R.id.dialog_xq_duo).findViewById(R.id.dialog_xq_duo).performClick();
		waitToast("系统保护时间内！");
	}

	@Test
	public void lootHistoryListsWinsAndLosses() {
		mineMap().findViewById(R.id.btn_qiangkuangjilu).performClick();
		View history = dialogWith(R.id.lv_jilu_left);
		GameHost.waitFor("the records", () -> GameHost.texts(history).toString().contains("[胜]")
				&& GameHost.texts(history).toString().contains("[败][玄武寨]"));
	}

	@Test
	public void aBuffIsBoughtAndShownUntilItRunsOut() {
		myMine().findViewById(R.id.ks_first_jifa).performClick();
		buyFirstBuff();
		// Swapped in before the purchase toast, so the buff refresh after buying reads a list with
		// 谋 on.
		server.answer("GetBuffInfo", "45,45,45,20"); // 谋 is on
		waitToast("购买成功！");
		View mou = StartFlow.current(home, KuangShanJiFaActivity.class).findViewById(R.id.jifa_itembg1);
		GameHost.waitFor("谋 on", () -> shadowOf(mou.getBackground()).getCreatedFromResId() == R.drawable.ks_jiafa_orange);
		server.answer("GetBuffInfo", "45,45,45,45"); // and has run out when the screen is back
		// Coming back to the screen fetches GetBuffInfo again and gets the all-off reply.
		resume(home);
		GameHost.waitFor("谋 off", () -> shadowOf(mou.getBackground()).getCreatedFromResId() != R.drawable.ks_jiafa_orange);
	}

	@Test
	public void aBuffWithoutIngotsIsRefused() {
		// BuyBuff answering −1 stands for too few ingots.
		server.answer("BuyBuff", "-1");
		myMine().findViewById(R.id.ks_first_jifa).performClick();
		buyFirstBuff();
		waitToast("元宝不足！");
	}
}
