/*
 * A single instance is made by init on the application context and fetched with get, which returns
 * null before init. openDriver must run before the request methods, which do nothing without an
 * open camera. Each request stores a handler and a message code that the matching camera callback
 * uses once and then clears, so every frame or focus cycle has to be asked for again. previewSize
 * is set in openDriver and supplies the frame sizes sent with each frame; closeDriver releases the
 * camera and drops both pending handlers.
 */
package com.caltedor.pinganmember.zxing.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 管理摄像头：打开并预览到 SurfaceHolder，按需取一帧预览数据交给解码线程，定时自动对焦。
 * The framing rectangle is a centred square on the screen; the same area of each preview frame
 * is decoded. In portrait the camera preview is turned by 90 degrees and so are the frames
 * (DecodeThread), so frames and screen share one orientation.
 */
public final class CameraManager {

	/**
	 * Delay between the end of one focus and the message that asks for the next.
	 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point previewSize;
	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera, sizes its preview to the screen and starts previewing into the holder.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call while the camera is open is ignored, and the running preview is kept.
		if (camera != null) {
			return;
		}
		camera = Camera.open();
		// Camera.open gives null when there is no back-facing camera; that case is reported as an
		// IOException.
		if (camera == null) {
			throw new IOException("no camera");
		}
		try {
			camera.setPreviewDisplay(holder);
			Point screen = getScreenResolution();
			boolean portrait = isPortrait();
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null) {
				// 选择最接近屏幕尺寸的预览尺寸（摄像头坐标为横向）
				int screenX = portrait ? screen.y : screen.x;
				int screenY = portrait ? screen.x : screen.y;
				// Closeness is the sum of the width and height differences. For a 1080x1920
				// portrait screen compared as 1920x1080, the size 1920x1080 scores 0 and 1280x720
				// scores 640 + 360 = 1000. On a tie the earlier size is kept.
				Camera.Size best = null;
				for (Camera.Size size : sizes) {
					if (best == null || Math.abs(size.width - screenX) + Math.abs(size.height - screenY)
							< Math.abs(best.width - screenX) + Math.abs(best.height - screenY)) {
						best = size;
					}
				}
				parameters.setPreviewSize(best.width, best.height);
				camera.setParameters(parameters);
			}
			// The size is read back from the camera, so previewSize holds what the camera uses
			// even when no sizes were listed.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewSize = new Point(size.width, size.height);
			if (portrait) {
				// Turns only the on-screen preview. Frames still arrive in sensor order, which is
				// why DecodeThread rotates them in portrait.
				camera.setDisplayOrientation(90);
			}
			camera.startPreview();
		} catch (IOException e) {
			closeDriver();
			throw e;
		} catch (RuntimeException e) {
			closeDriver();
			throw e;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Pending handlers are cleared even when no camera was open, so a late callback delivers
		// nothing.
		previewHandler = null;
		autoFocusHandler = null;
	}

	/**
	 * The next preview frame is sent to handler as message what, with arg1 = width, arg2 = height
	 * and obj = the YUV data.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null) {
			previewHandler = handler;
			previewMessage = what;
			// A one-shot callback delivers a single frame. A new request replaces the handler and
			// code used for it.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * Starts an auto-focus; AUTO_FOCUS_INTERVAL_MS after it ends, handler gets message what.
	 */
	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null) {
			autoFocusHandler = handler;
			autoFocusMessage = what;
			// When autoFocus throws, no callback runs, so no later focus message is sent and the
			// focus cycle stops.
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// 不支持自动对焦的摄像头
			}
		}
	}

	/**
	 * The scan square in screen coordinates, centred, 5/8 of the shorter side.
	 */
	public Rect getFramingRect() {
		Point screen = getScreenResolution();
		// For a 1080x1920 screen: side = 1080 * 5 / 8 = 675, left = (1080 - 675) / 2 = 202 and top
		// = (1920 - 675) / 2 = 622.
		int side = Math.min(screen.x, screen.y) * 5 / 8;
		int left = (screen.x - side) / 2;
		int top = (screen.y - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/**
	 * Crops a frame (already turned to the screen's orientation) to the framing rectangle.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Point screen = getScreenResolution();
		Rect rect = getFramingRect();
		// Scales the screen rectangle into frame pixels on each axis. With a 1080x1920 screen and
		// a rotated 720x1280 frame, the square at 202,622 of side 675 becomes left 134, top 414
		// and 450x450.
		int left = rect.left * width / screen.x;
		int top = rect.top * height / screen.y;
		int cropWidth = rect.width() * width / screen.x;
		int cropHeight = rect.height() * height / screen.y;
		// The final false leaves the crop unmirrored.
		return new PlanarYUVLuminanceSource(data, width, height, left, top, cropWidth, cropHeight, false);
	}

	boolean isPortrait() {
		Point screen = getScreenResolution();
		// Judged from the display's pixel sizes, not from the sensor. A square display counts as
		// landscape.
		return screen.x < screen.y;
	}

	private Point getScreenResolution() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// At most one frame is sent per request, because the handler is cleared after sending.
			if (previewHandler != null && previewSize != null) {
				// arg1 and arg2 carry the preview width and height in sensor order, not rotated.
				previewHandler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// The next focus is started by the delayed message, not by this callback, so
				// focusing repeats only while the receiver keeps asking.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage),
						AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};
}
