/*
 * Static helpers that load, shrink, crop, rotate, save and convert Android bitmaps. Decoding from
 * files, byte arrays, resources and assets goes through BitmapFactory. The sampled variants first
 * read only the image bounds, derive an inSampleSize from them and then decode again. Methods that
 * write files build the output name by inserting a suffix before the source extension, and they
 * recycle the bitmaps they created once the bytes are written.
 */
package com.orange.note.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 工具类 Bitmap
 *
 */
public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	/** 
	 * 以 RGB_565 解析 Bitmap
	 * @param imgPath  
	 * @return 
	 */
	public static Bitmap decodeBitmap(String imgPath) {
		Bitmap resultBitmap = null;
		// A null or empty path returns null without touching the file system.
		if (TextUtils.isEmpty(imgPath)) {
			return resultBitmap;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		resultBitmap = BitmapFactory.decodeFile(imgPath, opt);
		return resultBitmap;
	}

	/**
	 * 对 Bitmap 进行压缩
	 * @param imgPath
	 * @param width
	 * @param height
	 * @return
	 */
	public static String compressImage(String imgPath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Throws IllegalArgumentException for a non-positive width or height before the image is
		// decoded.
		options.inSampleSize = calculateInSampleSize(imgPath, width, height);
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
		// A missing or unreadable file gives no bitmap and no compressed copy.
		if (bitmap == null) {
			return null;
		}

		ByteArrayOutputStream os = new ByteArrayOutputStream(); 

		// Re-encodes the image as JPEG at quality 100, whatever the source format was.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

		String destImgPath = null;
		try {
			// Example: /sdcard/a.jpg becomes /sdcard/a_compress.jpg. A path with no dot throws
			// here; the exception is caught and null is returned.
			destImgPath = imgPath.substring(0, imgPath.lastIndexOf(".")) + "_compress" + imgPath.substring(imgPath.lastIndexOf("."),imgPath.length());
			try (OutputStream stream = new FileOutputStream(new File(destImgPath))) {
				stream.write(os.toByteArray());
				stream.flush();
			}
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The decoded bitmap is recycled on every path after decoding, so callers receive only
			// the file path.
			bitmap.recycle();
		}
		return destImgPath;
	}

	/**
	 * 根据 destWidth  destHeight 计算 inSampleSize
	 * 解析压缩过的 Bitmap
	 * @param imgPath
	 * @param destWidth 目标宽度
	 * @param destHeight  目标高度
	 * @return
	 *
	 * 外部 调用 方法
	 * BitmapUtil.decodeSampledBitmap(imgPath, 300, 300)
	 */
	public static Bitmap decodeSampledBitmap(String imgPath, int destWidth, int destHeight) {
		// calculateInSampleSize 中先解析图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = calculateInSampleSize(imgPath, destWidth, destHeight);
		// 计算完毕后再将该值设置为false
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
		return bitmap;
	}

	/**
	 * 根据要显示的 destWidth ，destHeight 计算 inSampleSize
	 * @param imgPath
	 * @param destWidth 目标宽度
	 * @param destHeight 目标高度
	 * @return
	 */
	private static int calculateInSampleSize(String imgPath, int destWidth, int destHeight) {
		// Raw height and width of image
		int width = 0, height = 0;
		if (destWidth <= 0 || destHeight <= 0) {
			throw new IllegalArgumentException("destWidth or destHeight must be greater than zero");
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(imgPath, opt);
		width = opt.outWidth;
		height = opt.outHeight;
		int widthRadio = width / destWidth;
		int heightRadio = height / destHeight;
		// Uses integer division, then takes the smaller ratio. Example: 4000x3000 with a 1000x1000
		// target gives ratios 4 and 3, so 3. A result of 0 or 1 means no subsampling.
		int sampleSize = widthRadio <= heightRadio ? widthRadio : heightRadio;
		return sampleSize;
	}

	/**
	 * 按固定比例裁剪图片的中间区域，保存为 _crop 文件
	 * 
	 * @param sourceImagePath
	 * @return
	 */
	public static String cropCenter(String sourceImagePath) {
		Bitmap sourceBitmap = decodeBitmap(sourceImagePath);
		if (sourceBitmap == null) {
			// Unlike the other decoders, a missing image throws here instead of returning null.
			throw new IllegalStateException("SourceBitmap为空, 不能进行裁剪");
		}

		int sourceWidth = sourceBitmap.getWidth();
		int sourceHeight = sourceBitmap.getHeight();

		// The crop rectangle is a fixed fraction of the source size and always lies inside it,
		// since 0.273611+0.461111 and 0.364062+0.259375 are both below 1. Example: a 720x1280
		// source gives x 196, y 465, width 331 and height 332.
		Bitmap destBitmap = Bitmap.createBitmap(sourceBitmap, (int) (sourceWidth * 0.273611f), (int) (sourceHeight * 0.364062f), (int) (sourceWidth * 0.461111f), (int) (sourceHeight * 0.259375));
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		destBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

		String destImgPath = null;
		try {
			// The output name uses the _crop suffix, so a.jpg becomes a_crop.jpg.
			destImgPath = sourceImagePath.substring(0, sourceImagePath.lastIndexOf(".")) + "_crop" + sourceImagePath.substring(sourceImagePath.lastIndexOf("."), sourceImagePath.length());
			try (OutputStream stream = new FileOutputStream(new File(destImgPath))) {
				stream.write(os.toByteArray());
				stream.flush();
			}
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both the crop and the source are recycled, so only the saved file remains.
			destBitmap.recycle();
			sourceBitmap.recycle();
		}
		return destImgPath;
	}

	/**
	 *
	 * 解析 最大尺寸的图片
	 *
	 * @param imgPath sd卡路径
	 * @param maxImgLen 最大尺寸
	 * @return
	 */
	public static Bitmap decodeScaledBitmap(String imgPath, int maxImgLen, int imgLen) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(imgPath, options);

		// 调用上面定义的方法计算inSampleSize值
		if ((maxImgLen == 0) && (imgLen == 0)) {

			// When both limits are zero, the image is decoded at full size.
			options.inSampleSize = 1;

		} else {

			// Example: a 3000x2000 image with limits 1000 and 1000 gives ratios 3 and 2, so the
			// sample size is 2.
			options.inSampleSize = calculateSampleSize(options, maxImgLen, imgLen);

		}

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// RGB_565 applies only to this second, real decode.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
		return bitmap;
	}

	/**
	 * 从字节数组解析按尺寸采样的 Bitmap
	 * 
	 * @param img
	 * @param maxImgLen
	 * @param imgLen
	 * @return
	 */
	public static Bitmap decodeByteArraySampled(byte[] img, int from, int len, int maxImgLen, int imgLen) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Uses the same two-pass decode as decodeScaledBitmap, but reads only the len bytes that
		// start at index from.
		BitmapFactory.decodeByteArray(img, from, len, options);
		// 调用上面定义的方法计算inSampleSize值
		if ((maxImgLen == 0) && (imgLen == 0)) {
			options.inSampleSize = 1;
		} else {
			options.inSampleSize = calculateSampleSize(options, maxImgLen, imgLen);
		}
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeByteArray(img, from, len, options);
		return bitmap; 
	}

	/**
	 * 根据图片尺寸计算 inSampleSize
	 * @param options  图片尺寸信息
	 * @param reqWidth 请求宽度
	 * @param reqHeight 请求高度
	 * @return
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Sampling starts only when the image is larger than the request in at least one
		// dimension; otherwise the size stays 1.
		if ((reqWidth < width) || (reqHeight < height)) {
			// Calculate ratios of height and width to requested height and
			// width
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// Ratios are rounded rather than truncated, so 2500/1000 gives 3 where integer
			// division would give 2.
			final int heightRatio = Math.round((float) height 	/ (float) reqHeight);
			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 *
	 * 根据方向信息 ，旋转 Bitmap
	 *
	 * @param orientation 1: 竖直方向, 2: 水平方向
	 * @param imgPath
	 * @return
	 */
	public static Bitmap rotateByOrientation(int orientation, String imgPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		int scaleHeight = bitmap.getHeight();
		int scaleWidth = bitmap.getWidth();
		Bitmap bmp = bitmap;
		// Orientation 1 turns a landscape image upright and 2 turns a portrait image sideways,
		// each by 90 degrees clockwise. Square images and any other orientation value return the
		// decoded bitmap as it is.
		switch (orientation) {
			case 1:
				if (scaleHeight < scaleWidth) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
				}
				break;
			case 2:
				if (scaleHeight > scaleWidth) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
				}
				break;
			default:
				break;
		}
		return bmp;
	}

	/**
	 *
	 *
	 * 旋转 Bitmap 需要 将 旋转角度赋值给 degrees
	 * @param bitmap
	 * @param degrees
	 * @return
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees == 0 || null == bitmap) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		// Rotates about the centre, and createBitmap sizes the result to the rotated bounds, so a
		// 90-degree turn swaps width and height.
		matrix.setRotate(degrees, bitmap.getWidth() / 2,
				bitmap.getHeight() / 2);
		// Any failure, including an OutOfMemoryError caught as Throwable, returns the input
		// unchanged.
		try {
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			if (null != bitmap && bitmap != bmp) {
				bitmap = bmp;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// The input is never recycled, so the caller still owns it even when a new bitmap is
		// returned.
		return bitmap;
	}

	/**
	 * 保存 图片
	 * @param bm
	 * @param bitName
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bm, String bitName) {
		// Uses a default quality of 100.
		return saveBitmap(bm, bitName, 100);
	}

	/**
	 * 保存 图片
	 * @param bm
	 * @param bitName
	 * @param optionValue
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bm, String bitName, int optionValue) {
		boolean flag = false;
		OutputStream os = null;
		try {
			File myCaptureFile = new File(bitName);
			if (myCaptureFile.exists()) {
				myCaptureFile.deleteOnExit();
			}
			// Opening the stream truncates an existing file, so a smaller image fully replaces the
			// old one.
			os = new FileOutputStream(myCaptureFile);
			// The result is whatever compress reports, or false if the file could not be opened.
			flag = bm.compress(Bitmap.CompressFormat.JPEG, optionValue, os);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 解析图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap decodeResource(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// The stream is closed after decoding; a failed close is only logged.
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap rawBitmap = BitmapFactory.decodeStream(in, null, opt);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rawBitmap;
	}

	public static Bitmap decodeAsset(Context context, String imgPath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream stream = null;
		try {
			// If the asset cannot be opened, the stream stays null and decodeStream returns null.
			stream = context.getAssets().open(imgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap rawBitmap = BitmapFactory.decodeStream(stream, null, opt);
		return rawBitmap;
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOutput);
		byte[] bytes = byteOutput.toByteArray();
		return bytes;
	}

	public static Bitmap bytesToBitmap(byte[] byteBitmap) {
		// An empty array yields null, and bytes that cannot be decoded also give null from
		// BitmapFactory.
		if (byteBitmap.length != 0) {
			return BitmapFactory.decodeByteArray(byteBitmap, 0, byteBitmap.length);
		} else {
			return null;
		}
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteOutput);
		byte[] bytes = byteOutput.toByteArray();
		// Base64.DEFAULT inserts line breaks; base64ToBitmap decodes with the same flag, so the
		// two methods round-trip.
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	public static Bitmap base64ToBitmap(String base64) {
		Bitmap bitmap = null;
		try {
			// Malformed Base64 throws here and is caught, so the method returns null.
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
