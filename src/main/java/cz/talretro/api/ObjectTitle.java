package cz.talretro.api;

import cz.talretro.vo.WSIdable;

/**
 * Interface pro definici titulku objektu.
 */
public interface ObjectTitle {

	/**
	 * Metoda vrati titulek objektu.
	 *
	 * @param idable objekt pro ziskani titulku
	 * @return titulek objektu
	 */
	String getTitle(WSIdable idable);
}
