/*
 * Runs a countdown for four TextViews on a background thread. It first posts a request for server
 * time and another that refreshes the group info stored in the application, then derives four
 * counters from two time fields of that info. It then decrements all four counters about once a
 * second and publishes them. onProgressUpdate passes each snapshot to refresh, which writes
 * counter i as hh:mm:ss into showTextViews[i], so the array needs at least four views. The loop
 * runs as long as flag stays true.
 */
package com.zenvinor.sanguo.task;

import android.os.AsyncTask;
import android.widget.TextView;

import com.zenvinor.sanguo.model.JiShiInfo;
import com.zenvinor.sanguo.model.MenpaiInfo;
import com.zenvinor.sanguo.network.WebServiceClient;
import com.zenvinor.sanguo.sax.JiShiInfoHandler;
import com.zenvinor.sanguo.sax.MenPaiInfoHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.ui.TopActivity;
import com.zenvinor.sanguo.util.Utils;

import java.util.LinkedHashMap;

/**
 * 门派主界面中倒计时
 */
public class menpaiDJSTask extends AsyncTask<Object, Integer, String> {

    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;

    private boolean flag = true;
    /**
     * Counters shared between the worker loop and refresh. Slots 1 and 3 hold the full values from
     * the two time fields and slots 0 and 2 their remainders modulo 1200; this same array is
     * published on every tick.
     */
    private Integer[] miaocha = {0, 0, 0, 0};
    private TextView[] showTextViews;
    private TopActivity activity;


    public menpaiDJSTask(TopActivity activity, TextView[] TextViews) {
        super();

        this.showTextViews = TextViews;
        this.activity = activity;

    }

    public Integer[] getMiaocha() {
        return miaocha;
    }

    /**
     * Replaces the array that doInBackground fills and decrements, so calling it while the task
     * runs changes what later ticks publish.
     */
    public void setMiaocha(Integer[] miaocha) {
        this.miaocha = miaocha;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;

    }

    @Override
    protected String doInBackground(Object... params) {

        WebServiceClient client = new WebServiceClient();

        LinkedHashMap<String, String> daojishiparams = new LinkedHashMap<String, String>();
        String GroupID = activity.getSuiApplication().getMenpaiInfo().groupId;
        daojishiparams.put("GroupID", GroupID);
        daojishiparams.put("MAC", activity.macAddress);

        JiShiInfoHandler handler = new JiShiInfoHandler();

        String result = client.post("http://game-server.example/Gen/GenInfo.svc?wsdl", "GenRecruitCount",
                "http://tempuri.org/IGenInfo/GenRecruitCount", daojishiparams, activity);
        // A "device" reply shows a toast and ends the task before any counter is set, so the views
        // keep their current text.
        if (result != null && result.equals("device")) {
            activity.showToast(activity, activity.getResources().getString(R.string.device));
            return null;
        }

        // Only serverNowTime from this reply is used, as the reference point for both differences
        // below.
        JiShiInfo info = handler.getJishiInfo(result);

        LinkedHashMap<String, String> params1 = new LinkedHashMap<String, String>();
        params1.put("UID", activity.getSuiApplication().getUID());
        params1.put("AreaID", activity.getSuiApplication().getAreaID());

        String result1 = client
                .post("http://game-server.example/Group/GroupInfo.svc?wsdl", "GetGroupInfo",
                        "http://tempuri.org/IGroupInfo/GetGroupInfo", params1, activity);


        MenPaiInfoHandler handler2 = new MenPaiInfoHandler();
        MenpaiInfo menpaiInfo = handler2.getMenpaiInfo(result1);
        // If the group info cannot be parsed the task ends here, and the application keeps its
        // previously stored MenpaiInfo.
        if (menpaiInfo == null) {
            return null;
        }
        activity.getSuiApplication().setMenpaiInfo(menpaiInfo);

        String time2 = menpaiInfo.allTiLiTime;
        String time4 = menpaiInfo.allYuanQiTime;

        // Example: if getMiaoCha returns 3000, slot 1 becomes 3000 and slot 0 becomes 3000 % 1200
        // = 600.
        miaocha[1] = Utils.getMiaoCha(info.serverNowTime, time2);
        miaocha[0] = miaocha[1] % 1200;
        miaocha[3] = Utils.getMiaoCha(info.serverNowTime, time4);
        miaocha[2] = miaocha[3] % 1200;

        while (flag) {

            // All four slots drop by one per tick with no lower bound; refresh shows 00:00:00 once
            // a value reaches zero or below.
            for (int i = 0; i < 4; i++) {

                miaocha[i]--;

            }

            publishProgress(miaocha);

            // Polls the clock until 1000 ms have passed, which keeps ticks roughly one second
            // apart.
            long lastTime = System.currentTimeMillis();
            while (System.currentTimeMillis() - lastTime < 1000) {

                // 不干事

            }

        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        refresh(values);

        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {

        // Clears the loop condition as well, so a later check of flag ends the loop.
        this.flag = false;
        super.onCancelled();
    }

    private void refresh(Integer[] values) {

        for (int i = 0; i < 4; i++) {


            if (values[i] <= 0) {

                showTextViews[i].setText("00:00:00");

            } else {

                // getEndDate splits the value into hours, minutes and seconds at indexes 0 to 2,
                // and each part goes through addZero before being joined with colons.
                int[] dates = Utils.getEndDate(values[i]);
                hours = dates[0];
                minutes = dates[1];
                seconds = dates[2];

                StringBuilder sb = new StringBuilder();
                sb.append(Utils.addZero(hours)).append(":").append(Utils.addZero(minutes)).append(":")
                        .append(Utils.addZero(seconds));

                showTextViews[i].setText(sb);

            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

}
