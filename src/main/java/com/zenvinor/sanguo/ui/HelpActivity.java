/*
 * Shows a titled list of either customer-service or help entries inside a tab group, with a back
 * button that hands navigation to the parent activity. The "info" extra chooses the string array:
 * "KEFU" selects kefu_info and any other value selects help_info. Each array entry is split on "|"
 * into a title and content row by a view-holder adapter.
 */
package com.zenvinor.sanguo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.uc.R;

public class HelpActivity extends TopActivity {

	private Button btn_back;
	private TextView tv_tittle;
	private TabGroupActivity parentActivity1;
	private ListView lv;
	private String[] kefuinfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSuiApplication().addActivity(this);
		setContentView(R.layout.acticity_help);
		// The parent must be a TabGroupActivity, since the back button calls its goBack.
		parentActivity1 = (TabGroupActivity) this.getParent();
		init();
	}

	private void init() {
		String h_flag = getIntent().getStringExtra("info");
		tv_tittle = (TextView) findViewById(R.id.help_tittle);
		btn_back = (Button) findViewById(R.id.help_back);
		lv = (ListView) findViewById(R.id.help_dizi_show);
		// The "info" extra must be present, because a null value would throw here.
		if (h_flag.equals("KEFU")) {
			tv_tittle.setText("联系客服");
			kefuinfo = getResources().getStringArray(R.array.kefu_info);
		} else {
			tv_tittle.setText("帮    助");
			kefuinfo = getResources().getStringArray(R.array.help_info);
		}

		lv.setAdapter(new MyAdapter());
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parentActivity1.goBack();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		// 适配器

		@Override
		public int getCount() {
			return kefuinfo.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Rows are recycled: the two TextViews are looked up once per inflated view and kept
			// in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(HelpActivity.this).inflate(R.layout.listview_help, null);

				holder = new HolderView();

				holder.tittle = (TextView) convertView.findViewById(R.id.tv_gg_time);
				holder.content = (TextView) convertView.findViewById(R.id.tv_gg_content);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Only the text before the first "|" and the text after it up to any second "|" are
			// used. For example, "A|B|C" shows "A" and "B". Entries without "|" leave the row's
			// texts unchanged.
			if (kefuinfo[position].contains("|")) {
				holder.tittle.setText(kefuinfo[position].split("[|]")[0]);
				holder.content.setText(kefuinfo[position].split("[|]")[1]);
			}
			return convertView;

		}

		private class HolderView {
			TextView tittle, content;
		}
	}

}
