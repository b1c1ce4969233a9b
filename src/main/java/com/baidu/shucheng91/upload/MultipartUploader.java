/*
 * Streams one file or byte array to a URL as a multipart/form-data POST over HttpURLConnection and
 * returns the first line of a 200 response, or null. Each upload creates a fresh UUID-based
 * boundary that configureConnection puts in the Content-Type header and that writeFileHeader and
 * the trailer writers repeat in the body. The body is a single file part, then an empty field
 * named android, then the closing boundary. uploadFileWithCallback reports progress, success and
 * error by posting notifier runnables to a Handler, while uploadBytes reports nothing.
 */
package com.baidu.shucheng91.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.CommonUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class MultipartUploader {


	/**
	 * Prefix for the per-request boundary; the random UUID appended to it keeps the delimiter
	 * unlikely to appear inside the uploaded bytes.
	 */
	private static String BOUNDARY_PREFIX = "-------------------------";
	private static String NEWLINE = "\r\n";
	private static String HYPHENS = "--";

	public static String uploadBytes(byte[] data, String url) {
		String result = null;
		DataOutputStream dos = null;

		String BOUNDARY = BOUNDARY_PREFIX + UUID.randomUUID().toString();
		HttpURLConnection conn;
		try {
			URL address = new URL(url);
			conn = (HttpURLConnection) address.openConnection();
			configureConnection(conn, BOUNDARY);

			// A null array returns null after the connection is configured but before any request
			// bytes are written.
			if (data == null) {
				return result;
			}
			dos = new DataOutputStream(conn.getOutputStream());
			writeFileHeader(dos, BOUNDARY, "file1", "image/jpeg");

			// 写数据
			writeBytes(dos, BOUNDARY, data);

			result = readResponse(conn);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				CommonUtils.closeQuietly(dos);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public static String uploadFile(File file, String url) {
		// Passing a null handler and callback means a main-looper Handler is created but nothing
		// is ever posted to it.
		return uploadFileWithCallback(file, url, null, null);
	}

	/**
	 * Blocks on network I/O. Callbacks are posted to handler, or to the main looper when handler is null, so
	 * listeners never run on the uploading thread.
	 */
	public static String uploadFileWithCallback(File file, String url, Handler handler, UploadCallback callback) {
		String result = null;
		DataOutputStream dos = null;

		if(handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}

		String BOUNDARY = BOUNDARY_PREFIX + UUID.randomUUID().toString();
		HttpURLConnection conn;
		try {
			URL address = new URL(url);
			conn = (HttpURLConnection) address.openConnection();
			configureConnection(conn, BOUNDARY);

			// A null file is reported to the callback and returns null without sending a body.
			if (file == null) {
				notifyError(handler, callback, "上传文件不存在");
				return result;
			}

			dos = new DataOutputStream(conn.getOutputStream());
			writeFileHeader(dos, BOUNDARY, "upimg", getMimeType(file));

			// 写数据
			writeFile(dos, BOUNDARY, file, handler, callback);
			// writeFile rethrows I/O failures as RuntimeException, so they skip this read and
			// reach the catch below as a network error notification.
			result = readResponse(conn);

			// A non-200 status (null) or an empty first line is reported as an error, and that
			// same value is still returned.
			if(!TextUtils.isEmpty(result)) {
				notifySuccess(handler, callback, result);
			} else {
				notifyError(handler, callback, "服务器内部错误");
			}

		} catch (Exception e) {
			e.printStackTrace();
			notifyError(handler, callback, "网络不给力");
		} finally {
			try {
				CommonUtils.closeQuietly(dos);
			} catch (Exception e) {
				e.printStackTrace();
				notifyError(handler, callback, "网络不给力");
			}

		}

		return result;
	}

	/**
	 * Picks the Content-Type by case-sensitive path suffix, defaulting to image/jpeg: photo.png
	 * gives image/png, photo.jpg gives image/jpg, and photo.PNG or photo.gif give image/jpeg.
	 */
	private static String getMimeType(File file) {
		String type = "image/jpeg";
		if(file == null) {
			return type;
		}
		String path = file.getAbsolutePath();


		if(path.endsWith(".jpg")) {
			type = "image/jpg";
		} else if(path.endsWith(".jpeg")) {
			type = "image/jpeg";
		} else if(path.endsWith(".png")) {
			type = "image/png";
		}
		return type;

	}

	/**
	 * Sets 20-second connect and read timeouts and a POST with output enabled. Exceptions are only
	 * printed, so the upload still goes ahead on whatever settings were applied.
	 */
	private static void configureConnection(HttpURLConnection conn, String BOUNDARY) {
		try {
			conn.setReadTimeout(20000);
			conn.setConnectTimeout(20000);

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getResponseCode sends the request and waits for the reply; only a 200 response is read, and
	 * only its first line, decoded as UTF-8, while other codes and exceptions give null.
	 */
	private static String readResponse(HttpURLConnection conn) {
		String result = null;
		BufferedReader reader = null;
		try {
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(
						input, "utf-8"));
				result = reader.readLine();
			}



		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(reader);
		}

		return result;
	}

	private static void writeBytes(DataOutputStream dataOutputStream,
			String boundary, byte[] fileByte) {
		try{

			// Writes in slices of at most 1024 bytes: a 2500-byte array goes out as 1024, 1024 and
			// 452.
			int bufferSize = 1024;
			int pos = 0;
			while (pos < fileByte.length) {
				if ((fileByte.length - pos) < 1024) {
					bufferSize = fileByte.length - pos;
				} else {
					bufferSize = 1024;
				}
				dataOutputStream.write(fileByte, pos, bufferSize);
				pos += bufferSize;
			}
			//写入boundary
			StringBuffer trailer = new StringBuffer();
			// The trailer ends the file part, adds an empty field named android, and closes the
			// body with the final boundary.
			trailer.append(NEWLINE);
			trailer.append(HYPHENS + boundary);
			trailer.append(NEWLINE);
			trailer.append("Content-Disposition: form-data; name=\"android\"");
			trailer.append(NEWLINE);
			trailer.append(NEWLINE);
			trailer.append(HYPHENS + boundary + HYPHENS);

			dataOutputStream.write(trailer.toString().getBytes());
			dataOutputStream.flush();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void writeFile(DataOutputStream dataOutputStream,
			String boundary, File  file, Handler handler, UploadCallback callback)
			{
		FileInputStream fileInputStream = null;
		try {
			// Progress is writeByte / total, with total read once up front: a 20000-byte file read
			// in 8 KB blocks reaches 8192, 16384 and 20000 bytes, ending at 1.0. An empty file
			// gives 0f/0, which is NaN.
			long total = file.length();
			byte[] buffer = new byte[8192];
			int count = 0;
			fileInputStream = new FileInputStream(file);

			long writeByte = 0;

			long time = System.currentTimeMillis();
			while ((count = fileInputStream.read(buffer)) != -1) 
			{
				dataOutputStream.write(buffer, 0, count);
				writeByte += count;
				if(callback != null) {
					// report progress at most once per second
					long cur = System.currentTimeMillis();
					if(cur - time > 1000) {
						time = cur;
						notifyProgress(handler, callback, writeByte * 1.0f / total);
					}
				}
			}
			
			// This last report is always posted, so listeners see the final fraction even when the
			// whole file went out in under a second.
			notifyProgress(handler, callback, writeByte * 1.0f / total);

			StringBuffer trailer = new StringBuffer();
			trailer.append(NEWLINE);
			trailer.append(HYPHENS + boundary);
			trailer.append(NEWLINE);
			trailer.append("Content-Disposition: form-data; name=\"android\"");
			trailer.append(NEWLINE);
			trailer.append(NEWLINE);
			trailer.append(HYPHENS + boundary + HYPHENS);
			dataOutputStream.write(trailer.toString().getBytes());
			dataOutputStream.flush();

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			CommonUtils.closeQuietly(fileInputStream);
		}
	}

	/**
	 * Opens the single file part; the filename attribute is always a millisecond timestamp plus
	 * .jpg, whatever the real file name or contentType.
	 */
	private static void writeFileHeader(DataOutputStream dos, String boundary, String keyname, String contentType) {
		StringBuffer sb = new StringBuffer();
		sb.append(HYPHENS).append(boundary).append(NEWLINE);
		sb.append("Content-Disposition: form-data; name=\"" + keyname
				+ "\"; filename=\"" + generateFileName() + "\"" + NEWLINE);
		sb.append("Content-Type:" + contentType).append(NEWLINE);
		sb.append(NEWLINE);

		try {
			dos.write(sb.toString().getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String generateFileName() {
		return System.currentTimeMillis() + ".jpg";
	}

	/**
	 * handler must be non-null whenever callback is non-null. uploadFileWithCallback guarantees this,
	 * and uploadBytes never passes a callback.
	 */
	private static void notifyProgress(Handler handler, UploadCallback callback, float progress)
	{
		if(callback != null)
			handler.post(new ProgressNotifier(callback, progress));
	}

	private static void notifySuccess(Handler handler, UploadCallback callback, String result)
	{
		// With a null callback nothing is posted, which is how uploadFile stays silent.
		if(callback != null)
			handler.post(new SuccessNotifier(callback, result));
	}

	private static void notifyError(Handler handler, UploadCallback callback, String cause)
	{
		if(callback != null)
			handler.post(new ErrorNotifier(callback, cause));
	}

}
