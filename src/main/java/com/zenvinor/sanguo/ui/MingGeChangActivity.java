/*
 * Lets the player pick a kismet from the local database to put on a general in a given slot, and
 * sends that change to the game server. On resume, the list is read from the database if the
 * kismet list has already been fetched; otherwise it is requested from the server first, parsed,
 * and stored before the list is built. The list leaves out the kismet being replaced and every
 * kismet type the general already holds. Tapping a row marks it. The confirm button sends the
 * update request, and busiFinish picks what to do with each response from the shared type field.
 */
package com.zenvinor.sanguo.ui;

import android.database.DatabaseUtils;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataKismetHelper;
import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.model.MingGeInfo;
import com.zenvinor.sanguo.sax.MingGeSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.Utils;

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
 * 命格切换
 */
public class MingGeChangActivity extends TopActivity implements View.OnClickListener {

	/**
	 * Value of type while the list request is pending; busiFinish uses it to send the response to
	 * busiMingGeInfo instead of the update branch.
	 */
	public static final int MINGGEINFO = 2;
	private ListView minggeListView;
	private DataKismetHelper kismetHelper;
	private List<MingGeInfo> ownList,listMingGeInfo;
	private MinggeListAdapter minggeListAdapter;
	
	private TextView minggeList_text;
	private Button minggeConfig_btn;
	private TabGroupActivity parentActivity1; 
	private StringBuilder where;
	private DiziHelper diziHelper;
	private String genId,pre_kismetId,pre_kismetType;
	/**
	 * type is reset to 0 after every response; position is the target slot from the intent, -1 if
	 * absent.
	 */
	private int type = 0,position;
	boolean isAnim = false;
	/**
	 * Index into listMingGeInfo of the row the user marked; -1 means nothing has been picked yet.
	 */
	int pre_position = -1;
	ViewHolder viewHolder = null;
	MingGeInfo info = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mingge_list_layout);
		
		initView();
		where = new StringBuilder();
		parentActivity1 = (TabGroupActivity) getParent();
		menpai_info_bar();
		kismetHelper = new DataKismetHelper(this);
		diziHelper = new DiziHelper(this);
		// pre_kismetId and pre_kismetType describe the kismet currently in the slot; both may be
		// null when the slot is empty.
		pre_kismetId = getIntent().getStringExtra("pre_kismetId");
		pre_kismetType = getIntent().getStringExtra("pre_lismetType");
		genId = getIntent().getStringExtra("genId");
		position = getIntent().getIntExtra("position",-1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The database is opened on every resume because onPause closes it.
		openWriteDb();
		if(IsGetMingGe()){
			initData();
		}else{
			getMinggeInfo();
		}
	}
	
	private void initView() {
		minggeListView = (ListView) findViewById(R.id.mingge_listview);
		minggeList_text = (TextView) findViewById(R.id.minggeList_text);
		minggeConfig_btn = (Button) findViewById(R.id.mingge_change_btn);
		minggeConfig_btn.setVisibility(View.VISIBLE);
		minggeList_text.setVisibility(View.GONE);
		minggeConfig_btn.setOnClickListener(this);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.mingge_menpaiinfo_layout);
		layout.setVisibility(View.VISIBLE);
	}
	private void initData() {
		// Exclude the current kismet and every kismet type the general already has
		where.setLength(0);
		if(pre_kismetId != null){
			where.append("ID != "+ sqlLiteral(pre_kismetId) +" ");
			// The replaced kismet's own type is left out of ownList, so its type stays offered in
			// the list while its own row is excluded by ID.
			ownList = kismetHelper.getMingGeInfoListNew("GenID="+ sqlLiteral(genId) +" and KismetType!="+sqlLiteral(pre_kismetType), null);
		}else{
			ownList = kismetHelper.getMingGeInfoListNew("GenID="+ sqlLiteral(genId), null);
		}
		// With pre_kismetId "5" and owned types A and B, where becomes ID != '5'  and KismetType
		// !='A' and KismetType !='B'. With no previous kismet and no owned types, it stays empty.
		for(MingGeInfo info : ownList){
			if(where.toString().length() > 0){
				where.append(" and ");
			}
			where.append("KismetType !="+sqlLiteral(info.KismetType));
		}
		
		// Candidates are sorted by quality level, then by value.
		listMingGeInfo = kismetHelper.getMingGeInfoListNew(where.toString(), "KismetLV,KismetValue");
		minggeListAdapter = new MinggeListAdapter();
		minggeListView.setAdapter(minggeListAdapter);
	}

	private static String sqlLiteral(Object value) {
		// The value is wrapped in single quotes with embedded quotes doubled; a null becomes the
		// literal string 'null'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mingge_change_btn:
			if(pre_position > -1){
				// The chosen kismet takes the slot index now, before the server confirms.
				listMingGeInfo.get(pre_position).Place = position;
				sendChangeMinggeRequst(listMingGeInfo.get(pre_position).ID);
			}else{
				// With no row marked, the button just leaves the screen.
				parentActivity1.goBack();
			}
			break;
		default:
			break;
		}
	}
	private void sendChangeMinggeRequst(String id) {
		showProcess(getParent(), "");
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("GroupKismetID", id);
		params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		params.put("GenID", genId);	
		// type stays 0 for this request, so its reply falls to the default branch of busiFinish.
		params.put("Place", new StringBuilder(String.valueOf(position)).toString());	
		params.put("MAC", macAddress);
		sendRequest("http://game.example/Kismet/TKismet.svc?wsdl", "GroupKismet_Update","http://tempuri.org/ITKismet/GroupKismet_Update", params,MingGeChangActivity.this);
	}

	private void getMinggeInfo() {
		type = MINGGEINFO;
		showProcess(getParent(), "");
		LinkedHashMap<String, String> kismet_params = new LinkedHashMap<String, String>();
		kismet_params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
		kismet_params.put("ISUSE", "0");
		kismet_params.put("MAC", macAddress);
		sendRequest("http://game.example/Kismet/TKismet.svc?wsdl", "GroupKismet_GetList_FP","http://tempuri.org/ITKismet/GroupKismet_GetList_FP", kismet_params,MingGeChangActivity.this);
	}
	
	private void busiMingGeInfo(String result){
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = null;
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		XMLReader reader = null;
		try {
			reader = parser.getXMLReader();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		MingGeSAXHandler kismetHandler = new MingGeSAXHandler();
		reader.setContentHandler(kismetHandler);
		try {
			parser.parse(new InputSource(new StringReader(result)), kismetHandler);
		} catch (Exception e) {
			// If the reply cannot be parsed, the list is built from whatever is already in the
			// database, and the fetched flag is not set, so the next resume asks the server again.
			e.printStackTrace(); 
			initData();
			return;
		}
		List<MingGeInfo> listKismet = kismetHandler.getResult();
		kismetHelper.initAppInfoDataNew(listKismet);
		// Once the list is saved locally, later resumes skip the server call.
		SetGetMingGeStatus(true);
		initData();
	}
	
	private class MinggeListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// listMingGeInfo is set to null in onPause, so the count falls to 0 until initData
			// runs again.
			return listMingGeInfo != null ? listMingGeInfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override  
		public long getItemId(int position) { 
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MingGeInfo info = listMingGeInfo.get(position);
			ViewHolder viewHolder = new ViewHolder();
			// A new row is inflated for every call; convertView is not reused.
			convertView = View.inflate(MingGeChangActivity.this, R.layout.mingge_list_item, null);
			viewHolder.mingge_img = (ProgressBar) convertView.findViewById(R.id.mingge_type_img);
			viewHolder.mingge_level = (TextView) convertView.findViewById(R.id.mingge_info);
			viewHolder.mingge_name = (TextView) convertView.findViewById(R.id.mingge_name_tv);
			viewHolder.mingge_jia = (TextView) convertView.findViewById(R.id.mingge_jia);
			viewHolder.mingge_update = (Button) convertView.findViewById(R.id.mingge_update);
			viewHolder.mingge_zhuangbei = (TextView) convertView.findViewById(R.id.mingge_zhuangbei);
			convertView.setTag(viewHolder);
			
			viewHolder.mingge_level.setText(Html.fromHtml(getString(R.string.pingzhi)+"<font color=\"#b10000\">" + Utils.getRank1(info.KismetLV) + "</font>"
					+ "&#160;&#160;&#160;&#160;"+ getString(R.string.jibie)+"<font color=\"#b10000\">" + info.Kismetgrade + "</font>"));
			viewHolder.mingge_name.setText(info.KismetName);
			viewHolder.mingge_jia.setText("+"+ info.KismetValue);
			viewHolder.mingge_jia.setCompoundDrawablesWithIntrinsicBounds(Utils.getMinggeTypeImg(info.KismetType), 0, 0, 0);
			viewHolder.mingge_update.setText("");
			// A GenID of null or "0" means no general holds this kismet, so the owner line is left
			// blank.
			if(info.GenID != null && !info.GenID.equals("0")){
				viewHolder.mingge_zhuangbei.setText(getString(R.string.kismet_own) + diziHelper.getDiziNew(info.GenID).GenName);
			}else{
				viewHolder.mingge_zhuangbei.setText("");
			}
			// Only the marked row gets the "on" check background.
			if(position != pre_position){
				viewHolder.mingge_update.setBackgroundResource(R.drawable.gou_di_select_bg);
			}else{
				viewHolder.mingge_update.setBackgroundResource(R.drawable.gou_di_select_on);
			}
			// Kismets without a KismetID fall back to a fixed default animation.
			if(info.KismetID != null){
				viewHolder.mingge_img.setIndeterminateDrawable(getResources().getDrawable(getKismetAnimation(info.KismetID)));
				viewHolder.mingge_img.setIndeterminate(false);	
			}else{
				viewHolder.mingge_img.setIndeterminateDrawable(getResources().getDrawable(R.anim.kismet_29_animation)); 	
			}
			viewHolder.mingge_update.setOnClickListener(MingGeChangActivity.this);
			// This listener replaces the one set just above, so a row tap only records the
			// selection and redraws the list to move the highlight.
			viewHolder.mingge_update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pre_position = position;
					MinggeListAdapter.this.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	
	}
	static class ViewHolder {
		public ProgressBar mingge_img;
		public ImageView yinliang_img;
		public TextView  	mingge_level, mingge_name, mingge_jia ,mingge_zhuangbei;
		public Button	mingge_update;
		public AnimationDrawable drawable;
		public FrameLayout layout;
	}
	
	@Override
	public void busiFinish(Object obj) {
		super.busiFinish(obj);
		switch (type) {
		case MINGGEINFO:
			busiMingGeInfo(obj.toString());
			break;
		default:
			// The update reply is read as an integer; any value above 0 counts as success, and
			// only then is the local database changed to match.
			if(obj != null && Integer.valueOf(obj.toString()) > 0){
				kismetHelper.updateMinggePlaceNew(listMingGeInfo.get(pre_position), genId,pre_kismetId);
				showToast(this, R.string.kismet_change_success);
				parentActivity1.goBack();
			}else{
				showToast(this, R.string.kismet_change_failed);
			}
			break;
		}
		// Resetting type makes the next reply default to the update branch unless getMinggeInfo
		// sets it again.
		type = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeDb();
		// Lists and the adapter are dropped when the screen pauses; onResume rebuilds them through
		// initData.
		if (ownList != null) {
			ownList.clear();
			ownList = null;
		}
		if (listMingGeInfo != null) {
			listMingGeInfo.clear();
			listMingGeInfo = null;
		}
		minggeListAdapter = null;
	}

}
