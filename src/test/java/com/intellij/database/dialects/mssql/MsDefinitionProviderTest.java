package com.intellij.database.dialects.mssql;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnectionCore;
import com.intellij.database.dataSource.DatabaseConnectionPoint;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.dialects.postgres.model.PgView;
import com.intellij.database.dataSource.LocalDataSourceManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbDataSourceImpl;
import com.intellij.database.util.DatabaseDefinitionHelper;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.sql.SqlTestFiles;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.helpers.PgJdbcHelper;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs against the PostgreSQL that .ci/postgres starts on loopback, which is given the two T-SQL catalog functions the
 * provider calls: object_id of a quoted name and object_definition of an object id.
 */
class MsDefinitionProviderTest {
  private static final String URL = "jdbc:postgresql://localhost:5432/test";
  private static Connection raw;
  private static DatabaseConnectionCore connection;

  @BeforeAll
  static void connect() throws Exception {
    Driver driver = new org.postgresql.Driver();
    Properties properties = new Properties();
    properties.setProperty("user", "test");
    properties.setProperty("password", "test");
    JdbcHelperImpl detector = new PgJdbcHelper();
    raw = detector.connect(driver, URL, properties, new HashMap<String, Serializable>());
    RemoteConnection remote = detector.detect(raw, raw.getMetaData().getDatabaseProductName(), raw.getMetaData().getDatabaseProductVersion()).wrap(raw);
    try (Statement s = raw.createStatement()) {
      s.execute("drop schema if exists dbo cascade");
      s.execute("create schema dbo");
      s.execute("create view dbo.v1 as select 1 as x");
      s.execute("create or replace function public.object_id(text) returns oid language sql as 'select to_regclass($1)::oid'");
      s.execute("create or replace function public.object_definition(oid) returns text language sql as 'select pg_get_viewdef($1)'");
    }
    DatabaseConnectionPoint point = new DatabaseConnectionPoint() {
      @Override public LocalDataSource getDataSource() { return new LocalDataSource("sql server"); }
      @Override public String getUrl() { return URL; }
      @Override public DatabaseDriver getDatabaseDriver() { return null; }
      @Override public Map<String, String> getAdditionalProperties() { return Map.of(); }
    };
    connection = new DatabaseConnectionCore() {
      @Override public DatabaseConnectionPoint getConnectionPoint() { return point; }
      @Override public RemoteConnection getRemoteConnection() { return remote; }
    };
    // The session's current database, as a T-SQL dialect reads it.
    DatabaseDialects.register(Dbms.MSSQL, (dataSource, c) -> {
      try (Statement st = raw.createStatement(); ResultSet rs = st.executeQuery("select current_database()")) {
        rs.next();
        return new SearchPath(List.of(ObjectPath.create(rs.getString(1), ObjectKind.DATABASE, false, null, null)));
      }
    });
  }

  @AfterAll
  static void close() throws Exception {
    try (Statement s = raw.createStatement()) {
      s.execute("drop schema dbo cascade");
      s.execute("drop function public.object_id(text)");
      s.execute("drop function public.object_definition(oid)");
    }
    connection.getRemoteConnection().close();
    DatabaseDialects.register(Dbms.MSSQL, DatabaseDialects.getGenericDialect());
  }

  private static Map<String, Object> load(List<DasObject> objects) throws Exception {
    Map<String, Object> sources = new LinkedHashMap<>();
    new MsDefinitionProvider().loadSources(objects, connection, (o, source) -> sources.put(o.getName(), source));
    return sources;
  }

  @Test
  void sourcesOfTheViewsOfTheCurrentDatabaseAreLoaded() throws Exception {
    PgModel model = PgTestModels.newModel();
    PgSchema dbo = model.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("dbo");
    PgSchema elsewhere = model.getRoot().getDatabases().createOrGet("other").getSchemas().createOrGet("dbo");
    List<DasObject> objects = List.of(dbo.getViews().createOrGet("v1"), dbo.getViews().createOrGet("gone"),
                                      dbo.getTables().createOrGet("t1"), elsewhere.getViews().createOrGet("v1"));
    Map<String, Object> sources = load(objects);
    // The table is no T-SQL source object and the view of the other database is not in the session's database.
    assertEquals(List.of("v1", "gone"), List.copyOf(sources.keySet()));
    assertTrue(sources.get("v1").toString().contains("1 AS x"), String.valueOf(sources.get("v1")));
    assertNull(sources.get("gone"));
  }

  /** Loading a view's source asks the registered provider, on a connection of the view's data source. */
  @Test
  void loadingAViewDefinitionAsksTheRegisteredProvider() throws Exception {
    PgModel model = PgTestModels.newModel();
    PgView view = model.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("dbo").getViews().createOrGet("v1");
    LocalDataSource local = new LocalDataSource("sql server");
    local.setDbms(Dbms.MSSQL);
    local.setModel(model);
    local.setUrl(URL);
    local.setUserName("test");
    local.setPassword("test");
    DbDataSource dataSource = new DbDataSourceImpl(SqlTestFiles.PROJECT, local, LocalDataSourceManager.getInstance(SqlTestFiles.PROJECT));
    String text = DatabaseDefinitionHelper.loadDefinition(DbImplUtilCore.findElement(dataSource, view), new StringBuilder()).toString();
    assertTrue(text.contains("1 AS x"), text);
  }

  @Test
  void aFailingLookupIsHandedOnAndTheOthersGoOn() throws Exception {
    PgModel model = PgTestModels.newModel();
    PgSchema dbo = model.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("dbo");
    // A name whose quoting leaves it unreadable makes object_id fail on the server.
    Map<String, Object> sources = load(List.of(dbo.getViews().createOrGet("bad\u0000name"), dbo.getViews().createOrGet("v1")));
    assertInstanceOf(Throwable.class, sources.get("bad\u0000name"));
    assertTrue(sources.get("v1").toString().contains("1 AS x"), String.valueOf(sources.get("v1")));
  }
}
