/*
 * Builds a pull-to-refresh list of six placeholder strings with a header row that holds a search
 * bar and two banners. Row taps, the search bar and the banners each start another activity. A
 * floating search bar, taken from the fragment's own layout, is hidden while the list is at its
 * top and shown once it scrolls away. setupList creates the header and assigns its views, so
 * bindClicks must run after it.
 */
package com.caltedor.pinganmember.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.adapter.SecondhandAdapter;
import com.caltedor.pinganmember.activity.SearchActivity;
import com.caltedor.pinganmember.activity.SecondCardDetailActivity;
import com.caltedor.pinganmember.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手卡交易
 *
 */
public class SecondHandFragment extends Fragment implements View.OnClickListener{

    /**
     * Backing data handed to the adapter; setupList fills it with six test strings.
     */
    private List<String> items;
    private PullToRefreshListView listView;

    private SecondhandAdapter adapter;

    private LinearLayout searchView;
    private ImageView leftBanner;
    private ImageView rightBanner;
    private View headerView;
    /**
     * Comes from the fragment layout rather than the header, and its visibility is driven only by
     * the scroll listener.
     */
    private LinearLayout floatSearch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondhand, null);
        floatSearch = (LinearLayout)view.findViewById(R.id.float_search);
        // Must come before bindClicks, because setupList calls bindHeaderViews, which assigns
        // searchView and both banners. Reversing the two calls would dereference null fields.
        setupList(view);
        bindClicks();
        return view;
    }

    private void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header added below, which holds the in-list search bar, so the
                // floating bar stays hidden while the header is the first visible row. Any later
                // first position shows the floating bar instead.
                if(firstVisibleItem == 0){
                    floatSearch.setVisibility(View.GONE);
                }else{
                    floatSearch.setVisibility(View.VISIBLE);
                    // The same click listener is reassigned on every scroll callback past the top;
                    // each time it simply opens the search screen.
                    floatSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSearch();
                        }
                    });
                }
            }
        });
    }
    /**
     * 为ListView赋值
     */
    private void setupList(View view) {
        items = new ArrayList<String>();
        // Six rows, labelled with indices 0 to 5.
        for (int i = 0; i < 6; i++) {
            items.add("测试>>>>"+i);
        }
        adapter = new SecondhandAdapter(getActivity(), items);
        listView = (PullToRefreshListView) view.findViewById(R.id.secondHand_listView);
        // Only pulling from the bottom end starts the refresh gesture; the refresh listener set
        // below has an empty body.
        listView.setMode(Mode.PULL_FROM_END);
        listView.setAdapter(adapter);
        // Every row opens the same detail screen; neither the position nor the row's data is put
        // into the intent.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(getActivity(), SecondCardDetailActivity.class);
                startActivity(intent);

            }
        });

        initScrollListener();

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.secondhand_header, null);
        bindHeaderViews(headerView);
        // Passing false for isSelectable keeps the header from being clickable, so item clicks are
        // not delivered for it. The header still occupies list position 0.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void bindClicks(){
        searchView.setOnClickListener(this);
        leftBanner.setOnClickListener(this);
        rightBanner.setOnClickListener(this);
    }

    private void bindHeaderViews(View view){
        searchView = (LinearLayout)view.findViewById(R.id.secondHand_search_view);
        leftBanner = (ImageView)view.findViewById(R.id.secondHand_banner_left);
        rightBanner = (ImageView)view.findViewById(R.id.secondHand_banner_right);
    }

    private void openSearch(){
        Intent it = new Intent();
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setClass(getActivity(), SearchActivity.class);
        startActivity(it);
    }

    /**
     * Dispatches on view id. Both banners start WebActivity with an identical intent that has no
     * extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.secondHand_search_view:
                openSearch();
                break;
            case R.id.secondHand_banner_left:
                Intent itLeft = new Intent();
                itLeft.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                itLeft.setClass(getActivity(), WebActivity.class);
                startActivity(itLeft);
                break;
            case R.id.secondHand_banner_right:
                Intent itRight = new Intent();
                itRight.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                itRight.setClass(getActivity(), WebActivity.class);
                startActivity(itRight);
                break;
        }
    }
}
