package net.renvonia.cmsv6.model;

// DeviceBase's status: nothing sets one (JsonUtil leaves the nested "status" object out)
public class DeviceStatus {
	private Integer online;
	private Integer status1;
	private Integer tempSensor1;
	private Integer tempSensor2;
	private Integer tempSensor3;
	private Integer tempSensor4;

	public Integer getOnline() { return online; }
	public Integer getStatus1() { return status1; }
	public Integer getTempSensor1() { return tempSensor1; }
	public Integer getTempSensor2() { return tempSensor2; }
	public Integer getTempSensor3() { return tempSensor3; }
	public Integer getTempSensor4() { return tempSensor4; }
}
