// Stand-in for the native video client library and the devices behind it (a plain stand-in: no
// network, no device, no decoder). Live channels give a test pattern computed from device id, channel
// and time; recordings are computed from the search asked (one file an hour a channel); PTZ and
// talkback calls are accepted and kept; the LAN search answers the devices registered with AddLanDevice;
// a device registered with SetDeviceOffline gives no picture.
package com.renvonia.gviewer;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NetClient {
	private static final String TAG = "NetClient";
	// a talk is hung up by the device after this long
	public static final int TALK_SECONDS = 60;
	// time a smooth-mode channel buffers before its first frame
	private static final int SMOOTH_BUFFER_MS = 1000;
	// recordings download at this many times the play speed
	private static final int VOD_DOWN_SPEED = 4;

	private static final int[] BAR_COLORS = { 0xFFFFFFFF, 0xFFFFFF00, 0xFF00FFFF, 0xFF00FF00,
			0xFFFF00FF, 0xFFFF0000, 0xFF0000FF, 0xFF202020 };

	private static String sStoragePath = "";
	private static String sSession = "";
	private static String sSvrWanIp = null;
	private static String sSvrLanIp = null;

	private static long sNextHandle = 1;
	private static final Map<Long, Channel> sChannels = new HashMap<Long, Channel>();
	private static final Map<Long, Talk> sTalks = new HashMap<Long, Talk>();
	private static final Map<Long, Vod> sVods = new HashMap<Long, Vod>();
	private static final List<String> sPtzCommands = new ArrayList<String>();
	private static final Map<String, LanDevice> sLanDevices = new LinkedHashMap<String, LanDevice>();
	private static final Set<String> sOffline = new HashSet<String>();

	public static final class LanDevice {
		public String idno;
		public String name;
		public int chnCount;
		public String ip;
		public int port;
	}

	public static final class RecFile {
		public String name;
		public String devIdno;
		public int chn;
		public int fileType;	// 0 normal, 1 alarm
		public int year;
		public int month;
		public int day;
		public int beginTime;	// seconds of the day
		public int endTime;
		public long len;
	}

	private static final class Channel {
		String devIdno;
		int chn;
		boolean started;
		long frameAt;
	}

	private static final class Talk {
		long endAt;
	}

	private static final class Vod {
		String devIdno;
		int chn;
		int begin;
		int length;
		double played;
		boolean paused;
		long lastTick;
	}

	public static synchronized void Initialize(String path) {
		sStoragePath = path;
		Log.i(TAG, "Initialize " + path);
	}

	public static synchronized void SetSession(String session) {
		sSession = session;
		Log.i(TAG, "SetSession " + session);
	}

	public static synchronized void SetDirSvr(String wanIp, String lanIp, int port, int lanFirst) {
		sSvrWanIp = wanIp;
		sSvrLanIp = lanIp;
		Log.i(TAG, "SetDirSvr " + (lanFirst == 1 ? lanIp : wanIp) + ":" + port + " in " + sStoragePath);
	}

	// The stand-in's setup hook: the fleet-server stand-in registers each device of its data file
	// that has a LAN address. A device registered again replaces the earlier entry.
	public static synchronized void AddLanDevice(String idno, String name, int chnCount, String ip, int port) {
		LanDevice dev = new LanDevice();
		dev.idno = idno;
		dev.name = name;
		dev.chnCount = chnCount;
		dev.ip = ip;
		dev.port = port;
		sLanDevices.put(idno, dev);
	}

	// The same hook for a device that is offline: it can't be reached, on the LAN or through the server.
	public static synchronized void SetDeviceOffline(String idno) {
		sOffline.add(idno);
	}

	public static synchronized LanDevice[] SearchLanDevice() {
		return sLanDevices.values().toArray(new LanDevice[0]);
	}

	// A LAN channel needs a device found at that address; any other goes through the server given
	// by SetDirSvr. Returns 0 when the channel can't be reached.
	public static synchronized long OpenRealPlay(String devIdno, int chn, int stream, String lanIp, int lanPort) {
		if (devIdno == null || devIdno.isEmpty() || !canReach(devIdno, lanIp, lanPort)) {
			return 0;
		}
		Channel c = new Channel();
		c.devIdno = devIdno;
		c.chn = chn;
		long handle = sNextHandle++;
		sChannels.put(handle, c);
		Log.i(TAG, "OpenRealPlay " + devIdno + " chn " + chn + " stream " + stream + " session " + sSession);
		return handle;
	}

	public static synchronized int StartRealPlay(long handle, boolean realMode) {
		Channel c = sChannels.get(handle);
		if (c == null) {
			return -1;
		}
		c.started = true;
		c.frameAt = SystemClock.uptimeMillis() + (realMode ? 0 : SMOOTH_BUFFER_MS);
		return 0;
	}

	public static synchronized int StopRealPlay(long handle) {
		return sChannels.remove(handle) == null ? -1 : 0;
	}

	// Fills argb (width x height) with the channel's picture now; 1 = a frame, 0 = none yet.
	public static synchronized int GetRealFrame(long handle, int[] argb, int width, int height) {
		Channel c = sChannels.get(handle);
		if (c == null || !c.started || SystemClock.uptimeMillis() < c.frameAt) {
			return 0;
		}
		fillPattern(argb, width, height, c.devIdno, c.chn, System.currentTimeMillis() / 1000);
		return 1;
	}

	public static synchronized int PtzControl(long handle, int command, int param) {
		Channel c = sChannels.get(handle);
		if (c == null) {
			return -1;
		}
		sPtzCommands.add(c.devIdno + "," + c.chn + "," + command + "," + param);
		return 0;
	}

	// The PTZ commands the devices got, "devIdno,chn,command,param", oldest first.
	public static synchronized List<String> GetPtzCommands() {
		return new ArrayList<String>(sPtzCommands);
	}

	public static synchronized long StartTalkback(String devIdno, int chn, String lanIp, int lanPort) {
		if (devIdno == null || devIdno.isEmpty() || !canReach(devIdno, lanIp, lanPort)) {
			return 0;
		}
		Talk t = new Talk();
		t.endAt = SystemClock.uptimeMillis() + TALK_SECONDS * 1000L;
		long handle = sNextHandle++;
		sTalks.put(handle, t);
		Log.i(TAG, "StartTalkback " + devIdno + " chn " + chn);
		return handle;
	}

	// 1 while talking, 0 once the device has hung up.
	public static synchronized int GetTalkbackStatus(long handle) {
		Talk t = sTalks.get(handle);
		return (t != null && SystemClock.uptimeMillis() < t.endAt) ? 1 : 0;
	}

	public static synchronized int StopTalkback(long handle) {
		return sTalks.remove(handle) == null ? -1 : 0;
	}

	// Recordings of one day between begSecond and endSecond: one file an hour for each channel of
	// chnMask, channel by channel. Files of hours where (hour + chn) % 3 == 2 are alarm files; for
	// those, bit hour % 24 of alarmMask1 and bit hour % 7 of alarmMask2 name the alarm, and non-zero
	// masks keep only the alarm files they name. The server (location 2) keeps only alarm files.
	// The device records audio and video on the main stream (0) in its main memory (1): stream
	// -1/0 and memory 0/1 match, any media type matches.
	public static synchronized RecFile[] SearchRecFile(String devIdno, int location, int chnMask, int fileType,
			int mediaType, int streamType, int memoryType, int alarmMask1, int alarmMask2,
			int year, int month, int day, int begSecond, int endSecond) {
		List<RecFile> files = new ArrayList<RecFile>();
		if (streamType > 0 || memoryType > 1) {
			return new RecFile[0];
		}
		for (int chn = 0; chn < 32; chn++) {
			if (((chnMask >> chn) & 1) == 0) {
				continue;
			}
			for (int hour = begSecond / 3600; hour * 3600 <= endSecond && hour < 24; hour++) {
				int type = ((hour + chn) % 3 == 2) ? 1 : 0;
				if ((fileType >= 0 && type != fileType) || (location == 2 && type != 1)) {
					continue;
				}
				if ((alarmMask1 != 0 || alarmMask2 != 0) && (type != 1
						|| (((alarmMask1 >> (hour % 24)) & 1) == 0 && ((alarmMask2 >> (hour % 7)) & 1) == 0))) {
					continue;
				}
				RecFile f = new RecFile();
				f.devIdno = devIdno;
				f.chn = chn;
				f.fileType = type;
				f.year = year;
				f.month = month;
				f.day = day;
				f.beginTime = Math.max(begSecond, hour * 3600);
				f.endTime = Math.min(endSecond, hour * 3600 + 3599);
				f.len = (f.endTime - f.beginTime + 1) * 64L * 1024;
				f.name = String.format(Locale.US, "/record/%s/%04d%02d%02d/%d-%d-%d-%d.264",
						devIdno, year, month, day, chn, f.beginTime, f.endTime, type);
				files.add(f);
			}
		}
		return files.toArray(new RecFile[0]);
	}

	// Opens a file named by SearchRecFile; returns 0 for any other name.
	public static synchronized long OpenVod(String file, long len, int chn) {
		String[] path = file.split("/");
		if (path.length != 5) {
			return 0;
		}
		String[] part = path[4].replace(".264", "").split("-");
		Vod v = new Vod();
		v.devIdno = path[2];
		v.chn = chn;
		v.begin = Integer.parseInt(part[1]);
		v.length = Integer.parseInt(part[2]) - v.begin + 1;
		v.lastTick = SystemClock.uptimeMillis();
		long handle = sNextHandle++;
		sVods.put(handle, v);
		Log.i(TAG, "OpenVod " + file + " (" + len + " bytes) chn " + chn);
		return handle;
	}

	// Fills argb with the picture at the play position: 1 = a frame, 0 = none (paused), -1 = the
	// end of the file.
	public static synchronized int GetVodFrame(long handle, int[] argb, int width, int height) {
		Vod v = sVods.get(handle);
		if (v == null) {
			return -1;
		}
		tick(v);
		if (v.played >= v.length) {
			return -1;
		}
		if (v.paused) {
			return 0;
		}
		fillPattern(argb, width, height, v.devIdno, v.chn, v.begin + (long) v.played);
		return 1;
	}

	public static synchronized int GetVodPosition(long handle) {
		Vod v = sVods.get(handle);
		return v == null ? 0 : (int) Math.min(v.played, v.length);
	}

	public static synchronized int GetVodDownload(long handle) {
		Vod v = sVods.get(handle);
		return v == null ? 0 : (int) Math.min(v.played * VOD_DOWN_SPEED + 5, v.length);
	}

	public static synchronized int SeekVod(long handle, int second) {
		Vod v = sVods.get(handle);
		if (v == null) {
			return -1;
		}
		tick(v);
		v.played = Math.max(0, Math.min(second, v.length));
		return 0;
	}

	public static synchronized int PauseVod(long handle, boolean pause) {
		Vod v = sVods.get(handle);
		if (v == null) {
			return -1;
		}
		tick(v);
		v.paused = pause;
		return 0;
	}

	public static synchronized int CloseVod(long handle) {
		return sVods.remove(handle) == null ? -1 : 0;
	}

	private static void tick(Vod v) {
		long now = SystemClock.uptimeMillis();
		if (!v.paused) {
			v.played += (now - v.lastTick) / 1000.0;
		}
		v.lastTick = now;
	}

	private static boolean canReach(String devIdno, String lanIp, int lanPort) {
		if (sOffline.contains(devIdno)) {
			return false;
		} else if (lanIp == null || lanIp.isEmpty()) {
			return sSvrWanIp != null || sSvrLanIp != null;
		}
		LanDevice dev = sLanDevices.get(devIdno);
		return dev != null && dev.ip.equals(lanIp) && dev.port == lanPort;
	}

	// Colour bars, turned by device id and channel, with an inverted band that steps down each second.
	private static void fillPattern(int[] argb, int width, int height, String devIdno, int chn, long second) {
		int shift = ((devIdno.hashCode() & 0x7fffffff) + chn) % BAR_COLORS.length;
		int band = (int) (second % 8);
		for (int y = 0; y < height; y++) {
			boolean inBand = (y * 8 / height) == band;
			for (int x = 0; x < width; x++) {
				int color = BAR_COLORS[(x * BAR_COLORS.length / width + shift) % BAR_COLORS.length];
				argb[y * width + x] = inBand ? (color ^ 0x00FFFFFF) : color;
			}
		}
	}
}
