/*
 * Checks user text in two ways. isRight accepts only letters, digits and CJK characters. doFilter
 * reports whether the text contains any word from a blocklist, which initPattern must first
 * compile from the filterword.txt asset.
 */
package com.zenvinor.sanguo.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFilterUtil {
	private static Pattern pattern = null;
	public static boolean isRight(String word) {
		// The + needs at least one character, so an empty string returns false.
		return word.matches("^[0-9a-zA-Z\u4e00-\u9FC3]+$");
	}
	/**
	 * 文本过滤器
	 *
	 * @param myContext
	 */
	public static void initPattern(Context myContext) {
		StringBuffer stringBuffer = new StringBuffer("");
		try (InputStream in = myContext.getAssets().open("filterword.txt")) {
			Properties pro = new Properties();
			pro.load(in);
			Enumeration<?> enu = pro.propertyNames();
			while (enu.hasMoreElements()) {
				stringBuffer.append((String) enu.nextElement() + "|");
			}
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
			// Properties.load reads bytes as ISO-8859-1, so re-encoding as ISO-8859-1 and decoding
			// as UTF-8 restores UTF-8 words. The keys were joined into an alternation: keys a and
			// b give a|b.
			pattern = Pattern.compile(new String(stringBuffer.toString().getBytes("ISO-8859-1"), "UTF-8"));
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	/**
	 *
	 * 内容过滤
	 *
	 * @param text
	 * @return
	 */
	public static boolean doFilter(String text) {
		boolean flag = false;
		try {
			// If initPattern never ran or failed, pattern is null, this throws, and the catch
			// leaves the result false.
			Matcher m = pattern.matcher(text);
			if (m.lookingAt() || m.find() || m.matches()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
