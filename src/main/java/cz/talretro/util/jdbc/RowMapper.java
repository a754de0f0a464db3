package cz.talretro.util.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The result may be null, and VOID_ROW_MAPPER always returns null.
 */
@FunctionalInterface
public interface RowMapper<T> {

    /** implementations must not call ResultSet.next */
    T mapRow(ResultSet rs) throws SQLException;
}
