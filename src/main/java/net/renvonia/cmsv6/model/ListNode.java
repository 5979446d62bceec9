/*
 * Node of a tree shown as a list. Each node keeps a link to its parent, a child list created on
 * first add, and its name, oid, value, leaf flag and icon ids. The constructor does not register
 * the node with its parent, so the caller must also call addChildNode on the parent. Depth is
 * worked out by walking parent links, and the expand or fold icon is chosen from the expanded
 * flag.
 */
package net.renvonia.cmsv6.model;

import java.util.ArrayList;
import java.util.List;

public class ListNode {
	private ListNode parent = null;
	/**
	 * Stays null until the first addChildNode, so getChildren returns null for a node that never
	 * had children.
	 */
	private List<ListNode> children = null;
	private String letter;
	private String name;
	private String oid = null;
	private String value = null;
	private boolean isLeaf = false;
	private boolean isExpanded = false;
	private int icon = -1;
	private int iconForExpandedOrFolded = -1;
	private int iconForExpanding = -1;
	private int iconForFolding = -1;
	private boolean tableItemOrNot = false;
	private String pinYinFirst;
	
	/**
	 * exIcon goes to iconForExpanding and foIcon to iconForFolding; the expanded flag starts
	 * false, so the fold icon is shown first.
	 */
	public ListNode(ListNode parent, String name, String oid, boolean isLeaf,
			int icon, int exIcon, int foIcon) {
		this.parent = parent;
		this.oid = oid;
		this.name = name;
		this.isLeaf = isLeaf;
		this.icon = icon;
		this.iconForExpanding = exIcon;
		this.iconForFolding = foIcon;
	}
	
	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinYinFirst() {
		return pinYinFirst;
	}

	public void setPinYinFirst(String pinYinFirst) {
		this.pinYinFirst = pinYinFirst;
	}

	public void setTableItemOrNot(boolean tableItemOrNot) {
		this.tableItemOrNot = tableItemOrNot;
	}
	
	public boolean getTableItemOrNot(){
		return this.tableItemOrNot;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public void setIcon(int icon){
		this.icon = icon;
	}
	
	public int getIcon(){
		return this.icon;
	}
	
	public String getDescription() {
		return this.name;
	}

	public String getOid() {
		return this.oid;
	}
	
	public boolean isLeafOrNot() {
		return isLeaf;
	}
	
	/**
	 * Counts parent links by recursion: a root is 0, its child 1 and a grandchild 2, so the cost
	 * grows with depth.
	 */
	public int getLevel() {
		return this.parent == null ? 0 : this.parent.getLevel() + 1;
	}
	
	public void setExpanded(boolean isExpanded){
		this.isExpanded = isExpanded;
	}
	
	public boolean getExpanded(){
		return this.isExpanded;
	}
	
	public void addChildNode(ListNode child) {
		if(children == null) {
			children = new ArrayList<ListNode>();
		}
		children.add(child);
	}
	
	/**
	 * Empties the existing list but keeps it, so after the first add getChildren returns an empty
	 * list rather than null.
	 */
	public void clearChildren(){
		if(children != null){
			this.children.clear();
		}
	}
	
	public boolean isRoot() {
		return this.parent == null;
	}
	
	//展开图标值
	public void setExpandIcon(int expand){
		this.iconForExpanding = expand;
	}
	
	//折叠图标值
	public void setFoldIcon(int fold){
		this.iconForFolding = fold;
	}
	
	/**
	 * With expand icon 3 and fold icon 4, an expanded node returns 3 and a folded one returns 4.
	 */
	public int getExpandOrFoldIcon(){
		return this.isExpanded ? iconForExpanding : iconForFolding;
	}
	
	public List<ListNode> getChildren() {
		return this.children;
	}

}
