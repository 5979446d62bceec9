/*
 * Login screen that fills the account, password and server fields from the private preferences and
 * logs in, either automatically or when the user taps login. In onCreate, getActivityData runs
 * before the credentials are read, so credentials passed in the launching intent replace the saved
 * ones in this same launch. doLogin checks the fields, puts them on the GViewerApp object and
 * starts SplashActivity for a result. Only a RESULT_OK result in onActivityResult saves the
 * credentials encrypted, opens MainActivity and closes this screen.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.dorvilin.cms.R;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.common.util.BitmapUtil;

public class LoginActivity extends Activity {
	private final static Logger logger = LoggerFactory.getLogger();
	
 	private EditText mEditTextAccount;
 	private EditText mEditTextPwd;
 	private EditText mEditTextServer;
 	
 	private SharedPreferences mPreferences;
	private TextView mTvLogin;
	private RelativeLayout mLyLogin;
	private RelativeLayout mLyLan;
	private GViewerApp gViewerApp;
 	private ImageView mImgLogo;
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Sets up microlog from this activity's context before getActivityData writes its first
        // log entry.
        PropertyConfigurator.getConfigurator(this).configure();
		
		gViewerApp = (GViewerApp) getApplication();
		
		// The same preferences object is read here and written by getActivityData and
		// onActivityResult.
		mPreferences = getSharedPreferences("com.babelstart.cmsv6",	Context.MODE_PRIVATE);
		setContentView(R.layout.login);
 
		mEditTextAccount = (EditText) findViewById(R.id.login_editview_account);
		mEditTextPwd = (EditText) findViewById(R.id.login_edittext_pwd);
		mEditTextServer = (EditText) findViewById(R.id.login_edittext_server);
 
		mTvLogin = (TextView) findViewById(R.id.lyLogin_tvSave);
		mLyLogin = (RelativeLayout) findViewById(R.id.lyLogin_lySave);
		// Both clickable layouts share one listener class, which tells them apart by view
		// identity.
		mLyLogin.setOnClickListener(new LoginClickListener());

		mLyLan = (RelativeLayout) findViewById(R.id.lyLogin_lyLan);
		mLyLan.setOnClickListener(new LoginClickListener());
	
		// Must stay before the preference reads below, because it may overwrite the saved
		// encrypted credentials.
		getActivityData();
		
		// The default of true means a first launch with a saved password logs in without any tap.
		boolean autologin = mPreferences.getBoolean("auto_login", true);
		
		String account = mPreferences.getString("account_3des", "");
		String password = mPreferences.getString("password_3des", "");
		String server = mPreferences.getString("server_3des", GViewerApp.PREFERENCES_DEFAULT_SERVER);
		// A non-empty encrypted account selects the encrypted set, and all three values are
		// decrypted together because they are always written together; otherwise the plain keys
		// are read.
		if(!account.isEmpty()){
			account = GViewerApp.decryptThreeDESECB(account);
			password = GViewerApp.decryptThreeDESECB(password);
			server = GViewerApp.decryptThreeDESECB(server);
		}
		else{
			account = mPreferences.getString("account", "");
			password = mPreferences.getString("password", "");
			server = mPreferences.getString("server", GViewerApp.PREFERENCES_DEFAULT_SERVER);
		}
		
		mEditTextAccount.setText(account);
		mEditTextPwd.setText(password);
		mEditTextServer.setText(server);
	
		// The server goes onto the app object before any login so later screens can use it even if
		// login is never attempted.
		gViewerApp.setServer(server);
		gViewerApp.setCountry(this.getResources().getConfiguration().locale.getCountry());
		gViewerApp.setLanguage(this.getResources().getConfiguration().locale.getLanguage());
		gViewerApp.setCn(this.getResources().getConfiguration().locale.getCountry().equals("CN"));
		
		gViewerApp.setGeoAddress(mPreferences.getBoolean("geo_address", true));
		gViewerApp.setGpsFix(mPreferences.getBoolean("gps_fix", true));
		gViewerApp.setServerMap(mPreferences.getBoolean("map_server", false));
		gViewerApp.setSpeedUnit(mPreferences.getInt("speed_unit", 0));

        mImgLogo = (ImageView)findViewById(R.id.lyLogin_imgLogo);
        Bitmap bitmap = BitmapUtil.getLocalBitmap(gViewerApp.getLogoFile());
        if(bitmap != null)
        {
        	mImgLogo.setImageBitmap(bitmap);
        }

		// All three conditions must hold: the intent extra (a launch without it counts as true),
		// the saved flag, and a non-empty password; for example, an intent with auto_login=false
		// shows the filled form and waits for a tap.
		if(getIntent().getBooleanExtra("auto_login", true) && autologin && !password.equals(""))
			this.doLogin();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * The login layout calls doLogin; any other view, here the LAN layout, opens
	 * DeviceSearchActivity with request code 1.
	 */
	final class LoginClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v.equals(mLyLogin)){
				doLogin();
			}
			else {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, DeviceSearchActivity.class);
				// onActivityResult does not check the request code, so results from this screen
				// and from the splash screen are handled the same way.
				startActivityForResult(intent, 1);
			}
		}
	}
	
	/**
	 * Fields are checked in order: account, then password, then server; the first empty one shows
	 * its toast and stops. Account and server are trimmed but the password is not, so a password
	 * of spaces passes.
	 */
	protected void doLogin(){
 
		String server = mEditTextServer.getText().toString().trim();
		String pwd = mEditTextPwd.getText().toString();
		String account = mEditTextAccount.getText().toString().trim();
		
		if (account.length() == 0){
			Toast.makeText(this, getResources().getString(R.string.login_account_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (pwd.length() == 0){
			Toast.makeText(this, getResources().getString(R.string.login_pwd_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (server.length() == 0){
			Toast.makeText(this, getResources().getString(R.string.login_server_empty), Toast.LENGTH_SHORT).show();			
			return;
		}
		
		GViewerApp myApp = (GViewerApp)getApplication();
		myApp.setServer(server);
		myApp.setAccount(account);
		myApp.setPassword(pwd);
	
		// With no saved map type, a locale country of "CN" gives 2 and any other country gives 1.
		myApp.setMapType(mPreferences.getInt("map_type", this.getResources().getConfiguration().locale.getCountry().equals("CN") ? 2: 1));
		myApp.setMapDevCount(mPreferences.getInt("map_dev_count", 1));
		myApp.setVideoMode(mPreferences.getInt("video_mode", 1));
		myApp.setVideoViewNum(mPreferences.getInt("video_view_num", 4));
		
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, SplashActivity.class);
		
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The values saved are read back from the app object, not from the fields. finish()
		// removes this screen, so Back from MainActivity does not return here.
		if(resultCode == RESULT_OK) {
			GViewerApp myApp = (GViewerApp)getApplication();
			String server = myApp.getServer();
			String account = myApp.getAccount();
			String pwd = myApp.getPassword();
			
			Editor editor = mPreferences.edit();
			editor.putBoolean("save_pwd", true);
			editor.putBoolean("auto_login", true);
			editor.putString("server_3des", GViewerApp.encryptThreeDESECB(server));
			editor.putString("account_3des", GViewerApp.encryptThreeDESECB(account));
			editor.putString("password_3des", GViewerApp.encryptThreeDESECB(pwd));
			editor.commit();
			
			gViewerApp.setDirectMode(false);
			
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		else if(resultCode == RESULT_CANCELED){
            if(data != null)
            {
            	finish();
            }
        }
	}
	
    /**
     * Clears the initial device id on every launch. Only when all four extras are present does it
     * set the imei as the initial device, which MainActivity uses to open the preview tab, and
     * overwrite the saved encrypted credentials; a partial set of extras changes nothing.
     */
    private void getActivityData(){
    	gViewerApp.setInitDevIDNO("");
    	Intent intent = getIntent();
    	if(intent != null){

        	String userName = intent.getStringExtra("userName");
        	String pwd = intent.getStringExtra("pwd");
        	String ip = intent.getStringExtra("ip");
        	String imei = intent.getStringExtra("imei");
        	if(userName != null && pwd != null && ip != null && imei != null){
        		
        		gViewerApp.setInitDevIDNO(imei);
        		
    			Editor editor = mPreferences.edit();
    			editor.putBoolean("save_pwd", true);
    			editor.putBoolean("auto_login", true);
    			editor.putString("server_3des", GViewerApp.encryptThreeDESECB(ip));
    			editor.putString("account_3des", GViewerApp.encryptThreeDESECB(userName));
    			editor.putString("password_3des", GViewerApp.encryptThreeDESECB(pwd));
    			editor.commit();        		
    		}
        	
        	logger.log(Level.INFO, "getActivityData userName = "+userName +",imei = "+imei);
    	}
    }

}
