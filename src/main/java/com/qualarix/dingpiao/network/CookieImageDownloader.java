/*
 * Image downloader for the image-loading library that sends a fixed cookie with each request,
 * including each redirect hop. getStreamFromNetwork opens the URL and follows up to
 * MAX_REDIRECT_COUNT 3xx responses by reopening the Location header. It then wraps the final body
 * in a buffered stream. openConnection handles encoding, cookie and timeouts for every hop.
 */
package com.qualarix.dingpiao.network;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CookieImageDownloader extends BaseImageDownloader {

    private String cookie;
    private Context context;

    public CookieImageDownloader(Context context, int connectTimeout, int readTimeout, String cookie) {
        super(context, connectTimeout, readTimeout);
        this.cookie = cookie;
        this.context = context;
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        int redirectCount = 0;
        HttpURLConnection conn = openConnection(imageUri);
        // 最多跟随5次重定向
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = openConnection(location);
            redirectCount++;
        }
        InputStream imageStream = conn.getInputStream();
        return new BufferedInputStream(imageStream, BUFFER_SIZE);
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        HttpURLConnection conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        if (cookie != null) {
          conn.setRequestProperty("Cookie", cookie);
        }
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.connect();
        return conn;
    }
}
