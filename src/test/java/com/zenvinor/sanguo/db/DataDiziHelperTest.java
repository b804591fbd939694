/*
 * Tests the generals that DataDiziHelper keeps in the database DataManage copies into place, and
 * DataUtils' equipment arithmetic. Each test starts from a booted GameHost and a freshly set-up
 * helper, so the tests do not depend on the order they run in.
 */
package com.zenvinor.sanguo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.util.DataUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player's generals in the local database, on the bundled template tables. */
@RunWith(RobolectricTestRunner.class)
public class DataDiziHelperTest {

	private Application app;
	private DataDiziHelper helper;

	@Before
	public void database() throws Exception {
		GameHost.boot();
		app = RuntimeEnvironment.getApplication();
		DataManage.getInstance(app);
		// The template database must be in place before any helper opens it; the last test reads
		// it through DiziHelper.
		DataManage.copyDatabase(app);
		helper = new DataDiziHelper(app);
		// Runs before every test, so each one starts from the same table state.
		helper.trimTable();
	}

	/**
	 * Builds a general with HP 100 and growth GHP 12; only the fields these tests read are set.
	 */
	private static Dizi dizi(String id, String isUse, String order) {
		Dizi d = new Dizi();
		d.GenId = id;
		d.GenName = "将" + id;
		d.IsUse = isUse;
		d.GenOrderNum = order;
		d.GenLevel = "1";
		d.IHP = "100";
		d.PIHP = "100";
		d.GHP = "12";
		return d;
	}

	@Test
	public void lineupAndBenchAreSeparateAndOrdered() {
		helper.initAppInfoDataNew(Arrays.asList(dizi("1045", "true", "2"), dizi("1054", "true", "1"),
				dizi("1063", "false", "0")));
		// The expected order follows GenOrderNum, so order 1 ("1054") comes before order 2
		// ("1045"), and the bench holds only the IsUse "false" general.
		List<Dizi> lineup = helper.getGenInfoListNew(1, "d.GenOrderNum");
		assertEquals("1054", lineup.get(0).GenId);
		assertEquals("1045", lineup.get(1).GenId);
		List<Dizi> bench = helper.getGenInfoListNew(0, null);
		assertEquals(1, bench.size());
		assertEquals("1063", bench.get(0).GenId);
	}

	@Test
	public void levelUpAddsGrowthPerLevelGained() {
		helper.addDiziNew(dizi("1045", "true", "1"), true);
		Dizi d = helper.getDiziNew("1045", null);
		// The test expects level 3 and IHP 124, which is 100 plus 2 levels gained × GHP 12.
		helper.updateDiziLevelNew(d, 3, 2);
		Dizi saved = helper.getDiziNew("1045", null);
		assertEquals("3", saved.GenLevel);
		assertEquals("124", saved.IHP);
	}

	@Test
	public void missingGeneralIsNull() {
		assertNull(helper.getDiziNew("9999", null));
	}

	@Test
	public void bundledTemplatesAreCopiedWhereTheAppOpensThem() {
		assertEquals("1045", new DiziHelper(app).getDiziNew("1045").GenId);
	}

	@Test
	public void equipmentAddsAndRemovesItsStats() {
		Dizi d = dizi("1045", "true", "1");
		d.IATT = "50";
		EquInfo e = new EquInfo();
		e.ATT = "20.5";
		e.HP = "10";
		// 50 + 20.5 gives "70.5"; taking it off gives "50" without a trailing .0, and HP 10 added
		// and removed leaves "100".
		DataUtils.setValueByEqu(d, e, true);
		assertEquals("70.5", d.IATT);
		DataUtils.setValueByEqu(d, e, false);
		assertEquals("50", d.IATT);
		assertEquals("100", d.IHP);
	}
}
