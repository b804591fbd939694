/*
 * Shows and performs a player's donation to their alliance, in gold or in silver. On creation it
 * asks the server how much can still be donated, then binds the views and fills the header from
 * the two LianMengInfo extras. The plus and minus buttons step the amount jx_add and redraw the
 * cost, the rewards and the progress bar. The confirm button posts jx_add to the server. Both
 * requests answer through busiFinish, and post_type, set just before each request, tells it which
 * reply it is reading.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.sanguo.model.LianMengInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.util.LinkedHashMap;

/**
 * 联盟 捐献
 */
public class LianMengJuanXianActivity extends TopActivity {

	/**
	 * Tab host that owns this screen; it is used both to go back and to open the alliance detail
	 * screen in this screen's place.
	 */
	private TabGroupActivity parentActivity1;
	private TextView tv_jx_allbangwei,tv_jx_yuanbao,tv_jx_alljiner,tv_jx_xiaohao,tv_jx_getbangwei,tv_jx_getzijin;
	private ImageView iv_gold,iv_yinliang;
	private Button btn_add,btn_jian,btn_back,btn_config;
	private ProgressBar bar;
	/**
	 * Filled from the query reply; zeroType copies the one matching the selected type into jx_add.
	 */
	private int over_gold,over_yinliang;//剩余可捐献 的 int类型
	/**
	 * Read from the starting intent's object1 and object2 extras. A successful donation rewrites
	 * their Funds and prestige strings, and the back button passes them on.
	 */
	private LianMengInfo info1,info2;//联盟/个人信息对象
	/**
	 * Gold moves in steps of 10 toward 1000, and silver in steps of 100000 toward 1000000.
	 */
	private int jx_add = 0;//捐献的 数量
	private int type = 1;//捐献的 类型 默认为金卷
	private int yuanbao;//元宝数
	/**
	 * The request methods set this to TYPE_OVERJX or TYPE_CONFIG so busiFinish knows which kind of
	 * reply has arrived; the starting value 3 equals TYPE_OVERJX.
	 */
	private int post_type = 3;
	private final static int TYPE_GOLD = 1;//金卷
	private final static int TYPE_YINLIANG = 2;//银两
	private final static int TYPE_OVERJX = 3;//剩余可捐献
	private final static int TYPE_CONFIG = 4;//捐献
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianmeng_juanxian);
		parentActivity1 = (TabGroupActivity) getParent();
		// Sends the remaining-donation query, whose reply fills over_gold, over_yinliang and the
		// bar.
		AllianceDonation_Info();
		init();
	}
	
	private void init(){
		tv_jx_allbangwei = (TextView) findViewById(R.id.lianmeng_jx_allbangwei);
		tv_jx_yuanbao = (TextView) findViewById(R.id.lianmeng_jx_yuanbao);
		tv_jx_alljiner = (TextView) findViewById(R.id.lianmeng_jx_allzijin);
		tv_jx_xiaohao = (TextView) findViewById(R.id.lianmeng_jx_xiaohao);
		tv_jx_getbangwei = (TextView) findViewById(R.id.tv_jx_getbangwei);
		tv_jx_getzijin = (TextView) findViewById(R.id.tv_jx_getzijin);
		iv_gold = (ImageView) findViewById(R.id.lianmeng_jx_gold);
		iv_yinliang = (ImageView) findViewById(R.id.lianmeng_jx_yinliang);
		btn_add = (Button) findViewById(R.id.lmjx_btn_right);
		btn_jian = (Button) findViewById(R.id.lmjx_btn_left);
		btn_back = (Button) findViewById(R.id.lianmeng_jx_back);
		btn_config = (Button) findViewById(R.id.btn_jx_config);
		bar = (ProgressBar) findViewById(R.id.liangmeng_jx_progress);
		
		
		btn_add.setOnClickListener(listener);
		btn_jian.setOnClickListener(listener);
		btn_back.setOnClickListener(listener);
		btn_config.setOnClickListener(listener);
		iv_gold.setOnClickListener(listener);
		iv_yinliang.setOnClickListener(listener);
		// Read once here; the header shows it, and a successful gold donation displays it minus
		// jx_add.
		yuanbao = getGold();
		
		getObject(getIntent());
	}
	
	/**
	 * Both extras must be present; info2 supplies the total prestige and info1 the alliance funds.
	 */
	private void getObject(Intent intent){
		info1 = intent.getParcelableExtra("object1");
		info2 = intent.getParcelableExtra("object2");
		tv_jx_allbangwei.setText("我的总帮威：" + info2.ALLPrestige);
		tv_jx_yuanbao.setText("剩余元宝：" + yuanbao);
		tv_jx_alljiner.setText("联盟当前资总额：" + info1.Funds);
	}
	
	/**
	 * Redraws the cost line, the two reward lines and the bar, whose maximum _all is 1000 for gold
	 * and 1000000 for silver.
	 */
	private void showChangeInfo(int _xiaohao,int _getBH,int _getZijin,int _add,int _all){
		tv_jx_xiaohao.setText(_xiaohao + "");
		tv_jx_getbangwei.setText("可获帮威：" + _getBH);
		tv_jx_getzijin.setText("可获资金：" + _getZijin);
		bar.setMax(_all);
		bar.setProgress(_add);
	}

	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.lianmeng_jx_gold://金卷
				type = TYPE_GOLD;
				iv_gold.setImageResource(R.drawable.btn_peiyang_on);
				iv_yinliang.setImageResource(R.drawable.btn_peiyang);
				// Reloads jx_add with the remaining gold from the query before the bar is redrawn
				// against the gold maximum.
				zeroType();
				showChangeInfo(0,0,0,jx_add,1000);
				break;
			case R.id.lianmeng_jx_yinliang://银两
				type = TYPE_YINLIANG;
				iv_gold.setImageResource(R.drawable.btn_peiyang);
				iv_yinliang.setImageResource(R.drawable.btn_peiyang_on);
				zeroType();
				showChangeInfo(0,0,0,jx_add,1000000);
				break;
			case R.id.lmjx_btn_right://加
				if(type == TYPE_GOLD){
					// The cap is checked before adding, so 990 steps to 1000 and only the next
					// press shows the daily-limit toast. For example, jx_add 30 costs 30 and shows
					// 3000 prestige and 15000 funds.
					if (jx_add < 1000) {
						jx_add = jx_add + 10;
						showChangeInfo(jx_add,jx_add*100,jx_add*500,jx_add,1000);
					}else{
						showToast(LianMengJuanXianActivity.this, "今日的捐献已达到上限!");
					}	
				}else{
					// Silver steps by 100000 and stops without a message at the cap. For example,
					// jx_add 200000 shows 20000 prestige and 20000 funds, a tenth each.
					if (jx_add < 1000000) {
						jx_add = jx_add + 100000;
						showChangeInfo(jx_add,jx_add/10,jx_add/10,jx_add,1000000);
					}
				}
				break;
			case R.id.lmjx_btn_left://减
				if(type == TYPE_GOLD){
					if (jx_add > 0) {
						jx_add = jx_add - 10;
						showChangeInfo(jx_add,jx_add*100,jx_add*500,jx_add,1000);
					}
				}else{
					if (jx_add > 0) {
						jx_add = jx_add - 100000;
						showChangeInfo(jx_add,jx_add/10,jx_add/10,jx_add,1000000);
					}
				}
				break;
			case R.id.lianmeng_jx_back://返回
				// Closes this child first, then reopens the detail screen with the info objects,
				// which hold the new totals if a donation succeeded.
				parentActivity1.goBack();
				Intent intent = new Intent(LianMengJuanXianActivity.this,LianMengDaDingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("object1", info1);
				intent.putExtra("object2", info2);
				parentActivity1.startChildActivity("LianMengDaDingActivity", intent);

				break;
			case R.id.btn_jx_config://捐献
				// The server's Type code is "2" for gold and "1" for silver, the reverse of
				// TYPE_GOLD and TYPE_YINLIANG.
				if(type == TYPE_GOLD){
					AllianceDonation("2");
				}else{
					AllianceDonation("1");				
				}
				
				break;
			default:
				break;
			}
		}
	};

	//按捐献的 类型 重置 捐献的 数量。
	private void zeroType(){
		// Loads the remaining donatable amount for the selected type into jx_add, which the caller
		// then draws as the bar's progress.
		if(type == TYPE_GOLD){
			jx_add = over_gold;
		}else{
			jx_add = over_yinliang;
		}
		
	}
	
	// 捐献
	@SuppressWarnings("unchecked")
	private void AllianceDonation(String _type) {
		// Marks the pending reply as a donation result, so busiFinish reads it as a status code.
		post_type = TYPE_CONFIG;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Money", jx_add + "");
		params.put("Type", _type);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl",
				"AllianceDonation",
				"http://tempuri.org/IAlliance/AllianceDonation", params, this);
	}

	// 联盟捐献信息查询
	@SuppressWarnings("unchecked")
	private void AllianceDonation_Info() {
		post_type = TYPE_OVERJX;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl",
				"AllianceDonation_Info",
				"http://tempuri.org/IAlliance/AllianceDonation_Info", params, this);
	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		// A "device" reply is left unhandled; any other reply is read according to post_type.
		if (result != null && !result.equals("device")) {
			switch (post_type) {
			case TYPE_OVERJX://查询
				// The query reply is two comma-separated integers, silver first and gold second.
				// The bar starts on the gold scale because gold is the default type.
				String[] overJx = result.split("[,]");
				over_gold = Integer.valueOf(overJx[1]);
				over_yinliang = Integer.valueOf(overJx[0]);
				bar.setMax(1000);
				bar.setProgress(over_gold);
				break;
			case TYPE_CONFIG://捐献
				// Status "1" means success, and the new totals are worked out here rather than
				// queried again. For gold, donating 10 adds 1000 to both prestige values and 5000
				// to funds.
				if(result.equals("1")){
					showToast(LianMengJuanXianActivity.this, "捐献成功！");
					int allianceBW = 0;
					int personnalBW = 0;
					int ziJin = 0;
					if(type == TYPE_GOLD){
						personnalBW = Integer.valueOf(info2.Prestige) + 100 * jx_add;//个人帮威
						allianceBW = Integer.valueOf(info2.ALLPrestige) + 100 * jx_add;//总帮威
						ziJin = Integer.valueOf(info1.Funds) + 500 * jx_add;//联盟资金
						tv_jx_yuanbao.setText("剩余元宝：" + (yuanbao - jx_add));//元宝剩余
						tv_jx_allbangwei.setText("我的总帮威：" + allianceBW);//帮威
						tv_jx_alljiner.setText("联盟当前资总额：" + ziJin);//资金
						//元宝
						getSuiApplication().getMenpaiInfo().groupYuanbao = String.valueOf(yuanbao - jx_add);
						getSuiApplication().setMenpaiInfo(getSuiApplication().getMenpaiInfo());
						showChangeInfo(0,0,0,jx_add,1000);
					}else{
						// Silver adds a tenth of jx_add to each value: 300000 silver gives 30000
						// prestige and 30000 funds. The ingot count shown stays the same.
						personnalBW = Integer.valueOf(info2.Prestige) + jx_add/10;//个人帮威
						allianceBW = Integer.valueOf(info2.ALLPrestige) + jx_add/10;//总帮威
						ziJin = Integer.valueOf(info1.Funds) + jx_add/10;//联盟资金
						tv_jx_yuanbao.setText("剩余元宝：" + (yuanbao));//元宝剩余
						tv_jx_allbangwei.setText("我的总帮威：" + allianceBW);//帮威
						tv_jx_alljiner.setText("联盟当前资总额：" + ziJin);//资金
						showChangeInfo(0,0,0,jx_add,1000000);
					}
					// Storing the new totals back into the info objects lets the back button hand
					// them to the detail screen.
					info1.Funds = String.valueOf(ziJin);
					info2.Prestige = String.valueOf(personnalBW);
					info2.ALLPrestige = String.valueOf(allianceBW);
				}else if(result.equals("-2")){
					if(type == TYPE_GOLD){
						showToast(LianMengJuanXianActivity.this, "剩余元宝不足！");
					}else{
						showToast(LianMengJuanXianActivity.this, "剩余银两不足！");
					}
				}else if(result.equals("-3")){
					showToast(LianMengJuanXianActivity.this, "超过可捐献金额上限！");
				}else{
					showToast(LianMengJuanXianActivity.this, "捐献失败！");
				}
				break;
			default:
				break;
			}
		}
	}
}
