/*
 * Runs callbacks against a JdbcTemplate bound to a connection from the ConnectionSource. A call
 * either uses auto-commit or one transaction that is committed when the callback returns and
 * rolled back when it throws. The template for the open connection is kept in a thread-local, so a
 * call made from inside another call's callback on the same thread reuses the outer connection and
 * joins its transaction. The failable variants let one chosen checked exception type escape
 * unchanged by tunnelling it through WrappingException.
 */
package cz.talretro.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TxManager {

    private static final Logger LOG = LoggerFactory.getLogger(TxManager.class);

    private final ConnectionSource connectionSource;
    private final ThreadLocal<JdbcTemplate> currentJdbcTemplate;

    /**
     * Just another name for the constructor; each instance keeps its own thread-local.
     */
    public static TxManager onetime(ConnectionSource connectionSource) {
        return new TxManager(connectionSource);
    }

    public TxManager(ConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
        this.currentJdbcTemplate = new ThreadLocal<>();
    }

    public void doWithAutoCommit(final TxManagerAction action) {
        getWithAutoCommit(action);
    }

    public <T> T getWithAutoCommit(final TxManagerFunction<T> function) {
        return doWithConnection(function, true);
    }

    public void doInTransaction(final TxManagerAction action) {
        getInTransaction(action);
    }

    public <E extends Exception> void doInTransaction(final FailableTxManagerAction<E> action, Class<E> exceptionType) throws E {
        getInTransaction(action, exceptionType);
    }

    public <T> T getInTransaction(final TxManagerFunction<T> function) {
        return getInTransaction(function, RuntimeException.class);
    }

    /**
     * exceptionType is the only checked type allowed out; passing RuntimeException.class makes
     * every unchecked exception pass through unchanged.
     */
    public <T, E extends Exception> T getInTransaction(final FailableTxManagerFunction<T, E> function, final Class<E> exceptionType) throws E {
        try {
            return doWithConnection(
                jdbc -> {
                    try {
                        return function.execute(jdbc);
                    } catch (Exception e) {
                        // A matching exception is wrapped because TxManagerFunction.execute may
                        // only throw unchecked exceptions. A non-matching checked exception
                        // becomes an IllegalStateException.
                        if (exceptionType.isInstance(e)) {
                            throw new WrappingException(e);
                        } else if (e instanceof RuntimeException) {
                            throw (RuntimeException) e;
                        } else {
                            throw new IllegalStateException("Unexpected exception!", e);
                        }
                    }
                }, false
            );
        } catch (WrappingException wrapper) {
            // The wrapper already forced a rollback inside doWithConnection before reaching here,
            // so the original exception resurfaces after the transaction has ended.
            throw exceptionType.cast(wrapper.wrapped);
        }
    }

    private <T> T doWithConnection(TxManagerFunction<T> function, boolean autoCommit) {
        // A nested call ignores its own autoCommit flag, so a getWithAutoCommit inside a
        // transaction runs in that transaction, and its exceptions reach the outer call, which
        // then rolls back.
        if (currentJdbcTemplate.get() != null) {
            // reuse the connection already open in this thread instead of starting a nested transaction
            return function.execute(currentJdbcTemplate.get());
        }

        T result = null;
        RuntimeException exception = null;
        boolean success = false;
        Connection conn = null;

        try {
            conn = connectionSource.createConnection();
            // This is the only checked-exception source in the try; createConnection and execute
            // can only throw unchecked exceptions.
            conn.setAutoCommit(autoCommit);  //may throw SQLException (see below)
            final JdbcTemplate jdbcTemplate = new JdbcTemplate(conn);
            // It is set before the callback runs so nested calls on this thread find it. It is
            // cleared in finally even when opening fails.
            currentJdbcTemplate.set(jdbcTemplate);
            result = function.execute(jdbcTemplate);  //will do the jdbc action
            success = true;
        } catch (RuntimeException e) {
            exception = e;
        } catch (SQLException e) {
            exception = new JdbcException("Set auto-commit to " + autoCommit, null, e);
        } finally {
            if (conn != null) {
                // In auto-commit mode each statement is already committed, so there is nothing to
                // finish. An Error thrown by the callback leaves success false, so it still causes
                // a rollback.
                if (!autoCommit) {
                    try {
                        if (success) {
                            conn.commit();
                        } else {
                            conn.rollback();
                        }
                    } catch (Exception e) {
                        LOG.error(success ? "Couldn't commit transaction" : "Couldn't rollback transaction", e);
                        // The first failure wins: a commit, rollback or close error is reported
                        // only when nothing failed earlier. For example, a callback exception
                        // followed by a failed rollback still throws the callback exception.
                        if (exception == null) {
                            exception = new JdbcException(success ? "Commit" : "Rollback", null, e);
                        }
                    }
                }

                try {
                    conn.close();
                } catch (Exception e) {
                    LOG.error("Couldn't close connection", e);
                    if (exception == null) {
                        exception = new JdbcException("Close connection", null, e);
                    }
                }
            }
            currentJdbcTemplate.remove();
        }

        // A failed commit sets exception even though success was true, so the callback's result is
        // discarded rather than returned.
        if (exception != null) {
            throw exception;
        }
        return result;
    }
}
