/*
 * Sends JSON POST requests with Volley and turns each reply into a typed result for a BaseRequest
 * callback. post checks its arguments, optionally shows a progress dialog, wraps the parameters
 * under "LegaInfoResponse" and posts them to ReqUrl.ROOT_URL plus the endpoint. The reply is
 * parsed into BaseReq and counts as success only for result code "0000" with success set; other
 * outcomes toast a message and report failure. The single instance shares one lazily created
 * request queue, a main-thread handler that dismisses dialogs, and a 6-second, no-retry policy.
 */
package com.alvatia.sufferer.httpUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alvatia.sufferer.ui.utils.DesUtil;
import com.alvatia.sufferer.ui.utils.GsonInstance;
import com.alvatia.sufferer.ui.utils.Log;
import com.alvatia.sufferer.ui.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyFactory {
	/**
	 * post calls requestSucceed with the converted payload only on success; empty replies, parse
	 * errors, other result codes and network errors call requestFailed, and neither is called when
	 * the context or url check fails.
	 */
	public interface BaseRequest<T> {
		public void requestFailed();

		public void requestSucceed(T obj);
	}
	private static VolleyFactory instance;

	private RequestQueue requestQueue = null;
	/**
	 * Created on first use and shared afterwards, so its request queue is shared too.
	 */
	public static VolleyFactory instance() {
		if (instance == null)
			instance = new VolleyFactory();
		return instance;
	}
	/**
	 * Null params give ""; otherwise the hashes of the url and of params.toString() joined by "_",
	 * e.g. hashes 12 and 34 give "12_34".
	 */
	protected String getOfflineHash(String url, Object params) {
		if (params == null)
			return "";
		String urlHashCode = url.hashCode() + "";
		String paramsHashCode = params.toString().hashCode() + "";
		return urlHashCode + "_" + paramsHashCode;
	}
	public <T> void post(final Context c, final String url, Map<String, String> params, final Class<T> responseClass,
			final BaseRequest<T> br) {
		post(c, url, params, responseClass, br, true, false);
	}
	public <T> void post(final Context c, final String url, Object params, final Class<T> responseClass,
			final BaseRequest<T> br, boolean isShowProgress) {
		post(c, url, params, responseClass, br, isShowProgress, false);
	}

	/**
	 * Bound to the main looper so dismiss runs on the UI thread; each message sent here must carry
	 * the ProgressDialog as obj.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			((ProgressDialog) msg.obj).dismiss();
			super.handleMessage(msg);
		}
	};
	public <T> void post(final Context c, final String url, Object params, final Class<T> responseClass,
			final BaseRequest<T> br, final boolean isShowProgress, boolean needOfflineCache) {

		if (c == null) {
			Log.e("上下文不能为空");
			return;
		}
		if (url == null || url.equals("")) {
			Log.e("请求Url不能为空");
			return;
		}
		Log.e("request url : " + url);
		// Each request has its own dialog, so one request's reply does not close another's.
		final ProgressDialog dialog = isShowProgress && c != null ? new ProgressDialog(c) : null;
		if (isShowProgress && c != null) {
			dialog.setMessage("加载中 ..");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			if (!dialog.isShowing())
				dialog.show();
		}
		// Created from the first caller's context and reused by all later posts.
		if (requestQueue == null) {

			requestQueue = Volley.newRequestQueue(c);
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// A bean is turned into its fields first: JSONObject would wrap it to null.
		map.put("LegaInfoResponse", JSON.toJSON(params));
		final JSONObject jsonObject = new JSONObject(map);
		// ROOT_URL is read as it stands now, so a host change takes effect only once
		// ReqUrl.initFields has run.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ReqUrl.ROOT_URL + url, jsonObject,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e(response.toString());

						// The isShowProgress test comes first because dialog is null when no
						// progress was requested.
						if (isShowProgress && dialog.isShowing()) {
							handler.obtainMessage(0, dialog).sendToTarget();
						}
						// 1.访问不成功.
						if (response == null || response.equals("")) {
							Log.e("返回错误 : " + response);
							Log.e("错误接口：" + url);
							ToastUtil.toast(c, "请求失败");
							if (br != null)
								br.requestFailed();
							return;
						}
						BaseReq baseReq = null;
						final Object object;
						try {
							baseReq = GsonInstance.gson().fromJson(response.toString(), BaseReq.class);
							// BaseReq.getValue converts the payload to responseClass; a failure
							// here is handled as a bad reply.
							object = baseReq.getValue(responseClass);

						} catch (Exception e) {// 反序列化有错误
							Log.e("反序列化失败!");

							if (br != null)
								br.requestFailed();

							e.printStackTrace();

							return;
						}
						// Separate try so an exception thrown inside the caller's callback is
						// logged rather than reported as a parse failure.
						try {

							if (baseReq != null) {
								// 2.校验返回码.
								if ("0000".equals(baseReq.resultCode) && baseReq.success) {
									// A null returnData still counts as success; the plain reply
									// is only logged.
									if (baseReq.returnData == null)
										Log.e("返回(明文) : " + response);

									if (br != null)
										br.requestSucceed((T) object);
								} else {

									ToastUtil.toast(c, baseReq.message);

									if (br != null)
										br.requestFailed();

									Log.e("返回错误 : " + response);
									Log.e("错误接口：" + url);
								}
							} else {

								ToastUtil.toast(c, "错误响应");

								Log.e("返回错误 : " + response);
								Log.e("错误接口：" + url);
								if (br != null)
									br.requestFailed();
							}
						} catch (Exception e) {// 逻辑调用有错误
							Log.e("逻辑回调处理异常!");
							Log.e("错误接口：" + url);
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (!TextUtils.isEmpty(error.getMessage())) {
							Log.e(error.getMessage());
							Log.e(error.toString());
						}
						if (isShowProgress && dialog.isShowing()) {
							if (dialog.isShowing())
								handler.obtainMessage(0, dialog).sendToTarget();
						}
						ToastUtil.toast(c, "网络异常，请检查网络环境");

						if (br != null)
							br.requestFailed();

					}
				});
		request.setRetryPolicy(retryPolicy);
		requestQueue.add(request);
	}
	/**
	 * Serializes params with Gson and returns the DesUtil.desCrypto result, logging both forms.
	 */
	private String getDESParams(Object params) {

		String paramJson = GsonInstance.gson().toJson(params);

		Log.e("请求(明文) : " + paramJson);

		String desParams = DesUtil.desCrypto(paramJson);
		Log.e("请求(密文) : " + desParams);

		return desParams;
	}
	/**
	 * 6000 ms timeout with 0 retries, so each request is sent once and the backoff multiplier has
	 * no effect.
	 */
	RetryPolicy retryPolicy = new DefaultRetryPolicy(
			6000,
			0,
			DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
}
