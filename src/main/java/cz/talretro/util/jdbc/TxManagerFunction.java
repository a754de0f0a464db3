package cz.talretro.util.jdbc;

/**
 * A Callback in which the datafile access is performed, throwing only unchecked exceptions.
 */
@FunctionalInterface
public interface TxManagerFunction<R> extends FailableTxManagerFunction<R, RuntimeException> {

    /**
     * Narrows the throws clause so callers need no checked-exception handling.
     */
    @Override
    R execute(JdbcTemplate jdbc);
}
