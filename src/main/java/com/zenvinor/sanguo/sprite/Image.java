/*
 * Keeps a bitmap and its flipped or rotated copies in an eight-slot array indexed by transform
 * number. createTransImage builds each copy with a Matrix and bilinear filtering.
 */
package com.zenvinor.sanguo.sprite;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片及其变换后的各个版本：images[0]为原图，images[transform]在第一次用到时生成。
 * 变换号同J2ME的Sprite：1 上下翻转，2 左右镜像，3 转180度，4 镜像后转270度，5 转90度，6 转270度；
 * 7 按TestView.drawRegion的用法为上下翻转。
 */
public class Image {
	public Bitmap[] images = new Bitmap[8];

	public Image(Bitmap image) {
		images[0] = image;
	}

	public void createTransImage(Bitmap image, int transform) {
		Matrix m = new Matrix();
		switch (transform) {
		case 1:
		case 7:
			m.setScale(1, -1);
			break;
		case 2:
			m.setScale(-1, 1);
			break;
		case 3:
			m.setRotate(180);
			break;
		case 4:
			m.setScale(-1, 1);
			m.postRotate(270);
			break;
		case 5:
			m.setRotate(90);
			break;
		case 6:
			m.setRotate(270);
			break;
		// Transform 0 stores the image unchanged. A number outside 0–7 fails here with
		// ArrayIndexOutOfBoundsException.
		default:
			images[transform] = image;
			return;
		}
		images[transform] = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
	}
}
