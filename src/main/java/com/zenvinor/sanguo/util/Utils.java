package com.zenvinor.sanguo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataEquHelper;
import com.zenvinor.sanguo.db.DataHunpoHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.db.EquHelper;
import com.zenvinor.sanguo.db.FoeHelper;
import com.zenvinor.sanguo.db.GoodsHelper;
import com.zenvinor.sanguo.db.SkillHelper;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.EquInfo;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TopActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and no method here assigns to a field, so the arrays act as shared tables
 * whose contents change only if some caller writes into them. gens_arrs is the same array object
 * as gen_arrs, so a write through one name shows through the other.
 */
public class Utils {
	
	public static final float HEIGHTSCALE=0.4f;
	public static final float SCALE=0.42f;
	
	/**
	 * Int codes that getPingtaiID turns into small numbers. The values run from 1999 to 2040 but
	 * are not declared in numeric order, so check a new code against every value in this block,
	 * not just its neighbours, before adding it.
	 */
	public static final int DOWNJOYPINGTAI=2001;
	public static final int DIANJIN=2004;
	public static final int UCPINGTAI=2003;
	public static final int JIUYIPINGTAI=2002;
	public static final int GUANFANGPINGTAI=2000;
	public static final int PPWPINGTAI=2005;
	public static final int RGPINGTAI=2006;
	public static final int QHPINGTAI=2007;
	public static final int WDJPINGTAI=2008;
	public static final int MIUI=2009;
	public static final int BAIDU=2010;
	public static final int ZXPINGTAI=2011;
	public static final int G265PINGTAI=2012;
	public static final int BAINAPINGTAI = 2013;
	public static final int RGPINGTAI2 = 2014;
	public static final int SHOUYOUPINGTAI = 2015;
	public static final int YUWANPINGTAI = 2016;
	public static final int YOUXIGOUPINGTAI = 2017;
	public static final int XINLANGPINGTAI = 2018;
	/**
	 * These variants take 2028 to 2032 even though 2019 to 2027 are declared further down.
	 * getPingtaiID has no case for XINLANGPINGTAI or any of these variants, so all of them map to
	 * the default 1.
	 */
	public static final int XINLANGPINGTAI2 = 2028;
	public static final int XINLANGPINGTAI3 = 2029;
	public static final int XINLANGPINGTAI4 = 2030;
	public static final int XINLANGPINGTAI5 = 2031;
	public static final int XINLANGPINGTAI6 = 2032;
	public static final int WWQPINGTAI = 2019;
	public static final int BZJPINGTAI = 2020;
	public static final int BYPINGTAI = 2021;
	public static final int SYZJPINGTAI = 2022;
	public static final int YIDONGPINGTAI = 2023;
	/**
	 * This code sits below the rest at 1999. getPingtaiID has no case for it, so it returns 1, the
	 * same result as GUANFANGPINGTAI.
	 */
	public static final int GUANFANGPINGTAI_TEST = 1999;
	public static final int MZWPINGTAI = 2024;
	public static final int RGPINGTAI3 = 2025;
	public static final int RGPINGTAI4 = 2026;
	public static final int RGPINGTAI5 = 2027;
	public static final int LVDOUPINGTAI = 2033;
	public static final int RGPINGTAI6 = 2034;
	public static final int PCLPINGTAI = 2035;
	public static final int NMPINGTAI = 2036;
	public static final int QIXIAZI = 2037;
	public static final int MUMAYI = 2038;
	public static final int QIXIAZI2 = 2039;
	public static final int QIXIAZI3 = 2040;
	

	/**
	 * String codes, compared as text. For several channels the string equals the number
	 * getPingtaiID returns for the matching int code: UC_Extra "3" matches getPingtaiID(UCPINGTAI)
	 * == 3, DJ_Extra "5" matches DIANJIN, and QH_Extra "11" matches QHPINGTAI. Values such as "1",
	 * "6" or "29" have no counterpart in getPingtaiID.
	 */
	public static final String DownJoy_Extra = "2";
	public static final String UC_Extra = "3";
	public static final String DJ_Extra = "5";
	public static final String JIUYI_Extra = "4";
	public static final String PPW_Extra = "7";
	public static final String SFT_Extra = "6";
	public static final String RG_Extra = "8";
	public static final String ZFB_Extra = "1";
	public static final String QH_Extra = "11";
	/**
	 * bnw_Extra through BY_Extra ("15" to "21") line up with getPingtaiID's results for
	 * BAINAPINGTAI through BYPINGTAI (15 to 21), so any change to one side needs the same change
	 * on the other to keep them equal.
	 */
	public static final String bnw_Extra = "15";
	public static final String sy155_Extra = "16";
	public static final String YW_Extra = "17";
	public static final String YXG_Extra = "18";
	public static final String WWQ_Extra = "19";
	public static final String BZJ_Extra = "20";
	public static final String BY_Extra = "21";
	public static final String SYZJ_Extra = "22";
	public static final String LD_Extra = "25";
	public static final String WYX_Extra = "26";
	public static final String PCL_Extra = "27";
	public static final String NM_Extra = "28";
	public static final String MOJ_Extra = "29";
	public static final String WPAI_Extra = "30";
	public static final String QXZ_Extra = "33";
	public static final String QXZ_Extra2 = "35";
	public static final String QXZ_Extra3 = "36";
	public static final String MZW_Extra = "24";
	public static final String MMY_Extra = "34";
	
	public static final String CONSUMER_KEY = "YOUR_WEIBO_CONSUMER_KEY";
	public static final String REDIRECT_URL = "http://www.sina.com";
	public static final String KEY_APP_KEY = "JPUSH_APPKEY";
	
	public static final int appID_91Bean = 0;
	public static final String appKEY_91Bean = "YOUR_91_APP_KEY"; 
	public static final String APP_ID="YOUR_APP_ID";
	public static final String APP_KEY="YOUR_APP_KEY";
	
	/**
	 * Plain-text key names used to store and read values. Changing one changes the key, so any
	 * data written under the old text is no longer found.
	 */
	public static final String EXTRA_ACCESS_TOKEN ="access_token";
    public static final String RESPONSE_METHOD ="method";
    public static final String RESPONSE_CONTENT ="content";
    public static final String RESPONSE_ERRCODE ="errcode";
    public static final String PREFS_NAME = "JPUSH_EXAMPLE";
    public static final String PREFS_DAYS = "JPUSH_EXAMPLE_DAYS";
    public static final String PREFS_START_TIME = "PREFS_START_TIME";
    public static final String PREFS_END_TIME = "PREFS_END_TIME";
    public static final String EXTRA_MESSAGE = "message";
	    
