/*
 * Robolectric tests for the 口诀 screens at level 15, run against the stub server. open goes from 首页
 * to MiJiActivity and waits for the arts list. feedOneSoulToTheBloodArt opens the first art's
 * upgrade screen, picks the single soul row and confirms. The tests then check the art rows, the
 * experience saved in the local DataKoujueHelper table and the toasts for each server answer.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataKoujueHelper;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Secret arts (口诀) from 首页 → 口诀: the arts and feeding souls into one. */
@RunWith(RobolectricTestRunner.class)
public class SecretArtsTest {

	private GameServer server;
	private TabHostActivity home;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		server.set("Level", "15");
		// two souls of 赵云 (rank 3: 3 experience each)
		server.answer("GetSoulInfoNew", "<NewDataSet><Table><SoulGenID>1045</SoulGenID><GenName>赵云</GenName><GenRank>3</GenRank>"
				+ "<SoulCount>2</SoulCount></Table></NewDataSet>");
	}

	/**
	 * Stores home in the field first, because the later StartFlow.current calls need it.
	 */
	private MiJiActivity open() {
		home = StartFlow.home();
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_koujue).performClick();
		MiJiActivity miji = StartFlow.current(home, MiJiActivity.class);
		GameHost.waitFor("the arts", () -> arts(miji).getAdapter() != null);
		return miji;
	}

	private static AdapterView<?> arts(MiJiActivity a) {
		return a.findViewById(R.id.lv_miji_show);
	}

	private static View row(AdapterView<?> list, int i) {
		// Uses KismetTest's row lookup, so both screens read adapter rows the same way.
		return KismetTest.row(list, i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private KouJueActivity feedOneSoulToTheBloodArt(MiJiActivity miji) {
		row(arts(miji), 0).findViewById(R.id.upgrade).performClick();
		KouJueActivity koujue = StartFlow.current(home, KouJueActivity.class);
		AdapterView<?> souls = koujue.findViewById(R.id.gv_koujue_right);
		// The soul reply holds one general with two souls, which is one grid cell.
		GameHost.waitFor("the souls", () -> souls.getAdapter().getCount() == 1);
		row(souls, 0).findViewById(R.id.iv_grid_koujue_person).performClick();
		koujue.findViewById(R.id.btn_koujue_config).performClick();
		return koujue;
	}

	@Test
	public void openingShowsTheArtsOpenAtThisLevel() {
		MiJiActivity miji = open();
		// level 15: 血 and 谋
		assertEquals(2, arts(miji).getAdapter().getCount());
		View blood = row(arts(miji), 0);
		assertEquals("血字诀", text(blood, R.id.tv_koujie_name));
		assertEquals("0", text(blood, R.id.miji_level));
		// 0/4 is the art's experience against its next-level need.
		assertEquals("0/4", text(blood, R.id.miji_poli));
		assertEquals("谋字诀", text(row(arts(miji), 1), R.id.tv_koujie_name));
	}

	@Test
	public void feedingASoulAddsExperience() {
		KouJueActivity koujue = feedOneSoulToTheBloodArt(open());
		GameHost.waitFor("the answer", () -> "恭喜主公， 血字诀 魄力增加！！".equals(ShadowToast.getTextOfLatestToast()));
		MiJiActivity miji = StartFlow.current(home, MiJiActivity.class);
		// One rank-3 soul adds 3, so the local row holds 3 and the list later shows 3/4.
		assertEquals("3", new DataKoujueHelper(miji).getKoujueAll().IHPEXP);
		GameHost.waitFor("the new experience", () -> "3/4".equals(text(row(arts(miji), 0), R.id.miji_poli)));
	}

	@Test
	public void feedingPastTheSectLevelIsRefused() {
		// GenInfo_SOULInfo_Update answering −96 is refused with the sect-level toast.
		server.answer("GenInfo_SOULInfo_Update", "-96");
		KouJueActivity koujue = feedOneSoulToTheBloodArt(open());
		GameHost.waitFor("the answer", () -> "主公！阅历等级已达到门派等级了！".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the feeding screen stays in front.
		assertEquals(koujue, StartFlow.current(home));
	}
}
