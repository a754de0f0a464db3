package cz.talretro.api;

import java.io.Serializable;

/**
 * Zjednodušený popis reportu.<br>
 * <br>
 * <code>reportId</code> = identifikátor reportu<br>
 * <code>reportName</code> = název reportu<br>
 * <code>evidence</code> = adresa evidence, nad kterou se tento report provádí<br>
 */
public class ReportDescriptorSimple implements Serializable {

	public String reportId;
	public String reportName;
	public String evidence;
	
	public ReportDescriptorSimple() {
		super();
	}
	
	public ReportDescriptorSimple(String reportId, String reportName, EvidenceType evidence) {
		super();
		this.reportId = reportId;
		this.reportName = reportName;
		// Only the evidence path is kept, not the EvidenceType itself. A null evidence gives a
		// null path.
		this.evidence = evidence != null ? evidence.getPath() : null;
	}
	
	public String getReportId() {
		return reportId;
	}
	
	public String getReportName() {
		return reportName;
	}

	public String getEvidencePath() {
		return evidence;
	}
}
