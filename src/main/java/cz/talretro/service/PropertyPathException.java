package cz.talretro.service;

import cz.talretro.vo.PathPart;

import java.util.List;

/**
 * Výjimka, která je vztažena k určité cestě ve struktuře objektů.
 * 
 *         Kromě cesty <code>path</code> má výjimka metodu
 *         <code>getPropertyName()</code>, která vrací název vlastnosti,
 *         v níž je konkrétní chyba.
 * 
 * 
 */
public interface PropertyPathException {

	/**
	 * Vrátí celou cestu absolutním umístěním
	 * 
	 * @return List<PathPart> path
	 */
	public List<PathPart> getPath();

	/**
	 * Vrátí název vlastnosti ve které je výjimka
	 * 
	 * @return String propertyName
	 */
	public String getPropertyName();
}
