/*
 * Base for the app's fragments. It keeps the host activity from onAttach and records the screen
 * size once, in static fields shared by every subclass. It also offers two helpers: encryptToHex
 * runs text through the application's AES object and hex-encodes the result, and showLoadingDialog
 * opens or closes one animated loading dialog. onAttach must run before onCreate because
 * initScreenSize reads the activity field, and the Fragment lifecycle keeps that order.
 */
package com.caltedor.pinganmember.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.app.MyApplication;

public class BaseFragment extends Fragment {
    /** 屏幕有效宽度 */
    protected static int    screenWidth  = 0;
    /** 屏幕高度 */
    protected static int    screenHeight = 0;
    /**
     * Frame animation of the current dialog's image; it is started and stopped together with
     * loadingDialog.
     */
    private AnimationDrawable loadingAnimation;
    private Dialog loadingDialog;
    /**
     * Host activity, set in onAttach; it supplies the display, the application object and the
     * dialog's context.
     */
    protected Activity      activity;

    /**
     * 初始化屏幕大小
     */
    private void initScreenSize() {
        // Only the first call measures, and later calls keep the values already stored.
        if (screenWidth == 0) {
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
        }
    }

    /**
     * 加密并转为16进制大写字符串
     * @param plainText 待加密的字符串
     * @return 加密结果的16进制字符串，输入为空时返回空串
     */
    public String encryptToHex(String plainText) {
        String result = "";
        // Null or empty input skips encryption and returns an empty string.
        if (TextUtils.isEmpty(plainText)) {
            return result;
        }
        // 加密
        String temp = ((MyApplication) activity.getApplication()).getAes().encrypt(plainText.getBytes());
        // 将加密后的字节转为16进制
        byte[] tempByte = temp.getBytes();
        if (tempByte == null || tempByte.length == 0) {
            return result;
        }
        // Hex-encodes the bytes of the encrypted string in the platform default charset, two
        // digits per byte, so the output is twice as long as the byte count.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < tempByte.length; i++) {
            // Masking with 0xff turns a negative byte into 0–255 instead of a negative int; for
            // example, byte -1 becomes 255 and gives "ff".
            String hex = Integer.toHexString(tempByte[i] & 0xff);
            // Pads single digits: byte 10 gives "a", which is written as "0a" and becomes "0A"
            // after upper-casing.
            if (hex.length() == 1)
                buffer.append("0");
            buffer.append(hex);
        }
        result = buffer.toString().toUpperCase();
        return result;
    }

    /**
     * 显示加载中Dialog
     * @param loading 显示或关闭
     * @param cancle 是否可手动取消
     */
    protected void showLoadingDialog(boolean loading, boolean cancle) {
        if (loading) {
            // A dialog already on screen is left as it is; otherwise a new one replaces any
            // earlier, dismissed instance.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new AlertDialog.Builder(activity,R.style.input_dialog_style).create();
                loadingDialog.setCanceledOnTouchOutside(false);
                // cancle only decides whether this back-key listener is attached.
                if (cancle) {
                    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                loadingDialog.dismiss();
                                loadingAnimation.stop();
                                activity.onBackPressed();
                            }
                            // Every key is consumed; back also closes the dialog, stops the
                            // animation and passes back to the activity, so the page is left as
                            // well.
                            return true;
                        }
                    });
                }
                View view = View.inflate(activity, R.layout.dialog_loading, null);
                ImageView mProgressBar = (ImageView) view.findViewById(R.id.iv1_dialog_loading);
                loadingAnimation = (AnimationDrawable) mProgressBar.getDrawable();
                loadingAnimation.start();
                // The content view is set after show so that it replaces the layout AlertDialog
                // installs when it is first shown.
                loadingDialog.show();
                loadingDialog.setContentView(view);
            }
        } else {
            // Asking to close when no dialog is showing does nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingAnimation.stop();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so activity is already set here.
        initScreenSize();
    }

}
