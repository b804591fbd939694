/*
 * Lists opponents who hold fragments of one piece of equipment, lets the player fight one of them
 * for a fragment, and reports the result. onCreate reads the SuiPianInfo extra, looks up the
 * item's name and requests the opponent list. Every server call sets the shared type field before
 * sendRequest, and busiFinish switches on that field to choose how to parse the reply. A parsed
 * loot reply starts FightingActivity1 and sets isFinishFight; onResume then reads pkInfo to show a
 * gain or failure dialog and refreshes the group info. List rows, buttons and all dialogs share
 * one click listener that dispatches by view id.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.EquPieceFoeInfo;
import com.zenvinor.sanguo.model.LunJianInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.SuiPianInfo;
import com.zenvinor.sanguo.sax.EquPieceFoeInfoSAXHandler;
import com.zenvinor.sanguo.sax.MenPaiInfoHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyListView;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Runs inside a TabGroupActivity parent: dialogs are built on getParent(), and leaving the screen
 * goes through parentActivity1.goBack().
 */
public class DuoSuiPianActivity extends TopActivity {
	// type
	public static final int type_GetSkillPieceFoe = 1;
	public static final int type_GetMenpaiINfo = 2;
	public static final int type_LootSkillPiecePK = 3;
	public static final int TYPE_GoodsEatPHYVIT = 4;
	/**
	 * Set to one of the four constants above just before each request; busiFinish reads it when a
	 * reply arrives, so a request sent before the previous reply arrives changes how that earlier
	 * reply is parsed.
	 */
	private int type;
	private SuiPianInfo suiPianInfo;
	private DialogInfos infos;
	/**
	 * The opponent picked from the list, kept so the fight-again button can repeat the loot
	 * against the same group and fragment number.
	 */
	private EquPieceFoeInfo nowDuoinfo;
	private TabGroupActivity parentActivity1;
	/**
	 * Opponents parsed from the GetEquPieceFoe reply; the adapter reads this field directly, and
	 * each refresh replaces both the list and the adapter.
	 */
	private List<EquPieceFoeInfo> list;
	private DuiShouListAdapter adapter;
	private String skillName;
	private String skillID;
	private TextView tv_wugong_name;
	private MyListView lv;
	private Button btn_back;
	private Button btn_changeduishou;
	private MenpaiInfo menPaiInfo;
	private PKInfo pkInfo;
	/**
	 * Yuanqi read just before a loot request; after a parsed loot reply the stored group value
	 * becomes this minus one.
	 */
	private int yuanqi;
	private TopActivity.Mydialog dialog;
	/**
	 * Count shown in the gain dialog, written by getHaveCzCoutn after it increments the matching
	 * counter.
	 */
	private int have_cz_count;
	/**
	 * SP_Number of the chosen opponent, a string that getHaveCzCoutn parses and matches against 1
	 * to 10.
	 */
	private String canZhangNum;
	/**
	 * Set when the fight screen is started and cleared in onResume after the result is shown, so
	 * each fight's result is shown once.
	 */
	private boolean isFinishFight = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_duocanzhang);
		parentActivity1 = (TabGroupActivity) getParent();
		menpai_info_bar();
		suiPianInfo = (SuiPianInfo) getIntent().getSerializableExtra(
				"SuiPianInfo");
		// Needs the SuiPianInfo extra; its EquID is both the id sent to the server and the key for
		// the local lookup that supplies the displayed name and explanation.
		infos = Utils
				.getDialogInfosNew(this, suiPianInfo.EquID, "0", false, null);
		skillName = infos.name;
		skillID = suiPianInfo.EquID;
		openWriteDb();
		init();
		// The list view has no adapter until busiFinish handles this reply.
		SkillPieceFoeInfo();
	}

	/**
	 * Adds one to the counter for the fragment number in canZhangNum and copies the new value to
	 * have_cz_count; for example "3" with SP_3_Count at 2 gives 3. A number outside 1 to 10
	 * changes nothing and leaves have_cz_count at its old value, and a non-numeric string makes
	 * parseInt throw. Only the local suiPianInfo is updated.
	 */
	private void getHaveCzCoutn() {
		switch (Integer.parseInt(canZhangNum)) {
		case 1:
			suiPianInfo.SP_1_Count += 1;
			have_cz_count=suiPianInfo.SP_1_Count;
			break;
		case 2:
			suiPianInfo.SP_2_Count += 1;
			have_cz_count=suiPianInfo.SP_2_Count;
			break;
		case 3:
			suiPianInfo.SP_3_Count += 1;
			have_cz_count=suiPianInfo.SP_3_Count;
			break;
		case 4:
			suiPianInfo.SP_4_Count += 1;
			have_cz_count=suiPianInfo.SP_4_Count;
			break;
		case 5:
			suiPianInfo.SP_5_Count += 1;
			have_cz_count=suiPianInfo.SP_5_Count;
			break;
		case 6:
			suiPianInfo.SP_6_Count += 1;
			have_cz_count=suiPianInfo.SP_6_Count;
			break;
		case 7:
			suiPianInfo.SP_7_Count += 1;
			have_cz_count=suiPianInfo.SP_7_Count;
			break;
		case 8:
			suiPianInfo.SP_8_Count += 1;
			have_cz_count=suiPianInfo.SP_8_Count;
			break;
		case 9:
			suiPianInfo.SP_9_Count += 1;
			have_cz_count=suiPianInfo.SP_9_Count;
			break;
		case 10:
			suiPianInfo.SP_10_Count += 1;
			have_cz_count=suiPianInfo.SP_10_Count;
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after busiFinish has started a fight. GetInfo is split on ';' and needs at
		// least five fields: field 0 is parsed as an int and passed to the failure dialog, and
		// field 4 equal to "1" means a fragment dropped, so "0;a;b;c;1" shows the gain dialog.
		if (isFinishFight) {
			SoundPlayer.changeToBackMusic();
			String getDiaoLuo = pkInfo.GetInfo.split("[;]")[4];
			int level = Integer.parseInt(pkInfo.GetInfo.split("[;]")[0]);
			if (getDiaoLuo.equals("1")) {// 掉落
				getHaveCzCoutn();
				showgetCanZhangDialog();
			} else {
				showFalidCZDialog(level);
			}
			// A non-empty title message adds its own dialog after the result dialog.
			if (pkInfo.TitleMsg != null && pkInfo.TitleMsg.length() > 0) {
				showCHDialog(this, pkInfo.TitleMsg);
			}
			// Refreshes the group info from the server; a parsed reply also sets pkInfo to null.
			getMenPaiInfo();
			isFinishFight = false;
		}
	}

	private void init() {
		((ImageView) this.findViewById(R.id.qiangduo_tittle_text))
				.setImageResource(R.drawable.suipian_text);
		lv = (MyListView) findViewById(R.id.lv_duocanzhang);
		btn_back = (Button) findViewById(R.id.btn_duocanzhang_back);
		tv_wugong_name = (TextView) findViewById(R.id.tv_duocanzhang_name);
		btn_changeduishou = (Button) findViewById(R.id.btn_duocanzhang_changeduishou);
		tv_wugong_name.setText(skillName);
		btn_back.setOnClickListener(listener);
		btn_changeduishou.setOnClickListener(listener);
	}

	/**
	 * Dismisses any earlier dialog so the dialog field refers to only one at a time, then sizes
	 * the new one to 85% of the width and 65% of the height. Level 0 replaces the notice with a
	 * defeat message; any other level keeps the layout's text.
	 */
	private void showFalidCZDialog(int level) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new TopActivity.Mydialog(getParent(),
				R.style.menpai_dialog);
		View contentView = LayoutInflater.from(getParent()).inflate(
				R.layout.dialog_faildcanzhang, null);

		dialog.setContentView(contentView,
				new ViewGroup.LayoutParams((int) (width * 0.85), (int) (height * 0.65)));
		dialog.show();

		ImageView btn_ca = (ImageView) contentView
				.findViewById(R.id.ib_falidcanzhang_close);

		Button btn_close = (Button) contentView
				.findViewById(R.id.btn_falidcanzhang_close);
		Button btn_fightagain = (Button) contentView
				.findViewById(R.id.btn_falidcanzhang_fightagain);

		TextView view = (TextView) contentView
				.findViewById(R.id.tv_falidcanzhang_title);
		TextView tv_notice = (TextView) contentView
				.findViewById(R.id.tv_falidcanzhang_notice);
		if (level == 0) {
			tv_notice.setText("败给对手，未能获取碎片");
		}
		btn_ca.setOnClickListener(listener);
		btn_close.setOnClickListener(listener);
		btn_fightagain.setOnClickListener(listener);
	}

	/**
	 * Full width and 80% of the height; the share button gets its listener but is hidden. The
	 * texts are filled from format resources with the item name, the fragment number and, at the
	 * bottom, the total SP_Count.
	 */
	private void showgetCanZhangDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new TopActivity.Mydialog(getParent(),
				R.style.menpai_dialog);
		View contentView = LayoutInflater.from(getParent()).inflate(
				R.layout.dialog_getcanzhang, null);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(width,
				(int) (height * 0.8)));
		dialog.show();
		ImageView btn_ca = (ImageView) contentView
				.findViewById(R.id.btn_dialog_getcanzhang_ca);
		ImageView iv = (ImageView) contentView
				.findViewById(R.id.iv_dialog_getcanzhang_img);
		Button btn_close = (Button) contentView
				.findViewById(R.id.btn_dialog_getcanzhang_close);
		Button btn_fenxiang = (Button) contentView
				.findViewById(R.id.btn_dialog_getcanzhang_fenxiang);
		TextView tv_title = (TextView) contentView
				.findViewById(R.id.tv_dialog_getcanzhang_title);
		TextView tv_congra = (TextView) contentView
				.findViewById(R.id.tv_dialog_getcanzhang_congratulation);
		TextView tv_name = (TextView) contentView
				.findViewById(R.id.tv_dialog_getcanzhang_name);
		TextView tv_tedian = (TextView) contentView
				.findViewById(R.id.tv_dialog_getcanzhang_tedian);
		TextView tv_have = (TextView) contentView
				.findViewById(R.id.tv_dialog_getcanzhang_have);
		TextView tv_bottom = (TextView) contentView
				.findViewById(R.id.tv_dialog_getcanzhang_bottom);
		btn_close.setOnClickListener(listener);
		btn_ca.setOnClickListener(listener);
		btn_fenxiang.setOnClickListener(listener);
		btn_fenxiang.setVisibility(View.GONE);
		tv_title.setText("获得装备碎片");
		tv_name.setText(skillName + "碎片" + canZhangNum);
		tv_have.setText("拥有数量：" + have_cz_count);
		String text1 = String.format(getResources().getString(
				R.string.getsuipian_1), skillName, canZhangNum, skillName);
		tv_congra.setText(text1);
		String text2 = String.format(getResources().getString(
				R.string.getsuipian_3), skillName, canZhangNum, skillName,
				suiPianInfo.SP_Count);
		tv_bottom.setText(text2);
		tv_tedian.setText(infos.explain);
		iv.setImageResource(getCanZhangResID());

	}

	/**
	 * Asks the server to use one of goods id 4017 for the current group; reached from the
	 * no-yuanqi dialog, and busiFinish adjusts local yuanbao and yuanqi on success.
	 */
	private void GoodsEatPHYVIT() {
		type = TYPE_GoodsEatPHYVIT;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("GoodsID", "4017");
		params.put("GoodsNum", "1");
		params.put("MAC", macAddress);
		showProcess(getParent(), "");
		sendRequest("http://sanguo.example/Goods/GoodsInfo.svc?wsdl", "GoodsEatPHYVIT",
				"http://tempuri.org/IGoodsInfo/GoodsEatPHYVIT", params, this);
	}

	/**
	 * Stores the chosen opponent's id, name and level in the static LunJianActivity.enmypkinfo;
	 * the listener calls this before sending the loot request.
	 */
	protected void setfoeInfo(EquPieceFoeInfo nowDuoinfo) {
		LunJianInfo lunJianInfo = new LunJianInfo();
		lunJianInfo.GroupID = nowDuoinfo.GroupID;
		lunJianInfo.GroupName = nowDuoinfo.GroupName;
		lunJianInfo.Level = nowDuoinfo.Level;
		LunJianActivity.enmypkinfo = lunJianInfo;
	}

	/**
	 * Also called by the change-opponent button, which replaces the whole list with the new reply.
	 */
	private void SkillPieceFoeInfo() {
		type = type_GetSkillPieceFoe;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("EquID", skillID);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo.example/Training/TrainingInfo.svc?wsdl", "GetEquPieceFoe",
				"http://tempuri.org/ITrainingInfo/GetEquPieceFoe", params, this);
	}

	/**
	 * Reads yuanqi again, although the listener has already checked it; at zero it shows the
	 * no-yuanqi dialog and sends nothing. The value read is kept in the field for the decrement
	 * after a successful reply.
	 */
	private void LootSkillPiecePK(String FoeGroupID, String CZ_Numnber) {
		yuanqi = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
		if (yuanqi==0) {
			ShowNoVitOrYuanqi(getParent(), 1, listener);
		}else {
		type = type_LootSkillPiecePK;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("FoeGroupID ", FoeGroupID);
		params.put("EquID", skillID);
		params.put("SP_Number ", CZ_Numnber);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo.example/Training/TrainingInfo.svc?wsdl", "LootEquPiecePK",
				"http://tempuri.org/ITrainingInfo/LootEquPiecePK", params, this);
		}
	}

	/**
	 * menPaiInfo is replaced with an empty object until the reply is parsed.
	 */
	private void getMenPaiInfo() {
		type = type_GetMenpaiINfo;
		showProcess(getParent(), "");
		menPaiInfo = new MenpaiInfo();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("UID", getSuiApplication().getUID());
		params.put("AreaID", getSuiApplication().getAreaID());
		sendRequest("http://sanguo.example/Group/GroupInfo.svc?wsdl", "GetGroupInfo",
				"http://tempuri.org/IGroupInfo/GetGroupInfo", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		// A reply equal to "device" is ignored whatever the pending type.
		if (result != null && !result.equals("device")) {
			switch (type) {
			// A parse failure shows the system-error toast and keeps the previous list and
			// adapter.
			case type_GetSkillPieceFoe://敌人信息
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					EquPieceFoeInfoSAXHandler handler = new EquPieceFoeInfoSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(obj.toString())), handler);
					list = handler.getResult();
					adapter = new DuiShouListAdapter();
					lv.setAdapter(adapter);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					showToast(this, R.string.systemerroy);
				} catch (SAXException e) {
					e.printStackTrace();
					showToast(this, R.string.systemerroy);
				} catch (IOException e) {
					e.printStackTrace();
					showToast(this, R.string.systemerroy);
				}
				break;
			case type_GetMenpaiINfo://获得门派信息的
				MenPaiInfoHandler menPaiInfoHandler = new MenPaiInfoHandler();
				menPaiInfo = menPaiInfoHandler.getMenpaiInfo(obj.toString());
				// A parsed reply becomes the application-wide group info and redraws the info bar;
				// pkInfo is cleared here, ending use of the last fight result.
				if (menPaiInfo != null) {
					getSuiApplication().setMenpaiInfo(menPaiInfo);
					menpai_info_bar();
					pkInfo = null;
				}
				break;
			case type_LootSkillPiecePK:
				// "-3" shows a message that the opponent used an immunity token and cannot be
				// looted for 6 hours; no fight starts and local yuanqi is unchanged.
				if (result.toString().equals("-3")) {
					showToast(
							this,
							"主公，对方使用过免战牌，6小时内无法抢夺！");
				} else {
					// Cleared first so a parse failure leaves null and falls to the error toast
					// instead of replaying an earlier fight.
					pkInfo = null;
					SAXParserFactory factory1 = SAXParserFactory.newInstance();
					try {
						SAXParser parser = factory1.newSAXParser();
						XMLReader reader = parser.getXMLReader();
						PKInfoSAXHandler handler = new PKInfoSAXHandler();
						reader.setContentHandler(handler);
						parser.parse(
								new InputSource(new StringReader(result
										.toString())), handler);
						pkInfo = handler.getResult();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (pkInfo != null) {
						// Local yuanqi drops by one before the fight screen opens, for example 5
						// becomes "4"; the server's value comes later through getMenPaiInfo in
						// onResume.
						getSuiApplication().getMenpaiInfo().groupYuanqi=yuanqi-1+"";
						Intent intent = new Intent(this,
								FightingActivity1.class);
						intent.putExtra("pkInfo", pkInfo);
						intent.putExtra("isLJ", true);
						startActivity(intent);
						// Set after startActivity so onResume, on returning here, shows the
						// result.
						isFinishFight = true;
					} else {
						showToast(this, R.string.systemerroy);
					}
				}
				break;
				
			case TYPE_GoodsEatPHYVIT://道具，先用它加元气
				// A reply that is not an integer counts as 0. Positive means success. -26
				// and -99 are the refusals shown below.
				int i = Utils.str2Int(result);
				// The toast reports 12 yuanqi; yuanbao drops by 12 * 3 = 36, so 100 becomes 64,
				// and yuanqi rises by 12 before the home display is redrawn. Both changes are
				// local only.
				if (i> 0) {//购买物品成功，元宝要减少
					showToast(this, "恭喜主公获得12点元气!");
					int yuanbao = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanbao);
					getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(yuanbao - 12 * 3);
					//加元气
					int yuanqi = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
					getSuiApplication().getMenpaiInfo().groupYuanqi = String.valueOf(yuanqi + 12);
					menpaiInfo_shouye_show();
				}else if (i==-26) {
					showToast(this, "您的元宝不足!");
				}else if (i == -99) {
					showToast(this, "您的VIP等级不够!");
				}else {
					showToast(this, R.string.systemerroy);
				}
				
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each click first plays a sound, then dispatches by id across the activity buttons, the list
	 * rows and every dialog shown here.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.btn_duocanzhang_back:
				parentActivity1.goBack();
				break;
			case R.id.btn_duocanzhang_changeduishou:
				SkillPieceFoeInfo();
				break;
			// The row button carries its EquPieceFoeInfo as its tag, set in getView. With yuanqi
			// above zero the opponent is recorded and looted; at zero the no-yuanqi dialog opens.
			case R.id.btn_duocanzhang_list:
				int	yuanqi1 = Integer.parseInt(getSuiApplication().getMenpaiInfo().groupYuanqi);
				if (yuanqi1>0) {
					nowDuoinfo = (EquPieceFoeInfo) v.getTag();
					canZhangNum = nowDuoinfo.SP_Number;
					setfoeInfo(nowDuoinfo);
					//掠夺
					LootSkillPiecePK(nowDuoinfo.GroupID,
							nowDuoinfo.SP_Number);
				}else {
					ShowNoVitOrYuanqi(getParent(), 1, listener);
				}
				
				break;
			// Closing the gain dialog also leaves this screen.
			case R.id.btn_dialog_getcanzhang_ca:
			case R.id.btn_dialog_getcanzhang_close:
				dialog.dismiss();
				parentActivity1.goBack();
				break;
			case R.id.ib_dialog_levelup_close:
				leveldialog.dismiss();
				break;
			case R.id.ib_dialog_levelup_fenxiang:
				showToast(DuoSuiPianActivity.this, "暂未开放!");
				break;
			// The no-yuanqi dialog's go button dismisses it, if present, and sends the goods
			// request.
			case R.id.btn_dialog_novit_go:
				if (novitDialog!=null) {
					novitDialog.dismiss();
				}
				GoodsEatPHYVIT();
				break;
			case R.id.btn_dialog_getcanzhang_fenxiang:
				showToast(DuoSuiPianActivity.this, "暂未开放!");
				break;
			case R.id.btn_falidcanzhang_close:
			case R.id.ib_falidcanzhang_close:
				dialog.dismiss();
				break;
			// Reuses nowDuoinfo, so it needs an earlier list selection; the failure dialog is
			// dismissed whether or not a request goes out.
			case R.id.btn_falidcanzhang_fightagain:
				// 再次抢夺
				int yuanqi2 = Integer.parseInt(getSuiApplication()
						.getMenpaiInfo().groupYuanqi);
				if (yuanqi2 > 0) {
					LootSkillPiecePK(nowDuoinfo.GroupID,
							nowDuoinfo.SP_Number);
				} else {
					ShowNoVitOrYuanqi(getParent(), 1, listener);
				}
				dialog.dismiss();
				break;
			}
		}
	};
	private TopActivity.Mydialog leveldialog;

	/**
	 * Needs pkInfo with an UpgradeMsg of at least three ';' fields: the new level, then two values
	 * shown in the jin and yin views. When Utils.getShanZhenNum gives more for the new level than
	 * for getMenpaiLevel(), the count turns red and the arrow animates.
	 */
	public void showLevelUpDialog() {

		if (leveldialog != null) {
			leveldialog.dismiss();
		}
		leveldialog = new TopActivity.Mydialog(
				getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(getParent()).inflate(
				R.layout.dialog_levelup, null);
		leveldialog.setContentView(view);
		leveldialog.show();
		String[] levelUpInfo = pkInfo.UpgradeMsg.split("[;]");
		TextView tv_level = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_level);
		TextView tv_dizicount = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_dizicount);
		TextView tv_vit = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_vit);
		TextView tv_yuanqi = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_yuanqi);
		TextView tv_notice1 = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_notice1);
		TextView tv_jin = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_jin);
		TextView tv_yin = (TextView) view
				.findViewById(R.id.tv_dialog_levelup_yin);
		Button ib_close = (Button) view
				.findViewById(R.id.ib_dialog_levelup_close);
		Button ib_fenxiang = (Button) view
				.findViewById(R.id.ib_dialog_levelup_fenxiang);
		ib_fenxiang.setVisibility(View.GONE);
		tv_level.setText("恭喜主公等级达到" + levelUpInfo[0]);
		tv_dizicount.setText(Utils.getShanZhenNum(levelUpInfo[0]) + "");
		tv_jin.setText(levelUpInfo[1]);
		tv_yin.setText(levelUpInfo[2]);
		ib_close.setOnClickListener(listener);
		ib_fenxiang.setOnClickListener(listener);
		ImageView iv_jiantou = (ImageView) view
				.findViewById(R.id.iv_dialog_levelup_jiantou);
		int newdiziCount = Utils.getShanZhenNum(levelUpInfo[0]);
		int olddiziCount = Utils
				.getShanZhenNum(getMenpaiLevel() + "");
		if (newdiziCount > olddiziCount) {
			iv_jiantou.setVisibility(View.VISIBLE);
			tv_dizicount.setTextColor(getResources().getColor(
					R.color.labazhou_red));
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.jiantou_move);
			iv_jiantou.startAnimation(anim);
		}

		// 显示新功能分享
		int level = Integer.parseInt(levelUpInfo[0]);
		// Reaching level 5, 10, 15, 16, 20 or 25 also opens the new-function dialog.
		if (level == 5 || level == 10 || level == 15 || level == 16
				|| level == 20 || level == 25) {
			ShowNewFunction(getParent(), level);
		}

	}

	/**
	 * Reads the list field directly; getItem returns null, so clicks find their row through the
	 * button tag instead.
	 */
	class DuiShouListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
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
			EquPieceFoeInfo info = list.get(position);
			holderView holderView;
			if (convertView == null) {
				convertView = LayoutInflater.from(DuoSuiPianActivity.this)
						.inflate(R.layout.duocanzhang_list_item, null);
				holderView = new holderView();
				holderView.btn_duo = (Button) convertView
						.findViewById(R.id.btn_duocanzhang_list);
				holderView.tv_canzhang_num = (TextView) convertView
						.findViewById(R.id.tv_duocanzhang_list_num);
				holderView.tv_level = (TextView) convertView
						.findViewById(R.id.tv_duocanzhang_list_level);
				holderView.tv_menpai_name = (TextView) convertView
						.findViewById(R.id.tv_duocanzhang_list_name);

				holderView.iv1 = (ImageView) convertView
						.findViewById(R.id.iv_duocanzhang_list_iv1);
				holderView.iv2 = (ImageView) convertView
						.findViewById(R.id.iv_duocanzhang_list_iv2);
				holderView.iv3 = (ImageView) convertView
						.findViewById(R.id.iv_duocanzhang_list_iv3);

				holderView.iv1_kuang = (ImageView) convertView
						.findViewById(R.id.iv_duocanzhang_list_iv1_kuang);
				holderView.iv2_kuang = (ImageView) convertView
						.findViewById(R.id.iv_duocanzhang_list_iv2_kuang);
				holderView.iv3_kuang = (ImageView) convertView
						.findViewById(R.id.iv_duocanzhang_list_iv3_kuang);

				holderView.fl1 = (FrameLayout) convertView
						.findViewById(R.id.fl_duocanzhang_list_1);
				holderView.fl2 = (FrameLayout) convertView
						.findViewById(R.id.fl_duocanzhang_list_2);
				holderView.fl3 = (FrameLayout) convertView
						.findViewById(R.id.fl_duocanzhang_list_3);
				convertView.setTag(holderView);
			} else {
				holderView = (holderView) convertView.getTag();
			}
			holderView.tv_menpai_name.setText(info.GroupName);
			holderView.tv_level.setText("Lv" + info.Level);
			holderView.tv_canzhang_num.setText("碎片" + info.SP_Number);
			// FoeGenID ends with a trailing separator that is dropped before splitting
			String[] foeGenId = info.FoeGenID.substring(0,
					info.FoeGenID.length() - 1).split("[;]");

			// Rows are recycled, so slots 2 and 3 are hidden first and a row reused from a
			// three-id opponent keeps no stale icons; slot 1 stays visible.
			holderView.fl2.setVisibility(View.GONE);
			holderView.fl3.setVisibility(View.GONE);
			// Cases fall through: three ids fill slots 3, 2 and 1, two fill 2 and 1, and one fills
			// only slot 1; any other count fills no slot.
			switch (foeGenId.length) {
			case 3:
				holderView.fl3.setVisibility(View.VISIBLE);
				DialogInfos foeGenInfo3 = Utils.getDialogInfosNew(
						DuoSuiPianActivity.this, foeGenId[2], "0", false, null);
				setDiziIconBackgroud(holderView.iv3_kuang, holderView.iv3,
						foeGenInfo3.Rank, foeGenId[2], 2);
			case 2:
				holderView.fl2.setVisibility(View.VISIBLE);
				DialogInfos foeGenInfo2 = Utils.getDialogInfosNew(
						DuoSuiPianActivity.this, foeGenId[1], "0", false, null);
				setDiziIconBackgroud(holderView.iv2_kuang, holderView.iv2,
						foeGenInfo2.Rank, foeGenId[1], 2);
			case 1:
				DialogInfos foeGenInfo1 = Utils.getDialogInfosNew(
						DuoSuiPianActivity.this, foeGenId[0], "0", false, null);
				setDiziIconBackgroud(holderView.iv1_kuang, holderView.iv1,
						foeGenInfo1.Rank, foeGenId[0], 2);
				break;
			}
			// The listener reads this tag back to learn which opponent was chosen.
			holderView.btn_duo.setTag(info);
			holderView.btn_duo.setOnClickListener(listener);
			return convertView;
		}

		/**
		 * Kept in the row view's tag so recycled rows skip the findViewById lookups.
		 */
		private class holderView {
			ImageView iv1, iv2, iv3, iv1_kuang, iv2_kuang, iv3_kuang;
			FrameLayout fl3, fl2, fl1;
			TextView tv_menpai_name, tv_level, tv_canzhang_num;
			Button btn_duo;
		}
	}
}
