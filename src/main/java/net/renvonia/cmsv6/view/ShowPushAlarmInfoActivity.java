/*
 * Shows stored push alarm records from the SQLite table alarm_log in a pull-to-refresh list and
 * opens a server web page for the tapped record. The intent extras pushDevIdno and pushListType
 * (default 3) choose the rows. Types 1 and 2 read the ArmType 113 rows with ArmInfo "21" or "29";
 * any other type reads one vehicle's rows except ArmType 113. QuerySqlData loads every matching
 * row once, in onCreate. loadAlarmInfo, run through MyHandler on each pull, only advances paging
 * state, shows a toast and ends the refresh. The delete icon asks for confirmation, then removes
 * the matching rows and clears the list.
 */
package net.renvonia.cmsv6.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.adapter.PushAlarmMsgAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.PushAlarmMsg;
import net.renvonia.common.util.QueryBuilder;
import net.renvonia.common.util.ToastUtil;

public class ShowPushAlarmInfoActivity extends Activity {
	private final static Logger logger = LoggerFactory.getLogger();

	SharedPreferences mPreferences;
	private GViewerApp gViewerApp;
	// 报警记录数据库
	private SQLiteDatabase mDatabase;

	/** 信息展示 */
	private PullToRefreshListView mListView;
	/** 信息内容列表 */
	private List<PushAlarmMsg> mListPushAlarmMsg = new ArrayList<PushAlarmMsg>();
	/** 信息列表适配器对象 */
	private PushAlarmMsgAdapter mAdapter;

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

	/**
	 * List type from the extra pushListType. 1 and 2 select the two ArmType 113 groups and any
	 * other value selects by vehicle; it also picks the web page opened in showAlarmInfo.
	 */
	private Integer mPushAlarmType;
	/**
	 * Title passed to WebViewActivity. It is set in QuerySqlData and stays null when no device id
	 * was given.
	 */
	private String mShowTitle;

	private String mDevIdno;

	private TextView mTextTitle;

	private ImageView mIvPushDevAlarmDel;

