package net.renvonia.cmsv6.model;

/**
 * Short form of a vehicle: nm name, pid company, ic icon, vtp vehicle type, abbr person name,
 * dn/dt driver name and phone, adt expiry in epoch milliseconds, st abnormal-status value.
 */
public class VehicleLiteEx {
	private String nm;
	private Integer pid;
	private Integer ic;
	private Integer vtp;
	private String phone;
	private String abbr;
	private String dn;
	private String dt;
	private String adt;
	private Integer st;

	public String getNm() { return nm; }
	public void setNm(String nm) { this.nm = nm; }
	public Integer getPid() { return pid; }
	public void setPid(Integer pid) { this.pid = pid; }
	public Integer getIc() { return ic; }
	public void setIc(Integer ic) { this.ic = ic; }
	public Integer getVtp() { return vtp; }
	public void setVtp(Integer vtp) { this.vtp = vtp; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getAbbr() { return abbr; }
	public void setAbbr(String abbr) { this.abbr = abbr; }
	public String getDn() { return dn; }
	public void setDn(String dn) { this.dn = dn; }
	public String getDt() { return dt; }
	public void setDt(String dt) { this.dt = dt; }
	public String getAdt() { return adt; }
	public void setAdt(String adt) { this.adt = adt; }
	public Integer getSt() { return st; }
	public void setSt(Integer st) { this.st = st; }
}
