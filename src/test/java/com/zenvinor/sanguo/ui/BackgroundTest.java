/*
 * Checks two things that happen without a tap. First, the application's crash handler logs an
 * uncaught exception with the player's groupId and hands it on to the handler that was in place
 * before. Second, background music plays once the home screen is open, and stays silent when the
 * music preference is off. boot makes the shadow media player accept any source, so playback can
 * start in tests.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.zenvinor.sanguo.exception.CrashHandler;
import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.GameServer;

/** What runs without a player's action (crash handler, background music). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
		// The music file plays like any other: the shadow media player needs no real data.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void anUncaughtExceptionIsLoggedAndHandedOn() throws Exception {
		// Kept so the finally block can restore the JVM-wide handler for later tests.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		try {
			// The handler found at process start is the one the crash is handed on to.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
			((SuiApplication) RuntimeEnvironment.getApplication()).onCreate();
			assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
			TabHostActivity home = StartFlow.home();
			String groupId = ((SuiApplication) home.getApplication()).getMenpaiInfo().groupId;
			Thread crash = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			crash.start();
			// join returns only after the thread's uncaught-exception handler has run, so the list
			// and the log are filled before the asserts.
			crash.join();
			assertEquals("boom", handedOn.get(0).getMessage());
			// The log line must carry the groupId of the sect loaded for the home screen.
			assertTrue(ShadowLog.getLogsForTag("CrashHandler").get(0).msg.contains("groupId=" + groupId));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void musicPlaysWhenOn() throws Exception {
		StartFlow.home();
		// Gives the music time to start.
		GameHost.pass(500);
		assertTrue(music().isPlaying());
	}

	@Test
	public void musicStaysSilentWhenOff() throws Exception {
		// commit writes at once, so the switch is off before the home screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("isOpenMusic", 0).edit()
				.putBoolean("isopen_yinyue", false).commit();
		StartFlow.home();
		GameHost.pass(500);
		assertFalse(music().isPlaying());
	}

	/** SoundPlayer's background music player. */
	private static MediaPlayer music() throws Exception {
		// Reads SoundPlayer's private static field music by reflection; get(null) works because
		// the field is static, and a renamed field throws NoSuchFieldException.
		java.lang.reflect.Field f = SoundPlayer.class.getDeclaredField("music");
		f.setAccessible(true);
		return (MediaPlayer) f.get(null);
	}
}
