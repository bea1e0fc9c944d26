/*
 * Checks that the LocalDB interceptor rewrites a connection URL so it points at the named pipe
 * that a fake sqllocaldb script reports for the configured instance, and that it leaves other
 * connections alone. One helper builds a ProtoConnection over a hand-made connection point whose
 * driver offers a host/port template and a pipe template; another writes the shell script into a
 * temp directory. The last test connects through the session manager with an in-memory H2 URL, so
 * the database that actually gets opened shows which pipe name was used.
 */
package com.intellij.database.dialects.mssql.ssrp;

import com.intellij.database.Dbms;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor.ProtoConnection;
import com.intellij.database.dataSource.connection.DGDepartment;
import com.intellij.database.util.GuardedRef;
import com.intellij.sql.SqlTestFiles;
import com.intellij.database.dataSource.DatabaseConnectionPoint;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.execution.configurations.RunConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class LocalDbInterceptorTest {
  /**
   * Pipe URL template; {localdb_pipe} marks where the instance's pipe name sits, as in the URLs
   * the first two tests pass in.
   */
  private static final String TEMPLATE = "jdbc:jtds:sqlserver://./{database};instance={localdb_pipe};namedPipe=true";

  /**
   * The given url is both the point's URL and the proto's starting URL, so any rewrite can be seen
   * through proto.getUrl().
   */
  private static ProtoConnection proto(Map<String, String> properties, String url) {
    // Two templates, host/port and pipe; the tests pass URLs that match one or the other.
    DatabaseDriver driver = () -> List.of("jdbc:jtds:sqlserver://{host}:{port}/{database}", TEMPLATE);
    DatabaseConnectionPoint point = new DatabaseConnectionPoint() {
      @Override public LocalDataSource getDataSource() { return new LocalDataSource("local"); }
      @Override public String getUrl() { return url; }
      @Override public DatabaseDriver getDatabaseDriver() { return driver; }
      @Override public Map<String, String> getAdditionalProperties() { return properties; }
    };
    // The empty RunConfiguration only fills the constructor argument.
    return new ProtoConnection(point, new RunConfiguration() {}, url);
  }

  /** A LocalDB tool whose instance "Main" runs on pipe LOCALDB#77AB. */
  private static String tool(Path dir) throws Exception {
    Path script = dir.resolve("sqllocaldb");
    // "start" exits 0, no second argument lists the one instance "Main", and any other call prints
    // the name and a pipe line. printf with '%s' prints its argument without escape processing, so
    // the line reads np:\\.\pipe\LOCALDB#77AB\tsql\query.
    Files.writeString(script, """
      #!/bin/sh
      if [ "$1" = start ]; then exit 0; fi
      if [ -z "$2" ]; then echo Main; exit 0; fi
      echo "Name:               $2"
      printf '%s\\n' 'Instance pipe name: np:\\\\.\\pipe\\LOCALDB#77AB\\tsql\\query'
      """);
    // Fails fast where the file cannot be made executable, since the interceptor could not run the
    // tool.
    assertTrue(script.toFile().setExecutable(true));
    return script.toString();
  }

  @Test
  void pipeOfTheInstanceIsPutIntoTheUrl(@TempDir Path dir) throws Exception {
    // The URL still names an old pipe, LOCALDB#0001, so the assertion below shows it was replaced,
    // not just filled in.
    ProtoConnection proto = proto(Map.of(LocalDb.LOCAL_DB_INSTANCE, "Main", LocalDb.LOCAL_DB_EXECUTABLE, tool(dir)),
                                  "jdbc:jtds:sqlserver://./master;instance=LOCALDB#0001;namedPipe=true");
    CompletionStage<ProtoConnection> stage = new LocalDbInterceptor().intercept(proto, true);
    assertNotNull(stage);
    // The stage completes with the same proto object, changed in place; the 30-second limit keeps
    // a hung tool from stalling the test.
    assertSame(proto, stage.toCompletableFuture().get(30, TimeUnit.SECONDS));
    assertEquals("jdbc:jtds:sqlserver://./master;instance=LOCALDB#77AB;namedPipe=true", proto.getUrl());
  }

  @Test
  void otherConnectionsAreLeftAlone(@TempDir Path dir) throws Exception {
    String tool = tool(dir);
    // Without an instance property, intercept returns null instead of a stage.
    assertNull(new LocalDbInterceptor().intercept(proto(Map.of(LocalDb.LOCAL_DB_EXECUTABLE, tool), "jdbc:jtds:sqlserver://./master;instance=X;namedPipe=true"), true));
    // An instance is set but the URL is a TCP one, so again there is no stage and the URL stays as
    // it was.
    ProtoConnection tcp = proto(Map.of(LocalDb.LOCAL_DB_INSTANCE, "Main", LocalDb.LOCAL_DB_EXECUTABLE, tool), "jdbc:jtds:sqlserver://db:1433/master");
    assertNull(new LocalDbInterceptor().intercept(tcp, true));
    assertEquals("jdbc:jtds:sqlserver://db:1433/master", tcp.getUrl());
  }

  /** Connecting a data source runs the registered interceptor: the connection goes to the instance's pipe. */
  @Test
  void connectingGoesThroughTheInterceptor(@TempDir Path dir) throws Exception {
    LocalDataSource source = new LocalDataSource("local");
    source.setDbms(Dbms.H2);
    // H2 stands in for the server: the pipe name becomes the in-memory database name.
    source.setDatabaseDriver(() -> List.of("jdbc:h2:mem:{localdb_pipe};IGNORE_UNKNOWN_SETTINGS=TRUE"));
    source.setUrl("jdbc:h2:mem:LOCALDB#0001;IGNORE_UNKNOWN_SETTINGS=TRUE");
    source.getAdditionalProperties().putAll(Map.of(LocalDb.LOCAL_DB_INSTANCE, "Main", LocalDb.LOCAL_DB_EXECUTABLE, tool(dir)));
    try (GuardedRef<DatabaseConnection> ref = DatabaseSessionManager.facade(SqlTestFiles.PROJECT, source, null, null, false, null,
                                                                           DGDepartment.INTROSPECTION).connect()) {
      ref.get().getRemoteConnection().prepareStatement("create table seen(x int)").execute();
      // H2 in-memory databases with the same name are shared in one JVM while open, so finding
      // SEEN here (H2 upper-cases unquoted names) proves the session opened LOCALDB#77AB and not
      // LOCALDB#0001.
      try (java.sql.Connection pipe = java.sql.DriverManager.getConnection("jdbc:h2:mem:LOCALDB#77AB")) {
        assertTrue(pipe.getMetaData().getTables(null, null, "SEEN", null).next());
      }
    }
  }
}
