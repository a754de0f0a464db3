package wfr.com;

/**
 * Relatório feito no gerador de relatórios do Maker
 */
public class WFRMakerReport extends WFRReport {
	private static final long serialVersionUID = 1L;

	public WFRMakerReport(WFRSystem system, StringBuffer content) throws Exception {
		super(system, content);
	}
}
