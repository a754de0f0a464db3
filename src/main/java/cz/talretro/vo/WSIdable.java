package cz.talretro.vo;

/**
 * Entity that can be identified by its id.
 */
public interface WSIdable {
	/**
	 * Property name for the id field returned by getId.
	 */
	final String ID = "id";

	public int getId();
	public void setId(int id);
}
