/*
 * Routes WebView file-chooser requests to the callback supplied at construction. All three
 * openFileChooser overloads end in the two-argument one: the one-argument form passes an empty
 * accept type, and the three-argument form drops capture.
 */
package cn.nordezo.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class ReWebChomeClient extends WebChromeClient {
	private OpenFileChooserCallBack mOpenFileChooserCallBack;

	public ReWebChomeClient(OpenFileChooserCallBack mOpenFileChooserCallBack) {
		this.mOpenFileChooserCallBack = mOpenFileChooserCallBack;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		// The callback is used without a null check, so a reader built with null throws here on
		// the first chooser request.
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}

	public interface OpenFileChooserCallBack {
		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
                                     String acceptType);
	}
}
