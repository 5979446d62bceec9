/*
 * Builds Baidu reverse-geocoding requests and reads their replies. Keys are added only through
 * setBaiduMapKey.
 */
package net.renvonia.cmsv6.map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoMapBaidu extends GeoMapBase {
	private String mBaiduKey;
	public GeoMapBaidu(){
		
		clearGeoAk();
	}
	@Override
	public String getGeoUrl(double dJingdu,double dWeidu,GeoAk ak){
		// dWeidu goes first, both into the conversion and into the location parameter, which is
		// the reverse of the Gaode request.
		GPSValueV2 gps = GPSConvertUtilV2.bd09_encrypt(dWeidu,dJingdu);
		return "http://api.map.baidu.com/geocoder/v2/?ak="+ak.getAK()+"&output=json&pois=0&location="+gps.lat+","+gps.lon;
	}
	
	@Override
	public String analyAddress(JSONObject jsonObject) throws JSONException{
		String ret = jsonObject.getJSONObject("result").getString("formatted_address");	
		// formatted_address and sematic_description are joined with no separator between them. A
		// missing field throws to the caller.
		return ret+jsonObject.getJSONObject("result").getString("sematic_description");
	}
	
	public void setBaiduMapKey(String baiduMapKey){
		mBaiduKey = baiduMapKey;
		// An empty key registers the built-in list of 23 keys, and any other value registers only
		// that one key.
		if(mBaiduKey.equals("")){
			addGeoAk("BAIDU_AK_PLACEHOLDER_01");
			addGeoAk("BAIDU_AK_PLACEHOLDER_02");
			addGeoAk("BAIDU_AK_PLACEHOLDER_03");
			addGeoAk("BAIDU_AK_PLACEHOLDER_04");
			addGeoAk("BAIDU_AK_PLACEHOLDER_05");
			addGeoAk("BAIDU_AK_PLACEHOLDER_06");
			addGeoAk("BAIDU_AK_PLACEHOLDER_07");
			addGeoAk("BAIDU_AK_PLACEHOLDER_08");
			addGeoAk("BAIDU_AK_PLACEHOLDER_09");
			addGeoAk("BAIDU_AK_PLACEHOLDER_10");
			addGeoAk("BAIDU_AK_PLACEHOLDER_11");
			addGeoAk("BAIDU_AK_PLACEHOLDER_12");
			addGeoAk("BAIDU_AK_PLACEHOLDER_13");
			addGeoAk("BAIDU_AK_PLACEHOLDER_14");
			addGeoAk("BAIDU_AK_PLACEHOLDER_15");
			addGeoAk("BAIDU_AK_PLACEHOLDER_16");
			addGeoAk("BAIDU_AK_PLACEHOLDER_17");
			addGeoAk("BAIDU_AK_PLACEHOLDER_18");
			addGeoAk("BAIDU_AK_PLACEHOLDER_19");
			addGeoAk("BAIDU_AK_PLACEHOLDER_20");
			addGeoAk("BAIDU_AK_PLACEHOLDER_21");
			addGeoAk("BAIDU_AK_PLACEHOLDER_22");
			addGeoAk("BAIDU_AK_PLACEHOLDER_23");
		}else{
			addGeoAk(mBaiduKey);
		}
	}	
}
