/*
 * Runs the petal animation: each pass adds a petal every 20 ticks, moves every petal by uniform
 * motion from its start, removes those past PetalView.DIE_OUT_LINE, sleeps 30 ms and asks the view
 * to redraw. It loops until setStop(false) clears flag.
 */
package com.zenvinor.sanguo.petal;

import android.content.res.Resources;

import java.util.ArrayList;

public class PetalThread extends Thread {
	int sleepSpan=30;
	double time=0;//时间值
	double span=1;//时间的增加量
	PetalView pv;
	/**
	 * volatile so a stop set from another thread is seen by the loop on its next check.
	 */
	volatile boolean flag;
	Resources res;
	public PetalThread(PetalView pv,Resources res)
	{
		this.pv=pv;
		this.flag=true;
		this.res=res;
	}
	public void setStop(boolean flag){
		this.flag=flag;
	}
	public void run(){
		while(flag)
		{
			// time rises by exactly 1 per pass, so this adds one petal on ticks 0, 20, 40 and so
			// on.
			if(time%20==0)
			{
				synchronized (pv.ps.petalSet) { pv.ps.add(1, time, res); }
			}
			
			//得到每朵花的位置并移动
			ArrayList<Petal> tempSet=pv.ps.petalSet;
			for(int a=0;a<tempSet.size();a++)
			{
				Petal petal=tempSet.get(a);
				//根据匀速运动公式来计算每个花瓣当前的位置
				double timeSpan=(time-petal.startTime)/2;
				int tempX=(int)(petal.startX+petal.horizontal_v*timeSpan);
				int tempY=(int)(petal.startY+petal.vertical_v*timeSpan);
				//当花瓣超过一定范围时移除
				if(tempY>PetalView.DIE_OUT_LINE)
				{
					synchronized (tempSet) { tempSet.remove(a); }
					// Steps the index back so the petal that shifted into slot a is not skipped.
					a--;
				}
				petal.x=tempX;
				petal.y=tempY;
			}
			time+=span;
			try {
				sleep(sleepSpan);//30毫秒
			} catch (InterruptedException e) {
			e.printStackTrace();
			}
			// postInvalidate is used because this is not the UI thread; onDraw then runs there.
			pv.postInvalidate();
		}
	}
}
