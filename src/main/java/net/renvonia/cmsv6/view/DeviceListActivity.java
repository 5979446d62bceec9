/*
 * Shows the company's vehicles as a tree of group and vehicle nodes, listing either all vehicles
 * or only online ones, with a search box that switches the list to flat filtered results. The tree
 * is rebuilt from the application's group and vehicle maps: groups are inserted recursively, then
 * each group's vehicles are added and sorted, and the root goes to the adapter. Tapping a vehicle
 * opens a bottom popup of map, video and track actions, or, in select mode, returns its IDNO as
 * the result. A receiver registered between resume and pause refreshes the rows on geo-address
 * broadcasts.
 */
package net.renvonia.cmsv6.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.renvonia.cmsv6.adapter.DeviceListAdapter;
import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.ListNode;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.model.bd808.VehicleTeam;

/**
 * 本车列表视图.
 */
public class DeviceListActivity extends Activity {

	/** 本地日志. */
	private static final Logger logger = LoggerFactory.getLogger();
	/** 共享属性-所有或在线. */
	private static final String PREFERENCES_DEVLIST_MODE = "devlist_mode";
	/** 共享属性的操作方式参数. */
	private static final int MODE_WORLD_PRIVATE = MODE_PRIVATE;
	/** 共享属性对象. */
	SharedPreferences mPreferences;

	
	/** 引用的应用程序. */
	private GViewerApp gViewerApp;

	// 视图:
	/** 视图-标题栏-左按钮. */
	private Button mBtnDeviceAll;
	/** 视图-标题栏-右按钮. */
	private Button mBtnDeviceOnline;
	/** 视图-列表控件. */
	private ListView mListView;
	/** 视图-标题栏-返回按钮. */
	private ImageView mIvReturn;

	/** 视图-列表-头视图. */
	private View head;
	/** 视图-搜索文本框. */
	private EditText mEditSearch;
	/** 视图-列表布局. */
	private FrameLayout mLayoutList;

	// 列表数据:
	/** 列表数据-适配器. */
	private DeviceListAdapter mAdapter;
	/** 列表数据-记录当前的在线或全部. */
	private boolean mIsShowAllDevice;
	/** 列表数据-记录当前界面是否是选择模式,否则显示车辆的操作菜单. */
	private boolean mIsSelectMode;
	/** 列表数据-记录当前界面选择模式的车辆是否一定要求在线. */
	private boolean mIsSelOnline;
	/** 列表数据-记录当前界面选择模式的车辆是否要求有视频. */
	private boolean mIsSelVideo;
	/** 列表数据-搜索数据. */
	private CharSequence mWord;

	/** 广播消息监听器. */
	private MessageReceiver mMessageReceiver;
	/** 数据-窗口管理器. */
	private WindowManager mWindowManager;
	/** 数据-当前选择的车辆对应的设备编号. */
	private String mSelectDevIdno;

	/** 气泡视图. */
	private PopupWindow popupMenuWindow;

