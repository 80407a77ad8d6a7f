/*
 * Shows, hides and toggles the soft keyboard through the system InputMethodManager for a given
 * view.
 */
package com.caltedor.pinganmember.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * 隐藏键盘
     */
    public static void hideInputMethod(Context context, View edit) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 also hide a keyboard opened with SHOW_FORCED, which is how
        // showInputMethod opens it.
        manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public static void showInputMethod(Context context, View edit) {
        // The keyboard is shown only for a focused view, so focus is taken first.
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 切换键盘的显示状态
     */
    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard if hidden, otherwise hides it; HIDE_NOT_ALWAYS does not hide a
        // keyboard opened with SHOW_FORCED by showInputMethod.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