    /**
     * Action strings are matched exactly wherever they are used. Copy each one as written rather
     * than building it from another constant, because the prefixes in this block differ from each
     * other.
     */
    public static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE"; 
 // 这是武将图片集合
 	public static int[] gen_arrs={
 		R.drawable.sui_gen_1000,
 		R.drawable.sui_gen_1001,
 		R.drawable.sui_gen_1002,
 		R.drawable.sui_gen_1003,
 		R.drawable.sui_gen_1004,
 		R.drawable.sui_gen_1005,
 		R.drawable.sui_gen_1006,
 		R.drawable.sui_gen_1007,
 		R.drawable.sui_gen_1008,
 		R.drawable.sui_gen_1009,
 		R.drawable.sui_gen_1010,
 		R.drawable.sui_gen_1011,
 		R.drawable.sui_gen_1012,
 		R.drawable.sui_gen_1013,
 		R.drawable.sui_gen_1014,
 		R.drawable.sui_gen_1015,
 		R.drawable.sui_gen_1016,
 		R.drawable.sui_gen_1017,
 		R.drawable.sui_gen_1018,
 		R.drawable.sui_gen_1019,
 		R.drawable.sui_gen_1020,
 		R.drawable.sui_gen_1021,
 		R.drawable.sui_gen_1022,
 		R.drawable.sui_gen_1023,
 		R.drawable.sui_gen_1024,
 		R.drawable.sui_gen_1025,
 		R.drawable.sui_gen_1026,
 		R.drawable.sui_gen_1027,
 		R.drawable.sui_gen_1028,
 		R.drawable.sui_gen_1029,
 		R.drawable.sui_gen_1030,
 		R.drawable.sui_gen_1031,
 		R.drawable.sui_gen_1032,
 		R.drawable.sui_gen_1033,
 		R.drawable.sui_gen_1034,
 		R.drawable.sui_gen_1035,
 		R.drawable.sui_gen_1036,
 		R.drawable.sui_gen_1037,
 		R.drawable.sui_gen_1038,
 		R.drawable.sui_gen_1039,
 		R.drawable.sui_gen_1040,
 		R.drawable.sui_gen_1041,
 		R.drawable.sui_gen_1042,
 		R.drawable.sui_gen_1043,
 		R.drawable.sui_gen_1044,
 		R.drawable.sui_gen_1045,
 		R.drawable.sui_gen_1046,
 		R.drawable.sui_gen_1047,
 		R.drawable.sui_gen_1048,
 		R.drawable.sui_gen_1049,
 		R.drawable.sui_gen_1050,
 		R.drawable.sui_gen_1051,
 		R.drawable.sui_gen_1052,
 		R.drawable.sui_gen_1053,
 		R.drawable.sui_gen_1054,
 		R.drawable.sui_gen_1055,
 		R.drawable.sui_gen_1056,
 		R.drawable.sui_gen_1057,
 		R.drawable.sui_gen_1058,
 		R.drawable.sui_gen_1059,
 		R.drawable.sui_gen_1060,
 		R.drawable.sui_gen_1061,
 		R.drawable.sui_gen_1062,
 		R.drawable.sui_gen_1063,
 		R.drawable.sui_gen_1064,
 		R.drawable.sui_gen_1065,
 		R.drawable.sui_gen_1066,
 		R.drawable.sui_gen_1067,
 		R.drawable.sui_gen_1068,
 		R.drawable.sui_gen_1069,
 		R.drawable.sui_gen_1070,
 		R.drawable.sui_gen_1071,
 		R.drawable.sui_gen_1072,
 		R.drawable.sui_gen_1073,
 		R.drawable.sui_gen_1074,
 		R.drawable.sui_gen_1075,
 		R.drawable.sui_gen_1076,
 		R.drawable.sui_gen_1077,
 		R.drawable.sui_gen_1078,
 		R.drawable.sui_gen_1079,
 		R.drawable.sui_gen_1080,
 		R.drawable.sui_gen_1081,
 		R.drawable.sui_gen_1082,
 		R.drawable.sui_gen_1083,
 		R.drawable.sui_gen_1084,
 		R.drawable.sui_gen_1085,
 		R.drawable.sui_gen_1086,
 		R.drawable.sui_gen_1087,
 		R.drawable.sui_gen_1088,
 		R.drawable.sui_gen_1089,
 		R.drawable.sui_gen_1090,
 		R.drawable.sui_gen_1091,
 		R.drawable.sui_gen_1092,
 		R.drawable.sui_gen_1093,
 		R.drawable.sui_gen_1094,
 		R.drawable.sui_gen_1095,
 		R.drawable.sui_gen_1096,
 		R.drawable.sui_gen_1097,
 		R.drawable.sui_gen_1098,
 		R.drawable.sui_gen_1099,
 		R.drawable.sui_gen_1100,
 		R.drawable.sui_gen_1101,
 		R.drawable.sui_gen_1102,
 		R.drawable.sui_gen_1103,
 		R.drawable.sui_gen_1104,
 		R.drawable.sui_gen_1105,
 		R.drawable.sui_gen_1106,
 		R.drawable.sui_gen_1107,
 		R.drawable.sui_gen_1108,
 		R.drawable.sui_gen_1109,
 		R.drawable.sui_gen_1110,
 		R.drawable.sui_gen_1111,
 		R.drawable.sui_gen_1112,
 		R.drawable.sui_gen_1113,
 		R.drawable.sui_gen_1114,
 		R.drawable.sui_gen_1115,
 		R.drawable.sui_gen_1116,
 		R.drawable.sui_gen_1117,
 		R.drawable.sui_gen_1118,
 		R.drawable.sui_gen_1119,
 		R.drawable.sui_gen_1120,
 		R.drawable.sui_gen_1121,
 		R.drawable.sui_gen_1122,
 		R.drawable.sui_gen_1123,
 		R.drawable.sui_gen_1124,
 		R.drawable.sui_gen_1125,
 		R.drawable.sui_gen_1126,
 		R.drawable.sui_gen_1127,
 		R.drawable.sui_gen_1128,
 		R.drawable.sui_gen_1129,
 		R.drawable.sui_gen_1130,
 		R.drawable.sui_gen_1131,
 		R.drawable.sui_gen_1132,
 		R.drawable.sui_gen_1133,
 		R.drawable.sui_gen_1134,
 		R.drawable.sui_gen_1135
 	};
 	// 大武将图片集合（首页），与gen_arrs相同
 	public static int[] gens_arrs = gen_arrs;
 	// 武将头像集合，下标 = 武将ID-1000；没有头像的1054、1101、1107、1108、1114、1121、1131沿用foe_xue_icon_arrs中的替代头像
 	public static int[] icon_arrs={
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1007,
 		R.drawable.sui_icon_1008,
 		R.drawable.sui_icon_1009,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_1011,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1014,
 		R.drawable.sui_icon_1015,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_1017,
 		R.drawable.sui_icon_1018,
 		R.drawable.sui_icon_1019,
 		R.drawable.sui_icon_1020,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1022,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1024,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1027,
 		R.drawable.sui_icon_1028,
 		R.drawable.sui_icon_1029,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_1031,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_1033,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1036,
 		R.drawable.sui_icon_1037,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_1039,
 		R.drawable.sui_icon_1040,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1042,
 		R.drawable.sui_icon_1043,
 		R.drawable.sui_icon_1044,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_1046,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_1048,
 		R.drawable.sui_icon_1049,
 		R.drawable.sui_icon_1050,
 		R.drawable.sui_icon_1051,
 		R.drawable.sui_icon_1052,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1055,
 		R.drawable.sui_icon_1056,
 		R.drawable.sui_icon_1057,
 		R.drawable.sui_icon_1058,
 		R.drawable.sui_icon_1059,
 		R.drawable.sui_icon_1060,
 		R.drawable.sui_icon_1061,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1063,
 		R.drawable.sui_icon_1064,
 		R.drawable.sui_icon_1065,
 		R.drawable.sui_icon_1066,
 		R.drawable.sui_icon_1067,
 		R.drawable.sui_icon_1068,
 		R.drawable.sui_icon_1069,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_1071,
 		R.drawable.sui_icon_1072,
 		R.drawable.sui_icon_1073,
 		R.drawable.sui_icon_1074,
 		R.drawable.sui_icon_1075,
 		R.drawable.sui_icon_1076,
 		R.drawable.sui_icon_1077,
 		R.drawable.sui_icon_1078,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_1080,
 		R.drawable.sui_icon_1081,
 		R.drawable.sui_icon_1082,
 		R.drawable.sui_icon_1083,
 		R.drawable.sui_icon_1084,
 		R.drawable.sui_icon_1085,
 		R.drawable.sui_icon_1086,
 		R.drawable.sui_icon_1087,
 		R.drawable.sui_icon_1088,
 		R.drawable.sui_icon_1089,
 		R.drawable.sui_icon_1090,
 		R.drawable.sui_icon_1091,
 		R.drawable.sui_icon_1092,
 		R.drawable.sui_icon_1093,
 		R.drawable.sui_icon_1094,
 		R.drawable.sui_icon_1095,
 		R.drawable.sui_icon_1096,
 		R.drawable.sui_icon_1097,
 		R.drawable.sui_icon_1098,
 		R.drawable.sui_icon_1099,
 		R.drawable.sui_icon_1100,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1102,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_1104,
 		R.drawable.sui_icon_1105,
 		R.drawable.sui_icon_1106,
 		R.drawable.sui_icon_1106,
 		R.drawable.sui_icon_1106,
 		R.drawable.sui_icon_1109,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_1111,
 		R.drawable.sui_icon_1112,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_1115,
 		R.drawable.sui_icon_1116,
 		R.drawable.sui_icon_1117,
 		R.drawable.sui_icon_1118,
 		R.drawable.sui_icon_1119,
 		R.drawable.sui_icon_1120,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1122,
 		R.drawable.sui_icon_1123,
 		R.drawable.sui_icon_1124,
 		R.drawable.sui_icon_1125,
 		R.drawable.sui_icon_1126,
 		R.drawable.sui_icon_1127,
 		R.drawable.sui_icon_1128,
 		R.drawable.sui_icon_1129,
 		R.drawable.sui_icon_1130,
 		R.drawable.sui_icon_1130,
 		R.drawable.sui_icon_1132,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_1135
 	};

// 宝物图片集合
 	public static int[] goods_arrs={
 		R.drawable.sui_goods_4000,
 		R.drawable.sui_goods_4001,
 		R.drawable.sui_goods_4002,
 		R.drawable.sui_goods_4003,
 		R.drawable.sui_goods_4004,
 		R.drawable.sui_goods_4005,
 		R.drawable.sui_goods_4006,
 		R.drawable.sui_goods_4007,
 		R.drawable.sui_goods_4008,
 		R.drawable.sui_goods_4009,
 		R.drawable.sui_goods_4010,
 		R.drawable.sui_goods_4011,
 		R.drawable.sui_goods_4012,
 		R.drawable.sui_goods_4013,
 		R.drawable.sui_goods_4014,
 		R.drawable.sui_goods_4015,
 		R.drawable.sui_goods_4016,
 		R.drawable.sui_goods_4017,
 		R.drawable.sui_goods_4018,
 		R.drawable.sui_goods_4019,
 		R.drawable.sui_goods_4020,
 		R.drawable.sui_goods_4021,
 		R.drawable.sui_goods_4022,
 		R.drawable.sui_goods_4023,
 		R.drawable.sui_goods_4024,
 		R.drawable.sui_goods_4025,
 		R.drawable.sui_goods_4026,
 		R.drawable.sui_goods_4027,
 		R.drawable.sui_goods_4028,
 		R.drawable.sui_goods_4029,
 		R.drawable.sui_goods_4030,
 		R.drawable.sui_goods_4031,
 		R.drawable.sui_goods_4032,
 		R.drawable.sui_goods_4033,
 		R.drawable.sui_goods_4034,
 		R.drawable.sui_goods_4035,
 		R.drawable.sui_goods_4036,
 		R.drawable.sui_goods_4037,
 		R.drawable.sui_goods_4038,
 		R.drawable.sui_goods_4039,
 		R.drawable.sui_goods_4040,
 		R.drawable.sui_goods_4041,
 		R.drawable.sui_goods_4042,
 		R.drawable.sui_goods_4043,
 		R.drawable.sui_goods_4044,
 		R.drawable.sui_goods_4045,
 		R.drawable.sui_goods_4046,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.sui_goods_4049,
 		R.drawable.zhenfa_daoju,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047,
 		R.drawable.sui_goods_4047
 	};
// 武器图片集合
 	public static int[] equ_arrs={
 		R.drawable.sui_equ_2000,
 		R.drawable.sui_equ_2001,
 		R.drawable.sui_equ_2002,
 		R.drawable.sui_equ_2003,
 		R.drawable.sui_equ_2004,
 		R.drawable.sui_equ_2005,
 		R.drawable.sui_equ_2006,
 		R.drawable.sui_equ_2007,
 		R.drawable.sui_equ_2008,
 		R.drawable.sui_equ_2009,
 		R.drawable.sui_equ_2010,
 		R.drawable.sui_equ_2011,
 		R.drawable.sui_equ_2012,
 		R.drawable.sui_equ_2013,
 		R.drawable.sui_equ_2014,
 		R.drawable.sui_equ_2015,
 		R.drawable.sui_equ_2016,
 		R.drawable.sui_equ_2017,
 		R.drawable.sui_equ_2018,
 		R.drawable.sui_equ_2019,
 		R.drawable.sui_equ_2020,
 		R.drawable.sui_equ_2021,
 		R.drawable.sui_equ_2022,
 		R.drawable.sui_equ_2023,
 		R.drawable.sui_equ_2024,
 		R.drawable.sui_equ_2025,
 		R.drawable.sui_equ_2026,
 		R.drawable.sui_equ_2027,
 		R.drawable.sui_equ_2028,
 		R.drawable.sui_equ_2029,
 		R.drawable.sui_equ_2030,
 		R.drawable.sui_equ_2031,
 		R.drawable.sui_equ_2032,
 		R.drawable.sui_equ_2033,
 		R.drawable.sui_equ_2034,
 		R.drawable.sui_equ_2035,
 		R.drawable.sui_equ_2036,
 		R.drawable.sui_equ_2037,
 		R.drawable.sui_equ_2038,
 		R.drawable.sui_equ_2039,
 		R.drawable.sui_equ_2040,
 		R.drawable.sui_equ_2041,
 		R.drawable.sui_equ_2042,
 		R.drawable.sui_equ_2043,
 		R.drawable.sui_equ_2044,
 		R.drawable.sui_equ_2045,
 		R.drawable.sui_equ_2046,
 		R.drawable.sui_equ_2047,
 		R.drawable.sui_equ_2048,
 		R.drawable.sui_equ_2049,
 		R.drawable.sui_equ_2050,
 		R.drawable.sui_equ_2051,
 		R.drawable.sui_equ_2052,
 		R.drawable.sui_equ_2053,
 		R.drawable.sui_equ_2054,
 		R.drawable.sui_equ_2055,
 		R.drawable.sui_equ_2056,
 		R.drawable.sui_equ_2057,
 		R.drawable.sui_equ_2058,
 		R.drawable.sui_equ_2059,
 		R.drawable.sui_equ_2060,
 		R.drawable.sui_equ_2061,
 		R.drawable.sui_equ_2062,
 		R.drawable.sui_equ_2063,
 		R.drawable.sui_equ_2064,
 		R.drawable.sui_equ_2065,
 		R.drawable.sui_equ_2066,
 		R.drawable.sui_equ_2067,
 		R.drawable.sui_equ_2068,
 		R.drawable.sui_equ_2069,
 		R.drawable.sui_equ_2070,
 		R.drawable.sui_equ_2071,
 		R.drawable.sui_equ_2072,
 		R.drawable.sui_equ_2073,
 		R.drawable.sui_equ_2074,
 		R.drawable.sui_equ_2075,
 		R.drawable.sui_equ_2076,
 		R.drawable.sui_equ_2077,
 		R.drawable.sui_equ_2078,
 		R.drawable.sui_equ_2079,
 		R.drawable.sui_equ_2080,
 		R.drawable.sui_equ_2081,
 		R.drawable.sui_equ_2082,
 		R.drawable.sui_equ_2083,
 		R.drawable.sui_equ_2084,
 		R.drawable.sui_equ_2085,
 		R.drawable.sui_equ_2086,
 		R.drawable.sui_equ_2087,
 		R.drawable.sui_equ_2088,
 		R.drawable.sui_equ_2089,
 		R.drawable.sui_equ_2090,
 		R.drawable.sui_equ_2091,
 		R.drawable.sui_equ_2092,
 		R.drawable.sui_equ_2093,
 		R.drawable.sui_equ_2094,
 		R.drawable.sui_equ_2095,
 		R.drawable.sui_equ_2096,
 		R.drawable.sui_equ_2097,
 		R.drawable.sui_equ_2098,
 		R.drawable.sui_equ_2099
 	};

// 阵法图片集合
 	public static int[] skill_arrs={
 		R.drawable.sui_skill_3000,
 		R.drawable.sui_skill_3001,
 		R.drawable.sui_skill_3002,
 		R.drawable.sui_skill_3003,
 		R.drawable.sui_skill_3004,
 		R.drawable.sui_skill_3005,
 		R.drawable.sui_skill_3006,
 		R.drawable.sui_skill_3007,
 		R.drawable.sui_skill_3008,
 		R.drawable.sui_skill_3009,
 		R.drawable.sui_skill_3010,
 		R.drawable.sui_skill_3011,
 		R.drawable.sui_skill_3012,
 		R.drawable.sui_skill_3013,
 		R.drawable.sui_skill_3014,
 		R.drawable.sui_skill_3015,
 		R.drawable.sui_skill_3016,
 		R.drawable.sui_skill_3017,
 		R.drawable.sui_skill_3018,
 		R.drawable.sui_skill_3019,
 		R.drawable.sui_skill_3020,
 		R.drawable.sui_skill_3021,
 		R.drawable.sui_skill_3022,
 		R.drawable.sui_skill_3023,
 		R.drawable.sui_skill_3024,
 		R.drawable.sui_skill_3025,
 		R.drawable.sui_skill_3026,
 		R.drawable.sui_skill_3027,
 		R.drawable.sui_skill_3028,
 		R.drawable.sui_skill_3029,
 		R.drawable.sui_skill_3030,
 		R.drawable.sui_skill_3031,
 		R.drawable.sui_skill_3032,
 		R.drawable.sui_skill_3033,
 		R.drawable.sui_skill_3034,
 		R.drawable.sui_skill_3035,
 		R.drawable.sui_skill_3036,
 		R.drawable.sui_skill_3037,
 		R.drawable.sui_skill_3038,
 		R.drawable.sui_skill_3039,
 		R.drawable.sui_skill_3040,
 		R.drawable.sui_skill_3041,
 		R.drawable.sui_skill_3042,
 		R.drawable.sui_skill_3043,
 		R.drawable.sui_skill_3044,
 		R.drawable.sui_skill_3045,
 		R.drawable.sui_skill_3046,
 		R.drawable.sui_skill_3047,
 		R.drawable.sui_skill_3048,
 		R.drawable.sui_skill_3049,
 		R.drawable.sui_skill_3050,
 		R.drawable.sui_skill_3051,
 		R.drawable.sui_skill_3052,
 		R.drawable.sui_skill_3053,
 		R.drawable.sui_skill_3054,
 		R.drawable.sui_skill_3055,
 		R.drawable.sui_skill_3056,
 		R.drawable.sui_skill_3057,
 		R.drawable.sui_skill_3058,
 		R.drawable.sui_skill_3059,
 		R.drawable.sui_skill_3060,
 		R.drawable.sui_skill_3061,
 		R.drawable.sui_skill_3062,
 		R.drawable.sui_skill_3063,
 		R.drawable.sui_skill_3064,
 		R.drawable.sui_skill_3065,
 		R.drawable.sui_skill_3066,
 		R.drawable.sui_skill_3067,
 		R.drawable.sui_skill_3068,
 		R.drawable.sui_skill_3069
 	};
 	
