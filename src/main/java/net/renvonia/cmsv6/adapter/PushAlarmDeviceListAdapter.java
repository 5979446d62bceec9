/*
 * Shows a tree of nodes as an expandable, indented list, where leaves stand for vehicles with
 * pushed alarms. setNodeRoot flattens the whole tree into nodeList and rebuilds nodeListToShow,
 * the part of the tree that is visible. Folding and unfolding change the expanded flag through
 * nodeList, and nodeListToShow is then rebuilt from root. Every adapter query reads
 * nodeListToShow, so it must be rebuilt after any change to expansion.
 */
package net.renvonia.cmsv6.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dorvilin.cms.R;

import java.util.ArrayList;
import java.util.List;

import net.renvonia.cmsv6.app.GViewerApp;
import net.renvonia.cmsv6.model.ListNode;
import net.renvonia.cmsv6.model.bd808.VehicleInfo;
import net.renvonia.cmsv6.util.GpsUtil;

public class PushAlarmDeviceListAdapter extends BaseAdapter implements
		SectionIndexer {

	public PushAlarmDeviceListAdapter(GViewerApp app, Context mContext,
			ListNode Root) {
		this.gViewerApp = app;
		this.mContext = mContext;
		setNodeRoot(Root);
	}

	/**
	 * The order matters: root must be set before setNodeListToShow, which walks the tree from
	 * root.
	 */
	public void setNodeRoot(ListNode Root) {
		nodeList.clear();
		establishNodeList(Root);
		root = Root;
		setNodeListToShow();
	}

	/**
	 * Replaces the visible list outright without touching nodeList or root; a later
	 * setNodeListToShow rebuilds it from root again.
	 */
	public void setShowNodeList(List<ListNode> node) {
		this.nodeListToShow = node;
		this.notifyDataSetChanged();
	}

	/**
	 * Pre-order walk of every node, whatever its expanded state. Nothing here clears the list, so
	 * callers clear it first, as setNodeRoot does.
	 */
	public void establishNodeList(ListNode node) {
		nodeList.add(node);
		if (node.isLeafOrNot() == false) {
			List<ListNode> children = node.getChildren();
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					establishNodeList(children.get(i));
				}
			}
		}
	}

	public void setNodeListToShow() {
		nodeListToShow.clear();
		establishNodeListToShow(root);
	}

	// Adds the node and, if it is expanded, its visible descendants
	public void establishNodeListToShow(ListNode node) {
		// Pre-order, so each parent comes directly before its visible children, matching the order
		// the rows are drawn in.
		nodeListToShow.add(node);
		if (node.getExpanded() == true && !node.isLeafOrNot()) {
			List<ListNode> children = node.getChildren();
			if (children != null) {
				for (int i = 0; i < children.size(); i++) {
					establishNodeListToShow(children.get(i));
				}
			}
		}
	}

	/**
	 * Toggles every node in nodeList that shares the oid of the visible row, so duplicate oids
	 * flip together. The visible list is not rebuilt here.
	 */
	public void changeNodeExpandOrFold(int position) {
		String oid = nodeListToShow.get(position).getOid();
		for (int i = 0; i < nodeList.size(); i++) {
			if (nodeList.get(i).getOid().equals(oid)) {
				boolean flag = nodeList.get(i).getExpanded();
				nodeList.get(i).setExpanded(!flag);
			}
		}
	}

	/**
	 * A branch tap toggles it, rebuilds the visible rows, refreshes the list and returns null. A
	 * leaf tap returns the leaf unchanged.
	 */
	public ListNode OnListItemClick(int position) {
		ListNode node = nodeListToShow.get(position);
		if (node.isLeafOrNot() == false) {
			changeNodeExpandOrFold(position);
			setNodeListToShow();
			this.notifyDataSetChanged();
			return null;
		} else
			return node;
	}

	public ListNode getPositionContent(int position) {
		return nodeListToShow.get(position);
	}

	public int getCount() {
		return nodeListToShow.size();
	}

	public Object getItem(int position) {
		return nodeListToShow.get(position);
	}

	/**
	 * The id is just the position, so ids change whenever nodes fold or unfold.
	 */
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null)
			viewHolder = (ViewHolder) convertView.getTag();
		else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.push_alarm_device_item, null);
			viewHolder.tvPushAlarmTitle = (TextView) convertView
					.findViewById(R.id.push_alarm_device_item_title);
			viewHolder.tvPushAlarmSubTitle = (TextView) convertView
					.findViewById(R.id.push_alarm_device_sub_title);
			viewHolder.tvPushAlarmLetter = (TextView) convertView
					.findViewById(R.id.push_alarm_device_item_catalog);
			viewHolder.ivPushAlarmImage = (ImageView) convertView
					.findViewById(R.id.push_alarm_device_item_image);
			viewHolder.ivPushAlarmFile = (ImageView) convertView
					.findViewById(R.id.push_alarm_device_item_file_title);
			viewHolder.tvPushAlarmTimeTitle = (TextView) convertView
					.findViewById(R.id.push_alarm_device_item_time_title);
			convertView.setTag(viewHolder);
		}

		ListNode node = nodeListToShow.get(position);
		viewHolder.tvPushAlarmTitle.setText(node.getName());
		viewHolder.tvPushAlarmLetter.setVisibility(View.GONE);
		

		viewHolder.ivPushAlarmFile.setVisibility(View.GONE);
		
		String strSubTitle="";
		String strTimeTitle="";
		
		// Icon
		if (node.isLeafOrNot() == false) {
			if (node.getExpanded())
				viewHolder.ivPushAlarmImage.setImageResource(R.drawable.btn_coalesce);
			else
				viewHolder.ivPushAlarmImage.setImageResource(R.drawable.btn_expand);
		} else {
			// Leaves at visible positions 1 and 2 are drawn as fixed "Custom" entries whose times
			// come from the application object, not from a vehicle. Any leaf that lands at one of
			// these positions gets this treatment.
			if (position == 2 || position ==1)
			{
				strSubTitle = "Custom";
				if (position == 1)
				{
					strTimeTitle = gViewerApp.getmLastChaGangTime();
				}
				else
				if (position ==2)
				{
					strTimeTitle = gViewerApp.getmLastDuBanTime();
				}
				viewHolder.ivPushAlarmImage.setImageResource(R.drawable.push_chagangand_duban);
			}
			else
			{
				// For all other leaves, the node's oid is used as the vehicle id; if no vehicle is
				// found, the row keeps an empty subtitle and time and the default icon.
				VehicleInfo vehicle = gViewerApp.findVehicleWithVehiIdno(node.getOid());
				if (vehicle !=null)
				{
					viewHolder.ivPushAlarmImage.setImageResource(GpsUtil.parseStatusImage(gViewerApp,vehicle,vehicle.getIcon(), false, false));
					if (vehicle.getArmTypeStr() != null)
						strSubTitle = vehicle.getArmTypeStr();
					if (vehicle.getArmTime() !=null)
						strTimeTitle = vehicle.getArmTime();
					if (vehicle.isPushAlarmAttachFile())
					{
						viewHolder.ivPushAlarmFile.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		// Empty or null texts hide their view; a recycled row would otherwise keep showing the old
		// text.
		if (strSubTitle == null || strSubTitle.isEmpty())
		{
			viewHolder.tvPushAlarmSubTitle.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.tvPushAlarmSubTitle.setText(strSubTitle);
			viewHolder.tvPushAlarmSubTitle.setVisibility(View.VISIBLE);
		}
		
		if (strTimeTitle == null || strTimeTitle.isEmpty())
		{
			viewHolder. tvPushAlarmTimeTitle.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.tvPushAlarmTimeTitle.setText(strTimeTitle);
			viewHolder. tvPushAlarmTimeTitle.setVisibility(View.VISIBLE);
		}
		// Indents 45 pixels per tree level; for example, a level 2 node is indented 90 pixels.
		convertView.setPadding(node.getLevel() * 45, 0, 0, 0);
		convertView.setBackgroundResource(R.drawable.list_item_selector);
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * '!' maps to 0. Any other section returns one past the index of the first visible node whose
	 * letter starts with it in upper case; for example, a letter "b" at index 3 with section 'B'
	 * gives 4. No match gives -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		int mPosition = 0;
		if (section == '!') {
			return mPosition;
		}

		for (int i = 0; i < getCount(); i++) {

			ListNode mContent = nodeListToShow.get(i);
			String letter = mContent.getLetter();
			char firstChar = letter.toUpperCase().charAt(0);
			if (firstChar == section) {
				mPosition = i + 1;
				return mPosition;
			}
		}
		return -1;
	}

	/**
	 * Every node of the tree in pre-order, used to find nodes by oid.
	 */
	private List<ListNode> nodeList = new ArrayList<ListNode>();
	/**
	 * The visible rows only; this is the list the adapter counts and indexes.
	 */
	private List<ListNode> nodeListToShow = new ArrayList<ListNode>();
	private ListNode root = null;
	private Context mContext;
	private SectionIndexer mIndexer;
	private GViewerApp gViewerApp;
	private final Object mLock = new Object();
	static final class ViewHolder {
		TextView tvPushAlarmTitle;
		TextView tvPushAlarmSubTitle;
		TextView tvPushAlarmLetter;
		TextView tvPushAlarmTimeTitle;
		ImageView ivPushAlarmImage;
		ImageView ivPushAlarmFile;
	}
}
