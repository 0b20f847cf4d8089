/*
 * Reads the rotation recorded in a photo file's EXIF orientation tag and turns a bitmap by a given
 * angle, so getBitmapDegree's result can be passed straight to rotateBitmapByDegree to show the
 * photo upright.
 */
package com.jalvirel.auto360.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 照片方向
 */
public class PictureUtil {

	/**
	 * 读取照片 EXIF 中的旋转角度：0、90、180、270
	 */
	public static int getBitmapDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and any other orientation values fall to default and count as 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// A file that EXIF cannot read is treated as unrotated rather than failing the caller.
			return 0;
		}
	}

	/**
	 * 按角度旋转图片，返回新图；图为空或角度为 0 时原样返回
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		// Any multiple of 360, such as 0 or -360, leaves the picture as it is and no new bitmap is
		// made.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			// When there is no memory for the rotated copy, the unrotated input bitmap is returned
			// instead.
			return bitmap;
		}
	}
}
