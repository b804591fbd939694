/*
 * Lets the player raise one of four attribute arts by consuming disciples and soul copies, and
 * previews the resulting level before anything is sent. onCreate reads the chosen art from the
 * launching Intent and fills two grids from local database helpers. Taps in either grid add items
 * to the shared selection fields and replay their experience into a simulated level on the
 * progress bar. The confirm button checks that selection and posts it to the server. busiFinish
 * parses the XML reply, deletes the spent items, writes the new values locally and returns to the
 * parent tab.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataHunpoHelper;
import com.zenvinor.sanguo.db.DataKoujueHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.HunPoInfo;
import com.zenvinor.sanguo.model.KouJueInfo;
import com.zenvinor.sanguo.sax.KouJueInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Must run inside a TabGroupActivity, because getParent() is cast to it for navigation and is also
 * used as the context for dialogs and the progress indicator.
 */
public class  KouJueActivity extends TopActivity {

	private TabGroupActivity parentActivity1;
	private GridView gv_left;
	private GridView gv_right;
	private List<Dizi> diziList = new ArrayList<Dizi>();
	private List<HunPoInfo> hunpoList = new ArrayList<HunPoInfo>();
	/**
	 * Each disciple genID appears at most once, because both the tap handler and the adapter check
	 * contains before adding. The list is sent comma-joined and the same IDs are later deleted
	 * locally.
	 */
	private List<String> genID_choiceList = new ArrayList<String>();//存放选中的弟子genID
	/**
	 * The value is how many copies of that soul are used, not how many remain. The grid shows
	 * SoulCount minus this value.
	 */
	private Map<String,Integer> map_hunpo_choice = new HashMap<String, Integer>();//存放选中的魂魄genID以及相应的数量

	private DataDiziHelper diziHelper;
	private PersonAdapter diziAdapter;
	private DataHunpoHelper hunpoHelper;
	private PersonAdapter hunpoAdapter;
	private Button btn_config;
	private Button btn_giveup;
	private ImageView iv_smallimg1,iv_smallimg2;
	private ImageView iv_top;
	private TextView tv_name,tv_name1;
	private TextView tv_level,tv_level_ball;
	private TextView tv_xue_now;
	private TextView tv_xue_next;
	private TextView tv_exp;
	private ProgressBar pb;

	/**
	 * koujueInfo holds the values passed in by the caller. updateInfo holds the server's parsed
	 * reply after an update.
	 */
	private KouJueInfo koujueInfo;
	private KouJueInfo updateInfo;

	private String name;//某个诀
	/**
	 * level starts at the stored level and rises as items are tapped. pre_level keeps the starting
	 * level, so busiFinish and updateData can tell a level-up from a plain experience gain.
	 */
	private int level,pre_level;//某个诀的等级
	private String xue_now,exp_now;//某个诀的血和经验
	private int type;
	/**
	 * Set per art in getKouJueInfo (6, 8, 2 or 3). The value shown for a level is level times
	 * this.
	 */
	private int plus_value;//每级增加的属性值
	/**
	 * Becomes true once any rank-4 disciple or soul is selected, and makes the confirm button ask
	 * before sending.
	 */
	private boolean isContainHigh = false;//是否包含四星武将或魂魄
	
	private DataKoujueHelper dataKoujueHelper;

	/**
	 * 0 血，1谋，2防，3攻
	 */

