/*
 * Checks how object definitions are produced. A table's DDL is generated from an in-memory
 * PostgreSQL model. A view's definition is fetched over a live connection using the query that a
 * stub dialect supplies. Both tests reach the data source through a small DbDataSource wrapper
 * around a LocalDataSource, and that wrapper hands out a stub project. The view test registers its
 * stub dialect globally and puts the generic dialect back in a finally block, and it also checks
 * that no connection is still active afterwards.
 */
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgLocalTableColumn;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseDefinitionHelperTest {
  /**
   * Loopback test database; the view test both creates the view and loads its definition here.
   */
  private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";

  /**
   * Minimal project: it keeps no user data and returns null for every service lookup.
   */
  private final Project myProject = new Project() {
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
      return null;
    }
  };

  /**
   * Wraps a LocalDataSource as a PSI data source, passing its id and name through and returning it
   * as the delegate so the helpers can reach the model and the connection settings.
   */
  private DbDataSource dataSource(LocalDataSource local) {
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

      @Override
      public Project getProject() {
        return myProject;
      }
    };
  }

  /** A table of the model is written as CREATE TABLE with its columns, unqualified in its own schema. */
  @Test
  void generatesTheTableDefinitionFromTheModel() {
    PgModel model = PgTestModels.newModel();
    PgSchema schema = model.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("public");
    PgLocalTable table = schema.getTables().createOrGet("items");
    PgLocalTableColumn id = table.getColumns().createOrGet("id");
    // NO_SIZE and NO_SCALE make the type render as a bare "integer"; together with setNotNull,
    // this column becomes "integer not null".
    id.setDataType(new DataType("integer", DataType.NO_SIZE, DataType.NO_SCALE, ""));
    id.setNotNull(true);
    // A size of 20 renders as varchar(20), and the mixed-case name keeps its case inside quotes.
    table.getColumns().createOrGet("Name").setDataType(new DataType("varchar", 20, DataType.NO_SCALE, ""));
    LocalDataSource local = new LocalDataSource("pg");
    local.setDbms(Dbms.POSTGRES);
    local.setModel(model);

    // findElement maps the model table to its element under the wrapped data source, and that
    // element is what generateDefinition writes out.
    StringBuilder sb = DatabaseDefinitionHelper.generateDefinition(DbImplUtilCore.findElement(dataSource(local), table), new StringBuilder());
    assertEquals("create table \"items\" (\n    \"id\" integer not null,\n    \"Name\" varchar(20)\n);\n", sb.toString());
  }

  /** A view's definition is loaded through a connection of its data source, which is closed afterwards. */
  @Test
  void loadsTheViewDefinitionThroughAConnection() throws Exception {
    try (Connection c = DriverManager.getConnection(URL, "test", "test"); Statement s = c.createStatement()) {
      // "create or replace" means the view already existing from an earlier run does not break
      // setup; this connection is closed before the code under test opens its own.
      s.execute("create or replace view dbtools_def_v as select 1 as one");
    }
    // Replaces the POSTGRES dialect with a stub that has no search path, claims view-definition
    // support and asks the server for the view's text, with the result appended as it is.
    DatabaseDialects.register(Dbms.POSTGRES, new DatabaseDialectEx() {
      @Override
      public SearchPath tryToLoadSearchPath(@NotNull LocalDataSource dataSource, @NotNull DatabaseConnectionCore connection) {
        return null;
      }

      @Override
      public boolean supportsViewDefinition() {
        return true;
      }

      @Override
      public Pair<String, ConcatenationProps> sqlViewDefinition(@NotNull DbTable view) {
        return Pair.create("select pg_get_viewdef('dbtools_def_v'::regclass)", ConcatenationProps.AS_IS);
      }
    });
    try {
      LocalDataSource local = new LocalDataSource("pg");
      local.setDbms(Dbms.POSTGRES);
      // URL and credentials are needed because loadDefinition opens a real connection to fetch the
      // text.
      local.setUrl(URL);
      local.setUserName("test");
      local.setPassword("test");
      DbDataSource dataSource = dataSource(local);
      // The view's parent is the wrapped data source, which is how loadDefinition finds its way to
      // the connection settings.
      DbTable view = new DbTable() {
        @Override
        public @NotNull String getName() {
          return "dbtools_def_v";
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
      String text = DatabaseDefinitionHelper.loadDefinition(view, new StringBuilder()).toString();
      // The "create view ... as" header comes from the helper; the body that follows is the
      // server's output.
      assertTrue(text.startsWith("create view \"dbtools_def_v\" as\n"), text);
      // pg_get_viewdef returns the query as PostgreSQL formats it, in upper case, hence "SELECT 1
      // AS one".
      assertTrue(text.contains("SELECT 1 AS one"), text);
      assertTrue(text.endsWith("\n"));
      // A count of zero shows the connection opened for loading is no longer active.
      assertEquals(0, DbImplUtil.getActiveConnectionCount(local));
    }
    finally {
      // Restores the generic dialect so later tests do not pick up this stub.
      DatabaseDialects.register(Dbms.POSTGRES, DatabaseDialects.getGenericDialect());
    }
  }
}
