/*
 * Ready-made RowMapper constants that read the first column of the current row as one Java type.
 * They suit single-column queries. Per the RowMapper contract they never advance the cursor, so
 * the caller must position the ResultSet first.
 */
package cz.talretro.util.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class RowMappers {
    private RowMappers() {}

    /**
     * Ignores the row entirely and returns null, for queries whose rows carry no needed value.
     */
    public static final RowMapper<Void> VOID_ROW_MAPPER = new RowMapper<Void>() {
        @Override
        public Void mapRow(ResultSet rs) throws SQLException {
            return null;
        }
    };

    public static final RowMapper<Boolean> BOOLEAN_ROW_MAPPER = new RowMapper<Boolean>() {
        @Override
        public Boolean mapRow(ResultSet rs) throws SQLException {
            return rs.getBoolean(1);
        }
    };

    /**
     * getInt returns 0 for SQL NULL, so NULL and 0 look the same here; the Long and Boolean
     * mappers likewise yield 0 and false.
     */
    public static final RowMapper<Integer> INTEGER_ROW_MAPPER = new RowMapper<Integer>() {
        @Override
        public Integer mapRow(ResultSet rs) throws SQLException {
            return rs.getInt(1);
        }
    };

    public static final RowMapper<Long> LONG_ROW_MAPPER = new RowMapper<Long>() {
        @Override
        public Long mapRow(ResultSet rs) throws SQLException {
            return rs.getLong(1);
        }
    };

    public static final RowMapper<String> STRING_ROW_MAPPER = new RowMapper<String>() {
        @Override
        public String mapRow(ResultSet rs) throws SQLException {
            return rs.getString(1);
        }
    };

    public static final RowMapper<byte[]> BYTES_ROW_MAPPER = new RowMapper<byte[]>() {
        @Override
        public byte[] mapRow(ResultSet rs) throws SQLException {
            return rs.getBytes(1);
        }
    };
}
