package cz.talretro.vo;

import java.util.Date;

/**
 * Provides access to properties of certain webdav objects.
 */
public interface WebDavObj {
	public String getKod();

	public String getNazev();

	/**
	 * Unlike WSLastUpdateable, the last update here is a Date, not a Calendar.
	 */
	public Date getLastUpdate();
}
