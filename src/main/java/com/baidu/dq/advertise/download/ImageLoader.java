/*
 * Fetches an image with a blocking Apache HttpClient GET and decodes the body into a Bitmap. It
 * returns null when the request fails or the bytes are not a decodable image. The connection
 * manager is shut down in every case. Because it does network I/O, Android throws
 * NetworkOnMainThreadException if it runs on the main thread.
 */
package com.baidu.dq.advertise.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.dq.advertise.util.AdLog;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * 图片下载
 *
 */
public class ImageLoader {

    public static Bitmap loadBitmap(String httpUrl) {
        Bitmap bm = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(httpUrl);
            HttpParams params = client.getParams();
            // Browser-compatible cookie handling keeps cookies the server sets across redirects
            // within this one client.
            HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            // The whole body is read into memory first, so BitmapFactory decodes from a complete
            // buffer rather than the live socket.
            BufferedHttpEntity buf_entity = new BufferedHttpEntity(entity);
            InputStream is = buf_entity.getContent();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (ClientProtocolException e) {
            AdLog.logException(e);
        } catch (IOException e) {
            AdLog.logException(e);
        } catch (NullPointerException e) {
            // A null address lands here and yields a null bitmap after logging.
            AdLog.error("广告图片地址为空", e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return bm;
    }
}
