/*
 * Draws a numeric wheel three rows tall and turns it by a whole number of items. scroll() starts a
 * decelerating Scroller over itemsToScroll × ITEM_UNIT units, and scrollStep re-posts itself every
 * FRAME_TIME ms to redraw. onDraw turns the Scroller's offset into a center item plus a partial
 * shift. When the Scroller ends, currentItem jumps to the target, the offset returns to zero and
 * the listeners are told. Without an adapter, nothing is drawn.
 */
package com.zenvinor.sanguo.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮：显示当前项及上下各一项，scroll()转动指定项数后停下并通知监听。
 */
public class WheelView extends View {
	// 滚动时每一项对应的Scroller距离
	private static final int ITEM_UNIT = 100;
	/**
	 * Milliseconds between redraws while scrolling, about 50 frames a second.
	 */
	private static final int FRAME_TIME = 20;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private Scroller scroller;
	private Handler handler = new Handler();
	/**
	 * Items the running scroll will advance; they are added to currentItem only when it ends, and
	 * until then onDraw adds the partial offset.
	 */
	private int scrollItems;
	private Paint paint;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCurrentItem(int index) {
		currentItem = index;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * 转动itemsToScroll项，用时timeMs毫秒(减速停下)。
	 */
	public void scroll(int itemsToScroll, int timeMs) {
		// Cancels a scroll in progress; its items are dropped and no finished callback is sent for
		// it.
		handler.removeCallbacks(scrollStep);
		scroller.forceFinished(true);
		scrollItems = itemsToScroll;
		// Example: 3 items over 2000 ms moves the Scroller's Y from 0 to 300.
		scroller.startScroll(0, 0, 0, itemsToScroll * ITEM_UNIT, timeMs);
		for (OnWheelScrollListener l : scrollingListeners) {
			l.onScrollingStarted(this);
		}
		handler.post(scrollStep);
	}

	private Runnable scrollStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				invalidate();
				handler.postDelayed(this, FRAME_TIME);
			} else {
				// 停在终点项上，再通知监听
				currentItem = getItemIndex(currentItem + scrollItems);
				scrollItems = 0;
				// 把Scroller的位置归零
				scroller.startScroll(0, 0, 0, 0, 0);
				scroller.abortAnimation();
				invalidate();
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		}
	};

	/**
	 * 循环时取模，不循环时限制在0到最后一项
	 */
	private int getItemIndex(int index) {
		// Example: with 10 items and cyclic, index -3 gives ((-3 % 10) + 10) % 10 = 7; without
		// cyclic, 12 gives 9 and -3 gives 0.
		int count = adapter != null ? adapter.getItemsCount() : 0;
		if (count == 0) {
			return 0;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(index, count - 1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// The view shows three rows, one above and one below the current item.
		int itemHeight = getHeight() / 3;
		if (itemHeight <= 0) {
			return;
		}
		paint.setTextSize(itemHeight * 0.7f);
		// 已转过的项数，整数部分定当前项，小数部分为上移的距离
		int passed = scroller.getCurrY();
		// Example: passed 250 puts the center two items on and moves every row up by half an item
		// height.
		int center = currentItem + passed / ITEM_UNIT;
		float shift = (passed % ITEM_UNIT) * itemHeight / (float) ITEM_UNIT;
		// The middle row's text is centered vertically in that row, then lifted by the shift.
		float baseY = itemHeight * 1.5f - (paint.ascent() + paint.descent()) / 2 - shift;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		// Row 2 is drawn as well, so an item can slide in from below while the rows move up.
		for (int i = -1; i <= 2; i++) {
			int index = center + i;
			// Without cyclic, rows beyond the ends stay blank instead of wrapping.
			if (!cyclic && (index < 0 || index >= adapter.getItemsCount())) {
				continue;
			}
			canvas.drawText(adapter.getItem(getItemIndex(index)), getWidth() / 2f, baseY + i * itemHeight, paint);
		}
		canvas.restore();
	}
}
