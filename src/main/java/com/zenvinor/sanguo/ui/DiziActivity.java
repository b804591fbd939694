/*
 * Lists the player's Dizi records in a ListView inside a tab, with a footer button that jumps to
 * the market tab. The records come from a local database once a fetched flag is set; otherwise
 * they are requested from a web service, and the parsed reply is stored in the database and read
 * back for display. Each row can send a training (Genfoster) request or open the chuangong screen,
 * and every screen is started as a child of the hosting TabGroupActivity. The `type` field records
 * which request is outstanding, so that busiFinish, the reply callback, can route the reply; it is
 * reset to 0 after every reply.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.sax.DiziInfoSAXHandler;
import com.zenvinor.sanguo.sax.N_DiziInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Requests are sent with this activity as the callback, so every reply comes back through
 * busiFinish, which dispatches on the current `type`.
 */
public class DiziActivity extends TopActivity {
    private Button hunpo_info;// 魂魄信息按钮
    private ListView dizi_lv;// 弟子信息展示
    private List<Dizi> dizi_list;// 弟子默认展示列表
    private Button dizi_go_shoutu;// 去招弟子按钮
    /**
     * Parent tab group through which every child screen in this class is started.
     */
    private TabGroupActivity parentActivity1;
    /**
     * One shared Intent field is reused by every navigation path; each path overwrites it before
     * use.
     */
    private Intent intent = null;// 跳转子页面用的Intent
    private MyListAdapter adapter;
    private DataDiziHelper helper;
    /**
     * Tells busiFinish which reply to expect: DIZIINFO, PEIYANG, or 0 when no request is pending.
     */
    private int type = 0;
    /**
     * Set when a training request is sent, and read in busiFinish to pass the row's record to
     * whichever training screen is opened.
     */
    private Dizi tentDizi;// 弟子培养临时对象

    /**
     * Records parsed from a non-"0" Genfoster reply; only the first is used.
     */
    private List<Dizi> back_list;// Genfoster接口返回值

