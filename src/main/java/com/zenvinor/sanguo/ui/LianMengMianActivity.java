/*
 * Entry panel of the alliance feature, offering to join an existing alliance or to create a new
 * one. Join opens the join screen inside the tab host. Create pops up a dialog whose submit button
 * shares the same click listener; submitting checks the name and sends a creation request.
 * busiFinish turns negative reply codes into messages. Any other reply is parsed as XML, and the
 * first two parsed records go to the alliance detail screen.
 */
package com.zenvinor.sanguo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenvinor.sanguo.model.LianMengInfo;
import com.zenvinor.sanguo.sax.LianMengInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.TextFilterUtil;
import com.zenvinor.sanguo.util.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 联盟 主面板
 */
public class LianMengMianActivity extends TopActivity {

	/**
	 * Tab host that this screen's navigation goes through.
	 */
	private TabGroupActivity parentActivity1;
	private Button add,creat;//加入, 创建
	/**
	 * At most one dialog is held; closePop dismisses and clears it before a new one is built.
	 */
	private Mydialog popupWindow;//创建联盟 对话框
	private EditText menpai_et;//创建联盟 输入框
	private Button menpai_submit;//创建联盟 确定按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianmeng_mian);
		parentActivity1 = (TabGroupActivity) getParent();
		
		init();
	}

	private void init(){
		add = (Button) findViewById(R.id.lianmang_main_add);
		creat = (Button) findViewById(R.id.lianmang_main_creat);
		
		add.setOnClickListener(listener);
		creat.setOnClickListener(listener);
	}
	
	/**
	 * Serves both the panel's buttons and the dialog's submit button, which showCreatDialog
	 * attaches to this same listener.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SoundPlayer.boom();
			switch (v.getId()) {
			case R.id.lianmang_main_add:
				Intent intent = new Intent(LianMengMianActivity.this,LianMengAddActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				parentActivity1.startChildActivity("LianMengAddActivity", intent);
				
				break;
			case R.id.lianmang_main_creat://创建
				showCreatDialog(LianMengMianActivity.this, Utils.getMenpaiName(LianMengMianActivity.this));

				break;

				case R.id.lianmeng_creat_submit://创建联盟
					
					// The dialog is dismissed before the name is checked, so after a rejected name
					// the dialog has to be opened again.
					closePop();
					TextFilterUtil.initPattern(LianMengMianActivity.this);
					// A trimmed name longer than six characters is refused: "abcdefg" has length 7
					// and gets the size message, while "abcdef" goes on to the character checks.
					if (menpai_et.getText().toString().trim().length() > 6) {

						showToast(LianMengMianActivity.this,	R.string.namesizenotbig7_lm);
					}else if (!TextFilterUtil.isRight(menpai_et.getText()
							.toString().trim())) {

						showToast(LianMengMianActivity.this, R.string.illegalityname2_lm);
					}else if (TextFilterUtil.doFilter(menpai_et.getText()
							.toString().trim())) {

						showToast(LianMengMianActivity.this, R.string.illegalityname_lm);
					}else{
						// Only a name that passes all three checks is sent, in trimmed form.
						CreateAlliance(menpai_et.getText().toString().trim());					
					}
				break;		
			}
		}
	};
	
	/**
	 * Does nothing when no dialog is open; clearing the field lets the next call build a fresh
	 * dialog.
	 */
	private void closePop() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Builds the creation dialog on the parent activity, sized to 85% of width and 65% of height,
	 * and a touch outside does not close it. The edit field and the submit button are looked up in
	 * the inflated view so the listener can read them.
	 */
	protected void showCreatDialog(Context c, String defaultName) {
		closePop();
		LayoutInflater inflater = (LayoutInflater) getParent().getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.lianmeng_creat_dialog,
				null);// 先拿到这个view

		popupWindow = new Mydialog(getParent(), R.style.menpai_dialog);// 自定义的style
		popupWindow.setContentView(contentView, new ViewGroup.LayoutParams(
				(int) (width * 0.85), (int) (height * 0.65)));
		popupWindow.show();
		popupWindow.setCanceledOnTouchOutside(false);
		menpai_et = (EditText) contentView
				.findViewById(R.id.lianmeng_creat_edit);
		menpai_submit = (Button) contentView
				.findViewById(R.id.lianmeng_creat_submit);
		menpai_submit.setOnClickListener(listener);
	}
	
	// 联盟创建
	@SuppressWarnings("unchecked")
	private void CreateAlliance(String allianceName) {
		// The reply comes back to busiFinish, which treats it as a creation result because this
		// screen sends no other request.
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("AllianceName", allianceName);
		params.put("MAC", macAddress);
		params.put("AreaID", getSuiApplication().AreaID);
		sendRequest("http://game-server.example/Alliance/Alliance.svc?wsdl",
				"CreateAlliance",
				"http://tempuri.org/IAlliance/CreateAlliance", params, this);
	}
	
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		String result  = obj.toString();
		// A "device" reply is left unhandled; codes -1 to -6 and -8 each get their own message.
		if(result != null && !result.equals("device")){
			if(result.equals("-1")){
				showToast(this, "主公您等级不够，不能创建联盟");
			}else if(result.equals("-2")){
				showToast(this, "主公您VIP等级不够，不能创建联盟");
			}else if(result.equals("-3")){
				showToast(this, "主公您没有建盟令，不能创建联盟");
			}else if(result.equals("-4")){
				showToast(this, "改联盟名已存在");
			}else if(result.equals("-5")){
				showToast(this, "主公您您已加入联盟");
			}else if(result.equals("-6")){
				showToast(this, "主公您银两不够，不能创建联盟");
			}else if(result.equals("-8")){
				showToast(this, "创建失败！");
			}else{
				
				// 使用sax解析获得联盟信息
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// Any other reply is taken as XML describing the new alliance.
				SAXParser parser;
				try {
					parser = factory.newSAXParser();
					
					XMLReader reader = parser.getXMLReader();
					// 不解析外部实体
					try {
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// 解析器不支持该设置时忽略
					}

					// 将我们定义好的Handler和XMLReader对象结合起来
					LianMengInfoSAXHandler handler = new LianMengInfoSAXHandler();
					reader.setContentHandler(handler);

					// 开始解析
					parser.parse(new InputSource(new StringReader(obj.toString())), handler);

					// 获取解析结果
					List<LianMengInfo> list = handler.getResult();
					// The first record is sent as object1, which the donation screen reads Funds
					// from. The second is sent as object2, which carries the prestige values.
					LianMengInfo infoj = list.get(0);
					LianMengInfo infos = list.get(1);
					Intent intent = new Intent(LianMengMianActivity.this,LianMengDaDingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("object1", infoj);
					intent.putExtra("object2", infos);
					// The page extra tells the detail screen that it was opened from this panel.
					intent.putExtra("page", "lm_main");
					parentActivity1.startChildActivity("LianMengDaDingActivity", intent);

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
					// Only a parse error shows the failure message; configuration and I/O errors
					// are only logged.
					showToast(this, "创建失败！");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
