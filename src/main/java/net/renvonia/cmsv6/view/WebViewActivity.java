package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.app.GViewerApp;

/**
 * A web page from extra "url" under a title bar (extra "title"; hidden by extra "hideTitle").
 * BACK goes back in the page history first; the title bar's back button closes the screen.
 */
public class WebViewActivity extends Activity {
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);

		TextView tvTitle = (TextView) findViewById(R.id.web_view_title);
		tvTitle.setText(getIntent().getStringExtra("title"));
		if (getIntent().getBooleanExtra("hideTitle", false))
			findViewById(R.id.web_view_title_bar).setVisibility(View.GONE);
		findViewById(R.id.web_view_back).setOnClickListener(new BackClickListener());

		mWebView = (WebView) findViewById(R.id.web_view_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		// links open inside this view
		mWebView.setWebViewClient(new WebViewClient());

		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			// as a MainActivity tab: tell it this BACK is used up
			if (getParent() != null)
				((GViewerApp) getApplication()).SetIsPopupKeyBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final class BackClickListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}
}
