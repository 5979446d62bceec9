/*
 * Plays back a vehicle's recorded positions on a web map. An OK result from the search screen
 * starts a search. The search requests pages of 200 records over HTTP. Each response is parsed on
 * a worker thread, which posts to the main-thread handler; the handler appends the GPS-valid
 * points to the shared lists and requests the next page. Meanwhile a timer posts a play message
 * every 500 ms that shows one more point, drawing the line block by block and moving the start,
 * play and end markers. clearPlay tears down the worker, request, timer, markers and lists before
 * each new search and on destroy.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.map.GeoPoint;
import net.renvonia.cmsv6.map.MapWebView;
import net.renvonia.cmsv6.model.DeviceStatusLite;
import net.renvonia.cmsv6.model.bd808.DeviceStatusInfo;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.http.AbstractAsyncResponseListener;
import net.renvonia.common.http.AsyncHttpClient;
import net.renvonia.common.util.DateUtil;
import net.renvonia.common.util.JavascriptBuilder;
import net.renvonia.common.util.JsonUtil;
import net.renvonia.common.util.QueryBuilder;
import net.renvonia.common.util.ToastUtil;
import net.renvonia.common.view.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨迹回放
 */
public class TrackPlayActivity extends Activity implements WaitDialog.WaitCancelListener {
    /** 地图 */
    private MapWebView mMapView;

    /**
     * Created with the activity on the main thread, so messages from the timer and the parse
     * thread are handled there, and all map and view work runs on that thread.
     */
    private Handler mHandler = new MyHandler();
    /**
     * The live parse worker, or null when none runs; stopParseThread clears it before interrupting
     * the old thread.
     */
    private ParseTrackPointsThread mParseThread = null;
    private Boolean mIsThreadExit = false;

    /**
     * True after the stop or search button; while set, the play button restarts from the first
     * point instead of toggling pause.
     */
    private Boolean mIsStop = false;
    private Boolean mIsPause = false;
    private Boolean mIsSearchFailed = false;
    /**
     * Set when the last page is parsed, on any search failure, or when the wait dialog is
     * cancelled; onPlayTrack only ends playback once this is true, otherwise it waits for more
     * points.
     */
    private Boolean mIsSearchFinished = false;

    private Timer mPlayTimer;
    /**
     * mPlayPos is the index of the next valid record to show; mShowPos is the exclusive end of the
     * line points already sent to the map.
     */
    private int mPlayPos;
    private int mShowPos;
    /**
     * One-based page number used by the next searchPage call.
     */
    private Integer mCurrentPage = 1;

    /**
     * Last successful response, read by the parse thread.
     */
    private JSONObject mJsonTrack;
    /**
     * mListLatLngPoints and mListValidTracks grow together in showLinePoints, so one index names
     * the same point in both; mLstJsonTracks holds only the current page's GPS-valid records, and
     * mListAllTracks keeps every parsed record.
     */
    private List<GeoPoint> mListLatLngPoints = new ArrayList<GeoPoint>();
    private List<DeviceStatusInfo> mLstJsonTracks = new ArrayList<DeviceStatusInfo>();
    private List<DeviceStatusInfo> mListAllTracks = new ArrayList<DeviceStatusInfo>();
    private List<DeviceStatusInfo> mListValidTracks = new ArrayList<DeviceStatusInfo>();

    /**
     * An empty string means the marker is not on the map; otherwise the field holds the id given
     * to the map view.
     */
    private String mMarkerStart = "";
    private String mMarkerEnd = "";
    private String mMarkerPlay = "";

    /** 车辆名称 */
    private TextView mTvTitle;
    /** 车辆状态 */
    private TextView mTvStatus;
    /** 播放进度和状态 */
    private LinearLayout mLayoutStatus;
    /** 播放控制栏 */
    private LinearLayout mLayoutPlay;
    /** 播放按钮 */
    private Button mBtnPlay;
    /** 停止按钮 */
    private Button mBtnStop;

    private WebView mWebView;
    private GViewerApp mGViewerApp;
    private ImageView mIvSearch;

    /**
     * Id of the line in the page script; null when no line exists, so displayTrackPointInMap
     * creates it and stopPlay deletes it.
     */
    private Integer mTrackId = null;

