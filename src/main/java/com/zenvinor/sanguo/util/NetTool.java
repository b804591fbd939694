/*
 * Gets the local host address and resolves a host name to IP text. Failures are swallowed:
 * getServerIP returns null, and getMyIP returns whatever myIPaddress last held.
 */
package com.zenvinor.sanguo.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetTool {

	static InetAddress myIPaddress = null;
	static InetAddress myServer = null;

	public static InetAddress getMyIP() {
		try {
			// 获得本机的IP地址
			myIPaddress = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
		}
		return myIPaddress;
	}

	public static String getServerIP(String url) {
		String ip = null;
		try {
			// 获得服务器IP地址
			ip = InetAddress.getByName(url).getHostAddress();
		} catch (UnknownHostException e) {
		}
		return ip;
	}
}
