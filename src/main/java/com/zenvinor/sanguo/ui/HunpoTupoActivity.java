/*
 * Shows the breakthrough screen for one HunPoInfo, received as the Parcelable extra "object", and
 * sends the GenBreak request. init loads the matching Dizi, reads its current phase and potential,
 * and sets the per-rank soul cost and potential gain. Submitting sends the request only when the
 * running soul count covers the cost. On a reply of "1", busiFinish deducts the cost, adds the
 * gain, raises the phase, then updates the screen and both local tables.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataHunpoHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.util.LinkedHashMap;

public class HunpoTupoActivity extends TopActivity {

	private TextView name, rank, level, gradation, potential, have_count, xu_count;
	private Button btn_back;
	private Button btn_tupo;
	private ImageView hunpo_img, hunpo_img_kuang;
	private HunPoInfo info;
	private DataHunpoHelper hunpoHelper;
	private DataDiziHelper diziHelper;
	private TabGroupActivity parentActivity1;
	private Dizi dInfo;
	private int cengci = 0;// 层次
	private int qianli = 0;// 潜力
	private int all_qianli = 0;// 总潜力
	/**
	 * Starts from the entry's SoulCount and drops by hunposhu after each successful break, so
	 * repeated breaks on this screen use the running count.
	 */
	private int all_hunpo_num;// 总数量
	private int hunposhu = 0;// 魂魄数量

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.buzhen_cancle:
				parentActivity1.goBack();
				break;
			case R.id.buzhen_submit:
				// The button is disabled instead of sending; for example, rank 2 costs 15, so
				// holding 12 souls blocks the request.
				if (all_hunpo_num < hunposhu) {
					btn_tupo.setClickable(false);
				} else {
					genBreakInfo();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hunpo_tupo);
		parentActivity1 = (TabGroupActivity) getParent();
		hunpoHelper = new DataHunpoHelper(this);
		diziHelper = new DataDiziHelper(this);
		init();
	}

	private void init() {
		info = (HunPoInfo) getIntent().getParcelableExtra("object");
		all_hunpo_num = Integer.valueOf(info.SoulCount);
		// The database is opened only for this read and closed again right away.
		openReadDb();
		dInfo = diziHelper.getDiziNew(info.SoulGenID, null);
		closeDb();
		// A null CAP makes both potential and phase start at 0. dInfo itself is not null-checked;
		// HunPoActivity opens this screen only for "突破" rows, which exist only when a Dizi was
		// found.
		if (dInfo.CAP == null) {
			all_qianli = 0;
			cengci = 0;
		} else {
			all_qianli = Integer.valueOf(dInfo.CAP);
			cengci = Integer.valueOf(dInfo.Phase);
		}
		hunpo_img = (ImageView) findViewById(R.id.hunpo_img);
		hunpo_img_kuang = (ImageView) findViewById(R.id.hunpo_img_kuang);
		name = (TextView) findViewById(R.id.hunpo_tupo_name);
		rank = (TextView) findViewById(R.id.hunpo_tupo_rank);
		level = (TextView) findViewById(R.id.hunpo_tupo_level);
		gradation = (TextView) findViewById(R.id.hunpo_tupo_gradation);
		potential = (TextView) findViewById(R.id.hunpo_tupo_potential);
		xu_count = (TextView) findViewById(R.id.hunpo_xu_count);
		have_count = (TextView) findViewById(R.id.hunpo_have_count);
		btn_back = (Button) findViewById(R.id.buzhen_cancle);
		btn_tupo = (Button) findViewById(R.id.buzhen_submit);

		name.setText(info.GenName);
		level.setText("级别：" + dInfo.GenLevel);
		have_count.setText("拥有魂魄：" + info.SoulCount);
		gradation.setText("(" + cengci + ")");
		potential.setText("潜力：(" + all_qianli + ")");
		btn_back.setOnClickListener(listener);
		btn_tupo.setOnClickListener(listener);
		setXing2(info, rank);
		// Per-rank gain and cost: 1 gives 30 for 5, 2 gives 45 for 15, 3 gives 60 for 30, and any
		// other rank gives 75 for 45.
		if (info.GenRank.equals("1")) {
			qianli = 30;
			hunposhu = 5;
		} else if (info.GenRank.equals("2")) {
			qianli = 45;
			hunposhu = 15;
		} else if (info.GenRank.equals("3")) {
			qianli = 60;
			hunposhu = 30;
		} else {
			qianli = 75;
			hunposhu = 45;
		}
		xu_count.setText("突破需魂魄：" + hunposhu);
		setDiziIconBackgroud(hunpo_img_kuang, hunpo_img, info.GenRank, info.SoulGenID, 2);
		menpai_info_bar();
	}

	private void genBreakInfo() {
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("SoulGenID", info.SoulGenID);
		params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Gen/GenInfo.svc?wsdl", "GenBreak", "http://tempuri.org/IGenInfo/GenBreak",
				params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		if (result != null && !result.equals("device")) {
			// Only a reply of exactly "1" counts as success; any other reply except "device" shows
			// the failure toast.
			if (obj.toString().equals("1")) {
				// For example, a rank-3 entry with 50 souls becomes 20, potential rises by 60 and
				// the phase by 1. Since 20 is below 30, the button is then greyed.
				all_hunpo_num = all_hunpo_num - hunposhu;
				all_qianli = all_qianli + qianli;
				cengci = cengci + 1;
				have_count.setText("拥有魂魄：" + all_hunpo_num);
				potential.setText("潜力：(" + all_qianli + ")");
				gradation.setText("(" + cengci + ")");
				// Both tables are written under one write open, and the connection is closed at
				// once.
				openWriteDb();
				hunpoHelper.updateNew(info.SoulGenID, all_hunpo_num, true);
				diziHelper.updateQianliNew(info.SoulGenID, cengci, all_qianli);
				closeDb();
				// Greys the button once another break is unaffordable; the click handler still
				// checks the count again before sending.
				if (all_hunpo_num < hunposhu) {
					btn_tupo.setTextColor(getResources().getColor(R.color.white));
					btn_tupo.setBackgroundResource(R.drawable.btn_base_gray2);
				} else {
					btn_tupo.setTextColor(getResources().getColor(R.color.btn_text_color));
				}
			} else {
				showToast(this, R.string.tupofail);
			}
		}
	}
}
