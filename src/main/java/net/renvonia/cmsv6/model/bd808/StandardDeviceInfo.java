package net.renvonia.cmsv6.model.bd808;

/**
 * One device of a vehicle. module is a bit set of what the device carries (MODULE_* bit numbers).
 */
public class StandardDeviceInfo {
	public static final int MODULE_VIDEO = 0;
	public static final int MODULE_OIL = 1;
	public static final int MODULE_WATER = 2;
	public static final int MODULE_TPMS = 3;

	private String devIDNO;
	private Integer module;
	private Integer tempCount;
	private String tempName;
	private DeviceStatusInfo status;

	public String getDevIDNO() { return devIDNO; }
	public void setDevIDNO(String devIDNO) { this.devIDNO = devIDNO; }
	public void setModule(Integer module) { this.module = module; }
	public void setTempCount(Integer tempCount) { this.tempCount = tempCount; }
	public void setTempName(String tempName) { this.tempName = tempName; }
	public DeviceStatusInfo getStatus() { return status; }

	// A device without the video module is a plain GPS device for the status parse.
	public void setStatus(DeviceStatusInfo status) {
		this.status = status;
		if (status != null)
			status.setGpsDevice(!hasModule(MODULE_VIDEO));
	}

	public boolean hasModule(int bit) {
		return module != null && ((module >> bit) & 1) > 0;
	}
}
