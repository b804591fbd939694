/*
 * Turns a semicolon-separated result into a JiShiInfo, returning null for null input or the
 * literal anyType{}.
 */
package com.zenvinor.sanguo.sax;

import com.zenvinor.sanguo.model.JiShiInfo;

public class JiShiInfoHandler {

	public JiShiInfo getJishiInfo(String result) {
		if (result == null || result.equals("anyType{}")) {
			return null;
		}

		String resultArrs[] = result.split(";");
		// split drops trailing empty parts, so "a;b;c;d;" yields four parts and returns null.
		if (resultArrs == null || resultArrs.length != 5) {
			return null;
		}

		JiShiInfo jishiInfo = new JiShiInfo();
		jishiInfo.shiliCount = resultArrs[0];
		jishiInfo.shiliTime = resultArrs[1];
		jishiInfo.bailiTime = resultArrs[2];
		jishiInfo.wanliTime = resultArrs[3];
		jishiInfo.serverNowTime = resultArrs[4];

		return jishiInfo;
	}
}
