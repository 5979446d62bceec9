/*
 * Mutable holder for one device: id, type, group, icon, channel and temperature counts with their
 * name lists, module, map flag and driver details. Every field is boxed or a String, so any value
 * not supplied stays null, and each has a plain getter and setter.
 */
package net.renvonia.cmsv6.model;

/**
 * Device fields of a CMSV6 "vehicles" entry (filled by JsonUtil). chnName and tempName are
 * comma-separated lists.
 */
public class DeviceObject {
	private String idno;
	private Integer devType;
	private Integer devGroupId;
	private Integer icon;
	/**
	 * chnCount and the names in chnName are set separately; nothing here checks that the count
	 * matches the number of names.
	 */
	private Integer chnCount;
	/**
	 * Protected, unlike the other fields, so a subclass can read or change it without the
	 * accessor.
	 */
	protected String chnName;
	private Integer module;
	private Integer mapValid;
	private Integer tempCount;
	/**
	 * Like the channel pair, tempCount and tempName are not checked against each other.
	 */
	private String tempName;
	private String driverName;
	private String driverTele;

	public String getIdno() { return idno; }
	public void setIdno(String idno) { this.idno = idno; }
	public Integer getDevType() { return devType; }
	public void setDevType(Integer devType) { this.devType = devType; }
	public Integer getDevGroupId() { return devGroupId; }
	public void setDevGroupId(Integer devGroupId) { this.devGroupId = devGroupId; }
	public Integer getIcon() { return icon; }
	public void setIcon(Integer icon) { this.icon = icon; }
	public Integer getChnCount() { return chnCount; }
	public void setChnCount(Integer chnCount) { this.chnCount = chnCount; }
	public String getChnName() { return chnName; }
	public void setChnName(String chnName) { this.chnName = chnName; }
	public Integer getModule() { return module; }
	public void setModule(Integer module) { this.module = module; }
	public Integer getMapValid() { return mapValid; }
	public void setMapValid(Integer mapValid) { this.mapValid = mapValid; }
	public Integer getTempCount() { return tempCount; }
	public void setTempCount(Integer tempCount) { this.tempCount = tempCount; }
	public String getTempName() { return tempName; }
	public void setTempName(String tempName) { this.tempName = tempName; }
	public String getDriverName() { return driverName; }
	public void setDriverName(String driverName) { this.driverName = driverName; }
	public String getDriverTele() { return driverTele; }
	public void setDriverTele(String driverTele) { this.driverTele = driverTele; }
}
