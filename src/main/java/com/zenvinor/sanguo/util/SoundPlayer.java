/*
 * Plays short sound effects and looping background music through shared static state, so init must
 * run with a Context before anything plays. Effects are preloaded into one SoundPool and looked up
 * by raw resource ID. Music is a single MediaPlayer that the change methods release and recreate
 * from another track. soundSt silences playSound, and musicSt keeps startMusic from starting a
 * track.
 */
package com.zenvinor.sanguo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zenvinor.sanguo.uc.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SoundPlayer {
	private static SoundPool soundPool;
	private static MediaPlayer music;
	private static Context context;
	/**
	 * Maps a raw resource ID to the sample ID the pool returned when loading it, because SoundPool
	 * plays by sample ID and not by resource ID.
	 */
	private static Map<Integer, Integer> soundMap;
	private static boolean musicSt = true;// 音乐开始状态
	private static boolean soundSt = true; // 音效开始状态
	private static final int musicId[] = { R.raw.bg1,R.raw.fight1 };// 背景音乐 战斗背景音乐


	public static void init(Context context1) {
		context = context1;
		initSound();
		initMusic(musicId[0]);
	}
	private static void initSound() {
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,100);
		soundMap = new HashMap<Integer, Integer>();
		soundMap.put(R.raw.xj_fighting,soundPool.load(context, R.raw.xj_fighting, 1));
		soundMap.put(R.raw.button_sound,soundPool.load(context, R.raw.button_sound, 1));
		soundMap.put(R.raw.qh,soundPool.load(context, R.raw.qh, 1));
		soundMap.put(R.raw.shaizi,soundPool.load(context, R.raw.shaizi, 1));
	}

	private static void initMusic(int id) {
		// MediaPlayer.create returns null when the resource cannot be prepared, so music may stay
		// null; every later music method checks for that.
		music = MediaPlayer.create(context, id);
		if (null != music) {
			music.setLooping(true);
		}
	}
	/**
	 * 播放音效
	 *
	 * @param musicId
	 */
	public static void playSound(int musicId) {
		if (soundPool != null && soundSt) {
			Integer integer = soundMap.get(musicId);
			// An ID that initSound never loaded has no entry here and is ignored without error.
			if(integer!=null){
				soundPool.play(integer, 1, 1, 1, 0, 1f);
			}
		}
	}

	/**
	 * 音乐暂停
	 */
	public static void pauseMusic() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	/**
	 * 启动音乐
	 */
	public static void startMusic() {
		if (music != null && musicSt) {
			music.start();
		}
	}

	/**
	 * 更换音乐
	 */
	public static void changeAndPlayMusic() {
		// Does nothing until init has made a player; otherwise it frees the current track, loads
		// musicId[0] and starts it only if musicSt is true.
		if (music != null) {
			if (null != music)
				music.release();
			initMusic(musicId[0]);
			startMusic();
		}
	}
	/**
	 * 更换为战斗音乐
	 */
	public static void changeToFightMusic() {
		// Same swap as changeAndPlayMusic, but it loads musicId[1].
		if (music != null) {
			if (null != music)
				music.release();
			initMusic(musicId[1]);
			startMusic();
		}
	}
	/**
	 * 更换为背景音乐
	 */
	public static void changeToBackMusic() {
		if (music != null) {
			if (null != music)
				music.release();
			initMusic(musicId[0]);
			startMusic();
		}
	}

	public static boolean isMusicSt() {
		return musicSt;
	}

	public static void setMusicSt(boolean musicSt) {
		SoundPlayer.musicSt = musicSt;
		if(music != null){
			// Starts the current track directly instead of through startMusic, since the flag was
			// just set to true.
			if(musicSt){
				music.start();
			}else{
				pauseMusic();
			}
		}
	}

	public static boolean isSoundSt() {
		return soundSt;
	}

	public static void setSoundSt(boolean soundSt) {
		SoundPlayer.soundSt = soundSt;
	}

	public static  void boom() {
		playSound(R.raw.button_sound);

	}


	public static void qhBoom() {
		playSound(R.raw.qh);

	}
	public static void shaiZi(){
		playSound(R.raw.shaizi);
	}

}
