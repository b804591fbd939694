/*
 * Replays a battle whose outcome arrives precomputed in a PKInfo extra. It builds the two opposing
 * formations as rows and may play up to three buff stages first. It then walks the round-one and
 * round-two record lists one record at a time, animating each attack, its hit, any marker and any
 * deaths. Control moves by callbacks rather than loops: the last row's entry animation starts the
 * buff phase or beginFight, beginFight hands off to startFight_left or startFight_right, and the
 * end of the damage or death animation calls StartNextFightOrRound. That method picks the next
 * record, the next round, FightingActivity3 or a result screen. The fields count, turn_count,
 * type_anim, isLeft, fightIndex and minggeInfo carry the current step between callbacks, so each
 * must be set before the animation whose callback reads it starts.
 */
package com.zenvinor.sanguo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.model.BuffInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.sprite.AnimPlayModel;
import com.zenvinor.sanguo.sprite.GameData;
import com.zenvinor.sanguo.sprite.TestView;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on width, height, showToast, getResId, openWriteDb, closeDb, exit, getIsNeedZhiyin,
 * getSuiApplication and setAnimValue, which this class does not declare and so come from
 * ZhiyinActivity or its ancestors.
 */
public class FightingActivity1 extends ZhiyinActivity {
	/**
	 * One entry per left-side fighter, as a comma-separated string whose field 0 is the fighter id
	 * and field 1 the value shown as vitality; rebuilt by initZhenXing for each round.
	 */
	private String[] p_info;
	/**
	 * Same layout as p_info for the right side; the row index of an entry is also the child index
	 * of its row view in ll or ll2.
	 */
	private String[] e_info;
	/**
	 * Parcelable read from the intent in initData; every record list, formation string, VIG value
	 * and buff string is taken from it.
	 */
	private PKInfo pkInfo;
	/**
	 * The larger of the two side counts, so one row is inflated per position even when one side is
	 * shorter; the missing half is made invisible.
	 */
	private int max_count;
	/**
	 * Index of the next record in the current round's list; StartNextFightOrRound increments it
	 * and resets it to 0 when round two starts.
	 */
	private int count = 0;
	/**
	 * 1 during round one, 2 during round two and 3 once round two has ended; it picks ll or ll2
	 * and pk1_info or pk2_info.
	 */
	private int turn_count = 1;
	
	/**
	 * These mode flags come from intent extras in initData and change portraits, names, whether
	 * vitality shows as "?", when skipping is allowed and which screen follows the battle.
	 */
	private boolean isXZ;
	private boolean isTR;
	private boolean isWD;
	private boolean isLJ;
	private boolean isReplay;
	private boolean isSilver;
	private boolean isQueQiao;
	/**是否为天将模式*/
	private boolean isTianJiang;

	/**
	 * ll holds the round-one rows and ll2 the round-two rows; addViewFinish swaps their visibility
	 * when round two starts.
	 */
	private LinearLayout ll;
	private LinearLayout ll2;
	/**
	 * These view fields are reassigned for every row inside initZhenXing, so after it returns they
	 * point at the last row's views only.
	 */
	ImageView iv_left;
	private ImageView iv_xianshou_left;
	private ImageView iv_xianshou_right;
	ImageView iv_right;
	RelativeLayout rl_left;
	RelativeLayout rl_right;
	TextView tv_name_left;
	TextView tv_name_right;
	TextView tv_vit_left;
	TextView tv_vit_right;
	View view;
	private RelativeLayout rl;
	private Button btn_tiaoguo;
	/**
	 * Gates the skip button: set up front for some modes in initData, or later by getTiaoGuo when
	 * one side is clearly ahead.
	 */
	private boolean canTiaoGuo = false;
	/**
	 * The record list of the current round, chosen by beginFight from turn_count.
	 */
	private String[] pk_info;
	/**
	 * Result data copied from pkInfo and passed unchanged to the next activity.
	 */
	private String fight_result_getInfo;
	private String fight_result_newLevel;
	private boolean isAnimPause = false;//战斗结束后停止动画
	private int type_anim = 0;//动画类型：0普通攻击，-1单体技能，1 BUFF流程，2群体技能，3、4单体技能动画
	/**
	 * True while a left-side fighter attacks, so handler and qunTiShake treat the right side as
	 * the defender; false reverses this.
	 */
	private boolean isLeft = false;//是否为我方进攻
	/**
	 * A value of 3 allows skipping from the start, and 2 enables the ratio check in getTiaoGuo.
	 */
	private int xingji;
	DialogInfos infos;
	private TextView zhenfa_me;
	private TextView zhenfa_di;

	/**
	 * Collects death-marker views. The end listener of animation_fail1 clears it and advances the
	 * battle, so a record that kills someone moves on only after the death animation.
	 */
	List<ImageView> iv_faild_list = new ArrayList<ImageView>();//死亡的标志数组
	/**
	 * Keyed by BuffInfo.view_name ("p" or "e" plus fighter id), so a fighter with several buff
	 * stages reuses one ImageView for all of them.
	 */
	private Map<String,ImageView> buffViewMap = new HashMap<String,ImageView>();
	/**
	 * Stage 1, 2 and 3 buff entries per side; stage n is drawn while buffIndex is n.
	 */
	private List<BuffInfo> BuffList_P1 = new ArrayList<BuffInfo>();
	private List<BuffInfo> BuffList_P2 = new ArrayList<BuffInfo>();
	private List<BuffInfo> BuffList_P3 = new ArrayList<BuffInfo>();
	private List<BuffInfo> BuffList_E1 = new ArrayList<BuffInfo>();
	private List<BuffInfo> BuffList_E2 = new ArrayList<BuffInfo>();
	private List<BuffInfo> BuffList_E3 = new ArrayList<BuffInfo>();
	
	/**
	 * Pixel size of one frame cell in a buff skill sheet (frames 0 to 9); frame 7 starts at x =
	 * 7%5*120 = 240, y = 7/5*120 = 120.
	 */
	private int tileWidth1=120;
	private int tileHeight1=120;

	/**
	 * Cell size in a buff type sheet (frames 10 to 19); frame 13 starts at x = (13-10)%5*92 = 276,
	 * y = 0.
	 */
	private int tileWidth2=92;
	private int tileHeight2=92;
	/**
	 * Copied from the application in onCreate before initData runs, because initData and the
	 * entry-animation listeners branch on it.
	 */
	private boolean isOpenBuff;
	
	
	/**
	 * Current buff stage, 1 to 3.
	 */
	private int buffIndex = 1;
    /**
     * Frame within the current stage, 0 to 19; frames below 10 come from the skill sheet and the
     * rest from the type sheet.
     */
    private int buffFrameIndex = 0;
    /**
     * Container that addToFrameLayout fills with buff views; buffPlayFinish hides it when the buff
     * phase ends.
     */
    private RelativeLayout buff_flayout;


