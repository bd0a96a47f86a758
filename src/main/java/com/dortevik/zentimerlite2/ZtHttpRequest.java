/*
 * Runs one HTTP request per doRequest call on a new background thread and reports the result to a
 * delegate. Non-null data is posted as a UTF-8 JSON body; null data makes a GET. A 200 reply's
 * body goes to onComplete, and any other status or exception goes to onError. The callbacks run on
 * the worker thread, not the caller's thread. doRequest returns true as soon as the thread starts,
 * before any result exists.
 */
package com.dortevik.zentimerlite2;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class ZtHttpRequest {
	ZtHttpRequestDelegate mDelegate;
	String mUrl;
	
	public ZtHttpRequest(String url, ZtHttpRequestDelegate delegate) {
		mDelegate = delegate;
		mUrl = url;
	}
	
	/**
	 * The URL and delegate are captured at call time, so later changes to the fields do not affect
	 * a request already started.
	 */
	public boolean doRequest(final String data) {
		final String urlFinal = mUrl;
		final String dataFinal = data;
		final ZtHttpRequestDelegate delegateFinal = mDelegate;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				DefaultHttpClient httpclient = null;
				try {
					httpclient = new DefaultHttpClient();
		
					// POST when there is data, GET otherwise
					HttpResponse response;
					if (dataFinal != null) {
						HttpPost httpost = new HttpPost(urlFinal);
						StringEntity se = new StringEntity(dataFinal, HTTP.UTF_8);
						httpost.setEntity(se);
						httpost.setHeader("Accept", "application/json;charset=UTF-8");
						httpost.setHeader("Content-type", "application/json;charset=UTF-8");

						response = httpclient.execute(httpost);
					} else {
						HttpGet httpost = new HttpGet(urlFinal);
						response = httpclient.execute(httpost);
					}

					 
					int rCode = response.getStatusLine().getStatusCode();
					// Only 200 counts as success; a 201 or 204, for example, reaches onError as
					// "Status Code: 201".
					if (rCode == 200) {
						BufferedReader br = new BufferedReader(new InputStreamReader(
								(response.getEntity().getContent())));
	
						StringBuilder sb = new StringBuilder();
						String output;
						try {
							// readLine strips line breaks, so a multi-line body arrives as one
							// joined string.
							while ((output = br.readLine()) != null) {
								sb.append(output);
							}
						} finally {
							br.close();
						}
						
						if (delegateFinal != null)
							delegateFinal.onComplete(sb.toString());
					} else {
						if (delegateFinal != null)
							delegateFinal.onError("Status Code: " + rCode);
					}
				} catch (Exception e) {

					Log.i("22ZenTimer", "#### In run() - got exception:" + e);
					
					if (delegateFinal != null)
						delegateFinal.onError("Exception: " + e);
				} finally {
					// Runs on success, error status and exception alike, releasing the client's
					// connections.
					if (httpclient != null)
						httpclient.getConnectionManager().shutdown();
				}
			}
		});
	
		thread.start();
		return true;
	}
}
