/*
 * Displays one page in a full-screen WebView under a title bar; the title and URL come from intent
 * extras. The chrome client turns page alerts, confirms and geolocation prompts into
 * MessageDialogs. File uploads go through a system chooser, whose result comes back in
 * onActivityResult under request code 10001. Links that do not start with http are passed to
 * AppUtils.openIntentUri instead of loading in the page. The back button walks WebView history
 * before closing, and onDestroy tears the WebView down.
 */
package com.sf.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.safedk.android.utils.Logger;

import app.dialog.MessageDialog;
import h.a.a.util.AppUtils;
import sdk.log.SdkLogger;
import app.res.LayoutRes;
import app.sdk.core.res.StringRes;
import app.res.ViewIds;

import java.nio.charset.StandardCharsets;

public class WebViewActivity extends Activity {
	private String title;
	private String url;
	private WebView webView;
	/**
	 * Pending upload callback. It is stored when a chooser is launched and cleared after one
	 * result is delivered, so it is never answered twice.
	 */
	private ValueCallback<Uri[]> filePathCallback;

	private void closeActivity() {
		finish();
	}

	/**
	 * Each JsResult is answered by the dialog listener: confirm on its confirm action, cancel on
	 * its cancel action. cancelBtn is false for alerts and true for confirms.
	 */
	private void showJsDialog(Context ctx, String message, final JsResult jsResult, boolean cancelBtn) {
		MessageDialog dialog = new MessageDialog(ctx, message);
		dialog.setListener(new MessageDialog.MessageListener() {
			@Override
			public void onConfirm() {
				jsResult.confirm();
			}

			@Override
			public void onCancel() {
				jsResult.cancel();
			}
		});
		dialog.showWithOptions(cancelBtn, true);
	}

	private void showLocationPrompt(String origin, final GeolocationPermissions.Callback callback) {
		String domain;
		// The prompt names only the host. If parsing throws, the full origin string is used
		// instead.
		try {
			domain = Uri.parse(origin).getHost();
		} catch (Exception e) {
			e.printStackTrace();
			domain = origin;
		}
		String message = String.format(getString(StringRes.locationPromptFormat), domain);
		MessageDialog dialog = new MessageDialog(this, message);
		dialog.setListener(new MessageDialog.MessageListener() {
			@Override
			public void onConfirm() {
				// The last argument false means the WebView does not remember the decision.
				callback.invoke(origin, true, false);
			}

			@Override
			public void onCancel() {
				callback.invoke(origin, false, false);
			}
		});
		dialog.showWithOptions(true, true);
	}

	private boolean openFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams params) {
		filePathCallback = valueCallback;
		// createIntent can return null; a GET_CONTENT intent for any openable type is then used.
		Intent intent = params.createIntent();
		if (intent == null) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
		}
		Intent chooserIntent = Intent.createChooser(intent, "");
		// Returns false when no activity can handle the chooser, telling the WebView no chooser
		// was shown.
		if (chooserIntent.resolveActivity(getPackageManager()) != null) {
			startActivityForResultWithLog(this, chooserIntent, 10001);
			return true;
		}
		return false;
	}

	private void initTitleBar() {
		TextView titleText = findViewById(ViewIds.titleText);
		titleText.setText(title);

		ImageView backButton = findViewById(ViewIds.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back steps through page history first and closes only when there is none.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					closeActivity();
				}
			}
		});
	}

	@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
	private void initWebView() {
		webView = findViewById(ViewIds.webView);
		WebSettings webSettings = webView.getSettings();
		// 设置不允许访问文件数据
		webSettings.setAllowFileAccess(false);
		// 设置支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 允许window open
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// set UTF-8
		webSettings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
		// WebView 缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// 缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		//该设置用于当网页内容宽度大于WebView 自身宽度时，缩小网页宽度来适应WebView大小。
		webSettings.setUseWideViewPort(true);
		//该属性用于辅助UseWideViewPort属性使用,将网页内容调整
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 载入页面内容,根据WebView的宽度。具体而言，当UseWideViewPort和LoadWithOverviewMode两者同时使用时，可达到将网页内容缩小至WebView的宽度，效果就是将网页张度压缩至屏幕大小。
		webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				// Any URL not starting with http is handed to openIntentUri and logged with that
				// call's result. Returning true keeps the WebView from loading it.
				if (!url.startsWith("http") && !url.startsWith("https")) {
					SdkLogger.info("SFSDK", "WebView load url: [" + AppUtils.openIntentUri(view.getContext(), url) + "] --> " + url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, request);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				showLocationPrompt(origin, callback);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				showJsDialog(view.getContext(), message, result, false);
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				showJsDialog(view.getContext(), message, result, true);
				return true;
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				return WebViewActivity.this.openFileChooser(filePathCallback, fileChooserParams);
			}
		});
		// Loading starts after both clients are set, so the first navigation already passes
		// through them.
		webView.loadUrl(url);
	}

	// Logs the call before forwarding it to startActivityForResult
	public static void startActivityForResultWithLog(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		// The log line is written even for a null intent, which is then dropped.
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001 && filePathCallback != null) {
			// parseResult converts the chooser result and data into the URI array handed back to
			// the page.
			Uri[] parseResult = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
			filePathCallback.onReceiveValue(parseResult);
			filePathCallback = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.setFullScreen(this, true);
		setContentView(LayoutRes.webViewLayout);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		// title and url must be read before initWebView, which loads the URL at once.
		initWebView();
		initTitleBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers onCreate failing before initWebView assigned the view.
		if (webView != null) {
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}
	}

}
