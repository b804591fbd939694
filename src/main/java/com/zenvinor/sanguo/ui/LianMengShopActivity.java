/*
 * Shows the alliance shop inside a TabGroupActivity, split into a kismet (命格) tab and an item (道具)
 * tab, and lets the user open or buy each entry through a web service. onCreate reads two
 * LianMengInfo objects from the intent and requests the shop list. Each request method sets the
 * `type` field before sending, and busiFinish reads that field to decide how to parse the reply.
 * Tapping open or buy stores the row's item in `_info` and sets `isOpen`, then shows a confirm
 * dialog. Its confirm button sends the request, and a successful reply subtracts the costs from
 * info1 or info2, which are passed back when the user leaves.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.db.GoodsHelper;
import com.zenvinor.sanguo.model.GoodsInfo;
import com.zenvinor.sanguo.model.LianMengInfo;
import com.zenvinor.sanguo.model.LianMengShopInfo;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.sax.LianMengShopInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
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

/**
 * @description 在联盟内使用的商店，有兑换命格和道具的功能
 * **/

public class LianMengShopActivity extends TopActivity {
	
	/**
	 * TYPE_INFO, TYPE_OPEN and TYPE_BUY tag the pending request in `type`. TYPE_MINGGE and
	 * TYPE_DAOJU are only used as values of `rb_type` to mark the selected tab.
	 */
	private static final int TYPE_INFO = 1; // 获得联盟商店信息
	private static final int TYPE_MINGGE = 2;
	private static final int TYPE_DAOJU = 3;
	private static final int TYPE_OPEN = 4; // 开启
	private static final int TYPE_BUY = 5;
	
	/**
	 * The shop entry whose open or buy button was tapped last; the dialog's confirm button and the
	 * later reply in busiFinish both read it.
	 */
	private LianMengShopInfo _info;
	
	private TabGroupActivity parentActivity1;
	
	/**
	 * Filled from the extras "object1" and "object2". info1 supplies Contribution and Funds,
	 * charged on open; info2 supplies Prestige and Honor, charged on buy, and Rank, which controls
	 * whether the open button is shown.
	 */
	private LianMengInfo info1, info2;
	
	/**
	 * All three lists stay null until the first list reply is parsed; the tab buttons check for
	 * null to decide whether to fetch again.
	 */
	private List<LianMengShopInfo> list_allInfo;
	private List<LianMengShopInfo> list_daoju;
	private List<LianMengShopInfo> list_mingge;
	
	private DaojuAdapter adapter_daoju;
	private DaojuAdapter adapter_mingge;
	
	private Button btn_back;
	private RadioButton rb_daoju;
	private RadioButton rb_mingge;
	private ListView listview;
	private DataKismetHelper kismetHelper;
	private GoodsHelper goodsHelper;
	
	/**
	 * Only one pending request is tracked, so sending a new request before the previous reply
	 * arrives makes busiFinish read that earlier reply as the newer type.
	 */
	private int type = 0;
	/**
	 * Starts on the kismet tab, so the first loaded list shows kismets.
	 */
	private int rb_type = TYPE_MINGGE;
	/**
	 * Chooses both the dialog wording and which request the confirm button sends.
	 */
	private boolean isOpen = false;
	
