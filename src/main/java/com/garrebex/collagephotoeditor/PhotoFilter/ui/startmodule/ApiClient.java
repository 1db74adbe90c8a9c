/*
 * Builds the request address from the static baseUrl, path and params, opens an HttpURLConnection
 * and routes the outcome by status to one of the Callback's two methods. The body is read fully
 * into memory before onSuccess. init must run before the first request, since baseUrl is null
 * until then.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

import android.content.Context;

import com.garrebex.collagephotoeditor.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the promoted-apps store server. The request is synchronous: the callback runs on the
 * calling thread before request returns.
 */
public class ApiClient {
	public interface Callback {
		void onSuccess(int code, String response);
		void onFailure(int code, String msg);
	}

	/**
	 * The store address, ending in "/". init sets it from the api_base_url setting unless it was
	 * already pointed elsewhere.
	 */
	public static String baseUrl;

	public static void init(Context ctx) {
		if (baseUrl == null) {
			baseUrl = ctx.getString(R.string.api_base_url);
		}
	}

	/**
	 * GETs baseUrl + path, with params as the query string when it is not empty. A 2xx status gives
	 * onSuccess with the body, any other status onFailure with the status, an I/O error onFailure(-1).
	 */
	public static void request(String params, String path, boolean post, Callback callback) {
		// post is false at the only caller; the store answers a GET either way.
		int code;
		String body;
		try {
			// For example, path "apps" with params "a=1" adds "apps?a=1" to baseUrl, while empty
			// params add only "apps". params must not be null.
			HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path + (params.isEmpty() ? "" : "?" + params)).openConnection();
			code = conn.getResponseCode();
			// Integer division keeps the hundreds digit: 200 to 299 succeed, while 304 or 404 go
			// to onFailure with that status.
			if (code / 100 != 2) {
				callback.onFailure(code, conn.getResponseMessage());
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read gives -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			body = out.toString("UTF-8");
		} catch (IOException e) {
			callback.onFailure(-1, e.toString());
			return;
		}
		// Called outside the try, so an exception thrown by onSuccess never turns into onFailure.
		callback.onSuccess(code, body);
	}
}
