/*
 * Collects the attribute id arrays that the app's custom views pass to obtainStyledAttributes, and
 * each view then reads a value by its position in the array.
 */
package com.caltedor.pinganmember;

/**
 * 自定义控件的属性数组（res/values/attrs.xml），按控件读取的下标排列。
 * obtainStyledAttributes needs each array in ascending id order, which aapt gives in the order
 * the attrs are declared.
 */
public class ViewStyles {

    /**
     * Reordering or inserting an entry shifts every later index that the views read.
     */
    public static class Styleable {
        /** 0 实心颜色, 1 空心颜色, 2 是否淡出, 3 淡出延时, 4 空心样式, 5 实心样式 */
        public static final int[] CircleFlowIndicator = { R.attr.activeColor, R.attr.inactiveColor,
                R.attr.fadeOut, R.attr.fadeOutDelay, R.attr.inactiveType, R.attr.activeType };
        /** 0 文字颜色, 1 文字大小, 2 文字 */
        public static final int[] Incline = { R.attr.inclineTextColor, R.attr.inclineTextSize,
                R.attr.inclineText };
    }
}
