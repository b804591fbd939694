/*
 * Drives one stage fight end to end against the server stub. Each test sets a BarrierPK reply
 * whose FinalPK part is the argument, opens the 江湖 tab from home and clicks the 黄巾力士 stage. It
 * then follows the screens FightingActivity1, FightingActivity3 and FightFinishActivity through
 * GameHost.next. The first test checks the round count on the result screen. The second has no
 * assertion of its own, so it checks only that fightWithDuel returns. The @Before hook boots a
 * fresh server for each test and sets Guide to -1, as HomeTest does in the flows that do not
 * expect the tutorial.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

/** The fight screens: a fight whose reply has a FinalPK part goes on to the duel stage (FightingActivity3). */
@RunWith(RobolectricTestRunner.class)
public class FightTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		server.set("Guide", "-1");
	}

	@Test
	public void aFightWithADuelReachesTheDuelAndTheResult() {
		FightFinishActivity finish = fightWithDuel("100;500#100021;100;300");
		assertTrue(GameHost.texts(finish).toString(), GameHost.texts(finish).contains("战斗回合数: 3"));
	}

	@Test
	public void aDuelOfSmallTotalsEnds() {
		fightWithDuel("10;20#100021;10;15");
	}

	/** Plays the first stage with a reply whose duel part (FinalPK) goes on after the general's id. */
	private FightFinishActivity fightWithDuel(String finalPK) {
		TabHostActivity home = StartFlow.home();
		// The reply refers to the general by id, so the id is read from the first general the
		// local DB holds for the new character; the same id is spliced into every part of the
		// reply below.
		String gen = new DataDiziHelper(home).getGenInfoListNew(1, null).get(0).GenId;
		// FinalPK is the general's id, a semicolon, then finalPK, e.g.
		// "<gen>;100;500#100021;100;300" in the first test.
		server.answer("BarrierPK", "<PKInfo><VIG>120#100</VIG><Array1>" + gen + ",600#100021,500</Array1>"
				+ "<PK1>A;P;" + gen + ";100021;100;400;0</PK1><Array2>" + gen + ",600#100021,400</Array2>"
				+ "<PK2>A;P;" + gen + ";100021;100;300;0</PK2><FinalPK>" + gen + ";" + finalPK + "</FinalPK>"
				+ "<GetInfo>3;12;250;60;0</GetInfo><NewLevel>" + gen + ",1</NewLevel><UpgradeMsg></UpgradeMsg>"
				+ "<TitleMsg></TitleMsg><BuffInfo>|</BuffInfo><TacticsInfo>0;0</TacticsInfo></PKInfo>");
		home.findViewById(R.id.fl_jianghu).performClick();
		JiangHuActivity jh = StartFlow.current(home, JiangHuActivity.class);
		ListView lv = (ListView) jh.findViewById(R.id.lv_jianghu);
		GameHost.waitFor("the stage", () -> StartFlow.withText(lv, "黄巾力士") != null);
		android.view.View stage = StartFlow.withText(lv, "黄巾力士");
		// The view carrying the stage text can sit inside the row, so parents are climbed until a
		// view is, or contains, btn_item_jianghu_name, which is the one that takes the click.
		while (stage.getId() != R.id.btn_item_jianghu_name && stage.findViewById(R.id.btn_item_jianghu_name) == null) {
			stage = (android.view.View) stage.getParent();
		}
		stage.findViewById(R.id.btn_item_jianghu_name).performClick();
		FightingActivity1 fight = GameHost.next(home, FightingActivity1.class);
		// Each next call starts from the screen the previous one returned, so this chain checks
		// the order fight, duel, result.
		FightingActivity3 duel = GameHost.next(fight, FightingActivity3.class);
		return GameHost.next(duel, FightFinishActivity.class);
	}
}
