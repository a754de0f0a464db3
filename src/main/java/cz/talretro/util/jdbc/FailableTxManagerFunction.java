package cz.talretro.util.jdbc;

/**
 * A Callback in which the datafile access is performed, within a transaction.
 */
@FunctionalInterface
public interface FailableTxManagerFunction<R, E extends Exception> {

    /**
     * Throwing an E rolls the transaction back and reaches the caller unchanged.
     */
    R execute(JdbcTemplate jdbc) throws E;
}
