/*
 * Mutable holder for one alarm under compact field names, with a plain getter and setter per
 * field; every field is boxed or a String, so any value not supplied stays null.
 */
package net.renvonia.cmsv6.model;

/**
 * Short form of an alarm ("alarmlist" entry): type alarm type, stType status type, p1-p4
 * parameters, srcTm source time, time alarm time, desc description.
 */
public class DeviceAlarmStatusLite {
	private String devIDNO;
	/**
	 * Boxed, unlike DeviceAlarmStatus.alarmType, so handing a null type to that int setter throws
	 * NullPointerException on unboxing.
	 */
	private Integer type;
	private Integer stType;
	private Integer p1;
	private Integer p2;
	private Integer p3;
	private Integer p4;
	/**
	 * srcTm and time are plain text, not parsed here.
	 */
	private String srcTm;
	private String time;
	private String desc;

	public String getDevIDNO() { return devIDNO; }
	public void setDevIDNO(String devIDNO) { this.devIDNO = devIDNO; }
	public Integer getType() { return type; }
	public void setType(Integer type) { this.type = type; }
	public Integer getStType() { return stType; }
	public void setStType(Integer stType) { this.stType = stType; }
	public Integer getP1() { return p1; }
	public void setP1(Integer p1) { this.p1 = p1; }
	public Integer getP2() { return p2; }
	public void setP2(Integer p2) { this.p2 = p2; }
	public Integer getP3() { return p3; }
	public void setP3(Integer p3) { this.p3 = p3; }
	public Integer getP4() { return p4; }
	public void setP4(Integer p4) { this.p4 = p4; }
	public String getSrcTm() { return srcTm; }
	public void setSrcTm(String srcTm) { this.srcTm = srcTm; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
}
