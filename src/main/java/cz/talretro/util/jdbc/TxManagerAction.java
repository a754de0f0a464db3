package cz.talretro.util.jdbc;

/**
 * A Callback in which an action can be performed with just a JdbcTemplate instance.
 */
@FunctionalInterface
public interface TxManagerAction extends TxManagerFunction<Void> {

    @Override
    default Void execute(final JdbcTemplate jdbc) {
        // The result is discarded, and execute always returns null.
        executeAction(jdbc);
        return null;
    }

    void executeAction(JdbcTemplate jdbc);
}
