/*
 * Stand-in for the map geocoders the app names by host (Baidu geocoder/v2, Gaode v3/geocode/regeo,
 * Google maps/api/geocode/json), answered by FleetServer when the app reaches it through the JVM
 * proxy setting. The address is the nearest place of stubs/fleetserver/places.json, with distance
 * and direction, in each service's JSON shape; a bad key or no place within maxKm gives its error.
 */
package net.renvonia.stub;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Geocoder {
	private static final String[] COMPASS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
	private final JSONObject mPlaces;

	Geocoder(JSONObject places) {
		mPlaces = places;
	}

	// The answer for a geocoder path, or null for any other path
	JSONObject answer(String path, Map<String, String> q) throws JSONException {
		if (path.endsWith("/geocoder/v2/")) {
			String[] ll = q.get("location").split(",");
			// location is lat,lng in BD-09: back to GCJ-02
			double x = Double.parseDouble(ll[1]) - 0.0065;
			double y = Double.parseDouble(ll[0]) - 0.006;
			double xpi = Math.PI * 3000 / 180;
			double z = Math.hypot(x, y) - 0.00002 * Math.sin(y * xpi);
			double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xpi);
			JSONObject p = nearest(z * Math.cos(theta), z * Math.sin(theta));
			if (badKey(q.get("ak"))) {
				return new JSONObject().put("status", 200).put("message", "APP does not exist, AK is wrong");
			} else if (p == null) {
				return new JSONObject().put("status", 1).put("message", "Internal Service Error: no result");
			}
			JSONObject component = new JSONObject().put("city", p.getString("city")).put("district", p.getString("district"))
					.put("street", p.getString("street")).put("street_number", p.getString("number"))
					.put("direction", p.getString("direction")).put("distance", "" + p.getInt("distance"));
			JSONObject result = new JSONObject().put("location", new JSONObject().put("lng", Double.parseDouble(ll[1])).put("lat", Double.parseDouble(ll[0])))
					.put("formatted_address", address(p)).put("business", "").put("addressComponent", component)
					.put("sematic_description", ", " + near(p));
			return new JSONObject().put("status", 0).put("result", result);
		} else if (path.endsWith("/v3/geocode/regeo")) {
			String[] ll = q.get("location").split(",");
			JSONObject p = nearest(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
			if (badKey(q.get("key"))) {
				return new JSONObject().put("status", "0").put("info", "INVALID_USER_KEY").put("infocode", "10001");
			} else if (p == null) {
				return new JSONObject().put("status", "0").put("info", "ENGINE_RESPONSE_DATA_ERROR").put("infocode", "30001");
			}
			JSONObject number = new JSONObject().put("street", p.getString("street")).put("number", p.getString("number"))
					.put("direction", p.getString("direction")).put("distance", String.format(Locale.US, "%.1f", p.getDouble("exact")))
					.put("location", String.format(Locale.US, "%.6f,%.6f", p.getDouble("lng"), p.getDouble("lat")));
			JSONObject component = new JSONObject().put("city", p.getString("city")).put("district", p.getString("district"))
					.put("streetNumber", number);
			JSONObject regeo = new JSONObject().put("formatted_address", address(p)).put("addressComponent", component);
			return new JSONObject().put("status", "1").put("info", "OK").put("infocode", "10000").put("regeocode", regeo);
		} else if (path.endsWith("/maps/api/geocode/json")) {
			String[] ll = q.get("latlng").split(",");
			JSONObject p = nearest(Double.parseDouble(ll[1]), Double.parseDouble(ll[0]));
			// A request with no key parameter gets an answer here, unlike Google's geocoding
			// service, which denies requests made without an API key.
			if (q.containsKey("key") && badKey(q.get("key"))) {
				return new JSONObject().put("status", "REQUEST_DENIED").put("error_message", "The provided API key is invalid.")
						.put("results", new JSONArray());
			} else if (p == null) {
				return new JSONObject().put("status", "ZERO_RESULTS").put("results", new JSONArray());
			}
			JSONObject location = new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"));
			JSONObject result = new JSONObject().put("formatted_address", address(p) + ", " + near(p))
					.put("geometry", new JSONObject().put("location", location));
			return new JSONObject().put("status", "OK").put("results", new JSONArray().put(result));
		}
		return null;
	}

	private boolean badKey(String key) throws JSONException {
		return key == null || key.isEmpty() || mPlaces.getJSONArray("badKeys").join(",").contains("\"" + key + "\"");
	}

	// The nearest place with its distance (metres) and the point's direction from it, or null when
	// none is within maxKm
	private JSONObject nearest(double lng, double lat) throws JSONException {
		JSONObject best = null;
		double bestDist = mPlaces.getDouble("maxKm") * 1000;
		JSONArray places = mPlaces.getJSONArray("places");
		for (int i = 0; i < places.length(); i++) {
			JSONObject p = places.getJSONObject(i);
			double dx = (lng - p.getDouble("lng")) * 111320 * Math.cos(Math.toRadians(lat));
			double dy = (lat - p.getDouble("lat")) * 110540;
			double dist = Math.hypot(dx, dy);
			if (dist <= bestDist) {
				bestDist = dist;
				int sector = (int) Math.round((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360 / 45) % 8;
				best = new JSONObject(p.toString()).put("exact", dist).put("distance", (int) Math.round(dist)).put("direction", COMPASS[sector]);
			}
		}
		return best;
	}

	private static String address(JSONObject p) throws JSONException {
		return p.getString("street") + " " + p.getString("number") + ", " + p.getString("district") + ", " + p.getString("city");
	}

	private static String near(JSONObject p) throws JSONException {
		return p.getInt("distance") < 20 ? "at " + p.getString("name")
				: p.getInt("distance") + " m " + p.getString("direction") + " of " + p.getString("name");
	}
}
