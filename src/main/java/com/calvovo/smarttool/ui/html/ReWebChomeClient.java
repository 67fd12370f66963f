/*
 * Chrome client that routes a WebView's progress, title, file-chooser, geolocation and JavaScript
 * alert events into app UI. Progress drives the supplied ProgressBar, and titles go to an optional
 * TextView. Every file-chooser entry point, the older openFileChooser overloads and
 * onShowFileChooser alike, ends in the single OpenFileChooserCallBack, which receives the raw
 * ValueCallback and an accept type. Geolocation requests and alerts are answered through
 * non-cancelable dialogs.
 */
package com.calvovo.smarttool.ui.html;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ReWebChomeClient extends WebChromeClient {
	private OpenFileChooserCallBack mOpenFileChooserCallBack;
	private ProgressBar progressBar;
	private Context context;
	private TextView textView;

	/**
	 * Without a TextView, received titles are ignored.
	 */
	public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack,
			ProgressBar progressBar, Context context) {
		this.mOpenFileChooserCallBack = openFileChooserCallBack;
		this.progressBar = progressBar;
		this.context = context;
	}

	public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack,
			ProgressBar progressBar, TextView textView, Context context) {
		this.mOpenFileChooserCallBack = openFileChooserCallBack;
		this.progressBar = progressBar;
		this.context = context;
		this.textView=textView;
	}

	/**
	 * The parameter is a raw ValueCallback because it carries either a ValueCallback<Uri> from
	 * openFileChooser or a ValueCallback<Uri[]> from onShowFileChooser. The receiver must tell
	 * them apart.
	 */
	public interface OpenFileChooserCallBack {
		void openFileChooserCallBack(ValueCallback uploadMsg, String acceptType);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// At 100 the bar hides; any lower value shows a hidden bar again, so a new load after a
		// finished one displays progress again.
		if (newProgress == 100) {
			progressBar.setVisibility(View.GONE);
		} else {
			if (View.GONE == progressBar.getVisibility()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(newProgress);
		}

	}

	/**
	 * These overloads override no public method. Older Android WebViews look them up by name, so
	 * their names and signatures must stay as they are. This one passes an empty accept type.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	/**
	 * capture is dropped and the call falls through to the two-argument form.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// The accept types in fileChooserParams are not forwarded; an empty string is sent
		// instead. Returning true tells the WebView the result will arrive through
		// filePathCallback.
		mOpenFileChooserCallBack.openFileChooserCallBack(filePathCallback, "");
		return true;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin,
			final GeolocationPermissions.Callback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage(origin)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The last argument, retain, is false, so the choice is not remembered
						// beyond this request.
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				});

		// Non-cancelable, so one of the two buttons always answers the callback.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {

		super.onReceivedTitle(view, title);
		// Empty titles are skipped, so the previous text stays.
		if(textView!=null&&!TextUtils.isEmpty(title)){
			textView.setText(title);
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		// Uses the WebView's own context rather than the stored one.
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
				.setTitle("提示").setMessage(message)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});

		// Not cancelable, so the button's result.confirm() is the only way to release the waiting
		// script. Returning true tells the WebView the alert was handled here.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		// Confirm and prompt dialogs fall back to WebChromeClient's default handling.
		return super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {

		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
