/*
 * Checks that XMLResultSet passes on the column metadata of an H2 query.
 */
package wfr.database;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class XMLResultSetTest {

  @Test
  void keepsTheColumnsOfAQuery() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:xmlrs")) {
      c.createStatement().execute("create table person(id int auto_increment primary key, name varchar(30) not null, salary decimal(8,2))");
      // The table is empty, so the metadata must come from the columns alone; H2 reports the names
      // in upper case.
      ResultSet rs = c.createStatement().executeQuery("select id, name, salary from person");
      ResultSetMetaData meta = new XMLResultSet(rs).getMetaData();
      assertEquals(3, meta.getColumnCount());
      assertEquals("NAME", meta.getColumnName(2));
      assertEquals("PERSON", meta.getTableName(2));
      assertEquals(Types.INTEGER, meta.getColumnType(1));
      assertTrue(meta.isAutoIncrement(1));
      assertEquals(ResultSetMetaData.columnNoNulls, meta.isNullable(2));
      // decimal(8,2) appears as precision 8 and scale 2 on the third column.
      assertEquals(8, meta.getPrecision(3));
      assertEquals(2, meta.getScale(3));
    }
  }
}
