/*
 * Describes one buff to draw: its skill and type, a screen position, and bitmap frame arrays that
 * both constructors leave null until filled.
 */
package com.zenvinor.sanguo.model;

import android.graphics.Bitmap;

public class BuffInfo {
	public String view_name;
	public String skillID;//技能ID
	public String typeID;//immune免疫 buff 减益
	public int position_x;
	public int position_y;
	//装载当前skillID所需的所有bitmap
	public Bitmap[] bitmaparrs = null;
	public Bitmap[] type_bitmaparrs = null;
	public BuffInfo(String view_name){
		this.view_name = view_name;
	}
	public BuffInfo(){

	}
	
}
