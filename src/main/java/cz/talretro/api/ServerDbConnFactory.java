/*
 * Keeps one process-wide connection factory in a static field: set installs it, and get returns
 * it, or null before any set.
 */
package cz.talretro.api;

import java.sql.Connection;

public abstract class ServerDbConnFactory {

    private static ServerDbConnFactory instance;

    public static ServerDbConnFactory get() {
        return instance;
    }

    public static void set(ServerDbConnFactory instance) {
        ServerDbConnFactory.instance = instance;
    }

    public abstract Connection createConnection(String dbName);
}
