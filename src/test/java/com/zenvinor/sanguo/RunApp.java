/*
 * Runs AppLauncher through JUnitCore outside Maven's test phase, prints each failure's trace, and
 * exits with 0 on success or 1 otherwise.
 */
package com.zenvinor.sanguo;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** mvn -q test-compile exec:java: starts the game under Robolectric (AppLauncher) and prints each screen. */
public class RunApp {
	public static void main(String[] args) {
		// Only sets a default, so a value given on the command line still wins.
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		// Makes SAXParserFactory.newInstance() return DeviceSAXParserFactory for the game's XML
		// parsing.
		System.setProperty("javax.xml.parsers.SAXParserFactory", "com.zenvinor.sanguo.host.DeviceSAXParserFactory");
		Result r = new JUnitCore().run(AppLauncher.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.out.println(r.wasSuccessful() ? "Game ran OK" : "Game stopped with an error");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
