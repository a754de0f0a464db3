package wfr.com;

import java.io.Serializable;

/**
 * Relatório do sistema: a definição lida do banco ou do RTM, com o código e o nome com que é chamado
 */
public class WFRReport implements Serializable {
	private static final long serialVersionUID = 1L;
	protected transient WFRSystem system;
	protected StringBuffer content;
	protected String name = "";
	protected String id = "";

	public WFRReport(WFRSystem system, StringBuffer content) throws Exception {
		this.system = system;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
