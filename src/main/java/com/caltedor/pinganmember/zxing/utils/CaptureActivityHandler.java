/*
 * Built on the main thread, it starts the decode thread and at once asks for the first frame and a
 * focus. DECODE requests go to the decode thread's handler, and DECODE_FAILED or DECODE_SUCCEEDED
 * come back here. state ends the focus cycle once a result arrives or quitSynchronously has run.
 */
package com.caltedor.pinganmember.zxing.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.caltedor.pinganmember.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan on the main thread: asks the camera for a frame, lets DecodeThread decode it,
 * hands a result to CaptureActivity.handleDecode, and asks for the next frame after a failure.
 */
public final class CaptureActivityHandler extends Handler {

	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int QUIT = 5;

	/**
	 * PREVIEW while frames are being decoded, SUCCESS after a result, DONE once quitting.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// 扫描中持续自动对焦
			if (state == State.PREVIEW) {
				// The focus cycle continues only while scanning, since this is the one place that
				// asks again.
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			Bitmap barcode = message.getData() == null ? null
					: (Bitmap) message.getData().getParcelable(DecodeThread.BARCODE_BITMAP);
			// obj holds the zxing Result, and the thumbnail of the scan square comes in the Bundle
			// under BARCODE_BITMAP.
			activity.handleDecode((Result) message.obj, barcode);
			break;
		case DECODE_FAILED:
			// 未识别，取下一帧继续
			state = State.PREVIEW;
			// Asking again makes the one-shot preview callback fire once more, which keeps
			// decoding going one frame at a time.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		}
	}

	public void quitSynchronously() {
		state = State.DONE;
		// QUIT stops the decode thread's looper, and join waits for the thread to end, so no
		// decode runs after this returns.
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Results the decode thread sent before quitting are removed, so handleDecode is not
		// called after quit.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		state = State.PREVIEW;
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		activity.drawViewfinder();
	}
}
