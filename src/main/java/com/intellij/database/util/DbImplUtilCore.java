package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicRoot;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers over database objects that need no connection.
 */
public class DbImplUtilCore {
  /** Keeps an element only the first time one equal to it by the strategy is met. */
  public abstract static class HashingStrategyUnique<T> implements com.intellij.util.containers.HashingStrategy<T>,
                                                                      com.intellij.openapi.util.Condition<T> {
    /**
     * Holds every element kept so far and is not synchronized. One instance filters one pass on
     * one thread; an element seen in an earlier pass is dropped again.
     */
    private final java.util.Map<Object, java.util.List<T>> mySeen = new java.util.HashMap<>();

    @Override
    public boolean value(T t) {
      // Elements with the same hash share a list, which the strategy's equals then searches, so a
      // hash collision never merges distinct elements.
      java.util.List<T> same = mySeen.computeIfAbsent(computeHashCode(t), k -> new java.util.ArrayList<>());
      for (T seen : same) {
        if (equals(seen, t)) return false;
      }
      same.add(t);
      return true;
    }
  }

  public static @NotNull com.intellij.database.dialects.DatabaseDialectEx getDatabaseDialect(@NotNull Dbms dbms) {
    return com.intellij.database.dialects.DatabaseDialects.getDialect(dbms);
  }

  /**
   * The dbms of the model the object is in; {@link Dbms#UNKNOWN} for an object outside a model.
   */
  public static @NotNull Dbms getDbms(@NotNull DasObject object) {
    if (object instanceof com.intellij.database.psi.DbElement element) {
      com.intellij.database.psi.DbDataSource dataSource = element.getDataSource();
      DasObject delegate = element.getDelegate();
      // The delegate decides first. The delegate != element check stops an element that is its own
      // delegate from recursing forever.
      if (delegate != null && delegate != element) {
        Dbms dbms = getDbms(delegate);
        // An UNKNOWN from the delegate falls through to the data source, unless the element is its
        // own data source.
        if (dbms != Dbms.UNKNOWN || dataSource == null || dataSource == element) return dbms;
      }
      return dataSource == null || dataSource == element ? Dbms.UNKNOWN : dataSource.getDbms();
    }
    if (object instanceof com.intellij.database.dataSource.LocalDataSource local) {
      // A data source with a loaded model takes its system from the model's root, not from its own
      // setting.
      if (local.getModel() == null) return local.getDbms();
      object = local.getModel().getRoot();
    }
    BasicRoot root = object instanceof BasicElement ? ((BasicElement)object).getRoot() : null;
    Dbms dbms = root == null ? null : root.getDbms();
    // Objects outside a basic model, and roots with no system, give UNKNOWN.
    return dbms == null ? Dbms.UNKNOWN : dbms;
  }

  /** An open project for what needs one and has none at hand (editors of settings), or null when none is open. */
  public static @org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project getAnyProject() {
    com.intellij.openapi.project.Project[] projects = com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects();
    // With several open projects, the first in the manager's list is taken.
    return projects.length == 0 ? null : projects[0];
  }

  /** The model object a database element shows; any other object is its own. */
  public static @org.jetbrains.annotations.Nullable Object unwrap(@org.jetbrains.annotations.Nullable Object o) {
    // A DbElement with no delegate gives null.
    return o instanceof com.intellij.database.psi.DbElement ? ((com.intellij.database.psi.DbElement)o).getDelegate() : o;
  }

  /** The classes whose {@code META} field holds the meta model of a database system; they are loaded on first use. */
  private static final java.util.Map<Dbms, String> META_MODEL_HOLDERS = java.util.Map.of(
    Dbms.POSTGRES, "com.intellij.database.dialects.postgres.model.PgImplModel",
    Dbms.REDSHIFT, "com.intellij.database.dialects.redshift.model.RsImplModel",
    Dbms.COCKROACH, "com.intellij.database.dialects.cockroach.model.CRoachImplModel",
    Dbms.H2, "com.intellij.database.dialects.h2.model.H2ImplModel",
    Dbms.SNOWFLAKE, "com.intellij.database.dialects.snowflake.model.SFlakeImplModel",
    Dbms.EXASOL, "com.intellij.database.dialects.exasol.model.ExaImplModel",
    Dbms.HIVE, "com.intellij.database.dialects.hivebase.model.HiveImplModel",
    Dbms.ORACLE, "com.intellij.database.dialects.oracle.model.OraImplModel",
    Dbms.GREENPLUM, "com.intellij.database.dialects.postgresgreenplumbase.model.GPlumImplModel");