	private View.OnClickListener listener = new View.OnClickListener() {

		// Plays a sound on every tap, then branches on the button id.
		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch(v.getId()){
			case R.id.btn_koujue_config://配置

				// If neither kind is selected, only a hint is shown and nothing is sent.
				if(genID_choiceList.size() <= 0 && map_hunpo_choice.size() <= 0){
					showToast(KouJueActivity.this, R.string.selectfriendorsoul);
				}else{
					// level here is the simulated level after the current selection. It is
					// compared with groupDegree from the application's menpai info.
					if(level > Integer.parseInt(getSuiApplication().getMenpaiInfo().groupDegree)){
						showToast(KouJueActivity.this, "阅历升级不可超过门派等级");
						return;
					}
					// When a rank-4 item is selected, sending waits for the dialog's confirm
					// button.
					if(isContainHigh){
						showDialog();
					}else{
						sendKouJueUpdate();
					}
					
				}
				break;
			case R.id.btn_koujue_giveup://放弃
				// Leaves without sending. Taps have only changed fields and views, so no local
				// data has been written yet.
				parentActivity1.goBack();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_koujue);
		parentActivity1 = (TabGroupActivity) this.getParent();
		diziHelper = new DataDiziHelper(this);
		hunpoHelper = new DataHunpoHelper(this);
		dataKoujueHelper = new DataKoujueHelper(this);
		// init must run before getKouJueInfo, because getKouJueInfo writes into the views that
		// init looks up. fresh then opens the database and loads both grids.
		init();
		getKouJueInfo();
		fresh();
	}

	private void init() {
		tv_name = (TextView) this.findViewById(R.id.tv_koujue_name);
		tv_name1 = (TextView) this.findViewById(R.id.tv_koujue_name1);
		tv_level = (TextView) this.findViewById(R.id.tv_koujue_level);
		tv_level_ball = (TextView) this.findViewById(R.id.tv_koujue_level_ball);
		tv_xue_now = (TextView) this.findViewById(R.id.tv_koujue_xue_now);
		tv_xue_next = (TextView) this.findViewById(R.id.tv_koujue_xue_next);
		tv_exp = (TextView) this.findViewById(R.id.tv_koujue_exp);
		iv_top = (ImageView) this.findViewById(R.id.iv_koujue_xue);
		iv_smallimg1 = (ImageView) this.findViewById(R.id.iv_koujue_smallimg1);
		iv_smallimg2 = (ImageView) this.findViewById(R.id.iv_koujue_smallimg2);
		btn_config = (Button) this.findViewById(R.id.btn_koujue_config);
		btn_giveup = (Button) this.findViewById(R.id.btn_koujue_giveup);
		pb = (ProgressBar) this.findViewById(R.id.progressbar_koujue);
		gv_left = (GridView) this.findViewById(R.id.gv_koujue_left);
		gv_right = (GridView) this.findViewById(R.id.gv_koujue_right);
		btn_config.setOnClickListener(listener);
		btn_giveup.setOnClickListener(listener);
	}
	
