package cz.talretro.net.connector;

/**
 * DESKTOP and API count as neither legacy nor current web UI.
 */
public enum ClientType {
	MOBILE,
	TABLET,
	DESKTOP,
	WEB,
	API,
	FLEXI;

	// starsi verze webu
	public boolean isLegacyWebUI() {
		return this == WEB || this == TABLET || this == MOBILE;
	}

	// jakakoliv verze webu
	public boolean isWebUI() {
		// FLEXI is web UI but not legacy, so isWebUI is a superset of isLegacyWebUI.
		return this == FLEXI || isLegacyWebUI();
	}
}
