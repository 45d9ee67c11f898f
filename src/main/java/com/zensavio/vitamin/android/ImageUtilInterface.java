/*
 * Copies a local image into the shared Pictures directory and returns the URI string of the copy,
 * or "" for an empty path or any failure. saveToExternalStorage chooses by API level: from N
 * upward the path becomes a FileProvider content URI, and below N it is parsed as a Uri; both go
 * to saveImageToExternalDirectory. From N upward that method copies through content-resolver
 * streams and adds a MediaStore row, and below N it copies file to file and returns a file URI.
 * The N-to-P and pre-N paths also broadcast a media-scan intent.
 */
package com.zensavio.vitamin.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.cpp.AppActivity;

public class ImageUtilInterface {
    static final String TAG = "ImageUtilInterface";

	/**
	 * Copies in 1024-byte chunks; flush and sync push the data to disk before the finally block
	 * closes both streams.
	 */
	private static void copyFile(File srcFile, File dstFile) throws Exception {
		//ストリームを開く
		FileInputStream in = new FileInputStream(srcFile);
		FileOutputStream out = new FileOutputStream(dstFile);


		try {
			//コピー
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer,0,len);
			}

			out.flush();
			out.getFD().sync();
		} finally {
			//ストリームを閉じる
			in.close();
			out.close();
		}
	}

	/**
	 * The last path segment becomes the target name, so a URI ending in photo3.jpg is saved as
	 * Pictures/photo3.jpg.
	 */
	private static String getFilename(Uri srcUri) {
		return srcUri.getLastPathSegment();
	}

    private static Uri saveImageToExternalDirectory(Uri srcUri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context context = AppActivity.getActivity();

			// 保存例: /storage/emulated/0/Pictures/filename.jpg
			File saveToDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			String saveToFilePath = saveToDir.getPath() + "/" + getFilename(srcUri);
			File saveToFile = new File(saveToFilePath);
			// The FileProvider authority is the package name, the same authority
			// saveToExternalStorage uses for the source.
			Uri saveToUri = FileProvider.getUriForFile(context, context.getPackageName(), saveToFile);

			try {
				// The result of mkdirs is not checked; a missing directory shows up as a failed
				// copy, and so as null.
				saveToDir.mkdirs();
				// A failed copy is rethrown, so null is returned instead of saveToUri.
				copyFile(srcUri, saveToUri, saveToDir.getPath(), getFilename(srcUri));

				return saveToUri;
			} catch (Exception e) {
				return null;
			}
		} else {
			// 以下、API24未満の保存処理
			File  saveToDir  = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			File saveToFile = new File(saveToDir, getFilename(srcUri));
			// Below N the Uri comes from Uri.parse of a plain path, so getPath gives that path
			// back.
			File srcFile = new File(srcUri.getPath());

			try {
				saveToDir.mkdirs();
				copyFile(srcFile, saveToFile);

				return Uri.fromFile(saveToFile);
			} catch (Exception e) {
				return null;
			}
		}
	}
	
	/**
	 * 画像データを外部ギャラリーに保存
	 * @param filePath ファイルのフルパス
	 */
	public static String  saveToExternalStorage(String filePath) {
		// Android 10（ API Level 29）以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// An empty path returns "" without touching storage.
			if (!filePath.equals("")) {
				try {
					Context context = AppActivity.getActivity();
					File srcFile = new File(filePath);
					Uri srcUri = FileProvider.getUriForFile(context, context.getPackageName(), srcFile);

					Uri saveToUri = saveImageToExternalDirectory(srcUri);

					// A null result from a failed copy makes toString throw, and the catch turns
					// that into "".
					return saveToUri.toString();
				} catch (Exception e) {
					e.printStackTrace();
					return "";
				}
			} else {
				return ""; 
			}
		// Android 7（ API Level 24）以上 
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!filePath.equals("")) {
	            try {
					Context context = AppActivity.getActivity();
					File srcFile = new File(filePath);
					Uri srcUri = FileProvider.getUriForFile(context, context.getPackageName(), srcFile);
	
					Uri saveToUri = saveImageToExternalDirectory(srcUri);
					// Galleryへの表示反映
		            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		            mediaScanIntent.setData(saveToUri);
		            // Lets the scanner read the content URI that is passed as the intent data.
		            mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		            AppActivity.getActivity().sendBroadcast(mediaScanIntent);
	
		            return saveToUri.toString();
	            } catch (Exception e) {
		            e.printStackTrace();
					return "";
	            }
            } else {
            	return ""; 
            }
		// Android 7（ API Level 24）未満 
		} else {
			if (!filePath.equals("")) {
	            try {
					Uri srcUri = Uri.parse(filePath);
					Uri saveToUri = saveImageToExternalDirectory(srcUri);

					// Galleryへの表示反映
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(saveToUri);
					AppActivity.getActivity().sendBroadcast(mediaScanIntent);

					return saveToUri.toString();
	            } catch (Exception e) {
		            e.printStackTrace();
					return "";
	            }					
			} else {
				return ""; 
			}
		}
	}

	/**
	 * Copies the content, then registers the image in MediaStore with the absolute path in DATA.
	 * Errors are printed and rethrown, with both streams closed.
	 */
	private static void copyFile(Uri srcUri, Uri saveToUri, String saveToDirPath, String filename) throws Exception {
		// Uri -> InputStream
		Context context = AppActivity.getActivity();
		// The input is opened before the try block, so the catch can close it if opening the
		// output fails.
		InputStream in = context.getContentResolver().openInputStream(srcUri);
		OutputStream out = null;

		try {
			// Uri -> OutputStream
			out = context.getContentResolver().openOutputStream(saveToUri);

			// コピー
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer,0,len);
			}

			// ストリームを閉じる
			in.close();
			out.close();

			// Absolute path of the copy, stored in the DATA column below.
			String imgPath = saveToDirPath + "/" + filename;
			// 保存例： /storage/emulated/0/Pictures/filename.jpg
			// コピーした画像ファイルの Media ストアを更新

			Uri took_date_table_name;

			// From Q upward the primary external volume is named explicitly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// API Level29
				took_date_table_name = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
			} else {
				// API Level28以下
				took_date_table_name = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}

			// 写真のメタデータ
			ContentValues contentValues = new ContentValues();
			ContentResolver contentResolver = context.getContentResolver();

			contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			contentValues.put(MediaStore.Images.ImageColumns.TITLE, filename);
			contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
			contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
			contentValues.put(MediaStore.Images.ImageColumns.DATA, imgPath);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// From R upward the row is inserted as pending and then cleared by the update, so
				// it is marked complete only after it is fully written.
				contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
			}

			// insert returns the new row's URI, which the update below targets.
			Uri uri = contentResolver.insert(took_date_table_name, contentValues);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				contentValues.clear();
				contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
				// 更新依頼
				contentResolver.update(uri, contentValues, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			in.close();
			if (out != null) {
				out.close();
			}
			throw e;
		}
	}
}
