/*
 * Mutable vehicle record that owns a list of StandardDeviceInfo and derives its online, GPS, video
 * and sensor answers from them. Devices are added with addDeviceInfo, then setDeviceStatus routes
 * each status to the device with the same IDNO, and getStatus chooses which status the vehicle
 * reports. isOnline and isGpsValid both go through getStatus, so they always describe the same
 * device. Channel and temperature names come from comma-separated strings with a numbered
 * fallback.
 */
package net.renvonia.cmsv6.model.bd808;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle (or person, or DVR) with its devices. Online, GPS, video and sensor facts come from
 * the devices: the status shown is the first online device's, else the first device's that has one.
 */
public class VehicleInfo {
	public static final int VEHI_TYPE_PERSON = 2;

	private String vehiIDNO;
	private String vehiName;
	private Integer companyId;
	private Integer devType;
	private Integer vehiType;
	private Integer icon;
	private Integer chnCount;
	private String chnName;
	private Integer tempCount;
	private String tempName;
	/**
	 * Starts at 0 rather than null, so getFactoryDevType returns 0 until a setter changes it.
	 */
	private Integer factoryDevType = 0;
	private Integer statusVel;
	private boolean devAdt;
	private String phone;
	private String pname;
	private String driverName;
	private String driverPhone;
	private String address;
	private String videoLanIp;
	private int videoLanPort;
	private String armTypeStr;
	private String armTime;
	private boolean pushAlarmAttachFile;
	/**
	 * Never null and kept in insertion order; that order decides which device getStatus and
	 * getVideoDevIdno pick.
	 */
	private List<StandardDeviceInfo> lstDevice = new ArrayList<StandardDeviceInfo>();

	public void addDeviceInfo(StandardDeviceInfo device) {
		// No duplicate check: adding two devices with the same IDNO makes setDeviceStatus give the
		// same status object to both.
		lstDevice.add(device);
	}

	public boolean hasDevice(String devIdno) {
		for (StandardDeviceInfo device : lstDevice) {
			// A device with a null IDNO never matches, and a null devIdno argument returns false.
			if (device.getDevIDNO() != null && device.getDevIDNO().equals(devIdno))
				return true;
		}
		return false;
	}

	// Replaces the status of the device the status names.
	public void setDeviceStatus(DeviceStatusInfo status) {
		// Does not stop at the first match; a status whose devIdno matches no device is dropped,
		// and a null status throws NullPointerException here.
		for (StandardDeviceInfo device : lstDevice) {
			if (device.getDevIDNO() != null && device.getDevIDNO().equals(status.getDevIdno()))
				device.setStatus(status);
		}
	}

	public DeviceStatusInfo getStatus() {
		// Example: devices A offline, B with no status, C online gives C; with none online it
		// gives A's status, and with no statuses at all null.
		DeviceStatusInfo ret = null;
		for (StandardDeviceInfo device : lstDevice) {
			DeviceStatusInfo status = device.getStatus();
			if (status == null)
				continue;
			// A null online value counts as offline.
			if (status.getOnline() != null && status.getOnline() > 0)
				return status;
			if (ret == null)
				ret = status;
		}
		return ret;
	}

	public boolean isOnline() {
		DeviceStatusInfo status = getStatus();
		// Rechecks online because getStatus may return an offline fallback or null.
		return status != null && status.getOnline() != null && status.getOnline() > 0;
	}

	public boolean isGpsValid() {
		DeviceStatusInfo status = getStatus();
		// With no device online this reports the fallback device's fix bit.
		return status != null && status.isGpsValid();
	}

	// "dev1,dev2"
	public String getDevIdnos() {
		// Example: devices "A" and "B" give "A,B"; an empty list gives "", and a null IDNO is
		// appended as "null".
		StringBuilder builder = new StringBuilder();
		for (StandardDeviceInfo device : lstDevice) {
			if (builder.length() > 0)
				builder.append(",");
			builder.append(device.getDevIDNO());
		}
		return builder.toString();
	}

	// The device that plays video, else the first one.
	public String getVideoDevIdno() {
		// The first device with the video bit wins; null comes back only when the list is empty.
		for (StandardDeviceInfo device : lstDevice) {
			if (device.hasModule(StandardDeviceInfo.MODULE_VIDEO))
				return device.getDevIDNO();
		}
		return lstDevice.isEmpty() ? null : lstDevice.get(0).getDevIDNO();
	}

	/**
	 * One device carrying the bit is enough for the whole vehicle to report it.
	 */
	private boolean hasModule(int bit) {
		for (StandardDeviceInfo device : lstDevice) {
			if (device.hasModule(bit))
				return true;
		}
		return false;
	}