 	// 怪物头像集合
 	public static int[] foe_icon_arrs={
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_1057,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_1057,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_1112,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1033,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1033,
 		R.drawable.sui_icon_1080,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1033,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1033,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1027,
 		R.drawable.sui_icon_1028,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1109,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_1095,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1109,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_1095,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1051,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1028,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1027,
 		R.drawable.sui_icon_1028,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1052,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1027,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1052,
 		R.drawable.sui_icon_1027,
 		R.drawable.sui_icon_1028,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1118,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1118,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1100,
 		R.drawable.sui_icon_1015,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1015,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1100,
 		R.drawable.sui_icon_1080,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1046,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1046,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8013,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8013,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1078,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_1078,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1091,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1091,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1091,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_1129,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1127,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1072,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1048,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1009,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_1132,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_1132,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1044,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1111,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1111,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1109,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1072,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1118,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1109,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1109,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1072,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8013,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1091,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_1132,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_1132,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1000,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1111,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1027,
 		R.drawable.sui_icon_1028,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1127,
 		R.drawable.sui_icon_1075,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1042,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1132,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8016,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1063,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8000,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8018,
 		R.drawable.sui_icon_1019,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1052,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1074,
 		R.drawable.sui_icon_8013,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8016,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1052,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1042,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_1043,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1098,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8016,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1119,
 		R.drawable.sui_icon_1120,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1055,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1097,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1096,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8013,
 		R.drawable.sui_icon_8016,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_8013,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1055,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_1095,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8018,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8015,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1119,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1120,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1059,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1071,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8015,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8015,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8015,
 		R.drawable.sui_icon_1118,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_1024,
 		R.drawable.sui_icon_1118,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_1024,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8016,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1118,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_1076,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_1042,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_1044,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_1044,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_1055,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1055,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1095,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1095,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1008,
 		R.drawable.sui_icon_8018,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1039,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1055,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1039,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1123,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1082,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8015,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1044,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1073,
 		R.drawable.sui_icon_8016,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8016,
 		R.drawable.sui_icon_1064,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1064,
 		R.drawable.sui_icon_1117,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1117,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1024,
 		R.drawable.sui_icon_1117,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_1022,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1022,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1022,
 		R.drawable.sui_icon_1059,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1059,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1039,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1087,
 		R.drawable.sui_icon_1088,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1039,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_1039,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1024,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_1037,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1071,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1082,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1082,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1099,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8018,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8018,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8014,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_1008,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_1008,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1043,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1043,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1007,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_1082,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1037,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1088,
 		R.drawable.sui_icon_1087,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1088,
 		R.drawable.sui_icon_1087,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1085,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1088,
 		R.drawable.sui_icon_1087,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1048,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_1085,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1064,
 		R.drawable.sui_icon_1084,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_1008,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1071,
 		R.drawable.sui_icon_1071,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_1082,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1024,
 		R.drawable.sui_icon_1088,
 		R.drawable.sui_icon_1087,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1008,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1076,
 		R.drawable.sui_icon_1031,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1022,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_1022,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1073,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1036,
 		R.drawable.sui_icon_8005,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1036,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1036,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1044,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1072,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_8007,
 		R.drawable.sui_icon_8009,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1044,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1081,
 		R.drawable.sui_icon_1093,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1093,
 		R.drawable.sui_icon_1049,
 		R.drawable.sui_icon_1081,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1093,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1093,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_1093,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1092,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1116,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8008,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_1123,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1049,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_8004,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1048,
 		R.drawable.sui_icon_1084,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1071,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_1135,
 		R.drawable.sui_icon_1119,
 		R.drawable.sui_icon_1120,
 		R.drawable.sui_icon_8002,
 		R.drawable.sui_icon_1077,
 		R.drawable.sui_icon_8003,
 		R.drawable.sui_icon_8017,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_8001,
 		R.drawable.sui_icon_8011,
 		R.drawable.sui_icon_8010,
 		R.drawable.sui_icon_1089,
 		R.drawable.sui_icon_8006,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1072,
 		R.drawable.sui_icon_8013,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_1063,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_1031,
 		R.drawable.sui_icon_1024,
 		R.drawable.sui_icon_8013,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1119,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1043,
 		R.drawable.sui_icon_1048,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_8012,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_1058,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_1067,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1025
 	};
 	/**
 	 * The portrait list starts at sui_icon_1001, so position 0 holds 1001. The positions drift
 	 * from the numbers in the names: index 50 is 1051, but 1023 is inserted at index 51, which
 	 * pushes 1052 to index 52. Further along, 1067, 1091, 1106, 1129 and 1053 repeat, so never
 	 * derive an index from an icon number by subtraction.
 	 */
 	public static int[] foe_xue_icon_arrs={
 		R.drawable.sui_icon_1001,
 		R.drawable.sui_icon_1002,
 		R.drawable.sui_icon_1003,
 		R.drawable.sui_icon_1004,
 		R.drawable.sui_icon_1005,
 		R.drawable.sui_icon_1006,
 		R.drawable.sui_icon_1007,
 		R.drawable.sui_icon_1008,
 		R.drawable.sui_icon_1009,
 		R.drawable.sui_icon_1010,
 		R.drawable.sui_icon_1011,
 		R.drawable.sui_icon_1012,
 		R.drawable.sui_icon_1013,
 		R.drawable.sui_icon_1014,
 		R.drawable.sui_icon_1015,
 		R.drawable.sui_icon_1016,
 		R.drawable.sui_icon_1017,
 		R.drawable.sui_icon_1018,
 		R.drawable.sui_icon_1019,
 		R.drawable.sui_icon_1020,
 		R.drawable.sui_icon_1021,
 		R.drawable.sui_icon_1022,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1024,
 		R.drawable.sui_icon_1025,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1027,
 		R.drawable.sui_icon_1028,
 		R.drawable.sui_icon_1029,
 		R.drawable.sui_icon_1030,
 		R.drawable.sui_icon_1031,
 		R.drawable.sui_icon_1032,
 		R.drawable.sui_icon_1033,
 		R.drawable.sui_icon_1034,
 		R.drawable.sui_icon_1035,
 		R.drawable.sui_icon_1036,
 		R.drawable.sui_icon_1037,
 		R.drawable.sui_icon_1038,
 		R.drawable.sui_icon_1039,
 		R.drawable.sui_icon_1040,
 		R.drawable.sui_icon_1041,
 		R.drawable.sui_icon_1042,
 		R.drawable.sui_icon_1043,
 		R.drawable.sui_icon_1044,
 		R.drawable.sui_icon_1045,
 		R.drawable.sui_icon_1046,
 		R.drawable.sui_icon_1047,
 		R.drawable.sui_icon_1048,
 		R.drawable.sui_icon_1049,
 		R.drawable.sui_icon_1050,
 		R.drawable.sui_icon_1051,
 		R.drawable.sui_icon_1023,
 		R.drawable.sui_icon_1052,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1055,
 		R.drawable.sui_icon_1056,
 		R.drawable.sui_icon_1057,
 		R.drawable.sui_icon_1058,
 		R.drawable.sui_icon_1059,
 		R.drawable.sui_icon_1060,
 		R.drawable.sui_icon_1061,
 		R.drawable.sui_icon_1062,
 		R.drawable.sui_icon_1063,
 		R.drawable.sui_icon_1064,
 		R.drawable.sui_icon_1065,
 		R.drawable.sui_icon_1066,
 		R.drawable.sui_icon_1067,
 		R.drawable.sui_icon_1067,
 		R.drawable.sui_icon_1068,
 		R.drawable.sui_icon_1070,
 		R.drawable.sui_icon_1071,
 		R.drawable.sui_icon_1072,
 		R.drawable.sui_icon_1073,
 		R.drawable.sui_icon_1074,
 		R.drawable.sui_icon_1075,
 		R.drawable.sui_icon_1076,
 		R.drawable.sui_icon_1077,
 		R.drawable.sui_icon_1078,
 		R.drawable.sui_icon_1079,
 		R.drawable.sui_icon_1080,
 		R.drawable.sui_icon_1081,
 		R.drawable.sui_icon_1082,
 		R.drawable.sui_icon_1083,
 		R.drawable.sui_icon_1084,
 		R.drawable.sui_icon_1085,
 		R.drawable.sui_icon_1086,
 		R.drawable.sui_icon_1087,
 		R.drawable.sui_icon_1088,
 		R.drawable.sui_icon_1089,
 		R.drawable.sui_icon_1090,
 		R.drawable.sui_icon_1091,
 		R.drawable.sui_icon_1091,
 		R.drawable.sui_icon_1091,
 		R.drawable.sui_icon_1094,
 		R.drawable.sui_icon_1095,
 		R.drawable.sui_icon_1026,
 		R.drawable.sui_icon_1097,
 		R.drawable.sui_icon_1098,
 		R.drawable.sui_icon_1099,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1102,
 		R.drawable.sui_icon_1103,
 		R.drawable.sui_icon_1104,
 		R.drawable.sui_icon_1105,
 		R.drawable.sui_icon_1106,
 		R.drawable.sui_icon_1106,
 		R.drawable.sui_icon_1106,
 		R.drawable.sui_icon_1109,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_1111,
 		R.drawable.sui_icon_1112,
 		R.drawable.sui_icon_1113,
 		R.drawable.sui_icon_1110,
 		R.drawable.sui_icon_1115,
 		R.drawable.sui_icon_1116,
 		R.drawable.sui_icon_1117,
 		R.drawable.sui_icon_1118,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1053,
 		R.drawable.sui_icon_1122,
 		R.drawable.sui_icon_1123,
 		R.drawable.sui_icon_1124,
 		R.drawable.sui_icon_1125,
 		R.drawable.sui_icon_1126,
 		R.drawable.sui_icon_1127,
 		R.drawable.sui_icon_1128,
 		R.drawable.sui_icon_1129,
 		R.drawable.sui_icon_1129,
 		R.drawable.sui_icon_1130,
 		R.drawable.sui_icon_1132,
 		R.drawable.sui_icon_1133,
 		R.drawable.sui_icon_1134,
 		R.drawable.sui_icon_1135
 	};
 	
 	// 书籍图片集合
 	public static int[] shuArrs={
 		R.drawable.book_han,
 		R.drawable.book_han,
 		R.drawable.book_han,
 		R.drawable.book_han,
 		R.drawable.book_han
 	};
 	
 	
 	/**
 	 * Forty-two large images reused from the sui_gen set, with sui_gen_1016 repeated many times.
 	 * Valid indexes are 0 to 41.
 	 */
 	public static int[] foe_big={
 		R.drawable.sui_gen_1016,
	    R.drawable.sui_gen_1016,
 		R.drawable.sui_gen_1016,
 		R.drawable.sui_gen_1016,
 		R.drawable.sui_gen_1057,
 		R.drawable.sui_gen_1054,
 		R.drawable.sui_gen_1016,
 		R.drawable.sui_gen_1023,
		R.drawable.sui_gen_1016,
		R.drawable.sui_gen_1016,
		R.drawable.sui_gen_1016,
		R.drawable.sui_gen_1003,
		R.drawable.sui_gen_1016,
		R.drawable.sui_gen_1069,
		R.drawable.sui_gen_1069,
		R.drawable.sui_gen_1063,
		R.drawable.sui_gen_1016,
		R.drawable.sui_gen_1045,
		R.drawable.sui_gen_1023,
		R.drawable.sui_gen_1115,
		R.drawable.sui_gen_1025,
		R.drawable.sui_gen_1073,
		R.drawable.sui_gen_1022,
		R.drawable.sui_gen_1060,
		R.drawable.sui_gen_1073,
		R.drawable.sui_gen_1019,
		R.drawable.sui_gen_1075,
		R.drawable.sui_gen_1073,
		R.drawable.sui_gen_1076,
		R.drawable.sui_gen_1008,
		R.drawable.sui_gen_1014,
		R.drawable.sui_gen_1023,
		R.drawable.sui_gen_1102,
		R.drawable.sui_gen_1087,
		R.drawable.sui_gen_1129,
		R.drawable.sui_gen_1086,
		R.drawable.sui_gen_1094,
		R.drawable.sui_gen_1016,
		R.drawable.sui_gen_1103,
		R.drawable.sui_gen_1030,
		R.drawable.sui_gen_1086,
		R.drawable.sui_gen_1011
 	};
 	  // vip集合
 	public static int[] vips={
 		R.drawable.vip_0,
 		R.drawable.vip_1,
 		R.drawable.vip_2,
 		R.drawable.vip_3,
 		R.drawable.vip_4,
 		R.drawable.vip_5,
 		R.drawable.vip_6,
 		R.drawable.vip_7,
 		R.drawable.vip_8,
 		R.drawable.vip_9,
 		R.drawable.vip_10,
 		R.drawable.vip_11,
 		R.drawable.vip_12,
 		R.drawable.vip_13,
 		R.drawable.vip_14,
 		R.drawable.vip_15,
 	};
 	/**
 	 * This is the vips list shifted by one: vips2[i] is the same drawable as vips[i + 1] for i
 	 * from 0 to 11, so it has no level-0 entry and stops at vip_12, while vips has 16 entries from
 	 * vip_0 to vip_15.
 	 */
 	public static int[] vips2={
 		R.drawable.vip_1,
 		R.drawable.vip_2,
 		R.drawable.vip_3,
 		R.drawable.vip_4,
 		R.drawable.vip_5,
 		R.drawable.vip_6,
 		R.drawable.vip_7,
 		R.drawable.vip_8,
 		R.drawable.vip_9,
 		R.drawable.vip_10,
 		R.drawable.vip_11,
 		R.drawable.vip_12,
 	};
 	/**
 	 * Has 45 entries. Indexes 0 to 27 hold kismet_01 to kismet_28 in order. From index 28 the list
 	 * cycles back through 22–28, then 26–28, then 22–28 again, so index 28 plays the same
 	 * animation as index 21.
 	 */
 	public static int[] kismet_anim={
 		R.anim.kismet_01_animation,
 		R.anim.kismet_02_animation,
 		R.anim.kismet_03_animation,
 		R.anim.kismet_04_animation,
 		R.anim.kismet_05_animation,
 		R.anim.kismet_06_animation,
 		R.anim.kismet_07_animation,
 		R.anim.kismet_08_animation,
 		R.anim.kismet_09_animation,
 		R.anim.kismet_10_animation,
 		R.anim.kismet_11_animation,
 		R.anim.kismet_12_animation,
 		R.anim.kismet_13_animation,
 		R.anim.kismet_14_animation,
 		R.anim.kismet_15_animation,
 		R.anim.kismet_16_animation,
 		R.anim.kismet_17_animation,
 		R.anim.kismet_18_animation,
 		R.anim.kismet_19_animation,
 		R.anim.kismet_20_animation,
 		R.anim.kismet_21_animation,
 		R.anim.kismet_22_animation,
 		R.anim.kismet_23_animation,
 		R.anim.kismet_24_animation,
 		R.anim.kismet_25_animation,
 		R.anim.kismet_26_animation,
 		R.anim.kismet_27_animation,
 		R.anim.kismet_28_animation,
 		R.anim.kismet_22_animation,
 		R.anim.kismet_23_animation,
 		R.anim.kismet_24_animation,
 		R.anim.kismet_25_animation,
 		R.anim.kismet_26_animation,
 		R.anim.kismet_27_animation,
 		R.anim.kismet_28_animation,
 		R.anim.kismet_26_animation,
 		R.anim.kismet_27_animation,
 		R.anim.kismet_28_animation,
 		R.anim.kismet_22_animation,
 		R.anim.kismet_23_animation,
 		R.anim.kismet_24_animation,
 		R.anim.kismet_25_animation,
 		R.anim.kismet_26_animation,
 		R.anim.kismet_27_animation,
 		R.anim.kismet_28_animation
 	};
 	/**
 	 * Has five entries parallel to psd; at each position the psd value is half the value here, for
 	 * example index 2 holds 30 here and 15 in psd.
 	 */
 	public static int[] yuanbao={
 		10,20,30,40,50
 	};
 	/**
 	 * Parallel to yuanbao, with the same length of five, so one index must stay valid for both
 	 * arrays.
 	 */
 	public static int[] psd={
 		5,10,15,20,25
 	};
 	/**
 	 * Nine string resources in order, so title_n sits at index n - 1.
 	 */
 	public static int[] titles={
 		R.string.title_1,
 		R.string.title_2,
 		R.string.title_3,
 		R.string.title_4,
 		R.string.title_5,
 		R.string.title_6,
 		R.string.title_7,
 		R.string.title_8,
 		R.string.title_9
 	};
 	// 名格类型图片集合
 	public static int[] mingge_type_img={
 		R.drawable.xue_red,
 		R.drawable.gong_red,
 		R.drawable.fang_red,
 		R.drawable.nei_red,
 		R.drawable.mingge_gedang,
 		R.drawable.mingge_jueji,
 		R.drawable.duoshan,
 		R.drawable.mingge_baoji,	
 	};
 	