    public static final int PEIYANG = 0x1;// 弟子培养
    public static final int DIZIINFO = 0x2;// 获取弟子详细信息接口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_dizi);
        // The cast needs this activity to be hosted inside a TabGroupActivity; otherwise it throws
        // ClassCastException here.
        parentActivity1 = (TabGroupActivity) getParent();
        helper = new DataDiziHelper(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the records have already been fetched and stored, the list is rebuilt from the
        // database without a network call; otherwise a request is sent and the list is filled when
        // the reply arrives.
        if (IsGetDizi()) {
            openReadDb();
            if (dizi_list == null) {
                dizi_list = new ArrayList<Dizi>();
            } else {
                dizi_list.clear();
            }
            // Rows from the query with argument 1 always come before rows from the query with
            // argument 0. The first set is sorted by ascending GenOrderNum and the second by
            // descending GenOrderNum, both with GenRank descending.
            dizi_list.addAll(helper.getGenInfoListNew(1,
                    "d.GenOrderNum,d_base.GenRank desc"));
            dizi_list.addAll(helper.getGenInfoListNew(0,
                    "d.GenOrderNum desc,d_base.GenRank desc"));
            // The adapter is created on first fill only. Later fills change the same dizi_list in
            // place and just notify, because the adapter reads dizi_list directly.
            if (adapter == null) {
                adapter = new MyListAdapter();
                dizi_lv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            closeDb();
        } else {
            getDiziInfo();
        }


    }

    private void getDiziInfo() {
        LinkedHashMap<String, String> dizi_params = null;
        // `type` must be set before sending, so the reply is routed to busiShowDiziInfo.
        type = DIZIINFO;
        showProcess(getParent(), "");
        dizi_params = new LinkedHashMap<String, String>();
        dizi_params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
        dizi_params.put("IsUse", "2");
        dizi_params.put("MAC", macAddress);
        // The reply is delivered to busiFinish, not returned here.
        sendRequest("http://sanguo-game.example/Gen/GenInfo.svc?wsdl", "GetGenInfo",
                "http://tempuri.org/IGenInfo/GetGenInfo", dizi_params, this);
    }

    private void busiShowDiziInfo(String result) {
        // 获取解析工厂
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = null;
        try {
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e1) {
            e1.printStackTrace();
        }
        // 从解析工厂获取解析器
        XMLReader reader = null;
        try {
            reader = parser.getXMLReader();
        } catch (SAXException e1) {
            e1.printStackTrace();
        }
        // 将处理器加载进去 使用自己写的handler
        N_DiziInfoSAXHandler dizi_handler = new N_DiziInfoSAXHandler(this);
        // A parse error is logged and leaves the cache as it was, not marked as fetched.
        reader.setContentHandler(dizi_handler);
        // 开始解析
        try {
            parser.parse(new InputSource(new StringReader(result)), dizi_handler);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The parsed records are written to the database and not shown directly. The display list
        // is read back with the same two ordered queries as onResume, so both paths give the same
        // order.
        List<Dizi> notupdizi_list = dizi_handler.getResult();
        openWriteDb();
        // The table is trimmed before the new records are stored, so the stored records come from
        // this reply.
        helper.trimTable();
        helper.initAppInfoDataNew(notupdizi_list);
        if (dizi_list == null) {
            dizi_list = new ArrayList<Dizi>();
        } else {
            dizi_list.clear();
        }
        dizi_list.addAll(helper.getGenInfoListNew(1,
                "d.GenOrderNum,d_base.GenRank desc"));
        dizi_list.addAll(helper.getGenInfoListNew(0,
                "d.GenOrderNum desc,d_base.GenRank desc"));
        if (adapter == null) {
            adapter = new MyListAdapter();
            dizi_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The fetched flag is set only after the records are stored, so later onResume calls read
        // the database instead of requesting again.
        SetGetDiziStatus(true);
        closeDb();
    }

    private void init() {
        hunpo_info = (Button) findViewById(R.id.btn_hunpo_info2);
        hunpo_info.setOnClickListener(listener);
        dizi_lv = (ListView) findViewById(R.id.lv_dizi_show);
        // dizi_list is created as an ArrayList, which the cast to a Parcelable ArrayList in the
        // chuangong handler depends on.
        dizi_list = new ArrayList<Dizi>();
        // 设置ListView的尾部布局
        View view = LayoutInflater.from(this).inflate(R.layout.lv_footview,
                null);
        dizi_go_shoutu = (Button) view.findViewById(R.id.btn_quchuangjianghu);
        dizi_go_shoutu.setBackgroundResource(R.drawable.btn_base_blue5);
        dizi_go_shoutu.setText("去集市招募");
        dizi_go_shoutu.setOnClickListener(listener);
        // The footer is added here in onCreate, before onResume sets the adapter, so it is
        // attached before the adapter.
        dizi_lv.addFooterView(view);

        menpai_info_bar();
    }

    private OnClickListener listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundPlayer.boom();
            // One listener serves both the soul-info button and the footer button; it tells them
            // apart by view id.
            switch (v.getId()) {
                case R.id.btn_hunpo_info2:
                    // The tab group goes back first, then HunPoActivity is started as a child
                    // under the name "HunPoActivity".
                    parentActivity1.goBack();
                    intent = new Intent(DiziActivity.this, HunPoActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    parentActivity1.startChildActivity("HunPoActivity", intent);
                    break;
                case R.id.btn_quchuangjianghu:
                    // The market's static display selector is set to 0 before switching the
                    // grandparent's tab to index 5, so the market opens in that mode.
                    JiShiActivity.JishiShow = 0;
                    getToTab(getParent().getParent(), 5);
                    break;
            }
        }
    };

    private void genfoster(Dizi info) {// 弟子培养接口
        LinkedHashMap<String, String> params = null;
        // Marks the pending request as training, so busiFinish takes the PEIYANG branch.
        type = PEIYANG;
        showProcess(getParent(), "");
        params = new LinkedHashMap<String, String>();
        params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
        params.put("GenID", info.GenId);
        params.put("FosterType", "0");
        params.put("FosterNum", "0");
        params.put("MAC", macAddress);
        sendRequest("http://sanguo-game.example/Gen/GenInfo.svc?wsdl", "Genfoster",
                "http://tempuri.org/IGenInfo/Genfoster", params, this);
    }

    @Override
    public void busiFinish(Object obj) {
        super.busiFinish(obj);
        // A "device" reply does nothing, but `type` is still cleared at the end.
        String value = obj.toString();
        if (!(value == null || value.equals("device"))) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            switch (type) {
                case DIZIINFO:
                    busiShowDiziInfo(value);
                    break;
                case PEIYANG:
                    // A reply of exactly "0" opens PeiYangActivity1 with only the stored row
                    // record. Any other reply is parsed as XML, and PeiYangActivity2 receives both
                    // the server's first record ("object1") and the stored row record ("object2").
                    if (obj.toString().equals("0")) {
                        intent = new Intent(DiziActivity.this,
                                PeiYangActivity1.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("page_show", "dizi");
                        intent.putExtra("object_jieshou", tentDizi);
                        parentActivity1.startChildActivity("PeiYangActivity1",
                                intent);
                    } else {

                        try {
                            SAXParser parser = factory.newSAXParser();
                            XMLReader reader = parser.getXMLReader();
                            DiziInfoSAXHandler handler = new DiziInfoSAXHandler();
                            reader.setContentHandler(handler);
                            parser.parse(new InputSource(
                                    new StringReader(obj.toString())), handler);
                            back_list = handler.getResult();
                            Dizi info = back_list.get(0);
                            Intent intent = new Intent(DiziActivity.this,
                                    PeiYangActivity2.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("show", "page1");
                            intent.putExtra("flag", "false");
                            intent.putExtra("object1", info);
                            intent.putExtra("object2", tentDizi);
                            parentActivity1.startChildActivity("PeiYangActivity2",
                                    intent);
                        } catch (ParserConfigurationException e) {
                            e.printStackTrace();
                        } catch (SAXException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        }
        // Cleared after every reply, so a reply with no new request behind it matches no case.
        type = 0;
    }

    //List适配器
    class MyListAdapter extends BaseAdapter {

        /**
         * A single holder field is overwritten on every getView call and always points at the
         * holder of the row being bound.
         */
        RecentViewHolder holder;
        /**
         * Read once when the adapter is built. The adapter is created only once, so this value
         * stays fixed while the training click rereads the degree live.
         */
        int menpai_degree = 0;

        public MyListAdapter() {
            super();
            // groupDegree is a String, so a non-numeric value throws NumberFormatException here.
            menpai_degree = Integer.valueOf(getSuiApplication().getMenpaiInfo().groupDegree);
        }

        @Override
        public int getCount() {
            // The footer button is not counted here; the ListView adds it on its own.
            return dizi_list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item, so callers cannot get a Dizi from the adapter; rows use dizi_list
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Dizi diziInfo = dizi_list.get(position);
            OnClickListener listener = null;
            // New row views are inflated only when the ListView gives no recycled view; recycled
            // views reuse the holder saved in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(DiziActivity.this).inflate(
                        R.layout.listview_dizi, null);
                holder = new RecentViewHolder();
                holder.dizi_icon = (ImageView) convertView
                        .findViewById(R.id.nei_dizi_btn2);
                holder.nei_dizi_btn_kuang = (ImageView) convertView
                        .findViewById(R.id.nei_dizi_btn_kuang);
                holder.dizi_name = (TextView) convertView
                        .findViewById(R.id.tv_renwuming2);
                holder.dizi_rank = (TextView) convertView
                        .findViewById(R.id.dizi_rank);
                holder.dizi_denji = (TextView) convertView
                        .findViewById(R.id.tv_denji2);
                holder.tv_shenjia2 = (TextView) convertView
                        .findViewById(R.id.tv_shenjia2);
                holder.dizi_shenjia = (TextView) convertView
                        .findViewById(R.id.dizi_shenjia2);
                holder.dizi_chuangong = (Button) convertView
                        .findViewById(R.id.dizi_chuangong2);
                holder.dizi_peiyang = (Button) convertView
                        .findViewById(R.id.dizi_peiyang2);
                holder.shangzheng = (TextView) convertView
                        .findViewById(R.id.tv_yes_shangzheng2);
                convertView.setTag(holder);
            } else {
                holder = (RecentViewHolder) convertView.getTag();
            }
            // IsUse is compared as a string, so only the exact text "true" shows the badge.
            if (diziInfo.IsUse.equals("true")) {
                holder.shangzheng.setVisibility(View.VISIBLE);
            } else {
                holder.shangzheng.setVisibility(View.GONE);
            }

            // The chuangong button is grayed when the level reaches twice the group degree: with
            // degree 10, a level of 20 or more is grayed and a level of 19 is not.
            if (Integer.valueOf(diziInfo.GenLevel) >= menpai_degree * 2) {
                holder.dizi_chuangong.setBackgroundResource(R.drawable.btn_base_gray2);
                holder.dizi_chuangong.setTextColor(getResources().getColor(R.color.white));
            }
            // The training button is grayed below group degree 5, matching the check done again on
            // click.
            if (menpai_degree < 5) {
                holder.dizi_peiyang.setBackgroundResource(R.drawable.btn_base_gray2);
                holder.dizi_peiyang.setTextColor(getResources().getColor(R.color.white));
            }
            setXing(diziInfo, holder.dizi_rank);
            // The icon frame and background are set only for GenIds from 1000 to 1999; any other
            // id leaves the views as inflated or recycled.
            if (1000 <= Integer.valueOf(diziInfo.GenId)
                    && Integer.valueOf(diziInfo.GenId) < 2000) {
                setDiziIconBackgroud(holder.nei_dizi_btn_kuang, holder.dizi_icon,
                        diziInfo.GenRank, diziInfo.GenId, 2);
            }
            SpannableString s_pinzhi = new SpannableString("级别："
                    + diziInfo.GenLevel);
            // The prefix "级别：" is three characters, so the span starts at index 3 and colours only
            // the level. For example, "级别：12" has length 5 and its span covers indices 3 to 5.
            s_pinzhi.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.zhuangbei_red)), 3, s_pinzhi.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.dizi_shenjia.setText("  " + diziInfo.GenPrice);
            holder.dizi_denji.setText(s_pinzhi);
            holder.dizi_name.setText(diziInfo.GenName);
            // holder is shared by every row, so the listener keeps this row's own button.
            final Button dizi_chuangong = holder.dizi_chuangong;

            // A new listener is made for each bind, so it captures this row's diziInfo. The same
            // listener is also handed to the info popup, which is why it handles popup button ids
            // too.
            listener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundPlayer.boom();
                    switch (v.getId()) {
                        case R.id.nei_dizi_btn2:
                            showInfoPopWindow(v, this, "DIZI", 6);
                            break;
                        case R.id.dizi_peiyang2:
                            // The degree is reread from the application here, not taken from
                            // menpai_degree.
                            if (Integer.valueOf(getSuiApplication().getMenpaiInfo().groupDegree) < 5) {
                                showToast(DiziActivity.this, "5级开放，主公继续努力升级吧！");
                            } else {
                                // The request is sent first and the row is stored afterwards;
                                // busiFinish reads tentDizi when the reply arrives.
                                genfoster(diziInfo);
                                tentDizi = diziInfo;
                            }
                            break;
                        case R.id.dizi_chuangong2:
                        // The popup's change button follows the same path as the row's chuangong
                        // button, after closing the popup.
                        case R.id.rw_changedizi_btn:
                            closeZRpopupWindow();
                            if (Integer.valueOf(diziInfo.GenLevel) >= menpai_degree * 2) {
                                // Above the level limit, the button is made unclickable and no
                                // screen opens.
                                dizi_chuangong.setClickable(false);
                            } else {
                                intent = new Intent(DiziActivity.this,
                                        ChuangongActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("page_show", "dizi");
                                intent.putExtra("object_jieshou", diziInfo);
                                // The whole current list is passed along with the chosen record;
                                // the cast holds because dizi_list is always an ArrayList here.
                                intent.putParcelableArrayListExtra("diziInfo", (ArrayList<? extends Parcelable>) dizi_list);
                                parentActivity1.startChildActivity("ChuangongActivity",
                                        intent);
                            }
                            break;
                        // These popup buttons only close the popup.
                        case R.id.renwu_ca_btn:
                        case R.id.rw_chuangong_btn:
                            closeZRpopupWindow();
                            break;
                    }
                }
            };
            holder.dizi_peiyang.setOnClickListener(listener);
            holder.dizi_chuangong.setOnClickListener(listener);
            // The row's record is stored on the icon view, so whoever handles that view can get
            // the record.
            holder.dizi_icon.setTag(diziInfo);
            holder.dizi_icon.setOnClickListener(listener);
            return convertView;
        }

        private class RecentViewHolder {
            ImageView dizi_icon, nei_dizi_btn_kuang;
            TextView dizi_name, dizi_rank, dizi_denji, tv_shenjia2, dizi_shenjia,
                    shangzheng;
            Button dizi_chuangong, dizi_peiyang;
        }

    }

}
