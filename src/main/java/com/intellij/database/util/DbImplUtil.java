/*
 * Static helpers that connect the database tooling's model, connections and editors. They hash
 * cell values, load object definitions (views, routines, packages, sequences, tables, synonyms)
 * over a ConnectionProvider and rewrite them per database system so they can be run again, choose
 * search paths and schema switches, and pick WHERE-clause columns that identify a row. They also
 * store dialect choices as VFS attributes and move work between the EDT and pooled threads. The
 * tryLoad* methods follow one protocol: check that the dialect supports the definition, acquire
 * the provider, append to the caller's StringBuilder, and release the provider in a finally block.
 * Dialect and model helpers come from DbImplUtilCore and are cast to the richer types.
 */
package com.intellij.database.util;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.SqlUiService;
import com.intellij.database.access.ConnectionProvider;
import com.intellij.database.console.ExecutionEnvironmentHelper;
import com.intellij.database.console.JdbcConsoleBase;
import com.intellij.database.console.JdbcDriverManager;
import com.intellij.database.console.session.DatabaseSessionManager;
import com.intellij.database.data.types.BaseDomainRegistry;
import com.intellij.database.data.types.ColumnRef;
import com.intellij.database.data.types.ColumnRefKt;
import com.intellij.database.data.types.DomainRegistry;
import com.intellij.database.data.types.PredicateOperation;
import com.intellij.database.data.types.PredicateSpecKt;
import com.intellij.database.data.types.PredicateValue;
import com.intellij.database.data.types.PredicateValuesKt;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.SchemaControl;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.dataSource.srcStorage.DbSrcFileSystem;
import com.intellij.database.dataSource.srcStorage.DbSrcUtils;
import com.intellij.database.dataSource.srcStorage.DbSrcUtilsCore;
import com.intellij.database.dataSource.url.JdbcUrlParser;
import com.intellij.database.dataSource.url.JdbcUrlParserUtil;
import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.dialects.DatabaseDialects;
import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.DasTableKey;
import com.intellij.database.model.DasTypedObject;
import com.intellij.database.model.ModelHelper;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.RawConnectionConfig;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPackage;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbRoutine;
import com.intellij.database.psi.DbTable;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import com.intellij.database.remote.jdbc.helpers.PgBaseJdbcHelper;
import com.intellij.database.run.ReservedCellValue;
import com.intellij.database.script.generator.dml.DmlTaskKt;
import com.intellij.database.script.generator.dml.DmlUtilKt;
import com.intellij.database.script.generator.dml.ValuesWhereClause;
import com.intellij.database.script.generator.dml.ValuesWhereClauseTask;
import com.intellij.database.vfs.DatabaseElementVirtualFileImpl;
import com.intellij.database.view.DatabaseDialogsHelper;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.openapi.vfs.encoding.EncodingManager;
import com.intellij.openapi.vfs.newvfs.FileAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCreateStatement;
import com.intellij.sql.psi.SqlCreateViewStatement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlPsiFacade;
import com.intellij.sql.psi.SqlResultSetExpression;
import com.intellij.sql.psi.SqlTokenType;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.TriConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;
import com.intellij.util.io.DataInputOutputUtil;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.intellij.util.ui.UIUtil;

import gnu.trove.THashSet;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.rmi.ConnectException;
import java.rmi.UnmarshalException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;

public final class DbImplUtil extends DbImplUtilCore {
  private static final Logger LOG = Logger.getInstance(DbImplUtil.class);
  /**
   * Format of the warning that both tryToSetReadOnly overloads log when a driver rejects
   * setReadOnly; the %s placeholder receives the Dbms.
   */
  private static final String READ_ONLY_WARNING = "Read-only mode is not supported. Dbms: %s";
  /**
   * Filter that getDataSourcesForExec applies, so that only data sources
   * DbImplUtilCore.canConnectTo accepts are offered for execution.
   */
  public static final Condition<DbElement> CAN_CONNECT_TO = element -> DbImplUtilCore.canConnectTo(element);
  /**
   * Written as the ESCAPE character of LIKE predicates built by composeWhereItemWithParameters. A
   * bound value that must match % or _ literally has to escape them with this same character.
   */
  private static final char ESCAPE_CHAR = '#';

  private DbImplUtil() {
  }

  /**
   * Hash used to compare cell values. The NULL marker hashes like a Java null, arrays hash by
   * content rather than identity, CLOB infos hash by their data only, and anything else uses
   * Comparing.hashcode.
   */
  public static int valueHashCode(Object v) {
    if (v == ReservedCellValue.NULL) v = null;

    if (v instanceof Number) {
      Number n = (Number)v;
      // Combines the long and double views of a number. Integer 5 and Long 5 both give long 5 and
      // double 5.0, so they hash alike. 5.5 and 5 both truncate to long 5 but differ through their
      // double part.
      return Long.valueOf(n.longValue()).hashCode() * 31 + Double.valueOf(n.doubleValue()).hashCode();
    }
    else if (v instanceof byte[]) {
      // Content hashing, so equal byte arrays fetched twice produce equal hashes.
      return Arrays.hashCode((byte[])v);
    }
    else if (v instanceof char[]) {
      return Arrays.hashCode((char[])v);
    }
    else if (v instanceof LobInfo.ClobInfo) {
      // A CLOB info is hashed only through its data field, whatever else it carries.
      return Comparing.hashcode(((LobInfo.ClobInfo)v).data);
    }

    return Comparing.hashcode(v);
  }

  /**
   * Parses the query in the system's SQL dialect and collects the exact names of all identifiers
   * in it. Returns the alias if no identifier uses it, otherwise the alias with the smallest free
   * numeric suffix. Example: alias t with identifiers t and t1 gives t2. If the query does not
   * parse, the alias is returned unchanged.
   */
  @NotNull
  public static String findFreeAlias(@NotNull Project project, @NotNull Dbms dbms, @NotNull String query, @NotNull String alias) {
    SqlResultSetExpression expression = DbSqlUtilCore.parseSqlQuery(project, DbSqlUtilCore.getSqlDialect(dbms), query, null);
    if (expression == null) return alias;

    Set<String> names = SyntaxTraverser.psiTraverser(expression).filter(SqlIdentifier.class).transform(e -> e.getName()).toSet();
    String result = alias;
    // The loop body is empty: the update step appends 1, 2, … to the base alias until the name is
    // free.
    for (int i = 1; names.contains(result); result = alias + (i++)) {
    }
    return result;
  }

  /**
   * True only when the element's delegate is a LocalDataSource with at least one active driver
   * configuration. Any other delegate counts as not connected.
   */
  public static boolean isConnected(@NotNull DbElement element) {
    Object delegate = element.getDelegate();
    Project project = element.getProject();
    return delegate instanceof LocalDataSource && isConnected(project, (LocalDataSource)delegate);
  }

