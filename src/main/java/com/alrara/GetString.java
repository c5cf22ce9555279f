/*
 * Performs an HTTP GET for one URL on a background thread and publishes the body through public
 * fields that the caller polls. fetchXML starts the thread, which reads the stream through
 * getStringFromInputStream. When the body has been stored, the thread clears pending. On any
 * exception it sets answer to false and then clears pending, and reponse keeps whatever it held,
 * which is empty by default.
 */
package com.alrara;

import android.app.ProgressDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetString {
	protected ProgressDialog mProgressDialog;
	/**
	 * This field is volatile so that a polling thread sees the worker's write.
	 */
	public volatile boolean pending = true;
	private String urlString = null;
	public String reponse = "";
	public volatile boolean answer = true;

	public GetString(String url) {
		this.urlString = url;
		}

	public void fetchXML() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(urlString);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// These 10 s limits make a stalled server end in the exception path instead of
					// hanging.
					conn.setReadTimeout(10000 /* milliseconds */);
					conn.setConnectTimeout(10000 /* milliseconds */);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.connect();
					InputStream stream = conn.getInputStream();
					reponse=getStringFromInputStream(stream);
					stream.close();
					// pending is cleared only after reponse is stored, so a reader that sees it
					// false also sees the text.
					pending = false; // Thread finished
						} 
					catch (Exception e) {
					e.printStackTrace();
					answer = false;
					pending = false;
						}
				}
			});
		thread.start();
		}

	private static String getStringFromInputStream(InputStream inputStream) throws IOException {
	    StringBuilder sb = new StringBuilder();
	    BufferedReader reader = null;

	    try {
	        reader = new BufferedReader(new InputStreamReader(inputStream));

	        String line;
	        // readLine strips line terminators, so "a\nb" becomes "ab".
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        // The exception is rethrown so that the caller's catch sets answer to false.
	        throw e;
	    } finally {
	        if (reader != null) {
	            try {
	                reader.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return sb.toString();
	}
}
