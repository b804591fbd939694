/*
 * Shows a guild's four relationship lists (friends, enemies, watched, requests) in one ListView
 * inside a tab group, and lets the player message, remove, watch or unwatch an entry or clear a
 * request. Each tab press sets the shared type field and, the first time, calls getFriendInfo to
 * fetch that list from the server. Later presses reuse the cached list and adapter. Every server
 * reply comes back through busiFinish, which uses the isAdd and isSend flags to decide whether the
 * reply is an action result, a message result or a list to parse. Row taps open dialogs built in
 * showPopWindow or showMessageWindow, whose buttons feed popListener, which starts the network
 * calls.
 */
package com.zenvinor.sanguo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenvinor.sanguo.model.FriendInfo;
import com.zenvinor.sanguo.sax.FriendInfoSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.TextFilterUtil;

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
 * 恩怨
 */
public class EnYuanActivity extends TopActivity {
    private ListView lv;
    private RadioButton btn_haoyou, btn_choudi, btn_guangzhu, btn_zhidao;
    private Button btn_addhaoyou;
    /**
     * Each list stays null until its first load; a null list makes the matching tab fetch again
     * instead of reusing its adapter.
     */
    private List<FriendInfo> goodList, badList, watchList, studyList;
    private MyListAdapter adapter_good, adapter_bad, adapter_watch, adapter_zhidao;
    private TabGroupActivity parentActivity1;
    private TextView tv_count;
    /**
     * Set by sendMessage so busiFinish reads the next reply as a message result; cleared at the
     * end of every busiFinish call.
     */
    private boolean isSend = false;
    /**
     * Set by getFriendGz_ADD so busiFinish reads the next reply as an action status; it is checked
     * before isSend.
     */
    private boolean isAdd = false;
    /**
     * Holds whichever dialog was created last; busiFinish and the close buttons dismiss it.
     */
    private Mydialog popupWindow;
    /**
     * Message text view in the current message dialog; showMessageWindow reassigns it, and
     * inputDialog and sendMessage read it, so it must be set before either runs.
     */
    private TextView tv_content;
    /**
     * Current tab, one of "1" to "4". The switches elsewhere parse it with Integer.parseInt, so it
     * must stay a numeric string that matches their cases.
     */
    private String type = TYPE_GOOD;
    private static String TYPE_GOOD = "1", TYPE_BAD = "2", TYPE_WATCH = "3", TYPE_STUDY = "4";
    /**
     * Handles the four tab buttons, the add-friend button and each row's action button. The tabs
     * load lazily: switching to a loaded tab only swaps the adapter and sends no request.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundPlayer.boom();
            switch (v.getId()) {
                case R.id.enyuan_haoyou_btn:
                    type = TYPE_GOOD;
                    // Only the friends tab shows the friend count label; the other tabs hide it.
                    tv_count.setVisibility(View.VISIBLE);
                    if (goodList == null) {
                        getFriendInfo(type);
                    } else {
                        lv.setAdapter(adapter_good);
                    }
                    break;
                case R.id.enyuan_choudi_btn:
                    tv_count.setVisibility(View.INVISIBLE);
                    type = TYPE_BAD;
                    if (badList == null) {
                        getFriendInfo(type);
                    } else {
                        lv.setAdapter(adapter_bad);
                    }
                    break;
                case R.id.enyuan_guanzhu_btn:
                    tv_count.setVisibility(View.INVISIBLE);
                    type = TYPE_WATCH;
                    if (watchList == null) {
                        getFriendInfo(type);
                    } else {
                        lv.setAdapter(adapter_watch);
                    }
                    break;
                case R.id.enyuan_zhidao_btn:
                    tv_count.setVisibility(View.INVISIBLE);
                    type = TYPE_STUDY;
                    if (studyList == null) {
                        getFriendInfo(type);
                    } else {
                        lv.setAdapter(adapter_zhidao);
                    }
                    break;
                case R.id.enyuan_add_haoyou:
                    Intent intent = new Intent(EnYuanActivity.this, AddFriendActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The friend count is passed only when the friends list has loaded; otherwise
                    // AddFriendActivity gets no extra.
                    if (goodList != null) {
                        intent.putExtra("friendCount", goodList.size());
                    }
                    parentActivity1.startChildActivity("AddFriendActivity", intent);
                    break;
                // 回复【好友与仇敌】
                case R.id.tv_listview_enyuan_btn:
                    // The row button's meaning depends on the current tab. In the friends tab it
                    // opens a message dialog, in the enemies tab it jumps to a fight screen, and
                    // in the requests tab it clears the request for a fee. The watched tab has no
                    // branch here.
                    if (type.equals(TYPE_GOOD)) {
                        showMessageWindow(v);
                    } else if (type.equals(TYPE_BAD)) {
                        FriendInfo info = (FriendInfo) v.getTag();
                        // The entry's own Type picks the target screen: "2" (a duel enemy) opens
                        // LunJianActivity, any other value opens LilianActivity. goBack runs first
                        // so the new child activity takes the place of the current one in the tab
                        // group.
                        if (info.Type.equals(TYPE_BAD)) {
                            //取消模态窗口
                            parentActivity1.goBack();

                            Intent intent1 = new Intent(EnYuanActivity.this, LunJianActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            parentActivity1.startChildActivity("LunJianActivity", intent1);
                        } else {
                            //取消模态窗口
                            parentActivity1.goBack();

                            Intent intent1 = new Intent(EnYuanActivity.this, LilianActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            parentActivity1.startChildActivity("LilianActivity", intent1);
                        }
                    }
                    // 回复【请益】
                    else if (type.equals(TYPE_STUDY)) {
                        // Clearing a request needs at least 1000 gold. Below that only a toast is
                        // shown and nothing is sent. Action type "6" then goes to the server.
                        if (getGold() < 1000) {
                            showToast(EnYuanActivity.this, "主公，元宝不够不能解除！");
                            return;
                        }
                        FriendInfo info = (FriendInfo) v.getTag();
                        getFriendGz_ADD(info.FromGroupID, "6");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_enyuan);
        // The activity runs inside a TabGroupActivity. Its dialogs use getParent() as their
        // context, and screen changes go through parentActivity1.
        parentActivity1 = (TabGroupActivity) getParent();
        menpai_info_bar();

        init();
        // Loads the friends list on first show, since type starts as TYPE_GOOD.
        getFriendInfo(type);
    }

    /**
     * 初始化
     */
    private void init() {
        // Looks up the tab buttons, the add button, the count label and the list, and sends every
        // click to the shared listener.
        btn_haoyou = (RadioButton) findViewById(R.id.enyuan_haoyou_btn);
        btn_choudi = (RadioButton) findViewById(R.id.enyuan_choudi_btn);
        btn_guangzhu = (RadioButton) findViewById(R.id.enyuan_guanzhu_btn);
        btn_zhidao = (RadioButton) findViewById(R.id.enyuan_zhidao_btn);
        btn_addhaoyou = (Button) findViewById(R.id.enyuan_add_haoyou);
        tv_count = (TextView) findViewById(R.id.tv_enyuan_count);
        lv = (ListView) findViewById(R.id.lv_enyuan);

        btn_haoyou.setOnClickListener(listener);
        btn_choudi.setOnClickListener(listener);
        btn_guangzhu.setOnClickListener(listener);
        btn_zhidao.setOnClickListener(listener);
        btn_addhaoyou.setOnClickListener(listener);

        // Row clicks are handled by the listener each row's LinearLayout gets in getView, so this
        // item listener does nothing.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 输入对话框
     */
    private void inputDialog() {
        LayoutInflater inflater = getLayoutInflater();
        // The dialog view is inflated from liaotian_dialog. The EditText it uses is looked up
        // inside that inflated view.
        View layout = inflater.inflate(R.layout.liaotian_dialog,
                (ViewGroup) findViewById(R.id.dialog));        //找到布局文件
        final EditText et_shuru = (EditText) layout
                .findViewById(R.id.etname);
        et_shuru.setHint("请在此输入");
        et_shuru.setText(tv_content.getText().toString());
        new AlertDialog.Builder(this.getParent()).setTitle("留言")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        tv_content.setText(et_shuru.getText().toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 设置单个信息钮单击事件
     */
    private View.OnClickListener popListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SoundPlayer.boom();
            switch (v.getId()) {
                case R.id.tv_dialog_message_content:
                    inputDialog();
                    break;
                case R.id.btn_dialog_message_close:
                    popupWindow.dismiss();
                    break;
                case R.id.btn_dialog_message_send:
                    // An empty message shows a toast and is not sent; the dialog stays open.
                    if (tv_content.getText().toString() == null || tv_content.getText()
                            .toString().length() <= 0) {
                        showToast(EnYuanActivity.this, R.string.inputsomething);
                        return;
                    }
                    FriendInfo info = (FriendInfo) v.getTag();
                    sendMessage(info.FromGroupID);
                    break;
                case R.id.btn_dialog_friend_message:
                    // Opens the message dialog from the friend dialog. showMessageWindow dismisses
                    // the friend dialog first, then reads the FriendInfo tag set on btn_message.
                    showMessageWindow(v);
                    break;
                case R.id.btn_dialog_friend_zhenrong:
                    FriendInfo info1 = (FriendInfo) v.getTag();
                    skipToZhenRongView(EnYuanActivity.this, info1.FromGroupID);
                    break;
                case R.id.btn_dialog_friend_deletefriend:
                    FriendInfo info2 = (FriendInfo) v.getTag();
                    // Action codes sent to GroupFriendGZ_ADD from this listener: "5" removes a
                    // friend, "3" watches an enemy and "4" stops watching. busiFinish picks the
                    // result toast from the current tab, not from this code.
                    getFriendGz_ADD(info2.FromGroupID, "5");
                    break;
                case R.id.btn_dialog_friend_watch:
                    FriendInfo info3 = (FriendInfo) v.getTag();
                    getFriendGz_ADD(info3.FromGroupID, "3");
                    break;
                case R.id.btn_dialog_friend_cancelwatch:
                    FriendInfo info4 = (FriendInfo) v.getTag();
                    getFriendGz_ADD(info4.FromGroupID, "4");
                    break;
                case R.id.btn_dialog_friend_close:
                    popupWindow.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示留言窗口
     *
     * @param v
     */
    @SuppressWarnings("deprecation")
    private void showMessageWindow(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        FriendInfo info = (FriendInfo) v.getTag();
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_message, null);
        popupWindow = new Mydialog(this.getParent(), R.style.menpai_dialog);
        popupWindow.setContentView(contentView, new ViewGroup.LayoutParams((int) (width * .8),
                (int) (height * .5)));
        popupWindow.show();
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dialog_message_title);
        tv_content = (TextView) contentView
                .findViewById(R.id.tv_dialog_message_content);
        Button btn_close = (Button) contentView.findViewById(R.id.btn_dialog_message_close);
        Button btn_send = (Button) contentView.findViewById(R.id.btn_dialog_message_send);
        btn_close.setOnClickListener(popListener);
        btn_send.setTag(info);
        btn_send.setOnClickListener(popListener);
        tv_title.setText(info.GroupName);
        tv_content.setOnClickListener(popListener);
    }

    /**
     * 显示好友操作窗口
     *
     * @param v
     */
    @SuppressWarnings("deprecation")
    private void showPopWindow(View v, FriendInfo info) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_goodfriend, null);
        popupWindow = new Mydialog(this.getParent(), R.style.menpai_dialog);
        popupWindow.setContentView(contentView, new ViewGroup.LayoutParams((int) (width * 0.8),
                (int) (height * 0.6)));
        popupWindow.show();
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_dialog_friend_title);
        Button btn_message = (Button) contentView.findViewById(R.id.btn_dialog_friend_message);
        Button btn_zhenrong = (Button) contentView
                .findViewById(R.id.btn_dialog_friend_zhenrong);
        Button btn_deletefriend = (Button) contentView
                .findViewById(R.id.btn_dialog_friend_deletefriend);
        Button btn_backfight = (Button) contentView
                .findViewById(R.id.btn_dialog_friend_backfight);
        Button btn_watch = (Button) contentView.findViewById(R.id.btn_dialog_friend_watch);
        Button btn_cancelwatch = (Button) contentView
                .findViewById(R.id.btn_dialog_friend_cancelwatch);
        Button btn_close = (Button) contentView.findViewById(R.id.btn_dialog_friend_close);
        tv_title.setText(info.GroupName);

