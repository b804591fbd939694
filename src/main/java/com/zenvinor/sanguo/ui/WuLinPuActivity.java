/*
 * Shows one of three catalogues (disciples, equipment or skills) in a single text list, with each
 * entry marked acquired or not. onCreate starts WulinpuTask, which hands all six lists to freshUi.
 * freshUi stores them and shows the disciples. The three buttons then switch the category through
 * show.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.task.WulinpuTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 武林谱（首页 → 武林谱）：武将、装备、武功图鉴。数据由WulinpuTask取（基础表 + GetGroupShow），
 * 两张"是否存在"表中任一张标为true的条目显示为已获得。
 */
public class WuLinPuActivity extends TopActivity {
	private ListView lv_wulinpu;
	/**
	 * The ArrayAdapter was built over this list, so show clears and refills it in place and then
	 * notifies.
	 */
	private List<String> show_list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private List<DialogInfos> dizi, equ, skill;
	private List<Map<String, Boolean>> diziMap, equMap, skillMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wulinpu);
		lv_wulinpu = (ListView) findViewById(R.id.wlp_lv);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, show_list);
		lv_wulinpu.setAdapter(adapter);
		findViewById(R.id.wlp_btn_dizi).setOnClickListener(listener);
		findViewById(R.id.wlp_btn_equ).setOnClickListener(listener);
		findViewById(R.id.wlp_btn_skill).setOnClickListener(listener);
		new WulinpuTask(this).execute();
	}

	/** WulinpuTask取完数据后调用，默认显示武将 */
	public void freshUi(List<DialogInfos> dizi, List<DialogInfos> equ, List<DialogInfos> skill,
			List<Map<String, Boolean>> diziMap, List<Map<String, Boolean>> equMap,
			List<Map<String, Boolean>> skillMap) {
		this.dizi = dizi;
		this.equ = equ;
		this.skill = skill;
		this.diziMap = diziMap;
		this.equMap = equMap;
		this.skillMap = skillMap;
		show(dizi, diziMap);
	}

	// 例："孙权  已获得"
	private void show(List<DialogInfos> list, List<Map<String, Boolean>> maps) {
		// Clearing first means a null list leaves the view empty rather than showing the previous
		// category.
		show_list.clear();
		if (list != null) {
			for (DialogInfos info : list) {
				boolean have = false;
				// An entry counts as acquired if any map returns TRUE for its id. A missing key or
				// FALSE adds nothing. Example: maps [{5: false}, {5: true}] give 已获得 for id 5.
				for (Map<String, Boolean> map : maps) {
					have = have || Boolean.TRUE.equals(map.get(info.id));
				}
				show_list.add(info.name + "  " + (have ? "已获得" : "未获得"));
			}
		}
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			// 数据还没取到时不切换
			if (dizi == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.wlp_btn_dizi:
				show(dizi, diziMap);
				break;
			case R.id.wlp_btn_equ:
				show(equ, equMap);
				break;
			case R.id.wlp_btn_skill:
				show(skill, skillMap);
				break;
			}
		}
	};
}
