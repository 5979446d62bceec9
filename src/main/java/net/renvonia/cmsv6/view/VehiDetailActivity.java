/*
 * Shows a detail screen for one tracked device, looked up in the application object by the
 * "devIdno" intent extra. onCreate picks one of three scroll panels (vehicle, person or DVR) from
 * the device's person flag and device type, then fills that panel from the device's last status.
 * When that status reports a valid GPS fix, parsePosition stores the coordinates and
 * requestAddress sends an asynchronous reverse-geocoding request. The request's listener writes
 * the address into the panel chosen by mIsVehicle, or the raw coordinates if the lookup fails. The
 * return button and the Back key both close the screen with RESULT_CANCELED.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import java.text.NumberFormat;
import java.util.Locale;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.map.GeoPoint;
import net.renvonia.cmsv6.map.MapWebView;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehiDetailActivity extends Activity{
	
	private final static Logger logger = LoggerFactory.getLogger();
	private GViewerApp gViewerApp;
	
	/**
	 * Set in onCreate and true only for the vehicle panel; it tells updateAddress which address
	 * TextView to fill. The DVR branch leaves it false, but that branch never requests an address.
	 */
	private boolean mIsVehicle;
    private ScrollView mViewVehicle;
    private ScrollView mViewPerson;
    private ScrollView mViewDvr;
    
    /**
     * Coordinate strings that parsePosition writes before requestAddress reads them to build the
     * URL; updateAddress also uses them as its fallback text.
     */
    private String mWeiDu;
    private String mJingDu;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.vehi_detail);
		gViewerApp = (GViewerApp) this.getApplication();
    	String strDevIdno = this.getIntent().getStringExtra("devIdno");
    	VehicleInfo vehicle = gViewerApp.findVehicleWithVehiIdno(strDevIdno);

        TextView tvTitle = (TextView) findViewById(R.id.vehi_detail_textview_title);
        // A person device whose pname differs from the vehicle name gets a title of the form
        // "vehicle name - pname"; every other device gets the vehicle name alone.
        if(vehicle.isPerson() && vehicle.getPname()!=null && !vehicle.getPname().equals(vehicle.getVehiName()))
            tvTitle.setText(vehicle.getVehiName()+" - "+vehicle.getPname());
        else
            tvTitle.setText(vehicle.getVehiName());
                    
        mViewVehicle = (ScrollView) this.findViewById(R.id.vehi_detail_layout_vehi);
        mViewPerson = (ScrollView) this.findViewById(R.id.vehi_detail_layout_person);
        mViewDvr = (ScrollView) this.findViewById(R.id.vehi_detail_layout_dvr);
                
        // The person flag is checked first, so a person device shows the person panel whatever its
        // type. Otherwise type 1 gets the vehicle panel, type 2 the person panel, and every other
        // type the DVR panel.
        if(vehicle.isPerson()){
        	mIsVehicle = false;
        	showPersonInfo(vehicle);
        }
        else if (vehicle.getDevType() == 1) { 
        	mIsVehicle = true;
        	showVehicleInfo(vehicle);
        }
        else if (vehicle.getDevType() == 2){ 
        	mIsVehicle = false;
        	showPersonInfo(vehicle);
        }
        else
        	showDvrInfo(vehicle);

        ImageView btnReturn = (ImageView) this.findViewById(R.id.vehi_detail_btn_return);
        //这里是触摸返回按钮时，按钮呈现的背景色，再跳出界面
		btnReturn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(getResources().getColor(
							R.color.title_btn_select_color));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires on release and closes the screen.
				return false;
			}
		});
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finishDetail();
			}
		});
        
    }
    
    @Override
    protected void onDestroy() {
        // Drops any pending geocoding request tagged with this activity, so its listener does not
        // run after the screen is gone.
        AsyncHttpClient.cancelRequest(this);
    	super.onDestroy();
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (the method returns true) after the screen is closed and the
		// application's popup-back flag is set; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishDetail();
			gViewerApp.SetIsPopupKeyBack(true);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void finishDetail() {
		this.finish();
		setResult(RESULT_CANCELED, null);
	}
    
    /**
     * Fake bold changes only the TextView's paint, so the label keeps its typeface.
     */
    private void setTextViewBold(Integer id)
    {
        TextView tv = (TextView)findViewById(id);
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(true);
    }
    
    private void requestAddress(){
    	String url;
    	// The map setting picks the service: either the Google geocoder with the default locale as
    	// the region, or the Baidu geocoder. Both URLs carry the pair in the order mWeiDu,mJingDu.
    	if (!gViewerApp.isMapBaidu()){
    		url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="+mWeiDu+","+mJingDu+"&sensor=true&&region="+Locale.getDefault();
    	}
    	else
    	{
    		url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&output=json&location="+mWeiDu+","+mJingDu;
    	}
        // The reply arrives later through AddressResponseListener; the request is tagged with this
        // activity so that onDestroy can cancel it.
        AsyncHttpClient.sendRequest(this, url, null, new AddressResponseListener());
    }
    
    void updateAddress(String strAddr){
		// An empty address falls back to "mJingDu,mWeiDu", the reverse of the order used in the
		// request URLs.
		strAddr = strAddr.equals("") ? mJingDu + "," + mWeiDu : strAddr;
		if (mIsVehicle) {
			final TextView tvAddress = (TextView) findViewById(R.id.vehi_detail_address_value);
			tvAddress.setText(strAddr);
		} else {
			final TextView tvAddress = (TextView) findViewById(R.id.person_position_value);
			tvAddress.setText(strAddr);
		}
    }
    /**
     * Turns either service's reply into one address string and passes it to updateAddress. Both
     * callbacks return early once the activity is finishing, so a late reply does not touch the
     * closing screen.
     */
    final class AddressResponseListener extends AbstractAsyncResponseListener {

        protected void onSuccess(JSONObject jsonObject) {
            if (isFinishing()) { return; }
            // ret stays empty unless a status check passes, so a reply with a non-success status
            // ends in the coordinate fallback.
            String ret = "";
            try {
				// For the Google reply, an empty results array makes getJSONObject(0) throw; the
				// catch leaves ret empty, so the coordinates are shown instead.
				if (!gViewerApp.isMapBaidu()){
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("OK")) {

						// Accessing Array
						JSONArray jArr = jsonObject.getJSONArray("results");

						// Get the first element of j Array
						JSONObject firstResult = jArr.getJSONObject(0);

						// Extracting data from the first Array element
						ret = firstResult.getString("formatted_address");
					}
				}
				else
				{
					// The Baidu reply signals success with status 0, and its formatted_address and
					// sematic_description values are joined with no separator. If the second key
					// is missing, the exception is caught after ret already holds the formatted
					// address, so that address is still shown.
					int status=jsonObject.getInt("status");
					if (status == 0) {
						JSONObject jsonResults = jsonObject.getJSONObject("result");
						
						// Address followed by the semantic description
						ret = jsonResults.getString("formatted_address");
						ret+=jsonResults.getString("sematic_description");
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Reached on every path, including parse errors, so the address view always receives
            // some text.
            updateAddress(ret);
        } 

        
        protected void onFailure(Throwable e) {
            if (isFinishing()) { return; }
            // A failed request shows the coordinates instead of an address.
            updateAddress("");
        }
    }
    
    private void showVehicleInfo(VehicleInfo vehicle) {
        mViewVehicle.setVisibility(View.VISIBLE);
                
        setTextViewBold(R.id.vehi_detail_idno_label);
        setTextViewBold(R.id.vehi_detail_time_label);
        setTextViewBold(R.id.vehi_detail_licheng_label);
        setTextViewBold(R.id.vehi_detail_speed_label);
        setTextViewBold(R.id.vehi_detail_driver_label);
        setTextViewBold(R.id.vehi_detail_alarm_label);
        setTextViewBold(R.id.vehi_detail_status_label);
        setTextViewBold(R.id.vehi_detail_address_label);
        
        //set the device id
        TextView tvIdno = (TextView) findViewById(R.id.vehi_detail_idno_value);
        tvIdno.setText(vehicle.getDevIdnos());
        
        DeviceStatusInfo status = vehicle.getStatus();
        if(status != null)
        {
        	if(status.getGpsTime() != null){
        		TextView tvTime = (TextView) findViewById(R.id.vehi_detail_time_value);
        		tvTime.setText(status.getGpsTime());
        	}
        	
            //licheng
            if(status.getLiCheng() != null){
            	TextView tvLicheng = (TextView) findViewById(R.id.vehi_detail_licheng_value);
            	tvLicheng.setText(GpsUtil.getLiChengString(gViewerApp, status.getLiCheng()));
            }

            //speed
            if(status.getSpeed() != null)
            {
            	TextView tvSpeed = (TextView) findViewById(R.id.vehi_detail_speed_value);
            	// Speed and heading appear only when status1 marks GPS as valid; otherwise the
            	// speed view is left unchanged.
            	if(GpsUtil.isGpsValid(status.getStatus1())){
            		tvSpeed.setText(GpsUtil.getSpeedString(gViewerApp, status.getSpeed(), status.getStatus1())+" ("+GpsUtil.getHuangXiangString(gViewerApp, status.getHuangXiang())+")");
            	}
            }
            
            //youliang
            if(!vehicle.hasOilSensor() || status.getYouLiang() == null){
            	((LinearLayout)findViewById(R.id.vehi_detail_oil)).setVisibility(View.GONE);
            }
            else {
            	// Reached only when the device has an oil sensor and the reading is non-null. If
            	// the device also has a water sensor, the raw reading is shown unscaled.
            	TextView tvOil = (TextView) findViewById(R.id.vehi_detail_oil_value);
            	if(vehicle.hasWaterSensor()){
            		tvOil.setText(String.valueOf(status.getYouLiang()));
            	}else{
            		String value;
            		double temp = status.getYouLiang()/100.0;
            		NumberFormat df = NumberFormat.getNumberInstance(Locale.US);
            		df.setGroupingUsed(false);
            		// The reading is in hundredths: 1205 gives temp 12.05, so the text is "12" +
            		// "." + "05" = "12.05". Locale.US and no grouping keep the digits free of
            		// locale separators.
            		value = df.format((int)temp)+"."+GViewerApp.formatInt(Math.abs(status.getYouLiang())%100, 2);
            		tvOil.setText(value);
            	}
            }

            //temperature
            if(vehicle.getTempCount() == null || vehicle.getTempCount() <= 0){
            	((LinearLayout)findViewById(R.id.vehi_detail_temp)).setVisibility(View.GONE);
            }else {
            	// Reached only when getTempCount is positive. At most four sensors are shown, even
            	// when the count is larger. With a count of 2 the text reads A:23.5,B:-0.5, where
            	// A and B are the names from getTemperatureName(0) and getTemperatureName(1).
            	TextView tvTemp = (TextView) findViewById(R.id.vehi_detail_temp_value);
            	StringBuilder value = new StringBuilder();
            	Integer[] tempArray = new Integer[]{status.getTempSensor1(), status.getTempSensor2(), status.getTempSensor3(), status.getTempSensor4()};
            	// Marks the first entry, so that commas go only between entries.
            	boolean empty = true;
            	for(int i=0; i<vehicle.getTempCount() && i<4; i++){
            		if(!empty)
            			value.append(",");
            		// Readings are in tenths: 235 gives 23.5, so the text is "23" + "." + "5" =
            		// "23.5"; -5 gives "-" + "0" + "." + "5".
            		double temp = tempArray[i]/10.0;
            		NumberFormat df = NumberFormat.getNumberInstance(Locale.US);
            		df.setGroupingUsed(false);
            		// The "-" prefix is needed because casting a value between -1 and 0 to int
            		// gives 0, which would drop the sign. A value such as -1.5 already casts to -1
            		// and keeps its sign.
            		String tempValue = (temp < 0 && temp > -1 ? "-" : "")+df.format((int)temp)+"."+df.format(Math.abs(temp)*10%10).replace(',', '.');
            		value.append(String.format("%s:%s", vehicle.getTemperatureName(i), tempValue));
            		empty = false;
            	}
            	tvTemp.setText(value.toString());
            }
            
            //driver
            {
            	TextView tvDriver = (TextView) findViewById(R.id.vehi_detail_driver_value);
                // Builds "name(phone)", or the phone alone, or the name alone. If neither value is
                // set, a single space is shown instead of an empty string.
                String driver =  "";
                if(vehicle.getDriverName() != null)
                    driver = vehicle.getDriverName();
                    
                if(vehicle.getDriverPhone() != null)
                {
                    if(!driver.isEmpty()) driver += ("(" + vehicle.getDriverPhone() + ")");
                    else driver = vehicle.getDriverPhone();
                }
                
                if(driver.isEmpty()) driver = " ";
                tvDriver.setText(driver);
            }
            
            //alarm & status
            {
                //加载报警和状态
                
                String[] ret = GpsUtil.parseStatusInfo(getApplication(), 
                		status.getStatus1(), status.getStatus2(), status.getStatus3(), 
                		status.getStatus4(), status.getParkTime(), status.getSpeed(), 
                		status.isGpsDevice(), vehicle.getChnCount());
                
                // parseStatusInfo and parseStatusInfoSB each return an array. Element 0 of each
                // goes into the alarm row and element 1 into the status row, joined with a comma.
                String[] retSB = GpsUtil.parseStatusInfoSB(getApplication(), 
                		status.getSensor1(), status.getSensor2(), status.getSensor3(), 
                		status.getSensor4(), status.getExtraFlag());

                TextView tvAlarm = (TextView) findViewById(R.id.vehi_detail_alarm_value);
                tvAlarm.setText(ret[0]+","+retSB[0]);
                
                TextView tvStatus = (TextView) findViewById(R.id.vehi_detail_status_value);
                tvStatus.setText(ret[1]+","+retSB[1]);
            }
            
            //address
            parsePosition(status);
        }
    }
	
    /**
     * Fills the time and phone rows of the person panel. The position row is filled later by
     * updateAddress, after parsePosition has started the address request.
     */
    private void showPersonInfo(VehicleInfo device) {
        mViewPerson.setVisibility(View.VISIBLE);
            
        setTextViewBold(R.id.person_time_label);
        setTextViewBold(R.id.person_tele_label);
        setTextViewBold(R.id.person_position_label);
        
        DeviceStatusInfo status = device.getStatus();
        if(status != null)
        {
        	if(status.getGpsTime() != null){
            	final TextView tvPersonTime = (TextView) findViewById(R.id.person_time_value);
        		tvPersonTime.setText(status.getGpsTime());
        	}
        	if(device.getPhone() != null){
        		// Tele
            	final TextView tvPersonTele = (TextView) findViewById(R.id.person_tele_value);
        		tvPersonTele.setText(device.getPhone());
        	}
        	parsePosition(status);
        }
    }
	
    /**
     * Only bolds the DVR labels. No values are filled and no address is requested, so mJingDu and
     * mWeiDu stay unset for this panel.
     */
    private void showDvrInfo(VehicleInfo vehicle) {
        mViewDvr.setVisibility(View.VISIBLE);
            
        setTextViewBold(R.id.dvr_linkman_label);
        setTextViewBold(R.id.dvr_tele_label);
        setTextViewBold(R.id.dvr_sim_label);
        setTextViewBold(R.id.dvr_address_label);
        setTextViewBold(R.id.dvr_remark_label);
        
    }
    
	/**
	 * A null input gives an empty string.
	 */
	public static String decoderGeo(Integer geo) {
		String ret = "";
		if(geo != null)
		{
			NumberFormat df = NumberFormat.getNumberInstance(Locale.US);
    		df.setGroupingUsed(false);
			// geo is in millionths of a degree: 116397128 gives the whole part 116 and the
			// remainder 397128, which formatInt renders with width 6; a negative geo gets its sign
			// in front.
			ret = (geo < 0 ? "-" : "") + df.format(Math.abs(geo)/1000000) + "." + GViewerApp.formatInt(Math.abs(geo)%1000000, 6);
		}
		return ret;
	}
	
    private void parsePosition(DeviceStatusInfo status) {
        // Without the valid-GPS flag in status1, no request is made and the address view is left
        // untouched. Otherwise the GeoPoint is built with the application's GPS fix setting, and
        // its strings must be stored before requestAddress reads them.
        if(GpsUtil.isGpsValid(status.getStatus1()))
        {
            GeoPoint geo = MapWebView.getGeoPoint(status, gViewerApp.getGpsFix());
            mJingDu = geo.jingDu;
            mWeiDu = geo.weiDu;
            requestAddress();
        }
    }
}
