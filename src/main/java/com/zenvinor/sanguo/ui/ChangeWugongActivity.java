/*
 * Lets the player choose a skill for one slot of a general: either swapping out the skill passed
 * in the intent, or filling an empty slot given as a "place;genId" extra. onCreate builds the
 * views, opens the database, and then either loads candidates from the local skill table or first
 * requests the full skill list from the server. Replies come back through busiFinish, which uses
 * the type field to tell the list reply from the ChangeSkill reply. The shown list
 * (sel_skillInfo), its unfiltered copy (backup_sel_skillInfo) and the one-item selection
 * (change_skillInfo_list) are shared by the sort button, the filter popup, the adapter and the
 * confirm request.
 */
package com.zenvinor.sanguo.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DataSkillHelper;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.SkillInfo;
import com.zenvinor.sanguo.sax.SkillSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.DataUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Runs as a child of a TabGroupActivity, which it uses for dialogs, progress and going back.
 */
public class ChangeWugongActivity extends TopActivity {

    /**
     * Stored in type just before the skill-list request, so busiFinish routes that reply to
     * BusiAllEquInfo; type 0 means the reply belongs to ChangeSkill.
     */
    public static final int SKILLINFO = 1;
    private TabGroupActivity parentActivity1;
    private DataDiziHelper dataDiziHelper;
    private DataSkillHelper dataSkillHelper;
    /**
     * Filled by getSkillInfo from local rows whose Place is not 1; getWantToShow narrows it into
     * sel_skillInfo.
     */
    private List<SkillInfo> skillInfo_all = new ArrayList<SkillInfo>();
    /**
     * Holds the chosen skill, or nothing; every add in the adapter is preceded by a clear, so it
     * never holds more than one entry, and only index 0 is read.
     */
    private List<SkillInfo> change_skillInfo_list;
    /**
     * Rank codes "1" to "4" found in the shown list, used to enable or disable the filter popup's
     * rank checkboxes; it stays empty until getSkillInfo runs.
     */
    private List<String> rank_list;
    private Button ghzb_pailie_btn;
    private Button ghzb_shaixuan_btn;
    private Button ghzb_queding_btn;
    private Context mContext;
    /**
     * Skill currently in the slot being replaced; when null the screen fills an empty slot, and
     * skill_place and GenId from the intent are used instead.
     */
    private SkillInfo srcskillinfo;
    /**
     * Read by both getWantToShow overloads for its three skill names, so the intent must supply it
     * in both modes.
     */
    private Dizi dizi;
    private ListView lv_shouye_zb;
    private ChangeWGListAdapter adapter;
    /**
     * Set to SKILLINFO before the list request and reset to 0 after every reply, so the
     * ChangeSkill reply falls to the default branch of busiFinish.
     */
    private int type = 0;
    /**
     * The list the adapter draws; filtering and sorting change its contents in place, so the
     * adapter keeps pointing at the same object.
     */
    private List<SkillInfo> sel_skillInfo;
    private String skill_place;
    private String GenId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_zhuangbei);
        parentActivity1 = (TabGroupActivity) getParent();
        mContext = this;
        dataDiziHelper = new DataDiziHelper(mContext);
        dataSkillHelper = new DataSkillHelper(mContext);
        // With no source skill, the extra is split on ';', e.g. "2;15" gives skill_place "2" and
        // GenId "15"; a value without ';' would make arrs[1] throw.
        srcskillinfo = getIntent().getParcelableExtra("skillInfo");
        dizi = getIntent().getParcelableExtra("dizi");
        if (srcskillinfo == null) {
            String[] arrs = getIntent().getStringExtra("skill_place").split(";");
            skill_place = arrs[0];
            GenId = arrs[1];
        }
        // init must run before any data load, because getSkillInfo attaches its adapter to the
        // ListView that init looks up.
        init();
        // The database stays open for the activity's life and is closed in onDestroy.
        openWriteDb();
        // IsGetSkill reads the flag that BusiAllEquInfo sets through SetGetSkillStatus(true) after
        // a successful parse; when it is set, the list comes straight from the local table with no
        // request.
        if (IsGetSkill()) {
            getSkillInfo();
        } else {
            getAllSkillInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDb();
    }

    public void getAllSkillInfo() {
        // type is set before sendRequest so that busiFinish passes the reply to BusiAllEquInfo.
        type = SKILLINFO;
        showProcess(getParent(), "");
        // LinkedHashMap keeps the parameters in the order they are put, which is the order
        // sendRequest receives them.
        LinkedHashMap<String, String> skill_params = new LinkedHashMap<String, String>();
        skill_params.put("GroupID", getSuiApplication().menpaiInfo.groupId);
        skill_params.put("GenID", "1");
        skill_params.put("MAC", macAddress);
        sendRequest("http://sanguo-game.example/Skill/SkillInfo.svc?wsdl", "GetSkillInfoNew",
                "http://tempuri.org/ISkillInfo/GetSkillInfoNew", skill_params,
                ChangeWugongActivity.this);
    }


    /**
     * Parses the XML reply into SkillInfo rows and replaces the whole local skill table with them.
     * It then marks the list as fetched and builds the screen from the table. On a parse error
     * the table is left as it was, not marked as fetched, and the screen is built from it.
     */
    private void BusiAllEquInfo(String result) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = null;
        try {
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e1) {
            e1.printStackTrace();
        }
        XMLReader reader = null;
        // The reader gets the handler, and the same handler is also passed to parse, so it
        // collects the rows either way.
        try {
            reader = parser.getXMLReader();
        } catch (SAXException e1) {
            e1.printStackTrace();
        }
        SkillSAXHandler skillHandler = new SkillSAXHandler();
        reader.setContentHandler(skillHandler);
        try {
            parser.parse(new InputSource(new StringReader(result)), skillHandler);
        } catch (Exception e) {
            e.printStackTrace();
            getSkillInfo();
            return;
        }
        List<SkillInfo> alllistSkill = skillHandler.getResult();
        // The table is emptied only after parsing succeeds, so a bad reply never leaves it half
        // cleared.
        dataSkillHelper.trimtable();
        dataSkillHelper.initAppInfoDataNew(alllistSkill);
        SetGetSkillStatus(true);
        getSkillInfo();
    }

    private void init() {
        // Both stubs are inflated before any lookup, because views inside a stub's layout cannot
        // be found until it is inflated.
        ViewStub zb_viewstub2 = (ViewStub) findViewById(R.id.zb_viewstub2);
        zb_viewstub2.inflate();
        ViewStub zb_viewstub3 = (ViewStub) findViewById(R.id.zb_viewstub3);
        zb_viewstub3.inflate();

        ghzb_pailie_btn = (Button) findViewById(R.id.ghzb_pailie_btn);
        ghzb_shaixuan_btn = (Button) findViewById(R.id.ghzb_shaixuan_btn);
        ghzb_queding_btn = (Button) findViewById(R.id.ghzb_queding_btn);
        ImageView zb_miaoshu_iv = (ImageView) findViewById(R.id.zb_miaoshu_iv);
        zb_miaoshu_iv.setImageResource(R.drawable.ghdz_wg);
        showView(false, R.id.zb_menpaiinfo_layout);
        change_skillInfo_list = new ArrayList<SkillInfo>();
        ghzb_pailie_btn.setOnClickListener(listener);
        ghzb_shaixuan_btn.setOnClickListener(listener);
        ghzb_queding_btn.setOnClickListener(listener);
        lv_shouye_zb = (ListView) findViewById(R.id.lv_shouye_zb);
        // The footer is added here, before getSkillInfo calls setAdapter, which older Android
        // versions require for footers.
        addFootView();
        // Empty until getSkillInfo replaces it with the ranks of the loaded list.
        rank_list = new ArrayList<String>();
    }

    private void addFootView() {
        // Footer button that switches the outer tab host to tab index 2 through the shared
        // listener.
        View parent = LayoutInflater.from(ChangeWugongActivity.this).inflate(R.layout.lv_footview, null);
        Button btn_quchuangjianghu = (Button) parent.findViewById(R.id.btn_quchuangjianghu);
        btn_quchuangjianghu.setText(R.string.qcjhhuodecanzhang);
        lv_shouye_zb.addFooterView(parent);
        btn_quchuangjianghu.setOnClickListener(listener);
    }

    /**
     * One handler for the screen buttons, the footer and the filter popup's buttons, told apart by
     * view id; each click plays the sound first.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SoundPlayer.boom();
            switch (v.getId()) {
                case R.id.ghzb_queding_btn:
                    clickSureBtn();
                    break;

                case R.id.ghzb_shaixuan_btn:
                    // The filter is refused when the current list is empty, since there would be
                    // nothing to filter.
                    if (sel_skillInfo.isEmpty()) {
                        ShowTishiDialog("主公，你还没有技能哦！", parentActivity1);
                        return;
                    }
                    showWuGongSelectPopWindow(v);
                    break;

                case R.id.ghzb_pailie_btn:
                    // Flips IsDown and labels the button with the order now in use, then re-sorts
                    // sel_skillInfo in place and redraws.
                    if (IsDown) {
                        IsDown = false;
                        ghzb_pailie_btn.setText("升序排列");
                    } else {
                        IsDown = true;
                        ghzb_pailie_btn.setText("降序排列");
                    }
                    Utils.SortList(sel_skillInfo, IsDown);
                    adapter.notifyDataSetChanged();
                    break;
                // 筛选弹窗的确定按钮
                case R.id.shuaixuan_close_btn:
                    // Filter confirm: the category box must be ticked and at least one rank box
                    // must be ticked, otherwise a hint is shown and the popup stays open.
                    if (!shuaixuan_show_cb.isChecked()) {
                        ShowTishiDialog("请选择一个类别", parentActivity1);
                        return;
                    }

                    if (!(shuaixuan_sixing_cb.isChecked()
                            || shuaixuan_sanxing_cb.isChecked()
                            || shuaixuan_erxing_cb.isChecked() || shuaixuan_yixing_cb
                            .isChecked())) {
                        ShowTishiDialog("请选择一个品质", parentActivity1);
                        return;
                    }
                    // Filtering starts from the unfiltered backup, not from sel_skillInfo, so
                    // ticking a rank that an earlier filter removed brings those rows back.
                    List<SkillInfo> teList = getShaixuanResult(
                            backup_sel_skillInfo, shuaixuan_sixing_cb,
                            shuaixuan_sanxing_cb, shuaixuan_erxing_cb,
                            shuaixuan_yixing_cb);
                    sel_skillInfo.clear();
                    sel_skillInfo.addAll(teList);

                    // IsDown follows the popup's radio button so that the next press of the sort
                    // button flips from the order the filter applied.
                    IsDown = rb_shaixuan_down.isChecked();
                    Utils.SortList(sel_skillInfo, rb_shaixuan_down.isChecked());
                    if (rb_shaixuan_down.isChecked()) {
                        ghzb_pailie_btn.setText("降序排列");
                    } else {
                        ghzb_pailie_btn.setText("升序排列");
                    }
                    adapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    break;

                case R.id.btn_quchuangjianghu:
                    getToTab(getParent().getParent(), 2);
                    break;
                case R.id.shuaixuan_ca_btn:
                    popupWindow.dismiss();
                    break;
            }
        }
    };
    PopupWindow popupWindow;
    CheckBox shuaixuan_show_cb;
    CheckBox shuaixuan_sixing_cb;
    CheckBox shuaixuan_sanxing_cb;
    CheckBox shuaixuan_erxing_cb;
    CheckBox shuaixuan_yixing_cb;
    RadioButton rb_shaixuan_down;

    private void showWuGongSelectPopWindow(View v) {
        View contentView = LayoutInflater.from(ChangeWugongActivity.this)
                .inflate(R.layout.shuaixuan_popwindow, null);
        // The popup is 90% of the inherited screen height and is placed 5% from the top, which
        // leaves equal 5% margins above and below.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT, (int) (height * 0.9), true);
        // A background drawable is set so the focusable popup can be dismissed by an outside touch
        // or the back key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.TOP, 0,
                (int) (height * 0.05));
        ImageButton shuaixuan_ca_btn = (ImageButton) contentView.findViewById(R.id.shuaixuan_ca_btn);
        shuaixuan_ca_btn.setOnClickListener(listener);
        // These fields are reassigned every time the popup opens, so the listener always reads the
        // boxes of the popup that is showing.
        shuaixuan_show_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_wugong_cb);
        shuaixuan_sixing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_sixing_cb);
        shuaixuan_sanxing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_sanxing_cb);
        shuaixuan_erxing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_erxing_cb);
        shuaixuan_yixing_cb = (CheckBox) contentView.findViewById(R.id.shuaixuan_yixing_cb);
        rb_shaixuan_down = (RadioButton) contentView
                .findViewById(R.id.rb_shaixuan_down);
        Button shuaixuan_close_btn = (Button) contentView
                .findViewById(R.id.shuaixuan_close_btn);
        shuaixuan_show_cb.setEnabled(true);
        // The category box is forced on, and each rank box is enabled only if that rank occurs in
        // the shown list, e.g. no "3" in rank_list disables the third box.
        shuaixuan_show_cb.setChecked(true);
        shuaixuan_sixing_cb.setText("甲");
        shuaixuan_sanxing_cb.setText("乙");
        shuaixuan_erxing_cb.setText("丙");
        shuaixuan_yixing_cb.setText("丁");
        shuaixuan_sixing_cb.setEnabled((rank_list.contains("1")));
        shuaixuan_sanxing_cb.setEnabled((rank_list.contains("2")));
        shuaixuan_erxing_cb.setEnabled((rank_list.contains("3")));
        shuaixuan_yixing_cb.setEnabled((rank_list.contains("4")));
        shuaixuan_close_btn.setOnClickListener(listener);
    }

    private void clickSureBtn() {
        // With nothing selected, confirming just returns to the previous screen without any
        // request.
        if (!change_skillInfo_list.isEmpty()) {
            showProcess(getParent(), "");
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            if (srcskillinfo != null) {
                // Replace mode sends the current slot skill as DownSysID; empty-slot mode sends
                // "0" with the place and general taken from the intent extra.
                params.put("UseGenID", srcskillinfo.GenID);
                params.put("Place", srcskillinfo.Place);
                params.put("DownSysID", srcskillinfo.ID);
            } else {
                params.put("UseGenID", GenId);
                params.put("Place", skill_place);
                params.put("DownSysID", "0");
            }

            // type is not set here, so it stays 0 and the reply is handled by the default branch
            // of busiFinish.
            params.put("UpSysID", change_skillInfo_list.get(0).ID);
            params.put("GroupID", getSuiApplication().getMenpaiInfo().groupId);
            params.put("MAC", macAddress);
            sendRequest("http://sanguo-game.example/Skill/SkillInfo.svc?wsdl", "ChangeSkill",
                    "http://tempuri.org/ISkillInfo/ChangeSkill",
                    params, ChangeWugongActivity.this);
        } else {
            parentActivity1.goBack();
        }

    }

    // 武功筛选
    protected List<SkillInfo> getShaixuanResult(List<SkillInfo> list,
                                                CheckBox... cbxs) {
        // Builds a string of the ticked rank codes in box order (1 to 4) and keeps each skill
        // whose SkillRank occurs in it; e.g. ticking the first and third boxes gives "13", which
        // keeps ranks 1 and 3. At least four checkboxes must be passed, and a new list is returned
        // with the input left unchanged.
        StringBuffer sb = new StringBuffer();
        if (cbxs[0].isChecked()) {
            sb.append("1");
        }
        if (cbxs[1].isChecked()) {
            sb.append("2");
        }
        if (cbxs[2].isChecked()) {
            sb.append("3");
        }
        if (cbxs[3].isChecked()) {
            sb.append("4");
        }

        List<SkillInfo> list1 = new ArrayList<SkillInfo>();
        for (SkillInfo info : list) {
            if (sb.toString().contains(info.SkillRank)) {
                list1.add(info);
            }
        }

        return list1;
    }

    /**
     * Unfiltered copy of the candidate list that getSkillInfo appends to; filters always read from
     * it.
     */
    private List<SkillInfo> backup_sel_skillInfo = new ArrayList<SkillInfo>();

    private void getSkillInfo() {
        // The where clause keeps only rows whose Place is not 1; the overload chosen next depends
        // on whether a source skill was given.
        skillInfo_all = dataSkillHelper.getSkillInfoListNew("Place != 1", null);
        if (srcskillinfo != null) {
            sel_skillInfo = getWantToShow(skillInfo_all, srcskillinfo);
        } else {
            sel_skillInfo = getWantToShow(skillInfo_all, GenId);
        }
        // Sorted with true, the value IsDown starts with, so the first press of the sort button
        // switches to false.
        Utils.SortList(sel_skillInfo, true);
        backup_sel_skillInfo.addAll(sel_skillInfo);

        rank_list = Utils.getRankList(sel_skillInfo);
        // A new adapter is attached each time, after rank_list and the backup are filled from the
        // same list.
        adapter = new ChangeWGListAdapter();
        lv_shouye_zb.setAdapter(adapter);
    }

    @Override
    public void busiFinish(Object obj) {
        super.busiFinish(obj);

        // SKILLINFO replies rebuild the local table; any other reply is the ChangeSkill result:
        // "1" updates the local data and goes back, null just goes back, and any other value
        // leaves the screen open.
        switch (type) {

            case SKILLINFO:
                BusiAllEquInfo(obj.toString());
                break;
            default:
                if (obj != null) {
                    if (obj.toString().equals("1")) {
                        opDataBase();
                        parentActivity1.goBack();
                    }
                } else {
                    parentActivity1.goBack();
                }
                break;
        }
        // Reset after every reply, so a later ChangeSkill reply is not mistaken for the list
        // reply.
        type = 0;
    }

    // 根据返回的结果更新本地数据库
    private void opDataBase() {
        // uskill is the single selected skill. If it is already on some general (GenID set and not
        // "0"), that general is recalculated with the false flag, the same flag used below for the
        // skill leaving the target, and saved before the target general changes.
        SkillInfo uskill = change_skillInfo_list.get(0);
        if (uskill.GenID != null && !uskill.GenID.equals("0")) {
            // 更新武将
            Dizi udizi = dataDiziHelper.getDiziNew(uskill.GenID, null);
            DataUtils.setValueBySkill(udizi, uskill, false);
            DataUtils.setWGAndEquYuanInfoNew(udizi, uskill, false, mContext);
            dataDiziHelper.updatechangeDiziNew(udizi);
        }

        if (srcskillinfo != null) {
            // 更新武将
            Dizi dizi = dataDiziHelper.getDiziNew(srcskillinfo.GenID, null);
            // The replaced skill is passed with false and the chosen one with true, both for stat
            // values and for the extra bonus info, before the general is saved and the two skill
            // rows are swapped.
            DataUtils.setValueBySkill(dizi, srcskillinfo, false);
            DataUtils.setValueBySkill(dizi, uskill, true);
            DataUtils.setWGAndEquYuanInfoNew(dizi, srcskillinfo, false, mContext);
            DataUtils.setWGAndEquYuanInfoNew(dizi, uskill, true, mContext);
            dataDiziHelper.updatechangeDiziNew(dizi);

            dataSkillHelper.updateSkill_changeWuGongNew(srcskillinfo, uskill);
        } else {
            // 更新武将
            Dizi dizi = dataDiziHelper.getDiziNew(GenId, null);
            DataUtils.setValueBySkill(dizi, uskill, true);
            DataUtils.setWGAndEquYuanInfoNew(dizi, uskill, true, mContext);
            // Place is set on the chosen skill before updateSkill_AddWuGongNew, so the stored row
            // records the slot taken from the intent.
            uskill.Place = skill_place;
            dataDiziHelper.updatechangeDiziNew(dizi);
            dataSkillHelper.updateSkill_AddWuGongNew(dizi, uskill);
        }
    }

    private List<SkillInfo> getWantToShow(List<SkillInfo> skillInfo_all,
                                          SkillInfo srcskillinfo) {
        List<SkillInfo> list = new ArrayList<SkillInfo>();
        // Concatenates the general's three skill names and removes the replaced skill's name, so a
        // skill sharing only that name is still offered. For example, names "A", "B", "C" give
        // "ABC"; replacing "B" leaves "AC", so another "B" passes while an "A" is dropped.
        // Matching is by substring of this string.
        String skills = (dizi.skill1 == null ? "" : dizi.skill1.SkillName)
                + (dizi.skill2 == null ? "" : dizi.skill2.SkillName)
                + (dizi.skill3 == null ? "" : dizi.skill3.SkillName);
        skills = skills.replace(srcskillinfo.SkillName, "");
        for (SkillInfo info : skillInfo_all) {

            // 排除自身选择的
            if (!info.ID.equals(srcskillinfo.ID)) {
                // 排除武将装备的
                if (!info.Place.equals("1")) {
                    // 过滤重复的武功类型
                    if (!skills.contains(info.SkillName)) {
                        list.add(info);
                    }
                }
            }

        }
        return list;
    }

    private List<SkillInfo> getWantToShow(List<SkillInfo> skillInfo_all,
                                          String GenId) {
        List<SkillInfo> list = new ArrayList<SkillInfo>();
        // For an empty slot no name is removed, so every name already on the general is excluded.
        String skills = (dizi.skill1 == null ? "" : dizi.skill1.SkillName)
                + (dizi.skill2 == null ? "" : dizi.skill2.SkillName)
                + (dizi.skill3 == null ? "" : dizi.skill3.SkillName);
        for (SkillInfo info : skillInfo_all) {

            // 未装备的武功
            if (info.GenID == null) {
                if (!skills.contains(info.SkillName)) {
                    list.add(info);
                }
                continue;
            }

            // Owned skills are offered only if they belong to a different general and their Place
            // is not "1"; skills of the general itself are excluded.
            if (!info.GenID.equals(GenId)) {
                // 排除武将装备的
                if (!info.Place.equals("1")) {
                    // 过滤重复的武功类型
                    if (!skills.contains(info.SkillName)) {
                        list.add(info);
                    }
                }
            }

        }
        return list;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Current sort direction, shared by the sort button and the filter confirm; true at start.
     */
    Boolean IsDown = true;

    /**
     * Draws sel_skillInfo and highlights the row whose skill is in change_skillInfo_list; getItem
     * returns null, so click handlers reach the skill through the row holder.
     */
    class ChangeWGListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sel_skillInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View sourceView, ViewGroup parent) {
            SkillInfo info = sel_skillInfo.get(position);
            HolderView holder;
            if (sourceView == null) {
                sourceView = LayoutInflater.from(ChangeWugongActivity.this)
                        .inflate(R.layout.public_list_item, null);
                holder = new HolderView();
                holder.pub_lv_imgbtn = (ImageView) sourceView
                        .findViewById(R.id.pub_lv_imgbtn);
                holder.pub_lv_img_kuang = (ImageView) sourceView
                        .findViewById(R.id.pub_lv_img_kuang);
                holder.tv_zhuangbeiming = (TextView) sourceView
                        .findViewById(R.id.tv_zhuangbeiming);
                holder.tv_pinzhi = (TextView) sourceView
                        .findViewById(R.id.tv_pinzhi_zb);
                holder.tv_denji = (TextView) sourceView
                        .findViewById(R.id.tv_denji_zb);
                holder.tv_shenjiashu = (TextView) sourceView
                        .findViewById(R.id.tv_shenjiashu_zb);
                holder.tv_pub_yongyou = (TextView) sourceView
                        .findViewById(R.id.tv_pub_yongyou);
                holder.pub_btn_qianghua = (Button) sourceView
                        .findViewById(R.id.pub_btn_qianghua);
                holder.pub_list_rl = (RelativeLayout) sourceView.findViewById(R.id.pub_list_rl);
                holder.iv_type_zb = (ImageView) sourceView.findViewById(R.id.iv_type_zb);
                holder.tv_type_content = (TextView) sourceView.findViewById(R.id.tv_type_content);
                holder.tv_shenjia = (TextView) sourceView.findViewById(R.id.tv_shenjia);
                holder.tv_wg_type = (TextView) sourceView.findViewById(R.id.tv_wg_type);
                holder.pub_ll_icon = (FrameLayout) sourceView.findViewById(R.id.pub_ll_icon);
                sourceView.setTag(holder);
            } else {
                holder = (HolderView) sourceView.getTag();
            }
            // Both backgrounds are set on every bind, because a recycled row would otherwise keep
            // the highlight of the row it last showed.
            if (!change_skillInfo_list.isEmpty()) {
                if (change_skillInfo_list.contains(info)) {
                    holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_on);
                    holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item_on);
                } else {
                    holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_bg);
                    holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item);
                }
            } else {
                holder.pub_btn_qianghua.setBackgroundResource(R.drawable.gou_di_select_bg);
                holder.pub_list_rl.setBackgroundResource(R.drawable.pub_bg_item);
            }
            // 设置背景颜色，类型，图标，名字
            try {
                // Any exception from the icon or type helpers is ignored, so the remaining text
                // fields are still filled.
                setDiziIconBackgroud(holder.pub_lv_img_kuang,
                        holder.pub_lv_imgbtn,
                        "" + Utils.getStarNum1(info.SkillRank), info.SkillID, 3);
                Utils.setImageAndValue(info, holder.tv_type_content, holder.iv_type_zb, true);
            } catch (Exception e) {
            }

            // Refreshed on every bind, so click handlers act on the row's current skill and not
            // the one it was first built for.
            holder.info = info;
            holder.tv_wg_type.setText(Utils.getWgType(info.SkillType));
            holder.tv_zhuangbeiming.setText(info.SkillName);
            holder.tv_pinzhi.setText("品质: " + Utils.getRank1(info.SkillRank));
            holder.tv_denji.setText("级别: " + info.SkillLevel);
            holder.tv_shenjiashu.setText(info.SkillPrice);
            holder.tv_pub_yongyou.setTextColor(mContext.getResources().getColor(R.color.black));
            // The owner line is shown only when GenID is set and is not "0"; otherwise it is
            // cleared so a recycled row does not show a stale owner.
            if (info.GenID != null && !info.GenID.equals("0")) {
                holder.tv_pub_yongyou.setText("装备于" + info.GenName);
            } else {
                holder.tv_pub_yongyou.setText("");
            }

            // The holder is stored as the tag on both clickable views, which is how the listener
            // finds the row's skill and views.
            holder.pub_btn_qianghua.setTag(holder);
            holder.pub_btn_qianghua.setOnClickListener(listener);
            holder.pub_ll_icon.setTag(holder);
            holder.pub_ll_icon.setOnClickListener(listener);
            return sourceView;
        }

        /**
         * Handles the row buttons and the info popup's buttons; it is passed into
         * showInfoPopWindow so the popup's clicks come back here.
         */
        private View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.pub_ll_icon:
                        showInfoPopWindow(v, listener, "WUGONG", 3);
                        break;
                    case R.id.zhangbei_ca_btn:
                    case R.id.qianghua_zb_btn:
                        closeZRpopupWindow();
                        break;

                    case R.id.change_zb_btn: {
                        closeZRpopupWindow();
                        // Relies on the popup's change button carrying the row's HolderView as its
                        // tag; the selection is replaced with this skill.
                        HolderView holder = (HolderView) v.getTag();
                        Button btn = holder.pub_btn_qianghua;
                        SkillInfo info = holder.info;
                        RelativeLayout rl = holder.pub_list_rl;
                        btn.setBackgroundResource(R.drawable.gou_di_select_on);
                        rl.setBackgroundResource(R.drawable.pub_bg_item_on);
                        if (!change_skillInfo_list.isEmpty()) {
                            change_skillInfo_list.clear();
                        }
                        change_skillInfo_list.add(info);
                        // The whole list is redrawn so the previously selected row loses its
                        // highlight.
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    case R.id.pub_btn_qianghua: {
                        HolderView holder = (HolderView) v.getTag();
                        Button btn = holder.pub_btn_qianghua;
                        SkillInfo info = holder.info;
                        RelativeLayout rl = holder.pub_list_rl;
                        // Tapping the selected row's button clears the selection; tapping any
                        // other row's button makes that row the only selection.
                        if (change_skillInfo_list.contains(info)) {
                            if (!change_skillInfo_list.isEmpty()) {
                                change_skillInfo_list.clear();
                            }
                            btn.setBackgroundResource(R.drawable.gou_di_select_bg);
                            rl.setBackgroundResource(R.drawable.pub_bg_item);
                        } else {
                            btn.setBackgroundResource(R.drawable.gou_di_select_on);
                            rl.setBackgroundResource(R.drawable.pub_bg_item_on);
                            if (!change_skillInfo_list.isEmpty()) {
                                change_skillInfo_list.clear();
                            }
                            change_skillInfo_list.add(info);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        };

        /**
         * Caches one row's views together with the skill currently bound to it.
         */
        class HolderView {
            ImageView pub_lv_imgbtn;
            ImageView pub_lv_img_kuang;
            TextView tv_zhuangbeiming;
            TextView tv_pinzhi;
            TextView tv_denji;
            TextView tv_shenjiashu;
            TextView tv_pub_yongyou;
            Button pub_btn_qianghua;
            RelativeLayout pub_list_rl;
            ImageView iv_type_zb;
            TextView tv_type_content;
            TextView tv_shenjia;
            TextView tv_wg_type;
            SkillInfo info;
            FrameLayout pub_ll_icon;
        }
    }
}
