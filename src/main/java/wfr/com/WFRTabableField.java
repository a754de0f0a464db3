package wfr.com;

import java.io.Serializable;

/**
 * Componente de um formulário que o usuário retirou da tabulação; iguais quando têm o mesmo código
 */
public class WFRTabableField implements Serializable {
	private static final long serialVersionUID = 1L;
	private String codigo;

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof WFRTabableField && codigo != null && codigo.equals(((WFRTabableField) obj).codigo);
	}

	@Override
	public int hashCode() {
		return codigo == null ? 0 : codigo.hashCode();
	}
}
