// Stand-in for the short names under which the first commit's rotating header (library/a/e.java)
// reads the pull-to-refresh library's R: d = R, c = R.drawable. aapt makes that R as an extra
// package from src/main/res.
package com.handmark.pulltorefresh.library;

public final class d {

    public static final class c {
        public static final int default_ptr_rotate = R.drawable.default_ptr_rotate;
    }
}
