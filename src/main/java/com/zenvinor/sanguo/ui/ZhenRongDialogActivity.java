/*
 * Shows a lineup of generals inside a dialog-sized activity, built either from an "info" extra
 * holding two XML documents joined by "@" or from parcelable lists in the "zrbundle" bundle.
 * initPerson builds one ViewPager page and one thumbnail per general, then one summary page and
 * thumbnail at index listDizi.size(). Swiping or tapping a thumbnail sets defaultPage, and fresh()
 * rebinds the two three-slot lists below the pager: skills and equipment for a general page,
 * titles (chenghao) for the summary page. Title slots open detail and "all titles" dialogs that
 * share the inherited zhenrong_popupWindow field. The isOpenChenghao flag lets a close button swap
 * back to the other dialog instead of dismissing it.
 */
package com.zenvinor.sanguo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.model.ChenghaoInfo;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.RequestModel;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.sax.ChenghaoSAXHandler;
import com.zenvinor.sanguo.sax.ZhenrongSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * width, height, zhenrong_popupWindow, showProcess and getResId are not declared here, so they are
 * inherited members.
 */
public class ZhenRongDialogActivity extends TopActivity {
	private ViewPager mPager;
	private LinearLayout touxiang_layout;

	private View shenjia = null;
	private List<View> views;
	private List<Dizi> listDizi;
	private List<ChenghaoInfo> listChenghao;
	/**
	 * Index of the selected page: 0 to listDizi.size()-1 are generals, and listDizi.size() is the
	 * summary page.
	 */
	private int defaultPage = 0;
	private ListView list_zhuangbei, list_wugong;
	private WugongAdapter zhuangbei_adapter, wugong_adapter;
	private ImageView zhenrong_ca_btn;
	private ImageView chenghao_image = null;

