/*
 * Shows a dialog that outside touches do not close and whose image animates only while the dialog
 * is visible. The animation starts in onStart and stops in onStop.
 */
package com.caltedor.pinganmember.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.caltedor.pinganmember.R;

/**
 * 加载中对话框 (与 BaseActivity.showLoadingDialog 同一布局)
 */
public class LoadingDialog extends Dialog {
    private AnimationDrawable animation;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.input_dialog_style);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        ImageView imageView = (ImageView) findViewById(R.id.iv1_dialog_loading);
        // The image in dialog_loading must hold an AnimationDrawable, or this cast throws during
        // construction.
        animation = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        animation.start();
    }

    @Override
    protected void onStop() {
        animation.stop();
        super.onStop();
    }
}
