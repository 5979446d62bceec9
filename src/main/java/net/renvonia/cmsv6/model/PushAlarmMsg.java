/*
 * Holds one pushed alarm message: vehicle id, handling status, alarm guid, type code and
 * description, time, four integer parameters and a list type. It only stores and returns values;
 * nothing here parses the time or checks that the type code and type description agree.
 */
package net.renvonia.cmsv6.model;

public class PushAlarmMsg {

	/**
	 * The fields have package access, so code in this package can read or write them without going
	 * through the accessors.
	 */
	String vehiIDNO;
    String alarmStatus;
    String alarmGuid;
    String alarmTypeStr;//报警类型描述
    String time;//报警时间
    String alarmDesc;//报警描述
    /**
     * Boxed Integer, so an unset parameter reads as null rather than 0; callers that unbox must
     * check for null first.
     */
    Integer p1;//参数1
    Integer p2;//参数2
    Integer p3;//参数3
    Integer p4;//参数4
    Integer listType;//类型
    Integer alarmType;//报警类型
    
    
	public String getVehiIDNO() {
		return vehiIDNO;
	}
	public void setVehiIDNO(String vehiIDNO) {
		this.vehiIDNO = vehiIDNO;
	}
	public String getAlarmStatus() {
		return alarmStatus;
	}
	public void setAlarmStatus(String alarmStatus) {
		this.alarmStatus = alarmStatus;
	}
	public Integer getListType() {
		return listType;
	}
	public void setListType(Integer listType) {
		this.listType = listType;
	}
	public String getAlarmGuid() {
		return alarmGuid;
	}
	public void setAlarmGuid(String alarmGuid) {
		this.alarmGuid = alarmGuid;
	}
	
	public Integer getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(Integer alarmType) {
		this.alarmType = alarmType;
	}
	
	public Integer getP1() {
		return p1;
	}
	public void setP1(Integer p1) {
		this.p1 = p1;
	}
	public Integer getP2() {
		return p2;
	}
	public void setP2(Integer p2) {
		this.p2 = p2;
	}
	public Integer getP3() {
		return p3;
	}
	public void setP3(Integer p3) {
		this.p3 = p3;
	}
	public Integer getP4() {
		return p4;
	}
	public void setP4(Integer p4) {
		this.p4 = p4;
	}
	public String getAlarmDesc() {
		return alarmDesc;
	}
	public void setAlarmDesc(String alarmDesc) {
		this.alarmDesc = alarmDesc;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAlarmTypeStr() {
		return alarmTypeStr;
	}
	public void setAlarmTypeStr(String alarmTypeStr) {
		this.alarmTypeStr = alarmTypeStr;
	}
}
