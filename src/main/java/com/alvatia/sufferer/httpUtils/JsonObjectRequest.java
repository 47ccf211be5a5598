package com.alvatia.sufferer.httpUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the params as form fields to ReqUrl.ROOT_URL + action and hands the JSON reply to the
 * listener. With showProgress a progress dialog stays on the screen until the reply or error.
 */
public class JsonObjectRequest extends Request<JSONObject> {
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;
    private ProgressDialog dialog;

    public JsonObjectRequest(int method, String action, Context context, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                             boolean showProgress) {
        super(method, ReqUrl.ROOT_URL + action, errorListener);
        this.params = params;
        this.listener = listener;
        // as VolleyFactory: 6 s and no second send, so a slow add is not stored twice
        setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("加载中 ..");
            dialog.show();
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(new JSONObject(new String(response.data, "UTF-8")),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        dismiss();
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        dismiss();
        super.deliverError(error);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
