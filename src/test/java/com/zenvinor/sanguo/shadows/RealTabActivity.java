package com.zenvinor.sanguo.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake so the real TabActivity runs. */
@Implements(TabActivity.class)
public class RealTabActivity extends RealParentActivity {
}
