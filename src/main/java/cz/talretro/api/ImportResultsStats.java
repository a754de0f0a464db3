/*
 * Bundles the per-record import results with the aggregate counters, and derives an overall
 * failure flag from the results.
 */
package cz.talretro.api;

import java.util.List;

/**
 * Container na vysledky importu a jejich statistiku.
 */
public class ImportResultsStats {
	private List<ImportResult> results;
	private ImportStats importStats;

	public ImportResultsStats(List<ImportResult> results, ImportStats importStats) {
		this.results = results;
		this.importStats = importStats;
	}

	public List<ImportResult> getResults() {
		return results;
	}

	public ImportStats getImportStats() {
		return importStats;
	}

	/**
	 * True when any result carries a non-empty error list. A null or empty result list counts as
	 * no failure. Each result's getErrors must be non-null.
	 */
	public boolean isFailure() {
		return results != null && results.stream()
				.anyMatch(r -> !r.getErrors().isEmpty());
	}
}
