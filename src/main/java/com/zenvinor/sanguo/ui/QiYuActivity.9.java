package com.zenvinor.sanguo.ui;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.zenvinor.sanguo.model.ActivitySwitchInfo;
import com.zenvinor.sanguo.model.ChouJiangRecordInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.LqActivityInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.ChouJiangRecordSAXHandler;
import com.zenvinor.sanguo.sax.LqActivitySAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.Utils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QiYuActivity extends ChongzhiActivity  {

			private TextView activity_time_tv;
			private TextView chongjiang_getgoods_tv;
			private ImageView[] cj_img_arrs;
			private ImageView[] cj_img_kuang_arrs;
			private TextView[] cj_iv_huopo_arrs;
			private Drawable drawable;
			private String groupId;
			Button guoQingbtn;
			private TextView hua_yuanbao_num_tv;
			private LayoutInflater inflater;
			private Map<String, ActivitySwitchInfo> switchMaps;
			private TextView today_num_tv;
			private View view_choujiang;
			private View view_guoqing;
			private View view_zhongqiu;
			private List<View> views;
			Button zhongqiubtn;
					
					//月卡=======================
					private ListView lv_yueka;
					private View qiyu_yueka;
					
	//对话框==========================================================
			Dialog qiyu_cj_dialog;

			private int type=-1;
			
	//奇遇动态生成的控件及其变量
	private List<QiYuInfo> qiyuNewList=new ArrayList<QiYuInfo>();
	LinearLayout layout=null;
			private TextView[] iv_shop_hunpo = new TextView[4];
			private int position = 0;
			private int durTime = 60;
			private int startPos = 0;
			private int stopStep = 0;
			private int haveCJcount = 0;
			private String[] getCJ_goods_arrs = null;
			private boolean isChoujiangFinish = true;
			private int chouJiangpos = 0;
			String[] arrs2 = null;
			
			private   void busiZhongqiuGuoqing(boolean isZhongqiu,String result){
				LqActivitySAXHandler lqActivitySAXHandler = (LqActivitySAXHandler) getSaxhandler(result, new LqActivitySAXHandler());
				final LqActivityInfo info=lqActivitySAXHandler.getResult();
				if(isZhongqiu){
					view_zhongqiu = inflater.inflate(R.layout.activity_lingqu, null);
					// makeTopImage takes the index before position is raised, so the icon belongs
					// to this page.
					makeTopImage(position,R.drawable.zhongqiu_icon);
					zhongqiubtn = (Button) view_zhongqiu.findViewById(R.id.lingqu_btn);
					position+=1;
					views.add(view_zhongqiu);
					// A null is added so qiyuNewList stays index-aligned with views and position.
					qiyuNewList.add(null);
						// A null info or an IsUse other than "1" counts as not yet claimed.
						if(info!=null&&info.IsUse.equals("1")){
							zhongqiubtn.setText("已领取");
							zhongqiubtn.setTextColor(Color.WHITE);
							zhongqiubtn.setBackgroundResource(R.drawable.btn_base_gray4);
						}
					zhongqiubtn.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							// info is captured when the page is built, so after a claim in this
							// session this check still sees the old value, and the server reply
							// decides the message shown.
							if(info!=null&&info.IsUse.equals("1")){
								showToast(QiYuActivity.this,"主公,您已经领取过了,不要贪心喔！");
							}else{
								sendZhongqiuLingqu();
							}
						}
					});
				}else{
					makeTopImage(position,R.drawable.guoqing_icon);
					view_guoqing = inflater.inflate(R.layout.activity_lingqu1, null);
					guoQingbtn = (Button) view_guoqing.findViewById(R.id.lingqu_btn1);
					position+=1;
					views.add(view_guoqing);
					qiyuNewList.add(null);
					if(info!=null&&info.IsUse.equals("1")){
						guoQingbtn.setText("已 领 取");
						guoQingbtn.setTextColor(Color.WHITE);
						guoQingbtn.setBackgroundResource(R.drawable.btn_base_gray4);
					}
					guoQingbtn.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View v) {
							if(info!=null&&info.IsUse.equals("1")){
								showToast(QiYuActivity.this,"主公,您已经领取过了,不要贪心喔！");
							}else{
								sendGuoqingLingqu();
							}
						}
					});
				}
			}
			
			//领取中秋节
			private void sendZhongqiuLingqu() {
				// Each request sets its own type code (23 to 26) before it is sent.
				type=23;
				showProcess(getParent(), "");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("GroupID", groupId);
				params.put("MAC", macAddress);
				sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "MoonCake_Take",
						"http://tempuri.org/IActivity/MoonCake_Take", params, QiYuActivity.this);	
			}
			//解析领取中秋节
			private void busizhongQiuLingQu(String result) {
				// A positive reply means the claim succeeded; anything else, including text that
				// does not parse, is treated as already claimed.
				if (Utils.str2Int(result) > 0) {
					showToast(QiYuActivity.this, "恭喜主公，获得两个月饼，赶紧去包裹里面看看吧！");
					zhongqiubtn.setText("已 领 取");
					zhongqiubtn.setTextColor(Color.WHITE);
					zhongqiubtn.setBackgroundResource(R.drawable.btn_base_gray4);
				} else {
					showToast(QiYuActivity.this, "主公,您已经领取过了,不要贪心喔！");
				}			
			}
			//领取国庆节
			private void sendGuoqingLingqu() {
				type=24;
				showProcess(getParent(), "");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("GroupID", groupId);
				params.put("MAC", macAddress);
				sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "Fireworks_Take",
						"http://tempuri.org/IActivity/Fireworks_Take", params, QiYuActivity.this);
			}
			//解析领取国庆节
			private void busiguoqingLingQu(String result) {
				if (Utils.str2Int(result) > 0) {
					showToast(QiYuActivity.this, "恭喜主公,获得两枚烟花,赶紧去包裹里面看看吧！");
					guoQingbtn.setText("已 领 取");
					guoQingbtn.setTextColor(Color.WHITE);
					guoQingbtn.setBackgroundResource(R.drawable.btn_base_gray4);
				} else {
					showToast(QiYuActivity.this, "主公,您已经领取过了,不要贪心喔！");
				}			
			}
			
			
			
			//解析抽奖
			private void busiChoujiang(String chouJiangResult){
				
				//加载 view
				view_choujiang = LayoutInflater.from(this).inflate(R.layout.qiyu_choujiang, null);
				makeTopImage(position,R.drawable.qiyu_choujiang_icon);
				
				// chouJiangpos keeps the draw page's index among the tabs.
				chouJiangpos=position;
				position += 1;
				qiyuNewList.add(null);
				views.add(view_choujiang);
				initChouJiangView();
				addChoujiangViewValue(chouJiangResult);
			}
			//展示奖励物品
			private void addChoujiangViewValue(String chouJiangResult) {
				// Expected format is "id*num;id*num;...|count|yuanbao", e.g. "5*1;7*20000|3|10"
				// gives 3 draws left and a cost of 10. With fewer than two fields arrs2 keeps its
				// previous value.
				String[] arrs1 = chouJiangResult.split("[|]");
				if(arrs1.length>=2){
					haveCJcount = Utils.str2Int(arrs1[1]);
					arrs2 = arrs1[0].split("[;]");
				}
				setCJ_CountTV(haveCJcount);
				
				//设置元宝
				if(arrs1.length>=3){
					cj_hua_Yuanbao_count = Utils.str2Int(arrs1[2]);
					if(cj_hua_Yuanbao_count>0){
						hua_yuanbao_num_tv.setVisibility(View.VISIBLE);
						hua_yuanbao_num_tv.setText(arrs1[2]);
					}
				}
				
				// The item lookups below need the database to be open, so it stays open for the
				// whole loop.
				openReadDb();
				for (int i = 0; i < arrs2.length; i++) {
					String[] rs = arrs2[i].split("[*]");
					DialogInfos infos = Utils.getDialogInfosNew_1(this , rs[0],rs[1],false, null);
					int id = Utils.str2Int(rs[0]);
					int num = Utils.str2Int(rs[1]);				
					if(id>0){
						// Type 9 is shown as a fragment numbered index_CZ+1, then treated as type
						// 4 when the icon is chosen.
						if(infos.type==9){
							cj_iv_huopo_arrs[i].setVisibility(View.VISIBLE);
							cj_iv_huopo_arrs[i].setText("碎\n片\n"+(Utils.str2Int(infos.index_CZ)+1));
							cj_iv_huopo_arrs[i].setBackgroundResource(R.drawable.suipian_bg);
							infos.type=4;
						}else{
							cj_iv_huopo_arrs[i].setVisibility(View.GONE);
						}
						
					}else {
						cj_iv_huopo_arrs[i].setVisibility(View.VISIBLE);
						cj_iv_huopo_arrs[i].setBackgroundResource(R.drawable.hunpo_jishi);
						cj_iv_huopo_arrs[i].setText("");
						
					} 
						
					// Counts of 0 or 1 show no label.
					if(num<=1){
						qycj_tvnum_arrs[i].setVisibility(View.GONE);
					}else{
						qycj_tvnum_arrs[i].setVisibility(View.VISIBLE);
						// Counts of 10000 or more are shown in whole 万, rounded down: 25000 shows
						// "2万".
						if(num/10000>0){
							qycj_tvnum_arrs[i].setText(new StringBuilder().append((int)(num / 10000)).append("万").toString());
						}else{
							qycj_tvnum_arrs[i].setText(new StringBuilder().append(num).toString());
						}
					}
					// Type 1 items use the type 2 icon.
					cj_img_arrs[i].setImageResource(getResId(infos.id, infos.type==1?2:infos.type));
				}
				closeDb();
			}
			
			/**
			 * The reply is "id*num*only_id"; cutting at the last '*' leaves "id*num", which is the
			 * format of the grid entries in arrs2. Only the first ten entries are compared, and
			 * when none matches the wheel stops on slot 0.
			 */
			private int getStopIndex(String getgoodStr) {
				int end = getgoodStr.lastIndexOf("*");
				String s = getgoodStr.substring(0, end);			
				for (int i = 0; i < 10; i++) {
					if(s.equals(arrs2[i])){
						return i;
					}
				}
				return 0;
			}
			
			private void initChouJiangView() {
				cj_img_arrs = new ImageView[10];
				cj_img_kuang_arrs = new ImageView[10];
				cj_iv_huopo_arrs = new TextView[10];
				qycj_tvnum_arrs = new TextView[10];
				String pakName = getPackageName();
				// The views are looked up by name (cj_img1..cj_img10 and so on) and stored at
				// index i-1.
				for (int i = 1; i <= 10; i++) {
					cj_img_arrs[i-1] = (ImageView) view_choujiang.findViewById(getId("cj_img"+i, pakName));
					cj_img_kuang_arrs[i-1] = (ImageView) view_choujiang.findViewById(getId("cj_img_kuang"+i, pakName));
					cj_iv_huopo_arrs[i-1] = (TextView) view_choujiang.findViewById(getId("cj_iv_huopo"+i,pakName));
					qycj_tvnum_arrs[i-1] = (TextView) view_choujiang.findViewById(getId("qycj_tvnum"+i, pakName));
				}
				activity_time_tv = (TextView) view_choujiang.findViewById(R.id.activity_time_tv);
				chongjiang_getgoods_tv = (TextView) view_choujiang.findViewById(R.id.chongjiang_getgoods_tv);
				TextView guize_tv = (TextView) view_choujiang.findViewById(R.id.guize_tv);
				hua_yuanbao_num_tv = (TextView) view_choujiang.findViewById(R.id.hua_yuanbao_num_tv);
				today_num_tv = (TextView) view_choujiang.findViewById(R.id.today_num_tv);
				qiyu_cj_btn = (ImageButton) view_choujiang.findViewById(R.id.qiyu_cj_btn);
				qiyu_cj_btn.setOnClickListener(cj_Listener);
				

				// The switch map must hold an entry for "抽奖活动"; its times and rule text fill the
				// page header.
				ActivitySwitchInfo info = switchMaps.get("抽奖活动");


				activity_time_tv.setText(new StringBuilder().append(Utils.getFormatTimeStr(info.BeginTime)).append("至").append(Utils.getFormatTimeStr(info.EndTime)).toString());
				guize_tv.setText(info.Explain);
			}
			
			private int cj_hua_Yuanbao_count = 0 ;
			private TextView[] qycj_tvnum_arrs; 
			
			private void setCJ_CountTV(int count){
				// The count is wrapped in a red font tag, which Html.fromHtml renders.
				String str = "<font color='#FF0000'>"+count+"</font>";
				today_num_tv.setText(Html.fromHtml(getFormatStr(R.string.today_num,str)));
			}
			
			//点击抽奖 开始 进行抽奖 
			private void startChongjiang() {	
				// Hides the previous frame; before frame 0 that is frame 9, since the highlight
				// moves in a ring of ten.
				cj_img_kuang_arrs[startPos == 0 ? 9 : startPos-1].setVisibility(View.INVISIBLE);
				cj_img_kuang_arrs[startPos].setVisibility(View.VISIBLE);
				startPos+=1;
				// One full lap is complete, so startPos wraps to 0 and runCount is raised.
				if(startPos==10){
					startPos=0;
					runCount+=1;
				}		
				cj_handler.sendEmptyMessageDelayed(0, durTime); 
			}
		
			private void doChoujiangRun() {
				// Stops only on the third lap (runCount counts completed laps) when the frame lit
				// last equals stopStep; startPos 0 means frame 9 was lit, hence the 10. Example:
				// stopStep 3 stops once startPos is 4 with runCount 2.
				if(runCount==2&&(startPos==0?10:startPos)==stopStep+1){
					showCJgeGoodsDialog(getCJ_goods_arrs[0],getCJ_goods_arrs[1],getCJ_goods_arrs[2]);			
					// Hides the frame left lit, then resets the counters so the next draw starts
					// again from frame 0 at 60 ms.
					cj_img_kuang_arrs[startPos==0?9:startPos-1].setVisibility(View.INVISIBLE);
					runCount = 0;
					startPos = 0;
					durTime = 60;
					getCJ_goods_arrs = null;
				}else{
					if(runCount>=1){
						// From the second lap on, each step waits 15 ms longer, so the spin slows:
						// 60, 60, ... then 75, 90, 105 ms.
						durTime+=15;
					}
					startChongjiang();
				}
			}
			
			public int getId(String name,String packageName){
				return getResources().getIdentifier(name, "id", packageName);
			}
		
			private void sendChouqiangRequest() {
				type=25;
				showProcess(getParent(), "");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("GroupID", groupId);
				params.put("MAC", macAddress);
				sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "LuckDraw_Take",
						"http://tempuri.org/IActivity/LuckDraw_Take", params, QiYuActivity.this);	
			}
			
			private boolean isPause_GetChouJiangRecord = true;
			//获得抽奖物品列表
			protected void sendGetCj_goodListRequest() {
				type=26;
				showProcess(getParent(), "");
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("GroupID", groupId);
				params.put("MAC", macAddress);
				sendMyQiyuRequest("http://game-server.example/Activity/Activity.svc?wsdl", "LuckDraw_GetList",
						"http://tempuri.org/IActivity/LuckDraw_GetList", params, QiYuActivity.this);	
			}
			int cj_secound = 10;
			
			private void  getChouJiangInfo() {
				if(!isPause_GetChouJiangRecord){
					// cj_secound starts at 10, so the first call fetches at once; after that it
					// runs 1..10 and a fetch happens on every tenth call.
					if(cj_secound==10){
						// The network call runs off the UI thread, and message 1 to cj_handler
						// hands the result back to update the view.
						new Thread(new Runnable() {					
							@Override
							public void run() {
								LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
								params.put("GroupID", groupId);
								params.put("MAC", macAddress);
								WebServiceClient client = new WebServiceClient();
								String result = client.post(
										"http://game-server.example/Activity/Activity.svc?wsdl", "LuckDraw_Record",
										"http://tempuri.org/IActivity/LuckDraw_Record", params, QiYuActivity.this);
								ChouJiangRecordSAXHandler handler = (ChouJiangRecordSAXHandler) getSaxhandler(result, new ChouJiangRecordSAXHandler());
								recordList = handler.getResult();
								cj_handler.sendEmptyMessage(1);
										           
							}    
						}).start();
						cj_secound = 0;
					} 
					 cj_secound += 1;
				}
			}
			private List<ChouJiangRecordInfo> recordList;
			protected void setChoujiangRecordTextView() {
				if(recordList!=null&&recordList.size()>0){
					openWriteDb();
					// Only the newest record is shown, and only when its Goodsvalue holds a '*'.
					ChouJiangRecordInfo info = recordList.get(0);
					if(info.Goodsvalue!=null&&info.Goodsvalue.contains("*")){
						String[] arrs = info.Goodsvalue.split("[*]");
						DialogInfos infos = Utils.getDialogInfosNew_1(this, arrs[0],arrs[1],false, null);
						String content = "恭喜玩家 "+info.GroupName+" 获得 "+infos.name+infos.num+"个"+info.Time;
						chongjiang_getgoods_tv.setText(content);
					}
					closeDb();
				}
			}	
			private void busiGetCj_goodListRequest(String result) {
				// Marks the draw as finished and redraws the grid from the fresh list.
				isChoujiangFinish = true;		
				addChoujiangViewValue(result);		
			}
			
			/** 解析抽奖返回的物品 */
			private void busiChouJiangRequest(String result) {
				// -2 means the daily limit is reached, -26 means not enough yuanbao and -1 means
				// the draw failed. Any other reply must be "id*num*only_id".
				if (result.equals("-2")) {
					showToast(QiYuActivity.this, "主公,抽奖次数已达到上限！");
					today_num_tv.setText("今日抽奖次数已用完");
					isChoujiangFinish = true;
				} else if(result.equals("-26")){
					showBuySucDialog("主公，元宝不够了，快去充值吧", 18, myListener);
					isChoujiangFinish = true;
				}else if(result.equals("-1")){
					showToast(QiYuActivity.this, "主公,抽奖失败！");
				}else if(result.contains("*")){
					getCJ_goods_arrs = result.split("[*]");
					// At least id, num and only_id are needed, because the result dialog reads all
					// three.
					if(getCJ_goods_arrs.length>=3){
						stopStep = getStopIndex(result);//将这次抽奖的停止位置0~9 索引
						startChongjiang();
					}else{
						showToast(QiYuActivity.this, R.string.systemerroy);
						isChoujiangFinish = true;
					}	
				}else{
					showToast(QiYuActivity.this, R.string.systemerroy);
					isChoujiangFinish = true;
				}
			}

			private int runCount = 0;//图片完整得转了几遍 
			private ImageButton qiyu_cj_btn;
			private void showCJgeGoodsDialog(String id,String num,String only_id) {	
				// A dialog left open from an earlier draw is closed before a new one is built.
				closeDialogOrPopWindow(qiyu_cj_dialog);
				openWriteDb();
				DialogInfos infos = Utils.getDialogInfosNew(this, id,num, true, only_id);	
				closeDb();
				View contentView = LayoutInflater.from(this).inflate(R.layout.baoguo_open_popwindow, null);
				qiyu_cj_dialog = showDylanDialog(getParent(),qiyu_cj_dialog,contentView,width,LayoutParams.WRAP_CONTENT,Gravity.CENTER,0);
				TextView type_tv = (TextView) contentView.findViewById(R.id.goods_type);
				TextView gongxi = (TextView) contentView.findViewById(R.id.goods_gongxi);
				TextView content = (TextView) contentView.findViewById(R.id.goods_content);
				qiyu_cj_dialog.setCanceledOnTouchOutside(false);
				TextView title = (TextView) contentView.findViewById(R.id.baoguo_title);
				ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);
				Button submit = (Button) contentView.findViewById(R.id.open_config);
				ImageView img = (ImageView) contentView.findViewById(R.id.goods_img);
				img.setImageResource(getResId(infos.id, infos.type));
				content.setText(infos.explain);
				type_tv.setText(infos.name);
				 title.setText("抽奖获得");			
				String jieshao = "个";
				// Type 3 is labelled as a skill and type 4 as equipment, each with its rank; other
				// types are only counted.
				if(infos.type==3){
					jieshao="个"+Utils.getRank1(infos.Rank)+"级技能:";
				}else if(infos.type==4){
					jieshao="个"+Utils.getRank1(infos.Rank)+"级装备:";
				}else{
					jieshao="个";
				}
				// 屏蔽所有按键, 只能通过按钮关闭
				DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {    	
	                @Override
	                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)    	  
	                {    
	                   return true; 
	                }
	           };	
	           qiyu_cj_dialog.setOnKeyListener(keyListener);
					if(infos.type==3||infos.type==4){
						ImageView goods_kuang = (ImageView) contentView.findViewById(R.id.goods_kuang);
						goods_kuang.setVisibility(View.VISIBLE);
						goods_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank,false));
						img.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank,false));
					}
					gongxi.setText(new StringBuilder().append(getResources().getString(R.string.gongxi)).append(infos.num).append(jieshao).append(infos.name).toString());	
					submit.setOnClickListener(cj_Listener);
					titleButton.setOnClickListener(cj_Listener);
					
			}
				
				private void initYueKaView(String result) {
					qiyu_yueka = LayoutInflater.from(this).inflate(R.layout.qiyu_yueka, null);
					makeTopImage(position,R.drawable.qiyu_yueka_icon);
					position += 1;
					qiyuNewList.add(null);
					views.add(qiyu_yueka);
					lv_yueka = (ListView) qiyu_yueka.findViewById(R.id.lv_yueka);
					initYuekaViewValue(result);
				}

}
