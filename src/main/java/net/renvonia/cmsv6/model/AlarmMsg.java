package net.renvonia.cmsv6.model;

/**
 * One row of the alarm list: devIdno holds the vehicle name shown, alarmType the alarm text.
 */
public class AlarmMsg {
	private String devIdno;
	private String time;
	private String alarmType;

	public String getDevIdno() { return devIdno; }
	public void setDevIdno(String devIdno) { this.devIdno = devIdno; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getAlarmType() { return alarmType; }
	public void setAlarmType(String alarmType) { this.alarmType = alarmType; }
}
