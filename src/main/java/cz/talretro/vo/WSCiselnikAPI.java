package cz.talretro.vo;

/**
 * Pro ciselniky, tridy, skupiny, cleneni. Kazda entita ma svuj nazev.
 */
public interface WSCiselnikAPI extends WSKodable, WSIdable {
	/**
	 * Property name for the nazev field returned by getNazev.
	 */
	final String NAZEV = "nazev";

	public String getNazev();
}