  /** The meta model of the database system's models; for a system whose models are not here, one that knows no kinds. */
  public static @NotNull com.intellij.database.model.MetaModel getMetaModel(@NotNull Dbms dbms) {
    // Holders are named by text and loaded by reflection. Renaming a class or its META field
    // therefore fails only at run time, with the IllegalStateException below.
    String holder = META_MODEL_HOLDERS.get(dbms);
    // A new meta model is made on each call, built from the dbms alone.
    if (holder == null) return () -> dbms;
    try {
      // Class.forName runs the holder's static initializer on first use. getDeclaredField finds
      // only a field declared in that class, not an inherited one. setAccessible lets a non-public
      // field be read, and get(null) reads it as a static field.
      java.lang.reflect.Field field = Class.forName(holder).getDeclaredField("META");
      field.setAccessible(true);
      return (com.intellij.database.model.MetaModel)field.get(null);
    }
    catch (ReflectiveOperationException e) {
      // ClassNotFoundException and NoSuchFieldException both end up here.
      throw new IllegalStateException("no meta model in " + holder, e);
    }
  }

  /** The meta model of the data source's model; else that of the dbms of what it shows. */
  public static @NotNull com.intellij.database.model.MetaModel getMetaModel(@NotNull com.intellij.database.psi.DbDataSource dataSource) {
    DasObject delegate = dataSource.getDelegate();
    if (delegate instanceof com.intellij.database.dataSource.LocalDataSource local && local.getModel() != null) {
      return local.getModel().getMetaModel();
    }
    // No delegate gives UNKNOWN, and so the minimal meta model.
    return getMetaModel(delegate == null ? Dbms.UNKNOWN : getDbms(delegate));
  }

  /** The namespace (schema) the element's object is in, or is; null for one outside any. */
  public static @org.jetbrains.annotations.Nullable com.intellij.database.model.DasNamespace getSearchPathObject(@NotNull com.intellij.database.psi.DbElement element) {
    DasObject o = element.getDelegate();
    // Only a namespace of kind SCHEMA counts; a database namespace is passed over. A null delegate
    // gives null.
    while (o != null && !(o instanceof com.intellij.database.model.DasNamespace && o.getKind() == com.intellij.database.model.ObjectKind.SCHEMA)) {
      o = o.getDasParent();
    }
    return (com.intellij.database.model.DasNamespace)o;
  }

  /** The dialect of the database system of the object. */
  public static @NotNull com.intellij.database.dialects.DatabaseDialectEx getDatabaseDialect(@NotNull DasObject object) {
    return getDatabaseDialect(getDbms(object));
  }

  public static @NotNull com.intellij.database.dialects.DatabaseDialectEx getDatabaseDialect(@NotNull com.intellij.database.dataSource.LocalDataSource dataSource) {
    return getDatabaseDialect(dataSource.getDbms());
  }

  /** The dialect of the database system; null for none known. */
  protected static @org.jetbrains.annotations.Nullable com.intellij.database.dialects.DatabaseDialect guessDatabaseDialect(@org.jetbrains.annotations.Nullable Dbms dbms) {
    // Unlike the overload for a data source, this does not turn UNKNOWN into null.
    return dbms == null ? null : getDatabaseDialect(dbms);
  }

  /** The dialect of the data source's database system; null when it is not known. */
  public static @org.jetbrains.annotations.Nullable com.intellij.database.dialects.DatabaseDialectEx guessDatabaseDialect(@NotNull com.intellij.database.dataSource.LocalDataSource dataSource) {
    return dataSource.getDbms() == Dbms.UNKNOWN ? null : getDatabaseDialect(dataSource.getDbms());
  }

