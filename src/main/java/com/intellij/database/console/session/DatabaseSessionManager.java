/*
 * Keeps each project's database sessions and opens JDBC connections for them. The map holds one
 * copy-on-write list per project. openSession adds a session to that list and publishes
 * sessionOpened on TOPIC; sessionClosed removes it and publishes sessionClosed; the getSessions
 * methods return only sessions that are still connected. facade packs a project, data source,
 * optional session, search path and read-only flag into a Facade. Its connect opens the
 * connection, sets it up, registers it and returns a ref whose close undoes all of that.
 */
package com.intellij.database.console.session;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionInterceptor;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.DatabaseConnectionPoint;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.dataSource.connection.audit.AuditService;
import com.intellij.database.dataSource.connection.audit.DatabaseGlobalAuditService;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.util.SearchPath;
import com.intellij.database.util.Version;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The sessions a project has open.
 */
public final class DatabaseSessionManager {
  /**
   * Projects are weak keys, so a project that nothing else references no longer keeps its sessions
   * here. Every map access synchronizes on the map. The lists are copy-on-write, so callers may
   * iterate them outside the lock.
   */
  private static final Map<Project, List<DatabaseSession>> ourSessions = new WeakHashMap<>();

  private static final com.intellij.util.messages.Topic<DatabaseSessionManagerListener> TOPIC =
    com.intellij.util.messages.Topic.create("Database sessions", DatabaseSessionManagerListener.class);

  private DatabaseSessionManager() {
  }

  /** Where the sessions of a project tell that they open and close. */
  public static @NotNull com.intellij.util.messages.Topic<DatabaseSessionManagerListener> getTopic() {
    return TOPIC;
  }

  /** The connected sessions of the project. */
  @NotNull
  public static List<DatabaseSession> getSessions(@NotNull Project project) {
    // Builds a new list. A disconnected session stays in the stored list until sessionClosed
    // removes it, so this filter is what hides it.
    List<DatabaseSession> result = new ArrayList<>();
    for (DatabaseSession session : sessions(project)) {
      if (session.isConnected()) result.add(session);
    }
    return result;
  }

  /** Forgets the closed session and tells its project. */
  static void sessionClosed(@NotNull DatabaseSession session) {
    Project project = null;
    // A session does not record its project, so every project's list is searched. The event is
    // published after the lock is released, so listeners never run while holding the map.
    synchronized (ourSessions) {
      for (Map.Entry<Project, List<DatabaseSession>> entry : ourSessions.entrySet()) {
        if (entry.getValue().remove(session)) project = entry.getKey();
      }
    }
    // A session that is no longer in any list publishes nothing, so closing it twice publishes a
    // single sessionClosed.
    if (project != null) project.getMessageBus().syncPublisher(TOPIC).sessionClosed(session);
  }

  private static List<DatabaseSession> sessions(@NotNull Project project) {
    synchronized (ourSessions) {
      // Creates the list on first use. The returned list is changed outside the lock, which
      // copy-on-write allows.
      return ourSessions.computeIfAbsent(project, p -> new CopyOnWriteArrayList<>());
    }
  }

  /** Opens a session of the project on the data source. */
  @NotNull
  public static DatabaseSession openSession(@NotNull Project project, @NotNull LocalDataSource dataSource) {
    DatabaseSession session = new DatabaseSession(dataSource);
    // The session is added before the event, so a listener that calls getSessions already sees it.
    sessions(project).add(session);
    project.getMessageBus().syncPublisher(TOPIC).sessionOpened(session);
    return session;
  }

  /** The connected sessions of the project on the data source. */
  @NotNull
  public static List<DatabaseSession> getSessions(@NotNull Project project, @NotNull LocalDataSource dataSource) {
    List<DatabaseSession> result = new ArrayList<>();
    for (DatabaseSession session : sessions(project)) {
      // Data sources are compared by identity, not by equals.
      if (session.getDataSource() == dataSource && session.isConnected()) result.add(session);
    }
    return result;
  }

  /**
   * How a piece of work of a department gets a connection to the data source: in the given session (null for one of its
   * own), moved to the search path (null to stay where the connection starts), read-only when asked or when the data
   * source is.
   */
  @NotNull
  public static Facade facade(@NotNull Project project, @NotNull LocalDataSource dataSource, @Nullable DatabaseSession session,
                              @Nullable SearchPath searchPath, boolean readOnly, @Nullable String title,
                              @NotNull DatabaseDepartment department) {
    // A read-only data source forces read-only: readOnly=false on a read-only source still gives
    // true.
    return new Facade(project, dataSource, session, searchPath, readOnly || dataSource.isReadOnly());
  }

  public static final class Facade {
    private final Project myProject;
    private final LocalDataSource myDataSource;
    private final DatabaseSession mySession;
    private final SearchPath mySearchPath;
    private final boolean myReadOnly;

