package com.qualarix.dingpiao.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request for getting an object parsed from JSON over HTTP
 *
 * @param <T>
 *            JSON type of response expected
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    /**
     * This request's form parameters: the map passed to the long constructor, else empty.
     */
    private Map<String, String> params = new HashMap<>();
    private final Class<T> responseClass;
    private final Response.Listener<T> listener;
    /**
     * Per-request headers, filled only by setCookie.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method HTTP method of the request
     * @param url URL of the request to make
     * @param responseClass Relevant class object, for Gson's reflection
     * @param listener response listener
     * @param params Map of request parameters
     * @param errorListener error response callback
     */
    public GsonRequest(int method, String url, Class<T> responseClass, Response.Listener<T> listener,
            Map<String, String> params, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.responseClass = responseClass;
        // A null map adds nothing.
        if(params!=null) {
            this.params.putAll(params);
        }
    }

    /**
     * Make a GET request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param responseClass Relevant class object, for Gson's reflection
     * @param listener response listener
     * @param errorListener error response callback
     */
    public GsonRequest(String url, Class<T> responseClass,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.responseClass = responseClass;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // params is never null, so every instance returns its own map and super.getParams
        // is never reached.
        return params != null ? params : super.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.d("JsonRequest", jsonString);
            // Gson returns null for an empty body, which is then delivered as a success with a
            // null object.
            result = Response.success(gson.fromJson(jsonString, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        // Form-encoded UTF-8 matches the encoding Volley uses by default for getParams.
        return String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Never null, so the headers are always this per-request map.
        return headers != null ? headers : super.getHeaders();
    }

    /**
     * Replaces any cookie set earlier on this request.
     */
    public void setCookie(String cookie) {
        headers.put("Cookie", cookie);
    }
}
