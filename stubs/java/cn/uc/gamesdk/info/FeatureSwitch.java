/*
 * A plain stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and billing), written from the
 * callers: only the members the app uses.
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {

	public boolean payFeature;
	public boolean userCenterFeature;

	public FeatureSwitch(boolean payFeature, boolean userCenterFeature) {
		this.payFeature = payFeature;
		this.userCenterFeature = userCenterFeature;
	}
}
