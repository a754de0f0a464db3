package wfr.sys.HTMLInterface;

/** The mode a user accesses the forms in: normal use, development or permission setting. */
public enum AccessType {
	NORMAL, DEVELOPMENT, PERMISSION;

	/** The access type of the given name (case ignored); NORMAL when none matches. */
	public static AccessType get(String name) {
		for (AccessType type : values()) {
			if (type.name().equalsIgnoreCase(name == null ? null : name.trim())) return type;
		}
		return NORMAL;
	}
}
