/*
 * Converts WGS-84 coordinates to GCJ-02 and BD-09 using static, stateless methods. gcj_encrypt
 * takes offsets from two polynomial-and-sine series, evaluated relative to 105°E, 35°N. It scales
 * them from metres to degrees using the ellipsoid's radii at that latitude. bd09_encrypt applies
 * the GCJ-02 step first, then a small change of radius and angle and a fixed offset.
 */
package net.renvonia.cmsv6.map;

/**
 * WGS-84 to GCJ-02 (Krasovsky ellipsoid) and to BD-09, after the published formulas. Positions
 * outside China stay as they are for GCJ-02.
 */
public class GPSConvertUtilV2 {
	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	/**
	 * Semi-major axis in metres and squared eccentricity of the ellipsoid, used for the
	 * metre-to-degree scaling.
	 */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static GPSValueV2 gcj_encrypt(double wgsLat, double wgsLon) {
		if (outOfChina(wgsLat, wgsLon))
			return new GPSValueV2(wgsLat, wgsLon);
		double dLat = transformLat(wgsLon - 105.0, wgsLat - 35.0);
		double dLon = transformLon(wgsLon - 105.0, wgsLat - 35.0);
		double radLat = wgsLat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Dividing by the meridian radius A(1-e²)/(1-e²sin²φ)^1.5 times π/180 turns a shift in
		// metres into degrees of latitude. dLon uses the prime-vertical radius A/√(1-e²sin²φ)
		// times cos φ instead.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new GPSValueV2(wgsLat + dLat, wgsLon + dLon);
	}

	public static GPSValueV2 bd09_encrypt(double wgsLat, double wgsLon) {
		GPSValueV2 gcj = gcj_encrypt(wgsLat, wgsLon);
		// The GCJ-02 result is treated as a plane point, with x as longitude and y as latitude.
		double x = gcj.lon, y = gcj.lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new GPSValueV2(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static boolean outOfChina(double lat, double lon) {
		// A plain latitude/longitude box: 40°N 116°E is converted, while 51°N 0° is returned
		// unchanged.
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	/**
	 * Inputs are degree offsets from 105°E, 35°N; the result is a shift in metres before
	 * gcj_encrypt scales it.
	 */
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
