/*
 * Shows the fleet's vehicles as markers on a web-view map, keeps one vehicle selected with its
 * name and GPS time in an info panel, and refreshes every status from the server on a countdown.
 * The vehicle list comes from the application object; once the map page reports it has loaded,
 * loadDeviceInMap places a capped number of markers and selects a vehicle. Buttons, the device
 * list and intents move the selection through inputDeviceInMap and updateDeviceInMap. A one-second
 * Timer posts ticks to a main-thread Handler that counts down and, at zero, sends a status
 * request. The response stores each status in the application, redraws the selected vehicle's
 * marker and restarts the countdown.
 */
package net.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.dorvilin.cms.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.map.GeoPoint;
import net.renvonia.cmsv6.map.MapWebView;
import net.renvonia.cmsv6.map.MapWebView.MapViewListener;
import net.renvonia.cmsv6.model.DeviceAlarmStatus;
import net.renvonia.cmsv6.model.DeviceAlarmStatusLite;
import net.renvonia.cmsv6.model.DeviceStatusLite;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.JsonUtil;
import net.renvonia.common.util.StringUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorActivity extends Activity {

	private static final Logger logger = LoggerFactory.getLogger();

	/**
	 * Created in onCreate on the main thread, so ticks posted by StatusTask from the Timer thread
	 * are handled on the UI thread; it is only created when the application reports vehicles.
	 */
	private Handler mHandler;

	private static final int MSG_TIMER_STATUS = 1;

	private static final String FLASH_INTERVAL = "flash_interval";
	
	public static final int MODE_WORLD_PRIVATE = 0;

	/**
	 * Sentinel meaning no vehicle is selected; mMapDevIndex holds it until the map loads or the
	 * user picks a vehicle.
	 */
	private static final int MAP_DEV_INDEX_NULL = -1;

	/**
	 * Seconds the all-vehicle countdown restarts from in resetFlashStatus.
	 */
	private static final int FLASH_ALL_TIME = 180;

	public static final String PREFERENCES_ZOOM_LEVEL = "zoom_level";
	public static final String PREFERENCES_CENTER_LAT = "center_lat";
	public static final String PREFERENCES_CENTER_LNG = "center_lng";
	
	SharedPreferences mPreferences;

	/**
	 * Milliseconds used as both the first delay and the repeat period of the status timer, so one
	 * tick is one second of the countdown.
	 */
	private int DELAY_TIMER_STATUS = 1000;

	private WebView mWebView;
	private GViewerApp gViewerApp;

	private Button mBtnPrevDevice;
	private Button mBtnNextDevice;
	private Button mBtnSetting;
	private Button mBtnTpms;
	private Button mBtnAlarmInfo;

	private ImageView mIvDeviceSelect;
	private TextView mDevTextName;

	private TextView mDevTextGpsTime;
	private TextView mDevTextSecond;
	private TextView mDevTextFlash;
	private Button mDevBtnFlash;
	private LinearLayout mLayoutDevInfo;

	private AlertDialog mDlgFlashSelect;

	/**
	 * Seconds between status requests, chosen in setupFlashInterval and saved under
	 * FLASH_INTERVAL.
	 */
	private Integer mFlashInterval;
	/**
	 * Seconds left before the next status request; the handler decrements it on each tick while no
	 * request is pending.
	 */
	private Integer mFlashLeftSecond;
	private Integer mFlashAllLeftSecond;
	/**
	 * True from the moment a status request is sent until its response or failure resets it; while
	 * true the countdown is halted, so the timer keeps at most one request pending.
	 */
	private boolean mIsFlashing;
	private boolean mIsFlashAll;

	private Timer mTimer;

	private List<VehicleInfo> mVehicleList;

	/**
	 * Index into mVehicleList of the selected vehicle, or MAP_DEV_INDEX_NULL.
	 */
	private int mMapDevIndex = MAP_DEV_INDEX_NULL;
	/**
	 * Vehicles that have a marker, keyed by vehicle ID; each GeoPoint carries the time it was
	 * added or refreshed, which decides which marker is evicted first.
	 */
	private Map<String, GeoPoint> mMapDevLocations = new HashMap<String, GeoPoint>();

	/**
	 * Set once the markers are placed; the handler ignores ticks until then, so no status request
	 * goes out before the map is ready.
	 */
	private Boolean mIsLoadDevInMap = false;
	/**
	 * True between onPause and onResume; suppresses the GPS-invalid toast while the screen is
	 * hidden.
	 */
	private Boolean mIsPause = false;
	private AlertDialog mDlgNavi;
	private Button mBtnNavi;
	private TextView mDevNavi;
	private MapWebView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		PropertyConfigurator.getConfigurator(this).configure();
		
		mPreferences = this.getSharedPreferences("com.babelstart.cmsv6",
		Context.MODE_PRIVATE);
		
		gViewerApp = (GViewerApp) getApplication();
		mVehicleList = gViewerApp.getVehiList();

		mBtnPrevDevice = (Button) findViewById(R.id.map_btn_prev_device);
		mBtnNextDevice = (Button) findViewById(R.id.map_btn_next_device);
		mBtnSetting = (Button) findViewById(R.id.map_btn_setting);
		mBtnTpms = (Button) findViewById(R.id.map_btn_tpms);
		mBtnAlarmInfo = (Button) findViewById(R.id.map_btn_alarm_info);

		DeviceMoveClickListener moveListener = new DeviceMoveClickListener();
		mBtnPrevDevice.setOnClickListener(moveListener);
		mBtnNextDevice.setOnClickListener(moveListener);
		mBtnSetting.setOnClickListener(moveListener);
		mBtnTpms.setOnClickListener(moveListener);
		// The TPMS and alarm buttons keep their click listener but start hidden.
		mBtnTpms.setVisibility(View.GONE);

		mBtnAlarmInfo.setOnClickListener(moveListener);
		mBtnAlarmInfo.setVisibility(View.GONE);

		mLayoutDevInfo = (LinearLayout) findViewById(R.id.map_layout_dev_info);

		mIvDeviceSelect = (ImageView) findViewById(R.id.map_iv_search);
		mIvDeviceSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectDevice();
			}

		});
		mIvDeviceSelect.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Highlights the search icon while pressed and clears it on release; returning
				// false lets the click listener still receive the click.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundColor(getResources().getColor(
							R.color.title_btn_select_color));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					view.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});

		mDevTextName = (TextView) findViewById(R.id.map_text_dev_name);
		mDevTextName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showDetail();
			}

		});

		mDevTextGpsTime = (TextView) findViewById(R.id.map_text_gps_time);
		mDevTextSecond = (TextView) findViewById(R.id.map_text_timer);
		mDevTextFlash = (TextView) findViewById(R.id.map_text_flash);
		mDevBtnFlash = (Button) findViewById(R.id.map_btn_flash_speed);
		mDevBtnFlash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				setupFlashInterval();
			}

		});

		mDevTextFlash.setText(R.string.map_flash);
		// Falls back to 30 seconds when no interval has been saved.
		mFlashInterval = mPreferences.getInt(FLASH_INTERVAL, 30);// 30s

		if (mVehicleList.size() > 0) {
			mLayoutDevInfo.setVisibility(View.VISIBLE);

			// Polling only starts when the application reports vehicles; otherwise mHandler stays
			// null and no timer runs.
			if (gViewerApp.isHasVehicle()) {
				mIsFlashAll = false;
				mFlashAllLeftSecond = FLASH_ALL_TIME;
				// mFlashInterval must be loaded before this, because the countdown is reloaded
				// from it.
				resetFlashStatus();
				// The handler must exist before runTimerStatus, since the first tick one second
				// later sends to it.
				mHandler = new StatusHandler();
				runTimerStatus();
			}
		} else {
			mLayoutDevInfo.setVisibility(View.GONE);
		}
		mWebView=(WebView) findViewById(R.id.webview);
		// The listener calls loadDeviceInMap once the map page reports success, so markers are
		// only placed after the map can take them.
		mMapView = new MapWebView(mWebView,this,new MyMapViewListener());
		mMapView.setupWebView();
		
		if (mBtnNavi != null) {
			mBtnNavi.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					navi2Device();
				}
			});
		}
		gViewerApp.geoAllVehiAddress();
	}

	@Override
	protected void onDestroy() {
		// Dismisses open dialogs so no window outlives the destroyed activity.
		if(mDlgNavi!=null){
			mDlgNavi.dismiss();
		}
		if (mDlgFlashSelect != null) {
			mDlgFlashSelect.dismiss();
		}
		// Pending HTTP requests tied to this activity are cancelled and the timer stopped, so no
		// further tick or response runs.
		AsyncHttpClient.cancelRequest(this);
		cancelTimerStatus();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		mIsPause = false;
		// A device ID from the starting intent wins; otherwise a selection left in the application
		// by another screen is used and cleared, so it is applied only once.
		String devIdno = getDevIdnoIntent();
		if (devIdno.equals("")) {
			devIdno = gViewerApp.getSelectDevIdno();
			gViewerApp.setSelectDevIdno("");
		}
		if (!devIdno.equals("")) {
			selectDevice(devIdno);
		}
		// The GPS time, countdown and refresh controls are shown only when the application reports
		// vehicles.
		int visible;
		if (gViewerApp.isHasVehicle()) {
			visible = View.VISIBLE;
		} else {
			visible = View.GONE;
		}
		// The alarm button's image follows the application's alarm flag on every resume.
		if (gViewerApp.isHaveVelAlarm()) {
			mBtnAlarmInfo.setBackgroundResource(R.drawable.btn_alarm_info_alarm);
		} else {
			mBtnAlarmInfo.setBackgroundResource(R.drawable.btn_alarm_info_normal);
		}

		mDevBtnFlash.setVisibility(visible);
		mDevTextGpsTime.setVisibility(visible);
		mDevTextSecond.setVisibility(visible);
		mDevTextFlash.setVisibility(visible);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		mIsPause = true;
	}

	/**
	 * Removes the extra after reading it, so the same ID is not applied again on a later resume;
	 * returns "" when the extra is absent.
	 */
	protected String getDevIdnoIntent() {
		String devIdno = "";
		Intent intent = getIntent();
		if (intent.hasExtra("devIdno")) {
			devIdno = intent.getStringExtra("devIdno");
			intent.removeExtra("devIdno");
		}
		return devIdno;
	}

	/**
	 * Linear search by vehicle ID; an empty or unknown ID changes nothing, and a match goes
	 * through inputDeviceInMap.
	 */
	protected void selectDevice(String devIdno) {
		if (!devIdno.equals("")) {
			int findIndex = MAP_DEV_INDEX_NULL;
			for (int i = 0; i < mVehicleList.size(); i++) {
				VehicleInfo device = mVehicleList.get(i);
				if (device.getVehiIDNO().equals(devIdno)) {
					findIndex = i;
					break;
				}
			}
			if (findIndex != MAP_DEV_INDEX_NULL) {
				inputDeviceInMap(findIndex);
			}
		}
	}

	/**
	 * Runs once per activity because of the flag. Two passes fill the map up to getMapDevCount
	 * markers: online vehicles with valid GPS first, then offline ones with valid GPS. Example
	 * with a cap of 2 and list [offline A, online B, online C]: the first pass places B and C and
	 * sets firstIndex to 1, and the second pass stops at once, so A gets no marker.
	 */
	private void loadDeviceInMap() {
		if (!mIsLoadDevInMap) {
			mIsLoadDevInMap = true;
			int size = mVehicleList.size();
			int addCount = 0;
			int firstIndex = MAP_DEV_INDEX_NULL;
			for (int i = 0; i < size; i++) {
				if (addCount >= gViewerApp.getMapDevCount()) {
					break;
				}

				VehicleInfo vehiInfo = mVehicleList.get(i);
				if (!vehiInfo.isOnline()) {
					continue;
				}

				if (!vehiInfo.isGpsValid()) {
					continue;
				}

				if (firstIndex == MAP_DEV_INDEX_NULL) {
					firstIndex = i;
				}
				addDeviceOverlay(vehiInfo, false);
				addCount++;
			}
			for (int i = 0; i < size; i++) {
				if (addCount >= gViewerApp.getMapDevCount()) {
					break;
				}

				VehicleInfo vehiInfo = mVehicleList.get(i);
				if (vehiInfo.isOnline()) {
					continue;
				}

				if (!vehiInfo.isGpsValid()) {
					continue;
				}

				if (firstIndex == MAP_DEV_INDEX_NULL) {
					firstIndex = i;
				}
				addDeviceOverlay(vehiInfo, false);
				addCount++;
			}
			// If no vehicle could be placed, the first vehicle in the list is still selected so
			// the info panel has something to show. A vehicle selected before the map loaded stays
			// selected.
			if (firstIndex == MAP_DEV_INDEX_NULL) {
				firstIndex = 0;
			}
			if (mMapDevIndex == MAP_DEV_INDEX_NULL) {
				mMapDevIndex = firstIndex;
			}
			// Fills the info panel for the selected vehicle and, with hasMove true, selects its
			// marker.
			updateDeviceInMap(false, true);
		}
	}

	/**
	 * Adds or refreshes one marker; a person whose pname differs from the vehicle name is labelled
	 * "pname(vehiName)". Before recording the point, it evicts the oldest markers so the cap still
	 * holds after the put.
	 */
	private void addDeviceOverlay(VehicleInfo vehiInfo, boolean isReload) {
		DeviceStatusInfo vehiStatus = vehiInfo.getStatus();
		GeoPoint geoPoint = mMapView.getGeoPoint(vehiStatus);
		
		if (vehiInfo.isPerson()) {
			if (vehiInfo.getPname() != null
					&& !vehiInfo.getPname().equals(vehiInfo.getVehiName())) {
				mMapView.insertVehicle(vehiInfo.getVehiIDNO(), vehiInfo.getPname()
						+ "(" + vehiInfo.getVehiName() + ")", vehiInfo.getIcon());
			} else {
				mMapView.insertVehicle(vehiInfo.getVehiIDNO(), vehiInfo.getVehiName(),
						vehiInfo.getIcon());
			}
		} else {
			mMapView.insertVehicle(vehiInfo.getVehiIDNO(), vehiInfo.getVehiName(),
					vehiInfo.getIcon());
		}
		Integer imageId = GpsUtil.parseStatusImage(getApplication(), vehiInfo,
				vehiInfo.getIcon(), true, true);
		mMapView.updateVehicle(vehiInfo.getVehiIDNO(), imageId, vehiStatus,
				isReload, vehiInfo.isPerson());

		// 移除超过最大允许显示的界面上的条数
		if (mMapDevLocations.size() >= gViewerApp.getMapDevCount()) {
			// Example with a cap of 5 and 5 markers already recorded: 5 + 1 - 5 = 1 marker is
			// removed, leaving room for the new one.
			int nRemoveSize = (mMapDevLocations.size() + 1 - gViewerApp
					.getMapDevCount());
			for (int i = 0; i < nRemoveSize; i++) {
				String key = "";
				long minTime = 0;
				long tempTime = 0;
				for (Entry<String, GeoPoint> entry : mMapDevLocations
						.entrySet()) {
					tempTime = entry.getValue().time;
					// A minTime of 0 means no entry has been seen yet; times from
					// currentTimeMillis are never 0, so the first entry always seeds the minimum.
					if (minTime == 0) {
						minTime = tempTime;
						key = entry.getKey();
					} else {
						if (tempTime < minTime) {
							minTime = tempTime;
							key = entry.getKey();
						}
					}
				}

				// The key stays empty only when the map had no entries, in which case nothing is
				// removed.
				if (!key.isEmpty()) {
					mMapDevLocations.remove(key);
					mMapView.deleteVehicle(key);
				}
			}
		}

		// A vehicle that already has a marker is replaced under the same key, which refreshes its
		// time and keeps it longest.
		geoPoint.time = System.currentTimeMillis();
		mMapDevLocations.put(vehiInfo.getVehiIDNO(), geoPoint);
	}

	/**
	 * isReload redraws the marker with the latest status; hasMove selects it on the map. Selection
	 * changes call this with (false, true) and status responses with (true, false). An index past
	 * the end of the list does nothing.
	 */
	private void updateDeviceInMap(boolean isReload, boolean hasMove) {
		if (mMapDevIndex >= mVehicleList.size()) {
			return;
		}
		VehicleInfo vehicleInfo = mVehicleList.get(mMapDevIndex);
		mDevTextName.setText(vehicleInfo.getVehiName());// 设备名称

		DeviceStatusInfo gpsInfo = vehicleInfo.getStatus();
		// Device type 3 never shows a GPS time; other types show it only when a status exists and
		// getIsMaturity is false.
		if(vehicleInfo.getDevType()==3){
			mDevTextGpsTime.setText("");
		}else{
			if (gpsInfo != null && !gpsInfo.getIsMaturity()) {
				mDevTextGpsTime.setText(gpsInfo.getGpsTime());
			} else {
				mDevTextGpsTime.setText("");
			}
		}
		GeoPoint geoPoint = mMapDevLocations.get(vehicleInfo.getVehiIDNO());
		if (geoPoint != null) {
			if (isReload) {
				Integer imageId = GpsUtil.parseStatusImage(getApplication(), vehicleInfo, vehicleInfo.getIcon(), true, true);
				mMapView.updateVehicle(vehicleInfo.getVehiIDNO(), imageId, gpsInfo, hasMove, vehicleInfo.isPerson());
			}
			if (hasMove) {
				mMapView.selectVehicle(vehicleInfo.getVehiIDNO());
				if (gViewerApp.isCn() && mDevNavi != null) {
					mDevNavi.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A vehicle without a marker gets one here when its GPS is valid, otherwise a toast
			// explains why it cannot be shown.
			if (vehicleInfo.isGpsValid()) {
				addDeviceOverlay(vehicleInfo, true);
			} else {
				showTipGpsUnvalid(vehicleInfo);
			}
			if (gViewerApp.isCn() && mDevNavi != null) {
				mDevNavi.setVisibility(View.GONE);
			}
		}

		if (vehicleInfo.hasTpms()) {
			mBtnTpms.setVisibility(View.GONE);
		} else {
			mBtnTpms.setVisibility(View.GONE);
		}
	}

	protected void showTipGpsUnvalid(VehicleInfo vehicleInfo) {
		if (!mIsPause) {
			Toast toast = Toast.makeText(getApplicationContext(),
					vehicleInfo.getVehiName() + "  "
							+ getText(R.string.gpsUnvalid), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * A new index updates the panel and selects the marker; the same index or MAP_DEV_INDEX_NULL
	 * just selects the existing marker again.
	 */
	private void inputDeviceInMap(int index) {
		if (index != MAP_DEV_INDEX_NULL) {
			if (mMapDevIndex != index) {
				mMapDevIndex = index;
				updateDeviceInMap(false, true);
			} else {
				showCurrentDevice();
			}
		} else {
			showCurrentDevice();
		}
	}

	private void showCurrentDevice() {
		if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
			VehicleInfo vehicleInfo = mVehicleList.get(mMapDevIndex);
			GeoPoint geoPoint = mMapDevLocations.get(vehicleInfo
					.getVehiIDNO());
			if (geoPoint != null) {
				mMapView.selectVehicle(vehicleInfo.getVehiIDNO());
				if (gViewerApp.isCn() && mDevNavi != null) {
					mDevNavi.setVisibility(View.VISIBLE);
				}
			} else {
				showTipGpsUnvalid(vehicleInfo);
				if (gViewerApp.isCn() && mDevNavi != null) {
					mDevNavi.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Wraps from the last vehicle to 0; with no selection (-1) it moves to index 0.
	 */
	private void showNextDevice() {
		int size = mVehicleList.size();
		if (size > 0) {
			int findIndex = (mMapDevIndex + 1);
			if (findIndex >= size) {
				findIndex = 0;
			}
			inputDeviceInMap(findIndex);
		}
	}

	/**
	 * Wraps from index 0 to the last vehicle; with no selection, -1 - 1 = -2 is below 0, so it
	 * also moves to the last one.
	 */
	private void showPrevDevice() {
		int size = mVehicleList.size();
		if (size > 0) {
			int findIndex = (mMapDevIndex - 1);
			if (findIndex < 0) {
				findIndex = (size - 1);
			}
			inputDeviceInMap(findIndex);
		}
	}

	/**
	 * Builds the settings page URL from the server address, the vehicle's device IDs and a
	 * jsession value, and opens it in WebViewActivity with request code 1.
	 */
	private void showSettingView() {
		if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
			VehicleInfo vehicleInfo = mVehicleList.get(mMapDevIndex);
			Intent localIntent = new Intent();
			localIntent.putExtra("title", getString(R.string.device_setting)
					+ " - " + vehicleInfo.getVehiName());
			StringBuilder tempUrl = new StringBuilder();
			tempUrl.append(gViewerApp.getServerAddress());
			tempUrl.append("808gps/deviceSetting/mobile/18/setting.html?DevIDNO=").append(vehicleInfo.getDevIdnos());
			tempUrl.append("&jsession=").append(1234567);
			localIntent.putExtra("url", tempUrl.toString());

			localIntent.setClass(this, WebViewActivity.class);
			startActivityForResult(localIntent, 1);
		}
	}

	/**
	 * Same pattern as the settings page; only the vehicle ID is URI-encoded, the device IDs are
	 * appended as they are.
	 */
	private void showTpmsView() {
		if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
			VehicleInfo vehicleInfo = mVehicleList.get(mMapDevIndex);
			Intent localIntent = new Intent();
			localIntent.putExtra("title", vehicleInfo.getVehiName());

			StringBuilder tempUrl = new StringBuilder();
			tempUrl.append(gViewerApp.getServerAddress());
			tempUrl.append("808gps/deviceSetting/mobile/tpms/tpmsInfoFind.html");
			tempUrl.append("?").append("devIdno").append("=")
					.append(vehicleInfo.getDevIdnos());
			tempUrl.append("&").append("jsession").append("=")
					.append(1234567);
			tempUrl.append("&").append("vehiIdno").append("=")
					.append(Uri.encode(vehicleInfo.getVehiIDNO()));
			localIntent.putExtra("url", tempUrl.toString());

			localIntent.setClass(this, WebViewActivity.class);
			startActivityForResult(localIntent, 1);
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@SuppressLint("HandlerLeak")
	final class StatusHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER_STATUS:
				if (mIsLoadDevInMap) {
					if (!mIsFlashing) {
						// Example with a 30 s interval: after a reset the display shows 29 down to
						// 1; on the tick that reaches 0 the request is sent and counting stops
						// until the response resets it to 30.
						mFlashLeftSecond--;
						if (mFlashLeftSecond > 0) {
							updateFlashSecond();
						} else {
							mDevTextSecond.setText("");
							mDevTextFlash.setText(R.string.map_flashing);
							mIsFlashing = true;
							requestDeviceStatus();
						}
					}
					// Counts down on every tick after the map loads, whether or not a request is
					// pending.
					mFlashAllLeftSecond--;
				}
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * One listener serves all five toolbar buttons and dispatches by which view was clicked.
	 */
	final class DeviceMoveClickListener implements OnClickListener {
		public void onClick(View v) {
			if (v.equals(mBtnPrevDevice)) {
				showPrevDevice();
			} else if (v.equals(mBtnNextDevice)) {
				showNextDevice();
			} else if (v.equals(mBtnSetting)) {
				showSettingView();
			} else if (v.equals(mBtnTpms)) {
				showTpmsView();
			} else if (v.equals(mBtnAlarmInfo)) {
				showAlarmInfo();
			}
		}
	}

	public final class MyMapViewListener implements MapViewListener{

		@Override
		public void onLoadMapSuc() {
			loadDeviceInMap();
		}
		
	}

	
	/**
	 * Cancels any running timer first, so repeated calls never leave two timers posting ticks.
	 */
	private void runTimerStatus() {
		cancelTimerStatus();
		mTimer = new Timer();
		mTimer.schedule(new StatusTask(), DELAY_TIMER_STATUS,
				DELAY_TIMER_STATUS);
	}

	/**
	 * Timer.cancel discards scheduled tasks; nulling the field makes a second call a no-op.
	 */
	private void cancelTimerStatus() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
	}

	/**
	 * The endpoint depends on the server type, and the 808 variant adds loadAll=1. The body is one
	 * form field "json" holding {"devIdnos":"id1,id2"}, with an empty string when the application
	 * has no ID list. If building the body throws, entity stays null and that null is passed to
	 * sendRequest.
	 */
	private void requestDeviceStatus() {
		StringBuilder tempUrl = new StringBuilder();

		if (gViewerApp.is808Server()) {
			tempUrl.append(gViewerApp.getServerAddress()).append(
					"StandardPositionAction_statusEx.action?toMap=")
					.append(gViewerApp.getMapType());
			tempUrl.append("&loadAll=1");
		} else {
			tempUrl.append(gViewerApp.getServerAddress()).append(
					"PositionAction_status.action?toMap=").append(
					gViewerApp.getMapType());
		}
		UrlEncodedFormEntity entity = null;
		try {
			JSONObject jsonDevIdnos = new JSONObject();
			String tempIdno = "";
			if (gViewerApp.getDevIdnos() != null) {
				tempIdno = StringUtil.joinStringArray(
						gViewerApp.getDevIdnos(), ",");
			}
			jsonDevIdnos.put("devIdnos", tempIdno);
			// Makes the next resetFlashStatus also restart the all-vehicle countdown.
			mIsFlashAll = true;

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("json", jsonDevIdnos.toString()));
			entity = new UrlEncodedFormEntity(params, "UTF-8");
		} catch (JSONException e) {
			logger.trace("requestDeviceStatus JSONException "
					+ e.getMessage());
		} catch (UnsupportedEncodingException e) {
			logger.trace("requestDeviceStatus UnsupportedEncodingException "
					+ e.getMessage());
		}

		AsyncHttpClient.sendRequest(this, tempUrl.toString(), entity,
				new StatusResponseListener());
	}

	final class StatusTask extends TimerTask {
		/**
		 * Runs on the Timer's background thread and only posts a message, so all UI work happens
		 * in StatusHandler.
		 */
		public void run() {
			Message msg = new Message();
			msg.what = MSG_TIMER_STATUS;
			mHandler.sendMessage(msg);
		}
	}

	final class StatusResponseListener extends AbstractAsyncResponseListener {

		@Override
		protected void onSuccess(JSONObject response) {
			if (!isFinishing()) {
				try {
					int result = response.getInt("result");
					if (result == 0) {
						// The selected vehicle is read once before the loop; its marker is redrawn
						// for every status entry that belongs to one of its devices.
						VehicleInfo mapDevInfo = mVehicleList
								.get(mMapDevIndex);
						JSONArray statuss = response.getJSONArray("status");
						for (int i = 0; i < statuss.length(); i++) {
							JSONObject jsonStatus = statuss.getJSONObject(i);
							DeviceStatusInfo status = null;
							if (gViewerApp.is808Server()) {
								// The 808 server returns a compact form that
								// SplashActivity.copyStatusLite turns into a full
								// DeviceStatusInfo.
								DeviceStatusLite statusLite = (DeviceStatusLite) (JsonUtil.fromJsonToJava(
										MonitorActivity.this, jsonStatus,
										DeviceStatusLite.class));
								status = SplashActivity.copyStatusLite(statusLite);
							} else {
								status = (DeviceStatusInfo) (JsonUtil.fromJsonToJava(
										MonitorActivity.this, jsonStatus,
										DeviceStatusInfo.class));
							}


							VehicleInfo mapVeInfo = gViewerApp
									.findVehicleWithDevIdno(status.getDevIdno());
							if (mapVeInfo != null) {
								// When getDevAdt is true, the status is marked matured and forced
								// offline, which also hides its GPS time in updateDeviceInMap.
								if(mapVeInfo.getDevAdt()){
									status.setIsMaturity(mapVeInfo.getDevAdt());
									status.setOnline(0);
								} 
								status.setStatus(mapVeInfo.getStatusVel());
							}
							
							status.formatGpsTime();

							// The status is stored in the application before the redraw below.
							gViewerApp.setVehicleStatus(status);
							if (mapDevInfo.hasDevice(status.getDevIdno())) {
								updateDeviceInMap(true, false);
							}
							
							boolean isGpsOk = status.isGpsValid();
							if (isGpsOk && (mapVeInfo != null)) {
								gViewerApp.geoVehiAddress(mapVeInfo.getVehiIDNO(), mapVeInfo.isOnline());
							}
						}
					}
				} catch (Exception e) {
					// Any parse error abandons the remaining entries, but the countdown is still
					// reset after the try.
					e.printStackTrace();
				}
			}
			// Runs even when finishing or after an error, so the countdown always restarts after a
			// response.
			resetFlashStatus();
		}

		@Override
		protected void onFailure(Throwable e) {
			// A failed request restarts the countdown too, so polling resumes one interval later.
			if (!isFinishing()) {
				resetFlashStatus();
			}
		}
	}

	/**
	 * Clears the pending flag, reloads the countdown from the current interval and restores the
	 * label; the all-vehicle countdown restarts only once a request has set mIsFlashAll.
	 */
	private void resetFlashStatus() {
		mIsFlashing = false;
		mFlashLeftSecond = mFlashInterval;
		updateFlashSecond();
		mDevTextFlash.setText(R.string.map_flash);

		if (mIsFlashAll) {
			mFlashAllLeftSecond = FLASH_ALL_TIME;
		}
	}

	private void updateFlashSecond() {
		mDevTextSecond.setText(mFlashLeftSecond.toString() + " ");
	}

	// 判断是否安装目标应用
	private boolean isInstallByread(String packageName) {
		// Treats an app as installed when its data directory exists.
		return new File("/data/data/" + packageName).exists();
	}
	
	private void showAlarmInfo(){
		if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
			Intent localIntent = new Intent();
			localIntent.setClass(this, ShowAlarmInfoActivity.class);
			startActivityForResult(localIntent, 1);
		}
	}

	/**
	 * Offers six intervals and preselects the current one; a saved value not in the list
	 * preselects the first item, 10 s. A choice restarts the countdown at once only when no
	 * request is pending, otherwise the new interval applies at the next reset. The value is saved
	 * with commit, which writes synchronously.
	 */
	private void setupFlashInterval() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.map_select_flash_interval);

		final int[] item_seconds = { 10, 30, 60, 2 * 60, 3 * 60, 5 * 60 };
		int selectItem = 0;
		for (int i = 0; i < item_seconds.length; i++) {
			if (item_seconds[i] == mFlashInterval.intValue()) {
				selectItem = i;
				break;
			}
		}

		// Labels must stay in the same order as item_seconds, because the clicked position indexes
		// that array.
		String[] items = new String[] { "10 " + getString(R.string.second),
				"30 " + getString(R.string.second),
				"1 " + getString(R.string.minute),
				"2 " + getString(R.string.minute),
				"3 " + getString(R.string.minute),
				"5 " + getString(R.string.minute) };
		builder.setSingleChoiceItems(items, selectItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mFlashInterval = item_seconds[which];
						if (!mIsFlashing) {
							mFlashLeftSecond = mFlashInterval;
							updateFlashSecond();
						}

						Editor localEditor = mPreferences.edit();
						localEditor.putInt(FLASH_INTERVAL, mFlashInterval);
						localEditor.commit();

						mDlgFlashSelect.dismiss();
					}
				});
		mDlgFlashSelect = builder.create();
		mDlgFlashSelect.show();
	}

	/**
	 * Opens the detail screen for the selected vehicle, passing "" when none is selected.
	 */
	private void showDetail() {
		Intent localIntent = new Intent();
        localIntent.putExtra("devIdno", getPopDevIdno());
        localIntent.setClass(this, VehiDetailActivity.class);
        startActivityForResult(localIntent, 0);
	}

	/**
	 * Opens the device list in selection mode with request code 2.
	 */
	private void selectDevice() {
		Intent localIntent = new Intent();
		localIntent.putExtra("select", true);
		localIntent.setClass(this, DeviceListActivity.class);
		startActivityForResult(localIntent, 2);
	}

	private void settingParam() {
		Intent localIntent = new Intent();
		localIntent.setClass(this, SettingActivity.class);
		startActivityForResult(localIntent, 3);
	}

	/**
	 * Bounds-checks the index, so it returns "" both for no selection and for an index past the
	 * list.
	 */
	private String getPopDevIdno() {
		String devIdno;
		if (mMapDevIndex < 0 || mMapDevIndex >= mVehicleList.size()) {
			devIdno = "";
		} else {
			VehicleInfo mapDevInfo = mVehicleList.get(mMapDevIndex);
			devIdno = mapDevInfo.getVehiIDNO();
		}
		return devIdno;
	}

	/**
	 * Reads the latest status from the application rather than the marker map; shows a toast and
	 * returns null when nothing is selected.
	 */
	private GeoPoint getCurrentDevicePosition() {
		if (mMapDevIndex != MAP_DEV_INDEX_NULL) {
			VehicleInfo vehicleInfo = mVehicleList.get(mMapDevIndex);
			DeviceStatusInfo deviceStatus = gViewerApp
					.getVehicleStatus(vehicleInfo.getVehiIDNO());
			return MapWebView.getGeoPoint(deviceStatus,false);
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					getText(R.string.gpsUnvalid), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return null;
		}
	}

	// 判断是否安装了百度地图
	private boolean isInstallBaiduMap() {
		return isInstallByread("com.baidu.BaiduMap");
	}

	// 判断是否安装了高德地图
	private boolean isInstallGaodeMap() {
		return isInstallByread("com.autonavi.minimap");
	}

	/**
	 * When both navigation apps are installed the user picks one; otherwise the installed one is
	 * launched directly, and with neither a toast is shown.
	 */
	private void navi2Device() {
		logger.trace("MonitorActivity navi2Device");
		if (isInstallBaiduMap() && isInstallGaodeMap()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final int[] item_types = { 1, 2 };
			String[] items = new String[] { "百度地图", "高德地图" };
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						naviBaiduMap();
					} else if (which == 1) {
						naviGaodeMap();
					}
					mDlgNavi.dismiss();
				}
			});
			mDlgNavi = builder.create();
			mDlgNavi.show();
		} else {
			if (isInstallGaodeMap()) {
				naviGaodeMap();
			} else if (isInstallBaiduMap()) {
				naviBaiduMap();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						"请安装 百度地图 或 高德地图", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Builds an intent URI with the destination as latitude then longitude (weiDu, jingDu) in
	 * WGS-84 coordinates; Intent.getIntent parses it. Returns true only if the app was installed
	 * and the activity was started.
	 */
	private boolean naviBaiduMap() {
		GeoPoint geoPoint = getCurrentDevicePosition();
		if (geoPoint == null) {
			return false;
		}
		
		boolean bStart = false;
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("intent://map/direction?");
			sBuilder.append("origin=我的位置");
			sBuilder.append("&destination=latlng:");
			sBuilder.append(geoPoint.weiDu).append(",")
					.append(geoPoint.jingDu);
			sBuilder.append("|name=目的地");
			sBuilder.append("&mode=driving");
			sBuilder.append("&region=");
			sBuilder.append("&coord_type=wgs84");
			sBuilder.append("&referer=Autohome|GasStation#Intent;");
			sBuilder.append("scheme=bdapp;package=com.baidu.BaiduMap;end");

			Intent intent = Intent.getIntent(sBuilder.toString());
			if (isInstallBaiduMap()) {
				startActivity(intent);
				bStart = true;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		return bStart;
	}

	/**
	 * Builds a navigation URI with lat and lon from the device position and launches it only if
	 * the app is installed; returns whether it started.
	 */
	private boolean naviGaodeMap() {
		GeoPoint geoPoint = getCurrentDevicePosition();
		if (geoPoint == null) {
			return false;
		}
		
		boolean bStart = false;
		try {
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("androidamap://navi?sourceApplication=cmsv6");
			sBuilder.append("&poiname=");
			sBuilder.append("&lat=").append(geoPoint.weiDu);
			sBuilder.append("&lon=").append(geoPoint.jingDu);
			sBuilder.append("&dev=1");
			sBuilder.append("&style=2");

			Intent intent = Intent.getIntent(sBuilder.toString());
			if (isInstallGaodeMap()) {
				startActivity(intent);
				bStart = true;
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return bStart;
	}

	/**
	 * Parses an alarm list and appends each new alarm to the application's alarm store, skipping
	 * one that repeats the previously stored alarm.
	 */
	final class AlarmStatusResponseListener extends AbstractAsyncResponseListener {

		@Override
		protected void onSuccess(JSONObject response) {
			if (!isFinishing()) {
				try {
					int result = response.getInt("result");
					if (result == 0) {
						DeviceAlarmStatus devAlarmStatus;
						JSONArray alarmstatuss = response.getJSONArray("alarmlist");
						// An empty list returns here, leaving the application's alarm flag and the
						// button image unchanged.
						if(alarmstatuss.length()==0) return;
	
						boolean isEixtAlarm = false;
						for (int i = 0; i < alarmstatuss.length(); i++) {
							JSONObject jsondevAlarmStatus = alarmstatuss.getJSONObject(i);
							DeviceAlarmStatusLite alarmstatusLite = (DeviceAlarmStatusLite) (JsonUtil.fromJsonToJava(
											MonitorActivity.this, jsondevAlarmStatus,
											DeviceAlarmStatusLite.class));
	
							// each alarm is an object of its own: the list keeps it
							devAlarmStatus = new DeviceAlarmStatus();
							devAlarmStatus.setAlarmDescription(alarmstatusLite.getDesc());
							devAlarmStatus.setDevIdno(alarmstatusLite.getDevIDNO());
							devAlarmStatus.setStType(alarmstatusLite.getStType());
							devAlarmStatus.setAlarmType(alarmstatusLite.getType());
							devAlarmStatus.setParameter1(alarmstatusLite.getP1());
							devAlarmStatus.setParameter2(alarmstatusLite.getP2());
							devAlarmStatus.setParameter3(alarmstatusLite.getP3());
							devAlarmStatus.setParameter4(alarmstatusLite.getP4());
							devAlarmStatus.setSourceAlarmTime(alarmstatusLite.getSrcTm());
							devAlarmStatus.setAlarmTime(alarmstatusLite.getTime());
							
							//如果这个报警和上一条一样,就不保存了
							Integer nCurrentIndex = gViewerApp.getCurrentAlarmIndex();
							DeviceAlarmStatus lastDevAlarmStatus;
							// nCurrentIndex == 0 short-circuits, so getIndexAlarmInfo is never
							// called with -1; otherwise lastDevAlarmStatus is assigned inside the
							// condition and compared on device ID, alarm type and alarm time.
							if(nCurrentIndex == 0 || !(lastDevAlarmStatus = gViewerApp.getIndexAlarmInfo(nCurrentIndex - 1)).getDevIdno().equals(devAlarmStatus.getDevIdno()) || 
								lastDevAlarmStatus.getAlarmType() != devAlarmStatus.getAlarmType() || 
								!lastDevAlarmStatus.getAlarmTime().equals(devAlarmStatus.getAlarmTime())){
								gViewerApp.setChangeCuretnAlarmIndex();
								// getAddToSetStatus chooses between appending the alarm and
								// setting it in the application's store.
								if(!gViewerApp.getAddToSetStatus())
									gViewerApp.addAlarmInfo(devAlarmStatus);
								else {
									gViewerApp.setAlarmInfo(devAlarmStatus);
								}
								
								// The button only switches to the alarm image when at least one
								// stored alarm has a non-empty text from GpsUtil.getAlarmInfo.
								if(!GpsUtil.getAlarmInfo(getApplication(), devAlarmStatus.getAlarmType()).equals("")){
									isEixtAlarm = true;
								}
								
							}
						}
						// Set after the loop for any non-empty list, even when every entry was a
						// repeat.
						gViewerApp.setIsHaveVelAlarm(true);
						if(isEixtAlarm){
							mBtnAlarmInfo.setBackgroundResource(R.drawable.btn_alarm_info_alarm);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			logger.trace("AlarmStatusResponseListener JSONException ");

		}

		@Override
		protected void onFailure(Throwable e) {
			if (!isFinishing()) {
				logger.trace("AlarmStatusResponseListener JSONException ");
			}
		}
	}

}
