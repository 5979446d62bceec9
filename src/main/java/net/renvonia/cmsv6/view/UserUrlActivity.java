/*
 * Shows the server's 808gps web page in a WebView, logged in by POSTing the stored account and
 * password as a form to the server address held by GViewerApp. Links open inside the same WebView,
 * and BACK steps back through its history before leaving the activity.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvilin.cms.R;

import net.renvonia.cmsv6.app.GViewerApp;

public class UserUrlActivity extends Activity 
{
	private GViewerApp gViewerApp;
	private WebView mWebView ;

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_url);
		gViewerApp = (GViewerApp)getApplication();
		mWebView = (WebView) findViewById(R.id.webview);
		
		String lang = "";
		if(getResources().getConfiguration().locale.getCountry().equals("CN"))
			lang = "";
		else if(getResources().getConfiguration().locale.getCountry().equals("TW"))
			lang = "";
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Cached resources are used even when stale, and the network is asked only when nothing is
		// cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		
		
		
		mWebView.setWebChromeClient(new WebChromeClient());
		// the account and password go in the posted form, encoded, never in the address
		String url = gViewerApp.getServerAddress()+"808gps/index.html?lang="+lang;
		// Uri.encode percent-encodes each value, so an '&' or '=' in a password cannot split the
		// form: "a&b" is sent as "a%26b".
		String form = "account="+Uri.encode(gViewerApp.getAccount())+"&password="+Uri.encode(gViewerApp.getPassword());
		mWebView.postUrl(url, form.getBytes());
		// 设置Web视图
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	
	}
	
	@Override 
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下的如果是BACK，且网页可以后退
    	if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mWebView.canGoBack()) {
    		mWebView.goBack();
    		// as MainActivity's tab: tell it this BACK is used up
    		gViewerApp.SetIsPopupKeyBack(true);
            return true;
        }
        // With no web history to go back to, BACK falls through to Activity's default handling.
        return super.onKeyDown(keyCode, event);
    }
}