	/**
	 * Reads the art index from the Intent extra "type" (default 0) and the serialized KouJueInfo.
	 * Each case picks the matching level, value and exp strings, colors and icons. It also sets
	 * type, the code sent to the server: indexes 0, 1, 2, 3 map to 1, 4, 3, 2.
	 */
	private void getKouJueInfo() {

		Intent intent = this.getIntent();
		int postion = intent.getIntExtra("type", 0);
		koujueInfo = (KouJueInfo) intent.getSerializableExtra("koujueInfo");
		switch(postion){
		case 0:
			plus_value = 6;
			name = "血字诀";
			tv_name.setTextColor(getResources().getColor(R.color.lianghong_color));
			type = 1;
			level = Integer.parseInt(koujueInfo.IHPLevel);
			xue_now = koujueInfo.IHP;
			exp_now = koujueInfo.IHPEXP;
			iv_top.setImageResource(R.drawable.xue_icon);
			break;
		case 1:
			tv_name.setTextColor(getResources().getColor(R.color.Blue));
			iv_smallimg1.setImageResource(R.drawable.nei_red);
			iv_smallimg2.setImageResource(R.drawable.nei_red);
			plus_value = 8;
			name = "谋字诀";
			type = 4;
			level = Integer.parseInt(koujueInfo.IMAGLevel);
			xue_now = koujueInfo.IMAG;
			exp_now = koujueInfo.IMAGEXP;
			iv_top.setImageResource(R.drawable.nei_icon);
			break;
		case 2:
			tv_name.setTextColor(getResources().getColor(R.color.green));
			iv_smallimg1.setImageResource(R.drawable.fang_red);
			iv_smallimg2.setImageResource(R.drawable.fang_red);
			plus_value = 2;
			name = "防字诀";
			type = 3;
			level = Integer.parseInt(koujueInfo.IDEFLevel);
			xue_now = koujueInfo.IDEF;
			exp_now = koujueInfo.IDEFEXP;
			iv_top.setImageResource(R.drawable.fang_icon);
			break;
		case 3:
			tv_name.setTextColor(getResources().getColor(R.color.lianghuang_color));
			iv_smallimg1.setImageResource(R.drawable.gong_red);
			iv_smallimg2.setImageResource(R.drawable.gong_red);
			plus_value = 3;
			name = "攻字诀";
			type = 2;
			level = Integer.parseInt(koujueInfo.IATTLevel);
			xue_now = koujueInfo.IATT;
			exp_now = koujueInfo.IATTEXP;
			iv_top.setImageResource(R.drawable.gong_icon);
			break;
		}
		// Captured before any taps, so later code can measure how many levels the selection added.
		pre_level = level;
		tv_name.setText(name);
		setTextViewLight(name, tv_name1, 1);
		tv_level.setText("等级：" + level);
		tv_level_ball.setText(level + "");
		tv_xue_now.setText(xue_now);
		// The next value is (level+1)*plus_value. For example, 攻字诀 at level 5 shows 18.
		tv_xue_next.setText((((level+1) * plus_value)) + "");
		// The exp needed for the next level is 4*(level+1), since 16/4 is 4, so level 2 needs 12.
		// The progress bar uses the same maximum.
		tv_exp.setText(exp_now+"/"+ (16/4)*(level+1));
		pb.setMax((16/4)*(level+1));
		pb.setProgress(Integer.parseInt(exp_now));
	}

	/**
	 * Builds and sends the update request. For a kind with no selection, its fields stay "0".
	 */
	private void sendKouJueUpdate() {
		
		String GenID = "0";
		String SOULGenID = "0";
		String SOULGenNum = "0";
		// Both builders walk the same entry iterator, so the i-th ID and the i-th count belong
		// together. For example, {a=2, b=1} yields "a,b" and "2,1", in the HashMap's order.
		if (map_hunpo_choice.size() > 0) {
			StringBuffer sb_soulID = new StringBuffer();
			StringBuffer sb_soulNum = new StringBuffer();
			Iterator<Map.Entry<String, Integer>> iter = map_hunpo_choice.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Integer> entry = iter.next();
				String key = entry.getKey();
				Integer val = entry.getValue();
				sb_soulID.append(key + ",");
				sb_soulNum.append(val + ",");
			}
			// Drops the comma added after the last entry. The map is non-empty here, so there is
			// always a comma to drop.
			SOULGenID = sb_soulID.substring(0,sb_soulID.length() - 1).toString();// 魂魄
			SOULGenNum = sb_soulNum.substring(0,sb_soulNum.length() - 1).toString();// 魂魄
		}
		if (genID_choiceList.size() > 0) {
			StringBuffer sb_genId = new StringBuffer();
			for (String genID : genID_choiceList) {
				sb_genId.append(genID + ",");
			}
			GenID = sb_genId.substring(0, sb_genId.length() - 1).toString();
		}

