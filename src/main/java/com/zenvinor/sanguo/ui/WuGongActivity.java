/*
 * Lists the player's skills from the local skill table, sorted by rank, then by level and price
 * descending. On every resume it either reads that table or, while the IsGetSkill flag is unset,
 * fetches GetSkillInfoNew, replaces the table contents, sets the flag and then reads. Each row's
 * buttons carry their SkillInfo as the view tag. The shared listener uses that tag to push the
 * comprehend screen, or for equipped non-innate skills the change screen, with the owning disciple
 * loaded locally.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.sax.SkillSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 武功列表（首页 → 武功），与ZhuangBeiActivity同级。武功表第一次从服务器(GetSkillInfoNew)取，
 * 之后读本地表。每行：参悟 → WuGongCanWuActivity；已装备在武将身上(非天赋)的武功可更换 → ChangeWugongActivity。
 */
public class WuGongActivity extends TopActivity {
	private TabGroupActivity parentActivity1;
	private DataSkillHelper skillHelper;
	private DataDiziHelper diziHelper;
	private ListView lv_wugong;
	/**
	 * The adapter's backing list. getSkillInfo refills it in place, so the adapter keeps the same
	 * reference.
	 */
	private List<SkillInfo> skill_list = new ArrayList<SkillInfo>();
	private WuGongAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wugong);
		parentActivity1 = (TabGroupActivity) getParent();
		skillHelper = new DataSkillHelper(this);
		diziHelper = new DataDiziHelper(this);
		lv_wugong = (ListView) findViewById(R.id.wg_lv);
		adapter = new WuGongAdapter();
		lv_wugong.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 参悟/更换回来后本地表可能已变，每次都重读
		if (IsGetSkill()) {
			getSkillInfo();
		} else {
			showProcess(getParent(), "");
			LinkedHashMap<String, String> skill_params = new LinkedHashMap<String, String>();
			skill_params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
			// The request sends GenID "1" no matter which disciple is involved.
			skill_params.put("GenID", "1");
			skill_params.put("MAC", macAddress);
			sendRequest("http://sanguo-game.example/Skill/SkillInfo.svc?wsdl", "GetSkillInfoNew",
					"http://tempuri.org/ISkillInfo/GetSkillInfoNew", skill_params, this);
		}
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String value = obj.toString();
		if (value.equals("device")) {
			return;
		}
		List<SkillInfo> list = ((SkillSAXHandler) getSaxhandler(value, new SkillSAXHandler())).getResult();
		openWriteDb();
		// Emptying the table before inserting leaves only this reply's skills, with no leftovers
		// from an earlier fetch.
		skillHelper.trimtable();
		skillHelper.initAppInfoDataNew(list);
		closeDb();
		// With the flag set, every later onResume reads the local table instead of calling the
		// server.
		SetGetSkillStatus(true);
		getSkillInfo();
	}

	private void getSkillInfo() {
		openReadDb();
		skill_list.clear();
		// Sorts by SkillRank ascending, then by level and price descending within a rank.
		skill_list.addAll(skillHelper.getSkillInfoListNew(null, "s_base.SkillRank,s.SkillLevel desc,s.SkillPrice desc"));
		closeDb();
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			// Both row buttons get the row's SkillInfo as their tag in getView, so either click
			// knows which skill it belongs to.
			SkillInfo info = (SkillInfo) v.getTag();
			Intent intent;
			switch (v.getId()) {
			case R.id.wg_item_canwu:
				// CLEAR_TOP makes an existing instance rebuild itself from this intent's skill
				// instead of keeping the old extras.
				intent = new Intent(WuGongActivity.this, WuGongCanWuActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("skillInfo", info);
				parentActivity1.startChildActivity("WuGongCanWuActivity", intent);
				break;
			case R.id.wg_item_change:
				intent = new Intent(WuGongActivity.this, ChangeWugongActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("skillInfo", info);
				openReadDb();
				// The owning disciple is looked up by the skill's GenID, between a read-database
				// open and close.
				intent.putExtra("dizi", diziHelper.getDiziNew(info.GenID, null));
				closeDb();
				parentActivity1.startChildActivity("ChangeWugongActivity", intent);
				break;
			}
		}
	};

	class WuGongAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return skill_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows reuse their views, so the text, tags, listeners and visibility
				// below are all reset for every position.
				convertView = LayoutInflater.from(WuGongActivity.this).inflate(R.layout.listitem_wugong, null);
			}
			SkillInfo info = skill_list.get(position);
			TextView tv_info = (TextView) convertView.findViewById(R.id.wg_item_info);
			Button btn_canwu = (Button) convertView.findViewById(R.id.wg_item_canwu);
			Button btn_change = (Button) convertView.findViewById(R.id.wg_item_change);
			// 例："制衡  品质：丙  级别：1\n装备于孙权"
			boolean onGen = info.GenName != null && info.GenName.length() > 0 && !"0".equals(info.GenID);
			tv_info.setText(info.SkillName + "  品质：" + Utils.getRank1(info.SkillRank) + "  级别：" + info.SkillLevel
					+ (onGen ? "\n装备于" + info.GenName : ""));
			btn_canwu.setTag(info);
			btn_canwu.setOnClickListener(listener);
			// 天赋武功(Place 1)不能更换，与ZhenRongActivity一致
			btn_change.setVisibility(onGen && !"1".equals(info.Place) ? View.VISIBLE : View.GONE);
			btn_change.setTag(info);
			btn_change.setOnClickListener(listener);
			return convertView;
		}
	}
}
