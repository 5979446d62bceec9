/*
 * Holds the process-wide state that screens read and write through getters and setters: the login
 * session and server address, user settings, the loaded vehicle maps and list, a fixed-size alarm
 * list, the last playback and track search, sixteen RealPlay players and a lazily opened alarm
 * database. onCreate builds the players and the GeoAddress helper before the setters that forward
 * to it are used. Changing region or language refreshes its map settings, setVehiList starts
 * address lookups, and clearAllVehicle stops them. The static helpers (3DES string coding, version
 * lookup, zero padding) need no instance.
 */
package net.renvonia.cmsv6.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.renvonia.cmsv6.map.GeoAddress;
import net.renvonia.cmsv6.model.DeviceAlarmStatus;
import net.renvonia.cmsv6.model.SearchFile;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.model.bd808.VehicleTeam;
import net.renvonia.cmsv6.view.MainActivity;
import net.renvonia.common.play.RealPlay;

/**
 * The application: session, settings, the loaded vehicles, alarm lists, search state, the 16
 * players and the push-alarm database, shared by every screen.
 */
public class GViewerApp extends Application {
	private static final Logger logger = LoggerFactory.getLogger();

	public static final String APP_PACKAGE_NAME = "com.dorvilin.cms";
	public static final String PREFERENCES_DEFAULT_SERVER = "";
	public static final boolean HAS_MANAGE_PAGE = true;
	public static final boolean VER_LAN_YAN = false;
	public static final boolean VISION_FUTURE_VER = false;
	public static final boolean XFLEET_VER = false;
	// port of the login server that answers the web-port query when the server text has no port
	public static final int LOGIN_SVR_PORT = 6601;
	/**
	 * Size of the alarm ring; setChangeCuretnAlarmIndex wraps the slot index after this many
	 * alarms.
	 */
	private static final int MAX_ALARM_COUNT = 100;
	/**
	 * Key bytes for the DESede cipher in threeDes; getBytes uses the platform default charset.
	 */
	private static final byte[] THREE_DES_KEY = "renvonia-cmsv6-3des-key!".getBytes();

	/**
	 * One player per video slot, each created in onCreate.
	 */
	public RealPlay[] mRealPlay = new RealPlay[16];

	// session
	private String mServer = PREFERENCES_DEFAULT_SERVER;
	private String mAccount;
	private String mPassword;
	private int mAccountId;
	private int mCompanyId;
	private String mJsession;
	private String mJsessionTmp;
	private String mUserUrl;
	private int mIsAdmin;
	private int mPriviUsrType;
	private String mPriviUserVal;
	private String mUserAlarmShield;
	private boolean m808Server;
	private boolean mHttpsStatus;
	/**
	 * Used by getServerAddress only when the server text has no port of its own.
	 */
	private int mWebPort = 80;
	private String mVideoWanIp;
	private String mVideoLanIp;
	private int mVideoPort;
	/**
	 * Reset by setJsession, so each new session starts as not logged out.
	 */
	private boolean mLogout;
	private boolean mDirectMode;
	private String mDirectDevIdno;
	private String mDirectUrl;
	private String mInitDevIDNO = "";
	private String mSelectDevIdno = "";
	private MainActivity mMainActivity;
	private boolean mIsPopupKeyBack;
	private boolean mIsFullScreenPlay;
	private boolean mIsShowMax;
	private boolean mNoSaveTraffic;

	// settings
	private int mMapType = 1;
	private int mMapDevCount = 1;
	private int mSpeedUnit;
	/**
	 * 1 by default; isVideoModeSmooth treats 2 as smooth.
	 */
	private int mVideoMode = 1;
	private int mVideoViewNum = 4;
	private boolean mIsGeoAddress = true;
	private boolean mGpsFix = true;
	private boolean mServerMap;
	private boolean mIsCn;
	private String mCountry = "";
	private String mLanguage = "";

	// vehicles
	private Map<Integer, VehicleTeam> mMapVehiTeam = new HashMap<Integer, VehicleTeam>();
	/**
	 * These are two indexes over the same vehicles, one by vehicle id and one by device id.
	 * findVehicleWithDevIdno scans mVehiList when the device map misses.
	 */
	private Map<String, VehicleInfo> mMapVehiInfoWithVehiIdno = new HashMap<String, VehicleInfo>();
	private Map<String, VehicleInfo> mMapVehiInfoWithDevIdno = new HashMap<String, VehicleInfo>();
	private List<VehicleInfo> mVehiList = new ArrayList<VehicleInfo>();
	private String[] mDevIdnos;
	private boolean mHasVehicle;
	private GeoAddress mGeoAddress;

