/*
 * Static builders that each return a new TitleBarConfig for a common title bar shape. The three
 * methods that take an activity make the left button visible and wire it to that activity's
 * backClickListener. createSimpleTitleBar hides both sides and sets no listeners.
 */
package com.caltedor.pinganmember.titlebar;

import android.view.View;

import com.caltedor.pinganmember.activity.BaseActivity;

/**
 * 标题栏配置生产工厂
 */
public class TitleBarFactory {

    public static TitleBarConfig createTitleBar(BaseActivity activity, String title) {
        TitleBarConfig config = new TitleBarConfig();
        config.setTitle(title);
        config.setLeftVisible(true);
        config.setLeftClickListener(activity.backClickListener);
        return config;
    }
    
    /**
     * rightIcon is a drawable resource id; it should be non-zero, because bindConfig skips a 0
     * icon and leaves the right button without an image.
     */
    public static TitleBarConfig createTitleBarWithIcon(BaseActivity activity, String title, int rightIcon, View.OnClickListener clickListener) {
        TitleBarConfig config = new TitleBarConfig();
        config.setTitle(title);
        config.setLeftVisible(true);
        config.setLeftClickListener(activity.backClickListener);
        config.setRightVisible(true);
        config.setRightClickListener(clickListener);
        config.setRightIcon(rightIcon);
        return config;
    }
    
    /**
     * A non-empty rightText wins over any icon in bindConfig, and the button's width is sized from
     * the measured text.
     */
    public static TitleBarConfig createTitleBarWithText(BaseActivity activity, String title, String rightText, View.OnClickListener clickListener) {
        TitleBarConfig config = new TitleBarConfig();
        config.setTitle(title);
        config.setLeftVisible(true);
        config.setLeftClickListener(activity.backClickListener);
        config.setRightVisible(true);
        config.setRightClickListener(clickListener);
        config.setRightText(rightText);
        return config;
    }
    
    public static TitleBarConfig createSimpleTitleBar(String title) {
        TitleBarConfig config = new TitleBarConfig();
        config.setTitle(title);
        config.setLeftVisible(false);
        config.setRightVisible(false);
        return config;
    }

}