	private Dialog mDevDelDialog;
	private ImageView mIvReturn;
	/**
	 * Starts true and becomes false only when the query returned rows. loadAlarmInfo sets it back
	 * to true when paging ends, and a pull-down does not reset it.
	 */
	private boolean noAlarmInfoData = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.push_alarm_info_item);
		// 读取日志配置文件
		PropertyConfigurator.getConfigurator(this).configure();
		mPreferences = getSharedPreferences("com.babelstart.cmsv6",
				android.content.Context.MODE_PRIVATE);
		gViewerApp = (GViewerApp) getApplication();

		// 获取列表type
		// 判断对象
		mDevIdno = getIntent().getStringExtra("pushDevIdno");
		// 判断报警类型
		mPushAlarmType = getIntent().getIntExtra("pushListType", 3);

		mTextTitle = (TextView) this
				.findViewById(R.id.push_alarm_info_textview_title);

		mIvPushDevAlarmDel = (ImageView) findViewById(R.id.push_dev_alarm_iv_del);
		PushDevAlarmInfoClickListener click = new PushDevAlarmInfoClickListener();
		mIvPushDevAlarmDel.setOnClickListener(click);

		mDatabase = gViewerApp.getDataBase();

		// QuerySqlData writes into mTextTitle and queries mDatabase, so this call must come after
		// both are set. With a null pushDevIdno it returns at once and the list stays empty.
		QuerySqlData(mDevIdno);

		if(mListPushAlarmMsg.size()>0){
			noAlarmInfoData = false;
		}

		mIvReturn = (ImageView) this.findViewById(R.id.push_alarm_info_iv_back);
		mIvReturn.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(getResources().getColor(
							R.color.title_btn_select_color));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				// Returning false lets the view go on handling the touch, so the click listener
				// set below still finishes the activity; this listener only tints the background
				// while the button is pressed.
				return false;
			}
		});



		// 信息展示初始化
		mListView = (PullToRefreshListView) findViewById(R.id.lyPushAlarmInfo_lvAlarmInfo);
		mListView.getRefreshableView().setDivider(null);
		mListView.getRefreshableView().setSelector(
				android.R.color.transparent);
		mListView.setOnRefreshListener(new ListViewReflashListener());
		mListView.setOnItemClickListener(new MsgListClickListener());
		mListView.setMode(PullToRefreshBase.Mode.BOTH);// 允许上拉下拉刷新

		// listview初始化
		// set labels
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
				false);
		startLabels
				.setPullLabel(getString(R.string.pull_to_refresh_pull_label));// 刚下拉时，显示的提示
		startLabels
				.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));// 刷新时
		startLabels
				.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示

		// 设置是否开始刷新,在onCreate中显示动画
		mListView.setRefreshing();

		mAdapter = new PushAlarmMsgAdapter(getApplicationContext(),
				getActivity());
		mAdapter.setData(mListPushAlarmMsg); // 绑定数据适配
		mListView.setAdapter(mAdapter);

		mIvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				ShowPushAlarmInfoActivity.this.finish();
				ShowPushAlarmInfoActivity.this.setResult(RESULT_CANCELED, null);
			}
		});

		// 先gone掉，等待触发pulltorefresh
		mListView.setVisibility(View.GONE);
		// Posts the first load to run after onCreate returns. The rows are already in the list, so
		// the load only sets paging state, shows the list and ends the animation.
		mMyHandle.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		mListPushAlarmMsg.clear();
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

		// The click position is one past the list index, so position 1 opens element 0.
		PushAlarmMsg pushAlarmStu = mListPushAlarmMsg.get(which - 1);


		QueryBuilder query = new QueryBuilder(gViewerApp.getServerAddress());
		String servceId = "";
		String jsessionStr = gViewerApp.getJsessionTmp();
		String url = "";
		if (mPushAlarmType == 1) {

			query.append("808gps/mobile/inspectMobile.html?ArmGuid=");
			query.append(pushAlarmStu.getAlarmGuid());
			query.append("&p1=" + pushAlarmStu.getP1());
			query.append("&p2=" + pushAlarmStu.getP2());
			query.append("&p3=" + pushAlarmStu.getP3());
			// Line breaks in the status text become HTML breaks before the text goes into the
			// content parameter.
			String alarmStatusStr = pushAlarmStu.getAlarmStatus().replaceAll(
					"\r\n", "<br/>");
			query.append("content", " " + alarmStatusStr);
			String alarmDescStr = pushAlarmStu.getAlarmDesc();
			// alarmDesc must contain "|", because objID is the text before its first "|" and
			// substring throws otherwise. serverId is the second field of a split on ";", or stays
			// empty with fewer fields. Example: "12|a;7" gives objID "12" and serverId "7".
			String objID = alarmDescStr.substring(0, alarmDescStr.indexOf("|"));
			String[] strs = alarmDescStr.split(";");
			int len = strs.length;
			for (int i = 0; i < len; i++) {
				if (i == 1) {
					servceId = strs[1].toString();
				}
			}

			query.append("objID", objID);
			query.append("serverId", servceId);

			query.append("&ArmTime=" + pushAlarmStu.getTime());
			query.append("&jsession=" + jsessionStr);
		} else if (mPushAlarmType == 2) {

			// Type 2 opens the supervision page, keyed by vehicle, alarm time and alarm guid.
			query.append("808gps/mobile/alarmSupervision.html?vehiIdno=");
			query.append(pushAlarmStu.getVehiIDNO());
			query.append("&ArmTime=" + pushAlarmStu.getTime());
			query.append("&ArmGuid=" + pushAlarmStu.getAlarmGuid());
			query.append("&jsession=" + jsessionStr);
		} else {

			// Any type other than 1 or 2 opens the detail page, which also receives the numeric
			// alarm type.
			query.append("808gps/mobile/alarmDetailMobile.html?VehiIDNO=");
			query.append(pushAlarmStu.getVehiIDNO());
			query.append("&ArmGuid=" + pushAlarmStu.getAlarmGuid());
			query.append("&ArmTime=" + pushAlarmStu.getTime());
			query.append("&armType=" + pushAlarmStu.getAlarmType());
			query.append("&jsession=" + jsessionStr);
		}
		// 请求的URL
		url = query.toString();
		logger.log(Level.INFO, "ShowPushAlarmInfoActivity mPushAlarmType="
				+ mPushAlarmType + ",url:" + url);

		Intent localIntent = new Intent();
		localIntent.putExtra("title", mShowTitle);
		localIntent.putExtra("url", url);
		localIntent.setClass(this, WebViewActivity.class);
		// The web page opens with mShowTitle as its title and the built URL, which already carries
		// the session value.
		startActivityForResult(localIntent, 1);
	}

	/**
	 * 加载信息
	 */
	private void loadAlarmInfo() {

		// Counts the rows from the current page offset to the end. QuerySqlData already filled the
		// list, so this only drives paging state and the toast. Example: 10 rows give iCount 10,
		// so mPageIndex becomes 1, and the next pull counts 0 and ends loading; 7 rows end loading
		// on the first call.
		if (!mIsFinished && !noAlarmInfoData) {
			// 统计当前页之后的信息条数
			Integer idx = mPageIndex * mPageCount;
			int iCount = 0;
			for (int index = idx; index < mListPushAlarmMsg
					.size(); index++) {
				iCount++;
			}
			if (iCount == mPageCount) {
				mIsFinished = false;
				mPageIndex++;
			} else {
				mIsFinished = true;
				// Setting this too keeps later loads on the toast-only branch, even after a
				// pull-down resets mIsFinished.
				noAlarmInfoData = true;
				// 显示出listView，此控件在初始化时未显示
				mListView.setVisibility(View.VISIBLE);
				ToastUtil.showToast(this, "已经加载所有数据");
			}
		} else {
			ToastUtil.showToast(this, "已经加载所有数据");
		}
		// Always runs, so the list shows and the refresh animation stops. The adapter is not
		// notified here because the list contents do not change in this method.
		mListView.setVisibility(View.VISIBLE);
		mListView.onRefreshComplete();
	}

	/**
	 * 查询数据库信息
	 */
	private void QuerySqlData(String devIdno) {
		Cursor cQuery;
		// Without a device id nothing is queried, even for types 1 and 2, and both titles stay
		// unset.
		if (devIdno != null) {
			if (mPushAlarmType == 2 || mPushAlarmType == 1) {

				String argsStr = "";
				if (mPushAlarmType == 1) {
					argsStr = "21";
					mTextTitle.setText(getText(R.string.push_alarm_chaguang)
							.toString());
					mShowTitle = getText(R.string.push_alarm_title).toString()
							+ ":"
							+ getText(R.string.push_alarm_chaguang).toString();
				} else if (mPushAlarmType == 2) {
					mTextTitle.setText(getText(R.string.push_alarm_duban)
							.toString());
					argsStr = "29";
					mShowTitle = getText(R.string.push_alarm_title).toString()
							+ ":"
							+ getText(R.string.push_alarm_duban).toString();
				}

				// Type 1 reads ArmInfo "21" and type 2 reads "29", both with ArmType 113, passed
				// as bound query arguments.
				cQuery = mDatabase.rawQuery(
						"SELECT * FROM alarm_log WHERE ArmType = ? and ArmInfo = ?",
						new String[] { "113", argsStr });

			} else {// 按车辆查询
				// Vehicle mode uses the device id as the heading and leaves out the ArmType 113
				// rows.
				mTextTitle.setText(devIdno);
				cQuery = mDatabase
						.rawQuery(
								"SELECT * FROM alarm_log WHERE VehiIDNO = ? and ArmType != ?",
								new String[] { devIdno, "113" });

				mShowTitle = getText(R.string.push_alarm_title).toString()
						+ ":" + devIdno;
			}

		} else {
			return;
		}
		// Each row becomes one PushAlarmMsg, with columns looked up by name and tagged with the
		// current list type. The cursor is closed once every row has been read.
		while (cQuery.moveToNext()) {
			PushAlarmMsg pushAlarmMsg = new PushAlarmMsg();
			pushAlarmMsg.setTime(cQuery.getString(cQuery
					.getColumnIndex("ArmTime")));
			pushAlarmMsg.setAlarmDesc(cQuery.getString(cQuery
					.getColumnIndex("ArmDesc")));
			pushAlarmMsg.setAlarmTypeStr(cQuery.getString(cQuery
					.getColumnIndex("ArmTypeStr")));
			pushAlarmMsg.setAlarmGuid(cQuery.getString(cQuery
					.getColumnIndex("ArmGuid")));
			pushAlarmMsg.setAlarmStatus(cQuery.getString(cQuery
					.getColumnIndex("ArmStatus")));
			pushAlarmMsg.setVehiIDNO(cQuery.getString(cQuery
					.getColumnIndex("VehiIDNO")));
			pushAlarmMsg.setP1(cQuery.getInt(cQuery
					.getColumnIndex("p1")));
			pushAlarmMsg.setP2(cQuery.getInt(cQuery
					.getColumnIndex("p2")));
			pushAlarmMsg.setP3(cQuery.getInt(cQuery
					.getColumnIndex("p3")));
			pushAlarmMsg.setP4(cQuery.getInt(cQuery
					.getColumnIndex("p4")));
			pushAlarmMsg.setAlarmType(cQuery.getInt(cQuery
					.getColumnIndex("ArmType")));
			pushAlarmMsg.setListType(mPushAlarmType);
			mListPushAlarmMsg.add(pushAlarmMsg);
		}
		cQuery.close();
	}
	/**
	 * 刷新动作列事件
	 *
	 */
	final class ListViewReflashListener implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		public void onPullDownToRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			// 重置页面相关参数
			mPageIndex = 0;
			// Pull-down only resets paging. The list is not reread from the database.
			mIsFinished = false;
			mMyHandle.sendEmptyMessage(0);

		}

		public void onPullUpToRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			// Pull-up posts the same load as pull-down, without resetting paging.
			mMyHandle.sendEmptyMessage(0);
		}
	}

	/**
	 * 列表信息响应监听动作定义
	 *
	 */
	final class MsgListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView adapterView, View view, int index,
				long id) {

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

			// Every message runs one load, whatever its what value.
			loadAlarmInfo();
		}
	}

	/**
	 * 监听事件
	 */
	final class PushDevAlarmInfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Nothing is deleted until the dialog's OK button is pressed. Cancel only closes the
			// dialog.
			if (v.equals(mIvPushDevAlarmDel)) {
				// 确认是否删除当前报警信息
				mDevDelDialog = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.push_alarm_notice)
						.setMessage(R.string.push_alarm_del_current_info)
						.setPositiveButton(getString(android.R.string.ok),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {

										if (mDatabase != null) {
											// Each type deletes the rows its list shows: type 3 this
											// vehicle's rows but ArmType 113, types 1 and 2 the
											// ArmType 113 rows with ArmInfo "21" or "29" of every
											// vehicle. The list is cleared only when the database
											// is present.
											if (mPushAlarmType == 3) {
												// 删除数据库当前VehiIdno的信息
												mDatabase
														.delete("alarm_log",
																"VehiIDNO =? and ArmType != ?",
																new String[] { mDevIdno, "113" });
											} else if (mPushAlarmType == 1 || mPushAlarmType == 2) {
												// 删除数据库当前ArmInfo的信息
												mDatabase
														.delete("alarm_log",
																"ArmType = ? and ArmInfo =?",
																new String[] { "113", mPushAlarmType == 1 ? "21" : "29" });
											}
											// 清空列表
											mListPushAlarmMsg.clear();
											// For a list type other than 1, 2 or 3 no row is
											// deleted, yet the list is still cleared. Paging state
											// and noAlarmInfoData are left unchanged.
											mAdapter.notifyDataSetChanged();

										}
									}
								})
						.setNegativeButton(getString(R.string.cancel), null)
						.create();
				mDevDelDialog.show();
			}
		}
	}

}
