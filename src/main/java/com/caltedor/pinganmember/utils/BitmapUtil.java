/*
 * Two independent helpers. One decodes a file into a bitmap no larger than given bounds, first by
 * power-of-two sampling and then by exact scaling. The other writes a bitmap as a JPEG, lowering
 * the quality until the bytes fit a size limit.
 */
package com.caltedor.pinganmember.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与压缩
 */
public class BitmapUtil {

	/** 压缩后文件大小的上限 */
	private static final int MAX_BYTES = 200 * 1024;

	/**
	 * Decodes the image at path no larger than maxWidth x maxHeight, keeping its aspect ratio.
	 * Returns null when the file can't be decoded.
	 */
	public static Bitmap createThumbnail(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image would still reach the bounds; a 4000x3000
		// file with 800x800 bounds stops at 4 and decodes to about 1000x750.
		while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
			return bitmap;
		}
		// Fits the sample inside the bounds and keeps its ratio: the 1000x750 case gives min(0.8,
		// 1.07) = 0.8, so 800x600; Math.max keeps each side at least 1 pixel.
		float scale = Math.min(maxWidth * 1f / bitmap.getWidth(), maxHeight * 1f / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		// createScaledBitmap can return the same bitmap, so the source is recycled only when it
		// was replaced.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Writes the bitmap to path as a JPEG, lowering the quality until the file is at most
	 * MAX_BYTES (or the quality reaches 10). The bitmap itself is returned unchanged.
	 */
	public static Bitmap compressBmpToFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Tries 90, 80 and so on down to 10; at quality 10 the result is written even if it is
		// still above MAX_BYTES.
		while (out.size() > MAX_BYTES && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// A write failure is only printed, and the caller gets the bitmap back either way.
		try {
			FileOutputStream fos = new FileOutputStream(path);
			out.writeTo(fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
