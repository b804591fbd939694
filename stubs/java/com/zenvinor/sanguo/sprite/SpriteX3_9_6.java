package com.zenvinor.sanguo.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for an outside sprite-animation runtime (SpriteX 3.9.6) that is not part of this
 * project. It reads no sprite file and has no animation format of its own: it draws the named
 * image (from the assets of GameData.activity), centred on its position and mirrored if asked.
 * The "sequence" is a fixed number of frames during which that still image is shown.
 */
public class SpriteX3_9_6 {
	private static final int SEQUENCE_LENGTH = 20;

	public Bitmap image;
	public int sequenceIndex = 0;
	private Paint paint;
	private boolean isMirror = false;
	private int x, y;

	public SpriteX3_9_6(String spriteFile, String pngFile, Paint paint) {
		this(spriteFile, loadImage(pngFile), paint);
	}

	public SpriteX3_9_6(String spriteFile, Bitmap image, Paint paint) {
		this.image = image;
		this.paint = paint;
	}

	private static Bitmap loadImage(String pngFile) {
		InputStream is = null;
		try {
			is = GameData.activity.getAssets().open(pngFile);
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public int getSequenceLength() {
		return SEQUENCE_LENGTH;
	}

	public void nextFrame() {
		sequenceIndex = (sequenceIndex + 1) % SEQUENCE_LENGTH;
	}

	public void paint(Canvas canvas) {
		if (image == null || image.isRecycled()) {
			return;
		}
		canvas.save();
		if (isMirror) {
			canvas.scale(-1, 1, x, y);
		}
		canvas.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight() / 2f, paint);
		canvas.restore();
	}

	public void recyleBitMap() {
		if (image != null && !image.isRecycled()) {
			image.recycle();
		}
		image = null;
	}

	public void setIsMirror(boolean isMirror) {
		this.isMirror = isMirror;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
