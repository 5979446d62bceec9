/*
 * Mutable status record for one device, holding raw integer fields as received plus two helpers.
 * isGpsValid reads bit 0 of status1 and treats a missing status1 as no fix. formatGpsTime trims
 * gpsTime in place, so it belongs before the time is shown or compared; a second call changes
 * nothing. gpsDevice is set by StandardDeviceInfo.setStatus from the owning device's video module.
 */
package net.renvonia.cmsv6.model.bd808;

/**
 * Status of one device, also one track point. jingDu/weiDu are degrees x 1,000,000, speed is
 * tenths of km/h, liCheng metres, youLiang hundredths, parkTime seconds; mapJingDu/mapWeiDu are the
 * server's map coordinates as decimal text.
 */
public class DeviceStatusInfo {
	private String devIdno;
	private Integer online;
	private Integer status;
	private Integer status1;
	private Integer status2;
	private Integer status3;
	private Integer status4;
	private Integer tempSensor1;
	private Integer tempSensor2;
	private Integer tempSensor3;
	private Integer tempSensor4;
	/**
	 * Example: speed 655 means 65.5 km/h.
	 */
	private Integer speed;
	private Integer huangXiang;
	/**
	 * Example: jingDu 113950000 is 113.95 degrees; divide by 1,000,000, and do the same for weiDu.
	 */
	private Integer jingDu;
	private Integer weiDu;
	/**
	 * Example: parkTime 3600 is one hour.
	 */
	private Integer parkTime;
	/**
	 * Example: liCheng 12345 is 12.345 km.
	 */
	private Integer liCheng;
	private Integer protocol;
	private Integer factoryType;
	private Integer factoryDevType;
	/**
	 * Example: youLiang 4250 means 42.50.
	 */
	private Integer youLiang;
	private Integer extraFlag;
	/**
	 * sensor1-sensor10 are held as given; only the first four have getters here.
	 */
	private Integer sensor1;
	private Integer sensor2;
	private Integer sensor3;
	private Integer sensor4;
	private Integer sensor5;
	private Integer sensor6;
	private Integer sensor7;
	private Integer sensor8;
	private Integer sensor9;
	private Integer sensor10;
	private String gpsTime;
	/**
	 * mapJingDu and mapWeiDu are text and need parsing as decimals before use, unlike the integer
	 * jingDu and weiDu.
	 */
	private String mapJingDu;
	private String mapWeiDu;
	/**
	 * Primitive flags default to false until set.
	 */
	private boolean isMaturity;
	/**
	 * Stays false until StandardDeviceInfo.setStatus sets it true for a device without the video
	 * module.
	 */
	private boolean gpsDevice;

	// The fix flag is bit 0 of status1.
	public boolean isGpsValid() {
		// Only the lowest bit counts: status1 0x0B (binary 1011) gives a valid fix, 0x0A does not.
		return status1 != null && (status1 & 0x01) == 1;
	}

	// Server times may carry fractions ("2024-05-01 08:00:00.0"): keep "yyyy-MM-dd HH:mm:ss".
	public void formatGpsTime() {
		// Null and strings of up to 19 characters are left as they are; longer ones keep their
		// first 19 characters.
		if (gpsTime != null && gpsTime.length() > 19)
			gpsTime = gpsTime.substring(0, 19);
	}

