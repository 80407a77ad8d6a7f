/*
 * Shows an image fetched over HTTP in a grey box, with a centered progress spinner while a request
 * is running. The constructor builds the image URL once from the stored device ID and starts the
 * first load. Each tap, or each call to reload, discards the current bitmap and fetches again. The
 * view is disabled while a request runs and is re-enabled by the callback that ends it; the
 * decoded bitmap is the state that clearBitmap and isEmpty read.
 */
package com.caltedor.pinganmember.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.caltedor.pinganmember.config.ApiUrls;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.SharedPreferenceUtil;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.xutils.common.Callback;

public class AsyncVerifyCodeImageView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Last decoded image; null before the first successful decode, after a decode that yields
	 * nothing, and after clearBitmap.
	 */
	private Bitmap bitmap;
	private ImageView imageView;
	private String imageUrl;
	private Context context;
	private ProgressBar loadingProgress;

	public AsyncVerifyCodeImageView(Context context) {
		this(context, null);
	}

	public AsyncVerifyCodeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public AsyncVerifyCodeImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private synchronized void loadImage(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_os", "Android");
		loadingProgress.setVisibility(VISIBLE);
		// Disabling the view stops taps from starting a second request until a callback re-enables
		// it.
		setEnabled(false);
		HttpRequestUtil.doGet(context, url, params, new Callback.CommonCallback<byte[]>() {

			@Override
			public void onSuccess(byte[] result) {
				ByteArrayInputStream bais;
				try {
					bais = new ByteArrayInputStream(result);
					bitmap = BitmapFactory.decodeStream(bais);
					// A null result from decodeStream, meaning the bytes are not an image, leaves
					// the displayed image untouched; any exception in this block is swallowed.
					if (bitmap != null) {
						setEnabled(true);
						imageView.setImageBitmap(bitmap);
						loadingProgress.setVisibility(GONE);
					}
					bais.close();
				} catch (Exception e) {
				}
				
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The error, cancel and finish callbacks all re-enable tapping and hide the
				// spinner, so a failed request does not leave the view disabled.
				setEnabled(true);
				loadingProgress.setVisibility(GONE);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				setEnabled(true);
				loadingProgress.setVisibility(GONE);
			}

			@Override
			public void onFinished() {
				setEnabled(true);
				loadingProgress.setVisibility(GONE);
			}
		});
	}

	private void initView() {
		this.setBackgroundColor(Color.parseColor("#CCCCCC"));
		loadingProgress = new ProgressBar(context);
		LayoutParams params = new LayoutParams(35, 35);
		params.addRule(CENTER_IN_PARENT);
		loadingProgress.setLayoutParams(params);

		imageView = new ImageView(context);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params2);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		addView(imageView);
		addView(loadingProgress);
		setClickable(true);
		setOnClickListener(this);
		// The URL is built once here, so a device ID stored later is not picked up by reload.
		String id = SharedPreferenceUtil.getSharedPreferenceUtil(context).getInfoFromShared("deviceID");
		imageUrl = ApiUrls.VERIFY_CODE_URL+"?DeviceId="+id;
		reload();
	}

	public void reload() {
		// Clearing first means the old image is removed before the new request starts.
		clearBitmap();
		loadImage(imageUrl);
	}

	public void clearBitmap() {
		if (bitmap != null) {
			// The bitmap is detached from the ImageView before it is recycled, so the view never
			// draws a recycled bitmap.
			imageView.setImageBitmap(null);
			bitmap.recycle();
			bitmap = null;
		}
	}

	public boolean isEmpty() {
		return bitmap == null;
	}

	@Override
	public void onClick(View v) {
		reload();
	}
}
