/*
 * Shows a QR code bitmap the user can share, and a title-bar scan icon that opens CaptureActivity
 * and shows the scanned text in a toast when it returns. initScreenSize builds the bitmap at
 * screenWidth and shows it. The share button opens a bottom popup whose two entries pass that same
 * bitmap to WechatShareAndPay.shareQrCode with different flags. onDestroy recycles the bitmap.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.titlebar.TitleBarFactory;
import com.caltedor.pinganmember.titlebar.TitleBarView;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.utils.WechatShareAndPay;
import com.caltedor.pinganmember.zxing.utils.QrCodeUtil;

/**
 * Description:邀请朋友界面
 */
public class InviteActivity extends BaseActivity {

    private Button shareButton;
    private ImageView qrImageView;
    /**
     * Stays null if QR generation fails; both share entries pass it to shareQrCode as it is.
     */
    private Bitmap qrBitmap;
    /**
     * Built on the first tap of the share button and reused for later taps.
     */
    private PopupWindow sharePopup;
    private WechatShareAndPay shareHelper;

    // 初始化布局与View控件
    private void initScreenSize() {
        // 设置标题栏
        new TitleBarView(currentActivity, TitleBarFactory.createTitleBarWithIcon(currentActivity, "邀请", R.drawable.scan, scanClickListener));

        qrImageView = (ImageView) findViewById(R.id.imageview1);
        shareButton = (Button) findViewById(R.id.btn1);
        shareButton.setOnClickListener(shareClickListener);
        shareHelper = new WechatShareAndPay(currentActivity);

        // 生成二维码并显示出来
        try {
            // The inherited screenWidth is passed as the size argument.
            qrBitmap = QrCodeUtil.createQrCode("http://member.example/", screenWidth);
            qrImageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            // On failure the image view stays empty and qrBitmap stays null.
            ToastUtil.makeText(currentActivity, "生成二维码失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; only code 1 is started here. The data intent is
        // expected to carry a "result" string extra.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            ToastUtil.makeText(currentActivity, "扫码内容：" + result, Toast.LENGTH_SHORT).show();
        }
    }

    // activity_invite 的扫一扫的回调方法
    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(currentActivity, CaptureActivity.class);
            startActivityForResult(intent, 1);
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (sharePopup == null) {
                // Spans the full width with a fixed height of 300 pixels.
                sharePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, 300);
                View contentView = View.inflate(currentActivity, R.layout.pop_share, null);
                LinearLayout shareToWechatLayout = (LinearLayout) contentView.findViewById(R.id.layout1);
                LinearLayout shareToMicroblogLayout = (LinearLayout) contentView.findViewById(R.id.layout2);
                shareToWechatLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // layout1 passes false and layout2 passes true to shareQrCode; each entry
                        // closes the popup after sharing.
                        shareHelper.shareQrCode(false, qrBitmap);
                        sharePopup.dismiss();
                    }
                });
                shareToMicroblogLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareHelper.shareQrCode(true, qrBitmap);
                        sharePopup.dismiss();
                    }
                });
                sharePopup.setContentView(contentView);
                // A background drawable is set so the outside-touchable and focusable settings can
                // dismiss the popup when the user touches outside it.
                sharePopup.setBackgroundDrawable(new BitmapDrawable());
                sharePopup.setAnimationStyle(R.style.popStyle);
                sharePopup.setFocusable(true);
                sharePopup.setOutsideTouchable(true);
                sharePopup.setTouchable(true);
            }
            // Shown anchored to the bottom of the window's decor view.
            sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    };

    // 重写父类的生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initScreenSize();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a failed generation; once recycled, the bitmap must not be drawn
        // or shared again.
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
        super.onDestroy();
    }
}
