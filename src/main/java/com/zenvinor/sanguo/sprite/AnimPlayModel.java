/*
 * Plays a frame sequence on one ImageView using a Handler bound to the thread that built this
 * object. play cancels any running sequence, optionally places the view from the first frame's
 * size, shows the view and posts step. step shows one frame every 80 ms, then hides the view and
 * calls back the activity. initBitMapRes must run before startAnim; otherwise startAnim sees no
 * frames and finishes at once.
 */
package com.zenvinor.sanguo.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvinor.sanguo.ui.TopActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * 在ImageView上逐帧播放动画。帧来自assets里的整张图(按setCount_X_Y切成列×行，从左到右、从上到下)，
 * 或由startNormalATTAnim直接给出。播完隐藏ImageView并调用a.setAnimValue()。
 */
public class AnimPlayModel {
	private static final int FRAME_TIME = 80;

	private ImageView iv;
	private String imageName;
	private int width, height;// 屏幕宽高
	private TopActivity a;
	private int count_x = 1, count_y = 1;
	private boolean isFight3 = false;
	private int typeAnim = 0;
	// 设置过位置时，按帧大小把ImageView的中心放到(left, top)
	private boolean hasMargin = false;
	private int margin_top, margin_left;
	// initBitMapRes切出的帧，由本类回收；startNormalATTAnim的帧由调用者回收
	private Bitmap[] frames;
	private Bitmap[] playing;
	private int index;
	private Handler handler = new Handler();

	public AnimPlayModel(ImageView iv, String imageName, int width, int height, TopActivity a) {
		this.iv = iv;
		this.imageName = imageName;
		this.width = width;
		this.height = height;
		this.a = a;
	}

	public void setCount_X_Y(int count_x, int count_y) {
		this.count_x = count_x;
		this.count_y = count_y;
	}

	/** 比内力动画：左方较弱时镜像播放 */
	public void setFight3(boolean isFight3) {
		this.isFight3 = isFight3;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/** 0 普通攻击(中心在目标上)；其他为技能动画(水平居中) */
	public void setTypeAnim(int typeAnim) {
		this.typeAnim = typeAnim;
	}

	/** top为0时垂直居中 */
	public void setMargin_Top(int top) {
		setMargin_Top_Left(top, width / 2);
	}

	public void setMargin_Top_Left(int top, int left) {
		hasMargin = true;
		margin_top = top;
		margin_left = left;
	}

	/**
	 * 从assets读取imageName并切帧，isMirror时左右镜像。
	 */
	public void initBitMapRes(boolean isMirror) {
		// The view is cleared before the old frames are recycled, so it never draws a recycled
		// bitmap. The empty array left by a failed load makes startAnim end immediately with the
		// callback.
		iv.setImageBitmap(null);
		if (frames != null) {
			for (Bitmap b : frames) {
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
		}
		frames = new Bitmap[0];
		Bitmap sheet = null;
		InputStream is = null;
		try {
			is = a.getAssets().open(imageName);
			sheet = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		if (sheet == null) {
			return;
		}
		Matrix m = new Matrix();
		if (isMirror || isFight3) {
			m.setScale(-1, 1);
		}
		// Frame size uses integer division, so a 502-pixel-wide sheet with count_x 4 gives
		// 125-pixel frames and the last 2 columns are dropped. The mirror matrix flips each frame
		// on its own, and the frame order stays left to right.
		int w = sheet.getWidth() / count_x;
		int h = sheet.getHeight() / count_y;
		frames = new Bitmap[count_x * count_y];
		int k = 0;
		for (int y = 0; y < count_y; y++) {
			for (int x = 0; x < count_x; x++) {
				frames[k++] = Bitmap.createBitmap(sheet, x * w, y * h, w, h, m, false);
			}
		}
		// With a 1×1 grid and no mirroring, createBitmap can return the sheet itself, and
		// recycling it would then destroy the only frame.
		if (frames[0] != sheet) {
			sheet.recycle();
		}
	}

	public void startAnim() {
		play(frames);
	}

	public void startNormalATTAnim(Bitmap[] bitmaps) {
		play(bitmaps);
	}

	private void play(Bitmap[] bitmaps) {
		// Restarting cancels the pending step of a running sequence, and that sequence gets no
		// setAnimValue callback.
		handler.removeCallbacks(step);
		playing = bitmaps;
		index = 0;
		if (hasMargin && bitmaps != null && bitmaps.length > 0 && bitmaps[0] != null) {
			place(bitmaps[0]);
		}
		iv.setVisibility(View.VISIBLE);
		handler.post(step);
	}

	private void place(Bitmap frame) {
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			// Example: a 480×800 screen, a 200×160 frame, typeAnim 1 and margin_top 0 give the
			// centre (240, 400) and margins of left 140 and top 320. Only MarginLayoutParams are
			// changed; other layout types leave the view where it is.
			int cx = typeAnim == 0 ? margin_left : width / 2;
			int cy = margin_top > 0 ? margin_top : height / 2;
			mlp.leftMargin = cx - frame.getWidth() / 2;
			mlp.topMargin = cy - frame.getHeight() / 2;
			iv.setLayoutParams(mlp);
		}
	}

	private Runnable step = new Runnable() {
		public void run() {
			if (playing != null && index < playing.length) {
				iv.setImageBitmap(playing[index++]);
				handler.postDelayed(this, FRAME_TIME);
			} else {
				playing = null;
				iv.setImageBitmap(null);
				iv.setVisibility(View.GONE);
				a.setAnimValue();
			}
		}
	};
}
