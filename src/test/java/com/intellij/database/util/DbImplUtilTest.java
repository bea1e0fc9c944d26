/*
 * Runs the connection helpers against a local PostgreSQL and covers the helpers that need no
 * connection. Elements are built as anonymous DbTable and DbDataSource objects that lead back to a
 * LocalDataSource. Connection tests check the active-connection count before and after a guarded
 * reference is closed. The view test registers a stub dialect and restores the generic one in
 * finally. The remaining tests cover where-clause column choice, default where conditions and the
 * search-path text, using column descriptors and an in-memory model.
 */
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.util.Pair;

import java.sql.Types;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The connection jobs run against the PostgreSQL that .ci/postgres starts on loopback. */
class DbImplUtilTest {
  /**
   * Department passed when asking for connections; it has only a name.
   */
  private static final DatabaseDepartment TEST = () -> "test";

  /**
   * Data source pointing at the loopback test database with fixed credentials.
   */
  private static LocalDataSource postgres() {
    LocalDataSource local = new LocalDataSource("pg");
    local.setDbms(Dbms.POSTGRES);
    local.setUrl("jdbc:postgresql://127.0.0.1:5432/test");
    local.setUserName("test");
    local.setPassword("test");
    return local;
  }

  /**
   * Unlike the other test classes, this wrapper has no project; connecting only needs the
   * delegate.
   */
  private static DbDataSource dataSource(LocalDataSource local) {
    return new DbDataSource() {
      @Override
      public @NotNull String getUniqueId() {
        return local.getUniqueId();
      }

      @Override
      public @NotNull String getName() {
        return local.getName();
      }

      @Override
      public DasObject getDelegate() {
        return local;
      }
    };
  }

  /**
   * Every element built here reports kind VIEW, whether it is used as table "t" or view "v".
   */
  private static DbTable table(DbDataSource dataSource, String name) {
    return new DbTable() {
      @Override
      public @NotNull String getName() {
        return name;
      }

      @Override
      public @NotNull ObjectKind getKind() {
        return ObjectKind.VIEW;
      }

      @Override
      public DbElement getParent() {
        return dataSource;
      }
    };
  }

  /** A connection for an element: opened on the data source, counted as active while open, and it runs a count query. */
  @Test
  void connectsToTheElementsDataSourceAndCounts() throws Exception {
    LocalDataSource local = postgres();
    DbTable table = table(dataSource(local), "t");
    assertTrue(DbImplUtil.CAN_CONNECT_TO.value(table));
    // Try-with-resources closes the guarded reference, which is what brings the active count back
    // to zero below.
    try (GuardedRef<DatabaseConnection> ref = DbImplUtil.getDatabaseConnection(table, TEST)) {
      assertNotNull(ref);
      assertEquals(Dbms.POSTGRES, ref.get().getDbms());
      assertEquals(1, DbImplUtil.getActiveConnectionCount(local));
      // getCount reads the single number the query returns; generate_series(1, 3) yields three
      // rows, so 3.
      assertEquals(3, DbImplUtil.getCount(ref.get(), "select count(*) from generate_series(1, 3)"));
    }
    assertEquals(0, DbImplUtil.getActiveConnectionCount(local));
  }

  /** A view's text read in rows through the dialect's query and made a CREATE VIEW for PostgreSQL; the provider is released. */
  @Test
  void loadsTheViewDefinitionFromTheDatabase() throws Exception {
    LocalDataSource local = postgres();
    DbTable view = table(dataSource(local), "v");
    DatabaseDialects.register(Dbms.POSTGRES, new com.intellij.database.dialects.DatabaseDialectEx() {
      @Override
      public SearchPath tryToLoadSearchPath(@NotNull LocalDataSource dataSource,
                                            @NotNull com.intellij.database.dataSource.DatabaseConnectionCore connection) {
        return null;
      }

      @Override
      public boolean supportsViewDefinition() {
        return true;
      }

      @Override
      public Pair<String, ConcatenationProps> sqlViewDefinition(@NotNull DbTable v) {
        // Two rows ordered by n, so the text arrives as "select 1" and then "as one"; LINES joins
        // them with a newline.
        return Pair.create("select x from (values (1, 'select 1'), (2, 'as one')) t(n, x) order by n", ConcatenationProps.LINES);
      }
    });
    try {
      // A one-element array lets the anonymous provider increment a counter from its release
      // method.
      int[] released = {0};
      // Opened before the provider exists; the provider hands it out and closes it on release.
      GuardedRef<DatabaseConnection> ref = DbImplUtil.getDatabaseConnection(view, TEST);
      ConnectionProvider provider = new ConnectionProvider() {
        @Override
        public boolean acquire() {
          return true;
        }

        @Override
        public @NotNull DatabaseConnection getConnection() {
          return ref.get();
        }

        @Override
        public void release() {
          released[0]++;
          ref.close();
        }
      };
      // Existing buffer content stays in front of the appended definition.
      StringBuilder sb = new StringBuilder("-- v\n");
      DbImplUtil.tryLoadViewDefinition(provider, view, sb);
      // No newline is added after the last row under LINES, so the text ends with "as one".
      assertEquals("-- v\ncreate view \"v\" as\nselect 1\nas one", sb.toString());
      // The provider is released exactly once after loading.
      assertEquals(1, released[0]);
    }
    finally {
      DatabaseDialects.register(Dbms.POSTGRES, DatabaseDialects.getGenericDialect());
    }
  }

