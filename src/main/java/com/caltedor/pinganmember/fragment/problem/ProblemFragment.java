/*
 * Shows the common-questions page in a WebView that is built in code instead of from a layout,
 * with JavaScript enabled.
 */
package com.caltedor.pinganmember.fragment.problem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.fragment.BaseFragment;

/**
 * 常见问题：网页，页内链接在本页打开，返回键先退回网页历史（见 ProblemFeedActivity）
 */
public class ProblemFragment extends BaseFragment {

    /**
     * Public field that stays null until onCreateView runs.
     */
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Loaded once per view creation, so a recreated view starts from this page again.
        webView.loadUrl(ApiUrls.PROBLEM_PAGE_URL);
        return webView;
    }
}
