/*
 * Shows a blood-battle outcome from the PKInfo extra. The round count is how many of PK1, PK2 and
 * FinalPK are non-empty. GetInfo decides the win or loss picture and the text. Closing first opens
 * LevelUpActivity when UpgradeMsg is non-empty, then finishes.
 */
package com.zenvinor.sanguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.sanguo.model.PKInfo;
import com.zenvinor.sanguo.uc.R;
import com.zenvinor.sanguo.util.SoundPlayer;

/**
 * 血战结果：胜负、回合数和GetInfo里的关数、星数。
 * GetInfo为"0"表示血战结束；否则";"分隔，第3、4项为"0"表示待选属性、待领奖励，
 * 下一页由FuBenActivity在onResume里按同一个GetInfo决定。
 */
public class XueZhanFinishActivity extends ZhiyinActivity {
	private PKInfo pkInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuezhanfinish);
		pkInfo = getIntent().getParcelableExtra("pkInfo");

		// Example: PK1 and FinalPK non-empty with PK2 null gives 2.
		int pkCount = 0;
		if (pkInfo.PK1 != null && pkInfo.PK1.length() > 0) {
			pkCount++;
		}
		if (pkInfo.PK2 != null && pkInfo.PK2.length() > 0) {
			pkCount++;
		}
		if (pkInfo.FinalPK != null && pkInfo.FinalPK.length() > 0) {
			pkCount++;
		}
		((TextView) findViewById(R.id.xzf_count_tv)).setText("战斗回合数: " + pkCount);

		// A null GetInfo is treated as "0". Only the text before the first "#" is split on ";".
		// Example: "3;2;x;0;1#..." gives 关数 3, 星数 2, the attribute line and no reward line.
		String[] state = (pkInfo.GetInfo == null ? "0" : pkInfo.GetInfo).split("[#]")[0].split("[;]");
		ImageView iv = (ImageView) findViewById(R.id.xzf_victor_iv);
		TextView tv = (TextView) findViewById(R.id.xzf_info_tv);
		if (state[0].equals("0")) {
			iv.setImageResource(R.drawable.xibai);
			tv.setText("本次血战结束");
		} else {
			iv.setImageResource(R.drawable.dasheng);
			String text = "关数: " + state[0] + (state.length > 1 ? "  星数: " + state[1] : "");
			// Both flags are read only when at least five fields are present.
			if (state.length > 4) {
				if (state[3].equals("0")) {
					text += "\n可选择属性加成";
				}
				if (state[4].equals("0")) {
					text += "\n可领取血战奖励";
				}
			}
			tv.setText(text);
		}
		findViewById(R.id.xzf_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.boom();
				// The level-up screen is started before finish, so it shows after this screen
				// closes.
				if (pkInfo.UpgradeMsg != null && pkInfo.UpgradeMsg.length() > 0) {
					Intent intent = new Intent(XueZhanFinishActivity.this, LevelUpActivity.class);
					intent.putExtra("UpgradeMsg", pkInfo.UpgradeMsg);
					startActivity(intent);
				}
				finish();
			}
		});
	}
}