	private Mydialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.lianmeng_dt_shop);
		// The parent is cast to TabGroupActivity for back navigation, and the progress indicator
		// and dialog are attached to it.
		parentActivity1 = (TabGroupActivity) getParent();
		
		// init reads the intent extras before any request is sent, so info2 is already set when
		// getView reads info2.Rank.
		init();
		
		kismetHelper = new DataKismetHelper(this);
		goodsHelper = new GoodsHelper(this);
		
		GetAllianceShop();
	}
	
	private void init() {

		listview = (ListView) findViewById(R.id.lv_liangmeng_shop);
		rb_mingge = (RadioButton) findViewById(R.id.shop_btn_mingge);
		rb_daoju = (RadioButton) findViewById(R.id.shop_btn_daoju);
		btn_back = (Button) findViewById(R.id.lm_shop_back);
		
		rb_mingge.setOnClickListener( listener );
		rb_daoju.setOnClickListener( listener );
		btn_back.setOnClickListener( listener );
		
		getObject(getIntent());

	}
	
	private void getObject(Intent getIntent) {
		
		info1 = getIntent.getParcelableExtra("object1");
		info2 = getIntent.getParcelableExtra("object2");
		
	}
	
	/**
	 * Sets type to TYPE_INFO before sending so the reply is parsed as the shop list; the
	 * LinkedHashMap keeps the parameters in the order they are put.
	 */
	private void GetAllianceShop() {
		
		type = TYPE_INFO;
		showProcess(getParent(), "");
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo.example/Alliance/Alliance.svc?wsdl",
				"GetAllianceShop",
				"http://tempuri.org/IAlliance/GetAllianceShop",
				params, this);
	}
	
	/**
	 * The reply is a status code string, which busiFinish reads under TYPE_OPEN.
	 */
	private void AllianceOpenShop(String shopid) {
		
		type = TYPE_OPEN;
		showProcess(getParent(), "");
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Shopid", shopid);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo.example/Alliance/Alliance.svc?wsdl",
				"AllianceOpenShop",
				"http://tempuri.org/IAlliance/AllianceOpenShop",
				params, this);
	}
	
	/**
	 * The confirm button always passes "1" as buyNum.
	 */
	private void AllianceBuyShop(String shopid,String buyNum) {
		
		type = TYPE_BUY;
		showProcess(getParent(), "");
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("Shopid", shopid);
		params.put("BuyNum", buyNum);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://sanguo.example/Alliance/Alliance.svc?wsdl",
				"AllianceBuyShop",
				"http://tempuri.org/IAlliance/AllianceBuyShop",
				params, this);
	}
	
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result = obj.toString();
		if(result == null) return;
		if(result.equals("device")) return;
		
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// Turns off external entities on the parser; if the parser rejects these features, parsing
		// still goes ahead with its defaults.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持这些特性时沿用默认设置
		}
		
		switch (type) {
		case TYPE_INFO:
			try {
				SAXParser parser=factory.newSAXParser();
				XMLReader reader=parser.getXMLReader();
				LianMengShopInfoSAXHandler handler=new LianMengShopInfoSAXHandler();
				reader.setContentHandler(handler);
				// The handler is both set on the reader and passed to parse; getResult then
				// returns the parsed entries.
				parser.parse(new InputSource(new StringReader(obj.toString())), handler);
				list_allInfo = handler.getResult();
				
				list_mingge = new ArrayList<LianMengShopInfo>();
				list_daoju = new ArrayList<LianMengShopInfo>();
				for(LianMengShopInfo _info : list_allInfo) {
					// GoodsID values 15000 through 15027 go to the kismet list and every other
					// value goes to the items. For example, "15027" is a kismet and "15028" is an
					// item.
					if(Integer.valueOf(_info.GoodsID)>=15000 && Integer.valueOf(_info.GoodsID)<15028) {
						list_mingge.add(_info);
					}else {
						list_daoju.add(_info);
					}
				}
				
				// Only the visible tab gets an adapter here; the other tab builds its adapter from
				// the stored list when it is clicked.
				if(rb_type == TYPE_MINGGE) {
					adapter_mingge = new DaojuAdapter(list_mingge);
					listview.setAdapter(adapter_mingge);
				}else if(rb_type == TYPE_DAOJU) {
					adapter_daoju = new DaojuAdapter(list_daoju);
					listview.setAdapter(adapter_daoju);
				}
				
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_OPEN:
			// On "1" the dialog closes and the list is reloaded to refresh the isopen flags, and
			// info1 is charged locally. For example, Contribution "500" minus OpenContribution
			// "120" leaves "380".
			if(result.equals("1")) {//成功
				closeDialog();
				
				showToast(this, "开启成功！");
				GetAllianceShop();
				
				int banggong = Integer.valueOf(info1.Contribution);
				int zijin = Integer.valueOf(info1.Funds);
				banggong -= Integer.valueOf(_info.OpenContribution);
				zijin -= Integer.valueOf(_info.OpenFunds);
				info1.Funds = String.valueOf(zijin);
				info1.Contribution = String.valueOf(banggong);
			}else if(result.equals("-2")) {
				showToast(this, "权限不够，开启失败！");
			}else if(result.equals("-4")) {
				showToast(this, "帮贡不足，开启失败！");
			}else if(result.equals("-5")) {
				showToast(this, "资金不足，开启失败！");
			}else if(result.equals("-6")) {
				showToast(this, "该商品已开启过！");
			}else {
				showToast(this, "开启失败！");
			}
			break;
		case TYPE_BUY:
			// A successful buy reply holds fields separated by '*'. On the kismet tab, the lookup
			// tables are indexed by kismetID-15000, so 15003 reads entry 3. KismetValue is the
			// text after the first '+' in the mg_value entry, up to any next '+'.
			if(result.contains("*")) {
				if(rb_type == TYPE_MINGGE) {
					showToast(this, "购买成功！");
					String[] _str = result.split("[*]"); //[0]kismetID;[2]ID
					int _kismetID = Integer.valueOf(_str[0]);
					MingGeInfo _info = new MingGeInfo();
					_info.ID = _str[2];
					_info.KismetID = _str[0];
					_info.KismetLV = Utils.getMinggeRank(_kismetID);
					_info.KismetType = Utils.dicType[_kismetID-15000];
					_info.KismetValue = Utils.mg_value[_kismetID-15000].split("[+]")[1];
					_info.KismetName = Utils.mg_name[_kismetID-15000];
					kismetHelper.addMingGeInfoFromLm(_info, false);
					SetGetMingGeStatus(true);
				}else if(rb_type == TYPE_DAOJU) {
					showToast(this, "购买成功！");
				}
				closeDialog();
				
				// `_info` here is the tapped shop entry held in the field, because the local
				// MingGeInfo is scoped to the kismet branch. Its Prestige and Honor are subtracted
				// from info2.
				int bangwei = Integer.valueOf(info2.Prestige);
				int rongyu = Integer.valueOf(info2.Honor);
				bangwei -= Integer.valueOf(_info.Prestige);
				rongyu -= Integer.valueOf(_info.Honor);
				info2.Prestige = String.valueOf(bangwei);
				info2.Honor = String.valueOf(rongyu);
			}else if(result.equals("-3")) {
				showToast(this, "帮威不足，购买失败！");
			}else if(result.equals("-4")) {
				showToast(this, "超过购买次数，购买失败！");
			}else {
				showToast(this, "购买失败！");
			}
			break;

		default:
			break;
		}
		
		
	}
	
	/**
	 * Serves both tabs; each row is drawn by the branch that matches rb_type when getView runs, so
	 * rb_type is set before setAdapter.
	 */
	class DaojuAdapter extends BaseAdapter{
		
		private List<LianMengShopInfo> list;

		public DaojuAdapter(List<LianMengShopInfo> list) {
			super();
			this.list = list;
		}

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
			return 0;
		}
		
		/**
		 * GoodsID values strictly between 19999 and 30000 count as fragments.
		 */
		private boolean isSuiPian(LianMengShopInfo info) {
			
			boolean bRet = false;
			if( 19999 < Utils.str2Int(info.GoodsID) && Utils.str2Int(info.GoodsID) < 30000)
			{
				bRet = true;
			}
				
			return bRet;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call and convertView is not used; the holder only
			// groups the child views for this call.
			GroupViewHolder holder = new GroupViewHolder();
			View view = LayoutInflater.from(LianMengShopActivity.this).inflate(R.layout.listview_lianmeng_shop, null);
			holder.daoju_imgbtn = (ImageView) view.findViewById(R.id.lm_daoju_imgbtn);
			holder.minggebar = (ProgressBar) view.findViewById(R.id.lm_mingge_img);
			holder.daoju_item_fl = (FrameLayout) view.findViewById(R.id.lm_shop_fl);
			holder.suipian_bg_tv = (TextView) view.findViewById( R.id.suipian_bg_tv);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_shop_name);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_shop_content);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_shop_num);
			holder.btn_open = (Button) view.findViewById(R.id.btn_shop_open);
			holder.btn_buy = (Button) view.findViewById(R.id.btn_shop_buy);
			view.setTag(holder);
			
			LianMengShopInfo info = list.get(position);
			// An unopened entry shows a yellow open button and a gray buy button, and an opened
			// one the reverse. Both buttons still get click handlers, and onClick checks isopen
			// itself.
			if(info.isopen.equals("false")) {
				holder.btn_open.setBackgroundResource(R.drawable.btn_base_yellow2);
				holder.btn_buy.setBackgroundResource(R.drawable.btn_base_gray2);
			}else {
				holder.btn_open.setBackgroundResource(R.drawable.btn_base_gray2);
				holder.btn_buy.setBackgroundResource(R.drawable.btn_base_red2);
			}
			
			if(rb_type == TYPE_MINGGE) {
				holder.suipian_bg_tv.setVisibility( View.GONE );
				holder.daoju_imgbtn.setVisibility( View.GONE );
				holder.minggebar.setVisibility(View.VISIBLE);
				holder.daoju_item_fl.setBackgroundResource(R.drawable.mingge_yuan_bg);
				holder.minggebar.setIndeterminateDrawable(getResources().getDrawable(getKismetAnimation(info.GoodsID)));
				holder.minggebar.setIndeterminate(false);
				// Name and value come from the tables at GoodsID-15000, which stays in range
				// because the kismet list only holds 15000 through 15027.
				holder.tv_name.setText(Utils.mg_name[Integer.valueOf(info.GoodsID)-15000]);
				holder.tv_content.setText(Utils.mg_value[Integer.valueOf(info.GoodsID)-15000]);
				
				holder.btn_open.setTag(info);
				holder.btn_open.setOnClickListener(listener);
				holder.btn_buy.setTag(info);
				holder.btn_buy.setOnClickListener(listener);
				
			}else if(rb_type == TYPE_DAOJU) {
				
				holder.minggebar.setVisibility(View.GONE);
				holder.daoju_imgbtn.setVisibility( View.VISIBLE );
				
				if( isSuiPian( info) ) {
					holder.suipian_bg_tv.setVisibility( View.VISIBLE );
					// The last digit of a fragment's GoodsID is dropped to get the base goods id
					// for its image, and that digit plus one is shown as the fragment number.
					String id = info.GoodsID.substring(0, info.GoodsID.length() -1);
					// For GoodsID "20013", id is "2001" and index_CZ is substring(4), "3", so the
					// label reads 碎片4.
					String index_CZ = info.GoodsID.substring(id.length());
					holder.daoju_imgbtn.setImageResource( getResId(id, 4));
					holder.suipian_bg_tv.setText("碎\n片\n" + (Utils.str2Int(index_CZ) + 1));
				}
				else {
					holder.daoju_imgbtn.setImageResource(getResId(info.GoodsID,0));
					holder.suipian_bg_tv.setVisibility( View.GONE );
				}
				
				holder.daoju_item_fl.setBackgroundResource(R.drawable.libao_default_bg);
				// "4203" gets a fixed image and fixed text instead of a GoodsHelper lookup, and
				// "4108" gets its image replaced after the lookup.
				if(info.GoodsID.equals("4203")) {
					holder.daoju_imgbtn.setImageResource(R.drawable.n1);
					holder.tv_name.setText("股子");
					holder.tv_content.setText("增加祈福次数");
				}else {
					GoodsInfo _info = goodsHelper.getGoodsToId(info.GoodsID);
					holder.tv_name.setText(_info.name);
					holder.tv_content.setText(_info.explain);
				}
				
				if(info.GoodsID.equals("4108")) {
					holder.daoju_imgbtn.setImageResource(R.drawable.sui_goods_4108);
				}
				
				holder.btn_open.setTag(info);
				holder.btn_open.setOnClickListener(listener);
				holder.btn_buy.setTag(info);
				holder.btn_buy.setOnClickListener(listener);
				
			}
			
			holder.tv_num.setText("数量："+info.GoodsNum);
			
			// The open button is shown only when info2.Rank is "8"; for any other rank, rows show
			// only the buy button.
			if (info2.Rank .equals ("8")) {
				holder.btn_open.setVisibility( View.VISIBLE );
			}
			else
			{
				holder.btn_open.setVisibility( View.GONE );
			}
			
			return view;
		}
		
		class GroupViewHolder{
			public ImageView daoju_imgbtn;
			public ProgressBar minggebar;
			public FrameLayout daoju_item_fl;
			public TextView suipian_bg_tv;
			public TextView tv_name;
			public TextView tv_content;
			public TextView tv_num;
			public Button btn_open;
			public Button btn_buy;
		}
		
	}
	
	/**
	 * One listener serves the tab buttons, the back button, the row buttons and the dialog
	 * buttons, and it tells them apart by view id after playing the click sound.
	 */
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			int id = v.getId();
			switch (id) {
			case R.id.shop_btn_mingge:
				rb_type = TYPE_MINGGE;
				// Reuses the cached list when there is one; otherwise it fetches the shop, and the
				// reply renders the tab now set in rb_type.
				if(list_mingge != null) {
					adapter_mingge = new DaojuAdapter(list_mingge);
					listview.setAdapter(adapter_mingge);
				}else {
					GetAllianceShop();
				}
				break;
			case R.id.shop_btn_daoju:
				rb_type = TYPE_DAOJU;
				if(list_daoju != null) {
					adapter_daoju = new DaojuAdapter(list_daoju);
					listview.setAdapter(adapter_daoju);
				}else {
					GetAllianceShop();
				}
				break;
			case R.id.lm_shop_back:
				// Returns to LianMengDaDingActivity with CLEAR_TOP and passes back info1 and
				// info2, so the local deductions carry over.
				parentActivity1.goBack();
				Intent intent = new Intent(LianMengShopActivity.this, LianMengDaDingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("object1", info1);
				intent.putExtra("object2", info2);
				parentActivity1.startChildActivity("LianMengDaDingActivity", intent);
				break;
			case R.id.btn_shop_open:
				// `_info` and isOpen must be set before configDialog, because the dialog text
				// reads isOpen and the confirm button reads both.
				_info = (LianMengShopInfo) v.getTag();
				isOpen = true;
				if(_info.isopen.equals("false")) {
					configDialog(_info.OpenContribution,_info.OpenFunds);
				}else showToast(LianMengShopActivity.this, "该物品已开启！");
				break;
			case R.id.btn_shop_buy:
				_info = (LianMengShopInfo) v.getTag();
				isOpen = false;
				if(_info.isopen.equals("false")) {
					showToast(LianMengShopActivity.this, "该物品没有开启！");
				}else configDialog(_info.Prestige,_info.Honor);
				break;
			case R.id.dialog_shop_quxiao:
				closeDialog();
				break;
			// The dialog is not closed here; it closes only when a success reply arrives, and any
			// exception thrown while sending is swallowed.
			case R.id.dialog_shop_config:
				try {
					if(isOpen) {
						AllianceOpenShop(_info.ShopID);
					}else {
						AllianceBuyShop(_info.ShopID,"1");
					}
				} catch (Exception e) {
					// 请求失败时忽略
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Replaces any open dialog and sizes the new one to 85% of `width`. The two costs are
	 * contribution and funds for an open, or prestige and honor for a buy.
	 */
	public void configDialog(String firstCost, String secondCost) {
		
		closeDialog();
		dialog = new Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_lianmeng_shop, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		
		TextView dialog_tv_content = (TextView) view.findViewById(R.id.dialog_tv_content);
		Button btn_close = (Button) view.findViewById(R.id.dialog_shop_quxiao);
		Button btn_config = (Button) view.findViewById(R.id.dialog_shop_config);
		
		if(isOpen) {
			dialog_tv_content.setText("开启需要花费"+firstCost+"帮贡和"+secondCost+"资金，确定开启吗？");
		}else dialog_tv_content.setText("你确定要花费"+firstCost+"帮威和"+secondCost+"荣誉来购买这个商品吗？");
		
		btn_close.setOnClickListener( listener );
		btn_config.setOnClickListener( listener );
	}
	
	/**
	 * Setting the field to null makes repeated calls do nothing.
	 */
	private void closeDialog(){
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
}
