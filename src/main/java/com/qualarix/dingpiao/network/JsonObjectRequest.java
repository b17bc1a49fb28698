/*
 * Volley request that sends form parameters and parses the body into a JSONObject. When the
 * response has a Set-Cookie header, parseNetworkResponse appends its value to the UserSession
 * cookie. It stores the combined string under the result's Cookie key, so the listener receives it
 * with the data. A cookie given to setCookie goes out as a request header.
 */
package com.qualarix.dingpiao.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.qualarix.dingpiao.session.UserSession;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    private Map<String, String> headers = new HashMap<>(1);
    private String responseHeaders;

    /**
     * params is a raw Map used as the form body without copying; null falls back to Volley's
     * default parameters.
     */
    public JsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map params) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    /**
     * Same as the other constructor, with the method fixed to POST.
     */
    public JsonObjectRequest(String url, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, Map params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            responseHeaders = response.headers.toString();
            Log.w("LOG", "get headers in parseNetworkResponse " + response.headers.keySet());
            JSONObject result = new JSONObject(jsonString);
            // 把服务器返回的Cookie附加到当前会话的Cookie后，放入结果中
            for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                // Header names are matched ignoring case, and the loop stops at the first
                // Set-Cookie entry. Example: session cookie a=1 and header value b=2 give "a=1;
                // b=2"; with no session cookie the result is just "b=2".
                if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                    String cookie = UserSession.getInstance().getCookie();
                    cookie = (cookie == null ? "" : cookie + "; ") + entry.getValue();
                    result.put("Cookie", cookie);
                    break;
                }
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both an unknown charset and a body that is not a JSON object end as a ParseError
            // delivered to the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    public void setCookie(String cookie) {
        headers.put("Cookie", cookie);
    }
}
