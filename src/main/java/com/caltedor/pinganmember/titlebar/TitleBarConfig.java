/*
 * Plain mutable holder for title bar settings. TitleBarFactory fills it through the setters, and
 * TitleBarView.bindConfig reads it through the getters. Both visibility flags start false and the
 * icon fields start at 0, which bindConfig treats as no icon.
 */
package com.caltedor.pinganmember.titlebar;

import android.view.View;

/**
 * 标题栏配置参数
 */
public class TitleBarConfig {
    // 是否显示左侧返回按钮
    private boolean        leftVisible;
    // 是否显示右侧按钮
    private boolean        rightVisible;
    /*标题*/
    private String         title;
    /**
     * Right button label; when it is non-empty, bindConfig shows it instead of the right icon and
     * sizes the button from the text's measured width.
     */
    private String         rightText;
    /**
     * Drawable resource ids; 0 means none, and bindConfig then leaves that image view untouched.
     */
    private int            leftIcon;
    private int            rightIcon;
    private int            middleIcon;
    /**
     * Second right icon; bindConfig shows it only when a right icon is set and no right text is.
     */
    private int            rightSecondIcon;
    // 左侧按钮监听器
    private View.OnClickListener leftClickListener;
    /**
     * Right-side click handler, attached to the whole right layout rather than to the icon or text
     * view.
     */
    private View.OnClickListener rightClickListener;
    private View.OnClickListener rightSecondClickListener;

    public int getMiddleIcon() {
        return middleIcon;
    }

    public void setRightIcon(int rightIcon) {
        this.rightIcon = rightIcon;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setLeftVisible(boolean leftVisible) {
        this.leftVisible = leftVisible;
    }

    public int getLeftIcon() {
        return leftIcon;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    public int getRightSecondIcon() {
        return rightSecondIcon;
    }

    /**
     * @return 返回 rightText
     */
    public String getRightText() {
        return rightText;
    }

    /**
     * @return 返回 leftClickListener
     */
    public View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }

    /**
     * @return 返回 rightClickListener
     */
    public View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

    /**
     * @return 返回 title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return 返回 leftVisible
     */
    public boolean isLeftVisible() {
        return leftVisible;
    }

    /**
     * @return 返回 rightVisible
     */
    public boolean isRightVisible() {
        return rightVisible;
    }

    public View.OnClickListener getRightSecondClickListener() {
        return rightSecondClickListener;
    }

}
