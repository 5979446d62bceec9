/*
 * Shows the recordings found for one vehicle in one time window. The search icon starts
 * PlaybackSearchActivity for a result, and a RESULT_OK answer sets mVehiIDNO and passes the date,
 * begin time and end time to searchFile. searchFile builds the channel mask and filters from the
 * playback settings held in GViewerApp and runs NetClient.SearchRecFile. It turns each record into
 * a SearchFile and stores the new list both in the app and in the adapter. A row's play button
 * passes the vehicle id, row position and channel on to PlaybackVodActivity.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.dorvilin.cms.R;
import com.renvonia.gviewer.NetClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.renvonia.cmsv6.adapter.PlaybackListAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.SearchFile;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.common.util.DateUtil;

/**
 * The playback tab: the search icon opens PlaybackSearchActivity; on its result the picked vehicle's
 * recordings are searched through NetClient with the stored playback state and listed. A row's
 * play button opens PlaybackVodActivity on that file.
 */
public class PlaybackListActivity extends Activity {
	private static final Logger logger = LoggerFactory.getLogger();
	/**
	 * Ties onActivityResult to the search screen; other request codes and results other than
	 * RESULT_OK are ignored.
	 */
	private static final int REQUEST_SEARCH = 1;
	// factory type whose devices take the media, stream, memory and alarm filters
	private static final int FACTORY_DEV_TYPE_FILTER = 3;
	/**
	 * A playback channel value that selects every channel of the vehicle.
	 */
	private static final int ALL_CHANNEL = 99;

