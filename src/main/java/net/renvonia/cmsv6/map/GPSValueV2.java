/*
 * Mutable pair of lat and lon values returned by the coordinate conversions.
 */
package net.renvonia.cmsv6.map;

public class GPSValueV2 {
	public double lat;
	public double lon;
	
	public GPSValueV2(double dLat,double dLon){		
		this.lat = dLat;
		this.lon = dLon;
	}
}
