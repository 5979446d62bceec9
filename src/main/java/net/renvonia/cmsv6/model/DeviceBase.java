/*
 * Extends DeviceObject with a device status and a user account, and derives online state and
 * per-channel display names from them.
 */
package net.renvonia.cmsv6.model;

public class DeviceBase extends DeviceObject {
	private DeviceStatus status;
	protected UserAccountEx userAccount;
	
	public UserAccountEx getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccountEx userAccount) {
		this.userAccount = userAccount;
	}

	public DeviceStatus getStatus() {
		return status;
	}

	public void setStatus(DeviceStatus status) {
		this.status = status;
	}
	
	/**
	 * A missing status or missing online value counts as offline; only an online value greater
	 * than zero counts as online.
	 */
	public boolean isOnline() {
		return getStatus()!=null && getStatus().getOnline()!=null && getStatus().getOnline() > 0;
	}
	
	public boolean hasVideo() {
		return true;
	}
	
	/**
	 * Uses the inherited comma-separated chnName: with "Front,Rear", channel 1 gives "Rear" and
	 * channel 5 falls back to "CH 6".
	 */
	public String getChannelName(int chn)
	{
		String ret = "CH " + (chn+1);
		if(chnName != null) {
			String [] arrName = chnName.split(",");
			if(chn < arrName.length)
				ret = arrName[chn];
		}
		return ret;
	}
}
