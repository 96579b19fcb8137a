/*
 * Static helpers for bytes and packages: PNG encoding of a bitmap, downloading a URL's body,
 * draining a stream, reading a byte range from a file, and checking whether a package is
 * installed. Failures are logged or printed and reported by returning null or false rather than
 * thrown.
 */
package com.zenlemex.zhizhu.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Util {

	private static final String TAG = "SDK_Sample.Util";

	/**
	 * 1920 × 1440 = 2,764,800 pixels.
	 */
	private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not affect the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress because a recycled bitmap can no longer be encoded.
		if (needRecycle) {
			bmp.recycle();
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] getHtmlByteArray(final String url) {
		URL htmlUrl = null;
		InputStream inStream = null;
		try {
			htmlUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) htmlUrl.openConnection();
			// On a status other than 200, or on an exception, inStream stays null;
			// inputStreamToByte then fails inside its try and returns null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				inStream = connection.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return inputStreamToByte(inStream);
	}
	
	public static byte[] inputStreamToByte(InputStream is) {
		try{
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();   
			int ch;   
			// Copies one byte per read call until end of stream; any exception, including a null
			// stream, gives null.
			while ((ch = is.read()) != -1) { 
				bytestream.write(ch); 
			}   
			byte imgdata[] = bytestream.toByteArray();  
			bytestream.close();   
			return imgdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public static byte[] readFromFile(String fileName, int offset, int len) {
		if (fileName == null) {
			return null;
		}

		File file = new File(fileName);
		if (!file.exists()) {
			Log.i(TAG, "readFromFile: file not found");
			return null;
		}
		// A len of -1 means the rest of the file from offset, not the whole file. For a 100-byte
		// file, offset 0 gives len 100, while offset 10 gives 10 + 100 = 110 > 100 and returns
		// null.
		if (len == -1) {
			len = (int)file.length();
		}

		Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

		if (offset < 0) {
			Log.e(TAG, "readFromFile invalid offset:" + offset);
			return null;
		}
		if (len <= 0) {
			Log.e(TAG, "readFromFile invalid len:" + len);
			return null;
		}
		if (offset + len > (int) file.length()) {
			Log.e(TAG, "readFromFile invalid file len:" + file.length());
			return null;
		}

		byte[] b = null;
		try {
			// If seek or readFully throws, the already allocated array is still returned, not
			// null.
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			b = new byte[len];
			in.seek(offset);
			in.readFully(b);
			in.close();

		} catch (Exception e) {
			Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
			e.printStackTrace();
		}
		return b;
	}

	public static boolean checkApkExist(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		try {
			// GET_UNINSTALLED_PACKAGES also matches packages removed while keeping their data.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
