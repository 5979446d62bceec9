/*
 * Tracks one service key and its failures, so that a key failing more than three times rests until
 * the day changes.
 */
package net.renvonia.cmsv6.map;

import java.util.Calendar;
import java.util.Date;

public class GeoAk {
	public Date m_FaileTime;
	public int m_nFailedCount;
	public String m_szAk;
	
	public GeoAk(String ak)
	{
		m_szAk = ak;
		m_nFailedCount = 0;
		m_FaileTime = new Date();
	}
	
	private int getMonthDay(Date dt)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		int m = calendar.get(Calendar.DATE);
		return m;
	}
	
	/**
	 * For example, a fourth failure on the 5th blocks the key for the rest of that day. The first
	 * check on another day-of-month resets the count.
	 */
	public synchronized boolean isValid(){
		if(m_nFailedCount>3)
		{
			Date tmCur = new Date();
			if(getMonthDay(m_FaileTime) != getMonthDay(tmCur))
			{	
				m_nFailedCount = 0;
			}
			else
			{
				return false;
			}
		}
		
		return true;
	}
	
	public synchronized void setFailed(){	
			m_nFailedCount++;
			m_FaileTime = new Date();
	}
	
	public String getAK()
	{
		return m_szAk;
	}
}
