/*
 * Runs a group boss-fight screen. On creation it starts a one-second revive-countdown thread,
 * requests attack and damage totals, and runs WenDaoShangXueTask on the UI thread every 15
 * seconds. Real-time attack lists from that task are replayed one entry per second into a
 * scrolling log and the HP bar. Every web-service reply lands in busiFinish, which picks its
 * parser from the `type` field set by the request method called last. Attack buttons spend the
 * local yuanbao balance and send BronzePK; a parsed PKInfo opens FightingActivity1, and onResume
 * then shows the drop dialog and restarts the revive controls.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.AttackAndHarmCountInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.HarmHPRankingInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.RealTimePkDataInfo;
import com.zenvinor.sanguo.sax.AttackAndHarmCountSAXHandler;
import com.zenvinor.sanguo.sax.HarmHPRankingSAXHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.task.WenDaoShangXueTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WenDaoActivity extends TopActivity {
	private static final boolean isTest = false;
	private ImageButton ib1, ib2, ib3;
	private ProgressBar pb;
	private ScrollView sv;
	private TextView tv_fight_count, tv_fight_hurt, tv_fight_fuhuo,
			tv_fight_realtimepk;
	private String nowTime;
	private Button btn_exit;
	private Timer time;
	private WenDaoShangXueTask task;
	private Thread thread;
	private Mydialog dialog;
	/**
	 * The next three arrays hold the top-three ranking rows, filled by doWhenGetInfo2 up to the
	 * number of entries received.
	 */
	private TextView[] tv_paihang_name = new TextView[3];
	private TextView[] tv_paihang_level = new TextView[3];
	private TextView[] tv_paihang_hurt = new TextView[3];
	/**
	 * tongrenBlood is the HP bar maximum read from the intent; realTimeIndex is the next entry of
	 * realTimelist to replay and is advanced only by realTimeHandler.
	 */
	private int tongrenBlood,realTimeIndex;
	private AttackAndHarmCountInfo HarmCountInfo;
	/**
	 * isFinishFight is set when FightingActivity1 is launched and is consumed once by onResume.
	 */
	private boolean isFinishFight = false, isClickClose = false;
	private HarmHPRankingInfo rankinglist;
	/**
	 * Volatile because the playback thread reads it while the UI thread replaces it; the thread
	 * stops once the field no longer holds the same list object it was started with.
	 */
	private volatile List<RealTimePkDataInfo> realTimelist;
	private PKInfo pkInfo;
	/**
	 * The request kind code stored in `type` tells busiFinish which parser to use for the next
	 * reply.
	 */
	private static final int TYPE_AttackAndHarmCount = 000,
			TYPE_RealTimePkData = 001, TYPE_BronzePK = 002,
			TYPE_HarmHPRanking = 003, TYPE_GetBronzeLevel = 004;
	/**
	 * countdown is the revive time in seconds, decremented once per second by the countdown thread
	 * and set to 60 after each successful PK reply.
	 */
	private int type = TYPE_AttackAndHarmCount, countdown;
	private LinearLayout ll;
	/**
	 * A non-negative message value updates the revive label; the value -1 (the last one the loop
	 * sends) hides the revive controls.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				tv_fight_fuhuo.setText("复活:" + msg.what);
			} else {
				showSomeView(false);
			}
		}

	};
	/**
	 * Cleared in onDestroy to end the countdown loop.
	 */
	private volatile boolean flag = true;
	/**
	 * Sends the current countdown and decrements it once per second while countdown >= -1; for
	 * example, from 2 it sends 2, 1, 0, -1 and then sends nothing more until countdown is reset.
	 * Copying mHandler into a local lets the loop stop once onDestroy nulls the field.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			while (flag) {
				if (countdown >= -1) {
					Handler h = mHandler;
					if (h == null) {
						break;
					}
					h.sendEmptyMessage(countdown);
					countdown--;
					Utils.sleep(1000);
				}
			}
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_wendao_fourth);
		getSuiApplication().addActivity(this);
		initView();
		// The extra must be an integer string, otherwise parseInt throws and creation fails; it
		// becomes the HP bar maximum.
		tongrenBlood = Integer.parseInt(getIntent().getStringExtra("tongrenBlood"));
		pb.setMax(tongrenBlood);
		// Without menpaiInfo the balance stays 0, so every paid button only shows the not-enough
		// toast.
		if(getSuiApplication().menpaiInfo!=null){
			yuanbaoCount = Integer.parseInt(getSuiApplication().menpaiInfo.groupYuanbao);
		}
		thread = new Thread(runnable);
		thread.start();
		// Sets type to TYPE_AttackAndHarmCount before the first reply, so busiFinish parses that
		// reply as harm totals.
		AttackAndHarmCount();
		time = new Timer();
		// A delay of 0 and a period of 15000 ms run the task at once, then every 15 seconds.
		time.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The task is started on the main thread, where task is also read and cancelled.
				runOnUiThread(new Runnable() {
					public void run() {
						task = new WenDaoShangXueTask(WenDaoActivity.this);
						task.execute();
					}
				});
			}
		}, 0, 15000);
	}

	@Override
	protected void onDestroy() {
		// Saves "<current seconds>#<countdown>" so recordQuitTime can resume the countdown;
		// quitting at second 1000 with 40 left stores "1000#40".
		initquit_TimePreferences(getSuiApplication().clockThread.getRealNowMiao() + "#"
				+ countdown);
		super.onDestroy();
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		// Cancelling the task and timer, clearing flag and nulling mHandler all stop background
		// work that would otherwise keep touching this activity.
		time.cancel();
		time = null;
		flag = false;
		thread = null;
		mHandler = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFinishFight) {
			SoundPlayer.changeToBackMusic();
			// GetInfo is split as "<drops>#<count>,<hurt>,<total hurt>": the drops and the third
			// number go to the dialog, the first two numbers go to the labels.
			String[] data = pkInfo.GetInfo.split("[#]");
			showGetDialog(data[0], data[1].split(",")[2]);
			tv_fight_count.setText(data[1].split(",")[0]);
			tv_fight_hurt.setText(data[1].split(",")[1]);
			showSomeView(true);
			isFinishFight = false;
			// With no replay list in progress, a new task is started right away instead of waiting
			// for the next timer tick.
			if(realTimelist == null || realTimelist.size() == 0){
				task = new WenDaoShangXueTask(this);
				task.execute();
			}
			if (pkInfo.TitleMsg != null && pkInfo.TitleMsg.length() > 0) {
				showCHDialog(WenDaoActivity.this, pkInfo.TitleMsg);
			}
		}
	}

	/**
	 * Shows the revive controls and the fuhuo image on ib3 while a revive countdown runs; hides
	 * them and switches ib3 to the pozhen image otherwise.
	 */
	private void showSomeView(boolean isshow) {
		if (isshow) {
			tv_fight_fuhuo.setVisibility(View.VISIBLE);
			ib1.setVisibility(View.VISIBLE);
			ib2.setVisibility(View.VISIBLE);
			ib3.setImageResource(R.drawable.tongren_img_fuhuo);
			ll.setVisibility(View.VISIBLE);
		} else {
			tv_fight_fuhuo.setVisibility(View.INVISIBLE);
			ib1.setVisibility(View.INVISIBLE);
			ib2.setVisibility(View.INVISIBLE);
			ib3.setImageResource(R.drawable.pozhen);
			ll.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * getinfo is "item*count" entries joined by ';'. Only the first entry's count is shown in the
	 * first slot; a second entry fills the second slot, and without one that slot is hidden. For
	 * example, "a*3;b*1" shows 3, then looks up b and shows 1.
	 */
	private void showGetDialog(String getinfo,String zonghurt) {
		String[] data = getinfo.split("[;]");
		dialog = new Mydialog(WenDaoActivity.this, R.style.menpai_dialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_tongren_diaoluo, null);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		TextView tv_hurt = (TextView) contentView
				.findViewById(R.id.tv_dialog_tongren_hurt);
		TextView tv_count1 = (TextView) contentView
				.findViewById(R.id.tv_dialog_tongren_count1);
		TextView tv_count2 = (TextView) contentView
				.findViewById(R.id.tv_dialog_tongren_count2);
		ImageButton ib_close = (ImageButton) contentView
				.findViewById(R.id.ib_dialog_tongren_ca);
		Button ib_replay = (Button) contentView
				.findViewById(R.id.ib_dialog_tongren_replay);
		Button ib_config = (Button) contentView
				.findViewById(R.id.ib_dialog_tongren_config);
		LinearLayout ll_other = (LinearLayout) contentView
				.findViewById(R.id.ll_dialog_tongren_other);
		TextView tv_name2 = (TextView) contentView
				.findViewById(R.id.tv_dialog_tongren_name2);
		ImageView iv2 = (ImageView) contentView
				.findViewById(R.id.iv_dialog_tongren_2);
		ImageView iv2_hunpo = (ImageView) contentView
				.findViewById(R.id.iv_dialog_tongren_hunpo);
		tv_count1.setText("数量：" + data[0].split("[*]")[1]);
		if (data.length > 1) {
			String[] data2 = data[1].split("[*]");
			DialogInfos dialogIF = Utils.getDialogInfosNew(WenDaoActivity.this,
					data2[0], "0", !isChongbo?true:false, null);
			// Type 1 shows the item image with a hunpo overlay and a 魂魄 suffix, type 5 shows the
			// canzhang image, and any other type shows its own image.
			if (dialogIF.type == 1) {
				iv2.setImageResource(getResId(dialogIF.id, 2));
				iv2_hunpo.setVisibility(View.VISIBLE);
				tv_name2.setText(dialogIF.name + "魂魄");
			} else if (dialogIF.type == 5) {
				iv2.setImageResource(getCanZhangResID());
				tv_name2.setText(dialogIF.name + "残章");
			} else {
				iv2.setImageResource(getResId(dialogIF.id, dialogIF.type));
				tv_name2.setText(dialogIF.name);
			}
			tv_count2.setText("数量：" + data[1].split("[*]")[1]);
		} else {
			ll_other.setVisibility(View.GONE);
		}
		tv_hurt.setText("共击伤天罡北斗阵" + zonghurt + "血量");
		ib_close.setOnClickListener(listener);
		ib_replay.setOnClickListener(listener);
		ib_config.setOnClickListener(listener);
		isChongbo = false;
	}

	private void initView() {
		tv_fight_count = (TextView) findViewById(R.id.tv_tongren2_fightcount);
		tv_fight_hurt = (TextView) findViewById(R.id.tv_tongren2_hurt);
		tv_fight_fuhuo = (TextView) findViewById(R.id.tv_tongren2_fuhuo);
		tv_fight_realtimepk = (TextView) findViewById(R.id.tv_tongren2_realtimepk);
		tv_paihang_name[0] = (TextView) findViewById(R.id.tv_tongren2_paihang_name1);
		tv_paihang_name[1] = (TextView) findViewById(R.id.tv_tongren2_paihang_name2);
		tv_paihang_name[2] = (TextView) findViewById(R.id.tv_tongren2_paihang_name3);
		tv_paihang_level[0] = (TextView) findViewById(R.id.tv_tongren2_paihang_level1);
		tv_paihang_level[1] = (TextView) findViewById(R.id.tv_tongren2_paihang_level2);
		tv_paihang_level[2] = (TextView) findViewById(R.id.tv_tongren2_paihang_level3);
		tv_paihang_hurt[0] = (TextView) findViewById(R.id.tv_tongren2_paihang_hurt1);
		tv_paihang_hurt[1] = (TextView) findViewById(R.id.tv_tongren2_paihang_hurt2);
		tv_paihang_hurt[2] = (TextView) findViewById(R.id.tv_tongren2_paihang_hurt3);
		pb = (ProgressBar) findViewById(R.id.pb_tongren2);
		ll = (LinearLayout) findViewById(R.id.ll_tongren2_mid);
		ib1 = (ImageButton) findViewById(R.id.ib_tongren2_1);
		ib2 = (ImageButton) findViewById(R.id.ib_tongren2_2);
		ib3 = (ImageButton) findViewById(R.id.ib_tongren2_3);
		btn_exit = (Button) findViewById(R.id.btn_tongren_exit);
		sv = (ScrollView) findViewById(R.id.sv_tongren);
		ib1.setOnClickListener(listener);
		ib2.setOnClickListener(listener);
		ib3.setOnClickListener(listener);
		btn_exit.setOnClickListener(listener);

	}

	/**
	 * One listener serves the screen buttons and the buttons of both dialogs, switching on view
	 * id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.ib_tongren2_1:
				// pkType 3 costs 30, pkType 2 costs 10. The local and application balances drop as
				// soon as the request is sent, before any reply arrives.
				if(yuanbaoCount >= 30){
					BronzePK("3");
					yuanbaoCount -= 30;
					getSuiApplication().getMenpaiInfo().groupYuanbao = yuanbaoCount+"";
					getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
				}else{
					showToast(WenDaoActivity.this, R.string.goldnotenough);
				}
				break;
			case R.id.ib_tongren2_2:
				if(yuanbaoCount >= 10){
					BronzePK("2");
					yuanbaoCount -= 10;
					getSuiApplication().getMenpaiInfo().groupYuanbao = yuanbaoCount+"";
					getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
				}else{
					showToast(WenDaoActivity.this, R.string.goldnotenough);
				}
				break;
			case R.id.ib_tongren2_3:
				// ib3 has two roles: while the revive controls are shown (ib2 visible) it costs 2
				// and sends pkType 1; otherwise it sends the free pkType 0.
				if(ib2.isShown()){
					if(yuanbaoCount >= 2){
						BronzePK("1");
						yuanbaoCount -= 2;
						getSuiApplication().getMenpaiInfo().groupYuanbao = yuanbaoCount+"";
						getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
					}else{
						showToast(WenDaoActivity.this, R.string.goldnotenough);
					}
				}else{
					BronzePK("0");
				}
				break;
			case R.id.ib_dialog_tongren_ca:
			case R.id.ib_dialog_tongren_config:
				dialog.dismiss();
				break;
			// Replays the same pkInfo; setting isFinishFight makes onResume show the drop dialog
			// again, and isChongbo changes the flag passed to getDialogInfosNew.
			case R.id.ib_dialog_tongren_replay:
				dialog.dismiss();
				Intent intent2 = new Intent(WenDaoActivity.this,
						FightingActivity1.class);
				intent2.putExtra("pkInfo", pkInfo);
				intent2.putExtra("isWD", true);
				startActivity(intent2);
				isFinishFight = true;
				isChongbo = true;
				break;
			case R.id.btn_tongren_exit:
				finish();
				break;
			case R.id.ib_trdialog_ca:
				dialog.dismiss();
				
				break;
			default:
				break;
			}
		}
	};

	private void GetBronzeLevel() {
		recordQuitTime();
	}

	/**
	 * Resumes the countdown from the saved "time#countdown" value. For example, "1000#40" read at
	 * second 1015 gives an elapsed time of 15 < 40, so countdown becomes 25, the label shows 26
	 * and the revive controls appear.
	 */
	private void recordQuitTime() {
		final int maxCountdown = 60;
		String getstr = getQuit_TimeSharedPreferences();
		String[] getdata = getstr.split("[#]");
		int cdto = Utils.str2Int(getdata[1]);
		long realtime = Utils.str2Long(getdata[0]);
		int miaocha = (int) (getSuiApplication().clockThread.getRealNowMiao() - realtime);
		if (miaocha < cdto) {
			countdown = cdto - miaocha;
			// The label shows countdown + 1, capped at 60.
			tv_fight_fuhuo.setText("复活:" + (countdown + 1 <= maxCountdown ? countdown + 1 : maxCountdown));
			showSomeView(true);
		}
	}

	/**
	 * Each request method sets `type` before sending, so the matching parser runs in busiFinish.
	 */
	private void AttackAndHarmCount() {
		type = TYPE_AttackAndHarmCount;
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		sendRequest("http://game.example/Training/TrainingInfo.svc?wsdl", "AttackAndHarmCount_wdzn",
				"http://tempuri.org/ITrainingInfo/AttackAndHarmCount_wdzn", params,
				WenDaoActivity.this);
	}

	private void HarmHPRanking() {
		type = TYPE_HarmHPRanking;
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		sendRequest("http://game.example/Training/TrainingInfo.svc?wsdl", "HarmHPRanking_wdzn",
				"http://tempuri.org/ITrainingInfo/HarmHPRanking_wdzn", params,
				WenDaoActivity.this);
	}

	/**
	 * The parameter is the pkType string sent to the server; the field this.type is set to the
	 * reply kind.
	 */
	private void BronzePK(String type) {
		this.type = TYPE_BronzePK;
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("pkType", type);
		params.put("MAC", macAddress);
		sendRequest("http://game.example/Training/TrainingInfo.svc?wsdl", "BronzePK_wdzn",
				"http://tempuri.org/ITrainingInfo/BronzePK_wdzn", params,
				WenDaoActivity.this);
	}

	/**
	 * Cancels the running task, stores the list and starts a playback thread. The thread posts
	 * realTimeIndex to realTimeHandler once per second until the handler has advanced the index to
	 * the end or a newer list has replaced realTimelist.
	 */
	@Override
	public void doWhenGetInfo(List<RealTimePkDataInfo> list) {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		realTimelist = list;
		if (realTimelist != null && list.size() > 0) {
			realTimeIndex = 0;
			final List<RealTimePkDataInfo> playList = list;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if (realTimelist != null && realTimelist.size() > 0) {
						while(realTimelist == playList && realTimeIndex < playList.size()){
							realTimeHandler.sendEmptyMessage(realTimeIndex);
							Utils.sleep(1000);
						}
					}else{
						return;
					}
					
				}
			}).start();
		}
	}

	/**
	 * 根据伤害血量排行,获取数据画面
	 */
	@Override
	public void doWhenGetInfo2(HarmHPRankingInfo list) {
		// Fills at most three ranking rows; with fewer entries, the remaining rows keep their
		// previous text.
		rankinglist = list;
		if (rankinglist == null || rankinglist.list == null) {
			return;
		}
		int cycleTimes = 3;
		if (rankinglist.list.size() <= 3) {
			cycleTimes = rankinglist.list.size();
		}
		for (int i = 0; i < cycleTimes; i++) {
			HarmHPRankingInfo.HarmHpInfo single = rankinglist.list.get(i);
			tv_paihang_name[i].setText(single.GroupName);
			tv_paihang_level[i].setText("级" + single.Level);
			tv_paihang_hurt[i].setText("伤血" + single.HarmHP);
		}

	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		SAXParserFactory factory;
		String result = obj.toString();
		// A "device" reply is dropped after the superclass has handled it.
		if (result == null || result.equals("device")) {
			return;
		}
		switch (type) {
		case TYPE_AttackAndHarmCount:
			factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				AttackAndHarmCountSAXHandler handler = new AttackAndHarmCountSAXHandler();
				reader.setContentHandler(handler);
				parser.parse(new InputSource(new StringReader(result
						.toString())), handler);
				// A RemainHP value sets the HP bar directly; after parsing, GetBronzeLevel
				// restores any saved countdown and ib3 is shown.
				HarmCountInfo = handler.getResult();
				if (HarmCountInfo == null) {
				} else {
					tv_fight_count.setText(HarmCountInfo.AttackNum);
					tv_fight_hurt.setText(HarmCountInfo.HarmHP);
					if(HarmCountInfo.RemainHP!=null){
						pb.setProgress(Integer.parseInt(HarmCountInfo.RemainHP));
					}
				}
				GetBronzeLevel();
				ib3.setVisibility(View.VISIBLE);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_BronzePK:
			// A reply of "-1" opens the ranking dialog, which sends its own ranking request,
			// instead of starting a fight.
			if (result.equals("-1")) {
				showTrPhDialog();
				return;
			}
			if (result.contains("<PKInfo>")) {
				factory = SAXParserFactory.newInstance();
				try {
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					PKInfoSAXHandler handler = new PKInfoSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(result
							.toString())), handler);
					pkInfo = handler.getResult();
					if (pkInfo != null) {
						// Restarts the revive countdown at 60 seconds for when the player returns
						// from the fight.
						countdown = 60;
						Intent intent = new Intent(WenDaoActivity.this,
								FightingActivity1.class);
						intent.putExtra("pkInfo", pkInfo);
						intent.putExtra("isWD", true);
						startActivity(intent);
						isFinishFight = true;
						// This break and the one after the catch blocks both skip the error toast,
						// so the toast appears only for replies without a PKInfo element.
						break;
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			showToast(WenDaoActivity.this, R.string.systemerroy);
			break;
		case TYPE_HarmHPRanking:
			factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				HarmHPRankingSAXHandler handler = new HarmHPRankingSAXHandler();
				reader.setContentHandler(handler);
				parser.parse(new InputSource(new StringReader(result
						.toString())), handler);
				finalHarmRankList = handler.getResult();
				// With an empty ranking, the explanation gets blanks and the list gets no adapter,
				// since TrPhAdapter reads finalHarmRankList.list.
				if (finalHarmRankList == null
						|| finalHarmRankList.list == null
						|| finalHarmRankList.list.size() <= 0) {
					String info = String.format(getResources().getString(
							R.string.wd_dialog_shuoming), " ", " ", " ", " ", " ");
					tv_trdialog_shuoming.setText(info);
					return;
				}
				HarmHPRankingInfo.FinalInfo finalinfo = finalHarmRankList.finalInfo;
				String info = String.format(getResources().getString(
						R.string.wd_dialog_shuoming), finalinfo.Duration,
						finalinfo.AttackNum, finalinfo.HarmHP,
						finalinfo.Silver, finalinfo.Ranking);
				tv_trdialog_shuoming.setText(info);
				// The adapter reads finalHarmRankList; its first row is the final-kill entry.
				lv_trdialog.setAdapter(new TrPhAdapter());
				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_GetBronzeLevel:
			// The time is the text before the first '|', with '/' replaced by '-', so it can be
			// compared with the saved time by Utils.getMiaoCha.
			nowTime = result.split("[|]")[0].replace("/", "-");
			System.out.println("nowTime-->" + nowTime);
			if (isClickClose) {
				initquit_TimePreferences(nowTime + "#" + countdown);
				finish();
				break;
			}
			// saved value is "<quit time>#<remaining countdown>"
			String[] quitData = getQuit_TimeSharedPreferences().split("[#]");
			int leftTime = Utils.str2Int(quitData[1]);
			String lastNowTime = quitData[0];
			int miaocha = Utils.getMiaoCha(lastNowTime, nowTime);
			// The countdown is restored only if the elapsed time is positive and less than the
			// saved remaining seconds.
			if (miaocha > 0 && miaocha < leftTime) {
				countdown = leftTime - miaocha;
				tv_fight_fuhuo.setVisibility(View.VISIBLE);
				ib1.setVisibility(View.VISIBLE);
				ib2.setVisibility(View.VISIBLE);
				ib3.setImageResource(R.drawable.tongren_img_fuhuo);
				ll.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stored under key quit_Time in the quit_Time preferences file; commit writes synchronously.
	 */
	private void initquit_TimePreferences(String str) {
		SharedPreferences sp = getSharedPreferences("quit_Time",
				MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("quit_Time", str);
		e.commit();
	}

	private String getQuit_TimeSharedPreferences() {
		SharedPreferences prf = getSharedPreferences("quit_Time",
				MODE_PRIVATE);
		// The default "0#0" gives two '#' parts, so callers can index [1] before anything has been
		// saved.
		String name = prf.getString("quit_Time", "0#0");
		return name;
	}

	private TextView tv_trdialog_shuoming;
	private ImageButton ib_trdialog_ca;
	private ListView lv_trdialog;
	private HarmHPRankingInfo finalHarmRankList;

	/**
	 * Replaces any open dialog with the ranking dialog at 80% of the screen height. The dialog
	 * views are assigned before HarmHPRanking is sent, because its reply writes into them.
	 */
	private void showTrPhDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Mydialog(WenDaoActivity.this, R.style.menpai_dialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_tongrenpaihang, null);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(width,
				(int) (height * 0.8)));
		dialog.show();
		tv_trdialog_shuoming = (TextView) contentView
				.findViewById(R.id.tv_trdialog_shuoming);
		ib_trdialog_ca = (ImageButton) contentView
				.findViewById(R.id.ib_trdialog_ca);
		lv_trdialog = (ListView) contentView.findViewById(R.id.lv_trdialog);
		HarmHPRanking();
		ib_trdialog_ca.setOnClickListener(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls exit(this) but still passes the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class TrPhAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra row for the final-kill entry at position 0.
			return finalHarmRankList.list.size() + 1;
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
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(WenDaoActivity.this).inflate(
						R.layout.listview_trpaihang, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_trlistview_name);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_trlistview_num);
				holder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_trlistview_level);
				holder.tv_hurt = (TextView) convertView
						.findViewById(R.id.tv_trlistview_hurt);
				holder.btn_zhenrong = (Button) convertView
						.findViewById(R.id.btn_trlistview_zhenrong);
				holder.iv_finalkill = (ImageView) convertView
						.findViewById(R.id.iv_trlistview_finalkill);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Row 0 shows the final kill without a rank number; row n shows list entry n-1 with
			// rank n.
			if (position == 0) {
				holder.iv_finalkill.setVisibility(View.VISIBLE);
				holder.tv_num.setVisibility(View.INVISIBLE);
				holder.tv_name.setText(finalHarmRankList.finalKill.GroupName);
				holder.tv_hurt.setText("伤害血量:"
						+ finalHarmRankList.finalKill.HarmHP);
				holder.tv_level.setText(finalHarmRankList.finalKill.level);
				holder.btn_zhenrong.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						skipToZhenRongView(WenDaoActivity.this,
								finalHarmRankList.finalKill.GroupID);
					}
				});
			} else {
				final HarmHPRankingInfo.HarmHpInfo info = finalHarmRankList.list.get(position - 1);
				holder.iv_finalkill.setVisibility(View.GONE);
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_num.setText(position + "");
				holder.tv_name.setText(info.GroupName);
				holder.tv_hurt.setText("伤害血量:" + info.HarmHP);
				holder.tv_level.setText(info.Level);
				holder.btn_zhenrong.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						skipToZhenRongView(WenDaoActivity.this, info.GroupID);
					}
				});
			}
			return convertView;
		}

		private class HolderView {
			TextView tv_name, tv_num, tv_level, tv_hurt;
			Button btn_zhenrong;
			ImageView iv_finalkill;
		}
	}

	private Handler realTimeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Ignores messages whose index is past the end of the current list.
			if(realTimelist.size()<=realTimeIndex){
				return;
			}
			RealTimePkDataInfo single = realTimelist.get(realTimeIndex);
			tv_fight_realtimepk.append(single.GroupName+"第"+single.AttackNum+"次攻击，伤"+single.HarmHP+"血");
			tv_fight_realtimepk.append("\r\n");
			// Scrolls so the log's last line is visible: a 500 px log in a 300 px view gives 500 -
			// 300 + 10 = 210, clamped at 0 for short logs.
			int yi = tv_fight_realtimepk.getMeasuredHeight() - sv.getMeasuredHeight()+10;
			if(yi<0){
				yi = 0;
			}
			sv.scrollTo(0, yi);
			// Each replayed hit subtracts its HarmHP from the HP bar.
			pb.setProgress(pb.getProgress()-Integer.parseInt(single.HarmHP));
			realTimeIndex++;
			// After the last entry is shown, the next batch is fetched at once instead of waiting
			// for the timer.
			if(realTimeIndex == realTimelist.size()){
				task = new WenDaoShangXueTask(WenDaoActivity.this);
				task.execute();
			}
		};
	};
	
	/**
	 * Set by the replay button and cleared by showGetDialog.
	 */
	private boolean isChongbo = false;
	/**
	 * The local yuanbao balance, checked and reduced by the attack buttons and copied back into
	 * the application's menpaiInfo.
	 */
	private int yuanbaoCount;

	

}
