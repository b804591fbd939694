/*
 * Builds four helpers for the ZhenRongActivity and provides two private routines that attach a
 * Dizi's equipped items and skills to it, matching on GenName and reading the Place code. The
 * background work returns null at once, and the pre- and post-execute steps only call the
 * superclass.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;

import com.zenvinor.sanguo.db.DataChenghaoHelper;
import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.model.ChenghaoInfo;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.ui.ZhenRongActivity;

import java.util.ArrayList;
import java.util.List;

public class ZhuangbeiTask extends AsyncTask<String, Integer, String> {

	private ZhenRongActivity activity;
	private List<EquInfo> listEqu;
	private List<Dizi> listDizi;
	private List<SkillInfo> listSkill;
	private List<ChenghaoInfo> listChenghao;
	private DataDiziHelper dataDiziHelper;
	private DataEquHelper dataEquHelper;
	private DataSkillHelper dataskillHelper;
	private DataChenghaoHelper dataChenghaoHelper;

	public ZhuangbeiTask(ZhenRongActivity activity) {
		this.activity = activity;
		dataDiziHelper = new DataDiziHelper(activity);
		dataEquHelper = new DataEquHelper(activity);
		dataskillHelper = new DataSkillHelper(activity);
		dataChenghaoHelper = new DataChenghaoHelper(activity);
	}

	@Override
	protected String doInBackground(String... arg0) {
		return null;
	}

	/**
	 * Walks listEqu, which must be set before the call. For a matching GenName, Place "4" goes to
	 * equ1, "5" to equ2 and "6" to equ3, and other codes are ignored. A later match for the same
	 * Place overwrites an earlier one, and the returned list stays empty because the results land
	 * on dizi.
	 */
	private List<EquInfo> getEquInfo(Dizi dizi) {
		List<EquInfo> list = new ArrayList<EquInfo>();
		for (EquInfo equ : listEqu) {
			if (equ.GenName != null && equ.GenName.equals(dizi.GenName)) {
				// 0 未装备 1 衣服 2 腰带 3 手镯 4 武器 5 书籍 6 副官 7 令旗
				if (!"0".equals(equ.Place)) {
					if ("4".equals(equ.Place)) {
						dizi.equ1 = equ;
					} else if ("5".equals(equ.Place)) {
						dizi.equ2 = equ;
					} else if ("6".equals(equ.Place)) {
						dizi.equ3 = equ;
					}
				}
			}
		}
		return list;
	}

	private List<SkillInfo> getSkillInfo(Dizi dizi) {
		List<SkillInfo> list = new ArrayList<SkillInfo>();
		for (SkillInfo skill : listSkill) {
			// Unlike the item check, this dereferences dizi.GenName, so it must not be null. Place
			// "1" to "3" fill skill1 to skill3.
			if (skill.GenName != null && dizi.GenName.equals(skill.GenName)) {
				// 0 无 1 一星 2 二星 3 三星
				if (!"0".equals(skill.Place)) {
					if ("1".equals(skill.Place)) {
						dizi.skill1 = skill;
					} else if ("2".equals(skill.Place)) {
						dizi.skill2 = skill;
					} else if ("3".equals(skill.Place)) {
						dizi.skill3 = skill;
					}
				}
			}
		}
		return list;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
