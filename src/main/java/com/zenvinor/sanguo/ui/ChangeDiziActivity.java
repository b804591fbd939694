/*
 * Lets the player pick one general from the locally stored list, either to replace the general
 * passed in under the intent extra "dizi_info" or, when no extra is present, to add a new general
 * to the lineup. On creation it either reads the local table straight away or first fetches the
 * list from the server, parses the XML reply with a SAX handler and rebuilds the table. The list
 * can be filtered by rank in a popup and sorted in either direction; the chosen general is kept in
 * a list of at most one element. Confirming sends a ChangeGen or GenUp request, and busiFinish
 * uses the type field, set before each request and reset after every reply, to tell the initial
 * fetch apart from the confirm reply. On a successful confirm, OpdateBase recomputes the stats of
 * every deployed general and writes them back.
 */
package com.zenvinor.sanguo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.sax.N_DiziInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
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

public class ChangeDiziActivity extends ZhiyinActivity {
	private ListView lv_shouye_zb;
	private Button ghzb_pailie_btn;
	private Button ghzb_shaixuan_btn;
	private Button ghzb_queding_btn;
	/**
	 * The list the adapter displays; filtering and sorting change it in place, so it must stay the
	 * same instance the adapter reads until getNoGenOnInfo replaces both together.
	 */
	private List<Dizi> sel_diziInfo;
	private Context mContext;

	private DataDiziHelper dataDiziHelper;
	private ChangeDiziListAdapter adapter;
	private List<String> rank_list;
	/**
	 * Stored in type before the initial fetch so busiFinish hands that reply to the XML parser;
	 * any other type value is treated as the reply to a confirm request.
	 */
	public static final int DIZIINFO = 2;// 后台数据请求类型
	private int type = 0;
	private DataEquHelper dataEquHelper;
	private DataKismetHelper kismetSkillHelper;
	private DataSkillHelper dataSkillHelper;
	private TabGroupActivity parentActivity1;
	/**
	 * Null when no general was passed in; confirming then sends GenUp instead of ChangeGen, and
	 * OpdateBase appends the new general instead of swapping.
	 */
	private Dizi Gen;// 旧弟子

