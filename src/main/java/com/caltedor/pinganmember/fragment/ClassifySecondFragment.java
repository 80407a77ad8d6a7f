/*
 * Shows a fixed set of category radio buttons and opens ClassifyActivity for whichever one is
 * tapped, passing the button's visible text under the "classifyStr" extra. The click handler
 * builds its intent from the context saved in onAttach.
 */
package com.caltedor.pinganmember.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.activity.ClassifyActivity;

public class ClassifySecondFragment extends Fragment {

    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the click listener below, which builds its intent from this context.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.handle_classify_second, null);
        bindClickListeners(view);
        return view;
    }

    // 分类按钮点击绑定
    private void bindClickListeners(View view) {
        // One listener serves all five buttons and reads the tapped view's label, so each of these
        // views must be a RadioButton or the cast fails.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassifyActivity.class);

                intent.putExtra("classifyStr", ((RadioButton)v).getText());

                startActivity(intent);
            }
        };
        view.findViewById(R.id.classify_life).setOnClickListener(listener);
        view.findViewById(R.id.classify_study).setOnClickListener(listener);
        view.findViewById(R.id.classify_sport).setOnClickListener(listener);
        view.findViewById(R.id.classify_travel).setOnClickListener(listener);
        view.findViewById(R.id.classify_more).setOnClickListener(listener);
    }
}
