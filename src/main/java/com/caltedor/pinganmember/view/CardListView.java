/*
 * Displays up to five card rows plus a footer row inside a layout inflated from item_card, and
 * lets the caller expand or collapse the third to fifth rows. initViews inflates the layout and
 * caches every row, divider and text cell, along with the footer label and icon. The getters hand
 * out the rows so other code can fill them. setShow then switches row visibility according to the
 * size of cardList and swaps the footer text and icon between the expanded and collapsed states.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.bean.shopAndcard.CardlistBean;

import java.util.List;

/**
 * 
 * 会员卡自定义UI
 * 
 * 
 */

public class CardListView extends LinearLayout {
	/**
	 * row1 to row5 are the data rows, matched by number to the card count in setShow; row6 is the
	 * footer.
	 */
	private LinearLayout row1, row2, row3, row4, row5;
	private RelativeLayout row6;
	/**
	 * Dividers paired by number with the data rows; setShow reveals the third to fifth together
	 * with their rows.
	 */
	private View divider1;
	private View divider2;
	private View divider3;
	private View divider4;
	private View divider5;
	/**
	 * Four text cells per data row, named by row number and then by cell number.
	 */
	private TextView layout1Text1;
	private TextView layout1Text2;
	private TextView layout1Text3;
	private TextView layout1Text4;
	private TextView layout2Text1;
	private TextView layout2Text2;
	private TextView layout2Text3;
	private TextView layout2Text4;
	private TextView layout3Text1;
	private TextView layout3Text2;
	private TextView layout3Text3;
	private TextView layout3Text4;
	private TextView layout4Text1;
	private TextView layout4Text2;
	private TextView layout4Text3;
	private TextView layout4Text4;
	private TextView layout5Text1;
	private TextView layout5Text2;
	private TextView layout5Text3;
	private TextView layout5Text4;
	/**
	 * Footer label and icon, both swapped by setShow.
	 */
	private TextView moreText;
	private ImageView footerIcon;

	/**
	 * Only its size is read, by setShow, to decide which of rows 3 to 5 to reveal or hide.
	 */
	private List<CardlistBean> cardList;

	public CardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * Inflating with this view as the root attaches item_card's views as children, so the
	 * findViewById calls below search them. Every field stays null until this method runs; the
	 * constructor calls it.
	 */
	public void initViews() {
		inflate(getContext(), R.layout.item_card, this);

		row1 = (LinearLayout) findViewById(R.id.layout1);
		row2 = (LinearLayout) findViewById(R.id.layout2);
		row3 = (LinearLayout) findViewById(R.id.layout3);
		row4 = (LinearLayout) findViewById(R.id.layout4);
		row5 = (LinearLayout) findViewById(R.id.layout5);
		row6 = (RelativeLayout) findViewById(R.id.layout6);
		divider1 = (View) findViewById(R.id.line1);
		divider2 = (View) findViewById(R.id.line2);
		divider3 = (View) findViewById(R.id.line3);
		divider4 = (View) findViewById(R.id.line4);
		divider5 = (View) findViewById(R.id.line5);
		layout1Text1 = (TextView) findViewById(R.id.layout1_text1);
		layout1Text2 = (TextView) findViewById(R.id.layout1_text2);
		layout1Text3 = (TextView) findViewById(R.id.layout1_text3);
		layout1Text4 = (TextView) findViewById(R.id.layout1_text4);
		layout2Text1 = (TextView) findViewById(R.id.layout2_text1);
		layout2Text2 = (TextView) findViewById(R.id.layout2_text2);
		layout2Text3 = (TextView) findViewById(R.id.layout2_text3);
		layout2Text4 = (TextView) findViewById(R.id.layout2_text4);
		layout3Text1 = (TextView) findViewById(R.id.layout3_text1);
		layout3Text2 = (TextView) findViewById(R.id.layout3_text2);
		layout3Text3 = (TextView) findViewById(R.id.layout3_text3);
		layout3Text4 = (TextView) findViewById(R.id.layout3_text4);
		layout4Text1 = (TextView) findViewById(R.id.layout4_text1);
		layout4Text2 = (TextView) findViewById(R.id.layout4_text2);
		layout4Text3 = (TextView) findViewById(R.id.layout4_text3);
		layout4Text4 = (TextView) findViewById(R.id.layout4_text4);
		layout5Text1 = (TextView) findViewById(R.id.layout5_text1);
		layout5Text2 = (TextView) findViewById(R.id.layout5_text2);
		layout5Text3 = (TextView) findViewById(R.id.layout5_text3);
		layout5Text4 = (TextView) findViewById(R.id.layout5_text4);
		moreText = (TextView) findViewById(R.id.core_more);
		footerIcon = (ImageView) findViewById(R.id.fooder_iv);
	}

	/**
	 * 
	 * @return 一行数据布局
	 */
	public LinearLayout getLayout1() {
		return row1;
	}

	/**
	 * 
	 * @return 二行数据布局
	 */
	public LinearLayout getLayout2() {
		return row2;
	}

	/**
	 * 
	 * @return 三行数据布局
	 */
	public LinearLayout getLayout3() {
		return row3;
	}

	/**
	 * 
	 * @return 四行数据布局
	 */
	public LinearLayout getLayout4() {
		return row4;
	}

	/**
	 * 
	 * @return 五行数据布局
	 */
	public LinearLayout getLayout5() {
		return row5;
	}

	/**
	 * 
	 * @return 显示更多布局
	 */
	public RelativeLayout getLayout6() {
		// The footer row, a RelativeLayout, unlike the five LinearLayout data rows.
		return row6;
	}

	public void setShow(boolean flag) {
		if (flag) {
			// Sizes 3, 4 and 5 reveal rows 3 up to that size, together with their dividers; for
			// example, size 4 shows row3, row4, divider3 and divider4. Any other size changes no
			// row, but the footer below still switches to the expanded state.
			switch (cardList.size()) {
			case 3:
				row3.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
				break;
			case 4:Log.i("test", "---------setShow = 4");
				row3.setVisibility(View.VISIBLE);
				row4.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
				divider4.setVisibility(View.VISIBLE);
				break;
			case 5:
				row3.setVisibility(View.VISIBLE);
				row4.setVisibility(View.VISIBLE);
				row5.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);
				divider4.setVisibility(View.VISIBLE);
				divider5.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			
			moreText.setText("收起");
			footerIcon.setImageResource(R.drawable.fooder_up_iv);
		} else {
			// Collapsing hides the same rows by size but leaves the dividers' visibility as it is.
			switch (cardList.size()) {
		case 3:
			row3.setVisibility(View.GONE);
			break;
		case 4:
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
			break;
		case 5:
			row3.setVisibility(View.GONE);
			row4.setVisibility(View.GONE);
			row5.setVisibility(View.GONE);
			break;

		default:
			break;
		}
			// The footer returns to its collapsed label and its default icon.
			moreText.setText("查看更多会员卡");
			footerIcon.setImageResource(R.drawable.fooder_iv);
		}
	}
}
