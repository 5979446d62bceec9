/*
 * Looks up addresses for vehicles in the background and broadcasts each change. Callers queue
 * vehicle IDs with geoVehiAddress. runGeoAddress starts one worker that takes the head of the
 * queue about every 20 ms. getVehiAddress reads the vehicle's GPS status, reuses a cached address
 * for identical raw coordinates or asks Baidu or Google, then stores the result on the vehicle.
 * The queue is shared with the worker under mLockVehicle. stopGeoAddress ends the worker and
 * empties the queue, after which runGeoAddress can start a new one.
 */
package net.renvonia.cmsv6.map;

import android.content.Intent;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;

public class GeoAddress {
	public static final String MESSAGE_RECEIVED_GEO_ADDRESS = "net.renvonia.MESSAGE_RECEIVED_GEO_ADDRESS";
	public static final String MESSAGE_KEY_VEHICLE = "net.renvonia.MESSAGE_KEY_VEHICLE";
	
	private static final Logger logger = LoggerFactory.getLogger();		
	private GViewerApp mGViewerApp;
	private GeoMapBase mGeoMapGaode = null; 
	private GeoMapBaidu mGeoMapBaidu = null;
	private GeoMapGoogle mGeoMapGoogle = null;

	private Object mLockVehicle = new Object();
	private List<String> mListVehicle = new ArrayList<String>();
	/**
	 * Maps a getGeoKey string to a non-empty address, so repeat visits to the exact same
	 * coordinates skip the network.
	 */
	private Map<String, String> mapAddress = new HashMap<String, String>();
	private GeoThread mGeoThread;
	
	public GeoAddress(GViewerApp gViewerApp){	
		mGViewerApp = gViewerApp;
		mGeoMapGaode = new GeoMapGaode();
		mGeoMapBaidu = new GeoMapBaidu();
		mGeoMapGoogle = new GeoMapGoogle();
	}

	public void updateGeoMapGoogle(){
		mGeoMapGoogle.setCountry(mGViewerApp.isCn(), mGViewerApp.getLanguage(), mGViewerApp.getCountry());		
	}
	public void updateGeoMapGoogleKey(String googleMapKey){
		mGeoMapGoogle.setGoogleMapKey(googleMapKey);
	}
	public void updateGeoMapBaiduKey(String baiduMapKey){
		mGeoMapBaidu.setBaiduMapKey(baiduMapKey);
	}
	public void clearVehiAddress(){
		synchronized(mLockVehicle){
			mListVehicle.clear();
		}
	}
	/**
	 * Ignored while geo-addressing is off. isFirst puts the ID at the head so it is served next.
	 * The same ID may be queued twice.
	 */
	public void geoVehiAddress(String vehiIdno,boolean isFirst){
		if(mGViewerApp.isGeoAddress()==false)
			return;
		
		synchronized(mLockVehicle){
			if(isFirst==false)
				mListVehicle.add(vehiIdno);
			else
				mListVehicle.add(0,vehiIdno);
		}
	}
	public void runGeoAddress(){
		if(mGeoThread==null){			
			mGeoThread = new GeoThread();
			mGeoThread.start();
		}
	}
	public void stopGeoAddress(){
		if(mGeoThread != null){				
			// The reference is kept because the field is nulled before interrupt. The exit flag is
			// set first so the worker, woken from sleep, leaves its loop.
			Thread dummy = mGeoThread;
			mGeoThread.setExit(true);
			mGeoThread = null;
			dummy.interrupt();
		}
		synchronized(mLockVehicle){
			mListVehicle.clear();
		}
	}
	/**
	 * For example, 116397128 and 39916527 give "116397128 - 39916527", and a missing value gives
	 * "0 - 0".
	 */
	private String getGeoKey(Integer jingDu,Integer weiDu){
		if(jingDu!=null && weiDu != null){
			StringBuilder sb =new StringBuilder();
			sb.append(jingDu).append(" - ").append(weiDu);
			return sb.toString();
		}
		return "0 - 0";
	}
	private String geoMapAddress(Integer jingDu,Integer weiDu) throws Exception{
		String address=null;
		
		if(jingDu!=null && weiDu != null){
			// Raw values are millionths: 116397128 becomes 116.397128.
			double dJingdu = ((double)jingDu) / 1000000;
			double dWeidu = ((double)weiDu) / 1000000;
			
			if (mGViewerApp.isMapBaidu())
			{// baidu 
				if(mGeoMapBaidu.isAkValid())
					address = mGeoMapBaidu.getAddress(dJingdu, dWeidu);	
			}else{
				if(mGeoMapGoogle.isAkValid())
					address = mGeoMapGoogle.getAddress(dJingdu, dWeidu);
			}			
		}else
			address="";
		
		return address;
	}
	
	/**
	 * Returns false only when a lookup yields a null or empty address, which makes the worker wait
	 * 100 ms. An unknown vehicle or invalid GPS counts as done.
	 */
	protected boolean getVehiAddress(String vehiIdno) throws Exception{			
			VehicleInfo vehicle = mGViewerApp.findVehicleWithVehiIdno(vehiIdno);			
			if(vehicle==null)
				return true;					
			
			DeviceStatusInfo status = vehicle.getStatus();	
			if(status!=null && status.isGpsValid()){				
				String key = getGeoKey(status.getJingDu(),status.getWeiDu());
				String address = mapAddress.get(key);
				boolean isGeoOK = true;
				if(address==null){
					address = geoMapAddress(status.getJingDu(),status.getWeiDu());
					if(address!=null && address.isEmpty()==false)
						mapAddress.put(key, address);
					else
						isGeoOK = false;
				}
				// Updates and broadcasts when the vehicle has no address yet, even after a failed
				// lookup, or when a non-empty address differs from the stored one.
				if(vehicle.getAddress()==null || (address!=null && address.isEmpty()==false && address.equals(vehicle.getAddress())==false)){
					vehicle.setAddress(address);					
					Intent msgIntent = new Intent(MESSAGE_RECEIVED_GEO_ADDRESS);
					msgIntent.putExtra(MESSAGE_KEY_VEHICLE, vehiIdno);
					mGViewerApp.getApplicationContext().sendBroadcast(msgIntent);			
				}
				return isGeoOK;
			}
			
			return true;
	}
	private class GeoThread extends Thread{
		private boolean isExit = false;
		
		@Override
		public void run() {
			while(isExit==false){
				String vehiIdno="";
				long sleepTime = 20;
				synchronized(mLockVehicle){
					if(mListVehicle.size()>0){
						vehiIdno = mListVehicle.get(0);
						mListVehicle.remove(0);
					}				
				}
				
				if(vehiIdno.isEmpty()==false)
					try {
						if(getVehiAddress(vehiIdno)==false)
							sleepTime = 100;
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {					
					e.printStackTrace();
				}
			}
			
			isExit = true;
		}
		
		public void setExit(boolean isExit) {
			this.isExit = isExit;
		}
	}
}