        // 根据当前显示情况，显示操作按钮
        switch (Integer.parseInt(type)) {
            case 1:// 好友
                btn_zhenrong.setVisibility(View.VISIBLE);
                btn_deletefriend.setVisibility(View.VISIBLE);
                break;
            case 2:// 仇敌
                btn_watch.setVisibility(View.VISIBLE);
                // When istype is "1", the watch button turns gray and gets no tag or listener, so
                // tapping it does nothing. Otherwise it is tagged and sends action "3".
                if (info.istype.equals("1")) {
                    btn_watch.setBackgroundResource(R.drawable.btn_base_gray2);
                } else {
                    btn_watch.setTag(info);
                    btn_watch.setOnClickListener(popListener);
                }
                break;
            case 3:// 观察
                btn_cancelwatch.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        btn_message.setTag(info);
        btn_message.setOnClickListener(popListener);
        btn_zhenrong.setOnClickListener(popListener);
        btn_deletefriend.setTag(info);
        btn_deletefriend.setOnClickListener(popListener);
        // btn_backfight gets the listener but no tag, and popListener has no case for its id, so a
        // tap only plays the click sound.
        btn_backfight.setOnClickListener(popListener);
        btn_cancelwatch.setTag(info);
        btn_cancelwatch.setOnClickListener(popListener);
        btn_close.setOnClickListener(popListener);
        btn_zhenrong.setTag(info);
        btn_zhenrong.setOnClickListener(popListener);
    }

