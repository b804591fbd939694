/*
 * Reads the refining goods in the id range from the local goods table and adds one button per
 * item. Pressing a button sends EquInfo_Refining and remembers the item in useGoods. On a reply of
 * "1", busiFinish builds a copy of the equipment with the added refining value, recomputed tier
 * and new attribute, and writes it alongside the old record. It then shows the change and makes
 * the copy current, so later refinements start from it. setValues redraws everything from equInfo.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.GoodsHelper;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.GoodsInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 装备精炼：消耗一个精炼物品，精炼值加上物品的goodsValue，阶数和属性由本地算出。
 * 服务器方法EquInfo_Refining(GroupID, EquInfoID, GoodsID, MAC)："1"成功，其余失败。
 */
public class ZhuangBeiJingLianActivity extends TopActivity {

	// goods_base中精炼物品的_id范围
	public static final int JINGLIAN_START = 27;
	/**
	 * Both bounds go straight to GoodsHelper.getJingLianListNew. With equal values the range
	 * covers a single id.
	 */
	public static final int JINGLIAN_END = 27;

	private TabGroupActivity parentActivity1;
	private TextView zbjl_jieshu_tv;//阶数
	private TextView zbjl_value_tv;//精炼进度
	private TextView zbjl_attr_tv;//属性
	private TextView zbjl_result_tv;//精炼结果
	private EquInfo equInfo;
	/**
	 * sendJingLian sets this and busiFinish reads it. A second press before the reply arrives
	 * replaces it.
	 */
	private GoodsInfo useGoods;//本次使用的精炼物品

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuangbeijinglian);
		parentActivity1 = (TabGroupActivity) getParent();
		equInfo = getIntent().getParcelableExtra("qinghua_equ");

		zbjl_jieshu_tv = (TextView) findViewById(R.id.zbjl_jieshu_tv);
		zbjl_value_tv = (TextView) findViewById(R.id.zbjl_value_tv);
		zbjl_attr_tv = (TextView) findViewById(R.id.zbjl_attr_tv);
		zbjl_result_tv = (TextView) findViewById(R.id.zbjl_result_tv);
		((TextView) findViewById(R.id.zbjl_name_tv)).setText(equInfo.EquName);
		setEquIconBackgroudNew((ImageView) findViewById(R.id.zbjl_kuang_iv), (ImageView) findViewById(R.id.zbjl_icon_iv), equInfo, 5);
		findViewById(R.id.zbjl_close).setOnClickListener(listener);

		//精炼物品列表
		openReadDb();
		List<GoodsInfo> list = new GoodsHelper(this).getJingLianListNew(JINGLIAN_START, JINGLIAN_END);
		closeDb();
		LinearLayout ll = (LinearLayout) findViewById(R.id.zbjl_goods_ll);
		// Each button is tagged with its GoodsInfo. The listener tells these apart from the close
		// button by the tag type.
		for (GoodsInfo goods : list) {
			Button btn = new Button(this);
			btn.setText(goods.name + " 精炼值+" + goods.goodsValue);
			btn.setTag(goods);
			btn.setOnClickListener(listener);
			ll.addView(btn);
		}
		setValues();
	}

	// 阶数、进度和属性
	private void setValues() {
		// Element 0 of getRefiningLevels is used as the tier. getJingLianMaxAndLeft's element 1 is
		// shown before element 0, as progress over maximum.
		int value = Utils.str2Int(equInfo.refiningValue);
		int level = Utils.getRefiningLevels(value)[0];
		int[] maxAndLeft = Utils.getJingLianMaxAndLeft(level, value);
		String jieshu = Utils.getJieshuStr(level + "");
		// An empty tier string is shown as "未精炼".
		zbjl_jieshu_tv.setText(jieshu.equals("") ? "未精炼" : jieshu);
		zbjl_value_tv.setText("精炼值 " + maxAndLeft[1] + "/" + maxAndLeft[0]);
		zbjl_attr_tv.setText(getAttrName() + "+" + getAttr(equInfo));
	}

	/**
	 * Uses the same switch as getAttr and setAttr, so the label and the value always name the same
	 * stat. Any type other than 1 or 2 falls to HP.
	 */
	private String getAttrName() {
		switch (Utils.str2Int(equInfo.EquType)) {
		case 1: return "攻击";
		case 2: return "防御";
		default: return "血量";
		}
	}

	// 装备类型对应的属性：1攻击 2防御 3血量
	private String getAttr(EquInfo info) {
		switch (Utils.str2Int(info.EquType)) {
		case 1: return info.ATT;
		case 2: return info.DEF;
		default: return info.HP;
		}
	}

	private void setAttr(EquInfo info, String value) {
		switch (Utils.str2Int(info.EquType)) {
		case 1: info.ATT = value; break;
		case 2: info.DEF = value; break;
		default: info.HP = value; break;
		}
	}

	private void sendJingLian(GoodsInfo goods) {
		useGoods = goods;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("EquInfoID", equInfo.ID);
		params.put("GoodsID", goods.GoodsID);
		params.put("MAC", macAddress);
		sendRequest("http://game.example/Equ/EquInfo.svc?wsdl", "EquInfo_Refining",
				"http://tempuri.org/IEquInfo/EquInfo_Refining", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		if (obj == null || obj.toString().equals("device")) {
			return;
		}
		// Only the exact reply "1" counts as success.
		if (!obj.toString().equals("1")) {
			ShowTishiDialog("精炼失败", getParent());
			return;
		}
		// 精炼后的装备：精炼值累加，阶数重算，属性换上新的精炼加成
		EquInfo after = new EquInfo();
		// Working on a copy keeps the old record intact, because the database update receives both
		// the new and the old equipment.
		EquInfo.copyEquValue(after, equInfo);
		// Example: refiningValue "40" plus goodsValue "15" gives "55".
		after.refiningValue = (Utils.str2Int(equInfo.refiningValue) + Utils.str2Int(useGoods.goodsValue)) + "";
		after.refiningLevel = Utils.getRefiningLevels(Utils.str2Int(after.refiningValue))[0] + "";
		// The old refining bonus is taken off the attribute and the new one added. Example: 200
		// with an old bonus of 20 and a new bonus of 30 gives 210.
		int attr = Utils.str2Int(getAttr(equInfo)) - Utils.getJingLianTisheng(equInfo) + Utils.getJingLianTisheng(after);
		setAttr(after, attr + "");

		openWriteDb();
		new DataEquHelper(this).upDateEqu_JingLianNew(after, equInfo);
		closeDb();

		// Built before equInfo is replaced, so the message reads old value → new value. The tier
		// note appears only when the tier changed.
		zbjl_result_tv.setText("精炼成功，" + getAttrName() + " " + getAttr(equInfo) + " → " + attr
				+ (after.refiningLevel.equals(equInfo.refiningLevel) ? "" : "，升至" + Utils.getJieshuStr(after.refiningLevel)));
		// From here on, setValues and the next refinement start from the refined equipment.
		equInfo = after;
		setValues();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			if (v.getId() == R.id.zbjl_close) {
				parentActivity1.goBack();
			} else if (v.getTag() instanceof GoodsInfo) {
				sendJingLian((GoodsInfo) v.getTag());
			}
		}
	};
}
