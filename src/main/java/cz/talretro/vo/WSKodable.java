package cz.talretro.vo;

/**
 * Entity that has "kod" field. NOT a fiscal code (DIC)
 */
public interface WSKodable {

	/**
	 * Property name for the kod field returned by getKod.
	 */
	final String KOD = "kod";

	public String getKod();
	public void setKod(String kod);
}