    /**
     * 获取恩怨信息
     *
     * @param id
     */
    private void getFriendInfo(String id) {

        showProcess(EnYuanActivity.this.getParent(), "");

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
        map.put("Type", id);
        map.put("MAC", macAddress);
        sendRequest("http://sanguo-server.example/Group/GroupInfo.svc?wsdl", "GroupFriend_GetList",
                "http://tempuri.org/IGroupInfo/GroupFriend_GetList", map,
                EnYuanActivity.this);
    }

    /**
     * 发送留言
     */
    private void sendMessage(String toID) {
        // The filter patterns are loaded again before every check. If the trimmed text matches a
        // pattern, a warning toast is shown and nothing is sent.
        TextFilterUtil.initPattern(this);
        if (TextFilterUtil.doFilter(tv_content.getText().toString().trim())) {
            showToast(this, R.string.illegal_liuyan);
            return;
        } else {
            // isSend is set before the request goes out, so busiFinish treats the reply as a
            // message result.
            isSend = true;
            showProcess(EnYuanActivity.this.getParent(), "");
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            // The recipient is the entry's group. The sender id and the title come from this
            // guild's own info.
            map.put("GroupID", toID);
            map.put("FromID", getSuiApplication().getMenpaiInfo().groupId);
            map.put("Title", getSuiApplication().getMenpaiInfo().groupName);
            map.put("Content", tv_content.getText().toString());
            map.put("Type ", "2");
            map.put("Isok ", "3");
            map.put("MAC", macAddress);
            sendRequest("http://sanguo-server.example/Group/GroupInfo.svc?wsdl", "Messenger_ADD",
                    "http://tempuri.org/IGroupInfo/Messenger_ADD", map,
                    EnYuanActivity.this);
        }
    }

