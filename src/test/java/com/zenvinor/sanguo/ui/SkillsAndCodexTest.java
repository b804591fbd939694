/*
 * Robolectric tests for the 武功 list and the 武林谱 catalogue, run against the stub server. skill
 * builds the GetSkillInfoNew reply: a one-row dataset for 蔡文姬's skill 仁德, with only Place varying.
 * skills and codex open each screen from 首页 and wait for its rows. The tests check the row texts
 * and buttons and the SkillInfo that is passed on to the study and change screens. They also page
 * through the catalogue's general, equipment and skill tabs.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.uc.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

/** The skills list (首页 → 武功) and the catalogue (首页 → 武林谱). */
@RunWith(RobolectricTestRunner.class)
public class SkillsAndCodexTest {

	private GameServer server;

	/** One skill of the player's general: talent (Place 1) or a learned one (Place 2). */
	private static String skill(String place) {
		// Every field is fixed except Place; the tests below rely on ID 60002, SkillName 仁德,
		// SkillLevel 2 and GenName 蔡文姬.
		return "<NewDataSet><Table><ID>60002</ID><GenID>1054</GenID><GenName>蔡文姬</GenName><SkillID>3001</SkillID>"
				+ "<SkillName>仁德</SkillName><SkillType>1</SkillType><SkillRank>3</SkillRank><SkillLevel>2</SkillLevel>"
				+ "<SkillPrice>100</SkillPrice><exp>0</exp><ATT>40</ATT><DEF>0</DEF><STR>0</STR><MAG>0</MAG><Place>" + place
				+ "</Place></Table></NewDataSet>";
	}

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	private WuGongActivity skills(TabHostActivity home) {
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_wugong).performClick();
		WuGongActivity wg = StartFlow.current(home, WuGongActivity.class);
		GameHost.waitFor("the skill rows", () -> ((ListView) wg.findViewById(R.id.wg_lv)).getChildCount() > 0);
		return wg;
	}

	private View skillRow(WuGongActivity wg) {
		// Row 0 is the only skill in the scripted reply.
		return ((ListView) wg.findViewById(R.id.wg_lv)).getChildAt(0);
	}

	@Test
	public void skillListShowsTheGeneralsTalent() {
		server.answer("GetSkillInfoNew", skill("1"));
		WuGongActivity wg = skills(StartFlow.home());
		List<String> texts = GameHost.texts(wg.findViewById(R.id.wg_lv));
		assertTrue(texts.toString(), texts.get(0).startsWith("仁德  品质："));
		// The row text is matched only at its start and end, so the 品质 value between them is left
		// unchecked.
		assertTrue(texts.toString(), texts.get(0).endsWith("级别：2\n装备于蔡文姬"));
		// a talent skill cannot be changed
		assertEquals(View.GONE, skillRow(wg).findViewById(R.id.wg_item_change).getVisibility());
	}

	@Test
	public void studyOpensTheStudyScreenForTheSkill() {
		server.answer("GetSkillInfoNew", skill("1"));
		TabHostActivity home = StartFlow.home();
		skillRow(skills(home)).findViewById(R.id.wg_item_canwu).performClick();
		WuGongCanWuActivity canwu = StartFlow.current(home, WuGongCanWuActivity.class);
		// The study screen gets the tapped skill as a parcelable extra under "skillInfo".
		assertEquals("仁德", ((SkillInfo) canwu.getIntent().getParcelableExtra("skillInfo")).SkillName);
	}

	@Test
	public void wornSkillCanBeChangedOnItsGeneral() {
		server.answer("GetSkillInfoNew", skill("2"));
		TabHostActivity home = StartFlow.home();
		skillRow(skills(home)).findViewById(R.id.wg_item_change).performClick();
		ChangeWugongActivity change = StartFlow.current(home, ChangeWugongActivity.class);
		// The change screen's extra carries the skill's row ID, 60002, from the reply.
		assertEquals("60002", ((SkillInfo) change.getIntent().getParcelableExtra("skillInfo")).ID);
	}

	private WuLinPuActivity codex(TabHostActivity home) {
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_wulinpu).performClick();
		WuLinPuActivity wlp = StartFlow.current(home, WuLinPuActivity.class);
		GameHost.waitFor("the catalogue", () -> ((ListView) wlp.findViewById(R.id.wlp_lv)).getChildCount() > 0);
		return wlp;
	}

	/** The catalogue's rows, scrolled through. */
	private List<String> shown(WuLinPuActivity wlp) {
		ListView lv = (ListView) wlp.findViewById(R.id.wlp_lv);
		List<String> rows = new java.util.ArrayList<String>();
		// Reads the adapter items rather than the child views, so rows scrolled off screen are
		// included. Each item's string form is the name, two spaces and the status.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(lv.getAdapter().getItem(i)));
		}
		return rows;
	}

	@Test
	public void catalogueMarksWhatThePlayerHas() {
		WuLinPuActivity wlp = codex(StartFlow.home());
		assertTrue(shown(wlp).toString(), shown(wlp).contains("蔡文姬  已获得"));
		assertTrue(shown(wlp).toString(), shown(wlp).contains("刘备  未获得"));
		wlp.findViewById(R.id.wlp_btn_equ).performClick();
		// The equipment page loads after the tab tap, so its first check waits; later checks on
		// the same page read at once.
		GameHost.waitFor("the equipment page", () -> shown(wlp).contains("亮银枪  已获得"));
		assertTrue(shown(wlp).toString(), shown(wlp).contains("青釭剑  未获得"));
		wlp.findViewById(R.id.wlp_btn_skill).performClick();
		GameHost.waitFor("the skill page", () -> shown(wlp).contains("仁德  未获得"));
	}
}