		// Shows a progress indicator on the parent activity before the network call.
		this.showProcess(this.getParent(),"");
		// LinkedHashMap keeps the parameters in the order they are inserted here.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", this.getSuiApplication().getMenpaiInfo().groupId);
		params.put("GenID", GenID);// 英雄
		params.put("SOULGenID", SOULGenID);// 魂魄
		params.put("SOULGenNum", SOULGenNum);// 魂魄
		params.put("EsotericaType", type+ "");//诀的类型  
		params.put("MAC", macAddress);
		sendRequest("http://sanguo.example/Group/GroupInfo.svc?wsdl", "GenInfo_SOULInfo_Update","http://tempuri.org/IGroupInfo/GenInfo_SOULInfo_Update", params,this);
	}

	/**
	 * Reacts to the finished request. "device" returns silently, and "-96" shows the level-limit
	 * message; any other string is parsed as the new art data.
	 */
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		if(result == null || result.equals("device")) return;
		if(result.equals("-96")){
			showToast(KouJueActivity.this, "主公！阅历等级已达到门派等级了！");
			return;
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			KouJueInfoSAXHandler handler = new KouJueInfoSAXHandler();
			reader.setContentHandler(handler);
			// The reply string is parsed as XML by KouJueInfoSAXHandler. A null result is reported
			// as a failed upgrade.
			parser.parse(new InputSource(new StringReader(obj.toString())), handler );
			updateInfo = handler.getResult();
			if(updateInfo != null){
				updateData(updateInfo);
				// updateData has already run at this point. Comparing level with pre_level chooses
				// between the level-up message and the exp-gain message.
				if(level > pre_level){
					showToast(KouJueActivity.this, "恭喜主公，升级 " + name + " 成功！！");
				}else{
					showToast(KouJueActivity.this, "恭喜主公， " + name + " 魄力增加！！");
				}
			}else{
				showToast(KouJueActivity.this, "升级 " + name + " 失败！！");
			}
			// Returns to the previous screen whether or not a result was parsed. A parser
			// exception skips this and leaves the user here.
			parentActivity1.goBack();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the spent disciples and souls from the local tables, then writes the new art values.
	 * It writes through diziHelper with the level delta when levels were gained, otherwise through
	 * dataKoujueHelper.
	 */
	private void updateData(KouJueInfo info) {
		diziHelper.deleteListNew(genID_choiceList);//删除冗余的弟子
		hunpoHelper.deleteListNew(map_hunpo_choice);//删除冗余的魂魄
		// degree is the number of levels gained; for example, going from 3 to 5 gives 2.
		int degree = level - pre_level;
		if(degree > 0){//升级
			diziHelper.updateKoujueNew(type, info,degree);
		}else{
			dataKoujueHelper.updateKoujueNew(type, info);
		}
		// closeDb comes after both writes; openWriteDb is called in fresh.
		closeDb();
	}

	/**
	 * Opens the database, loads disciples and souls in the given sort orders, and binds a new
	 * adapter to each grid. The adapters read the list fields directly.
	 */
	public void fresh() {
		openWriteDb();// 打开读取数据 连接
		diziList = diziHelper.getGenInfoListNew(0,"d_base.GenRank,d.GenLevel");// 弟子list
		hunpoList = hunpoHelper.getHunpoListNew("d.GenRank,h.SoulCount");//d为Gen表别名，h为Soul表别名
		diziAdapter = new PersonAdapter(true);
		hunpoAdapter = new PersonAdapter(false);
		gv_left.setAdapter(diziAdapter);
		gv_right.setAdapter(hunpoAdapter);
	}

	/**
	 * The dialog is built on the parent activity. Only the confirm button sends; cancel just
	 * closes it.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle("提示");
		builder.setMessage("确定要消耗4星武将或魂魄吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendKouJueUpdate();
			}
		});
		builder.setNegativeButton("取消",null);
		builder.show();
	}

	
	/**
	 * One class serves both grids: flag true lists diziList, false lists hunpoList.
	 */
	class PersonAdapter extends BaseAdapter{

		private boolean flag;

		public PersonAdapter(boolean flag) {
			this.flag = flag;
		}

		@Override
		public int getCount() {
			if(flag)
				return diziList == null ? 0 : diziList.size();
			else
				return hunpoList == null ? 0 : hunpoList.size();
		}

		/**
		 * Items are not exposed; getView reads the lists by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the HolderView tag. Each bind resets the dark overlay to
		 * match the current selection, because a recycled cell still holds the previous item's
		 * state.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final HolderView view;
			if(convertView ==null){
				convertView = LayoutInflater.from(KouJueActivity.this).inflate(R.layout.gridview_koujue_person, null);
				view = new HolderView();
				view.iv = (ImageView) convertView.findViewById(R.id.iv_grid_koujue_person);
				view.iv_kuang = (ImageView) convertView.findViewById(R.id.iv_grid_koujue_person_kuang);
				view.iv_black = (ImageView) convertView.findViewById(R.id.iv_grid_koujue_person_black);
				view.iv_hunpo = (ImageView) convertView.findViewById(R.id.iv_grid_koujue_hunpo);
				view.tv_name = (TextView) convertView.findViewById(R.id.tv_grid_koujue_person);
				view.tv_soulcount = (TextView) convertView.findViewById(R.id.tv_grid_koujue_soulcount);
				view.tv_level = (TextView) convertView.findViewById(R.id.tv_grid_koujue_dizilevel);
				convertView.setTag(view);
			}else{
				view = (HolderView) convertView.getTag();
			}
			if(flag){
				view.tv_name.setText(diziList.get(position).GenName);
				String rank = diziList.get(position).GenRank;
				view.iv.setImageResource(getResId(diziList.get(position).GenId, 2));
				view.tv_level.setVisibility(View.VISIBLE);
				view.tv_level.setText(rank +"星");
				view.iv.setBackgroundResource(ImageUtils.getSmallBackgroud(diziList.get(position).GenRank,true));
				view.iv_kuang.setBackgroundResource(ImageUtils.getKuangId(diziList.get(position).GenRank, true));
				// Chosen disciples are shown darkened.
				if(!genID_choiceList.contains(diziList.get(position).GenId)){
					view.iv_black.setVisibility(View.GONE);
				}else{
					view.iv_black.setVisibility(View.VISIBLE);
				}
			}else{
				view.tv_name.setText(hunpoList.get(position).GenName);
				view.tv_soulcount.setVisibility(View.VISIBLE);
				view.iv_hunpo.setVisibility(View.VISIBLE);
				// Shows the remaining copies. For example, SoulCount 5 with 2 chosen shows 3; when
				// all copies are chosen it shows 0 and darkens the cell.
				if(map_hunpo_choice.containsKey(hunpoList.get(position).SoulGenID)){
					int count = map_hunpo_choice.get(hunpoList.get(position).SoulGenID);
					if(count == Integer.parseInt(hunpoList.get(position).SoulCount)){
						view.tv_soulcount.setText(0 + "");
						view.iv_black.setVisibility(View.VISIBLE);
					}else{
						view.iv_black.setVisibility(View.GONE);
						view.tv_soulcount.setText((Integer.parseInt(hunpoList.get(position).SoulCount) - count)+ "");
					}
				}else{
					view.tv_soulcount.setText(hunpoList.get(position).SoulCount);
					view.iv_black.setVisibility(View.GONE);
				}
				view.iv.setBackgroundResource(ImageUtils.getSmallBackgroud(hunpoList.get(position).GenRank,true));
				view.iv.setImageResource(getResId(hunpoList.get(position).SoulGenID, 2));
				view.iv_kuang.setBackgroundResource(ImageUtils.getKuangId(hunpoList.get(position).GenRank, true));
			}
			// The click listener is replaced on every bind, so it always uses the current position
			// and holder.
			view.iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// plus is the exp this tap would add; soulcount is the number of copies still
					// available.
					int plus = 0,soulcount = 0;
					if(flag){
						// Only an unchosen disciple gives exp: ranks 1, 2, 3 and 4 give 1, 6, 27
						// and 72. Any other rank, or a repeat tap, gives 0.
						if(!genID_choiceList.contains(diziList.get(position).GenId)){
							String rank = diziList.get(position).GenRank;
							if(rank.equals("1"))
								plus = 1;
							else if(rank.equals("2"))
								plus = 6;
							else if(rank.equals("3"))
								plus = 27;
							else if(rank.equals("4"))
								plus = 72;
						}
					}else{
						// A soul gives exp equal to its rank (1–4), but only while at least one
						// copy remains.
						if(map_hunpo_choice.containsKey(hunpoList.get(position).SoulGenID)){
							soulcount = Integer.parseInt(hunpoList.get(position).SoulCount) - map_hunpo_choice.get(hunpoList.get(position).SoulGenID);
						}else{
							soulcount = Integer.parseInt(hunpoList.get(position).SoulCount);
						}
						if(soulcount > 0){
							int rank = Integer.parseInt(hunpoList.get(position).GenRank);
							switch(rank){
							case 1:
								plus = 1;
								break;
							case 2:
								plus = 2;
								break;
							case 3:
								plus = 3;
								break;
							case 4:
								plus = 4;
								break;
							}
						}
					}
					// Replays plus on a copy of the bar state. Nothing on screen changes unless
					// the result stays within the menpai level.
					int max = pb.getMax();
					int progress = pb.getProgress();
					int tempLevel = level;
					// Each pass fills the current level and carries the rest over. For example,
					// level 2, bar 10/12 and plus 6: 16 ≥ 12, so level becomes 3, plus becomes 4,
					// max becomes 16 and the bar resets to 0; the next pass leaves the bar at
					// 4/16. Reaching max exactly also levels up, with the bar at 0.
					while(plus > 0){
						if(progress + plus >= max){//需要加一级了
							tempLevel ++;
							plus -= (max-progress);
							max = (16/4)*(tempLevel+1);
							progress = 0;
						}else{//progress + plus < max
							progress += plus;
							plus = 0;
						}
					}
					// getMenpaiLevel caps the preview. Above the cap the tap is refused and
					// nothing is selected.
					if(tempLevel <= getMenpaiLevel()){//可以放入
						if(flag){
							if(!genID_choiceList.contains(diziList.get(position).GenId)){
								// Any rank-4 pick turns on the confirmation for the whole
								// selection.
								if(diziList.get(position).GenRank.equals("4")) isContainHigh = true;
								view.iv_black.setVisibility(View.VISIBLE);
								genID_choiceList.add(diziList.get(position).GenId);
							}
						}else{//放入魂魄后要更新点数
							if(soulcount > 0){
								if(Integer.parseInt(hunpoList.get(position).GenRank) == 4) isContainHigh = true;
								-- soulcount;
								view.tv_soulcount.setText(soulcount + "");
								if(soulcount == 0){
									view.iv_black.setVisibility(View.VISIBLE);
								}
								// Stores the number of copies used. For example, SoulCount 5 with
								// 4 left stores 1.
								map_hunpo_choice.put(hunpoList.get(position).SoulGenID, Integer.parseInt(hunpoList.get(position).SoulCount)-soulcount);
							}
						}
						pb.setMax(max);
						pb.setProgress(progress);
						level = tempLevel;
						tv_level.setText("等级：" + level);
						tv_level_ball.setText(level + "");
						// The displayed value is recomputed as level*plus_value, replacing the
						// figure read from the Intent.
						tv_xue_now.setText(level*plus_value+"");
						tv_xue_next.setText(((level+1)*plus_value) + "");
						tv_exp.setText(pb.getProgress()+"/"+ (16/4)*(level+1));
					}else{
						ShowTishiDialog("主公！阅历等级不能超过门派等级！", getParent());
					}
				}
			});
			return convertView;
		}

		
		/**
		 * Caches the cell's child views in the convertView tag, so findViewById runs once per
		 * inflated cell.
		 */
		private class HolderView{
			ImageView iv,iv_kuang,iv_black,iv_hunpo;
			TextView tv_name,tv_level,tv_soulcount;
		}
		
	}

}
