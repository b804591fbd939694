/*
 * Robolectric tests that drive the 集市 tab against the stub game server, from the home tab through
 * its sub-tabs, lists, popups and dialogs. Each test gets a fresh server from boot, scripts it
 * with set or answer, and then opens the tab. It then checks shown texts, toasts and the ingot
 * count kept in the application's MenpaiInfo. market and row are the shared route: market reaches
 * the tab and taps one button, and row waits for a list's rows before building one.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The 集市 tab (JiShiActivity). */
@RunWith(RobolectricTestRunner.class)
public class MarketTest {

	/**
	 * Replaced in boot before every test, so values set or answered in one test never reach
	 * another.
	 */
	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	@Test
	public void unreadableSlotTimeKeepsTheCountdownRunning() {
		server.set("Guide", "-1");
		// The GenRecruitCount reply has three fields split by ";#;": a count of 0, an unreadable
		// slot time x and the current time. The shown free count is five minus the count, so 0
		// gives 5/5.
		server.answer("GenRecruitCount", "0;#;x;#;" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		TabHostActivity home = StartFlow.home();
		home.findViewById(R.id.fl_jishi).performClick();
		JiShiActivity jishi = StartFlow.current(home, JiShiActivity.class);
		// Lets the countdown run for 2.5 seconds with the bad slot time in place before the text
		// is read.
		GameHost.pass(2500);
		// Reading the text after the wait checks that the screen still shows the free count once
		// the countdown has met the unreadable field.
		assertEquals("今日5/5次\n免费机会", ((TextView) jishi.findViewById(R.id.tv_shi_shijian)).getText().toString());
	}

	@Test
	public void recruitingAGeneralShowsTheReveal() {
		server.set("Guide", "-1");
		server.set("Gold", "1000");
		TabHostActivity home = StartFlow.home();
		home.findViewById(R.id.fl_jishi).performClick();
		JiShiActivity jishi = StartFlow.current(home, JiShiActivity.class);
		// Gives the tab 1.5 seconds to load before its first recruit button is tapped.
		GameHost.pass(1500);
		jishi.findViewById(R.id.jishi_stbtn1).performClick();
		// GameHost.next is given ShouTuActivity as the screen that must follow the tap.
		GameHost.next(jishi, ShouTuActivity.class);
	}

	/** From the start to the 集市 tab, with its sub-tab button tab tapped. */
	private JiShiActivity market(int tab) {
		server.set("Guide", "-1");
		TabHostActivity home = StartFlow.home();
		home.findViewById(R.id.fl_jishi).performClick();
		JiShiActivity jishi = StartFlow.current(home, JiShiActivity.class);
		// Same 1.5-second load wait as the recruit test, so the button ids below exist before they
		// are tapped.
		GameHost.pass(1500);
		jishi.findViewById(tab).performClick();
		return jishi;
	}

	/** Row position of the list id, once the list has its rows. */
	private View row(JiShiActivity jishi, int list, int position) {
		ListView lv = (ListView) jishi.findViewById(list);
		// The condition needs count > position, so asking for row 0 waits until at least one row
		// exists.
		GameHost.waitFor("the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > position);
		// getView with a null convertView builds a new row view from the adapter. Clicks on it run
		// that view's listeners, not those of the row on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void buyingAnItemPutsItInTheBag() {
		server.set("Gold", "100");
		JiShiActivity jishi = market(R.id.rb_jishi_dj);
		View key = row(jishi, R.id.lv_daoju, 0);
		assertEquals("金钥匙", ((TextView) key.findViewById(R.id.daoju_title_tv)).getText().toString());
		// Tapping the row's image button opens a popup, and its daoju_open button opens the buy
		// dialog.
		StartFlow.tap((ListView) jishi.findViewById(R.id.lv_daoju), 0, R.id.daoju_imgbtn);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.daoju_open).performClick();
		// The btn_daoju_buy_jian view must be hidden in the buy dialog for this item.
		assertFalse(StartFlow.find(StartFlow.dialog(), R.id.btn_daoju_buy_jian).isShown());
		StartFlow.find(StartFlow.dialog(), R.id.open_config_btn).performClick();
		GameHost.waitFor("the bought dialog", () -> StartFlow.find(StartFlow.dialog(), R.id.buy_content_tv) != null);
		assertTrue(GameHost.texts(StartFlow.dialog()).toString().contains("金钥匙 已放入包裹"));
		// The ingots start at 100 from the Gold value, so the key costs 100 − 80 = 20.
		assertEquals("80", jishi.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	@Test
	public void buyingAVipPackTakesItOffTheList() {
		server.set("VIP", "1");
		JiShiActivity jishi = market(R.id.rb_jishi_lb);
		View pack = row(jishi, R.id.lv_libao, 0);
		assertEquals("VIP1礼包", ((TextView) pack.findViewById(R.id.libao_title_tv)).getText().toString());
		pack.findViewById(R.id.libao_gm_btn).performClick();
		GameHost.waitFor("the bought dialog", () -> StartFlow.find(StartFlow.dialog(), R.id.buy_content_tv) != null);
		// An empty adapter after the purchase shows the bought pack was the only row and has been
		// removed.
		assertEquals(0, ((ListView) jishi.findViewById(R.id.lv_libao)).getAdapter().getCount());
		assertEquals("50", jishi.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	@Test
	public void aVipPackNeedsTheVipLevel() {
		// The VIP value is not set here, so the purchase below is refused with the VIP1 message.
		JiShiActivity jishi = market(R.id.rb_jishi_lb);
		row(jishi, R.id.lv_libao, 0).findViewById(R.id.libao_gm_btn).performClick();
		assertTrue(GameHost.texts(StartFlow.dialog()).contains("主公，只有达到VIP1才能购买此礼包，快去充值吧"));
	}

	@Test
	public void aVipPackPreviewShowsItsContents() {
		JiShiActivity jishi = market(R.id.rb_jishi_lb);
		row(jishi, R.id.lv_libao, 0);
		StartFlow.tap((ListView) jishi.findViewById(R.id.lv_libao), 0, R.id.libao_imgbtn);
		assertTrue(GameHost.texts(StartFlow.dialog()).containsAll(Arrays.asList("礼包预览", "元宝", "数量：100", "银两", "数量：10000")));
	}

	@Test
	public void anUnpaidRechargeGrantsNothing() {
		server.set("Gold", "100");
		// jishi_czbtn is the recharge button, not a sub-tab. market taps it the same way, and the
		// tap opens the popup read below.
		JiShiActivity jishi = market(R.id.jishi_czbtn);
		ListView amounts = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.chongzhi_lv);
		// Clicks the first amount without a view; position 0 and id 0 are all the list needs.
		amounts.performItemClick(null, 0, 0);
		GameHost.waitFor("the toast", () -> "充值未成功".equals(ShadowToast.getTextOfLatestToast()));
		// The count stays at the 100 set at the start, because the refusal toast comes with no
		// grant.
		assertEquals("100", jishi.getSuiApplication().getMenpaiInfo().groupYuanbao);
	}

	/** The free-recruit countdowns run while the market is open. */
	@Test
	public void recruitCountdownsTick() {
		server.answer("GenRecruitCount", "3;#;2026-12-17 10:00:00;#;2026-12-17 11:00:00");
		JiShiActivity jishi = market(R.id.rb_jishi_st);
		TextView shi = (TextView) jishi.findViewById(R.id.tv_shi_shijian);
		TextView bai = (TextView) jishi.findViewById(R.id.tv_bai_shijian);
		// Waits until the 百 countdown is running at 23:00 and some seconds, taken from the slot
		// time in the reply.
		GameHost.waitFor("the countdown", () -> bai.getText().toString().startsWith("23:00:"));
		String before = bai.getText().toString();
		// Any change from the earlier text counts as a tick.
		GameHost.waitFor("a tick", () -> !before.equals(bai.getText().toString()));
		// A count of 3 leaves 5 − 3 = 2 free chances.
		assertEquals("今日2/5次\n免费机会", shi.getText().toString());
	}
}
