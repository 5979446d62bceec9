/*
 * Holds a jingDu and weiDu pair as strings, plus a time.
 */
package net.renvonia.cmsv6.map;

public class GeoPoint {
	public String jingDu;
	public String weiDu;
	public long time;
	
	public GeoPoint(String szJingdu,String szWeidu){
		jingDu = szJingdu;
		weiDu = szWeidu;
	}
}
