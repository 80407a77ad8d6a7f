/*
 * Shows a question screen with four tappable options kept as a single choice through each view's
 * selected state, plus a text field and a submit button. Taps on the options all go through
 * selectOption. Submitting only shows a short toast.
 */
package com.caltedor.pinganmember.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.utils.ToastUtil;

public class QuestionFragment extends Fragment{
	private TextView option1,option2,option3,option4,option5;
	private EditText inputEdit;
	private Button submitButton;
	/**
	 * Assigned in onAttach and then used to inflate the layout and build the submit toast. It
	 * relies on the fragment lifecycle calling onAttach before onCreateView.
	 */
	private Context context;

	public QuestionFragment() {

	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with no parent, so any layout params on the root of the layout are not applied
		// against the container.
		View rootView = View.inflate(context, R.layout.fragment_question, null);
		option1 = (TextView) rootView.findViewById(R.id.textview1);
		option2 = (TextView) rootView.findViewById(R.id.textview2);
		option3 = (TextView) rootView.findViewById(R.id.textview3);
		option4 = (TextView) rootView.findViewById(R.id.textview4);
		option5 = (TextView) rootView.findViewById(R.id.textview5);
		inputEdit = (EditText) rootView.findViewById(R.id.edittext1);
		submitButton = (Button) rootView.findViewById(R.id.btn1);

		// Marks the first option selected before any tap, so the screen opens with one choice
		// already made.
		option1.setSelected(true);
		option1.setOnClickListener(option1Listener);
		option2.setOnClickListener(option2Listener);
		option3.setOnClickListener(option3Listener);
		option4.setOnClickListener(option4Listener);
		submitButton.setOnClickListener(submitListener);
		return rootView;
	}


	/**
	 * Each option listener passes a zero-based index to selectOption: option1 gives 0, option2
	 * gives 1, option3 gives 2 and option4 gives 3.
	 */
	private OnClickListener option1Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectOption(0);
		}
	};

	private OnClickListener option2Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectOption(1);
		}
	};
	private OnClickListener option3Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectOption(2);
		}
	};
	private OnClickListener option4Listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			selectOption(3);
		}
	};

	private OnClickListener submitListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtil.makeText(context, "提交", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Clears all four options first and then selects one, so at most one is selected at a time.
	 * For example, selectOption(2) leaves only option3 selected. An index outside 0 to 3 falls to
	 * default and leaves none selected.
	 */
	private void selectOption(int selected){
		option1.setSelected(false);
		option2.setSelected(false);
		option3.setSelected(false);
		option4.setSelected(false);
		switch (selected) {
			case 0:
				option1.setSelected(true);
				break;
			case 1:
				option2.setSelected(true);
				break;
			case 2:
				option3.setSelected(true);
				break;
			case 3:
				option4.setSelected(true);
				break;

			default:
				break;
		}

	}
}
