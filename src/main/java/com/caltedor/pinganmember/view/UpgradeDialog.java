/*
 * Fills dialog_upgrade with version, size and description text, then hands its buttons and
 * progress bar to the caller. The caller attaches the click handlers that end the dialog and
 * updates the progress itself.
 */
package com.caltedor.pinganmember.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

/**
 * 版本更新对话框：版本、大小、说明，取消/更新按钮和下载进度
 */
public class UpgradeDialog extends Dialog {
    private TextView versionText;
    private TextView sizeText;
    private TextView descriptionText;
    private Button cancelButton;
    private Button updateButton;
    private ProgressBar progressBar;

    public UpgradeDialog(Activity activity) {
        super(activity);
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade);
        // 只能通过按钮关闭，调用方在按钮里给出结果
        setCancelable(false);
        versionText = (TextView) findViewById(R.id.upgrade_version);
        sizeText = (TextView) findViewById(R.id.upgrade_size);
        descriptionText = (TextView) findViewById(R.id.upgrade_description);
        cancelButton = (Button) findViewById(R.id.upgrade_cancel);
        updateButton = (Button) findViewById(R.id.upgrade_update);
        progressBar = (ProgressBar) findViewById(R.id.upgrade_progress);
    }

    public void setVersion(String version) {
        // Prefixes the text with a label, so pass the bare version; setSize does the same for the
        // size.
        versionText.setText("版本：" + version);
    }

    public void setSize(String size) {
        sizeText.setText("大小：" + size);
    }

    public void setDescription(String description) {
        descriptionText.setText(description);
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getUpdateButton() {
        return updateButton;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