 	// 名格作用类型
 	public static int[] zhenfa_type={
 		R.string.zhenfa_xue,
 		R.string.zhenfa_gong,
 		R.string.zhenfa_fang,
 		R.string.zhenfa_nei,
 		R.string.zhenfa_gedang,
 		R.string.zhenfa_jueji,
 		R.string.zhenfa_duoshan,
 		R.string.zhenfa_baoji
 	};
 	
 	// 名格作用
 	public static String[] mg_value={
 		"血量+100",
 		"攻击+50",
 		"防御+40",
 		"内力+50",
 		"格挡+3%",
 		"绝技+3%",
 		"躲闪+3%",
 		"暴击+3%",
 		"血量+75",
 		"攻击+35",
 		"防御+30",
 		"内力+35",
 		"格挡+2%",
 		"绝技+2%",
 		"躲闪+2%",
 		"暴击+2%",
 		"血量+50",
 		"攻击+25",
 		"防御+20",
 		"内力+25",
 		"格挡+1%",
 		"绝技+1%",
 		"躲闪+1%",
 		"暴击+1%",
 		"血量+25",
 		"攻击+15",
 		"防御+10",
 		"内力+15"
 	};

 	/**
 	 * Has 28 entries, parallel to mg_value and mg_name. Entry i is the 1-based type of
 	 * mg_value[i]: the pattern "1".."8" repeats three times and then stops at "4", matching the
 	 * 8/8/8/4 grouping that getMinggeRank uses for IDs 15000–15027. Passed to getMinggeTypeImg,
 	 * "2" selects mingge_type_img[1] (gong_red), which fits "攻击+35" at index 9.
 	 */
 	public static String[] dicType={
 		"1","2","3","4","5","6","7","8",
 		"1","2","3","4","5","6","7","8",
 		"1","2","3","4","5","6","7","8",
 		"1","2","3","4"
 	};
 	
 	// 名格名称
 	public static String mg_name[]={
 		  "天命圣","诛仙","天衣无缝",
 			  "轩辕剑体","天命破","天命斗",
 			  "破碎虚空","天命诛","万寿无疆",
 			  "百步穿杨","逢龙遇虎","一元复始",
 			  "天地无用","大破坏神","千惊万喜",
 			  "霸者横栏","不死鸟","贪狼",
 			  "虎贲","散华","无惧",
 			  "破军","吉星","斩铁",
 			  "兽腾","战狂","岩打","辉煌"	  
 	};
 	
 	// 获取平台ID
 	public static int  getPingtaiID(int pingtaiType){
 		// Any code without a case below, including GUANFANGPINGTAI_TEST and every code from 2022
 		// upward, keeps this default of 1.
 		int temp=1;
 		switch (pingtaiType) {
		case GUANFANGPINGTAI:
			temp=1;
			break;
		case DOWNJOYPINGTAI:
			temp=2;
			break;
		case DIANJIN:
			temp=5;
			break;
		case JIUYIPINGTAI:
			temp=4;
			break;
		case UCPINGTAI:
			temp=3;
			break;
		case PPWPINGTAI:
			temp=7;
			break;
		// The two RGPINGTAI codes fall through to one case and share result 8, so the mapping is
		// not one-to-one back to the int codes.
		case RGPINGTAI2:
		case RGPINGTAI:
			temp=8;
			break;
		case QHPINGTAI:
			temp=11;
			break;
		case WDJPINGTAI:
			temp=12;
			break;
		case MIUI:
			temp=9;
			break;
		case BAIDU:
			temp=10;
			break;
		case ZXPINGTAI:
			temp=13;
			break;
		case G265PINGTAI:
			temp=14;
			break;
		case BAINAPINGTAI:
			temp = 15;
			break;
		case SHOUYOUPINGTAI:
			temp = 16;
			break;
		case YUWANPINGTAI:
			temp = 17;
			break;
		case YOUXIGOUPINGTAI:
			temp = 18;
			break;
		case WWQPINGTAI:
			temp = 19;
			break;
		case BZJPINGTAI:
			temp = 20;
			break;
		case BYPINGTAI:
			temp = 21;
			break;
		}
 		return temp;
 	}
 	// 裁剪图片的工具
 	public static BitmapDrawable clipThePic(Bitmap res,int x1,int y1,int x2,int y2,int i){
		// x1, y1, x2 and y2 are in a 512 by 512 reference space and are scaled to the real bitmap
		// size. On a 1024×1024 bitmap, x1=64 and x2=192 give a crop starting at x=128 with width
		// 256. The multiplication happens before the integer division, so precision is lost only
		// once.
		Bitmap resBitmap=res;
		int hight = resBitmap.getHeight();
		int width = resBitmap.getWidth();
		Matrix m = new Matrix();
		// Rotates by i degrees around the origin. createBitmap applies this matrix to the cropped
		// region and, with the last argument true, filters the result. Bitmap.createBitmap throws
		// IllegalArgumentException if the scaled region leaves the bitmap or has zero or negative
		// size, for example when x2 <= x1.
		m.postRotate(i);
		Bitmap orgBitmap = Bitmap.createBitmap(resBitmap, (0+x1)*width/512,
				(0+y1)*hight/512,
				(x2-x1)*width/512,
				(y2-y1)*hight/512, m, true);
		BitmapDrawable bd = new BitmapDrawable(orgBitmap);
		return bd;
	}
 	// 裁剪并缩放图片的工具
 	public static BitmapDrawable clipThePic(Bitmap res,int x1,int y1,int x2,int y2,int i,float scale){
		// Same crop as the overload above, with a uniform scale applied after the rotation. With
		// rotation 0, a crop that maps to 256 pixels wide and scale 0.5 gives a 128-pixel-wide
		// drawable.
		Bitmap resBitmap=res;
		int hight = resBitmap.getHeight();
		int width = resBitmap.getWidth();
		Matrix m = new Matrix();
		m.postRotate(i);
		// postScale runs after postRotate, so the scale applies to the already rotated image.
		// Reversing the two calls would give a different matrix whenever the scale is not uniform.
		m.postScale(scale,scale);
		Bitmap orgBitmap = Bitmap.createBitmap(resBitmap, (0+x1)*width/512,
				(0+y1)*hight/512,
				(x2-x1)*width/512,
				(y2-y1)*hight/512, m, true);
		BitmapDrawable bd = new BitmapDrawable(orgBitmap);
		return bd;
	}
 	
 	// 按子项总高度设置ListView的高度
 	public static void setListViewHeightBasedOnChildren(ListView listView) {
 	    // 获取ListView对应的Adapter
 	    ListAdapter listAdapter = listView.getAdapter();
 	    // Without an adapter there is nothing to measure, so the current LayoutParams are left
 	    // untouched.
 	    if (listAdapter == null) {
 	        return;
 	    }

 	    int totalHeight = 0;
 	    // getView is called with a null convertView, so the adapter builds a fresh row view for
 	    // every position. The cost grows with the item count, and the views are thrown away after
 	    // measuring.
 	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
 	        View listItem = listAdapter.getView(i, null, listView);
 	        // measure(0, 0) passes MeasureSpec 0, which is UNSPECIFIED with size 0, for both axes.
 	        // Each row therefore reports the height it wants with no width limit.
 	        listItem.measure(0, 0);  // 计算子项View 的宽高
 	        totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
 	    }

