/*
 * A vertical ScrollView with only the two standard constructors, adding nothing of its own, for
 * use from layouts.
 */
package com.zenvinor.sanguo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 布局中使用的纵向滚动视图
 */
public class LazyScrollView extends ScrollView {

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
