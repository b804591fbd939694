/*
 * Owns the list of live petals and creates new ones, each with a bitmap from getImageId, a random
 * start x and random speeds, all starting at y 10.
 */
package com.zenvinor.sanguo.petal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Random;

public class PetalSet {
	/**
	 * Shared with PetalThread and PetalView, which lock on this list when adding, removing or
	 * drawing.
	 */
	ArrayList<Petal> petalSet=new ArrayList<Petal>();
	
	//增加花瓣的方法
	public void add(int count,double time,Resources res)
	{
		for(int a=0;a<count;a++)
		{
			Random ran=new Random();
			Bitmap tempImage=BitmapFactory.decodeResource(res, getImageId());
			// Math.random is in [0, 1), so x runs from 0 up to 599.
			int tempX=(int) (0+600*Math.random());//0-600范围内的随机x坐标
			int tempY=10;//令每个花瓣都从10的位置落下
			// nextInt(6) gives 0 to 5, so vertical speed is 1 to 6 and never zero, and horizontal
			// speed below is -3 to 2.
			int tempv_v=ran.nextInt(6)+1;//每个花瓣竖直落下的速度
			int tempv_h=ran.nextInt(6)-3;//每个花瓣水平飘动的速度
			Petal petal=new Petal(tempImage,tempX,tempY,tempv_v,tempv_h,time);
			petalSet.add(petal);
		}
	}
	
	//获取花瓣图片的资源ID
	public int getImageId() {
		return 0;
	}
	
}