  /** The rows in a page of the data editor for the database system: the setting's, the same for every system. */
  public static int getPageSize(@NotNull com.intellij.database.Dbms dbms) {
    return com.intellij.database.settings.DatabaseSettings.getSettings().pageSize;
  }

  /** The data source the element's data source stands for, when it is a local one. */
  public static @Nullable LocalDataSource getLocalDataSource(@Nullable com.intellij.database.psi.DbDataSource dataSource) {
    return dataSource != null && dataSource.getDelegate() instanceof LocalDataSource local ? local : null;
  }

  /**
   * Looks up the domain registry for the column's database system and maps the column's data type
   * name to a domain. Returns null for a null column or when the system has no registry.
   */
  @Nullable
  public static Domain getDomain(@Nullable DasTypedObject column) {
    if (column == null) {
      return null;
    }
    DomainRegistry registry = BaseDomainRegistry.get(getDbms(column), null);

    return registry == null
           ? null
           : registry.getDomain(new TypeNameColumnDescriptor(column.getDataType().typeName));
  }

  /**
   * Connected means the project's JDBC driver manager holds at least one active configuration for
   * this data source.
   */
  public static boolean isConnected(@NotNull Project project, @NotNull LocalDataSource delegate) {
    return !JdbcDriverManager.getDriverManager(project).getActiveConfigurations(delegate).isEmpty();
  }

  /**
   * Counts the open connections across the whole application whose connection point belongs to
   * this exact data source object. The comparison is by identity, not equals.
   */
  public static int getActiveConnectionCount(@NotNull LocalDataSource delegate) {
    int result = 0;
    for (DatabaseConnection connection : DatabaseConnectionManager.getInstance().getActiveConnections()) {
      if (delegate == connection.getConnectionPoint().getDataSource()) {
        result++;
      }
    }
    return result;
  }

  /**
   * Returns null when the element's data source is not local. Otherwise it opens a session
   * connection for that data source, with the search path built from the element's namespace, and
   * then sets the JDBC catalog of the remote connection to the element's catalog.
   */
  @Nullable
  public static GuardedRef<DatabaseConnection> getDatabaseConnection(@NotNull DbElement element, @NotNull DatabaseDepartment department)
    throws Exception {
    Object ds = element.getDataSource().getDelegate();
    if (!(ds instanceof LocalDataSource)) return null;

    SearchPath path = SearchPath.of(ObjectPaths.of(DasUtil.getNamespace(element)));
    final GuardedRef<DatabaseConnection> connection = DatabaseSessionManager.facade(
      element.getProject(), (LocalDataSource)ds,
      null, path, false, null, department
    ).connect();
    // The catalog is set only after connect has returned, so it applies to the connection the
    // caller receives.
    JdbcNativeUtil.performSafe(() -> connection.get().getRemoteConnection().setCatalog(DasUtil.getCatalog(element)));
    return connection;
  }

  /**
   * Treats the remote JDBC process as gone when the cause chain holds an RMI ConnectException, or
   * an UnmarshalException whose direct cause is an EOFException, meaning the reply stream ended.
   */
  public static boolean isRemoteProcessDown(@NotNull Throwable e) {
    if (null != ExceptionUtil.findCause(e, ConnectException.class)) return true;

    UnmarshalException unmarshal = (UnmarshalException)ExceptionUtil.findCause(e, UnmarshalException.class);
    return unmarshal != null && unmarshal.getCause() instanceof EOFException;
  }

  @NotNull
  public static ModelHelper getModelHelper(@NotNull BasicElement element) {
    return (ModelHelper)ObjectUtils.tryCast(DbImplUtilCore.getModelHelper(element), ModelHelper.class);
  }

  @NotNull
  public static ModelHelper getModelHelper(@NotNull Dbms dbms) {
    return (ModelHelper)ObjectUtils.tryCast(DbImplUtilCore.getModelHelper(dbms), ModelHelper.class);
  }

  /**
   * Wraps a file as a CLOB read from its path, named by the charset the IDE assigns to the file,
   * or null when none is known. The VirtualFile path is used directly as a java.io.File, so it
   * only fits files on the local disk.
   */
  public static LobInfo.FileClobInfo clobFromFile(@NotNull VirtualFile virtualFile) {
    Charset encoding = EncodingManager.getInstance().getEncoding(virtualFile, true);
    String charset = encoding != null ? encoding.name() : null;
    File file = new File(virtualFile.getPath());
    return new LobInfo.FileClobInfo(file, charset);
  }

  @NotNull
  public static LobInfo.FileBlobInfo blobFromFile(@NotNull VirtualFile virtualFile) {
    return new LobInfo.FileBlobInfo(new File(virtualFile.getPath()));
  }

  /**
   * Appends a view's definition, fetched with the dialect's query, and then adjusts the appended
   * text per system. MySQL, PostgreSQL and Oracle get the body wrapped in the dialect's full
   * create-view statement. Derby and Sybase get the dialect's drop-view statement prepended
   * (Sybase adds GO). SQL Server has its CREATE keyword turned into ALTER. H2 gets OR REPLACE
   * after CREATE.
   */
  public static void tryLoadViewDefinition(ConnectionProvider provider, @NotNull DbTable element, StringBuilder sb) throws Exception {
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    // Returning before the try block means the provider is neither acquired nor released.
    if (!dialect.supportsViewDefinition()) return;
    try {
      if (!provider.acquire()) return;

      Dbms dbms = element.getDataSource().getDbms();
      Pair<String, ConcatenationProps> query = dialect.sqlViewDefinition(element);
      if (query == null) return;
      // Remembers where this view's text starts, so the edits below touch only the appended part
      // and leave earlier content in sb intact.
      int initialLength = sb.length();
      concatStringResults(provider.getConnection(), dbms, query.first, 0, sb, query.second);
      // Stops when the query produced no text; nothing has been appended in that case.
      if (sb.length() <= initialLength) return;

      if (dbms.isMysql() || dbms.isPostgres() || dbms.isOracle()) {
        DdlBuilder builder = DatabaseDialogsHelper.createDdlBuilder(element, false);
        String fullDefinition = dialect.sqlCreateView(builder, element, sb.substring(initialLength)).getStatement();
        // The raw body is cut off and replaced by the complete statement built from it.
        sb.setLength(initialLength);
        sb.append(fullDefinition);
      }
      else if (dbms.isDerby()) {
        DdlBuilder builder = DatabaseDialogsHelper.createDdlBuilder(element, false);
        sb.insert(initialLength, dialect.sqlDropView(builder, element, true).getStatement() + ";\n");
      }
      else if (dbms.isMicrosoft()) {
        replaceTokenInDefinition(element, sb, dbms, SqlCreateViewStatement.class, SqlCommonKeywords.SQL_CREATE, SqlCommonKeywords.SQL_ALTER);
      }
      else if (dbms.isSybase()) {
        DdlBuilder builder = DatabaseDialogsHelper.createDdlBuilder(element, false);
        sb.insert(initialLength, dialect.sqlDropView(builder, element, true).newLine().keyword("GO").getStatement() + "\n");
      }
      else if (dbms.isH2()) {
        // Assumes the appended text begins with CREATE and one space. For example, CREATE VIEW v
        // AS … becomes CREATE OR REPLACE VIEW v AS ….
        sb.insert(initialLength + "CREATE ".length(), "OR REPLACE ");
      }
    }
    finally {
      // The finally block runs on every path once the try block is entered, including the early
      // returns.
      provider.release();
    }
  }

