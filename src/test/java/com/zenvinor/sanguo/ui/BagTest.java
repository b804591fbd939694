/*
 * Exercises the bag screen against the GameServer. open waits until the list holds 金宝箱, and row
 * scrolls an item's row into view. Each test uses an item, then checks the toast, the reward
 * popup, the player's values or the silver count. Silver starts at 5000, which the refused
 * ten-chest test sees unchanged, so one chest worth 500 gives 5500 and ten chests give 10000.
 * Tests change an outcome by replacing one request's answer before the bag opens.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.model.GoodsInfo;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** The bag (首页 → 包裹): list, use, open a chest once or ten times, rename card. */
@RunWith(RobolectricTestRunner.class)
public class BagTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	private BaoGuoActivity open(TabHostActivity home) {
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_baoguo).performClick();
		BaoGuoActivity bag = StartFlow.current(home, BaoGuoActivity.class);
		// The screen is returned only once 金宝箱 is on a list row, so every test starts from a
		// loaded list.
		GameHost.waitFor("the bag rows", () -> StartFlow.withText(bag.findViewById(R.id.lv_baoguo), "金宝箱") != null);
		return bag;
	}

	/** The row of the named item, scrolled into view. */
	private View row(BaoGuoActivity bag, String name) {
		ListView lv = (ListView) bag.findViewById(R.id.lv_baoguo);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Matches the item's model name rather than its row text; if names repeat, the last
			// match is the one selected.
			if (name.equals(((GoodsInfo) lv.getAdapter().getItem(i)).name)) {
				lv.setSelection(i);
			}
		}
		// setSelection only takes effect at layout, so the row is waited for before it is looked
		// up.
		GameHost.waitFor(name, () -> StartFlow.withText(lv, name) != null);
		return EquipmentTest.row(lv, name, 0);
	}

	private String silver(BaoGuoActivity bag) {
		return ((TextView) bag.findViewById(R.id.menpai_yinyuanbaoshu_tv)).getText().toString();
	}

	/** The texts of the dialogs showing (a home notice may sit on top of the rewards). */
	private java.util.List<String> popup() {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				texts.addAll(GameHost.texts(d.getWindow().getDecorView()));
			}
		}
		return texts;
	}

	private void waitForToast(String text) {
		// Only the latest toast is compared, so a toast shown after the expected one makes this
		// wait fail.
		GameHost.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void listShowsItemsWithTheirCounts() {
		BaoGuoActivity bag = open(StartFlow.home());
		assertTrue(GameHost.texts(row(bag, "元气丹")).contains("数量3"));
		assertTrue(GameHost.texts(row(bag, "金宝箱")).contains("数量10"));
	}

	@Test
	public void usingAnItemSaysUsedAndAddsIt() {
		BaoGuoActivity bag = open(StartFlow.home());
		row(bag, "元气丹").findViewById(R.id.baoguo_but_shiyong).performClick();
		waitForToast(bag.getString(R.string.used));
		// Using the item raises 元气 from 50 to 62; the refused test below sees it stay at 50.
		assertEquals("62", bag.getSuiApplication().getMenpaiInfo().groupYuanqi);
	}

	@Test
	public void giftAboveThePlayersLevelIsRefused() {
		// -98 is expected to come back as the gift-level refusal, with 元气 left unchanged.
		server.answer("GoodsInfoUse", "-98");
		BaoGuoActivity bag = open(StartFlow.home());
		row(bag, "元气丹").findViewById(R.id.baoguo_but_shiyong).performClick();
		waitForToast(bag.getString(R.string.use_level_libao_failed));
		assertEquals("50", bag.getSuiApplication().getMenpaiInfo().groupYuanqi);
	}

	@Test
	public void openingAChestShowsAndAddsTheRewards() {
		// Two reward entries, split by commas, each with three fields split by *; the 500 in the
		// first entry is what the popup shows and what silver grows by: 5000 + 500 = 5500.
		server.answer("GoodsInfoUse", "4036*500*0,4010*2*0");
		BaoGuoActivity bag = open(StartFlow.home());
		row(bag, "金宝箱").findViewById(R.id.baoguo_but_shiyong).performClick();
		GameHost.waitFor("the rewards", () -> popup().contains("数量：500"));
		assertEquals("5500", silver(bag));
	}

	@Test
	public void openingTenChestsShowsAndAddsTheRewards() {
		BaoGuoActivity bag = open(StartFlow.home());
		row(bag, "金宝箱").findViewById(R.id.baoguo_10_shiyong).performClick();
		// Ten chests give ten times 500, so the popup shows 5000 and silver becomes 5000 + 5000 =
		// 10000.
		GameHost.waitFor("the rewards", () -> popup().contains("数量：5000"));
		assertEquals("10000", silver(bag));
	}

	@Test
	public void openingTenChestsWithFewerKeysSaysSo() {
		// The bag list is replaced with 10 chests, 5 金钥匙 and one 改名卡, so opening ten lacks keys
		// and silver stays at 5000.
		server.answer("GetGoodsInfoNEW", "<NewDataSet><Table><GoodsID>4000</GoodsID><GoodsNum>10</GoodsNum><name>金宝箱</name>"
				+ "<state>1</state></Table><Table><GoodsID>4004</GoodsID><GoodsNum>5</GoodsNum><name>金钥匙</name><state>0</state>"
				+ "</Table><Table><GoodsID>4012</GoodsID><GoodsNum>1</GoodsNum><name>改名卡</name><state>2</state></Table></NewDataSet>");
		BaoGuoActivity bag = open(StartFlow.home());
		row(bag, "金宝箱").findViewById(R.id.baoguo_10_shiyong).performClick();
		waitForToast(bag.getString(R.string.noglodkeys));
		assertEquals("5000", silver(bag));
	}

	@Test
	public void renameCardRenamesTheSect() {
		BaoGuoActivity bag = open(StartFlow.home());
		row(bag, "改名卡").findViewById(R.id.baoguo_but_shiyong).performClick();
		// The rename card opens a name dialog; the new sect name must reach the header before the
		// used toast is checked.
		View dialog = StartFlow.dialog();
		((EditText) dialog.findViewById(R.id.group_name_edit)).setText("青云门");
		dialog.findViewById(R.id.group_change_name_submit).performClick();
		GameHost.waitFor("the new name", () -> "青云门".equals(((TextView) bag.findViewById(R.id.menpaiming_tv)).getText().toString()));
		waitForToast(bag.getString(R.string.used));
	}
}