	/**
	 * Builds the views and listeners, reads the select-mode extras, and builds a first tree, then
	 * applies the saved all/online mode, which performs the company-rooted rebuild.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);

		gViewerApp = (GViewerApp) this.getApplication();
		// Loads the microlog4android configuration before this activity logs anything.
		PropertyConfigurator.getConfigurator(this).configure();
		// MODE_WORLD_PRIVATE here is simply MODE_PRIVATE, so only this app can read the preference
		// file.
		mPreferences = this.getSharedPreferences(
				"com.babelstart.cmsv6", MODE_WORLD_PRIVATE);

		// 1. 初始化列表UI:
		mListView = (ListView) this.findViewById(R.id.device_listview_device);
		// A zero cache color hint keeps the list from painting an opaque cache color behind its
		// rows while scrolling.
		mListView.setCacheColorHint(0);
		mListView.setAlwaysDrawnWithCacheEnabled(true);

		// 2. 初始化按钮:
		mBtnDeviceAll = (Button) findViewById(R.id.device_list_btn_all);
		mBtnDeviceOnline = (Button) findViewById(R.id.device_list_btn_online);
		// One listener serves both mode buttons and tells them apart by identity.
		DevListContentClickListener oDevListContentClickListener = new DevListContentClickListener();
		mBtnDeviceAll.setOnClickListener(oDevListContentClickListener);
		mBtnDeviceOnline.setOnClickListener(oDevListContentClickListener);
		// 回退按钮:
		// 改变BACK图标的背景，这里直接将BACK图标的效果通过背景变色实现:
		mIvReturn = (ImageView) findViewById(R.id.device_list_iv_back);
		mIvReturn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN and ACTION_UP change the background; returning false leaves the
				// event unconsumed, so the click listener set in select mode still fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(getResources().getColor(
							R.color.title_btn_select_color)); // 设置按钮按下时的背景色
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(0); // 设置按钮非按下时的背景色
				}
				return false;
			}
		});

		// 3.搜索框视图:
		head = LayoutInflater.from(this).inflate(R.layout.device_head, null);
		// The search box is a list header, so it scrolls with the rows and shifts every item
		// position by the header count.
		mListView.addHeaderView(head);
		mEditSearch = (EditText) head.findViewById(R.id.device_edittext_search);
		mEditSearch.addTextChangedListener(new SearchWatcher()); // 监听搜索文本框
		mLayoutList = (FrameLayout) this.findViewById(R.id.devlist_layout_list);

		// Both extras default to false, so a plain launch shows the action menu on vehicle taps
		// and hides the back icon.
		mIsSelectMode = getIntent().getBooleanExtra("select", false);
		mIsSelOnline = getIntent().getBooleanExtra("isOnline", false);
		// 根据不同的模式修改界面:
		if (!mIsSelectMode) {
			// 非选择模式:
			mIvReturn.setVisibility(View.INVISIBLE);
		} else {
			mIvReturn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DeviceListActivity.this.finish();
					DeviceListActivity.this.setResult(RESULT_CANCELED, null);
				}
			});
		}

		// This first build runs while mIsShowAllDevice still holds its default of false, so it
		// includes only online vehicles; the mode switch below replaces it.
		this.initDeviceList();

		//从配置文件中获取车辆列表状态:
		mIsShowAllDevice = mPreferences.getBoolean(
				PREFERENCES_DEVLIST_MODE, true);

		// 显示全部或者在线的:
		if (mIsShowAllDevice) {
			// The stored flag is the inverse of the all-vehicles mode, since onDestroy saves
			// !mIsShowAllDevice, so true means online mode and is also the first-run default.
			// Because the flag is read into mIsShowAllDevice unchanged, the guard in whichever
			// show method runs always passes and the list is rebuilt; for example, a stored true
			// calls showOnlineDevice, which flips the field to false.
			showOnlineDevice();
		} else {
			showAllDevice();
		}

	
	}

	@Override
	protected void onDestroy() {
		// We need an Editor object to make changes
		SharedPreferences.Editor e = mPreferences.edit();
		// Saves the inverse of the current mode to match the inverted reading in onCreate; commit
		// writes synchronously.
		e.putBoolean(PREFERENCES_DEVLIST_MODE, !mIsShowAllDevice);
		e.commit();
		
		// A popup still showing when the activity is destroyed is dismissed so that its window is
		// not left attached.
		if (popupMenuWindow != null) {
			popupMenuWindow.dismiss();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The receiver was registered on the application context in onResume, so it is
		// unregistered there; clearing the field lets the next onResume register a new one.
		if (null != mMessageReceiver) {
			getApplicationContext().unregisterReceiver(mMessageReceiver);
			mMessageReceiver = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		registerMessageReceiver();
		super.onResume();
	}

	/**
	 * 搜索文本框过滤设备.
	 * 
	 * @param txt
	 *            搜索文本框设备
	 */
	protected void filterDevice(String txt) {
		// Builds a flat list with no group nodes from every vehicle that passes the online filter
		// (when not showing all) and, for non-empty text, matchKey. Each label is the name
		// followed by the device IDNOs in parentheses and a trailing space.
		Map<String, VehicleInfo> mapVehicle = gViewerApp
				.getMapVehiInfoWithVehiIdno();
		Iterator<String> iter = mapVehicle.keySet().iterator();
		List<ListNode> lstNodes = new ArrayList<ListNode>();
		while (iter.hasNext()) {
			String key = iter.next();
			VehicleInfo vehicle = mapVehicle.get(key);
			boolean add = true;

			// In all-vehicles mode this check is skipped, so offline vehicles stay in the list.
			if (add && !mIsShowAllDevice) {
				// 在线
				if (vehicle.isOnline()) {
					add = true;
				} else {
					add = false;
				}
			}

			if (add) {
				// 搜索字符串匹配:
				if (!txt.isEmpty()) {
					// An empty search string skips matching and keeps the vehicle.
					if (vehicle.matchKey(txt)) {
						add = true;
					} else {
						add = false;
					}
				}

				if (add) {
					StringBuilder builder = new StringBuilder(
							vehicle.getVehiName());
					builder.append("(");
					builder.append(vehicle.getDevIdnos());
					builder.append(") ");

					// The nodes get no parent and carry the same true flag as the tree's vehicle
					// nodes, with the vehicle IDNO as their id.
					ListNode child = new ListNode(null, builder.toString(),
							vehicle.getVehiIDNO(), true, 0, 0, 0);
					lstNodes.add(child);
				}
			}
		}

		// The flat list goes to the adapter's show list without replacing the tree root, so a
		// later updateListView brings the tree back.
		mAdapter.setShowNodeList(lstNodes);

	}

