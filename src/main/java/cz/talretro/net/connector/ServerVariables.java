package cz.talretro.net.connector;

import java.lang.reflect.Constructor;

/**
 * Each constant names a server setting with its value type, whether it applies in cloud, an
 * optional custom key and optional license keys.
 */
public enum ServerVariables {
    /**
     * Klíč k zapnutí/vypnutí OTP autentizace
     */
    OTP_REQUIRE(true, Boolean.class, new String[]{"auth-otp"}),
    /**
     * Klíč pro přepínání autentizačních mechanismů. Výchozí hodnota je INTERNAL.
     */
    AUTHN_TYPE(true, String.class) {
        @Override
        public Object getDefaultValue() {
            return "INTERNAL";
        }
    },
    /**
     * Klíč, který definuje zda je vyžadováno SSO (Single Sign On). Typem je zde Boolean.
     */
    SSO_REQUIRE(true, Boolean.class),
    /**
     * Klíč definující URL pro přihlášení přes SSO.
     */
    SSO_LOGIN_URL(true, String.class, new String[]{"auth-sso-openid", "auth-sso-saml"}),
    /**
     * Klíč definující URL pro odhlášení přes SSO.
     */
    SSO_LOGOUT_URL(true, String.class, new String[]{"not implemented"}),
    /**
     * Klíč definující URL pro změnu hesla přes SSO.
     */
    SSO_CHNG_PASSWD_URL(true, String.class, new String[]{"auth-sso-openid", "auth-sso-saml"}),
    /**
     * Klíč pro uložení otisku certifikátu pro SSO typu SAML
     */
    SSO_CERT_FINGERPRINT(true, String.class, new String[]{"auth-sso-saml"}),
    /**
     * Klíč pro uložení indentifikátoru SP (service provider) pro SSO typu SAML
     */
    SSO_SERVICE_PROVIDER_ID(true, String.class, new String[]{"auth-sso-saml"}),
    /**
     * Zakazuje HTML přihlášení ve webovém rozhraní.
     */
    WEB_DISABLE_HTML_LOGIN(true, Boolean.class),
    /**
     * kvalita hesla
     */
    PASSWORD_QUALITY(true, Long.class),
    /**
     * server podporuje mzdy
     */
    SUPPORT_MZDY(false, Boolean.class, "supportMzdy"),
    /**
     * Hodnota, zda je povolená podpora pro JDBC.
     */
    SUPPORT_JDBC(true, Boolean.class),
    /**
     * atribut pro listen na publicke IP
     */
    LISTEN_PUBLIC(false, Boolean.class, "listenPublic"),
    /**
     * povolení specifické hlavičky pro REST API (Access-Control-Allow-Origin)
     */
    ACCESS_CONTROL_ALLOW_ORIGIN(true, String.class, new String[]{"rest-api-rw"}),
    /**
     * Port, na kterém poslouchá server
     */
    PORT(false, Integer.class, "port"),
    ITH_USERS_MANAGEMENT(true, Boolean.class),
    /**
     * Jaký je zvolený vzhled pro webové rozhraní
     */
    WEB_THEME(true, String.class),
    /**
     * K dispozici v cloudu. Adresář s přepsaným obsahem.
     */
    CLOUD_OVERRIDE_DIR(true, String.class),
    /**
     * K dispozici v cloudu. Default je TRUE.
     */
    SHOW_REGISTRATION_EMAIL_PROMPT(true, Boolean.class) {
        @Override
        public Object getDefaultValue() {
            return true;
        }
    };

    private final String key;
    private final boolean inCloud;
    private final Class type;
    /**
     * Only the array constructor sets this. Otherwise it stays null and the property is not
     * license-bound.
     */
    private String[] requiredLicenseKeys;

    private ServerVariables(boolean inCloud, Class type, String key) {
        this.key = key;
        this.inCloud = inCloud;
        this.type = type;
    }

    private ServerVariables(boolean inCloud, Class type) {
        // The cast picks the String overload; a bare null would be ambiguous with the String[]
        // one.
        this(inCloud, type, (String) null);
    }

    private ServerVariables(boolean inCloud, Class type, String[] reqLicKeys) {
        this(inCloud, type, (String) null);
        requiredLicenseKeys = reqLicKeys;
    }

    /**
     * Looks up by constant name first, then by custom key. For example, "supportMzdy" finds
     * SUPPORT_MZDY. An unknown key rethrows the original exception. A null key throws
     * NullPointerException from valueOf.
     */
    public static ServerVariables findByKey(String key) {
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            for (ServerVariables var : ServerVariables.values()) {
                if (var.getKey().equals(key)) {
                    return var;
                }
            }
            throw e;
        }
    }

    /**
     * Turns an unknown name into null. A null name still throws NullPointerException.
     */
    public static ServerVariables safeValueOf(String name) {
        try {
            return findByKey(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getKey() {
        // Constants without a custom key use their constant name.
        return key != null ? key : name();
    }

    public boolean getInCloud() {
        return inCloud;
    }

    public Class getType() {
        return type;
    }

    public boolean isPropertyForLicensedFeature() {
        return requiredLicenseKeys != null && requiredLicenseKeys.length > 0;
    }

    public String[] getRequiredLicenseKeys() {
        return requiredLicenseKeys;
    }

    /**
     * Blank input gives the default. Otherwise the trimmed text goes to the type's String
     * constructor. For example, " 8080 " for PORT gives Integer 8080, and Boolean is true only for
     * "true" in any case. Bad numbers arrive wrapped in RuntimeException.
     */
    public Object getVariableValue(final String value) {
        try {
            if (value == null || value.trim().isEmpty()) {
                return getDefaultValue();
            }
            // Every type used here must have a public constructor taking one String.
            final Constructor c = getType().getConstructor(String.class);
            return c.newInstance(value.trim());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Boolean settings default to FALSE and others to null. AUTHN_TYPE and
     * SHOW_REGISTRATION_EMAIL_PROMPT override this.
     */
    public Object getDefaultValue() {
        return getType() == Boolean.class ? Boolean.FALSE : null;
    }
}