  /**
   * First asks the dialect for a ready definition over the live connection and appends it
   * unchanged if it is non-empty. Otherwise, if the dialect supports a query-based definition, it
   * concatenates the query results, adjusts them per system, and appends the trimmed text with a
   * terminator. Transact-SQL systems get a GO line; others get a semicolon unless the text already
   * ends with one.
   */
  public static void tryLoadProcedureDefinition(@NotNull ConnectionProvider provider,
                                                @NotNull DbRoutine element,
                                                @NotNull StringBuilder sb)
    throws Exception {
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    try {
      if (!provider.acquire()) return;

      try {
        String fromDialect = dialect.tryToLoadProcedureDefinition(element, provider.getConnection());
        if (StringUtil.isNotEmpty(fromDialect)) {
          sb.append(fromDialect);
          return;
        }
      }
      catch (Exception e) {
        // An error from the dialect-specific loader is swallowed only when the query-based path
        // below can still produce a result; otherwise it propagates to the caller.
        if (!dialect.supportsProcedureDefinition()) throw e;
      }
      if (!dialect.supportsProcedureDefinition()) return;
      Dbms dbms = getDbms(element);
      Pair<String, ConcatenationProps> query = dialect.sqlProcedureDefinition(element);
      StringBuilder definition =
        concatStringResults(provider.getConnection(), dbms, query.first, 0, new StringBuilder(), query.second);
      // Blank results append nothing at all, not even a terminator.
      if (!StringUtil.isEmptyOrSpaces(definition.toString())) {
        DdlBuilder builder = DatabaseDialogsHelper.createDdlBuilder(element, false);
        if (dbms.isOracle()) {
          definition.insert(0, builder.keywords("create", "or", "replace").space().getStatement());
        }
        else if (dbms.isH2()) {
          // H2 aliases become CREATE ALIAS qualifiedName AS $$ … $$, with the fetched source
          // between the dollar quotes.
          definition.insert(0, builder.keywords("create", "alias").space().qualifiedRef(element).space().keyword("as").space().symbol("$$").getStatement()).append(
            "$$");
        }
        else if (dbms.isDb2()) {
          // DB2 gets the dialect's drop statement and a semicolon in front of the definition, so
          // the script can be rerun.
          definition.insert(0, dialect.sqlDropProcedure(builder, element).getStatement() + ";\n");
        }
        else if (dbms.isMicrosoft()) {
          replaceTokenInDefinition(element, definition, dbms, SqlCreateStatement.class, SqlCommonKeywords.SQL_CREATE, SqlCommonKeywords.SQL_ALTER);
        }
        else if (dbms.isSybase()) {
          // For Sybase, DROP FUNCTION or DROP PROCEDURE is chosen by whether the trimmed text
          // starts with create function, ignoring case. The qualified name and a GO line follow,
          // and the whole drop is prepended.
          builder.keyword("drop").space()
            .keyword(StringUtil.startsWithIgnoreCase(definition.toString().trim(), "create function") ? "function" : "procedure").space();
          dialect.qualifiedIdentifier(builder, element.getName(), element, element);
          builder.newLine();
          builder.keyword("go").newLine();
          definition.insert(0, builder.getStatement());
        }

        String trim = definition.toString().trim();
        sb.append(trim);
        // Transact-SQL scripts separate batches with GO on its own line instead of a semicolon.
        if (dbms.isTransactSql()) {
          sb.append(DatabaseDialogsHelper.createDdlBuilder(element, false).clear().newLine().keyword("go").getStatement());
        }
        else if (!trim.endsWith(";")) {
          sb.append(";");
        }
      }
    }
    finally {
      provider.release();
    }
  }

  /**
   * Parses sb as a read-only SQL file in the system's dialect, skips to the first node of the
   * given definition class, and takes the first token of type fromToken from there on. That token
   * is replaced in sb with toToken, re-cased by the Case that Case.forString derives from the
   * original token text, or by Case.EXACT when it returns null. Offsets from the parsed file apply
   * to sb directly because the file was created from sb's full text. Without a match, sb stays
   * unchanged.
   */
  private static void replaceTokenInDefinition(@NotNull DbElement element,
                                               @NotNull StringBuilder sb,
                                               @NotNull Dbms dbms,
                                               @NotNull Class<? extends SqlDefinition> defClazz,
                                               @NotNull SqlTokenType fromToken,
                                               @NotNull SqlTokenType toToken) {
    SqlFile psi = SqlPsiFacade.getInstance(element.getProject()).createROFile(DbSqlUtilCore.getSqlDialect(dbms), sb.toString());
    SyntaxTraverser<PsiElement> st = SyntaxTraverser.psiTraverser(psi);
    PsiElement keyword = st.traverse().skipWhile(Conditions.notInstanceOf(defClazz))
      .filter(Conditions.compose(st.api.TO_TYPE, Conditions.equalTo(fromToken)))
      .first();
    if (keyword != null) {
      TextRange r = st.api.rangeOf(keyword);
      int i0 = r.getStartOffset();
      int i1 = r.getEndOffset();
      String replacement = ObjectUtils.notNull(Case.forString(sb.substring(i0, i1)), Case.EXACT).apply(toToken.toString());
      sb.replace(i0, i1, replacement);
    }
  }

  @NotNull
  public static Dbms getDbms(@NotNull JdbcConsoleBase console) {
    return console.getDataSource().getDbms();
  }

  /**
   * Systems in PSEUDO_SUPPORTED always count as generic. Any other system counts only when both
   * its SQL language dialect and its database dialect are the generic ones.
   */
  public static boolean isGenericSupport(Dbms dbms) {
    if (dbms.in(Dbms.PSEUDO_SUPPORTED)) return true;
    DatabaseDialectEx db = getDatabaseDialect(dbms);
    SqlLanguageDialect sql = DbSqlUtilCore.getSqlDialect(dbms);
    return SqlDialects.isGenericDialect(sql) && DatabaseDialects.isGenericDialect(db);
  }

  @NotNull
  public static DatabaseDialectEx getDatabaseDialect(@NotNull JdbcConsoleBase console) {
    return getDatabaseDialect(console.getDataSource());
  }

  @NotNull
  public static DatabaseDialectEx getDatabaseDialect(@NotNull RawConnectionConfig connectionInfo) {
    // Falls back to the generic dialect when none can be guessed for the connection config, so
    // callers always get a dialect.
    return (DatabaseDialectEx) ObjectUtils.notNull(guessDatabaseDialect(connectionInfo), DatabaseDialects.getGenericDialect());
  }

