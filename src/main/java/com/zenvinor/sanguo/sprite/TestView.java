/*
 * Plays one sprite animation or a timed buff sequence on a game-engine surface, then reports back
 * to a fighting activity. Callers set position, sprite and image names, animation type and side,
 * and then onload builds the sprite. logic advances one frame per tick and sleeps one frame time.
 * When the last frame is reached, doFinish releases the sprite bitmap and calls activity.setValue.
 * With no sprite but buff lists set, buffPlayLogic steps through three 20-tick phases instead, and
 * drawRegion/drawClipImg draw clipped parts of an Image.
 */
package com.zenvinor.sanguo.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.util.AttributeSet;

import com.zenvinor.sanguo.model.BuffInfo;
import com.zenvinor.sanguo.ui.FightingActivity1;
import com.zenvinor.sanguo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestView extends GameEngineView{

	
	/**
	 * Receives the setValue, setValueOfQunTi and doWhenAnimAt16 callbacks; onload calls it without
	 * a null check for type 2, so it must be set before that.
	 */
	FightingActivity1 activity;
	
	private SpriteX3_9_6 spriteX3_9_6;
	
	/**
	 * Keys 1 to 3 hold sprites for own-side lists P1 to P3, and keys 4 to 6 hold sprites for enemy
	 * lists E1 to E3.
	 */
	private Map<Integer,List<SpriteX3_9_6>> BuffMaps = new HashMap<Integer,List<SpriteX3_9_6>>();
	private List<SpriteX3_9_6> buffSprite_P = new ArrayList<SpriteX3_9_6>(); //我方BUFF组
	private List<SpriteX3_9_6> buffSprite_E = new ArrayList<SpriteX3_9_6>(); //敌方BUFF组
	
	private List<BuffInfo> BuffList_P1; //BUFF动画
	private List<BuffInfo> BuffList_P2; //BUFF动画
	private List<BuffInfo> BuffList_P3; //BUFF动画

	private List<BuffInfo> BuffList_E1; //BUFF动画
	private List<BuffInfo> BuffList_E2; //BUFF动画
	private List<BuffInfo> BuffList_E3; //BUFF动画
	
	private List<BuffInfo> BuffList_P_now; //选择BUFF动画
	private List<BuffInfo> BuffList_E_now; //选择BUFF动画
	
	private int x,y,type_anim;
	private boolean isLeft;
	private String spxName,imageName;
	private Paint paint;
	
	/**
	 * Decoded buff images keyed by skill ID, so buffs sharing a skill reuse one bitmap; recycled
	 * by recyleSprite(true).
	 */
	private Map<String, Bitmap> BuffbitMaps = new HashMap<String, Bitmap>();
	
	private int buffType = 0;
	/**
	 * Current buff phase, counted 1 to 3 by buffPlayLogic.
	 */
	private int buffIndex = 1;

	/**
	 * 0 means logic still runs its reposition branch at the last frame; 1 means the next last
	 * frame finishes the animation.
	 */
	private int bdType = 0;
	
	/**
	 * Ticks within the current buff phase, 0 to 19.
	 */
	private int buffFrameIndex = 0;
	
	private boolean isDrawFinish = true;
	
	public void setActivity(FightingActivity1 activity){
		this.activity = activity;
	}
	
	
	public TestView(Context context) {
		super(context);
	}
	
	public TestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setPosition(int x,int y){
		this.x = x;
		this.y = y;
	}

	public void setSpxName(String spxName,String imageName){
		this.spxName = spxName;
		this.imageName = imageName;
	}
	
	public void setTypeAnim(int type_anim){
		this.type_anim = type_anim;
	}
	
	public void setIsLeft(boolean isLeft){
		this.isLeft = isLeft;
	}
	
	public Paint getPaint(){
		return paint;
	}
	
	/**
	 * Keeps references to the caller's lists rather than copies, so clearBuffer later empties the
	 * caller's lists too.
	 */
	public void setBuff(List<BuffInfo> BuffList_P1,List<BuffInfo> BuffList_P2,List<BuffInfo> BuffList_P3,
						List<BuffInfo> BuffList_E1,List<BuffInfo> BuffList_E2,List<BuffInfo> BuffList_E3){
		
		this.BuffList_P1 = BuffList_P1;
		this.BuffList_P2 = BuffList_P2;
		this.BuffList_P3 = BuffList_P3;
		
		this.BuffList_E1 = BuffList_E1;
		this.BuffList_E2 = BuffList_E2;
		this.BuffList_E3 = BuffList_E3;
	}
	
	
	public void onloadOfQunTi(){
		// Half the 480x800 size used by onload.
		getHolder().setFixedSize(240, 400);
	}
	
	@Override
	public void onload() {

		paint = new Paint();
		
		// 240,400 used below is the centre of this 480x800 surface.
		getHolder().setFixedSize(480, 800);
				
		if(type_anim == 1){//播放BUFF动画
			
		}else if(type_anim == 4 || type_anim == 3 || type_anim == 2){
			spriteX3_9_6 = new SpriteX3_9_6(spxName,imageName,paint);

			// Sprites face one way by default; the right-hand side is mirrored.
			if(!isLeft){
				spriteX3_9_6.setIsMirror(true);
			}
			
			if(type_anim == 4){
				spriteX3_9_6.setPosition(240, y);
			}else if(type_anim == 3){
				spriteX3_9_6.setPosition(240, 400);
			}else{
				// 120,200 is the centre of the 240x400 surface set by onloadOfQunTi.
				spriteX3_9_6.setPosition(120, 200);
				activity.setValueOfQunTi();
			}
			
			// Starting at 1 makes logic skip the reposition branch and finish at the first last
			// frame.
			bdType = 1;
			GameData.start = true;

		}else{
			spriteX3_9_6 = new SpriteX3_9_6(spxName,imageName,paint);
			spriteX3_9_6.setPosition(x, y);
		}
		
				
	}
	
	private void initBuffMapsprite(){
		BuffMaps.put(1, getbuffSpriteList(BuffList_P1));
		BuffMaps.put(2, getbuffSpriteList(BuffList_P2));
		BuffMaps.put(3, getbuffSpriteList(BuffList_P3));
		BuffMaps.put(4, getbuffSpriteList(BuffList_E1));
		BuffMaps.put(5, getbuffSpriteList(BuffList_E2));
		BuffMaps.put(6, getbuffSpriteList(BuffList_E3));		
		
		buffSprite_P.addAll(BuffMaps.get(1));
		buffSprite_E.addAll(BuffMaps.get(4));

	}
	
	/**
	 * Returns an empty list for null or empty input; otherwise builds one positioned sprite per
	 * BuffInfo from "<skillID>.sprite".
	 */
	private List<SpriteX3_9_6> getbuffSpriteList(List<BuffInfo> BuffList){
		List<SpriteX3_9_6> buffSpriteList = new ArrayList<SpriteX3_9_6>();
		if (BuffList == null || BuffList.size() <= 0) {
			return buffSpriteList;
		}
		
		for (int i = 0; i < BuffList.size();++i) {
			BuffInfo buffInfo = BuffList.get(i);
			SpriteX3_9_6 sp = null;
			if(BuffbitMaps.containsKey(buffInfo.skillID)){
				sp = new SpriteX3_9_6(buffInfo.skillID+".sprite",BuffbitMaps.get(buffInfo.skillID),paint);
			}else{
				sp = new SpriteX3_9_6(buffInfo.skillID+".sprite",buffInfo.skillID+".png",paint);
				// The first sprite for a skill decodes "<skillID>.png"; later sprites for that
				// skill take the cached bitmap.
				BuffbitMaps.put(buffInfo.skillID, sp.image);
			}
			
			sp.setPosition(buffInfo.position_x, buffInfo.position_y);
			buffSpriteList.add(sp);
		}
		
		return buffSpriteList;
	}
	
	
	@Override
	public void logic() {
		// A sprite with at least one frame drives playback; without one, the buff sequence runs
		// only once setBuff has supplied lists.
		if(spriteX3_9_6 != null && spriteX3_9_6.getSequenceLength() > 0){
			int sequenceIndex = spriteX3_9_6.sequenceIndex;
			// The index is zero-based, so a 30-frame sequence ends at index 29.
			if(sequenceIndex == spriteX3_9_6.getSequenceLength()-1){			
				if(type_anim == 0){
					doFinish();
				}else{
					if(bdType == 0){
						//复位动画
						GameData.start = false;
						
						if(type_anim == 4){
							spriteX3_9_6.setPosition(240, y);
						}else if(type_anim == 3){
							spriteX3_9_6.setPosition(240, 400);
						}else{
							spriteX3_9_6.setPosition(120, 200);
							activity.setValueOfQunTi();
						}
						
						
						
						bdType++;
						GameData.start = true;
					}else{
						doFinish();
					}
				}
			}else{
				
				// Index 15 is the sixteenth frame, where the close-up hook fires for type 2.
				if(sequenceIndex == 15 && type_anim == 2){ //全体攻击 在帧数16有一个动画特写
					activity.doWhenAnimAt16();
				}
				
				
				spriteX3_9_6.nextFrame();				
				// The sleep paces playback to the game's frame time.
				Utils.sleep(GameData.getFrametime());
			}
		}else
			if(BuffList_P1 != null){
				buffPlayLogic();
			}
	}
	
	
	private void buffPlayLogic(){
		// Each phase lasts 20 ticks (indices 0 to 19); the phase after 3 triggers buffPlayOver,
		// and the counter restarts either way.
		if(buffFrameIndex == 19){//每20帧切换一个动作
			if(buffIndex == 1){
				buffIndex++;
			}
			else if(buffIndex == 2){
				buffIndex++;
			}
			else if(buffIndex == 3){
				buffPlayOver();
			}
			buffFrameIndex = 0;
		}else{
			buffFrameIndex++;
		}
		Utils.sleep(GameData.getFrametime());
	}
	
	/**
	 * 初始化BUFF组
	 */
	private void initBuffsprite(){
		
		// Unlike getbuffSpriteList, this loads a fresh bitmap for every buff without using the
		// cache.
		if(buffSprite_P != null && BuffList_P_now.size() > 0){
			for(int i = 0;i<BuffList_P_now.size();i++){
				BuffInfo buffInfo1 = BuffList_P_now.get(i);
				
				SpriteX3_9_6 sp1 = new SpriteX3_9_6(buffInfo1.skillID+".sprite",buffInfo1.skillID+".png",paint);
				sp1.setPosition(buffInfo1.position_x, buffInfo1.position_y);
				buffSprite_P.add(sp1);			
			}
		}
		
		if(buffSprite_E != null && BuffList_E_now.size() > 0){
			for(int i = 0;i<BuffList_E_now.size();i++){
				BuffInfo buffInfo1 = BuffList_E_now.get(i);
				
				SpriteX3_9_6 sp1 = new SpriteX3_9_6(buffInfo1.skillID+".sprite",buffInfo1.skillID+".png",paint);
				sp1.setPosition(buffInfo1.position_x, buffInfo1.position_y);
				buffSprite_E.add(sp1);			
			}		
		}
		
	}
	
	/**
	 * Treats the bitmap as a 5-column, 2-row sheet. For a 500x200 image with index 7: cell
	 * 100x100, x = 7%5*100 = 200, y = 7/5*100 = 100.
	 */
	private Bitmap getclipBitMap(Bitmap bitmap,int clipIndex){
		int clipWidth = 0;
		int clipHeight = 0;
		int clipX = 0;
		int clipY = 0;
		clipWidth = bitmap.getWidth()/5;
		clipHeight = bitmap.getHeight()/2;
		clipX = clipIndex%5*clipWidth;
		clipY = clipIndex/5*clipHeight;
		return Bitmap.createBitmap(bitmap, clipX, clipY, clipWidth, clipHeight);
	}
	
	
	/**
	 * With isRelease, cached bitmaps are recycled and the key-to-list map is cleared; the two side
	 * lists are cleared in every case.
	 */
	private void recyleSprite(boolean isRelease){	
		if (isRelease) {
			for(String key : BuffbitMaps.keySet()){				
				Bitmap bitmap = BuffbitMaps.get(key);
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
			
			BuffMaps.clear();
			
		}
		
		if(buffSprite_P!= null && buffSprite_P.size() > 0){
			buffSprite_P.clear();
		}
		if(buffSprite_E != null && buffSprite_E.size() > 0){
			buffSprite_E.clear();
		}
	}
	
	/**
	 * Stops the loop flag first so no frame draws with recycled bitmaps, then frees resources and
	 * notifies the activity last.
	 */
	public void doBuffFinish(){
		GameData.start = false;
		recyleSprite(true);
		
		paint = null;
		
		clearBuffer();
		System.gc();
		Utils.sleep(GameData.getFrametime());
		if(activity != null){
			activity.setValue();
		}
		
	}
	
	
	private void buffPlayOver(){
		GameData.start = false;
		if(activity != null){
			activity.setValue();
		}
	}
	
	
	
	/**
	 * Recycles the sprite's bitmap before dropping the reference, so the image memory is freed
	 * even if the sprite object lingers.
	 */
	public void doFinish(){
	
		GameData.start = false;
		setFlag(false);
		
		if(spriteX3_9_6 != null){
			spriteX3_9_6.recyleBitMap();
			spriteX3_9_6 = null;
		}
		
		paint = null;
		Utils.sleep(GameData.getFrametime());
		System.gc();
		if(activity != null){
			activity.setValue();
		}
	}
	
	
	/**
	 * Empties the six lists passed to setBuff, which belong to the caller, plus both side sprite
	 * lists.
	 */
	public void clearBuffer(){
		if(BuffList_P1 != null){
			BuffList_P1.clear();
		}
		if(BuffList_P2 != null){
			BuffList_P2.clear();
		}
		if(BuffList_P3 != null){
			BuffList_P3.clear();
		}
		if(BuffList_E1 != null){
			BuffList_E1.clear();
		}
		if(BuffList_E2 != null){
			BuffList_E2.clear();
		}
		if(BuffList_E3 != null){
			BuffList_E3.clear();
		}
		
		if(buffSprite_P != null){
			buffSprite_P.clear();
		}
		if(buffSprite_E != null){
			buffSprite_E.clear();
		}
	}

	
	
	@Override
	public void draw(Canvas canvas) {	
		
		// Both branches clear the canvas to transparent with CLEAR so the surface keeps no
		// previous frame; only non-buff types then draw the sprite.
		if(type_anim == 1){			
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}else{
			canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
			spriteX3_9_6.paint(canvas);
			
		}
	}
	
	
	/**
	 * Builds the transformed image lazily into images[transform]. For a flipped image the source
	 * rectangle is mirrored too: transform 2 with width 300, x_src 40 and width 60 gives 300 - 40
	 * - 60 = 200; transform 7 does the same vertically.
	 */
	public void drawRegion(Canvas g,Image img,int x_src,int y_src,int width,int height,int transform,int x_dest,int y_dest){

		if(img.images[transform] == null)
		{
			img.createTransImage(img.images[0],transform);		
		}
		
		switch(transform)
		{
			case 2:
				x_src = img.images[0].getWidth() - x_src - width;
				break;
			case 7:
				y_src = img.images[0].getHeight() - y_src - height;
				break;
		}			
		drawClipImg(x_dest, y_dest, width, height, x_src, y_src, img.images[transform],g);
	}
	
	public void drawClipImg(int XDest,int YDest,int Width,int Height,int XSrc,int YSrc,Bitmap img,Canvas canvas)
	{
		if(img!=null && canvas != null){	
		    
			// Clips to the destination rectangle and offsets the bitmap so the source point lands
			// on the destination point, then restores a full-screen clip for later draws.
			canvas.clipRect(XDest, YDest, XDest+Width, YDest+Height, Region.Op.REPLACE);
			canvas.drawBitmap(img, XDest-XSrc, YDest-YSrc, paint);
			canvas.clipRect(0, 0, GameData.getScreenW(), GameData.getScreenH(),Region.Op.REPLACE);
		}
	}
		
	
	
}
