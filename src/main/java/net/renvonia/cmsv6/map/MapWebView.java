/*
 * Drives a map page shown in an Android WebView. setupWebView enables JavaScript, registers a
 * bridge object, picks a page URL by map type and locale, then starts a timer that polls the page
 * until it reports that it has loaded. Timer ticks are posted to a Handler, which asks the page
 * through isLoadMapSuc(). Once mIsLoadMapSuc is set, either by that answer or by the bridge, the
 * Handler stops the timer and tells the listener. The vehicle methods build javascript: URLs that
 * call page functions; updateVehicle sends nothing until the load flag is set.
 */
package net.renvonia.cmsv6.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.util.JavascriptBuilder;

public class MapWebView {
	
	private GViewerApp mGViewerApp;
	
	private static final Logger logger = LoggerFactory.getLogger();
	
	/**
	 * Cleared in setupWebView; set by CommonValueCallback or by the page through
	 * MyJavascriptInterface.setLoadMapSuc; read by StatusHandler and updateVehicle.
	 */
	public Boolean mIsLoadMapSuc = false;
	private Handler mHandler = new StatusHandler();
	public static final int MSG_TIMER_LOAD = 0x01;
	
	/**
	 * Used both as the first delay and as the repeat period of the load poll, in milliseconds.
	 */
	public static final int DELAY_TIMER_LOAD = 300;
	private Timer mTimer;
	
	private WebView mWebView;
	private Activity mActivity;
	
	private Boolean mIsGpsFix = false;
	private int mParkStatusTime;
	
	private CommonValueCallback mCommonValueCallback = new CommonValueCallback();
	
	private MapViewListener mListener;
	
	public static final String MAP_URL = "file:///android_asset/google/gmap.html";
	public static final String MAP_CN_URL = "file:///android_asset/google/gmap_cn.html";
	public static final String MAP_BAIDU_URL = "file:///android_asset/baidu/baidu.html";
	
