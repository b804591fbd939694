package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.EquHelper;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.ZhihuanInfo;
import com.zenvinor.sanguo.sax.ZhihuanInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QiYuActivity extends ChongzhiActivity
{

	/**
	 * -1 until a request is sent from this class, then 21 or 22 for the call in flight.
	 */
	private int type = -1;

	private LayoutInflater inflater;
	private View view_zhihuan;
	private List<View> views;
	
	/**
	 * Kept in step with views; the exchange page adds a null here.
	 */
	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();
	private int position = 0;
	/**
	 * Keyed by slot "1".."3", holding the piece chosen for that slot.
	 */
	private Map<String, EquInfo> selectEquMap = new HashMap<String, EquInfo>();
	
	DataEquHelper dataEquHelper;
	DataDiziHelper dataDiziHelper;
	private EquHelper equHelper;
	/**
	 * The cost of the current exchange. It is zero outside an exchange.
	 */
	private int zhiHuanMoney = 0;
	
	EquInfo equInfo3_1;
	EquInfo equInfo3_2;
	ZhihuanInfo zhiHuanInfo;
	private void initzhihuanView(String equZhihuanResult){
		view_zhihuan = inflater
				.inflate(R.layout.qiyu_equzhihuan, null);
		
		viewstub_zhihuan1 = (ViewStub) view_zhihuan
				.findViewById(R.id.viewstub_zhihuan1);
		viewstub_zhihuan2 = (ViewStub) view_zhihuan
				.findViewById(R.id.viewstub_zhihuan2);
		viewstub_zhihuan3 = (ViewStub) view_zhihuan
				.findViewById(R.id.viewstub_zhihuan3);

		// All three stubs are inflated up front, so the views that initEquzhihuanView1 and later
		// methods look up already exist.
		viewstub_zhihuan1.inflate();
		viewstub_zhihuan2.inflate();
		viewstub_zhihuan3.inflate();
		
		initEquzhihuanView1();
		
		// The result is applied before this page is added, so it may already switch the page
		// shown.
		busizhiHuanResult(equZhihuanResult);
		makeTopImage(position, R.drawable.zhihuan_icon);
		// position is the index of the next top image. It must move past the one just made.
		position++;
		views.add( view_zhihuan );
		// A null entry keeps qiyuNewList aligned index for index with views.
		qiyuNewList.add(null);
	}
	
	private void busizhiHuanResult(String equZhihuanResult) {
		// The reply is "code|xml". Fewer than two parts leaves the page and the balance untouched.
		String[] arrs = equZhihuanResult.split("[|]");
		if (arrs.length >= 2)
		{
			ZhihuanInfoSAXHandler saxHandler = (ZhihuanInfoSAXHandler) getSaxhandler(arrs[1], new ZhihuanInfoSAXHandler());
			zhiHuanInfo = saxHandler.getResult();
			if (zhiHuanInfo == null)
			{
				// A null parse result means the exchange failed. Code "-26" means too little
				// yuanbao, and any other code returns to the selection page.
				if(arrs[0].equals("-26")){
					showBuySucDialog("主公，元宝不够了，快去充值吧", 18, myListener);
				}else{
					shozhihuanView(1);
				}
				
			}
			else
			{
				
				// The cost is taken off the local balance only after a successful parse, so
				// zhiHuanMoney must still hold the cost here. busiZhiHuan zeroes it only
				// afterwards.
				getSuiApplication().menpaiInfo.groupYuanbao = DataUtils
				.getSumOrJian(getSuiApplication().menpaiInfo.groupYuanbao,
						zhiHuanMoney + "", false);
				// A non-zero RandomEquID1 with a zero RandomEquID2 gives a single result on page
				// 2. Two non-zero ids open the choice page 3. Any other pair changes no page.
				if (Utils.str2Int(zhiHuanInfo.RandomEquID1) != 0
						&& Utils.str2Int(zhiHuanInfo.RandomEquID2) == 0)
				{
					initEquzhihuanView2();
					// Only the 100 and 500 costs delete the selected pieces from the local
					// database.
					if(zhiHuanMoney == 100 || zhiHuanMoney == 500){
						deleteselEqu();
					}
				}
				else if (Utils.str2Int(zhiHuanInfo.RandomEquID1) != 0
						&& Utils.str2Int(zhiHuanInfo.RandomEquID2) != 0)
				{
					initEquzhihuanView3();
				}
			}
		}
	}
	// 置换花费100或500时，删除已选的装备并更新穿戴它们的弟子
	private void deleteselEqu() {
		// Both helpers are created together on first use, so one null check covers both.
		if(dataEquHelper == null){
			dataEquHelper = new DataEquHelper(this);
			dataDiziHelper = new DataDiziHelper(this);
		}
		// One write connection is held for the whole loop and closed after it.
		openWriteDb();
		
		// Each wearer's stats are lowered (false) before the dizi row is saved. GenID null or "0"
		// means no wearer. The map is not cleared here; page 1 clears it.
		for ( String index : selectEquMap.keySet() ) {
			EquInfo equinfo = selectEquMap.get( index );
			dataEquHelper.deleteEquById( selectEquMap.get( index ) );
			if(equinfo.GenID != null && !equinfo.GenID.equals("0")){
				Dizi sourceDizi = dataDiziHelper.getDiziNew(equinfo.GenID, null);
				DataUtils.setValueByEqu(sourceDizi, equinfo, false);
				DataUtils.setWGAndEquYuanInfoNew(sourceDizi, equinfo, false,this);
				dataDiziHelper.updatechangeDiziNew(sourceDizi);
			}
			
		}
		closeDb();
		
	}
	/**
	 * 显示置换的第 index 页
	 * @param index 页码
	 */
	private void shozhihuanView(int index)
	{
		switch (index)
		{
		case 1:
			showView(true, viewstub_zhihuan1);
			showView(false, viewstub_zhihuan2);
			showView(false, viewstub_zhihuan3);
			
			zb_zhihuan_iv_kuang1
					.setBackgroundResource(R.drawable.canwukuang);
			zb_zhihuan_iv_kuang2
					.setBackgroundResource(R.drawable.canwukuang);
			zb_zhihuan_iv_kuang3
					.setBackgroundResource(R.drawable.canwukuang);
			
			// Returning to page 1 clears every frame and the selection map, so a finished or
			// failed exchange starts empty.
			selectEquMap.clear();
			
			break;
		case 2:
			showView(false, viewstub_zhihuan1);
			showView(true, viewstub_zhihuan2);
			showView(false, viewstub_zhihuan3);
			break;
		case 3:
			showView(false, viewstub_zhihuan1);
			showView(false, viewstub_zhihuan2);
			showView(true, viewstub_zhihuan3);
			break;
		default:
			break;
		}
	}
	Button zhihuansel1;
	Button zhihuansel2;
	
	private FrameLayout zb_zhihuan_fl1;
	private FrameLayout zb_zhihuan_fl2;
	private FrameLayout zb_zhihuan_fl3;
	private ImageView zb_zhihuan_iv1;
	private ImageView zb_zhihuan_iv2;
	private ImageView zb_zhihuan_iv3;
	private ImageView zb_zhihuan_iv_kuang1;
	private ImageView zb_zhihuan_iv_kuang2;
	private ImageView zb_zhihuan_iv_kuang3;
	
	ViewStub viewstub_zhihuan1;
	ViewStub viewstub_zhihuan2;
	ViewStub viewstub_zhihuan3;
	private void initEquzhihuanView1()
	{
		zb_zhihuan_fl1 = (FrameLayout) view_zhihuan.findViewById(R.id.zb_zhihuan_fl1);
		zb_zhihuan_iv1 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv1);
		zb_zhihuan_iv_kuang1 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv_kuang1);
		
		zb_zhihuan_fl2 = (FrameLayout) view_zhihuan.findViewById(R.id.zb_zhihuan_fl2);
		zb_zhihuan_iv2 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv2);
		zb_zhihuan_iv_kuang2 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv_kuang2);

		zb_zhihuan_fl3 = (FrameLayout) view_zhihuan.findViewById(R.id.zb_zhihuan_fl3);
		zb_zhihuan_iv3 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv3);
		zb_zhihuan_iv_kuang3 = (ImageView) view_zhihuan.findViewById(R.id.zb_zhihuan_iv_kuang3);
		final Button zhihuan_btn = (Button) view_zhihuan.findViewById(R.id.zhihuan_btn);
		final Button change_type_btn = (Button) view_zhihuan.findViewById(R.id.change_type_btn);
		final Button chongxuan_btn = (Button) view_zhihuan.findViewById(R.id.chongxuan_btn);
		
		zb_zhihuan_fl1.setOnClickListener(zhihuanListener);
		zb_zhihuan_fl2.setOnClickListener(zhihuanListener);
		zb_zhihuan_fl3.setOnClickListener(zhihuanListener);
		change_type_btn.setOnClickListener(zhihuanListener);
		chongxuan_btn.setOnClickListener(zhihuanListener);
		zhihuan_btn.setOnClickListener(zhihuanListener);
	}
	
	private void initEquzhihuanView2()
	{

		shozhihuanView(2);
		TextView zhuangbei_name = (TextView) view_zhihuan
				.findViewById(R.id.zhuangbei_name_tv);
		TextView zhuangbei_name1 = (TextView) view_zhihuan
				.findViewById(R.id.zhuangbei_name_tv1);
		TextView zhangbei_dengji_tv1 = (TextView) view_zhihuan
				.findViewById(R.id.zhangbei_dengji_tv1);
		ImageView zhuangbei_icon_iv = (ImageView) view_zhihuan
				.findViewById(R.id.zhuangbei_icon_iv);
		ImageView zb_book_iv = (ImageView) view_zhihuan
				.findViewById(R.id.zb_book_iv);
		TextView zhangbei_dengji_tv = (TextView) view_zhihuan
				.findViewById(R.id.zhangbei_dengji_tv);

		FrameLayout qhzb_touxiang_fl = (FrameLayout) view_zhihuan
				.findViewById(R.id.qhzb_touxiang_fl);
		FrameLayout zbqh_ff = (FrameLayout) view_zhihuan
				.findViewById(R.id.zbqh_ff);

		TextView zhangbei_lv_tv = (TextView) view_zhihuan
				.findViewById(R.id.zhangbei_lv_tv);
		ImageView zhuangbei_jia_iv = (ImageView) view_zhihuan
				.findViewById(R.id.zhuangbei_jia_iv);
		
		TextView zhuangbei_jia_sxnum = (TextView) view_zhihuan
				.findViewById(R.id.zhuangbei_jia_sxnum);
		
		TextView tv_shenjiashu = (TextView) view_zhihuan
				.findViewById(R.id.shenjiashu_tv);
		TextView jianjiecontent_tv = (TextView) view_zhihuan
				.findViewById(R.id.jianjiecontent_tv);
		final ScrollView sv_zhihuanequ = (ScrollView) view_zhihuan.findViewById(R.id.sv_zhihuanequ);
		final RelativeLayout rl_svinner =  (RelativeLayout) view_zhihuan.findViewById(R.id.rl_svinner);
		
		// 滚动到底部
		final Runnable mScrollToBottom = new Runnable() {
		     @Override
		     public void run() {
		    	  int off  = rl_svinner.getMeasuredHeight() - sv_zhihuanequ.getHeight();
		            if (off > 0) {
		                sv_zhihuanequ.scrollTo( 0, off);
		            }
		     }
		 };
		 // The scroll is posted so it runs after layout, when the heights are known. An offset of
		 // zero or less means the content fits.
		 sv_zhihuanequ.post(mScrollToBottom);
		
		openReadDb();
		EquInfo equInfo = equHelper
				.getEquFromIdNew(zhiHuanInfo.RandomEquID1);
		closeDb();
		
		zhuangbei_icon_iv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		ImageUtils.setEquSkillKuangBackgroud(this, zbqh_ff,
				equInfo.EquRank);
		zhuangbei_name.setText(equInfo.EquName);
		setTextViewLight(equInfo.EquName, zhuangbei_name1, 1);
		setTextViewLight(Utils.getRank1(equInfo.EquRank), zhangbei_dengji_tv1, 1);
		
		setZBWGInfoIcon(qhzb_touxiang_fl, zhuangbei_icon_iv,
				equInfo.EquRank, equInfo.EquID, 4);
		
		zhangbei_dengji_tv.setText(Utils.getRank1(equInfo.EquRank));

		Utils.setImageAndValue(equInfo, zhuangbei_jia_sxnum,
				zhuangbei_jia_iv, false);
		
		if (equInfo.EquType.equals("1"))
		{
			zb_book_iv.setImageResource(R.drawable.equ_bing);
		}
		else if (equInfo.EquType.equals("2"))
		{
			zb_book_iv.setImageResource(R.drawable.equ_fang);
		}
		else
		{
			zb_book_iv.setImageResource(R.drawable.equ_shi);
		}

		// A piece from the exchange is always shown at level 1.
		zhangbei_lv_tv.setText("1");
		tv_shenjiashu.setText(equInfo.EquPrice);
		jianjiecontent_tv.setText(equInfo.EquDirections);
		
		Button taohuo_zb_btn = (Button) view_zhihuan
				.findViewById(R.id.taohuo_zb_btn);
		Button sure_zb_btn = (Button) view_zhihuan
				.findViewById(R.id.sure_zb_btn);

		taohuo_zb_btn.setOnClickListener(zhihuanListener);
		sure_zb_btn.setOnClickListener(zhihuanListener);

	}
	
	private void initEquzhihuanView3()
	{
		shozhihuanView(3);
		
		ImageView pub_lv_imgbtn1 = (ImageView) view_zhihuan
				.findViewById(R.id.pub_lv_imgbtn1);
		
		ImageView pub_lv_img_kuang1 = (ImageView) view_zhihuan.findViewById(R.id.pub_lv_img_kuang1);

		
		TextView tv_zhuangbeiming1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_zhuangbeiming1);
		TextView tv_pinzhi_zb1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_pinzhi_zb1);
		TextView tv_denji_zb1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_denji_zb1);
		ImageView iv_type_zb1 = (ImageView) view_zhihuan
				.findViewById(R.id.iv_type_zb1);
		TextView tv_type_content1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_type_content1);
		
		
		TextView tv_shenjiashu_zb1 = (TextView) view_zhihuan
				.findViewById(R.id.tv_shenjiashu_zb1);
		zhihuansel1 = (Button) view_zhihuan
				.findViewById(R.id.zhihuansel1);

		
		ImageView pub_lv_imgbtn2 = (ImageView) view_zhihuan
				.findViewById(R.id.pub_lv_imgbtn2);
		
		ImageView pub_lv_img_kuang2 = (ImageView) view_zhihuan.findViewById(R.id.pub_lv_img_kuang2);

		
		TextView tv_zhuangbeiming2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_zhuangbeiming2);
		TextView tv_pinzhi_zb2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_pinzhi_zb2);
		TextView tv_denji_zb2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_denji_zb2);
		
		ImageView iv_type_zb2= (ImageView) view_zhihuan
				.findViewById(R.id.iv_type_zb2);
		TextView tv_type_content2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_type_content2);
		
		
		TextView tv_shenjiashu_zb2 = (TextView) view_zhihuan
				.findViewById(R.id.tv_shenjiashu_zb2);
		zhihuansel2 = (Button) view_zhihuan
				.findViewById(R.id.zhihuansel2);
		
		Button sel_zhihuan_sure_btn = (Button) view_zhihuan
				.findViewById(R.id.sel_zhihuan_sure_btn);
		openReadDb();
		equInfo3_1 = equHelper.getEquFromIdNew(zhiHuanInfo.RandomEquID1);
		
		equInfo3_2 = equHelper.getEquFromIdNew(zhiHuanInfo.RandomEquID2);
		closeDb();
		// Slot 1 starts marked as chosen and slot 2 unmarked.
		zhihuansel1.setBackgroundResource(R.drawable.gou_di_select_on);
		zhihuansel2.setBackgroundResource(R.drawable.gou_di_select_bg);
		
		setDiziIconBackgroud(pub_lv_img_kuang1, pub_lv_imgbtn1, Utils
				.getStarNum1(equInfo3_1.EquRank)
				+ "", equInfo3_1.EquID, 4);
		Utils.setImageAndValue(equInfo3_1, tv_type_content1, iv_type_zb1, true);
		tv_zhuangbeiming1.setText(equInfo3_1.EquName);
		tv_pinzhi_zb1.setText("品质：" + Utils.getRank1(equInfo3_1.EquRank));
		tv_denji_zb1.setText("级别：" + 1);
		tv_shenjiashu_zb1.setText(equInfo3_1.EquPrice);
		
		
		setDiziIconBackgroud(pub_lv_img_kuang2, pub_lv_imgbtn2, Utils
				.getStarNum1(equInfo3_2.EquRank)
				+ "", equInfo3_2.EquID, 4);
		Utils.setImageAndValue(equInfo3_2, tv_type_content2, iv_type_zb2, true);
		tv_zhuangbeiming2.setText(equInfo3_2.EquName);
		tv_pinzhi_zb2.setText("品质：" + Utils.getRank1(equInfo3_2.EquRank));
		tv_denji_zb2.setText("级别：" + 1);
		tv_shenjiashu_zb2.setText(equInfo3_2.EquPrice);
		zhihuansel1 .setOnClickListener(zhihuanListener);
		zhihuansel2 .setOnClickListener(zhihuanListener);
		sel_zhihuan_sure_btn.setOnClickListener(zhihuanListener);
		
	}
	

	// 兑换随机玩装备 跳转
	private void skipToselectEquView( String index )
	{
		
		Intent intent = new Intent(this, ChangeZhuangBeiActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isFromqiyu", true);
		intent.putExtra("selectedId", index);
		// The current selection goes with the request so the chooser gets the slots already
		// filled.
		intent.putExtra("getselEquIdStrs", getselEquIdStrs());
		startActivityForResult("ChangeZhuangBeiActivity", intent, 0);
		
	}
	
	private String getselEquIdStrs()
	{
		// The " " start values mark that nothing has been taken yet. For two pieces with ID 12 and
		// 34 of type "1" and rank "3", this gives " 12#34#;1;3". An empty map gives " ; ; ".
		String str = " ";
		String EquType = " ";
		String equRank = " ";
		for ( String index : selectEquMap.keySet() ) {
			str += selectEquMap.get( index ).ID + "#";
			// Type and rank come from the first entry in HashMap iteration order, which is
			// unspecified.
			if (EquType.equals(" ")) {
				EquType = selectEquMap.get( index ).EquType;
				equRank = selectEquMap.get( index ).EquRank;
			}
		}
		
		return str + ";" + EquType + ";" + equRank;
	}
	
	@Override
	protected void handleActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.handleActivityResult(requestCode, resultCode, data);
		
		String selectedIdAndPlace = data.getStringExtra("selectedId");
		
		if (selectedIdAndPlace != null)
		{
			// The extra is "slot#flag". A flag of "0" leaves the selection unchanged.
			String arrs[] = selectedIdAndPlace.split("[#]");
			
			if (!arrs[1].equals("0"))
			{
				EquInfo equInfo = data.getParcelableExtra("selectedEqu");
				// The key is the slot "1".."3", so a new pick for a slot replaces the earlier one.
				selectEquMap.put(arrs[0], equInfo);
				setValueOfSelEqu(arrs[0], equInfo);
			}
		}
	}
	
	private void setValueOfSelEqu( String selectedIndex, EquInfo equInfo )
	{
		// Only slots 1 to 3 update a frame; other values are ignored.
		switch (Utils.str2Int(selectedIndex))
		{
		case 1:
			setDiziIconBackgroud(zb_zhihuan_iv_kuang1, zb_zhihuan_iv1, Utils
					.getStarNum1(equInfo.EquRank)
					+ "", equInfo.EquID, 5);

			break;

		case 2:
			setDiziIconBackgroud(zb_zhihuan_iv_kuang2, zb_zhihuan_iv2, Utils
					.getStarNum1(equInfo.EquRank)
					+ "", equInfo.EquID, 5);

			break;

		case 3:
			setDiziIconBackgroud(zb_zhihuan_iv_kuang3, zb_zhihuan_iv3, Utils
					.getStarNum1(equInfo.EquRank)
					+ "", equInfo.EquID, 5);

			break;

		default:
			break;
		}
	}
	private void sendZhihuanRequest(String EquIDN1,String EquIDN2,String EquIDN3,String EquDisplaceID){
		// The local gold is checked against the cost before any request is sent.
		if(getGold() < zhiHuanMoney){
			showBuySucDialog("主公，元宝不够了，快去充值吧", 18, myListener);
		}else{
			// type 21 marks the pending exchange call and type 22 the confirm call, so the shared
			// callback can tell the replies apart.
			type = 21;
			showProcess(getParent(), "");
			// LinkedHashMap keeps the parameters in insertion order for the request.
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
			params.put("EquIDN1", EquIDN1);
			params.put("EquIDN2", EquIDN2);
			params.put("EquIDN3", EquIDN3);
			params.put("EquDisplaceID", EquDisplaceID);
			params.put("MAC", macAddress);
			sendMyQiyuRequest("http://game.example/Equ/EquInfo.svc?wsdl", "EquDisplace", "http://tempuri.org/IEquInfo/EquDisplace",
					params, this);
		}
	
	}
	private void sendZhihuanConfigRequest(String ChooseType,String EquDisplaceID){
		type = 22;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
		params.put("EquDisplaceID", EquDisplaceID);
		params.put("ChooseType", ChooseType);
		params.put("MAC", macAddress);
		sendMyQiyuRequest("http://game.example/Equ/EquInfo.svc?wsdl", "EquDisplaceChoose", "http://tempuri.org/IEquInfo/EquDisplaceChoose",
				params, this);
	}
	
	private void busiZhihuanConfig(String result){
		// "-1" means the confirm failed. Otherwise the reply holds '*'-separated fields, and the
		// reward dialog needs at least three of them.
		if(result.equals("-1")){
			ShowTishiDialog("主公，置换装备确认失败！", getParent());
		}else{
			String arrs[] = result.split("[*]");
	        if(arrs != null && arrs.length >= 3){
	        	DialogInfos dialogInfos = Utils.getDialogInfosNew(this, arrs[0], arrs[1], true,arrs[2]);
				ShowTishiDialog("恭喜主公获得" + dialogInfos.name, getParent());
	        }
			// Page 1 is shown again after any confirm reply except "-1".
			shozhihuanView(1);
		}
		
	}
	
	
	private void busiZhiHuan(String result){
		busizhiHuanResult(result);
		// This reset must follow busizhiHuanResult, which reads the cost for the deduction and the
		// 100/500 check.
		zhiHuanMoney = 0;
	}
	
	
	
}
