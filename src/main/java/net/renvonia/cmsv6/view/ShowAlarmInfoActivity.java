/*
 * Lists the vehicle alarm statuses held by the application object in a pull-to-refresh list,
 * turning each into an AlarmMsg with readable alarm text, vehicle name and time. onCreate hides
 * the list, starts the refresh animation and posts a message to MyHandler, whose handleMessage
 * calls loadAlarmInfo. Both pull directions post the same message. loadAlarmInfo appends to
 * mListAlarmMsg, which the adapter shares, and uses mPageIndex and mIsFinished to decide whether
 * more can be loaded. Tapping a row opens a dialog with that alarm's time and text.
 */
package net.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.code.microlog4android.config.PropertyConfigurator;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.adapter.AlarmMsgAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.AlarmMsg;
import net.renvonia.cmsv6.model.DeviceAlarmStatus;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;
import net.renvonia.common.util.ToastUtil;

public class ShowAlarmInfoActivity extends Activity {

	SharedPreferences mPreferences;
	private GViewerApp gViewerApp;

	/** 信息展示 */
	private PullToRefreshListView mListView;
	/** 信息内容列表 */
	private List<AlarmMsg> mListAlarmMsg = new ArrayList<AlarmMsg>();
	/** 信息列表适配器对象 */
	private AlarmMsgAdapter mAdapter;
	/** 监控对象报警状态列表 */
	private List<DeviceAlarmStatus> mListDevAlarmStatus;

	public Activity getActivity() {

		return this;
	}

	/** 定义Handler外部可调取当前界面数据 */
	private MyHandler mMyHandle = new MyHandler();
	/** 当前是否已加载完信息 */
	boolean mIsFinished = false;
	/** 当前页位置 */
	private Integer mPageIndex = 0;
	/** 每页数量 */
	private Integer mPageCount = 10;
	/** 是否无报警信息 **/
	private boolean noAlarmInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.alarm_info_item);
		// 读取日志配置文件
		PropertyConfigurator.getConfigurator(this).configure();
		mPreferences = getSharedPreferences("com.babelstart.cmsv6", android.content.Context.MODE_PRIVATE);
		gViewerApp = (GViewerApp) getApplication();
		mListDevAlarmStatus = gViewerApp.getVehiAlarmInfoList();

		// The application's alarm flag is cleared only when there are statuses to show.
		// noAlarmInfoData is only ever set to false in this class, so loads are gated by
		// mIsFinished alone.
		if (mListDevAlarmStatus.size() > 0) {
			noAlarmInfoData = false;
			gViewerApp.setIsHaveVelAlarm(false);
		}
		// 信息展示初始化
		mListView = (PullToRefreshListView) findViewById(R.id.lyAlarmInfo_lvAlarmInfo);
		mListView.getRefreshableView().setDivider(null);
		mListView.getRefreshableView().setSelector(android.R.color.transparent);
		mListView.setOnRefreshListener(new ListViewReflashListener());
		mListView.setOnItemClickListener(new MsgListClickListener());
		mListView.setMode(PullToRefreshBase.Mode.BOTH);// 允许上拉下拉刷新
		// listview初始化
		// set labels
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getString(R.string.pull_to_refresh_pull_label));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示

		// 设置是否开始刷新,在onCreate中显示动画
		mListView.setRefreshing();

		mAdapter = new AlarmMsgAdapter(getApplicationContext(), getActivity());
		mAdapter.setData(mListAlarmMsg); // 绑定数据适配
		mListView.setAdapter(mAdapter);

		// 先gone掉，等待触发pulltorefresh
		mListView.setVisibility(View.GONE);
		// Posting instead of calling loadAlarmInfo directly runs the first load after onCreate
		// returns, from the main thread's queue, because the handler was built on the thread that
		// constructs the activity. That load makes the list visible again and ends the refresh
		// animation.
		mMyHandle.sendEmptyMessage(0);

	}

	@Override
	protected void onDestroy() {
		mListAlarmMsg.clear();
		super.onDestroy();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 查阅报警信息
	 */
	protected void showAlarmInfo(int which) {

		// The click position is one past the list index, so position 1 shows mListAlarmMsg element
		// 0.
		AlarmMsg stu = mListAlarmMsg.get(which - 1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(stu.getTime())
				.setMessage(stu.getAlarmType());

		builder.setPositiveButton(getString(R.string.alarm_info_sure), null);
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * 加载信息
	 */
	private void loadAlarmInfo() {

		if (!mIsFinished && !noAlarmInfoData) {
			// Offset of the current page in the status list; for example page 2 with 10 per page
			// starts at status 20.
			Integer idx = mPageIndex * mPageCount;
			int iCount = 0;
			// 逐条添加报警信息对象并显示在信息展示区
			for (int index = idx; index < mListDevAlarmStatus.size(); index++) {

				// The loop runs to the end of the status list, not just one page. A status is kept
				// only if its alarm type maps to non-empty text and its device matches a known
				// vehicle, whose name is stored in the devIdno field.
				DeviceAlarmStatus stu = mListDevAlarmStatus.get(index);
				String alarmType = GpsUtil.getAlarmInfo(getApplication(), stu.getAlarmType());
				if (!alarmType.equals("")) {
					AlarmMsg alrmMsg = new AlarmMsg();
					VehicleInfo VehInfo = gViewerApp.findVehicleWithDevIdno(stu.getDevIdno());
					if (VehInfo != null) {
						alrmMsg.setDevIdno(VehInfo.getVehiName());
						alrmMsg.setTime(stu.getAlarmTime());
						alrmMsg.setAlarmType(alarmType);

						mListAlarmMsg.add(alrmMsg);
						iCount++;
					}
				}
			}
			// With 25 statuses all kept, iCount is 25, so loading is marked finished. With exactly
			// 10 kept from offset 0, mPageIndex becomes 1 and loading stays open, so the next pull
			// starts at offset 10.
			if (iCount == mPageCount) {
				mIsFinished = false;
				mPageIndex++;
			} else {
				mIsFinished = true;
				// 显示出listView，此控件在初始化时未显示
				mListView.setVisibility(View.VISIBLE);
				ToastUtil.showToast(this, "已经加载所有数据");
			}
		} else {
			ToastUtil.showToast(this, "已经加载所有数据");
		}
		// Runs on every path, so the adapter redraws and the refresh animation stops even when
		// nothing new was added.
		mAdapter.notifyDataSetChanged();
		mListView.setVisibility(View.VISIBLE);
		mListView.onRefreshComplete();
	}

	/**
	 * 刷新动作列事件
	 *
	 */
	final class ListViewReflashListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

			// 重置页面相关参数
			mPageIndex = 0;
			// Pull-down restarts from page 0 with an emptied list, so the next load rebuilds it
			// from the first status.
			mIsFinished = false;
			mListAlarmMsg.clear();
			mAdapter.notifyDataSetChanged();
			mMyHandle.sendEmptyMessage(0);
		}

		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

			// Pull-up keeps the current page and list; once mIsFinished is set it only shows the
			// all-loaded toast and ends the animation.
			mMyHandle.sendEmptyMessage(0);
		}
	}

	/**
	 * 列表信息响应监听动作定义
	 *
	 */
	final class MsgListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView adapterView, View view, int index, long id) {

			// 查阅信息内容
			showAlarmInfo(index);
		}
	}

	/**
	 * 自定义Handler
	 *
	 */
	@SuppressLint("HandlerLeak")
	final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			// Every message, whatever its what value, triggers one load.
			loadAlarmInfo();
		}
	}


}
