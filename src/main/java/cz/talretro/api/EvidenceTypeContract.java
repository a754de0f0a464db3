package cz.talretro.api;

/**
 * Modeluje dany typ evidence
 */
public interface EvidenceTypeContract
{
	/**
	 * Vraci class file referencovane danou evidenci
	 * 
	 * @return
	 */
	String getResourceClass();

	/**
	 * Vraci cestu k resource
	 * 
	 * @return
	 */
	String getPath();

	/**
	 * Vraci cestu k resource v angl.
	 * 
	 * @return
	 */
	String getPathEn();
	
	/**
	 * Vraci mozne varianty path, kterymi lze evidenci oslovit.
	 * @return
	 */
	public String[] getAliasPaths();
}
