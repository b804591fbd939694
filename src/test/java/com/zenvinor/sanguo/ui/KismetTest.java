/*
 * Tests the 命格 screen reached from 首页's 炼气 button. Each test boots the stub at level 30 with OWNED
 * as the GroupKismet_GetList answer, so every screen starts with those two kismets. Results are
 * read from the local DB through DataKismetHelper or from the header's silver and ingot counts.
 * The failure tests replace the GetKismet and GetKismet200 answers with negative codes. Upgrades
 * go from the list button to MingGeUpdateActivity. The package-visible row helper scrolls a list
 * or grid so a position is on screen before returning its view.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.uc.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Kismet (命格) from 首页 → 炼气: hunting, ten hunts, golden hunt and upgrading. */
@RunWith(RobolectricTestRunner.class)
public class KismetTest {

	/** Two unequipped kismets the player owns (loaded with the new character's data). */
	private static final String OWNED = "<NewDataSet>"
			+ "<Table><ID>8001</ID><GenID>0</GenID><KismetID>15001</KismetID><KismetLV>3</KismetLV><KismetType>2</KismetType>"
			+ "<KismetValue>40</KismetValue><Place>0</Place><KismetArea>2</KismetArea><KismetEXP>0</KismetEXP>"
			+ "<Kismetgrade>1</Kismetgrade><name>紫微</name><IsDelete>0</IsDelete><KPrice>0</KPrice></Table>"
			+ "<Table><ID>8002</ID><GenID>0</GenID><KismetID>15002</KismetID><KismetLV>1</KismetLV><KismetType>1</KismetType>"
			+ "<KismetValue>10</KismetValue><Place>0</Place><KismetArea>2</KismetArea><KismetEXP>0</KismetEXP>"
			+ "<Kismetgrade>1</Kismetgrade><name>天机</name><IsDelete>0</IsDelete><KPrice>0</KPrice></Table>"
			+ "</NewDataSet>";

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		server.set("Level", "30");
		server.answer("GroupKismet_GetList", OWNED);
	}

	private MingGeActivity open() {
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_lianqi).performClick();
		MingGeActivity mingge = StartFlow.current(home, MingGeActivity.class);
		// Waits for a count of 2, the size of OWNED, not just for an adapter to exist.
		GameHost.waitFor("the owned kismets", () -> ((AdapterView<?>) mingge.findViewById(R.id.mingge_gridview)).getAdapter() != null
				&& ((AdapterView<?>) mingge.findViewById(R.id.mingge_gridview)).getAdapter().getCount() == 2);
		return mingge;
	}

	private static List<MingGeInfo> kismets(MingGeActivity a) {
		// Reads every kismet from the local DB ordered by ID; the hunt test relies on this order
		// when it takes index 2 as the new kismet.
		return new DataKismetHelper(a).getMingGeInfoListNew("", "ID");
	}

	private static String silver(MingGeActivity a) {
		return ((TextView) a.findViewById(R.id.menpai_yinyuanbaoshu_tv)).getText().toString();
	}

	/** The row at position i of a list or grid as it is on screen (scrolled to first when out of sight). */
	static View row(AdapterView<?> list, int i) {
		// Scrolls only when the position is off screen. Children are indexed from the first
		// visible position: with positions 3 to 8 visible, position 5 is child 2.
		if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
			list.setSelection(i);
		}
		// setSelection takes effect on a later layout pass, so the wait checks both the visible
		// range and that the child exists.
		GameHost.waitFor("row " + i, () -> i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition()
				&& list.getChildAt(i - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void openingShowsTheHuntAreaAndTheOwnedKismets() {
		MingGeActivity mingge = open();
		AdapterView<?> grid = mingge.findViewById(R.id.mingge_gridview);
		// The grid lists 天机 before 紫微 even though OWNED has 紫微 first.
		assertEquals("天机", text(row(grid, 0), R.id.mingge_name_tv));
		assertEquals("紫微", text(row(grid, 1), R.id.mingge_name_tv));
		// area 2: the golden hunt is open
		assertTrue(mingge.findViewById(R.id.lieming_top_img).isEnabled());
	}

	@Test
	public void huntAddsTheKismetAndTakesItsSilver() {
		MingGeActivity mingge = open();
		mingge.findViewById(R.id.lieming_once_img).performClick();
		GameHost.waitFor("the new kismet", () -> kismets(mingge).size() == 3);
		// After one hunt the DB holds three kismets, and the new one comes last in ID order.
		assertEquals("破军", kismets(mingge).get(2).KismetName);
		assertEquals("3000", silver(mingge));
	}

	@Test
	public void huntWithoutSilverSaysSo() {
		// A GetKismet answer of -27 is shown as the getKismetForNoMoey toast, and the DB keeps its
		// two kismets.
		server.answer("GetKismet", "-27");
		MingGeActivity mingge = open();
		mingge.findViewById(R.id.lieming_once_img).performClick();
		GameHost.waitFor("the answer", () -> mingge.getString(R.string.getKismetForNoMoey).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, kismets(mingge).size());
	}

	@Test
	public void tenHuntsAddTenKismets() {
		MingGeActivity mingge = open();
		mingge.findViewById(R.id.lieming_ten_img).performClick();
		// One click makes ten hunts: 2 owned plus 10 gives 12 in the DB.
		GameHost.waitFor("the ten kismets", () -> kismets(mingge).size() == 12);
	}

	@Test
	public void goldenHuntTakesIngotsAndResetsTheArea() {
		// Starting from 500 ingots and ending at 300 means the golden hunt costs 200. After it,
		// the golden hunt button is disabled.
		server.set("Gold", "500");
		MingGeActivity mingge = open();
		mingge.findViewById(R.id.lieming_top_img).performClick();
		GameHost.waitFor("the ingots", () -> "300".equals(
				((TextView) mingge.findViewById(R.id.menpai_jinyuanbaoshu_tv)).getText().toString()));
		assertFalse(mingge.findViewById(R.id.lieming_top_img).isEnabled());
	}

	@Test
	public void goldenHuntWithoutIngotsSaysSo() {
		// A GetKismet200 answer of -26 is shown as the kismet_no_yuanbao toast.
		server.answer("GetKismet200", "-26");
		MingGeActivity mingge = open();
		mingge.findViewById(R.id.lieming_top_img).performClick();
		GameHost.waitFor("the answer", () -> mingge.getString(R.string.kismet_no_yuanbao).equals(ShadowToast.getTextOfLatestToast()));
	}

	private MingGeUpdateActivity openUpgrade(TabHostActivity home, MingGeActivity mingge) {
		mingge.findViewById(R.id.mingge_list_btn).performClick();
		AdapterView<?> list = mingge.findViewById(R.id.mingge_listview);
		// The owned list must hold both kismets before a row is picked, because the row index
		// below depends on it.
		GameHost.waitFor("the kismet list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// sorted by quality: 天机 (1) before 紫微 (3); upgrade 紫微
		row(list, 1).findViewById(R.id.mingge_update).performClick();
		return StartFlow.current(home, MingGeUpdateActivity.class);
	}

	@Test
	public void upgradeEatsTheChosenKismet() {
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_lianqi).performClick();
		MingGeActivity mingge = StartFlow.current(home, MingGeActivity.class);
		// Here readiness is taken from the DB count instead of the grid, as open does.
		GameHost.waitFor("the owned kismets", () -> kismets(mingge).size() == 2);
		MingGeUpdateActivity up = openUpgrade(home, mingge);
		AdapterView<?> food = up.findViewById(R.id.mgup_listview);
		// The food list holds just one kismet, so the one being upgraded is not offered as food.
		assertEquals(1, food.getAdapter().getCount());
		// Choosing food uses the same mingge_update button id as choosing a kismet to upgrade in
		// the list.
		row(food, 0).findViewById(R.id.mingge_update).performClick();
		up.findViewById(R.id.mgup_update_btn).performClick();
		TextView result = up.findViewById(R.id.mgup_result_tv);
		GameHost.waitFor("the upgrade", () -> result.getText().toString().startsWith("升级成功"));
		// The eaten kismet is removed from the DB, leaving only the upgraded 紫微.
		assertEquals(1, kismets(mingge).size());
		assertEquals("紫微", kismets(mingge).get(0).KismetName);
	}

	@Test
	public void upgradeWithNothingChosenSaysSo() {
		TabHostActivity home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_lianqi).performClick();
		MingGeActivity mingge = StartFlow.current(home, MingGeActivity.class);
		GameHost.waitFor("the owned kismets", () -> kismets(mingge).size() == 2);
		MingGeUpdateActivity up = openUpgrade(home, mingge);
		up.findViewById(R.id.mgup_update_btn).performClick();
		// Nothing was picked, so the refusal toast is read right away and both kismets remain in
		// the DB.
		assertEquals("请选择要吞噬的命格", ShadowToast.getTextOfLatestToast());
		assertEquals(2, kismets(mingge).size());
	}
}
