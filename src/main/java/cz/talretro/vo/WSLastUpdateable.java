/*
 * Gets and sets an entity's last-update time as a Calendar.
 */
package cz.talretro.vo;

import java.util.Calendar;

public interface WSLastUpdateable {

	String LAST_UPDATE = "lastUpdate";
	
	public Calendar getLastUpdate();
	
	public void setLastUpdate(Calendar lastUpdate);

}