  /** The subprotocols of JDBC URLs (jdbc:NAME:...) and the database systems they go to. */
  private static final java.util.Map<String, Dbms> URL_SUBPROTOCOLS = java.util.Map.ofEntries(
    java.util.Map.entry("postgresql", Dbms.POSTGRES), java.util.Map.entry("redshift", Dbms.REDSHIFT),
    java.util.Map.entry("mysql", Dbms.MYSQL), java.util.Map.entry("mariadb", Dbms.MARIA), java.util.Map.entry("sqlserver", Dbms.MSSQL),
    java.util.Map.entry("jtds", Dbms.MSSQL), java.util.Map.entry("oracle", Dbms.ORACLE), java.util.Map.entry("sqlite", Dbms.SQLITE),
    java.util.Map.entry("h2", Dbms.H2), java.util.Map.entry("hsqldb", Dbms.HSQL), java.util.Map.entry("derby", Dbms.DERBY),
    java.util.Map.entry("db2", Dbms.DB2), java.util.Map.entry("clickhouse", Dbms.CLICKHOUSE), java.util.Map.entry("snowflake", Dbms.SNOWFLAKE),
    java.util.Map.entry("vertica", Dbms.VERTICA), java.util.Map.entry("exa", Dbms.EXASOL), java.util.Map.entry("hive2", Dbms.HIVE));

  /** The dialect of a connection's database system: the data source's, else the one its URL names; null for neither. */
  public static @org.jetbrains.annotations.Nullable com.intellij.database.dialects.DatabaseDialect guessDatabaseDialect(@NotNull com.intellij.database.model.RawConnectionConfig config) {
    // A system set on the data source wins over its URL.
    if (config instanceof com.intellij.database.dataSource.LocalDataSource local && local.getDbms() != Dbms.UNKNOWN) {
      return getDatabaseDialect(local.getDbms());
    }
    String url = config.getUrl();
    // The prefix must be lower case: "JDBC:..." gives null.
    if (url == null || !url.startsWith("jdbc:")) return null;
    int end = url.indexOf(':', "jdbc:".length());
    Dbms dbms = end < 0 ? null : URL_SUBPROTOCOLS.get(url.substring("jdbc:".length(), end).toLowerCase(java.util.Locale.ENGLISH));
    return dbms == null ? null : getDatabaseDialect(dbms);
  }

  /** Whether the element is in a data source the tools connect to. */
  public static boolean canConnectTo(@org.jetbrains.annotations.Nullable com.intellij.database.psi.DbElement element) {
    com.intellij.database.psi.DbDataSource dataSource = element == null ? null : element.getDataSource();
    // Only data sources backed by a LocalDataSource count.
    return dataSource != null && dataSource.getDelegate() instanceof com.intellij.database.dataSource.LocalDataSource;
  }

  public static @NotNull com.intellij.database.model.ModelHelper getModelHelper(@NotNull BasicElement element) {
    return getModelHelper(getDbms(element));
  }

  public static @NotNull com.intellij.database.model.ModelHelper getModelHelper(@NotNull Dbms dbms) {
    return com.intellij.database.model.ModelFacade.forDbms(dbms).getModelHelper();
  }

  /** The data source kept on this machine behind the data source; null for one of another kind. */
  public static @org.jetbrains.annotations.Nullable com.intellij.database.model.DasDataSource getMaybeLocalDataSource(@org.jetbrains.annotations.Nullable com.intellij.database.model.DasDataSource dataSource) {
    Object o = unwrap(dataSource);
    // A DbDataSource is unwrapped to its delegate first; a data source of any other kind gives
    // null.
    return o instanceof com.intellij.database.dataSource.LocalDataSource ? (com.intellij.database.dataSource.LocalDataSource)o : null;
  }

  /** Whether the element belongs to a data source kept on this machine, whose rows can be read. */
  public static boolean isInLocalDataSource(@org.jetbrains.annotations.Nullable com.intellij.database.psi.DbElement element) {
    return element != null && getMaybeLocalDataSource(element.getDataSource()) != null;
  }