    /**
     * Drives the buff phase: drawBuffAnim draws frame 0 and posts a message, and each message here
     * advances one frame about 60 ms later, so one stage lasts roughly 20 × 60 ms = 1.2 s.
     */
    private Handler buffHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
			buffFrameIndex++;
			if(buffFrameIndex<20){
				drawBuffAnim();
			}else{
				if(buffIndex==1){
					for (BuffInfo info : BuffList_P1) {
						buffViewMap.get(info.view_name).setVisibility(View.INVISIBLE);
					}
					for(BuffInfo info:BuffList_E1){
						buffViewMap.get(info.view_name).setVisibility(View.INVISIBLE);
					}
					buffIndex++;
					buffFrameIndex=0;
					// The posted tick starts the next stage; if that stage has no entries on
					// either side, startBuffAnimbyList ends the phase at once.
					sendEmptyMessageDelayed(1, 60);
				}else if(buffIndex==2){
					for (BuffInfo info : BuffList_P2) {
						buffViewMap.get(info.view_name).setVisibility(View.INVISIBLE);
					}
					for(BuffInfo info:BuffList_E2){
						buffViewMap.get(info.view_name).setVisibility(View.INVISIBLE);
					}
					buffIndex++;
					buffFrameIndex=0;
					sendEmptyMessageDelayed(1, 60);
				}else if(buffIndex==3){
					for (BuffInfo info : BuffList_P3) {
						buffViewMap.get(info.view_name).setVisibility(View.INVISIBLE);
					}
					for(BuffInfo info:BuffList_E3){
						buffViewMap.get(info.view_name).setVisibility(View.INVISIBLE);
					}
					
					buffPlayFinish();
				}
			}
    		super.handleMessage(msg);
    	};
    };

    private Matrix matrix;
    
	/**
	 * Parses pkInfo.BuffInfo as "left part|right part"; each part holds '#'-separated entries of
	 * the form "fighterId*stage1;stage2;stage3", and each stage is "typeID,skillID". Each matching
	 * entry becomes BuffInfo objects centred on the fighter's portrait. It reads on-screen
	 * positions, so it is called only from an entry-animation end, after the round-one rows are
	 * laid out.
	 */
	private void getBuffInfo(){
		if(pkInfo.BuffInfo!=null&&pkInfo.BuffInfo.length()>0){
			
			// The bracketed patterns make '|', '#', '*', ';' and ',' literal characters instead of
			// regex operators.
			String[] buff = pkInfo.BuffInfo.split("[|]");
			if(buff!=null&&buff.length>0){
				String[] buff_p = buff[0].split("[#]");
				if(buff_p!=null&&buff_p.length>0){
					for (int i = 0; i < buff_p.length; i++) {
						for (int j = 0; j < p_info.length; j++) {
							// An entry belongs to row j when its id, the text before '*', equals
							// field 0 of p_info[j].
							if(p_info[j].split("[,]")[0].equals(buff_p[i].split("[*]")[0])){
								String[] temp = buff_p[i].split("[*]")[1].split("[;]");
								BuffInfo info1 = new BuffInfo("p"+buff_p[i].split("[*]")[0]);
								BuffInfo info2 = new BuffInfo("p"+buff_p[i].split("[*]")[0]);
								BuffInfo info3 = new BuffInfo("p"+buff_p[i].split("[*]")[0]);
								// Round-one rows live in ll, so child j holds the portrait whose
								// centre anchors this fighter's buff views.
								View view1 = ll.getChildAt(j);
								ImageView iv = (ImageView) view1.findViewById(R.id.fighting_img_left);
								int[] location1 = new int[2];
								iv.getLocationOnScreen(location1);
								int x = location1[0];
								int y = location1[1];
								// The stage count decides which lists get entries. Three stages
								// fill P3, then fall through to fill P2, then reach the stage-1
								// code below. Two stages fill P2 and stage 1. One stage fills only
								// stage 1. A later stage therefore never has entries without the
								// earlier ones for the same fighter.
								switch (temp.length) {
								case 1:
									break;
								case 3:
									info1.position_x = x+(iv.getWidth()/2);
									info1.position_y = y+(iv.getHeight()/2);
									info1.skillID = temp[2].split("[,]")[1];
									info1.typeID = temp[2].split("[,]")[0];
									addToFrameLayout(info1);
									BuffList_P3.add(info1);
								// Case 3 has no break, so a three-stage entry also runs this
								// stage-2 code.
								case 2:
									info2.position_x = x+(iv.getWidth()/2);
									info2.position_y = y+(iv.getHeight()/2);
									info2.skillID = temp[1].split("[,]")[1];
									info2.typeID = temp[1].split("[,]")[0];
									addToFrameLayout(info2);
									BuffList_P2.add(info2);
									break;
								// Any other stage count skips the entry entirely through continue,
								// so no stage-1 view is created for it.
								default:
									continue;
								}
								info3.position_x = x+(iv.getWidth()/2);
								info3.position_y = y+(iv.getHeight()/2);
								info3.skillID = temp[0].split("[,]")[1];
								info3.typeID = temp[0].split("[,]")[0];
								addToFrameLayout(info3);
								BuffList_P1.add(info3);
							}
						}
					}
				}
			}
			
			// The right side is parsed the same way against e_info and the right-hand portraits;
			// the only difference is the "e" prefix in view_name.
			if(buff!=null&&buff.length>1){
				String[] buff_e = buff[1].split("[#]");
				if(buff_e!=null&&buff_e.length>0){
					for (int i = 0; i < buff_e.length; i++) {
						for (int j = 0; j < e_info.length; j++) {
							if(e_info[j].split("[,]")[0].equals(buff_e[i].split("[*]")[0])){
								String[] temp = buff_e[i].split("[*]")[1].split("[;]");
								BuffInfo info1 = new BuffInfo("e"+buff_e[i].split("[*]")[0]);
								BuffInfo info2 = new BuffInfo("e"+buff_e[i].split("[*]")[0]);
								BuffInfo info3 = new BuffInfo("e"+buff_e[i].split("[*]")[0]);
								View view = ll.getChildAt(j);
								ImageView iv = (ImageView) view.findViewById(R.id.fighting_img_right);
								int[] location1 = new int[2];
								iv.getLocationOnScreen(location1);
								int x = location1[0];
								int y = location1[1];
								switch (temp.length) {
								case 1:
									break;
								case 3:
									info1.position_x = x+(iv.getWidth()/2);
									info1.position_y = y+(iv.getHeight()/2);
									info1.skillID = temp[2].split("[,]")[1];
									info1.typeID = temp[2].split("[,]")[0];
									addToFrameLayout(info1);
									BuffList_E3.add(info1);
								case 2:
									info2.position_x = x+(iv.getWidth()/2);
									info2.position_y = y+(iv.getHeight()/2);
									info2.skillID = temp[1].split("[,]")[1];
									info2.typeID = temp[1].split("[,]")[0];
									addToFrameLayout(info2);
									BuffList_E2.add(info2);
									break;
								default:
									continue;
								}
								info3.position_x = x+(iv.getWidth()/2);
								info3.position_y = y+(iv.getHeight()/2);
								info3.skillID = temp[0].split("[,]")[1];
								info3.typeID = temp[0].split("[,]")[0];
								addToFrameLayout(info3);
								BuffList_E1.add(info3);
							}
						}
					}
				}
			}
		}
	}
	
    /**
     * Creates the buff ImageView for a fighter the first time its view_name appears; later stages
     * find it in buffViewMap and reuse it. The view is 120 × 120 scaled by getscale and centred on
     * the portrait: with scale 1.5 it is 180 × 180, and a centre of (300, 400) gives left and top
     * margins of 210 and 310.
     */
    private void addToFrameLayout(BuffInfo info){
    	if(buffViewMap.get(info.view_name)==null){
    		ImageView imageView = new ImageView(this);
    		int w = (int) (tileWidth1*getscale());
    		int h = (int) (tileHeight1*getscale());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w,h);
            layoutParams.setMargins(info.position_x-w/2, info.position_y-h/2,0,0);    
            buff_flayout.addView(imageView, layoutParams);
            buffViewMap.put(info.view_name, imageView);
    	}
    }
    
    /**
     * Cache of buff bitmaps, keyed both by sheet id (the whole sheet) and by "id_frame" (one
     * clipped frame). The preload thread fills it and getFrameBitMaps fills gaps on demand, both
     * under buffLock. It exists only if loadSkillBuffBitMap ran, and buffPlayFinish recycles its
     * contents and sets it to null.
     */
    private Map<String,Bitmap>  buffbitmap ;
    /**
     * Serialises access to buffbitmap between the preload thread and the main thread.
     */
    private final Object buffLock = new Object();
    private Map<String,Bitmap[]> buffbitmaparrs ;
    
    private Bitmap[] getBitMaps(BuffInfo buffInfo){
    	Bitmap[] bitmaps;
    	if(buffbitmaparrs.containsKey(buffInfo.skillID)){
    		bitmaps = buffbitmaparrs.get(buffInfo.skillID);
    	}else{
    		bitmaps = new Bitmap[20];
    		Bitmap bitmap ;
        	int count = 0;
        	if(buffbitmap.containsKey(buffInfo.skillID)){
        		bitmap = buffbitmap.get(buffInfo.skillID);
        	}else{
        		bitmap = ReadBitMapFromAsserts(this,buffInfo.skillID+".png");
        		buffbitmap.put(buffInfo.skillID, bitmap);
        	}
    		int x;
    		int y = 0;
    		
    		if(tileWidth1==0||tileHeight1==0){
    			tileWidth1=bitmap.getWidth()/5;
    			tileHeight1=bitmap.getHeight()/2;
    		}
    		
        	for (int i = 0; i < 2; i++) {
    			x = 0;
    			for (int j = 0; j < 5; j++) {
    				bitmaps[count++] = BitmapClipBitmap(bitmap,x,y,tileWidth1,tileHeight1);
    				x+=tileWidth1;
    			}
    			y+=tileHeight1;
    		}
        	
        	 if(buffbitmap.containsKey(buffInfo.typeID)){
        		 Bitmap bitmap1 = buffbitmap.get(buffInfo.typeID);
        		 Bitmap[] bitmaps2 = buffbitmaparrs.get(buffInfo.typeID);
        		 for (int i = 0; i < bitmaps2.length; i++) {
        			 bitmaps[count++] = bitmaps2[i];
        		 }
            }else{
				bitmap = ReadBitMapFromAsserts(this,buffInfo.typeID+".png");
				buffbitmap.put(buffInfo.typeID, bitmap);
				
				if(tileWidth2==0||tileHeight2==0){
					tileWidth2=bitmap.getWidth()/5;
					tileHeight2=bitmap.getHeight()/2;
				}
				x=0;y=0;
				Bitmap[] bitmaps2 = new Bitmap[10];
				for (int i = 0; i < 2; i++) {
					x = 0;
					for (int j = 0; j < 5; j++) {
						bitmaps[count] = BitmapClipBitmap(bitmap,x,y,tileWidth2,tileHeight2);
						bitmaps2[i*5+j] = bitmaps[count];
		            	count++;
						x+=tileWidth2;
					}
					y+=tileHeight2;
				}
				buffbitmaparrs.put(buffInfo.typeID, bitmaps2);
            }
        	buffbitmaparrs.put(buffInfo.skillID, bitmaps);
    	}
    	return bitmaps;
    } 
    
    /**
     * Returns the frame bitmap stored under key, loading the sheet for id and clipping it if
     * needed. The clip uses the current buffFrameIndex, so key must name that same frame, as the
     * "id_frame" keys built in startBuffAnimbyList do.
     */
    private Bitmap getFrameBitMaps(String key,String id){
    	synchronized (buffLock) {
    	if(!buffbitmap.containsKey(key)){
    		Bitmap bitmap ;
        	if(buffbitmap.containsKey(id)){
        		bitmap = buffbitmap.get(id);
        	}else{
        		bitmap = ReadBitMapFromAsserts(this,id+".png");
        		buffbitmap.put(id, bitmap);
        	}
        	
        	putFrameBitMap(key,bitmap,buffFrameIndex);
    	}
    	return buffbitmap.get(key);
    	}
    } 
    /**
     * 根据第几帧就行分包
     * @param key
     * @param bitmap
     * @param frameIndex
     */
    private void putFrameBitMap(String key, Bitmap bitmap,int frameIndex) {
			// Clips one frame cell from a sheet laid out as 5 columns by 2 rows. Indexes 0 to 9
			// use the 120-pixel skill cells; 10 to 19 are shifted down by 10 and use the 92-pixel
			// type cells. For example, frame 16 maps to cell 6, giving x = 1*92 = 92 and y = 1*92
			// = 92.
			int x,y,w,h;
			if(frameIndex>=10){
				x = ((frameIndex-10)%5*tileWidth2);
				y = ((frameIndex-10)/5*tileHeight2);
				w = tileWidth2;
				h = tileHeight2;
			}else {
				x = (frameIndex%5*tileWidth1);
				y = (frameIndex/5*tileHeight1);   
				w = tileWidth1;
				h = tileHeight1;
			}
			Bitmap clipBitmap = BitmapClipBitmap(bitmap,x,y,w,h);
			buffbitmap.put(key, clipBitmap);
	}

    /**
     *  从原图中裁剪出指定区域
     */
	public Bitmap BitmapClipBitmap(Bitmap bitmap,int x,int y,int widht,int height){
	        // The region must lie inside the source bitmap, or Bitmap.createBitmap throws
	        // IllegalArgumentException.
	        Bitmap secBitmap = null;
	        secBitmap=Bitmap.createBitmap(bitmap, x, y, widht, height);
	        return secBitmap;
	}

	private Matrix getMatrixs(){
		if(matrix!=null){
			return matrix;
		}else{
			float scx = 1;
			if(width/480f>=height/800.f){
				scx = width/480f;
			}else{
				scx = height/800.f;
			}
			
			matrix = new Matrix();
			matrix.postScale(scx, scx);
			return matrix;
		}
	}
	
	
	/**
	 * Scale of the screen against a 480 × 800 reference, taking the larger of the two ratios. A
	 * 720 × 1280 screen gives 1.5 and 1.6, so 1.6 is returned.
	 */
	private float getscale(){
		float scx = 1;
		if(width/480f>=height/800.f){
			scx = width/480f;
		}else{
			scx = height/800.f;
		}
		
		return scx;
	}
	
	/**
	 * Decodes an image from the app's assets and returns null if the asset cannot be opened. The
	 * stream is closed in every case.
	 */
	@SuppressLint("NewApi")
	public Bitmap ReadBitMapFromAsserts(Context context,String picName){
	        Bitmap bitmap = null;
	        InputStream is = null;
	        BitmapFactory.Options opt = new BitmapFactory.Options();  
	        // RGB_565 uses two bytes per pixel instead of four and carries no alpha channel.
	        opt.inPreferredConfig = Bitmap.Config.RGB_565;   
	        opt.inDither = false;     //Disable Dithering mode
	        opt.inJustDecodeBounds = false;
	        opt.inPurgeable = true;          //Tell to gc that whether it needs free memory, the Bitmap can be cleared
	        opt.inInputShareable = true; 
	        try {
				is = context.getAssets().open(picName);
	            bitmap = BitmapFactory.decodeStream(is,null,opt);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }finally{
	            if(is!=null){
	                try {
	                    is.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        } 
	        return  bitmap;
	}
	
    /**
     * Draws the current frame for whichever stage buffIndex names; values outside 1 to 3 draw
     * nothing.
     */
    protected void drawBuffAnim() {
    	if(buffIndex==1){
    		startBuffAnimbyList(BuffList_P1, BuffList_E1);
    	}else if(buffIndex==2){
    		startBuffAnimbyList(BuffList_P2, BuffList_E2);
    	}else if(buffIndex==3){
    		startBuffAnimbyList(BuffList_P3, BuffList_E3);
    	}
    }

	/**
	 * Shows every buff view of the stage and sets its bitmap for buffFrameIndex, then schedules
	 * the next tick. If neither list has entries, the whole buff phase ends here.
	 */
	private void startBuffAnimbyList(List<BuffInfo> BuffList_P,List<BuffInfo> BuffList_E) {
		if(BuffList_P.size()>0||BuffList_E.size()>0){
			// isAnimPause is set when the battle is skipped, so the buff phase ends without
			// setValue starting the first attack.
			if(isAnimPause){
				buffPlayFinish();
				return;
			}
			if(BuffList_P.size()>0){
				for (BuffInfo info : BuffList_P) {
					ImageView imageView = buffViewMap.get(info.view_name);
					imageView.setVisibility(View.VISIBLE);
					// From frame 10 on the view switches from the skill sheet to the type sheet,
					// matching the split in putFrameBitMap.
					if(buffFrameIndex>=10){
						imageView.setImageBitmap(getFrameBitMaps(info.typeID+"_"+buffFrameIndex,info.typeID));
					}else{
						imageView.setImageBitmap(getFrameBitMaps(info.skillID+"_"+buffFrameIndex,info.skillID));
					}
				}
			}
			
			if(BuffList_E.size()>0){
				for(BuffInfo info:BuffList_E){
					ImageView imageView = buffViewMap.get(info.view_name);
					imageView.setVisibility(View.VISIBLE);
					if(buffFrameIndex>=10){
						imageView.setImageBitmap(getFrameBitMaps(info.typeID+"_"+buffFrameIndex,info.typeID));
					}else{
						imageView.setImageBitmap(getFrameBitMaps(info.skillID+"_"+buffFrameIndex,info.skillID));
					}
				}
			}
			// Message 1 is the next tick for buffHandler, which increments buffFrameIndex before
			// drawing again.
			buffHandler.sendEmptyMessageDelayed(1, 60);
		}else{
			buffPlayFinish();
		}
	}
	
	//删除创建的对象，回收，防止内存泄露
	private void buffPlayFinish(){
		// Ends the buff phase. Unless the battle was skipped, setValue posts message 0, and
		// handler, with type_anim 1, shows the first-mover marker and calls beginFight.
		buff_flayout.setVisibility(View.GONE);
		if(!isAnimPause){
			setValue();
		}
		// Recycling and clearing under buffLock makes the preload thread see a null map and
		// return, instead of adding bitmaps after this point.
		synchronized (buffLock) {
		for (String key : buffbitmap.keySet()) {
			Bitmap bitmap = buffbitmap.get(key);
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		
		buffbitmap.clear();
		buffbitmap = null;
		}
		buffViewMap.clear();
		// buffViewMap and buffbitmap are left null, so the buff phase can run only once per
		// activity instance.
		buffViewMap = null;
		if(BuffList_P1!=null&&!BuffList_P1.isEmpty()){
			BuffList_P1.clear();
		}
		if(BuffList_P2!=null&&!BuffList_P2.isEmpty()){
			BuffList_P2.clear();
		}
		if(BuffList_P3!=null&&!BuffList_P3.isEmpty()){
			BuffList_P3.clear();
		}
		if(BuffList_E1!=null&&!BuffList_E1.isEmpty()){
			BuffList_E1.clear();
		}
		if(BuffList_E2!=null&&!BuffList_E2.isEmpty()){
			BuffList_E2.clear();
		}
		if(BuffList_E3!=null&&!BuffList_E3.isEmpty()){
			BuffList_E3.clear();
		}
		// Only a request; the runtime may ignore it.
		System.gc();
	}

 // 动画
	TranslateAnimation translateAnimation;
	/**
	 * Both move animations are reloaded for every attack, so their listeners can tell them apart
	 * by identity.
	 */
	private Animation move_2_left;
	private Animation move_2_right;
	/**
	 * Shared by every death marker; its end listener clears iv_faild_list and advances the battle.
	 */
	private Animation animation_fail1;//死亡动画
	private Animation ani_mingge;
	/**
	 * Also reloaded for every attack; when it ends, the attack listener updates vitality and
	 * advances the battle.
	 */
	private Animation move_tv_hurt;
	private AnimationDrawable animationDrawable_left;
	private AnimationDrawable animationDrawable_right;

	private Animation shake;
	/**
	 * Row index of the current attacker; for single-target skills, handler applies the hit to the
	 * opposite side of this same row.
	 */
	private int fightIndex;//当前攻击者站位序号
	private TextView tv_left_qishi;
	private TextView tv_right_qishi;
	/**
	 * Living fighters per side and their round-one totals; getTiaoGuo compares the two ratios.
	 */
	private int e_count;
	private int p_count;
	private int e_count_start;
	private int p_count_start;
	/**
	 * Records of round one, round two and the final fight. They start as empty arrays so length
	 * checks work when a string is missing.
	 */
	private String[] pk1_info = {};
	private String[] pk2_info = {};
	private String[] pk3_info = {};
	/**
	 * Last field of the current record. "0" and "2" mean no marker. Otherwise it is "id,type":
	 * type 1 shows R.drawable.gedang, 3 shows shanbi and clears the damage text, and any other
	 * type shows baoji.
	 */
	private String minggeInfo;
	/**动画图片播放**/
	private TestView testView;
	private TextView tv_fight_skill_name;
	/**群体技能的受伤者*/
	private String[] hurters;
	/**动画播放控件*/
	private ImageView anim_iv;
	ImageView iv_mingge;
	/**
	 * Row i of the right side takes element i in isTR or isWD mode, so these arrays cover at most
	 * eight rows.
	 */
	private int[] baguanzhenArrs={1016,1003,1004,1002,1001,1005,1008,1029};//名将-八卦阵
	private int[] weilieArrs ={1012,1006,1007,1026,1043,1044,1041,1023};//名将-魏烈
	/**
	 * Damage per target of a group skill, in the same order as hurters.
	 */
	private String[] hurters_value;
	/**使用这个IMAGEVIEW进行播放攻击动画*/
	private AnimPlayModel playModel;
	/**
	 * Message 2 recycles the normal-attack frames; other codes are ignored.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				recycleNormalATTBitMap();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Receives callbacks posted by setValue (0), setValueOfQunTi (1) and doWhenAnimAt16 (2).
	 * Because the handler is created with the activity, the work runs on the main thread whatever
	 * thread posted it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message clears the floating skill name first.
			tv_fight_skill_name.setText("");
			// Message 2 only clears the skill name.
			if(msg.what==2){
				return;
			}
			
			// Message 1 tells the TestView to carry on with its group-skill sequence; it does not
			// end the current step.
			if(msg.what==1){
				testView.onloadOfQunTi();
			}else{
				// Message 0 means an effect finished: type_anim 2 plays a hit on every group
				// target, 3 and 4 play one hit on the opposite side of fightIndex's row, and 1
				// starts the fight after the buff phase.
				testView.setVisibility(View.GONE);
				if (type_anim == 2) {
					for (int m = 0; m < hurters.length; m++) {
						qunTiShake(hurters[m], hurters_value[m]);
	        		}
	        	}else if(type_anim ==3||type_anim==4){
	        		LinearLayout layout;
		        	// Round two's rows live in ll2, so the same row index refers to a different
		        	// view after the round switch.
		        	if (turn_count == 2) {
		        		layout = ll2;
		    		}else {
		    			layout = ll;
					}
	        		View view = layout.getChildAt(fightIndex);
	        		if(isLeft){
	        			TextView tv_hurt = (TextView) view.findViewById(R.id.fighting_tv_hurt_right);//上层文字
	        			ImageView iv = (ImageView) view.findViewById(R.id.fighting_img_right);
	        			ImageView iv_mingge = (ImageView) view.findViewById(R.id.fighting_mingge_right);
	        			// When the defender is on the right, markers are suppressed in isWD and
	        			// isTR mode; when the defender is on the left (below), only isTR
	        			// suppresses them.
	        			if(!isWD&&!isTR&&!minggeInfo.equals("0")&&!minggeInfo.equals("2")){
	        				setMinggeAni(iv_mingge, minggeInfo.split(",")[1]);
	        				if(minggeInfo.split("[,]")[1].equals("3")){
	        					iv.startAnimation(shake);
	        					tv_hurt.setText("");//闪避
	        					tv_hurt.startAnimation(move_tv_hurt);
	        				}else{
			        			iv.setBackgroundResource(R.anim.hurt);// 设置帧动画
		        				animationDrawable_right = (AnimationDrawable) iv.getBackground();
		        				animationDrawable_right.setOneShot(true); // 动画执行一次
		        				animationDrawable_right.start();
			        			iv.startAnimation(shake);
			    				tv_hurt.setVisibility(View.VISIBLE);
			    				tv_hurt.startAnimation(move_tv_hurt);//设置扣血值
	        				}
	        			}else{
		        			iv.setBackgroundResource(R.anim.hurt);// 设置帧动画
	        				animationDrawable_right = (AnimationDrawable) iv.getBackground();
	        				animationDrawable_right.setOneShot(true); // 动画执行一次
	        				animationDrawable_right.start();
		        			iv.startAnimation(shake);
		    				tv_hurt.setVisibility(View.VISIBLE);
		    				tv_hurt.startAnimation(move_tv_hurt);//设置扣血值
	        			}
	        		}else{
	        			TextView tv_hurt = (TextView) view.findViewById(R.id.fighting_tv_hurt_left);//上层文字
	        			ImageView iv = (ImageView) view.findViewById(R.id.fighting_img_left);
	        			ImageView iv_mingge = (ImageView) view.findViewById(R.id.fighting_mingge_left);
	        			// Starting move_tv_hurt here makes the attack listener registered in
	        			// startFight_right run when the float ends, which updates vitality and
	        			// advances.
	        			if(!isTR&&!minggeInfo.equals("0")&&!minggeInfo.equals("2")){
	        				setMinggeAni(iv_mingge, minggeInfo.split(",")[1]);
	        				if(minggeInfo.split("[,]")[1].equals("3")){
	        					iv.startAnimation(shake);
	        					tv_hurt.setText("");//闪避
	        					tv_hurt.startAnimation(move_tv_hurt);
	        				}else{
			        			iv.setBackgroundResource(R.anim.hurt);// 设置帧动画
		        				animationDrawable_left = (AnimationDrawable) iv.getBackground();
		        				animationDrawable_left.setOneShot(true); // 动画执行一次
		        				animationDrawable_left.start();
			        			iv.startAnimation(shake);
			    				tv_hurt.setVisibility(View.VISIBLE);
			    				tv_hurt.startAnimation(move_tv_hurt);//设置扣血值
	        				}
	        			}else{
	        				iv.setBackgroundResource(R.anim.hurt);// 设置帧动画
	        				animationDrawable_left = (AnimationDrawable) iv.getBackground();
	        				animationDrawable_left.setOneShot(true); // 动画执行一次
	        				animationDrawable_left.start();
	        				iv.startAnimation(shake);
	            			tv_hurt.setVisibility(View.VISIBLE);
	            			tv_hurt.startAnimation(move_tv_hurt);//设置扣血值
	        			}
	        		}
	        	}else if(type_anim==1){
					// VIG is "left#right"; the side with the larger value gets the first-mover
					// marker, and a tie shows the right marker.
					String[] vig=pkInfo.VIG.split("[#]");
					if (Utils.str2Int(vig[0])>Utils.str2Int(vig[1])) {
						iv_xianshou_left.setVisibility(View.VISIBLE);
					}else {
						iv_xianshou_right.setVisibility(View.VISIBLE);
					}
					// count is still 0 here, so the first record of round one starts.
					beginFight(count);
	        	}
			}
		};
	};
	
	/**
	 * Plays the hit on one target of a group skill. It finds the target's row on the defending
	 * side by id, falling back to row 0 if none matches, and shows "-damage" above it. The marker
	 * from minggeInfo applies only to the target whose id equals the marker id.
	 */
	private void qunTiShake(String id,String hurt){
		LinearLayout layout;
    	if (turn_count == 2) {
    		layout = ll2;
		}else {
			layout = ll;
		}
    	
    	String minggeId = "";
    	String minggeType = "";
    	// minggeId stays empty when markers are suppressed or absent, so no target id can match
    	// it.
    	if(!isWD&&!isTR&&!minggeInfo.equals("0")&&!minggeInfo.equals("2")){
    		minggeId = minggeInfo.split("[,]")[0];
    		minggeType = minggeInfo.split("[,]")[1];
    	}
    	
		if (isLeft) {
    		int index = 0;
    		// The loop has no break, so with duplicate ids the last matching row is used.
    		for (int j = 0; j < e_info.length; j++) {
				if(e_info[j].split("[,]")[0].equals(id)){
					index = j;
				}
			}
    		
    		View view = layout.getChildAt(index);
    		ImageView iv_right = (ImageView) view.findViewById(R.id.fighting_img_right);
    		TextView tv_hurt_right = (TextView) view.findViewById(R.id.fighting_tv_hurt_right);
    		tv_hurt_right.setText("-"+hurt);
    		ImageView iv_mingge_right = (ImageView) view.findViewById(R.id.fighting_mingge_right);
    		if(minggeId.equals(id)){
    			setMinggeAni(iv_mingge_right, minggeType);
    			if(minggeType.equals("3")){
    				iv_right.startAnimation(shake);
					tv_hurt_right.setText("");//闪避
					tv_hurt_right.startAnimation(move_tv_hurt);
    			}else{

    				iv_right.setBackgroundResource(R.anim.hurt);// 设置帧动画
    				animationDrawable_right = (AnimationDrawable) iv_right.getBackground();
    				animationDrawable_right.setOneShot(true); // 动画执行一次
    				animationDrawable_right.start();
    				iv_right.startAnimation(shake);
    				tv_hurt_right.setVisibility(View.VISIBLE);
    				tv_hurt_right.startAnimation(move_tv_hurt);
    			}
			}else{

				iv_right.setBackgroundResource(R.anim.hurt);// 设置帧动画
    			animationDrawable_right = (AnimationDrawable) iv_right.getBackground();
    			animationDrawable_right.setOneShot(true); // 动画执行一次
    			animationDrawable_right.start();
				iv_right.startAnimation(shake);
				tv_hurt_right.setVisibility(View.VISIBLE);
				tv_hurt_right.startAnimation(move_tv_hurt);
			}
    	}else {
        	int index = 0;
    		for (int j = 0; j < p_info.length; j++) {
				if(p_info[j].split("[,]")[0].equals(id)){
					index = j;
				}
			}
    		View view = layout.getChildAt(index);
    		ImageView iv_left = (ImageView) view.findViewById(R.id.fighting_img_left);
    		TextView tv_hurt_left = (TextView) view.findViewById(R.id.fighting_tv_hurt_left);
    		ImageView iv_mingge_left = (ImageView) view.findViewById(R.id.fighting_mingge_left);
    		tv_hurt_left.setText("-"+hurt);
    		if(minggeId.equals(id)){
    			setMinggeAni(iv_mingge_left, minggeType);
    			
    			if(minggeType.equals("3")){
    				iv_left.startAnimation(shake);
					tv_hurt_left.setText("");//闪避
					tv_hurt_left.startAnimation(move_tv_hurt);
    			}else{
		    		iv_left.setBackgroundResource(R.anim.hurt);// 设置帧动画
		    		animationDrawable_left = (AnimationDrawable) iv_left.getBackground();
		    		animationDrawable_left.setOneShot(true); // 动画执行一次
		    		animationDrawable_left.start();
		    		iv_left.startAnimation(shake);
		    		tv_hurt_left.setVisibility(View.VISIBLE);
		    		tv_hurt_left.startAnimation(move_tv_hurt);
    			}
			}else{
	    		iv_left.setBackgroundResource(R.anim.hurt);// 设置帧动画
	    		animationDrawable_left = (AnimationDrawable) iv_left.getBackground();
	    		animationDrawable_left.setOneShot(true); // 动画执行一次
	    		animationDrawable_left.start();
	    		iv_left.startAnimation(shake);
	    		tv_hurt_left.setVisibility(View.VISIBLE);
	    		tv_hurt_left.startAnimation(move_tv_hurt);
			}
    	} 
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException if the type is not numeric.
	 */
	private void setMinggeAni(ImageView iv,String id){
		int type = Integer.parseInt(id);
		if(type==1){
			iv.setImageResource(R.drawable.gedang);
		}else if(type==3){
			iv.setImageResource(R.drawable.shanbi);
		}else{
			iv.setImageResource(R.drawable.baoji);
		}
		
		// Kept so the ani_mingge end listener can hide this marker again.
		iv_mingge = iv;
		iv.setVisibility(View.VISIBLE);
		iv.startAnimation(ani_mingge);
		
	}
	
	/**
	 * Prepares the shared death and marker animations, splits the three record strings on '#',
	 * shows the VIG values, then builds and attaches the round-one rows. Attaching the rows starts
	 * their entry animations, and the last of these continues the battle.
	 */
	private void startFistFight(){
		animation_fail1 = AnimationUtils.loadAnimation(this, R.anim.fail1);
		animation_fail1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation anim) {
				iv_faild_list.clear();
				StartNextFightOrRound();
			}
		});
		
		ani_mingge= AnimationUtils.loadAnimation(this, R.anim.fight_mingge);
		ani_mingge.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation anim) {
				if(iv_mingge!=null){
					iv_mingge.setVisibility(View.GONE);
				}
			}
		});
		
		// Copied now because they are handed on to FightingActivity3 or the result screen.
		fight_result_getInfo = pkInfo.GetInfo;
		fight_result_newLevel = pkInfo.NewLevel;
		String pk1 = pkInfo.PK1;
		// A null or empty string leaves the empty default array, so that round counts as having no
		// records.
		if(pk1!=null && pk1.length()>0){
			pk1_info = pk1.split("[#]");
		}
		String pk2 = pkInfo.PK2;
		if(pk2!=null && pk2.length()>0){
			pk2_info = pk2.split("[#]");
		}
		String pk3 = pkInfo.FinalPK;
		if(pk3!=null && pk3.length()>0){
			pk3_info = pk3.split("[#]");
		}
		// VIG must contain at least two '#'-separated values. A right value of "0" is shown as
		// "???".
		String[] vig=pkInfo.VIG.split("[#]");
		tv_left_qishi.setText(vig[0]);
		if (vig[1].equals("0")) {
			tv_right_qishi.setText("???");
		}else {
			tv_right_qishi.setText(vig[1]);
		}
		
		// initZhenXing runs between openWriteDb and closeDb; the round-two rebuild in
		// StartNextFightOrRound calls it without them.
		openWriteDb();
		initZhenXing();
		closeDb();
		addViewFinish();
	}
	
	/**
	 * 开始战斗
	 * @param i
	 */
	private void beginFight(int i) { 
		// Picks the current round's records; when turn_count is 3, pk_info keeps the round-two
		// list.
		if(turn_count == 1){
			pk_info = pk1_info;
		}else if(turn_count == 2){
			pk_info = pk2_info;
		}
		// An index past the end does nothing, so no further callback is scheduled.
		if(i<pk_info.length){
			// A record is ';'-separated, for example "A;P;12;-;30;70;0": field 0 "A" means the
			// left side attacks, anything else the right; field 1 is P (normal), D (single skill)
			// or Q (group skill); the last field is minggeInfo.
			String[] fight_info = pk_info[i].split("[;]");
			if(fight_info[0].equals("A")){//我方攻击
				int index = 0;
				for (int j = 0; j < p_info.length; j++) {
					// For P the attacker id is field 2. For D and Q, field 2 is the skill id and
					// field 3 is also matched as the attacker. If nothing matches, row 0 attacks.
					if(p_info[j].split("[,]")[0].equals(fight_info[2]) || (p_info[j].split("[,]")[0].equals(fight_info[3]) && !fight_info[1].equals("P"))){
						index = j;
						break;
					}
				}
				startFight_left(index, fight_info);
			}else{
				int index = 0;
				for (int j = 0; j < e_info.length; j++) {
					if(e_info[j].split("[,]")[0].equals(fight_info[2]) || (e_info[j].split("[,]")[0].equals(fight_info[3]) && !fight_info[1].equals("P"))){
						index = j;
						break;
					}
				}
				startFight_right(index, fight_info);
			}
		}
	}
	
	/**
	 * 把阵型视图加入布局
	 */
	private void addViewFinish(){
		// Appends the rows built by initZhenXing in order, so child index equals the position in
		// p_info and e_info.
		LinearLayout layout;
    	// In round two the round-one rows are hidden and the fresh rows go into ll2.
    	if (turn_count == 2) {
    		ll.setVisibility(View.GONE);
    		ll2.setVisibility(View.VISIBLE);
			layout = ll2;
		}else {
			layout = ll;
		}
    	for (View view : viewList) {
    		layout.addView(view);
		}
	}
	
	/**
	 * Row views built by initZhenXing and not yet attached; cleared at the start of each build.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Resolves the drawable named "sui_icon_" plus the id; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	public int getdrawableId(int genId) {
        String name = "sui_icon_"+genId;
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }
	
	/**
	 * Inflates one row per position from pkInfo.Array1 or Array2, each shaped "left entries#right
	 * entries" with ';' between entries. Each row's entry animation lasts i*100+500 ms, so row 0
	 * takes 500 ms and row 2 takes 700 ms, and the last row finishes last. Only that row's end, on
	 * the longer side, continues the battle.
	 */
	private void initZhenXing() {
		viewList.clear();
		String array = null;
		if(turn_count == 1){
			array = pkInfo.Array1;
			showToast(this, R.string.roundone);
		}else if(turn_count == 2){
			array = pkInfo.Array2;
			iv_faild_list.clear();
			showToast(this, R.string.roundtwo);
		}
		// Array1 or Array2 must be set and contain a '#', or split or the index throws.
		String[] str = array.split("[#]");
		
		// 通过string里的正则表达式来处理
		String p = str[0];
		String e = str[1];
		// 获得数组，;分隔每个元素
		p_info = p.split("[;]");
		e_info = e.split("[;]");
		// Totals are taken in round one only, so getTiaoGuo keeps measuring round-two losses
		// against round-one sizes.
		if(turn_count == 1){
			p_count = p_info.length;
			p_count_start = p_info.length;
			e_count = e_info.length;
			e_count_start = e_info.length;
		}
		// With 3 left and 5 right entries, 5 rows are built and rows 3 and 4 hide their left half.
		max_count = p_info.length >= e_info.length ? p_info.length:e_info.length;
		
		for (int i = 0; i < max_count; i++) {
			final int position = i;
			
			// Each row is inflated without a parent and attached later by addViewFinish; the
			// animation set with setAnimation runs once the view is attached.
			view = LayoutInflater.from(this).inflate(R.layout.fighting_item, null);
			rl_left = (RelativeLayout) view.findViewById(R.id.rl_fighting_item_left);
			rl_right = (RelativeLayout) view.findViewById(R.id.rl_fighting_item_right);
			iv_left = (ImageView) view.findViewById(R.id.fighting_img_left);
			iv_right = (ImageView) view.findViewById(R.id.fighting_img_right);
			
			tv_name_left = (TextView) view.findViewById(R.id.tv_fighting_item_name_left);
			tv_name_right = (TextView) view.findViewById(R.id.tv_fighting_item_name_right);
			tv_vit_right = (TextView) view.findViewById(R.id.tv_fighting_item_vit_right);
			tv_vit_left = (TextView) view.findViewById(R.id.tv_fighting_item_vit_left);
			
			if(p_info.length>i&&p_info[i] != null){
				String id = p_info[i].split("[,]")[0];
				infos = Utils.getDialogInfosNew(this, id, "0",false,null);
				tv_name_left.setText(infos.name);
				tv_vit_left.setText(p_info[i].split("[,]")[1]);
				iv_left.setImageResource(getResId(p_info[i].split("[,]")[0], 2));
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.fighting3_begin_left);
				// Durations grow by 100 ms per row, producing a staggered entrance.
				animation.setDuration(i*100+500);
				// With equal side counts the left side carries the listener; the right side
				// carries it only when it is strictly longer, so exactly one listener continues
				// the battle.
				if(p_info.length == max_count){
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							// Only the last row continues. An empty round-one list ends the battle
							// at once; in round one with buffs enabled and any stage-1 entry, the
							// buff phase runs first.
							if(position == max_count-1){
								if(pk1_info.length>0){
									if(turn_count == 1){
										if(isOpenBuff){
											getBuffInfo();
											if(BuffList_P1.size()>0||BuffList_E1.size()>0){
												type_anim = 1;
												drawBuffAnim();
											}else{
												beginFight(count);
											}
										}else{
											beginFight(count);
										}
									}else{
										beginFight(count);
									}
								}else{
									showFinishInfo();
								}
							}
						}
					});
				}
				rl_left.setAnimation(animation);
			}else{
				rl_left.setVisibility(View.INVISIBLE);
			}
			
			if(e_info.length>i&&e_info[i] != null){
				// Right-side portraits and names depend on mode. isTR and isWD replace both with
				// fixed ids by row, and isQueQiao uses one fixed portrait with a fixed name.
				if(isTR){
					infos = Utils.getDialogInfosNew(this, baguanzhenArrs[i]+"", "0",false,null);
					tv_name_right.setText(infos.name);
					iv_right.setImageResource(getdrawableId(baguanzhenArrs[i]));
					tv_vit_right.setText("?");
				}else if (isQueQiao) {
					if (isTianJiang) {
						tv_name_right.setText("天将");
						tv_vit_right.setText(e_info[i].split("[,]")[1]);
						iv_right.setImageResource(R.drawable.sui_icon_1027);
					}else {
						tv_name_right.setText("天兵");
						tv_vit_right.setText(e_info[i].split("[,]")[1]);
						iv_right.setImageResource(R.drawable.sui_icon_1027);
					}
					
				}else{
					String id;
					if (isXZ) {
						id = e_info[i].split("[,]")[0];
						iv_right.setImageResource(getResId(id, 7));
					}else if(isLJ||isSilver) {
						id = e_info[i].split("[,]")[0];
						iv_right.setImageResource(getResId(id, 2));
					}else if (isWD) {
						// In these modes the last character of the enemy id is dropped before
						// lookup, so "10235" becomes "1023".
						id = e_info[i].split("[,]")[0].substring(0,e_info[i].split("[,]")[0].length() - 1);
						iv_right.setImageResource(getResId(id, 2));
					}else{
						id = e_info[i].split("[,]")[0].substring(0,e_info[i].split("[,]")[0].length() - 1);
						iv_right.setImageResource(getResId(id, 6));
					}
					infos = Utils.getDialogInfosNew(this, id, "0",false,null);
					tv_name_right.setText(infos.name);
					// isWD first resolves the trimmed id, then overwrites the name and portrait
					// from weilieArrs and hides vitality as "?".
					if (isWD) {
						infos = Utils.getDialogInfosNew(this, weilieArrs[i]+"", "0",false,null);
						tv_name_right.setText(infos.name);
						iv_right.setImageResource(getdrawableId(weilieArrs[i]));
						tv_vit_right.setText("?");
					}else {
						tv_vit_right.setText(e_info[i].split("[,]")[1]);
					}
				}
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.fighting3_begin_right);
				animation.setDuration(i*100+500);
				// Mirrors the condition on the left side, so the right listener exists only when
				// the right side decides max_count.
				if(p_info.length < e_info.length){
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							if(position == max_count-1){
								if(pk1_info.length>0){
									if(turn_count == 1){
										if(isOpenBuff){
											getBuffInfo();
											if(BuffList_P1.size()>0||BuffList_E1.size()>0){
												type_anim = 1;
												
												drawBuffAnim();
											}else{
												beginFight(count);
											}
										}else{
											beginFight(count);
										}
									}else{
										beginFight(count);
									}
								}else{
									showFinishInfo();
								}
							}
						}
					});
				}
				rl_right.setAnimation(animation);
			}else{
				rl_right.setVisibility(View.INVISIBLE);
			}
			
			
			// Rows are collected here and attached by addViewFinish after the whole formation is
			// built.
			viewList.add(view);
		}
	}
	
	/**
	 * 我方进攻函数
	 * @param index
	 * @param info
	 */
	private void startFight_left(final int index,final String[] info) {
		
		// Sets up one left-side attack. A normal attack slides the attacker and then plays the hit
		// from move_2_right's end. A skill starts an effect whose completion reaches handler
		// through setValue, which plays the hit. In every case move_tv_hurt's end updates vitality
		// and advances.
		LinearLayout layout;
    	if (turn_count == 2) {
			layout = ll2;
		}else {
			layout = ll;
		}
		
		View view = layout.getChildAt(index);
		
		final ImageView iv_left = (ImageView) view.findViewById(R.id.fighting_img_left);
		final ImageView iv_right = (ImageView) view.findViewById(R.id.fighting_img_right);
		final ImageView iv_right_faild = (ImageView) view.findViewById(R.id.fighting_faild_right);
		final TextView tv_vit_right = (TextView) view.findViewById(R.id.tv_fighting_item_vit_right);
		final TextView tv_hurt_right = (TextView) view.findViewById(R.id.fighting_tv_hurt_right);//上层文字
		
		final ImageView iv_mingge_right = (ImageView) view.findViewById(R.id.fighting_mingge_right);
		
		// Fresh animation objects per attack keep a previous attack's listener from firing on
		// them.
		move_2_right = AnimationUtils.loadAnimation(this, R.anim.move_fight_right);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		move_tv_hurt = AnimationUtils.loadAnimation(this, R.anim.move_tv);
		
		// Set before any effect starts, because handler and qunTiShake read isLeft and fightIndex
		// when the effect reports back.
		isLeft = true;
		fightIndex = index;
		
		// The marker field is the last one, so it is found regardless of record length.
		minggeInfo = info[info.length-1];
		
		// Fields used per type: P shows field 4 as damage and field 5 as remaining vitality; D
		// shows field 5 and field 6; Q reads target ids from field 4, damages from field 5 and
		// remainders from field 6.
		if(info[1].equals("P")){//普通攻击动画
			tv_hurt_right.setText("-"+info[4]);
			type_anim = 0;
			iv_left.startAnimation(move_2_right);//战斗动画
		}else if(info[1].equals("D")){//技能动画
			type_anim = -1;
			
			tv_hurt_right.setText("-"+info[5]);
			String skillId = info[2];
			
			showSkillAnim(iv_left,skillId);
			
		}else if(info[1].equals("Q")){//全体动画
			hurters = info[4].split("[,]");
			hurters_value = info[5].split("[,]");
			tv_hurt_right.setText("-"+hurters_value[0]);
			String skillId = info[2];
			type_anim = 2;
			showSkillAnim(iv_left,skillId);
		}
		// One listener is attached to both move_2_right and move_tv_hurt and tells them apart by
		// identity.
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation anim) {
				
				// The slide ended: the normal-attack sprite plays on the defender, then the hit or
				// marker is shown.
				if (anim == move_2_right) {
					showNormalATTAnim(iv_right,false);
					
					// No marker applies, so the hit frame animation, the shake and the floating
					// damage play directly.
					if(isWD||isTR||minggeInfo.equals("0")||minggeInfo.equals("2")){
						iv_right.setBackgroundResource(R.anim.hurt);// 设置帧动画
						animationDrawable_right = (AnimationDrawable) iv_right.getBackground();
						animationDrawable_right.setOneShot(true); // 动画执行一次
						animationDrawable_right.start();
						iv_right.startAnimation(shake);
						tv_hurt_right.setVisibility(View.VISIBLE);
						tv_hurt_right.startAnimation(move_tv_hurt);
					}else{
						setMinggeAni(iv_mingge_right, minggeInfo.split("[,]")[1]);
						if(minggeInfo.split("[,]")[1].equals("3")){
							tv_hurt_right.setText("");//闪避
							iv_right.startAnimation(shake);
							tv_hurt_right.startAnimation(move_tv_hurt);
						}else{
							iv_right.setBackgroundResource(R.anim.hurt);// 设置帧动画
							animationDrawable_right = (AnimationDrawable) iv_right.getBackground();
							animationDrawable_right.setOneShot(true); // 动画执行一次
							animationDrawable_right.start();
							iv_right.startAnimation(shake);
							tv_hurt_right.setVisibility(View.VISIBLE);
							tv_hurt_right.startAnimation(move_tv_hurt);
						}
					}
				}else if(anim == move_tv_hurt){
						tv_hurt_right.setVisibility(View.GONE);
						if(animationDrawable_right!=null){
							animationDrawable_right.stop();
						}
						// Clearing the background removes the frame animation that
						// setBackgroundResource installed.
						iv_right.setBackgroundResource(R.color.transparent);
						
						// When someone died, advancing waits for animation_fail1's end; otherwise
						// the next record starts immediately.
						boolean isSomeDie = false;
						if(info[1].equals("P")){
							if(isTR||isWD){
								tv_vit_right.setText("?");
							}else{
								tv_vit_right.setText(info[5]);
							}
							if(info[5].equals("0")){
								isSomeDie = true;
								iv_right_faild.setVisibility(View.VISIBLE);
								iv_faild_list.add(iv_right_faild);
								// The list is cleared each time animation_fail1 ends, so element 0
								// is normally the marker just added.
								iv_faild_list.get(0).startAnimation(animation_fail1);
								e_count--;
								getTiaoGuo();
							}
						}else if(info[1].equals("D")){
							if(isTR||isWD){
								tv_vit_right.setText("?");
							}else{
								tv_vit_right.setText(info[6]);
							}
							if(info[6].equals("0")){
								isSomeDie = true;
								iv_right_faild.setVisibility(View.VISIBLE);
								iv_faild_list.add(iv_right_faild);
								iv_faild_list.get(0).startAnimation(animation_fail1);
								e_count--;
								getTiaoGuo();
							}
						}else if(info[1].equals("Q")){
							String[] hurters = info[4].split("[,]");
							String[] shengyu_value = info[6].split("[,]");
							for (int m = 0; m < hurters.length; m++) {
								setQunTivalue(true, hurters[m], shengyu_value[m]);
								if(shengyu_value[m].equals("0")){
									isSomeDie = true;
								}
							}
						}
						// A group skill that kills several targets still advances once through the
						// death listener.
						if(!isSomeDie){
							StartNextFightOrRound();
						}
				}
			}
		};
		move_2_right.setAnimationListener(animationListener);
		move_tv_hurt.setAnimationListener(animationListener);
	}

	/**
	 * Writes one group-skill target's remaining vitality and starts its death animation at 0.
	 * isleft true means the left side attacked, so the target row is on the right; right-side
	 * values stay hidden in isTR or isWD mode.
	 */
	private void setQunTivalue(boolean isleft,String id,String hurt){
		LinearLayout layout;
		if (isleft) {
			int index = 0;
    		for (int j = 0; j < e_info.length; j++) {
				if(e_info[j].split("[,]")[0].equals(id)){
					index = j;
					break;
				}
			}
    		if (turn_count == 2) {
    			layout = ll2;
    		}else {
    			layout = ll;
    		}
    		View view = layout.getChildAt(index);
    		TextView tv_vit_right = (TextView) view.findViewById(R.id.tv_fighting_item_vit_right);
    		TextView tv_hurt_right = (TextView) view.findViewById(R.id.fighting_tv_hurt_right);
    		ImageView iv_right_faild = (ImageView) view.findViewById(R.id.fighting_faild_right);

    		tv_hurt_right.setVisibility(View.GONE);
    		
    		// In isTR and isWD mode the vitality text is left as "?".
    		if(isTR||isWD){
    			
    		}else {
    			tv_vit_right.setText(hurt);
			}
    		// Vitality is compared as text, so only the exact string "0" counts as a death.
    		if(hurt.equals("0")){
    			iv_right_faild.setVisibility(View.VISIBLE);
    			iv_faild_list.add(iv_right_faild);
    			iv_right_faild.startAnimation(animation_fail1);
    			e_count--;
    			getTiaoGuo();
    		}
		}else {
			// The left-side loop has no break, so with duplicate ids the last matching row is
			// used.
			int index = 0;
    		for (int j = 0; j < p_info.length; j++) {
				if(p_info[j].split("[,]")[0].equals(id)){
					index = j;
				}
			}
    		
    		if (turn_count == 2) {
    			layout = ll2;
    		}else {
    			layout = ll;
    		}
    		
    		View view = layout.getChildAt(index);
    		TextView tv_vit_left = (TextView) view.findViewById(R.id.tv_fighting_item_vit_left);
    		ImageView iv_left_faild = (ImageView) view.findViewById(R.id.fighting_faild_left);
    		TextView tv_hurt_left = (TextView) view.findViewById(R.id.fighting_tv_hurt_left);
    		tv_hurt_left.setVisibility(View.GONE);
    		tv_vit_left.setText(hurt);
    		if(hurt.equals("0")){
    			iv_left_faild.setVisibility(View.VISIBLE);
    			iv_faild_list.add(iv_left_faild);
    			iv_left_faild.startAnimation(animation_fail1);
    			p_count--;
    			getTiaoGuo();
    		}
		}
	}
	/**
	 * 敌方进攻函数
	 * @param index
	 * @param info
	 */
	private void startFight_right(int index,final String[] info) {
		// Same sequence as startFight_left with the sides swapped: the right fighter slides left,
		// the left fighter takes the hit, and deaths decrement p_count. Left-side vitality is
		// never hidden.
		LinearLayout layout;
    	if (turn_count == 2) {
			layout = ll2;
		}else {
			layout = ll;
		}
		
		View view = layout.getChildAt(index);
		final ImageView iv_left = (ImageView) view.findViewById(R.id.fighting_img_left);
		final ImageView iv_left_faild = (ImageView) view.findViewById(R.id.fighting_faild_left);
		final ImageView iv_right = (ImageView) view.findViewById(R.id.fighting_img_right);
		final ImageView iv_mingge_left = (ImageView) view.findViewById(R.id.fighting_mingge_left);
		
		final TextView tv_vit_left = (TextView) view.findViewById(R.id.tv_fighting_item_vit_left);
		final TextView tv_hurt_left = (TextView) view.findViewById(R.id.fighting_tv_hurt_left);//上层文字
		
		minggeInfo = info[info.length-1];
		
		move_2_left = AnimationUtils.loadAnimation(this, R.anim.move_fight_left);
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		move_tv_hurt = AnimationUtils.loadAnimation(this, R.anim.move_tv);
		
		// Cleared here so handler and qunTiShake treat the left side as the defender.
		isLeft = false;
		fightIndex = index;

		if(info[1].equals("P")){//普通攻击动画
			
			tv_hurt_left.setText("-"+info[4]);
			type_anim = 0;
			iv_right.startAnimation(move_2_left);//战斗动画
		}else if(info[1].equals("D")){//技能动画
			type_anim = -1;
			
			tv_hurt_left.setText("-"+info[5]);
			String skillId = info[2];
			
			showSkillAnim(iv_right,skillId);
			
		}else if(info[1].equals("Q")){//全体动画
			hurters = info[4].split("[,]");
			hurters_value = info[5].split("[,]");
			tv_hurt_left.setText("-"+hurters_value[0]);
			String skillId = info[2]; 
			
			type_anim = 2;
			
			showSkillAnim(iv_right,skillId);
		}

		// Shared by move_2_left and move_tv_hurt, distinguished by identity.
		Animation.AnimationListener animationListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation anim) {
				if (anim == move_2_left) {

					showNormalATTAnim(iv_left,true);
					
					if(isWD||isTR||minggeInfo.equals("0")||minggeInfo.equals("2")){
						iv_left.setBackgroundResource(R.anim.hurt);// 设置帧动画
						animationDrawable_left = (AnimationDrawable) iv_left.getBackground();
						animationDrawable_left.setOneShot(true); // 动画执行一次
						animationDrawable_left.start();
						iv_left.startAnimation(shake);
						tv_hurt_left.setVisibility(View.VISIBLE);
						tv_hurt_left.startAnimation(move_tv_hurt);
					}else{
						setMinggeAni(iv_mingge_left, minggeInfo.split(",")[1]);
						if(minggeInfo.split("[,]")[1].equals("3")){
							iv_left.startAnimation(shake);
							tv_hurt_left.setText("");//闪避
							tv_hurt_left.startAnimation(move_tv_hurt);
						}else{
							iv_left.setBackgroundResource(R.anim.hurt);// 设置帧动画
							animationDrawable_left = (AnimationDrawable) iv_left.getBackground();
							animationDrawable_left.setOneShot(true); // 动画执行一次
							animationDrawable_left.start();
							iv_left.startAnimation(shake);
							tv_hurt_left.setVisibility(View.VISIBLE);
							tv_hurt_left.startAnimation(move_tv_hurt);
						}
					}
				}else if(anim == move_tv_hurt){
						tv_hurt_left.setVisibility(View.GONE);
						if(animationDrawable_left!=null){
							animationDrawable_left.stop();
						}
						iv_left.setBackgroundResource(R.color.transparent);
						
						boolean isSomeDie = false;
						if(info[1].equals("P")){
							// Left vitality is always written as received, unlike the right side
							// in isTR or isWD mode.
							tv_vit_left.setText(info[5]);
							if(info[5].equals("0")){
								isSomeDie = true;
								iv_left_faild.setVisibility(View.VISIBLE);
								iv_faild_list.add(iv_left_faild);
								iv_faild_list.get(0).startAnimation(animation_fail1);
								p_count--;
								getTiaoGuo();
							}
						}else if(info[1].equals("D")){
							tv_vit_left.setText(info[6]);
							if(info[6].equals("0")){
								isSomeDie = true;
								iv_left_faild.setVisibility(View.VISIBLE);
								iv_faild_list.add(iv_left_faild);
								iv_faild_list.get(0).startAnimation(animation_fail1);
								p_count--;
								getTiaoGuo();
							}
						}else if(info[1].equals("Q")){
							String[] hurters = info[4].split("[,]");
							String[] shengyu_value = info[6].split("[,]");
							for (int m = 0; m < hurters.length; m++) {
								setQunTivalue(false, hurters[m], shengyu_value[m]);
								if(shengyu_value[m].equals("0")){
									isSomeDie = true;
								}
							}
						}
						
						if(!isSomeDie){
							StartNextFightOrRound();
						}
				}
			}
		};
		move_2_left.setAnimationListener(animationListener);
		move_tv_hurt.setAnimationListener(animationListener);
	}

	/**
	 * Advances after each finished record. With 3 round-one records, finishing record index 2
	 * makes count 3: round two starts if pk2_info has records, otherwise the result screen shows.
	 */
	private void StartNextFightOrRound() {
		count++;
		// Round two rebuilds the rows, and the last row's entry animation calls beginFight(0)
		// again.
		if(count == pk1_info.length && turn_count == 1){
			if(pk2_info!=null && pk2_info.length > 0){
				turn_count ++ ;
				count = 0;
				initZhenXing();
				addViewFinish();
			}else{
				showFinishInfo();
			}
		}else if(count == pk2_info.length && turn_count == 2){
			turn_count ++ ;
			if(pk3_info!=null && pk3_info.length > 0){
				startThirdFight();
			}else{
				showFinishInfo();
			}
		}else{
			beginFight(count);
		}
	}

	private void startThirdFight() {
		// Hands the final record list, results, pkInfo and mode flags to FightingActivity3 and
		// finishes this activity.
		Intent intent = new Intent();
		intent.setClass(this, FightingActivity3.class);
		intent.putExtra("info", pk3_info);
		intent.putExtra("getInfo", fight_result_getInfo);
		intent.putExtra("newLevel", fight_result_newLevel);
		intent.putExtra("pkInfo", pkInfo);
		intent.putExtra("xingji", xingji);
		intent.putExtra("isXZ", isXZ);
		intent.putExtra("isReplay", isReplay);
		intent.putExtra("isLJ", isLJ);
		intent.putExtra("isSilver", isSilver);
		intent.putExtra("isQueQiao", isQueQiao);
		intent.putExtra("isTianJiang", isTianJiang);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Plays the four-frame normal-attack sprite centred on the defender's portrait. israte true
	 * selects the mirrored frames, used when the defender is on the left.
	 */
	private void showNormalATTAnim(ImageView imageView,boolean israte) {
		int[] location2 = null;
		int anim_x = 0;
		int anim_y = 0;
		// A null view leaves the position at (0, 0).
		if(imageView!=null){
			location2 = new int[2];
			imageView.getLocationOnScreen(location2);
			anim_x = location2[0]+imageView.getWidth()/2;
			anim_y = location2[1]+imageView.getHeight()/2;
		}
		
		anim_iv.setVisibility(View.VISIBLE);
		// One AnimPlayModel is created lazily and shared with playSkillAnim; whichever runs first
		// creates it.
		if(playModel==null){
			playModel = new AnimPlayModel(anim_iv, "", width, height,this);
		}
		
		playModel.setMargin_Top_Left(anim_y,anim_x);
		playModel.setTypeAnim(0);
		initBitNormalATT();
		playModel.startNormalATTAnim(israte?L_NormalATTbitmaps:R_NormalATTbitmaps);
	}

	private Bitmap NormalATTbitmap;
	private Bitmap L_NormalATTbitmaps[];
	private Bitmap R_NormalATTbitmaps[];

	/**
	 * Loads ptgj3.png once and slices it into plain and mirrored frames; later calls reuse them
	 * while NormalATTbitmap is non-null.
	 */
	private void initBitNormalATT() {
		if(NormalATTbitmap==null){
			NormalATTbitmap = ReadBitMapFromAsserts(this,"ptgj3.png");
			R_NormalATTbitmaps = getNormalATTbitmaps(NormalATTbitmap,4,1,false);
			L_NormalATTbitmaps = getNormalATTbitmaps(NormalATTbitmap,4,1,true);
		}
	}
	
	/**
	 * Slices a sheet into count_x by count_y equal cells, row by row. A 400 × 100 sheet with 4 × 1
	 * cells gives four 100 × 100 frames at x = 0, 100, 200 and 300. The local width and height
	 * shadow the screen size fields.
	 */
	public Bitmap[] getNormalATTbitmaps(Bitmap bitmap,int count_x,int count_y,boolean israte) {
		Bitmap[] bitmaps = new Bitmap[count_x*count_y];
		int count = 0;
		int width = bitmap.getWidth() / count_x;
		int height = bitmap.getHeight() / count_y;
		int x;
		int y = 0;

		for (int i = 0; i < count_y; i++) {
			x = 0;
			for (int j = 0; j < count_x; j++) {

				Bitmap secBitmap = null;
				secBitmap = BitmapClipBitmap(bitmap,x,y,width,height);
				//新建一個矩陣-通過這個矩陣水平反轉圖片
				if(israte){
					Matrix m = new Matrix();
					m.postScale(-1, 1,secBitmap.getWidth()/2,secBitmap.getHeight()/2);
					secBitmap = Bitmap.createBitmap(secBitmap, 0, 0, width,height, m, true);
				}
				bitmaps[count++] = secBitmap;
				x+=width;
			}
			y+=height;
		}
		return bitmaps;
	}
	
    /**
     * Recycles the sheet, then both frame sets; it returns early if the frames were never sliced.
     */
    private void recycleNormalATTBitMap() {
    	myRecyleMap(NormalATTbitmap);
    	if(R_NormalATTbitmaps==null||L_NormalATTbitmaps==null){
    		return;
    	}
		for (int i = 0; i < R_NormalATTbitmaps.length; i++) {
			myRecyleMap(R_NormalATTbitmaps[i]);
			myRecyleMap(L_NormalATTbitmaps[i]);
		}
	}
    
    /**
     * Skips null and already-recycled bitmaps, so calling it twice is harmless.
     */
    private void myRecyleMap(Bitmap bitmap){
    	if(bitmap!=null&&!bitmap.isRecycled()){
    		bitmap.recycle();
    	}
    }
	
	/**
	 * 显示战斗结束提示框
	 */
	private void showFinishInfo() {
		/**终止动画*/
		isAnimPause = true;
		// Ends the battle: isAnimPause stops the buff phase and lets setAnimValue free the attack
		// frames. Then the activity closes or moves to a result screen.
		GameData.start = false;
		
		Intent intent = new Intent();
		// These modes simply close; isXZ goes to XueZhanFinishActivity, and all others to
		// FightFinishActivity with results and the round reached as pkCount.
		if(isWD||isTR||isSilver||isQueQiao){
			finish();
		}else{
			if (isXZ) {
				intent.setClass(this, XueZhanFinishActivity.class);
			} else {
				intent.setClass(this, FightFinishActivity.class);
				intent.putExtra("getInfo", fight_result_getInfo);
				intent.putExtra("newLevel", fight_result_newLevel);
				intent.putExtra("pkCount", String.valueOf(turn_count));
				intent.putExtra("xingji", xingji);
				intent.putExtra("isLJ", isLJ);
				intent.putExtra("isReplay", isReplay);
				
			}
			intent.putExtra("pkInfo", pkInfo);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While getIsNeedZhiyin is true, touches do not toggle the skip button.
		if(getIsNeedZhiyin()){
			
		}else{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(btn_tiaoguo.isShown()){
					btn_tiaoguo.setVisibility(View.GONE);
				}else{
					btn_tiaoguo.setVisibility(View.VISIBLE);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Re-evaluated after every death. It runs only when xingji is 2 and skipping is not yet
	 * allowed, so once enabled it stays enabled.
	 */
	private void getTiaoGuo(){
		if(xingji == 2){
			if(!canTiaoGuo){
				// The leading side must keep at least 75% of its fighters while the other keeps
				// under 50%. With 4 of 4 left and 1 of 3 right, 1.0 ≥ 0.75 and 0.33 < 0.5, so
				// skipping is enabled. Equal counts fall to the else branch.
				if(p_count > e_count){
					float p_value = p_count/(float)p_count_start;
					float e_value = e_count/(float)e_count_start;
					if(p_value >= 0.75 && e_value < 0.5){
						canTiaoGuo = true;
						btn_tiaoguo.setBackgroundResource(R.drawable.btn_base_yellow2);
						btn_tiaoguo.setTextColor(getResources().getColor(R.color.btn_text_color));
					}else{
						canTiaoGuo = false;
						
					}
				}else{
					float p_value = p_count/(float)p_count_start;
					float e_value = e_count/(float)e_count_start;
					if(e_value >= 0.75 && p_value < 0.5){
						canTiaoGuo = true;
						btn_tiaoguo.setBackgroundResource(R.drawable.btn_base_yellow2);
						btn_tiaoguo.setTextColor(getResources().getColor(R.color.btn_text_color));
					}else{
						canTiaoGuo = false;
					}
				}
			}
		}
	}
//************************************************************动画播放部分*****************************************************************
	private void showSkillAnim(View view,String skillId){
		// Skill id "0" plays the default group effect from the 3000 files; otherwise the skill's
		// DialogInfos decides the kind.
		if(skillId.equals("0")){//默认群体动画
			type_anim = 2;
			showTestView(view,"3000.sprite" , "3000.png", "");
		}else{
			DialogInfos info = Utils.getDialogInfosNew(this, skillId, "0",false,null);
			
			if(type_anim == 2){
				showTestView(view,skillId+".sprite" , skillId+".png", info.name);
			}else if(Integer.parseInt(info.Rank)<=2){
				type_anim = 3;
				showTestView(view,skillId+".sprite" , skillId+".png", info.name);
			}else{
				type_anim = 4;
				showTestView(view,skillId+".sprite" , skillId+".png", info.name);
			}
			 
		}
		 
	}
	private void showTestView(View view, String spxName, String pngName, String skillName) {
		skillNameAnim(skillName,view,spxName,pngName);
	}
	
	/**
	 * For types above 1, the skill name first floats up from the attacker's vertical centre over
	 * 800 ms, and the effect starts when that ends; other types start at once. This branch reads
	 * view.getHeight, so view must not be null.
	 */
	private void skillNameAnim(String skillName,final View view, final String spxName, final String pngName){
		int x = 0;
		int y = 0;
		if(view!=null){
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			x = location[0];
			y = location[1];
		}
			
		if(type_anim > 1){
			tv_fight_skill_name.setText(skillName);
			tv_fight_skill_name.setPadding(x,y+view.getHeight()/2, 0, 0);
			translateAnimation = new TranslateAnimation(0f, 0f, 0f, -view.getHeight());
			translateAnimation.setDuration(800);
			tv_fight_skill_name.setAnimation(translateAnimation);
			{
				// Copies into finals so the listener can use the attacker's screen position once
				// the name animation ends.
				final int i = x;
				final int i1 = y;
				translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						tv_fight_skill_name.setText("");
						showTestView(i, i1, view, spxName, pngName);
					}
				});
			}
		}else{
			showTestView(x, y, view, spxName, pngName);
		}
	}
	
	/**
	 * Starts the effect for the current type_anim. Types 2 and 3 play at the top margin 0, and
	 * type 4 plays at the attacker's vertical centre.
	 */
	private void showTestView(int x,int y,View view, String spxName, String pngName) {
		switch (type_anim) {
		case 0://普通攻击
			GameData.setFrametime(60);
			// Converts the screen position into the 480 × 800 reference space; on a 720-pixel-wide
			// screen a centre x of 360 becomes 360*480/720 = 240.
			testView.setPosition(((x+(view.getWidth()/2))*480)/width, ((y+(view.getHeight()/2))*800)/height);
			testView.setSpxName(spxName,pngName);
			testView.setTypeAnim(type_anim);
			
			testView.onload();
			testView.setVisibility(View.VISIBLE);
			GameData.start = true;
			break;
		case 1: // BUFF
			GameData.setFrametime(60);
			testView.setBuff(BuffList_P1,BuffList_P2,BuffList_P3,BuffList_E1,BuffList_E2,BuffList_E3);
			break;
		case 2://群体技能
			playSkillAnim(pngName,type_anim,0);
			break;
		case 3://单体技能(Rank<=2)
			playSkillAnim(pngName,type_anim,0);
			break;
		case 4://单体技能
			playSkillAnim(pngName,type_anim,(y+view.getHeight()/2));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the shared AnimPlayModel to a 1 × 20 frame grid for this skill sheet and starts it; the
	 * argument to initBitMapRes is true when the right side attacks.
	 */
	private void playSkillAnim(String imageName,int anim_type,int y){
		if(playModel==null){
			playModel = new AnimPlayModel(anim_iv, imageName, width, height,this);
		}
		
		playModel.setCount_X_Y(1,20);
		
		playModel.setImageName(imageName);
		playModel.setMargin_Top(y);
		playModel.setTypeAnim(anim_type);
		playModel.initBitMapRes(isLeft?false:true);
		playModel.startAnim();
	}

	private void showBuffView() {
		testView.setFlag(true);
		GameData.setFrametime(60);
		testView.setBuff(BuffList_P1,BuffList_P2,BuffList_P3,BuffList_E1,BuffList_E2,BuffList_E3);
		testView.setTypeAnim(type_anim);
		
		testView.onload();
		testView.setVisibility(View.VISIBLE);
		GameData.start = true;
	}
	/**
	 * 这里是外界调用的接口
	 */
	public void setValue(){
		// Message 0 reports that an effect finished, so handler plays the hit or starts the fight.
		handler.sendEmptyMessage(0);
	}
	public void setValueOfQunTi(){
		handler.sendEmptyMessage(1);
	}
	/**
	 * Message 2 only clears the skill name shown by skillNameAnim.
	 */
	public void doWhenAnimAt16(){
		handler.sendEmptyMessage(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setAnimValue() {
		// Also reports an effect as finished, and frees the normal-attack frames once the battle
		// has ended.
		super.setAnimValue();
		setValue();
		if(playModel!=null&&isAnimPause){
			recycleNormalATTBitMap();
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the TestView if it had already been set up, that is, when getPaint is not null.
		if(testView.getPaint() != null){
			testView.onload();
			GameData.start = true;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls exit(this) and still passes the key to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Describe the 5-column by 2-row grid that putFrameBitMap slices with %5 and /5.
	 */
	public static final int BUFF_COUNT_X=5;
	public static final int BUFF_COUNT_Y=2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: isOpenBuff is read before initData branches on it, initBaseView finds the
		// views initData uses, and initData reads pkInfo before TacticsInfo and startFistFight use
		// it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_fighting1);
		isOpenBuff = getSuiApplication().isopen_buff;
		getSuiApplication().addActivity(this);
		SoundPlayer.changeToFightMusic();

		initBaseView();
		
		initData();
		// TacticsInfo is "left;right", and each side's value is turned into a string resource by
		// getZhenfa.
		if(pkInfo.TacticsInfo!=null){
			zhenfa_me.setText(getString(getZhenfa(pkInfo.TacticsInfo.split(";")[0])));
			zhenfa_di.setText(getString(getZhenfa(pkInfo.TacticsInfo.split(";")[1])));
		}
		startFistFight();//开始加载动画
	}

	/**
	 * Looks up the views used throughout the battle; the row views themselves are inflated later
	 * by initZhenXing.
	 */
	private void initBaseView() {
		tv_left_qishi = (TextView) findViewById(R.id.tv_fight1_qishi_left);
		tv_right_qishi = (TextView) findViewById(R.id.tv_fight1_qishi_right);
		rl = (RelativeLayout) findViewById(R.id.rl_fight1);
		ll = (LinearLayout) findViewById(R.id.ll_fighting1);
		ll2 = (LinearLayout) findViewById(R.id.ll_fighting2);
		btn_tiaoguo =  (Button) findViewById(R.id.btn_fightint1_tiaoguo);
		iv_xianshou_left = (ImageView) findViewById(R.id.iv_xianshou_left);
		iv_xianshou_right = (ImageView) findViewById(R.id.iv_xianshou_right);
		
		/**用于播放动画的控件*/
		anim_iv =  (ImageView) findViewById(R.id.anim_iv);
		
		zhenfa_me=(TextView) findViewById(R.id.zhenfa_type_me);
		zhenfa_di=(TextView) findViewById(R.id.zhenfa_type_di);
		tv_fight_skill_name = (TextView) findViewById(R.id.tv_fight_skill_name);
		buff_flayout = (RelativeLayout) findViewById(R.id.buff_rlayout);
		
	}

	/**
	 * Maps values 1 to 5 to their string resources; null and any other number map to null_string.
	 * Integer.valueOf throws on text that is not a number.
	 */
	private int getZhenfa(String type) {
		int value = Integer.valueOf(type==null?"0":type);
		int i = 0;
		switch (value) {
		case 1:
			i = R.string.zhenfa_1;
			break;
		case 2:
			i = R.string.zhenfa_2;
			break;
		case 3:
			i = R.string.zhenfa_3;
			break;
		case 4:
			i = R.string.zhenfa_4;
			break;
		case 5:
			i = R.string.zhenfa_5;
			break;
		default:
			i = R.string.null_string;
			break;
		}
		return i;
	}
	
	/**
	 * Preloads one side's buff frames on the background thread: for each stage it keeps the skill
	 * sheet with frames 0 to 9 and the type sheet with frames 10 to 19. A side string without '#'
	 * is skipped here, so its frames load on demand in getFrameBitMaps.
	 */
	private void putToBitMap(String buff) {
		if(buff.contains("#")){
			String[] arrs = buff.split("[#]");
			for (String s:arrs) {
				String s1 = s.split("[*]")[1];
				String[] ids = s1.split("[;]");
				for (String str1:ids) {
					String typeId = str1.split("[,]")[0];
					String skillId = str1.split(",")[1];
					int i;
					// The lock makes the check for a null map and the inserts atomic against
					// buffPlayFinish.
					synchronized (buffLock) {
					if(buffbitmap==null){
						return;
					}
					if(!buffbitmap.containsKey(skillId)){
						buffbitmap.put(skillId, ReadBitMapFromAsserts(this,skillId+".png"));
						// Frames are stored under "skillId_0" to "skillId_9", the keys
						// startBuffAnimbyList asks for.
						for (i = 0; i < 10; i++) {
							putFrameBitMap(skillId+"_"+ i, buffbitmap.get(skillId), i) ; 
						}
					}
					
					
					if(!buffbitmap.containsKey(typeId)){
						buffbitmap.put(typeId, ReadBitMapFromAsserts(this,typeId+".png"));
						// Type frames use indexes 10 to 19, so putFrameBitMap clips them from the
						// 92-pixel grid.
						for (i = 10; i < 20; i++) {
							putFrameBitMap(typeId+"_"+ i, buffbitmap.get(typeId), i) ;
						}
						
					}
					}
				}
			}
			
			
		}
	}
	
	/**
	 * 在后台线程中预加载BUFF动画图片
	 */
	private void loadSkillBuffBitMap() {
		// Starts the preload thread only when BuffInfo is longer than one character, and creates
		// buffbitmap right before it.
		try {
			// The map is created on the main thread before the thread starts, so getFrameBitMaps
			// can use it while preloading runs.
			if(pkInfo.BuffInfo!=null&&pkInfo.BuffInfo.length()>1){
				buffbitmap = new HashMap<String, Bitmap>();
				new Thread(new Runnable() {
					@Override
					public void run() {
						String[] buff = pkInfo.BuffInfo.split("[|]");
						if(buff!=null&&buff.length>0){
							putToBitMap(buff[0]);
						}
						if(buff!=null&&buff.length>1){
							putToBitMap(buff[1]);
						}
					}
				}).start();		
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Registers this activity with GameData and the TestView, reads pkInfo and the mode flags,
	 * derives xingji, decides whether skipping is allowed from the start and wires the skip
	 * button.
	 */
	private void initData() {
		GameData.activity=this;
		testView = (TestView) findViewById(R.id.testview);
		testView.setActivity(this);
		testView.setZOrderOnTop(true);
		testView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		// pkInfo is not checked for null here; onCreate dereferences it right after.
		pkInfo = (PKInfo) getIntent().getParcelableExtra("pkInfo");
		isXZ = getIntent().getBooleanExtra("isXZ", false);
		isTR = getIntent().getBooleanExtra("isTR", false);
		isWD = getIntent().getBooleanExtra("isWD", false);
		isLJ = getIntent().getBooleanExtra("isLJ", false);
		isSilver = getIntent().getBooleanExtra("isSilver", false);
		isReplay = getIntent().getBooleanExtra("isReplay", false);
		isQueQiao = getIntent().getBooleanExtra("isQueQiao", false);
		isTianJiang = getIntent().getBooleanExtra("isTianJiang", false);
		
		// Buff images are preloaded only when the buff phase can run.
		if(isOpenBuff){
			loadSkillBuffBitMap();
		}
		
		// Only one mode branch applies, in this order. isTR and isWD leave xingji at 0; isXZ gives
		// 2 when the extra is 0 and 3 otherwise.
		if (isXZ) {
			rl.setBackgroundResource(R.drawable.fuben_bg);
			xingji = getIntent().getIntExtra("xingji", 0) == 0 ? 2:3;
		}else if(isTR){
			rl.setBackgroundResource(R.drawable.tongren_bg2);
		}else if(isWD){
			rl.setBackgroundResource(R.drawable.wendao_bg2);
		}else if (isLJ) {
			xingji = 2;
		}else if (isSilver) {
			xingji = 2;
		}else if (isQueQiao) {
			xingji = 2;
		}else {
			xingji = getIntent().getIntExtra("xingji",0);
		}
		
		// Skipping is allowed from the start for xingji 3 and the isTR, isReplay, isWD and
		// isQueQiao modes.
		if(xingji == 3 || isTR || isReplay || isWD || isQueQiao){
			canTiaoGuo = true;
			btn_tiaoguo.setBackgroundResource(R.drawable.btn_base_yellow2);
			btn_tiaoguo.setTextColor(getResources().getColor(R.color.btn_text_color));
		} 
		
		// flag makes the skip act once: the first allowed click disables the button and ends the
		// battle, and later clicks do nothing.
		btn_tiaoguo.setOnClickListener(new View.OnClickListener() {
			boolean flag=true;
			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				// A click before skipping is allowed shows the nojumpnow message instead.
				if(canTiaoGuo && flag){
					flag=false;
					btn_tiaoguo.setClickable(false);
					btn_tiaoguo.setEnabled(false);
					btn_tiaoguo.setBackgroundResource(R.drawable.btn_base_gray2);
					
					showFinishInfo();
				}else{
					if(!canTiaoGuo){
						showToast(FightingActivity1.this, R.string.nojumpnow);
					}
				}
				
			}
		});
	}
	
}
