package cz.talretro.api;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum NamedUserType {
	NORMAL,
	READ_ONLY,
	REST_API,
	REST_API_INACTIVE, // por. rola REST_API, ale neaktivní
	AUTOMATIC;

	private static final Logger LOG = LoggerFactory.getLogger(NamedUserType.class);

	/**
	 * @return hodnota enumu z NamedUserType, prípadne AUTOMATIC pre prázdne alebo neznáme meno
	 */
	public static NamedUserType safeValueOf(String name) {
		// Null or empty names map to AUTOMATIC silently. Unknown names are logged at error level.
		// valueOf is case-sensitive, so a lowercase "normal" also yields AUTOMATIC.
		try {
			return StringUtils.isNotEmpty(name) ? NamedUserType.valueOf(name) : AUTOMATIC;
		} catch (IllegalArgumentException e) {
			LOG.error(e.getMessage(), e);
			return AUTOMATIC;
		}
	}

	/**
	 * Zodpovedá, či ide o REST API usera (aktívneho alebo neaktívneho).
	 */
	public static boolean isRestApi(NamedUserType userType) {
		return userType == REST_API || userType == REST_API_INACTIVE;
	}

	/**
	 * Automatickí a neaktívni REST API useri nie sú viditeľní.
	 */
	public static boolean isVisibleToUsers(NamedUserType userType) {
		// A null user type counts as visible.
		return userType != AUTOMATIC && userType != REST_API_INACTIVE;
	}

	/**
	 * Only NORMAL and REST_API change. Every other value returns itself, so inactivating twice
	 * gives the same result as once.
	 */
	public NamedUserType inactivate() {
		if (this == NORMAL) return AUTOMATIC;
		if (this == REST_API) return REST_API_INACTIVE;
		return this;
	}
}
