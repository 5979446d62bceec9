/*
 * Flattens a tree of ListNode objects into an expandable list. nodeList holds every node of the
 * tree, and nodeListToShow holds only the rows on screen: the root and the descendants of expanded
 * branches. A tap on a branch flips its expanded flag, rebuilds the shown rows and notifies the
 * list. A tap on a leaf returns that leaf to the caller. Rows are indented by level, and a leaf
 * shows its vehicle's status icon and, when enabled, its address.
 */
package net.renvonia.cmsv6.adapter;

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

public class DeviceListAdapter extends BaseAdapter implements SectionIndexer
{
	/**
	 * Every tree node in pre-order, searched by oid when a branch is toggled.
	 */
	private List<ListNode> nodeList = new ArrayList<ListNode>();
	/**
	 * The rows getCount, getItem and getView read. After setShowNodeList the adapter holds the
	 * caller's list object, so a later setNodeListToShow clears and refills that same object.
	 */
	private List<ListNode> nodeListToShow = new ArrayList<ListNode>();
	private ListNode root = null;
	private Context mContext;
	
	private final Object mLock = new Object();
	private SectionIndexer mIndexer;
	private GViewerApp gViewerApp;
	
	public DeviceListAdapter(GViewerApp app, Context _context, ListNode Root){
		super();
		gViewerApp = app;
		mContext = _context;
		setNodeRoot(Root);
	}
	
	/**
	 * nodeList is rebuilt before root is assigned, and root must be set before setNodeListToShow,
	 * which starts from it.
	 */
	public void setNodeRoot(ListNode Root){
		nodeList.clear();
		establishNodeList(Root);
		root = Root;
		setNodeListToShow();
	}
	
	public void setShowNodeList(List<ListNode> node){
		this.nodeListToShow = node;
		notifyDataSetChanged();
	}
	/*
	 * 将树的全部节点存入nodeList中
	 */
	public void establishNodeList(ListNode node){
		// Pre-order: a node goes in before its children, and leaves or null child lists end the
		// recursion. Root A with children B (child C) and D gives A, B, C, D.
		nodeList.add(node);
		if(!node.isLeafOrNot()){
			List<ListNode> children = node.getChildren();
			if(children != null){
				for (int i = 0; i < children.size(); i++) {
					establishNodeList(children.get(i));
				}
			}
		}
	}
	
	/*
	 * 将要显示的节点存入nodeListToShow中
	 */	
	public void setNodeListToShow(){
		nodeListToShow.clear();
		establishNodeListToShow(root);
	}
	/*
	 * 将树中非叶子节点，并且已展开的节点显示在列表中
	 * 显示树的非叶的Level,存入nodeListToShow中，并根据情况展开叶子节点
	 * 用递归方法实现
	 */
	public void establishNodeListToShow(ListNode node){
		// Each visited node is shown, but children are visited only under an expanded non-leaf
		// with a child list. With A expanded, B folded over C, and D: A, B, D.
		nodeListToShow.add(node);
		if(node.getExpanded() && !node.isLeafOrNot() && node.getChildren()!= null){
			List<ListNode> children = node.getChildren();
			for (int i = 0; i < children.size(); i++) {
				establishNodeListToShow(children.get(i));
			}
		}
	}
	
	/*
	 * position位置的树开叶状态改变（由开转合，由合转开）
	 */
	public void changeNodeExpandOrFold(int position){
		// Flips every node in nodeList whose oid matches the tapped row, so nodes sharing an oid
		// toggle together. The shown rows change only when setNodeListToShow runs.
		String oid = nodeListToShow.get(position).getOid();
		for (int i = 0; i < nodeList.size(); i++) {
			if (nodeList.get(i).getOid().equals(oid)) {
				boolean flag = nodeList.get(i).getExpanded();
				nodeList.get(i).setExpanded(!flag);
			}
		}
	}
	
	public ListNode OnListItemClick(int position){
		ListNode node = nodeListToShow.get(position);	
		// A branch returns null after its rows are rebuilt and the list is notified, so callers
		// act only on a non-null leaf.
		if (!node.isLeafOrNot()) {
			changeNodeExpandOrFold(position);
			setNodeListToShow();
			notifyDataSetChanged();
			return null;
		} else {
			return node;
		}
	}
	
	/*
	 * 位置position的节点内容
	 */
	public ListNode getPositionContent(int position){
		return nodeListToShow.get(position);
	}

	@Override
	public int getCount() {
		return nodeListToShow.size();
	}

	@Override
	public Object getItem(int position) {
		return nodeListToShow.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a row's id shifts whenever a branch above it expands or folds.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.device_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.device_item_title);
			viewHolder.tvSubTitle = (TextView) convertView
					.findViewById(R.id.device_sub_title);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.device_item_catalog);
			viewHolder.ivImage = (ImageView) convertView
					.findViewById(R.id.device_item_image);
			convertView.setTag(viewHolder);
		}

		ListNode mContent = nodeListToShow.get(position);
		
		viewHolder.tvTitle.setText(mContent.getName());
		// The catalog letter view is hidden on every row.
		viewHolder.tvLetter.setVisibility(View.GONE);
		// Branches keep this empty subtitle, so their subtitle view is always hidden.
		String subTitle = "";
		if (!mContent.isLeafOrNot()) {
			if (mContent.getExpanded()) {
				viewHolder.ivImage.setImageResource(R.drawable.btn_coalesce);
			} else {
				viewHolder.ivImage.setImageResource(R.drawable.btn_expand);
			}
		} else {
			// Leaves are looked up as vehicles by oid. If no vehicle is found, the icon is cleared
			// and the subtitle stays empty.
			VehicleInfo vInfo = gViewerApp.findVehicleWithVehiIdno(mContent.getOid());
			if (vInfo != null) {
				int statusresId = GpsUtil.parseStatusImage(gViewerApp, vInfo, vInfo.getIcon(), false, false);
				viewHolder.ivImage.setImageResource(statusresId);
				subTitle = vInfo.getAddress();
			} else {
				viewHolder.ivImage.setImageDrawable(null);
			}
		}
		
		// The subtitle shows only when addresses are enabled and the leaf's vehicle address is
		// non-empty. Otherwise the view is GONE, so a recycled row never keeps an old address.
		if(gViewerApp.isGeoAddress()){
			// 是否显示位置信息
			if(subTitle!=null && !subTitle.isEmpty()){
				viewHolder.tvSubTitle.setText(subTitle);
				viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tvSubTitle.setVisibility(View.GONE);
			}
		}else{
			viewHolder.tvSubTitle.setVisibility(View.GONE);
		}
		
		// Indents 45 pixels per level: a level-2 node gets 90 pixels of left padding.
		convertView.setPadding(mContent.getLevel() * 45, 0, 0, 0);
		convertView
				.setBackgroundResource(R.drawable.list_item_selector);
		return convertView;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// The section '!' maps to position 0. Otherwise the first shown row whose letter starts,
		// in upper case, with the section char gives its index plus one: a match at row 3 returns
		// 4. No match returns -1.
		if (section=='!') {
			return 0;
		} else {
			for (int i = 0; i < getCount(); i++) {
				ListNode mContent = nodeListToShow.get(i);
				String letter = mContent.getLetter();

				char firstChar = letter.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i + 1;
				}
			}

		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0, and getSections returns null.
		return 0;
	}

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvLetter;
		ImageView ivImage;
	}

}
