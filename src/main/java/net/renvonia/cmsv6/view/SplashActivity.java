/*
 * Runs the sign-in sequence shown while the app starts. It optionally asks the login server for
 * the web port and HTTPS settings, logs in, and copies the user, server and privilege fields of
 * the reply into the shared GViewerApp object. It then either offers an app update or fetches the
 * vehicle list. The vehicle reply is parsed into teams, vehicles and device maps, which are stored
 * on GViewerApp before the activity finishes with RESULT_OK. Each HTTP step is started from the
 * previous step's listener, so the requests run one after another; the listeners ignore replies
 * once the activity is finishing, and an update download runs on a worker thread that reports back
 * through a Handler.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.DeviceBase;
import net.renvonia.cmsv6.model.DeviceGroup;
import net.renvonia.cmsv6.model.DeviceLiteEx;
import net.renvonia.cmsv6.model.DeviceStatusLite;
import net.renvonia.cmsv6.model.UserAccountEx;
import net.renvonia.cmsv6.model.VehicleLiteEx;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.model.bd808.StandardDeviceInfo;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.model.bd808.VehicleTeam;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.BitmapUtil;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.DialogUtil;
import net.renvonia.common.util.JsonUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RESULT_OK is set only after a vehicle list was loaded and parsed; the back key, failed loads, a
 * failed download and the update path set RESULT_CANCELED.
 */
public class SplashActivity extends Activity {	
	/**
	 * Shared application object that supplies the server, account and map settings read here and
	 * receives every value parsed from the server replies.
	 */
	private GViewerApp gViewerApp;
	private TextView mTextPrompt;	
	/**
	 * Set whenever a failure dialog is shown; while it is non-null, the back key goes to the
	 * default handling instead of finishing directly.
	 */
	private AlertDialog alertDialog;	
	private static final Logger logger = LoggerFactory.getLogger();
    /**
     * Read only in sendLoginRequest, where, with HTTPS on, true selects the encryptPwd parameter
     * and false the plain password parameter.
     */
    private boolean mIsHaveCer;
    
 	private static final String Algorithm = "DESede";
 	
	
	//更新相关
	public ProgressDialog mDownProgressBar;
	/**
	 * Written by the download thread and read by the Runnables posted to handler, which apply
	 * these values to the progress dialog on the main thread.
	 */
	private long mUpdateFileLength;
	private long mUpdateDownLength;
	/**
	 * File name taken from verFile in the login reply; both the download URL and the path handed
	 * to the installer are built from it, so the two always agree.
	 */
	private String mUpdateSaveFile;
	/**
	 * Created with the activity on the main thread, so Runnables posted from the download thread
	 * run on that thread and may touch views.
	 */
	private Handler handler = new Handler();

