/*
 * Form-encodes each name/value pair with the encoding field, sends them as the body of a POST, and
 * returns the whole body of a 200 answer decoded with that same encoding. Every exception,
 * including a non-200 status, reaches one catch that returns null. The finally block disconnects
 * in every case.
 */
package com.bririnex.haunted;

import android.app.Activity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 콘텐츠 서버에 폼 필드를 POST 하고 응답 본문을 돌려준다.
 */
public class cmsHTTP
{
	public Activity act;
	public String encoding = "UTF-8";

	/** 실패하면 null 을 돌려주고 act 의 UI 스레드에서 짧은 Toast 를 띄운다. */
	public String sendPost(String url, ArrayList<NameValuePair> params)
	{
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair p : params) {
				if (body.length() > 0) body.append('&');
				// A null value is sent as an empty field, and pairs are joined with &, so scid=1
				// and rowid=2 become scid=1&rowid=2.
				body.append(URLEncoder.encode(p.getName(), encoding)).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), encoding));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Both limits are 10 seconds, so an unreachable or stalled server ends in the null
			// path instead of hanging.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(encoding));
			out.close();
			// Throwing here sends a non-OK status down the same null-returning path as a network
			// error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read() blocks until data arrives and returns -1 at the end of the stream, which ends
			// the loop.
			for (int n; (n = in.read(buf)) > 0; )
				data.write(buf, 0, n);
			in.close();
			return new String(data.toByteArray(), encoding);
		} catch (Exception e) {
			App.e("sendPost " + url + ": " + e);
			if (act != null)
				act.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(act, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				});
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
