/*
 * Crops a photo: it loads the image named by the "photoPath" extra into an ImageView driven by a
 * Matrix, overlays a ClipView frame, and lets the user drag it with one finger, pinch-zoom it with
 * two, or rotate it by 90 degrees. Setup runs in a fixed order: onCreate waits for srcImage's
 * first layout, passes its top to initClipView, and ClipView's layout callback then sets the
 * starting matrix. The touch handler keeps imageMatrix, savedMatrix, startPoint, midPoint, oldDist
 * and touchMode between events. On confirm, the screen pixels inside the frame are saved as a
 * JPEG, and the file path is returned as the "clipPhotoPath" result extra.
 */
package com.caltedor.pinganmember.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.utils.BitmapUtil;
import com.caltedor.pinganmember.utils.LogCat;
import com.caltedor.pinganmember.view.ClipView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ClipPictureActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * The bitmap shown in srcImage; each rotation replaces it with a new bitmap, and onDestroy
	 * recycles it.
	 */
	private Bitmap bitmap;
	private ImageView srcImage;
	private String photoPath;
	private ClipView clipView;
	/**
	 * imageMatrix is the live transform of srcImage; savedMatrix is a snapshot taken when a
	 * gesture starts, and each move rebuilds imageMatrix from it, so deltas do not pile up across
	 * events.
	 */
	private Matrix imageMatrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private  static final int NONE = 0;// 初始状态
	private  static final int DRAG = 1;// 拖动
	private  static final int ZOOM = 2;// 缩放
	private int touchMode = NONE;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Finger distance when the second finger went down; it is the divisor of the zoom scale.
	 */
	private float oldDist = 1f;
	private View sureButton;
	private File saveDir;
	/**
	 * Euclidean distance between pointers 0 and 1, so the event needs at least two pointers; for
	 * example, (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Rotates about the bitmap centre and returns a new filtered bitmap; a quarter turn swaps the
	 * sides, so 800x600 becomes 600x800.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, float rotateDegree) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotateDegree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return rotaBitmap;
	}
	
	
	private void initClipView(int topOffset) {
		bitmap =BitmapUtil.createThumbnail(photoPath,1000,1000);
		bitmap=BitmapUtil.compressBmpToFile(bitmap,photoPath);
		clipView = new ClipView(this);
		clipView.setCustomTopBarHeight(topOffset);
		clipView.addLayoutCallback(new ClipView.LayoutCallback() {
			@Override
			public void onLayoutReady() {
				// Unregisters first so this setup runs once; a later layout pass would otherwise
				// postScale and postTranslate the matrix again, compounding the transform.
				clipView.removeLayoutCallback();
				int height = clipView.getClipHeight();
				int width = clipView.getClipWidth();
				int midX = clipView.getClipLeftMargin() + (width / 2);
				int midY = clipView.getClipTopMargin() + (height / 2);
				int imageWidth = bitmap.getWidth();
				int imageHeight = bitmap.getHeight();
				// 按比例扩大图片的size居中显示，使得图片长(宽)等于或大于裁剪框的长(宽)
				float ratio = width * 1.0F / imageWidth;
				if (imageWidth > imageHeight) {
					ratio = height * 1.0F / imageHeight;
				}
				float ratioWidth = imageWidth * ratio / 2;
				float ratioHeight = imageHeight * ratio / 2;
				
				srcImage.setScaleType(ImageView.ScaleType.MATRIX);
				imageMatrix.postScale(ratio, ratio);
				imageMatrix.postTranslate(midX - ratioWidth , midY-(ratioHeight + clipView.getCustomTopBarHeight()));
				srcImage.setImageMatrix(imageMatrix);
				srcImage.setImageBitmap(bitmap);
			}
		});
		// The ClipView fills the whole content area, on top of the layout from onCreate.
		addContentView(clipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Stores the point halfway between pointers 0 and 1; it becomes the pivot of the pinch zoom.
	 */
	private void setMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private Bitmap initScreenSize() {
		// 截取屏幕上裁剪框内的图像
		View view = getWindow().getDecorView();
		// The capture takes whatever is drawn on screen, so the result includes the ClipView
		// overlay and any scale, offset or rotation the user applied.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The drawing cache covers the whole decor view, including the status bar, so the crop is
		// moved down by frame.top. With left 60, top 200 and a 50-pixel status bar, the crop
		// starts at (60, 250).
		int statusBarHeight = frame.top;
		Bitmap finalBitmap = Bitmap.createBitmap(view.getDrawingCache(), clipView.getClipLeftMargin(),
				clipView.getClipTopMargin() + statusBarHeight, clipView.getClipWidth(), clipView.getClipHeight());
		view.destroyDrawingCache();
		return finalBitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure://保存裁剪后的照片
			// The file name is the current time in milliseconds, in the folder made in onCreate.
			final File file=new File(saveDir+File.separator+System.currentTimeMillis()+".jpg");
			Bitmap clipBitmap = initScreenSize();
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // Compresses at JPEG quality 100 into memory, then writes the bytes to the file in one
	        // step.
	        clipBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        byte[] bstream = baos.toByteArray();
			try {
				FileOutputStream fout= new FileOutputStream(file);
				fout.write(bstream);
				fout.flush();
				fout.close();
			} catch (Exception e) {
				LogCat.i("tag", "写入照片发生异常----->"+e);
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("clipPhotoPath", file.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.left_rotation_clip_picture:
			// Only the bitmap changes; imageMatrix keeps its scale and offset, so the rotated
			// image is drawn with the current transform.
			bitmap = rotateBitmap(bitmap, -90);
			srcImage.setImageBitmap(bitmap);
			break;
		case R.id.right_rotation_clip_picture:
			bitmap = rotateBitmap(bitmap, 90);
			srcImage.setImageBitmap(bitmap);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
			try {
				// photoPath stays null when the extra is missing.
				photoPath = getIntent().getStringExtra("photoPath");
			} catch (Exception e) {
			}
		srcImage = (ImageView) findViewById(R.id.src_pic);
		srcImage.setOnTouchListener(this);
		// 创建文件夹
		saveDir = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "裁剪照片");
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		
		// 获取view的顶部坐标
		srcImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// getTop only has a real value after layout, which is why setup waits for this
				// callback; the listener removes itself so initClipView runs once.
				int topOffset = srcImage.getTop();
				srcImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initClipView(topOffset);
				
			}
		});
		sureButton = findViewById(R.id.sure);
		sureButton.setOnClickListener(this);
		findViewById(R.id.left_rotation_clip_picture).setOnClickListener(this);
		findViewById(R.id.right_rotation_clip_picture).setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmap.recycle();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// 判断手势
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// The zoom starts only if the fingers are more than 10 pixels apart, which keeps the
			// later division away from a tiny divisor.
			if (oldDist > 10f) {
				savedMatrix.set(imageMatrix);
				setMidPoint(midPoint, event);
				touchMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture; a finger left on screen does not drag again until a
		// new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			touchMode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {
				imageMatrix.set(savedMatrix);
				// The offset is taken from the point where the gesture started, applied to the
				// snapshot.
				imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (touchMode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					imageMatrix.set(savedMatrix);
					Log.i("tag1111", "newDist------->"+newDist+"          oldDist---->"+oldDist+"         view.getHeight()---> "+view.getHeight()+"       view.getWidth()--->"+view.getWidth());
					// For example, fingers moving from 100 to 150 pixels apart give a scale of
					// 1.5, applied around the midpoint saved at the second finger-down.
					float scale = (float) (newDist / oldDist);
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);// 缩放
				}
			}
			break;
		default:
			break;
		}
		view.setImageMatrix(imageMatrix);
		// Returning true consumes the event, so this view keeps receiving the MOVE and UP events
		// of the gesture.
		return true;
	}

}
