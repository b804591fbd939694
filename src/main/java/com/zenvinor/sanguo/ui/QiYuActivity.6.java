package com.zenvinor.sanguo.ui;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zenvinor.sanguo.model.ActivitySwitchInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.MammonInfo;
import com.zenvinor.sanguo.model.MammonListInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.ShopInfo;
import com.zenvinor.sanguo.sax.GoodsNumSAXHandler;
import com.zenvinor.sanguo.task.ZhidianDaoJiShiTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 奇遇界面
 * 
 */
public class QiYuActivity extends ChongzhiActivity {
	private MyHorizontalScrollView sv;
	private int margin_length;

	private LayoutInflater inflater;

	private ViewPager mPager;

	private List<View> views;
	private View view1;// 招财神
	private View view2;// 参拜
	private View view3;// 精力补充
	private View view4;// 等级奖励

	private View view_baifang;
	private View view_shoop;// 神将商店
	private Button btn_shop_fresh;// 刷新神将商店
	private List<ShopInfo> shopList;
	private String[] tempShop;

	private List<String> GoodsNumList;

	private MyViewPagerAdapter pagerAdapter;
	private int baifang_position = 0;
	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();
	private List<MammonListInfo> mammonListInfoList;

	private boolean isPaifangKai = true;

	// 神将商店
	private TextView tv_shop_daojishi;
	private TextView tv_shop_needyb;
	private ImageView[] iv_shop = new ImageView[4];
	private ImageView[] iv_shop_kuang = new ImageView[4];// 神将框
	private TextView[] iv_shop_hunpo = new TextView[4];// 魂魄
	private Button[] btn_shop = new Button[4];
	private TextView[] tv_shop_num = new TextView[4];
	private TextView[] tv_shop_name = new TextView[4];
	private TextView[] tv_shop_price = new TextView[4];
	private int haveYB = 0;

	private int caishenCount;
	private String caishenStartTime;

	// 雀桥相会
	private ViewStub viewstub_queqiao1;
	private ViewStub viewstub_queqiao2;
	private View view_queqiao;
	private TextView queqiao_tv_left;
	private int leftHuSongcount;
	private Drawable drawable;

	LinearLayout layout = null;

	private int position = 0;

