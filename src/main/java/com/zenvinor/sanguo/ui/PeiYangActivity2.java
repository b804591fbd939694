/*
 * Shows each of the four stats as its old value, its value after the returned delta, and the delta
 * itself. The save or discard button then sends Genfoster with type 2 or 3. busiFinish reads
 * fosterType, which foster sets just before the request, to decide whether to apply the deltas to
 * the local disciple and write it to the database. Either way it then pops back to the screen
 * below.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.util.LinkedHashMap;

/**
 * 培养结果确认：培养前后属性对比，保存或放弃。
 * extras："object1" 服务器返回的弟子（JIHP..JIMAG为本次培养的增减），"object2" 培养前的弟子。
 * Genfoster的FosterType：2 保存，3 放弃；保存成功后把增减加到本地弟子上。
 */
public class PeiYangActivity2 extends TopActivity {
	private TabGroupActivity parentActivity1;
	private DataDiziHelper helper;
	/**
	 * Only the JIHP, JIATT, JIDEF and JIMAG delta fields of this object are read.
	 */
	private Dizi result;// object1
	private Dizi dizi;// object2
	/**
	 * Set on every request. The reply is therefore interpreted by the last button pressed.
	 */
	private String fosterType;// 当前请求：2 保存，3 放弃

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peiyang2);
		parentActivity1 = (TabGroupActivity) getParent();
		helper = new DataDiziHelper(this);
		result = getIntent().getParcelableExtra("object1");
		dizi = getIntent().getParcelableExtra("object2");
		TextView tv_info = (TextView) findViewById(R.id.py2_info);
		tv_info.setText(dizi.GenName + "\n" + line("生命", dizi.IHP, result.JIHP) + line("攻击", dizi.IATT, result.JIATT)
				+ line("防御", dizi.IDEF, result.JIDEF) + line("内力", dizi.IMAG, result.JIMAG));
		Button btn_save = (Button) findViewById(R.id.py2_save);
		Button btn_cancel = (Button) findViewById(R.id.py2_cancel);
		btn_save.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
	}

	// 例："攻击：120 → 123 (+3)"
	private String line(String name, String now, String add) {
		// The after-value comes from the same getSumOrJian call that busiFinish uses to store the
		// new stat, so the shown figure matches what is saved. A delta such as "-2" already
		// carries its sign, so no "+" is added and the tail reads " (-2)".
		String after = DataUtils.getSumOrJian(now, add, true);
		return "\n" + name + "：" + now + " → " + after + " (" + (add.startsWith("-") ? "" : "+") + add + ")";
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.py2_save:
				foster("2");
				break;
			case R.id.py2_cancel:
				foster("3");
				break;
			}
		}
	};

	private void foster(String type) {
		fosterType = type;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("GenID", dizi.GenId);
		params.put("FosterType", type);
		// Confirming spends no pills; the pills were already counted when the round was trained.
		params.put("FosterNum", "0");
		params.put("MAC", macAddress);
		sendRequest("http://sanguo-game.example/Gen/GenInfo.svc?wsdl", "Genfoster",
				"http://tempuri.org/IGenInfo/Genfoster", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String value = obj.toString();
		if (value.equals("device")) {
			return;
		}
		// 成功时回复弟子XML
		if (!value.contains("Table")) {
			showToast(this, "操作失败");
			return;
		}
		// Only saving touches local data; discarding just returns.
		if (fosterType.equals("2")) {
			// The deltas are added to the pre-training disciple taken from the extras, and then
			// written to the local disciple table.
			dizi.IHP = DataUtils.getSumOrJian(dizi.IHP, result.JIHP, true);
			dizi.IATT = DataUtils.getSumOrJian(dizi.IATT, result.JIATT, true);
			dizi.IDEF = DataUtils.getSumOrJian(dizi.IDEF, result.JIDEF, true);
			dizi.IMAG = DataUtils.getSumOrJian(dizi.IMAG, result.JIMAG, true);
			openWriteDb();
			helper.updatechangeDiziNew(dizi);
			closeDb();
			showToast(this, "培养成功");
		}
		// Pops to the screen below, normally PeiYangActivity1, whose onResume redraws the pill
		// count.
		parentActivity1.goBack();
	}
}