	// alarm ring: filled up to MAX_ALARM_COUNT, then written slot by slot from the start
	private List<DeviceAlarmStatus> mVehiAlarmInfoList = new ArrayList<DeviceAlarmStatus>();
	/**
	 * One past the slot of the current alarm: setAlarmInfo writes at index - 1, and 0 means no
	 * alarm has been placed yet.
	 */
	private int mCurrentAlarmIndex;
	/**
	 * Set the first time the index wraps, meaning the ring is full and slots are being
	 * overwritten; nothing here resets it.
	 */
	private boolean mAddToSet;
	private boolean mIsHaveVelAlarm;

	// playback and track search
	private String mPlaybackDevice;
	private int mPlaybackLocation = 1;
	private int mPlaybackChannel = 99;
	private int mPlaybackFileType = SearchFile.FILE_TYPE_ALL;
	private int mPlaybackStreamType = -1;
	private int mPlaybackMemoryType;
	private int mPlaybackMediaType;
	private int mPlaybackAlarm1Type;
	private int mPlaybackAlarm2Type;
	private Calendar mPlaybackDate;
	private Calendar mPlaybackBegTime;
	private Calendar mPlaybackEndTime;
	private List<SearchFile> mPlaybackFileList = new ArrayList<SearchFile>();
	private String mTrackDevice;
	private Calendar mTrackDate;
	private Calendar mTrackBegTime;
	private Calendar mTrackEndTime;

	/**
	 * Opened on the first getDataBase call and closed in onTerminate.
	 */
	private SQLiteDatabase mDataBase;