  @Nullable
  protected static DatabaseDialectEx guessDatabaseDialect(@Nullable Dbms dbms) {
    return (DatabaseDialectEx)ObjectUtils.tryCast(DbImplUtilCore.guessDatabaseDialect(dbms), DatabaseDialectEx.class);
  }

  @Nullable
  public static DatabaseDialect guessDatabaseDialect(@Nullable DasObject object) {
    return guessDatabaseDialect(guessDbms(object));
  }

  /**
   * Unwraps a DbElement to its delegate first. Model elements report their model's system; SQL PSI
   * elements report the system of their file's SQL dialect. Anything else, a null model, or a
   * non-SQL language yields null.
   */
  @Nullable
  public static Dbms guessDbms(@Nullable DasObject object) {
    Object o = object instanceof DbElement ? ((DbElement)object).getDelegate() : object;

    Dbms dbms = null;
    if (o instanceof BasicElement) {
      BasicModel model = ((BasicElement)o).getModel();
      dbms = model == null ? null : model.getDbms();
    }
    else if (o instanceof SqlElement) {
      Language language = ((SqlElement)o).getContainingFile().getLanguage();
      dbms = language instanceof SqlLanguageDialect ? ((SqlLanguageDialect)language).getDbms() : null;
    }
    return dbms;
  }

  /**
   * False only for a read-only MySQL data source whose dialect can be guessed; every other
   * combination allows switching.
   */
  public static boolean supportsDynamicSchemaSwitching(@NotNull LocalDataSource dataSource) {
    DatabaseDialectEx dialect = guessDatabaseDialect(dataSource);
    return dialect == null || !dataSource.getDbms().isMysql() || !dataSource.isReadOnly();
  }

