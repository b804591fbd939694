/*
 * Supplies shared purchase and recharge screens to the activities built on it. These are a
 * buy-result dialog whose buttons all go to one listener, and a popup list of recharge amounts
 * that starts a UC SDK payment. Helpers also update the player's currency and build a general from
 * fragments. Payment runs only on the UC platform and reports back on the UI thread.
 */
package com.zenvinor.sanguo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;

import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.Utils;

/**
 * 充值：购买结果/元宝不足对话框、充值对话框(经UC SDK支付)。
 * 子类：BaoGuoActivity、JiShiActivity、JiangHuActivity、QiYuActivity。
 * 元宝由服务器在到账后发放，客户端支付回调不加任何东西。
 */
public class ChongzhiActivity extends ZhiyinActivity {
	// 充值档位(元)
	private static final int[] CZ_MONEY = { 10, 30, 50, 100, 200, 500 };

	// 购买对话框类型：15 已放入包裹(左键去包裹)，16、17、18、28 元宝不足(右键去充值)
	protected int buyDialogType;
	protected Dialog buy_dialog;
	private PopupWindow chongzhi_popupWindow;
	// 购买月卡时为true，card为所买月卡的ID
	protected boolean isYueKa = false;
	protected String card;
	protected DiziHelper helper;

	/**
	 * 显示购买结果对话框，三个按钮(buy_left_btn、buy_right_btn、buy_close)都交给l处理。
	 */
	public void showBuySucDialog(String content, int dialogType, View.OnClickListener l) {
		// The type is stored before any previous dialog is closed, so the shared listener can read
		// it to decide what each button means. Only type 15 relabels the buttons.
		buyDialogType = dialogType;
		closeBuyDialog();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_buy, null);
		TextView content_tv = (TextView) view.findViewById(R.id.buy_content_tv);
		Button left_btn = (Button) view.findViewById(R.id.buy_left_btn);
		Button right_btn = (Button) view.findViewById(R.id.buy_right_btn);
		content_tv.setText(content);
		if (dialogType == 15) {
			left_btn.setText("查看包裹");
			right_btn.setText("确定");
		} else {
			left_btn.setText("取消");
			right_btn.setText("去充值");
		}
		left_btn.setOnClickListener(l);
		right_btn.setOnClickListener(l);
		view.findViewById(R.id.buy_close).setOnClickListener(l);
		buy_dialog = showDylanDialog(this, buy_dialog, view);
	}

	public void closeBuyDialog() {
		closeDialogOrPopWindow(buy_dialog);
		buy_dialog = null;
	}

	/**
	 * 充值对话框：选一个档位后支付。
	 */
	public void showChongzhiDialog(View anchor, Activity a) {
		closeDialogOrPopWindow(chongzhi_popupWindow);
		View view = LayoutInflater.from(a).inflate(R.layout.dialog_chongzhi, null);
		ListView lv = (ListView) view.findViewById(R.id.chongzhi_lv);
		// Row i of the list pays CZ_MONEY[i], so tapping the third row pays 50.
		String[] items = new String[CZ_MONEY.length];
		for (int i = 0; i < CZ_MONEY.length; i++) {
			items[i] = "充值" + CZ_MONEY[i] + "元";
		}
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				closeDialogOrPopWindow(chongzhi_popupWindow);
				pay(CZ_MONEY[position]);
			}
		});
		view.findViewById(R.id.chongzhi_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialogOrPopWindow(chongzhi_popupWindow);
			}
		});
		chongzhi_popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A focusable PopupWindow needs a background drawable to close on an outside tap or the
		// back key.
		chongzhi_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		chongzhi_popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	/**
	 * 购买月卡(调用前已设好isYueKa和card)
	 */
	protected void chargeForYueka(int money) {
		pay(money);
	}

	/**
	 * 支付money元。回调code为0才算付款成功；成功时元宝由服务器发放，月卡只重新取列表。
	 */
	private void pay(int money) {
		// Other platforms get a toast and no progress dialog.
		if (getSuiApplication().getPingTaiType() != Utils.UCPINGTAI) {
			showToast(this, "当前渠道不支持充值");
			return;
		}
		showCZProcess();
		try {
			UCGameSDK.defaultSDK().pay(this, money, new UCCallbackListener<String>() {
				@Override
				public void callback(final int code, String data) {
					// The SDK result is moved to the UI thread because it closes the progress
					// dialog and may show a toast. Any nonzero code is a failure. Success
					// refreshes the month-card list only when isYueKa is set, and otherwise does
					// nothing here.
					runOnUiThread(new Runnable() {
						public void run() {
							closeDialogOrPopWindow(mczProcess);
							if (code != 0) {
								showToast(ChongzhiActivity.this, "充值未成功");
							} else if (isYueKa) {
								sendGetYK_goodListRequest();
							}
						}
					});
				}
			});
		} catch (UCCallbackListenerNullException e) {
			// Without this, the progress dialog opened above would stay up when the SDK rejects
			// the listener.
			closeDialogOrPopWindow(mczProcess);
		}
	}

	/**
	 * 获取月卡列表，奇遇页重写。
	 */
	protected void sendGetYK_goodListRequest() {
	}

	/**
	 * 按物品ID加元宝或银两：4037 元宝，4036 银两(与包裹的奖励格式"id*num"相同)。
	 */
	protected void setYuanbaoAndYingliang(String id, String num) {
		// Reads, changes and writes back the shared MenpaiInfo. An ID other than the two listed
		// leaves both amounts as they were. Example: id "4037" with num "50" adds 50 to
		// groupYuanbao.
		MenpaiInfo info = getSuiApplication().getMenpaiInfo();
		if ("4037".equals(id)) {
			info.groupYuanbao = DataUtils.getSumOrJian(info.groupYuanbao, num, true);
		} else if ("4036".equals(id)) {
			info.groupYinliang = DataUtils.getSumOrJian(info.groupYinliang, num, true);
		}
		getSuiApplication().setMenpaiInfo(info);
	}

	/**
	 * 碎片合成的武将：武将模板加天生技能，等级1。
	 */
	protected Dizi getshouTuDizi(String id, String onlyId) {
		// Each call replaces the helper field with one bound to this activity.
		helper = new DiziHelper(this);
		Dizi dizi = helper.getDiziNew(id);
		Utils.addTfSkillAndSetDizi(this, dizi, onlyId);
		return dizi;
	}
}
