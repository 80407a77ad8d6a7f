/*
 * Shows short messages through one shared Toast. Every public method routes to show, which
 * refreshes that Toast's view, text, duration and position. show returns the Toast without
 * displaying it, so callers must call show() themselves. Bottom messages sit 100 pixels above the
 * edge; centered ones have no offset.
 */
package com.caltedor.pinganmember.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 
 * Description:自定义覆盖式单例吐司
 */
public class ToastUtil {

	private static Toast mToast = null;
	private static View view;
	@SuppressLint("ShowToast")
	private static void getToast(Context ctx)
	{
		// The Toast is created once and reused, so a new message goes onto the same instance
		// instead of stacking a new toast.
		if(mToast==null)
		{
			mToast = new Toast(ctx);

		}

		// Borrows the platform's default toast layout on each call. setText on a Toast needs a
		// view built by makeText, which a bare new Toast lacks.
		view = Toast.makeText(ctx, "", Toast.LENGTH_SHORT).getView();
		mToast.setView(view);
	}

	public static Toast makeCenterToast(Context ctx,int resId){
		return show(ctx, resId,Toast.LENGTH_SHORT, Gravity.CENTER);
	}

	public static Toast makeCenterToast(Context ctx,CharSequence text){
		return show(ctx, text,Toast.LENGTH_SHORT, Gravity.CENTER);
	}
	public static Toast makeText(Context ctx,int resId)
	{
		return show(ctx,resId,Toast.LENGTH_SHORT, Gravity.BOTTOM);
	}
	public static Toast makeText(Context ctx,CharSequence text)
	{
		return show(ctx,text,Toast.LENGTH_SHORT, Gravity.BOTTOM);
	}
	public static Toast makeText(Context ctx,CharSequence text,int duration)
	{
		return show(ctx,text,duration, Gravity.BOTTOM);
	}
	private static Toast show(Context ctx,int resId,int duration,int gravity)
	{
		// A resource id of zero or less shows an empty message instead of calling getString.
		return show(ctx,resId>0?ctx.getString(resId):"",duration,gravity);
	}

	@SuppressWarnings("deprecation")
	private static Toast show(Context ctx,CharSequence text,int duration,int gravity)
	{
		getToast(ctx);
		mToast.setText(text);
		mToast.setDuration(duration);
		if (Gravity.BOTTOM == gravity) {
			mToast.setGravity(gravity, 0, 100);
		}else{
			mToast.setGravity(gravity, 0, 0);
		}

		return mToast;
	}


}
