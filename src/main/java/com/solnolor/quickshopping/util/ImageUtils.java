package com.solnolor.quickshopping.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

	/**
	 * Path of a picture picked on Android 4.4 and later, whose uri may be a document uri.
	 */
	public static String getPathAboveKITKAT(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// e.g. "primary:DCIM/a.jpg"
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// e.g. "image:42"
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Path of a file uri on the SD card (file:///sdcard/... or file:///mnt/sdcard/...); null for
	 * any other uri.
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		String uriString = Uri.decode(uri.toString());
		String pre1 = "file:///sdcard/";
		String pre2 = "file:///mnt/sdcard/";
		if (uriString.startsWith(pre1)) {
			return Environment.getExternalStorageDirectory().getPath() + "/"
					+ uriString.substring(pre1.length());
		} else if (uriString.startsWith(pre2)) {
			return Environment.getExternalStorageDirectory().getPath() + "/"
					+ uriString.substring(pre2.length());
		}
		return null;
	}

	/**
	 * Path of a media store picture uri, or null when the store does not know it.
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		return getDataColumn(context, uri, null, null);
	}

	/**
	 * The picture as JPEG, Base64 encoded, for sending in a request.
	 */
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * The picture scaled to the given width and height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
