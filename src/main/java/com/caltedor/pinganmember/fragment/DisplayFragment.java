/*
 * Inflates a fixed layout and adds no listeners or data, so the screen shows only what that layout
 * defines.
 */
package com.caltedor.pinganmember.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltedor.pinganmember.R;

public class DisplayFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_display, null);

		return view;
	}

}
