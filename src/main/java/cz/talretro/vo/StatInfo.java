package cz.talretro.vo;

/**
 * A country's currency, its dual currency and the dual currency's rate.
 */
public class StatInfo {

	private final String kodMeny;
	private final String kodMenyDual;
	private final Double kurzDualMeny;

	public StatInfo(String kodMeny, String kodMenyDual, Double kurzDualMeny) {
		this.kodMeny = kodMeny;
		this.kodMenyDual = kodMenyDual;
		this.kurzDualMeny = kurzDualMeny;
	}

	public String getKodMeny() {
		return kodMeny;
	}

	public String getKodMenyDual() {
		return kodMenyDual;
	}

	public Double getKurzDualMeny() {
		return kurzDualMeny;
	}
}
