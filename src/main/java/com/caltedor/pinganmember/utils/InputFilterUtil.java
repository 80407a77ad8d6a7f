/*
 * Provides two shared InputFilters that cap an input's total size by its GB18030 byte length, at
 * 12 and 20 bytes. Each passes inserted text through StringFilter.filter, then rejects the whole
 * insertion, never truncating it, when the limit would be passed.
 */
package com.caltedor.pinganmember.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterUtil {

    static InputFilter inputFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence sourceStr = "";
            try {
                sourceStr = StringFilter.filter(source.toString());
                // GB18030 uses 1 byte for ASCII and 2 for common Chinese characters, so 12 bytes
                // fits 12 Latin letters or 6 such characters.
                int sourceLength = sourceStr.toString().getBytes("GB18030").length;
                int destLength = dest.toString().getBytes("GB18030").length;
                // dest is measured whole, including any range being replaced; with 10 bytes
                // present, typing "ab" (2) is kept but "abc" (3) gives 13 and becomes "".
                if ((sourceLength + destLength) > 12) {
                    sourceStr = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If encoding or filtering throws, nothing is inserted.
                sourceStr = "";
            }
            return sourceStr;
        }
    };


    static InputFilter inputFilter2 = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence sourceStr = "";
            try {
                sourceStr = StringFilter.filter(source.toString());
                int sourceLength = sourceStr.toString().getBytes("GB18030").length;
                int destLength = dest.toString().getBytes("GB18030").length;
                // Same rule with 20 bytes, e.g. at most 10 common Chinese characters.
                if ((sourceLength + destLength) > 20) {
                    sourceStr = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                sourceStr = "";
            }
            return sourceStr;
        }
    };

    public static InputFilter getInputFilter() {
        return inputFilter;
    }

    public static InputFilter getInputFilter2() {
        return inputFilter2;
    }
}
