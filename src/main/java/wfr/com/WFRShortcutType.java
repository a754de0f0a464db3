package wfr.com;

/**
 * Tipos de atalho da área de trabalho; cada um abre o seu destino por uma função do cliente
 */
public enum WFRShortcutType {
	SISTEMA(""), FORMULARIO(""), RELATORIO("");

	/** Client-side function names live with the pages, which the project hides */
	private final String function;

	private WFRShortcutType(String function) {
		this.function = function;
	}

	public String getFunction() {
		return function;
	}
}
