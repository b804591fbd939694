/*
 * Screen where the player marks other skills in a grid to feed into one target skill, previews the
 * resulting level and progress, and sends the request to the server. onCreate calls init, which
 * either goes straight to getValue or first fetches the full skill list (getAllSkillInfo), whose
 * response busiFinish routes to BusiAllEquInfo, which stores it locally and then calls getValue.
 * getValue loads the target from the intent, fills the views, builds the candidate grid and
 * computes feiyong and progress. Tapping a grid cell toggles its ID in selectedList and reruns
 * setPercent. The canwu button calls sendCanWu, and the reply is handled in busiFinish. The type
 * field tells busiFinish which of the two requests a reply belongs to.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.db.SkillHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.sax.SkillSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WuGongCanWuActivity extends TopActivity {

	private TextView tv_name, tv_pinzhi, tv_level_now, tv_qiang_old, tv_qiang_now, tv_canwu_propress, tv_feiyong;

	private ImageView iv_wugong, iv_wugong_kuang, iv_wugong_qiang_old, iv_wugong_qiang_now;

	private GridView gridview;

	private Button btn_back, btn_canwu;

	/**
	 * Comma-joined IDs sent as UseSkillInfoID; sendCanWu appends to it, and busiFinish resets it
	 * to an empty string after each reply.
	 */
	private String useSkillID = "";

	/**
	 * IDs of the grid skills currently marked; it drives the black overlay in each cell and the
	 * progress total in setPercent.
	 */
	private ArrayList<String> selectedList = new ArrayList<String>();

	/**
	 * Records reloaded from the database for selectedList in every setPercent call; busiFinish
	 * deletes exactly these records from the local table.
	 */
	private ArrayList<SkillInfo> selectedSkillInfoList = new ArrayList<SkillInfo>();

	/**
	 * skillInfo is the target skill from the intent; it is replaced by successInfo when a reply
	 * carries a parsed record.
	 */
	private SkillInfo skillInfo, successInfo;

	/**
	 * Base record looked up by SkillID; setPercent uses it to render the values for a given level.
	 */
	SkillInfo baseSkillInfo;

	private DataSkillHelper skillHelper;

	private SkillHelper baseskillHelper;

	private List<SkillInfo> skillInfoList;

	/**
	 * feiyong is recomputed by setFeiyong; totalCanwudian is the target's exp plus the points of
	 * all selected skills, refreshed by setPercent.
	 */
	private int feiyong, totalCanwudian;

	private ProgressBar progressBar;

	private TabGroupActivity parentActivity1;

	private DataDiziHelper diziHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_jineng_update);
		// The cast requires this activity to be hosted inside a TabGroupActivity; the back button
		// calls goBack on that parent.
		parentActivity1 = (TabGroupActivity) getParent();
		skillHelper = new DataSkillHelper(this);
		diziHelper = new DataDiziHelper(this);
		baseskillHelper = new SkillHelper(this);
		menpai_info_bar();
		init();
	}

	private void init() {
		tv_feiyong = (TextView) findViewById(R.id.tv_canwu_xu_yinliang);
		progressBar = (ProgressBar) findViewById(R.id.jineng_bar);
		gridview = (GridView) findViewById(R.id.jineng_gridview);

		tv_name = (TextView) findViewById(R.id.tv_jineng_name);
		tv_pinzhi = (TextView) findViewById(R.id.tv_jineng_canwu_pinzhi);
		tv_level_now = (TextView) findViewById(R.id.tv_jineng_canwu_nowlevel);

		tv_qiang_old = (TextView) findViewById(R.id.tv_jinneg_old_qiang);
		tv_qiang_now = (TextView) findViewById(R.id.tv_jinneg_current_qiang);

		tv_canwu_propress = (TextView) findViewById(R.id.jineng_bar_tv);

		iv_wugong = (ImageView) findViewById(R.id.iv_jineng_canwu);
		iv_wugong_kuang = (ImageView) findViewById(R.id.iv_jineng_canwu_kuang);
		iv_wugong_qiang_old = (ImageView) findViewById(R.id.canwu_qiang_old);
		iv_wugong_qiang_now = (ImageView) findViewById(R.id.canwu_qiang_now);

		btn_back = (Button) findViewById(R.id.jineng_canwu_fangqi);
		btn_canwu = (Button) findViewById(R.id.jineng_canwu);

		btn_back.setOnClickListener(listener);
		btn_canwu.setOnClickListener(listener);
		// When IsGetSkill reports false, the skill list is requested from the server first, and
		// getValue runs later from BusiAllEquInfo once the reply arrives.
		if (IsGetSkill()) {
			getValue();
		} else {
			getAllSkillInfo();
		}
	}

	/**
	 * A value of 1 marks the pending request as the full skill fetch; busiFinish sets it back to 0
	 * after every reply, so any other reply is treated as the answer to sendCanWu.
	 */
	int type = 0;

	public void getAllSkillInfo() {
		type = 1;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> skill_params = new LinkedHashMap<String, String>();
		skill_params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
		skill_params.put("GenID", "1");
		skill_params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Skill/SkillInfo.svc?wsdl", "GetSkillInfo", "http://tempuri.org/ISkillInfo/GetSkillInfo", skill_params,
				this);
	}

	/**
	 * Parses the full skill list and replaces the local table with it. On a parse failure it shows
	 * a toast and returns early, leaving the table, the status flag and the screen untouched.
	 */
	private void BusiAllEquInfo(String result) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		XMLReader reader = null;
		try {
			reader = parser.getXMLReader();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		SkillSAXHandler skillHandler = new SkillSAXHandler();
		reader.setContentHandler(skillHandler);
		try {
			parser.parse(new InputSource(new StringReader(result)), skillHandler);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(this, R.string.systemerroy);
			return;
		}

		List<SkillInfo> alllistSkill = skillHandler.getResult();
		// Trimming before the insert leaves only the freshly fetched records in the table.
		skillHelper.trimtable();
		skillHelper.initAppInfoDataNew(alllistSkill);
		SetGetSkillStatus(true);
		getValue();
	}

	private void getValue() {
		// The target skill must be passed in the intent extra "skillInfo"; every later step reads
		// its fields.
		skillInfo = getIntent().getParcelableExtra("skillInfo");
		openReadDb();
		baseSkillInfo = baseskillHelper.getSkillFromIdNew(skillInfo.SkillID);
		closeDb();
		tv_name.setText(skillInfo.SkillName);
		tv_pinzhi.setText(Utils.getRank1(skillInfo.SkillRank));
		Utils.setImageAndValue(skillInfo, tv_qiang_old, iv_wugong_qiang_old, true);
		iv_wugong.setImageResource(getResId(skillInfo.SkillID, 3));
		iv_wugong.setBackgroundResource(ImageUtils.getSmallBackgroud(skillInfo.SkillRank, false));
		iv_wugong_kuang.setBackgroundResource(ImageUtils.getKuangId(skillInfo.SkillRank, false));
		getSkillInfo();
		setFeiyong();
		setPercent();
	}

	private void getSkillInfo() {
		openReadDb();
		// Candidates exclude the target itself, rows with Place 1 and rows whose GenID is not 0.
		// They are sorted by rank descending, then level, then price descending.
		skillInfoList = skillHelper.getSkillInfoListNew("ID!='" + skillInfo.ID + "' and Place != 1 and s.[GenID]=0 ",
				"s_base.SkillRank desc,s.SkillLevel,s.SkillPrice desc");
		closeDb();
		wuGongCanWuAdapter = new WuGongCanWuAdapter();
		gridview.setAdapter(wuGongCanWuAdapter);
	}

	private void setFeiyong() {
		int level = Integer.parseInt(skillInfo.SkillLevel);
		// Example: level 3 and rank 2 give 3 * 100 * 4 = 1200; a rank outside 1–4 gives a base
		// count of 0, so the cost is 0.
		feiyong = level * 100 * getBaseCount(Integer.parseInt(skillInfo.SkillRank));
		tv_feiyong.setText(new StringBuilder().append(feiyong).toString());
	}

	/**
	 * 品质对应的基础参悟点：1→8，2→4，3→2，4→1，其他为0
	 */
	public static int getBaseCount(int rank) {
		int i = 0;
		switch (rank) {
		case 1:
			i = 8;
			break;
		case 2:
			i = 4;
			break;
		case 3:
			i = 2;
			break;
		case 4:
			i = 1;
			break;
		default:
			break;
		}
		return i;
	}

	/**
	 * 参悟点和品质，获得等级，参悟点和最大
	 */
	public static int[] getCanWuarrs(int totalCanwudian, int rank) {
		// Spends the total on successive level thresholds, each double the previous one. Example:
		// rank 2 and a total of 30 start at a threshold of 8; 30 becomes 22 at level 2 with
		// threshold 16; 22 becomes 6 at level 3 with threshold 32; the loop stops and returns {6,
		// 32, 3}, meaning progress, next threshold and level.
		int baseCanwuDian = getBaseCount(rank); // 8 4 2 1
		int level = 1;
		int nowmax = baseCanwuDian * 2; // 16 8 4 2
		while (totalCanwudian >= nowmax) {
			totalCanwudian = totalCanwudian - nowmax;
			nowmax = nowmax * 2;
			level++;
		}
		int[] arrs = { totalCanwudian, nowmax, level };
		return arrs;
	}

	/**
	 * Sums the doubling counts from level 2 up to the given level; level 1 yields the base count
	 * alone. Example: rank 3 and level 3 start at count 2, add 4, then add 8, and return 12.
	 */
	public static int getCanwudian(SkillInfo info) {
		int level = Utils.str2Int(info.SkillLevel);
		int grade = Utils.str2Int(info.SkillRank);
		int num = 0;
		int count = 0;
		switch (grade) {
		case 1:
			count = 8;
			break;
		case 2:
			count = 4;
			break;
		case 3:
			count = 2;
			break;
		case 4:
			count = 1;
			break;
		default:
			break;
		}
		if (level == 1) {
			num = count;
		}
		for (int lv = 1; lv != level; lv++) {
			count = count * 2;
			num += count;
		}
		return num;
	}

	/**
	 * Total points are the target's exp plus getCanwudian of each selected skill, turned into a
	 * level by getCanWuarrs using the target's rank. Example: exp 5 plus one rank 3, level 3 skill
	 * (12) gives 17; at rank 3 this yields {5, 16, 2}, shown as 5/16 at level 2.
	 */
	private void setPercent() {
		selectedSkillInfoList = (ArrayList<SkillInfo>) getselectedSkillInfoList();
		totalCanwudian = Utils.str2Int(skillInfo.exp);
		for (SkillInfo info : selectedSkillInfoList) {
			totalCanwudian += getCanwudian(info);
		}
		int[] arrs = getCanWuarrs(totalCanwudian, Utils.str2Int(skillInfo.SkillRank));
		int progress = arrs[0];
		int maxprogress = arrs[1];
		int level = arrs[2];
		// The old view shows the computed level and the now view shows the next level, overwriting
		// what getValue drew from skillInfo.
		Utils.setImageAndValueBybaseSkill(baseSkillInfo, tv_qiang_old, iv_wugong_qiang_old, level);
		Utils.setImageAndValueBybaseSkill(baseSkillInfo, tv_qiang_now, iv_wugong_qiang_now, level + 1);
		tv_level_now.setText(new StringBuilder().append(level).toString());
		progressBar.setMax(maxprogress);
		progressBar.setProgress(progress);
		tv_canwu_propress.setText(new StringBuilder().append(progress).append("/").append(maxprogress).toString());
	}

	/**
	 * One database lookup per selected ID, kept in selection order.
	 */
	private List<SkillInfo> getselectedSkillInfoList() {
		openReadDb();
		List<SkillInfo> newList = new ArrayList<SkillInfo>();
		for (String id : selectedList) {
			newList.add(skillHelper.getSkillInfoNew(id));
		}
		closeDb();
		return newList;
	}

	private void sendCanWu() {
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("SkillInfoID", skillInfo.ID);
		// IDs "a" and "b" become "a,b" once the trailing comma is cut; with no selection the value
		// stays as it was.
		if (selectedList.size() > 0) {
			for (int i = 0; i < selectedList.size(); i++) {
				useSkillID += selectedList.get(i) + ",";
			}
			useSkillID = useSkillID.substring(0, useSkillID.length() - 1);
		}
		params.put("UseSkillInfoID", useSkillID);
		params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Skill/SkillInfo.svc?wsdl", "GetSkillInfoAwaken", "http://tempuri.org/ISkillInfo/GetSkillInfoAwaken",
				params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		if (result != null) {
			if (type == 1) {
				BusiAllEquInfo(result);
			} else {
				openWriteDb();
				// A "device" reply skips every balance and database change, but the list is still
				// reloaded and the selection cleared.
				if (!result.equals("device")) {
					successInfo = null;
					int yingliang = getYin();
					// Unless the reply is "-27", the shown balance is lowered by feiyong on the
					// client side.
					if (!result.equals("-27")) {
						setTitleYin(new StringBuilder().append(yingliang - feiyong).toString());
					}
					if (obj.toString().equals("-1")) {
						// 如果为-1
						int upDian = totalCanwudian - Utils.str2Int(skillInfo.exp);
						showToast(getParent(), "参悟点提升" + upDian + "点!");
						skillInfo.exp = String.valueOf(totalCanwudian);
						skillHelper.updateSkillNew(skillInfo);
					} else if (obj.toString().equals("-27")) {
						showToast(getParent(), getResources().getString(R.string.noenoughyingliang));
					} else {
						// Any other reply containing "Table" is parsed, and its first record
						// becomes successInfo and drives the level and now views.
						if (obj.toString().contains("Table")) {
							try {
								SAXParserFactory factory = SAXParserFactory.newInstance();
								SAXParser parser = factory.newSAXParser();
								XMLReader reader = parser.getXMLReader();
								SkillSAXHandler handler = new SkillSAXHandler();
								reader.setContentHandler(handler);
								parser.parse(new InputSource(new StringReader(obj.toString())), handler);
								successInfo = handler.getResult().get(0);
								tv_level_now.setText(successInfo.SkillLevel);
								Utils.setImageAndValue(successInfo, tv_qiang_now, iv_wugong_qiang_now, true);
								showToast(getParent(), "参悟成功！");
							} catch (Exception e) {
								e.printStackTrace();
								successInfo = null;
								showToast(getParent(), getResources().getString(R.string.systemerroy));
							}
						}
					}
					// The selected skills are removed locally for every reply except "-27",
					// including the "-1" case.
					if (!result.equals("-27")) {
						skillHelper.deleteListNew(selectedSkillInfoList);
					}
					if (successInfo != null) {
						// When the target belongs to a Dizi (GenID > 0), its SumPrice moves by the
						// price difference. Example: 1000 with an old price of 200 and a new price
						// of 350 gives 1150.
						if (Utils.str2Int(skillInfo.GenID) > 0) {
							Dizi dizi = diziHelper.getDiziNew(skillInfo.GenID, null);
							DataUtils.updateSkillInfo(skillInfo, successInfo, dizi);
							// 更新弟子的武功总卖价
							dizi.SumPrice = new StringBuilder().append(Integer.valueOf(dizi.SumPrice) + Integer.valueOf(successInfo.SkillPrice)
									- Integer.valueOf(skillInfo.SkillPrice)).toString();
							diziHelper.updatechangeDiziNew(dizi);
						}
						skillHelper.updateSkillNew(successInfo);
						// The new record becomes the target, so later fee and progress values are
						// based on its level.
						skillInfo = successInfo;
						setFeiyong();
					}
				}
				// The list is reloaded while the write handle is still open, then all selection
				// state is reset so the grid redraws with no overlays.
				skillInfoList = skillHelper.getSkillInfoListNew("ID!='" + skillInfo.ID + "' and Place != 1 and s.[GenID]=0 ",
						"s_base.SkillRank desc,s.SkillLevel,s.SkillPrice desc");
				useSkillID = "";
				selectedSkillInfoList.clear();
				selectedList.clear();
				wuGongCanWuAdapter.notifyDataSetChanged();
				closeDb();
			}
		} else {
			showToast(this, R.string.systemerroy);
		}
		type = 0;
	}

	/**
	 * Shared by both buttons. Back clears the selection and returns to the tab group; canwu needs
	 * at least one selected skill and a groupYinliang of at least feiyong.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			int id = v.getId();
			if (id == R.id.jineng_canwu_fangqi) {
				if (selectedList.size() > 0) {
					selectedList.clear();
				}
				parentActivity1.goBack();
			} else if (id == R.id.jineng_canwu) {
				if (selectedList.size() > 0) {
					// Silver must cover the fee.
					if (Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYinliang) >= feiyong) {
						sendCanWu();
					} else {
						showToast(getParent(), getResources().getString(R.string.noenoughyingliang));
					}
				} else {
					showToast(WuGongCanWuActivity.this, R.string.selectxiaohaowugong);
				}
			}

		}
	};

	/**
	 * Caches a cell's child views in the convertView tag so recycled cells skip repeated
	 * findViewById calls.
	 */
	static class ViewHolder {
		FrameLayout layout;
		ImageView bg, img, bg_black;
		TextView name, tv_skill_lv;
	}

	private WuGongCanWuAdapter wuGongCanWuAdapter;

	class WuGongCanWuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return skillInfoList != null ? skillInfoList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// When the list is null this returns the position itself instead of a record.
			return skillInfoList != null ? skillInfoList.get(position) : position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Returns null when the list is null, though getCount is then 0.
			if (skillInfoList != null) {
				final SkillInfo infos = skillInfoList.get(position);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(WuGongCanWuActivity.this, R.layout.gridview_jineng_item, null);
					holder.img = (ImageView) convertView.findViewById(R.id.iv_jineng_canwu_gv);
					holder.bg = (ImageView) convertView.findViewById(R.id.iv_jineng_canwu_kuang_gv);
					holder.bg_black = (ImageView) convertView.findViewById(R.id.iv_jineng_black);
					holder.name = (TextView) convertView.findViewById(R.id.jineng_name);
					holder.tv_skill_lv = (TextView) convertView.findViewById(R.id.tv_skill_lv);
					holder.layout = (FrameLayout) convertView.findViewById(R.id.jineng_layout);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
				// Five equal square cells after 75 is taken from width; for example, a width of
				// 720 gives 129 for each side.
				int w = (width - 75) / 5;
				params.height = w;
				params.width = w;
				holder.name.setText(infos.SkillName);
				holder.tv_skill_lv.setText(infos.SkillLevel);
				holder.img.setImageResource(getResId(infos.SkillID, 3));
				holder.img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.SkillRank, false));
				holder.bg.setBackgroundResource(ImageUtils.getKuangId(infos.SkillRank, false));
				holder.img.setTag(infos);
				// Recycled views can carry a previous cell's overlay, so visibility is set
				// explicitly from selectedList every time.
				if (selectedList.contains(infos.ID)) {
					holder.bg_black.setVisibility(View.VISIBLE);
				} else {
					holder.bg_black.setVisibility(View.GONE);
				}
				holder.img.setOnClickListener(listener);
				final ViewHolder holder1 = holder;
				holder.img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 为选择状态 取消选择
						if (selectedList.contains(infos.ID)) {
							holder1.bg_black.setVisibility(View.GONE);
							selectedList.remove(infos.ID);
						} else {
							holder1.bg_black.setVisibility(View.VISIBLE);
							selectedList.add(infos.ID);
						}
						setPercent();
						wuGongCanWuAdapter.notifyDataSetChanged();
					}
				});
				view = convertView;
			}
			return view;
		}

	}

}
