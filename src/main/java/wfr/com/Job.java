package wfr.com;

import java.io.Serializable;
import java.util.List;

/**
 * Representa um job no banco de dados
 *
 *
 */
public class Job implements Serializable {
	/**
	 * Id do banco de dados
	 */
	private Long id;
	private static final long serialVersionUID = 3914775896044682611L;
	/**
	 * Nome da regra a ser executada
	 */
	private String ruleName;
	/**
	 * Lista de paramêtros do Job
	 */
	private List<String> parameters;

	/**
	 * Configura o nome da regra
	 *
	 * @param ruleName
	 */
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	/**
	 * Configura o Id do job
	 *
	 * @param id
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Obtém o id do job
	 *
	 * @return
	 */
	public Long getId() {
		return this.id;
	}

	/**
	 * Configura os paramêtros do job
	 *
	 * @param parameters
	 */
	public void setParameters(List<String> parameters) {
		this.parameters = parameters;
	}

	/**
	 * Obtém o nome da regra
	 *
	 * @return
	 */
	public String getRuleName() {
		return this.ruleName;
	}

	/**
	 * Obtém os paramêtros da regra
	 *
	 * @return
	 */
	public List<String> getParameters() {
		return this.parameters;
	}
}
