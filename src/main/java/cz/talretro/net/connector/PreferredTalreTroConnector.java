/*
 * Holds one process-wide connector in a static field, null until set; every thread sees the same
 * value, and set(null) clears it.
 */
package cz.talretro.net.connector;

public final class PreferredTalreTroConnector {

    private PreferredTalreTroConnector() {
        //private
    }

    private static TalreTroConnector preferredConnector = null;

    public static TalreTroConnector get() {
        return preferredConnector;
    }

    public static void set(TalreTroConnector connector) {
        PreferredTalreTroConnector.preferredConnector = connector;
    }
}
