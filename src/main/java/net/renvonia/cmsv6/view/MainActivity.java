/*
 * Tabbed main screen shown after login. onCreate starts NetClient with the storage path and
 * session, points it at the video server with a LAN-first flag, then builds one of three tab sets:
 * direct mode, VER_LAN_YAN, or the full set. The static TAB_INDEX_* fields are reassigned for the
 * chosen set, and mTabIntent keeps each tab's intent, so the switch* methods can jump to a tab and
 * attach a device id. onDestroy sends a logout request at most once, using a flag held on
 * GViewerApp, and stops the logo download. The Back key asks for confirmation except in direct
 * mode.
 */
package net.renvonia.cmsv6.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renvonia.gviewer.NetClient;
import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.HttpMd5FileUtil;

import org.json.JSONObject;

public class MainActivity extends TabActivity {

	/**
	 * Intent extra key for the device id; PlayFullScreenActivity reads the same key.
	 */
	public static final String DEV_INDO = "devIdno";
	
	/**
	 * Tags passed to newTabSpec, one per kind of tab.
	 */
	private static String TOOLBAR_TERMINAL = "terminal";
	private static String TOOLBAR_MONITOR = "monitor";
	private static String TOOLBAR_VIDEO = "video";
	private static String TOOLBAR_PLAYBACK = "playback";
	private static String TOOLBAR_TRACK = "track";
	private static String TOOLBAR_SETTING = "setting";
	private static String TOOLBAR_MANAGE = "manage";
	private static String TOOLBAR_ALARMINFO = "alarminfo";
	
	/**
	 * These indexes are static, so the values written in onCreate stay for the whole process. Only
	 * the preview, setting and manage indexes are rewritten; the monitor and track indexes match
	 * real tabs only in the full set.
	 */
	private static int TAB_INDEX_MONITOR = 0;
	private static int TAB_INDEX_PREVIEW = 1;
	private static int TAB_INDEX_TRACK = 2;
	private static int TAB_INDEX_PLAYBACK = 3;
	private static int TAB_INDEX_SETTING = 4;
	private static int TAB_INDEX_MANAGE = 5;
	private static int TAB_INDEX_ALARMINFO = 6;
	
	private final static Logger logger = LoggerFactory.getLogger();
	private static Context mContext = null;
	private GViewerApp gViewerApp;
	private TabHost mTabHost;
	private TabWidget mTabWidget;
	
	private Intent[] mTabIntent;
	private Dialog mBackDialog;
	private HttpMd5FileUtil mHttpMd5File;

