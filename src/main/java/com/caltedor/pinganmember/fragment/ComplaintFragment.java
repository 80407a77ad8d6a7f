/*
 * Shows the complaint screen, whose single clickable row opens the phone dialer with a fixed
 * number already filled in.
 */
package com.caltedor.pinganmember.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltedor.pinganmember.R;

public class ComplaintFragment extends Fragment {
	private Context context;

	public ComplaintFragment() {
		// required public constructor
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates through the context saved in onAttach rather than through the inflater passed
		// in, and attaches to no parent.
		View view = View.inflate(context, R.layout.fragment_complaint, null);

		LinearLayout linearLayout1 = (LinearLayout) view.findViewById(R.id.layout1);
		linearLayout1.setOnClickListener(dialClickListener);
		return view;
	}

	private View.OnClickListener dialClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_DIAL only fills in the dialer and places no call, so no call permission is
			// needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	};
}
