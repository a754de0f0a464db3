/*
 * Immutable pair of detail parameters and an optional include collection that shapes import result
 * output. The constructor stores both references as given, without checks.
 */
package cz.talretro.api;

import java.util.Collection;

/**
 * Parametry pro vysledek importu.
 */
public class ImportResultParameters {

	/**
	 * Shared default with fresh DetailParameters and a null include collection, so readers of
	 * getIncludes must handle null.
	 */
	public static final ImportResultParameters EMPTY = new ImportResultParameters(new DetailParameters(), null);

	private final DetailParameters detailParameters;
	private final Collection<String> includes;

	public ImportResultParameters(DetailParameters detailParameters, Collection<String> includes) {
		this.detailParameters = detailParameters;
		this.includes = includes;
	}

	public DetailParameters getDetailParameters() {
		return detailParameters;
	}

	public Collection<String> getIncludes() {
		return includes;
	}
}
