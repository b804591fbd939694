/*
 * Draws the petals that PetalThread moves. start() makes a fresh PetalSet and a new thread, stop()
 * tells the thread to end, and onDraw paints each petal's bitmap at its current x and y.
 */
package com.zenvinor.sanguo.petal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class PetalView extends View {
	/**
	 * A petal whose computed y is above 800 is removed by PetalThread on that pass.
	 */
	public static final int DIE_OUT_LINE=800;//对于花瓣移除的上界
	PetalSet ps;
	PetalThread pt;
	
	
	public PetalView(Context context) {
		super(context);
	}
	public PetalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public PetalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Each call replaces ps, so petals from an earlier run are dropped.
	 */
	public void start(){
		ps=new PetalSet();
		pt=new PetalThread(this,this.getResources());
		pt.start();
	}

	/**
	 * ps is kept, so petals already in the set still draw until the next start() replaces it;
	 * calling stop() before start() throws NullPointerException on pt.
	 */
	public void stop(){
		pt.setStop(false);
		pt=null;
	}
	
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// ps is set only by start(), so drawing before start() throws NullPointerException here.
		ArrayList<Petal> ps1=ps.petalSet;
		Paint paint=new Paint();
		// PetalThread adds and removes petals under the same lock.
		synchronized (ps1) {
			for (int a=0;a<ps1.size();a++)
			{
				//从ps数据集合中得到花瓣取出相应参数
				Petal petal1=ps1.get(a);
				int tempX=petal1.x;
				int tempY=petal1.y;
				canvas.drawBitmap(petal1.Image,tempX, tempY, paint);
			}
		}
	}
}
