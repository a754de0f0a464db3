/*
 * Factory methods that each capture one value in a Parameter. apply binds the value with the
 * matching typed PreparedStatement setter. toString renders a short readable form, so a parameter
 * list can be printed without dumping binary data.
 */
package cz.talretro.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.sql.rowset.serial.SerialBlob;

public final class Parameters {

    /**
     * Shared zero-length array for statements that take no parameters; being empty, it cannot be
     * altered through sharing.
     */
    public static final Parameter[] NO_PARAMS = new Parameter[0];

    private Parameters() {}

    /**
     * The primitive overloads (bool, integer, longInt) cannot hold null, so they always bind a
     * concrete value.
     */
    public static Parameter bool(final boolean value) {
        return new Parameter() {
            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setBoolean(parameterIndex, value);
            }

            @Override
            public String toString() {
                return Boolean.toString(value);
            }
        };
    }

    public static Parameter integer(final int value) {
        return new Parameter() {
            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setInt(parameterIndex, value);
            }

            @Override
            public String toString() {
                return Integer.toString(value);
            }
        };
    }

    public static Parameter longInt(final long value) {
        return new Parameter() {
            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setLong(parameterIndex, value);
            }

            @Override
            public String toString() {
                return Long.toString(value);
            }
        };
    }

    public static Parameter string(final String value) {
        return new Parameter() {
            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setString(parameterIndex, value);
            }

            @Override
            public String toString() {
                // A null string is bound as SQL NULL by setString and prints as the text "null".
                return value == null ? "null" : value;
            }
        };
    }

    /**
     * @param value epoch milliseconds
     */
    public static Parameter timestamp(final Long value) {
        // A null value binds SQL NULL; otherwise the epoch milliseconds become a Timestamp, so 0
        // is the epoch start.
        return new Parameter() {
            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setTimestamp(parameterIndex, value == null ? null : new Timestamp(value));
            }

            @Override
            public String toString() {
                return value == null ? "null" : Long.toString(value);
            }
        };
    }

    public static Parameter timestamp(final Date value) {
        // Delegates through getTime, so a Date and its millisecond value bind identically, and
        // null stays null.
        return timestamp(value == null ? null : value.getTime());
    }

    public static Parameter bytes(final byte[] value) {
        return new Parameter() {
            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                stmt.setBytes(parameterIndex, value);
            }

            @Override
            public String toString() {
                // Only the length is shown: a three-byte array prints as "byte[3]".
                return value == null ? "null" : ("byte[" + value.length + "]");
            }
        };
    }

    public static Parameter serialBlob(final byte[] value) {
        return new Parameter() {
            @Override
            public void apply(PreparedStatement stmt, int parameterIndex) throws SQLException {
                // A fresh SerialBlob is built from the array on every apply, so reusing the
                // parameter for several statements binds the same bytes each time.
                stmt.setBlob(parameterIndex, new SerialBlob(value));
            }

            @Override
            public String toString() {
                return value == null ? "null" : ("byte[" + value.length + "]");
            }
        };
    }

}
