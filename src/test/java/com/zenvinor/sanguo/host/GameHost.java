package com.zenvinor.sanguo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataManage;
import com.zenvinor.sanguo.ui.PlayService;
import com.zenvinor.sanguo.ui.SuiApplication;
import com.zenvinor.sanguo.ui.TopActivity;
import com.zenvinor.sanguo.ui.ZhiyinActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.GameServer;

/**
 * What a phone gives the game under Robolectric: the server stand-in it talks to, the music
 * service it binds, time that passes, and a look at the screen.
 */
public class GameHost {

	private static GameServer server;
	private static SuiApplication last;

	/** Starts the server stand-in once per JVM and registers the bound service of this run's application. */
	public static GameServer boot() throws java.io.IOException {
		if (server == null) {
			server = GameServer.start(0);
		}
		server.reset();
		// A frame comes when the clock reaches it, as on a phone. Robolectric by default moves the clock on by itself for each
		// frame asked for and runs it at once, so the notice bar's marquee, which asks for the next frame in each frame,
		// keeps any idle of the looper running (for ever once two home screens scroll theirs).
		ShadowChoreographer.setPaused(true);
		// A new app process: no waiting or tutorial dialog is left from the test before (its window's frame may still be due).
		TopActivity.mProgress = null;
		org.robolectric.util.ReflectionHelpers.setStaticField(ZhiyinActivity.class, "zhiyin_dialog", null);
		// Nor a database connection that the test before opened in its own data folder.
		org.robolectric.util.ReflectionHelpers.setStaticField(DataManage.class, "connctiongManage", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(DataManage.class, "mDb", null);
		Application app = RuntimeEnvironment.getApplication();
		// The clock thread of the test before ticks on in this JVM; its ticks, which drive that test's screens (the lucky
		// draw's feed, say, which opens and closes the shared database), now go nowhere.
		if (last != null) {
			last.clockThread.setHandler(new android.os.Handler(android.os.Looper.getMainLooper(), msg -> true));
		}
		last = (SuiApplication) app;
		// A phone keeps the app's data in /data/data/<package>, where DataManage copies its database.
		java.nio.file.Path data = java.nio.file.Paths.get("/data/data", app.getPackageName());
		java.nio.file.Files.createDirectories(data.getParent());
		java.nio.file.Files.deleteIfExists(data);
		java.nio.file.Files.createSymbolicLink(data, java.nio.file.Paths.get(app.getApplicationInfo().dataDir));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				Robolectric.buildService(PlayService.class).create().get().onBind(null));
		return server;
	}

	/** Lets the main looper run, with the clock moving on, until cond holds; fails after 40 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 40000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		settle();
	}

	/** Moves the main looper's clock on by ms, running what falls due, and lets the screen come to rest. */
	public static void pass(long ms) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/**
	 * Lets the frames come that the screen asks for (layout, drawing, view animations) until it asks for none; at most
	 * 5 s of the clock, as a scrolling notice bar asks for frames for ever.
	 */
	private static void settle() {
		for (long t = 0; t < 5000 && ShadowChoreographer.getNextVsyncTime() != 0; t += ShadowChoreographer.getFrameDelay().toMillis()) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		}
	}

	/** Waits for the activity that from starts, checks its class and brings it up. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		final Intent[] started = new Intent[1];
		waitFor(cls.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!cls.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + cls.getName());
		}
		T shown = Robolectric.buildActivity(cls, started[0]).setup().get();
		settle();
		return shown;
	}

	/** The texts a player sees on the activity's screen. */
	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts a player sees in a view (a dialog's window, say). */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * The part of a text view's text that its laid-out lines show within its height: what a player reads of it (under
	 * native graphics, which measure text as a phone does).
	 */
	public static String shownText(TextView tv) {
		android.text.Layout l = tv.getLayout();
		int h = tv.getHeight() - tv.getCompoundPaddingTop() - tv.getCompoundPaddingBottom();
		int end = 0;
		for (int i = 0; tv.isShown() && l != null && i < l.getLineCount() && l.getLineBottom(i) <= h; i++) {
			end = l.getEllipsisCount(i) > 0 ? l.getLineStart(i) + l.getEllipsisStart(i) : l.getLineEnd(i);
		}
		return tv.getText().subSequence(0, end).toString();
	}

	/**
	 * Prints the screen's texts and writes it to target/screens/NAME.png as the player sees it after the frames it asks
	 * for: what slides or fades in (a list's layout animation) starts on the first frame and has ended 10 s later.
	 */
	public static void screen(Activity a, String name) throws Exception {
		settle();
		View root = a.getWindow().getDecorView();
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			// No surface takes Robolectric's frames, so the window's drawing time stays 0 unless it is given here.
			Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
			// An animation that has ended lets go of its view only on the frame after its last.
			long now = android.os.SystemClock.uptimeMillis();
			for (long t : new long[] { now, now + 10000, now + 10000 }) {
				org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", t);
				bm.eraseColor(0);
				root.draw(new Canvas(bm));
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		System.out.println("SCREEN " + name + ": " + texts(a) + " -> " + file);
	}
}
