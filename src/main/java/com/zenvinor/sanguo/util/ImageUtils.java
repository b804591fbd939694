/*
 * Maps numeric game codes, passed as decimal strings, to display text and drawable resource ids,
 * or applies those drawables straight to views. Most methods parse the code with Integer.valueOf
 * or parseInt, so null or non-numeric input throws NumberFormatException; the equipment rank
 * method parses through Utils.str2Int instead. Two color orders coexist: general frames run from
 * white or green at 1 up to purple or red at 4, while the other variants reverse that order, so
 * pick the method that matches the item kind. Variants taking a god value change only levels 1 and
 * 2, and only when god is positive.
 */
package com.zenvinor.sanguo.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.uc.R;

public class ImageUtils {

	
	/**
	 * Parses the level and returns one of four grade characters for 1 to 4; any other number gives
	 * an empty string, e.g. "3" gives 丙 and "7" gives "".
	 */
	public static String getSkillDengji(String level) {
		String result ="";
		int l= Integer.valueOf(level);
		switch (l) {
		case 1:
			result= "甲";
			break;
		case 2:
			result= "乙";
			break;
		case 3:
			result= "丙";
			break;
		case 4:
			result= "丁";
			break;

		default:
			break;
		}
		return result;
		
	}
	
	/**
	 * 获取等级图标id
	 * @param level
	 * @return
	 */
	public static int getRankPicResId(String level){
		// Starts at the level-4 icon, so any number outside 1 to 4, such as 0 or 9, also gets ding
		// rather than 0.
		int resid = R.drawable.ding;
		switch(Integer.valueOf(level)){
		case 1:
			resid = R.drawable.jia;			
			break;
		case 2:
			resid = R.drawable.yi;		
			break;
		case 3:
			resid = R.drawable.bing;		
			break;
		case 4:
			resid = R.drawable.ding;		
			break;
		}
		return resid;
	}

	/**
	 * 获取装备等级图标id
	 * @param info
	 * @return
	 */
	public static int getEquRankPicResId(EquInfo info){
		// Only ranks 1 and 2 check God: a positive God swaps in a special icon, e.g. rank "2" with
		// God "1" gives sheng instead of yi. Ranks 3 and 4 ignore God, and any other rank falls
		// back to ding.
		int resid = R.drawable.ding;
		switch(Utils.str2Int(info.EquRank)){
		case 1:
			if(Utils.str2Int(info.God) >0)
				resid = R.drawable.shen;
			else
				resid = R.drawable.jia;			
			break;
		case 2:
			if(Utils.str2Int(info.God) >0)
				resid = R.drawable.sheng;
			else
				resid = R.drawable.yi;		
			break;
		case 3:
			resid = R.drawable.bing;		
			break;
		case 4:
			resid = R.drawable.ding;		
			break;
		}
		return resid;
	}
	
	/**
	 * 获取装备超大类型图标id
	 * @param EquType
	 * @return
	 */	
	public static int getEquPicResid(String EquType){
		// Codes 1, 2 and 3 line up with the labels getEquType returns for the same codes; any
		// other number keeps wuqi_b, the type-1 icon.
		int resid = R.drawable.wuqi_b;
		switch(Integer.parseInt(EquType)){
		case 1:
			resid = R.drawable.wuqi_b;	
			break;
		case 2:
			resid = R.drawable.fangju_b;	
			break;
		case 3:
			resid = R.drawable.shipin_b;	
			break;
		}
		return resid;
	}	

	/**
	 * Same lookup shape as getSkillDengji: 1 to 3 give a label, any other number gives an empty
	 * string, and non-numeric input throws.
	 */
	public static String getSkillType(String level) {
		String result ="";
		int l= Integer.valueOf(level);
		switch (l) {
		case 1:
			result= "单体攻击";
			break;
		case 2:
			result= "群体攻击";
			break;
		case 3:
			result= "秘籍";
			break;

		default:
			break;
		}
		return result;
		
	}
	