	/**
	 * Runs on the Timer's own thread, so it only posts a message and leaves the WebView calls to
	 * StatusHandler.
	 */
	final class StatusTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = MSG_TIMER_LOAD;
			mHandler.sendMessage(message);
		}
	}
	
	/**
	 * Each tick either asks the page again or, once the flag is set, cancels the timer and calls
	 * onLoadMapSuc on the listener.
	 */
	final class StatusHandler extends Handler {
		@SuppressLint("NewApi") 
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TIMER_LOAD) {
				if (!mIsLoadMapSuc) {
					if (Build.VERSION.SDK_INT >= 19) {
						mWebView.evaluateJavascript("isLoadMapSuc()", mCommonValueCallback);
					} else {
			    		// loadUrl returns no value, so on these versions the flag can be set only
			    		// through the bridge's setLoadMapSuc.
			    		mWebView.loadUrl("javascript:isLoadMapSuc()");
			    	}
				} else {
					cancelTimerLoad();
					if (mListener != null) {
						mListener.onLoadMapSuc();
					}
				}
			}
			super.handleMessage(msg);
		}
	}
	
	final class CommonValueCallback implements ValueCallback<String> {
        
		@Override
        public void onReceiveValue(String value) {
			// evaluateJavascript passes the result as JSON text, so a JavaScript true arrives as
			// "true"; any other result leaves the flag as it was.
			if (value.equalsIgnoreCase("true")) {
				mIsLoadMapSuc = true;
			}
        }
    }
	
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}
	
	public MapWebView(WebView webView, Activity activity, MapViewListener listener) {
		mWebView = webView;
		mActivity = activity;
		mListener = listener;
		mGViewerApp = (GViewerApp) mActivity.getApplication();
    }
	
	public Context getContext() {
		return mActivity.getBaseContext();
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void setupWebView() {
		mIsLoadMapSuc = false;
		mWebView.setWebChromeClient(new MyWebChromeClient());

		mCommonValueCallback = new CommonValueCallback();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		
		MyJavascriptInterface javaInterface = new MyJavascriptInterface(this);
    	// Page scripts reach the bridge under the name returned by getInterface, "android".
    	mWebView.addJavascriptInterface(javaInterface, javaInterface.getInterface());
    	String country = mActivity.getResources().getConfiguration().locale.getCountry();
    	// The country comes from the current resource locale; "CN" selects the China Google page
    	// unless the Baidu map is chosen.
    	mWebView.loadUrl(getMapUrl(country));
    	
    	// The flag was cleared above, so a previous page's state cannot end this poll early.
    	runTimerLoad();
	}
	
	/**
	 * The Baidu setting wins over the locale. In each branch the server-map setting swaps the
	 * bundled asset for a page under the server address, and the path is appended with no
	 * separator of its own.
	 */
	protected String getMapUrl(String country) {
		String ret;
		if (mGViewerApp.isMapBaidu()) {
			mIsGpsFix = true;
			if (mGViewerApp.isServerMap()) {
				ret = mGViewerApp.getServerAddress()+"mobile/map/baidu/baidu.html";
			} else {
				ret = MAP_BAIDU_URL;
			}
		} else if (country.equals("CN")) {
			mIsGpsFix = true;
			if (mGViewerApp.isServerMap()) {
				ret = mGViewerApp.getServerAddress()+"mobile/map/google/gmap_cn.html";
			} else {
				ret = MAP_CN_URL;
			}
		} else {
			if (mGViewerApp.isServerMap()) {
				ret = mGViewerApp.getServerAddress()+"mobile/map/google/gmap.html";
			} else {
				ret = MAP_URL;
			}
		}
		return ret;
	}
	
	/**
	 * Only stops the load poll; the WebView and its bridge are left as they are.
	 */
	public void freeMapView() {
		cancelTimerLoad();
		logger.log(Level.INFO, "freeMapView");
	}
	
	public void runTimerLoad() {
		// Cancelling first keeps repeated calls from leaving two timers posting ticks.
		cancelTimerLoad();
		mTimer = new Timer();
		mTimer.schedule(new StatusTask(), DELAY_TIMER_LOAD, DELAY_TIMER_LOAD);
	}
	
	public void cancelTimerLoad() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// A cancelled Timer cannot be scheduled again, so the field is cleared and runTimerLoad
		// creates a new one.
		mTimer = null;
	}

	// Escapes a value placed inside a single-quoted JavaScript string literal; null stays null
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again; for example a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public void insertVehicle(String idno, String name, Integer icon) {
		mWebView.loadUrl("javascript:insertVehicle('"+escapeJs(idno)+"')");
		mWebView.loadUrl("javascript:setVehiName('"+escapeJs(idno)+"','"+escapeJs(name)+"')");
		// icon is written as a bare number; a null Integer becomes the text null in the script.
		mWebView.loadUrl("javascript:setVehiIcon('"+escapeJs(idno)+"', "+icon+")");
	}
	
	public void setVehiMenu(String idno, Integer icon, String menu, Boolean isParent) {
		mWebView.loadUrl("javascript:setVehiMenu('"+escapeJs(idno)+"',"+icon+",'"+escapeJs(menu)+"',0)");
	}
	
	public void updateVehicle(String idno, int image, DeviceStatusInfo status, boolean isSelect, boolean isPerson) {
		if (mIsLoadMapSuc) {
			// Skips a missing status, a status whose getIsMaturity is true, or a positive
			// getStatus; a null getStatus counts as not positive.
			if (status == null || status.getIsMaturity() || (status.getStatus()!=null && status.getStatus() > 0)) {
				return;
			}
			// Without a valid GPS fix no script is sent at all.
			if(status.isGpsValid()){
				JavascriptBuilder builder = new JavascriptBuilder("javascript:updateVehicle(");
	            builder.appendString(idno);
	            builder.appendSperator();
	            GeoPoint point = getGeoPoint(status);
	            builder.appendString(point.jingDu);
	            builder.appendSperator();
	            builder.appendString(point.weiDu);
	            builder.appendSperator();
	            // heading rounded to one of eight 45-degree directions
	            int iDir = status.getHuangXiang()/45;
	            // Examples: a heading of 100 gives 100/45 = 2 with remainder 10, so it stays 2; a
	            // heading of 68 gives 1 with remainder 23, so it becomes 2.
	            if (status.getHuangXiang()%45>22) {
	            	iDir=iDir+1;
	            }
	            builder.appendInteger(iDir);
	            builder.appendSperator();
	            builder.appendInteger(image);
	            builder.appendSperator();
	            
	            String speed = "";
	            String ParkTime = "";
	            Boolean IsShowParkStatus = false;
	            // For a person, speed and park time stay empty, so the empty speed string is sent.
	            if (!isPerson) {
	            	speed = GpsUtil.getSpeedString(mGViewerApp, status.getSpeed(), status.getStatus1());
    	    		ParkTime = "(" + mActivity.getString(R.string.veh_park_time)+
    	    				getStringTime(status.getParkTime())+ ")";
    	    		// Park time replaces speed only when stopped with a positive park time; for
    	    		// example, speed 0 and park time 3725 s give the park label followed by
    	    		// 01:02:05, in brackets.
    	    		if ((status.getSpeed().intValue() == 0)&&(status.getParkTime().intValue() >0)){
    	    			IsShowParkStatus = true;
    	    		} else {
    	    			IsShowParkStatus = false;
    	    		}
	            }
	            if (IsShowParkStatus) {
	            	builder.appendString(ParkTime);
	            } else {
	            	builder.appendString(speed);
	            }
	            builder.appendSperator();
	            builder.appendString(status.getGpsTime());
	            builder.appendSperator();
	            if (!isPerson) {
	            	if (IsShowParkStatus) {
	            		// The popup text joins the GPS time with the speed or park line, using
	            		// </br> separators.
	            		builder.appendString(status.getGpsTime()+"</br>"+ParkTime+"</br>");
	            	} else {
	            		builder.appendString(status.getGpsTime()+"</br>"+speed+"</br>");
	            	}
	            } else {
	            	builder.appendString(status.getGpsTime()+"</br>");
	            }
	            builder.appendEnd();
				mWebView.loadUrl(builder.toString());
				if (isSelect) {
					mWebView.loadUrl("javascript:selectVehicleEx('"+escapeJs(idno)+"');");
				}
			}
		}
	}
	
	/**
	 * Zero resets the counter and any other value adds one, so the argument acts as a flag, not as
	 * an amount.
	 */
	public void setParkStatusTime(int parkstatustime) {
		if (parkstatustime == 0) {
			mParkStatusTime = 0;
		} else {
			mParkStatusTime ++;
		}
	}
	
	public int getParkStatusTime() {
		return mParkStatusTime;
	}
	
	/**
	 * Converts seconds to HH:MM:SS without wrapping the hours, so 90061 gives 25:01:01.
	 */
	private String getStringTime(int cnt) {
	    int hour = cnt / 3600;
	    int min = cnt % 3600 / 60;
	    int second = cnt % 60;
	    return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, second);
	}
	
	public void selectVehicle(String idno) {
		mWebView.loadUrl("javascript:selectVehicleEx('"+escapeJs(idno)+"');");
	}
	
	public void deleteVehicle(String idno) {
		mWebView.loadUrl("javascript:deleteVehicle('"+escapeJs(idno)+"');");
	}
	
	/**
	 * Uses the map coordinates when GPS fixing is enabled and they are set,
	 * otherwise the raw coordinates.
	 */
	public GeoPoint getGeoPoint(DeviceStatusInfo status) {
		return getGeoPoint(mGViewerApp.getGpsFix(), status.getJingDu(), status.getWeiDu(), status.getMapJingDu(), status.getMapWeiDu());
	}
	public static GeoPoint getGeoPoint(DeviceStatusInfo status, boolean isGpsFix) {
		
		return getGeoPoint(isGpsFix, status.getJingDu(), status.getWeiDu(), status.getMapJingDu(), status.getMapWeiDu());
	}
    /**
     * Formats an integer in millionths of a degree as decimal text with six fraction digits:
     * 113123456 gives 113.123456 and -5000 gives -0.005000. Locale.US with grouping off keeps
     * separators out of the integer part.
     */
    public static String formatGeoPoint(Integer value) {
        NumberFormat df = NumberFormat.getNumberInstance(Locale.US);
        df.setGroupingUsed(false);
        
        // The remainder's sign is dropped because the integer part carries it; for example,
        // -1500000 splits into -1 and 500000, giving -1.500000.
        String dec = df.format(Math.abs(value % 1000000));
        if (dec.length() < 6) {
        	int n;
        	int nZeroCount = 6 - dec.length();
        	for (n=0; n<nZeroCount; n++) {
        		dec = "0" + dec;
        	}
        }
        
        // the integer part of values between -1 and 0 carries no sign
        String sign = (value < 0 && value / 1000000 == 0) ? "-" : "";
        return (sign + df.format(value / 1000000) + "." +dec).replace(',', '.');
    }
    
	/**
	 * Map strings are used only when isGpsFix is true and both are non-empty and neither is "0.0"
	 * or "0,0". Commas are changed to points so decimal-comma text is accepted. Otherwise the raw
	 * integers are formatted, and the result is null if either of them is null.
	 */
	public static GeoPoint getGeoPoint(boolean isGpsFix, Integer jingDu, Integer weiDu, 
			String mapJingDu, String mapWeiDu) {
		GeoPoint point;
		if (isGpsFix && mapJingDu!=null && mapWeiDu!=null && !mapJingDu.isEmpty() && !mapWeiDu.isEmpty()
				&& !mapJingDu.equals("0.0") && !mapJingDu.equals("0,0")
				&& !mapWeiDu.equals("0.0") && !mapWeiDu.equals("0,0")
				) {
			mapWeiDu = mapWeiDu.replace(',', '.');
			mapJingDu = mapJingDu.replace(',', '.');
			point = new GeoPoint(mapJingDu, mapWeiDu);
		} else {
			if (jingDu != null && weiDu != null) {
				point = new GeoPoint(formatGeoPoint(jingDu), formatGeoPoint(weiDu));
			} else {
				point = null;
			}
		}
		return point;
	}
	
	/**
	 * Called from StatusHandler once polling finds the page loaded.
	 */
	public interface MapViewListener {
		public void onLoadMapSuc();
    }
}