	/**
	 * Getters and setters pass values through unchanged, nulls included.
	 */
	public String getDevIdno() { return devIdno; }
	public void setDevIdno(String devIdno) { this.devIdno = devIdno; }
	public Integer getOnline() { return online; }
	public void setOnline(Integer online) { this.online = online; }
	public Integer getStatus() { return status; }
	public void setStatus(Integer status) { this.status = status; }
	public Integer getStatus1() { return status1; }
	public void setStatus1(Integer status1) { this.status1 = status1; }
	public Integer getStatus2() { return status2; }
	public void setStatus2(Integer status2) { this.status2 = status2; }
	public Integer getStatus3() { return status3; }
	public void setStatus3(Integer status3) { this.status3 = status3; }
	public Integer getStatus4() { return status4; }
	public void setStatus4(Integer status4) { this.status4 = status4; }
	public Integer getTempSensor1() { return tempSensor1; }
	public void setTempSensor1(Integer tempSensor1) { this.tempSensor1 = tempSensor1; }
	public Integer getTempSensor2() { return tempSensor2; }
	public void setTempSensor2(Integer tempSensor2) { this.tempSensor2 = tempSensor2; }
	public Integer getTempSensor3() { return tempSensor3; }
	public void setTempSensor3(Integer tempSensor3) { this.tempSensor3 = tempSensor3; }
	public Integer getTempSensor4() { return tempSensor4; }
	public void setTempSensor4(Integer tempSensor4) { this.tempSensor4 = tempSensor4; }
	public Integer getSpeed() { return speed; }
	public void setSpeed(Integer speed) { this.speed = speed; }
	public Integer getHuangXiang() { return huangXiang; }
	public void setHuangXiang(Integer huangXiang) { this.huangXiang = huangXiang; }
	public Integer getJingDu() { return jingDu; }
	public void setJingDu(Integer jingDu) { this.jingDu = jingDu; }
	public Integer getWeiDu() { return weiDu; }
	public void setWeiDu(Integer weiDu) { this.weiDu = weiDu; }
	public Integer getParkTime() { return parkTime; }
	public void setParkTime(Integer parkTime) { this.parkTime = parkTime; }
	public Integer getLiCheng() { return liCheng; }
	public void setLiCheng(Integer liCheng) { this.liCheng = liCheng; }
	public void setProtocol(Integer protocol) { this.protocol = protocol; }
	public void setFactoryType(Integer factoryType) { this.factoryType = factoryType; }
	public Integer getFactoryDevType() { return factoryDevType; }
	public void setFactoryDevType(Integer factoryDevType) { this.factoryDevType = factoryDevType; }
	public Integer getYouLiang() { return youLiang; }
	public void setYouLiang(Integer youLiang) { this.youLiang = youLiang; }
	public Integer getExtraFlag() { return extraFlag; }
	public void setExtraFlag(Integer extraFlag) { this.extraFlag = extraFlag; }
	public Integer getSensor1() { return sensor1; }
	public void setSensor1(Integer sensor1) { this.sensor1 = sensor1; }
	public Integer getSensor2() { return sensor2; }
	public void setSensor2(Integer sensor2) { this.sensor2 = sensor2; }
	public Integer getSensor3() { return sensor3; }
	public void setSensor3(Integer sensor3) { this.sensor3 = sensor3; }
	public Integer getSensor4() { return sensor4; }
	public void setSensor4(Integer sensor4) { this.sensor4 = sensor4; }
	public void setSensor5(Integer sensor5) { this.sensor5 = sensor5; }
	public void setSensor6(Integer sensor6) { this.sensor6 = sensor6; }
	public void setSensor7(Integer sensor7) { this.sensor7 = sensor7; }
	public void setSensor8(Integer sensor8) { this.sensor8 = sensor8; }
	public void setSensor9(Integer sensor9) { this.sensor9 = sensor9; }
	public void setSensor10(Integer sensor10) { this.sensor10 = sensor10; }
	public String getGpsTime() { return gpsTime; }
	public void setGpsTime(String gpsTime) { this.gpsTime = gpsTime; }
	public String getMapJingDu() { return mapJingDu; }
	public void setMapJingDu(String mapJingDu) { this.mapJingDu = mapJingDu; }
	public String getMapWeiDu() { return mapWeiDu; }
	public void setMapWeiDu(String mapWeiDu) { this.mapWeiDu = mapWeiDu; }
	public boolean getIsMaturity() { return isMaturity; }
	public void setIsMaturity(boolean isMaturity) { this.isMaturity = isMaturity; }
	public boolean isGpsDevice() { return gpsDevice; }
	public void setGpsDevice(boolean gpsDevice) { this.gpsDevice = gpsDevice; }
}
