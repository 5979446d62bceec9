/*
 * Mutable node of a team tree: each team holds its own child list and a vehicle counter, which
 * callers grow with addChildTeam and addVehiCount.
 */
package net.renvonia.cmsv6.model.bd808;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle group (company or team). Children and the vehicle count are filled after loading.
 */
public class VehicleTeam {
	private Integer id;
	private Integer parentId;
	private String name;
	private Integer level;
	/**
	 * Starts at 0 and only rises by one per addVehiCount; nothing resets it, so counting the same
	 * vehicles twice doubles it.
	 */
	private Integer vehiCount = 0;
	private List<VehicleTeam> lstChildTeam = new ArrayList<VehicleTeam>();

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getParentId() { return parentId; }
	public void setParentId(Integer parentId) { this.parentId = parentId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public void setLevel(Integer level) { this.level = level; }
	public Integer getVehiCount() { return vehiCount; }
	/**
	 * Returns the live list, so caller changes alter the tree.
	 */
	public List<VehicleTeam> getLstChildTeam() { return lstChildTeam; }

	public void addVehiCount() {
		vehiCount++;
	}

	public void addChildTeam(VehicleTeam team) {
		// No check for duplicates or for a team added under itself.
		lstChildTeam.add(team);
	}
}
