/*
 * Shows a confirmation screen with the recommender id passed in the intent and a tip chosen by the
 * flag extra. Its layout and views come from xUtils annotations. The back arrow, the back-to-mine
 * button and the system back key all return up to this activity's declared parent.
 */
package com.caltedor.pinganmember.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能：推荐人设置完成页
 */
@ContentView(R.layout.activity_recommendman_setted)
public class RecommendManSettedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * initScreenSize dereferences these injected fields, so injection must have happened within
     * super.onCreate.
     */
    @ViewInject(R.id.activity_back)
    private ImageView backButton;

    @ViewInject(R.id.recommend_setted_tips)
    private TextView tipsText;

    @ViewInject(R.id.recommend_id)
    private TextView recommendIdText;

    @ViewInject(R.id.back_to_mine)
    private TextView backToMineButton;

    private void initScreenSize() {
        String recommandId = getIntent().getStringExtra("recommandId");
        recommendIdText.setText(recommandId);
        // A missing flag defaults to false and selects the just-set message; true selects the
        // already-set message.
        boolean flag = getIntent().getBooleanExtra("flag", false);
        if (flag) {
            tipsText.setText("推荐人已设置!");
        } else {
            tipsText.setText("推荐人设置成功!");
        }
        backButton.setOnClickListener(this);
        backToMineButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Overridden so system back follows the same up navigation as the two buttons instead of a
        // plain finish.
        NavUtils.navigateUpFromSameTask(RecommendManSettedActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                NavUtils.navigateUpFromSameTask(RecommendManSettedActivity.this);
                break;
            case R.id.back_to_mine:
                NavUtils.navigateUpFromSameTask(RecommendManSettedActivity.this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreenSize();
    }
}
