/*
 * A ListView with only the two standard constructors, adding nothing of its own, for use from
 * layouts.
 */
package com.zenvinor.sanguo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 布局中使用的列表
 */
public class LazyListView extends ListView {

	public LazyListView(Context context) {
		super(context);
	}

	public LazyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