  /** With no dialect of its own to switch by SQL, the connection is moved to the schema through JDBC; FORBID moves nothing. */
  @Test
  void switchesTheSchemaThroughJdbc() throws Exception {
    LocalDataSource local = postgres();
    ObjectPath database = ObjectPath.create("test", ObjectKind.DATABASE, false, null, null);
    // Search path naming one schema, information_schema, under database "test".
    SearchPath path = SearchPath.of(ObjectPath.create("information_schema", ObjectKind.SCHEMA, false, null, database));
    try (GuardedRef<DatabaseConnection> ref = DbImplUtil.getDatabaseConnection(table(dataSource(local), "t"), TEST)) {
      DatabaseConnection connection = ref.get();
      // A null SQL means there is no statement to switch by, leaving JDBC as the only route.
      assertNull(DbImplUtil.getSearchPathSql(path, local, DbImplUtil.getDatabaseDialect(local.getDbms())));
      local.setSchemaControl(com.intellij.database.dataSource.SchemaControl.FORBID);
      // With FORBID the switch is refused and returns false.
      assertFalse(DbImplUtil.switchSchemaThroughJdbc(path, connection, local));
      local.setSchemaControl(com.intellij.database.dataSource.SchemaControl.AUTOMATIC);
      assertTrue(DbImplUtil.switchSchemaThroughJdbc(path, connection, local));
      // Reads column 0 of current_schema() to confirm the session really moved to the schema.
      StringBuilder schema = DbImplUtilCore.concatStringResults(connection, Dbms.POSTGRES, "select current_schema()", 0, new StringBuilder(),
                                                                ConcatenationProps.AS_IS);
      assertEquals("information_schema", schema.toString());
    }
  }

  /**
   * Column descriptor with the given position, name, JDBC type and type name; every other field is
   * fixed.
   */
  private static DataConsumer.Column column(int num, String name, int type, String typeName) {
    return new DataConsumer.Column(num, name, type, typeName, "java.lang.String", -1, -1, null, null, null,
                                   EnumSet.noneOf(DataConsumer.Column.Attribute.class));
  }

  /** Without a key the WHERE clause uses the columns that compare by equality: no LOBs, no SQL Server xml. */
  @Test
  void whereClauseColumnsSkipTheIncomparable() {
    List<DataConsumer.Column> columns = List.of(column(0, "id", Types.INTEGER, "int"), column(1, "doc", Types.CLOB, "text"),
                                                column(2, "x", Types.OTHER, "xml"));
    // With a null key, PostgreSQL leaves out the CLOB column, giving id, x.
    assertEquals(List.of("id", "x"), DbImplUtil.getWhereClauseColumns(null, columns, Dbms.POSTGRES).stream().map(c -> c.name).toList());
    // SQL Server also drops the xml column, leaving only id.
    assertEquals(List.of("id"), DbImplUtil.getWhereClauseColumns(null, columns, Dbms.MSSQL).stream().map(c -> c.name).toList());
  }

  /** The default WHERE condition pairs the named columns with the values by position; an unknown name is left out. */
  @Test
  void defaultWhereConditionJoinsColumnsAndValues() {
    com.intellij.database.dialects.postgres.model.PgLocalTable table = com.intellij.database.dialects.postgres.model.PgTestModels.newModel()
      .getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("s").getTables().createOrGet("t");
    table.getColumns().createOrGet("ID");
    table.getColumns().createOrGet("name");
    DdlBuilder builder = new DdlBuilder();
    // Names and values pair by position: ID=1, name='a', gone=2; "gone" is not a column of the
    // table, so its pair is dropped.
    DbImplUtil.defaultWhereCondition(new String[]{"ID", "name", "gone"}, new String[]{"1", "'a'", "2"}, null)
      .accept(builder, List.copyOf(DasUtil.getColumns(table).toList()), Dbms.POSTGRES);
    // Values go in as given, so 'a' keeps its quotes, and the conditions are joined with AND.
    assertEquals("ID = 1 AND \"name\" = 'a'", builder.getStatement());
  }

  /** Adjacent schemas of one database are shown under it once. */
  @Test
  void searchPathGroupsAdjacentSchemas() {
    ObjectPath db = ObjectPath.create("db", ObjectKind.DATABASE, false, null, null);
    ObjectPath other = ObjectPath.create("other", ObjectKind.DATABASE, false, null, null);
    List<ObjectPath> schemas = List.of(ObjectPath.create("a", ObjectKind.SCHEMA, false, null, db),
                                       ObjectPath.create("b", ObjectKind.SCHEMA, false, null, db),
                                       ObjectPath.create("c", ObjectKind.SCHEMA, false, null, other));
    // a and b share database db and sit next to each other, so they print as "db: a, b"; c on its
    // own prints as "other.c", and groups are separated by "; ".
    assertEquals("db: a, b; other.c", DbImplUtil.searchPathPresentation(schemas));
  }
}
