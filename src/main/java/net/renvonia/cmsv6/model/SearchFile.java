/*
 * Mutable record of one playback search result, plus three file-type constants and a static helper
 * that maps a file type to a string resource id. The helper tests alarm first, then normal, and
 * falls back to the "all" string for any other value, FILE_TYPE_ALL included. isPlaying is a plain
 * flag set through setIsPlaying.
 */
package net.renvonia.cmsv6.model;

import com.dorvilin.cms.R;

/**
 * A recording found by a playback search. beginTime/endTime are seconds of the day; chnMask bit i
 * marks channel i (0 = the single channel chn); fileType 0 normal, 1 alarm. orginalFile and
 * orginalLen are what the device gave, handed back to start the VOD.
 */
public class SearchFile {
	/**
	 * -1 lies outside the two real file types.
	 */
	public static final int FILE_TYPE_ALL = -1;
	public static final int FILE_TYPE_NORMAL = 0;
	public static final int FILE_TYPE_ALARM = 1;

	private String devIdno;
	private String name;
	private String fileTime;
	private int chn;
	/**
	 * Example: chnMask 5 (binary 101) marks channels 0 and 2.
	 */
	private int chnMask;
	/**
	 * Example: beginTime 3600 and endTime 7200 cover 01:00 to 02:00.
	 */
	private int beginTime;
	private int endTime;
	private int fileType;
	private String orginalFile;
	/**
	 * A long, so file lengths beyond the int range fit.
	 */
	private long orginalLen;
	private boolean isPlaying;

	/**
	 * Returns a boxed Integer though each branch yields an int id; 1 gives playback_file_alarm, 0
	 * playback_file_normal, 5 playback_file_all.
	 */
	public static Integer sGetFileTypeRsID(int fileType) {
		if (fileType == FILE_TYPE_ALARM)
			return R.string.playback_file_alarm;
		if (fileType == FILE_TYPE_NORMAL)
			return R.string.playback_file_normal;
		return R.string.playback_file_all;
	}

	public String getDevIdno() { return devIdno; }
	public void setDevIdno(String devIdno) { this.devIdno = devIdno; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getFileTime() { return fileTime; }
	public void setFileTime(String fileTime) { this.fileTime = fileTime; }
	public int getChn() { return chn; }
	public void setChn(int chn) { this.chn = chn; }
	public int getChnMask() { return chnMask; }
	public void setChnMask(int chnMask) { this.chnMask = chnMask; }
	public int getBeginTime() { return beginTime; }
	public void setBeginTime(int beginTime) { this.beginTime = beginTime; }
	public int getEndTime() { return endTime; }
	public void setEndTime(int endTime) { this.endTime = endTime; }
	public int getFileType() { return fileType; }
	public void setFileType(int fileType) { this.fileType = fileType; }
	public String getOrginalFile() { return orginalFile; }
	public void setOrginalFile(String orginalFile) { this.orginalFile = orginalFile; }
	public long getOrginalLen() { return orginalLen; }
	public void setOrginalLen(long orginalLen) { this.orginalLen = orginalLen; }
	public boolean getIsPlaying() { return isPlaying; }
	public void setIsPlaying(boolean isPlaying) { this.isPlaying = isPlaying; }
}
