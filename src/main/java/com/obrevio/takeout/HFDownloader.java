/*
 * Static helpers that write bitmaps as JPEG files, download a URL into a local folder, copy one
 * file to another and delete a file. SaveBitmapToFileLocal writes into filesDir/images, the folder
 * FileListActivity browses, and SaveBitmapToFileCache writes into the public Downloads/takeout
 * folder. Failures are printed and not passed on; SaveFileToFileLocal alone signals one, by
 * returning null.
 */
package com.obrevio.takeout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HFDownloader {
	public static void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath, String filename, Context context) {
		File directory = null;
		File file = null;
		OutputStream out = null;

		try {
			String dirPath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS) +"/takeout";

			directory = new File(dirPath);
			file = new File(dirPath+"/"+filename);

			// 디렉토리가 없다면 생성
			directory.mkdirs();

			// 파일이 없다면 생성
			file.createNewFile();
			// FileOutputStream truncates an existing file, so an earlier image with the same name
			// is replaced.
			out = new FileOutputStream(file);

			// qulity 는 0-100 을 넣습니다.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	public static void SaveBitmapToFileLocal(Bitmap bitmap, String strFilePath, String filename, Context context) {
		File file = null;
		OutputStream out = null;

		try {
			File imageDirectory = new File(context.getFilesDir()+"/images/");
			// mkdir creates only the last level; filesDir itself already exists.
			imageDirectory.mkdir();

			// A file already there under the same name is overwritten.
			file = new File(context.getFilesDir()+"/images/"+filename);

			// 파일이 없다면 생성
			out = new FileOutputStream(file);

			// qulity 는 0-100 을 넣습니다.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String SaveFileToFileLocal(String fileURL, String strFilePath) {
		// The name is the URL's last segment, so a URL ending in "/a/b.jpg" gives "b.jpg".
		// strFilePath is joined with no separator, so it must end in "/".
		String fileName = new File(fileURL).getName();
		String strResultPath = strFilePath + fileName;

		File imageDirectory = null;
		File file = null;

		InputStream in = null;
		FileOutputStream out = null;
		HttpURLConnection connection = null;

		try {
			connection = (HttpURLConnection) new URL(fileURL).openConnection();
			connection.setRequestMethod("GET");
			// The connection is made before any file is created, so a connect failure leaves
			// nothing on disk.
			connection.connect();

			imageDirectory = new File(strFilePath);
			imageDirectory.mkdir();

			file = new File(strResultPath);
			// getInputStream throws for an HTTP error status, which lands in the catch and deletes
			// the empty file just opened.
			out = new FileOutputStream(file);

			in = connection.getInputStream();
			byte[] buffer = new byte[1024];
			int len1 = 0;
			// Copies 1024-byte chunks until read returns -1 at the end of the stream.
			while ((len1 = in.read(buffer)) != -1) {
				out.write(buffer, 0, len1);
			}

			out.close();
			in.close();
		} catch (IOException exception) {
			exception.printStackTrace();
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed download leaves no file behind and gives no path.
			if (file != null) file.delete();
			strResultPath = null;
		} finally {
			// The connection is released whether or not the download succeeded.
			if (connection != null) connection.disconnect();
		}

		return strResultPath;
	}

	/**
	 * Copies In's bytes over Out's contents and leaves In in place. Both streams close
	 * automatically, even on failure.
	 */
	public static void fileMove(File In, File Out) {
		try (InputStream inputStream = new FileInputStream(In);
			 OutputStream outputStream = new FileOutputStream(Out)) {

			int read = 0;
			byte[] buffer = new byte[255];

			while ((read = inputStream.read(buffer)) > 0)
				outputStream.write(buffer, 0, read);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	public static void fileDelete(String strFilePath) {
		File file = new File(strFilePath);

		// A missing path is simply a no-op.
		file.delete();
	}
}
