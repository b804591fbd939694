/*
 * Builds the screen shown after a fight, from the intent extras "pkInfo", "getInfo", "newLevel",
 * "isLJ" and "isReplay". onCreate reads the extras, binds the views in init, then fills them in
 * setValues. setValues also loads the player's team from the local database and, unless the fight
 * is a replay, writes the new levels and jingyan back through update. The grid lists each
 * fighter's level change, and the listener routes every button. For an isLJ fight the opponent's
 * team can be fetched with two batched requests, parsed in busiManyFinish and shown in a dialog.
 */
package com.zenvinor.sanguo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.sanguo.db.DataDiziHelper;
import com.zenvinor.sanguo.db.DiziHelper;
import com.zenvinor.sanguo.model.ChenghaoInfo;
import com.zenvinor.sanguo.model.DialogInfos;
import com.zenvinor.sanguo.model.Dizi;
import com.zenvinor.sanguo.model.LunJianInfo;
import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.model.RequestModel;
import com.zenvinor.sanguo.sax.ChenghaoSAXHandler;
import com.zenvinor.sanguo.sax.ZhenrongSAXHandler;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.ImageUtils;
import com.zenvinor.sanguo.util.SoundPlayer;
import com.zenvinor.sanguo.util.Utils;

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
 * The fields are filled step by step: views in init, parsed extras and diziList in setValues, and
 * opponent data only after the first formation request returns.
 */
public class FightFinishActivity extends ZhiyinActivity {
    private ImageView iv_star1, iv_star2, iv_star3;
    private TextView tv_fightcount, tv_weiwang, tv_yinliang;
    private String getInfo, jingyan, newLevel;
    private GridView gv;
    private PKInfo pkInfo;
    /**
     * Counts the non-empty rounds among PK1, PK2 and FinalPK, so it ends up between 0 and 3.
     */
    private int pkCount = 0;
    private Animation ani_left_in,ani_scale1;
    private Button btn_replay, btn_close,btn_goqianghua;
    private Button btn_fight_finish_lookzr;
    private ImageView iv_isVictor;
    private ImageView iv_jian;
    private RelativeLayout rl;
    private boolean isReplay,isLJ;
    /**
     * Holds the "id,level" entries from the newLevel extra. After setValues it is never null, only
     * empty.
     */
    private String[] levelInfo;
    private LunJianInfo lunJianInfo;

    Dialog zrdialog;
    /**
     * enmyDizi stays null until busiManyFinish parses the formation reply. The click handler
     * treats null or empty as "not fetched yet".
     */
    List<Dizi> diziList,enmyDizi;
    DiziHelper dizi_help;
    DataDiziHelper helper;
    /**
     * The opponent's formation and titles, packed as Parcelable lists for ZhenRongDialogActivity.
     */
    Bundle bundle;
    
