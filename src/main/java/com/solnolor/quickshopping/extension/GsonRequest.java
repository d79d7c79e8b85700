/*
 * Volley request that always posts. Its body is either a JSONObject's text or the Gson form of an
 * app request object, fixed when the request is built and sent as UTF-8 JSON. Volley then calls
 * parseNetworkResponse on a worker thread, which decodes the bytes with the response's charset and
 * maps them to clazz. It next calls deliverResponse, which hands the result to the listener.
 * Charset and syntax failures become ParseErrors that go to the error listener.
 */
package com.solnolor.quickshopping.extension;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Posts the request parameters as one JSON object and parses the JSON answer with Gson into the
 * given class.
 */
public class GsonRequest<T> extends Request<T> {

	private static final String PROTOCOL_CHARSET = "utf-8";

	private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=" + PROTOCOL_CHARSET;

	/**
	 * One Gson per request, used only for parsing; the constructor serializes with its own
	 * instance.
	 */
	private final Gson gson = new Gson();

	private final Class<T> clazz;

	private final Response.Listener<T> listener;

	/**
	 * The body is built when the request is made, so later changes to the parameters (such as the
	 * cache key removing the timestamp) do not change what is sent.
	 */
	private final String requestBody;

	public GsonRequest(String url, Class<T> clazz, JSONObject params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		// A null params object gives a null body, which getBody passes on as no body.
		this(url, clazz, params == null ? null : params.toString(), listener, errorListener);
	}

	public GsonRequest(String url, Class<T> clazz, com.solnolor.quickshopping.req.Request params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(url, clazz, params == null ? null : new Gson().toJson(params), listener, errorListener);
	}

	private GsonRequest(String url, Class<T> clazz, String requestBody,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.requestBody = requestBody;
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		try {
			// A null body means Volley sends no content.
			return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this branch does not run in
			// practice.
			return null;
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// Takes the charset from the Content-Type header and falls back to UTF-8 when none is
			// given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			// An empty body makes fromJson return null, which is delivered as a success with a
			// null result. The cache entry comes from the response headers, so Volley's caching
			// follows them.
			return Response.success(gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			// Gson throws this for malformed JSON or JSON that does not fit clazz.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Runs on Volley's delivery thread, which is the main thread by default, so the listener
		// can update views.
		listener.onResponse(response);
	}
}
