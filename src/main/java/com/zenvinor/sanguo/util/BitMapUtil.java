/*
 * Decodes drawable resources into Bitmaps and keeps them in a static map keyed by resource ID, so
 * repeat requests reuse one decoded image until destoryAll recycles and clears them all. The
 * constructor must run before getBitmap, since decoding reads resources from the Context it
 * stores.
 */
package com.zenvinor.sanguo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：按资源ID缓存解码后的Bitmap，destoryAll时回收。
 */
public class BitMapUtil {

	private static Context context;
	private static Map<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	/**
	 * 可在Activity字段初始化时调用，这里只保存引用，解码时才取资源
	 */
	public BitMapUtil(Context context) {
		BitMapUtil.context = context;
	}

	/**
	 * @param resId 图片资源ID
	 * @param inSampleSize 缩小倍数（0或1为原图）
	 */
	public static Bitmap getBitmap(int resId, int inSampleSize) {
		Bitmap bitmap = cache.get(resId);
		// A recycled entry is decoded again and replaces the old one.
		if (bitmap == null || bitmap.isRecycled()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
			// A failed decode is not cached, so the next call tries again.
			if (bitmap != null) {
				cache.put(resId, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 回收所有缓存的图片
	 */
	public void destoryAll() {
		for (Bitmap bitmap : cache.values()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		cache.clear();
	}
}
