/*
 * Volley string request that sends fixed form fields plus, when given, the parameters as encrypted
 * JSON under "data", and decodes the reply as UTF-8. The optional params object is kept by the
 * constructor and read later in getParams.
 */
package com.alvatia.sufferer.httpUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.alvatia.sufferer.ui.utils.DesUtil;
import com.alvatia.sufferer.ui.utils.GsonInstance;
import com.alvatia.sufferer.ui.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VolleyRequest extends StringRequest {
    private Object params = null;
    public VolleyRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
    public VolleyRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Object params) {
        super(method, url, listener, errorListener);
        this.params = params;
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }
    
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes as UTF-8 regardless of the response headers; the platform default charset is
            // only a fallback.
            parsed = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The cache entry comes from the response headers through HttpHeaderParser.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
    
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = getCommonParams();
        // Without params only appIdent and sign are sent.
        if (this.params != null)
            params.put("data", getDESParams(this.params));
        Log.e("request params : " + params.toString());
        return params;
    }
    private String getDESParams(Object params) {
        // Reads the field, not the argument; getParams passes that same field, so both match.
        String paramJson = GsonInstance.gson().toJson(this.params);
        Log.e("请求(明文) : " + paramJson);
        String desParams = DesUtil.desCrypto(paramJson);
        Log.e("请求(密文) : " + desParams);
        return desParams;
    }
    private Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Fixed values sent with every request.
        params.put("appIdent", "111");
        params.put("sign", "111");
        return params;
    }
}
