/*
 * Unchecked wrapper for a JDBC failure that appends the offending SQL, when known, to its message.
 */
package cz.talretro.util.jdbc;

import java.sql.SQLException;

public final class JdbcException extends RuntimeException {

    private final String sql;

    public JdbcException(String message, String sql, Exception original) {
        super(message, original);
        this.sql = sql;
    }

    @Override
    public String getMessage() {
        if (sql == null) {
            return super.getMessage();
        }
        return super.getMessage() + " for SQL '" + sql + "'";
    }

    /**
     * Returns the cause when it is an SQLException, otherwise this exception itself.
     */
    public Exception preferSQLException() {
        return getCause() instanceof SQLException ? (Exception) getCause() : this;
    }
}
