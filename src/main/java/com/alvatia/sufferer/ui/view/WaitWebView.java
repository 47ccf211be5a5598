/*
 * Layout that fills itself with a WebView and overlays a 100 dp square WebProgressBar centered on
 * it, hidden at first. startProgress shows the spinner, and page progress reaching 100 hides it.
 * Links load inside the same WebView. When the page requests a full-screen view, that view
 * replaces the WebView inside this layout until the page hides it again, and the callback fields
 * track that state.
 */
package com.alvatia.sufferer.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

@SuppressWarnings("deprecation")
public class WaitWebView extends RelativeLayout {

	private WebView webView;
	private WebProgressBar webProgressBar;
	/**
	 * myView and mycallback are non-null only while a page's full-screen view is displayed in
	 * place of the WebView.
	 */
	private View myView;
	private WebChromeClient.CustomViewCallback mycallback;
	private float progressWidth = 100f;
	/**
	 * Written only by this class's own setRequestedOrientation below, which just stores the value.
	 */
	private int requestedOrientation;

	public WaitWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WaitWebView(Context context) {
		this(context, null);
	}

	public WaitWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	private void init() {
		webView = new WebView(getContext());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded in this same WebView, and returning true stops the
				// default handling.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Clears the spinner's drawing flag and hides it; setVisibility(GONE) clears the
				// flag as well and resets its angle.
				if (newProgress == 100) {
					webProgressBar.onDestroyView();
					webProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
				// While a full-screen view is shown, this request is told to hide at once and is not
				// shown.
				if (mycallback != null) {
					callback.onCustomViewHidden();
					return;
				}
				// The WebView's parent is this layout, so the full-screen view takes its place
				// among this layout's children.
				ViewGroup parent = (ViewGroup) webView.getParent();
				parent.removeView(webView);
				parent.addView(view);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				myView = view;
				mycallback = callback;
			}

			@Override
			public void onHideCustomView() {
				super.onHideCustomView();
				// Guards against a hide request with no full-screen view shown.
				if (myView != null) {
					if (mycallback != null) {
						mycallback.onCustomViewHidden();
						mycallback = null;
					}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					ViewGroup parent = (ViewGroup) myView.getParent();
					parent.removeView(myView);
					parent.addView(webView);
					myView = null;
				}
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		webProgressBar = new WebProgressBar(getContext());
		// 100 dp in both dimensions, converted to pixels for the current screen density.
		LayoutParams progressParams = new LayoutParams(
				dip2px(getContext(), progressWidth),
				dip2px(getContext(), progressWidth));
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(webProgressBar, progressParams);
		webProgressBar.setVisibility(View.GONE);

	}

	public WebView getWebView() {
		return webView;
	}

	/**
	 * Making the spinner visible starts its drawing thread.
	 */
	public void startProgress() {
		webProgressBar.setVisibility(View.VISIBLE);
	}

	public void endProgress() {
		webProgressBar.setVisibility(View.GONE);
	}

	public void setRequestedOrientation(int orient) {
		this.requestedOrientation = orient;
	}

	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, for example 100 dp at density
		// 2.625 gives 262.5 + 0.5 = 263.
		return (int) (dpValue * scale + 0.5f);
	}
}
