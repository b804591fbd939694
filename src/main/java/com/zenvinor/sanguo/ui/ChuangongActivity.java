/*
 * Shows one general's level and experience plus the two pill counts. On a button press it checks
 * the level cap and pill count locally before sending the GenChuangong request. busiFinish then
 * applies the gained experience, writes level and experience to the local database, takes one pill
 * off the local count and refreshes the text. The danType field carries the chosen pill from
 * request to reply.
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
import com.zenvinor.sanguo.util.Utils;

import java.util.LinkedHashMap;

/**
 * 传功：用普通神丹(putong_dan)或蜜汁神丹(mizhi_dan)给弟子加经验。
 * 由DiziActivity/ZhenRongActivity打开，extras："object_jieshou" 接受传功的弟子。
 * 请求GenChuangong(GroupID, GenID, DanType 1普通/2蜜汁, MAC)，回复为获得的经验（>0），
 * "-1" 神丹不足，其他为失败。武将等级不能超过门派等级的两倍。
 */
public class ChuangongActivity extends TopActivity {
	private TabGroupActivity parentActivity1;
	private DataDiziHelper helper;
	private Dizi dizi;// 接受传功的弟子
	private TextView tv_info, tv_dan;
	private String danType;// 当前请求的神丹：1 普通，2 蜜汁

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chuangong);
		// The activity runs inside a TabGroupActivity, and its parent is used both for going back
		// and as the context for dialogs.
		parentActivity1 = (TabGroupActivity) getParent();
		helper = new DataDiziHelper(this);
		dizi = getIntent().getParcelableExtra("object_jieshou");
		tv_info = (TextView) findViewById(R.id.cg_info);
		tv_dan = (TextView) findViewById(R.id.cg_dan);
		Button btn_putong = (Button) findViewById(R.id.cg_putong);
		Button btn_mizhi = (Button) findViewById(R.id.cg_mizhi);
		Button btn_back = (Button) findViewById(R.id.cg_back);
		btn_putong.setOnClickListener(listener);
		btn_mizhi.setOnClickListener(listener);
		btn_back.setOnClickListener(listener);
		showInfo();
	}

	private void showInfo() {
		tv_info.setText(dizi.GenName + "  级别：" + dizi.GenLevel + "\n经验：" + dizi.GenEXP + "/" + dizi.GenNexEXP);
		tv_dan.setText("普通神丹：" + getSuiApplication().getMenpaiInfo().putong_dan + "  蜜汁神丹："
				+ getSuiApplication().getMenpaiInfo().mizhi_dan);
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.cg_putong:
				chuangong("1", getSuiApplication().getMenpaiInfo().putong_dan);
				break;
			case R.id.cg_mizhi:
				chuangong("2", getSuiApplication().getMenpaiInfo().mizhi_dan);
				break;
			case R.id.cg_back:
				parentActivity1.goBack();
				break;
			}
		}
	};

	private void chuangong(String type, String danNum) {
		// The cap is exclusive: with a sect level of 20, a general at level 39 may still train and
		// one at level 40 may not.
		if (Integer.valueOf(dizi.GenLevel) >= getMenpaiLevel() * 2) {
			ShowTishiDialog("主公，武将等级不能超过门派等级两倍哦", getParent());
		} else if (Utils.str2double(danNum) < 1) {
			ShowTishiDialog("主公，神丹不足！", getParent());
		} else {
			danType = type;
			showProcess(getParent(), "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
			params.put("GenID", dizi.GenId);
			params.put("DanType", type);
			params.put("MAC", macAddress);
			sendRequest("http://sanguo-game.example/Gen/GenInfo.svc?wsdl", "GenChuangong",
					"http://tempuri.org/IGenInfo/GenChuangong", params, this);
		}
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String value = obj.toString();
		if (value.equals("device")) {
			return;
		}
		int exp = (int) Utils.str2double(value);
		// The "-1" check comes first because -1 would otherwise fall into the exp <= 0 failure
		// branch.
		if (value.equals("-1")) {
			showToast(this, "神丹不足");
		} else if (exp <= 0) {
			showToast(this, "传功失败");
		} else {
			// 同征战扫荡：总经验加上获得的经验，重算等级，升级时加成长属性
			dizi.GenSumEXP = DataUtils.getSumOrJian(dizi.GenSumEXP, value, true);
			// Levels are compared around setGenLevelAndNowExp so the database gets the number of
			// levels gained; for example, going from 10 to 12 passes 2. Experience is written
			// every time.
			int oldLevel = Integer.parseInt(dizi.GenLevel);
			Utils.setGenLevelAndNowExp(dizi);
			int newLevel = Integer.parseInt(dizi.GenLevel);
			openWriteDb();
			if (newLevel > oldLevel) {
				helper.updateDiziLevelNew(dizi, newLevel, newLevel - oldLevel);
			}
			helper.updateDiziExpNew(dizi, helper);
			closeDb();
			// The reply doesn't say which pill was used, so the type saved at request time picks
			// which count to reduce by one.
			if (danType.equals("1")) {
				setCGDNum("putong", DataUtils.getSumOrJianInt(getSuiApplication().getMenpaiInfo().putong_dan, "1", false));
			} else {
				setCGDNum("mizi", DataUtils.getSumOrJianInt(getSuiApplication().getMenpaiInfo().mizhi_dan, "1", false));
			}
			showToast(this, "传功成功，获得经验" + value);
			showInfo();
		}
	}
}
