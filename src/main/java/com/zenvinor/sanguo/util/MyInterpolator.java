/*
 * Deceleration curve for Android view animations.
 */
package com.zenvinor.sanguo.util;

import android.view.animation.Interpolator;

/**
 * 减速插值器，factor越大减速越明显（1为普通减速）
 */
public class MyInterpolator implements Interpolator {

	private float factor;

	public MyInterpolator(int factor) {
		this.factor = factor;
	}

	@Override
	public float getInterpolation(float input) {
		// Returns 1 − (1 − t)^(2·factor); with factor 1, t = 0.5 gives 0.75.
		return (float) (1.0 - Math.pow(1.0 - input, 2 * factor));
	}
}
