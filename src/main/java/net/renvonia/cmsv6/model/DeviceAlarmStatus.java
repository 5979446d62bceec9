/*
 * Mutable holder for one device alarm: setters fill the device id, type, status type, four
 * parameters, description and two time strings, and getters read back the device id, type and
 * alarm time.
 */
package net.renvonia.cmsv6.model;

/**
 * An alarm kept by the app. alarmType is an int so that two alarms compare by value.
 */
public class DeviceAlarmStatus {
	private String devIdno;
	/**
	 * A primitive, so an alarm whose type was never set reads as 0 rather than null.
	 */
	private int alarmType;
	/**
	 * The boxed fields from here on start as null until a setter fills them.
	 */
	private Integer stType;
	private Integer parameter1;
	private Integer parameter2;
	private Integer parameter3;
	private Integer parameter4;
	private String alarmDescription;
	/**
	 * Both times are kept as text exactly as given; nothing here parses or trims them.
	 */
	private String sourceAlarmTime;
	private String alarmTime;

	public String getDevIdno() { return devIdno; }
	public void setDevIdno(String devIdno) { this.devIdno = devIdno; }
	public int getAlarmType() { return alarmType; }
	public void setAlarmType(int alarmType) { this.alarmType = alarmType; }
	public void setStType(Integer stType) { this.stType = stType; }
	public void setParameter1(Integer parameter1) { this.parameter1 = parameter1; }
	public void setParameter2(Integer parameter2) { this.parameter2 = parameter2; }
	public void setParameter3(Integer parameter3) { this.parameter3 = parameter3; }
	public void setParameter4(Integer parameter4) { this.parameter4 = parameter4; }
	public void setAlarmDescription(String alarmDescription) { this.alarmDescription = alarmDescription; }
	public void setSourceAlarmTime(String sourceAlarmTime) { this.sourceAlarmTime = sourceAlarmTime; }
	public String getAlarmTime() { return alarmTime; }
	public void setAlarmTime(String alarmTime) { this.alarmTime = alarmTime; }
}
