/*
 * Checks the SELECT that fetches a single referenced row by key. The private query helper builds a
 * where clause of Id = 2 over a stub table, turns it into a select task with a row limit, and
 * renders it with the generator of the chosen database system. The PostgreSQL test compares the
 * text and then runs it against a live server to confirm it returns exactly the matching row. The
 * second test compares only the text that SQL Server and Oracle produce for the limit.
 */
package com.intellij.database.script.generator.dml;

import com.intellij.database.Dbms;
import com.intellij.database.data.types.DasColumnRef;
import com.intellij.database.data.types.PredicateSpecKt;
import com.intellij.database.data.types.PredicateValuesKt;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.DbImplUtilCore;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The query the cell documentation runs to show the row a foreign key of the selected row points to. */
class RelatedRowQueryTest {
  /**
   * One record stands in for schema, table and column alike: it implements both DasTable and
   * DasColumn, and the kind and parent given to each instance set its place in the tree.
   */
  private record Obj(String name, ObjectKind kind, DasObject parent) implements DasTable, DasColumn {
    @Override public @NotNull String getName() { return name; }
    @Override public @NotNull ObjectKind getKind() { return kind; }
    @Override public @Nullable DasObject getDasParent() { return parent; }
    @Override public boolean isNotNull() { return false; }
    @Override public @Nullable String getDefault() { return null; }
    /**
     * Any request for a data type fails the test with UnsupportedOperationException.
     */
    @Override public @NotNull DataType getDataType() { throw new UnsupportedOperationException(); }
  }

  /**
   * The space in the schema name, and the mixed case of the table and column names, appear
   * double-quoted in every expected statement.
   */
  private static final Obj SCHEMA = new Obj("dbtools doc", ObjectKind.SCHEMA, null);
  private static final Obj TABLE = new Obj("Items", ObjectKind.TABLE, SCHEMA);
  private static final Obj ID = new Obj("Id", ObjectKind.COLUMN, TABLE);

  /**
   * Builds the single condition Id = 2, using the default operators and AND as the joiner, then
   * selects all columns of TABLE with the given limit; the statement text from the dialect's
   * generator is the result.
   */
  private static String query(Dbms dbms, int limit) {
    ValuesWhereClause where = new ValuesWhereClause(
      List.of(new Triple<>(new DasColumnRef(ID), PredicateValuesKt.predicateValue("2"), PredicateSpecKt.DEFAULT_OPS)), "AND", null);
    SelectTask task = DmlTaskKt.allColumns(TABLE).version(null).limit(limit).whereClause(where)
      .build(DbImplUtilCore.createBuilderForUIExec(dbms, TABLE));
    return DmlUtilKt.dmlGenerator(dbms).generate(task).getStatement();
  }

  @Test
  void selectsTheReferencedRowOnPostgres() throws Exception {
    // Limit 1 on PostgreSQL becomes a trailing LIMIT 1, and the predicate value "2" is written
    // unquoted.
    String sql = query(Dbms.POSTGRES, 1);
    assertEquals("SELECT * FROM \"dbtools doc\".\"Items\" WHERE \"Id\" = 2 LIMIT 1", sql);
    try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/test", "test", "test");
         Statement st = c.createStatement()) {
      // Dropping any leftover schema first lets the CREATE below succeed even if an earlier run
      // stopped before its cleanup.
      st.execute("DROP SCHEMA IF EXISTS \"dbtools doc\" CASCADE");
      st.execute("CREATE SCHEMA \"dbtools doc\"");
      try {
        st.execute("CREATE TABLE \"dbtools doc\".\"Items\"(\"Id\" int, \"Name\" text)");
        // Two rows go in, so a WHERE clause that matched nothing or everything would fail the
        // assertions below.
        st.execute("INSERT INTO \"dbtools doc\".\"Items\" VALUES (1, 'one'), (2, 'two')");
        try (ResultSet rs = st.executeQuery(sql)) {
          assertTrue(rs.next());
          assertEquals("two", rs.getString("Name"));
          // A second row would mean the key condition or the limit was not applied.
          assertFalse(rs.next());
        }
      }
      finally {
        // CASCADE drops the table together with the schema, whether the assertions passed or not.
        st.execute("DROP SCHEMA \"dbtools doc\" CASCADE");
      }
    }
  }

  @Test
  void limitTakesTheFormOfTheSystem() {
    // The limit takes each system's own form: SQL Server puts TOP 2 in front of the column list,
    // and Oracle appends FETCH FIRST 2 ROWS ONLY.
    assertEquals("SELECT TOP 2 * FROM \"dbtools doc\".\"Items\" WHERE \"Id\" = 2", query(Dbms.MSSQL, 2));
    assertEquals("SELECT * FROM \"dbtools doc\".\"Items\" WHERE \"Id\" = 2 FETCH FIRST 2 ROWS ONLY", query(Dbms.ORACLE, 2));
  }
}
