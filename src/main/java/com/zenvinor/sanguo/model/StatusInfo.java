/*
 * Five boolean flags that start false. The second constructor sets all five at once, in parameter
 * order.
 */
package com.zenvinor.sanguo.model;

/**
 * 获取到的数据状态
 */
public class StatusInfo {
	public boolean IsGetDizi = false;
	public boolean IsGetHunPo = false;
	public boolean IsGetEqu = false;
	public boolean IsGetSkill = false;
	public boolean IsGetMingGe = false;
	
	public StatusInfo(){
		
	}

    /**
     * Arguments map one to one in the order Dizi, HunPo, Equ, Skill, MingGe. Swapping two booleans
     * still compiles but sets the wrong flag.
     */
    public StatusInfo(boolean isGetDizi, boolean isGetHunPo,
			boolean isGetEqu, boolean isGetSkill, boolean isGetMingGe) {
			this.IsGetDizi = isGetDizi;
			this.IsGetHunPo = isGetHunPo;
			this.IsGetEqu = isGetEqu;
			this.IsGetSkill = isGetSkill;
			this.IsGetMingGe = isGetMingGe;
	}
}