	/**
	 * Uses the same codes as getEquPicResid, so a label and its icon stay paired; other numbers
	 * give an empty string.
	 */
	public static String getEquType(String level) {
		String result ="";
		int l= Integer.valueOf(level);
		switch (l) {
		case 1:
			result= "兵器";
			break;
		case 2:
			result= "防具";
			break;
		case 3:
			result= "饰品";
			break;

		default:
			break;
		}
		return result;
		
	}

	/**
	 * Each check overwrites the image and text set by the one before, so the last non-zero value
	 * wins in the order att, def, mag, str. att, def and mag are tested by their first character
	 * only, while str is compared whole, and the label always gets the full string. Example: att
	 * "0", def "35", mag "12", str "0" shows nei_red with "12". If all four are zero the views
	 * keep their old state, and an empty att, def or mag makes substring throw.
	 */
	public static void getSkillImage(String att,String def ,String mag ,String str,
			ImageView img,TextView tv) {
		String att_num = att.substring(0, 1);
		String def_num = def.substring(0, 1);
		String mag_num = mag.substring(0, 1);
		if(!"0".equals(att_num)){
			img.setImageResource(R.drawable.gong_red);
			tv.setText(att);
		}
		if(!"0".equals(def_num)){
			img.setImageResource(R.drawable.fang_red);	
			tv.setText(def);
		}
		if(!"0".equals(mag_num)){
			img.setImageResource(R.drawable.nei_red);	
			tv.setText(mag);
		}
		if(!"0".equals(str)){
			img.setImageResource(R.drawable.strong);	
			tv.setText(str);
		}
		
		
	}
	
	/**
	 * 按等级设置边框颜色
	 */
	public static void setKuangBackgroud(Context context,View img,String level) {
		// Levels 1 to 4 run white, green, blue, purple; any other number leaves the current
		// background in place.
		switch(Integer.valueOf(level)){
		case 1:
			img.setBackgroundResource(R.drawable.zhengrong_white);			
			break;
		case 2:
			img.setBackgroundResource(R.drawable.zhengrong_green);			
			break;
		case 3:
			img.setBackgroundResource(R.drawable.zhengrong_blue);			
			break;
		case 4:
			img.setBackgroundResource(R.drawable.zhengrong_purple);		
			break;

		}
	}
	
	/**
	 * Reverses the order of setKuangBackgroud, so level 1 gets purple and level 4 gets white.
	 */
	public static void setEquSkillKuangBackgroud(Context context,View img,String level) {
		switch(Integer.valueOf(level)){
		case 1:
			img.setBackgroundResource(R.drawable.zhengrong_purple);			
			break;
		case 2:
			img.setBackgroundResource(R.drawable.zhengrong_blue);			
			break;
		case 3:
			img.setBackgroundResource(R.drawable.zhengrong_green);			
			break;
		case 4:
			img.setBackgroundResource(R.drawable.zhengrong_white);		
			break;
		}
	}
	/**
	 * 按等级获取边框颜色资源id
	 */
	public static int getGenBackgroudNew(String level) {
		 // Same color order as setKuangBackgroud but returns the id instead; numbers outside 1 to
		 // 4 return 0, which callers must handle.
		 int resId = 0;
		 switch(Integer.valueOf(level)){
			case 1:
				 resId = R.drawable.zhengrong_white;		
				break;
			case 2:
				 resId = R.drawable.zhengrong_green;	
				break;
			case 3:
				 resId = R.drawable.zhengrong_blue;		
				break;
			case 4:
				 resId = R.drawable.zhengrong_purple;		
				break;
		 }
		 return resId;
	}
	
	
	
	/**
	 * Uses the person_bg drawables in white-to-purple order, and returns 0 for any number outside
	 * 1 to 4.
	 */
	public static int getGenBackgroud(String level) {
		 int resId = 0;
		 switch(Integer.valueOf(level)){
			case 1:
				 resId = R.drawable.zhengrong_person_bg_white;		
				break;
			case 2:
				 resId = R.drawable.zhengrong_person_bg_green;	
				break;
			case 3:
				 resId = R.drawable.zhengrong_person_bg_blue;	
				break;
			case 4:
				 resId = R.drawable.zhengrong_person_bg_purple;		
				break;
		 }
		 return resId;
	}
	
