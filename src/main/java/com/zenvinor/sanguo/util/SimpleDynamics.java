/*
 * Advances a position each step: velocity is pulled toward the limit by mSnapToFactor, moves the
 * position, then decays by mFrictionFactor.
 */
package com.zenvinor.sanguo.util;

public class SimpleDynamics extends Dynamics {
    
    private float mFrictionFactor; // 摩擦系数
    private float mSnapToFactor;
    
    public SimpleDynamics(float frictionFactor, float snapToFactor) {
        mFrictionFactor = frictionFactor;
        mSnapToFactor = snapToFactor;
    }
    
    /* (non-Javadoc)
     * @see com.zenvinor.sanguo.util.Dynamics#onUpdate(int)
     */
    @Override
    protected void onUpdate(int dt) {
        mVelocity += getDistanceToLimit() * mSnapToFactor;
        // Dividing by 1000 treats dt as milliseconds: velocity 500 with dt 20 adds 10 to the
        // position.
        mPosition += mVelocity * dt / 1000;
        mVelocity *= mFrictionFactor;
    }

}
