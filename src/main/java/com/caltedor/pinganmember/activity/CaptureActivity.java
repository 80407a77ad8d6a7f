/*
 * Scans a QR code with the camera and returns its text to the caller as the "result" extra with
 * RESULT_OK. The camera opens only once the preview surface exists: hasSurface records this, so
 * onResume either opens the camera at once or waits for surfaceCreated. A CaptureActivityHandler
 * is made after the driver opens, and handleDecode is where a decoded Result comes back. onPause
 * stops the handler and closes the driver. handleDecode beeps, vibrates and finishes the screen.
 */
package com.caltedor.pinganmember.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.utils.ToastUtil;
import com.caltedor.pinganmember.zxing.utils.CameraManager;
import com.caltedor.pinganmember.zxing.utils.CaptureActivityHandler;
import com.caltedor.pinganmember.zxing.utils.InactivityTimer;
import com.caltedor.pinganmember.zxing.utils.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
	 * camera directly or must register for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ImageView titleLeftIcon;
	private TextView titleText;

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null while paused, because onPause clears the handler.
	 */
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		titleLeftIcon = (ImageView) findViewById(R.id.title_left_iv);
		titleText = (TextView) findViewById(R.id.title_middle_tv);
		titleLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaptureActivity.this.finish();
			}
		});
		titleText.setText("二维码扫描");
		// CameraManager must be initialised here before any CameraManager.get() call in onResume,
		// initCamera or onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause with the surface still alive, no new surfaceCreated will arrive, so the
		// camera is reopened here.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		// The beep plays only when the ringer mode is normal, so silent or vibrate mode turns it
		// off. Vibration is re-enabled on every resume.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Stops decoding before the driver closes, and nulling the field makes initCamera
			// build a fresh handler on the next resume.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Shuts down the inactivity timer before the activity is torn down.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver fails to open, the method returns before creating a handler, so no
		// decoding starts.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the callback fires while hasSurface is
		// already true.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String result = rawResult.getText();
		// An empty text shows a toast and sets no result, so the caller gets RESULT_CANCELED. The
		// screen finishes in both cases.
		if (result.equals("")) {
			ToastUtil.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			Intent rintent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			rintent.putExtras(bundle);
			this.setResult(RESULT_OK, rintent);
		}
		this.finish();
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	private void initBeepSound() {
		// The player is built only once, and only while beeping is allowed. If loading or
		// preparing the raw beep fails, mediaPlayer is left null and no beep plays later.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Both channels play at 10% of full stream volume.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		// The vibration lasts 200 milliseconds.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds to the start so that the next start() call plays the whole beep again.
			mediaPlayer.seekTo(0);
		}
	};

}