	/**
	 * 获取菜单视图窗口.
	 * 
	 * @param vehiName
	 *            the vehi name
	 * @param devType
	 *            设备类型
	 */
	private void getPopupMenuWindow(String vehiName, int devType) {
		// Any earlier popup is dismissed before a new one is built, so only one is on screen at a
		// time.
		if (popupMenuWindow != null) {
			popupMenuWindow.dismiss();
		}

		this.initPopupMenuWindow(vehiName, devType);

	}

	/**
	 * 初始化菜单视图窗口.
	 * 
	 * @param vehiName
	 *            the vehi name
	 * @param devType
	 *            设备类型
	 */
	protected void initPopupMenuWindow(String vehiName, int devType) {
		// 为列表选择项目添加菜单:
		View mPopWinView = getLayoutInflater().inflate(
				R.layout.device_list_menu, null, false);
		// popularWindow初始化
		popupMenuWindow = new PopupWindow(mPopWinView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// Empty background
		popupMenuWindow.setBackgroundDrawable(new BitmapDrawable());

		// The action buttons read mSelectDevIdno when clicked, so they act on the vehicle recorded
		// by the item click that opened this popup.
		Button btnMap = (Button) mPopWinView
				.findViewById(R.id.devlist_menu_map);
		Button btnVideo = (Button) mPopWinView
				.findViewById(R.id.devlist_menu_video);
		Button btnTrack = (Button) mPopWinView
				.findViewById(R.id.devlist_menu_track);
		Button btnCancel = (Button) mPopWinView
				.findViewById(R.id.devlist_menu_cancel);
		TextView textViewTip = (TextView) mPopWinView
				.findViewById(R.id.devlist_menu_tip);

		btnMap.setText(this.getString(R.string.devlist_menu_map));
		btnVideo.setText(this.getString(R.string.devlist_menu_video));
		btnTrack.setText(this.getString(R.string.devlist_menu_track));
		btnCancel.setText(this.getString(R.string.cancel));

		// The tip line shows the name of the tapped node.
		textViewTip.setText(vehiName);

		btnMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Each action dismisses the popup first and then asks the main activity to switch
				// to that view for the selected vehicle.
				popupMenuWindow.dismiss();

				gViewerApp.getMainActivity().switchMonitor(mSelectDevIdno);
			}
		});

		btnVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupMenuWindow.dismiss();

				gViewerApp.getMainActivity().switchPreview(mSelectDevIdno);
			}
		});
		btnTrack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupMenuWindow.dismiss();

				gViewerApp.getMainActivity().switchTrack(mSelectDevIdno);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupMenuWindow.dismiss();
			}
		});

	}

	/** 初始化设备列表. */
	private void initDeviceList() {
		// A placeholder root built from group id 0 gives the adapter a tree at construction;
		// updateListView later replaces it with the company root.
		ListNode root = new ListNode(null, "0", "", false, 0, 0, 0);
		InsertChildGroupAndDevice(root, 0);

		mAdapter = new DeviceListAdapter(gViewerApp, this, root);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new DeviceItemClickListener());

		mLayoutList.setVisibility(View.VISIBLE);
	}

	/** 显示所有车辆. */
	private void showAllDevice() {
		// The guard makes repeated taps on the active button do nothing. The flag must change
		// before updateListView because InsertChildDevice reads it.
		if (!mIsShowAllDevice) {
			mIsShowAllDevice = true;
			updateListView();
			mBtnDeviceAll.setBackgroundResource(R.drawable.btn_top_left_night);
			mBtnDeviceOnline.setBackgroundResource(R.drawable.btn_top_right);
		}

	}

	/** 显示在线车辆. */
	private void showOnlineDevice() {
		// Mirrors showAllDevice: the flag changes before the rebuild so offline vehicles are
		// dropped, then the button backgrounds swap to mark the active mode.
		if (mIsShowAllDevice) {
			mIsShowAllDevice = false;
			updateListView();
			mBtnDeviceAll.setBackgroundResource(R.drawable.btn_top_left);
			mBtnDeviceOnline.setBackgroundResource(R.drawable.btn_top_right_night);
		}
	}

	/**
	 * 获取群组标识.
	 * 
	 * @param groupId
	 *            群组ID
	 * @return 群组标识
	 */
	private String getGroupGid(int groupId) {
		// A group node's id is the group id prefixed with "*-", so group 12 gives "*-12", while
		// vehicle nodes use the vehicle IDNO.
		return String.format("*-%d", groupId);
	}

	/**
	 * 检查给定的群组节点是否有子节点或车辆属于其下.
	 * 
	 * @param group
	 *            群组
	 * @return true, 属于
	 */
	private boolean checkChildGroupHasVehicle(VehicleTeam group) {
		// A depth-first search that returns true as soon as any descendant team has a vehicle
		// count above zero, and false for a team with no children. The group's own count is not
		// checked here; callers test it separately.
		boolean ret = false;
		List<VehicleTeam> lstChildGroup = group.getLstChildTeam();
		for (int i = 0; i < lstChildGroup.size(); ++i) {
			VehicleTeam child = lstChildGroup.get(i);
			if (child.getVehiCount() > 0 || checkChildGroupHasVehicle(child)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * 根据父节点增加孩子群组.
	 * 
	 * @param parent
	 *            父节点
	 * @param nParentGroupID
	 *            父群组ID
	 */
	private void InsertChildGroupAndDevice(ListNode parent, int nParentGroupID) {
		// Each call scans the whole group map and adds a node for every team whose parent id
		// equals nParentGroupID and that has vehicles itself or below it, so empty branches never
		// appear. Each child is filled recursively before being attached.
		Map<Integer, VehicleTeam> mapGroup = gViewerApp.getMapVehiTeam();
		Iterator<Integer> iter = mapGroup.keySet().iterator();
		while (iter.hasNext()) {
			Integer key = iter.next();
			VehicleTeam group = mapGroup.get(key);
			if (nParentGroupID == group.getParentId()
					&& (group.getVehiCount() > 0 || checkChildGroupHasVehicle(group))) {
				ListNode child = new ListNode(parent, group.getName(),
						getGroupGid(group.getId()), false, 0, 0, 0);
				// 递归
				InsertChildGroupAndDevice(child, group.getId());
				parent.addChildNode(child);
			}
		}

		// Vehicles are added after all child groups, and InsertChildDevice then sorts the combined
		// child list.
		InsertChildDevice(parent, nParentGroupID);
	}

	/**
	 * 插入子车辆.
	 * 
	 * @param parent
	 *            父车辆
	 * @param nParentGroupID
	 *            父群组ID
	 */
	private void InsertChildDevice(ListNode parent, int nParentGroupID) {
		Map<String, VehicleInfo> mapVehicle = gViewerApp
				.getMapVehiInfoWithVehiIdno();
		Iterator<String> iter = mapVehicle.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			VehicleInfo vehicle = mapVehicle.get(key);

			// A vehicle belongs to a group when its company id equals that group's id.
			if (vehicle.getCompanyId() == nParentGroupID) {
				// 属于当前组，是否要求在线:
				boolean add = true;
				// This is the same online filter as in filterDevice, and it is skipped in
				// all-vehicles mode.
				if (add && !mIsShowAllDevice) {
					// 在线
					if (vehicle.isOnline()) {
						add = true;
					} else {
						add = false;
					}
				}

				if (add) {
					ListNode child = new ListNode(parent,
							vehicle.getVehiName(), vehicle.getVehiIDNO(), true,
							0, 0, 0);
					parent.addChildNode(child);
				}
			}

		}

		// Sorting runs only when the parent has a child list, and it orders groups and vehicles
		// together.
		if (null != parent.getChildren()) {
			try {
				// Collections.sort throws IllegalArgumentException when it detects a comparator
				// breaking its contract; the catch prints the trace and lets tree building
				// continue.
				Collections.sort(parent.getChildren(), new Comparator<Object>() {

					@Override
					public int compare(Object arg1, Object arg2) {
						// Both found and both online or both offline: by name. First offline:
						// after. Only the first found: after. Neither found: equal. Every other
						// case returns -1. Nodes with no matching vehicle therefore go before
						// vehicle nodes.
						int iRet = -1;
						ListNode node1 = (ListNode) arg1;
						ListNode node2 = (ListNode) arg2;

						VehicleInfo vehicle1 = gViewerApp
								.findVehicleWithVehiIdno(node1.getOid());
						VehicleInfo vehicle2 = gViewerApp
								.findVehicleWithVehiIdno(node2.getOid());

						if (vehicle1 != null && vehicle2 != null) {

							// For example, comparing online "Bus 2" with offline "Bus 1": the
							// online states differ and the first vehicle is online, so -1 keeps
							// the online vehicle ahead despite its later name.
							if (vehicle1.isOnline() == vehicle2.isOnline()) {
								iRet = node1.getName().compareTo(node2.getName());
							} else if (!vehicle1.isOnline()) {
								iRet = 1;
							}

						} else if (vehicle1 ==null && vehicle2 == null) {
							iRet = 0;
						} else {
							if (vehicle1 != null) {
								iRet = 1;
							}
						}

						return iRet;
					}
				});
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/** 更新列表视图. */
	private void updateListView() {
		// The root is the company's own group, labelled with the monitor-center string, and its
		// subtree holds the groups whose parent id is the company id.
		ListNode root = new ListNode(null, getText(R.string.devlist_monitor_center).toString(),
				getGroupGid(gViewerApp.getCompanyId()), false, 0, 0, 0);
		// 默认打开根：
		root.setExpanded(true);
		InsertChildGroupAndDevice(root, gViewerApp.getCompanyId());
		// The new root replaces the adapter's tree, and the notify call redraws the list.
		mAdapter.setNodeRoot(root);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 全部/在线按钮单击监听器.
	 */
	final class DevListContentClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Buttons are matched by reference, and any other view is ignored.
			if (v.equals(mBtnDeviceAll)) {
				showAllDevice();
			} else if (v.equals(mBtnDeviceOnline)) {
				showOnlineDevice();
			}
		}
	}

	/**
	 * 设备列表项目单击监听器.
	 */
	final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			// 获取节点:
			ListNode content = mAdapter
					.OnListItemClick(position - mListView.getHeaderViewsCount());
			// The adapter is asked with the position minus the header count; for example, row 3
			// with one header gives index 2. A null result makes the tap do nothing here.
			if (null != content) {
				// 隐藏虚拟键盘:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard opened from the search header is hidden before the menu or the
				// result appears.
				imm.hideSoftInputFromWindow(
						DeviceListActivity.this.mEditSearch.getWindowToken(), 0);

				if (!mIsSelectMode) {
					// 单击项目后显示选择项菜单:
					mSelectDevIdno = content.getOid();
					// mSelectDevIdno is set before the lookup so the popup buttons act on this
					// node; a node with no matching vehicle opens no popup.
					VehicleInfo vehicle = gViewerApp
							.findVehicleWithVehiIdno(content.getOid());
					if (vehicle != null) {
						// A fresh popup is built for each tap and shown anchored to the bottom of
						// the window.
						getPopupMenuWindow(content.getName(),
								vehicle.getDevType());

						// 定为底部:
						popupMenuWindow.showAtLocation(view, Gravity.BOTTOM, 0,
								0);
					}
				} else {
					// 是否符合选择的特殊条件的验证:
					boolean isFinished = true;
					// In select mode with the online requirement, an offline vehicle shows a tip
					// toast and the activity stays open; otherwise the IDNO is returned at once.
					if (mIsSelOnline) {
						// 需要在线:
						VehicleInfo vehicle = gViewerApp
								.findVehicleWithVehiIdno(content.getOid());
						if (!vehicle.isOnline()) {
							isFinished = false;
							Toast.makeText(
									DeviceListActivity.this.getApplicationContext(),
									DeviceListActivity.this.getText(R.string.devlist_select_online_tip), Toast.LENGTH_SHORT)
									.show();
						}
					}

					if (isFinished) {
						finishSelect(content.getOid());
					}
				}

			}

		}

	}

	/**
	 * 完成本地车辆选择，返回车辆设备ID.
	 * 
	 * @param devIdno
	 *            车辆设备ID
	 */
	private void finishSelect(String devIdno) {
		// Returns the IDNO under the "devIdno" extra with RESULT_OK and also records it in the
		// application for code that does not receive the activity result.
		Intent intent = new Intent();
		intent.putExtra("devIdno", devIdno);
		this.setResult(RESULT_OK, intent);

		gViewerApp.setSelectDevIdno(devIdno);
		finish();
	}

	// 注册地理位置刷新广播的监听
	public void registerMessageReceiver() {
		// The null check keeps a repeated onResume from registering a duplicate receiver; onPause
		// clears the field after unregistering.
		if (mMessageReceiver == null) {
			mMessageReceiver = new MessageReceiver();
			IntentFilter filter = new IntentFilter();
			// The filter accepts only the geo-address action, and its priority affects only the
			// delivery order of ordered broadcasts.
			filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			filter.addAction("net.renvonia.MESSAGE_RECEIVED_GEO_ADDRESS");
			getApplicationContext().registerReceiver(mMessageReceiver, filter);
		}
	}

	/**
	 * 广播消息监听器.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A geo-address update only redraws the current rows; the tree is not rebuilt.
			if ("net.renvonia.MESSAGE_RECEIVED_GEO_ADDRESS".equals(intent.getAction())) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 搜索文本框的监听器. */
	protected class SearchWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every keystroke refilters the full vehicle map; an emptied box brings the tree back.
			mWord = s;
			String txtWord = mWord.toString();
			// An empty box rebuilds the company tree, which also takes the list out of the flat
			// search results.
			if (txtWord.isEmpty())
				updateListView();
			else
				DeviceListActivity.this.filterDevice(txtWord);
		}

		/**
		 * Only onTextChanged does any work; the other two callbacks are empty.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

}
