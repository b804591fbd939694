/*
 * Runs a group battle screen. It loads the group's attack count and damage, and it polls a
 * background task every 15 seconds for live attack records. Those records are replayed one per
 * second into a scrolling log while a health bar drains. The player can also start paid or free
 * attacks. Every server call passes this activity to sendRequest, and busiFinish parses each reply
 * according to the shared type field. A fight reply opens FightingActivity1 and sets a 60-second
 * revive countdown. That countdown runs on its own thread, is saved to SharedPreferences in
 * onDestroy and is restored after the first count reply.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.zenvinor.sanguo.model.HarmHPRankingInfo;
import com.zenvinor.sanguo.model.HarmHPRankingInfo.FinalInfo;
import com.zenvinor.sanguo.model.HarmHPRankingInfo.HarmHpInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.RealTimePkDataInfo;
import com.zenvinor.sanguo.sax.AttackAndHarmCountSAXHandler;
import com.zenvinor.sanguo.sax.HarmHPRankingSAXHandler;
import com.zenvinor.sanguo.sax.PKInfoSAXHandler;
import com.zenvinor.sanguo.task.TongRenShangXueTask;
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

public class TongRenActivity extends TopActivity {
	private static final boolean isTest = false;
	/**
	 * Request kinds kept in type; busiFinish switches on them to pick the parser for the reply.
	 */
	private static final int TYPE_AttackAndHarmCount = 0;
	private static final int TYPE_RealTimePkData = 1;
	private static final int TYPE_BronzePK = 2;
	private static final int TYPE_HarmHPRanking = 3;
	private static final int TYPE_GetBronzeLevel = 4;
	/**
	 * Set by each request method just before sendRequest; because one field serves all calls, a
	 * reply is parsed as the kind of the most recent request.
	 */
	private int type = TYPE_AttackAndHarmCount;
	private String groupId = "";
	private TextView tv_fight_count, tv_fight_hurt, tv_fight_fuhuo, tv_fight_realtimepk;
	/**
	 * Three slots each for the top-three ranking rows that doWhenGetInfo2 fills by index.
	 */
	private TextView[] tv_paihang_name = new TextView[3];
	private TextView[] tv_paihang_level = new TextView[3];
	private TextView[] tv_paihang_hurt = new TextView[3];
	private ProgressBar pb;
	private LinearLayout ll;
	private ImageButton ib1, ib2, ib3;
	private Button btn_exit;
	private AttackAndHarmCountInfo HarmCountInfo;
	private ScrollView sv;
	private Mydialog dialog;
	/**
	 * Latest live attack list; the replay thread compares it with its own list, so a newer
	 * delivery ends an older replay.
	 */
	private volatile List<RealTimePkDataInfo> realTimelist;
	private int tongrenBlood;
	private TongRenShangXueTask task;
	/**
	 * Local copy of the group's currency, parsed from menpaiInfo.groupYuanbao in onCreate and
	 * reduced on each paid attack.
	 */
	private int yuanbaoCount;
	private PKInfo pkInfo;
	private HarmHPRankingInfo rankinglist;
	private HarmHPRankingInfo finalHarmRankList;
	/**
	 * Set when a fight screen is launched; onResume uses it to show the result once and then
	 * clears it.
	 */
	private boolean isFinishFight = false;
	private boolean isClickClose = false;
	/**
	 * Receives countdown ticks: a what of 0 or more is shown as the remaining revive seconds, and
	 * -1 hides the revive controls and restores the default ib3 image.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what >= 0) {
				tv_fight_fuhuo.setText("复活:" + msg.what);
			} else {
				showSomeView(false);
			}
		};
	};
	/**
	 * Revive countdown in seconds, shared by the countdown thread, recordQuitTime, the fight reply
	 * (which sets 60) and onDestroy (which saves it).
	 */
	private int i;
	private Thread thread;
	/**
	 * Cleared in onDestroy so the countdown loop ends after its current sleep.
	 */
	private volatile boolean flag = true;
	private Timer time;
	// Counts the revive timer down once a second
	Runnable runnable = new Runnable() {
		public void run() {
			while (flag) {
				// Each second sends i and decrements it while i is at least -1, so from 60 it
				// sends 60 down to 0 and then -1; after that i sits at -2 and the loop only
				// sleeps. Since i starts at 0, the first pass sends 0 and then -1, hiding the
				// revive views until recordQuitTime or a fight reply sets i again.
				if (i >= -1) {
					// The field is read once into h, so the null check and the send use the same
					// reference; a null handler, set in onDestroy, ends the loop.
					Handler h = mHandler;
					if (h == null) {
						break;
					}
					h.sendEmptyMessage(i);
					i--;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private String nowTime;

	/**
	 * Shared by the screen buttons and both dialogs; every click plays a sound first.
	 */
	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.ib_tongren2_1:
				// Strongest attack costs 30 and sends pkType 3. The count is reduced and written
				// back to menpaiInfo as a string right after the request is sent, before its reply
				// arrives; for example, 45 becomes 15.
				if (yuanbaoCount >= 30) {
					BronzePK("3");
					yuanbaoCount -= 30;
					getSuiApplication().getMenpaiInfo().groupYuanbao = new StringBuilder(String.valueOf(yuanbaoCount))
							.toString();
					getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
				} else {
					showToast(TongRenActivity.this, R.string.goldnotenough);
				}
				break;
			case R.id.ib_tongren2_2:
				// Costs 10 and sends pkType 2, with the same local deduction as above.
				if (yuanbaoCount >= 10) {
					BronzePK("2");
					yuanbaoCount -= 10;
					getSuiApplication().getMenpaiInfo().groupYuanbao = new StringBuilder(String.valueOf(yuanbaoCount))
							.toString();
					getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
				} else {
					showToast(TongRenActivity.this, R.string.goldnotenough);
				}
				break;
			case R.id.ib_tongren2_3:
				// ib2 is visible only while the revive views show, so during the countdown this
				// button costs 2 and sends pkType 1; otherwise it sends pkType 0 with no charge.
				if (ib2.isShown()) {
					if (yuanbaoCount >= 2) {
						BronzePK("1");
						yuanbaoCount -= 2;
						getSuiApplication().getMenpaiInfo().groupYuanbao = new StringBuilder(
								String.valueOf(yuanbaoCount)).toString();
						getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
					} else {
						showToast(TongRenActivity.this, R.string.goldnotenough);
					}
				} else {
					BronzePK("0");
				}
				break;
			case R.id.btn_tongren_exit:
				finish();
				break;
			case R.id.ib_dialog_tongren_ca:
				dialog.dismiss();
				break;
			// Replays the last fight with the same pkInfo; setting isFinishFight makes onResume
			// show the result dialog again on return.
			case R.id.ib_dialog_tongren_replay:
				dialog.dismiss();
				Intent intent = new Intent(TongRenActivity.this, FightingActivity1.class);
				intent.putExtra("pkInfo", pkInfo);
				intent.putExtra("isTR", true);
				startActivity(intent);
				isFinishFight = true;
				break;
			case R.id.ib_dialog_tongren_config:
				dialog.dismiss();
				break;
			case R.id.ib_trdialog_ca:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_tongren_fourth);
		getSuiApplication().addActivity(this);
		initView();
		groupId = getSuiApplication().menpaiInfo.groupId;
		tongrenBlood = Integer.parseInt(getIntent().getStringExtra("tongrenBlood"));
		pb.setMax(tongrenBlood);
		if (getSuiApplication().menpaiInfo != null) {
			// groupYuanbao must be a decimal string, or parseInt throws.
			yuanbaoCount = Integer.parseInt(getSuiApplication().menpaiInfo.groupYuanbao);
		}
		thread = new Thread(runnable);
		thread.start();
		AttackAndHarmCount();
		time = new Timer();
		// Delay 0 and period 15000 ms: the first fetch starts right away, then one every 15
		// seconds, each one replacing the task field.
		time.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The task is started on the main thread, where task is also read and cancelled.
				runOnUiThread(new Runnable() {
					public void run() {
						task = new TongRenShangXueTask(TongRenActivity.this);
						task.execute();
					}
				});
			}
		}, 0, 15000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		initquit_TimePreferences(new StringBuilder(String.valueOf(getSuiApplication().clockThread.getRealNowMiao()))
				.append("#").append(i).toString());
		if (task != null) {
			task.cancel(true);
			task = null;
		}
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
			String[] what = pkInfo.GetInfo.split("[#]");
			showGetDialog(what[0], what[1], what[2].split(",")[2]);
			tv_fight_count.setText(what[2].split(",")[0]);
			tv_fight_hurt.setText(what[2].split(",")[1]);
			showSomeView(true);
			isFinishFight = false;
			// Starts a fetch at once if no live records are held, instead of waiting for the next
			// timer tick.
			if (realTimelist == null || realTimelist.size() == 0) {
				task = new TongRenShangXueTask(this);
				task.execute();
			}
			if (pkInfo.TitleMsg != null && pkInfo.TitleMsg.length() > 0) {
				showCHDialog(this, pkInfo.TitleMsg);
			}
		}
	}

	/**
	 * Restores a countdown saved by onDestroy: elapsed is now minus the saved seconds, and if that
	 * is below the saved countdown, the remainder becomes i. For example, saved "1000#40" with now
	 * at 1015 gives elapsed 15, i = 25, and a label of 26 (i + 1, capped at 60). The default "0#0"
	 * gives leftTime 0, so nothing is restored.
	 */
	private void recordQuitTime() {
		String[] str = getQuit_TimeSharedPreferences().split("[#]");
		int leftTime = Utils.str2Int(str[1]);
		long lastNowTime = Utils.str2Long(str[0]);
		int miaocha = (int) (getSuiApplication().clockThread.getRealNowMiao() - lastNowTime);
		if (miaocha < leftTime) {
			i = leftTime - miaocha;
			tv_fight_fuhuo.setText("复活:" + (i + 1 <= 60 ? i + 1 : 60));
			showSomeView(true);
		}
	}

	/**
	 * true shows the revive label, both paid buttons and the middle panel, and gives ib3 the
	 * revive image; false hides them and restores the default image, and the ib3 click reads this
	 * state through ib2.isShown().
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

	private void initquit_TimePreferences(String resString) {
		SharedPreferences sp = getSharedPreferences("tr_quit_Time", MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("tr_quit_Time", resString);
		// commit writes synchronously, so the value is stored before onDestroy returns.
		e.commit();
	}

	private String getQuit_TimeSharedPreferences() {
		SharedPreferences sp = getSharedPreferences("tr_quit_Time", MODE_PRIVATE);
		String name = sp.getString("tr_quit_Time", "0#0");
		return name;
	}

	/**
	 * value holds ";"-separated "name*count" entries. Entry 1's count goes to the first count
	 * label and entry 0's to the second, so "a*1;b*2" gives 2 and 1. Fewer than two entries, or an
	 * entry without "*", throws. A qiyu other than "0" shows the extra panel and sets
	 * QiYuActivity.isFromJiangHu.
	 */
	private void showGetDialog(String value, String qiyu, String thisHurt) {
		String[] get = value.split("[;]");
		dialog = new Mydialog(this, R.style.menpai_dialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_tongren_diaoluo, null);
		dialog.setContentView(contentView, new LayoutParams(width, LayoutParams.WRAP_CONTENT));
		dialog.show();
		TextView tv_hurt = (TextView) contentView.findViewById(R.id.tv_dialog_tongren_hurt), tv_count1 = (TextView) contentView
				.findViewById(R.id.tv_dialog_tongren_count1), tv_count2 = (TextView) contentView
				.findViewById(R.id.tv_dialog_tongren_count2);
		ImageButton ib_close = (ImageButton) contentView.findViewById(R.id.ib_dialog_tongren_ca);
		Button ib_replay = (Button) contentView.findViewById(R.id.ib_dialog_tongren_replay), ib_config = (Button) contentView
				.findViewById(R.id.ib_dialog_tongren_config);
		LinearLayout ll_qiyu = (LinearLayout) contentView.findViewById(R.id.ll_dialog_tongren_zhidian);
		tv_count1.setText("数量：" + get[1].split("[*]")[1]);
		tv_count2.setText("数量：" + get[0].split("[*]")[1]);
		tv_hurt.setText("共击伤铜人阵" + thisHurt + "血量");
		if (!qiyu.equals("0")) {
			ll_qiyu.setVisibility(View.VISIBLE);
			QiYuActivity.isFromJiangHu = true;
		}
		ib_close.setOnClickListener(listener);
		ib_replay.setOnClickListener(listener);
		ib_config.setOnClickListener(listener);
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
	 * Only restores the saved countdown; called after the count reply has been applied.
	 */
	private void GetBronzeLevel() {
		recordQuitTime();
	}

	/**
	 * Asks for the group's attack count, damage and remaining health; the TYPE_AttackAndHarmCount
	 * branch of busiFinish handles the reply.
	 */
	private void AttackAndHarmCount() {
		type = TYPE_AttackAndHarmCount;
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendRequest("http://service.example/Training/TrainingInfo.svc?wsdl", "AttackAndHarmCount",
				"http://tempuri.org/ITrainingInfo/AttackAndHarmCount", params, this);
	}

	/**
	 * Requests the damage ranking for the dialog opened by showTrPhDialog, whose views must
	 * already be bound when the reply arrives.
	 */
	private void HarmHPRanking() {
		type = TYPE_HarmHPRanking;
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("MAC", macAddress);
		sendRequest("http://service.example/Training/TrainingInfo.svc?wsdl", "HarmHPRanking",
				"http://tempuri.org/ITrainingInfo/HarmHPRanking", params, this);
	}

	/**
	 * pkType is the attack level chosen by the button, "0" to "3"; a reply of "-1" opens the
	 * ranking dialog instead of a fight.
	 */
	private void BronzePK(String pkType) {
		type = TYPE_BronzePK;
		showProcess(this, "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", groupId);
		params.put("pkType", pkType);
		params.put("MAC", macAddress);
		sendRequest("http://service.example/Training/TrainingInfo.svc?wsdl", "BronzePK",
				"http://tempuri.org/ITrainingInfo/BronzePK", params, this);
	}

	@Override
	public void doWhenGetInfo(List<RealTimePkDataInfo> list) {
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		realTimelist = list;
		if (realTimelist != null && realTimelist.size() > 0) {
			m = 0;
			final List<RealTimePkDataInfo> playList = list;
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (realTimelist != null && realTimelist.size() > 0) {
						while (realTimelist == playList && m < playList.size()) {
							realTimeHandler.sendEmptyMessage(m);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void doWhenGetInfo2(HarmHPRankingInfo list) {
		rankinglist = list;
		if (rankinglist != null && rankinglist.list != null) {
			int count = 3;
			if (rankinglist.list.size() <= 3) {
				count = rankinglist.list.size();
			}
			for (int i = 0; i < count; i++) {
				HarmHpInfo info = rankinglist.list.get(i);
				tv_paihang_name[i].setText(info.GroupName);
				tv_paihang_level[i].setText("级" + info.Level);
				tv_paihang_hurt[i].setText("伤血" + info.HarmHP);
			}
		}
	}

	/**
	 * Each tick appends record m to the log, scrolls to the bottom, lowers the health bar by that
	 * record's damage and advances m; after the last record, a new fetch task starts at once.
	 */
	private Handler realTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (realTimelist.size() > m) {
				RealTimePkDataInfo info = realTimelist.get(m);
				tv_fight_realtimepk.append(info.GroupName + "第" + info.AttackNum + "次攻击，伤" + info.HarmHP + "血");
				tv_fight_realtimepk.append("\r\n");
				// Scrolls so the last line is visible: with text 900 px tall and a 600 px scroll
				// view, the offset is 310, and shorter text gives 0.
				int offset = tv_fight_realtimepk.getMeasuredHeight() - sv.getMeasuredHeight() + 10;
				if (offset < 0) {
					offset = 0;
				}
				sv.scrollTo(0, offset);
				// HarmHP must be a decimal string; ProgressBar clamps a result below zero to zero.
				pb.setProgress(pb.getProgress() - Integer.parseInt(info.HarmHP));
				m++;
				if (m == realTimelist.size()) {
					task = new TongRenShangXueTask(TongRenActivity.this);
					task.execute();
				}
			}
		}
	};
	private int m;
	private TextView tv_trdialog_shuoming;
	private ImageButton ib_trdialog_ca;
	private ListView lv_trdialog;

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		if (result == null || result.equals("device")) {
			return;
		}
		switch (type) {
		case TYPE_AttackAndHarmCount:
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				AttackAndHarmCountSAXHandler handler = new AttackAndHarmCountSAXHandler();
				reader.setContentHandler(handler);
				parser.parse(new InputSource(new StringReader(result.toString())), handler);
				HarmCountInfo = handler.getResult();
				if (HarmCountInfo != null) {
					tv_fight_count.setText(HarmCountInfo.AttackNum);
					tv_fight_hurt.setText(HarmCountInfo.HarmHP);
					if (HarmCountInfo.RemainHP != null) {
						// Sets the bar to the remaining health from the reply; replay ticks then
						// subtract from this value.
						pb.setProgress(Integer.parseInt(HarmCountInfo.RemainHP));
					}
				}
				// ib3 appears only after the count reply, and the saved countdown is restored only
				// after the bar is set.
				ib3.setVisibility(View.VISIBLE);
				GetBronzeLevel();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_BronzePK:
			// "-1" means no fight was started, so the ranking dialog is shown instead.
			if (result.equals("-1")) {
				showTrPhDialog();
			} else {
				SAXParserFactory factory2 = SAXParserFactory.newInstance();
				try {
					SAXParser parser = factory2.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					PKInfoSAXHandler handler = new PKInfoSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(result.toString())), handler);
					pkInfo = handler.getResult();
					if (pkInfo != null) {
						// A parsed fight starts the 60-second revive countdown, which the
						// countdown thread picks up on its next pass.
						i = 60;
						Intent intent = new Intent(this, FightingActivity1.class);
						intent.putExtra("pkInfo", pkInfo);
						intent.putExtra("isTR", true);
						startActivity(intent);
						isFinishFight = true;
					}
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case TYPE_HarmHPRanking:
			SAXParserFactory factory3 = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory3.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				HarmHPRankingSAXHandler handler = new HarmHPRankingSAXHandler();
				reader.setContentHandler(handler);
				parser.parse(new InputSource(new StringReader(result.toString())), handler);
				finalHarmRankList = handler.getResult();
				// With ranking rows, the summary template is filled from finalInfo and the list
				// shows the rows; otherwise every template slot gets a blank.
				if (finalHarmRankList != null && finalHarmRankList.list != null && finalHarmRankList.list.size() > 0) {
					FinalInfo info = finalHarmRankList.finalInfo;
					String text = String.format(getResources().getString(R.string.tr_dialog_shuoming), info.Duration,
							info.AttackNum, info.HarmHP, info.Silver, info.pyd, info.Ranking);
					tv_trdialog_shuoming.setText(text);
					lv_trdialog.setAdapter(new TrPhAdapter());
				} else {
					String text = String.format(getResources().getString(R.string.tr_dialog_shuoming), " ", " ", " ",
							" ", " ", " ");
					tv_trdialog_shuoming.setText(text);
				}
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_GetBronzeLevel:
			// Keeps the text before the first "|" with every "/" turned into "-". On close, that
			// time and the countdown are stored in the application before finishing. Otherwise,
			// the stored countdown minus the seconds since the stored time, when still positive,
			// resumes the revive views.
			nowTime = result.split("[|]")[0].replace("/", "-");
			if (isClickClose) {
				getSuiApplication().setNowTime(nowTime);
				getSuiApplication().setDaojishi(i);
				finish();
			} else {
				int miaocha = Utils.getMiaoCha(getSuiApplication().getNowTime(), nowTime);
				if (miaocha < getSuiApplication().getDaojishi()) {
					i = getSuiApplication().getDaojishi() - miaocha;
					tv_fight_fuhuo.setVisibility(View.VISIBLE);
					ib1.setVisibility(View.VISIBLE);
					ib2.setVisibility(View.VISIBLE);
					ib3.setImageResource(R.drawable.tongren_img_fuhuo);
					ll.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces any open dialog, then binds its views to fields before requesting the ranking,
	 * because the ranking reply writes into those fields.
	 */
	private void showTrPhDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Mydialog(this, R.style.menpai_dialog);
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_tongrenpaihang, null);
		dialog.setContentView(contentView, new LayoutParams(width, (int) (height * 0.8)));
		dialog.show();
		tv_trdialog_shuoming = (TextView) contentView.findViewById(R.id.tv_trdialog_shuoming);
		ib_trdialog_ca = (ImageButton) contentView.findViewById(R.id.ib_trdialog_ca);
		lv_trdialog = (ListView) contentView.findViewById(R.id.lv_trdialog);
		HarmHPRanking();
		ib_trdialog_ca.setOnClickListener(listener);
	}

	/**
	 * Row 0 is the finalKill entry with its icon and no rank number; row n shows list entry n - 1
	 * with rank n, so a list of 5 gives 6 rows. Each row's button opens the lineup view for its
	 * group.
	 */
	private class TrPhAdapter extends BaseAdapter {

		private class HolderView {
			TextView tv_name, tv_num, tv_level, tv_hurt;
			Button btn_zhenrong;
			ImageView iv_finalkill;
		}

		@Override
		public int getCount() {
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
			// Rows are inflated once, and their views are kept in a tag holder for reuse.
			if (convertView == null) {
				holder = new HolderView();
				convertView = LayoutInflater.from(TongRenActivity.this).inflate(R.layout.listview_trpaihang, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_trlistview_name);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_trlistview_num);
				holder.tv_level = (TextView) convertView.findViewById(R.id.tv_trlistview_level);
				holder.tv_hurt = (TextView) convertView.findViewById(R.id.tv_trlistview_hurt);
				holder.btn_zhenrong = (Button) convertView.findViewById(R.id.btn_trlistview_zhenrong);
				holder.iv_finalkill = (ImageView) convertView.findViewById(R.id.iv_trlistview_finalkill);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// The click listener is reset on every bind because a reused row may have shown
			// another group.
			if (position == 0) {
				holder.iv_finalkill.setVisibility(View.VISIBLE);
				holder.tv_num.setVisibility(View.INVISIBLE);
				holder.tv_name.setText(finalHarmRankList.finalKill.GroupName);
				holder.tv_hurt.setText("伤害血量:" + finalHarmRankList.finalKill.HarmHP);
				holder.tv_level.setText(finalHarmRankList.finalKill.level);
				holder.btn_zhenrong.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToZhenRongView(TongRenActivity.this, finalHarmRankList.finalKill.GroupID);
					}
				});
			} else {
				final HarmHpInfo info = finalHarmRankList.list.get(position - 1);
				holder.iv_finalkill.setVisibility(View.GONE);
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_num.setText(new StringBuilder(String.valueOf(position)).toString());
				holder.tv_name.setText(info.GroupName);
				holder.tv_hurt.setText("伤害血量:" + info.HarmHP);
				holder.tv_level.setText(info.Level);
				holder.btn_zhenrong.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						skipToZhenRongView(TongRenActivity.this, info.GroupID);
					}
				});
			}
			return convertView;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TongRenActivity.this.exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
