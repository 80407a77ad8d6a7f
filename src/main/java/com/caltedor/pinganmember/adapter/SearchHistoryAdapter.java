/*
 * Lists the names of SearchHistoryBean entries for a SearchActivity, one TextView per row, reusing
 * recycled rows through a holder kept on the row's tag.
 */
package com.caltedor.pinganmember.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.SearchActivity;
import com.caltedor.pinganmember.bean.SearchHistoryBean;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    private SearchActivity activity;
    private List<SearchHistoryBean> historyList;

    public SearchHistoryAdapter(SearchActivity activity, List<SearchHistoryBean> historyList) {
        this.activity = activity;
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows and never asks getItem or
        // getView for a position.
        return historyList == null ? 0 : historyList.size();
    }

    @Override
    public Object getItem(int i) {
        return historyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchHistoryViewHolder holder = null;
        if (view == null) {
            // The activity's own inflater is used; with no parent given, the ListView attaches the
            // row itself.
            view = activity.getLayoutInflater().inflate(R.layout.history_item_layout, null, false);
            holder = new SearchHistoryViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.search_historyItem);
            view.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) view.getTag();

        }
        holder.nameView.setText(historyList.get(i).getName());
        return view;
    }

    public class SearchHistoryViewHolder {
        private TextView nameView;
    }
}
