/*
 * Base for a one-dimensional motion model: subclasses move mPosition using mVelocity in onUpdate,
 * and getDistanceToLimit gives the signed correction back into the limits.
 */
package com.zenvinor.sanguo.util;

/**
 * 简单运动模型的基类：位置、速度和位置上下限，子类在onUpdate中推进一步。
 */
public abstract class Dynamics {

	protected float mPosition;
	protected float mVelocity;
	protected float mMaxPosition = Float.MAX_VALUE;
	protected float mMinPosition = -Float.MAX_VALUE;

	/**
	 * 超出上下限时到最近界限的距离（在界限内为0）
	 */
	protected float getDistanceToLimit() {
		float distanceToLimit = 0;
		// Example: with max 100 and position 120 it returns -20; the default limits span the whole
		// float range, so it stays 0.
		if (mPosition > mMaxPosition) {
			distanceToLimit = mMaxPosition - mPosition;
		} else if (mPosition < mMinPosition) {
			distanceToLimit = mMinPosition - mPosition;
		}
		return distanceToLimit;
	}

	/**
	 * @param dt 时间步长（毫秒）
	 */
	protected abstract void onUpdate(int dt);
}
