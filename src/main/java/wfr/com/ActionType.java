package wfr.com;

/**
 * Tipos de ação associados aos eventos dos componentes (o código é o gravado no banco)
 */
public enum ActionType {
	UNKNOW(0), CHANGE_VALUE(1), EXECUTE_RULE(12);

	private final int code;

	private ActionType(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getDescription() {
		return name();
	}

	public static ActionType getByCode(int code) {
		for (ActionType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return UNKNOW;
	}

	public static ActionType getByDescription(String description) {
		for (ActionType type : values()) {
			if (type.getDescription().equalsIgnoreCase(description)) {
				return type;
			}
		}
		return UNKNOW;
	}
}
