package net.renvonia.cmsv6.model;

/**
 * Short form of a device ("dl" entry): id, md module bits, tc/tn temperature count and names,
 * cc/cn channel count and names.
 */
public class DeviceLiteEx {
	private String id;
	private Integer md;
	private Integer tc;
	private String tn;
	private Integer cc;
	private String cn;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public Integer getMd() { return md; }
	public void setMd(Integer md) { this.md = md; }
	public Integer getTc() { return tc; }
	public void setTc(Integer tc) { this.tc = tc; }
	public String getTn() { return tn; }
	public void setTn(String tn) { this.tn = tn; }
	public Integer getCc() { return cc; }
	public void setCc(Integer cc) { this.cc = cc; }
	public String getCn() { return cn; }
	public void setCn(String cn) { this.cn = cn; }
}
