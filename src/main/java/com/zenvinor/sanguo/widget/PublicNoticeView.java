/*
 * Shows the notices' Contest texts joined into one single-line TextView that scrolls as a marquee.
 * setTitleList must come before bindLinearLayout, which reads the list; binding again replaces the
 * earlier TextView.
 */
package com.zenvinor.sanguo.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.model.TitleInfo;

import java.util.List;

/**
 * 公告栏：把各条公告(TitleInfo.Contest)连成一行，横向滚动显示。
 * 先setTitleList，再bindLinearLayout。
 */
public class PublicNoticeView extends LinearLayout {

	private List<TitleInfo> titleList;

	public PublicNoticeView(Context context) {
		super(context);
	}

	public PublicNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleList(List<TitleInfo> titleList) {
		this.titleList = titleList;
	}

	public void bindLinearLayout() {
		// Without this, each bind would add one more TextView.
		removeAllViews();
		StringBuilder sb = new StringBuilder();
		if (titleList != null) {
			for (TitleInfo info : titleList) {
				if (info.Contest != null) {
					// Eight spaces separate the notices; null texts are skipped, and a null list
					// gives an empty line.
					sb.append(info.Contest).append("        ");
				}
			}
		}
		TextView tv = new TextView(getContext());
		tv.setText(sb.toString());
		tv.setTextColor(Color.WHITE);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee without end.
		tv.setMarqueeRepeatLimit(-1);
		tv.setSelected(true);// 选中后跑马灯才滚动
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
