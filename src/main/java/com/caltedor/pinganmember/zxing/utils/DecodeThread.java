/*
 * The constructor fixes the zxing hints. run prepares a Looper, creates a DecodeHandler on it and
 * releases a latch, so getHandler blocks callers until that handler exists. Each DECODE message
 * carries a raw frame in obj with its width and height in arg1 and arg2; the frame is rotated in
 * portrait, cropped by CameraManager, decoded, and answered with DECODE_SUCCEEDED or DECODE_FAILED
 * on the activity's handler. QUIT ends the loop and so the thread.
 */
package com.caltedor.pinganmember.zxing.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caltedor.pinganmember.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：在自己的 Looper 上把预览帧交给 zxing 解码，结果发回 CaptureActivityHandler。
 */
final class DecodeThread extends Thread {

	static final String BARCODE_BITMAP = "barcode_bitmap";
	/** 未指定格式时识别的格式 */
	private static final Collection<BarcodeFormat> DEFAULT_FORMATS = Arrays.asList(BarcodeFormat.QR_CODE,
			BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
			BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_128);

	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	/**
	 * Counted down once the handler is assigned. A thread returning from await also sees that
	 * assignment.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		hints.put(DecodeHintType.POSSIBLE_FORMATS,
				decodeFormats == null || decodeFormats.isEmpty() ? DEFAULT_FORMATS : decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
	}

	/**
	 * Waits until the thread has created its handler.
	 */
	Handler getHandler() {
		try {
			// An interrupt ends the wait early, and the handler may then still be null.
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler();
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private final class DecodeHandler extends Handler {
		/**
		 * A single reader, used for every frame and only on this thread.
		 */
		private final MultiFormatReader multiFormatReader = new MultiFormatReader();

		DecodeHandler() {
			multiFormatReader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what == CaptureActivityHandler.DECODE) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			} else if (message.what == CaptureActivityHandler.QUIT) {
				Looper.myLooper().quit();
			}
		}

		private void decode(byte[] data, int width, int height) {
			if (CameraManager.get().isPortrait()) {
				// 竖屏时把帧（亮度部分）顺时针旋转 90 度，与屏幕方向一致
				byte[] rotated = new byte[width * height];
				// Only the first width * height bytes, the luminance plane, are rotated. The
				// rotated frame carries no chroma, which the luminance source does not read.
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// Pixel (x, y) goes to row x and column height - 1 - y of a frame that is
						// height pixels wide. For a 4x2 frame, (0,0) lands at index 1 and (3,1) at
						// index 6.
						rotated[x * height + height - y - 1] = data[x + y * width];
					}
				}
				data = rotated;
				// The swap keeps width and height matching the rotated data, as the crop below
				// scales the framing square by them.
				int tmp = width;
				width = height;
				height = tmp;
			}
			Result rawResult = null;
			PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
			try {
				rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// 本帧未识别
			} finally {
				// The reset runs in finally, so reader state is cleared whether or not the frame
				// decoded.
				multiFormatReader.reset();
			}
			Handler resultHandler = activity.getHandler();
			// If the activity has no handler, the outcome is dropped and no further frame is
			// requested.
			if (resultHandler == null) {
				return;
			}
			if (rawResult != null) {
				Message message = Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
				Bundle bundle = new Bundle();
				// The thumbnail is rendered from the cropped source, so it shows only the scan
				// square.
				int[] pixels = source.renderThumbnail();
				bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
						source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
				message.setData(bundle);
				message.sendToTarget();
			} else {
				Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
			}
		}
	}
}
