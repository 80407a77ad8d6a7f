/*
 * Confirms that a bank card was changed, added or removed, choosing the title and tip texts from
 * the "flag" intent extra; every way out navigates up to the parent activity.
 */
package com.caltedor.pinganmember.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_addbank_succ)
public class AddBankSuccActivity extends BaseActivity implements OnClickListener
{

    @ViewInject(R.id.back_to_minebank)
    private TextView       backToBankView;
    @ViewInject(R.id.activity_back)
    private ImageView      backView;
    @ViewInject(R.id.banksucc_tip)
    private TextView tipView;
    @ViewInject(R.id.banksucc_title)
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        backView.setOnClickListener(this);
        backToBankView.setOnClickListener(this);
        // Only changeCard, addCard and deleteCard change the texts; a missing or different flag
        // keeps the layout's own texts.
        String flag=getIntent().getStringExtra("flag");
        if("changeCard".equals(flag)){
        	titleView.setText("修改绑定银行卡");
        	tipView.setText("您绑定的银行卡修改信息成功!");
        }
        if("addCard".equals(flag)){
        	titleView.setText("绑定银行卡");
        	tipView.setText("绑定银行卡成功!");
        }
        if("deleteCard".equals(flag)){
        	titleView.setText("解绑银行卡");
        	tipView.setText("您绑定的银行卡解绑成功!");
        }
    }

    @Override
    public void onClick(View v)
    {
        // Both clickable views lead to the same navigation as onBackPressed.
        switch (v.getId())
        {
            case R.id.activity_back:
            	NavUtils.navigateUpFromSameTask(AddBankSuccActivity.this);
                break;
            case R.id.back_to_minebank:
            	NavUtils.navigateUpFromSameTask(AddBankSuccActivity.this);
            	break;
        }
    }

    @Override
    public void onBackPressed()
    {
    	// navigateUpFromSameTask goes to the parent activity declared in the manifest and finishes
    	// this one, so system back ends in the same place as the buttons.
    	NavUtils.navigateUpFromSameTask(AddBankSuccActivity.this);
    }
}