	// 挚点倒计时用的控件、秒差与ID
	private List<TextView> tv_list = new ArrayList<TextView>();
	private List<Integer> miaocha_list = new ArrayList<Integer>();
	private List<String> ID_list = new ArrayList<String>();

	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is inserted at index 0 of the container. destroyItem removes the same view
			// object.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getCount() {
			// The page count follows the number of top icons in touxiang_layout, not views.size().
			// Every makeTopImage call must be matched by a page in views, or instantiateItem will
			// read past the end of views.
			return touxiang_layout.getChildCount();// 动态更改的，获取子类集合数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private void ShowHongsongCount() {// 改变当前充值元宝的内容
		String str1 = "<font color='#FF0000'>" + leftHuSongcount + "</font>";
		// The total shown is the fixed value 3. Only the remaining count changes.
		String str2 = "<font color='#FF0000'>3</font>";
		queqiao_tv_left.setText(Html.fromHtml(getFormatStr(R.string.queqiaoinfo1, str1, str2)));
	}

	private void setWantShowStr1(TextView wantTextView, int num) {
		String str1 = num + "";
		wantTextView.setText(Html.fromHtml(getFormatStr(R.string.zhijietiaoguo, str1)));
	}

	private String getFormatStr(int id, Object... vlaue) {
		return String.format(getResources().getString(id), vlaue);
	}

	private void showQueQiaoView1() {
		ShowHongsongCount();
		viewstub_queqiao1.setVisibility(View.VISIBLE);
		viewstub_queqiao2.setVisibility(View.GONE);
	}

	private void showQueQiaoView2() {
		viewstub_queqiao1.setVisibility(View.GONE);
		viewstub_queqiao2.setVisibility(View.VISIBLE);
	}

	private void initShopView() {
		// 商店
		tv_shop_num[0] = (TextView) view_shoop.findViewById(R.id.tv_shop_goodsnum1);
		tv_shop_num[1] = (TextView) view_shoop.findViewById(R.id.tv_shop_goodsnum2);
		tv_shop_num[2] = (TextView) view_shoop.findViewById(R.id.tv_shop_goodsnum3);
		tv_shop_num[3] = (TextView) view_shoop.findViewById(R.id.tv_shop_goodsnum4);

		iv_shop[0] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img1);
		iv_shop[1] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img2);
		iv_shop[2] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img3);
		iv_shop[3] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img4);

		iv_shop_kuang[0] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img1_kuang);
		iv_shop_kuang[1] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img2_kuang);
		iv_shop_kuang[2] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img3_kuang);
		iv_shop_kuang[3] = (ImageView) view_shoop.findViewById(R.id.iv_shop_img4_kuang);

		iv_shop_hunpo[0] = (TextView) view_shoop.findViewById(R.id.iv_shop_hunpo1);
		iv_shop_hunpo[1] = (TextView) view_shoop.findViewById(R.id.iv_shop_hunpo2);
		iv_shop_hunpo[2] = (TextView) view_shoop.findViewById(R.id.iv_shop_hunpo3);
		iv_shop_hunpo[3] = (TextView) view_shoop.findViewById(R.id.iv_shop_hunpo4);

		btn_shop[0] = (Button) view_shoop.findViewById(R.id.btn_shop_1);
		btn_shop[1] = (Button) view_shoop.findViewById(R.id.btn_shop_2);
		btn_shop[2] = (Button) view_shoop.findViewById(R.id.btn_shop_3);
		btn_shop[3] = (Button) view_shoop.findViewById(R.id.btn_shop_4);
		btn_shop_fresh = (Button) view_shoop.findViewById(R.id.btn_shop_fresh);

		tv_shop_name[0] = (TextView) view_shoop.findViewById(R.id.tv_shop_name1);
		tv_shop_name[1] = (TextView) view_shoop.findViewById(R.id.tv_shop_name2);
		tv_shop_name[2] = (TextView) view_shoop.findViewById(R.id.tv_shop_name3);
		tv_shop_name[3] = (TextView) view_shoop.findViewById(R.id.tv_shop_name4);

		tv_shop_price[0] = (TextView) view_shoop.findViewById(R.id.tv_shop_buyyb1);
		tv_shop_price[1] = (TextView) view_shoop.findViewById(R.id.tv_shop_buyyb2);
		tv_shop_price[2] = (TextView) view_shoop.findViewById(R.id.tv_shop_buyyb3);
		tv_shop_price[3] = (TextView) view_shoop.findViewById(R.id.tv_shop_buyyb4);

		tv_shop_daojishi = (TextView) view_shoop.findViewById(R.id.tv_shop_daojishi);
		tv_shop_needyb = (TextView) view_shoop.findViewById(R.id.tv_shop_needyb);

		btn_shop[0].setOnClickListener(listener);
		btn_shop[1].setOnClickListener(listener);
		btn_shop[2].setOnClickListener(listener);
		btn_shop[3].setOnClickListener(listener);
		btn_shop_fresh.setOnClickListener(listener);
	}

	private MyCount mc;

	private void setValueOfShop() {
		// 赋值
		if (shopList != null && shopList.size() > 0) {
			for (int i = 0; i < shopList.size(); i++) {
				ShopInfo shopinfo = shopList.get(i);
				DialogInfos dialog2 = Utils.getDialogInfosNew_1(QiYuActivity.this, shopinfo.Goodsid, "0", false, null);
				if (dialog2.type == 0) {
					iv_shop[i].setImageResource(getResId(dialog2.id, 0));
					iv_shop[i].setBackgroundResource(R.drawable.chuangong_final_bg);
					iv_shop_kuang[i].setBackgroundResource(R.drawable.kuang_person_green);
					iv_shop_hunpo[i].setVisibility(View.GONE);
				} else if (dialog2.type == 1) {
					setDiziIconBackgroud(iv_shop_kuang[i], iv_shop[i], dialog2.Rank, dialog2.id, 2);
					iv_shop_hunpo[i].setBackgroundResource(R.drawable.hunpo_jishi);
					iv_shop_hunpo[i].setVisibility(View.VISIBLE);
					iv_shop_hunpo[i].setText("");
				} else if (dialog2.type == 5) {
					iv_shop[i].setImageResource(getCanZhangResID());
					iv_shop[i].setBackgroundResource(R.drawable.chuangong_final_bg);
					iv_shop_kuang[i].setBackgroundResource(R.drawable.kuang_person_green);
					iv_shop_hunpo[i].setVisibility(View.GONE);
				} else if (dialog2.type == 9) {
					setDiziIconBackgroud(iv_shop_kuang[i], iv_shop[i], Utils.getStarNum1(dialog2.Rank) + "", dialog2.id, 4);
					iv_shop_hunpo[i].setVisibility(View.VISIBLE);
					// The fragment index is shown 1-based, so index_CZ "0" is displayed as 碎片 1.
					iv_shop_hunpo[i].setText("碎\n片\n" + (Utils.str2Int(dialog2.index_CZ) + 1));
					iv_shop_hunpo[i].setBackgroundResource(R.drawable.suipian_bg);
					shopinfo.Name = dialog2.name;
				} else {
					setDiziIconBackgroud(iv_shop_kuang[i], iv_shop[i], Utils.getStarNum1(dialog2.Rank) + "", dialog2.id,
							dialog2.type);
					iv_shop_hunpo[i].setVisibility(View.GONE);
				}
				int count = Utils.str2Int(shopinfo.goodsNum);
				String name = shopinfo.Name;
				if (dialog2.id != null && dialog2.id.equals("4036")) {
					if (Utils.str2Int(shopinfo.goodsNum) >= 100000) {
						// For goods id "4036" the amount is shown in units of 10万 or 万, with
						// integer division. For example, 250000 shows 2 with "*10万", 150000 shows
						// 1, and 50000 shows 5 with "*万".
						count /= 100000;
						name = name + "*10万";
					} else {
						count /= 10000;
						name = name + "*万";
					}

				}
				tv_shop_num[i].setText(count + "");
				tv_shop_name[i].setText(name);
				tv_shop_price[i].setText(shopinfo.GoodsPrice);
				// Only IsShow "1" makes the buy button red and clickable. Any other value greys it
				// out.
				if (shopinfo.IsShow.equals("1")) {
					btn_shop[i].setBackgroundResource(R.drawable.btn_base_red2);
					btn_shop[i].setClickable(true);
				} else {
					btn_shop[i].setBackgroundResource(R.drawable.btn_base_gray2);
					btn_shop[i].setClickable(false);
				}
			}
			// A tempShop[1] of "-1" means no paid refresh is offered. Otherwise it holds the cost
			// shown next to the refresh button.
			if (!tempShop[1].equals("-1")) {
				tv_shop_needyb.setVisibility(View.VISIBLE);
				tv_shop_needyb.setText(tempShop[1]);
				btn_shop_fresh.setClickable(true);
				btn_shop_fresh.setBackgroundResource(R.drawable.btn_base_red2);
			} else {
				tv_shop_needyb.setVisibility(View.GONE);
				btn_shop_fresh.setClickable(false);
				btn_shop_fresh.setBackgroundResource(R.drawable.btn_base_gray2);
			}

			// The previous timer is cancelled so that only one countdown writes to
			// tv_shop_daojishi.
			if (mc != null) {
				mc.cancel();
			}
			// tempShop[2] is the remaining time as 时:分:秒, converted to milliseconds for the timer.
			mc = new MyCount(getMiaoCha(tempShop[2]) * 1000, 1000, tv_shop_daojishi);
			mc.start();
		}
	}

	/**
	 * 商店刷新倒计时
	 */
	class MyCount extends CountDownTimer {
		private TextView tv;

		public MyCount(long millisInFuture, long countDownInterval, TextView t) {
			super(millisInFuture, countDownInterval);
			tv = t;
		}

		@Override
		public void onFinish() {
			// 当这个定时器走完，获取商店信息
			GetShopRshGoodsInfo();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division, so the milliseconds are cut to int and then
			// turned into whole seconds.
			tv.setText(getTime((int) millisUntilFinished / 1000));
		}
	}

	/***
	 * 获取秒差
	 * 
	 * @param miaochaStr
	 *            时:分:秒
	 * @return
	 */
	private int getMiaoCha(String miaochaStr) {
		String[] temp = miaochaStr.split("[:]");
		// The input must have three ":"-separated parts. For example, "01:02:03" gives 3600 + 120
		// + 3 = 3723 seconds. Fewer parts throw.
		int miaocha = Integer.parseInt(temp[0]) * 60 * 60 + Integer.parseInt(temp[1]) * 60 + Integer.parseInt(temp[2]);
		return miaocha;
	}

	private String getTime(long second) {
		int[] datetime = Utils.getEndDate(second);
		int hour = datetime[0];
		int min = datetime[1];
		int sec = datetime[2];
		return "" + Utils.addZero(hour) + ":" + Utils.addZero(min) + ":" + Utils.addZero(sec);
	}

	private Map<String, ActivitySwitchInfo> switchMaps;

	/**
	 * 刷新奇遇界面的图标和各个页面
	 */
	public void fresh(List<MammonListInfo> mammonList, MammonInfo mammonInfo, boolean isPaifangKai2, String levelAwardResult, String cliffResult,
			String serverNowTime, String huxiResult, List<QiYuInfo> qiyuList, List<ShopInfo> shopList, String[] tempShop, String queqiaoResult,
			String chongzhiListResult, String choujiangResult, String guoqingListresult, String zhongqiuListresult, String leijiLoginListresult,
			String firstChargeListresult, String yuekaResult, Map<String, ActivitySwitchInfo> maps) {
		try {
			mammonListInfoList = mammonList;
			this.shopList = shopList;
			this.tempShop = tempShop;
			isPaifangKai = isPaifangKai2;
			switchMaps = maps;
			// 1、精力补充(总是有)
			makeTopImage(position, R.drawable.qiyu_tili);
			views.add(view3);
			// qiyuNewList is kept index-aligned with the pages. Non-qiyu pages get a null
			// placeholder, so every page added in this method must also add one entry here.
			qiyuNewList.add(null);// 非奇遇页用null占位
			position++;
			freshChicken(huxiResult);

			haveYB = getGold();

			// 2、招财神（财神时间未过和领取次数未达到上限，就会显示）
			caishenCount = Utils.str2Int(mammonInfo.num);// 已领取次数
			// The fortune god page is considered only while fewer than 4 collections have been
			// made.
			if (caishenCount < 4) {
				// This keeps the first 19 characters and turns the "T" separator into a space. A
				// shorter time string throws, and the outer catch then ends the whole refresh.
				caishenStartTime = mammonInfo.time.substring(0, 19).replace("T", " ");
				int chaTimes = Utils.getMiaoCha(caishenStartTime, getserverTimeNow());
				// The page stays open for 72 hours (259200 seconds) from the start time. Once that
				// has passed, miaocha is zero or negative and no page is added.
				int miaocha = 3600 * 72 - chaTimes;
				if (miaocha > 0) {
					makeTopImage(position, R.drawable.caishen_icon);
					position++;
					view1 = getLayoutInflater().inflate(R.layout.acticity_yingcaishen, null);
					views.add(view1);
					qiyuNewList.add(null);
					freshCaishen();
				}
			}

			// 3、等级奖励
			if (levelAwardResult.contains("GoodsNum")) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					SAXParser parser = factory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					try {
						// External entities are switched off before parsing. A parser that rejects
						// these features keeps its defaults.
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException ignored) {
						// 解析器不支持时沿用默认设置
					}
					GoodsNumSAXHandler handler = new GoodsNumSAXHandler();
					reader.setContentHandler(handler);
					parser.parse(new InputSource(new StringReader(levelAwardResult.toString())), handler);
					GoodsNumList = handler.getResult();

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The level award page is added only when 1 to 3 GoodsNum entries were parsed. If
				// parsing fails, GoodsNumList keeps its earlier value.
				if (GoodsNumList != null && GoodsNumList.size() > 0 && GoodsNumList.size() < 4) {
					makeTopImage(position, R.drawable.dengjijiangli_icon);
					position++;
					view4 = getLayoutInflater().inflate(R.layout.acticity_levelaward, null);
					views.add(view4);
					qiyuNewList.add(null);
					freshLevelAward();
				}
			} else {// 默认有等级奖励
				makeTopImage(position, R.drawable.dengjijiangli_icon);
				position++;
				view4 = getLayoutInflater().inflate(R.layout.acticity_levelaward, null);
				views.add(view4);
				qiyuNewList.add(null);
				initLevelAwardView();
			}

			// 4、参拜（总是有）
			getCliffInfo(cliffResult);
			setCaibaiText();
			makeTopImage(position, R.drawable.qiyu_canbai);
			position++;
			views.add(view2);
			qiyuNewList.add(null);
			
			// 5、活动
			if (chongzhiListResult != null) {// 充值
				busiChongzhiActivity(chongzhiListResult);
			}
			if (choujiangResult != null) {// 抽奖
				busiChoujiang(choujiangResult);
			}
			if (yuekaResult != null) {// 月卡
				initYueKaView(yuekaResult);
			}
			if (zhongqiuListresult != null) {// 中秋
				busiZhongqiuGuoqing(true, zhongqiuListresult);
			}
			if (guoqingListresult != null) {// 国庆
				busiZhongqiuGuoqing(false, guoqingListresult);
			}

			if (leijiLoginListresult != null) {// 累计登录
				initLeiJiLoginView(leijiLoginListresult);
			}
			if (firstChargeListresult != null) {// 首充有礼
				initfirstChargeView(firstChargeListresult);
			}

			// 6、拜访(开启时显示)
			if (isPaifangKai) {
				makeTopImage(position, R.drawable.baifang_icon);
				// This remembers the page index of the visit page for later use.
				baifang_position = position;
				position++;
				qiyuNewList.add(null);
				views.add(view_baifang);
			}

			// 7、商店兑换(开启)
			this.shopList = shopList;
			this.tempShop = tempShop;
			if (shopList != null && tempShop != null) {// 相当于开启
				makeTopImage(position, R.drawable.shop_icon);
				position++;
				views.add(view_shoop);
				qiyuNewList.add(null);
				initShopView();
				setValueOfShop();
			}

			// 8、雀桥相会
			if (queqiaoResult != null && !queqiaoResult.equals("-1")) {
				String[] arrs = queqiaoResult.split("[;]");
				// The event opens only when the result has at least two ";"-separated fields.
				if (arrs.length >= 2) {// 小于2，不开启活动
					makeTopImage(position, R.drawable.queqiao_icon);
					view_queqiao = inflater.inflate(R.layout.qiyu_queqiao, null);
					position++;
					views.add(view_queqiao);
					qiyuNewList.add(null);
					initQueQiaoView(arrs);
				}
			}

			// 9、奇遇（挚点）页
			if (qiyuList != null && qiyuList.size() > 0) {
				// Qiyu entries are appended after all fixed and event pages, so they fill the last
				// positions, with one icon for each entry.
				qiyuNewList.addAll(qiyuList);
				for (int i = 0; i < qiyuList.size(); i++) {
					makeTopImage(position, R.drawable.zhidian_icon);
					freshQiYu(position);
					position++;
				}
				// The countdown task starts only when some countdown labels have been collected.
				if (tv_list.size() > 0) {
					ZhidianDaoJiShiTask CountDownTimerTask = new ZhidianDaoJiShiTask(this, tv_list, miaocha_list, ID_list);
					executeTask(CountDownTimerTask);
				}
			}

			pagerAdapter = new MyViewPagerAdapter();
			mPager.setAdapter(pagerAdapter);
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());
			if (isFromJiangHu) {
				// Because qiyuNewList has one entry per page, size() - 1 is the last page. For
				// example, with 6 pages the pager opens page 5 and the icon bar scrolls to 5 *
				// margin_length.
				mPager.setCurrentItem(qiyuNewList.size() - 1);
				// The scroll is posted so that it runs after the icon bar has been laid out.
				sv.post(new Runnable() {
					@Override
					public void run() {
						sv.scrollTo((qiyuNewList.size() - 1) * margin_length, 0);
					}
				});
				// The flag is cleared so that the jump to the last page happens only on this one
				// refresh.
				isFromJiangHu = false;
			} else {
				mPager.setCurrentItem(0);
			}
		} catch (Exception e) {
			Log.e(getLocalClassName(), e.toString());
		}
	}

	public static boolean isFromJiangHu = false;
}