	public boolean isVideoDev() { return hasModule(StandardDeviceInfo.MODULE_VIDEO); }
	public boolean hasOilSensor() { return hasModule(StandardDeviceInfo.MODULE_OIL); }
	public boolean hasWaterSensor() { return hasModule(StandardDeviceInfo.MODULE_WATER); }
	public boolean hasTpms() { return hasModule(StandardDeviceInfo.MODULE_TPMS); }

	public boolean isPerson() {
		// Either test alone marks a person; null fields count as not matching.
		return (devType != null && devType == 2) || (vehiType != null && vehiType == VEHI_TYPE_PERSON);
	}

	// Search box: part of the name or of an IDNO, ignoring case.
	public boolean matchKey(String key) {
		// A null key throws NullPointerException. Matching runs on the joined IDNO string, so a
		// key such as "a,b" can span two devices' IDNOs.
		String lower = key.toLowerCase();
		return (vehiName != null && vehiName.toLowerCase().contains(lower))
				|| (vehiIDNO != null && vehiIDNO.toLowerCase().contains(lower))
				|| getDevIdnos().toLowerCase().contains(lower);
	}

	// chnName "A,B": channel 1 is "B"; a missing name is "CH n+1".
	public String getChannelName(int chn) {
		// Example: chnName "Front,Rear" with chn 2 gives "CH 3". split drops trailing empties, so
		// "A,," with chn 1 also falls back, while "A,,B" with chn 1 returns "".
		String ret = "CH " + (chn + 1);
		if (chnName != null) {
			String[] arrName = chnName.split(",");
			if (chn < arrName.length)
				ret = arrName[chn];
		}
		return ret;
	}

	// Channels are numbered per vehicle, whichever of its devices records them.
	public String getChannelName(String devIdno, int chn) {
		// devIdno is ignored, so every device of the vehicle shares one channel name list.
		return getChannelName(chn);
	}

	// tempName "Front,Back": sensor 1 is "Back"; a missing name is "TEMP n+1".
	public String getTemperatureName(int index) {
		// Same rules as getChannelName: tempName "Front" with index 1 gives "TEMP 2".
		String ret = "TEMP " + (index + 1);
		if (tempName != null) {
			String[] arrName = tempName.split(",");
			if (index < arrName.length)
				ret = arrName[index];
		}
		return ret;
	}

	/**
	 * Plain accessors with no validation.
	 */
	public String getVehiIDNO() { return vehiIDNO; }
	public void setVehiIDNO(String vehiIDNO) { this.vehiIDNO = vehiIDNO; }
	public String getVehiName() { return vehiName; }
	public void setVehiName(String vehiName) { this.vehiName = vehiName; }
	public Integer getCompanyId() { return companyId; }
	public void setCompanyId(Integer companyId) { this.companyId = companyId; }
	public Integer getDevType() { return devType; }
	public void setDevType(Integer devType) { this.devType = devType; }
	public void setVehiType(Integer vehiType) { this.vehiType = vehiType; }
	public Integer getIcon() { return icon; }
	public void setIcon(Integer icon) { this.icon = icon; }
	public Integer getChnCount() { return chnCount; }
	public void setChnCount(Integer chnCount) { this.chnCount = chnCount; }
	public void setChnName(String chnName) { this.chnName = chnName; }
	public Integer getTempCount() { return tempCount; }
	public void setTempCount(Integer tempCount) { this.tempCount = tempCount; }
	public void setTempName(String tempName) { this.tempName = tempName; }
	public Integer getFactoryDevType() { return factoryDevType; }
	public void setFactoryDevType(Integer factoryDevType) { this.factoryDevType = factoryDevType; }
	public Integer getStatusVel() { return statusVel; }
	public void setStatusVel(Integer statusVel) { this.statusVel = statusVel; }
	public boolean getDevAdt() { return devAdt; }
	public void setDevAdt(boolean devAdt) { this.devAdt = devAdt; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getPname() { return pname; }
	public void setPname(String pname) { this.pname = pname; }
	public String getDriverName() { return driverName; }
	public void setDriverName(String driverName) { this.driverName = driverName; }
	public String getDriverPhone() { return driverPhone; }
	public void setDriverPhone(String driverPhone) { this.driverPhone = driverPhone; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getVideoLanIp() { return videoLanIp; }
	public void setVideoLanIp(String videoLanIp) { this.videoLanIp = videoLanIp; }
	public int getVideoLanPort() { return videoLanPort; }
	public void setVideoLanPort(int videoLanPort) { this.videoLanPort = videoLanPort; }
	public String getArmTypeStr() { return armTypeStr; }
	public void setArmTypeStr(String armTypeStr) { this.armTypeStr = armTypeStr; }
	public String getArmTime() { return armTime; }
	public void setArmTime(String armTime) { this.armTime = armTime; }
	public boolean isPushAlarmAttachFile() { return pushAlarmAttachFile; }
	public void setPushAlarmAttachFile(boolean pushAlarmAttachFile) { this.pushAlarmAttachFile = pushAlarmAttachFile; }
}