 	    ViewGroup.LayoutParams params = listView.getLayoutParams();
 	    // Adds one divider between each pair of rows. With 3 rows of 40 px and a 2 px divider the
 	    // height is 120 + 2*2 = 124. With an empty adapter the sum is -dividerHeight, and -1 or -2
 	    // happen to equal LayoutParams.MATCH_PARENT and WRAP_CONTENT.
 	    params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
 	        // listView.getDividerHeight()获取子项间分隔符占用的高度
 	        // params.height最后得到整个ListView完整显示需要的高度
 	    listView.setLayoutParams(params);
 	}
 	
 	// 秒转为 时，分，秒格式
		public static int[] getEndDate(long date){
		 	// Returns {hours, minutes, seconds}. Hours are not capped at 24: 3725 gives hour 1,
		 	// then 3725/60 = 62 minus 60 gives minute 2, and 3725 % 60 gives second 5.
		 	int[] caldate=new int[3];
		 	int hour=(int)(date/3600);
		 	// Minutes come from the total minute count minus the whole hours, so they stay between
		 	// 0 and 59 for non-negative input. Negative input keeps Java's truncating signs: -61
		 	// gives {0, -1, -1}.
		 	int min=(int)(date/60-hour*60);
		 	int s=(int)(date%60);
		 	caldate[0]=hour;
		 	caldate[1]=min;
		 	caldate[2]=s;
		 	return caldate;
		}
		
		// 秒转为 天 时，分，秒格式
		public static int[] getEndDateAndDay(long date){
		 	// Returns {days, hours, minutes, seconds}. For 90061: 90061/86400 = 1 day, 90061/3600
		 	// = 25 minus 24 = 1 hour, 90061/60 = 1501 minus 1440 minus 60 = 1 minute, and 90061 %
		 	// 60 = 1 second.
		 	int[] caldate=new int[4];
		 	int day=(int)(date/(3600*24));
		 	// Each unit subtracts everything already counted in larger units from the total in its
		 	// own unit. That is why the hours here never reach 24, unlike getEndDate.
		 	int hour=(int)(date/3600-day*24);
		 	int min=(int)(date/60-day*24*60-hour*60);
		 	int s=(int)(date%60);
		 	caldate[0]=day;
		 	caldate[1]=hour;
		 	caldate[2]=min;
		 	caldate[3]=s;
		 	return caldate;
		}
	
	public static String addZero(int s){
		// DecimalFormat "00" pads to at least two digits without cutting longer numbers: 5 gives
		// "05", 123 gives "123" and -3 gives "-03".
		DecimalFormat df=new DecimalFormat("00");
		String result = df.format(s);
		return result;
	}	
	
	public static int dip2px(Context context, float dpValue) { 
		final float scale = context.getResources().getDisplayMetrics().density; 
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 11 dp at
		// density 1.5 is 16.5, plus 0.5 is 17.0, giving 17. For negative input the cast truncates
		// toward zero, so -11 dp gives -16.
		return (int) (dpValue * scale + 0.5f); 
	} 
	
	public static int px2dip(Context context, float pxValue) { 
	final float scale = context.getResources().getDisplayMetrics().density; 
	// Inverse of dip2px with the same rounding. 25 px at density 1.5 is 16.67, plus 0.5 is 17.17,
	// giving 17.
	return (int) (pxValue / scale + 0.5f); 
	} 
	
	/**
	 * Returns servertime minus shutu in whole seconds. A "#" shutu gives -1, and a null argument
	 * or a string that fails to parse gives -2. A real difference of -1 or -2 looks the same as
	 * these markers. Both strings are read in the device's default time zone, so the zone offset
	 * cancels out: 10:00:00 and 10:01:30 on the same day give 90.
	 */
	@SuppressLint("SimpleDateFormat") public static int getMiaoCha(String shutu,String servertime){
		if(shutu!=null&&servertime!=null){
			if(shutu.equals("#")) return -1;
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long time1;
			long time2;
			try {
				// SimpleDateFormat is lenient by default and parse reads only from the start of
				// the string, so out-of-range fields roll over and trailing text is ignored rather
				// than rejected.
				time1=format.parse(shutu).getTime()/1000;
				time2=format.parse(servertime).getTime()/1000;
				// The long difference is cast to int, which is enough for spans of up to about 68
				// years in seconds.
				return (int)(time2-time1);
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			return -2;
		}else {
			return -2;
		}
	}
	
	/**
	 * Same result codes as the string overload, but servertime is already epoch seconds. Only
	 * shutu is parsed, in the default time zone, so servertime must be counted on the same epoch
	 * for the difference to make sense.
	 */
	@SuppressLint("SimpleDateFormat") public static int getMiaoCha(String shutu,long servertime){
		if(shutu!=null){
			if(shutu.equals("#")) return -1;
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long time1;
			long time2;
			try {
				time1=format.parse(shutu).getTime()/1000;
				time2=servertime;
				return (int)(time2-time1);
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			return -2;
		}else {
			return -2;
		}
	}

	/**
	 * Converts the string to epoch seconds, dropping milliseconds. "#" gives -1, and null or
	 * unparsable text gives -2.
	 */
	@SuppressLint("SimpleDateFormat") public static long getMiaoTime(String time){
		if(time!=null){
			if(time.equals("#")) return -1;
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				 return sdf.parse(time).getTime()/1000;
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			return -2;
		}else{
			return -2;
		}
	}
	
	/**
	 * Parses and formats with the same pattern, so the string comes back in canonical form.
	 * Because parsing is lenient, a time such as 25:00:00 becomes 01:00:00 of the next day. Null
	 * or unparsable input gives "".
	 */
	@SuppressLint("SimpleDateFormat") public static String getFormatTimeStr(String time) {
		if(time!=null){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d;
			try {
				d = sdf.parse(time);
				return sdf.format(d);
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
			
			return "";
		}else{
			return "";
		}
	}
	
	/**
	 * strTime is unboxed when the Date is built, so a null argument throws NullPointerException.
	 */
	public static String getDateTimeByMillisecond(Long strTime) {
		Date date = new Date(strTime);
		// Digits are not pattern letters in SimpleDateFormat, so " 00:00:00" is copied as literal
		// text. The result is always the calendar day in the default time zone, followed by
		// midnight.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String time = sdf.format(date);
		return time;
	}

	// 星阶的转换
	public static Integer getStarNum(String XingType) {
		// Accepts either the digit or the tier character: "4" or 甲 gives 4, down to "2" or 丙
		// giving 2. Everything else, including "1" and 丁, gives 1. A null argument throws
		// NullPointerException.
		if (XingType.equals("4") || XingType.equals("甲")) return 4;
		if (XingType.equals("3") || XingType.equals("乙")) return 3;
		if (XingType.equals("2") || XingType.equals("丙")) return  2;// 两星
		return 1;// 一星
	}
	
	//新的xingType 获取星级 转为int
	public static Integer getStarNum1(String XingType) {
		// Runs in the opposite direction to getStarNum: "1" gives 4 and "3" gives 2. The same
		// string "2" therefore gives 3 here but 2 in getStarNum, so use the method that matches
		// how the string was produced.
		if (XingType.equals("1")) return 4;
		if (XingType.equals("2")) return 3;
		if (XingType.equals("3")) return 2;
		return 1;// 一星
	}
	
	public static String getRank1(String XingType) {
		// "1" to "3" map to 甲, 乙 and 丙; every other value, including null-free strings such as "4"
		// or "", becomes 丁. This gives the same results as getRankNew.
		if (XingType.equals("1")) return "甲";
		if (XingType.equals("2")) return "乙";
		if (XingType.equals("3")) return "丙";
		return "丁";
	}
	
	public static String getRank2(String XingType) {
		// "4" down to "2" get their named star counts, and anything else falls to 一星. The digit is
		// read directly here, not reversed as in getStarNum1.
		if (XingType.equals("4")) return "四星";
		if (XingType.equals("3")) return "三星";
		if (XingType.equals("2")) return "二星";
		return "一星";
	}

	// 装备的阶层新
	public static String getRankNew(String XingType) {
		// Same mapping as getRank1, so both return the same character for any input.
		if (XingType.equals("1")) return "甲";
		if (XingType.equals("2")) return "乙";
		if (XingType.equals("3")) return "丙";
		return "丁";
	}
	
	// 装备的阶层新(神，圣)
	public static String getEquRankNewstr(EquInfo equInfo) {
		String rankNewStr="";
		// str2Int turns a null or non-numeric God into 0, so such items take the ordinary tier
		// path. With God above 0, only EquRank 1 and 2 get a character: God "3" with EquRank "2"
		// gives 圣, while EquRank "3" gives "". With God "0" and EquRank "3" the result is 丙.
		if (Utils.str2Int(equInfo.God)>0) {
			switch (Utils.str2Int(equInfo.EquRank)) {
			case 1:
				rankNewStr="神";
				break;
			case 2:
				rankNewStr="圣";
				break;
			default:
				break;
			}
		}else {
			rankNewStr=getRankNew(equInfo.EquRank);
		}
		return rankNewStr;
	}
	
	public static void SortList(List lists,boolean isdown) {
		// Sorts the caller's list in place. The order comes from MyComparator with the isdown
		// flag, and the raw List type means element types are not checked when this compiles.
		MyComparator mc=new MyComparator(isdown);
		Collections.sort(lists,mc);
	}
	
	// 获取门人名字
		public static String getMenpaiName(Context ge){
			// Builds a name from one random entry of each of three string-array resources.
			// Math.random() is below 1, so each index stays below its array length, but an empty
			// array would make the index 0 and throw ArrayIndexOutOfBoundsException.
			String[] first_names=ge.getResources()
					.getStringArray(R.array.first_name);
			String[] middle_names=ge.getResources()
					.getStringArray(R.array.middle_name);
			String[] last_names=ge.getResources()
					.getStringArray(R.array.last_name);
			int f=(int)(Math.random()*first_names.length);
			int m=(int)(Math.random()*middle_names.length);
			int l=(int)(Math.random()*last_names.length);
			// The parts are joined with no separator, in first, middle, last order.
			String mp_name=first_names[f]+middle_names[m]+last_names[l];
			return mp_name;
		}
		
		// 补全空格
		public static String getAddSpaceStr(String Str,int ems){
			// Null becomes "" with no padding. Longer strings are cut to ems characters: "天衣无缝剑"
			// with ems 4 becomes "天衣无缝". Shorter strings get two spaces per missing character:
			// "关羽" with ems 4 gains four spaces.
			if (Str==null) {
				Str="";
			}else if (Str.length()>ems) {
				Str=Str.substring(0,ems);
			}else {
				for (int i = 0, n = ems-Str.length(); i < n; i++) {
					// Two spaces per missing character, so a padded entry takes about the width of
					// ems full-width characters when the string holds such characters.
					Str+="  ";
				}
			}
			
			return Str;
		}
		
		// 格式化字符串#
		public static String formatStr(String str){
			// Input without a '#' gives "", even if it is not empty, so a single unseparated value
			// is never shown.
			if (str==null||!str.contains("#")) {
				return "";
			}
			// split drops trailing empty strings, so "a#b#" yields two parts. A leading '#' gives
			// an empty first part, which is padded to eight spaces.
			String[] arrs=str.split("[#]");
			String s="";
			int length=6;
			// At most six parts are used; anything after the sixth '#' is ignored.
			length=arrs.length>6?6:arrs.length;
			for (int i = 0; i < length; i++) {
				s+=getAddSpaceStr(arrs[i].trim(),4)+" ";
				// Adds a line break only after the third part: i == 2 passes, and i == 5 fails i <
				// 5. Six parts therefore come out as two lines of three with no trailing newline,
				// and "a#b#c#d" becomes "a", "b" and "c" on one line with "d" on the next, each
				// padded to four.
				if (i%3==2&&i<5) {
					s+="\n";
				}
			}
			return s;
		}
		
	// 强化装备的价格
			public static int getQhEquPrice(int EquType, int EquRank, int EquLevel){
				// EquType: 1武器（攻） 2防御（防） 3首饰（生）
				double equPrice=0;
				// Every known combination is (EquLevel*2)^2.5 times a multiplier, plus this base
				// of 200. The multiplier halves with each EquRank step, and the starting value
				// depends on EquType: 4, 2 or 8.
				double fo=200;
				switch (EquType) {
				
				case 1: switch (EquRank) {
					// Example: EquType 1, EquRank 3, EquLevel 2 gives (4)^2.5 = 32, so the price
					// is 32 + 200 = 232. EquType 3 with EquRank 1 at the same level gives 32*8 +
					// 200 = 456.
					case 1: equPrice=Math.pow(EquLevel*2,2.5)*4+fo; break;
					case 2:	equPrice=Math.pow(EquLevel*2,2.5)*2+fo; break;
					case 3:	equPrice=Math.pow(EquLevel*2,2.5)+fo; break;
					case 4:	equPrice=Math.pow(EquLevel*2,2.5)*0.5+fo; break;
				}break;
				case 2: switch (EquRank) {
					case 1: equPrice=Math.pow(EquLevel*2,2.5)*2+fo; break;
					case 2:	equPrice=Math.pow(EquLevel*2,2.5)*1+fo; break;
					case 3:	equPrice=Math.pow(EquLevel*2,2.5)*0.5+fo; break;
					case 4:	equPrice=Math.pow(EquLevel*2,2.5)*0.25+fo; break;
				}break;
				case 3: switch (EquRank) {
					case 1: equPrice=Math.pow(EquLevel*2,2.5)*8+fo; break;
					case 2: equPrice=Math.pow(EquLevel*2,2.5)*4+fo; break;
					case 3: equPrice=Math.pow(EquLevel*2,2.5)*2+fo; break;
					case 4: equPrice=Math.pow(EquLevel*2,2.5)+fo; break;
				}break;
				}
				// An EquType or EquRank outside 1 to 4 matches no case and leaves equPrice at 0,
				// so the base of 200 is not added either. Level 0 with a known combination gives
				// exactly 200.
				return (int) equPrice;
			}
			
	// 计算精炼装备的++
		public static int getJingLianPlusNum(int EquType){
			int num;
			switch (EquType) {
			// Type 1 is fixed at 2. Other types follow 5*2^(type-2): type 2 gives 5, type 3 gives
			// 10 and type 4 gives 20. Type 0 gives 1.25, truncated to 1, and negative types
			// truncate to 0.
			case 1: num=2; break;
			default: num=(int)(5*Math.pow(2,EquType-2)); break;
			}
			return num;
		}
			
		// 计算精炼装备的最大值和剩余值
				public static int[] getJingLianMaxAndLeft(int EquRefining,int nowmaxvalue){
					int[] reInfo=new int[2];
					// Index 0 is the size of the current refining step, 10*4^EquRefining: step 2
					// gives 160.
					reInfo[0]=(int)(Math.pow(4,EquRefining)*10);
					// Index 1 removes everything spent on earlier steps, the geometric sum
					// 10+40+...+10*4^(r-1) = 10*(4^r-1)/3. For r = 2 that is 50, so a maximum of
					// 65 leaves 15, which matches getRefiningLevels(65).
					reInfo[1]=nowmaxvalue-(int)((Math.pow(4,EquRefining)-1)/3.0*10);
					return reInfo;
				}
				
				// 计算精炼装备的参数
						public static int[] getRefiningLevels(int RefiningValue){
							int[] arrs=new int[3];
							int RefiningLevel=0;
							int temp=10;
							// Steps cost 10, 40, 160 and so on, each four times the last. Value 65
							// pays 10 (level 1, 55 left) and 40 (level 2, 15 left), then stops
							// because 15 < 160, giving {2, 15, 160}. Zero gives {0, 0, 10}, and a
							// negative value keeps level 0 with the negative remainder.
							while (RefiningValue>=temp) {
								RefiningLevel+=1;
								RefiningValue-=temp;
								temp=temp*4;
							}
							arrs[0]=RefiningLevel;
							arrs[1]=RefiningValue;
							// Index 2 is the cost of the next step, recomputed from the level. It
							// equals the temp value at the point where the loop stopped.
							arrs[2]=(int)(10*Math.pow(4, RefiningLevel));
							return arrs;
						}
						
						// 阶数字符串 10阶
						public static String getJieshuStr(String Jieshu){
							String str="";
							int jieshu=0;
							String[] geweiarrs={"","一","二","三","四","五","六","七","八","九"};
							String[] shiweiarrs={"","十","二十","三十","四十","五十","六十","七十","八十","九十"};
							// Null counts as 0. Non-numeric text throws NumberFormatException from
							// parseInt.
							jieshu=Jieshu==null?jieshu=0:Integer.parseInt(Jieshu);
							// Values from 0 to 99 are converted; negative values and values of 100
							// or more fall through with str still "".
							if (jieshu<0||jieshu>=100) {
							}else {
								// The tens digit and the units digit are looked up separately:
								// "23" becomes 二十 + 三, giving 二十三阶, and "10" becomes 十 + "",
								// giving 十阶.
								str=shiweiarrs[jieshu/10]+geweiarrs[jieshu%10];
								// Zero produces an empty string from both tables, so no 阶 is
								// appended and the result is "".
								str=str.equals("")?"":str+"阶";
								
							}
							return str;
						}
						
						// 小于1时转为百分比，否则取整
						public static String getTwoPointNum(String num){
							String temp="";
							// parseDouble throws NullPointerException for null and
							// NumberFormatException for non-numeric text; neither is caught here.
							double dnum=Double.parseDouble(num);
							// Values below 1 are read as fractions: "0.25" gives "25%", and "0"
							// gives "0%". Negative values also pass this test, so "-5" gives
							// "-500%".
							if (dnum<1) {
								dnum=dnum*100;
								temp=String.valueOf((int)Math.round(dnum));
								temp+="%";
							}else {
								// Values of 1 or more are truncated, not rounded: "12.9" gives
								// "12".
								temp=String.valueOf((int)dnum);
							}
							return temp;
						}
						
						// 解析#
						public static String getYuanStr(String str){
							// replace swaps every '#', not just the first, so "a#b#c" becomes
							// three lines. A null argument throws NullPointerException on
							// contains.
							if (str.contains("#")) {
								str=str.replace("#","\n");
							}
							return str;
						}
						
						// 字符串转double，失败返回0
						public static double str2double(String str){
							double value=0;
							try {
								// Any failure, including a null argument and text such as "abc",
								// is swallowed and leaves 0. A real 0 and bad input therefore look
								// the same.
								value=Double.parseDouble(str);
							} catch (Exception e) {
							}
							return value;
						}
	
		// 设置基础技能的数据
					public static void setImageAndValueBybaseSkill(SkillInfo objSkillInfo,TextView int_data,ImageView icon, int SkillLevel) {
						String str="+";
						// A null field counts as 0, but a non-null value that is not a number
						// throws NumberFormatException here.
						float att=objSkillInfo.ATT!=null?Float.parseFloat(objSkillInfo.ATT):0;
						float def=objSkillInfo.DEF!=null?Float.parseFloat(objSkillInfo.DEF):0;
						float str_num=objSkillInfo.STR!=null?Float.parseFloat(objSkillInfo.STR):0;
						float mag=objSkillInfo.MAG!=null?Float.parseFloat(objSkillInfo.MAG):0;
						// Only the first positive stat is shown, checked in the order ATT, DEF,
						// STR, MAG. If all four are 0 or null, the icon and text are left as they
						// were.
						if (att>0) {
							icon.setImageResource(R.drawable.gong_red);
							// Each level after the first adds one Buff step. ATT "0.05" with
							// ATTBuff "0.01" at level 3 becomes about 0.07, which getTwoPointNum
							// shows as "+7%". A missing or bad Buff reads as 0, so the base value
							// is shown unchanged.
							att+=str2double(objSkillInfo.ATTBuff)*(SkillLevel-1);
							int_data.setText(str+getTwoPointNum(att+""));
						}else if (def>0) {
							icon.setImageResource(R.drawable.fang_red);
							def+=str2double(objSkillInfo.DEFBuff)*(SkillLevel-1);
							int_data.setText(str+getTwoPointNum(def+""));
						}else if (str_num>0) {
							icon.setImageResource(R.drawable.strong);
							str_num+=str2double(objSkillInfo.STRBuff)*(SkillLevel-1);
							int_data.setText(str+getTwoPointNum(str_num+""));
						}else if (mag>0) {
							icon.setImageResource(R.drawable.nei_red);
							mag+=str2double(objSkillInfo.MAGBuff)*(SkillLevel-1);
							int_data.setText(str+getTwoPointNum(mag+""));
						}
					}
					
		// 设置数据和数值
			public static void setImageAndValue(Object obj,TextView tv_int,ImageView icon,Boolean isShowFlag) {
				// isShowFlag is a Boolean and is unboxed by the if, so null throws
				// NullPointerException.
				String str="";
				if (isShowFlag) {
					str="+";
				}
				// The three instanceof checks are independent ifs, not else-ifs. Each applies only
				// to its own type, and an object of any other type leaves the views untouched.
				if (obj instanceof EquInfo) {
					EquInfo objEquInfo=(EquInfo) obj;
					// Equipment values are shown as raw strings, with no percent formatting. An
					// EquType other than "1" to "3" updates nothing, and a null EquType throws
					// NullPointerException.
					if (objEquInfo.EquType.equals("1")) {
						icon.setImageResource(R.drawable.gong_red);
						tv_int.setText(str+objEquInfo.ATT+"");
					}else if (objEquInfo.EquType.equals("2")) {
						icon.setImageResource(R.drawable.fang_red);
						tv_int.setText(str+objEquInfo.DEF+"");
					}else if (objEquInfo.EquType.equals("3")) {
						icon.setImageResource(R.drawable.xue_red);
						tv_int.setText(str+objEquInfo.HP+"");
					}
				}
				
				if (obj instanceof SkillInfo) {
					SkillInfo objSkillInfo=(SkillInfo) obj;
					// The floats are used only to choose which stat is positive. The text comes
					// from the original strings through getTwoPointNum, so "0.05" displays as "5%"
					// and "120.0" as "120".
					float att=objSkillInfo.ATT!=null?Float.parseFloat(objSkillInfo.ATT):0;
					float def=objSkillInfo.DEF!=null?Float.parseFloat(objSkillInfo.DEF):0;
					float str_num=objSkillInfo.STR!=null?Float.parseFloat(objSkillInfo.STR):0;
					float mag=objSkillInfo.MAG!=null?Float.parseFloat(objSkillInfo.MAG):0;
					if (att>0) {
						icon.setImageResource(R.drawable.gong_red);
						tv_int.setText(str+getTwoPointNum(objSkillInfo.ATT));
					}else if (def>0) {
						icon.setImageResource(R.drawable.fang_red);
						tv_int.setText(str+getTwoPointNum(objSkillInfo.DEF));
					}else if (str_num>0) {
						icon.setImageResource(R.drawable.strong);
						tv_int.setText(str+getTwoPointNum(objSkillInfo.STR));
					}else if (mag>0) {
						icon.setImageResource(R.drawable.nei_red);
						tv_int.setText(str+getTwoPointNum(objSkillInfo.MAG));
					}
				}
				
				if (obj instanceof DialogInfos) {
					DialogInfos objDialogInfos=(DialogInfos) obj;
					// equType "0" marks a skill-style entry whose percentages are formatted. Any
					// other value is treated like equipment and shows raw numbers. A null equType
					// throws NullPointerException at this equals.
					if (!objDialogInfos.equType.equals("0")) {
						if (objDialogInfos.equType.equals("1")) {
							icon.setImageResource(R.drawable.gong_red);
							tv_int.setText(str+objDialogInfos.ATT+"");
						}else if (objDialogInfos.equType.equals("2")) {
							icon.setImageResource(R.drawable.fang_red);
							tv_int.setText(str+objDialogInfos.DEF+"");
						}else if (objDialogInfos.equType.equals("3")) {
							icon.setImageResource(R.drawable.xue_red);
							tv_int.setText(str+objDialogInfos.HP+"");
						}
					}else {
						float att=objDialogInfos.ATT!=null?Float.parseFloat(objDialogInfos.ATT):0;
						float def=objDialogInfos.DEF!=null?Float.parseFloat(objDialogInfos.DEF):0;
						float str_num=objDialogInfos.STR!=null?Float.parseFloat(objDialogInfos.STR):0;
						float mag=objDialogInfos.MAG!=null?Float.parseFloat(objDialogInfos.MAG):0;
						
						if (att>0) {
							icon.setImageResource(R.drawable.gong_red);
							tv_int.setText(str+getTwoPointNum(objDialogInfos.ATT));
						}else if (def>0) {
							icon.setImageResource(R.drawable.fang_red);
							tv_int.setText(str+getTwoPointNum(objDialogInfos.DEF));
						}else if (str_num>0) {
							icon.setImageResource(R.drawable.strong);
							tv_int.setText(str+getTwoPointNum(objDialogInfos.STR));
						}else if (mag>0) {
							icon.setImageResource(R.drawable.nei_red);
							tv_int.setText(str+getTwoPointNum(objDialogInfos.MAG));
						}
					}
					
				}
			}
			
	// 新的对话框详细信息
			public final static DialogInfos getDialogInfosNew(Context context,String objType, String value,
					boolean isAdd,String OnlyID) {
				// Branches on the absolute value of the numeric ID, so "-1005" is handled as ID
				// 1005. Integer.valueOf throws NumberFormatException for text that is not an
				// integer.
				DialogInfos objDialogInfosNew = new DialogInfos(objType, value);
				int temp=Math.abs(Integer.valueOf(objType.trim()));
				
				// IDs 1000 to 1999 are heroes. Note that getType reports heroes as 2, while this
				// method sets type 1.
				if (1000<=temp&&temp<2000) {
					//武将
					DiziHelper dizi_help = new DiziHelper(context);
					Dizi dizi = dizi_help
							.getDiziNew(temp+"");
					// For heroes, isAdd does not insert the hero. It passes the ID and value to
					// setFanPaiHunPoNew instead; getDialogInfosNew_1 is the path that adds a full
					// hero.
					if (isAdd) {
						DataHunpoHelper help=new DataHunpoHelper(context);
						help.setFanPaiHunPoNew(temp+"",value);
					}
					objDialogInfosNew.name = dizi.GenName;
					objDialogInfosNew.explain = dizi.GenDirections;
					objDialogInfosNew.Rank = dizi.GenRank;
					objDialogInfosNew.type=1;
				}else if (1999<temp&&temp<3000) {
					//装备
					EquInfo objEquInfo = getEquFromBaseNew(objType,context);
					// The looked-up record is stamped with the caller's OnlyID before it might be
					// inserted, so the stored row carries that ID rather than the catalogue one.
					objEquInfo.ID=OnlyID;
					
					objDialogInfosNew.name = objEquInfo.EquName;// 名称装备或宝物或阵法或武将
					objDialogInfosNew.explain = objEquInfo.EquDirections;// 说明
					objDialogInfosNew.Rank = objEquInfo.EquRank;// 星阶
					objDialogInfosNew.ATT = objEquInfo.ATT;
					objDialogInfosNew.DEF = objEquInfo.DEF;
					objDialogInfosNew.HP = objEquInfo.HP;
					objDialogInfosNew.Price = objEquInfo.EquPrice;
					objDialogInfosNew.equType = objEquInfo.EquType;
					objDialogInfosNew.type=4;
					
					// GenID is reset to "0" before the copy goes into the player table, whatever
					// the catalogue row held.
					if (isAdd) {
						objEquInfo.GenID="0";
						addEquToDataNew(objEquInfo,context);
					}
				}else if (2999<temp&&temp<4000) {
					//阵法
					SkillInfo skillInfo = getSkillFromBaseNew(objType,context);
					skillInfo.ID=OnlyID;
					
					objDialogInfosNew.name = skillInfo.SkillName;// 名称装备或宝物或阵法或武将
					objDialogInfosNew.explain = skillInfo.SkillDirections;// 说明
					objDialogInfosNew.ATT = skillInfo.ATT;
					objDialogInfosNew.DEF = skillInfo.DEF;
					objDialogInfosNew.MAG = skillInfo.MAG;
					objDialogInfosNew.STR = skillInfo.STR;
					objDialogInfosNew.Rank = skillInfo.SkillRank;// 星阶
					objDialogInfosNew.Price = skillInfo.SkillPrice;
					objDialogInfosNew.skillType = skillInfo.SkillType;
					objDialogInfosNew.type=3;
					
					// Same insert pattern as equipment: OnlyID was already set above, GenID
					// becomes "0", then addSkillToDataNew stores the record.
					if (isAdd) {
						skillInfo.GenID="0";
						addSkillToDataNew(skillInfo,context);
					}
				}else if (3999<temp&&temp<5000) {
					//道具
					GoodsHelper goods_help = new GoodsHelper(context);
					goods_help.getGoodsNew(objDialogInfosNew);
					objDialogInfosNew.type=0;
				}else if (15998<temp&&temp<16500) {
					objDialogInfosNew.type=7;
				}else if (9999<temp&&temp<20000||49999<temp&&temp<60000) {
					//怪物
					FoeHelper foe_help = new FoeHelper(context);
					// Covers 10000–19999 apart from the band above, plus 50000–59999. FoeHelper
					// fills the DialogInfos passed in, so the object built at the start is kept.
					foe_help.getFoeNew(objDialogInfosNew);
					objDialogInfosNew.type=6;
				}else if (29999<temp&&temp<40000) {
					// 末位为附加序号的技能
					objDialogInfosNew = new DialogInfos(objType.substring(0,objType.length()-1), value);
					SkillHelper skill_help = new SkillHelper(context);
					skill_help.getSkillNew(objDialogInfosNew);
					objDialogInfosNew.type=5;
					objDialogInfosNew.index_CZ=objType.substring(objType.length()-1);
				}else if (19999<temp&&temp<30000) {
					// 末位为附加序号的装备
					objDialogInfosNew = new DialogInfos(objType.substring(0,objType.length()-1), value);
					EquHelper equHelper = new EquHelper(context);
					equHelper.getEquNew(objDialogInfosNew);
					objDialogInfosNew.type=9;
					objDialogInfosNew.index_CZ=objType.substring(objType.length()-1);
				}
				
				// IDs in no range, such as 5000–9999, 40000–49999 or 60000 and above, come back
				// with only the constructor's data and no type assigned here.
				return objDialogInfosNew;
			}
			
	// 新的对话框详细信息(武将直接加入数据)
			public final static DialogInfos getDialogInfosNew_1(Context context,String objType, String value,
					boolean isAdd,String OnlyID) {
				// str2Int gives 0 for non-numeric text, which falls to the else branch, and
				// getDialogInfosNew then throws when it parses the same text. There is no Math.abs
				// here, so "-1005" also goes to the else branch and is handled there as hero 1005
				// on the non-adding path.
				int temp=str2Int(objType.trim());
				DialogInfos objDialogInfosNew;
				if (1000<=temp&&temp<2000) {
					// 武将
					objDialogInfosNew = new DialogInfos(objType, value);
					DiziHelper dizi_help = new DiziHelper(context);
					Dizi dizi = dizi_help.getDiziNew(temp+"");
					// Order matters: addTfSkillAndSetDizi stores the innate skill and resets the
					// hero's progress fields, and only then is the hero written, so the stored row
					// holds the reset values.
					if (isAdd) {
						//加载天生技
						addTfSkillAndSetDizi(context,dizi,OnlyID);
						
						DataDiziHelper dizi_helpdizi=new DataDiziHelper(context);
						dizi_helpdizi.addDiziNew(dizi,true);
					}
					objDialogInfosNew.name = dizi.GenName;
					objDialogInfosNew.explain = dizi.GenDirections;
					objDialogInfosNew.Rank = dizi.GenRank;
					objDialogInfosNew.type=1;
				}else {
					objDialogInfosNew=Utils.getDialogInfosNew(context, objType, value, isAdd, OnlyID);
				}
				
				return objDialogInfosNew;
			}
			
	// 加武将技和设置武将信息
			public static void addTfSkillAndSetDizi(Context context,Dizi dizi,String OnlyID) {
				// Loads the hero's innate skill by dizi.SkillID, stamps it with OnlyID and the
				// hero's ID and name, sets Place "1" and stores it. It then resets the hero object
				// passed in, which the caller must store afterwards.
				SkillHelper skill_help = new SkillHelper(context);
				SkillInfo objSkillInfo = skill_help
						.getSkillFromIdNew(dizi.SkillID);
				objSkillInfo.ID=OnlyID;
				objSkillInfo.GenID=dizi.GenId;
				objSkillInfo.GenName=dizi.GenName;
				objSkillInfo.Place="1";
				
				DataSkillHelper dhh = new DataSkillHelper(context);
				dhh.addSkillNew(objSkillInfo,true);
				// Copies each I* stat into its PI* counterpart so the two start equal for a newly
				// added hero.
				dizi.PIATT=dizi.IATT;
				dizi.PIDEF=dizi.IDEF;
				dizi.PIHP=dizi.IHP;
				dizi.PIMAG=dizi.IMAG;
				dizi.GenLevel="1";
				dizi.GenEXP="0";
				// Starts the hero at level 1 with next-level experience from getNextExp("1",
				// rank). For rank 2 this is 1*3.0 + 50 = 53.
				dizi.GenNexEXP=Utils.getNextExp(dizi.GenLevel,dizi.GenRank)+"";
				dizi.GenOrderNum="0";
				dizi.IsUse="false";
				dizi.GenSumEXP="0";
				
				// 加上这武将的总价
				dizi.SumPrice = DataUtils.getSumOrJian(
						dizi.GenPrice, objSkillInfo.SkillPrice, true);
			}
			
	// 通过武器的ID获取道具信息
			public static EquInfo getEquFromBaseNew(String ShopId,Context context) {
				EquInfo objEquInfo;
				EquHelper equ_help = new EquHelper(context);
				// The ShopId string is passed unchanged, so any sign or spacing in the caller's ID
				// becomes part of the lookup.
				objEquInfo = equ_help.getEquFromIdNew(ShopId);
				return objEquInfo;
			}

	// 添加武器进数据库
			public static void addEquToDataNew(EquInfo objEquInfo,Context context) {
				DataEquHelper equhelp=new DataEquHelper(context);
				// The true flag is passed straight to DataEquHelper.addEquNew; whatever it
				// controls is decided there.
				equhelp.addEquNew(objEquInfo,true);
			}
			
	// 通过技能的ID获取道具信息
			public static SkillInfo getSkillFromBaseNew(String AddSurId,Context context) {
				SkillHelper skill_help = new SkillHelper(context);
				// Looks up the skill catalogue with the ID exactly as given.
				SkillInfo skillInfo = skill_help
						.getSkillFromIdNew(AddSurId);
				return skillInfo;
			}

	// 添加技能进数据库
			public static void addSkillToDataNew(SkillInfo objSkillInfo,Context context) {
				DataSkillHelper skillhelp=new DataSkillHelper(context);
				// Mirrors addEquToDataNew for skills, with the same true flag passed through.
				skillhelp.addSkillNew(objSkillInfo,true);
			}
			
	// 根据ID判断类型
	public final static int getType(String Nai) {
		// Only the four thousand-wide bands from 1000 to 4999 get their own code (hero 2,
		// equipment 4, skill 3, goods 0); everything else, including negative IDs, gives 5.
		// Whitespace around the number is trimmed, but null throws NullPointerException.
		int temp=Integer.valueOf(Nai.trim());
		int mType=5;
		if (1000<=temp&&temp<2000) {
			mType=2;
		}else if (2000<=temp&&temp<3000) {
			mType=4;
		}else if (3000<=temp&&temp<4000) {
			mType=3;
		}else if (4000<=temp&&temp<5000) {
			mType=0;
		}else {
			mType=5;
		}
		return mType;
	}
	
	// 根据等级判断武将数量是否未达上限
	public static boolean calDiziNum(String star_num,int dizi_num) {
		// Returns true while dizi_num is below the cap for the level: under 4 allows 2, 4–9 allows
		// 3, 10–15 allows 4, 16–22 allows 5, 23–30 allows 6, 31–39 allows 7 and 40 or more allows
		// 8. Level 12 with 3 heroes gives true; with 4 it gives false.
		boolean mbFlag=false;
		int int_num=Integer.valueOf(star_num);
		// Unlike getShanZhenNum, this first band has no lower bound, so level 0 or a negative
		// level still allows 2.
		if (int_num<4&&dizi_num<2) {
			mbFlag=true;
		}else if (int_num>3&&int_num<10&&dizi_num<3) {
			mbFlag=true;
		}else if (int_num>9&&int_num<16&&dizi_num<4) {
			mbFlag=true;
		}else if (int_num>15&&int_num<23&&dizi_num<5) {
			mbFlag=true;
		}else if (int_num>22&&int_num<31&&dizi_num<6) {
			mbFlag=true;
		}else if (int_num>30&&int_num<40&&dizi_num<7) {
			mbFlag=true;
		}else if (int_num>39&&dizi_num<8) {
			mbFlag=true;
		}
		return mbFlag;
	}
	
	// 计算上阵武将数量
	public static int getShanZhenNum(String star_num){
		// Uses the same level bands as calDiziNum, but level 0 or below gives 0. A non-numeric
		// star_num throws NumberFormatException.
		int int_num=Integer.valueOf(star_num);
		int num=0;
		if (int_num>=1&&int_num<4) {
			num=2;
		}else if (int_num>3&&int_num<10) {
			num=3;
		}else if (int_num>9&&int_num<16) {
			num=4;
		}else if (int_num>15&&int_num<23) {
			num=5;
		}else if (int_num>22&&int_num<31) {
			num=6;
		}else if (int_num>30&&int_num<40) {
			num=7;
		}else if (int_num>=40) {
			num=8;
		}
		return num;
	}
	
	// 计算武将位解锁的提示文字
	public static String calDiziLock(String star_num){
		// The message names the first level of the next band. Level 5 is in the 4–9 band, so the
		// text says 10. Level 40 or more returns a fixed text instead.
		String[] str={"1","4","10","16","23","31","40"};
		String str1="";
		String str2="主公别心急,等到";
		int int_num=Integer.valueOf(star_num);
		// A level below 1 matches no band and leaves str1 empty, so the message is built with no
		// number in it.
		if (int_num>=1&&int_num<4) {
			str1=str[1];
		}else if (int_num>=4&&int_num<10) {
			str1=str[2];
		}else if (int_num>=10&&int_num<16) {
			str1=str[3];
		}else if (int_num>=16&&int_num<23) {
			str1=str[4];
		}else if (int_num>=23&&int_num<31) {
			str1=str[5];
		}else if (int_num>=31&&int_num<40) {
			str1=str[6];
		}else if (int_num>=40) {
			return "需要解锁";
		}
		str1+="级就能解锁啦！";
		str1=str2+str1;
		return str1;
	}
	
	// 是否在12点到13点之间
	public static boolean isInDate(String nowTime) {
		// Expects a date, one space, then an H:mm:ss-style time. The colons are removed and the
		// time is compared as a number, so "12:34:56" becomes 123456 and gives true. Input with no
		// space throws ArrayIndexOutOfBoundsException, and a time without seconds such as "12:30"
		// becomes 1230 and gives false.
		String[] temp=nowTime.trim().split(" ");
		String str=temp[1].replace(":","");
		int finaltime=Integer.valueOf(str);
		// The window runs from 12:00:00 to 12:59:59; 13:00:00 becomes 130000 and is outside it.
		if (120000<=finaltime&&finaltime<130000) {
			return true;
		}else {
			return false;
		}
	}
	
	// 判断在时间段之前(0)、之中(1)还是之后(2)，中午12-13点或晚上19-20点
	public static int isCanEatChichen(String nowTime,boolean isAM) {
		// Unlike isInDate, there is no trim, so a leading space would make temp[1] the date part
		// and parsing would fail. Returns 0 before, 1 inside and 2 after the window: with isAM
		// false, "… 19:30:00" becomes 193000, giving 1.
		String[] temp=nowTime.split(" ");
		String str=temp[1].replace(":","");
		int finaltime=Integer.valueOf(str);
		int flag=0;
		if (isAM) {
			if (finaltime<120000) {
				flag=0;
			}else if (120000<=finaltime&&finaltime<130000) {
				flag=1;
			}else {
				flag=2;
			}
		}else {
			if (finaltime<190000) {
				flag=0;
			}else if (190000<=finaltime&&finaltime<200000) {
				flag=1;
			}else {
				flag=2;
			}
		}
		return flag;
	}
	
	public static Date getDateFromString(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		Date date=null;
		// Null or empty input gives the current time. A non-empty string that fails to parse
		// returns null, so callers must expect a null result.
		if (str!=null&&str.length()>=1) {
			try {
				date = sdf.parse(str);
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}  
		}else {
			date=new Date();
		}
		return date;
	}
	
	// 是否是今天
	public static boolean isToday(String thisTime){
		boolean flags=false;
		// A null or empty string counts as now and so gives true. An unparsable string gives null
		// here, and getYear then throws NullPointerException.
		Date thisDate=Utils.getDateFromString(thisTime);
		Date todayDate=new Date();
		// Year, month and day are compared through the deprecated Date getters, which use the
		// default time zone.
		if (thisDate.getYear()==todayDate.getYear()&&thisDate.getMonth()==todayDate.getMonth()&&thisDate.getDate()==todayDate.getDate()) {
			flags=true;
		}
		return flags;
	}
	
	// 获取书籍的资源
	public static int getBookResId(String index) {
		// The index is one-based: "1" gives shuArrs[0]. Null maps to index 0. "0" or anything
		// above "5" is outside the five entries and throws ArrayIndexOutOfBoundsException.
		int num=index==null?0:Integer.parseInt(index)-1;
		int res=shuArrs[num];
		return res;
	}
	
	// 获取列表中出现的所有品阶
	public static List<String>getRankList(List list){
		// Returns each distinct rank once, in the order first seen: ranks "2", "1", "2" give ["2",
		// "1"]. A null or empty list gives an empty list.
		List<String> clist=new ArrayList<String>();
		if (list==null||list.isEmpty()) {
		}else {
			Object obj=list.get(0);
			// The element type is decided from the first element only. A later element of another
			// type throws ClassCastException, and a first element of any other type gives an empty
			// list.
			if (obj instanceof EquInfo) {
				for (Object object : list) {
					EquInfo cinfo=(EquInfo) object;
					if (!clist.contains(cinfo.EquRank)) {
						clist.add(cinfo.EquRank);
					}
				}
			}else if (obj instanceof SkillInfo) {
				for (Object object : list) {
					SkillInfo cinfo=(SkillInfo) object;
					if (!clist.contains(cinfo.SkillRank)) {
						clist.add(cinfo.SkillRank);
					}
				}
			}else if (obj instanceof Dizi) {
				for (Object object : list) {
					Dizi cinfo=(Dizi) object;
					if (!clist.contains(cinfo.GenRank)) {
						clist.add(cinfo.GenRank);
					}
				}
			}
		}
		
		return clist;
	}
	
	// 根据ID计算名格的品阶
	public static String getMinggeRank(int _ID){
			String mg_rank="";
			// Each band is half-open. 15000–15007 give "1", 15008–15015 give "2", 15016–15023 give
			// "3" and 15024–15027 give "4"; everything else, including IDs below 15000, gives "5".
			if (_ID>=15000&&_ID<15008) {
				mg_rank="1";
			}else if(_ID>=15008&&_ID<15016) {
				mg_rank="2";
			}else if(_ID>=15016&&_ID<15024) {
				mg_rank="3";
			}else if(_ID>=15024&&_ID<15028) {
				mg_rank="4";
			}else {
				mg_rank="5";
			}
			return mg_rank;
	}
	
			// 根据品阶获取天命格的基础经验
						public static int getMinggeExp(String Rank){
								int exp=0;
								// Base experience halves at each rank: 960, 480, 240, then 120 for
								// rank "4" and anything else. A null Rank throws
								// NullPointerException.
								if (Rank.equals("1")) {
									exp=960;
								}else if(Rank.equals("2")) {
									exp=480;
								}else if(Rank.equals("3")) {
									exp=240;
								}else {
									exp=120;
								}
								return exp;
						}
						
			// 根据品阶获取天命格的基础数值
						public static int getMinggeValue(String Rank){
								int value=0;
								// Base values fall by 30 per rank: 120, 90, 60, then 30 for any
								// other rank.
								if (Rank.equals("1")) {
									value=120;
								}else if(Rank.equals("2")) {
									value=90;
								}else if(Rank.equals("3")) {
									value=60;
								}else {
									value=30;
								}
								return value;
						}
						
	// 根据总经验计算天命格的等级
	public static int calMinggeLevel(int sumExp,int baseExp){
			int mind=0;
			int level=0;
			// Finds the smallest k with sumExp < 2^k * baseExp and returns k + 1. For base 120 and
			// sum 300: 300-120 and 300-240 stay non-negative, 300-480 does not, so the result is
			// 3. A sum below the base gives 1. With baseExp 0 and a non-negative sum, mind never
			// goes below zero and the loop does not end.
			while (mind>=0) {
				int temp=(int) Math.pow(2,level);
				mind=sumExp-temp*baseExp;
				level++;
			}
			
			return level;
	}
	
	// 根据等级计算强化总经验
	public static int calMinggeExp(int level,int baseExp){
			int sumExp=0;
			// Level 0 and level 1 both give baseExp, because 2^(1-1) is 1. After that each level
			// doubles: for base 120, levels 0 to 3 give 120, 120, 240 and 480.
			if (level==0) {
				sumExp=baseExp;
			}else {
				sumExp=(int)Math.pow(2,(level-1))*baseExp;
			}
			return sumExp;
	}				

	// 计算天命格的强化经验
		public static int calUpdateMinggeExp(int level,String Rank){
				int sumExp=0;
				// Adds the rank's base value to the doubling term. Rank "2" at level 3 gives 90 +
				// 2^2 * 480 = 2010, and level 0 gives just 90.
				if (level==0) {
					sumExp=getMinggeValue(Rank+"");
				}else {
					sumExp=getMinggeValue(Rank+"")+(int)Math.pow(2,(level-1))*getMinggeExp(Rank);
				}
				return sumExp;
		}				

		// 根据类型获取图片
	public static int getMinggeTypeImg(String ty){
			// ty is one-based, so "1" selects xue_red and "8" selects mingge_baoji. Null falls
			// back to duoshan, the same image as "7". Values outside 1 to 8 throw
			// ArrayIndexOutOfBoundsException.
			if (ty!=null) {
				int num=Integer.valueOf(ty)-1;
				return mingge_type_img[num];
			}else {
				return R.drawable.duoshan;
			}
	}	

	public static int getMinggeTypeContent(String ty){
			// Same indexing as getMinggeTypeImg. Null falls back to the same string resource as
			// type "7".
			if (ty!=null) {
				int num=Integer.valueOf(ty)-1;
				return zhenfa_type[num];
			}else {
				return R.string.zhenfa_duoshan;
			}
	}
	
	public static String getWgType(String WgType){
			// Only "1" to "3" have labels; null or any other code returns "".
			String temp="";
			if (WgType!=null) {
				if (WgType.equals("1")) {
					temp="单体攻击";
				}else if (WgType.equals("2")) {
					temp="群体攻击";
				}else if (WgType.equals("3")) {
					temp="秘籍";
				}
			}
			return temp;
	}
	
	public static String getJiaMiStr(String res){
		// Uses the same fixed key string as getJieMiStr. If the helper throws, the input comes
		// back unchanged, so a returned string does not prove it was transformed.
		String enres = "";
		String keys="YOUR_KEY";
		try {
			
			enres = DES.encryptDES(res, keys);
		} catch (Exception e) {
			enres=res;
			e.printStackTrace();
		}
		return enres;
	}
	
	public static String getJieMiStr(String res){
		// Reverse of getJiaMiStr with the same key. On any exception the input is returned as it
		// was.
		String enres = "";
		String keys="YOUR_KEY";
		try {
			
			enres = DES.decryptDES(res, keys);
		} catch (Exception e) {
			enres=res;
			e.printStackTrace();
		}
		return enres;
	}
	
	// 让线程停留
	public static void sleep(long time){
		// Waits by polling the clock in a loop, so the calling thread keeps running for the whole
		// wait instead of being suspended. A time of 0 or less returns on the first check.
		long startTime = System.currentTimeMillis();  
		while(true){  
		        if (System.currentTimeMillis()-startTime>=time)  
		         {  
		               return;  
		         }
		   }  
	}
	
	// 根据等级和品阶计算升级所需经验
	public static int getNextExp(String GenLevel,String GenRank){
				int NextExp=50;
				// A null level counts as 1 and a null rank as 1. Level 10 at rank 1 gives 10^2.5 ≈
				// 316.23, times 2.4 is 758.95, plus 50 is 808.95, which rounds to 809. A rank
				// outside 1 to 4 has base 0, so the result is always 50.
				int level=GenLevel==null?1:Integer.parseInt(GenLevel);
				int rank=GenRank!=null?Integer.parseInt(GenRank):1;
				NextExp=(int) (myRound(Math.pow(level,2.5)*getGenBaseExp(rank)+50));
				return NextExp;
		}
		
		// 武将升级 经验基准
				public static double getGenBaseExp(int Rank){
					// Ranks 1 to 4 step by 0.6, from 2.4 to 4.2. Any other rank gives 0.
					double value=0;
					switch (Rank) {
					case 1:
						value=2.4;
						break;
					case 2:
						value=3.0;
						break;
					case 3:
						value=3.6;
						break;
					case 4:
						value=4.2;
						break;
					}
					return value;
				}
		// 四舍五入 
			public static int myRound(double temp){
				// Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2; the long
				// result is cast to int.
				return (int)Math.round(temp);
			}
			
			// 设置等级和等级获取经验
				public static void setGenLevelAndNowExp(Dizi dizi){
					// Null total experience counts as 0. Non-numeric text throws
					// NumberFormatException.
					int GenSumEXP=Integer.parseInt(dizi.GenSumEXP==null?"0":dizi.GenSumEXP);
					int level=0;
					int LevelExp=0;
					// Subtracts each level's cost until the total goes negative. At rank 1, level
					// 1 costs 52 and level 2 costs 64, so a total of 100 ends at level 2 with 48
					// experience toward 64. A total of exactly 52 reaches level 2 with 0, because
					// the loop continues while the remainder is zero.
					while (GenSumEXP>=0) {
						level++;
						LevelExp=Utils.getNextExp(level+"",dizi.GenRank);
						GenSumEXP-=LevelExp;
					}
					
					// The last subtraction overshot, so adding LevelExp back gives the experience
					// already earned inside the current level.
					dizi.GenEXP=(GenSumEXP+LevelExp)+"";
					dizi.GenLevel=level+"";
					dizi.GenNexEXP=LevelExp+"";
				}
				
			// 将字符串转换数字去小数点
				public static int getStrNum(String strNum){
					if (strNum==null) {
						return 0;
					}else {
						// Truncates toward zero, so "12.9" gives 12 and "-3.7" gives -3. Null
						// gives 0, and non-numeric text throws NumberFormatException.
						return (int)Double.parseDouble(strNum);
					}
				}
			// 计算每品阶英雄突破次数
				public static int getTuPoNum(String GenRank){
					// Rank 1 is fixed at 5. Higher ranks give (rank-1)*15: rank 2 gives 15 and
					// rank 4 gives 45. A null rank becomes 0, which the formula turns into -15.
					int Rank=GenRank==null?0:Integer.parseInt(GenRank);
					int num=0;
					if (Rank==1) {
						num=5;
					}else {
						num=(Rank-1)*15;
					}
					return num;
				}
			// 计算每品阶英雄招募
				public static int getZhaomuNum(String GenRank){
					int num=0;
					if (GenRank==null) {
						return num;
					}
					// Null returns 0 before parsing. Ranks 1 to 4 give 1, 5, 15 and 30; any other
					// number gives 0.
					int Rank=Integer.valueOf(GenRank);
					switch (Rank) {
					case 1:
						num=1;
						break;
					case 2:
						num=5;
						break;
					case 3:
						num=15;
						break;
					case 4:
						num=30;
						break;
					}
					return num;
				}
				
			// 计算每品阶可以回魄的数量
				public static int getHuipoShu(int star) {
					int num=0;
					// Stars 1 to 4 give 1, 3, 9 and 18; any other value gives 0.
					switch (star) {
					case 1:
						num=1;
						break;
					case 2:
						num=3;
						break;
					case 3:
						num=9;
						break;
					case 4:
						num=18;
						break;
					default:
						break;
					}
					return num;
				}
			// 计算成长上限
				public static int getCapNum(String GenRank) {
					int num=0;
					// Ranks 1 to 4 give 3*(rank+1), which is 6, 9, 12 and 15. Null counts as 0,
					// and that and any other rank give 0.
					int Rank=Integer.valueOf(GenRank==null?"0":GenRank);
					switch (Rank) {
					case 1:
						num=6;
						break;
					case 2:
						num=9;
						break;
					case 3:
						num=12;
						break;
					case 4:
						num=15;
						break;
					}
				return num;
			}
			
			// 在UI线程弹出提示
				public static void showToast(final TopActivity activity,final String content) {
					// runOnUiThread runs the Runnable at once when called from the UI thread and
					// posts it otherwise, so this is safe to call from a worker thread.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							activity.showToast(activity,content);
						}
					});
				}
			// 获取版本名称
				public static String getVersionName(Context context){
					String versioncode = "";
					try {
						// Returns "" if the package cannot be found, so an empty string also means
						// the lookup failed.
						versioncode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					return versioncode;
				}
				
			// 获取版本号
			public static int getVersionCode(Context context){
				int versionCode = 0;
				try {
					// Returns 0 when the package lookup fails.
					versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return versionCode;
			}
			
		// 删除文件
			public static boolean deleteFile(String sPath) {   
			    // flag reports only that a regular file was found. The result of delete() is not
			    // checked, so true does not confirm that the file is gone. Directories and missing
			    // paths give false.
			    boolean flag = false;   
			    File file = new File(sPath);   
			     // 路径为文件且不为空则进行删除   
			    if (file.isFile() && file.exists()) {   
			        file.delete();   
			        flag = true;   
			    }   
			    return flag;   
			}
			
		// 删除目录
			public static boolean deleteDirectory(String sPath) {   
			     //如果sPath不以文件分隔符结尾，自动添加文件分隔符   
			    if (!sPath.endsWith(File.separator)) {   
			        // Adds a trailing separator so the path is always read as a directory.
			        sPath = sPath + File.separator;   
			    }   
			    File dirFile = new File(sPath);   
			     //如果dir对应的文件不存在，或者不是一个目录，则退出   
			    if (!dirFile.exists() || !dirFile.isDirectory()) {   
			        // A missing path, or one that is a file rather than a directory, gives false
			        // with nothing deleted.
			        return false;   
			    }   
			    boolean flag = true;   
			     //删除文件夹下的所有文件(包括子目录)   
			    File[] files = dirFile.listFiles();   
			    // Deletes depth-first and stops at the first entry that reports failure, leaving
			    // the rest in place.
			    for (int i = 0; i < files.length; i++) {   
			         //删除子文件   
			        if (files[i].isFile()) {   
			            flag = deleteFile(files[i].getAbsolutePath());   
			            if (!flag) break;   
			        } //删除子目录   
			        else {   
			            // Subdirectories recurse into this same method, so each one is removed
			            // along with its contents.
			            flag = deleteDirectory(files[i].getAbsolutePath());   
			            if (!flag) break;   
			        }   
			    }   
			    if (!flag) return false;   
			     //删除当前目录   
			    if (dirFile.delete()) {   
			        // The directory itself is deleted last; File.delete() fails on a non-empty
			        // directory, so a file left behind surfaces here as false.
			        return true;   
			    } else {   
			        return false;   
			    }   
			} 
			
		// 删除目录所有文件
			public static boolean deleteDirectoryAllFiles(String sPath) {   
			     //如果sPath不以文件分隔符结尾，自动添加文件分隔符   
			    if (!sPath.endsWith(File.separator)) {   
			        // Works like deleteDirectory, but the top directory stays: its files are
			        // deleted and its subdirectories are removed whole.
			        sPath = sPath + File.separator;   
			    }   
			    File dirFile = new File(sPath);   
			     //如果dir对应的文件不存在，或者不是一个目录，则退出   
			    if (!dirFile.exists() || !dirFile.isDirectory()) {   
			        return false;   
			    }   
			    boolean flag = true;   
			     //删除文件夹下的所有文件(包括子目录)   
			    File[] files = dirFile.listFiles();   
			    for (int i = 0; i < files.length; i++) {   
			         //删除子文件   
			        if (files[i].isFile()) {   
			            flag = deleteFile(files[i].getAbsolutePath());   
			            if (!flag) break;   
			        } //删除子目录   
			        else {   
			            flag = deleteDirectory(files[i].getAbsolutePath());   
			            if (!flag) break;   
			        }   
			    }   
			    if (!flag) return false;   
			    // Returns true once the loop has finished without a reported failure. It does not
			    // re-check that the directory is now empty.
			    return true;   
			} 
			
	// 获取json 字符串
			public static String getJosn(String SettingStr, String jsonName) {
		        String savename="";
		        JSONObject temp;

		        try {
		            // A malformed SettingStr or a missing jsonName both throw JSONException, which
		            // is swallowed, leaving "". An empty value and a failed lookup look the same
		            // to the caller.
		            temp=new JSONObject(SettingStr);
		            savename=temp.getString(jsonName);
		            } catch (JSONException e) {

		            }


		        return savename;
		    }
			
	public static void write2File(String path,String content){
			FileWriter writer = null;
			try {
				// The true flag appends, and FileWriter creates the file if it does not exist.
				// Text is written in the platform's default charset.
				writer = new FileWriter(path, true); // 追加写入
				writer.write(content);
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				// Closing in finally runs whether or not the write succeeded. I/O errors are only
				// printed, never passed to the caller.
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
		   }
		}
	
	public static int str2Int(String str){
		int value=0;
		try {
			// Null, empty, decimal ("12.5") and out-of-range text all give 0, so a real "0" cannot
			// be told apart from bad input.
			value=Integer.parseInt(str);
		} catch (Exception e) {
				
		}
	return value;
	}
	
	public static int GetGodIntensify(int god) {
		// God 1 and 2 give 1, and 3 and 4 give 2. From 5 to 10 the result is god - 2. Everything
		// else, including 0 and values above 10, gives 0.
		int num=0;
		switch (god) {
		case 1:
			num=1;
			break;
		case 2:
			num=1;
			break;
		case 3:
			num=2;
			break;
		case 4:
			num=2;
			break;
		case 5:
			num=3;
			break;
		case 6:
			num=4;
			break;
		case 7:
			num=5;
			break;
		case 8:
			num=6;
			break;
		case 9:
			num=7;
			break;
		case 10:
			num=8;
			break;
		default:
			break;
		}
		return num;
	}

	//获取精炼提升属性
		public static int getJingLianTisheng(EquInfo equInfo) {
			int num=0;
			try {
				// Despite the variable name, this is the equipment level; the loop below counts
				// its whole tens.
				int maxLength=Utils.str2Int(equInfo.EquLevel);
				int level=Utils.getRefiningLevels(Utils.str2Int(equInfo.refiningValue))[0];
				int conf=Utils.str2Int(equInfo.EquRefining);
				//精炼加成=(精炼配置值+合成加成)*精炼等级，每10级累加一次
				int perTenAddvalue=(conf
						+ Utils.GetGodIntensify(Utils.getHechengLevel(equInfo.God)))*level;
				// Adds perTenAddvalue once for each full 10 of EquLevel. EquLevel 25 with
				// refiningValue 65 (level 2), EquRefining 3 and God 0 gives (3+0)*2 = 6, added at
				// 10 and 20, for 12. Levels below 10 give 0.
				for (int i = 10; i <= maxLength; i+=10) {
						num+=perTenAddvalue;
				}
			} catch (Exception e) {
				
			}
			return num;
		}
		
		//获取强化提升属性
		public static int getQianghuaTisheng(EquInfo equInfo) {
			int num=0;
			try {
				// EquNum is the per-level base. EquLevel 11, EquNum 20 and God "3" (merge level 2)
				// give rank "1": 20 + 2*20/10 = 24, times 10 = 240, or any other rank: 20 +
				// 2*20/20 = 22, times 10 = 220. A null EquRank is caught and gives 0.
				int ATT=Utils.str2Int(equInfo.EquNum);
				int maxLength=Utils.str2Int(equInfo.EquLevel);
				if (equInfo.EquRank.equals("1")) {
					num=Utils.myRound((ATT+Utils.getHechengLevel(equInfo.God)*ATT/10.0)*(maxLength-1));
				}else {
					num=Utils.myRound((ATT+Utils.getHechengLevel(equInfo.God)*ATT/20.0)*(maxLength-1));
				}
			} catch (Exception e) {
				
			}
			return num;
		}
		
		// 获取神数组
				public static int[] GetGods(int god){
						int num=god;
						int[] godlevel=new  int[3];
						int n=0;
						// Splits god into 1+2+...+n plus a remainder from 0 to n. God 7 takes 1, 2
						// and 3 and leaves 1, giving {3, 1, 4}. God 6 gives {3, 0, 4}. God 0 gives
						// {0, 0, 1}, and a negative god gives {0, god, 1}.
						while (num>n) {
							n++;
							num-=n;
						}
						godlevel[0]=n;
						godlevel[1]=num;
						godlevel[2]=n+1;
					return godlevel;
				}
				
				// 获取合成等级
					public static int getHechengLevel(String god){
						// Keeps only n from GetGods. Non-numeric text counts as 0, which gives
						// merge level 0.
						return GetGods(Utils.str2Int(god))[0];
					}
						
public static String getMetaValue(Context context, String metaKey) {
    Bundle metaData = null;
    String apiKey = null;
    // A null context or key gives null without touching the package manager.
    if (context == null || metaKey == null) {
        return null;
    }
    try {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (null != ai) {
            metaData = ai.metaData;
        }
        if (null != metaData) {
            // Bundle.getString returns null when the key is missing or when its value is not a
            // String. A numeric meta-data value therefore comes back as null.
            apiKey = (String) metaData.getString(metaKey);
        }
    } catch (PackageManager.NameNotFoundException e) {

    }
    return apiKey;
} 

public static long str2Long(String str) {
	long value=0;
	try {
		// Behaves like str2Int: null, decimal or out-of-range text gives 0.
		value=Long.parseLong(str);
	} catch (Exception e) {
	}
	return value;
}
}
