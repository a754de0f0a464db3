/*
 * Marks a report as Jasper-defined; its state and construction come entirely from the base report.
 */
package wfr.com;

/**
 * Relatório com definição Jasper
 */
public class WFRJasperReport extends WFRReport {
	private static final long serialVersionUID = 1L;

	public WFRJasperReport(WFRSystem system, StringBuffer content) throws Exception {
		super(system, content);
	}
}
