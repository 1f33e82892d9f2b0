package main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import util.ExitApplication;

/**
 * The queue screen of the local (LAN) mode: its page takes the config through initConfig and
 * clears the numbers through resetQueue.
 */
public class LocalQueueActivity extends Activity {
	private static LocalQueueActivity instance;

	private WebView webview;

	public static LocalQueueActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/page/localqueue.html");
		setContentView(webview);
		ExitApplication.getInstance().addActivity(this);
	}

	public WebView getWebview() {
		return webview;
	}

}