	/**
	 * Reverse of getGenBackgroud: level 1 maps to purple and level 4 to white, with 0 for anything
	 * else.
	 */
	public static int getEquSkillBackgroud(String level) {
		 int resId = 0;
		 switch(Integer.valueOf(level)){
			case 1:
				 resId = R.drawable.zhengrong_person_bg_purple;		
				break;
			case 2:
				 resId = R.drawable.zhengrong_person_bg_blue;	
				break;
			case 3:
				 resId = R.drawable.zhengrong_person_bg_green;	
				break;
			case 4:
				 resId = R.drawable.zhengrong_person_bg_white;		
				break;
		 }
		 return resId;
	}
	
	/**
	 * 按等级设置背景颜色
	 */
	public static void setEquBackgroud(Context context,ImageView img,String level) {
		// Applies the getGenBackgroud mapping directly to the view; out-of-range levels leave the
		// background unchanged.
		switch(Integer.valueOf(level)){
		case 1:
			img.setBackgroundResource(R.drawable.zhengrong_person_bg_white);			
			break;
		case 2:
			img.setBackgroundResource(R.drawable.zhengrong_person_bg_green);			
			break;
		case 3:
			img.setBackgroundResource(R.drawable.zhengrong_person_bg_blue);			
			break;
		case 4:
			img.setBackgroundResource(R.drawable.zhengrong_person_bg_purple);		
			break;
		}
	}

	/**
	 * Unlike most methods here, null is accepted. Null and every out-of-range number give
	 * green_s_bg, so the result is never 0, though non-numeric text still throws. ifGen picks the
	 * order: true runs green, blue, yellow, red for 1 to 4 and false runs the reverse, e.g. level
	 * "1" gives green with ifGen and red without.
	 */
	public static int getSmallBackgroud(String level, boolean ifGen) {
		int value =0;
		if(level!=null){
			if(ifGen){
				switch (Integer.valueOf(level)) {
				case 1:
					value = R.drawable.green_s_bg;
					break;
				case 2:
					value = R.drawable.blue_s_bg;
					break;
				case 3:
					value = R.drawable.yellow_s_bg;
					break;
				case 4:
					value = R.drawable.red_s_bg;
					break;
				default:
					value = R.drawable.green_s_bg;
					break;
				}
			}else{
				switch (Integer.valueOf(level)) {
				case 1:
					value = R.drawable.red_s_bg;
					break;
				case 2:
					value = R.drawable.yellow_s_bg;
					break;
				case 3:
					value = R.drawable.blue_s_bg;
					break;
				case 4:
					value = R.drawable.green_s_bg;
					break;
				default:
					value = R.drawable.green_s_bg;
					break;
				}
			}
		}else{
			value = R.drawable.green_s_bg;
		}
		return value;
	}
	
	/**
	 * Follows the non-general order of getSmallBackgroud, but a positive god shifts levels 1 and 2
	 * one step up: level 1 becomes jin_s_bg and level 2 becomes red_s_bg, the plain level-1 color.
	 * Unlike getSmallBackgroud, a null level is not handled.
	 */
	public static int getSmallBackgroudNew(String level,int god){
		int value =0;
		switch (Integer.valueOf(level)) {
		case 1:
			if(god>0)
				value = R.drawable.jin_s_bg;	
			else
				value = R.drawable.red_s_bg;			
			break;
		case 2:
			if(god>0)
				value = R.drawable.red_s_bg;
			else
				value = R.drawable.yellow_s_bg;		
			break;	
		case 3:
			value = R.drawable.blue_s_bg;			
			break;	
		case 4:
			value = R.drawable.green_s_bg;						
			break;
		default:
			value = R.drawable.green_s_bg;
			break;
		}
		return value;
	}

