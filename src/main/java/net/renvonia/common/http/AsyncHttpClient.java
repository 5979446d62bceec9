/*
 * Runs JSON-over-HTTP requests off the main thread and delivers each result on it. sendRequest and
 * sendRequestEx wrap the call in a Request, record it in sRequests and hand it to the four-thread
 * pool. Request.run sends a POST when an entity is given and a GET otherwise, then reads the body
 * and parses it as a JSONObject. cancelRequest marks and aborts every recorded request with the
 * same tag. All requests share one HttpClient and its cookie store, so getJsession reads the
 * session cookie that any earlier answer set.
 */
package net.renvonia.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * JSON requests run on a small pool; the listener is called on the main thread unless the
 * request's tag was cancelled first. One cookie store keeps the server session.
 */
public class AsyncHttpClient {
	/**
	 * 30 000 ms; sendRequest uses it for both the connect and the socket timeouts.
	 */
	private static final int DEFAULT_TIMEOUT = 1000 * 30;

	// set by SplashActivity from the server's web-port answer; unread: requests use the JVM's default trust
	public static Context s_context;
	public static String s_certificalName;
	public static String s_caCertificate;
	public static String s_cerPassword;
	public static boolean m_isHaveCer;

	private static final BasicCookieStore sCookieStore = new BasicCookieStore();
	// system properties: the JVM's http.proxyHost/http.proxyPort (and nonProxyHosts) apply
	private static final CloseableHttpClient sClient = HttpClientBuilder.create().useSystemProperties()
			.setDefaultCookieStore(sCookieStore).build();
	/**
	 * Four daemon threads, so at most four requests run at once and the rest wait in the queue.
	 * Being daemons, they do not keep the JVM from exiting.
	 */
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncHttpClient");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Requests sent and not yet finished. It is guarded by its own monitor because both the pool
	 * threads and cancelRequest change it.
	 */
	private static final List<Request> sRequests = new ArrayList<Request>();

	public static void sendRequest(Object tag, String url, HttpEntity entity, AbstractAsyncResponseListener listener) {
		sendRequestEx(tag, url, entity, listener, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
	}

	// connectTimeout and socketTimeout in milliseconds
	public static void sendRequestEx(Object tag, String url, HttpEntity entity, AbstractAsyncResponseListener listener,
			int connectTimeout, int socketTimeout) {
		// The connect timeout also bounds the wait for a pooled connection.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeout)
				.setConnectionRequestTimeout(connectTimeout).setSocketTimeout(socketTimeout).build();
		Request request = new Request(tag, url, entity, listener, config);
		// Recorded before it is executed, so a cancelRequest made right after sending still finds
		// it.
		synchronized (sRequests) {
			sRequests.add(request);
		}
		sExecutor.execute(request);
	}

	// drops the answers of every pending request sent with this tag and aborts them
	public static void cancelRequest(Object tag) {
		synchronized (sRequests) {
			Iterator<Request> it = sRequests.iterator();
			while (it.hasNext()) {
				Request request = it.next();
				// Tags match by identity, not equals, so an equal but distinct tag object cancels
				// nothing.
				if (request.mTag == tag) {
					request.cancel();
					it.remove();
				}
			}
		}
	}

	// the JSESSIONID cookie the server set, or null
	public static String getJsession() {
		String jsession = null;
		// When the store holds several JSESSIONID cookies, the last one in iteration order wins.
		for (Cookie cookie : sCookieStore.getCookies()) {
			if (cookie.getName().equals("JSESSIONID"))
				jsession = cookie.getValue();
		}
		return jsession;
	}

	private static final class Request implements Runnable {
		final Object mTag;
		private final String mUrl;
		private final HttpEntity mEntity;
		private final AbstractAsyncResponseListener mListener;
		private final RequestConfig mConfig;
		private volatile HttpRequestBase mHttpRequest;
		/**
		 * Written by cancel on the caller's thread and read on the pool and main threads, hence
		 * volatile.
		 */
		private volatile boolean mCancelled;

		Request(Object tag, String url, HttpEntity entity, AbstractAsyncResponseListener listener, RequestConfig config) {
			mTag = tag;
			mUrl = url;
			mEntity = entity;
			mListener = listener;
			mConfig = config;
		}

		void cancel() {
			mCancelled = true;
			// Copied into a local so that the null check and abort see the same value.
			HttpRequestBase httpRequest = mHttpRequest;
			if (httpRequest != null)
				httpRequest.abort();
		}

		public void run() {
			JSONObject json = null;
			Throwable error = null;
			try {
				HttpRequestBase httpRequest;
				if (mEntity != null) {
					HttpPost post = new HttpPost(mUrl);
					post.setEntity(mEntity);
					httpRequest = post;
				} else {
					httpRequest = new HttpGet(mUrl);
				}
				httpRequest.setConfig(mConfig);
				// Published before the cancel check. A cancel that came earlier is caught by the
				// flag, and one that comes later finds this request and aborts it.
				mHttpRequest = httpRequest;
				if (mCancelled)
					return;
				CloseableHttpResponse response = sClient.execute(httpRequest);
				try {
					int status = response.getStatusLine().getStatusCode();
					// A missing entity reads as an empty body, which then fails JSON parsing and
					// reaches onFailure.
					String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					// Any status other than 200, other 2xx codes included, becomes an
					// HttpResponseException after the body is read.
					if (status != 200)
						throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
					json = new JSONObject(body);
				} finally {
					response.close();
				}
			} catch (Throwable e) {
				// Catches everything, including abort, timeout and JSON errors, so unless
				// cancelled the listener gets exactly one outcome.
				error = e;
			} finally {
				synchronized (sRequests) {
					// Removed whether the request succeeded or failed, so sRequests holds only
					// unfinished requests.
					sRequests.remove(this);
				}
			}
			// Checked here and again on the main thread, because a cancel can land after the post
			// and before the posted runnable runs.
			if (mCancelled)
				return;
			final JSONObject result = json;
			final Throwable failure = error;
			// The listener runs on the main looper, whichever pool thread did the work.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (mCancelled)
						return;
					if (failure == null)
						mListener.onSuccess(result);
					else
						mListener.onFailure(failure);
				}
			});
		}
	}
}