	private TextView fang;
	private TextView nei;
	private TextView xue;
	private TextView gong;
	private TextView name;
	private TextView name_rank;
	private ImageView book;
	private ImageView img;
	private RelativeLayout person_bg;
	private MyViewPagerAdapter pagerAdapter;
	private LinearLayout.LayoutParams lp;
	private MyHorizontalScrollView hScrollView;
	/**
	 * margin_length is both the thumbnail side and the scroll step per page. allPrice is the sum
	 * of every general's SumPrice, shown on the summary page.
	 */
	private int margin_length, allPrice = 0;
	private Dizi Gen;
	private int buzhen_position = -1;
	private ImageView buzhen;
	// 判断是否是成就弹出的窗口
	private boolean isOpenChenghao = false;
	/**
	 * When true, the page at index listDizi.size() is treated as an extra selectable page that
	 * hides both slot lists.
	 */
	private boolean isCanChooseDizi = false;
	public static TabGroupActivity parentActivity1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhenrong_dialog);
		// Shrinks the window to 90% of the inherited screen height.
		getWindow().getAttributes().height = (int) (0.9 * height);
		initView();
		// The "info" extra takes priority over the bundle. If neither is present, no pages or
		// lists are built.
		String info = getIntent().getStringExtra("info");
		if (info != null) {
			busizhengRongInfo(info);
		} else {
			Bundle bundle = getIntent().getBundleExtra("zrbundle");
			if (bundle != null) {
				// Both lists must be stored as parcelable array lists under these keys, or
				// initPerson fails on a null listDizi.
				listDizi = bundle.getParcelableArrayList("zhenrong");
				listChenghao = bundle.getParcelableArrayList("chenghao");
				initPerson();
				fresh();
			}
		}
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		touxiang_layout = (LinearLayout) findViewById(R.id.zhengrong_touxiang_layout);
		buzhen = (ImageView) findViewById(R.id.zhengrong_buzhen);
		buzhen.setVisibility(View.GONE);
		list_zhuangbei = (ListView) findViewById(R.id.zhenrong_zhuangbei_list);
		list_wugong = (ListView) findViewById(R.id.zhenrong_wugong_list);
		zhenrong_ca_btn = (ImageView) findViewById(R.id.zhenrong_ca_btn);
		// Tapping the close image ends the whole activity, not just a popup.
		zhenrong_ca_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getZhenRongInfo(String groupId) {
		showProcess(this, "");
		LinkedHashMap<String, String> zhenrongparams = new LinkedHashMap<String, String>();
		zhenrongparams.put("GroupID", groupId);
		new RequestModel("http://game.example/Group/GroupInfo.svc?wsdl",
				"GetGroupFormation",
				"http://tempuri.org/IGroupInfo/GetGroupFormation",
				zhenrongparams, "zhenrong");
	}

	/**
	 * The tag is the thumbnail index set in makeTopImage. With 3 generals the summary thumbnail
	 * carries 3, and 3 <= 3 moves the pager to the summary page. setCurrentItem also fires
	 * onPageSelected, which schedules a second fresh() after 150 ms.
	 */
	private View.OnClickListener touxiangListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listDizi != null) {
				int num = Integer.valueOf(v.getTag().toString());
				defaultPage = num;
				int size = listDizi.size();
				if (isCanChooseDizi)
					size = size + 1;
				if (defaultPage <= size) {
					mPager.setCurrentItem(defaultPage);
					fresh();
				}
			}
		}
	};

	// 当前页是否为武将页（不是成就界面）
	private boolean IscanClick() {
		int size = listDizi.size();
		if (defaultPage < size) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Rebuilds thumbnails and pages from listDizi, so listDizi must be set before calling it.
	 */
	private void initPerson() {
		touxiang_layout.removeAllViews();
		views.clear();
		mPager.removeAllViews();
		int size = listDizi.size();
		hScrollView = (MyHorizontalScrollView) findViewById(R.id.zhengrong_myscrollView);
		ImageView left = (ImageView) findViewById(R.id.zhengrong_left);
		ImageView right = (ImageView) findViewById(R.id.zhengrong_right);
		int leftWidth = left.getMeasuredWidth();
		int rightWidth = right.getMeasuredWidth();
		int buzhenWidth = buzhen.getMeasuredWidth();
		// Fits four thumbnails between the arrow images. For example, width 720 with arrows of 40
		// each and a buzhen width of 0 gives (720-40-40-0-60)/4 = 145.
		margin_length = (width - leftWidth - rightWidth - buzhenWidth - 40 - 20) / 4;
		// One shared params object sizes every thumbnail square.
		lp = new LinearLayout.LayoutParams(margin_length, margin_length);
		lp.setMargins(5, 5, 5, 5);
		for (int i = 0; i < size; i++) {
			Dizi dizi = listDizi.get(i);
			makeTopImage(i, getResId(dizi.GenId, 2), dizi.GenRank);
			View view = View.inflate(this, R.layout.zhengrong_person_info2,
					null);
			view.setBackgroundResource(ImageUtils
					.getGenBackgroudNew(dizi.GenRank));
			person_bg = (RelativeLayout) view.findViewById(R.id.person_layout);
			person_bg.setBackgroundResource(ImageUtils.getGenBackgroud(dizi.GenRank));
			img = (ImageView) view.findViewById(R.id.zhengrong_person_img);
			img.setImageResource(getResId(dizi.GenId, 1));
			img.setTag(dizi);
			name = (TextView) view.findViewById(R.id.zhengrong_person_name);
			name_rank = (TextView) view
					.findViewById(R.id.zhengrong_person_level);
			xue = (TextView) view.findViewById(R.id.zhengrong_person_xue);
			gong = (TextView) view.findViewById(R.id.zhengrong_person_gong);
			fang = (TextView) view.findViewById(R.id.zhengrong_person_fang);
			nei = (TextView) view.findViewById(R.id.zhengrong_person_nei);
			book = (ImageView) view.findViewById(R.id.zhengrong_book);
			book.setImageResource(Utils.getBookResId(dizi.book));
			int[] yuan = { R.id.zhengrong_person_yuan1,
					R.id.zhengrong_person_yuan2, R.id.zhengrong_person_yuan3,
					R.id.zhengrong_person_yuan4, R.id.zhengrong_person_yuan5,
					R.id.zhengrong_person_yuan6 };

			// Fate is split on "#", one part per view in yuan, so it must have at most six parts.
			// A part containing "A" is shown in white with the "A" removed.
			String[] yuan_value = dizi.Fate.split("[#]");
			for (int j = 0; j < yuan_value.length; j++) {
				TextView yuan_view = (TextView) view.findViewById(yuan[j]);
				if (yuan_value[j].contains("A")) {
					yuan_view.setTextColor(getResources()
							.getColor(R.color.white));
				}
				yuan_view.setText(yuan_value[j].replace("A", "").trim());
			}
			TextView bar_value = (TextView) view
					.findViewById(R.id.tv_renwu_jingyan);
			// 等级
			TextView Level = (TextView) view.findViewById(R.id.tv_renwu_dengji);
			// 可突破等级
			TextView jia = (TextView) view
					.findViewById(R.id.tv_renwu_jingyan_jia);
			ProgressBar bar = (ProgressBar) view
					.findViewById(R.id.renwu_progress);
			// GenNexEXP and GenEXP must be decimal integer strings, otherwise Integer.valueOf
			// throws NumberFormatException.
			bar.setMax(Integer.valueOf(dizi.GenNexEXP));
			bar.setProgress(Integer.valueOf(dizi.GenEXP));
			bar_value.setText(dizi.GenEXP + "/" + dizi.GenNexEXP);
			jia.setText(dizi.Phase);
			name.setText(dizi.GenName);

			name_rank.setText(Utils.getRank2(dizi.GenRank));
			Level.setText(dizi.GenLevel);
			xue.setText(dizi.IHP);
			gong.setText(dizi.IATT);
			fang.setText(dizi.IDEF);
			nei.setText(dizi.IMAG);
			// A null SumPrice counts as 0. Any other value must parse as an integer.
			allPrice += Integer.valueOf(dizi.SumPrice == null ? "0"
					: dizi.SumPrice);
			views.add(view);
		}

		// The summary thumbnail and page come after the loop, so their index equals
		// listDizi.size() and allPrice is already summed. The summary thumbnail gets no rank frame
		// because rank is null.
		makeTopImage(size, R.drawable.zhenrong_img, null);
		views.add(makeZhenrongAll());
		pagerAdapter = new MyViewPagerAdapter(views);
		mPager.setAdapter(pagerAdapter);
		// The listener is attached after the first setCurrentItem, so only the move to defaultPage
		// can trigger onPageSelected, and only when defaultPage is not 0.
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(defaultPage);
	}

	private void makeTopImage(int position, int imageRes, String rank) {
		// Keeps the inflated thumbnail in the field layout. After initPerson, it holds the summary
		// thumbnail, whose params WugongAdapter reads.
		layout = (LinearLayout) View.inflate(this,
				R.layout.zhengrong_person_img, null);
		ImageView img = (ImageView) layout
				.findViewById(R.id.zhengrong_person_img_small);
		layout.setLayoutParams(lp);
		img.setImageResource(imageRes);
		if (rank != null) {
			layout.setBackgroundResource(ImageUtils.getKuangId(rank, true));
			img.setBackgroundResource(ImageUtils.getSmallBackgroud(rank, true));
		}
		// The thumbnail index becomes the tag read by touxiangListener.
		img.setTag(position);
		img.setOnClickListener(touxiangListener);
		touxiang_layout.addView(layout);
	}

	/**
	 * Builds the summary page from the already summed allPrice, with one BuzhenAdapter row per
	 * general. The qishi section is hidden.
	 */
	public View makeZhenrongAll() {
		View zhenrong_all = View.inflate(this, R.layout.zhenrong_all, null);
		TextView all_price_value = (TextView) zhenrong_all
				.findViewById(R.id.shenjia_value);
		LinearLayout qishi_llayout = (LinearLayout) zhenrong_all
				.findViewById(R.id.qishi_llayout);
		qishi_llayout.setVisibility(View.GONE);
		all_price_value.setText(allPrice + "");
		ListView listView = (ListView) zhenrong_all
				.findViewById(R.id.zhenrong_all_listView);
		listView.setAdapter(new BuzhenAdapter());
		// A transparent cache colour keeps the list background from flashing while scrolling.
		listView.setCacheColorHint(0);
		return zhenrong_all;
	}

	/**
	 * Expects the lineup XML before "@" and the titles XML after it. With no "@", nothing is
	 * built.
	 */
	private void busizhengRongInfo(String info) {
		String[] arrs = info.split("@");
		if (arrs != null && arrs.length > 1) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			try {
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				// 禁止解析外部实体
				try {
					reader.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
					reader.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);
				} catch (SAXException e) {
					// 解析器不支持时忽略
				}
				ZhenrongSAXHandler handler = new ZhenrongSAXHandler(this);
				reader.setContentHandler(handler);
				// A failure here reaches the outer catch, so no pages are built.
				parser.parse(
						new InputSource(new StringReader(arrs[0])),
						handler);
				listDizi = handler.getResult();

				ChenghaoSAXHandler chenghaoHandle = new ChenghaoSAXHandler();
				reader.setContentHandler(chenghaoHandle);
				// A failure in the titles document is only logged. listChenghao then gets whatever
				// the handler collected before the error.
				try {
					parser.parse(
							new InputSource(new StringReader(arrs[1])),
							chenghaoHandle);
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				listChenghao = chenghaoHandle.getResult();
				// Views are built only after both lists are set, because fresh() may read
				// listChenghao.
				initPerson();
				fresh();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the grid of all titles at full window size. If another dialog was showing, it is
	 * replaced and isOpenChenghao becomes true, so closing the grid reopens a detail dialog.
	 */
	private void showAllChenghaoPopWindow(View v) {
		if (zhenrong_popupWindow != null) {
			zhenrong_popupWindow.dismiss();
			zhenrong_popupWindow = null;
			// 改变状态
			isOpenChenghao = true;
		}
		zhenrong_popupWindow = new Dialog(this, R.style.move_dialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.chenghao_all_popwindow, null);
		zhenrong_popupWindow.setContentView(contentView);
		Window dialogWindow = zhenrong_popupWindow.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;
		dialogWindow.setAttributes(lp);

		zhenrong_popupWindow.show();

		GridView gridView = (GridView) contentView
				.findViewById(R.id.chenghao_gridview);
		// The first grid lists every title. The second shows ten placeholder cells.
		gridView.setAdapter(new ChenghaoAdapter(listChenghao, true));
		GridView gridView2 = (GridView) contentView
				.findViewById(R.id.chenghao_gridview2);
		gridView2.setAdapter(new ChenghaoAdapter(listChenghao, false));
		ImageButton close_all = (ImageButton) contentView
				.findViewById(R.id.close_all);
		// close_all carries v's tag, which is the ChenghaoInfo stored on mPager by the "all"
		// button, so the detail dialog can be reopened from the grid.
		close_all.setTag(v.getTag());
		close_all.setOnClickListener(listener);
	}

	/**
	 * Does nothing for a null info. Otherwise it replaces any open dialog, setting isOpenChenghao,
	 * and shows one title's details at the top, 80% of screen height and offset 5% down.
	 */
	private void showChenghaoPopWindow(View v, ChenghaoInfo info) {
		if (info != null) {
			if (zhenrong_popupWindow != null) {
				zhenrong_popupWindow.dismiss();
				zhenrong_popupWindow = null;
				// 改变状态
				isOpenChenghao = true;
			}

			zhenrong_popupWindow = new Dialog(this, R.style.move_dialog);
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.chenghao_popwindow, null);
			zhenrong_popupWindow.setContentView(contentView);
			// 设置宽度等信息
			Window dialogWindow = zhenrong_popupWindow.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = width;
			lp.height = (int) (height * 0.8);
			lp.gravity = Gravity.TOP;
			lp.y = (int) (height * 0.05);
			dialogWindow.setAttributes(lp);
			zhenrong_popupWindow.show();
			ImageView chenghao_img = (ImageView) contentView
					.findViewById(R.id.chenghao_img);
			TextView chenghao_name = (TextView) contentView
					.findViewById(R.id.chenghao_name_tv);
			TextView chenghao_tiaojian = (TextView) contentView
					.findViewById(R.id.chenghao_tiaojian);
			TextView chenghao_shi = (TextView) contentView
					.findViewById(R.id.chenghao_shi);
			TextView chenghao_shi_next = (TextView) contentView
					.findViewById(R.id.chenghao_shi_next);
			TextView chenghao_level = (TextView) contentView
					.findViewById(R.id.chenghao_level);
			TextView chenghao_own = (TextView) contentView
					.findViewById(R.id.chenghao_own);
			ImageView close_top = (ImageView) contentView
					.findViewById(R.id.close);
			Button all = (Button) contentView.findViewById(R.id.chenghao_all);
			Button close = (Button) contentView
					.findViewById(R.id.chenghao_close);
			chenghao_img.setImageResource(ImageUtils
					.getChenghao(info.TitleID));
			chenghao_name.setText(info.TitleName);
			// 成就品阶
			chenghao_level.setText(info.NowLevel);
			// 成就条件
			chenghao_tiaojian.setText(info.UpgradeCON);
			chenghao_shi.setText(info.GetVIG);
			String shi = info.GetVIG;
			// NowLevel must be a decimal integer string. Any level above 0 marks the title as
			// obtained.
			if (Integer.valueOf(info.NowLevel) > 0) {
				chenghao_own.setText(getString(R.string.chenghao_get));
			}
			chenghao_shi.setText(shi);
			// 升级后获得的数值
			chenghao_shi_next.setText(info.UpgradeVIG);
			// Both the top close image and the "all" button carry the title, so the listener can
			// return to it.
			close_top.setTag(info);
			close_top.setOnClickListener(listener);
			close.setOnClickListener(listener);
			all.setTag(info);
			all.setOnClickListener(listener);
		}
	}

	/**
	 * Only swaps the stored lists. Pages and slot lists keep their old content until initPerson
	 * and fresh() run again.
	 */
	public void fresh(List<EquInfo> listEquInfo, List<SkillInfo> listSkillInfo,
			List<Dizi> listDizi, List<ChenghaoInfo> listChenghao) {
		this.listDizi = listDizi;
		this.listChenghao = listChenghao;
	}

	/**
	 * Rebinds both slot lists for defaultPage. With 3 generals, page 1 shows general 1's skills
	 * and equipment. Page 3 shows titles 0 to 2 in the upper list and 3 to 5 in the lower, so
	 * listChenghao needs at least six entries there.
	 */
	public void fresh() {
		// Short-circuit evaluation means listDizi is read here only when isCanChooseDizi is true.
		if (isCanChooseDizi && defaultPage == listDizi.size()) {
			list_wugong.setVisibility(View.INVISIBLE);
			list_zhuangbei.setVisibility(View.INVISIBLE);
		} else if (listDizi != null && defaultPage < listDizi.size()) {
			Gen = listDizi.get(defaultPage);
			// 显示该武将身价
			addShenjiaFoot();
			list_wugong.setVisibility(View.VISIBLE);
			list_zhuangbei.setVisibility(View.VISIBLE);
			wugong_adapter = new WugongAdapter(Gen, 0);
			list_wugong.setAdapter(wugong_adapter);

			zhuangbei_adapter = new WugongAdapter(Gen, 1);
			list_zhuangbei.setAdapter(zhuangbei_adapter);
		} else {

			addChenghaoFoot();
			wugong_adapter = new WugongAdapter(listChenghao, 2, 0);
			list_wugong.setAdapter(wugong_adapter);

			zhuangbei_adapter = new WugongAdapter(listChenghao, 2, 3);
			list_zhuangbei.setAdapter(zhuangbei_adapter);
		}
	}

	/**
	 * Removes the title footer from the equipment list, then either updates the existing worth
	 * footer or inflates one. A footer count above zero on list_wugong is taken to mean the worth
	 * footer is already present.
	 */
	private void addShenjiaFoot() {
		if (list_zhuangbei.getFooterViewsCount() > 0) {
			list_zhuangbei.removeFooterView(chenghao_image);
		}
		if (list_wugong.getFooterViewsCount() > 0) {
			TextView shenjia_tv = (TextView) list_wugong
					.findViewById(R.id.zhengrong_shenjia_value);
			shenjia_tv.setText(Gen.SumPrice);
		} else {
			shenjia = LayoutInflater.from(this).inflate(
					R.layout.zhenrong_shenjia_foot, null);
			TextView shenjia_tv = (TextView) shenjia
					.findViewById(R.id.zhengrong_shenjia_value);
			shenjia_tv.setText(Gen.SumPrice);
			list_wugong.addFooterView(shenjia);
		}
	}

	/**
	 * Removes the worth footer and adds the "all titles" image once. Its id R.id.chenghao routes
	 * its click to showAllChenghaoPopWindow.
	 */
	private void addChenghaoFoot() {
		if (list_wugong.getFooterViewsCount() > 0) {
			list_wugong.removeFooterView(shenjia);
		}
		if (list_zhuangbei.getFooterViewsCount() == 0) {
			chenghao_image = new ImageView(this);
			chenghao_image.setImageResource(R.drawable.all_chenghao);
			chenghao_image.setId(R.id.chenghao);
			chenghao_image.setOnClickListener(listener);
			list_zhuangbei.addFooterView(chenghao_image);
		}
	}

	/**
	 * Always shows three slots. flag 0 binds dizi's skills, flag 1 dizi's equipment, and flag 2
	 * titles from list starting at start_id. info1, info2 and info3 are fields overwritten on
	 * every getView call.
	 */
	private class WugongAdapter extends BaseAdapter {

		Dizi dizi;
		int flag;
		private int start_id;
		List<ChenghaoInfo> list;

		public WugongAdapter(Dizi dizi, int flag) {
			this.dizi = dizi;
			this.flag = flag;
		}

		public WugongAdapter(List<ChenghaoInfo> list, int flag, int start) {
			this.list = list;
			this.flag = flag;
			this.start_id = start;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		SkillInfo info1 = null;
		EquInfo info2 = null;
		ChenghaoInfo info3 = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			if (convertView == null) {
				holder = new Viewholder();
				convertView = LayoutInflater.from(ZhenRongDialogActivity.this)
						.inflate(R.layout.zhenrong_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.kuang = (ImageView) convertView.findViewById(R.id.kuang);
				holder.level = (TextView) convertView.findViewById(R.id.level);
				holder.type = (ImageView) convertView.findViewById(R.id.type);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.layout = (FrameLayout) convertView
						.findViewById(R.id.wugong_layout);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			holder.name.setTextSize(11);
			if (flag == 1) {
				// tag_first gives each slot a number from 0 to 5, with equipment offset by 3.
				// Title slots use flag 2, so both title lists tag 0 to 2, and any of these values
				// opens a title on the summary page.
				holder.layout.setTag(R.id.tag_first, position + 3);
			} else {
				holder.layout.setTag(R.id.tag_first, position);
			}
			switch (flag) {
			case 0:
				switch (position) {
				case 0:
					info1 = dizi.skill1;
					break;

				case 1:
					info1 = dizi.skill2;
					break;
				case 2:
					info1 = dizi.skill3;
					break;
				default:
					break;
				}
				holder.layout.setTag(R.id.tag_second, info1);
				if (info1 != null) {
					holder.level.setVisibility(View.VISIBLE);
					holder.name.setVisibility(View.VISIBLE);
					holder.type.setVisibility(View.GONE);
					holder.image.setImageResource(getResId(info1.SkillID, 3));
					holder.kuang.setImageResource(ImageUtils.getKuangId(
							info1.SkillRank, false));
					holder.image.setBackgroundResource(ImageUtils
							.getSmallBackgroud(info1.SkillRank, false));
					holder.level.setText(info1.SkillLevel);
					holder.name.setText(info1.SkillName);
					ImageUtils.setRankTextBg(ZhenRongDialogActivity.this,
							holder.level, info1.SkillRank);
				} else {
					holder.level.setVisibility(View.INVISIBLE);
					holder.name.setVisibility(View.INVISIBLE);
					holder.type.setVisibility(View.VISIBLE);
					holder.kuang.setImageResource(R.drawable.libao_default_bg);
				}
				break;
			case 1:
				switch (position) {
				case 0:
					info2 = dizi.equ1;
					holder.type.setImageResource(R.drawable.zhengrong_bingqi);
					break;
				case 1:
					info2 = dizi.equ2;
					holder.type.setImageResource(R.drawable.zhengrong_fangshi);
					break;
				case 2:
					info2 = dizi.equ3;
					holder.type.setImageResource(R.drawable.zhengrong_shiping);
					break;
				default:
					break;
				}
				holder.layout.setTag(R.id.tag_second, info2);

				if (info2 != null) {
					holder.level.setVisibility(View.VISIBLE);
					holder.name.setVisibility(View.VISIBLE);
					holder.type.setVisibility(View.GONE);
					holder.image.setBackgroundResource(ImageUtils
							.getSmallBackgroudNew(info2.EquRank,
									Utils.str2Int(info2.God)));
					holder.image.setImageResource(getResId(info2.EquID, 5));
					holder.kuang.setImageResource(ImageUtils.getKuangIdNew(
							info2.EquRank, Utils.str2Int(info2.God)));
					holder.level.setText(info2.EquLevel);
					holder.name.setText(info2.EquName);
					ImageUtils.setRankTextBgNew(ZhenRongDialogActivity.this,
							holder.level, info2.EquRank,
							Utils.str2Int(info2.God));
				} else {
					holder.level.setVisibility(View.INVISIBLE);
					holder.name.setVisibility(View.INVISIBLE);
					holder.type.setVisibility(View.VISIBLE);
					holder.kuang.setImageResource(R.drawable.libao_default_bg);
				}
				break;
			case 2:
				// With start_id 3, rows 0 to 2 read titles 3 to 5. The plain tag holds the title
				// for the click listener.
				info3 = list.get(start_id + position);
				holder.layout.setTag(info3);

				if (info3 != null) {
					holder.level.setVisibility(View.VISIBLE);
					holder.name.setVisibility(View.VISIBLE);
					holder.type.setVisibility(View.GONE);
					holder.image.setImageResource(ImageUtils
							.getChenghao(info3.TitleID));
					holder.level.setText(info3.NowLevel);
					holder.name.setText(info3.TitleName);
					holder.level.setBackgroundResource(R.drawable.level_chenghao);
				} else {
					holder.kuang.setImageResource(R.drawable.kuang_touming);
				}
				break;
			default:
				break;
			}
			// The params object is lp from initPerson, shared with the thumbnails and resized
			// here. For width 720 it becomes 720*2/10-15 = 129.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout
					.getLayoutParams();
			params.width = width * 2 / 10 - 15;
			params.height = width * 2 / 10 - 15;
			holder.layout.setLayoutParams(params);
			holder.layout.setOnClickListener(listener);
			return convertView;
		}

		private class Viewholder {
			FrameLayout layout;
			ImageView kuang;
			ImageView image;
			TextView level;
			TextView name;
			ImageView type;
		}
	}

	/**
	 * Keeps defaultPage, the thumbnail strip and the slot lists in step with the visible page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			defaultPage = arg0;
			// Scrolls the strip one thumbnail step per page. Page 2 with margin_length 145 scrolls
			// to x = 290.
			hScrollView.scrollTo(margin_length * arg0, 0);
			// The thread only posts message 1 with a 150 ms delay, and mHandler then runs fresh()
			// on the thread that created it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					mHandler.sendEmptyMessageDelayed(1, 150);
				}
			}).start();
		}

	}

	/**
	 * Created when the activity is constructed, so fresh() runs on the main thread when message 1
	 * arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				fresh();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * All pages are built up front. instantiateItem inserts the stored view, and the view itself
	 * is the page key, which is why isViewFromObject compares identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * One row per general on the summary page. lmap is created on every call, so the first branch
	 * always runs and each row is newly inflated.
	 */
	public class BuzhenAdapter extends BaseAdapter {
		TopActivity activity;

		@Override
		public int getCount() {
			return listDizi.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Dizi dizi = listDizi.get(position);
			HashMap<Integer, View> lmap = new HashMap<Integer, View>();

			if (lmap.get(position) == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ZhenRongDialogActivity.this,
						R.layout.zhenrong_all_item, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.wujiang_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.wujiang_name);
				holder.rank = (TextView) convertView
						.findViewById(R.id.wujiang_rank);
				holder.pinzhi = (TextView) convertView
						.findViewById(R.id.wujiang_pinzhi);
				holder.level = (TextView) convertView
						.findViewById(R.id.wujiang_level);
				holder.changeBtn = (Button) convertView
						.findViewById(R.id.change);
				if (holder.changeBtn != null) {
					// The change button, when the layout has one, is tagged with the row position.
					holder.changeBtn.setTag(position);
				}
				lmap.put(position, convertView);
				convertView.setTag(holder);
			} else {
				convertView = lmap.get(position);
				holder = (ViewHolder) convertView.getTag();
			}

			holder.rank.setText(Utils.getRank2(dizi.GenRank));
			holder.name.setText(dizi.GenName);
			holder.level.setText(dizi.GenLevel + "级");
			return convertView;
		}
	}

	/**
	 * Row holder for BuzhenAdapter. ChenghaoAdapter declares its own ViewHolder, which shadows
	 * this one inside that adapter.
	 */
	public static class ViewHolder {

		LinearLayout layout;
		ImageView img;
		TextView name;
		TextView rank;
		TextView pinzhi;
		TextView level;
		Button changeBtn;
	}

	/**
	 * With isFirst set, shows every title as a clickable cell. Otherwise it shows ten
	 * question-mark cells with hidden names.
	 */
	private class ChenghaoAdapter extends BaseAdapter {
		private List<ChenghaoInfo> listChenghao;
		private boolean isFirst;

		public ChenghaoAdapter(List<ChenghaoInfo> listChenghao, boolean isFirst) {
			this.listChenghao = listChenghao;
			this.isFirst = isFirst;
		}

		@Override
		public int getCount() {
			return isFirst ? listChenghao.size() : 10;
		}

		@Override
		public Object getItem(int position) {
			return listChenghao.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChenghaoInfo info = null;
			if (isFirst) {
				info = listChenghao.get(position);
			}
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ZhenRongDialogActivity.this)
						.inflate(R.layout.chenghao_item_popwindow, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.chenghao_image);
				holder.textView = (TextView) convertView
						.findViewById(R.id.chenghao_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
			// Five cells fit across the width minus 30. For width 720 this gives 138.
			params.height = (width - 30) / 5;
			params.width = (width - 30) / 5;
			if (isFirst) {
				holder.imageView.setTag(info);
				holder.imageView.setImageResource(ImageUtils
						.getChenghao(info.TitleID));
				holder.textView.setText(info.TitleName);
				// Tapping an entry opens its detail dialog, which replaces the grid and sets
				// isOpenChenghao.
				holder.imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());
					}
				});
			} else {
				holder.imageView.setBackgroundResource(R.drawable.wenhao_wulinpu);
				holder.textView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		public class ViewHolder {
			ImageView imageView;
			TextView textView;
		}

	}

	/**
	 * Holds the most recently inflated thumbnail from makeTopImage, and stays null until
	 * initPerson runs.
	 */
	LinearLayout layout = null;

	/**
	 * Shared click handler for slot cells, dialog buttons and the titles footer, chosen by view
	 * id. A click sound plays first.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.wugong_layout:
				Integer pos = (Integer) v.getTag(R.id.tag_first);
				// Every slot from 0 to 5 behaves the same: on the summary page it opens the tapped
				// title's details, and on a general page nothing happens.
				switch (pos) {
				case 0:
					if (!IscanClick())
						showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());
					break;
				case 1:
					if (!IscanClick())
						showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());
					break;
				case 2:
					if (!IscanClick())
						showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());
					break;
				case 3:
					if (!IscanClick())
						showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());
					break;
				case 4:
					if (!IscanClick())
						showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());
					break;
				case 5:
					if (!IscanClick())
						showChenghaoPopWindow(v, (ChenghaoInfo) v.getTag());
					break;
				default:
					break;
				}
				break;
			case R.id.close:
			case R.id.chenghao_close:
				// Example: detail, then "all", sets the flag, so closing the grid reopens the
				// detail. showChenghaoPopWindow sets the flag again on the swap, and the reset
				// that follows makes the next close dismiss.
				if (isOpenChenghao) {
					showAllChenghaoPopWindow(mPager);
					isOpenChenghao = false;
				} else {
					closePopwindow();
				}
				break;
			case R.id.chenghao_all:
				// Stores the title on mPager so the grid's close_all can carry it back to the
				// detail dialog.
				mPager.setTag(v.getTag());
				showAllChenghaoPopWindow(mPager);
				break;
			case R.id.chenghao:
				showAllChenghaoPopWindow(v);
				break;
			case R.id.close_all:
				if (isOpenChenghao) {
					showChenghaoPopWindow(mPager, (ChenghaoInfo) v.getTag());
					isOpenChenghao = false;
				} else {
					closePopwindow();
				}
				break;

			default:
				break;
			}
		}

		// Dismisses and forgets the current dialog. Calling it with no dialog open does nothing.
		public void closePopwindow() {
			if (zhenrong_popupWindow != null) {
				zhenrong_popupWindow.dismiss();
				zhenrong_popupWindow = null;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties and drops the general and title lists, including lists received from the bundle
		// or parsers, and releases view and adapter references before requesting garbage
		// collection.
		if (listDizi != null) {
			listDizi.clear();
			listDizi = null;
		}
		if (listChenghao != null) {
			listChenghao.clear();
			listChenghao = null;
		}
		person_bg = null;
		img = null;
		name_rank = null;
		name = null;
		xue = null;
		gong = null;
		fang = null;
		nei = null;
		book = null;
		wugong_adapter = null;
		zhuangbei_adapter = null;
		touxiang_layout.removeAllViews();
		views.clear();
		System.gc();
	}
}
