/*
 * Tests TxManager on a new in-memory H2 database for each test. Each database has table ucet with
 * accounts A = 100 and B = 0 and a check that keeps zustatek at or above zero. The tests cover
 * commit and rollback, TxProxy running each proxied Accounts call as one transaction unless the
 * method has @SkipTxProxy, and building PostgreSQL URLs.
 */
package cz.talretro.util.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TxJobsTest {

    private TxManager tx;

    @BeforeEach
    void database() {
        // nanoTime gives each test its own database; DB_CLOSE_DELAY=-1 keeps it alive after its
        // last connection closes, for as long as the JVM runs.
        String url = "jdbc:h2:mem:tx" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
        tx = new TxManager(() -> {
            try {
                return DriverManager.getConnection(url);
            } catch (SQLException e) {
                // The connection supplier cannot throw SQLException, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        // Table creation and the first rows run in auto-commit mode.
        tx.doWithAutoCommit(jdbc -> {
            jdbc.update("create table ucet (kod varchar(10) primary key, zustatek int not null check (zustatek >= 0))");
            jdbc.update("insert into ucet values (?, ?), (?, ?)", Parameters.string("A"), Parameters.integer(100),
                    Parameters.string("B"), Parameters.integer(0));
        });
    }

    private List<Integer> balances() {
        // Ordered by kod, so the list is always [A, B].
        return tx.getInTransaction(jdbc -> jdbc.query("select zustatek from ucet order by kod", RowMappers.INTEGER_ROW_MAPPER));
    }

    /** Moves money in two statements; the second may break the check constraint. */
    public static class Accounts {
        private final TxManager tx;

        public Accounts(TxManager tx) {
            this.tx = tx;
        }

        public void transfer(int amount) {
            move(amount);
        }

        @SkipTxProxy
        public void transferUnguarded(int amount) {
            move(amount);
        }

        private void move(int amount) {
            // B is credited first and A debited second, so an amount above A's balance breaks the
            // check only on the second update, after B has changed.
            tx.doInTransaction(jdbc -> jdbc.update("update ucet set zustatek = zustatek + ? where kod = 'B'", Parameters.integer(amount)));
            tx.doInTransaction(jdbc -> jdbc.update("update ucet set zustatek = zustatek - ? where kod = 'A'", Parameters.integer(amount)));
        }
    }

    @Test
    void commitsAndRollsBack() {
        tx.doInTransaction(jdbc -> jdbc.update("update ucet set zustatek = 60 where kod = 'A'"));
        assertEquals(List.of(60, 0), balances());

        Exception e = new Exception("refused");
        // Given Exception.class, the checked exception thrown in the callback is rethrown as the
        // same instance, and the update before it is rolled back.
        assertSame(e, assertThrows(Exception.class, () -> tx.doInTransaction(jdbc -> {
            jdbc.update("update ucet set zustatek = 0 where kod = 'A'");
            throw e;
        }, Exception.class)));
        // −1 breaks the check constraint; the JdbcException message ends with the SQL, and
        // preferSQLException returns an SQLException.
        JdbcException sqlError = assertThrows(JdbcException.class,
                () -> tx.doInTransaction(jdbc -> jdbc.update("update ucet set zustatek = -1 where kod = ?", Parameters.string("B"))));
        assertTrue(sqlError.getMessage().endsWith("for SQL 'update ucet set zustatek = -1 where kod = ?'"));
        assertTrue(sqlError.preferSQLException() instanceof SQLException);
        // Both failed transactions were rolled back, so A is still 60.
        assertEquals(List.of(60, 0), balances());
    }

    @Test
    void proxiesRunEachCallInOneTransaction() {
        List<Throwable> handled = new ArrayList<>();
        // Accounts is built with constructor argument types {TxManager} and the tx instance; the
        // handler records every throwable it is given.
        Accounts accounts = TxProxy.create(Accounts.class, tx, (t, m) -> handled.add(t), new Class[] {TxManager.class}, tx);
        // 100 − 30 = 70 for A and 0 + 30 = 30 for B.
        accounts.transfer(30);
        assertEquals(List.of(70, 30), balances());

        // 100 is more than A's 70, so A's update fails; the whole call is rolled back, including
        // B's credit, and the handler is called once.
        assertThrows(JdbcException.class, () -> accounts.transfer(100));
        assertEquals(List.of(70, 30), balances());
        assertEquals(1, handled.size());

        // Without the proxy's transaction, B gets 30 + 100 = 130 while A's update fails.
        assertThrows(JdbcException.class, () -> accounts.transferUnguarded(100));
        assertEquals(List.of(70, 130), balances()); // each statement committed on its own
    }

    @Test
    void createsPostgresqlUrls() {
        // The application name is URL-encoded: the spaces become '+' and '&' becomes %26.
        assertEquals("jdbc:postgresql://db:5435/demo?connectTimeout=10&loginTimeout=15&tcpKeepAlive=true"
                + "&binaryTransferDisable=TIMESTAMP&assumeMinServerVersion=8.3&logUnclosedConnections=true"
                + "&ApplicationName=Server+%26+Co", new JdbcPostgresqlUrlCreator("Server & Co").createFor("db", 5435, "demo"));
    }
}