    List<ChenghaoInfo> enmylistChenghao;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_fighting_finished);

        getSuiApplication().addActivity(this);
        // The extras must be read before init, because init checks isLJ to show the formation
        // button.
        pkInfo = getIntent().getParcelableExtra("pkInfo");
        isLJ = getIntent().getBooleanExtra("isLJ", false);
        isReplay = getIntent().getBooleanExtra("isReplay", false);
        init();
        setValues();
        // The guide is shown only when zhiyin_flag is 3 or 12, and it is given the next flag
        // value. Its image is handled by the same listener as the close button.
        if (getIsNeedZhiyin() && (zhiyin_flag == 3 || zhiyin_flag == 12)) {
			showZhiyinDialog(this, btn_close, listener, zhiyin_flag + 1);
		}
    }

    private void init() {
        tv_fightcount = (TextView) findViewById(R.id.tv_fight_finish_count);
        tv_weiwang = (TextView) findViewById(R.id.tv_fight_finish_weiwang);
        tv_yinliang = (TextView) findViewById(R.id.tv_fight_finish_yinliang);
        iv_star1 = (ImageView) findViewById(R.id.iv_fight_finish_star1);
        iv_star2 = (ImageView) findViewById(R.id.iv_fight_finish_star2);
        iv_star3 = (ImageView) findViewById(R.id.iv_fight_finish_star3);
        gv = (GridView) findViewById(R.id.gv_fight_finish);
        btn_replay = (Button) findViewById(R.id.btn_fight_finish_replay);
        btn_close = (Button) findViewById(R.id.btn_fight_finish_close);
        btn_fight_finish_lookzr = (Button) findViewById(R.id.btn_fight_finish_lookzr);
        iv_isVictor = (ImageView) findViewById(R.id.iv_fight_finish_victor);
        iv_jian = (ImageView) findViewById(R.id.iv_fight_finish_jian);
        rl = (RelativeLayout) findViewById(R.id.rl_fightfinish);
        
        btn_goqianghua = (Button) findViewById(R.id.btn_fight_finish_goqianghua);
        
        // The formation button is only made visible here, for isLJ fights. Otherwise it keeps its
        // layout visibility.
        if (isLJ) {
        	btn_fight_finish_lookzr.setVisibility(View.VISIBLE);
        }
        
        btn_close.setOnClickListener(listener);
        btn_replay.setOnClickListener(listener);
        btn_fight_finish_lookzr.setOnClickListener(listener);
        btn_goqianghua.setOnClickListener(listener);
    }

    /**
     * Sends the formation and title requests for one group together, under the keys "zhenrong" and
     * "chenghao". Both replies arrive in busiManyFinish.
     */
    private void getZhenRongInfo(String groupId){
		showProcess(this,"");

		LinkedHashMap<String, String> zhenrongparams = new LinkedHashMap<String, String>();

		zhenrongparams.put("GroupID", groupId);
		
		RequestModel zhenRongModel = new RequestModel("http://game-service.example/Group/GroupInfo.svc?wsdl", "GetGroupFormation", "http://tempuri.org/IGroupInfo/GetGroupFormation", zhenrongparams, "zhenrong");
		
		LinkedHashMap<String, String> chenghao_params = new LinkedHashMap<String, String>();

		chenghao_params.put("GroupID", groupId);
		
		RequestModel chengHaoModel = new RequestModel("http://game-service.example/Group/GroupInfo.svc?wsdl", "GetTitleInfo", "http://tempuri.org/IGroupInfo/GetTitleInfo", chenghao_params, "chenghao");
		
		sendManyRequest(this, zhenRongModel,chengHaoModel);
	}
    
    @Override
    protected void busiManyFinish(Map<String, String> resultMap) {
    	super.busiManyFinish(resultMap);
    	if (resultMap == null || resultMap.isEmpty()) {
			return;
		}

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities in server responses
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SAXParser parser;
		try {
			parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			ZhenrongSAXHandler zhenrongSAXHandler = new ZhenrongSAXHandler(this);

			xmlReader.setContentHandler(zhenrongSAXHandler);
			InputSource is = new InputSource(new StringReader(resultMap.get("zhenrong")));
			parser.parse(is, zhenrongSAXHandler);

			enmyDizi = zhenrongSAXHandler.getResult();
			
			ChenghaoSAXHandler chenghaoHandler = new ChenghaoSAXHandler();
		    xmlReader.setContentHandler(chenghaoHandler);
			// Errors in the title reply are caught here, so the formation still reaches the
			// dialog. The title list then holds whatever the handler gathered.
			try {
				parser.parse(new InputSource(new StringReader(resultMap.get("chenghao"))),
						chenghaoHandler);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    enmylistChenghao = chenghaoHandler.getResult();
			
			bundle = new Bundle();
			// These casts assume the handlers return ArrayList instances. Any other List type
			// would throw ClassCastException here.
			bundle.putParcelableArrayList("zhenrong", (ArrayList<? extends Parcelable>) enmyDizi);
			bundle.putParcelableArrayList("chenghao", (ArrayList<? extends Parcelable>) enmylistChenghao);
			
			showZhongrongDialog();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

    }
    
    /**
     * Needs lunJianInfo, diziList and enmyDizi to be set already. The formation-button branch sets
     * lunJianInfo before it fetches, and setValues loads diziList.
     */
    private void showZhongrongDialog(){
    	zrdialog = new Dialog(this, R.style.move_dialog);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.zhengrongxiangxi_dialog, null);
		zrdialog.setContentView(contentView);
		Window dialogWindow = zrdialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The width comes from the inherited width field, so the dialog matches it.
		lp.width = width;
		// 设置对话框居中
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		
		zrdialog.show();
		

		ImageView zrxx_ca_btn = (ImageView) contentView
				.findViewById(R.id.zrxx_ca_btn);

		ListView zrxx_lv_left = (ListView) contentView
				.findViewById(R.id.zrxx_lv_left);
		ListView zrxx_lv_right = (ListView) contentView
				.findViewById(R.id.zrxx_lv_right);
		
		
		View headview_left = LayoutInflater.from(this).inflate(
				R.layout.zrxx_head_item, null);
		TextView leftName = (TextView) headview_left
				.findViewById(R.id.iv_zrxx_meipai_name);
		TextView leftLevel = (TextView) headview_left
				.findViewById(R.id.tv_zrxx_meipailevel);
		// The left header shows the player's own group name and degree. The right header shows the
		// opponent's, taken from lunJianInfo.
		leftName.setText(getSuiApplication().getMenpaiInfo().groupName);
		leftLevel.setText(getSuiApplication().getMenpaiInfo().groupDegree);
		// The header is added before setAdapter, so it sits above the adapter rows.
		zrxx_lv_left.addHeaderView(headview_left);

		
		View headview_right = LayoutInflater.from(this).inflate(
				R.layout.zrxx_head_item, null);
		TextView rightName = (TextView) headview_right
				.findViewById(R.id.iv_zrxx_meipai_name);
		TextView rightLevel = (TextView) headview_right
				.findViewById(R.id.tv_zrxx_meipailevel);
		rightName.setText(lunJianInfo.GroupName);
		rightLevel.setText(lunJianInfo.Level);
		zrxx_lv_right.addHeaderView(headview_right);

		
		// The left list shows the player's team and the right list shows the parsed opponent team.
		zrxx_lv_left.setAdapter(new ZRAdapter(diziList,false));
		zrxx_lv_right.setAdapter(new ZRAdapter(enmyDizi,true));

		zrxx_ca_btn.setOnClickListener(listener);
		
		// Any row in the right list, including its header, opens the same detail screen with the
		// whole bundle. The clicked position is not used.
		zrxx_lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(FightFinishActivity.this, ZhenRongDialogActivity.class);
				intent.putExtra("zrbundle", bundle);
				startActivity(intent);
			}
		});
    }

    /**
     * Shows one row per Dizi in the given list. getItem returns null, so callers use the position
     * instead.
     */
    class ZRAdapter extends BaseAdapter{
		List<Dizi> diziList;
		
		boolean isemny = false;//是否是敌人
			
		public ZRAdapter(List<Dizi> diziList,boolean isemny) {
			this.diziList = diziList;
			this.isemny = isemny;
		}

		@Override
		public int getCount() {
			return diziList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Rows are inflated only when none is recycled; every row is filled for its position.
			if(convertView == null){
				convertView = LayoutInflater.from(FightFinishActivity.this).inflate(R.layout.zrxx_listitem, null);
			}
			
				TextView iv_zrxx_gen_name = (TextView) convertView.findViewById(R.id.iv_zrxx_gen_name);
				TextView iv_zrxx_gen_rank = (TextView) convertView.findViewById(R.id.iv_zrxx_gen_rank);
				TextView tv_zrxx_genlevel = (TextView) convertView.findViewById(R.id.tv_zrxx_genlevel);
				ImageView iv_zrxx_icon = (ImageView) convertView.findViewById(R.id.iv_zrxx_icon);
				ImageView iv_zrxx_icon_kuang = (ImageView) convertView.findViewById(R.id.iv_zrxx_icon_kuang);
				
				Dizi dizi = diziList.get(position);
				
				iv_zrxx_gen_name.setText(dizi.GenName);
				// The rank text, background and frame all come from GenRank. The icon resource
				// comes from GenId with variant 2.
				iv_zrxx_gen_rank.setText(Utils.getRank2(dizi.GenRank));
				tv_zrxx_genlevel.setText(dizi.GenLevel);
				iv_zrxx_icon.setImageResource(getResId(dizi.GenId, 2));
				iv_zrxx_icon.setBackgroundResource(ImageUtils.getSmallBackgroud(dizi.GenRank,true));
				iv_zrxx_icon_kuang.setBackgroundResource(ImageUtils.getKuangId(dizi.GenRank, true));
				
		 
			return convertView;
	
		}

    }
    
    /**
     * getInfo must hold at least four ';'-separated fields: the star count, weiwang, yinliang and
     * jingyan. For example, "2;10;300;50" shows two stars, "+10", "+300" and a jingyan of "50".
     */
    private void setValues() {
        getInfo = getIntent().getStringExtra("getInfo");

        String[] temp_info = getInfo.split("[;]");
        String xingji = temp_info[0];

        String weiwang = temp_info[1];
        String yinliang = temp_info[2];
        
        if (pkInfo.PK1 != null && pkInfo.PK1.length() > 0) {
            pkCount++;
        }
        if (pkInfo.PK2 != null && pkInfo.PK2.length() > 0) {
            pkCount++;
        }
        if (pkInfo.FinalPK != null && pkInfo.FinalPK.length() > 0) {
            pkCount++;
        }

        // A star count of "0" is a loss. It greys the sword and offers the upgrade button, and the
        // result image depends on the rounds: 1 gives bigfaild, 2 gives fail, and 0 or 3 give
        // xibai.
        if (xingji.equals("0")) {
            iv_jian.setImageResource(R.drawable.fight_finish_jian_gray);
            btn_goqianghua.setVisibility(View.VISIBLE);
            if (pkCount == 1) {
                iv_isVictor.setImageResource(R.drawable.bigfaild);
            } else if (pkCount == 2) {
                iv_isVictor.setImageResource(R.drawable.fail);
            } else {
                iv_isVictor.setImageResource(R.drawable.xibai);
            }
        } else {
            // On a win, only 1 round (dasheng) or 3 rounds (xiansheng) set an image. With 2 rounds
            // the view keeps its layout image.
            if (pkCount == 1) {
                iv_isVictor.setImageResource(R.drawable.dasheng);
            } else if (pkCount == 3) {
                iv_isVictor.setImageResource(R.drawable.xiansheng);
            }
        }
        jingyan = temp_info[3];
        newLevel = getIntent().getStringExtra("newLevel");
        // For example, "101,5;102,7" splits into two "id,level" entries. A missing or empty extra
        // gives an empty array, so the grid shows no cells and update writes nothing.
        if (newLevel != null && newLevel.length() > 0) {
            levelInfo = newLevel.split("[;]");
        } else {
			levelInfo = new String[0];
		}
        // Star views beyond the count stay as the layout defines them. A value outside 1 to 3
        // shows no extra stars, and a non-numeric value throws NumberFormatException.
        switch (Integer.parseInt(xingji)) {
            case 1:
                iv_star1.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_star1.setVisibility(View.VISIBLE);
                iv_star2.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_star1.setVisibility(View.VISIBLE);
                iv_star2.setVisibility(View.VISIBLE);
                iv_star3.setVisibility(View.VISIBLE);
                break;

        }
        tv_weiwang.setText("+" + weiwang);
        tv_yinliang.setText("+" + yinliang);
        tv_fightcount.setText("战斗回合数: " + pkCount);

        dizi_help = new DiziHelper(this);
        helper = new DataDiziHelper(this);

        openReadDb();
        // The team is read in GenOrderNum order. update and MyAdapter pair entry i of levelInfo
        // with element i of this list.
        diziList = helper.getGenInfoListNew(1, "d.GenOrderNum");
        closeDb();

        ani_left_in = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        ani_scale1 = AnimationUtils.loadAnimation(this, R.anim.fail1);
        ani_left_in.setAnimationListener(animationListener);
        ani_scale1.setAnimationListener(animationListener);

        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        set.addAnimation(animation);

        // Each grid cell fades in while sliding from 50 of its own widths to the right. With a
        // delay of 0.5, each cell starts 0.5 × 500 ms = 250 ms after the one before it.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 50, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(500);
        set.addAnimation(animation);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);

        gv.setLayoutAnimation(controller);
        // The panel slide-in drives the result image through animationListener. The image is
        // hidden while the panel enters and scales in once it lands.
        rl.startAnimation(ani_left_in);

        // MyAdapter takes its snapshot of the old levels when it is built. That is why it is
        // created before update runs.
        gv.setAdapter(new MyAdapter());
        // The database write happens once here, only when isReplay is false, so a replayed fight
        // does not apply the levels and jingyan a second time.
        if (!isReplay) {
            update();
        }
    }

    /**
     * For each team member it reads the new level from the matching "id,level" entry. It writes a
     * level change only when the level went up, for example from 4 to 5 with a delta of 1. jingyan
     * is applied to every member.
     */
    public void update() {
        openWriteDb();
        for (int i=0;i<diziList.size();i++) {
            // An empty levelInfo ends the loop at once, so only the open and close of the database
            // happen.
            if (levelInfo == null || levelInfo.length <= 0) {
				break;
			}
            int level = Integer.parseInt(levelInfo[i].split("[,]")[1]);
            int oldLevel = Integer.parseInt(diziList.get(i).GenLevel);
            if (level > oldLevel) {
            	helper.updateDiziLevelNew(diziList.get(i), level, level - oldLevel);
            }
            helper.updateLevelExpNew(diziList.get(i), jingyan+"", helper);
        }
        closeDb();
    }

    /**
     * Both animations share this listener and are told apart by reference. Only ani_left_in
     * triggers anything, so the scale animation ends with no follow-up.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
            if (arg0 == ani_left_in) {
                iv_isVictor.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            if (arg0 == ani_left_in) {
                iv_isVictor.setVisibility(View.VISIBLE);
                iv_isVictor.startAnimation(ani_scale1);
            }
        }
    };

    /**
     * Shows one cell per levelInfo entry. Each cell has the name and rank looked up by the entry's
     * id, the jingyan, and the old-to-new level change.
     */
    class MyAdapter extends BaseAdapter {
        // The levels from before the fight: update() raises GenLevel in diziList right after the
        // adapter is set.
        private final String[] oldLevels = new String[diziList.size()];

        MyAdapter() {
            for (int i = 0; i < oldLevels.length; i++) {
                oldLevels[i] = diziList.get(i).GenLevel;
            }
        }

        @Override
        public int getCount() {
            return levelInfo.length;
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
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Cells are inflated only when none is recycled; every view is filled for its position.
            if (convertView == null) {
                convertView = LayoutInflater.from(FightFinishActivity.this).inflate(R.layout.gridview_fight_finish, null);
            }
                TextView tv_name = (TextView) convertView.findViewById(R.id.tv_gridview_fight_finish_name);
                TextView tv_jingyan = (TextView) convertView.findViewById(R.id.tv_gridview_fight_finish_jingyan);
                TextView tv_level = (TextView) convertView.findViewById(R.id.tv_gridview_fight_finish_level);
                TextView tv_newLevel = (TextView) convertView.findViewById(R.id.tv_gridview_fight_finish_newlevel);
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv_gridview_fight_finish);
                ImageView iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_gridView_fight_finish_jiantou);
                ImageView iv_kuang = (ImageView) convertView.findViewById(R.id.iv_gridview_fight_finish_kuang);
                // With no level entries the cell is left unfilled. getCount is 0 then anyway.
                if (levelInfo == null || levelInfo.length <= 0) {
                	return convertView;
                }
                String id = levelInfo[position].split("[,]")[0];
                // Each cell opens the database around its own info lookup, once every time the
                // cell is bound.
                openWriteDb();
                DialogInfos infos = Utils.getDialogInfosNew(FightFinishActivity.this, id, "0", false, null);
                closeDb();
                tv_name.setText(infos.name);

                int level = Integer.parseInt(levelInfo[position].split("[,]")[1]);
                int oldLevel = Integer.parseInt(oldLevels[position]);
                // The arrow and new level appear only when the level rose, for example "4" with an
                // arrow to "5". Otherwise only the reported level is shown, and the arrow and new
                // level stay invisible but keep their space.
                if (level > oldLevel) {
                    tv_newLevel.setVisibility(View.VISIBLE);
                    iv_jiantou.setVisibility(View.VISIBLE);
                    tv_level.setText(oldLevel+"");
                    tv_newLevel.setText(level+"");
                } else {
                    tv_newLevel.setVisibility(View.INVISIBLE);
                    iv_jiantou.setVisibility(View.INVISIBLE);
                    tv_level.setText(levelInfo[position].split("[,]")[1]);
                }

                tv_jingyan.setText(jingyan);
                iv.setImageResource(getResId(levelInfo[position].split("[,]")[0], 2));
                iv.setBackgroundResource(ImageUtils.getSmallBackgroud(infos.Rank, true));
                iv_kuang.setBackgroundResource(ImageUtils.getKuangId(infos.Rank, true));
            return convertView;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs exit(this), then the default key handling still proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
        	// Every click plays the sound first, even clicks with no matching case.
        	SoundPlayer.boom();
            switch (arg0.getId()) {
                case R.id.zhiyin_image:
					closeZhiyinDialog();
					// falls through: the guide image acts as the close button
                case R.id.btn_fight_finish_close: {
                    // The level-up screen is started before this screen finishes, so it appears on
                    // top once this one closes.
                    if (pkInfo.UpgradeMsg != null && pkInfo.UpgradeMsg.length() > 0) {
                        Intent intent = new Intent(FightFinishActivity.this, LevelUpActivity.class);
                        intent.putExtra("UpgradeMsg", pkInfo.UpgradeMsg);
                        startActivity(intent);
                    }
                    finish();
                    break;
                }
                case R.id.btn_fight_finish_replay:
                	// The replay reuses the same pkInfo and marks isReplay. When it finishes, the
                	// next result screen skips update and does not write the levels again.
                	Intent intent1 = new Intent(FightFinishActivity.this, FightingActivity1.class);
                    intent1.putExtra("pkInfo", pkInfo);
                    intent1.putExtra("isReplay", true);
                    intent1.putExtra("isLJ", isLJ);
                    startActivity(intent1);
                    finish();
                    break;
                case R.id.btn_fight_finish_lookzr:
                	// The first click fetches the opponent's group, and the dialog opens when the
                	// reply is parsed. Later clicks reuse the cached enmyDizi and lunJianInfo
                	// without sending a request.
                	if(enmyDizi == null || enmyDizi.isEmpty()){
                		lunJianInfo = LunJianActivity.enmypkinfo;
                		getZhenRongInfo(lunJianInfo.GroupID);
                	}else{
                		showZhongrongDialog();
                	}
                	break;
                case R.id.btn_fight_finish_goqianghua:
                	// Switches to the first tab, then starts the equipment screen inside that
                	// tab's group with FLAG_ACTIVITY_CLEAR_TOP, and closes this screen.
                	TabHostActivity th = TabHostActivity.getInstance();
    				th.mTabHost.setCurrentTab(0);
    				TabGroupActivity tb = ShouYeActivityGroup.getInstance();
					Intent intent2 = new Intent(tb,
							ZhuangBeiActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					tb.startChildActivity("ZhuangBeiActivity",
							intent2);
					finish();
					break;
                    
                // This is the close image inside the formation dialog. It shares this listener
                // with the screen's buttons.
                case R.id.zrxx_ca_btn:
                	closeDialogOrPopWindow(zrdialog);
                	break;
            }
        }
    };

}
