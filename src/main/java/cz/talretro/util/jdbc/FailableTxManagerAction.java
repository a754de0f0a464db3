package cz.talretro.util.jdbc;

/**
 * A Callback in which an action can be performed with just a JdbcTemplate instance.
 */
@FunctionalInterface
public interface FailableTxManagerAction<E extends Exception> extends FailableTxManagerFunction<Void, E> {

    @Override
    default Void execute(final JdbcTemplate jdbc) throws E {
        // The result is discarded, so execute always returns null and actions fit the
        // function-based paths.
        executeAction(jdbc);
        return null;
    }

    void executeAction(JdbcTemplate jdbc) throws E;
}
