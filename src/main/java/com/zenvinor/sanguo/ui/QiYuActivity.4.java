package com.zenvinor.sanguo.ui;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.model.BaifangInfo;
import com.zenvinor.sanguo.model.ChickenInfo;
import com.zenvinor.sanguo.model.CliffInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.QiYuConfigInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.ShopInfo;
import com.zenvinor.sanguo.sax.ChickenSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Activity hosting several pager pages (baifang visits, shop, daily events, cliff worship, level
 * awards) and the dialogs opened from them. The `drawable` field is shared scratch state that
 * several methods overwrite in turn.
 */
public class QiYuActivity extends ChongzhiActivity {
	private int goodIndex = 0;

	private Drawable drawable;

	private LayoutInflater inflater;
	private int level;
	private List<ChickenInfo> listChickenInfo;
	private LinearLayout.LayoutParams lp;
	private ViewPager mPager;
	private PopupWindow popupWindow2;
	private List<QiYuConfigInfo> qiyuConfigList;
	private List<ShopInfo> shopList;
	private LinearLayout touxiang_layout;
	private View view2;
	private View view3;
	private View view4;
	private View view_baifang;
	private View view_huodong;
	private View view_shoop;
	private List<View> views;
	private String now_time = "";
	private int now_position = 0;
	private Button[] btn_shop = new Button[4];
	private int haveYB = 0;
	private int position = 0;

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		/**
		 * The target page is fixed when the listener is constructed.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	private void initBaifangView() {
		Button baifang_btn1 = (Button) view_baifang.findViewById(R.id.baifang_btn1);
		Button baifang_btn2 = (Button) view_baifang.findViewById(R.id.baifang_btn2);
		Button baifang_btn3 = (Button) view_baifang.findViewById(R.id.baifang_btn3);
		Button baifang_once = (Button) view_baifang.findViewById(R.id.baifang_once_btn);
		TextView baifang_silver_tv1 = (TextView) view_baifang.findViewById(R.id.baifang_silver_tv1);
		TextView baifang_silver_tv2 = (TextView) view_baifang.findViewById(R.id.baifang_silver_tv2);
		TextView baifang_silver_tv3 = (TextView) view_baifang.findViewById(R.id.baifang_silver_tv3);
		TextView baifang_yuanbao_tv1 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv1);
		TextView baifang_yuanbao_tv2 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv2);
		TextView baifang_yuanbao_tv3 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv3);

		// This must run before the level checks below. It writes cost text only for unlocked
		// slots, so the requirement text set for locked slots is not overwritten.
		updateBaifangView();

		drawable = getResources().getDrawable(R.drawable.yuanbao_jin);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// A slot unlocks at level 5 and up, which matches the "5" in the locked text. Buttons are
		// enabled only in the unlocked branch.
		if (level > 4) {
			baifang_yuanbao_tv1.setCompoundDrawables(drawable, null, null, null);
			baifang_btn1.setBackgroundResource(R.drawable.btn_base_red2);
			baifang_btn1.setEnabled(true);
		} else {
			baifang_yuanbao_tv1.setText("5" + getString(R.string.baifang_level_xianzhi));
			baifang_yuanbao_tv1.setTextColor(getResources().getColor(R.color.caibai_blue));
		}

		if (level > 24) {
			baifang_yuanbao_tv2.setCompoundDrawables(drawable, null, null, null);
			baifang_btn2.setBackgroundResource(R.drawable.btn_base_red2);
			baifang_btn2.setEnabled(true);
			baifang_once.setBackgroundResource(R.drawable.btn_base_blue4);
		} else {
			baifang_yuanbao_tv2.setText("25" + getString(R.string.baifang_level_xianzhi));
			baifang_yuanbao_tv2.setTextColor(getResources().getColor(R.color.caibai_blue));
			baifang_once.setBackgroundResource(R.drawable.btn_base_gray4);
		}

		if (level > 39) {
			baifang_yuanbao_tv3.setCompoundDrawables(drawable, null, null, null);
			baifang_btn3.setBackgroundResource(R.drawable.btn_base_red2);
			baifang_btn3.setEnabled(true);
		} else {
			baifang_silver_tv3.setText("灵石");
			baifang_yuanbao_tv3.setText("40" + getString(R.string.baifang_level_xianzhi));
			baifang_yuanbao_tv3.setTextColor(getResources().getColor(R.color.caibai_blue));
		}

		drawable = getResources().getDrawable(R.drawable.yuanbao_yin);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		baifang_silver_tv1.setCompoundDrawables(drawable, null, null, null);

		drawable = getResources().getDrawable(R.drawable.baifang_cailiao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		baifang_silver_tv2.setCompoundDrawables(drawable, null, null, null);

		drawable = getResources().getDrawable(R.drawable.zhenfa_daoju);
		// This icon is drawn at two thirds of its natural size, using integer division. A 48x48
		// drawable becomes 32x32.
		drawable.setBounds(0, 0, drawable.getMinimumWidth() * 2 / 3, drawable.getMinimumHeight() * 2 / 3);
		baifang_silver_tv3.setCompoundDrawables(drawable, null, null, null);

		baifang_btn1.setOnClickListener(listener);
		baifang_btn2.setOnClickListener(listener);
		baifang_btn3.setOnClickListener(listener);
		baifang_once.setOnClickListener(listener);
	}

	/**
	 * Only slots unlocked by level (above 4, 24 and 39) get a cost text, and only those add to the
	 * total. Locked slots keep whatever text initBaifangView writes. When baifangInfo is null,
	 * nothing on the page changes.
	 */
	public void updateBaifangView() {
		int all = 0;
		TextView bar_value = (TextView) view_baifang.findViewById(R.id.baifang_barvalue_tv);
		ProgressBar bar = (ProgressBar) view_baifang.findViewById(R.id.baifang_progress);
		TextView baifang_yuanbao_tv1 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv1);
		TextView baifang_yuanbao_tv2 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv2);
		TextView baifang_yuanbao_tv3 = (TextView) view_baifang.findViewById(R.id.baifang_yuanbao_tv3);
		TextView baifang_once_pay = (TextView) view_baifang.findViewById(R.id.baifang_once_pay);

		if (baifangInfo != null) {
			if (level > 4) {
				int num1 = calBaifangYuanbao(baifangInfo.Gen1);
				baifang_yuanbao_tv1.setText(new StringBuilder(String.valueOf(num1)).append("元宝").toString());
				all += num1;
			}
			if (level > 24) {
				int num2 = calBaifangYuanbao(baifangInfo.Gen2);
				baifang_yuanbao_tv2.setText(new StringBuilder(String.valueOf(num2)).append("元宝").toString());
				all += num2;
			}
			if (level > 39) {
				int num3 = calBaifangYuanbao(baifangInfo.Gen3);
				baifang_yuanbao_tv3.setText(new StringBuilder(String.valueOf(num3)).append("元宝").toString());
				all += num3;
			}
			bar_value.setText(new StringBuilder(String.valueOf(baifangInfo.PhucDuyen)).append("/1000").toString());
			bar.setMax(1000);
			bar.setProgress(baifangInfo.PhucDuyen);

			// The total is reduced by 3 and clamped at 0 before display. For example, at level 30
			// with Gen1 = 3 and Gen2 = 8, the total is 5 + 10 = 15, so 12 is shown. With only Gen1
			// = 2 unlocked, 5 - 3 = 2 is shown.
			all -= 3;

			baifang_once_pay.setText(Html.fromHtml(getFormatStr(R.string.baifang_pay, new StringBuilder(String.valueOf((all < 0 ? 0 : all))).toString())));
		}
	}

	/**
	 * Maps a count to a yuanbao cost: 0 gives 0, 1 to 5 give 5, 6 to 10 give 10, 11 and above give
	 * 20. Any negative count also falls into the "< 6" branch and costs 5.
	 */
	public int calBaifangYuanbao(int count) {
		if (count == 0) {
			return 0;
		} else if (count < 6) {
			return 5;
		} else if (count < 11) {
			return 10;
		}

		return 20;
	}

	/**
	 * The result is either one number or two comma-separated numbers. A purchase succeeds only
	 * when every part is positive. Non-numeric or empty input makes parseInt throw, which ends in
	 * the failure toast.
	 */
	private void busiShopbuy(String result) {
		try {
			String[] arrs = result.split("[,]");
			if (arrs != null && arrs.length == 1) {
				if (Integer.parseInt(result) > 0) {
					showToast(this, "购买成功！");
					// The price of the bought item is deducted locally and the new string value is
					// stored in the shared menpai info. The item's button is then greyed out and
					// made unclickable so it cannot be bought again.
					haveYB -= Integer.parseInt(shopList.get(goodIndex).GoodsPrice);
					getSuiApplication().getMenpaiInfo().groupYuanbao = new StringBuilder(String.valueOf(haveYB)).toString();
					btn_shop[goodIndex].setBackgroundResource(R.drawable.btn_base_gray2);
					btn_shop[goodIndex].setClickable(false);
					Utils.getDialogInfosNew(this, result, null, true, null);
				} else {
					showToast(this, "购买失败！");
				}
			} else if (arrs != null && arrs.length == 2) {
				if (Integer.parseInt(arrs[0]) > 0 && Integer.parseInt(arrs[1]) > 0) {

					showToast(this, "购买成功！");
					haveYB -= Integer.parseInt(shopList.get(goodIndex).GoodsPrice);
					getSuiApplication().getMenpaiInfo().groupYuanbao = new StringBuilder(String.valueOf(haveYB)).toString();
					btn_shop[goodIndex].setBackgroundResource(R.drawable.btn_base_gray2);
					btn_shop[goodIndex].setClickable(false);
					Utils.getDialogInfosNew(this, arrs[0], null, true, arrs[1]);
				} else {
					showToast(this, "购买失败！");
				}
			} else {
				showToast(this, "购买失败！");
			}
		} catch (Exception e) {
			showToast(this, "购买失败！");
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so only one is shown at a time. now_position must be
	 * a valid index into qiyuNewList.
	 */
	public void showQiYuDialog() {
		if (qiyuDialog != null) {
			qiyuDialog.dismiss();
		}
		qiyuDialog = new TopActivity.Mydialog(getParent(), R.style.my_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_zhidian, null);
		qiyuDialog.setContentView(view);
		qiyuDialog.show();

		ImageView iv = (ImageView) view.findViewById(R.id.iv_zhidiandialog_img);
		ImageButton ib_ca = (ImageButton) view.findViewById(R.id.ib_zhidiandialog_ca);
		ImageView iv_kuang = (ImageView) view.findViewById(R.id.iv_zhidiandialog_img_kuang);
		GridView gv = (GridView) view.findViewById(R.id.gv_zhidiandialog);

		QiYuInfo info = qiyuNewList.get(now_position);
		openWriteDb();
		DialogInfos genInfo = Utils.getDialogInfosNew(this, info.GenID, "0", false, null);
		iv.setImageResource(getResId(info.GenID, 2));
		iv.setBackgroundResource(ImageUtils.getSmallBackgroud(genInfo.Rank, true));
		iv_kuang.setBackgroundResource(ImageUtils.getKuangId(genInfo.Rank, true));

		// helper and diziList must be assigned before update() runs, because update() reads both.
		// The database is closed only after update() finishes.
		helper = new DataDiziHelper(this);
		diziList = helper.getGenInfoListNew(1, "d.GenOrderNum");
		ib_ca.setOnClickListener(listener);
		gv.setAdapter(new qiyuAdapter());
		update();
		closeDb();
	}

	/**
	 * This pairs diziList and qiyuConfigList by index. qiyuConfigList needs at least as many
	 * entries as diziList, in the same GenOrderNum order. A level is only ever raised, never
	 * lowered, while EXP is written for every entry. The local `level` shadows the field of the
	 * same name.
	 */
	public void update() {
		for (int position = 0; position < diziList.size(); position++) {
			QiYuConfigInfo info = qiyuConfigList.get(position);
			int level = Integer.parseInt(info.NewLevel);
			int oldLevel = Integer.parseInt(diziList.get(position).GenLevel);
			if (level > oldLevel) {
				helper.updateDiziLevelNew(diziList.get(position), level, level - oldLevel);
			}
			helper.updateLevelExpNew(diziList.get(position), new StringBuilder(String.valueOf(info.EXP)).toString(), helper);
		}
	}

	/**
	 * A result containing "Table" is parsed as XML into listChickenInfo. Any other non-null result
	 * is stored as the current time string. If parsing fails, the previous list is kept.
	 */
	private void freshChicken(String result) {
		if (result != null) {
			if (result.contains("Table")) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					try {
						// External entities are disabled so the XML cannot pull in outside
						// content. If the parser rejects these features, parsing still goes ahead.
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// the parser does not support switching these features off
					}
					ChickenSAXHandler handler = new ChickenSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(result)), handler);
					listChickenInfo = handler.getResult();

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				now_time = result;
			}
			// initTiliLayout runs after both branches, and any exception it throws is ignored.
			try {
				initTiliLayout();
			} catch (Exception e) {

			}
		} else {
			showToast(this, R.string.systemerroy);
		}
	}

	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();
	private List<Dizi> diziList;
	private DataDiziHelper helper;
	private TopActivity.Mydialog qiyuDialog;


	private BaifangInfo baifangInfo;

	private void closePopwindow2() {
		// The field is set to null after dismissing, so repeated calls do nothing.
		if (popupWindow2 != null) {
			popupWindow2.dismiss();
			popupWindow2 = null;
		}
	}

	LinearLayout layout = null;

	/**
	 * Adds one avatar to the strip each time it is called; clicking the avatar moves the pager to
	 * `position`. The `layout` field ends up holding only the most recently added one.
	 */
	private void makeTopImage(int position, int imageId) {
		layout = (LinearLayout) View.inflate(this, R.layout.zhengrong_person_img, null);
		ImageView img = (ImageView) layout.findViewById(R.id.zhengrong_person_img_small);
		img.setLayoutParams(lp);
		img.setPadding(5, 0, 5, 0);
		img.setImageResource(imageId);

		img.setOnClickListener(new MyOnClickListener(position));
		touxiang_layout.addView(layout);
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		inflater = getLayoutInflater();

		view2 = inflater.inflate(R.layout.acticity_canbaii, null);
		view3 = inflater.inflate(R.layout.acticity_recovertili, null);
		view_huodong = inflater.inflate(R.layout.acticity_meirihuodong, null);
		view_shoop = inflater.inflate(R.layout.activity_shoop, null);
		view_baifang = inflater.inflate(R.layout.qiyu_baifang, null);
	}

	private void freshMRHD() {
		ListView lv_mrhuodong = (ListView) view_huodong.findViewById(R.id.lv_meirihuodong_show);
		lv_mrhuodong.setAdapter(new MRHDAdapter());
	}

	private Button btn_levelaward1, btn_levelaward2, btn_levelaward3, btn_levelaward4;

	private void initLevelAwardView() {
		btn_levelaward1 = (Button) view4.findViewById(R.id.btn_levelaward1);
		btn_levelaward2 = (Button) view4.findViewById(R.id.btn_levelaward2);
		btn_levelaward3 = (Button) view4.findViewById(R.id.btn_levelaward3);
		btn_levelaward4 = (Button) view4.findViewById(R.id.btn_levelaward4);
		TextView levelawardTittle = (TextView) view4.findViewById(R.id.tv_jianghu_juqing);

		Spanned levelawardinfo = Html.fromHtml("升级有奖励，元宝VIP。每次升级均可<font color='#b10000'>获赠10元宝</FONT>！某些等级还能<font color='#b10000'>获得VIP资格</FONT>，领取更多元宝");
		levelawardTittle.setText(levelawardinfo);

		btn_levelaward1.setOnClickListener(listener);
		btn_levelaward2.setOnClickListener(listener);
		btn_levelaward3.setOnClickListener(listener);
		btn_levelaward4.setOnClickListener(listener);
	}

	private TextView caibai_tv;
	private CliffInfo cliffInfo;

	private void initCliffLayout() {
		caibai_tv = (TextView) view2.findViewById(R.id.caibai_tv);
		drawable = getResources().getDrawable(R.drawable.canbai);
	}

	@Override
	protected void busiClockThing(Object obj) {
		// Runs the base clock handling first, then reloads the draw information.
		super.busiClockThing(obj);
		getChouJiangInfo();
	}

	/**
	 * The default icon is whatever `drawable` last held, normally canbai from initCliffLayout. It
	 * switches to canbai_on when the last click was not today, or was today with CallON still at
	 * 0.
	 */
	private void setCaibaiText() {
		if (cliffInfo != null && !Utils.isToday(cliffInfo.ClickTime)) {
			drawable = getResources().getDrawable(R.drawable.canbai_on);
		}
		if (cliffInfo != null && Utils.isToday(cliffInfo.ClickTime) && cliffInfo.CallON == 0) {
			drawable = getResources().getDrawable(R.drawable.canbai_on);
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		caibai_tv.setCompoundDrawables(null, drawable, null, null);

		// cliffInfo must be non-null here, because the checks above do not cover this line.
		String str = new StringBuilder(String.valueOf(getString(R.string.huodong_canbai_already))).append(" ").append(cliffInfo.CallON).append(" / ").append(cliffInfo.CallONNum).append(" 次").toString();
		SpannableString ss = new SpannableString(str);
		// 33 = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		ss.setSpan(new ForegroundColorSpan(0xffff0000), 3, str.length() - 1, 33);
		caibai_tv.setText(ss);
		caibai_tv.setOnClickListener(listener);

		caibai_tv.setOnClickListener(listener);
	}

	private TopActivity.Mydialog popupWindow;

	/**
	 * The database is open only for the item lookup. Any earlier popup is dismissed before the new
	 * one is built.
	 */
	private void showPopWindow(String id, String num, String only_id) {
		openWriteDb();
		DialogInfos infos = Utils.getDialogInfosNew(this, id, num, true, only_id);
		closeDb();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		View contentView = LayoutInflater.from(QiYuActivity.this).inflate(R.layout.baoguo_open_popwindow, null);
		popupWindow = new TopActivity.Mydialog(getParent(), R.style.menpai_dialog);
		popupWindow.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		popupWindow.show();

		TextView type_tv = (TextView) contentView.findViewById(R.id.goods_type);
		TextView gongxi = (TextView) contentView.findViewById(R.id.goods_gongxi);
		TextView content = (TextView) contentView.findViewById(R.id.goods_content);
		TextView title = (TextView) contentView.findViewById(R.id.baoguo_title);
		title.setText(getString(R.string.huodong_canbai_goods_title));
		ImageButton titleButton = (ImageButton) contentView.findViewById(R.id.baoguo_close);
		Button submit = (Button) contentView.findViewById(R.id.open_config);
		ImageView img = (ImageView) contentView.findViewById(R.id.goods_img);
		img.setImageResource(getResId(infos.id, infos.type));

		content.setText(infos.explain);
		type_tv.setText(infos.name);
		gongxi.setText(new StringBuilder(String.valueOf(getResources().getString(R.string.gongxi))).append(infos.num).append("个").append(infos.name).toString());

		submit.setOnClickListener(listener);
		titleButton.setOnClickListener(listener);
	}

}
