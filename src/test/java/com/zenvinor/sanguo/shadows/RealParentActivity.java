package com.zenvinor.sanguo.shadows;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Gives children of a LocalActivityManager their real parent, as a device does. */
@Implements(Activity.class)
public class RealParentActivity extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity p = super.getParent();
		return p != null ? p : ReflectionHelpers.getField(realActivity, "mParent");
	}
}