	/**
	 * Same structure as getSmallBackgroud but with kuang_person frames, plus code 5 for
	 * libao_default_bg in both orders. Null gives the green frame, but numbers other than 1 to 5
	 * return 0 rather than a default.
	 */
	public static int getKuangId(String level, boolean ifGen) {
		int value =0;
		if (level != null) {
			if (ifGen) {
				switch (Integer.valueOf(level)) {
				case 1:
					value = R.drawable.kuang_person_green;
					break;
				case 2:
					value = R.drawable.kuang_person_blue;
					break;
				case 3:
					value = R.drawable.kuang_person_yellow;
					break;
				case 4:
					value = R.drawable.kuang_person_red;
					break;
				case 5:// 活动礼包（默认）
					value = R.drawable.libao_default_bg;
					break;
				default:
					break;
				}
			} else {
				switch (Integer.valueOf(level)) {
				case 1:
					value = R.drawable.kuang_person_red;
					break;
				case 2:
					value = R.drawable.kuang_person_yellow;
					break;
				case 3:
					value = R.drawable.kuang_person_blue;
					break;
				case 4:
					value = R.drawable.kuang_person_green;
					break;
				case 5:// 活动礼包（默认）
					value = R.drawable.libao_default_bg;
					break;
				default:
					break;
				}
			}
		} else {
			value = R.drawable.kuang_person_green;
		}
		return value;
	}
	
	/**
	 * 获取边框id，神将(god>0)使用更高一级的颜色
	 * @param level
	 * @param god
	 * @return
	 */
	public static int getKuangIdNew(String level, int god) {
		// Uses the non-general order with the god shift: level "1" gives kuang_person_jin when god
		// is positive and red otherwise. Code 5 gives libao_default_bg, and any other number gives
		// 0.
		int value =0;
		switch (Integer.valueOf(level)) {
		case 1:
			if(god>0)
				value = R.drawable.kuang_person_jin;	
			else
				value = R.drawable.kuang_person_red;			
			break;
		case 2:
			if(god>0)
				value = R.drawable.kuang_person_red;
			else
				value = R.drawable.kuang_person_yellow;		
			break;	
		case 3:
			value = R.drawable.kuang_person_blue;			
			break;	
		case 4:
			value = R.drawable.kuang_person_green;						
			break;
		case 5:// 活动礼包（默认）
			value = R.drawable.libao_default_bg;
			break;

		default:
			break;
		}
		return value;
	}
	
	/**
	 * 不同颜色等级
	 * @param context
	 * @param img
	 * @param level
	 */
	public static void setRankTextBg(Context context,View img,String level) {
		// Loads the drawable through the context and sets it as the background. Levels 1 to 4 run
		// red, yellow, blue, green, and any other number falls back to yellow, as level 2 does.
		switch(Integer.valueOf(level)){
		case 1:
			img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_red));			
			break;
		case 2:
			img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_yellow));			
			break;
		case 3:
			img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_blue));			
			break;
		case 4:
			img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_green));		
			break;
		default:
			img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_yellow));		
			break;
		}
	}
	
	/**
	 * 不同颜色等级
	 * @param context
	 * @param img
	 * @param level
	 * @param god
	 */
	public static void setRankTextBgNew(Context context,View img,String level,int god) {
		// Same as setRankTextBg, except that a positive god moves level 1 to level_jin and level 2
		// to level_red.
		switch(Integer.valueOf(level)){
		case 1:
			if(god>0)
				img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_jin));		
			else
				img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_red));			
			break;
		case 2:
			if(god>0)
				img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_red));		
			else
				img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_yellow));			
			break;
		case 3:
			img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_blue));			
			break;
		case 4:
			img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_green));		
			break;
		default:
			img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.level_yellow));		
			break;
		}
	}

	/**
	 * Title ids 2 to 7 each have a badge; 1 and any unknown id fall back to chenghao_lunjian, the
	 * badge for 4.
	 */
	public static int getChenghao(String titleID) {
		int value =0;
		switch (Integer.valueOf(titleID)) {
		case 2:
			value=R.drawable.chenghao_jianghu;
			break;
			
		case 3:
			value=R.drawable.chenghao_vip;
			break;
			
		case 4:
			value=R.drawable.chenghao_lunjian;
			break;
		case 5:
			value=R.drawable.chenghao_yuxue;
			break;
		case 6:
			value=R.drawable.chenghao_wuxue;
			break;
		case 7:
			value=R.drawable.chenghao_chuang;
			break;

		default:
			value=R.drawable.chenghao_lunjian;
			break;
		}
		return value;
		
	}

	


}