	private GViewerApp gViewerApp;
	private TextView mTvEmpty;
	private PlaybackListAdapter mAdapter;
	/**
	 * Each search replaces this list rather than clearing it, so a list already handed to the app
	 * or the adapter is not changed afterwards.
	 */
	private List<SearchFile> mFileList = new ArrayList<SearchFile>();
	/**
	 * Comes from the search result's "devIdno" extra. It is used as the key for
	 * findVehicleWithVehiIdno and passed on to the VOD screen.
	 */
	private String mVehiIDNO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playback_list);
		gViewerApp = (GViewerApp) getApplication();

		ImageView ivSearch = (ImageView) findViewById(R.id.playback_list_iv_search);
		ivSearch.setOnClickListener(new SearchClickListener());
		mTvEmpty = (TextView) findViewById(R.id.playback_list_tv_empty);

		mAdapter = new PlaybackListAdapter(this, new PlayItemClickListener());
		mAdapter.setData(mFileList);
		ListView lvFile = (ListView) findViewById(R.id.playback_list_lv_file);
		lvFile.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
			// date, begTime and endTime arrive as Serializable extras and are cast to Calendar.
			mVehiIDNO = data.getStringExtra("devIdno");
			searchFile((Calendar) data.getSerializableExtra("date"),
					(Calendar) data.getSerializableExtra("begTime"),
					(Calendar) data.getSerializableExtra("endTime"));
		}
	}

	protected void searchFile(Calendar date, Calendar begTime, Calendar endTime) {
		// Expects mVehiIDNO to name a vehicle known to GViewerApp; that vehicle supplies the
		// channel count and the video device id.
		VehicleInfo vehicle = gViewerApp.findVehicleWithVehiIdno(mVehiIDNO);
		// One bit per channel: channel 2 gives 1 << 2 = 4. For ALL_CHANNEL the mask is rebuilt
		// from the channel count, so 4 channels give (1 << 4) - 1 = 15, with bits 0 to 3 set.
		int chnMask = 1 << gViewerApp.getPlaybackChannel();
		if (gViewerApp.getPlaybackChannel() == ALL_CHANNEL) {
			chnMask = (1 << vehicle.getChnCount()) - 1;
		}
		// factory type 3 devices filter by media, stream, memory and alarm type; others by file type only
		int fileType = gViewerApp.getPlaybackFileType();
		// Devices outside the factory filter keep these defaults: -1 for media and stream type,
		// and 0 for memory and both alarm types.
		int mediaType = -1;
		int streamType = -1;
		int memoryType = 0;
		int alarm1 = 0;
		int alarm2 = 0;
		if (vehicle.getFactoryDevType() == FACTORY_DEV_TYPE_FILTER) {
			fileType = SearchFile.FILE_TYPE_ALL;
			mediaType = gViewerApp.getPlaybackMediaType();
			streamType = gViewerApp.getPlaybackStreamType();
			memoryType = gViewerApp.getPlaybackMemoryType();
			alarm1 = gViewerApp.getPlaybackAlarm1Type();
			alarm2 = gViewerApp.getPlaybackAlarm2Type();
		}
		String devIdno = vehicle.getVideoDevIdno();
		// Calendar months count from 0, hence the + 1: a date in March passes month 3. Begin and
		// end go as seconds since midnight, from secondOfDay.
		NetClient.RecFile[] files = NetClient.SearchRecFile(devIdno, gViewerApp.getPlaybackLocation(), chnMask,
				fileType, mediaType, streamType, memoryType, alarm1, alarm2,
				date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
				secondOfDay(begTime), secondOfDay(endTime));
		logger.log(Level.INFO, "PlaybackListActivity searchFile " + devIdno + " found " + files.length);

		mFileList = new ArrayList<SearchFile>();
		for (NetClient.RecFile rec : files) {
			SearchFile file = new SearchFile();
			file.setDevIdno(rec.devIdno);
			file.setName(rec.name);
			file.setChn(rec.chn);
			// Each record covers the one channel given by chn, so chnMask stays 0.
			file.setChnMask(0);
			file.setFileType(rec.fileType);
			file.setBeginTime(rec.beginTime);
			file.setEndTime(rec.endTime);
			// The display text is the zero-padded year-month-day, followed by the begin and end
			// times passed through DateUtil.secondSwitchHourString.
			file.setFileTime(String.format(Locale.US, "%04d-%02d-%02d %s - %s", rec.year, rec.month, rec.day,
					DateUtil.secondSwitchHourString(rec.beginTime), DateUtil.secondSwitchHourString(rec.endTime)));
			// rec.name is stored both as the name and as the original file, next to rec.len as the
			// original length.
			file.setOrginalFile(rec.name);
			file.setOrginalLen(rec.len);
			mFileList.add(file);
		}
		gViewerApp.setPlaybackFileList(mFileList);
		mAdapter.setData(mFileList);
		mAdapter.notifyDataSetChanged();
		// The empty text and the toast both follow the list size. 0 files shows the empty text and
		// the none toast; 5 files hides the text and toasts the found string with 5.
		mTvEmpty.setVisibility(mFileList.isEmpty() ? View.VISIBLE : View.GONE);
		if (mFileList.isEmpty()) {
			Toast.makeText(this, R.string.playback_search_none, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.playback_search_found, mFileList.size()), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Seconds since midnight: 13:05:30 gives 13*3600 + 5*60 + 30 = 47130. Only hour, minute and
	 * second are read, and the Calendar's date is ignored.
	 */
	private static int secondOfDay(Calendar time) {
		return time.get(Calendar.HOUR_OF_DAY) * 3600 + time.get(Calendar.MINUTE) * 60 + time.get(Calendar.SECOND);
	}

	final class SearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(PlaybackListActivity.this, PlaybackSearchActivity.class);
			startActivityForResult(intent, REQUEST_SEARCH);
		}
	}

	final class PlayItemClickListener implements PlaybackListAdapter.PlaybackItemClick {
		@Override
		public void onPlaybackItemClick(int position) {
			// the VOD screen reads the list the search stored in the app
			gViewerApp.setPlaybackFileList(mFileList);
			Intent intent = new Intent();
			intent.setClass(PlaybackListActivity.this, PlaybackVodActivity.class);
			intent.putExtra("devIdno", mVehiIDNO);
			intent.putExtra("position", position);
			// position indexes mFileList, the same list the adapter shows.
			intent.putExtra("channel", mFileList.get(position).getChn());
			startActivity(intent);
		}
	}
}
