/*
 * A dialog with three stacked bands (top title, middle content, bottom left and right buttons)
 * plus a close icon. The constructor inflates the layout and binds every view field in initViews,
 * so the setters and hide methods can be called any time after construction. Each band can be
 * hidden, or its contents replaced with a custom view or layout. The text setters return the
 * dialog so calls can be chained. The close icon and both buttons dismiss the dialog until a
 * caller supplies its own listener.
 */
package com.caltedor.pinganmember.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltedor.pinganmember.R;

public class CommonDialog extends Dialog
{
    private LinearLayout mLLRoot;
    private RelativeLayout mRLTop;
    private RelativeLayout mRLMiddle;
    private RelativeLayout mRLBottom;
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvLeft;
    private TextView mTvRight;
    private ImageView mIvClose;

    public CommonDialog(Context context)
    {
        // The style from R.style.CommonDialog is applied to the dialog window before any content
        // is set.
        super(context, R.style.CommonDialog);
        setContentView(R.layout.layout_common_dialog);
        // Touching outside the window cancels the dialog, which also dismisses it.
        setCanceledOnTouchOutside(true);
        // This must run after setContentView, because findViewById searches the content view;
        // called earlier, every lookup would return null.
        initViews();
    }

    public CommonDialog(Context context, @StringRes int title, @StringRes int content)
    {
        // Resolves both string resources and delegates, so the empty-string hiding rules below
        // apply to them too; an invalid resource id makes getString throw.
        this(context, context.getString(title), context.getString(content));
    }

    public CommonDialog(Context context, String title, String content)
    {
        this(context);
        // A null or empty title hides the whole top band instead of showing a blank one. For
        // example, title "" and content "Saved" yields a dialog with only the content and the
        // buttons.
        if (TextUtils.isEmpty(title))
        {
            mRLTop.setVisibility(View.GONE);
        }
        else
        {
            mTvTitle.setText(title);
        }

        if (TextUtils.isEmpty(content))
        {
            mRLMiddle.setVisibility(View.GONE);
        }
        else
        {
            mTvContent.setText(content);
        }
    }

    private void initViews()
    {
        mLLRoot = (LinearLayout) findViewById(R.id.common_dialog_root);
        mRLTop = (RelativeLayout) findViewById(R.id.common_dialog_top);
        mRLMiddle = (RelativeLayout) findViewById(R.id.common_dialog_middle);
        mRLBottom = (RelativeLayout) findViewById(R.id.common_dialog_bottom);

        mTvTitle = (TextView) findViewById(R.id.common_dialog_title);
        mTvContent = (TextView) findViewById(R.id.common_dialog_content);
        mTvLeft = (TextView) findViewById(R.id.common_dialog_left);
        mTvRight = (TextView) findViewById(R.id.common_dialog_right);
        mIvClose = (ImageView) findViewById(R.id.common_dialog_close);

        // Default behaviour is to dismiss. setOnLeftLisenter and setOnRightListener replace this
        // for their buttons, but no method replaces it on the close icon.
        mIvClose.setOnClickListener(mDefaultDismiss);
        mTvLeft.setOnClickListener(mDefaultDismiss);
        mTvRight.setOnClickListener(mDefaultDismiss);
    }

    private void setView(ViewGroup parent, @LayoutRes int layout)
    {
        // Clears the band first so it holds only the new content. The title or content field still
        // points at the detached TextView, so setTitle or setContent no longer changes what is
        // shown in that band.
        parent.removeAllViews();
        // Inflating with a non-null parent attaches the new root to the band, and takes its layout
        // params from the RelativeLayout.
        getLayoutInflater().inflate(layout, parent);
    }

    private void setView(ViewGroup parent, View view)
    {
        parent.removeAllViews();
        // addView throws IllegalStateException if the view already has a parent.
        parent.addView(view);
    }

    @Override public void dismiss()
    {
        // Any exception thrown by super.dismiss is printed and swallowed, so callers never see a
        // failed dismiss.
        try
        {
            super.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void hideBottom()
    {
        mRLBottom.setVisibility(View.GONE);
    }

    public void hideMiddle()
    {
        mRLMiddle.setVisibility(View.GONE);
    }

    public void hideTop()
    {
        mRLTop.setVisibility(View.GONE);
    }

    public void setBottomView(@LayoutRes int layout)
    {
        setView(mRLBottom, layout);
    }

    public void setBottomView(View view)
    {
        setView(mRLBottom, view);
    }

    public CommonDialog setContent(String content)
    {
        mTvContent.setText(content);
        return this;
    }

    public CommonDialog setContentTextColor(String color)
    {
        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; "#FF0000" gives red,
        // and an unparseable string throws IllegalArgumentException.
        mTvContent.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonDialog setLeftText(String left)
    {
        mTvLeft.setText(left);
        return this;
    }

    public CommonDialog setLeftTextColor(String color)
    {
        mTvLeft.setTextColor(Color.parseColor(color));
        return this;
    }

    public void setMiddleView(@LayoutRes int layout)
    {
        setView(mRLMiddle, layout);
    }

    public void setMiddleView(View view)
    {
        setView(mRLMiddle, view);
    }

    /**
     * An instance field initializer runs after the super constructor but before the constructor
     * body, so this listener already exists when initViews assigns it.
     */
    private View.OnClickListener mDefaultDismiss = new View.OnClickListener()
    {
        @Override public void onClick(View view)
        {
            dismiss();
        }
    };

    /**
     * Replaces the default dismiss listener, so the button closes the dialog only if the new
     * listener calls dismiss().
     */
    public CommonDialog setOnLeftLisenter(View.OnClickListener lisenter)
    {
        mTvLeft.setOnClickListener(lisenter);
        return this;
    }

    public CommonDialog setOnRightListener(View.OnClickListener lisenter)
    {
        mTvRight.setOnClickListener(lisenter);
        return this;
    }

    public CommonDialog setRightText(String right)
    {
        mTvRight.setText(right);
        return this;
    }

    public CommonDialog setRightTextColor(String color)
    {
        mTvRight.setTextColor(Color.parseColor(color));
        return this;
    }

    public CommonDialog setTitle(String title)
    {
        mTvTitle.setText(title);
        return this;
    }

    public CommonDialog setTitleTextColor(String color)
    {
        mTvTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public void setTopView(@LayoutRes int layout)
    {
        setView(mRLTop, layout);
    }

    public void setTopView(View view)
    {
        setView(mRLTop, view);
    }

    @Override public void show()
    {
        // Any exception thrown by super.show is printed and swallowed, so a failed show leaves the
        // dialog hidden without telling the caller.
        try
        {
            super.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