	@Override
    public void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);	
        
        gViewerApp = (GViewerApp) getApplication();
        gViewerApp.setMainActivity(this);
        
        mTabHost = getTabHost();
       	mTabWidget = getTabWidget();
		
        mTabHost.setup();
        
	    String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/";	    
		// NetClient gets the external storage root with a trailing slash, and an empty string when
		// the app has no session.
		NetClient.Initialize(sdCardPath);
		NetClient.SetSession(gViewerApp.getJsession()==null?"":gViewerApp.getJsession());
		
		int lanFirst = 0; // 局域网优先
		if (gViewerApp.getServerAddress()!=null && gViewerApp.getVideoLanIp()!=null){
			if (gViewerApp.getServerAddress().indexOf(gViewerApp.getVideoLanIp())!=-1){  // 局域网连接服务器
				lanFirst = 1;  			
			}
			NetClient.SetDirSvr(gViewerApp.getVideoWanIp(), gViewerApp.getVideoLanIp(), gViewerApp.getVideoPort(), 
					lanFirst);
		}
		
		mContext = getApplicationContext();
		
        // Depends on the layout of R.layout.main: the host's first child is a LinearLayout whose
        // second child is the tab strip that receives the tabs.
        TabWidget tabWidget = (TabWidget) ((LinearLayout) mTabHost.getChildAt(0)).getChildAt(1);

        // Seven slots fit the largest set, the full set with the manage page; index counts the
        // slots filled so far.
        mTabIntent = new Intent[7];
		int index = 0;

		// Direct mode has two tabs: a preview of the direct device with its extras, and a web page
		// for settings.
		if(gViewerApp.getDirectMode())
		{
			index = 0;
			mTabIntent[index] = new Intent(this, PreviewActivity.class);
			mTabIntent[index].putExtra(DEV_INDO, gViewerApp.getDirectDevIdno());
			mTabIntent[index].putExtra("hideTitle", true);
			mTabIntent[index].putExtra("realMode", true);
			mTabIntent[index].putExtra("noSaveTraffic", true);
	        addTab(tabWidget, R.string.toolbar_video, R.drawable.toolbar_select_video, TOOLBAR_VIDEO, mTabIntent[index]);
	        
	        index++;
			mTabIntent[index] =  new Intent(this, WebViewActivity.class);
			mTabIntent[index].putExtra("url", gViewerApp.getDirectUrl());
			mTabIntent[index].putExtra("hideTitle", true);
			addTab(tabWidget, R.string.setting_title, R.drawable.toolbar_select_more, TOOLBAR_SETTING, mTabIntent[index]);
			
			index++;
			
			// Rewritten so that switchPreview and the initial setCurrentTab address the two-tab
			// layout.
			TAB_INDEX_PREVIEW = 0;
			TAB_INDEX_SETTING = 1;
			mTabHost.setOnTabChangedListener(new TabHostChangeListener());
			mTabHost.setCurrentTab(TAB_INDEX_PREVIEW);
		}
		else if (gViewerApp.VER_LAN_YAN){
			index = 0;
			mTabIntent[index] = new Intent(this, PreviewActivity.class);
	        addTab(tabWidget, R.string.toolbar_video, R.drawable.toolbar_select_video, TOOLBAR_VIDEO, mTabIntent[index]);
	        
	        index++;
			mTabIntent[index] = new Intent(this, SettingActivity.class);
			addTab(tabWidget, R.string.toolbar_setting, R.drawable.toolbar_select_more, TOOLBAR_SETTING, mTabIntent[index]);
			
			index++;
			
			TAB_INDEX_PREVIEW = 0;
			TAB_INDEX_SETTING = 1;
			mTabHost.setOnTabChangedListener(new TabHostChangeListener());
			mTabHost.setCurrentTab(TAB_INDEX_PREVIEW);
			
			// 下载商标文件
			mHttpMd5File = new HttpMd5FileUtil(gViewerApp.getServerAddress(), gViewerApp.getLogoUrl(), gViewerApp.getLogoPath(), gViewerApp.getLogoFile());
			mHttpMd5File.startDown();
		}
		else{
			index = 0;
			mTabIntent[index] = new Intent(this, MonitorActivity.class);
	        addTab(tabWidget, R.string.toolbar_monitor, R.drawable.toolbar_select_monitor, TOOLBAR_MONITOR, mTabIntent[index]);
	        
	        index++;
			mTabIntent[index] = new Intent(this, PreviewActivity.class);
			addTab(tabWidget, R.string.toolbar_video, R.drawable.toolbar_select_video, TOOLBAR_VIDEO, mTabIntent[index]);
			TAB_INDEX_PREVIEW = index;
			
			index++;
			mTabIntent[index] = new Intent(this, TrackPlayActivity.class);
	        addTab(tabWidget, R.string.toolbar_track, R.drawable.toolbar_select_track, TOOLBAR_TRACK, mTabIntent[index]);
	        
	        index++;
		    mTabIntent[index] = new Intent(this, PlaybackListActivity.class);
			addTab(tabWidget, R.string.toolbar_playback, R.drawable.toolbar_select_playback, TOOLBAR_PLAYBACK, mTabIntent[index]);
			
		    index++;
		    mTabIntent[index] = new Intent(this, DeviceListActivity.class);
			addTab(tabWidget, R.string.toolbar_terminal, R.drawable.toolbar_select_terminal, TOOLBAR_TERMINAL, mTabIntent[index]);

		    index++;
		    // With the manage page the tabs are monitor 0, preview 1, track 2, playback 3,
		    // terminal 4, manage 5 and setting 6; without it, setting moves to 5.
		    if(GViewerApp.HAS_MANAGE_PAGE)
		    {
			    mTabIntent[index] = new Intent(this, UserUrlActivity.class);
				addTab(tabWidget, R.string.toolbar_manage, R.drawable.toolbar_select_more, TOOLBAR_MANAGE, mTabIntent[index]);
				
				TAB_INDEX_MANAGE = index;
				index++;
		    }

		    mTabIntent[index] = new Intent(this, SettingActivity.class);
			addTab(tabWidget, R.string.toolbar_setting, R.drawable.toolbar_select_more, TOOLBAR_SETTING, mTabIntent[index]);
			TAB_INDEX_SETTING = index;
			
			index++;
			
			mTabHost.setOnTabChangedListener(new TabHostChangeListener());
			
			// A device id set by LoginActivity from intent extras opens the preview tab first;
			// otherwise the monitor tab opens.
			if(gViewerApp.getInitDevIDNO() != null && !gViewerApp.getInitDevIDNO().isEmpty())
		    {
		    	mTabHost.setCurrentTab(TAB_INDEX_PREVIEW);
		    }
		    else{
		    	mTabHost.setCurrentTab(TAB_INDEX_MONITOR);
		    }
			
			// 下载商标文件
			mHttpMd5File = new HttpMd5FileUtil(gViewerApp.getServerAddress(), gViewerApp.getLogoUrl(), gViewerApp.getLogoPath(), gViewerApp.getLogoFile());
			mHttpMd5File.startDown();
		}

    }

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause(){		
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		logger.log(Level.INFO, "MainActivity onDestroy");
		// The app-wide flag is set right after the request is sent, so a later destroy does not
		// send a second logout. The request is sent without waiting, and its listener ignores both
		// outcomes.
		if(gViewerApp.getLogout() == false)
		{
			String url = gViewerApp.getServerAddress()+ "LoginAction_logout.action?" +
					"isApp=1"+
					"&register="+gViewerApp.getmPushAlarmRid()+
					"&type=2"
					;
			
			AsyncHttpClient.sendRequest(MainActivity.this, url, null, new LogoutResponseListener());
			gViewerApp.setLogout(true);
		}
		
		// Dismissed here so the exit dialog does not outlive its window.
		if(mBackDialog != null)
			mBackDialog.dismiss();
		// The download object exists only in the two non-direct layouts, so it stays null in
		// direct mode.
		if(mHttpMd5File != null)
			mHttpMd5File.stopDown();
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only key-up of Back is handled here; key-down and all other keys go to the default
		// dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_UP)
			{
				// When a popup has marked that Back is for it, that one release clears the mark
				// and passes to the default handling instead of the exit path.
				if(gViewerApp.IsPopupKeyBack() == false)
				{
					doBackEvent();
					return true;
				}
				else
					gViewerApp.SetIsPopupKeyBack(false);
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Outside direct mode, OK in the dialog calls finish(), which reaches onDestroy and the logout
	 * request; Cancel just closes the dialog.
	 */
	private void doBackEvent()
	{
		if(!gViewerApp.getDirectMode())
		{
			mBackDialog = new AlertDialog.Builder(this)
			         .setTitle(R.string.exit_title)
			         .setMessage(R.string.exit_tip)
			         .setPositiveButton(getString(android.R.string.ok), 
			         new DialogInterface.OnClickListener() {
			        	 public void onClick(DialogInterface dialog, int which){
			        		finish();
			        	 }
			         })
			         .setNegativeButton(getString(R.string.cancel), null)
			         .create();
			mBackDialog.show();	
		}
		else {
			finish();
		}
	}
    
    /**
     * The tab_indicator layout must keep its image as child 0 and its text as child 1, because
     * both are fetched by position. The TabHost launches the given intent as the tab content.
     */
    public void addTab(TabWidget tw, int text, int image, String tag, Intent intent){
    	RelativeLayout tabLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_indicator, tw, false);
		TextView tabText = (TextView) tabLayout.getChildAt(1);
		tabText.setText(text);
        
		ImageView tabImage = (ImageView) tabLayout.getChildAt(0);
		tabImage.setBackgroundResource(image);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(tabLayout);
        
		tabSpec.setContent(intent);
        
		mTabHost.addTab(tabSpec);	    	
    }

	public void exit(){
		finish();
	}
	
	/**
	 * Adds the device id to the intent stored for the tab and then makes that tab current.
	 */
	public void switchMonitor(String devidno){
		mTabIntent[TAB_INDEX_MONITOR].putExtra(DEV_INDO, devidno);
		mTabHost.setCurrentTab(TAB_INDEX_MONITOR);
	}
	
	public void switchPreview(String devidno){
		mTabIntent[TAB_INDEX_PREVIEW].putExtra(DEV_INDO, devidno);
		mTabHost.setCurrentTab(TAB_INDEX_PREVIEW);
	}

	/**
	 * The track device is passed through the app object rather than an intent extra.
	 */
	public void switchTrack(String devidno){
		gViewerApp.setTrackDevice(devidno);
		mTabHost.setCurrentTab(TAB_INDEX_TRACK);
	}

    /**
     * Registered in every layout but does nothing when the tab changes.
     */
    final class TabHostChangeListener implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tagId) {
    	}
    }
    
    final class LogoutResponseListener extends AbstractAsyncResponseListener{
 		@Override
 		protected void onSuccess(JSONObject jsonObject) {
 		}
 		@Override
		protected void onFailure(Throwable e){
		}
     }
}