  /** The data source the file was bound to when it was made (a console or an editor field); null for none. */
  public static @org.jetbrains.annotations.Nullable com.intellij.database.psi.DbDataSource getForcedDataSource(@NotNull com.intellij.psi.PsiFile file) {
    return file.getUserData(com.intellij.database.DatabaseDataKeysCore.DATA_SOURCE_KEY);
  }

  /** The JDBC helper of the database system: its own where there is one, else the common one. */
  public static @NotNull com.intellij.database.remote.jdbc.helpers.JdbcHelper getJdbcHelper(@NotNull Dbms dbms) {
    // A new helper is made on each call; nothing is cached.
    if (dbms == Dbms.POSTGRES) return new com.intellij.database.remote.jdbc.helpers.PgJdbcHelper();
    if (dbms == Dbms.REDSHIFT) return new com.intellij.database.remote.jdbc.helpers.RsJdbcHelper();
    if (dbms == Dbms.GREENPLUM) return new com.intellij.database.remote.jdbc.helpers.GPlumJdbcHelper();
    if (dbms == Dbms.COCKROACH) return new com.intellij.database.remote.jdbc.helpers.CRoachJdbcHelper();
    if (dbms == Dbms.MONGO) return new com.intellij.database.remote.jdbc.helpers.MongoJdbcHelper();
    // Any other system gets the common helper, whose detect keeps this helper whatever the
    // connection reports.
    return new com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl(dbms.getName(), null, null) {
      @Override
      public com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl detect(@org.jetbrains.annotations.Nullable java.sql.Connection connection,
                                                                             @org.jetbrains.annotations.Nullable String databaseProductName,
                                                                             @org.jetbrains.annotations.Nullable String databaseProductVersion) {
        return this;
      }
    };
  }

  /** The number a file attribute stores for the SQL dialect name. */
  public static int enumerateDialectName(@org.jetbrains.annotations.Nullable String name) {
    return com.intellij.database.SqlUiService.getInstance().enumerateDialectName(name);
  }

  /** Whether objects of the kind hold rows that a data editor shows. */
  /** The namespace itself, or the one namespace at the top of a data source; null when there is not exactly one. */
  public static @org.jetbrains.annotations.Nullable com.intellij.database.model.DasNamespace getTopSingleNamespace(@NotNull DasObject element) {
    if (element instanceof com.intellij.database.model.DasNamespace namespace) return namespace;
    // Only direct children count; none or several give null.
    java.util.List<com.intellij.database.model.DasNamespace> top =
      element.getDasChildren(null).filter(com.intellij.database.model.DasNamespace.class).toList();
    return top.size() == 1 ? top.get(0) : null;
  }

  public static boolean isDataTable(@org.jetbrains.annotations.Nullable com.intellij.database.model.ObjectKind kind) {
    // A null kind gives false.
    return kind == com.intellij.database.model.ObjectKind.TABLE || kind == com.intellij.database.model.ObjectKind.VIEW ||
           kind == com.intellij.database.model.ObjectKind.MAT_VIEW || kind == com.intellij.database.model.ObjectKind.FOREIGN_TABLE ||
           kind == com.intellij.database.model.ObjectKind.VIRTUAL_TABLE;
  }

  public static boolean isRowId(@NotNull com.intellij.database.datagrid.DataConsumer.Column column) {
    return column.attributes.contains(com.intellij.database.datagrid.DataConsumer.Column.Attribute.ROW_ID);
  }

  /** Reads a result set; the reader may move through it as it likes. */
  public interface ResultReader<T> {
    /**
     * The result set is closed once read returns, so the reader must not keep it.
     */
    T read(@NotNull com.intellij.database.remote.jdbc.RemoteResultSet resultSet) throws java.rmi.RemoteException, java.sql.SQLException;
  }

