/*
 * Loads the chosen kismet from the intent and lists every other unequipped one from the local
 * database. Tapping an item toggles it into a selection that adds its experience to a running
 * total, and setValues shows the preview. Upgrading sends the selected IDs. On a "1" reply, the
 * new experience, level and bonus are computed locally and saved, the consumed items are deleted
 * from the database and the list, and the selection is cleared.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 命格升级：选未装备的命格吞噬，经验和级别由本地算出。
 * 服务器方法GroupKismet_Up(GroupKismetID, GroupID, UseKismetID(逗号分隔), MAC)："1"成功，其余失败。
 */
public class MingGeUpdateActivity extends TopActivity implements View.OnClickListener {

	private TabGroupActivity parentActivity1;
	private DataKismetHelper kismetHelper;
	private MingGeInfo info;//要升级的命格
	private List<MingGeInfo> listMingGeInfo = new ArrayList<MingGeInfo>();//可吞噬的命格
	/**
	 * Maps each selected kismet ID to the experience it gives. Insertion order fixes the order of
	 * the IDs sent to the server.
	 */
	private Map<String, Integer> chooseKismet = new LinkedHashMap<String, Integer>();
	private TextView mgup_info_tv, mgup_exp_tv, mgup_result_tv;
	private MinggeListAdapter adapter;
	/**
	 * Kept equal to the sum of chooseKismet's values, and cleared together with it.
	 */
	private int addExp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_minggeupdate);
		parentActivity1 = (TabGroupActivity) getParent();
		kismetHelper = new DataKismetHelper(this);
		info = (MingGeInfo) getIntent().getSerializableExtra("kismet");

		mgup_info_tv = (TextView) findViewById(R.id.mgup_info_tv);
		mgup_exp_tv = (TextView) findViewById(R.id.mgup_exp_tv);
		mgup_result_tv = (TextView) findViewById(R.id.mgup_result_tv);
		findViewById(R.id.mgup_update_btn).setOnClickListener(this);
		findViewById(R.id.mgup_close).setOnClickListener(this);

		openReadDb();
		for (MingGeInfo mg : kismetHelper.getMingGeInfoListNew("", "KismetLV,KismetValue")) {
			// Skips the kismet being upgraded and any whose GenID is set to something other than
			// "0".
			if (!mg.ID.equals(info.ID) && (mg.GenID == null || mg.GenID.equals("0"))) {
				listMingGeInfo.add(mg);
			}
		}
		closeDb();
		adapter = new MinggeListAdapter();
		((ListView) findViewById(R.id.mgup_listview)).setAdapter(adapter);
		setValues();
	}

	// 命格信息和吞噬后预计的经验、级别
	private void setValues() {
		int sumExp = Utils.str2Int(info.KismetEXP) + addExp;
		// The preview level never goes below the current grade, even when calMinggeLevel returns
		// less for the summed experience.
		int level = Math.max(Utils.str2Int(info.Kismetgrade), Utils.calMinggeLevel(sumExp, Utils.getMinggeExp(info.KismetLV)));
		mgup_info_tv.setText(info.KismetName + "  品质" + Utils.getRank1(info.KismetLV) + "  级别" + info.Kismetgrade
				+ "  +" + info.KismetValue);
		mgup_exp_tv.setText("经验" + info.KismetEXP + (addExp > 0 ? "+" + addExp + "  升级后级别" + level : ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mgup_close:
			parentActivity1.goBack();
			break;
		case R.id.mgup_update_btn:
			if (chooseKismet.isEmpty()) {
				showToast(this, "请选择要吞噬的命格");
				break;
			}
			StringBuilder ids = new StringBuilder();
			for (String id : chooseKismet.keySet()) {
				// Example: selecting ID 12 and then ID 30 sends "12,30".
				ids.append(ids.length() > 0 ? "," : "").append(id);
			}
			showProcess(getParent(), "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupKismetID", info.ID);
			params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
			params.put("UseKismetID", ids.toString());
			params.put("MAC", macAddress);
			sendRequest("http://game.example/Kismet/TKismet.svc?wsdl", "GroupKismet_Up",
					"http://tempuri.org/ITKismet/GroupKismet_Up", params, this);
			break;
		default:
			break;
		}
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		if (obj == null || obj.toString().equals("device")) {
			return;
		}
		if (!obj.toString().equals("1")) {
			showToast(this, "命格升级失败");
			return;
		}
		// 新经验、新级别；数值按级别等比增长，带%的保留%
		String oldValue = info.KismetValue;
		// oldLevel is at least 1, so the scaling below never divides by zero.
		int oldLevel = Math.max(1, Utils.str2Int(info.Kismetgrade));
		int sumExp = Utils.str2Int(info.KismetEXP) + addExp;
		int level = Math.max(oldLevel, Utils.calMinggeLevel(sumExp, Utils.getMinggeExp(info.KismetLV)));
		boolean percent = oldValue != null && oldValue.endsWith("%");
		int value = Utils.str2Int(percent ? oldValue.substring(0, oldValue.length() - 1) : oldValue);
		info.KismetEXP = sumExp + "";
		info.Kismetgrade = level + "";
		// Uses integer arithmetic, with the % sign stripped and put back. "8%" going from level 2
		// to 3 gives 8*3/2 = 12, so "12%". A value of 7 going from 2 to 3 gives 21/2 = 10,
		// truncated.
		info.KismetValue = value * level / oldLevel + (percent ? "%" : "");

		openWriteDb();
		// oldValue is passed along with the updated info. The selection is deleted in the same
		// write session, before it is cleared below.
		kismetHelper.updateMinggeUpNew(info, oldValue);
		kismetHelper.deleteAllNew2(chooseKismet);
		closeDb();
		for (String id : chooseKismet.keySet()) {
			// Walking backwards lets remove(i) drop every match without skipping the element that
			// shifts into its place.
			for (int i = listMingGeInfo.size() - 1; i >= 0; i--) {
				if (listMingGeInfo.get(i).ID.equals(id)) {
					listMingGeInfo.remove(i);
				}
			}
		}
		chooseKismet.clear();
		// addExp is reset only after the new experience above has used it. setValues then shows
		// the upgraded kismet with no pending additions.
		addExp = 0;
		adapter.notifyDataSetChanged();
		mgup_result_tv.setText("升级成功，级别" + oldLevel + " → " + level + "，+" + oldValue + " → +" + info.KismetValue);
		setValues();
	}

	private class MinggeListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listMingGeInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MingGeInfo mg = listMingGeInfo.get(position);
			// A new row is inflated on every call, so convertView is never reused.
			convertView = View.inflate(MingGeUpdateActivity.this, R.layout.mingge_list_item, null);
			ProgressBar mingge_img = (ProgressBar) convertView.findViewById(R.id.mingge_type_img);
			((TextView) convertView.findViewById(R.id.mingge_info)).setText("品质" + Utils.getRank1(mg.KismetLV) + "  级别" + mg.Kismetgrade);
			((TextView) convertView.findViewById(R.id.mingge_name_tv)).setText(mg.KismetName);
			((TextView) convertView.findViewById(R.id.mingge_jia)).setText("+" + mg.KismetValue);
			((TextView) convertView.findViewById(R.id.mingge_zhuangbei)).setText("");
			if (mg.KismetID != null) {
				mingge_img.setIndeterminateDrawable(getResources().getDrawable(getKismetAnimation(mg.KismetID)));
				mingge_img.setIndeterminate(false);
			}
			Button select = (Button) convertView.findViewById(R.id.mingge_update);
			select.setText("");
			select.setBackgroundResource(chooseKismet.containsKey(mg.ID) ? R.drawable.gou_di_select_on : R.drawable.gou_di_select_bg);
			select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 吞噬经验：Utils.calUpdateMinggeExp(级别, 品质)
					int exp = Utils.calUpdateMinggeExp(Utils.str2Int(mg.Kismetgrade), mg.KismetLV);
					// The experience is recomputed on both select and unselect from the same
					// unchanged kismet, so the amount removed matches the amount added.
					if (chooseKismet.containsKey(mg.ID)) {
						chooseKismet.remove(mg.ID);
						addExp -= exp;
					} else {
						chooseKismet.put(mg.ID, exp);
						addExp += exp;
					}
					notifyDataSetChanged();
					setValues();
				}
			});
			return convertView;
		}
	}
}
