/*
 * Supplies the JDBC connection that TxManager opens for each outermost call.
 */
package cz.talretro.util.jdbc;

import java.sql.Connection;

@FunctionalInterface
public interface ConnectionSource {
    Connection createConnection();
}