  /** Runs the query on the connection and gives what the reader makes of its result. */
  public static <T> T executeAndGetResult(@NotNull com.intellij.database.dataSource.DatabaseConnection connection,
                                          @NotNull String query,
                                          @NotNull ResultReader<T> reader) throws java.sql.SQLException {
    try {
      com.intellij.database.remote.jdbc.RemotePreparedStatement statement = connection.getRemoteConnection().prepareStatement(query);
      try {
        // Closed in reverse order of opening, each one even when the step after it throws.
        com.intellij.database.remote.jdbc.RemoteResultSet resultSet = statement.executeQuery();
        try {
          return reader.read(resultSet);
        }
        finally {
          resultSet.close();
        }
      }
      finally {
        statement.close();
      }
    }
    catch (java.rmi.RemoteException e) {
      // Remote errors become SQLExceptions with the same message, so callers catch a single type.
      throw new java.sql.SQLException(e.getMessage(), e);
    }
  }

  /**
   * Runs the query and adds the texts of the column (0 for the first) of its rows to the builder, joined as the props say;
   * null values are skipped.
   */
  public static @NotNull StringBuilder concatStringResults(@NotNull com.intellij.database.dataSource.DatabaseConnection connection,
                                                           @NotNull Dbms dbms,
                                                           @NotNull String query,
                                                           int column,
                                                           @NotNull StringBuilder sb,
                                                           @NotNull ConcatenationProps props) throws java.sql.SQLException {
    return executeAndGetResult(connection, query, resultSet -> {
      boolean first = true;
      com.intellij.database.remote.jdbc.RemoteResultSet.DataRetrievingOptions options =
        new com.intellij.database.remote.jdbc.RemoteResultSet.DataRetrievingOptions(true, -1);
      while (resultSet.next()) {
        // column is an index into the row array, 0 for the first; an index past the row throws
        // ArrayIndexOutOfBoundsException.
        Object value = resultSet.getCurrentRow(options)[column];
        if (value == null) continue;
        // The separator goes only between kept values: with LINES, "a", null and "b" give "a\nb".
        // Text already in the builder gets no separator before the first value.
        if (!first) sb.append(props.separator);
        sb.append(value);
        first = false;
      }
      // The same builder that was passed in, now with the values appended.
      return sb;
    });
  }

  /** The element of the data source's object; the data source itself for its own delegate. */
  public static @NotNull com.intellij.database.psi.DbElement findElement(@NotNull com.intellij.database.psi.DbDataSource dataSource,
                                                                        @NotNull DasObject object) {
    // An element is returned as it is, even one of another data source.
    if (object instanceof com.intellij.database.psi.DbElement element) return element;
    // Order matters: data tables and routines are checked before namespaces. Each call makes a new
    // element, so two calls for one object give distinct instances.
    return object == dataSource.getDelegate() || object.getKind() == com.intellij.database.model.ObjectKind.ROOT
           ? dataSource
           : isDataTable(object.getKind()) ? new com.intellij.database.psi.DbTableImpl(dataSource, object)
           : object.getKind() == com.intellij.database.model.ObjectKind.ROUTINE ? new com.intellij.database.psi.DbRoutineImpl(dataSource, object)
           : object instanceof com.intellij.database.model.DasNamespace ? new com.intellij.database.psi.DbNamespaceImpl(dataSource, object)
           : new com.intellij.database.psi.DbElementImpl(dataSource, object);
  }

  /** The element a database file stands for: an object file's object, or a source file's object; null for another file. */
  public static @org.jetbrains.annotations.Nullable com.intellij.database.psi.DbElement findElement(@NotNull com.intellij.openapi.project.Project project,
                                                                                                   @NotNull com.intellij.openapi.vfs.VirtualFile file) {
    if (file instanceof com.intellij.database.vfs.DatabaseElementVirtualFileImpl dbFile) {
      return findElement(project, dbFile.getDataSourceId(), dbFile.getObjectPath());
    }
    // Any other file gives null.
    if (!com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore.isDbSrcFile(file)) return null;
    return com.intellij.database.dataSource.srcStorage.DbSrcFileSystemCore.processPath(file, new com.intellij.database.dataSource.srcStorage.DbSrcFileSystemCore.ItemProcessor<com.intellij.database.psi.DbElement>() {
      @Override
      public com.intellij.database.psi.DbElement processFile(@org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project p,
                                                             @NotNull String dataSourceId,
                                                             @NotNull ObjectPath path,
                                                             @NotNull com.intellij.database.dataSource.srcStorage.DbSrcFileSystemCore.ItemType type) {
        return findElement(project, dataSourceId, path);
      }
    });
  }

