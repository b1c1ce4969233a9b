/*
 * Network helpers: two connectivity checks on the active network and a blocking HTTP GET that
 * returns the response body as text. fetchText delegates to fetchTextWithCharset with UTF-8, which
 * reads the body line by line and rethrows any failure unchanged through sneakyThrow.
 */
package com.baidu.shucheng.updatemgr.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkUtil {
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isAvailable();
	}
	
	public static boolean isWifi(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			// Any other type, such as mobile data, gives false.
			return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? true : false;
		} else {
			return false;
		}
	}
	
	public static String fetchText(String url) {
		return fetchTextWithCharset(url, "utf-8");
	}
	
	/**
	 * @param encoding 读取响应内容所用的字符集
	 */
	public static String fetchTextWithCharset(String url, String encoding) {
		BufferedReader reader = null;
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter("http.useragent", "android");
			HttpParams params = client.getParams();
			// 3 s to connect and 5 s between reads.
			HttpConnectionParams.setConnectionTimeout(params, 3 * 1000);
			HttpConnectionParams.setSoTimeout(params, 5 * 1000);
			HttpGet get = null;

			get = new HttpGet();
			get.setHeader("Content-Type", "text/plain; charset=utf-8");
			get.setURI(new URI(url));
			// Blocking call, so it must not run on the main thread; the status code is not
			// checked, so an error page body is returned like any other.
			HttpResponse response = client.execute(get);

			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent(), encoding));
			StringBuffer stringBuffer = new StringBuffer("");
			String line = "";
			String LINE_SEP = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				// Every line, the last included, gets the platform separator, so "a\r\nb" comes
				// back as "a\nb\n" on Android.
				stringBuffer.append(line + LINE_SEP);
			}
			reader.close();

			String ret = stringBuffer.toString();
			Log.i("page", ret);
			System.out.println(ret + "page");
			return stringBuffer.toString();
		} catch (Throwable t) {
			// Checked exceptions such as IOException or URISyntaxException escape undeclared;
			// sneakyThrow never returns normally.
			throw NetworkUtil.<RuntimeException>sneakyThrow(t);
		} finally {
			// Closing again after the close above has no further effect.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.d("BBB", e.toString());
				}
			}
		}
	}

	// 不声明受检异常而原样抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is unchecked, so the
		// original Throwable is thrown as is.
		throw (T) thrown;
	}
	
}
