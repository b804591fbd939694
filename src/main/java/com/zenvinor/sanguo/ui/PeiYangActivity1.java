/*
 * Shows a disciple's current stats and the pill stock, and the train button sends a Genfoster
 * request of type 1 that spends needPyd pills. busiFinish receives the reply and parses it as
 * disciple XML. On success it lowers the local pill count and pushes PeiYangActivity2 onto the
 * same tab stack, passing both the returned disciple and the original one. The back button pops
 * this screen through the parent TabGroupActivity instead of finishing it.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.sax.DiziInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 弟子培养（没有未保存的培养结果时）。由DiziActivity在Genfoster查询返回"0"时打开，
 * extras："object_jieshou" 要培养的弟子。每次培养消耗Utils.getCapNum(品级)个培养丹，
 * 结果(弟子XML，JIHP..JIMAG为本次培养的增减)交给PeiYangActivity2确认。
 */
public class PeiYangActivity1 extends TopActivity {
	/**
	 * The tab container that hosts this screen. Child screens are pushed and popped through it,
	 * never with startActivity.
	 */
	private TabGroupActivity parentActivity1;
	private Dizi dizi;// 被培养的弟子
	private TextView tv_info, tv_pyd;
	private int needPyd;// 每次培养需要的培养丹

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peiyang1);
		parentActivity1 = (TabGroupActivity) getParent();
		dizi = getIntent().getParcelableExtra("object_jieshou");
		// The cost is fixed once per screen from the disciple's rank. The stock check and the
		// later deduction both read this value, so they always agree.
		needPyd = Utils.getCapNum(dizi.GenRank);
		tv_info = (TextView) findViewById(R.id.py1_info);
		tv_pyd = (TextView) findViewById(R.id.py1_pyd);
		Button btn_peiyang = (Button) findViewById(R.id.py1_peiyang);
		Button btn_back = (Button) findViewById(R.id.py1_back);
		btn_peiyang.setOnClickListener(listener);
		btn_back.setOnClickListener(listener);
		tv_info.setText(dizi.GenName + "  级别：" + dizi.GenLevel + "\n生命：" + dizi.IHP + "  攻击："
				+ dizi.IATT + "\n防御：" + dizi.IDEF + "  内力：" + dizi.IMAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从确认页返回时培养丹数量可能已变
		tv_pyd.setText("拥有培养丹：" + getPydNum() + "  每次培养消耗：" + needPyd);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.py1_peiyang:
				// The stock check is local. When the pills fall short, only the hint dialog
				// appears and no request is sent.
				if (getPydNum() < needPyd) {
					ShowTishiDialog("主公，培养丹不足！", getParent());
				} else {
					showProcess(getParent(), "");
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
					params.put("GenID", dizi.GenId);
					params.put("FosterType", "1");// 1 培养
					// FosterNum carries the number of pills spent here. The save and discard
					// requests in PeiYangActivity2 send "0" instead.
					params.put("FosterNum", String.valueOf(needPyd));
					params.put("MAC", macAddress);
					sendRequest("http://sanguo-game.example/Gen/GenInfo.svc?wsdl", "Genfoster",
							"http://tempuri.org/IGenInfo/Genfoster", params, PeiYangActivity1.this);
				}
				break;
			case R.id.py1_back:
				parentActivity1.goBack();
				break;
			}
		}
	};

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String value = obj.toString();
		// A reply of "device" ends handling quietly, without the failure toast.
		if (value.equals("device")) {
			return;
		}
		// 弟子XML为培养结果，其他回复都算失败
		List<Dizi> list = null;
		// Only replies containing "Table" are parsed. Anything else leaves list null and falls
		// through to the failure toast.
		if (value.contains("Table")) {
			list = ((DiziInfoSAXHandler) getSaxhandler(value, new DiziInfoSAXHandler())).getResult();
		}
		if (list == null || list.isEmpty()) {
			showToast(this, "培养失败");
			return;
		}
		// Pills are subtracted only after a parsed result, so a failed request costs nothing
		// locally. onResume redraws the count when the user comes back here.
		setPydNum(getPydNum() - needPyd);
		// CLEAR_TOP makes the LocalActivityManager rebuild the confirm screen from this intent,
		// rather than reuse an older instance with stale extras.
		Intent intent = new Intent(this, PeiYangActivity2.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("object1", list.get(0));
		intent.putExtra("object2", dizi);
		parentActivity1.startChildActivity("PeiYangActivity2", intent);
	}
}
