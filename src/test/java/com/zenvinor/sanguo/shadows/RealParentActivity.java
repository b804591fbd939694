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

	/** A child's finish() asks its parent, as a device does. */
	@Implementation
	@Override
	protected void finish() {
		Activity p = ReflectionHelpers.getField(realActivity, "mParent");
		if (p != null) {
			p.finishFromChild(realActivity);
		} else {
			super.finish();
		}
	}
}
