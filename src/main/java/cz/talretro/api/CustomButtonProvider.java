/*
 * Declares no methods, only seven string key constants, such as "object", "objectIds",
 * "authSessionId", "customerNo" and "language".
 */
package cz.talretro.api;

public interface CustomButtonProvider {

	public static final String OBJECT_PARAM = "object";

	public static final String OBJECT_IDS_PARAM = "objectIds";

	public static final String AUTH_SESSION_ID_PARAM = "authSessionId";

	public static final String CUSTOMER_NO_PARAM = "customerNo";

	public static final String LICENSE_ID_PARAM = "licenseId";

	public static final String FLEXI_URL = "flexiUrl";

	public static final String LANGUAGE_PARAM = "language";

}
