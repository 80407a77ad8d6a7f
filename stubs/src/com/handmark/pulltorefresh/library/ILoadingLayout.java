// Stand-in for the pull-to-refresh library's ILoadingLayout (library not served by any registry):
// the labels a loading layout shows while pulling, released past the threshold, and refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
