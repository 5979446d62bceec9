/*
 * Serves as the bridge object the page calls as "android": it lets the page mark its MapWebView's
 * map as loaded, which ends the polling, and it shows a toast with the arguments of a menu click.
 */
package net.renvonia.cmsv6.map;

import android.webkit.JavascriptInterface;

import net.renvonia.common.util.ToastUtil;

public class MyJavascriptInterface {
	
	private MapWebView mMapWebView;
    
	public MyJavascriptInterface(MapWebView mapWebView) {
		mMapWebView = mapWebView;
    }
	
	@JavascriptInterface
    public String getInterface() {
		return "android";
    }
	
	@JavascriptInterface
	public void setLoadMapSuc() {
		mMapWebView.mIsLoadMapSuc = true;
	}
	
	@JavascriptInterface
	public void OnClickMenu(String vehiIdno, String menuId, String popId) {
		ToastUtil.showToast(mMapWebView.getContext(), vehiIdno+" - "+menuId+" - "+popId);
	}
}
