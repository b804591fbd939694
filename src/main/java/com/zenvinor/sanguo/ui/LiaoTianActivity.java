/*
 * Shows a group chat screen: earlier messages are first requested from a web service, and the XML
 * reply is parsed in busiFinish and appended to the text view. Live chat then runs over a TCP
 * socket opened on a single-thread executor. A reader thread posts each received chunk to
 * myHandler, which parses it and updates the views on the main thread. Outgoing messages are
 * written on the same executor, prefixed with the area, group id and group name, so connect, write
 * and close run in submission order. onPause sends a disconnect notice and closes the socket, and
 * onResume reconnects.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.AddFriendInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.sax.AddFriendInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.NetTool;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.TextFilterUtil;
import com.zenvinor.sanguo.widget.LazyScrollView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 帮派成员聊天窗口类
 */
public class LiaoTianActivity extends TopActivity {

	private TextView tv_neirong;// 聊天内容
	private TextView tv_laba_count;// 喇叭数量

	private LazyScrollView sv;
	private Button btn_send;
	private EditText et_shuru;// 聊天输入信息
	private ImageView iv_ca;// 返回按钮

	private String value;
	private String chatIP;
	private String pre_value;
	private int labashu;// 申请到的喇叭数量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置全屏窗口
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(R.layout.acticity_liaotian);

		MenpaiInfo menpaiInfo = getSuiApplication().getMenpaiInfo();
		// Seeds the local horn count from the shared group info; onPause writes the updated count
		// back there.
		labashu = menpaiInfo.labashu;

		init();
		// 初始化
		initMessage();

		// Header put before every socket write, e.g. area 105, group 7 and name A give "105|7|A";
		// a null message sends this header alone.
		pre_value = getSuiApplication().getAreaID() + "|"
				+ menpaiInfo.groupId + "|" + menpaiInfo.groupName;

