/*
 * Holds one app-wide Volley request queue and builds the app's JSON API calls on top of it. Every
 * customRequest variant posts to Constants.apiUrl through a GsonRequest. Each one overrides the
 * cache key to be the URL plus the request parameters without timestamp and sgin. Each queues the
 * request only when NetState reports a connection and shows a toast otherwise. The context lives
 * in a static field that getInstance and every customRequest call overwrite, and the queue is
 * built lazily from whatever context is stored at the first getRequestQueue call. Requests carry
 * tags, so cancelPendingRequests can drop them by tag.
 */
package com.solnolor.quickshopping.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solnolor.quickshopping.config.Constants;
import com.solnolor.quickshopping.extension.GsonRequest;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.util.NetState;
import com.solnolor.quickshopping.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class AppController {
	/**
	 * Default tag for requests queued without a tag, or with an empty one.
	 */
	public static final String TAG = AppController.class.getSimpleName();

	/**
	 * Tag given by the customRequest and customRequestNoretry overloads that take no tag, so
	 * cancelPendingRequests(COMMON_REQUEST_TAG) drops all of them at once.
	 */
	public static final String COMMON_REQUEST_TAG = "COMMON_REQUEST_TAG";

	/**
	 * Static, and overwritten by every getInstance and customRequest call; only the value present
	 * when the queue is first created is used to build it.
	 */
	private static Context mContext;

	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	/**
	 * Created eagerly when the class loads; getInstance always returns this same object.
	 */
	private static AppController ourInstance = new AppController();

	public static AppController getInstance(Context context) {
		AppController.mContext = context;
		return ourInstance;
	}

	private AppController() {
	}

	/**
	 * Creates the queue on first use, so mContext must already be set through getInstance or a
	 * customRequest call before this runs.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mContext);
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);

		getRequestQueue().add(req);
	}

	/**
	 * Does nothing if no request was ever queued, since the queue then does not exist yet.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public static <T> void customRequest(Context context, String requestTag,
			final JSONObject requstParams, final Class<T> clazz,
			Response.Listener<T> onSuccess, Response.ErrorListener onFail) {
		mContext = context;

		final String url = Constants.apiUrl;

		GsonRequest<T> mGsonRequest = new GsonRequest<T>(url, clazz,
				requstParams, onSuccess, onFail) {
			@Override
			public String getCacheKey() {
				return generateCacheKey(url, requstParams);
			}
		};

		// One retry with backoff multiplier 1.0, so the retry waits the same initialTimeoutMs as
		// the first attempt.
		mGsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constants.initialTimeoutMs, 1, 1.0f));

		// When checkState returns 0 the request is never queued and neither listener is called;
		// the user only sees the toast.
		if (NetState.checkState(mContext) != 0) {
			ourInstance.addToRequestQueue(mGsonRequest, requestTag);
		} else {
			ToastUtils.markText(mContext, "无网络连接，请检查或者稍后重试");
		}
	}

	// The cache key leaves out the per-call timestamp and signature
	private static String generateCacheKey(String url, JSONObject requstParams) {
		// Both keys are removed from the caller's JSONObject itself and the remaining JSON text is
		// appended to the URL, so two calls with the same parameters but different timestamps
		// share one cache key.
		if (requstParams != null) {
			requstParams.remove("timestamp");
			requstParams.remove("sgin");
			url += requstParams.toString();
		}

		return url;
	}
	
	/**
	 * Same flow as the JSONObject overload, but it takes the app's own request type and sets no
	 * retry policy, so whatever policy GsonRequest already has stays in place.
	 */
	public static <T> void customRequest(Context context, String requestTag,
			final com.solnolor.quickshopping.req.Request mRequest, final Class<T> clazz,
			Response.Listener<T> onSuccess, Response.ErrorListener onFail) {
		mContext = context;

		final String url = Constants.apiUrl;

		GsonRequest<T> mGsonRequest = new GsonRequest<T>(url, clazz,
				mRequest, onSuccess, onFail) {
			@Override
			public String getCacheKey() {
				return generateCacheKey(url, mRequest);
			}
		};		
		
		// Any exception while reading the method entry for the log is ignored, so logging never
		// stops the request from being sent.
		try {
			Log.d("10fen", "request method:" + mRequest.get("method"));
		} catch (Exception e) {
		}

		if (NetState.checkState(mContext) != 0) {
			ourInstance.addToRequestQueue(mGsonRequest, requestTag);
		} else {
			ToastUtils.markText(mContext, "无网络连接，请检查或者稍后重试");
		}
	}

	public static <T> void customRequestNoRetryInner(Context context, String requestTag,
			final com.solnolor.quickshopping.req.Request mRequest, final Class<T> clazz,
			Response.Listener<T> onSuccess, Response.ErrorListener onFail) {
		mContext = context;

		final String url = Constants.apiUrl;

		GsonRequest<T> mGsonRequest = new GsonRequest<T>(url, clazz,
				mRequest, onSuccess, onFail) {
			@Override
			public String getCacheKey() {
				return generateCacheKey(url, mRequest);
			}
		};

		// Zero retries with longTimeoutMs: the call is sent once and fails if no answer arrives
		// within that time.
		mGsonRequest.setRetryPolicy(new DefaultRetryPolicy(
				Constants.longTimeoutMs, 0, 1.0f));

		if (NetState.checkState(mContext) != 0) {
			ourInstance.addToRequestQueue(mGsonRequest, requestTag);
		} else {
			ToastUtils.markText(mContext, "无网络连接，请检查或者稍后重试");
		}
	}
	
	/**
	 * Convenience overload that tags the request with COMMON_REQUEST_TAG.
	 */
	public static <T> void customRequest(Context context, com.solnolor.quickshopping.req.Request mRequest,
			Class<T> clazz, Response.Listener<T> onSuccess,
			Response.ErrorListener onFail) {
		String requestTag = COMMON_REQUEST_TAG;

		customRequest(context, requestTag, mRequest, clazz, onSuccess, onFail);
	}

	/**
	 * Like the overload above, but goes through the single-attempt, long-timeout path.
	 */
	public static <T> void customRequestNoretry(Context context, com.solnolor.quickshopping.req.Request mRequest,
			Class<T> clazz, Response.Listener<T> onSuccess,
			Response.ErrorListener onFail) {
		String requestTag = COMMON_REQUEST_TAG;

		customRequestNoRetryInner(context, requestTag, mRequest, clazz, onSuccess, onFail);
	}
	
	/**
	 * Same key rule as the JSONObject version: timestamp and sgin are removed from the request and
	 * its toString text is appended to the URL.
	 */
	private static String generateCacheKey(String url, com.solnolor.quickshopping.req.Request mRequest) {
		if (mRequest != null) {
			mRequest.remove("timestamp");
			mRequest.remove("sgin");

			url += mRequest.toString();
		}
		return url;
	}
	 
	/**
	 * Shared listener that does nothing with the response.
	 */
	public static Response.Listener<Rsp> dSuccessListener = new Response.Listener<Rsp>() {

		@Override
		public void onResponse(Rsp response) {
		}
	};

	/**
	 * Shared error listener that only logs the message and skips a null error.
	 */
	public static Response.ErrorListener dErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error != null) {
				Log.e(TAG, "Error: " + error.getMessage());
			}
		}
	};
}
