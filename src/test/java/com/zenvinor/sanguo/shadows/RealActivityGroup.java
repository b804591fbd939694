package com.zenvinor.sanguo.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's fake so the real ActivityGroup runs. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends RealParentActivity {
}
