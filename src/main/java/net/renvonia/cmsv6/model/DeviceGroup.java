/*
 * Mutable holder for a device group's id, name and parent id; all are null until set.
 */
package net.renvonia.cmsv6.model;

public class DeviceGroup {
	private Integer id;
	private String name;
	private Integer parentId;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getParentId() { return parentId; }
	public void setParentId(Integer parentId) { this.parentId = parentId; }
}
