package cz.talretro.util.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs SQL on the one connection of a TxManager call. Values are bound as {@link Parameters};
 * a driver's SQLException comes out as a JdbcException naming the SQL.
 */
public final class JdbcTemplate {

    private final Connection connection;

    public JdbcTemplate(Connection connection) {
        this.connection = connection;
    }

    /**
     * @return the number of rows changed
     */
    public int update(String sql, Parameter... params) {
        try (PreparedStatement stmt = prepare(sql, params)) {
            return stmt.executeUpdate();
        } catch (SQLException e) {
            throw new JdbcException("Update", sql, e);
        }
    }

    public <T> List<T> query(String sql, RowMapper<T> mapper, Parameter... params) {
        return query(sql, mapper, RecordFilter.Defaults.acceptAll(), params);
    }

    /**
     * The mapped rows that the filter accepts, in the order the database gives them.
     */
    public <T> List<T> query(String sql, RowMapper<T> mapper, RecordFilter<T> filter, Parameter... params) {
        try (PreparedStatement stmt = prepare(sql, params); ResultSet rs = stmt.executeQuery()) {
            List<T> result = new ArrayList<>();
            while (rs.next()) {
                T row = mapper.mapRow(rs);
                if (filter.accept(row)) {
                    result.add(row);
                }
            }
            return result;
        } catch (SQLException e) {
            throw new JdbcException("Query", sql, e);
        }
    }

    private PreparedStatement prepare(String sql, Parameter... params) throws SQLException {
        PreparedStatement stmt = connection.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                params[i].apply(stmt, i + 1);
            }
        } catch (SQLException e) {
            stmt.close();
            throw e;
        }
        return stmt;
    }
}
