/*
 * Holds one alarm status record: vehicle and device ids, type code and description, flag, guid,
 * time, handling status, position and four extra integer parameters. Field names are capitalised,
 * while each setter takes a lower-case parameter and assigns it without this, so the difference in
 * case is what lets the assignment reach the field. Every field is private and starts as null
 * until its setter is called.
 */
package net.renvonia.cmsv6.model;

public class PushAlarmStatus {
	
		private String VehiIDNO;//报警主机ID
	    private String DevIDNO;//设备号码
	    /**
	     * Nullable boxed Integer like the other numeric fields, so an unset value reads as null
	     * and is not the same as 0.
	     */
	    private Integer ArmInfo;
	    private Integer ArmType;//报警类型
	    private String ArmTypeStr;//报警类型描述
	    private Integer ArmFlag;//报警标志
	    private String ArmDesc;//报警描述
	    private String ArmGuid;//报警标识
	    private String ArmTime;//报警时间
	    private String ArmStatus;//报警处理状态
	    /**
	     * Kept as plain text; no coordinates are parsed here.
	     */
	    private String ArmPos;//报警位置
	    private Integer p1;//附加参数1
	    private Integer p2;//附加参数2
	    private Integer p3;//附加参数3
	    private Integer p4;//附加参数4    
	    
	    
	    
	    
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
		public Integer getArmInfo() {
			return ArmInfo;
		}
		/**
		 * If the parameter were renamed to ArmInfo it would shadow the field, and this line would
		 * assign the parameter to itself, leaving the field unchanged.
		 */
		public void setArmInfo(Integer armInfo) {
			ArmInfo = armInfo;
		}
		public Integer getArmType() {
			return ArmType;
		}
		public Integer getArmFlag() {
			return ArmFlag;
		}
		public void setArmFlag(Integer armFlag) {
			ArmFlag = armFlag;
		}
		public String getArmDesc() {
			return ArmDesc;
		}
		public void setArmDesc(String armDesc) {
			ArmDesc = armDesc;
		}
		public String getArmGuid() {
			return ArmGuid;
		}
		public void setArmGuid(String armGuid) {
			ArmGuid = armGuid;
		}
		public String getArmStatus() {
			return ArmStatus;
		}
		public void setArmStatus(String armStatus) {
			ArmStatus = armStatus;
		}
		public String getArmTime() {
			return ArmTime;
		}
		public void setArmTime(String armTime) {
			ArmTime = armTime;
		}
		public String getArmTypeStr() {
			return ArmTypeStr;
		}
		public void setArmTypeStr(String armTypeStr) {
			ArmTypeStr = armTypeStr;
		}
		public String getDevIDNO() {
			return DevIDNO;
		}
		public void setDevIDNO(String devIDNO) {
			DevIDNO = devIDNO;
		}
		public String getVehiIDNO() {
			return VehiIDNO;
		}
		public void setVehiIDNO(String vehiIDNO) {
			VehiIDNO = vehiIDNO;
		}
		public String getArmPos() {
			return ArmPos;
		}
		public void setArmPos(String armPos) {
			ArmPos = armPos;
		}
		public void setArmType(Integer armType) {
			ArmType = armType;
		}    
	

}