	/**
	 * Holds at most one entry, because every add in the item listener clears the list first.
	 */
	private List<Dizi> change_diziInfo_list;// 用于改变将军后切换将军数据库中的将军，默认操作是增加将军
	/**
	 * Unfiltered copy of the loaded list; the rank filter always starts from it, so successive
	 * filters replace each other instead of narrowing the previous result.
	 */
	private List<Dizi> backup_sel_diziInfo = new ArrayList<Dizi>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_zhuangbei);
		parentActivity1 = (TabGroupActivity) getParent();
		mContext = this;
		dataDiziHelper = new DataDiziHelper(this);
		dataEquHelper = new DataEquHelper(this);
		dataSkillHelper = new DataSkillHelper(this);
		kismetSkillHelper = new DataKismetHelper(this);
		Gen = getIntent().getParcelableExtra("dizi_info");
		init();
		// The database is opened before either branch below reads it; closeDb in onDestroy closes
		// it again.
		openWriteDb();
		// True once busiShowDiziInfo has stored a server list and called SetGetDiziStatus(true),
		// so later openings skip the network request.
		if (IsGetDizi()) {
			getNoGenOnInfo();
		} else {
			getDiziInfo();
		}
	}

	/*
	 * 获取登录后服务器返回的弟子信息
	 */
	private void getDiziInfo() {
		// Must be set before sendRequest so that busiFinish routes the reply to busiShowDiziInfo.
		type = DIZIINFO;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> dizi_params = new LinkedHashMap<String, String>();
		dizi_params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		dizi_params.put("IsUse", "2");
		dizi_params.put("MAC", macAddress);
		sendRequest("http://game.example/Gen/GenInfo.svc?wsdl", "GetGenInfo", "http://tempuri.org/IGenInfo/GetGenInfo", dizi_params, this);
	}

	/*
	 * 处理登录后服务器返回的弟子信息
	 */
	private void busiShowDiziInfo(String result) {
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
		N_DiziInfoSAXHandler dizi_handler = new N_DiziInfoSAXHandler(this);
		reader.setContentHandler(dizi_handler);
		try {
			// thirdth : parsing response string data
			parser.parse(new InputSource(new StringReader(result)), dizi_handler);
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the local table is left untouched and the status flag is not set,
			// so the next opening fetches again.
			getNoGenOnInfo();
			return;
		}
		List<Dizi> notupdizi_list = dizi_handler.getResult();
		// The table is emptied only after a successful parse, so it then mirrors the server list
		// exactly while a bad reply leaves the old rows in place.
		dataDiziHelper.trimTable();// 删除整个表中的数据
		dataDiziHelper.initAppInfoDataNew(notupdizi_list);
		
		getNoGenOnInfo();
		// The flag is set only after the table has been rebuilt and the list shown.
		SetGetDiziStatus(true);
	}

	private void addFootView() {
		View view = LayoutInflater.from(this).inflate(R.layout.lv_footview, null);
		Button btn_quchuangjianghu = (Button) view.findViewById(R.id.btn_quchuangjianghu);
		btn_quchuangjianghu.setText(R.string.dizi_go_shuotu);
		// init runs this before getNoGenOnInfo sets the adapter, which matches the older ListView
		// rule that footers must be added before setAdapter.
		lv_shouye_zb.addFooterView(view);
		btn_quchuangjianghu.setOnClickListener(listener);
	}

	private void init() {
		ViewStub zb_viewstub2 = (ViewStub) findViewById(R.id.zb_viewstub2);
		// Both stubs are inflated before the view lookups that follow.
		zb_viewstub2.inflate();
		ViewStub zb_viewstub3 = (ViewStub) findViewById(R.id.zb_viewstub3);
		zb_viewstub3.inflate();
		ghzb_pailie_btn = (Button) findViewById(R.id.ghzb_pailie_btn);
		ghzb_shaixuan_btn = (Button) findViewById(R.id.ghzb_shaixuan_btn);
		ghzb_queding_btn = (Button) findViewById(R.id.ghzb_queding_btn);
		ImageView zb_miaoshu_iv = (ImageView) findViewById(R.id.zb_miaoshu_iv);
		zb_miaoshu_iv.setImageResource(R.drawable.changguopan);
		showView(false, R.id.zb_menpaiinfo_layout);
		// Both lists are created here so that clicks arriving before any data is loaded find them
		// non-null.
		rank_list = new ArrayList<String>();
		change_diziInfo_list = new ArrayList<Dizi>();
		ghzb_pailie_btn.setOnClickListener(listener);
		ghzb_shaixuan_btn.setOnClickListener(listener);
		ghzb_queding_btn.setOnClickListener(listener);
		lv_shouye_zb = (ListView) findViewById(R.id.lv_shouye_zb);
		addFootView();
	}

	PopupWindow popupWindow;
	CheckBox shuaixuan_dizi_cb;
	CheckBox shuaixuan_sixing_cb;
	CheckBox shuaixuan_sanxing_cb;
	CheckBox shuaixuan_erxing_cb;
	CheckBox shuaixuan_yixing_cb;
	RadioButton rb_shaixuan_down;

	/**
	 * 重要信息筛选
	 * 
	 * @param v
	 */
	private void showPersonInfoPopWindow(View v) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.shuaixuan_popwindow, null);
		// Focusable popup that fills the width and 80% of the screen height, placed 5% below the
		// top.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.8), true);
		// A background drawable is set so the focusable popup closes when the user touches outside
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 透明背景
		popupWindow.showAtLocation(v, Gravity.TOP, 0, (int) (height * 0.05));
		ImageButton shuaixuan_ca_btn = (ImageButton) contentView.findViewById(R.id.shuaixuan_ca_btn);
		shuaixuan_ca_btn.setOnClickListener(listener);
		shuaixuan_dizi_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_dizi_cb);
		shuaixuan_sixing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_sixing_cb);
		shuaixuan_sanxing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_sanxing_cb);
		shuaixuan_erxing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_erxing_cb);
		shuaixuan_yixing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_yixing_cb);
		rb_shaixuan_down = (RadioButton) contentView.findViewById(R.id.rb_shaixuan_down);
		Button shuaixuan_close_btn = (Button) contentView.findViewById(R.id.shuaixuan_close_btn);
		// The popup is rebuilt on every opening, so earlier choices are not kept. A rank box is
		// enabled and checked only if that rank occurs in the list; for example, with rank_list
		// ["4","2"] only the four- and two-star boxes can be used, and both start checked.
		shuaixuan_dizi_cb.setEnabled(true);
		shuaixuan_dizi_cb.setChecked(true);
		shuaixuan_sixing_cb.setEnabled(rank_list.contains("4"));
		shuaixuan_sanxing_cb.setEnabled(rank_list.contains("3"));
		shuaixuan_erxing_cb.setEnabled(rank_list.contains("2"));
		shuaixuan_yixing_cb.setEnabled(rank_list.contains("1"));
		shuaixuan_sixing_cb.setChecked(rank_list.contains("4"));
		shuaixuan_sanxing_cb.setChecked(rank_list.contains("3"));
		shuaixuan_erxing_cb.setChecked(rank_list.contains("2"));
		shuaixuan_yixing_cb.setChecked(rank_list.contains("1"));
		shuaixuan_close_btn.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A sound plays on every click, including those that end in the default branch.
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.ghzb_queding_btn:// 确定
			// The guide overlay image is routed to the same confirm handling as the confirm
			// button.
			case R.id.zhiyin_image:
				clickSureBtn();
				break;
			case R.id.shuaixuan_ca_btn:// 取消筛选
				popupWindow.dismiss();
				break;
			case R.id.shuaixuan_close_btn:// 筛选
				if (!shuaixuan_dizi_cb.isChecked()) {
					ShowTishiDialog("请选择一个类别", parentActivity1);
					break;
				} else if (!shuaixuan_sixing_cb.isChecked() && !shuaixuan_sanxing_cb.isChecked() && !shuaixuan_erxing_cb.isChecked() && !shuaixuan_yixing_cb.isChecked()) {
					ShowTishiDialog("请选择一个品质", parentActivity1);
					break;
				}
				// Filters the unfiltered backup, then copies the result into the displayed list,
				// so the adapter keeps the same list instance.
				List<Dizi> teList = getShaixuanResult(backup_sel_diziInfo, shuaixuan_sixing_cb, shuaixuan_sanxing_cb, shuaixuan_erxing_cb, shuaixuan_yixing_cb);
				sel_diziInfo.clear();
				sel_diziInfo.addAll(teList);
				// Sorts by the popup's radio button and labels the sort button to match.
				IsDown = rb_shaixuan_down.isChecked();
				Utils.SortList(sel_diziInfo, rb_shaixuan_down.isChecked());// true为降序，false为升序
				if (rb_shaixuan_down.isChecked()) {
					ghzb_pailie_btn.setText("降序排列");
				} else {
					ghzb_pailie_btn.setText("升序排列");
				}
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
				break;
			case R.id.btn_quchuangjianghu:// 去闯将护
				// Two parents up is the tab host; tab index 5 is opened.
				getToTab(getParent().getParent(), 5);
				break;
			case R.id.ghzb_pailie_btn:// 排列
				// Flips the direction and sets the button label before sorting, so the label
				// always names the order just applied.
				if (IsDown) {
					IsDown = false;
					ghzb_pailie_btn.setText("升序排列");
				} else {
					IsDown = true;
					ghzb_pailie_btn.setText("降序排列");
				}
				Utils.SortList(sel_diziInfo, IsDown);
				adapter.notifyDataSetChanged();
				break;
			case R.id.ghzb_shaixuan_btn:// 筛选
				// Checks the currently displayed list.
				if (sel_diziInfo.isEmpty()) {
					ShowTishiDialog("主公，你还没有武将哦！", parentActivity1);
				} else {
					showPersonInfoPopWindow(v);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Starts true, matching the descending sort in getNoGenOnInfo; true means descending.
	 */
	Boolean IsDown = true;

	/**
	 * Builds a string from the checked rank boxes, in the order the boxes are passed (four, three,
	 * two, one star), and keeps each general whose GenRank occurs in it. With the four- and
	 * two-star boxes checked the string is "42", so rank "2" is kept and rank "3" dropped. It
	 * needs at least four boxes and returns a new list without changing the input.
	 */
	private List<Dizi> getShaixuanResult(List<Dizi> list, CheckBox... cbxs) {
		StringBuffer sb = new StringBuffer();
		if (cbxs[0].isChecked())
			sb.append("4");
		if (cbxs[1].isChecked())
			sb.append("3");
		if (cbxs[2].isChecked())
			sb.append("2");
		if (cbxs[3].isChecked())
			sb.append("1");
		List<Dizi> list1 = new ArrayList<Dizi>();
		for (Dizi info : list) {
			if (sb.toString().contains(info.GenRank)) {
				list1.add(info);
			}
		}
		return list1;
	}

	/**
	 * 点击确定后的操作
	 */
	private void clickSureBtn() {
		// With nothing selected, confirming just returns to the previous screen without a request.
		if (!change_diziInfo_list.isEmpty()) {
			showProcess(getParent(), "");
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
			if (Gen != null) {
				params.put("DownGenID", Gen.GenId);
			}
			// Only the first entry is sent; the selection never holds more than one.
			params.put("UpGenID", change_diziInfo_list.get(0).GenId);
			params.put("MAC", macAddress);
			if (Gen != null) {
				// type is still 0 here, so busiFinish treats the reply as a confirm result.
				sendRequest("http://game.example/Gen/GenInfo.svc?wsdl", "ChangeGen", "http://tempuri.org/IGenInfo/ChangeGen", params, this);
			} else {
				sendRequest("http://game.example/Gen/GenInfo.svc?wsdl", "GenUp", "http://tempuri.org/IGenInfo/GenUp", params, this);
			}
		} else {
			parentActivity1.goBack();
		}
	}

	/*
	 * 获取为上阵的武将
	 */
	private void getNoGenOnInfo() {
		// Reassigns the displayed list, sorts it descending and creates a new adapter over it, so
		// the adapter never reads a replaced list.
		sel_diziInfo = dataDiziHelper.getGenInfoListNew(0, null);
		Utils.SortList(sel_diziInfo, true);
		backup_sel_diziInfo.addAll(sel_diziInfo);
		// Decides which rank boxes the filter popup enables.
		rank_list = Utils.getRankList(sel_diziInfo);
		adapter = new ChangeDiziListAdapter();
		lv_shouye_zb.setAdapter(adapter);
	}

	/**
	 * 弟子更换后基础信息数据库的数据更新 1.更新upddizi的主将状态和位置，以及装备和技能的更新 2.将旧的弟子的主将状态去掉 3.重新计算所有上阵弟子的信息并更新弟子信息数据库 4.判断是否有掌门诀
	 */
	private void OpdateBase() {
		Dizi uDizi = change_diziInfo_list.get(0);
		if (Gen != null) {
			// The old general is reset to base values and its skill1 applied before its equipment
			// and skills are handed to the new general.
			resetGen(Gen);
			DataUtils.setValueBySkill(Gen, Gen.skill1, true);
			// setUpAndDownDizi compares against uDizi.skill1.SkillID, so skill1 must be loaded
			// first.
			uDizi.skill1 = dataSkillHelper.getTFSkillNew(uDizi.GenId);
			setUpAndDownDizi(Gen, uDizi);
			// The equipment and skill tables are updated using both records after they have been
			// swapped in memory.
			dataEquHelper.updateEqu_changeDiziNew(Gen, uDizi);
			dataSkillHelper.updateSkill_changeDiziNew(Gen, uDizi);
			// Rebuilds the lineup from the table, skipping the old general by GenId and adding the
			// in-memory new general, so that every member is reset before any recalculation.
			List<Dizi> list = dataDiziHelper.getGenInfoListNew(1, null);
			List<Dizi> upDizis = new ArrayList<Dizi>();
			for (Dizi dizi : list) {
				if (!dizi.GenId.equals(Gen.GenId)) {
					resetGen(dizi);
					upDizis.add(dizi);
				}
			}
			resetGen(uDizi);
			upDizis.add(uDizi);
			/**
			 * 开始一次基础信息的设定，注意，这里的基础信息已经去过了天赋、法术、护卫
			 */
			for (Dizi diziinfo : upDizis) {
				// Single quotes in the name are doubled for the SQL literal, so a name a'b becomes
				// GenName='a''b'; only rows with Place>0 are read, ordered by Place.
				List<SkillInfo> skillList = dataSkillHelper.getSkillInfoListNew("GenName='" + String.valueOf(diziinfo.GenName).replace("'", "''") + "' and Place>0", "Place");
				for (SkillInfo info : skillList) {
					DataUtils.setValueBySkill(diziinfo, info, true);
				}
				List<EquInfo> equList = dataEquHelper.getEquInfoListNew(0,"GenName='" + String.valueOf(diziinfo.GenName).replace("'", "''") + "' and Place>0", "Place");
				for (EquInfo info : equList) {
					DataUtils.setValueByEqu(diziinfo, info, true);
				}
				// Receives the whole lineup together with this general's skills and equipment,
				// after their values have been applied above.
				DataUtils.setChangDiziYuanInfoNew(diziinfo, upDizis, true, mContext,skillList,equList);
				DataUtils.setZhangMenJueNew(diziinfo, true,mContext);
			}
			// The old general is written separately because it was left out of upDizis; its kismet
			// rows are updated as well.
			dataDiziHelper.updatechangeDiziNew(Gen);
			kismetSkillHelper.changeDiziNew(Gen);
			for (Dizi dizi : upDizis) {
				dataDiziHelper.updatechangeDiziNew(dizi);
			}
		} else {
			// Add branch: the new general gets the next order number, so with three generals
			// already deployed it gets "4".
			List<Dizi> upDizilist = dataDiziHelper.getGenInfoListNew(1, null);
			uDizi.IsUse = "true";
			uDizi.GenOrderNum = (upDizilist.size() + 1) + "";
			upDizilist.add(uDizi);
			// Every member is reset before recalculation, so stats are rebuilt from base values
			// instead of piling up on the previous totals.
			for (Dizi dizi : upDizilist) {
				resetGen(dizi);
			}
			/**
			 * 开始一次基础信息的设定，注意，这里的基础信息已经去过了天赋、法术、护卫
			 */
			for (Dizi diziinfo : upDizilist) {
				List<SkillInfo> skillList = dataSkillHelper.getSkillInfoListNew("GenName='" + String.valueOf(diziinfo.GenName).replace("'", "''") + "' and Place>0" , "Place");
				for (SkillInfo info : skillList) {
					DataUtils.setValueBySkill(diziinfo, info, true);
				}
				List<EquInfo> equList = dataEquHelper.getEquInfoListNew(0,"GenName='" + String.valueOf(diziinfo.GenName).replace("'", "''") + "' and Place>0" , "Place");
				for (EquInfo info : equList) {
					DataUtils.setValueByEqu(diziinfo, info, true);
				}
				DataUtils.setChangDiziYuanInfoNew(diziinfo, upDizilist, true, mContext,skillList,equList);
				DataUtils.setZhangMenJueNew(diziinfo, true,mContext);
			}
			// Rows are written only after all members have been recalculated.
			for (Dizi diziinfo : upDizilist) {
				dataDiziHelper.updatechangeDiziNew(diziinfo);
			}
		}
	}

	/**
	 * 重置Gen，用于之后的计算
	 */
	private void resetGen(Dizi dizi2) {
		// Copies the P-prefixed base stats into the current ones, resets SumPrice to GenPrice and
		// removes every "A" from Fate, so "A1A2" becomes "12"; Fate must be non-null.
		dizi2.IHP = dizi2.PIHP;
		dizi2.IATT = dizi2.PIATT;
		dizi2.IDEF = dizi2.PIDEF;
		dizi2.IMAG = dizi2.PIMAG;
		dizi2.SumPrice = dizi2.GenPrice;
		dizi2.Fate = dizi2.Fate.replace("A", "");
	}

	private void setUpAndDownDizi(Dizi dizi, Dizi uDizi) { // 替换将军的将令和技能信息
		// The new general takes over the old one's order slot, and the old one drops to "0".
		uDizi.IsUse = "true";
		dizi.IsUse = "false";
		uDizi.GenOrderNum = dizi.GenOrderNum;
		dizi.GenOrderNum = "0";
		// A skill2 or skill3 is handed over only if it exists and differs from the new general's
		// skill1; otherwise the new general keeps its own. Equipment is copied unconditionally,
		// nulls included.
		if (dizi.skill2 != null && !uDizi.skill1.SkillID.equals(dizi.skill2.SkillID)) {
			uDizi.skill2 = dizi.skill2;
		}
		if (dizi.skill3 != null && !uDizi.skill1.SkillID.equals(dizi.skill3.SkillID)) {
			uDizi.skill3 = dizi.skill3;
		}
		uDizi.equ1 = dizi.equ1;
		uDizi.equ2 = dizi.equ2;
		uDizi.equ3 = dizi.equ3;
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		switch (type) {
		// 第一次获取弟子属性和装备信息
		case DIZIINFO:
			// obj must be non-null in this branch because toString is called on it.
			busiShowDiziInfo(obj.toString());
			break;
		default:
			if (getIsNeedZhiyin()) {
				closeZhiyinDialog();// 关闭智引
			}
			if (obj != null) {
				// "1" means success: stats are recomputed and guide step 23 is sent. "-2" shows a
				// failure toast, and any other value changes nothing locally. Every reply in this
				// branch returns to the previous screen.
				if (obj.toString().equals("1")) {
					OpdateBase();
					sendZhiyinRequest(23);
				} else if (obj.toString().equals("-2")) {
					showToast(this, R.string.add_dizi_failed);
				}
			}
			parentActivity1.goBack();
			break;
		}
		// Resetting type makes the next reply count as a confirm result unless getDiziInfo sets it
		// again.
		type = 0;
	}

	class ChangeDiziListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the field directly, so in-place filtering followed by notifyDataSetChanged is
			// enough to refresh the rows.
			return sel_diziInfo.size();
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
			Dizi info = sel_diziInfo.get(position);
			CZHolderView holder;
			// Rows are inflated once and reused; the holder caches their views in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChangeDiziActivity.this).inflate(R.layout.public_list_item, null);
				holder = new CZHolderView();
				holder.pub_lv_imgbtn = (ImageView) convertView.findViewById(R.id.pub_lv_imgbtn);
				holder.pub_lv_img_kuang = (ImageView) convertView.findViewById(R.id.pub_lv_img_kuang);
				holder.tv_zhuangbeiming = (TextView) convertView.findViewById(R.id.tv_zhuangbeiming);
				holder.tv_pinzhi = (TextView) convertView.findViewById(R.id.tv_pinzhi_zb);
				holder.tv_denji = (TextView) convertView.findViewById(R.id.tv_denji_zb);
				holder.tv_shenjiashu = (TextView) convertView.findViewById(R.id.tv_shenjiashu_zb);
				holder.tv_pub_yongyou = (TextView) convertView.findViewById(R.id.tv_pub_yongyou);
				holder.pub_btn_qianghua = (Button) convertView.findViewById(R.id.pub_btn_qianghua);
				holder.pub_list_rl = (RelativeLayout) convertView.findViewById(R.id.pub_list_rl);
				holder.iv_type_zb = (ImageView) convertView.findViewById(R.id.iv_type_zb);
				holder.tv_type_content = (TextView) convertView.findViewById(R.id.tv_type_content);
				holder.tv_shenjia = (TextView) convertView.findViewById(R.id.tv_shenjia);
				holder.pub_ll_icon = (FrameLayout) convertView.findViewById(R.id.pub_ll_icon);
				convertView.setTag(holder);
			} else {
				holder = (CZHolderView) convertView.getTag();
			}
			// Rebound on every call because recycled rows move between generals, and the click
			// handlers read the general from the holder.
			holder.info = info;

			// Highlight depends only on membership in the selection, so notifyDataSetChanged after
			// a selection change clears the previously highlighted row.
			if (!change_diziInfo_list.isEmpty() && change_diziInfo_list.contains(info)) {
				holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_on);
				holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item_on);
			} else {
				holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_bg);
				holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item);
			}
			holder.tv_pub_yongyou.setTextColor(mContext.getResources().getColor(R.color.black));
			// IsUse is compared as the string "true" and may be null.
			if (info.IsUse != null && info.IsUse.equals("true")) {
				holder.tv_pub_yongyou.setText("已上阵");
			} else {
				holder.tv_pub_yongyou.setText("");
			}

			setDiziIconBackgroud(holder.pub_lv_img_kuang, holder.pub_lv_imgbtn, info.GenRank, info.GenId, 2);
			holder.tv_denji.setVisibility(View.GONE);
			holder.iv_type_zb.setVisibility(View.GONE);
			holder.tv_zhuangbeiming.setText(info.GenName);
			holder.tv_pinzhi.setText("品质：" + com.zenvinor.sanguo.util.Utils.getRank2(info.GenRank));
			holder.tv_type_content.setText("级别：" + info.GenLevel);
			holder.tv_shenjiashu.setText(info.GenPrice);
			// Both clickable views carry the holder, which the item listener reads back.
			holder.pub_btn_qianghua.setTag(holder);
			holder.pub_btn_qianghua.setOnClickListener(itemlistener);
			holder.pub_ll_icon.setTag(holder);
			holder.pub_ll_icon.setOnClickListener(itemlistener);

			//智引用
			if (position == 0 && getIsNeedZhiyin() && zhiyin_flag==8) {
				showZhiyinDialog(getParent(), holder.pub_btn_qianghua, itemlistener, 9);
			}
			return convertView;
		}

		private View.OnClickListener itemlistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.pub_btn_qianghua:
				case R.id.zhiyin_image:
					if (getIsNeedZhiyin()) {
						closeZhiyinDialog();// 关闭智引
					}
					CZHolderView holder = (CZHolderView) v.getTag();
					Dizi info = holder.info;
					Button btn = holder.pub_btn_qianghua;
					RelativeLayout rl = holder.pub_list_rl;
					// Tapping the selected general clears the selection; tapping any other general
					// replaces it, so the list never holds two entries.
					if (change_diziInfo_list.contains(info)) {
						if (!change_diziInfo_list.isEmpty()){
							change_diziInfo_list.clear();
						}
						btn.setBackgroundResource(R.drawable.gou_di_select_bg);
						rl.setBackgroundResource(R.drawable.pub_bg_item);
					} else {
						btn.setBackgroundResource(R.drawable.gou_di_select_on);
						rl.setBackgroundResource(R.drawable.pub_bg_item_on);
						if (!change_diziInfo_list.isEmpty()) {
							change_diziInfo_list.clear();
						}
						change_diziInfo_list.add(info);
					}
					
					//智引用
					if (getIsNeedZhiyin()) {
						// While guidance is needed, the guide moves on to the confirm button (step
						// 10).
						showZhiyinDialog(getParent(), ghzb_queding_btn, listener, 10);
					}

					adapter.notifyDataSetChanged();
					break;
				case R.id.renwu_ca_btn:
				case R.id.rw_chuangong_btn:
					closeZRpopupWindow();
					break;
				// Selects the general from the info popup, taking the holder from the tag of the
				// clicked view; unlike a row tap, this never deselects.
				case R.id.rw_changedizi_btn:
					closeZRpopupWindow();
					holder = (CZHolderView) v.getTag();
					btn = holder.pub_btn_qianghua;
					info = holder.info;
					rl = holder.pub_list_rl;
					btn.setBackgroundResource(R.drawable.gou_di_select_on);
					rl.setBackgroundResource(R.drawable.pub_bg_item_on);
					if (!change_diziInfo_list.isEmpty()){
						change_diziInfo_list.clear();
					}
					change_diziInfo_list.add(info);
					adapter.notifyDataSetChanged();

					break;
				case R.id.pub_ll_icon:
					// The popup gets this same listener, so its buttons come back to the cases
					// above.
					showInfoPopWindow(v, itemlistener, "DIZI", 5);
					break;
				}
			}
		};

		class CZHolderView {
			Dizi info;
			ImageView pub_lv_img_kuang;// 品质框
			ImageView pub_lv_imgbtn;// 图标
			TextView tv_shenjia;// 身价标签
			TextView tv_zhuangbeiming;
			TextView tv_pinzhi;
			TextView tv_type_content;
			TextView tv_denji;
			TextView tv_shenjiashu;// 身价数
			TextView tv_pub_yongyou;// 上阵
			Button pub_btn_qianghua;
			RelativeLayout pub_list_rl;
			ImageView iv_type_zb;
			FrameLayout pub_ll_icon;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with openWriteDb in onCreate.
		closeDb();
	}
}
