/*
 * Callback base for AsyncHttpClient: a subclass must handle the parsed JSON answer and may
 * override the failure path, which by default only logs.
 */
package net.renvonia.common.http;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import org.json.JSONObject;

/**
 * Answer of an AsyncHttpClient request, called on the main thread.
 */
public abstract class AbstractAsyncResponseListener {
	private static final Logger logger = LoggerFactory.getLogger();

	protected abstract void onSuccess(JSONObject jsonObject);

	protected void onFailure(Throwable e) {
		logger.log(Level.INFO, "request failed " + e);
	}
}