    private static final String MARKER_ID_START = "1";
    private static final String MARKER_ID_END = "2";
    private static final String MARKER_ID_PLAY = "3";
    /**
     * Serves both as the page size of the query and as the number of line points drawn per block.
     */
    private static final int TRACK_PAGE_RECORD = 200;

    private static final int DELAY_TIMER_PLAY = 500;

    private static final int MESSAGE_SHOW_LINE = 1;
    private static final int MESSAGE_SEARCH_TRACK = 2;
    private static final int MESSAGE_PLAY_TRACK = 3;

    private VehicleInfo mTrackDevice;
    private WaitDialog mWaitDialog;

    private TrackAsyncResponseListener mTrackListener = new TrackAsyncResponseListener();
    private static final Logger logger = LoggerFactory.getLogger();

    public Activity getActivity() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.track_play);
        PropertyConfigurator.getConfigurator(this.getActivity()).configure();

        mGViewerApp = (GViewerApp) this.getActivity().getApplication();
        mTvTitle = (TextView) this.findViewById(R.id.track_textview_title);
        mTvStatus = (TextView) this.findViewById(R.id.track_text_dev_status);
        mLayoutStatus = (LinearLayout) this.findViewById(R.id.track_layout_status_info);

        PlayClickListener playClickListener = new PlayClickListener();
        PlayTouchListener playTouchListener = new PlayTouchListener();

        mIvSearch = (ImageView) this.findViewById(R.id.track_iv_search);
        mIvSearch.setOnClickListener(playClickListener);
        mIvSearch.setOnTouchListener(playTouchListener);

        mLayoutPlay = (LinearLayout) this.findViewById(R.id.track_layout_play);
        mBtnPlay = (Button) this.findViewById(R.id.track_btn_play);
        mBtnStop = (Button) this.findViewById(R.id.track_btn_stop);
        mBtnPlay.setOnClickListener(playClickListener);
        mBtnStop.setOnClickListener(playClickListener);

        // The play bar and status stay hidden until showTrackInMap shows the first point.
        mLayoutPlay.setVisibility(View.INVISIBLE);
        mLayoutStatus.setVisibility(View.GONE);

        mWebView = (WebView) this.findViewById(R.id.webview);
        mMapView = new MapWebView(mWebView, this.getActivity(),
                new MyMapViewListener());
        mMapView.setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearPlay stops the timer and the worker so they post no more messages once the activity
        // is gone.
        mMapView.freeMapView();
        clearPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked: any OK result starts a new search through the handler.
        switch (resultCode) {
            case RESULT_OK:
                Message msg = new Message();
                msg.what = MESSAGE_SEARCH_TRACK;
                mHandler.sendMessage(msg);
                break;

            default:
                break;
        }
    }

    protected void showLoading() {
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(this.getActivity(), this);
        }
        mWaitDialog.show();
    }

    protected void hideWaitDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * Runs after each page is parsed. It appends the page's points and at once requests the next
     * page, so paging continues while playback runs. mCurrentPage is 2 right after the first page,
     * so the wait dialog closes as soon as that page's points exist, or when the search ends on
     * page 1.
     */
    protected void onShowLine() {
        showLinePoints(mLstJsonTracks);

        // query next page
        if (!mIsSearchFinished) {
            mCurrentPage++;
            searchPage();
        }

        if (mCurrentPage == 2 || mIsSearchFinished == true) {
            hideWaitDialog();
        }
    }

    /**
     * Called on each 500 ms tick. When mPlayPos passes the loaded points, it waits for more pages
     * until the search is finished; then it replaces the markers with the end marker and pauses.
     * mIsStop stays false, so pressing play again unpauses; the next tick re-enters this branch,
     * shows only the finished toast because the end marker exists, and pauses again.
     */
    protected void onPlayTrack() {
        if (mIsPause) {
            return;
        }
        if (mPlayPos >= mListValidTracks.size()) {
            // Finished
            if (mIsSearchFinished) {
                if (mListLatLngPoints.size() == 0) {
                    ToastUtil.showToast(this.getActivity(),
                            R.string.track_search_null);
                } else {
                    // delete start marker
                    if (mListLatLngPoints.size() == 1 && !mMarkerStart.isEmpty()) {
                        mMapView.deleteVehicle(mMarkerStart);
                        mMarkerStart = "";
                    }

                    // delete play marker
                    if (!mMarkerPlay.isEmpty()) {
                        mMapView.deleteVehicle(mMarkerPlay);
                        mMarkerPlay = "";
                    }

                    // end marker
                    if (mMarkerEnd.isEmpty()) {
                        // The end marker's index comes from the point list size; that matches
                        // mListValidTracks because both lists grow in step.
                        mMarkerEnd = MARKER_ID_END;
                        mMapView.insertVehicle(mMarkerEnd, " ", mTrackDevice.getIcon());
                        mMapView.updateVehicle(mMarkerEnd, 6,
                                mListValidTracks.get(mListLatLngPoints.size() - 1),
                                true, mTrackDevice.isPerson());
                    }

                    ToastUtil.showToast(this.getActivity(),
                            R.string.track_finished);
                }
                mIsPause = true;
                updatePlayBtn();
            }
        } else {
            showTrackInMap();
        }
    }

    protected void cancelQuery() {
        AsyncHttpClient.cancelRequest(this);
        hideWaitDialog();
    }

    protected void updatePlayBtn() {
        if (mIsPause) {
            mBtnPlay.setBackgroundResource(R.drawable.btn_track_play);
        } else {
            mBtnPlay.setBackgroundResource(R.drawable.btn_track_pause);
        }
    }

    public final class MyMapViewListener implements MapWebView.MapViewListener {
        // 地图加载成功
        @Override
        public void onLoadMapSuc() {

        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches the three message kinds on the main thread.
            if (msg.what == MESSAGE_SHOW_LINE) {
                onShowLine();
            } else if (msg.what == MESSAGE_SEARCH_TRACK) {
                startSearch();
            } else if (msg.what == MESSAGE_PLAY_TRACK) {
                onPlayTrack();
            }
            super.handleMessage(msg);
        }
    }

    private void displayTrackPointInMap(List<GeoPoint> lstPoints) {
        if (lstPoints.size() > 1) {
            if (mTrackId == null) {
                mTrackId = 1;
                mWebView.loadUrl("javascript:trackInsertTrack(" + mTrackId + ")");
            }

            for (GeoPoint point : lstPoints) {
                JavascriptBuilder builder = new JavascriptBuilder(
                        "javascript:trackPushPoint(");
                builder.appendInteger(mTrackId);
                builder.appendSperator();
                builder.appendString(point.jingDu);
                builder.appendSperator();
                builder.appendString(point.weiDu);
                builder.appendEnd();
                mWebView.loadUrl(builder.toString());
            }
            mWebView.loadUrl("javascript:trackDrawPoint(" + mTrackId + ")");
        }
    }

    final class ParseTrackPointsThread extends Thread {
        @Override
        public void run() {
            // Only the current page's valid records are handed on through mLstJsonTracks, so it is
            // emptied first.
            mLstJsonTracks.clear();
            DeviceStatusInfo track;
            JSONArray tracks = null;
            try {
            	// With an 808 server the records are under "infos" in DeviceStatusLite form,
            	// otherwise under "tracks"; if the array is missing, tracks stays null and the
            	// page adds nothing.
            	if (!mGViewerApp.is808Server()) {
                	tracks = mJsonTrack.getJSONArray("tracks");
            	}else{
            		tracks = mJsonTrack.getJSONArray("infos");
            	}
            } catch (Exception e) {
            }
            if (tracks != null && tracks.length() > 0) {
                // a stopped thread (new search or close) leaves the lists to the main thread
                for (int i = 0; i < tracks.length() && !isInterrupted(); i++) {
                    // A record that fails to convert is dropped by the empty catch, and parsing
                    // continues with the next one.
                    try {
                        JSONObject jsonTrack = tracks.getJSONObject(i);

                        if(!mGViewerApp.is808Server()){
                        	track = (DeviceStatusInfo) JsonUtil.fromJsonToJava(getActivity(), jsonTrack,
                                    DeviceStatusInfo.class);
                        }else{
                        	DeviceStatusLite statusLite = (DeviceStatusLite) JsonUtil
                                    .fromJsonToJava(TrackPlayActivity.this, jsonTrack,
                                            DeviceStatusLite.class);
                            track = SplashActivity.copyStatusLite(statusLite);
                        }
                        track.setOnline(1); // mark vehicle as online
                        // Only GPS-valid records reach the map lists; every converted record is
                        // kept in mListAllTracks.
                        if (GpsUtil.isGpsValid(track.getStatus1())) {
                            mLstJsonTracks.add(track);
                        }
                        mListAllTracks.add(track);
                    } catch (Exception e) {
                    }
                }
            }

            // The search ends when currentPage reaches totalPages. A missing pagination object or
            // field throws and also ends it, so a response without paging counts as the only page.
            try {
                JSONObject pagination = mJsonTrack.getJSONObject("pagination");
                if (pagination != null) {
                    int currentPage = pagination.getInt("currentPage");
                    int totalPage = pagination.getInt("totalPages");
                    if (currentPage >= totalPage) {
                        mIsSearchFinished = true;
                    }
                } else {
                    mIsSearchFinished = true;
                }
            } catch (Exception e) {
                mIsSearchFinished = true;
            }

            // An interrupted worker posts nothing, so a page from a replaced or cleared search is
            // never shown.
            if (isInterrupted()) {
                return;
            }
            Message msg = new Message();
            msg.what = MESSAGE_SHOW_LINE;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * Converts each record through the map view and appends the point and the record together,
     * keeping the indexes of both lists aligned.
     */
    private void showLinePoints(List<DeviceStatusInfo> lstTrack) {
        if (lstTrack.size() > 0) {
            for (DeviceStatusInfo track : lstTrack) {
                GeoPoint point = mMapView.getGeoPoint(track);
                mListLatLngPoints.add(point);
                mListValidTracks.add(track);
            }
        }
    }

    final class PlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops playback and opens the search screen; its OK result starts a new search in
            // onActivityResult.
            if (v.equals(mIvSearch)) {
                if (!mIsStop) {
                    stopPlay();
                    mIsPause = true;
                    updatePlayBtn();
                    mIsStop = true;
                }

                Intent localIntent = new Intent();
                localIntent.setClass(getActivity(), TrackSearchActivity.class);
                startActivityForResult(localIntent, 0);

            } else if (v.equals(mBtnPlay)) {
                // The timer keeps running while paused, and onPlayTrack ignores the ticks. After a
                // stop, startPlay resets both positions to 0; because stopPlay deleted the line,
                // the first tick redraws it from the first block.
                if (!mIsStop) {
                    mIsPause = (mIsPause) ? false : true;
                    updatePlayBtn();
                } else {
                    // restart play
                    startPlay();
                }
            } else if (v.equals(mBtnStop)) { // stop
                if (!mIsStop) {
                    stopPlay();
                    mIsPause = true;
                    updatePlayBtn();
                    mIsStop = true;
                }
            }
        }

    }

    /**
     * Any running worker is stopped first so that only one parses at a time; after stopParseThread
     * the null check always passes.
     */
    protected void startParseThread() {
        stopParseThread();

        if (mParseThread == null) {
            mIsThreadExit = false;
            mParseThread = new ParseTrackPointsThread();
            mParseThread.start();
        }
    }

    protected void stopParseThread() {
        if (mParseThread != null) {
            Thread dummy = mParseThread;
            mIsThreadExit = true;
            mParseThread = null;
            dummy.interrupt();
        }
    }

    /**
     * Highlights the view while pressed; returning false lets the click still fire.
     */
    final class PlayTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundColor(getResources().getColor(
                        R.color.title_btn_select_color));
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            return false;
        }

    }

    /**
     * The first tick comes after 500 ms and then every 500 ms on the Timer's own thread, which is
     * why it only posts a message.
     */
    private void runTimerPlay() {
        mPlayTimer = new Timer();
        mPlayTimer.schedule(new PlayTask(), DELAY_TIMER_PLAY, DELAY_TIMER_PLAY);
    }

    /**
     * A cancelled Timer cannot schedule again, so it is dropped and runTimerPlay creates a new
     * one.
     */
    private void cancelTimerPlay() {
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
        }
        mPlayTimer = null;
    }

    final class PlayTask extends java.util.TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MESSAGE_PLAY_TRACK;
            mHandler.sendMessage(msg);
        }

    }

    /**
     * When playback reaches the end of the drawn line, the next block of up to 200 points is sent,
     * and a tail shorter than 200 is merged into it. With 450 points: at 0, mShowPos becomes 200
     * (200 is not above 250), so points 0-199 are drawn; at 200, 400 is above 250, so it becomes
     * 450 and points 200-449 are drawn.
     */
    protected void showTrackInMap() {
        if (mPlayPos == mShowPos) {
            // The start marker and the controls appear together with the first point.
            if (mPlayPos == 0 && mMarkerStart.isEmpty()) {
                // start marker
                mMarkerStart = MARKER_ID_START;
                mMapView.insertVehicle(mMarkerStart, " ", mTrackDevice.getIcon());
                mMapView.updateVehicle(mMarkerStart, 5,
                        mListValidTracks.get(0), true, mTrackDevice.isPerson());
                mLayoutPlay.setVisibility(View.VISIBLE);
                mLayoutStatus.setVisibility(View.VISIBLE);
            }

            // draw the next block of line points
            mShowPos += TRACK_PAGE_RECORD;
            if (mShowPos > mListLatLngPoints.size() - TRACK_PAGE_RECORD) {
                mShowPos = mListLatLngPoints.size();
            }
            displayTrackPointInMap(mListLatLngPoints.subList(mPlayPos, mShowPos));
        }

        DeviceStatusInfo track = mListValidTracks.get(mPlayPos);

        // play marker between the start and end points
        if ((mPlayPos != 0)
                && (mPlayPos != mListValidTracks.size() - 1)) {
            if (mMarkerPlay.isEmpty()) {
                mMarkerPlay = MARKER_ID_PLAY;
                mMapView.insertVehicle(mMarkerPlay, " ", mTrackDevice.getIcon());
            }
            mMapView.updateVehicle(mMarkerPlay, 0, track, true, mTrackDevice.isPerson());
        }

        // For example, the third of 450 points shows "3/450  " followed by the GPS time and the
        // speed text.
        String pos = String.format("%d/%d  ", mPlayPos + 1,
                mListValidTracks.size());
        String strTime = track.getGpsTime();
        mTvStatus.setText(pos + strTime
                + "  "
                + GpsUtil.getSpeedString(mGViewerApp, track.getSpeed(),
                        track.getStatus1()));
        mPlayPos++;
    }

    /**
     * Clears the previous playback, reads the vehicle and time range from the application, and
     * starts the timer before the first page arrives. The flags are reset in the same main-thread
     * call, so early ticks find no points and wait because the search is not finished.
     */
    protected void startSearch() {
        clearPlay();

        // get focus vehicle info
        mTrackDevice = mGViewerApp.findVehicleWithVehiIdno(mGViewerApp.getTrackDevice());
        mTvTitle.setText(getString(R.string.track_title) + "  -  "
                + mTrackDevice.getVehiName());

        mLayoutPlay.setVisibility(View.INVISIBLE);
        mLayoutStatus.setVisibility(View.GONE);

        startPlay();
        showLoading();

        mCurrentPage = 1;
        mIsSearchFinished = false;
        mIsSearchFailed = false;
        searchPage();
    }

    /**
     * The endpoint and vehicle parameter depend on the server type. The begin and end times share
     * the date from getTrackDate and differ only in time of day. The request is sent with this
     * activity, the same argument that cancelRequest takes.
     */
    protected void searchPage() {
        QueryBuilder query = new QueryBuilder(mGViewerApp.getServerAddress());
        if(!mGViewerApp.is808Server()){
            query.append("MobileAction_track.action?devIdno=");
            query.append(mTrackDevice.getVehiIDNO());
        }else{
            query.append("StandardTrackAction_query.action?vehiIdno=");
            query.append(mTrackDevice.getVehiIDNO());
        }
        query.append("currentPage", String.format("%d", mCurrentPage));
        query.append("pageRecords", String.format("%d", TRACK_PAGE_RECORD));
        query.append("begintime",
                DateUtil
                        .dateSwitchDateString(mGViewerApp.getTrackDate()
                                .getTime())
                        + " "
                        + DateUtil
                                .dateSwitchTimeString(mGViewerApp
                                        .getTrackBegTime().getTime()));
        query.append("endtime",
                DateUtil
                        .dateSwitchDateString(mGViewerApp.getTrackDate()
                                .getTime())
                        + " "
                        + DateUtil
                                .dateSwitchTimeString(mGViewerApp
                                        .getTrackEndTime().getTime()));
        query.append("&parkTime=0&distance=0");
        query.append("&toMap=" + mGViewerApp.getMapType());
        
        String url = query.toString();
        AsyncHttpClient.sendRequest(this, url, null, mTrackListener);
    }

    /**
     * mShowPos 0 makes the first tick draw the first block of the line.
     */
    protected void startPlay() {
        mPlayPos = 0;
        mShowPos = 0;
        mIsPause = false;
        mIsStop = false;
        updatePlayBtn();

        runTimerPlay();
    }

    /**
     * Removes only the markers and the line and keeps the loaded lists, so startPlay can replay
     * the same points.
     */
    protected void stopPlay() {
        cancelTimerPlay();

        // delete start marker
        if (!mMarkerStart.isEmpty()) {
            mMapView.deleteVehicle(mMarkerStart);
            mMarkerStart = "";
        }

        // delete end marker
        if (!mMarkerEnd.isEmpty()) {
            mMapView.deleteVehicle(mMarkerEnd);
            mMarkerEnd = "";
        }

        // delete play marker
        if (!mMarkerPlay.isEmpty()) {
            mMapView.deleteVehicle(mMarkerPlay);
            mMarkerPlay = "";
        }

        if (mTrackId != null) {
            mWebView.loadUrl("javascript:trackDeleteTrack(" + mTrackId + ")");
            mTrackId = null;
        }
    }

    /**
     * The worker and request are stopped before the lists are cleared, so no further page refills
     * them afterwards.
     */
    protected void clearPlay() {
        stopParseThread();
        AsyncHttpClient.cancelRequest(this);
        stopPlay();

        mListAllTracks.clear();
        mListValidTracks.clear();
        mLstJsonTracks.clear();
        mListLatLngPoints.clear();
        mTvStatus.setText("");
        mLayoutPlay.setVisibility(View.INVISIBLE);
        mLayoutStatus.setVisibility(View.GONE);
    }

    @Override
    public boolean onWaitCancel() {
        AsyncHttpClient.cancelRequest(this);
        // the cancelled query ends the search: playback ends on the points it has
        mIsSearchFinished = true;
        mGViewerApp.SetIsPopupKeyBack(true);
        return false;
    }

    /**
     * Responses that arrive while the activity is finishing are ignored.
     */
    final class TrackAsyncResponseListener extends AbstractAsyncResponseListener{

		@Override
		protected void onSuccess(JSONObject jsonObject){
			if (!TrackPlayActivity.this.getActivity().isFinishing()) {
		        try {
		        	// A result of 0 hands the response to a new parse worker. Any other code shows
		        	// the failure toast with that code and ends the search as failed; a missing
		        	// field takes the catch path with the same effect.
		        	int result = jsonObject.getInt("result");
		            if(result == 0){
		            	mJsonTrack = jsonObject;
		                startParseThread();
		            } else {
                        ToastUtil.showToast(TrackPlayActivity.this.getActivity(),
                                getString(R.string.track_search_failed) + " "
                                        + result);

                        hideWaitDialog();

						mIsSearchFinished = true;
						mIsSearchFailed = true;
		            }
		        }catch (Exception e) {
                    e.printStackTrace();
		        	ToastUtil.showToast(TrackPlayActivity.this.getActivity(), R.string.track_search_failed);

                    hideWaitDialog();

		        	mIsSearchFinished = true;
		        	mIsSearchFailed = true;
		        }
		   }
		}

		@Override
		protected void onFailure(Throwable error) {
					if (!TrackPlayActivity.this.getActivity().isFinishing()) {
						mIsSearchFinished = true;
						mIsSearchFailed = true;
						ToastUtil.showToast(TrackPlayActivity.this.getActivity(), R.string.track_search_failed);

						hideWaitDialog();
					}
		}

    }
}