	/**
	 * Builds the 16 players and the address helper. The region, language, key and vehicle setters
	 * call mGeoAddress, so they depend on this having run.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		for (int i = 0; i < mRealPlay.length; i++)
			mRealPlay[i] = new RealPlay(this);
		mGeoAddress = new GeoAddress(this);
	}

	@Override
	public void onTerminate() {
		// Address lookups are stopped before the database is closed.
		mGeoAddress.stopGeoAddress();
		if (mDataBase != null)
			mDataBase.close();
		super.onTerminate();
	}

	// ---- static helpers ----

	public static String encryptThreeDESECB(String src) {
		// Encodes the text as UTF-8, encrypts it and returns Base64 without line breaks. Any
		// failure is logged and gives "". A successful call never returns "", because PKCS5
		// padding always yields at least one 8-byte block.
		try {
			byte[] data = threeDes(Cipher.ENCRYPT_MODE, src.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			logger.log(Level.INFO, "encryptThreeDESECB " + e.getMessage());
			return "";
		}
	}

	/**
	 * Reverses encryptThreeDESECB: Base64 decode with NO_WRAP, then decrypt, then UTF-8. Bad
	 * Base64, a wrong key or broken padding all land in the catch and return "". Unlike
	 * encryption, "" is also the result of decrypting an encrypted empty string.
	 */
	public static String decryptThreeDESECB(String src) {
		try {
			return new String(threeDes(Cipher.DECRYPT_MODE, Base64.decode(src, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			logger.log(Level.INFO, "decryptThreeDESECB " + e.getMessage());
			return "";
		}
	}

	/**
	 * A new Cipher is made per call, so callers on different threads share no cipher state. ECB
	 * encrypts each 8-byte block alone. PKCS5 pads a 5-byte input to 8 bytes and an 8-byte input
	 * to 16.
	 */
	private static byte[] threeDes(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(THREE_DES_KEY, "DESede"));
		return cipher.doFinal(data);
	}

	/**
	 * Gives 0 when the package is not found; getVerName gives "" in that case.
	 */
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	// zero-pads value to width digits: formatInt(45, 3) gives "045"
	public static String formatInt(int value, int width) {
		// A negative value keeps its sign within the width: formatInt(-5, 3) gives "-05".
		return String.format("%0" + width + "d", value);
	}

	// ---- session ----

	public String getServer() { return mServer; }
	public void setServer(String server) { mServer = server; }
	/**
	 * Any colon counts: "host:8088" has a port, "host" does not; the answer decides
	 * getServerAddress's port.
	 */
	public boolean isServerHasPort() { return mServer.indexOf(':') != -1; }
	public void setWebPort(int port) { mWebPort = port; }
	public boolean getHttpsStatus() { return mHttpsStatus; }
	public void setHttpsStatus(boolean https) { mHttpsStatus = https; }

	// "http[s]://host:port/"; without a port in the server text the web port is used
	public String getServerAddress() {
		String host = isServerHasPort() ? mServer : mServer + ":" + mWebPort;
		return (mHttpsStatus ? "https://" : "http://") + host + "/";
	}

	public String getLoginSvrAddress() { return "http://" + mServer + ":" + LOGIN_SVR_PORT + "/"; }
	public String getAccount() { return mAccount; }
	public void setAccount(String account) { mAccount = account; }
	public String getPassword() { return mPassword; }
	public void setPassword(String password) { mPassword = password; }
	public void setAccountId(int accountId) { mAccountId = accountId; }
	public int getCompanyId() { return mCompanyId; }
	public void setCompanyId(int companyId) { mCompanyId = companyId; }
	public String getJsession() { return mJsession; }

	// a new session: its end has not been sent yet
	public void setJsession(String jsession) {
		mJsession = jsession;
		mLogout = false;
	}

	public String getJsessionTmp() { return mJsessionTmp; }
	public void setJsessionTmp(String jsession) { mJsessionTmp = jsession; }
	public void setUserUrl(String userUrl) { mUserUrl = userUrl; }
	public boolean is808Server() { return m808Server; }
	public void set808Server(boolean is808) { m808Server = is808; }
	public String getVideoWanIp() { return mVideoWanIp; }
	public void setVideoWanIp(String ip) { mVideoWanIp = ip; }
	public String getVideoLanIp() { return mVideoLanIp; }
	public void setVideoLanIp(String ip) { mVideoLanIp = ip; }
	public int getVideoPort() { return mVideoPort; }
	public void setVideoPort(int port) { mVideoPort = port; }
	public boolean getLogout() { return mLogout; }
	public void setLogout(boolean logout) { mLogout = logout; }
	// no push service registers this app
	public String getmPushAlarmRid() { return ""; }

	public void setIsAdmin(int isAdmin) { mIsAdmin = isAdmin; }
	public void setPriviUsrType(int type) { mPriviUsrType = type; }
	public void setPriviUserVal(String privi) { mPriviUserVal = privi; }

	// admins (isAdmin 1) have every privilege, others those listed in priviUserVal ("621,622,...")
	public boolean checkPrivi(String privi) {
		// Wrapping both the list and the key in commas makes the match whole-item. With "621,622",
		// the key "62" looks for ",62," and is refused, while "622" matches. A null list refuses
		// every non-admin.
		return mIsAdmin == 1 || (mPriviUserVal != null && ("," + mPriviUserVal + ",").contains("," + privi + ","));
	}

	public void setUserAlarmShield(String shield) { mUserAlarmShield = shield; }

	// true when the alarm code is in the user's shield list ("2,11,...")
	public boolean checkAlarmShield(int alarmType) {
		// Uses the same comma wrapping as checkPrivi: shield "2,11" matches 11 but not 1. A null
		// shield list matches nothing.
		return mUserAlarmShield != null && ("," + mUserAlarmShield + ",").contains("," + alarmType + ",");
	}

	public boolean getDirectMode() { return mDirectMode; }
	public void setDirectMode(boolean direct) { mDirectMode = direct; }
	public String getDirectDevIdno() { return mDirectDevIdno; }
	public void setDirectDevIdno(String devIdno) { mDirectDevIdno = devIdno; }
	public String getDirectUrl() { return mDirectUrl; }
	public void setDirectUrl(String url) { mDirectUrl = url; }
	public String getInitDevIDNO() { return mInitDevIDNO; }
	public void setInitDevIDNO(String devIdno) { mInitDevIDNO = devIdno; }
	public String getSelectDevIdno() { return mSelectDevIdno; }
	public void setSelectDevIdno(String devIdno) { mSelectDevIdno = devIdno; }
	public MainActivity getMainActivity() { return mMainActivity; }
	public void setMainActivity(MainActivity activity) { mMainActivity = activity; }
	public boolean IsPopupKeyBack() { return mIsPopupKeyBack; }
	public void SetIsPopupKeyBack(boolean popup) { mIsPopupKeyBack = popup; }
	public boolean getIsFullScrennPlay() { return mIsFullScreenPlay; }
	public void setIsFullScreenPlay(boolean full) { mIsFullScreenPlay = full; }
	public boolean getIsShowMax() { return mIsShowMax; }
	public void setIsShowMax(boolean showMax) { mIsShowMax = showMax; }
	public boolean getNoSaveTraffic() { return mNoSaveTraffic; }
	public void setNoSaveTraffic(boolean noSave) { mNoSaveTraffic = noSave; }

	/**
	 * Directory under the app's files dir, ending in a slash so getLogoFile can append a file
	 * name.
	 */
	public String getLogoPath() { return getFilesDir().getAbsolutePath() + "/logo/"; }
	public String getLogoFile() { return getLogoPath() + "logo.png"; }
	public String getLogoUrl() { return "mobile/logo.png"; }

	// ---- settings ----

	public int getMapType() { return mMapType; }
	public void setMapType(int mapType) { mMapType = mapType; }
	/**
	 * Any map type other than 1, including 0, makes this true.
	 */
	public boolean isMapBaidu() { return mMapType != 1; }
	public int getMapDevCount() { return mMapDevCount; }
	public void setMapDevCount(int count) { mMapDevCount = count; }
	public int getSpeedUnit() { return mSpeedUnit; }
	public void setSpeedUnit(int unit) { mSpeedUnit = unit; }
	public int getVidoeMode() { return mVideoMode; }
	public void setVideoMode(int mode) { mVideoMode = mode; }
	public boolean isVideoModeSmooth() { return mVideoMode == 2; }
	public int getVideoViewNum() { return mVideoViewNum; }
	public void setVideoViewNum(int num) { mVideoViewNum = num; }
	public boolean isGeoAddress() { return mIsGeoAddress; }
	public void setGeoAddress(boolean geo) { mIsGeoAddress = geo; }
	public boolean getGpsFix() { return mGpsFix; }
	public void setGpsFix(boolean fix) { mGpsFix = fix; }
	public boolean isServerMap() { return mServerMap; }
	public void setServerMap(boolean serverMap) { mServerMap = serverMap; }
	public boolean isCn() { return mIsCn; }
	public String getCountry() { return mCountry; }
	public String getLanguage() { return mLanguage; }

	/**
	 * Each region or language setter refreshes GeoAddress's map settings at once, so it needs
	 * mGeoAddress from onCreate.
	 */
	public void setCn(boolean cn) {
		mIsCn = cn;
		mGeoAddress.updateGeoMapGoogle();
	}

	public void setCountry(String country) {
		mCountry = country;
		mGeoAddress.updateGeoMapGoogle();
	}

	public void setLanguage(String language) {
		mLanguage = language;
		mGeoAddress.updateGeoMapGoogle();
	}

	/**
	 * The keys go straight to GeoAddress and are not stored here.
	 */
	public void setServerBaiduKey(String key) { mGeoAddress.updateGeoMapBaiduKey(key); }
	public void setServerGoogleKey(String key) { mGeoAddress.updateGeoMapGoogleKey(key); }

	// ---- vehicles ----

	public Map<Integer, VehicleTeam> getMapVehiTeam() { return mMapVehiTeam; }
	/**
	 * The setters keep the caller's map, and the getters hand out the live map, so one screen's
	 * changes are seen by all.
	 */
	public void setMapVehiTeam(Map<Integer, VehicleTeam> map) { mMapVehiTeam = map; }
	public Map<String, VehicleInfo> getMapVehiInfoWithVehiIdno() { return mMapVehiInfoWithVehiIdno; }
	public void setMapVehiInfoWithVehiIdno(Map<String, VehicleInfo> map) { mMapVehiInfoWithVehiIdno = map; }
	public void setMapVehiInfoWithDevIdno(Map<String, VehicleInfo> map) { mMapVehiInfoWithDevIdno = map; }
	public List<VehicleInfo> getVehiList() { return mVehiList; }
	public String[] getDevIdnos() { return mDevIdnos; }
	public void setDevIdnos(String[] devIdnos) { mDevIdnos = devIdnos; }
	public boolean isHasVehicle() { return mHasVehicle; }
	public void setHasVehicle(boolean has) { mHasVehicle = has; }

	// the vehicle list is the last part of a load: the session's address lookup starts here
	public void setVehiList(List<VehicleInfo> list) {
		mVehiList = list;
		mGeoAddress.runGeoAddress();
	}

	public VehicleInfo findVehicleWithVehiIdno(String vehiIdno) {
		// null for an id not in the map.
		return mMapVehiInfoWithVehiIdno.get(vehiIdno);
	}

	// the CMSV6 load keys the device map by vehicle id, so the vehicles' devices are searched too
	public VehicleInfo findVehicleWithDevIdno(String devIdno) {
		VehicleInfo vehicle = mMapVehiInfoWithDevIdno.get(devIdno);
		// The loop condition stops at the first vehicle that has the device. The scan is linear in
		// the vehicle count and runs on every device-map miss, including for unknown devices.
		for (int i = 0; vehicle == null && i < mVehiList.size(); i++) {
			if (mVehiList.get(i).hasDevice(devIdno))
				vehicle = mVehiList.get(i);
		}
		return vehicle;
	}

	// the status goes to the device it names, so VehicleInfo.getStatus() shows it
	public void setVehicleStatus(DeviceStatusInfo status) {
		// A status naming an unknown device is dropped without notice.
		VehicleInfo vehicle = findVehicleWithDevIdno(status.getDevIdno());
		if (vehicle != null)
			vehicle.setDeviceStatus(status);
	}

	public DeviceStatusInfo getVehicleStatus(String vehiIdno) {
		VehicleInfo vehicle = findVehicleWithVehiIdno(vehiIdno);
		return vehicle == null ? null : vehicle.getStatus();
	}

	public void geoVehiAddress(String vehiIdno, boolean isFirst) {
		mGeoAddress.geoVehiAddress(vehiIdno, isFirst);
	}

	// queues every vehicle again, online ones first; GeoAddress ignores them with the setting off
	public void geoAllVehiAddress() {
		mGeoAddress.clearVehiAddress();
		for (VehicleInfo vehicle : mVehiList)
			mGeoAddress.geoVehiAddress(vehicle.getVehiIDNO(), vehicle.isOnline());
	}

	/**
	 * Lookups are stopped first so GeoAddress does not keep working on the old list. The
	 * collections are replaced rather than cleared, so a caller still holding the old map or list
	 * keeps its contents.
	 */
	public void clearAllVehicle() {
		mGeoAddress.stopGeoAddress();
		mMapVehiTeam = new HashMap<Integer, VehicleTeam>();
		mMapVehiInfoWithVehiIdno = new HashMap<String, VehicleInfo>();
		mMapVehiInfoWithDevIdno = new HashMap<String, VehicleInfo>();
		mVehiList = new ArrayList<VehicleInfo>();
		mDevIdnos = null;
		mHasVehicle = false;
	}

	// ---- alarms ----

	public List<DeviceAlarmStatus> getVehiAlarmInfoList() { return mVehiAlarmInfoList; }
	public int getCurrentAlarmIndex() { return mCurrentAlarmIndex; }
	/**
	 * index is 0-based while mCurrentAlarmIndex is 1-based, so the current alarm is
	 * getIndexAlarmInfo(getCurrentAlarmIndex() - 1).
	 */
	public DeviceAlarmStatus getIndexAlarmInfo(int index) { return mVehiAlarmInfoList.get(index); }
	public boolean getAddToSetStatus() { return mAddToSet; }
	public boolean isHaveVelAlarm() { return mIsHaveVelAlarm; }
	public void setIsHaveVelAlarm(boolean have) { mIsHaveVelAlarm = have; }

	// moves to the slot of the next alarm; a full list starts again at slot 0, overwriting
	public void setChangeCuretnAlarmIndex() {
		// The index runs 1..MAX_ALARM_COUNT. At 100 it resets to 0 and then increments to 1, so
		// the next write goes to slot 0. setAlarmInfo depends on this having been called first,
		// since it writes at index - 1.
		if (mCurrentAlarmIndex >= MAX_ALARM_COUNT) {
			mCurrentAlarmIndex = 0;
			mAddToSet = true;
		}
		mCurrentAlarmIndex++;
	}

	/**
	 * Appends whatever the index is. While the ring is filling, the new element lands at
	 * mCurrentAlarmIndex - 1 only when each add follows one setChangeCuretnAlarmIndex call.
	 */
	public void addAlarmInfo(DeviceAlarmStatus alarm) { mVehiAlarmInfoList.add(alarm); }
	public void setAlarmInfo(DeviceAlarmStatus alarm) { mVehiAlarmInfoList.set(mCurrentAlarmIndex - 1, alarm); }

	// ---- push alarm records (table alarm_log, columns named after PushAlarmStatus) ----

	public SQLiteDatabase getDataBase() {
		// Opened lazily on first use. CREATE TABLE IF NOT EXISTS leaves an existing table and its
		// rows as they are, so records persist between runs.
		if (mDataBase == null) {
			mDataBase = openOrCreateDatabase("alarm_log.db", MODE_PRIVATE, null);
			mDataBase.execSQL("CREATE TABLE IF NOT EXISTS alarm_log (VehiIDNO TEXT, DevIDNO TEXT, ArmInfo INTEGER,"
					+ " ArmType INTEGER, ArmTypeStr TEXT, ArmFlag INTEGER, ArmDesc TEXT, ArmGuid TEXT, ArmTime TEXT,"
					+ " ArmStatus TEXT, ArmPos TEXT, p1 INTEGER, p2 INTEGER, p3 INTEGER, p4 INTEGER)");
		}
		return mDataBase;
	}

	// time of the latest check (ArmInfo 21) and supervision (ArmInfo 29) record, null when none
	public String getmLastChaGangTime() { return getLastArmTime("21"); }
	public String getmLastDuBanTime() { return getLastArmTime("29"); }

	private String getLastArmTime(String armInfo) {
		// MAX compares ArmTime as text, so it gives the latest time only when the stored times
		// sort as text, such as zero-padded year-first times. Only rows with ArmType 113 count.
		Cursor cursor = getDataBase().rawQuery("SELECT MAX(ArmTime) FROM alarm_log WHERE ArmType = ? and ArmInfo = ?",
				new String[] { "113", armInfo });
		// An aggregate query always returns one row, so with no match moveToFirst is true and
		// getString returns null from the SQL NULL.
		String time = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return time;
	}

	// ---- playback search ----

	public String getPlaybackDevice() { return mPlaybackDevice; }
	/**
	 * Holds the last playback search criteria. The Calendar and list setters keep the caller's
	 * object, so later changes to it show here too.
	 */
	public void setPlaybackDevice(String devIdno) { mPlaybackDevice = devIdno; }
	public int getPlaybackLocation() { return mPlaybackLocation; }
	public void setPlaybackLocation(int location) { mPlaybackLocation = location; }
	public int getPlaybackChannel() { return mPlaybackChannel; }
	public void setPlaybackChannel(int channel) { mPlaybackChannel = channel; }
	public int getPlaybackFileType() { return mPlaybackFileType; }
	public void setPlaybackFileType(int type) { mPlaybackFileType = type; }
	public int getPlaybackStreamType() { return mPlaybackStreamType; }
	public void setPlaybackStreamType(int type) { mPlaybackStreamType = type; }
	public int getPlaybackMemoryType() { return mPlaybackMemoryType; }
	public void setPlaybackMemoryType(int type) { mPlaybackMemoryType = type; }
	public int getPlaybackMediaType() { return mPlaybackMediaType; }
	public void setPlaybackMediaType(int type) { mPlaybackMediaType = type; }
	public int getPlaybackAlarm1Type() { return mPlaybackAlarm1Type; }
	public void setPlaybackAlarm1Type(int type) { mPlaybackAlarm1Type = type; }
	public int getPlaybackAlarm2Type() { return mPlaybackAlarm2Type; }
	public void setPlaybackAlarm2Type(int type) { mPlaybackAlarm2Type = type; }
	public Calendar getPlaybackDate() { return mPlaybackDate; }
	public void setPlaybackDate(Calendar date) { mPlaybackDate = date; }
	public Calendar getPlaybackBegTime() { return mPlaybackBegTime; }
	public void setPlaybackBegTime(Calendar time) { mPlaybackBegTime = time; }
	public Calendar getPlaybackEndTime() { return mPlaybackEndTime; }
	public void setPlaybackEndTime(Calendar time) { mPlaybackEndTime = time; }
	public List<SearchFile> getPlaybackFileList() { return mPlaybackFileList; }
	public void setPlaybackFileList(List<SearchFile> list) { mPlaybackFileList = list; }

	// ---- track search ----

	public String getTrackDevice() { return mTrackDevice; }
	/**
	 * The track search fields are separate from the playback ones; setting one group leaves the
	 * other as it was.
	 */
	public void setTrackDevice(String devIdno) { mTrackDevice = devIdno; }
	public Calendar getTrackDate() { return mTrackDate; }
	public void setTrackDate(Calendar date) { mTrackDate = date; }
	public Calendar getTrackBegTime() { return mTrackBegTime; }
	public void setTrackBegTime(Calendar time) { mTrackBegTime = time; }
	public Calendar getTrackEndTime() { return mTrackEndTime; }
	public void setTrackEndTime(Calendar time) { mTrackEndTime = time; }
}
