/*
 * Opens chat from the home screen's 聊天 button and checks the recent lines, sending lines, the horn
 * count, and the join and leave messages the server records in lastChat. open waits for the
 * content text to fill. say taps send, fills the AlertDialog and waits for it to close, so each
 * test acts only on a settled screen.
 */
package com.zenvinor.sanguo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvinor.sanguo.host.GameHost;
import com.zenvinor.sanguo.host.StartFlow;
import com.zenvinor.sanguo.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GameServer;

/** Chat (聊天), from the home screen's 聊天 button; live lines over the stand-in's chat socket of area 101. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Fresh from GameHost.boot for each test; its lastChat holds the latest chat message the
	 * server got.
	 */
	private GameServer server;

	@Before
	public void boot() throws Exception {
		server = GameHost.boot();
	}

	private LiaoTianActivity open(TabHostActivity home) {
		StartFlow.current(home, ShouYeActivity.class).findViewById(R.id.shouye_btn_liaotian).performClick();
		LiaoTianActivity chat = StartFlow.current(home, LiaoTianActivity.class);
		// Waiting for any content makes sure the recent chat has loaded before a test reads it or
		// sends.
		GameHost.waitFor("the recent chat", () -> content(chat).length() > 0);
		return chat;
	}

	private static String content(LiaoTianActivity chat) {
		return ((TextView) chat.findViewById(R.id.tv_liantian_content)).getText().toString();
	}

	/** Taps send, types text and confirms. */
	private static void say(LiaoTianActivity chat, String text) {
		chat.findViewById(R.id.btn_liaotian_send).performClick();
		// The send tap must open the AlertDialog at once, because the latest one is taken without
		// waiting.
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.etname)).setText(text);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog closing shows the positive button has run.
		GameHost.waitFor("the typed line", () -> !input.isShowing());
	}

	@Test
	public void recentChatIsShownWithItsSenders() {
		LiaoTianActivity chat = open(StartFlow.home());
		assertTrue(content(chat), content(chat).contains("赵云：各位掌门好！"));
		assertTrue(content(chat), content(chat).contains("张飞(蜀)说：今晚一起打铜人。"));
	}

	@Test
	public void sentLineComesBackAndUsesAHorn() {
		LiaoTianActivity chat = open(StartFlow.home());
		TextView horns = (TextView) chat.findViewById(R.id.tv_liaotian_labacount);
		// The screen starts at 5 horns, and one sent line brings it to 4.
		assertEquals("5", horns.getText().toString());
		String me = chat.getSuiApplication().getMenpaiInfo().groupName;
		GameHost.pass(500);
		say(chat, "大家好");
		// The line must come back as the sender's name, a full-width colon, then the text.
		GameHost.waitFor("the line back from the server", () -> content(chat).contains(me + "：大家好"));
		assertEquals("4", horns.getText().toString());
	}

	@Test
	public void closingGoesBackHomeAndLeavesTheChat() {
		TabHostActivity home = StartFlow.home();
		LiaoTianActivity chat = open(home);
		// Opening must first send a join for area 101 before closing is checked.
		GameHost.waitFor("the join", () -> server.lastChat != null && server.lastChat.startsWith("CHAT 101 join"));
		chat.findViewById(R.id.liaotian_ca_btn).performClick();
		StartFlow.current(home, ShouYeActivity.class);
		// Closing returns to the home tab without finishing the tab host.
		assertFalse(home.isFinishing());
		String me = chat.getSuiApplication().getMenpaiInfo().groupName;
		GameHost.waitFor("the leave", () -> ("CHAT 101 leave " + me).equals(server.lastChat));
	}

	@Test
	public void withoutHornsNothingIsSent() {
		LiaoTianActivity chat = open(StartFlow.home());
		TextView horns = (TextView) chat.findViewById(R.id.tv_liaotian_labacount);
		GameHost.pass(500);
		// Sends five lines, waiting after each for the count to fall, from 4 down to 0.
		for (int left = 4; left >= 0; left--) {
			final String l = String.valueOf(left);
			say(chat, "第" + left + "声");
			GameHost.waitFor("horns " + l, () -> l.equals(horns.getText().toString()));
		}
		chat.findViewById(R.id.btn_liaotian_send).performClick();
		// With no horns the send tap toasts at once, so the latest toast is read without waiting.
		assertEquals(chat.getString(R.string.nohavelaba), ShadowToast.getTextOfLatestToast());
	}
}
