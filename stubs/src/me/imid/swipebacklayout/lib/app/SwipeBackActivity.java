// Stand-in for SwipeBackLayout's SwipeBackActivity (library not served by any registry): the
// project's BaseActivity extends it and calls no swipe-back member, so it is only the
// FragmentActivity underneath.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {
}
