/*
 * Searches the LAN for devices, lists them and turns a picked one into a one-vehicle direct
 * session. onCreate runs the first search, and the refresh icon runs it again through
 * searchDevice, which replaces the adapter's data and shows the empty text when nothing is found.
 * A click on a row passes that row's device to openDevice. openDevice fills GViewerApp with a
 * single vehicle built from the device and then hands over to MainActivity.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;
import com.renvonia.gviewer.NetClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renvonia.cmsv6.adapter.CustomBaseAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.model.bd808.StandardDeviceInfo;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;

/**
 * Lists the devices a LAN search finds. Picking one opens MainActivity in direct mode on it: its
 * video over the LAN and its own web page. The result is RESULT_CANCELED with an Intent so that
 * LoginActivity closes.
 */
public class DeviceSearchActivity extends Activity {
	private static final Logger logger = LoggerFactory.getLogger();
	// a device found on the LAN plays video
	private static final int MODULE_LAN_DEVICE = 1 << StandardDeviceInfo.MODULE_VIDEO;

	private GViewerApp gViewerApp;
	private DeviceAdapter mAdapter;
	private TextView mTvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_search);
		gViewerApp = (GViewerApp) getApplication();

		ClickListener clickListener = new ClickListener();
		ImageView ivBack = (ImageView) findViewById(R.id.device_search_iv_back);
		ivBack.setOnClickListener(clickListener);
		ImageView ivRefresh = (ImageView) findViewById(R.id.device_search_iv_refresh);
		ivRefresh.setOnClickListener(clickListener);
		mTvEmpty = (TextView) findViewById(R.id.device_search_tv_empty);

		ListView lvDevice = (ListView) findViewById(R.id.device_search_lv_device);
		mAdapter = new DeviceAdapter();
		lvDevice.setAdapter(mAdapter);
		lvDevice.setOnItemClickListener(new DeviceItemClickListener());

		searchDevice();
	}

	/**
	 * Calls NetClient.SearchLanDevice on the calling thread and shows the result as a whole, so
	 * each call replaces the list instead of adding to it. The empty text follows the count: 0
	 * devices gives VISIBLE, and 3 gives GONE.
	 */
	protected void searchDevice() {
		NetClient.LanDevice[] devices = NetClient.SearchLanDevice();
		logger.log(Level.INFO, "DeviceSearchActivity found " + devices.length);
		mAdapter.setData(Arrays.asList(devices));
		mAdapter.notifyDataSetChanged();
		mTvEmpty.setVisibility(devices.length == 0 ? View.VISIBLE : View.GONE);
	}

	// Registers the device as the session's only vehicle and starts the direct session on it.
	protected void openDevice(NetClient.LanDevice device) {
		// The device carries the online flag 1, and its module mask holds only the MODULE_VIDEO
		// bit.
		DeviceStatusInfo status = new DeviceStatusInfo();
		status.setDevIdno(device.idno);
		status.setOnline(1);
		StandardDeviceInfo deviceInfo = new StandardDeviceInfo();
		deviceInfo.setDevIDNO(device.idno);
		deviceInfo.setModule(MODULE_LAN_DEVICE);
		deviceInfo.setStatus(status);

		// The channel count and LAN ip and port come from the search result, and the name and idno
		// are copied as they are.
		VehicleInfo vehicle = new VehicleInfo();
		vehicle.setVehiIDNO(device.idno);
		vehicle.setVehiName(device.name);
		vehicle.setDevType(1);
		vehicle.setIcon(1);
		vehicle.setCompanyId(0);
		vehicle.setChnCount(device.chnCount);
		vehicle.setVideoLanIp(device.ip);
		vehicle.setVideoLanPort(device.port);
		vehicle.addDeviceInfo(deviceInfo);

		// Keyed by device.idno, which is both the vehicle id and the device id here, so the same
		// map serves the vehicle-id lookup and the device-id lookup.
		Map<String, VehicleInfo> mapVehicle = new HashMap<String, VehicleInfo>();
		mapVehicle.put(device.idno, vehicle);
		List<VehicleInfo> lstVehicle = new ArrayList<VehicleInfo>();
		lstVehicle.add(vehicle);
		gViewerApp.setMapVehiInfoWithVehiIdno(mapVehicle);
		gViewerApp.setMapVehiInfoWithDevIdno(mapVehicle);
		gViewerApp.setVehiList(lstVehicle);
		// no account on a device found on the LAN: the direct session may do everything
		gViewerApp.setIsAdmin(1);
		gViewerApp.setDirectDevIdno(device.idno);
		// The device's web page is built from the search's ip and port with a trailing slash.
		gViewerApp.setDirectUrl("http://" + device.ip + ":" + device.port + "/");
		gViewerApp.setDirectMode(true);

		// MainActivity is started before this screen finishes. The cancelled result carries a
		// non-null Intent, which sets it apart from the back button's null data.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	final class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the back and refresh icons use this listener. Back finishes with
			// RESULT_CANCELED and null data, and any other id searches again.
			if (v.getId() == R.id.device_search_iv_back) {
				setResult(RESULT_CANCELED, null);
				finish();
			} else {
				searchDevice();
			}
		}
	}

	final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItem reads the list that the last searchDevice set, so the position matches the
			// row shown.
			openDevice(mAdapter.getItem(position));
		}
	}

	final class DeviceAdapter extends CustomBaseAdapter<NetClient.LanDevice> {
		DeviceAdapter() {
			super(DeviceSearchActivity.this);
		}

		@Override
		protected View createConvertView(int position) {
			return getLayoutInflater().inflate(R.layout.device_search_item, null);
		}

		@Override
		protected View freshConvertView(View view, int position) {
			NetClient.LanDevice device = getItem(position);
			TextView tvName = (TextView) view.findViewById(R.id.device_search_item_name);
			TextView tvInfo = (TextView) view.findViewById(R.id.device_search_item_info);
			tvName.setText(device.name);
			// The info line passes idno, ip, port and channel count, in that order, into the
			// lan_device_info string.
			tvInfo.setText(getString(R.string.lan_device_info, device.idno, device.ip, device.port, device.chnCount));
			return view;
		}
	}
}
