/*
 * Checks PagedResultSet over an H2 in-memory database: skipping rows by their key, and how a
 * failed open reports its cause.
 */
package wfr.database;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PagedResultSetTest {

  @Test
  void skipsOnlyTheRowsThatWereInsertedMeanwhile() throws Exception {
    // The in-memory database lives only while this connection is open, so its table is gone after
    // the test.
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:paged")) {
      c.createStatement().execute("create table item(id int, name varchar(10))");
      c.createStatement().execute("insert into item values (1, 'a'), (2, 'b'), (3, 'c')");
      PagedResultSet rows = new PagedResultSet("select id, name from item order by id", null);
      rows.open(c.createStatement().executeQuery("select id, name from item order by id"));
      Map<String, Object> inserted = new HashMap<>();
      // The key column is named in upper case, as H2 reports it, and the value 2 is given as text
      // yet still matches the int row with id 2, so only a and c are read.
      inserted.put("ID", "2");
      rows.ignoreInserted(inserted);
      StringBuilder seen = new StringBuilder();
      while (rows.next())
        seen.append(rows.getString("NAME"));
      assertEquals("ac", seen.toString());
    }
  }

  @Test
  void aFailedOpenKeepsItsCause() {
    // With no connection behind it, open fails, and the NullPointerException is kept as the cause
    // rather than chained as a next exception.
    SQLException e = assertThrows(SQLException.class, () -> new PagedResultSet("select 1", null).open());
    assertInstanceOf(NullPointerException.class, e.getCause());
    assertNull(e.getNextException());
  }
}
