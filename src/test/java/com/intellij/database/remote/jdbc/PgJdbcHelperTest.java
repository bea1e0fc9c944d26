/*
 * Integration tests of PgJdbcHelper against a live PostgreSQL database. A single setup detects the
 * helper from the driver and URL, connects, and detects it again from the server's product name
 * and version. The resulting helper and its wrapped connection are shared by all tests and closed
 * once at the end. The tests bind values through typed ColumnInfo, read rows back with size
 * limits, escape LIKE patterns, and check error states, type adjustments and version parsing.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.helpers.PgJdbcHelper;
import com.intellij.database.remote.jdbc.impl.ZonedValue;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Runs against the PostgreSQL that .ci/postgres starts on loopback. */
class PgJdbcHelperTest {
  /**
   * A local database; the user and password are both "test".
   */
  private static final String URL = "jdbc:postgresql://localhost:5432/test";
  /**
   * Static and shared by every test: set once in connect() and closed in close().
   */
  private static JdbcHelperImpl helper;
  private static RemoteConnection connection;

  @BeforeAll
  static void connect() throws Exception {
    Driver driver = new org.postgresql.Driver();
    Properties properties = new Properties();
    properties.setProperty("user", "test");
    properties.setProperty("password", "test");
    JdbcHelperImpl detector = new PgJdbcHelper();
    // Detection by driver and URL picks the helper that opens the connection; the second detect,
    // from product name and version, gives the helper the tests use.
    assertTrue(detector.detect(driver, URL));
    Connection raw = detector.connect(driver, URL, properties, new HashMap<String, Serializable>());
    assertNotNull(raw);
    helper = detector.detect(raw, raw.getMetaData().getDatabaseProductName(), raw.getMetaData().getDatabaseProductVersion());
    assertInstanceOf(PgJdbcHelper.class, helper);
    assertNotNull(helper.getVersion());
    // The wrapped connection prepares every statement in the tests.
    connection = helper.wrap(raw);
  }

  @AfterAll
  static void close() throws Exception {
    // The null check covers a connect() that failed before the wrap.
    if (connection != null) connection.close();
  }

  @Test
  void valuesAreBoundAndReadThroughTheHelper() throws Exception {
    RemotePreparedStatement statement = connection.prepareStatement(
      "select ? + 1, ?::text, ?::timestamptz, ?::bytea, ?::varbit, repeat('x', 20)");
    // The boolean is false here; likePatternValueIsEscaped passes true for a value used as a LIKE
    // pattern.
    statement.setObject(41, new ColumnInfo(Types.INTEGER, "int4", Integer.class.getName()), false, 1);
    statement.setObject("plain", new ColumnInfo(Types.VARCHAR, "text", String.class.getName()), false, 2);
    statement.setObject("2024-05-01 10:00:00+02", new ColumnInfo(Types.OTHER, "timestamptz", null), false, 3);
    statement.setObject(new byte[]{1, 2, 3}, new ColumnInfo(Types.BINARY, "bytea", null), false, 4);
    statement.setObject(Boolean.TRUE, new ColumnInfo(Types.BIT, "varbit", null), false, 5);
    RemoteResultSet rs = statement.executeQuery();
    assertEquals(6, rs.getMetaData().getColumnCount());
    assertTrue(rs.next());
    // The limit of 10 leaves the three bytea bytes whole but cuts the 20-character text.
    Object[] row = rs.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(false, 10));
    rs.close();
    statement.close();

    // 41 bound as int4 plus 1 gives 42.
    assertEquals(42, row[0]);
    assertEquals("plain", row[1]);
    assertInstanceOf(ZonedValue.class, row[2]);
    assertEquals(new LobInfo.BlobInfo(3, new byte[]{1, 2, 3}), row[3]);
    // Boolean.TRUE bound as varbit reads back as the text "1".
    assertEquals("1", row[4]);
    // a text longer than the limit comes cut, with its full length
    LobInfo.ClobInfo clob = assertInstanceOf(LobInfo.ClobInfo.class, row[5]);
    assertEquals(20, clob.length);
    assertEquals("xxxxxxxxxx", clob.data);
  }

  /** An array is bound as an array of its element type, also when that type's name holds an underscore. */
  @Test
  void arrayOfTypeWithUnderscoreIsBound() throws Exception {
    RemotePreparedStatement statement = connection.prepareStatement("select (?)[2]::text");
    // "_pg_lsn" names an array of pg_lsn, and the second element "0/A" must come back.
    statement.setObject(new Object[]{"0/1", "0/A"}, new ColumnInfo(Types.ARRAY, "_pg_lsn", null), false, 1);
    RemoteResultSet rs = statement.executeQuery();
    assertTrue(rs.next());
    Object[] row = rs.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(false, -1));
    rs.close();
    statement.close();
    assertEquals("0/A", row[0]);
  }

  @Test
  void likePatternValueIsEscaped() throws Exception {
    RemotePreparedStatement statement = connection.prepareStatement(
      "select '50%_off' like '%' || ? || '%' escape '#', '500 off' like '%' || ? || '%' escape '#'");
    ColumnInfo text = new ColumnInfo(Types.VARCHAR, "text", String.class.getName());
    // With escaping, "0%_" matches only literally, so '50%_off' matches; unescaped, '%0%_%' would
    // match '500 off' too (a 0, then any text, then one character), so false in column two shows
    // the escape was applied.
    statement.setObject("0%_", text, true, 1);
    statement.setObject("0%_", text, true, 2);
    RemoteResultSet rs = statement.executeQuery();
    assertTrue(rs.next());
    Object[] row = rs.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(true, -1));
    rs.close();
    assertEquals(Boolean.TRUE, row[0]);
    assertEquals(Boolean.FALSE, row[1]);
  }

  @Test
  void databaseErrorComesBackAsSqlException() throws Exception {
    RemotePreparedStatement statement = connection.prepareStatement("select * from no_such_table_here");
    SQLException e = assertThrows(SQLException.class, statement::executeQuery);
    // 42P01 is PostgreSQL's SQLSTATE for an undefined table.
    assertEquals("42P01", e.getSQLState());
    statement.close();
  }

  @Test
  void typesAreReportedInPostgresTerms() {
    // SERIAL is reported as int4 with no length (-1).
    JdbcHelper.Type serial = new JdbcHelper.Type("SERIAL", 10, 0);
    helper.adjustType(serial);
    assertEquals("int4", serial.typeName);
    assertEquals(-1, serial.length);

    // The timestamptz fractional precision 6 moves into the length, and the scale becomes 0.
    JdbcHelper.Type timestamp = new JdbcHelper.Type("timestamptz", 35, 6);
    helper.adjustType(timestamp);
    assertEquals(6, timestamp.length);
    assertEquals(0, timestamp.scale);

    JdbcHelper.Type varchar = new JdbcHelper.Type("varchar", 20, 0);
    helper.adjustType(varchar);
    // A varchar keeps its declared length of 20.
    assertEquals(20, varchar.length);
  }

  @Test
  void versionIsFoundInTheVersionText() {
    // The version is taken from the full version text or from a bare version with a suffix such as
    // "11beta2", while a lone major number "16" gives null.
    assertEquals("15.20", PgJdbcHelper.extractVersion("PostgreSQL 15.20 (Debian 15.20-0+deb12u1) on aarch64"));
    assertEquals("11beta2", PgJdbcHelper.extractVersion("11beta2"));
    assertNull(PgJdbcHelper.extractVersion("16"));
  }
}