    private Facade(Project project, LocalDataSource dataSource, DatabaseSession session, SearchPath searchPath, boolean readOnly) {
      myProject = project;
      myDataSource = dataSource;
      mySession = session;
      mySearchPath = searchPath;
      myReadOnly = readOnly;
    }

    /**
     * Opens the connection through the JDBC driver of the data source's URL, after the registered interceptors saw (and
     * may have changed) its URL and properties; closing the ref closes it.
     */
    @NotNull
    public GuardedRef<DatabaseConnection> connect() throws Exception {
      // Only a given session is checked. A null session means the connection is the work's own, so
      // there is nothing to check.
      if (mySession != null && !mySession.isConnected()) throw new IllegalStateException("the session is closed");
      String url = myDataSource.getUrl();
      if (url == null) throw new SQLException("the data source " + myDataSource.getName() + " has no URL");
      RunConfiguration runConfiguration = new RunConfiguration() {
        @Override
        public Project getProject() {
          return myProject;
        }
      };
      // The proto connection carries the URL and the properties that interceptors may change
      // before the driver sees them.
      DatabaseConnectionInterceptor.ProtoConnection proto = new DatabaseConnectionInterceptor.ProtoConnection(myDataSource, runConfiguration, url);
      Map<String, String> properties = proto.getConnectionProperties();
      // The additional properties go in first, so a user name or password set on the data source
      // overrides a "user" or "password" key among them.
      properties.putAll(myDataSource.getAdditionalProperties());
      if (myDataSource.getUserName() != null) properties.put("user", myDataSource.getUserName());
      if (myDataSource.getPassword() != null) properties.put("password", myDataSource.getPassword());
      for (DatabaseConnectionInterceptor interceptor : DatabaseConnectionInterceptor.EP_NAME.getExtensionList()) {
        // Interceptors run one after another in extension order, and each stage is awaited before
        // the next starts. A stage that fails makes get throw, and the connection is never opened.
        CompletionStage<DatabaseConnectionInterceptor.ProtoConnection> stage = interceptor.intercept(proto, false);
        if (stage != null) stage.toCompletableFuture().get();
      }
      Properties jdbcProperties = new Properties();
      jdbcProperties.putAll(properties);
      // The URL is read from the proto, so a URL rewritten by an interceptor is the one the driver
      // gets.
      Connection jdbc = DriverManager.getConnection(proto.getUrl(), jdbcProperties);
      // From here on the JDBC connection is open, so every step sits inside the try that closes it
      // on failure.
      try {
        if (myReadOnly) jdbc.setReadOnly(true);
        Dbms dbms = myDataSource.getDbms();
        // SQL for the search path is built only when one is given. A null result means the dialect
        // cannot switch by SQL, and the switch is done further down through JDBC.
        String searchPathSql = mySearchPath == null ? null
                                                    : DbImplUtil.getSearchPathSql(mySearchPath, myDataSource, DbImplUtil.getDatabaseDialect(dbms));
        if (searchPathSql != null) {
          try (Statement statement = jdbc.createStatement()) {
            statement.execute(searchPathSql);
          }
        }
        // The raw JDBC connection is wrapped in the remote connection that the DatabaseConnection
        // hands out, and that wrapper reports to the global audit service.
        RemoteConnectionImpl remote = ((JdbcHelperImpl)DbImplUtilCore.getJdbcHelper(dbms)).wrap(jdbc);
        AuditService audit = ApplicationManager.getApplication().getService(DatabaseGlobalAuditService.class);
        remote.setAuditService(audit);
        // When the product version cannot be parsed, getVersion falls back to Version.ZERO.
        Version version = Version.parse(jdbc.getMetaData().getDatabaseProductVersion());
        DatabaseConnection connection = new DatabaseConnection() {
          @Override
          public @NotNull DatabaseConnectionPoint getConnectionPoint() {
            return myDataSource;
          }

          @Override
          public @NotNull RemoteConnection getRemoteConnection() {
            return remote;
          }

          @Override
          public @NotNull Version getVersion() {
            return version == null ? Version.ZERO : version;
          }
        };
        // a dialect that cannot switch by SQL (the generic one) has the connection moved through JDBC
        if (mySearchPath != null && searchPathSql == null) DbImplUtil.switchSchemaThroughJdbc(mySearchPath, connection, myDataSource);
        // The connection is registered only after every setup step has succeeded. From then on it
        // counts among the manager's active connections.
        DatabaseConnectionManager.getInstance().connectionOpened(connection);
        audit.connected();
        // Closing the ref unregisters the connection, reports the disconnect, then closes JDBC,
        // ignoring any SQLException that close throws.
        return GuardedRef.create(connection, () -> {
          DatabaseConnectionManager.getInstance().connectionClosed(connection);
          audit.disconnected();
          try {
            jdbc.close();
          }
          catch (SQLException ignore) {
          }
        });
      }
      catch (Exception e) {
        // A failure here comes before registration and audit, so closing the JDBC connection is
        // the only thing to undo before rethrowing.
        jdbc.close();
        throw e;
      }
    }
  }
}
