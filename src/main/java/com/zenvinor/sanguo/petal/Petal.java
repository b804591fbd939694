/*
 * Holds one falling petal: its bitmap, current x and y, start position, vertical and horizontal
 * speeds and the tick it was created on. startX and startY copy the initial x and y so the
 * position can be recomputed from elapsed time.
 */
package com.zenvinor.sanguo.petal;

import android.graphics.Bitmap;

public class Petal {
	int x;//表示花瓣的位置x、y
	int y;
	Bitmap Image;//表示花瓣的位图
	int startX;//表示每个花瓣的开始位置x、y
	int startY;
	double vertical_v;//每个花瓣坚直方向的速度
	double horizontal_v;//每个花瓣水平方向的速度
	double startTime;//开始的时间
	public Petal(Bitmap Image,int x,int y,double vertical_v,double horizontal_v,double startTime)
	{
		this.Image=Image;
		this.x=x;
		this.y=y;
		this.startX=x;
		this.startY=y;
		this.vertical_v=vertical_v;
		this.horizontal_v=horizontal_v;
		this.startTime=startTime;
	}
}