  /**
   * Fetches the package spec when spec is true, otherwise the body.
   */
  public static void tryLoadPackageDefinition(ConnectionProvider provider, @NotNull DbPackage element, boolean spec, StringBuilder sb)
    throws Exception {
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!dialect.supportsPackageDefinition()) return;
    final Dbms dbms = element.getDataSource().getDbms();
    try {
      if (!provider.acquire()) return;

      Pair<String, ConcatenationProps> query = spec ? dialect.sqlPackageDefinition(element) : dialect.sqlPackageBodyDefinition(element);
      StringBuilder def = concatStringResults(provider.getConnection(), dbms, query.first, 0, new StringBuilder(), query.second);
      // Looks at up to the first seven characters, the length of package. Shorter text is used
      // whole, so an empty result does not throw.
      Case caseMode = ObjectUtils.notNull(Case.forString(def.substring(0, Math.min(def.length(), "package".length()))), Case.EXACT);

      // Only text starting with all-lowercase package or all-uppercase PACKAGE gets CREATE OR
      // REPLACE prepended, in the detected case. Mixed case such as Package is left alone.
      if (StringUtil.startsWith(def, "package") || StringUtil.startsWith(def, "PACKAGE")) {
        def.insert(0, caseMode.apply("CREATE OR REPLACE "));
      }

      sb.append(def);
    }
    finally {
      provider.release();
    }
  }

  /**
   * Builds the dialect's drop-sequence statement first and appends it, followed by the fetched
   * definition, to sb. If acquire fails, sb stays untouched. If the query returns nothing, only
   * the drop line is appended.
   */
  public static void tryLoadSequenceDefinition(ConnectionProvider provider, DbTable element, StringBuilder sb) throws Exception {
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!dialect.supportsSequenceDefinition()) return;
    Dbms dbms = element.getDataSource().getDbms();
    StringBuilder builder = new StringBuilder();
    String drop = dialect.sqlDropSequence(DatabaseDialogsHelper.createDdlBuilder(element, false), element, false).getStatement() + ";\n";
    builder.append(drop);
    try {
      if (!provider.acquire()) return;

      Pair<String, ConcatenationProps> query = dialect.sqlSequenceDefinition(element);
      concatStringResults(provider.getConnection(), dbms, query.first, 0, builder, query.second);
      sb.append(builder);
    }
    finally {
      provider.release();
    }
  }

  /**
   * Appends the table DDL that the dialect reads over the acquired connection, unless that DDL is
   * null or blank.
   */
  public static void tryLoadTableDefinition(ConnectionProvider provider, DbTable element, StringBuilder sb)
    throws Exception {
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!dialect.supportsTableDefinition()) return;
    try {
      if (!provider.acquire()) return;

      String sql = dialect.tryToLoadTableDefinition(element, provider.getConnection());
      if (!StringUtil.isEmptyOrSpaces(sql)) {
        sb.append(sql);
      }
    }
    finally {
      provider.release();
    }
  }

  /**
   * Returns the dialect's table info map, or an empty map when table info is unsupported or the
   * provider cannot be acquired.
   */
  public static Map<String, Object> tryLoadTableInfo(ConnectionProvider provider, DbTable element) throws Exception {
    final DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!dialect.supportsTableInfo()) return Collections.emptyMap();

    try {
      if (!provider.acquire()) return Collections.emptyMap();
      return dialect.tryToLoadTableInfo(element, provider.getConnection());
    }
    finally {
      provider.release();
    }
  }

  /**
   * Gated on the same table-definition support flag as tryLoadTableDefinition. Only null or empty
   * text is skipped, so whitespace-only text is still appended.
   */
  public static void tryLoadSynonymDefinition(ConnectionProvider provider, DbTable element, StringBuilder sb) throws Exception {
    DatabaseDialectEx dialect = getDatabaseDialect(element);
    if (!dialect.supportsTableDefinition()) return;
    try {
      if (!provider.acquire()) return;

      String sql = dialect.tryToLoadSynonymDefinition(element, provider.getConnection());
      if (!StringUtil.isEmpty(sql)) sb.append(sql);
    }
    finally {
      provider.release();
    }
  }

  public static boolean isScriptFile(@Nullable Project project, @Nullable VirtualFile file) {
    return DbSqlUtil.SQL_FILE_FILTER(project).value(file) || isJSScriptFile(project, file);
  }

  /**
   * A file counts as a JS script when it has the js extension or its file type is named
   * JavaScript, and the project has at least one MongoDB data source among those the source
   * storage knows. The file must not be null.
   */
  public static boolean isJSScriptFile(Project project, VirtualFile file) {
    if (!"js".equals(file.getExtension()) && !(FileTypeRegistry.getInstance().getFileTypeByFile(file).getName().equals("JavaScript"))) {
      return false;
    }
    for (LocalDataSource ds : DbSrcUtilsCore.getDataSources(project)) {
      if (ds.getDbms().isMongo()) return true;
    }
    return false;
  }

  public static boolean isDatabaseVirtualFile(@Nullable VirtualFile file) {
    if (file == null) return false;
    return DbSrcUtilsCore.isDbSrcFile(file) || file instanceof DatabaseElementVirtualFileImpl;
  }

  /**
   * Source-storage files derive the kind from their path, and element files carry it directly. Any
   * other file gives null.
   */
  @Nullable
  public static ObjectKind getKind(@NotNull VirtualFile file) {
    if (DbSrcUtilsCore.isDbSrcFile(file)) {
      return DbSrcUtils.getKind(file.getPath());
    }
    else if (file instanceof DatabaseElementVirtualFileImpl) {
      return ((DatabaseElementVirtualFileImpl)file).getObjectKind();
    }
    return null;
  }

  /**
   * Prefers the editable copy in the database source storage and falls back to the element's own
   * virtual file.
   */
  @Nullable
  public static VirtualFile findSourceVirtualFile(@NotNull DbElement o, boolean refresh) {
    VirtualFile file = findVirtualFileInSourceStorage(o, false, refresh);
    if (file != null) return file;
    return o.getVirtualFile();
  }

  /**
   * Data tables resolve to their element file from DatabaseElementVirtualFileImpl.findFile; all
   * other kinds use the source file lookup.
   */
  @Nullable
  public static VirtualFile findDataVirtualFile(@NotNull DbElement o, boolean refresh) {
    ObjectKind kind = o.getKind();
    if (isDataTable(kind)) return DatabaseElementVirtualFileImpl.findFile(o, false);
    return findSourceVirtualFile(o, refresh);
  }

  /**
   * Only elements whose delegate is BasicSourceAware can have stored sources; anything else,
   * including null, gives null. With original set to true, the base file behind the storage file
   * is returned instead of the storage file itself.
   */
  @Nullable
  public static VirtualFile findVirtualFileInSourceStorage(@Nullable DbElement o, boolean original, boolean refresh) {
    final Object delegate = o != null ? o.getDelegate() : null;
    if (delegate instanceof BasicSourceAware) {
      final VirtualFile vf = DbSrcUtils.findDbSrcFile(o.getDataSource(), o, refresh);
      if (vf != null) {
        return original ?
               DbSrcFileSystem.getInstance().getBaseFile(vf, false) :
               vf;
      }
    }
    return null;
  }

  /**
   * Reads the text of the base file in source storage. A missing file and a read error both give
   * null.
   */
  @Nullable
  public static String loadDefinitionFromStorage(@Nullable DbElement o) {
    VirtualFile file = findVirtualFileInSourceStorage(o, true, false);
    if (file == null) return null;
    try {
      return VfsUtilCore.loadText(file);
    }
    catch (IOException ignore) { }
    return null;
  }

  /**
   * A switch is possible exactly when the dialect can produce a set-search-path statement for the
   * target.
   */
  public static boolean canSwitchTo(@NotNull SearchPath to, @NotNull DatabaseDialectEx dialect) {
    return dialect.sqlSetSearchPath(to) != null;
  }

  /**
   * Generates a command to move to the specified search path taking into account search path semantics.
   * @param to - search path to switch to.
   * @param dataSource - datasource of interest.
   * @param dialect - dialect to build switch command.
   * @return - statement to execute.
   */
  @Nullable
  public static String getSearchPathSql(@NotNull SearchPath to,
                                        @NotNull LocalDataSource dataSource,
                                        @NotNull DatabaseDialectEx dialect) {
    // A data source with schema control set to FORBID never gets a switch statement.
    if (dataSource.getSchemaControl() == SchemaControl.FORBID) return null;
    String setSchemaSql = dialect.sqlSetSearchPath(to);
    if (setSchemaSql != null) return setSchemaSql;

    // fall back to switching to the database that holds the schema
    ObjectPath current = to.getCurrent();
    // The fallback applies only when the current object is a schema. For example, if a schema s1
    // in database db1 has no schema-level switch, the result is the statement for switching to
    // db1, or null if that also fails.
    ObjectPath db = current.kind != ObjectKind.SCHEMA ? null : current.findParent(ObjectKind.DATABASE, true);
    return db == null ? null : dialect.sqlSetSearchPath(SearchPath.of(db));
  }

  /**
   * Tries to switch catalog and schema through JDBC.
   * Only done for ClickHouse and for data sources with the generic dialect.
   * @return false if nothing could be switched.
   */
  public static boolean switchSchemaThroughJdbc(@NotNull SearchPath path,
                                                @NotNull DatabaseConnection connection,
                                                @NotNull LocalDataSource dataSource)
    throws SQLException {
    if (dataSource.getSchemaControl() == SchemaControl.FORBID) return false;
    if (!dataSource.getDbms().isClickHouse() && !DatabaseDialects.isGenericDialect(getDatabaseDialect(dataSource))) {
      return false;
    }

    // The nearest schema on the current path; ClickHouse passes its name as the JDBC catalog.
    ObjectPath schema = path.getCurrent().findParent(ObjectKind.SCHEMA, false);
    if (dataSource.getDbms().isClickHouse()) {
      if (schema == null) return false;
      // For ClickHouse a schema is required, and its name is set as the catalog.
      JdbcNativeUtil.performRemote(() -> connection.getRemoteConnection().setCatalog(schema.name));
    }
    else {
      ObjectPath database = path.getCurrent().findParent(ObjectKind.DATABASE, false);
      if (schema == null && database == null) {
        return false;
      }

      // Generic dialect: the database becomes the catalog and the schema becomes the JDBC schema,
      // for whichever of the two exist, in that order.
      JdbcNativeUtil.performRemote(() -> {
        if (database != null) {
          connection.getRemoteConnection().setCatalog(database.name);
        }
        if (schema != null) {
          connection.getRemoteConnection().setSchema(schema.name);
        }
      });
    }
    return true;
  }

  /**
   * Chooses the columns that identify a row in generated WHERE clauses. These are the primary key
   * columns, matched by name ignoring case; failing that, the _id column for MongoDB; and if that
   * finds nothing, every column that isSuitable accepts. Order follows descriptors, not key order.
   * Example: a PK on ID with descriptors id, name and data (BLOB) gives [id]; with no PK it gives
   * [id, name].
   */
  @NotNull
  public static <T extends ColumnDescriptor> List<T> getWhereClauseColumns(@Nullable DasTable table,
                                                                           @NotNull List<T> descriptors,
                                                                           @NotNull Dbms dbms) {
    DasTableKey primaryKey = table == null ? null : DasUtil.getPrimaryKey(table);
    List<T> result = new ArrayList<>(descriptors.size());
    if (primaryKey != null) {
      Set<String> set = new THashSet<>(CaseInsensitiveStringHashingStrategy.INSTANCE);
      ContainerUtil.addAll(set, primaryKey.getColumnsRef().names());
      result.addAll(ContainerUtil.filter(descriptors, descriptor -> set.contains(descriptor.getName())));
    }
    else if (dbms.is(Dbms.MONGO)) {
      T idColumn = ContainerUtil.find(descriptors, descriptor -> "_id".equals(descriptor.getName()));
      if (idColumn != null) {
        result.add(idColumn);
      }
    }

    if (!result.isEmpty()) return result;

    result.addAll(ContainerUtil.filter(descriptors, descriptor -> isSuitable(descriptor, dbms)));

    return result;
  }

  /**
   * Windows only. The SQL Server drivers are recognised by either their driver id or their driver
   * class.
   */
  public static boolean supportsDomainAuth(@Nullable DatabaseDriver driver) {
    return SystemInfo.isWindows && driver != null && (
      "sqlserver.ms".equals(driver.getId())
      || "sqlserver.jtds".equals(driver.getId())
      || "com.microsoft.sqlserver.jdbc.SQLServerDriver".equals(driver.getDriverClass())
      || "net.sourceforge.jtds.jdbc.Driver".equals(driver.getDriverClass())
    );
  }

  /**
   * @param dbms - model dbms.
   * @return true if we support changing read-only mode on the fly, false otherwise.
   */
  public static boolean supportsReadOnlyChangeOnTheFly(@NotNull Dbms dbms) {
    return !dbms.isSqlite() && !dbms.isHive() && dbms != Dbms.SNOWFLAKE && dbms != Dbms.COCKROACH;
  }

  /**
   * Any failure, including runtime errors from the driver, is logged as a warning and never
   * reaches the caller.
   */
  public static void tryToSetReadOnly(@NotNull DatabaseConnection connection, boolean isReadOnly) {
    try {
      connection.setReadOnly(isReadOnly);
    }
    catch (Throwable t) {
      LOG.warn(String.format(READ_ONLY_WARNING, connection.getDbms()), t);
    }
  }

  /**
   * Same as the overload above, but for a raw remote connection. The caller supplies the system
   * name for the log message.
   */
  public static void tryToSetReadOnly(@NotNull RemoteConnection remoteConnection, boolean isReadOnly, Dbms dbms) {
    try {
      remoteConnection.setReadOnly(isReadOnly);
    }
    catch (Throwable t) {
      LOG.warn(String.format(READ_ONLY_WARNING, dbms), t);
    }
  }

  /**
   * Only MySQL is treated as accepting a read-only change inside an open transaction.
   */
  public static boolean supportsReadOnlyChangeDuringTx(@NotNull Dbms family) {
    return family == Dbms.MYSQL;
  }

  /**
   * Returns the first data source whose JDBC URL has a file parameter that, once made absolute and
   * system-independent, equals the file's path exactly. Data sources without such a parameter are
   * skipped.
   */
  @Nullable
  public static DbDataSource findDataSourceByFile(@NotNull Project project, @Nullable VirtualFile file) {
    if (file == null) return null;
    for (DbDataSource dataSource : DbPsiFacade.getInstance(project).getDataSources()) {
      final LocalDataSource d = getMaybeLocalDataSource(dataSource);
      final @Nullable JdbcUrlParser parsed = JdbcUrlParserUtil.parsed(d);
      @Nullable String path = parsed == null ? null : parsed.getParameter("file");

      if (path == null) continue;

      final String adjusted = FileUtil.toSystemIndependentName(PathManager.getAbsolutePath(path));
      if (Objects.equals(adjusted, file.getPath())) return dataSource;
    }
    return null;
  }

  /**
   * Returns a generator that takes a builder, the table columns and the system. It resolves
   * columnNames to column refs, pairs each ref with the value at the same index using the default
   * predicate operations, and emits them joined by AND through the system's DML generator. values
   * must have at least as many entries as resolved refs.
   */
  public static TriConsumer<DdlBuilder, List<DasColumn>, Dbms> defaultWhereCondition(@NotNull String columnNames[],
                                                                                     @NotNull String values[],
                                                                                     @Nullable Version version) {
    return (builder, columns, dbms) -> {
      List<ColumnRef> actualColumns = ColumnRefKt.toColumnsRef(columns, columnNames);
      List<Triple<ColumnRef, PredicateValue, Set<PredicateOperation>>> v = new ArrayList<>();
      for (int i = 0; i < actualColumns.size(); i++) {
        v.add(new Triple<>(actualColumns.get(i), PredicateValuesKt.predicateValue(values[i]), PredicateSpecKt.DEFAULT_OPS));
      }
      ValuesWhereClauseTask task = DmlTaskKt.whereClause(new ValuesWhereClause(v, "AND", null)).version(version).build(builder);
      DmlUtilKt.dmlGenerator(dbms).generate(task);
    };
  }

  /**
   * Runs the count query through the execution helper registered for the connection's system. A
   * null result means no count was read and is raised as an AssertionError.
   */
  public static long getCount(@NotNull DatabaseConnection connection, @NotNull String query) throws SQLException {
    ExecutionEnvironmentHelper helper = ExecutionEnvironmentHelper.EP.forDbms(connection.getDbms());
    Long result = executeAndGetResult(connection, query, helper::getCountRows);
    if (result == null) throw new AssertionError("Incorrect count query!");
    return result;
  }

  /**
   * A data source forced for the file wins unless ignoreForced is set; it still must pass
   * CAN_CONNECT_TO, so the result can be empty. Otherwise the file's SQL dialect, or the one
   * configured for its virtual file, selects a database dialect, and the data sources appropriate
   * to it are returned. A file without a virtual file or dialect gets none.
   */
  @NotNull
  public static JBIterable<DbDataSource> getDataSourcesForExec(@NotNull PsiFile file, boolean ignoreForced, boolean matchingOnly) {
    DbDataSource forced = ignoreForced ? null : getForcedDataSource(file);
    if (forced != null) {
      return JBIterable.of(forced).filter(CAN_CONNECT_TO);
    }
    else {
      VirtualFile virtualFile = file.getVirtualFile();
      SqlLanguageDialect dialect = virtualFile == null
                                   ? null
                                   : ObjectUtils.chooseNotNull(DbSqlUtilCore.getSqlDialect(file),
                                                               SqlPsiFacade.getInstance(file.getProject()).getConfiguredSqlLanguageDialect(virtualFile));
      DatabaseDialect databaseDialect = dialect == null ? null : dialect.getDatabaseDialect();
      return databaseDialect == null
             ? JBIterable.empty()
             : DbSqlUtilCore.getAppropriateDataSources(databaseDialect, PsiUtilCore.getVirtualFile(file), file.getProject(), false, matchingOnly)
               .filter(CAN_CONNECT_TO);
    }
  }

  /**
   * Appends one predicate for the column and returns the number of placeholders it added: 0 for IS
   * NULL, 1 otherwise. Row-id columns are written as plain text without the alias. Example: alias
   * t, a String column name, LIKE supported and escape supported gives t.name LIKE ? ESCAPE '#',
   * with identifier quoting left to the builder.
   */
  public static int composeWhereItemWithParameters(@NotNull DdlBuilder builder,
                                                   @NotNull DataConsumer.Column column,
                                                   boolean isNull,
                                                   @Nullable String alias,
                                                   @NotNull Dbms dbms,
                                                   boolean inUpdate) {
    if (DbImplUtil.isRowId(column)) {
      builder.plain(column.name);
    }
    else {
      if (alias != null) {
        builder.alias(alias).symbol(".");
      }
      builder.identifier(column.name);
    }
    builder.space();
    if (isNull) {
      builder.keywords("IS", "NULL");
      return 0;
    }
    else {
      JdbcHelper helper = getJdbcHelper(dbms);
      // LIKE is used only for String-typed columns and only when the dialect supports LIKE in this
      // context (update or select). PostgreSQL custom-operator types use ~=, and every other
      // column uses =.
      boolean useLike = getDatabaseDialect(dbms).getLikeSupport(null).isSupported(inUpdate) && "java.lang.String".equals(column.clazz);
      if (useLike) builder.keyword("LIKE");
      else if (dbms.isPostgres() && PgBaseJdbcHelper.isCustomOperatorType(column.getTypeName())) builder.symbol("~=");
      else builder.symbol("=");

      builder.space().placeholder();
      if (useLike && helper.supportsEscape()) {
        builder.space().keyword("ESCAPE").space().plain("'" + ESCAPE_CHAR + "'");
      }
      return 1;
    }
  }

  /**
   * Returns the column itself if it already has ROW_ID. Otherwise it returns a new column with the
   * same identity fields and an attribute set extended by ROW_ID; the original attribute set is
   * not modified.
   */
  public static DataConsumer.Column makeRowId(DataConsumer.Column column) {
    if (column.attributes.contains(DataConsumer.Column.Attribute.ROW_ID)) {
      return column;
    }
    EnumSet<DataConsumer.Column.Attribute> attributes = EnumSet.noneOf(DataConsumer.Column.Attribute.class);
    attributes.addAll(column.attributes);
    attributes.add(DataConsumer.Column.Attribute.ROW_ID);
    return new DataConsumer.Column(column.columnNum, column.name, column.type, column.typeName, column.clazz, -1, -1, column.catalog,
                                   column.schema, column.table, attributes);
  }

  /**
   * Only files with persistent VFS ids can carry attributes, so other files give false. I/O
   * failures are logged as warnings and also give false.
   */
  public static boolean writeVFSAttributeSafe(@NotNull VirtualFile file, @NotNull FileAttribute attribute, @Nullable String value) {
    if (!(file instanceof VirtualFileWithId)) return false;
    try {
      return writeVFSAttribute(file, attribute, value);
    }
    catch (IOException ex) {
      LOG.warn(ex);
      return false;
    }
  }

  /**
   * Returns null for files without ids, for absent attributes, and for read errors; read errors
   * are not logged.
   */
  @Nullable
  public static String readVFSAttributeSafe(@NotNull VirtualFile file, @NotNull FileAttribute attribute) {
    if (!(file instanceof VirtualFileWithId)) return null;
    try {
      return readVFSAttribute(file, attribute);
    }
    catch (IOException ex) {
      return null;
    }
  }

  /**
   * Stores the dialect name as the int from enumerateDialectName. Returns false without writing
   * when the stored name already equals value (two nulls count as equal), and true after a write.
   */
  public static boolean writeVFSAttribute(@NotNull VirtualFile fileOrDir, @NotNull FileAttribute attribute, @Nullable String value)
    throws IOException {
    String oldValue = readVFSAttribute(fileOrDir, attribute);
    if (Objects.equals(oldValue, value)) {
      return false;
    }
    else {
      try (DataOutputStream oStream = attribute.writeAttribute(fileOrDir)) {
        DataInputOutputUtil.writeINT(oStream, enumerateDialectName(value));
      }
      return true;
    }
  }

  /**
   * Reads the stored int back and maps it to a dialect name through SqlUiService; an empty name
   * becomes null. The stream is closed in a finally block.
   */
  @Nullable
  public static String readVFSAttribute(VirtualFile fileOrDir, FileAttribute attribute) throws IOException {
    DataInputStream iStream = attribute.readAttribute(fileOrDir);
    if (iStream != null) {
      try {
        return StringUtil.nullize(SqlUiService.getInstance().getDialectName(DataInputOutputUtil.readINT(iStream)));
      }
      finally {
        iStream.close();
      }
    }
    return null;
  }

  /**
   * Fills a non-editable combo with an optional null entry shown as the default label, then the
   * top-level SQL dialects, then the MongoDB language. SQL dialects show their own icon; other
   * languages show their file type's icon.
   */
  public static void initLanguageComboBox(JComboBox<Language> comboBox, boolean allowNull) {
    List<Language> languages = new ArrayList<>();
    if (allowNull) languages.add(null);
    languages.addAll(SqlDialects.getTopLevelSqlDialects());

    Language mongo = DbSqlUtil.getLanguage(Dbms.MONGO);
    // The MongoDB language is listed only when the language returned for MONGO maps back to MONGO.
    if (DbSqlUtilCore.getDbms(mongo) == Dbms.MONGO) languages.add(mongo);

    comboBox.setModel(new CollectionComboBoxModel<>(languages));
    comboBox.setEditable(false);
    comboBox.setRenderer(SimpleListCellRenderer.create((label, language, index) -> {
      if (language == null) {
        label.setText(DatabaseBundle.message("label.default"));
        label.setIcon(null);
      }
      else {
        if (language instanceof SqlLanguageDialect) {
          label.setIcon(((SqlLanguageDialect)language).getIcon());
        }
        else {
          FileType fileType = language.getAssociatedFileType();
          label.setIcon(fileType == null ? null : fileType.getIcon());
        }

        label.setText(language.getDisplayName());
      }
    }));
  }

  /**
   * Null callbacks are ignored. A failure with a null or blank reason is reported as not done.
   */
  public static void setActionCallbackDone(@Nullable AsyncPromise<Void> callback, boolean done, @Nullable String reason,
                                           @NotNull ModalityState modalityState) {
    if (callback == null) return;
    // the callback is completed later on the EDT with the given modality
    ApplicationManager.getApplication().invokeLater(() -> {
      if (done) {
        callback.setResult(null);
      }
      else {
        callback.setError(StringUtil.isEmptyOrSpaces(reason) ? "not done" : reason);
      }
    }, modalityState);
  }

  public static void setActionCallbackDone(@Nullable AsyncPromise<Void> callback, boolean done, @NotNull ModalityState state) {
    setActionCallbackDone(callback, done, null, state);
  }

  @NotNull
  public static EnumSet<ReservedCellValue> getSpecialValues(@Nullable DasColumn databaseColumn, @NotNull Dbms dbms) {
    EnumSet<ReservedCellValue> result = EnumSet.noneOf(ReservedCellValue.class);
    if (dbms.in(Dbms.DOCUMENT_ORIENTED)) {
      result.add(ReservedCellValue.UNSET);
    }
    if (databaseColumn == null) {
      result.add(ReservedCellValue.NULL);
      return result;
    }
    if (DasUtil.isAutoGenerated(databaseColumn)) {
      result.add(ReservedCellValue.GENERATED);
    }
    if (DasUtil.isComputed(databaseColumn)) {
      result.add(ReservedCellValue.COMPUTED);
    }
    if (!databaseColumn.isNotNull()) {
      result.add(ReservedCellValue.NULL);
    }
    if (databaseColumn.getDefault() != null) {
      result.add(ReservedCellValue.DEFAULT);
    }
    return result;
  }

  /**
   * The namespace a session of the data source switches to in order to work on the element: the schema that holds it,
   * never the element itself, so that a statement renaming or dropping a schema does not run inside it.
   */
  @Nullable
  public static DasObject getSearchPathObjectForSwitch(@NotNull DbDataSource dataSource, @NotNull DasObject element) {
    DasObject parent = element.getDasParent();
    return parent == null ? null : DbImplUtilCore.getSearchPathObject(DbImplUtilCore.getDatabaseDialect(dataSource.getDbms()), parent);
  }

  /**
   * With no data source, or with AUTOMATIC schema control, the whole path is kept. Any other
   * control reduces the path to the database that holds the current object.
   */
  @Nullable
  public static SearchPath getAutoSwitchPath(@Nullable LocalDataSource dataSource, @Nullable SearchPath path) {
    if (path == null) return null;
    SchemaControl control = dataSource == null ? null : dataSource.getSchemaControl();
    return (control == null ? SchemaControl.AUTOMATIC : control) == SchemaControl.AUTOMATIC
           ? path
           : getDatabaseToSwitch(dataSource, path);
  }

  @Nullable
  public static SearchPath getDatabaseToSwitch(@Nullable LocalDataSource dataSource, @Nullable SearchPath path) {
    // Wraps the nearest database on the current path in a new search path.
    return path == null ? null : SearchPath.of(path.getCurrent().findParent(ObjectKind.DATABASE, false));
  }

  /**
   * Accepts columns that can be compared in an equality WHERE. It excludes LOB types, SQL Server
   * xml, SQLXML on PostgreSQL or Oracle, and, on PostgreSQL, types the helper reports as not
   * comparable.
   */
  private static boolean isSuitable(@NotNull ColumnDescriptor descriptor, @NotNull Dbms dbms) {
    int type = descriptor.getType();
    String typeName = descriptor.getTypeName();
    return type != Types.BLOB &&
           type != Types.CLOB &&
           type != Types.NCLOB &&
           !(StringUtil.equalsIgnoreCase(typeName, "xml") && dbms.isMicrosoft()) &&
           !(type == Types.SQLXML && (dbms.isPostgres() || dbms.isOracle())) &&
           !(dbms.isPostgres() && !PgBaseJdbcHelper.canCompare(typeName));
  }

  /**
   * Joins paths with "; ". Consecutive paths with the same parent are grouped as the parent's
   * display name followed by their names. Example: [db1.s1, db1.s2, db2.s3] gives db1's display
   * name, then ": s1, s2; ", then db2.s3's display name. Only adjacent entries are grouped, so
   * [db1.s1, db2.x, db1.s2] produces three separate items.
   */
  @NotNull
  public static String searchPathPresentation(List<ObjectPath> schemas) {
    StringBuilder res = new StringBuilder();
    int pos = 0;
    while (pos < schemas.size()) {
      if (res.length() != 0) {
        res.append("; ");
      }
      ObjectPath cur = schemas.get(pos++);
      // pos already points at the next entry. A group starts only when cur has a non-null parent
      // that equals the parent of that next entry.
      if (pos < schemas.size() && cur.parent != null && cur.parent.equals(schemas.get(pos).parent)) {
        res.append(cur.parent.getDisplayName());
        res.append(": ");
        res.append(cur.getName()).append(", ").append(schemas.get(pos).getName());
        pos++;
        while (pos < schemas.size() && cur.parent.equals(schemas.get(pos).parent)) {
          res.append(", ").append(schemas.get(pos).getName());
          pos++;
        }
      }
      else {
        res.append(cur.getDisplayName());
      }
    }

    return res.toString();
  }

  /**
   * Walks up from parent and checks that every ancestor below the root satisfies expandCondition.
   * Each ancestor's answer is stored in cache, so siblings reuse it. A null or ROOT parent ends
   * the walk as accessible.
   */
  private static boolean isChildrenAccessible(@Nullable DasObject parent,
                                              @NotNull DasObject child,
                                              Map<DasObject, Boolean> cache,
                                              Condition<? super DasObject> expandCondition) {
    if (parent != null && parent.getKind() != ObjectKind.ROOT) {
      Boolean res = cache.get(parent);
      if (res == null) {
        // The ancestors are checked first, so a parent is accessible only when its whole chain is.
        res = isChildrenAccessible(parent.getDasParent(), parent, cache, expandCondition) && expandCondition.value(parent);
        cache.put(parent, res);
      }
      return res;
    }
    return true;
  }

  /**
   * Passes the candidates whose ancestors all satisfy expandCondition to processor, in order. It
   * stops and returns false as soon as processor returns false, and returns true otherwise. The
   * cache lives for a single call.
   */
  public static boolean processCandidates(JBIterable<DasObject> candidates,
                                          Condition<? super DasObject> expandCondition,
                                          Processor<? super DasObject> processor) {
    Map<DasObject, Boolean> cache = new HashMap<>();
    for (DasObject candidate : candidates) {
      if (isChildrenAccessible(candidate.getDasParent(), candidate, cache, expandCondition)) {
        if (!processor.process(candidate)) return false;
      }
    }
    return true;
  }

  @Nullable
  public static LocalDataSource getMaybeLocalDataSource(@Nullable DasDataSource info) {
    return (LocalDataSource) ObjectUtils.tryCast(DbImplUtilCore.getMaybeLocalDataSource(info), LocalDataSource.class);
  }

  @NotNull
  public static DatabaseDialectEx getDatabaseDialect(@Nullable Dbms dbms) {
    return (DatabaseDialectEx)ObjectUtils.tryCast(DbImplUtilCore.getDatabaseDialect(dbms), DatabaseDialectEx.class);
  }

  public static void invokeLaterIfNeeded(@NotNull Runnable runnable) {
    UIUtil.invokeLaterIfNeeded(runnable);
  }

  public static void invokeLater(@NotNull Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  /**
   * Runs the runnable on a pooled thread while the calling thread waits in a secondary AWT loop,
   * so the event queue keeps being dispatched during the wait. Any throwable from the runnable is
   * captured and rethrown to the caller after the loop ends.
   */
  public static void invokeOnPooledThreadSync(@NotNull Runnable runnable) {
    SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
    Ref<Throwable> th = Ref.create();
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        runnable.run();
      }
      catch (Throwable e) {
        th.set(e);
      }
      finally {
        // Exiting in a finally block ensures the loop is left even when the runnable throws. The
        // exit is posted to the event queue rather than called directly from the pooled thread.
        invokeLater(() -> loop.exit());
      }
    });
    loop.enter();
    if (!th.isNull()) ExceptionUtil.rethrow(th.get());
  }
}