	/**
	 * Resets the static certificate fields of AsyncHttpClient so that values from an earlier run
	 * in the same process do not carry over, then starts the request chain. When the stored server
	 * already has a port, the login is sent at once; otherwise the port query goes first, with two
	 * 20-second limits, and its listener sends the login. The logo is replaced only when a local
	 * bitmap could be loaded.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash);
		
		mTextPrompt = (TextView) this.findViewById(R.id.splash_textview_prompt);
		mTextPrompt.setText(R.string.splash_logining);
		
		gViewerApp = (GViewerApp)this.getApplication();

		AsyncHttpClient.s_context = this.getApplicationContext();
        AsyncHttpClient.s_certificalName = null;
        AsyncHttpClient.s_caCertificate = null;
        AsyncHttpClient.s_cerPassword = null;
        AsyncHttpClient.m_isHaveCer = false;
		
		if(gViewerApp.isServerHasPort()) {
			sendLoginRequest();
		}
		else {			
			String url = gViewerApp.getLoginSvrAddress() + "3/22";
			AsyncHttpClient.sendRequestEx(this, url, null, new WebPortResponseListener(), 1000*20, 1000*20);
			logger.log(Level.INFO, "WebPortResponseListener requr: " + url);
		}
		
		ImageView mImgLogo = (ImageView)this.findViewById(R.id.lySplash_imgLogo);
		Bitmap bmp = BitmapUtil.getLocalBitmap(gViewerApp.getLogoFile());
		if(bmp!=null)
			mImgLogo.setImageBitmap(bmp);
	}	
	
	/**
	 * Cancels the requests registered with this activity before it is torn down.
	 */
	@Override
	protected void onDestroy() {
		AsyncHttpClient.cancelRequest(this);
		logger.log(Level.INFO, "SplashActivity onDestroy");
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Back finishes the activity as cancelled only while no failure dialog has been recorded; once
	 * alertDialog is set, the key goes to the default Activity handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK && alertDialog == null) {
			this.finish();
			setResult(RESULT_CANCELED, null);
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, paramKeyEvent);
		return result;
	}
	
	protected void onNewIntent(Intent paramIntent)
	{
		super.onNewIntent(paramIntent);
	}
	
	/**
	 * Builds the login URL from the stored account and password. The update parameter is the app
	 * package name, except that one package name is swapped for a fixed name. With HTTPS off the
	 * plain password is sent; with HTTPS on, mIsHaveCer decides between the encryptPwd value from
	 * GViewerApp.encryptThreeDESECB and the plain password. Both values are URL-encoded, and the
	 * reply goes to LoginResponseListener.
	 */
	private void sendLoginRequest() {
		
		String updateName = GViewerApp.APP_PACKAGE_NAME;
		if (updateName.equals("com.renvonia.cmsv6baidu")) {
			updateName = "gViewerAndroid";
		}
		
		String loginUrl = "";
		if(gViewerApp.getHttpsStatus()){
			
			String userName = gViewerApp.getAccount();
			String password = gViewerApp.getPassword();
			String encryptPwd = GViewerApp.encryptThreeDESECB(password);
						
			if(mIsHaveCer){
				loginUrl = gViewerApp.getServerAddress() + "LoginAction_loginMobile.action?update="+updateName +"&server=login&userAccount=" + URLEncoder.encode(userName) + "&encryptPwd=" + URLEncoder.encode(encryptPwd);
			}
			else{
				loginUrl = gViewerApp.getServerAddress() + "LoginAction_loginMobile.action?update="+updateName +"&server=login&userAccount=" + URLEncoder.encode(userName) + "&password=" + URLEncoder.encode(password);
			}
		}
		else{
			loginUrl = gViewerApp.getServerAddress() + "LoginAction_loginMobile.action?update="+updateName +"&server=login&userAccount=" + URLEncoder.encode(gViewerApp.getAccount()) + "&password=" + URLEncoder.encode(gViewerApp.getPassword());
		}		
		AsyncHttpClient.sendRequest(this, loginUrl, null, new LoginResponseListener());
		// the login url carries the password, so only the server address is logged
		logger.log(Level.INFO, "SplashActivity Send Login Request " + gViewerApp.getServerAddress());
	}
	/**
	 * Offers an update only when verCode is greater than the installed version code. For example,
	 * 12 against 11 opens the update dialog, while 11 against 11 goes straight to loadDeviceList.
	 * A missing key leaves ret false, so the list is loaded without a prompt. verFile is stored
	 * before the comparison and is therefore set even when no update follows.
	 */
	private boolean checkUpdate(JSONObject jsonObject) {
	
		boolean ret = false;
		int versionCode = 0;
		String versionName = "";
		try {
			versionCode = jsonObject.getInt("verCode");
			versionName = jsonObject.getString("verName");
			mUpdateSaveFile = jsonObject.getString("verFile");
			int curVersionCode = GViewerApp.getVerCode(this);
			if(versionCode > curVersionCode) {
				ret = true;
			}
		} catch (JSONException e) {
			logger.log(Level.INFO, "checkUpdate JSONException " + e.getMessage());
		}
		
		if(ret) {
			doNewVersionUpdate(versionName);			
		}
		else {
			logger.log(Level.INFO, "checkUpdate loadDeviceList");
			loadDeviceList();
		}
		
		return ret;
	}
	
	/**
	 * True only when the vision field equals 808gps, ignoring case; a reply without the field is
	 * treated as a non-808 server.
	 */
	private boolean is808Server(JSONObject jsonObject) {
		
		boolean ret = false;
		String vision = "";
		try {
			vision = jsonObject.getString("vision");			
			if(vision.equalsIgnoreCase("808gps")) {
				ret = true;
			}			
		} catch (JSONException e) {
			logger.log(Level.INFO, "is808Server JSONException " + e.getMessage());
		}
		return ret;
	}
	
	/**
	 * Used for 808 servers. All three values are read before any setter runs, so if any key is
	 * missing none of admin flag, account id or company id is stored.
	 */
	private void get808UserInfo(JSONObject jsonObject) {
		
		try {
			int isAdmin = jsonObject.getInt("isAdmin");
			int accountId = jsonObject.getInt("accountId");
			int companyId = jsonObject.getInt("companyId");
			gViewerApp.setIsAdmin(isAdmin);
			gViewerApp.setAccountId(accountId);			
			gViewerApp.setCompanyId(companyId);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserInfo JSONException " + e.getMessage());
		}			
	}

	/**
	 * Used for the other servers: stores the admin flag and user URL and forces the company id to
	 * 0. A missing key skips every setter.
	 */
	private void getUserInfo(JSONObject jsonObject) {	
		
		try {
			int isAdmin = jsonObject.getInt("isAdmin");
			String userUrl = jsonObject.getString("url");
			gViewerApp.setIsAdmin(isAdmin);
			gViewerApp.setUserUrl(userUrl);
			gViewerApp.setCompanyId(0);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserInfo JSONException " + e.getMessage());
		}		
	}
	
	/**
	 * Picks the video address by comparing the configured server's host part (the text before the
	 * first colon) with the reply. An exact match with serverIp or serverLanIp keeps that address;
	 * otherwise the host as typed is used. For example, a server host:6605 whose host equals
	 * serverLanIp but not serverIp stores the LAN address as video WAN ip. The LAN ip and port
	 * from the reply are stored in every case, and a missing key skips all setters.
	 */
	private void getServerInfo(JSONObject jsonObject) {		
		
		try {
			int serverPort = jsonObject.getInt("serverPort");
			String serverWanIp = jsonObject.getString("serverIp");
			String serverLanIp = jsonObject.getString("serverLanIp");
			
			String[] svrAddr = gViewerApp.getServer().split(":");			
			if(svrAddr[0].equals(serverWanIp)) {				
				gViewerApp.setVideoWanIp(serverWanIp);
			}
			else if(serverLanIp.equals(svrAddr[0])){
				gViewerApp.setVideoWanIp(serverLanIp);
			}
			else {
				gViewerApp.setVideoWanIp(svrAddr[0]);
			}
			
			gViewerApp.setVideoLanIp(serverLanIp);
			gViewerApp.setVideoPort(serverPort);
			
		} catch (JSONException e) {
			logger.log(Level.INFO, "getServerInfo JSONException " + e.getMessage());
		}
	}
	
	/**
	 * Stores JSESSIONID from the reply body as the temporary session value, separate from the
	 * session that LoginResponseListener takes from AsyncHttpClient.
	 */
	private void getJsession(JSONObject jsonObject) {
		
		try {
			String jsession = jsonObject.getString("JSESSIONID");
			gViewerApp.setJsessionTmp(jsession);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getJsession JSONException " + e.getMessage());
		}
	}
	
	/**
	 * Uses two separate try blocks, so a missing priviUserType does not stop priviUserVal from
	 * being read and stored.
	 */
	private void getUserPrivi(JSONObject jsonObject){
		
		try {
			int privilege = jsonObject.getInt("priviUserType");	
			gViewerApp.setPriviUsrType(privilege);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserPrivi priviUserType JSONException " + e.getMessage());
		}
		
		try {
			String priviUserVal = jsonObject.getString("priviUserVal");	
			gViewerApp.setPriviUserVal(priviUserVal);
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserPrivi priviUserVal JSONException " + e.getMessage());
		}		
	}	
	
	/**
	 * A missing userAlarmShield leaves the stored value unchanged and only logs the failure.
	 */
	private void getUserAlarmShield(JSONObject jsonObject){
		
		try {
			String userAlarmShield = jsonObject.getString("userAlarmShield");
			logger.log(Level.INFO, " getUserPrivi getUserAlarmShield userAlarmShield " + userAlarmShield);
			gViewerApp.setUserAlarmShield(userAlarmShield);			
		} catch (JSONException e) {
			logger.log(Level.INFO, "getUserPrivi getUserAlarmShield JSONException " + e.getMessage());
		}
		
	}
	
	/**
	 * Reads each key on its own; a missing key is stored as an empty string rather than left at an
	 * earlier value.
	 */
	private void getGoogleBaiDuKey(JSONObject jsonObject){
		
		try {			
			String serverGoogleKey = jsonObject.getString("serverGoogleKey");
			gViewerApp.setServerGoogleKey(serverGoogleKey);
			
			logger.log(Level.INFO, " getGoogleBaiDuKey serverGoogleKey " + serverGoogleKey);			
		} catch (JSONException e) {
			gViewerApp.setServerGoogleKey("");
			logger.log(Level.INFO, "getGoogleBaiDuKey JSONException " + e.getMessage());
		}
		
		try {			
			String serverBaiduKey = jsonObject.getString("serverBaiduKey");
			gViewerApp.setServerBaiduKey(serverBaiduKey);
			
			logger.log(Level.INFO, " getGoogleBaiDuKey serverBaiduKey " + serverBaiduKey);			
		} catch (JSONException e) {
			gViewerApp.setServerBaiduKey("");
			logger.log(Level.INFO, "getGoogleBaiDuKey JSONException " + e.getMessage());
		}
	}
	
	// a failed parse is thrown on, so that the caller reports the load as failed
	protected void getCmsv6Vehicle(JSONObject jsonObject) throws Exception {
		// Builds the team tree and vehicle list from the groups and vehicles arrays. Each group
		// becomes a VehicleTeam of level 2, and each vehicle becomes a VehicleInfo with exactly
		// one StandardDeviceInfo. Everything is collected locally and handed to GViewerApp only
		// after both loops finish, so a failure midway leaves the previously stored data in place.
		try {
			/****************************************
			 * Team
			 ***************************************/
			
			JSONArray groups = jsonObject.getJSONArray("groups");
			Map<Integer, VehicleTeam> mapVehiTeam = new HashMap<Integer, VehicleTeam>();
			
			for (int i = 0; i < groups.length(); i++) {
				
				JSONObject jsonGroup = groups.getJSONObject(i);
				DeviceGroup group = (DeviceGroup)JsonUtil.fromJsonToJava(this, jsonGroup, DeviceGroup.class);
				
				VehicleTeam team = new VehicleTeam();
				team.setId(group.getId());
				team.setLevel(2);
				team.setName(group.getName());
				team.setParentId(group.getParentId());
				
				mapVehiTeam.put(group.getId(), team);
			}
			
			/****************************************
			 * Vehicle
			 ***************************************/
			boolean hasVehicle = false;
			// A vehicles entry without userAccount throws and fails the whole load; only the
			// status object is optional.
			JSONArray vehicles = jsonObject.getJSONArray("vehicles");
			Map<String, VehicleInfo> mapVehiInfoWithVehiIdno = new HashMap<String, VehicleInfo>();
			Map<String, VehicleInfo> mapVehiInfoWithDevIdno = new HashMap<String, VehicleInfo>();
			List<VehicleInfo> lstVehicle = new ArrayList<VehicleInfo>();
			
			// Sized to the vehicles array and filled by index, so entry i belongs to vehicle i. It
			// holds the user account names, not device ids.
			String[] devIndos = new String[vehicles.length()];
			
			logger.log(Level.INFO, "getCmsv6Vehicle  vehicles.length():" + vehicles.length());
			
			for (int i = 0; i < vehicles.length(); i++) {
				
				JSONObject vehicle = vehicles.getJSONObject(i);
				DeviceStatusInfo deviceStatusInfo = null;
				DeviceBase deviceBase = (DeviceBase)JsonUtil.fromJsonToJava(this, vehicle, DeviceBase.class);
				Integer chnCount = deviceBase.getChnCount();
				// A missing or zero channel count is raised to 1, so every vehicle here reports at
				// least one channel.
				if(chnCount==null||chnCount==0){
					deviceBase.setChnCount(1);
				}
				
				// When status is absent, the device keeps a null status and the vehicle is still
				// loaded.
				try {
					JSONObject jsonStatus = vehicle.getJSONObject("status");
					deviceStatusInfo = (DeviceStatusInfo)JsonUtil.fromJsonToJava(this, jsonStatus, DeviceStatusInfo.class);
					deviceStatusInfo.formatGpsTime();					
				} catch (JSONException e) {
				}
				
				JSONObject jsonAccount = vehicle.getJSONObject("userAccount");
				UserAccountEx userAccount = (UserAccountEx)JsonUtil.fromJsonToJava(this, jsonAccount, UserAccountEx.class);
				deviceBase.setUserAccount(userAccount);
				
				// hasVehicle becomes true only if at least one entry has devType 1.
				if(deviceBase.getDevType()==1){
					hasVehicle = true;
				}
				
				VehicleInfo vehicleInfo = new VehicleInfo();
				vehicleInfo.setVehiName(deviceBase.getUserAccount().getName());
				vehicleInfo.setVehiIDNO(deviceBase.getIdno());
				vehicleInfo.setChnCount(deviceBase.getChnCount());
				vehicleInfo.setChnName(deviceBase.getChnName());
				vehicleInfo.setCompanyId(deviceBase.getDevGroupId());
				vehicleInfo.setIcon(deviceBase.getIcon());		
				vehicleInfo.setDevType(deviceBase.getDevType());
				
				StandardDeviceInfo standardDeviceInfo = new StandardDeviceInfo();
				standardDeviceInfo.setDevIDNO(deviceBase.getIdno());
				// Starts from 0x61 and copies bits from the reported module: bit 0 moves to bit 7,
				// and bits 1 to 3 stay in place. For old 0x05 (binary 101), bit 0 is 1, giving
				// 0x61|0x80 = 0xE1; bits 1 to 3 hold 2, shifted back to 0x04, giving 0xE5. With no
				// module the value stays 0x61.
				int module = 0x61;
				if(deviceBase.getModule() != null) {
					
					int old = deviceBase.getModule();
					int t = (old&0x01);					
					module |= t<<7;
					t = (old>>1)&0x07;
					module |= t<<1;
				}
				standardDeviceInfo.setModule(module);				
				standardDeviceInfo.setStatus(deviceStatusInfo);
				vehicleInfo.addDeviceInfo(standardDeviceInfo);
				
				// Both maps are keyed by the same idno, because the vehicle id here is the device
				// idno. A repeated idno replaces the earlier entry in both maps, while the list
				// keeps both.
				mapVehiInfoWithVehiIdno.put(vehicleInfo.getVehiIDNO(), vehicleInfo);
				mapVehiInfoWithDevIdno.put(vehicleInfo.getVehiIDNO(), vehicleInfo);
				lstVehicle.add(vehicleInfo);		
				devIndos[i] = userAccount.getAccount();
				
				// A positive company id is looked up among the parsed groups and that team's
				// vehicle count is raised; the lookup result is used directly, so the id is
				// expected to appear under groups.
				if(vehicleInfo.getCompanyId() > 0) {
					VehicleTeam team = mapVehiTeam.get(vehicleInfo.getCompanyId());
					team.addVehiCount();
				}
			}
			
			// Parent links are resolved only after all teams exist, so a child team listed before
			// its parent is still attached.
			getChildVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiInfoWithVehiIdno(mapVehiInfoWithVehiIdno);
			gViewerApp.setMapVehiInfoWithDevIdno(mapVehiInfoWithDevIdno);
			gViewerApp.setVehiList(lstVehicle);
			gViewerApp.setHasVehicle(hasVehicle);
			gViewerApp.setDevIdnos(devIndos);
		}
		catch (JSONException e) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess getCmsv6Vehicle JSONException " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess getCmsv6Vehicle Exception " + e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Parses a layout with vehiTeam and per-vehicle device arrays that map directly onto
	 * VehicleTeam, VehicleInfo and StandardDeviceInfo. Every vehicle is typed 1 and named by its
	 * id, and its id and online flag are passed to gViewerApp.geoVehiAddress. Unlike the other two
	 * parsers, it logs failures and returns normally instead of throwing.
	 */
	protected void get808Vehicle(JSONObject jsonObject) {
		try {
			/****************************************
			 * Team
			 ***************************************/
			JSONArray groups = jsonObject.getJSONArray("vehiTeam");
			Map<Integer, VehicleTeam> mapVehiTeam = new HashMap<Integer, VehicleTeam>();
			
			for (int i = 0; i < groups.length(); i++) {
				
				JSONObject jsonGroup = groups.getJSONObject(i);
				VehicleTeam team = (VehicleTeam)JsonUtil.fromJsonToJava(this, jsonGroup, VehicleTeam.class);
				
				mapVehiTeam.put(team.getId(), team);
			}
			
			/****************************************
			 * Vehicle
			 ***************************************/
			boolean hasVehicle = false;
			JSONArray vehicles = jsonObject.getJSONArray("vehicles");
			Map<String, VehicleInfo> mapVehiInfoWithVehiIdno = new HashMap<String, VehicleInfo>();
			Map<String, VehicleInfo> mapVehiInfoWithDevIdno = new HashMap<String, VehicleInfo>();
			List<VehicleInfo> lstVehicle = new ArrayList<VehicleInfo>();
			
			// Collects device ids across all vehicles in the order they appear; the list is copied
			// into an array once the loop ends.
			List<String> lstDevIdnos = new ArrayList<String>();
			
			for (int i = 0; i < vehicles.length(); i++) {
				
				JSONObject vehicle = vehicles.getJSONObject(i);
				VehicleInfo vehicleInfo = (VehicleInfo)JsonUtil.fromJsonToJava(this, vehicle, VehicleInfo.class);
				
				hasVehicle = true;
				
				vehicleInfo.setDevType(1);
				vehicleInfo.setVehiName(vehicleInfo.getVehiIDNO());
				
				JSONArray jsonDevices = vehicle.getJSONArray("device");
				for (int j = 0; j < jsonDevices.length(); j++) {
					
					// A malformed device entry is dropped on its own and the vehicle keeps its
					// other devices; a missing status only leaves that device without one.
					try{
						JSONObject jsonDevice = jsonDevices.getJSONObject(j);
						StandardDeviceInfo deviceInfo = (StandardDeviceInfo)JsonUtil.fromJsonToJava(this, jsonDevice, StandardDeviceInfo.class);
						
						lstDevIdnos.add(deviceInfo.getDevIDNO());
						
						try {
							JSONObject jsonStatus = jsonDevice.getJSONObject("status");						
							DeviceStatusInfo statusInfo = (DeviceStatusInfo)JsonUtil.fromJsonToJava(this, jsonStatus, DeviceStatusInfo.class);
							deviceInfo.setStatus(statusInfo);
						} catch (JSONException e) {
						}
						
						vehicleInfo.addDeviceInfo(deviceInfo);
						// Every device id points to its owning vehicle, so a vehicle with two
						// devices has two entries here and one in the vehicle-id map.
						mapVehiInfoWithDevIdno.put(deviceInfo.getDevIDNO(), vehicleInfo);
					}catch(JSONException e){
					}
				}
				
				if(vehicleInfo.getCompanyId() > 0) {
					VehicleTeam team = mapVehiTeam.get(vehicleInfo.getCompanyId());
					team.addVehiCount();
				}
				
				gViewerApp.geoVehiAddress(vehicleInfo.getVehiIDNO(), vehicleInfo.isOnline());
				mapVehiInfoWithVehiIdno.put(vehicleInfo.getVehiIDNO(), vehicleInfo);
				lstVehicle.add(vehicleInfo);
			}
			
			String[] devIndos = new String[lstDevIdnos.size()];
			for(int i = 0; i < lstDevIdnos.size(); i++) {
				devIndos[i] = lstDevIdnos.get(i);
			}
			
			getChildVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiInfoWithVehiIdno(mapVehiInfoWithVehiIdno);
			gViewerApp.setMapVehiInfoWithDevIdno(mapVehiInfoWithDevIdno);
			gViewerApp.setVehiList(lstVehicle);
			gViewerApp.setHasVehicle(hasVehicle);
			gViewerApp.setDevIdnos(devIndos);
		}
		catch (JSONException e) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808Vehicle JSONException " + e.getMessage());
		} catch (Exception e) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808Vehicle Exception " + e.getMessage());
		}
	}
	
	/**
	 * Copies a compact status into a DeviceStatusInfo field by field. A GPS time longer than 19
	 * characters is cut to its first 19, so a 21-character value loses its last two; a null time
	 * leaves the field unset. Map coordinates come from mlng and mlat, alongside the raw lng and
	 * lat.
	 */
	public static DeviceStatusInfo copyStatusLite(DeviceStatusLite statusLite) {
		
		DeviceStatusInfo statusInfo = new DeviceStatusInfo();
		statusInfo.setDevIdno(statusLite.getId());
		statusInfo.setOnline(statusLite.getOl());
		statusInfo.setStatus1(statusLite.getS1());
		statusInfo.setStatus2(statusLite.getS2());
		statusInfo.setStatus3(statusLite.getS3());
		statusInfo.setStatus4(statusLite.getS4());
		statusInfo.setTempSensor1(statusLite.getT1());
		statusInfo.setTempSensor2(statusLite.getT2());
		statusInfo.setTempSensor3(statusLite.getT3());
		statusInfo.setTempSensor4(statusLite.getT4());
		statusInfo.setSpeed(statusLite.getSp());
		statusInfo.setHuangXiang(statusLite.getHx());
		statusInfo.setJingDu(statusLite.getLng());					
		statusInfo.setWeiDu(statusLite.getLat());
		statusInfo.setParkTime(statusLite.getPk());					
		statusInfo.setLiCheng(statusLite.getLc());
		statusInfo.setProtocol(statusLite.getPt());
		statusInfo.setFactoryType(statusLite.getFt());
		statusInfo.setYouLiang(statusLite.getYl());
		statusInfo.setExtraFlag(statusLite.getEf());
		statusInfo.setSensor1(statusLite.getP1());
		statusInfo.setSensor2(statusLite.getP2());
		statusInfo.setSensor3(statusLite.getP3());
		statusInfo.setSensor4(statusLite.getP4());
		statusInfo.setSensor5(statusLite.getP5());
		statusInfo.setSensor6(statusLite.getP6());
		statusInfo.setSensor7(statusLite.getP7());
		statusInfo.setSensor8(statusLite.getP8());
		statusInfo.setSensor9(statusLite.getP9());
		statusInfo.setSensor10(statusLite.getP10());
		statusInfo.setFactoryDevType(statusLite.getFdt());		
		if(statusLite.getGt()!=null) {
			if (statusLite.getGt().length() > 19) {
				statusInfo.setGpsTime(statusLite.getGt().substring(0, 19));
			} else {
				statusInfo.setGpsTime(statusLite.getGt());
			}
		}
		
		// jingDu
		statusInfo.setMapJingDu(statusLite.getMlng());
		// weiDu
		statusInfo.setMapWeiDu(statusLite.getMlat());
		
		return statusInfo;
	}
	
	// a failed parse is thrown on, as in getCmsv6Vehicle
	protected void get808VehicleEx(JSONObject jsonObject) throws Exception {
		
		// Parses the compact 808 reply. infos holds the teams, and vehicles holds entries with
		// short keys, each with a dl array of devices and an st status per device. Vehicles are
		// typed 1, use nm as both id and name, and get icon 1 when ic is absent. The data reaches
		// GViewerApp only after all loops finish.
		try {
			/****************************************
			 * Team
			 ***************************************/
			JSONArray groups = jsonObject.getJSONArray("infos");
			Map<Integer, VehicleTeam> mapVehiTeam = new HashMap<Integer, VehicleTeam>();
			
			for (int i = 0; i < groups.length(); i++) {
				
				JSONObject jsonGroup = groups.getJSONObject(i);
				VehicleTeam team = (VehicleTeam)JsonUtil.fromJsonToJava(this, jsonGroup, VehicleTeam.class);
				
				mapVehiTeam.put(team.getId(), team);
			}
			
			/****************************************
			 * Vehicle
			 ***************************************/
			boolean hasVehicle = false;
			JSONArray vehicles = jsonObject.getJSONArray("vehicles");
			Map<String, VehicleInfo> mapVehiInfoWithVehiIdno = new HashMap<String, VehicleInfo>();
			Map<String, VehicleInfo> mapVehiInfoWithDevIdno = new HashMap<String, VehicleInfo>();
			List<VehicleInfo> lstVehicle = new ArrayList<VehicleInfo>();
			
			List<String> lstDevIdnos = new ArrayList<String>();
			
			for (int i = 0; i < vehicles.length(); i++) {
				
				JSONObject vehicle = vehicles.getJSONObject(i);
				VehicleLiteEx vehiLite = (VehicleLiteEx)JsonUtil.fromJsonToJava(this, vehicle, VehicleLiteEx.class);
				VehicleInfo vehicleInfo = new VehicleInfo();				
				
				hasVehicle = true;
				vehicleInfo.setDevType(1);
				vehicleInfo.setVehiIDNO(vehiLite.getNm());
				vehicleInfo.setVehiName(vehiLite.getNm());
				vehicleInfo.setCompanyId(vehiLite.getPid());
				if(vehiLite.getIc()!=null)
					vehicleInfo.setIcon(vehiLite.getIc());
				else
					vehicleInfo.setIcon(1);
				vehicleInfo.setTempCount(0);						
				vehicleInfo.setVehiType(vehiLite.getVtp());
				vehicleInfo.setPhone(vehiLite.getPhone());	
				vehicleInfo.setPname((vehiLite.getAbbr()));
				vehicleInfo.setDriverName(vehiLite.getDn());
				vehicleInfo.setDriverPhone(vehiLite.getDt());
				
				// adt is treated as milliseconds and divided by 1000 before being turned into a
				// date; for example, 5000 becomes 5 seconds. When DateUtil.isDateOneBigger(current
				// date, that date) returns true, the vehicle is flagged with setDevAdt(true). A
				// non-numeric adt throws NumberFormatException, which fails the whole load.
				String devAdt = vehiLite.getAdt();
				if(devAdt!=null) {
					
					long lDevAdt = Long.valueOf(devAdt) / 1000;
					String adtTime = DateUtil.getDateFromSeconds(""+lDevAdt);
					String curTime = DateUtil.getCurrentDate();
					boolean bAdt = DateUtil.isDateOneBigger(curTime, adtTime);
					if(bAdt) {
						vehicleInfo.setDevAdt(true);
					}					
				}
				
				// This vehicle-level st value is later copied into each device status through
				// setStatus.
				vehicleInfo.setStatusVel(vehiLite.getSt());
								
				JSONArray jsonDevices = vehicle.getJSONArray("dl");
				for (int j = 0; j < jsonDevices.length(); j++) {
					
					try{
						JSONObject jsonDevice = jsonDevices.getJSONObject(j);
						StandardDeviceInfo deviceInfo = new StandardDeviceInfo();
						DeviceLiteEx deviceEx = (DeviceLiteEx)JsonUtil.fromJsonToJava(this, jsonDevice, DeviceLiteEx.class);
						deviceInfo.setDevIDNO(deviceEx.getId());
						deviceInfo.setModule(deviceEx.getMd());
						deviceInfo.setTempCount(deviceEx.getTc());
						deviceInfo.setTempName(deviceEx.getTn());
						
						lstDevIdnos.add(deviceInfo.getDevIDNO());
						
						// Channel and temperature settings come from a device that carries a
						// non-empty name; when several devices do, the last one wins.
						if(deviceEx.getCn() != null && !deviceEx.getCn().isEmpty()) {
							vehicleInfo.setChnName(deviceEx.getCn());
							vehicleInfo.setChnCount(deviceEx.getCc());
						}
						
						if(deviceEx.getTn() != null && !deviceEx.getTn().isEmpty()) {
							vehicleInfo.setTempName(deviceEx.getTn());
							vehicleInfo.setTempCount(deviceEx.getTc());
						}
						
						try {
							JSONObject jsonStatus = jsonDevice.getJSONObject("st");						
							DeviceStatusLite statusLite = (DeviceStatusLite)JsonUtil.fromJsonToJava(this, jsonStatus, DeviceStatusLite.class);
							DeviceStatusInfo statusInfo = copyStatusLite(statusLite);
							// For a flagged vehicle, each device status is marked through
							// setIsMaturity and its online value is forced to 0, whatever the
							// server reported.
							if(vehicleInfo.getDevAdt()) {
								statusInfo.setIsMaturity(vehicleInfo.getDevAdt());
								statusInfo.setOnline(0);
							}
							statusInfo.setStatus(vehicleInfo.getStatusVel());
							deviceInfo.setStatus(statusInfo);
							// The vehicle's factory device type is taken from the last device that
							// had a status.
							vehicleInfo.setFactoryDevType(statusInfo.getFactoryDevType());
						} catch (JSONException e) {
						}
						
						vehicleInfo.addDeviceInfo(deviceInfo);
						mapVehiInfoWithDevIdno.put(deviceInfo.getDevIDNO(), vehicleInfo);
					}catch(JSONException e){
					}
				}
				
				// When no device supplied channel names, the vehicle gets a count of 0 and an
				// empty name, so the count is never left null.
				if(vehicleInfo.getChnCount() == null) {
					vehicleInfo.setChnCount(0);
					vehicleInfo.setChnName("");
				}
				
				mapVehiInfoWithVehiIdno.put(vehicleInfo.getVehiIDNO(), vehicleInfo);
				lstVehicle.add(vehicleInfo);
				
				// Team counts are added here, before getChildVehiTeam links the tree.
				if(vehicleInfo.getCompanyId() > 0) {
					VehicleTeam team = mapVehiTeam.get(vehicleInfo.getCompanyId());
					team.addVehiCount();
				}
			}
			
			String[] devIndos = new String[lstDevIdnos.size()];
			for(int i = 0; i < lstDevIdnos.size(); i++) {
				devIndos[i] = lstDevIdnos.get(i);
			}			
			
			getChildVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiTeam(mapVehiTeam);
			gViewerApp.setMapVehiInfoWithVehiIdno(mapVehiInfoWithVehiIdno);
			gViewerApp.setMapVehiInfoWithDevIdno(mapVehiInfoWithDevIdno);
			gViewerApp.setVehiList(lstVehicle);
			gViewerApp.setHasVehicle(hasVehicle);
			gViewerApp.setDevIdnos(devIndos);
		}
		catch (JSONException e) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808VehicleEx JSONException " + e.getMessage());
			throw e;
		} catch (Exception e) {
			logger.log(Level.INFO, "DeviceResponseListener onSuccess get808VehicleEx Exception " + e.getMessage());
			throw e;
		}	
	}
	
	/**
	 * Adds each team to its parent's child list when the parent id is set and present in the map;
	 * teams whose parent is absent stay top-level. It walks a HashMap, so children are added in
	 * the map's iteration order, not in reply order.
	 */
	protected void getChildVehiTeam(Map<Integer, VehicleTeam> mapVehiTeam) {	
		
		Map<Integer, VehicleTeam> mapGroup = mapVehiTeam;
		Iterator<Integer> iter = mapGroup.keySet().iterator();
		while(iter.hasNext()) {
			
			Integer key = iter.next();
			VehicleTeam group = mapGroup.get(key);
			if(group.getParentId()!=null) {
				VehicleTeam parent = mapGroup.get(group.getParentId());
				if(parent!=null) {
					parent.addChildTeam(group);
				}
			}			
		}		
	}
	
	/**
	 * Chooses the vehicle endpoint by the 808 flag stored during login, and both variants pass the
	 * current map type as toMap. The reply goes to DeviceResponseListener, whose success path ends
	 * the activity.
	 */
	protected void loadDeviceList() {		

		String getVehUrl = gViewerApp.getServerAddress();
		
		if(gViewerApp.is808Server()) {
			getVehUrl+= "StandardLoginAction_getUserVehicleEx.action?toMap=" + gViewerApp.getMapType();
		}
		else {
			getVehUrl = getVehUrl + "PriviAction_vehicle.action?toMap=" + gViewerApp.getMapType();
		}
		
		logger.log(Level.INFO, "loadDeviceList " + getVehUrl);		
		AsyncHttpClient.sendRequest(this, getVehUrl, null, new DeviceResponseListener());
	}
	/**
	 * Requests the alarm shield from a fixed 808 path under the server address;
	 * DeviceAlarmShieldResponseListener stores it when result is 0.
	 */
	protected void loadDeviceAlarmShield() {		

		String getVehUrl = gViewerApp.getServerAddress();
		getVehUrl += "808gps/LocationManagement/StandardPositionAction_findAlarmShield.action";
		logger.log(Level.INFO, "loadDeviceAlarmShield " + getVehUrl);	
		AsyncHttpClient.sendRequest(this, getVehUrl, null, new DeviceAlarmShieldResponseListener());
	}
	/**
	 * Shows the update prompt. verName is split on spaces: the first part follows the new-version
	 * label, and a second part, if present, goes on a new line after the date label; any further
	 * parts are dropped. For example, "3.1 X" shows 3.1 and X. Cancelling or choosing later both
	 * continue with loadDeviceList, while choosing update creates the progress dialog and
	 * downloads mUpdateSaveFile from the server's product/mobile/android path.
	 */
	private void doNewVersionUpdate(String newVerName) {
		
		StringBuffer sb = new StringBuffer();
		String[] verInfo = newVerName.split(" ");
		sb.append(getString(R.string.update_new_ver));
		sb.append(verInfo[0]);
		if (verInfo.length >= 2) {
			sb.append("\r\n");
			sb.append(getString(R.string.update_date));
			sb.append(verInfo[1]);
		}
		
		Dialog dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.update_title)).setMessage(sb.toString())
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						loadDeviceList();
					}
				}).setPositiveButton(getString(R.string.update_update), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						mDownProgressBar = new ProgressDialog(SplashActivity.this);
						mDownProgressBar.setTitle(getString(R.string.update_downing));
						mDownProgressBar.setMessage(getString(R.string.update_wait));
						mDownProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						
						downFile(gViewerApp.getServerAddress() + "product/mobile/android/" + mUpdateSaveFile, mUpdateSaveFile);						
					}
				}).setNegativeButton(getString(R.string.update_next), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						loadDeviceList();
					}
				}).create();
		dialog.show();
	}
	

	/**
	 * Shows the progress dialog, then downloads on a new thread. The target file is resolved from
	 * mUpdateSaveFile. Cancelling the progress dialog continues with loadDeviceList.
	 */
	void downFile(final String url, final String saveFile) {
		
		mDownProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				loadDeviceList();
			}
		});
		mDownProgressBar.show();
		
		new Thread() {
		
	        public void run() {
	        	HttpClient client = new DefaultHttpClient();
	        	boolean ret = false;
	        	try {
	        		HttpGet get = new HttpGet(url);
		        	HttpResponse response = client.execute(get);
		        	HttpEntity entity = response.getEntity();
		        	long length = entity.getContentLength();
		        	// A reply without a positive content length, including -1 for an unknown
		        	// length, counts as a failure and ends in downFailed.
		        	if(length>0) {
		        		mUpdateFileLength = length;
		        		mUpdateDownLength = 0;
		        		downBegin();
		        		InputStream is = entity.getContent();
			        	FileOutputStream fileOutputStream = null;
			        	if(is != null) {
			        		
			        		// Rejects a name that would resolve outside external storage; the
			        		// IllegalArgumentException lands in the catch below and ends in
			        		// downFailed.
			        		File file = resolveUpdateFile(mUpdateSaveFile);
			        		fileOutputStream = new FileOutputStream(file);
			        		byte[] buf = new byte[1024];
			        		int ch = -1;
			        		int postLen = 0;
			        		while((ch=is.read(buf))!=-1) {
			        			fileOutputStream.write(buf, 0, ch);
			        			mUpdateDownLength += ch;
			        			postLen += ch;
			        			// Progress is posted once more than 20480 bytes have arrived since
			        			// the last post, which with full 1024-byte reads is every 21
			        			// reads. The last partial stretch is not posted before
			        			// downFinished.
			        			if(postLen > 1024 * 20) {
			        				downProcess();
			        				postLen = 0;
			        			}
			        		}
			        	}
		        		fileOutputStream.flush();
		        		if (fileOutputStream != null) {
		        			fileOutputStream.close();
		        		}
		        		ret = true;
		        	}		        	
				} catch (ClientProtocolException e) {
					logger.debug("downFile ClientProtocolException " + e.getMessage());
				} catch (IllegalArgumentException e) {
					logger.debug("downFile IllegalArgumentException " + e.getMessage());
				} catch (Exception e) {
					logger.debug("downFile IOException " + e.getMessage());
				}
	        	// Exactly one of downFinished or downFailed is posted for each download.
	        	if(ret) {
	        		downFinished();
	        	}
	        	else {
	        		downFailed();
	        	}
	        }
		
	    }.start();
	}
	
	/**
	 * Canonicalises the storage root and the joined path, then requires the file path to start
	 * with the root plus a separator, so a name such as ../x that climbs out of the root is
	 * refused. A root that already ends in a separator does not get a second one.
	 */
	private static File resolveUpdateFile(String name) throws IOException {
		File base = Environment.getExternalStorageDirectory();
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IllegalArgumentException("update file outside storage directory: " + name);
		}
		return file;
	}
	
	/**
	 * Runs on the main thread: closes the progress dialog and hands the file to the installer.
	 */
	void downFinished() {
		handler.post(new Runnable() {
			public void run() {
				mDownProgressBar.cancel();
				update();
			}
		});
	}
	
	/**
	 * Stores the dialog in alertDialog, so the back key then falls through to the default
	 * handling.
	 */
	void downFailed(){
		handler.post(new Runnable() {
			public void run() {
				setResult(Activity.RESULT_CANCELED,null);
				alertDialog = DialogUtil.showDialog(SplashActivity.this, R.string.splash_down_failed, R.string.splash_down_failed_tip, true);
			}
		});	
		
	}
	/**
	 * Sets the maximum from the content length, cast from long to int.
	 */
	void downBegin(){
		handler.post(new Runnable() {
			public void run() {
				mDownProgressBar.setMax((int)mUpdateFileLength);
				mDownProgressBar.setProgress((int) mUpdateDownLength);
			}
		});
	}
	void downProcess() {
		handler.post(new Runnable() {
			public void run() {
				mDownProgressBar.setProgress((int) mUpdateDownLength);
			}
		});
	}
	/**
	 * Opens the downloaded file with the package-archive type, then ends the activity with
	 * RESULT_CANCELED rather than RESULT_OK.
	 */
	void update() {
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),mUpdateSaveFile)), "application/vnd.android.package-archive");
		startActivity(intent);
		
		Intent ret = new Intent();
		setResult(Activity.RESULT_CANCELED,ret);
		this.finish();
	}
	
	/**
	 * Stores alarmShield only when result is 0; any other result or a parse error leaves the
	 * stored value unchanged. A failure only sets RESULT_CANCELED and shows no dialog.
	 */
	final class DeviceAlarmShieldResponseListener extends AbstractAsyncResponseListener {

		@Override
		protected void onSuccess(JSONObject jsonObject) {
			if(!isFinishing()) {
				logger.log(Level.INFO, jsonObject.toString());
				try {
					int result = jsonObject.getInt("result");
					if(result == 0) {
						String AlarmShield = jsonObject.getString("alarmShield");
						logger.log(Level.INFO, "AlarmShield" + AlarmShield);
						gViewerApp.setUserAlarmShield(AlarmShield);							
					}
				}catch (JSONException e) {
		    		logger.log(Level.INFO, "DeviceAlarmShieldResponseListener onSuccess @@@ JSONException " + e.getMessage());				
				} catch (Exception e) {
					logger.log(Level.INFO, "DeviceAlarmShieldResponseListener onSuccess @@@ Exception " + e.getMessage());
				}				
			}
			else
				logger.log(Level.INFO, "SplashActivity.DeviceAlarmShieldResponseListener.onFailure() SplashActivity.this.isFinishing()");
		}
		
		protected void onFailure(Throwable e) {			
			logger.log(Level.INFO, "DeviceResponseListener onFailure " + e.toString());			
			if(!isFinishing()) {				
				setResult(RESULT_CANCELED,null);				
			}
		}	
	}
	
	/**
	 * Result 0 dispatches to get808VehicleEx or getCmsv6Vehicle by the flag set at login. Both
	 * throw on parse errors, which the catch blocks turn into ret false, so a partial parse shows
	 * the loading-failed dialog instead of finishing with RESULT_OK.
	 */
	final class DeviceResponseListener extends AbstractAsyncResponseListener {

		@Override
		protected void onSuccess(JSONObject jsonObject) {
			if(!isFinishing()) {
				logger.log(Level.INFO, "DeviceResponseListener onSuccess" + jsonObject.toString());
				
				boolean ret = false;
				try {
					int result = jsonObject.getInt("result");
					if(result == 0) {						
						if(gViewerApp.is808Server()) {
							get808VehicleEx(jsonObject);
						}
						else {
							getCmsv6Vehicle(jsonObject);
						}
						ret = true;
					}
				}
				catch (JSONException e) {
		    		logger.log(Level.INFO, "DeviceResponseListener onSuccess @@@ JSONException " + e.getMessage());				
				} catch (Exception e) {
					logger.log(Level.INFO, "DeviceResponseListener onSuccess @@@ Exception " + e.getMessage());
				}
				
				if(ret) {
					setResult(RESULT_OK,null);
					SplashActivity.this.finish();
				}
				else {
					logger.log(Level.INFO, "DeviceResponseListener Failed");
					setResult(RESULT_CANCELED,null);								
					alertDialog = DialogUtil.showDialog(SplashActivity.this, R.string.splash_login_failed, R.string.splash_loading_failed, true);
				}
			}
		}
		
		/**
		 * A network failure shows the same loading-failed dialog as a bad reply.
		 */
		protected void onFailure(Throwable e) {			
			logger.log(Level.INFO, "DeviceResponseListener onFailure " + e.toString());			
			if(!isFinishing()) {				
				setResult(RESULT_CANCELED,null);								
				alertDialog = DialogUtil.showDialog(SplashActivity.this, R.string.splash_login_failed, R.string.splash_loading_failed, true);
			}
		}	
	}
		
	
	/**
	 * Copies the session id from AsyncHttpClient before the body is checked. result selects the
	 * dialog message; codes without a case, and a reply without result (which stays -1), keep the
	 * generic server-error message.
	 */
	final class LoginResponseListener extends AbstractAsyncResponseListener {	

		@Override
		protected void onSuccess(JSONObject jsonObject) {
			if(!isFinishing()) {
				logger.log(Level.INFO, "LoginResponseListener " + jsonObject.toString());
				
				gViewerApp.setJsession(AsyncHttpClient.getJsession());
				
				int result = -1;
				int message = R.string.splash_login_server_error;
				try {
					result = jsonObject.getInt("result");
					switch(result) {
					case 1:
						message = R.string.splash_login_user_error;
						break;
					case 2:
						message = R.string.splash_login_pwd_error;
						break;
					case 3:
						message = R.string.splash_login_user_expired;					
						break;
					case 6:
						message = R.string.splash_login_server_no_support;
						break;
					case 7:
						message = R.string.splash_login_abnormal_account;
						break;
					case 8:
						message = R.string.splash_login_disk_full;	//磁盘空间满
						break;
					case 9: 
						message = R.string.splash_login_device_registration_not_match;  // 设备注册不匹配
						break;
					case 10:	
						message = R.string.splash_loginsingle_click_log_in_elsewhere;  // 单击登录，请至其它处登录
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The 808 flag is stored before anything else, because loadDeviceList reads it.
				// checkUpdate then starts either the update dialog or the vehicle request before
				// the server, privilege, alarm shield and map-key fields are copied.
				if(result == 0) {
					mTextPrompt.setText(R.string.splash_loading);
					boolean b808Server = is808Server(jsonObject);
					gViewerApp.set808Server(b808Server);
					if(b808Server) {
						get808UserInfo(jsonObject);
					}
					else {
						getUserInfo(jsonObject);
					}					
					getJsession(jsonObject);
					checkUpdate(jsonObject);
					getServerInfo(jsonObject);	
					getUserPrivi(jsonObject);
					getUserAlarmShield(jsonObject);
					getGoogleBaiDuKey(jsonObject);
				}
				else {
					setResult(RESULT_CANCELED,null);								
					alertDialog = DialogUtil.showDialog(SplashActivity.this, R.string.splash_login_failed, message, true);
				}
			}
			else
				logger.log(Level.INFO, "SplashActivity.LoginResponseListener.onFailure() SplashActivity.this.isFinishing()");
		}
		
		/**
		 * An IllegalArgumentException is reported as a bad address, and a message containing "was
		 * not verified" as an unsupported server; anything else is a server error. No result code
		 * is set on this path.
		 */
		protected void onFailure(Throwable e) {			
			logger.log(Level.INFO, "LoginResponseListener onFailure" + e.toString());
			if(!isFinishing()) {
				int message = R.string.splash_login_server_error;
				if (e instanceof IllegalArgumentException) {
					message = R.string.splash_login_address_error;
					
				} else if (e.getMessage() != null && e.getMessage().indexOf("was not verified") != -1) {
					message = R.string.splash_login_server_no_support;
				}
				
				alertDialog = DialogUtil.showDialog(SplashActivity.this, R.string.splash_login_failed, message, true);
			}			
		}	
	}
	
	/**
	 * Reads result, port, Https, HttpsPort and HttpsPfx in that order inside one try, so a missing
	 * key leaves it and every later one at its default of -1, 80, -1, 0 or null. HTTPS is enabled
	 * only when Https is 1. The web port is stored only for result 0: HttpsPort under HTTPS, port
	 * otherwise. The login is sent next in every case.
	 */
	final class WebPortResponseListener extends AbstractAsyncResponseListener {

		@Override
		protected void onSuccess(JSONObject jsonObject) {
			
			if(!isFinishing()) {
				logger.log(Level.INFO, "WebPortResponseListener " + jsonObject.toString());
				
				int result = -1;
				int port = 80;
				int https = -1;
				int httpsPort = 0;
			    String httsPfx = null;
				try {
					result = jsonObject.getInt("result");
					port = jsonObject.getInt("port");
					https = jsonObject.getInt("Https");
					httpsPort = jsonObject.getInt("HttpsPort");
					httsPfx = jsonObject.getString("HttpsPfx");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(https ==1){
					gViewerApp.setHttpsStatus(true);
				}else{
					gViewerApp.setHttpsStatus(false);
				}
				
				if(result == 0) {
					
					if(https ==1){
						gViewerApp.setWebPort(httpsPort);
					}else{
						gViewerApp.setWebPort(port);
					}
					
				}
				
				// A pfx name sets the certificate and CA paths under pfx/ with the .pfx and .pem
				// suffixes and also serves as the certificate password; without one, the fields
				// keep the nulls set in onCreate.
				if(httsPfx != null){
					AsyncHttpClient.s_certificalName = "pfx/"+ httsPfx +".pfx";
		            AsyncHttpClient.s_caCertificate = "pfx/" + httsPfx +".pem";
		            AsyncHttpClient.s_cerPassword = httsPfx;
				}
				
				sendLoginRequest();
			}
		}
		
		/**
		 * A failed port query still sends the login, using whatever address and port are already
		 * stored.
		 */
		protected void onFailure(Throwable e) {			
			logger.log(Level.INFO, "WebPortResponseListener onFailure" + e.toString());
			if(!isFinishing()) {
				sendLoginRequest();				
			}
		}	
	}
}