		// 连接服务器
		socketExecutor.execute(new Runnable() {
			@Override
			public void run() {
				initSocket();
				initHandler.sendEmptyMessage(0);// 发送信息
			}
		});
	}

	// 初始化控件
	private void init() {
		tv_neirong = (TextView) findViewById(R.id.tv_liantian_content);
		tv_laba_count = (TextView) findViewById(R.id.tv_liaotian_labacount);
		btn_send = (Button) findViewById(R.id.btn_liaotian_send);
		sv = (LazyScrollView) findViewById(R.id.liaotian_sc);
		iv_ca = (ImageView) findViewById(R.id.liaotian_ca_btn);

		tv_laba_count.setText(labashu + "");
		btn_send.setOnClickListener(listener);
		iv_ca.setOnClickListener(listener);

	}

	private void initMessage() {
		// The progress indicator is shown before the history request, whose reply arrives in
		// busiFinish.
		showProcess(getParent(), "");

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("AreaID", getSuiApplication().getAreaID());
		map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		map.put("MAC", macAddress);

		sendRequest("http://game-server.example/Group/GroupInfo.svc?wsdl", "Chitchat_GetList",
				"http://tempuri.org/IGroupInfo/Chitchat_GetList", map, this);

	}

	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);

		// A reply of the literal "device" is treated as no data and ignored.
		String str1 = obj.toString();

		if (str1 == null || str1.equals("device")) {
			return;
		}

		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser;

		if (obj != null) {
			try {
				parser = factory.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				AddFriendInfoSAXHandler ipsXmlHandler = new AddFriendInfoSAXHandler();
				xmlReader.setContentHandler(ipsXmlHandler);
				parser.parse(new InputSource(new StringReader(obj
						.toString())), ipsXmlHandler);
				// Each parsed entry is appended in the order the handler returns it.
				List<AddFriendInfo> listLiaotian = ipsXmlHandler.getResult();

				for (AddFriendInfo content : listLiaotian) {

					addContent(content.GroupName, content.Content);
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 添加帮派聊天内容
	public void addContent(String str, String c) {
		String[] str1;
		Spanned s;

		// A name holding "%]" is split and shown as "first(second)说：", e.g. "A%]B" with text "hi"
		// renders as A(B)说：hi. Every part is HTML-escaped before Html.fromHtml, so tags typed in
		// chat show as plain text.
		if (str.contains("%]")) {
			str1 = str.split("%]");
			s = Html.fromHtml("<font color=\"#532c02\">"
					+ TextUtils.htmlEncode(str1[0]) + "("
					+ TextUtils.htmlEncode(str1[1]) + ")说：</font>"
					+ TextUtils.htmlEncode(c));
		} else {
			s = Html.fromHtml("<font color=\"#532c02\">"
					+ TextUtils.htmlEncode(str) + "：" + "</font>"
					+ TextUtils.htmlEncode(c));
		}

		tv_neirong.append(s);
		tv_neirong.append("\r\n");

	}

	Socket socket = null;
	private OutputStreamWriter writer;
	private boolean isConnected = false;
	private boolean paused = false;
	/**
	 * With a single thread, tasks from onCreate, sendSocketMessage, onPause and onResume run one
	 * after another in the order they were submitted.
	 */
	private final ExecutorService socketExecutor = Executors.newSingleThreadExecutor();

	// 接收信息
	private Handler myHandler = new Handler() {
		// 2.重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Incoming fields are split on "|": index 2 is the name and 3 the text, and an
			// optional index 4 holds the new horn count. E.g. "105|7|A|hi|3" adds "A：hi" and sets
			// the count to 3. A message with fewer than four fields is dropped.
			if (msg.what == 0) {

				value = (String) msg.obj;
				String value_s[] = value.split("[|]");
				if (value_s.length < 4)
					return;

				addContent(value_s[2], value_s[3]);

				if (value_s.length > 4) {
					labashu = Integer.valueOf(value_s[4]);
					tv_laba_count.setText(labashu + "");
				}

				// Scrolls to the bottom by using the content height minus the viewport height,
				// clamped to 0 when the content is shorter than the view.
				int divheight = tv_neirong.getMeasuredHeight()
						- sv.getMeasuredHeight();
				if (divheight < 0)
					divheight = 0;
				sv.scrollTo(0, divheight);
				value = null;
			}
		}
	};

	// 保持连接
	private Handler initHandler = new Handler() {
		// 2.重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				// Sends the bare header as the first write on a new connection.
				sendSocketMessage(null);
			}
		}
	};

	class ResevWord extends Thread {
		InputStream ips = null;
		BufferedInputStream bis = null;

		public ResevWord(InputStream ips) {
			this.ips = ips;
			bis = new BufferedInputStream(ips);
		}

		public void run() {
			// The loop ends when onPause clears isConnected or when read returns -1 because the
			// server closed the stream.
			while (isConnected) {
				try {
					try {
						byte[] msgByte = new byte[1024];
						// 服务器关闭连接时停止接收
						if (bis.read(msgByte) < 0) {
							isConnected = false;
							break;
						}
						// 对消息进行处理
						myHandler.obtainMessage(0, new String(msgByte, "utf-8").trim()).sendToTarget();
					} catch (IOException ex) {
						ex.printStackTrace();
						break;
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
	}

	// 连接服务器
	private void initSocket() {

		if (chatIP == null) {
			chatIP = NetTool.getServerIP("game-server.example");
		}

		// Port comes from the area ID, e.g. area 105 gives offset 5 and port 8006.
		int port = Integer.valueOf(getSuiApplication().AreaID) - 100;
		try {
			socket = new Socket(chatIP, 8001 + port);
			isConnected = true;
			writer = new OutputStreamWriter(socket.getOutputStream(), "utf-8");
			// The reader starts only after isConnected is true; otherwise its loop would exit at
			// once.
			new ResevWord(socket.getInputStream()).start();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	// 发送信息
	private void sendSocketMessage(final String str) {
		// After onDestroy shuts the executor down, execute would throw, so sends are dropped
		// instead.
		if (socketExecutor.isShutdown())
			return;
		socketExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (writer != null) {
					try {
						if (str != null)
							writer.write(pre_value + "|" + str);
						else
							writer.write(pre_value);

						writer.flush();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.liaotian_ca_btn:
				finish();
				break;
			case R.id.btn_liaotian_send:
				SoundPlayer.boom();
				// At least one horn is needed to send. The count is not lowered here; a later
				// server message can carry the new count in its fifth field.
				if (labashu < 1) {
					showToast(LiaoTianActivity.this, R.string.nohavelaba);
					return;
				}
				dialog();
				break;
			}
		}
	};

	// 发送对话框
	private void dialog() {
		LayoutInflater factory = getLayoutInflater();

		View textEntryView = factory.inflate(R.layout.liaotian_dialog,
				(ViewGroup) findViewById(R.id.dialog));

		et_shuru = (EditText) textEntryView.findViewById(R.id.etname);

		new AlertDialog.Builder(getParent())
				.setTitle("聊天（最多60个字）")
				.setMessage("Description")
				.setView(textEntryView)
				.setPositiveButton("发送",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface param2,
									int param2int) {

								tv_laba_count.setText(String.valueOf(labashu));
								String value = et_shuru.getText().toString()
										.trim();

								TextFilterUtil.initPattern(LiaoTianActivity.this);

								if (value == null || value.length() < 1) {
									showToast(LiaoTianActivity.this,
											R.string.inputliaotiancontent);

								} else if (TextFilterUtil.doFilter(value)) {
									showToast(LiaoTianActivity.this,
											R.string.illegal_message);

								} else {

									// 发送聊天信息
									sendSocketMessage(value);
									param2.dismiss();
								}

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface param1,
									int param1int) {
								param1.dismiss();
							}
						}).show();
	}

	@Override
	protected void onPause() {
		// 释放
		sendSocketMessage("disconnection");
		getSuiApplication().getMenpaiInfo().labashu = labashu;
		// Clearing this lets the reader loop stop on its next check.
		isConnected = false;
		// Lets onResume tell a return from the first start, since onCreate already connects.
		paused = true;
		socketExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					writer.close();
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;
			socketExecutor.execute(new Runnable() {
				@Override
				public void run() {
					initSocket();
					initHandler.sendEmptyMessage(0);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// shutdown still lets queued tasks, such as the close from onPause, finish.
		socketExecutor.shutdown();
		super.onDestroy();
	}
}
