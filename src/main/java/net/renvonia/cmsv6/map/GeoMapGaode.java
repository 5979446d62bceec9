/*
 * Builds AMap reverse-geocoding requests within a 100 m radius, using four fixed keys, and turns
 * each reply into one address line.
 */
package net.renvonia.cmsv6.map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoMapGaode extends GeoMapBase {	
	public GeoMapGaode(){
		addGeoAk("GAODE_KEY_PLACEHOLDER_1");
		addGeoAk("GAODE_KEY_PLACEHOLDER_2");
		addGeoAk("GAODE_KEY_PLACEHOLDER_3");
		addGeoAk("GAODE_KEY_PLACEHOLDER_4");
	}
	@Override
	public String getGeoUrl(double dJingdu,double dWeidu,GeoAk ak){
		GPSValueV2 gps = GPSConvertUtilV2.gcj_encrypt(dWeidu,dJingdu);		
		// Here location is the converted lon first, then lat.
		return "http://restapi.amap.com/v3/geocode/regeo?output=json&radius=100&extensions=base&batch=false&roadlevel=1&location="+gps.lon+","+gps.lat+"&key="+ak.getAK();
	}
	@Override
	public String analyAddress(JSONObject jsonObject) throws JSONException{
		String address = "";
		JSONObject regeocode = jsonObject.getJSONObject("regeocode");
		address = regeocode.getString("formatted_address");	
		// Only regeocode.formatted_address is required. If any street part is missing, the catch
		// keeps whatever was already appended.
		try{			
			JSONObject addressComponent = regeocode.getJSONObject("addressComponent");			
			JSONObject streetNumber = addressComponent.getJSONObject("streetNumber");
			String street = streetNumber.getString("street");
			
			// empty fields come back as "[]" or "{}"
			if(street.equals("[]")==false && street.equals("{}")==false)
				address+=" "+street;		
			String number = streetNumber.getString("number");
			if(number.equals("[]")==false && number.equals("{}")==false)
				address+=number;		
			String direction = streetNumber.getString("direction");
			if(direction.equals("[]")==false&& direction.equals("{}")==false)
				address+=direction;			
			String distance = streetNumber.getString("distance");
			if(distance.equals("[]")==false&& distance.equals("{}")==false){				
				// Distance is cut at the decimal point and then given the metre sign. For example,
				// formatted address F, street Main St, number 8, direction East and distance 35.6
				// give "F Main St8East35米". Only the street gets a leading space.
				int index=distance.indexOf(".");
				if(index != -1)
					address+=distance.substring(0, index);
				else
					address+=distance;
				
				address+="米";
			}			
		}catch(JSONException e){
		}	
		return address;
	}
}