    /**
     * 联网添加或取消关注
     *
     * @param fromGroupID
     * @param id
     */
    private void getFriendGz_ADD(String fromGroupID, String id) {

        isAdd = true;
        showProcess(EnYuanActivity.this.getParent(), "");

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
        map.put("FromGroupID", fromGroupID);
        map.put("Type", id);
        map.put("MAC", macAddress);
        sendRequest("http://sanguo-server.example/Group/GroupInfo.svc?wsdl", "GroupFriendGZ_ADD",
                "http://tempuri.org/IGroupInfo/GroupFriendGZ_ADD", map,
                EnYuanActivity.this);
    }

    @Override
    public void busiFinish(Object obj) {
        super.busiFinish(obj);
        String result = obj.toString();

        if (result != null && !result.equals("device")) {

            if (isAdd) {
                // "-1" means failure, and the toast depends on the current tab. Any positive
                // number means success. Zero or any other negative number gives the generic error
                // toast.
                if (result.equals("-1")) {
                    // -1：失败
                    switch (Integer.parseInt(type)) {
                        case 1:
                            showToast(EnYuanActivity.this, R.string.delfriendfail);
                            break;
                        case 2:
                            showToast(EnYuanActivity.this, R.string.guanzhufail);
                            break;
                        case 3:
                            showToast(EnYuanActivity.this, R.string.cancelguanzhufail);
                            break;
                        case 4:
                            showToast(EnYuanActivity.this, R.string.clearzhidaofail);
                            break;

                        default:
                            break;
                    }
                } else if (Integer.parseInt(result) > 0) {
                    switch (Integer.parseInt(type)) {
                        case 1:
                            showToast(EnYuanActivity.this, R.string.delfriendsucceed);
                            popupWindow.dismiss();
                            // Reloads the current tab so the removed or changed entry disappears.
                            getFriendInfo(type);

                            break;
                        case 2:
                            showToast(EnYuanActivity.this, R.string.guanzhusucceed);
                            popupWindow.dismiss();
                            getFriendInfo(type);
                            // Watching an enemy changes the watched list, so the cached watchList
                            // is cleared and that tab fetches again when next opened.
                            watchList = null;

                            break;
                        case 3:
                            showToast(EnYuanActivity.this, R.string.cancelguanzhusucceed);
                            popupWindow.dismiss();
                            getFriendInfo(type);
                            // Stopping a watch changes the enemies list, so badList is cleared and
                            // that tab reloads when next opened.
                            badList = null;

                            break;
                        case 4:
                            // The gold shown is lowered on the client by the fixed 1000 fee, so
                            // 1500 becomes 500. This case does not dismiss the popup, since
                            // clearing a request starts from a row button, not a dialog.
                            setTitleGold(String.valueOf(getGold() - 1000));
                            showToast(EnYuanActivity.this, R.string.clearzhidaosucceed);
                            getFriendInfo(type);
                            studyList = null;
                            break;
                        default:
                            break;
                    }
                } else {
                    showToast(EnYuanActivity.this, R.string.systemerroy);
                }
            } else if (isSend) {
                if (result.equals("1")) {
                    showToast(EnYuanActivity.this, R.string.leavemessagesuccess);
                } else if (result.equals("-1")) {
                    showToast(EnYuanActivity.this, R.string.leavemessagefail);
                } else {
                    showToast(EnYuanActivity.this, R.string.systemerroy);
                }
                // The message dialog closes for every message result, whether success, failure or
                // error.
                popupWindow.dismiss();
            } else {
                // With no flag set, the reply is list XML. FriendInfoSAXHandler builds FriendInfo
                // objects from it, and the current tab picks which cache and adapter receive them.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                try {
                    SAXParser parser = factory.newSAXParser();
                    XMLReader reader = parser.getXMLReader();
                    // 禁止解析外部实体
                    try {
                        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                        // 解析器不支持这些特性
                    }
                    FriendInfoSAXHandler handler = new FriendInfoSAXHandler();
                    reader.setContentHandler(handler);
                    // 解析数据
                    parser.parse(new InputSource(new StringReader(obj.toString())), handler);
                    switch (Integer.parseInt(type)) {
                        case 1:// 好友
                            goodList = handler.getResult();
                            adapter_good = new MyListAdapter(goodList);
                            lv.setAdapter(adapter_good);
                            // Only the friends tab updates the count label, using the size of the
                            // newly parsed list.
                            tv_count.setText("当前好友数量：" + goodList.size());
                            break;
                        case 2:// 仇敌
                            badList = handler.getResult();
                            adapter_bad = new MyListAdapter(badList);
                            lv.setAdapter(adapter_bad);
                            break;
                        case 3:// 观察
                            watchList = handler.getResult();
                            adapter_watch = new MyListAdapter(watchList);
                            lv.setAdapter(adapter_watch);
                            break;
                        case 4:// 请益
                            studyList = handler.getResult();
                            adapter_zhidao = new MyListAdapter(studyList);
                            lv.setAdapter(adapter_zhidao);
                            break;
                        default:
                            break;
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
        isAdd = false;
        isSend = false;
    }

    /**
     * Binds one list of FriendInfo rows. Its look depends on the outer type field at bind time,
     * not on which list it holds, so each adapter should only be shown while its own tab is
     * current.
     */
    private class MyListAdapter extends BaseAdapter {

        private List<FriendInfo> list;

        public MyListAdapter(List<FriendInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, since entries carry no numeric key here.
            return position;
        }

        /**
         * Reuses recycled row views through the HolderView kept in the view's tag, so each lookup
         * runs once per inflated row. It then adjusts labels and the button for the current tab,
         * fills name and level, and tags the button with the entry for the shared listener.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendInfo info = list.get(position);
            HolderView holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(EnYuanActivity.this).inflate(
                        R.layout.listview_enyuan, null);
                holder = new HolderView();
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_listview_enyuan_name);
                holder.tv_level = (TextView) convertView
                        .findViewById(R.id.tv_listview_enyuan_level);
                holder.tv_type = (TextView) convertView
                        .findViewById(R.id.tv_listview_enyuan_type);
                holder.tv_jiechu = (TextView) convertView
                        .findViewById(R.id.tv_listview_enyan_zhidao);
                holder.btn = (Button) convertView.findViewById(R.id.tv_listview_enyuan_btn);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_listview_enyuan);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            // 设置类型
            if (type.equals(TYPE_BAD)) {
                holder.tv_type.setVisibility(View.VISIBLE);
                // 设置类型
                if (info.Type.equals(TYPE_BAD)) {
                    holder.tv_type.setText("比武仇敌");
                    holder.btn.setText("比武");
                    holder.btn.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_type.setText("掠夺仇敌");
                    holder.btn.setText("掠夺");
                    holder.btn.setVisibility(View.INVISIBLE);
                }
            }
            if (type.equals(TYPE_WATCH)) {
                holder.btn.setVisibility(View.INVISIBLE);
            }
            // In the requests tab the button becomes the paid clear action and the clear hint
            // replaces the type label.
            if (type.equals(TYPE_STUDY)) {
                holder.btn.setText("解除");
                holder.tv_jiechu.setVisibility(View.VISIBLE);
                holder.tv_type.setVisibility(View.INVISIBLE);
            }
            holder.tv_name.setText(info.GroupName);
            holder.tv_level.setText(info.Level);

            holder.btn.setTag(info);
            holder.btn.setOnClickListener(listener);
            // A new listener is attached on every bind so that tapping the row opens the action
            // dialog for the entry now in this position, not an earlier one.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopWindow(v, info);
                }
            });

            return convertView;
        }

    }

    /**
     * Caches the views of one row so recycled rows skip findViewById.
     */
    private class HolderView {
        TextView tv_name, tv_level, tv_type, tv_jiechu;
        Button btn;
        LinearLayout ll;
    }

}
