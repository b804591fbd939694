/*
 * Shows an alliance task list and lets the player accept tasks, claim their rewards and, with
 * enough rank, reset the list. onCreate reads two LianMengInfo extras and requests the task list.
 * Each request method sets `type` before sending, and busiFinish switches on `type` to decide how
 * to read the reply text. The rows and all other buttons share one click listener, which
 * dispatches on view id. Claimed rewards are added into info1 and info2, which are passed back
 * when returning to LianMengDaDingActivity.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.LianMengInfo;
import com.zenvinor.sanguo.model.LianMengRenWuInfo;
import com.zenvinor.sanguo.sax.LianMengRenWuInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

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

public class LianMengRenWuActivity extends TopActivity{
	/**
	 * These four constants mark which kind of request was sent last, so that busiFinish can tell
	 * how to read the reply.
	 */
	private static final int TYPE_INFO = 1;
	private static final int TYPE_RECOVER = 2;
	private static final int TYPE_JIESHOU = 3;
	private static final int TYPE_LIANGQU = 4;
	private Button btn_recover,btn_back;
	private TextView tv_all_banghui;
	/**
	 * Each request method overwrites this just before sending, and busiFinish always reads the
	 * reply under the most recent value.
	 */
	private int type = TYPE_INFO;
	private List<LianMengRenWuInfo> list;
	private MyListAdapter adapter;
	private ListView lv;
	/**
	 * info1 supplies Contribution, and info2 supplies Rank and the prestige and honor counters.
	 * initInfo changes both in place, and the back button passes both on.
	 */
	private LianMengInfo info1,info2;
	/**
	 * Only configDialog creates this dialog, and the reset reply dismisses it.
	 */
	private Mydialog dialog;
	private TabGroupActivity parentActivity1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianmeng_renwu);
		// The back button uses the hosting TabGroupActivity to swap child screens.
		parentActivity1 = (TabGroupActivity) getParent();
		// init must run first, because the list reply sets an adapter on lv, which init binds.
		init();
		Alliance_TaskInfo();  
	}
	
	private void init(){
		tv_all_banghui = (TextView) findViewById(R.id.lianmeng_renwu_allbangwei);
		btn_recover = (Button) findViewById(R.id.lianmeng_renwu_recover);
		btn_back = (Button) findViewById(R.id.lianmeng_renwu_back);
		lv = (ListView) findViewById(R.id.lv_liangmeng_renwu);
		btn_recover.setOnClickListener(listener);
		btn_back.setOnClickListener(listener);
		// getObject writes to btn_recover and tv_all_banghui, so it runs only after they are
		// found.
		getObject(getIntent());
	}
	
	private void getObject(Intent intent){
		info1 = intent.getParcelableExtra("object1");
		info2 = intent.getParcelableExtra("object2");
		
		// A rank below 2 paints the reset button gray, matching the check in the click listener
		// that refuses the reset.
		if (Integer.valueOf(info2.Rank)<2) {
			btn_recover.setBackgroundResource(R.drawable.btn_base_gray2);
		}
		
		tv_all_banghui.setText("我的总帮威："+info2.ALLPrestige);
	}
	
	/**
	 * Fetches the task list as XML for the TYPE_INFO branch. It is also called again after a task
	 * is accepted or a reward is claimed, to refresh the row states.
	 */
	private void Alliance_TaskInfo(){
		type = TYPE_INFO;
		showProcess(getParent(),"");
		// LinkedHashMap keeps the parameters in the order they were put when iterated.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress); 
		params.put("AreaID", getSuiApplication().AreaID); 
		sendRequest("http://game.example/Alliance/Alliance.svc?wsdl","Alliance_TaskInfo","http://tempuri.org/IAlliance/Alliance_TaskInfo", params,this);
	}
	
	/**
	 * This is reachable only from the dialog's confirm button, which is why the TYPE_RECOVER reply
	 * can dismiss `dialog`.
	 */
	private void TaskReset(){
		type = TYPE_RECOVER;
		showProcess(getParent(),"");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress); 
		params.put("AreaID", getSuiApplication().AreaID); 
		sendRequest("http://game.example/Alliance/Alliance.svc?wsdl","TaskReset","http://tempuri.org/IAlliance/TaskReset", params,this);
		
	}
	
	/**
	 * Accepts one task by its TaskID, and the reply is a short status code.
	 */
	private void AllianceTask_Receive(String _TaskID){
		type = TYPE_JIESHOU;
		showProcess(getParent(),"");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("TaskID", _TaskID); 
		params.put("MAC", macAddress); 
		params.put("AreaID", getSuiApplication().AreaID); 
		sendRequest("http://game.example/Alliance/Alliance.svc?wsdl","AllianceTask_Receive","http://tempuri.org/IAlliance/AllianceTask_Receive", params,this);
	}
	
	/**
	 * Claims a task's reward. A successful reply lists the reward entries, and a failure is a code
	 * such as "-1".
	 */
	private void AllianceTask_Reward(String _TaskID){
		type = TYPE_LIANGQU;
		showProcess(getParent(),"");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(); 
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("TaskID", _TaskID); 
		params.put("MAC", macAddress); 
		params.put("AreaID", getSuiApplication().AreaID); 
		sendRequest("http://game.example/Alliance/Alliance.svc?wsdl","AllianceTask_Reward","http://tempuri.org/IAlliance/AllianceTask_Reward", params,this);
	}
	
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		// A reply equal to "device" is skipped entirely, so no toast is shown and no state
		// changes.
		if (result!=null&&!result.equals("device")) {
			// One factory serves whichever branch needs to parse.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			switch (type) {
			case TYPE_INFO:
				try {
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					LianMengRenWuInfoSAXHandler handler = new LianMengRenWuInfoSAXHandler();
					reader.setContentHandler(handler);
					// The handler turns the reply XML into a list of LianMengRenWuInfo. If parsing
					// throws, only the stack trace is printed and the previous list and adapter
					// stay on screen.
					parser.parse(new InputSource(new StringReader(obj.toString())),handler);
					list = handler.getResult();
					// A new adapter replaces the old one instead of notifying it of changes.
					adapter = new MyListAdapter(list);
					lv.setAdapter(adapter);
					
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case TYPE_RECOVER:
				// The dialog is dismissed before the code is checked, so it closes whatever the
				// outcome.
				dialog.dismiss();
				// Only "-1", "-2" and "-3" are failures. Any other reply counts as success and is
				// parsed as the new task list XML.
				if (result.equals("-2")) {
					showToast(this, "元宝不足！");
				}else if (result.equals("-1")) {
					showToast(this, "您没有权限操作！");
				}else if (result.equals("-3")) {
					showToast(this, "今日已重置过任务了！");
				}else {
					showToast(this, "重置成功！");
					try {
						SAXParser parser = factory.newSAXParser();
						XMLReader reader = parser.getXMLReader();
						LianMengRenWuInfoSAXHandler handler = new LianMengRenWuInfoSAXHandler();
						reader.setContentHandler(handler);
						parser.parse(new InputSource(new StringReader(obj.toString())),handler);
						list = handler.getResult();
						adapter = new MyListAdapter(list);
						lv.setAdapter(adapter);
						
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case TYPE_JIESHOU:
				// Only "1" counts as success, and the list is then fetched again so the row shows
				// its new status.
				if (result.equals("1")) {
					showToast(this, "接受任务成功！");
					Alliance_TaskInfo();
				}else if (result.equals("-2")) {
					showToast(this, "当天申请人员不能领取任务！");
				}else if (result.equals("-3")) {
					showToast(this, "该任务已领取！");
				}else {
					showToast(this, "接受任务失败！");
				}
				break;
			case TYPE_LIANGQU:
				// A '*' marks a reward string such as "4201*500" or "4201*500,4204*20". initInfo
				// adds it to the counters before the label is rewritten from info2.
				if (result.contains("*")) {
					showToast(this, "领取成功！");
					initInfo(result);
					tv_all_banghui.setText("我的总帮威："+info2.ALLPrestige);
					Alliance_TaskInfo();
				}else if (result.equals("-1")) {
					showToast(this, "该任务未完成！");
				}else {
					showToast(this, "领取失败！");
				}
				break;
			default:
				break;
			}
		}
		
		
	}
	
	/**
	 * getItem returns null, so the rows hand their task to the listener through button tags
	 * instead.
	 */
	class MyListAdapter extends BaseAdapter{
		private List<LianMengRenWuInfo> list;
		public MyListAdapter(List<LianMengRenWuInfo> list){
			this.list = list;
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows reuse the HolderView kept in the view's tag, which avoids looking the
		 * views up again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LianMengRenWuInfo info = list.get(position);
			HolderView holder = null;
			if (convertView==null) {
				convertView = LayoutInflater.from(LianMengRenWuActivity.this).inflate(R.layout.listview_lianmeng_renwu, null);
				holder = new HolderView();
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_renwu_content);
				holder.jiangliLayout = (LinearLayout) convertView.findViewById(R.id.renwu_jiangli_layout);
				holder.btn_jiehou = (Button) convertView.findViewById(R.id.btn_renwu_jieshou);
				holder.btn_lingqu = (Button) convertView.findViewById(R.id.btn_renwu_lingqu);
				convertView.setTag(holder);
			}else {
				holder = (HolderView) convertView.getTag();
			}
			
			// Statu "0" makes accept red, and "2" makes claim red. "1" and "3" gray both buttons,
			// and any other value leaves the recycled row's previous colors.
			if (info.Statu.equals("0")) {
				holder.btn_jiehou.setBackgroundResource(R.drawable.btn_base_red2);
				holder.btn_lingqu.setBackgroundResource(R.drawable.btn_base_gray2);
			} else if (info.Statu.equals("1")) {
				holder.btn_jiehou.setBackgroundResource(R.drawable.btn_base_gray2);
				holder.btn_lingqu.setBackgroundResource(R.drawable.btn_base_gray2);
			} else if (info.Statu.equals("2")) {
				holder.btn_jiehou.setBackgroundResource(R.drawable.btn_base_gray2);
				holder.btn_lingqu.setBackgroundResource(R.drawable.btn_base_red2);
			} else if (info.Statu.equals("3")) {
				holder.btn_jiehou.setBackgroundResource(R.drawable.btn_base_gray2);
				holder.btn_lingqu.setBackgroundResource(R.drawable.btn_base_gray2);
			}
			//"4201"帮威,"4202"帮贡,"4204"荣誉
			if (info.Reward!=null) {
				// showGoodsLayout clears the layout first, so a recycled row does not keep the
				// previous task's reward tiles.
				showGoodsLayout(info.Reward, holder.jiangliLayout);						
			}
			holder.tv_content.setText(info.content);
			// The task travels as the button tag, which is how onClick knows which row was
			// pressed.
			holder.btn_jiehou.setTag(info);
			holder.btn_jiehou.setOnClickListener(listener);
			holder.btn_lingqu.setTag(info);
			holder.btn_lingqu.setOnClickListener(listener);
			return convertView;
		}
		
	}
	
	private class HolderView{
		TextView tv_content;
		Button btn_jiehou,btn_lingqu;
		LinearLayout jiangliLayout;
	}
	
	/**
	 * The reward string holds "id*amount" entries separated by commas, and each entry inflates one
	 * tile with an icon chosen by id and a count from toWang. For example, "4201*500,4202*30"
	 * yields two tiles showing "500" and "30".
	 */
	private void showGoodsLayout(String result,LinearLayout layout){
		layout.removeAllViews();
		if (layout!=null&&layout.getChildCount()==0) {
			if (result.contains(",")) {
				String []goodInfos = result.split("[,]");
				String []one_infos;
				for(int i=0;i<goodInfos.length;i++){
					one_infos = goodInfos[i].split("[*]");
					FrameLayout r_layout = (FrameLayout) View.inflate(this, R.layout.gv_renwu_item, null);
					r_layout.setPadding(3, 3, 3, 3);
					ImageView goods_img = (ImageView) r_layout.findViewById(R.id.iv_renwu_pho);
					// An id other than the three listed leaves the tile's image as the layout
					// defines it.
					if (one_infos[0].equals("4201")) {
						goods_img.setImageResource(R.drawable.bangweione);
					}else if (one_infos[0].equals("4202")) {
						goods_img.setImageResource(R.drawable.banggong);
					}else if (one_infos[0].equals("4204")) {
						goods_img.setImageResource(R.drawable.rongyu);
					}
					
					TextView num = (TextView) r_layout.findViewById(R.id.tv_renwu_num);
					num.setText(toWang(one_infos[1]));
					layout.addView(r_layout);
				}
			}else {
				String []one_infos;
				// Without a comma the whole string is a single entry and is handled like one pass
				// of the loop above.
				one_infos = result.split("[*]");
				FrameLayout r_layout = (FrameLayout) View.inflate(this, R.layout.gv_renwu_item, null);
				r_layout.setPadding(3, 3, 3, 3);
				ImageView goods_img = (ImageView) r_layout.findViewById(R.id.iv_renwu_pho);
				TextView num = (TextView) r_layout.findViewById(R.id.tv_renwu_num);
				if (one_infos[0].equals("4201")) {
					goods_img.setImageResource(R.drawable.bangweione);
				}else if (one_infos[0].equals("4202")) {
					goods_img.setImageResource(R.drawable.banggong);
				}else if (one_infos[0].equals("4204")) {
					goods_img.setImageResource(R.drawable.rongyu);
				}
				num.setText(toWang(one_infos[1]));
				layout.addView(r_layout);
			}
		}else{
			showToast(this, R.string.systemerroy);
		}
		
	}
	
	/**
	 * Amounts above 10000 become the whole quotient by 10000 followed by 万, so "25000" gives "2万"
	 * and the remainder is dropped. "10000" itself is returned unchanged.
	 */
	private String toWang(String _num){
		int num = Integer.valueOf(_num);
		String str = _num;
		if (num>10000) {
			str = num/10000+"万";
		}
		return str;
	}
	
	/**
	 * Every counter is parsed up front. Each reward entry is then added to the matching fields and
	 * written back as a string: 4201 to Prestige and ALLPrestige, 4202 to Contribution, and 4204
	 * to Honor and ALLHonor. For example, Prestige "100" and ALLPrestige "900" with reply
	 * "4201*50" become "150" and "950".
	 */
	private void initInfo(String result){
		int allBangGong = Integer.valueOf(info1.Contribution);
		int allBangWei = Integer.valueOf(info2.ALLPrestige);
		int allRongYu = Integer.valueOf(info2.ALLHonor);
		int BangWei = Integer.valueOf(info2.Prestige);
		int RongYu = Integer.valueOf(info2.Honor);
		if (result.contains(",")) {
			String []goodInfos = result.split("[,]");
			String []one_infos;
			for(int i=0;i<goodInfos.length;i++){
				one_infos = goodInfos[i].split("[*]");
				if (one_infos[0].equals("4201")) {
					allBangWei += Integer.valueOf(one_infos[1]); //总帮威
					BangWei += Integer.valueOf(one_infos[1]); //当前帮威
					info2.Prestige = String.valueOf(BangWei);
					info2.ALLPrestige = String.valueOf(allBangWei);
				}else if (one_infos[0].equals("4202")) {
					allBangGong += Integer.valueOf(one_infos[1]); //总帮贡
					info1.Contribution = String.valueOf(allBangGong);
				}else if (one_infos[0].equals("4204")) {
					RongYu += Integer.valueOf(one_infos[1]); //当前荣誉
					allRongYu += Integer.valueOf(one_infos[1]); //总荣誉
					info2.Honor = String.valueOf(RongYu);
					info2.ALLHonor = String.valueOf(allRongYu);
				}
			}
		}else {
			String []one_infos;
			one_infos = result.split("[*]");
			if (one_infos[0].equals("4201")) {
				BangWei += Integer.valueOf(one_infos[1]); //当前帮威
				allBangWei += Integer.valueOf(one_infos[1]); //总帮威
				info2.Prestige = String.valueOf(BangWei);
				info2.ALLPrestige = String.valueOf(allBangWei);
			}else if (one_infos[0].equals("4202")) {
				allBangGong += Integer.valueOf(one_infos[1]);
				info1.Contribution = String.valueOf(allBangGong);
			}else if (one_infos[0].equals("4204")) {
				RongYu += Integer.valueOf(one_infos[1]); //当前荣誉
				allRongYu += Integer.valueOf(one_infos[1]); //总荣誉
				info2.Honor = String.valueOf(RongYu);
				info2.ALLHonor = String.valueOf(allRongYu);
			}
		}
	}
	
	/**
	 * Row buttons, the two bottom buttons and the dialog buttons all share this listener. Only row
	 * buttons carry a tag, so _info is null for the others and is used only in the row cases.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			LianMengRenWuInfo _info = (LianMengRenWuInfo) v.getTag();
			// The sound plays on every click, before the id is checked.
			SoundPlayer.boom();
			int id = v.getId();
			switch (id) {
			case R.id.btn_renwu_jieshou: 
				// Statu "0" sends the accept request, while the other states only show a toast.
				if (_info.Statu.equals("0")) { //可接受
					AllianceTask_Receive(_info.TaskID);
				}else if (_info.Statu.equals("1")){
					showToast(LianMengRenWuActivity.this, "已领取该任务");
				}else if (_info.Statu.equals("2")||_info.Statu.equals("3")){
					showToast(LianMengRenWuActivity.this, "已完成该任务");
				}
				break;
			case R.id.btn_renwu_lingqu: 
				// Only Statu "2" sends the claim request.
				if (_info.Statu.equals("0")||_info.Statu.equals("1")) { //不可领取
					showToast(LianMengRenWuActivity.this, "该任务未完成或未接受");
				}else if (_info.Statu.equals("3")) {
					showToast(LianMengRenWuActivity.this, "已领取该任务奖励");
				}else if (_info.Statu.equals("2")) { //可领取
					AllianceTask_Reward(_info.TaskID);
				}
				break;
			case R.id.lianmeng_renwu_recover: 
				// This is the same rank test as in getObject, so a gray reset button also refuses
				// the action.
				if (Integer.valueOf(info2.Rank)<2) {
					showToast(LianMengRenWuActivity.this, "您没有权限重置任务");
				}else {
					configDialog();
				}
				break;
			case R.id.lianmeng_renwu_back: 
				// goBack runs before the parent screen is restarted with CLEAR_TOP. It receives
				// the updated info1 and info2, so rewards claimed here show up there.
				parentActivity1.goBack();
				Intent intent = new Intent(LianMengRenWuActivity.this, LianMengDaDingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("object1", info1);
				intent.putExtra("object2", info2);
				parentActivity1.startChildActivity("LianMengDaDingActivity", intent);	
				break;
			case R.id.ib_dialog_renwu_config: 
				// The dialog stays open until the TYPE_RECOVER reply dismisses it.
				TaskReset(); //重置任务
				break;
			case R.id.ib_dialog_renwu_ca: 
				dialog.dismiss();
				break;

			default:
				break;
			}
			
		}
	};
	
	/**
	 * Builds the reset confirmation with the parent activity as the dialog's context, at 85% of
	 * `width`. Each call creates a new Mydialog and stores it in the field, and its two buttons
	 * feed the shared listener.
	 */
	public void configDialog(){
		dialog = new Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_renwu_recover, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams((int) (width*0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		
		ImageButton btn_close = (ImageButton) view.findViewById(R.id.ib_dialog_renwu_ca);	
		Button btn_config = (Button) view.findViewById(R.id.ib_dialog_renwu_config);
		btn_close.setOnClickListener(listener);
		btn_config.setOnClickListener(listener);
	}
	
}