  private static @org.jetbrains.annotations.Nullable com.intellij.database.psi.DbElement findElement(@NotNull com.intellij.openapi.project.Project project,
                                                                                                    @NotNull String dataSourceId,
                                                                                                    @org.jetbrains.annotations.Nullable ObjectPath path) {
    com.intellij.database.psi.DbDataSource dataSource = com.intellij.database.psi.DbPsiFacade.getInstance(project).findDataSource(dataSourceId);
    // An id with no data source in the project gives null.
    if (dataSource == null) return null;
    // The file is made only to resolve the path against the data source.
    DasObject object = new com.intellij.database.vfs.DatabaseElementVirtualFileImpl(dataSourceId, path, false).findObject(dataSource);
    return object == null ? null : findElement(dataSource, object);
  }

  /** The model element the database element shows; null for an element that shows none. */
  public static @org.jetbrains.annotations.Nullable BasicElement getMaybeBasicElement(@org.jetbrains.annotations.Nullable com.intellij.database.psi.DbElement element) {
    Object delegate = element == null ? null : element.getDelegate();
    return delegate instanceof BasicElement ? (BasicElement)delegate : null;
  }

  /** The schema the element is in (or is), as the search path of a console on the dialect would name it; null for none. */
  public static @org.jetbrains.annotations.Nullable DasObject getSearchPathObject(@NotNull com.intellij.database.dialects.DatabaseDialectEx dialect,
                                                                                  @NotNull DasObject element) {
    // Kind alone decides: the result is the first SCHEMA among the element and its parents, or
    // null.
    DasObject o = element;
    while (o != null && o.getKind() != com.intellij.database.model.ObjectKind.SCHEMA) o = o.getDasParent();
    return o;
  }

  /** A builder of SQL run from the grid: names quoted as the dialect folds them. */
  public static @NotNull DdlBuilder createBuilderForUIExec(@NotNull com.intellij.database.dialects.DatabaseDialectEx dialect,
                                                          @org.jetbrains.annotations.Nullable com.intellij.database.model.DasTable table) {
    // Both quoting and case follow the dialect.
    return new DdlBuilder().withDialect(dialect).withCasing(dialect);
  }

  /** A builder of SQL run from the grid for the database system, through its dialect. */
  public static @NotNull DdlBuilder createBuilderForUIExec(@NotNull Dbms dbms,
                                                          @org.jetbrains.annotations.Nullable com.intellij.database.model.DasTable table) {
    return createBuilderForUIExec(getDatabaseDialect(dbms), table);
  }

  /** The server version of the data source's model; null when none is loaded or it has none. */
  public static @org.jetbrains.annotations.Nullable Version getDatabaseVersion(@org.jetbrains.annotations.Nullable com.intellij.database.model.DasDataSource dataSource) {
    DasObject local = getMaybeLocalDataSource(dataSource);
    com.intellij.database.model.basic.BasicModel model =
      local instanceof com.intellij.database.dataSource.LocalDataSource ? ((com.intellij.database.dataSource.LocalDataSource)local).getModel() : null;
    // A model whose root has no server version gives null.
    return model == null ? null : model.getRoot().getServerVersion();
  }

  /** The elements of the data source and below it, each with the elements of its model object's children. */
  public static @NotNull com.intellij.util.containers.JBTreeTraverser<com.intellij.database.psi.DbElement> traverseVisibleObjects(
    @NotNull com.intellij.database.psi.DbDataSource dataSource) {
    return com.intellij.util.containers.JBTreeTraverser.<com.intellij.database.psi.DbElement>from(element -> {
      DasObject delegate = element.getDelegate();
      // New elements are made on each visit, and an element with no delegate has no children. The
      // data source is the root.
      return delegate == null ? com.intellij.util.containers.JBIterable.<com.intellij.database.psi.DbElement>empty()
                              : delegate.getDasChildren(null).map(child -> findElement(dataSource, child));
    }).withRoot(dataSource);
  }
}
