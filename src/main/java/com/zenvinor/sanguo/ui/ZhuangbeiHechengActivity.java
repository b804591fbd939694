/*
 * Runs a two-slot equipment merge screen: the user picks a first and a second item through
 * ChangeZhuangBeiActivity, and each pick comes back through handleActivityResult into selectEquMap
 * under slot key "1" or "2". The merge button sends both item IDs to a remote service, and
 * busiFinish applies the returned stats to the first item. It then deletes the second item from
 * the local database, updates the general who wore it, and shows a before/after comparison. Slot 1
 * must be filled before slot 2 can be chosen, and a merge needs both. beforEquInfo holds the first
 * item's pre-merge snapshot for the comparison.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.sax.EquSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.Utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ZhuangbeiHechengActivity extends TopActivity {

	private Button zbhc_exit_btn, zbhc_hecheng_btn;
	private ImageView zb_hecheng_iv2, zb_hecheng_iv_kuang2, zb_hecheng_iv, zb_hecheng_iv_kuang;// 装备合成
	private FrameLayout zb_hecheng_iv_fl, zb_hecheng_iv_fl2;// 装备合成
	private TextView zbhc_att_left_num_tv, zbhc_att_right_num_tv,// 装备合成
			zbhc_rank_left_num_tv, zbhc_rank_right_num_tv,
			zbhc_merge_left_num_tv, zbhc_merge_right_num_tv,
			// 合成属性提升
			zbhc_stronggrowup_left_num_tv, zbhc_jingliangrowup_left_num_tv,
			// 合成属性提升
			zbhc_stronggrowup_right_num_tv, zbhc_jingliangrowup_right_num_tv, zbhc_att_right_num_up_tv,
			zbhc_merge_right_num_up_tv,// 合成属性提升
			zbhc_stronggrowup_right_num_up_tv, zbhc_jingliangrowup_right_num_up_tv,

			zbheprocess_tv, zbdengji_content;// 等级属性
	private FrameLayout hecheng_progressbar_fl;
	private ProgressBar hecheng_progressbar;
	private DataDiziHelper dataDiziHelper;
	private DataEquHelper dataEquHelper;
	/**
	 * Keyed by the slot part ("1" or "2") of the "slot#id" string returned by the picker; holds at
	 * most these two entries.
	 */
	private Map<String, EquInfo> selectEquMap = new HashMap<String, EquInfo>();
	private TabGroupActivity parentActivity1;
	/**
	 * Filled together by setValuePro from the three values Utils.GetGods returns for an item's God
	 * value.
	 */
	private int maxprogress, hechengLevel, progress;
	/**
	 * Captured from the layout in init, so that the weapon case can restore the original attack
	 * label after the defence or HP labels have replaced it.
	 */
	private CharSequence attLeftLabel, attRightLabel;

	/**
	 * 当前Activity渲染界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is expected to live inside a TabGroupActivity; the exit button navigates back
		// through it.
		parentActivity1 = (TabGroupActivity) getParent();
		setContentView(R.layout.acticity_zbhecheng);
		dataEquHelper = new DataEquHelper(this);
		dataDiziHelper = new DataDiziHelper(this);
		// The database is opened here, before any picks can trigger reads or writes, and closed
		// again in onDestroy.
		openWriteDb();
		init();
	}

	/**
	 * Splits the God value into merge level, current progress and maximum progress, stores them in
	 * the fields, and reveals and fills the progress bar.
	 */
	private void setValuePro(int God) {
		showView(true, hecheng_progressbar_fl);
		int[] proarrs = Utils.GetGods(God);
		hechengLevel = proarrs[0];
		progress = proarrs[1];
		maxprogress = proarrs[2];
		setProgressBar(progress, maxprogress);
	}

	/**
	 * Shows the progress bar and its caption as "progress/max", e.g. 3 and 10 give "3/10".
	 */
	private void setProgressBar(int progress, int maxprogress) {
		hecheng_progressbar.setMax(maxprogress);
		hecheng_progressbar.setProgress(progress);
		zbheprocess_tv.setText(progress + "/" + maxprogress);
	}

	private void init() {
		zb_hecheng_iv = (ImageView) findViewById(R.id.zb_hecheng_iv);
		zb_hecheng_iv_kuang = (ImageView) findViewById(R.id.zb_hecheng_iv_kuang);
		zb_hecheng_iv_fl = (FrameLayout) findViewById(R.id.zb_hecheng_iv_fl);
		zb_hecheng_iv_fl2 = (FrameLayout) findViewById(R.id.zb_hecheng_iv_fl2);
		zb_hecheng_iv2 = (ImageView) findViewById(R.id.zb_hecheng_iv2);
		zb_hecheng_iv_kuang2 = (ImageView) findViewById(R.id.zb_hecheng_iv_kuang2);
		hecheng_progressbar_fl = (FrameLayout) findViewById(R.id.hecheng_progressbar_fl);
		hecheng_progressbar = (ProgressBar) findViewById(R.id.hecheng_progressbar);
		zbheprocess_tv = (TextView) findViewById(R.id.zbheprocess_tv);
		// 一次选择的装备
		zbhc_att_left_num_tv = (TextView) findViewById(R.id.zbhc_att_left_num_tv);
		zbhc_rank_left_num_tv = (TextView) findViewById(R.id.zbhc_rank_left_num_tv);
		zbhc_merge_left_num_tv = (TextView) findViewById(R.id.zbhc_merge_left_num_tv);

		zbhc_rank_right_num_tv = (TextView) findViewById(R.id.zbhc_rank_right_num_tv);
		// 二次选择的装备

		zbhc_att_right_num_tv = (TextView) findViewById(R.id.zbhc_att_right_num_tv);
		zbhc_merge_right_num_tv = (TextView) findViewById(R.id.zbhc_merge_right_num_tv);

		// 一次装备属性提升p1
		zbhc_stronggrowup_left_num_tv = (TextView) findViewById(R.id.zbhc_stronggrowup_left_num_tv);
		zbhc_jingliangrowup_left_num_tv = (TextView) findViewById(R.id.zbhc_jingliangrowup_left_num_tv);

		// 二次装备属性提升
		zbhc_stronggrowup_right_num_up_tv = (TextView) findViewById(R.id.zbhc_stronggrowup_right_num_up_tv);
		zbhc_jingliangrowup_right_num_up_tv = (TextView) findViewById(R.id.zbhc_jingliangrowup_right_num_up_tv);

		// 等级属性
		zbdengji_content = (TextView) findViewById(R.id.zbdengji_content);

		zbhc_jingliangrowup_right_num_tv = (TextView) findViewById(R.id.zbhc_jingliangrowup_right_num_tv);
		zbhc_stronggrowup_right_num_tv = (TextView) findViewById(R.id.zbhc_stronggrowup_right_num_tv);
		zbhc_att_right_num_up_tv = (TextView) findViewById(R.id.zbhc_att_right_num_up_tv);
		zbhc_merge_right_num_up_tv = (TextView) findViewById(R.id.zbhc_merge_right_num_up_tv);

		attLeftLabel = ((TextView) findViewById(R.id.zbhc_att_left_zi_tv)).getText();
		attRightLabel = ((TextView) findViewById(R.id.zbhc_att_right_zi_tv)).getText();
		zbhc_exit_btn = (Button) findViewById(R.id.zbhc_exit_btn);
		zbhc_hecheng_btn = (Button) findViewById(R.id.zbhc_hecheng_btn);

		zbhc_exit_btn.setOnClickListener(listener);
		zbhc_hecheng_btn.setOnClickListener(listener);
		zb_hecheng_iv_fl.setOnClickListener(listener);
		zb_hecheng_iv_fl2.setOnClickListener(listener);
		// The progress bar and result panel stay hidden until a first item is chosen.
		showView(false, hecheng_progressbar_fl);
		showView(false, R.id.view_zbhecheng_final);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Leaves the screen through the parent tab group rather than finishing this activity
			// directly.
			case R.id.zbhc_exit_btn:
				parentActivity1.goBack();
				break;

			// Picking a new first item clears both slots, so a previously chosen second item must
			// be picked again. Both frames and every info panel are reset, and the picker gets
			// "1#0", meaning nothing is selected yet.
			case R.id.zb_hecheng_iv_fl:
				selectEquMap.clear();
				skipToselectEquView("1#0");
				zb_hecheng_iv_kuang2.setBackgroundResource(R.drawable.canwukuang);
				zb_hecheng_iv_kuang.setBackgroundResource(R.drawable.canwukuang);
				showView(false, R.id.view_zbhecheng_final);
				showView(false, zbdengji_content);
				showView(false, hecheng_progressbar_fl);
				break;

			case R.id.zb_hecheng_iv_fl2:// 二次装备选择
				// The second pick is refused until slot 1 is filled, and also when the first
				// item's merge level is already 10 or more.
				if (selectEquMap.get("1") != null) {
					if (Utils.getHechengLevel(selectEquMap.get("1").God) >= 10) {
						ShowTishiDialog("主公，您的装备已合成到最高等级！", ZhuangbeiHechengActivity.this);
						break;
					}
					showView(false, R.id.zbhe_page3_middle);
					showView(false, R.id.zbhe_last_ll_right);
					findViewById(R.id.hc_equinfo_zi).setBackgroundResource(R.drawable.equinfo_zi);
					// Passes the currently chosen second item's ID, or 0 when none, so the picker
					// knows the existing selection.
					if (selectEquMap.get("2") == null) {
						skipToselectEquView("2#0");
					} else {
						skipToselectEquView("2#" + selectEquMap.get("2").ID);
					}

				} else {
					ShowTishiDialog(getString(R.string.firstsel), getParent());
				}

				break;
			case R.id.zbhc_hecheng_btn:

				equMerge();
				break;
			}
		}
	};

	/**
	 * Opens the picker in merge mode with request code 0. It passes the slot/current-ID string
	 * plus a summary of what is already selected, so the picker can filter its candidates.
	 */
	private void skipToselectEquView(String selectedIdAndPlace) {
		Intent intent = new Intent(this, ChangeZhuangBeiActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isMergeEqu", true);// 合成装备
		intent.putExtra("selectedId", selectedIdAndPlace);// hecheng
		intent.putExtra("getselEquIdStrs", getselEquIdStrs());
		startActivityForResult("ChangeZhuangBeiActivity", intent, 0);
	}

	/**
	 * Builds "ids;type;rank;equId", with every selected ID followed by '#'. For one item with ID
	 * 15, type 1, rank 3 and EquID 7, the result is " 15#;1;3;7" (note the leading space).
	 */
	private String getselEquIdStrs() {// 装备id#;布类型#，装备品质#,装备类型id
		String str = " ";
		String equRank = " ";
		String EquType = " ";
		String EquId = " ";
		for (String key : selectEquMap.keySet()) {
			str += selectEquMap.get(key).ID + "#";
			// A single space marks "not yet set", so type, rank and EquID come only from the first
			// entry the HashMap iteration yields.
			if (EquType.equals(" ")) {
				EquType = selectEquMap.get(key).EquType;
				equRank = selectEquMap.get(key).EquRank;
				EquId = selectEquMap.get(key).EquID;
			}
		}
		return str + ";" + EquType + ";" + equRank + ";" + EquId;
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		super.handleActivityResult(requestCode, resultCode, data);
		// The picker replies with "slot#id"; an id of "0" means nothing was chosen, and the slot
		// is then left unchanged.
		String selectedIdAndPlace = data.getStringExtra("selectedId");
		if (selectedIdAndPlace != null) {
			String[] arrs = selectedIdAndPlace.split("[#]");
			if (!arrs[1].equals("0")) {
				EquInfo info = data.getParcelableExtra("selectedEqu");
				selectEquMap.put(arrs[0], info);
				setValueOfSelEqu(arrs[0], info);
			}
		}
	}

	/**
	 * Shows the item name and its level in red as HTML, and appends the tier in red only when
	 * refiningLevel parses above zero.
	 */
	private void setFirstTextValue(EquInfo li) {
		showView(true, zbdengji_content);
		String str = "";
		if (Utils.str2Int(li.refiningLevel) > 0) {
			str = li.EquName + "&nbsp;&nbsp;等级:" + "<FONT color='#ff0000'>" + li.EquLevel + "级" + "</FONT>&nbsp;&nbsp;&nbsp;"
					+ "阶数:<FONT color='#ff0000'>" + Utils.getJieshuStr(li.refiningLevel) + "</FONT>";
		} else {
			str = li.EquName + "&nbsp;&nbsp;等级:" + "<FONT color='#ff0000'>" + li.EquLevel + "级" + "</FONT>";
		}
		zbdengji_content.setText(Html.fromHtml(str));
	}

	/**
	 * 显示选择的装备的基本信息
	 */
	private void setValueOfSelEqu(String pos, EquInfo equinfo) {
		// Slot 1 refreshes the icon, progress bar, title line and stat panel. Slot 2 only sets its
		// icon and hides the result panes from any earlier merge.
		switch (Utils.str2Int(pos)) {
		case 1:// =>equInfo1
			setEquIconBackgroudNew(zb_hecheng_iv_kuang, zb_hecheng_iv, equinfo, 5);
			setValuePro(Utils.str2Int(equinfo.God));
			setFirstTextValue(equinfo);
			showEquInfoView(equinfo);
			break;
		case 2: {// =>equInfo2
			setEquIconBackgroudNew(zb_hecheng_iv_kuang2, zb_hecheng_iv2, equinfo, 5);
			showView(false, R.id.zbhe_page3_middle);
			showView(false, R.id.zbhe_last_ll_right);
			findViewById(R.id.hc_equinfo_zi).setBackgroundResource(R.drawable.equinfo_zi);
		}
			break;
		}

	}

	/**
	 * Checks both slots in order and shows the matching prompt for the first empty one. Otherwise
	 * it shows a progress dialog and sends the group ID, both item IDs and the MAC address as
	 * ordered parameters.
	 */
	protected void equMerge() {
		if (selectEquMap.get("1") == null) {
			ShowTishiDialog(getString(R.string.firstsel), getParent());
		} else if (selectEquMap.get("2") == null) {
			ShowTishiDialog(getString(R.string.twosel), getParent());
		} else {
			showProcess(getParent(), "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", this.getSuiApplication().menpaiInfo.groupId); // 门派ID;
			params.put("EquInfoID1", selectEquMap.get("1").ID);
			params.put("EquinfoID2", selectEquMap.get("2").ID);
			params.put("MAC", macAddress);
			sendRequest("http://sanguo.example/Equ/EquInfo.svc?wsdl", "EquInfo_Synthesis",
					"http://tempuri.org/IEquInfo/EquInfo_Synthesis", params, this);
		}
	}

	/**
	 * Snapshot of the first item taken just before the merge result is applied; it supplies every
	 * "before" value in updateResultView.
	 */
	EquInfo beforEquInfo = new EquInfo();

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		if (obj != null) {
			// A reply of "-68" is reported with the top-merge-level dialog and is not parsed. Any
			// other reply is parsed as an equipment list, and only its first entry is used.
			String str = obj.toString();
			System.out.println(str);
			EquSAXHandler body;
			if (str.equals("-68")) {
				ShowTishiDialog("主公，已合成到最高等级！", this);
			} else {
				body = (EquSAXHandler) getSaxhandler(str, new EquSAXHandler());

				List<EquInfo> list = body.getResult();
				if (list != null && !list.isEmpty()) {
					// The copy must happen before updateEquInfoValue overwrites the first item, or
					// the before and after values would be identical.
					EquInfo.copyEquValue(beforEquInfo, selectEquMap.get("1"));
					updateEquInfoValue(selectEquMap.get("1"), list.get(0));
				}
			}
		}
	}

	/**
	 * Overwrites the stats and God of the first item in place, so the entry held in selectEquMap
	 * changes too. The icon is redrawn only when the item had a God value of 0 before this merge.
	 */
	private void updateEquInfoValue(EquInfo equInfo1, EquInfo equInfo2) {
		equInfo1.ATT = equInfo2.ATT;
		equInfo1.DEF = equInfo2.DEF;
		equInfo1.HP = equInfo2.HP;
		equInfo1.MAG = equInfo2.MAG;
		equInfo1.God = equInfo2.God;
		if (Utils.str2Int(beforEquInfo.God) == 0) {
			setEquIconBackgroudNew(zb_hecheng_iv_kuang, zb_hecheng_iv, equInfo1, 5);
		}
		EquInfo tempEquInfo = selectEquMap.get("2");
		// The consumed item is removed locally. If it was equipped (GenID present and not "0"),
		// the wearing general is loaded and the item's stat and bonus contributions are taken off
		// with the false flag. The general is then saved.
		dataEquHelper.deleteEquById(tempEquInfo);// 删除被合成的装备
		if (tempEquInfo.GenID != null && !tempEquInfo.GenID.equals("0")) {
			Dizi dizi = dataDiziHelper.getDiziNew(tempEquInfo.GenID, null);// 根据ID获取数据库地资料库武将信息
			DataUtils.setValueByEqu(dizi, tempEquInfo, false);
			DataUtils.setWGAndEquYuanInfoNew(dizi, tempEquInfo, false, this);
			dataDiziHelper.updatechangeDiziNew(dizi);
		}
		// Slot 2 is emptied so the next merge needs a fresh second pick, while slot 1 keeps the
		// upgraded item.
		selectEquMap.remove("2");
		dataEquHelper.upDateEqu_HechengNew(equInfo1, beforEquInfo);

		updateResultView(equInfo1, beforEquInfo);
	}

	/**
	 * Fills the left "before" column for a freshly chosen first item and hides the right-side
	 * result panes.
	 */
	private void showEquInfoView(EquInfo li) {
		showView(true, R.id.view_zbhecheng_final);
		zbhc_rank_left_num_tv.setText(Utils.getEquRankNewstr(li));
		zbhc_merge_left_num_tv.setText(Utils.getHechengLevel(li.God) + "");
		showView(false, R.id.zbhe_page3_middle);
		showView(false, R.id.zbhe_last_ll_right);
		findViewById(R.id.hc_equinfo_zi).setBackgroundResource(R.drawable.equinfo_zi);
		// Only types 1 (attack), 2 (defence) and 3 (HP) update the stat label and value; any other
		// type leaves them as they were.
		switch (Utils.str2Int(li.EquType)) {
		case 1:// =1 武器  
			((TextView) findViewById(R.id.zbhc_att_left_zi_tv)).setText(attLeftLabel);
			zbhc_att_left_num_tv.setText(li.ATT);
			break;
		case 2:// =2 服装
			((TextView) findViewById(R.id.zbhc_att_left_zi_tv)).setText("防御:");
			zbhc_att_left_num_tv.setText(li.DEF);
			break;
		case 3:// =3 兵符
			((TextView) findViewById(R.id.zbhc_att_left_zi_tv)).setText("血量:");
			zbhc_att_left_num_tv.setText(li.HP);
			break;
		}
		zbhc_stronggrowup_left_num_tv.setText(Utils.getQianghuaTisheng(li) + "");// qiahuadevup
		zbhc_jingliangrowup_left_num_tv.setText(Utils.getJingLianTisheng(li) + "");// jinglianup

	}

	/**
	 * Fills both comparison columns from the snapshot and the updated item, then hides difference
	 * fields that are zero or negative.
	 */
	private void updateResultView(EquInfo equInfo1, EquInfo beforEquInfo) {
		// At merge level 10 the progress bar is not refreshed and keeps its previous values.
		if (Utils.getHechengLevel(equInfo1.God) < 10) {
			setValuePro(Utils.str2Int(equInfo1.God));// 合成背包进度
		}
		showView(true, R.id.view_zbhecheng_final);
		zbhc_rank_left_num_tv.setText(Utils.getEquRankNewstr(beforEquInfo));
		zbhc_rank_right_num_tv.setText(Utils.getEquRankNewstr(equInfo1));
		zbhc_merge_left_num_tv.setText(Utils.getHechengLevel(beforEquInfo.God) + "");
		zbhc_merge_right_num_tv.setText(Utils.getHechengLevel(equInfo1.God) + "");
		zb_hecheng_iv_kuang2.setBackgroundResource(R.drawable.canwukuang);
		// For example, a merge level of 3 before and 4 after gives 1: a success toast and the
		// result panes. A difference of 0 means only a merge point was gained, and the panes are
		// hidden.
		int levelup = Utils.getHechengLevel(equInfo1.God) - Utils.getHechengLevel(beforEquInfo.God);
		zbhc_merge_right_num_up_tv.setText(levelup + "");
		if (levelup > 0) {
			showToast(this, "主公，合成成功！合成等级+" + levelup);
			showView(true, R.id.zbhe_page3_middle);
			showView(true, R.id.zbhe_last_ll_right);
			findViewById(R.id.hc_equinfo_zi).setBackgroundResource(R.drawable.hechengresult_zi);
		} else {
			showToast(this, "主公，合成点+1");
			showView(false, R.id.zbhe_page3_middle);
			showView(false, R.id.zbhe_last_ll_right);
			findViewById(R.id.hc_equinfo_zi).setBackgroundResource(R.drawable.equinfo_zi);
		}
		switch (Utils.str2Int(equInfo1.EquType)) {
		case 1:// =1 武器
			((TextView) findViewById(R.id.zbhc_att_left_zi_tv)).setText(attLeftLabel);
			zbhc_att_left_num_tv.setText(beforEquInfo.ATT);
			((TextView) findViewById(R.id.zbhc_att_right_zi_tv)).setText(attRightLabel);
			zbhc_att_right_num_tv.setText(equInfo1.ATT);
			zbhc_att_right_num_up_tv.setText(DataUtils.getSumOrJian(equInfo1.ATT, beforEquInfo.ATT, false));
			break;
		case 2:// =2 服装
			((TextView) findViewById(R.id.zbhc_att_left_zi_tv)).setText("防御:");
			zbhc_att_left_num_tv.setText(beforEquInfo.DEF);
			((TextView) findViewById(R.id.zbhc_att_right_zi_tv)).setText("防御:");
			zbhc_att_right_num_tv.setText(equInfo1.DEF);
			zbhc_att_right_num_up_tv.setText(DataUtils.getSumOrJian(equInfo1.DEF, beforEquInfo.DEF, false));
			break;
		case 3:// =3 兵符
			((TextView) findViewById(R.id.zbhc_att_left_zi_tv)).setText("血量:");
			zbhc_att_left_num_tv.setText(beforEquInfo.HP);
			((TextView) findViewById(R.id.zbhc_att_right_zi_tv)).setText("血量:");
			zbhc_att_right_num_tv.setText(equInfo1.HP);
			zbhc_att_right_num_up_tv.setText(DataUtils.getSumOrJian(equInfo1.HP, beforEquInfo.HP, false));
			break;
		}
		// The stat gain is read back from the difference text just displayed. The part not
		// explained by the refining bonus is counted as the strengthening gain. Example: a total
		// gain of 30 with a refining bonus going from 10 to 12 gives jinglianup 2 and strongup 28.
		int zongup = Utils.str2Int(zbhc_att_right_num_up_tv.getText().toString());
		zbhc_stronggrowup_left_num_tv.setText(Utils.getQianghuaTisheng(beforEquInfo) + "");// qiahuadevup
		zbhc_jingliangrowup_left_num_tv.setText(Utils.getJingLianTisheng(beforEquInfo) + "");// jinglianup
		zbhc_jingliangrowup_right_num_tv.setText(Utils.getJingLianTisheng(equInfo1) + "");// jinglianup
		int jinglianup = Utils.str2Int(zbhc_jingliangrowup_right_num_tv.getText().toString())
				- Utils.str2Int(zbhc_jingliangrowup_left_num_tv.getText().toString());
		int strongup = zongup - jinglianup;
		// The right-hand strengthening value is the before value plus that derived gain, not a
		// fresh call on the updated item.
		zbhc_stronggrowup_right_num_tv.setText((Utils.getQianghuaTisheng(beforEquInfo) + strongup) + "");// qiahuadevup
		zbhc_stronggrowup_right_num_up_tv.setText(strongup + "");// qiahuadevup
		zbhc_jingliangrowup_right_num_up_tv.setText(jinglianup + "");// jinglianup
		isShowView(zbhc_att_right_num_up_tv, zbhc_merge_right_num_up_tv, zbhc_stronggrowup_right_num_up_tv,
				zbhc_jingliangrowup_right_num_up_tv);
	}

	/**
	 * Hides any field whose text is exactly "0" or contains '-', so only positive gains stay
	 * visible.
	 */
	private void isShowView(TextView... views) {
		for (TextView textView : views) {
			String str = textView.getText().toString();
			if (str.equals("0") || str.contains("-")) {
				showView(false, textView);
			} else {
				showView(true, textView);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDb();
	}
}
