/*
 * Builds Google reverse-geocoding requests and takes the formatted address of the first result.
 */
package net.renvonia.cmsv6.map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoMapGoogle extends GeoMapBase {
	private boolean mIsCn = true;
	private String mLanguage = "ch";
	private String mCountry = "zh";
	//google map key
	private String mGoogleKey;
	
	public GeoMapGoogle(){
		clearGeoAk();		
	}
	
	public void setCountry(boolean isCn,String language,String country){
		mIsCn = isCn;
		mLanguage = language;
		mCountry = country;		 
	 }
	
	public void setGoogleMapKey(String googleKey){
		mGoogleKey = googleKey;
		// An empty key registers three built-in keys, and otherwise only the given key is
		// registered.
		if(mGoogleKey.equals("")){
			addGeoAk("GOOGLE_MAP_KEY_PLACEHOLDER_1");	
			addGeoAk("GOOGLE_MAP_KEY_PLACEHOLDER_2");	
			addGeoAk("GOOGLE_MAP_KEY_PLACEHOLDER_3");	
		}else{
			addGeoAk(mGoogleKey);
		}
	}
	@Override
	public String getGeoUrl(double dJingdu,double dWeidu,GeoAk ak){		
		GPSValueV2 gps = GPSConvertUtilV2.gcj_encrypt(dWeidu,dJingdu);
		// mIsCn chooses the host. Language is sent as language-country: en and US give en-US, and
		// the defaults give ch-zh.
		if(mIsCn==false)
			return "https://maps.google.com/maps/api/geocode/json?latlng="+gps.lat+","+gps.lon+"&sensor=false&language="+mLanguage+"-"+mCountry;
		else
			return "https://ditu.google.cn/maps/api/geocode/json?latlng="+gps.lat+","+gps.lon+"&sensor=false&language="+mLanguage+"-"+mCountry;		
	}
	
	@Override
	public String analyAddress(JSONObject jsonObject) throws JSONException{
		// An empty results array throws JSONException.
		return 	jsonObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");
	}
}
