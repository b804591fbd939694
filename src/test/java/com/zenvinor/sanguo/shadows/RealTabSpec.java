package com.zenvinor.sanguo.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake so the real TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
