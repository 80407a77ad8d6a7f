/*
 * Lets the user either take a camera photo or pick gallery images, and hands the resulting file
 * paths back to the calling activity through setResult. The caller's "type" extra (pickType)
 * decides what happens. Type 1 returns one cropped image as "avatarPath". Type 2 compresses the
 * chosen images into new files and returns them as "list". Type 3 crops one image and then runs
 * the same compression as type 2. Camera captures pass through processImage, which rewrites the
 * file in place with its EXIF rotation applied. Picker results go straight to startClip or
 * processSelectedPhotos. Request codes 1 (picker), 10 (camera), 100 (crop) and 200 (gallery) route
 * each returning activity to its branch in onActivityResult.
 */
package com.caltedor.pinganmember.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltedor.pinganmember.R;
import com.caltedor.pinganmember.utils.BitmapUtil;
import com.caltedor.pinganmember.utils.HttpRequestUtil;
import com.caltedor.pinganmember.utils.LogCat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class SelectPicPopupWindow extends Activity implements View.OnClickListener {
    private Button takePhotoButton;// 拍照
    private Button pickPhotoButton;// 从相册中选择
    private Button cancelButton;// 取消
    private LinearLayout popLayout;
    private SimpleDateFormat dateFormat;
    private File photoDir;
	private String imageFileName;
	private File imageFile;
	/**
	 * Comes from the "type" extra and defaults to 1. Only 1, 2 and 3 have branches. With any other
	 * value the picker keeps its own default count and onActivityResult does nothing with the
	 * returned result.
	 */
	private int pickType;
	private final int maxCount = 10;
	private String selectedPath;
	/**
	 * Comes from the "num" extra and defaults to 5. It is the photo limit given to the picker for
	 * types 2 and 3.
	 */
	private int maxNum;
	/**
	 * Holds source image paths for processSelectedPhotos, which also returns them as "photos".
	 * Within one activity instance entries are only added, never removed.
	 */
	private ArrayList<String> selectedPhotos = new ArrayList<String>();;
    private final int pickRequestCode = 200;
    private final int clipRequestCode = 100;


    //读取图片的旋转角度
    public static int readExifRotation(String path) {
        // Stays 0 for a missing tag, a mirrored orientation or an unreadable file, so those images
        // are left unrotated.
        int rotation = 0;
        try {

            // The constructor throws IOException when the file cannot be read. The catch below
            // then returns the default 0.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
	 * 启动相机
	 */

	private void takePhoto() {
        // The name is formatted from the current time with the format built in onCreate, so that
        // format must exist before this runs.
        Date date = new Date(System.currentTimeMillis());
        imageFileName = new String(dateFormat.format(date)+".jpg");

        // The capture file is kept in a field because the camera app does not send the path back.
        // The request-code-10 branch of onActivityResult reads it from here.
        imageFile = new File(photoDir.getAbsolutePath(), imageFileName);
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider needs the authority package name + ".fileprovider" to match a provider
        // declared for the app. Otherwise getUriForFile throws, and the catch below handles it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile));

        try {
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            // Any failure to launch the camera lands here: a toast is shown, then the system
            // settings screen is opened.
            Toast.makeText(this,"请打开相机权限",Toast.LENGTH_SHORT).show();
            try{
            	Intent intentDetail = null;
				// Above API 10 the general settings screen opens. Older releases target the
				// wireless settings component directly.
				if (Build.VERSION.SDK_INT > 10) {
					intentDetail = new Intent(android.provider.Settings.ACTION_SETTINGS);
				} else {
					intentDetail = new Intent();
					ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
					intentDetail.setComponent(comp);
					intentDetail.setAction("android.intent.action.VIEW");
				}
				startActivity(intentDetail);			
            }catch (Exception e1) {
            	e1.printStackTrace();
			}
        }
    }

	/**
	 * 启动图片选择
	 */
	private void pickPhoto() {
		LogCat.i("tag", "");
		final Date date = new Date(System.currentTimeMillis());
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        // Type 1 allows exactly one photo. Types 2 and 3 allow up to maxNum, although type 3 later
        // uses only the first selection.
        if (pickType==1) {
        	intent.setPhotoCount(1); // 最多选择照片数量
		}else if(pickType==2){
			intent.setPhotoCount(maxNum);
		}else if(pickType==3){
			intent.setPhotoCount(maxNum);
		}
        intent.setShowCamera(false);
        // Request code 1 is matched in onActivityResult, which reads the "SELECTED_PHOTOS" list.
        startActivityForResult(intent, 1);

	}

	/***
	 * 处理图片
	 * 
	 * @param path
	 */

	private void processImage(final String path) {

		// Decoding and compressing run off the main thread. startClip is then called from this
		// worker thread once the file has been rewritten.
		new Thread(new Runnable() {

			@Override
			public void run() {
                int rotation=readExifRotation(path);
				Bitmap bitmapSource = BitmapFactory.decodeFile(path);				
				// The file at path is overwritten with a thumbnail bounded by 1000 by 1000.
				// Cropping therefore sees the reduced image, not the full-size capture.
				Bitmap bitmap1 = BitmapUtil.createThumbnail(path, 1000, 1000);
				BitmapUtil.compressBmpToFile(bitmap1, path);
				
				
				// When EXIF reports a turn, the thumbnail is rotated and written over the same
				// path again, so a W by H bitmap at 90 degrees is saved as H by W. Rotation 0
				// skips this and keeps the first write.
				if(rotation!=0){
                    Matrix m = new Matrix();
                    m.setRotate(rotation);
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), m, true);
                    BitmapUtil.compressBmpToFile(bitmap2,path);
                    bitmap2.recycle();
                }

				if (bitmap1 != null)
					bitmap1.recycle();
				startClip(path);
			}
		}).start();

	}

	/***
	 * 处理相册中的图片
	 */

	private void processSelectedPhotos() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a Looper for the duration of the work below. It is shut
				// down at the end of run.
				Looper.prepare();
				ArrayList<String> selectPhotoPaths = new ArrayList<String>();
				// Each source is compressed into a new file in photoDir, and its original is left
				// untouched. The index suffix keeps names distinct when several files get the same
				// timestamp, for example "__0.jpg" and "__1.jpg".
				for (int i = 0; i < selectedPhotos.size(); i++) {
					final Date date = new Date(System.currentTimeMillis());
					imageFileName = new String(dateFormat.format(date) + "__"+ i + ".jpg");
					// This overwrites the shared imageFile field with the last output file. The
					// camera branch of onActivityResult also reads that field.
					imageFile = new File(photoDir.getAbsolutePath(),imageFileName);
					Bitmap bitmap = BitmapUtil.createThumbnail(selectedPhotos.get(i), 1000, 1000);
					BitmapUtil.compressBmpToFile(bitmap,imageFile.getAbsolutePath());
					if (bitmap != null)
						bitmap.recycle();
					selectPhotoPaths.add(imageFile.getAbsolutePath());
				}
				// Closes the progress dialog shown before this call, either in onActivityResult
				// or, for type 3, in startClip.
				HttpRequestUtil.dismissProgressDialog(SelectPicPopupWindow.this);
				Intent intent = new Intent();
				// Result contract: "num" carries pickType, "list" holds the compressed new paths
				// in source order, and "photos" holds the original source paths.
				intent.putExtra("num", pickType);
				intent.putExtra("list", selectPhotoPaths);
				intent.putExtra("photos", selectedPhotos);
				setResult(RESULT_OK, intent);
				LogCat.i("tag", "" + selectPhotoPaths.toString());
				SelectPicPopupWindow.this.finish();
				// Quit first, so that loop() returns once the queue is empty and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();

			}
		}).start();
	}

	/**
	 * 剪切图片
	 * 
	 * @param originPhotoPath
	 */
	private void startClip(String originPhotoPath) {
		// A null path only logs and returns, leaving this activity open with no result set.
		if (originPhotoPath != null) {
			Intent intent = new Intent(this, ClipPictureActivity.class);
			intent.putExtra("photoPath", originPhotoPath);
			// The crop screen reports back under clipRequestCode with a "clipPhotoPath" extra.
			startActivityForResult(intent, clipRequestCode);
			HttpRequestUtil.showProgressDialog(SelectPicPopupWindow.this);
		} else {
			LogCat.i("tag", "路径为空,无法剪辑照片");
			return;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results fall through silently, so the chooser stays open for another
		// attempt.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:			
				LogCat.i("tag", "");
				if(data!=null){
				ArrayList<String>selectphoto=data.getStringArrayListExtra("SELECTED_PHOTOS");
				if (selectphoto!=null) {
					// Types 1 and 3 use only the first selected path and crop it unprocessed. Type
					// 2 queues every path and compresses them all.
					if (pickType == 1) {
                       selectedPath=selectphoto.get(0).toString();
					   startClip(selectedPath);
					} else if (pickType==2){
					   selectedPhotos.addAll(selectphoto);
					   HttpRequestUtil.showProgressDialog(SelectPicPopupWindow.this);
					   processSelectedPhotos();
					}else if(pickType == 3){
						startClip(selectphoto.get(0).toString());
					}
				}
				}
				break;
			case 10:	
				LogCat.i("tag", "");
				// When no capture file is recorded, the code falls back to the system gallery
				// picker under pickRequestCode.
				if (imageFile==null) {
					Intent pickIntent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, pickRequestCode);					
				}else{
						// Type 1 fixes rotation and size before cropping. Type 2 compresses
						// without a rotation step. Type 3 sends the raw capture to the crop
						// screen.
						if (pickType == 1) {
						   selectedPath =imageFile.getAbsolutePath();
						   processImage(imageFile.getAbsolutePath());
							
						} else if (pickType==2){
						   HttpRequestUtil.showProgressDialog(SelectPicPopupWindow.this);
						   selectedPhotos.add(imageFile.getAbsolutePath());
						   processSelectedPhotos();
						}else if(pickType == 3){
							startClip(imageFile.getAbsolutePath());
						}


				}
				break;
			case clipRequestCode:
				 // The cropped path feeds both outcomes. Type 1 returns it at once as
				 // "avatarPath". Type 3 appends it to selectedPhotos and compresses it like a
				 // multi-pick.
				 String clipphotopath = data.getStringExtra("clipPhotoPath");
				 Intent intentresult = new Intent();
				 intentresult.putExtra("num", pickType);
				 if(pickType == 1){
					 intentresult.putExtra("avatarPath", clipphotopath);
					 this.setResult(Activity.RESULT_OK, intentresult);
					 finish();
				 }else if(pickType == 3){
					 selectedPhotos.add(clipphotopath);
					 processSelectedPhotos();
				 }

				break;

			case pickRequestCode:
				Bundle bundle = data.getExtras();
                Bitmap bitMap= (Bitmap) bundle.get("data");
                if (pickType == 1) {
                } else if (pickType==2){

                }
				break;
			}
		}
	}

	/**
	 * 权限
	 * 
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each request asks for a single permission, so only the first grant result is checked.
		// Code 102 (storage) resumes picking and 103 (camera) resumes capture.
		switch (requestCode) {
		    case 102:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					pickPhoto();
				} else {
					Toast.makeText(this, "请开启相册权限", Toast.LENGTH_SHORT).show();
				}
				break;
			case 103:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				    takePhoto();

				} else {
					Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.btn_take_photo:
			LogCat.i("SelectPicPopupWindow", "");
			// From API 23 on, dangerous permissions are granted at runtime, so the check comes
			// first. Below that, they are granted at install and the action starts directly.
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(SelectPicPopupWindow.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(SelectPicPopupWindow.this, new String[] {Manifest.permission.CAMERA}, 103);
			} else {
				takePhoto();
			}
			} else {
				takePhoto();
			}

			break;
		case R.id.btn_pick_photo:
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(SelectPicPopupWindow.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(SelectPicPopupWindow.this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},102);
				} else {
					pickPhoto();
				}
			} else {
				pickPhoto();
			}
			LogCat.i("SelectPicPopupWindow", "");

			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic_popup_window);
		// The caller passes "type" to choose the flow and "num" as the multi-pick limit.
		pickType = getIntent().getIntExtra("type", 1);
		maxNum = getIntent().getIntExtra("num", 5);
		LogCat.i("tag", maxNum+"");
		takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
		pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);

		// 创建多级目录
		photoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "");
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}

		// 取消按钮
		cancelButton.setOnClickListener(this);
		// 设置按钮监听
		pickPhotoButton.setOnClickListener(this);
		//点击拍照按钮
		takePhotoButton.setOnClickListener(this);
		
		// This format is created last in onCreate, but clicks cannot be handled until onCreate
		// returns, so takePhoto and processSelectedPhotos always find it set.
		dateFormat = new SimpleDateFormat("");
	}
}
