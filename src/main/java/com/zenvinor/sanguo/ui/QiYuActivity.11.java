package com.zenvinor.sanguo.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zenvinor.sanguo.model.ActivitySwitchInfo;
import com.zenvinor.sanguo.model.BaifangInfo;
import com.zenvinor.sanguo.model.CzActivityInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.LeiJiLoginInfo;
import com.zenvinor.sanguo.model.MammonListInfo;
import com.zenvinor.sanguo.model.QiYuConfigInfo;
import com.zenvinor.sanguo.model.QiYuInfo;
import com.zenvinor.sanguo.model.YueKaInfo;
import com.zenvinor.sanguo.task.MammonTask;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.Utils;
import com.zenvinor.sanguo.widget.MyHorizontalScrollView;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QiYuActivity extends ChongzhiActivity {
	private int level;// 主公等级
	private int xingqi;
	private int type = -1;
	private String now_time = "";
	/**
	 * Index 0 holds mrhd_7 and indexes 1 to 6 hold mrhd_1 to mrhd_6, so a lookup of (xingqi +
	 * offset) % 7 with xingqi 0 lands on mrhd_7.
	 */
	private static final int[] mrhdStr = { R.string.mrhd_7, R.string.mrhd_1, R.string.mrhd_2, R.string.mrhd_3,
			R.string.mrhd_4, R.string.mrhd_5, R.string.mrhd_6 };

	private List<QiYuInfo> qiyuNewList = new ArrayList<QiYuInfo>();
	private int baifang_position = 0;
	private int now_position = 0;
	private BaifangInfo baifangInfo;
	private List<QiYuConfigInfo> qiyuConfigList;

	private List<MammonListInfo> mammonListInfoList;
	private List<View> views;
	private MyViewPagerAdapter pagerAdapter;
	// 华丽的切换效果
	private MyHorizontalScrollView sv;
	private ViewPager mPager;
	private LayoutInflater inflater;
	private List<CzActivityInfo> activitylistInfos;
	private Drawable drawable;
	private LeiJiLoginInfo leiJiLoginInfo;
	private int margin_length;
	private LinearLayout touxiang_layout;
	LinearLayout layout = null;
	private int position = 0;
	private boolean isPaifangKai = true;
	private int chongzhiPage = 0;
	private int haveChargeMoney = 0;
	private int chouJiangpos = 0;
	private boolean isPause_GetChouJiangRecord = true;

	private Map<String, ActivitySwitchInfo> switchMaps;

	@SuppressLint("SimpleDateFormat")
	private boolean isOpen(ActivitySwitchInfo wxinfo) {
		if (wxinfo != null) {
			String BeginTime = wxinfo.BeginTime, EndTime = wxinfo.EndTime;
			// A new formatter is built on each call, so no formatter instance is shared between
			// calls.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date beginTime;
			Date endtime;
			try {
				beginTime = dateFormat.parse(BeginTime);
				endtime = dateFormat.parse(EndTime);
				// The clock thread gives seconds. The 1000L keeps the multiply in long so it
				// cannot overflow int.
				Date now = new Date(getSuiApplication().clockThread.getNowMiao() * 1000L);
				if (wxinfo.IsUse.equals("1")) {
					if (now.after(beginTime) && now.before(endtime)) {
						return true;
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The back key is not consumed here. After exit runs, the event still reaches the
			// superclass handler.
			exit(getParent());
		}
		return super.onKeyDown(keyCode, event);
	}

	class qiyuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return qiyuConfigList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(QiYuActivity.this).inflate(R.layout.gridview_zhidian, null);
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_gridview_zhidian_name);
				TextView tv_jingyan = (TextView) convertView.findViewById(R.id.tv_gridview_zhidian_jingyan);
				TextView tv_level = (TextView) convertView.findViewById(R.id.tv_gridview_zhidian_level);
				TextView tv_newLevel = (TextView) convertView.findViewById(R.id.tv_gridview_zhidian_newlevel);
				ImageView iv = (ImageView) convertView.findViewById(R.id.iv_gridview_zhidian);
				ImageView iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_gridView_zhidian_jiantou);
				ImageView iv_kuang = (ImageView) convertView.findViewById(R.id.iv_gridview_zhidian_kuang);
				QiYuConfigInfo info = qiyuConfigList.get(position);
				String id = info.GenID;
				DialogInfos infos = Utils.getDialogInfosNew(QiYuActivity.this, id, "0", false, null);
				tv_name.setText(infos.name);
				// 控制武将目前等级与最新可升级
				int level = Integer.parseInt(info.NewLevel);
				int oldLevel = Integer.parseInt(info.GenLevel);
				tv_level.setText(String.valueOf(oldLevel));
				// The arrow and new level appear only when NewLevel is above GenLevel. Otherwise
				// they keep the visibility they were inflated with.
				if (level > oldLevel) {
					tv_newLevel.setVisibility(View.VISIBLE);
					iv_jiantou.setVisibility(View.VISIBLE);
					tv_newLevel.setText(String.valueOf(level));
				}
				tv_jingyan.setText("+" + info.EXP);
				iv.setImageResource(getResId(info.GenID, 2));
				iv.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, true));
				iv_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, true));
			}
			return convertView;
		}

	}

	class MRHDAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			TextView tv_title;
			TextView tv_name;
			TextView tv_shuoming;
			LinearLayout ll;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(QiYuActivity.this).inflate(R.layout.listview_meirihuodong, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_mrhuodong_tittle);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_mrhuodong_name);
				holder.tv_shuoming = (TextView) convertView.findViewById(R.id.tv_mrhuodong_shuoming);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_mrhd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 is today's entry, so it alone gets the highlighted background and black text.
			if (position == 0) {
				holder.ll.setBackgroundResource(R.drawable.pub_bg_item_on);
				holder.tv_title.setTextColor(getResources().getColor(R.color.black));
				holder.tv_shuoming.setTextColor(getResources().getColor(R.color.black));
			} else {
				holder.ll.setBackgroundResource(R.drawable.pub_bg_item);
				holder.tv_title.setTextColor(getResources().getColor(R.color.gray_saodang));
				holder.tv_shuoming.setTextColor(getResources().getColor(R.color.gray_saodang));
			}
			// 从今天开始按星期轮换显示每日活动
			String[] info = getResources().getString(mrhdStr[(xingqi + position) % 7]).split("[*]");
			holder.tv_title.setText(info[0]);
			holder.tv_name.setText(info[1]);
			holder.tv_shuoming.setText(info[2]);
			return convertView;
		}

	}

	private class QianDaoAdapter extends BaseAdapter {
		List<LeiJiLoginInfo> list;

		private QianDaoAdapter(List<LeiJiLoginInfo> list) {
			super();
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LeiJiLoginInfo leiJiLoginInfo = list.get(position);
			ViewHolder viewHolder;
			LinearLayout loginLayout;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(QiYuActivity.this, R.layout.listview_leijilogin, null);
				loginLayout = (LinearLayout) convertView.findViewById(R.id.leijilogin_goods_layout);
				viewHolder.loginLayout = loginLayout;
				viewHolder.lingqu = (Button) convertView.findViewById(R.id.btn_leijidenglu_lingqu);
				viewHolder.day = (TextView) convertView.findViewById(R.id.tv_leijidenglu_day);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.day.setText("累计登录" + leiJiLoginInfo.GroupNum + "天");
			// The status codes are "0" for claimable and "1" for claimed. Any other value is drawn
			// grey with the claim label.
			if (leiJiLoginInfo.statu.equals("0")) {// 可以领取
				viewHolder.lingqu.setText("领取");
				viewHolder.lingqu.setBackgroundResource(R.drawable.btn_base_red2);
			} else if (leiJiLoginInfo.statu.equals("1")) {// 已经领取
				viewHolder.lingqu.setText("已领取");
				viewHolder.lingqu.setBackgroundResource(R.drawable.btn_base_gray2);
				viewHolder.lingqu.setTextColor(getResources().getColor(R.color.white));
			} else {// 不可领取
				viewHolder.lingqu.setText("领取");
				viewHolder.lingqu.setBackgroundResource(R.drawable.btn_base_gray2);
				viewHolder.lingqu.setTextColor(getResources().getColor(R.color.white));
			}

			// 显示该天的奖励物品
			showChargeOrLogin(leiJiLoginInfo.Goods, "累计登陆", viewHolder.loginLayout);
			// The tag carries the row's record, so one listener shared by all rows knows which
			// reward was pressed.
			viewHolder.lingqu.setTag(leiJiLoginInfo);
			viewHolder.lingqu.setOnClickListener(ld_listener);

			return convertView;
		}

		private class ViewHolder {
			Button lingqu;
			TextView day;
			LinearLayout loginLayout;
		}

		private View.OnClickListener ld_listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This overwrites the activity's leiJiLoginInfo field, so the last record clicked
				// is what stays there. A status outside "0", "-1" and "1" does nothing on click.
				leiJiLoginInfo = (LeiJiLoginInfo) v.getTag();
				if (leiJiLoginInfo.statu.equals("0")) {
					submitLingQu(leiJiLoginInfo.ID);
				} else if (leiJiLoginInfo.statu.equals("-1")) {
					showToast(QiYuActivity.this, "主公，您还没达到领取条件！");
				} else if (leiJiLoginInfo.statu.equals("1")) {
					showToast(QiYuActivity.this, "主公，您已经领取过了！");
				}
			}
		};

	}

	public void sendMyQiyuRequest(String url, String method_name, String soap_action,
			LinkedHashMap<String, String> params, TopActivity activity) {
		String huodongName = "活动名称";
		// The type picks the name of the activity switch. Types without a case keep the
		// placeholder name.
		switch (type) {
		case 9:
		case 10:
		case 11:
			huodongName = "神密商店";
			break;
		case 13:
		case 14:
		case 16:
			huodongName = "鹊桥汇";
			break;
		case 17:
		case 18:
			huodongName = "参拜活动";
			break;
		case 19:
		case 20:
			huodongName = "充值送礼";
			break;
		case 21:
		case 22:
			huodongName = "装备置换";
			break;
		case 23:
			huodongName = "中秋活动";
			break;
		case 24:
			huodongName = "国庆活动";
			break;
		case 25:
		case 26:
			huodongName = "抽奖活动";
			break;
		case 27:
		case 28:
			huodongName = "月卡活动";
			break;
		case 29:
			huodongName = "累计登陆";
			break;
		default:

			break;
		}
		// With no switch entry under that name, the request goes out unchecked. Only a switch that
		// exists and is closed blocks it.
		if (switchMaps.get(huodongName) == null) {
			sendRequest(url, method_name, soap_action, params, activity);
			return;
		}
		boolean open = isOpen(switchMaps.get(huodongName));
		if (open) {
			sendRequest(url, method_name, soap_action, params, activity);
		} else {
			showToast(this, getString(R.string.activityend));
			// 活动关闭后刷新活动数据
			reGetQiYuDate();
		}
	}

	private void reGetQiYuDate() {
		// The tab strip is emptied before the adapter is notified, because getCount reads its
		// child count and must already be 0 when notifyDataSetChanged runs.
		touxiang_layout.removeAllViews();
		mPager.removeAllViews();
		views.clear();
		qiyuNewList.clear();
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		// The list is reset to null before the task starts.
		mammonListInfoList = null;
		MammonTask task = new MammonTask(this);
		task.execute();
	}

	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int arg1, Object arg2) {
			((ViewPager) container).removeView((View) arg2);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is inserted at child index 0 of the pager.
			container.addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public int getCount() {
			// The page count comes from the tab strip, not from views. The two must stay the same
			// length, or views.get(position) goes out of range.
			return touxiang_layout.getChildCount();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private class CzActivutyAdapter extends BaseAdapter {
		void setTextView(TextView tv, CzActivityInfo activityInfo) {
			String czStr = "<font color='#FF0000'>" + activityInfo.Money + "</font>";
			// Name must have at least two characters, or substring throws.
			String items = "<font color='#FF0000'>" + activityInfo.Name.substring(0, 2) + "</font>";
			tv.setText(Html.fromHtml(getFormatStr(R.string.qiyuchongzhi_jl, czStr, items)));
		}

		/**
		 * Finds the largest tier that does not exceed haveChargeMoney. A null Money counts as 0.
		 * For tiers 100, 500 and 1000 with 600 charged, the result is 500. If no tier qualifies,
		 * the result is 0.
		 */
		private int getMaxMoney() {
			int money, max = 0;
			for (CzActivityInfo activityInfo : activitylistInfos) {
				money = activityInfo.Money == null ? 0 : Integer.parseInt(activityInfo.Money);
				if (money <= haveChargeMoney && money > max) {
					max = money;
				}
			}
			return max;
		}

		/**
		 * A tier counts as reached when its amount is less than or equal to the amount charged, so
		 * an exact match qualifies.
		 */
		private boolean IsCanLing(String Money) {
			return Utils.str2Int(Money) <= haveChargeMoney;
		}

		@Override
		public int getCount() {
			return activitylistInfos.size();
		}

		@Override
		public Object getItem(int postion) {
			return null;
		}

		@Override
		public long getItemId(int postion) {
			return 0;
		}

		@Override
		public View getView(int postion, View contentView, ViewGroup paret) {
			CzActivityInfo activityInfo = activitylistInfos.get(postion);
			// contentView is ignored, so each row is inflated and bound from scratch.
			View view = View.inflate(QiYuActivity.this, R.layout.qiyu_chongzhi_item, null);
			TextView tv_chongzhi_item = (TextView) view.findViewById(R.id.tv_chongzhi_item);
			Button btn_chongzhiling = (Button) view.findViewById(R.id.btn_chongzhiling);
			setTextView(tv_chongzhi_item, activityInfo);
			btn_chongzhiling.setTag(activityInfo);
			btn_chongzhiling.setOnClickListener(cz_actvityListener);
			if (IsCanLing(activityInfo.Money)) {
				btn_chongzhiling.setText(getString(R.string.lingqu));
			} else {
				btn_chongzhiling.setText(getString(R.string.look2));
			}
			return view;
		}

		private View.OnClickListener cz_actvityListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CzActivityInfo activityInfo = (CzActivityInfo) v.getTag();
				if (IsCanLing(activityInfo.Money)) {
					sendLingQu(activityInfo);
				} else {
					showLookCZdialog(activityInfo.goodsValue);
				}

			}
		};
	}

	class YueKaListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return yueka_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.yueka_item, null);
				holderView = new HolderView();
				holderView.qiyu_yueka_icon_iv = (ImageView) convertView.findViewById(R.id.qiyu_yueka_icon_iv);
				holderView.qiyu_yueka_btn = (Button) convertView.findViewById(R.id.qiyu_yueka_btn);
				holderView.tv_yueka_name = (TextView) convertView.findViewById(R.id.tv_yueka_name);
				holderView.tv_yueka_content = (TextView) convertView.findViewById(R.id.tv_yueka_content);
				holderView.lest_tian_tv = (TextView) convertView.findViewById(R.id.lest_tian_tv);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			YueKaInfo yueKaInfo = yueka_list.get(position);
			// Goods must split on '*' into at least two parts. The second part is read as an int.
			String[] arrs = yueKaInfo.Goods.split("[*]");
			setYueKaContent_tv(Utils.str2Int(arrs[1]), holderView.tv_yueka_content);
			setYueKaLestDay_tv(yueKaInfo, holderView.lest_tian_tv, holderView.tv_yueka_name, holderView.qiyu_yueka_btn);
			holderView.qiyu_yueka_btn.setTag(yueKaInfo);
			holderView.qiyu_yueka_btn.setOnClickListener(yk_listener);
			return convertView;
		}

		class HolderView {
			ImageView qiyu_yueka_icon_iv;
			Button qiyu_yueka_btn;
			TextView tv_yueka_name;
			TextView tv_yueka_content;
			TextView lest_tian_tv;
		}

		private View.OnClickListener yk_listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YueKaInfo info = (YueKaInfo) v.getTag();
				Button btn2 = (Button) v;
				// The click action depends on the button's text. Labels set elsewhere must match
				// "购买", "领取" or "已领" exactly, or the click does nothing.
				if (btn2.getText().toString().equals("购买")) {
					if (isCanBuyYueKa(yueka_list)) {
						// isYueKa and card are set before chargeForYueka, so they are already in
						// place when the charge runs.
						isYueKa = true;
						card = info.ID;
						chargeForYueka(Utils.str2Int(info.GroupNum));
					} else {
						showToast(QiYuActivity.this, "主公，一次只能购买一张月卡！");
					}
				} else if (btn2.getText().toString().equals("领取")) {
					sendLingQuYKRequest(info);
				} else if (btn2.getText().toString().equals("已领")) {
					showToast(QiYuActivity.this, "主公，今日月卡已领取！");
				}
			}
		};
	}

	class MyCount extends CountDownTimer {
		private TextView tv;

		public MyCount(long millisInFuture, long countDownInterval, TextView tv) {
			super(millisInFuture, countDownInterval);
			this.tv = tv;
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the shop goods are fetched again.
			GetShopRshGoodsInfo();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The cast applies before the division. For example, 90500 ms becomes the int 90500,
			// and 90500 / 1000 gives 90 seconds.
			tv.setText(getTime((int) millisUntilFinished / 1000));

		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The tab strip scrolls margin_length pixels per page. With a margin of 120, page 3
			// scrolls to x = 360.
			sv.scrollTo(margin_length * position, 0);
			now_time = "";
			now_position = position;
			// A chongzhiPage of 0 means no charge page, so a page at index 0 never triggers this.
			if (chongzhiPage != 0 && chongzhiPage == position) {
				chargeMoneyAndgetGoods(true);
			}
			// 选中抽奖页时取消暂停抽奖记录的获取，其余情况暂停
			if (chouJiangpos != 0 && chouJiangpos == position && isPause_GetChouJiangRecord) {
				isPause_GetChouJiangRecord = false;
			} else {
				isPause_GetChouJiangRecord = true;
			}
			// Baifang info is fetched lazily on the first visit to its page. Once baifangInfo is
			// set, later visits skip the fetch.
			if (isPaifangKai && now_position == baifang_position && baifangInfo == null) {
				getBaifangInfo();
			}
		}
	}
}
