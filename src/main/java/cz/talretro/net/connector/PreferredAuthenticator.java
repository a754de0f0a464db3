package cz.talretro.net.connector;

/**
 * Preferovaná aplikace rozhraní {@link Authenticator} pro aktuální vlákno.
 */
public final class PreferredAuthenticator {

    private PreferredAuthenticator() {
        //private
    }

    private static final ThreadLocal<Authenticator> THREAD_LOCAL_AUTHENTICATOR = new ThreadLocal<Authenticator>();

    /**
     * Získá preferovanou aplikaci {@link Authenticator}
     */
    public static Authenticator get() {
        return THREAD_LOCAL_AUTHENTICATOR.get();
    }

    /**
     * Nastaví preferovanou aplikaci {@link Authenticator}
     * @param authenticator
     */
    public static void set(Authenticator authenticator) {
        // Setting null leaves an entry that holds null; use remove to drop it.
        THREAD_LOCAL_AUTHENTICATOR.set(authenticator);
    }

    /**
     * Odstraní preferovanou aplikaci {@link Authenticator} pro aktuální vlákno.
     */
    public static void remove() {
        THREAD_LOCAL_AUTHENTICATOR.remove();
    }
}
