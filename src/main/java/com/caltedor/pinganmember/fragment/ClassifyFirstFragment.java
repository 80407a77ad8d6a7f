/*
 * Shows five category buttons and opens ClassifyActivity for whichever one is clicked, passing
 * that button's text.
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

public class ClassifyFirstFragment extends Fragment {
	/**
	 * Saved in onAttach so the click listener can build its Intent.
	 */
	private Context context;
	private View.OnClickListener classifyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ClassifyActivity.class);
			// The clicked view is cast to RadioButton, and its label, sent as classifyStr, is the
			// only thing that tells the categories apart.
			intent.putExtra("classifyStr", ((RadioButton) v).getText());
			startActivity(intent);
		}
	};

	/**
	 * All five buttons share one listener, so adding a category needs only one more line here.
	 */
	private void bindClickListeners(View container) {
		container.findViewById(R.id.classify_eat).setOnClickListener(classifyClickListener);
		container.findViewById(R.id.classify_beauty).setOnClickListener(classifyClickListener);
		container.findViewById(R.id.classify_play).setOnClickListener(classifyClickListener);
		container.findViewById(R.id.classify_car).setOnClickListener(classifyClickListener);
		container.findViewById(R.id.classify_shopping).setOnClickListener(classifyClickListener);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.handle_classify_first, null);
		bindClickListeners(view);
		return view;
	}
}
