/*
 * Mutable holder for one device's status under short field names, with a plain getter and setter
 * per field and no conversion. All numeric fields are boxed Integers, so any value not supplied
 * stays null; id, gt, mlng and mlat are text. Readers must null-check before unboxing or
 * comparing.
 */
package net.renvonia.cmsv6.model;

/**
 * Short form of a device status (808 server), copied into a DeviceStatusInfo by
 * SplashActivity.copyStatusLite: ol online, s1-s4 status words, t1-t4 temperatures, sp speed,
 * hx heading, lng/lat position, pk park time, lc mileage, pt protocol, ft factory type, yl fuel,
 * ef extra flag, p1-p10 sensors, fdt factory device type, gt GPS time, mlng/mlat map position.
 */
public class DeviceStatusLite {
	private String id;
	/**
	 * A reader testing ol > 0 must check for null first, as VehicleInfo.isOnline does for
	 * DeviceStatusInfo.online, or unboxing throws NullPointerException.
	 */
	private Integer ol;
	/**
	 * s1-s4 are whole status words kept as sent; no bits are read from them here.
	 */
	private Integer s1;
	private Integer s2;
	private Integer s3;
	private Integer s4;
	/**
	 * t1-t4 hold one value per temperature sensor; a sensor that was not reported stays null
	 * rather than 0.
	 */
	private Integer t1;
	private Integer t2;
	private Integer t3;
	private Integer t4;
	private Integer sp;
	private Integer hx;
	/**
	 * lng and lat are integers while mlng and mlat are text, so the two positions are read
	 * differently.
	 */
	private Integer lng;
	private Integer lat;
	private Integer pk;
	private Integer lc;
	private Integer pt;
	private Integer ft;
	private Integer yl;
	private Integer ef;
	/**
	 * p1-p10 are ten separate nullable sensor values, each held as sent.
	 */
	private Integer p1;
	private Integer p2;
	private Integer p3;
	private Integer p4;
	private Integer p5;
	private Integer p6;
	private Integer p7;
	private Integer p8;
	private Integer p9;
	private Integer p10;
	private Integer fdt;
	/**
	 * gt is kept as received with no trimming here; DeviceStatusInfo.formatGpsTime is where a time
	 * longer than 19 characters is cut.
	 */
	private String gt;
	private String mlng;
	private String mlat;

	/**
	 * Getters and setters pass values through unchanged, nulls included.
	 */
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public Integer getOl() { return ol; }
	public void setOl(Integer ol) { this.ol = ol; }
	public Integer getS1() { return s1; }
	public void setS1(Integer s1) { this.s1 = s1; }
	public Integer getS2() { return s2; }
	public void setS2(Integer s2) { this.s2 = s2; }
	public Integer getS3() { return s3; }
	public void setS3(Integer s3) { this.s3 = s3; }
	public Integer getS4() { return s4; }
	public void setS4(Integer s4) { this.s4 = s4; }
	public Integer getT1() { return t1; }
	public void setT1(Integer t1) { this.t1 = t1; }
	public Integer getT2() { return t2; }
	public void setT2(Integer t2) { this.t2 = t2; }
	public Integer getT3() { return t3; }
	public void setT3(Integer t3) { this.t3 = t3; }
	public Integer getT4() { return t4; }
	public void setT4(Integer t4) { this.t4 = t4; }
	public Integer getSp() { return sp; }
	public void setSp(Integer sp) { this.sp = sp; }
	public Integer getHx() { return hx; }
	public void setHx(Integer hx) { this.hx = hx; }
	public Integer getLng() { return lng; }
	public void setLng(Integer lng) { this.lng = lng; }
	public Integer getLat() { return lat; }
	public void setLat(Integer lat) { this.lat = lat; }
	public Integer getPk() { return pk; }
	public void setPk(Integer pk) { this.pk = pk; }
	public Integer getLc() { return lc; }
	public void setLc(Integer lc) { this.lc = lc; }
	public Integer getPt() { return pt; }
	public void setPt(Integer pt) { this.pt = pt; }
	public Integer getFt() { return ft; }
	public void setFt(Integer ft) { this.ft = ft; }
	public Integer getYl() { return yl; }
	public void setYl(Integer yl) { this.yl = yl; }
	public Integer getEf() { return ef; }
	public void setEf(Integer ef) { this.ef = ef; }
	public Integer getP1() { return p1; }
	public void setP1(Integer p1) { this.p1 = p1; }
	public Integer getP2() { return p2; }
	public void setP2(Integer p2) { this.p2 = p2; }
	public Integer getP3() { return p3; }
	public void setP3(Integer p3) { this.p3 = p3; }
	public Integer getP4() { return p4; }
	public void setP4(Integer p4) { this.p4 = p4; }
	public Integer getP5() { return p5; }
	public void setP5(Integer p5) { this.p5 = p5; }
	public Integer getP6() { return p6; }
	public void setP6(Integer p6) { this.p6 = p6; }
	public Integer getP7() { return p7; }
	public void setP7(Integer p7) { this.p7 = p7; }
	public Integer getP8() { return p8; }
	public void setP8(Integer p8) { this.p8 = p8; }
	public Integer getP9() { return p9; }
	public void setP9(Integer p9) { this.p9 = p9; }
	public Integer getP10() { return p10; }
	public void setP10(Integer p10) { this.p10 = p10; }
	public Integer getFdt() { return fdt; }
	public void setFdt(Integer fdt) { this.fdt = fdt; }
	public String getGt() { return gt; }
	public void setGt(String gt) { this.gt = gt; }
	public String getMlng() { return mlng; }
	public void setMlng(String mlng) { this.mlng = mlng; }
	public String getMlat() { return mlat; }
	public void setMlat(String mlat) { this.mlat = mlat; }
}
