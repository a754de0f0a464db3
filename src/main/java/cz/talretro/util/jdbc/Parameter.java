/*
 * Binds one value to a prepared statement at the given parameter index.
 */
package cz.talretro.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface Parameter {
    void apply(PreparedStatement stmt, int parameterIndex) throws SQLException;
}
