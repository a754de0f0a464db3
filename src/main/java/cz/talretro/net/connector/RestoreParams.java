/*
 * Six public switches, all false by default, read and written directly without accessors.
 */
package cz.talretro.net.connector;

public class RestoreParams {

	public boolean forTesting = false;
	public boolean disableEet = false;
	public boolean disableWebHooks = false;
	public boolean disableSmlouvyAutoMail = false;
	public boolean skipZurnal = false;
	public boolean skipChangelog = false;

}
