/*
 * Base support for per-database JDBC helpers: it binds parameter values into remote prepared
 * statements, reads result set cells into values that can be passed to the remote side, and
 * prepares driver properties before connecting. Reading goes from getCurrentRow to getObject per
 * column, then the type-specific getObject, then createInfoIfNeeded, which yields a LobInfo or
 * hands the value to wrapIfNeeded for export or conversion. Writing goes through
 * setStatementParameter, which picks a setter by value kind and may escape LIKE pattern
 * characters. Most methods are overridable hooks with neutral defaults that subclasses change per
 * driver. State is the immutable name, versions and optional connection set in the constructor.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;
import com.intellij.database.remote.jdba.jdbc.UnknownDatabaseExceptionRecognizer;
import com.intellij.database.remote.jdba.jdbc.UnknownDatabaseIntermediateFacade;
import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.JdbcInjection;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.impl.FileBlob;
import com.intellij.database.remote.jdbc.impl.FileClob;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.database.remote.jdbc.impl.RemoteBlobImpl;
import com.intellij.database.remote.jdbc.impl.RemoteClobImpl;
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;
import com.intellij.database.remote.jdbc.impl.RemoteResultSetImpl;
import com.intellij.database.remote.jdbc.impl.RemoteResultSetMetaDataImpl;
import com.intellij.database.remote.jdbc.impl.ZonedValue;
import com.intellij.execution.rmi.ssl.SslKeyStore;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.util.ExceptionUtilRt;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JdbcHelperImpl implements JdbcHelper {

  /**
   * Marker text returned in place of a cell value when reading it throws, or when a foreign
   * object's toString starts with its own class name.
   */
  public final static String FAILED_TO_LOAD = "<failed to load>";
  public final static String UNKNOWN = "UNKNOWN";

  @NotNull
  private final String myDbmsName;
  @Nullable
  private final String myVersion;
  /**
   * Driver version as "major.minor", read once from connection metadata; null when there is no
   * connection or the metadata call fails.
   */
  @Nullable
  private final String myDriverVersion;

  /**
   * May be null; subclasses read it directly, so they must check it first.
   */
  @Nullable
  protected final Connection myConnection;

  /**
   * The driver version is computed here, so the connection's metadata is queried once during
   * construction.
   */
  public JdbcHelperImpl(@NotNull String dbmsName, @Nullable String version, @Nullable Connection connection) {
    myDbmsName = dbmsName;
    myVersion = version;
    myConnection = connection;
    myDriverVersion = getDriverVersion(connection);
  }

  @Nullable
  public String getVersion() {
    return myVersion;
  }

  @Nullable
  public String getDriverVersion() {
    return myDriverVersion;
  }

  @NotNull
  public final String getDbmsName() {
    return myDbmsName;
  }

  @Override
  @NotNull
  public JdbcIntermediateFacade createFacade(@NotNull final JdbcConnectionProvider ds) {
    // The empty braces create an anonymous subclass of the facade, which uses the generic
    // exception recognizer and calls back into this helper.
    return new UnknownDatabaseIntermediateFacade(ds, UnknownDatabaseExceptionRecognizer.INSTANCE, this) { };
  }

  @Nullable
  public Connection getConnection() {
    return myConnection;
  }

  @Override
  public boolean supportsCalendarInPreparedStatement() {
    return true;
  }

  @Override
  public boolean supportsLimitMaxRows() {
    return true;
  }

  /**
   * The first matching branch wins, so wrapper types are tested before byte arrays and dates, and
   * the generic setObject call comes last; only ClobInfo text and the fallback value pass through
   * escapeSqlRegex.
   */
  public void setStatementParameter(@NotNull RemotePreparedStatement statement, @Nullable Object value, @NotNull ColumnInfo columnInfo, boolean needsEscaping, int idx) throws Exception {
    int type = columnInfo.getType();

    if (value == null) {
      // SQL NULL is bound with the column's declared JDBC type rather than with a type guessed
      // from the value.
      statement.setNull(idx, type);
    }
    else if (value instanceof JdbcInjection) {
      ((JdbcInjection)value).inject(idx, (RemotePreparedStatementImpl)statement, this);
    }
    else if (value instanceof LobInfo.FileBlobInfo) {
      LobInfo.FileBlobInfo info = (LobInfo.FileBlobInfo)value;
      statement.setBlob(idx, new FileBlob(info.file));
    }
    else if (value instanceof LobInfo.FileClobInfo) {
      LobInfo.FileClobInfo info = (LobInfo.FileClobInfo)value;
      statement.setClob(idx, new FileClob(info.file, info.charset));
    }
    else if (value instanceof LobInfo.BlobInfo) {
      statement.setBytes(idx, ((LobInfo.BlobInfo)value).data);
    }
    else if (value instanceof LobInfo.ClobInfo) {
      statement.setString(idx, escapeSqlRegex(((LobInfo.ClobInfo)value).data, needsEscaping));
    }
    else if (value instanceof byte[]) {
      statement.setBytes(idx, (byte[])value);
    }
    else if (value instanceof Date) {
      setDate(statement, value, idx, type);
    }
    else if (type == Types.BIGINT && value instanceof BigInteger) {
      setBigInteger(statement, (BigInteger)value, idx);
    }
    else {
      statement.setObject(idx, escapeSqlRegex(value, needsEscaping));
    }
  }

  /**
   * Converts any java.util.Date to the SQL class the column type calls for, reusing the object
   * when it already has that class and otherwise rebuilding it from epoch millis; for example a
   * plain Date bound to a TIME column becomes new Time(millis) for the same instant. Every type
   * that is neither timestamp nor TIME, DATE included, takes the date branch.
   */
  private void setDate(@NotNull RemotePreparedStatement statement, @NotNull Object value, int idx, int type) throws Exception {
    long millis = ((Date)value).getTime();

    if (isTimestamp(type)) {
      Timestamp timestamp = value instanceof Timestamp ? (Timestamp)value : new Timestamp(millis);
      setTimestamp(statement, idx, timestamp);
    }
    else if (type == Types.TIME) {
      Time time = value instanceof Time ? (Time)value : new Time(millis);
      setTime(statement, idx, time);
    }
    else {
      java.sql.Date date = value instanceof java.sql.Date ? (java.sql.Date)value : new java.sql.Date(millis);
      statement.setDate(idx, JdbcNativeUtil.createSqlDate(date));
    }
  }

  /**
   * Passes a UTC calendar so the driver interprets the timestamp in UTC instead of the JVM default
   * zone; the StandardGetter read path uses the same calendar.
   */
  protected void setTimestamp(@NotNull RemotePreparedStatement statement, int idx, Timestamp timestamp) throws Exception {
    statement.setTimestamp(idx, timestamp, JdbcNativeUtil.getUtcCalendar());
  }

  protected void setTime(@NotNull RemotePreparedStatement statement, int idx, Time time) throws RemoteException, SQLException {
    statement.setTime(idx, time, JdbcNativeUtil.getUtcCalendar());
  }

  /**
   * Subclasses widen this to route more column types through the timestamp branch of setDate.
   */
  @Override
  public boolean isTimestamp(int type) {
    return type == Types.TIMESTAMP;
  }

  @Override
  @Contract("!null, _ -> !null")
  public <T> T escapeSqlRegex(T value, final boolean needsEscaping) {
    if (!needsEscaping) {
      return value;
    }
    if (!getLikeSupport().isSupported(true)) {
      return value;
    }
    if (!(value instanceof String)) {
      return value;
    }
    String s = (String)value;
    final String charsToEscape = getCharsToEscape();
    StringBuilder result = null;
    final char escapeChar = getEscapeChar();

    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      // The default set includes the escape character itself, so a literal "#" in the input
      // becomes "##".
      if (charsToEscape.indexOf(c) != -1) {
        if (result == null) {
          // The extra slot is only an initial capacity; the builder grows as more escapes are
          // added.
          result = new StringBuilder(s.length() + 1);
          result.append(s, 0, i);
        }
        result.append(escapeChar);
      }
      if (result != null) {
        result.append(c);
      }
    }
    //noinspection unchecked
    return result != null ? (T)result.toString() : (T)s;
  }

  @Override
  public char getEscapeChar() {
    // Must stay consistent with getCharsToEscape, which by default lists this same character so
    // that it gets doubled.
    return '#';
  }

  @NotNull
  protected String getCharsToEscape() {
    return "%_#";
  }

  @Override
  public JdbcHelper.LikeSupport getLikeSupport() {
    // FULL makes escapeSqlRegex apply escaping whenever the caller asks for it.
    return JdbcHelper.LikeSupport.FULL;
  }

  @Override
  public boolean supportsIlike() {
    return false;
  }

  @Override
  public boolean supportsEscape() {
    return true;
  }

  protected void setBigInteger(@NotNull RemotePreparedStatement statement, @NotNull BigInteger value, int idx) throws Exception {
    statement.setObject(idx, value, Types.BIGINT);
  }

  @Override
  public boolean isZonedColumn(@Nullable String typeName, int jdbcType) {
    // Both checks default to false; once a subclass enables one, non-raw reads of that column
    // become ZonedValue strings and skip the temporal getters.
    return isZonedTimeColumn(typeName) || isZonedTimestampColumn(typeName, jdbcType);
  }

  @Override
  public boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType) {
    return false;
  }

  @Override
  public boolean isZonedTimeColumn(@Nullable String typeName) {
    return false;
  }

  /**
   * Identity hook; subclasses map a driver-reported type, type name or class to a different JDBC
   * type.
   */
  public int fixJdbcType(@Nullable String typeName, @Nullable String clazz, int type) {
    return type;
  }

  public int fixScale(int type, int precision, int scale) {
    return scale;
  }

  /**
   * Values whose class comes from the bootstrap loader, such as java.lang and java.util types, or
   * whose class name starts with "com.intellij", are returned as-is; any other object is replaced
   * by its toString. When that text starts with the class name, as Object's default "Name@hash"
   * form does, the result is the failure marker plus the class name, for example "org.x.Foo@1a2b"
   * becomes "<failed to load> org.x.Foo". The argument must be non-null; wrapIfNeeded returns
   * early on null before reaching here.
   */
  protected Object convertValue(JdbcRemoteObject exporter, Object o) throws RemoteException, SQLException {
    Class<?> c = o.getClass();
    String className = c.getName();
    if (c.getClassLoader() == null || className.startsWith("com.intellij")) {
      return o;
    }

    String stringValue = o.toString();
    return stringValue.startsWith(className) ? FAILED_TO_LOAD + " " + className : stringValue;
  }

  /**
   * JDBC columns are 1-based while the array is 0-based, hence objects[i - 1]. A failing column
   * does not abort the row, because getObject turns errors into marker text; only the column-count
   * call can throw out of here.
   */
  public Object[] getCurrentRow(@NotNull RemoteResultSet.DataRetrievingOptions options,
                                @NotNull JdbcRemoteObject exporter,
                                @NotNull ResultSet resultSet,
                                @NotNull ResultSetMetaData metaData) throws SQLException {
    final int columnCount = metaData.getColumnCount();
    Object[] objects = new Object[columnCount];
    for (int i = 1; i <= columnCount; i++) {
      Object object = getObject(options, exporter, resultSet, metaData, i);
      objects[i - 1] = fixRowObject(object, metaData, i);
    }

    return objects;
  }

  protected Object fixRowObject(Object object, ResultSetMetaData metaData, int i) throws SQLException {
    return object;
  }

  /**
   * Column type comes from RemoteResultSetMetaDataImpl.getFixedColumnType, which receives this
   * helper. Any Throwable, including errors from LOB conversion or export, becomes a string
   * holding the marker, a newline and the stack text, so the caller still gets a cell value.
   */
  public Object getObject(@NotNull RemoteResultSet.DataRetrievingOptions options,
                          @NotNull JdbcRemoteObject exporter,
                          @NotNull ResultSet resultSet,
                          @NotNull ResultSetMetaData metaData, int index) {
    try {
      int type = RemoteResultSetMetaDataImpl.getFixedColumnType(index, metaData, this);

      return createInfoIfNeeded(exporter, options, getObject(options, resultSet, metaData, type, index));
    }
    catch (Throwable e) {
      return FAILED_TO_LOAD + "\n" + ExceptionUtilRt.getThrowableText(e, "com.intellij.");
    }
  }

  /**
   * With non-null, non-raw options, strings, byte arrays, LOBs, streams and readers become LobInfo
   * limited to maxLobLength; in raw mode or with null options every value goes to wrapIfNeeded,
   * where Blob and Clob are exported as remote objects instead.
   */
  protected Object createInfoIfNeeded(@NotNull JdbcRemoteObject exporter, @Nullable RemoteResultSet.DataRetrievingOptions options, Object o) throws Exception {
    if (options != null && !options.raw) {
      if (o instanceof String) {
        return LobInfo.fromString((String)o, options.maxLobLength);
      }
      else if (o instanceof byte[]) {
        return LobInfo.fromByteArray((byte[])o, options.maxLobLength);
      }
      else if (o instanceof Blob) {
        return LobInfo.fromBlob((Blob)o, options.maxLobLength);
      }
      else if (o instanceof Clob) {
        return LobInfo.fromClob((Clob)o, options.maxLobLength);
      }
      else if (o instanceof InputStream) {
        return LobInfo.fromInputStream((InputStream)o, options.maxLobLength);
      }
      else if (o instanceof Reader) {
        return LobInfo.fromReader((Reader)o, options.maxLobLength);
      }
    }
    return wrapIfNeeded(exporter, o, options);
  }

  /**
   * Reading order: BLOB and CLOB first, then character types through getString, then zoned columns
   * when not raw, then a UTC temporal getter, then the tryGetObject hook, and finally plain
   * getObject. For example a TIMESTAMP column that is not zoned is read by
   * StandardGetter.TIMESTAMP with a UTC calendar.
   */
  public Object getObject(@NotNull RemoteResultSet.DataRetrievingOptions options, @NotNull ResultSet resultSet,
                          @NotNull ResultSetMetaData metaData,
                          final int jdbcType,
                          final int index) throws SQLException {
    if (jdbcType == Types.BLOB || jdbcType == Types.CLOB) {
      return getBlobOrClob(resultSet, index, jdbcType == Types.BLOB);
    }
    final String typeName = metaData.getColumnTypeName(index);
    if (isDriverFailsOnType(jdbcType, typeName)) {
      return resultSet.getString(index);
    }
    if (isZonedColumn(typeName, jdbcType) && !options.raw) {
      return createZonedValue(resultSet, index);
    }

    TemporalGetter getter = getTemporalGetter(jdbcType);
    if (getter != null) {
      try {
        return getter.get(resultSet, options, index);
      }
      catch (Exception ignore) { }
    }

    final Object result = tryGetObject(options, resultSet, metaData, index);
    // A null from the hook means "not handled", so plain getObject runs; for SQL NULL that also
    // returns null.
    return result == null ? resultSet.getObject(index) : result;
  }

  @Nullable
  protected Object tryGetObject(@NotNull RemoteResultSet.DataRetrievingOptions options, @NotNull ResultSet resultSet, @NotNull final ResultSetMetaData metaData, final int index) throws SQLException {
    return null;
  }

  @Nullable
  protected TemporalGetter getTemporalGetter(int type) {
    return StandardGetter.of(type);
  }

  @Nullable
  protected ZonedValue createZonedValue(@NotNull ResultSet resultSet, int index) throws SQLException {
    final String timestamp = resultSet.getString(index);
    return timestamp != null ? new ZonedValue(timestamp) : null;
  }

  /**
   * The type name is ignored here; subclasses can use it to add more types read as strings.
   */
  protected boolean isDriverFailsOnType(int jdbcType, String typeName) {
    // character types are read with getString instead of getObject
    return jdbcType == Types.VARCHAR ||
           jdbcType == Types.CHAR ||
           jdbcType == Types.NCHAR ||
           jdbcType == Types.NVARCHAR;
  }

  public RemoteConnectionImpl wrap(Connection connection) {
    return new RemoteConnectionImpl(connection, this);
  }

  public boolean getAutoCommit(Connection delegate) throws SQLException {
    return delegate.getAutoCommit();
  }

  @Override
  public boolean supportsTransactions() {
    return true;
  }

  public int getType(@NotNull ResultSet delegate) throws SQLException {
    return delegate.getType();
  }

  public int fixUpdateCount(int update) {
    return update;
  }

  /**
   * Returns null rather than true or false, so this default gives no answer either way.
   */
  @Nullable
  public Boolean supportsSavepoints() {
    return null;
  }

  public boolean canChangePassword(@NotNull Driver driver, final String url, @NotNull Properties properties) {
    return false;
  }

  public int getPrecision(final ResultSetMetaData delegate, final int column) throws SQLException {
    return delegate.getPrecision(column);
  }

  public void cancel(@NotNull Statement stmt) throws SQLException {
    stmt.cancel();
  }

  /**
   * When the driver rejects getBlob or getClob with an SQLException, the column is read with
   * getObject, and the caller then converts whatever that returns.
   */
  private static Object getBlobOrClob(final ResultSet resultSet, final int index, final boolean isBlob) throws SQLException {
    try {
      return isBlob ? resultSet.getBlob(index) : resultSet.getClob(index);
    }
    catch (SQLException e) {
      return resultSet.getObject(index);
    }
  }

  /**
   * Null properties give null. Active replacements run in list order, each seeing the previous
   * one's output; replace edits the Properties object in place, so the caller's instance is
   * changed and returned.
   */
  protected static Properties replaceInvalidProperties(@NotNull Driver driver, Properties properties, List<PropertyReplacement> replacements) {
    if (properties == null) {
      return null;
    }
    Properties result = properties;
    for (PropertyReplacement replacement : replacements) {
      if (replacement.isActiveFor(driver)) {
        result = replacement.replace(driver, result);
      }
    }
    return result;
  }

  /**
   * Passing null options means no LobInfo conversion can happen further down; only wrapping and
   * conversion apply.
   */
  public Object wrapIfNeeded(@NotNull JdbcRemoteObject exporter, Object o) throws RemoteException, SQLException {
    return wrapIfNeeded(exporter, o, null);
  }

  /**
   * Result sets, CLOBs and BLOBs are exported as remote objects, arrays, maps, lists and sets are
   * rebuilt with each element wrapped recursively, and subclasses of the standard date classes are
   * copied into the exact standard class with the same millis. Timestamp, Time and java.sql.Date
   * are tested before java.util.Date because they extend it; checking Date first would reduce them
   * to plain Date.
   */
  protected Object wrapIfNeeded(@NotNull JdbcRemoteObject exporter,
                                Object o,
                                @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    if (o == null) {
      return null;
    }
    Class<?> c = o.getClass();
    if (o instanceof ResultSet) {
      return exporter.export(RemoteResultSetImpl.wrap((ResultSet)o, this));
    }
    else if (o instanceof Clob) {
      return exporter.export2(RemoteClobImpl.wrap((Clob)o));
    }
    else if (o instanceof Blob) {
      return exporter.export2(RemoteBlobImpl.wrap((Blob)o));
    }
    else if (o instanceof Array) {
      // The cast selects the Array overload, which unpacks the SQL array before recursing.
      return wrapIfNeeded(exporter, (Array)o, options);
    }
    else if (o instanceof Object[]) {
      Object[] array = (Object[])o;
      Object[] result = new Object[array.length];
      for (int i = 0; i < array.length; i++) {
        result[i] = wrapIfNeeded(exporter, array[i], options);
      }
      return result;
    }
    else if (o instanceof Timestamp) {
      return c != Timestamp.class ? new Timestamp(((Timestamp)o).getTime()) : o;
    }
    else if (o instanceof Time) {
      return c != Time.class ? new Time(((Time)o).getTime()) : o;
    }
    else if (o instanceof java.sql.Date) {
      return c != java.sql.Date.class ? new java.sql.Date(((java.sql.Date)o).getTime()) : o;
    }
    else if (o instanceof Date) {
      return c != Date.class ? new Date(((Date)o).getTime()) : o;
    }
    else if (o instanceof Map) {
      return convertMap(exporter, (Map<?, ?>)o, options);
    }
    else if (o instanceof ByteBuffer) {
      // Returns the whole backing array, ignoring the buffer's position and limit.
      return ((ByteBuffer)o).array();
    }
    else if (o instanceof List) {
      return convertList(exporter, (List<?>)o, options);
    }
    else if (o instanceof Set) {
      return convertSet(exporter, (Set<?>)o, options);
    }
    else {
      return convertValue(exporter, o);
    }
  }

  /**
   * An OTHER base type is returned as the array's toString. Otherwise getArray's result re-enters
   * wrapIfNeeded: an Object[] is wrapped element by element, while a primitive array such as int[]
   * has a bootstrap class and is returned as-is by convertValue.
   */
  protected Object wrapIfNeeded(@NotNull JdbcRemoteObject exporter, Array sqlArray, @Nullable RemoteResultSet.DataRetrievingOptions options) throws SQLException, RemoteException{
    int type = sqlArray.getBaseType();
    if (type == Types.OTHER) {
      return sqlArray.toString();
    }
    Object array = sqlArray.getArray();
    return wrapIfNeeded(exporter, array, options);
  }

  /**
   * Keys are kept unchanged and only values are wrapped; LinkedHashMap keeps the source's
   * iteration order.
   */
  protected Map<?, ?> convertMap(@NotNull JdbcRemoteObject exporter, @NotNull Map<?, ?> map, @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    Map<Object, Object> newMap = new LinkedHashMap<Object, Object>();
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      newMap.put(entry.getKey(), wrapIfNeeded(exporter, entry.getValue(), options));
    }
    return newMap;
  }

  private List<?> convertList(@NotNull JdbcRemoteObject exporter, @NotNull List<?> list, @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    List<Object> newList = new ArrayList<Object>();
    convertCollection(exporter, list, newList, options);
    return newList;
  }

  private Set<?> convertSet(@NotNull JdbcRemoteObject exporter, @NotNull Set<?> set, @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    // LinkedHashSet keeps source order; elements that become equal after conversion, such as two
    // objects with the same toString, collapse into one entry.
    Set<Object> newSet = new LinkedHashSet<Object>();
    convertCollection(exporter, set, newSet, options);
    return newSet;
  }

  protected void convertCollection(@NotNull JdbcRemoteObject exporter, @NotNull Collection<?> c, @NotNull Collection<Object> newC, @Nullable RemoteResultSet.DataRetrievingOptions options)
    throws RemoteException, SQLException {
    for (Object val : c) {
      newC.add(wrapIfNeeded(exporter, val, options));
    }
  }

  public int getRow(@NotNull ResultSet rs) throws SQLException {
    return rs.getRow();
  }

  /**
   * Returns a helper suited to the given connection or product name and version, or null when this
   * helper does not apply.
   */
  @Nullable
  public abstract JdbcHelperImpl detect(@Nullable Connection connection, @Nullable String databaseProductName, @Nullable String databaseProductVersion) throws Exception;

  public boolean detect(@NotNull Driver driver, @Nullable String url) {
    return false;
  }

  /**
   * Every step edits the properties before driver.connect: the client key is loaded, then the SSL
   * mode, driver logging and integrated security are applied. With REQUIRE, "sslTrustEverybody" is
   * set as a JVM-wide system property, which stays set for every later connection in the process
   * because it is never cleared here.
   */
  @Nullable
  public Connection connect(@NotNull Driver driver,
                            final String url,
                            @NotNull Properties properties,
                            @NotNull Map<String, Serializable> extra) throws SQLException {
    String sslCert = JdbcSettings.SSL_CLIENT_CERT_PATH.get(extra);
    String sslKey = JdbcSettings.SSL_CLIENT_KEY_PATH.get(extra);
    char[] sslPwd = JdbcSettings.SSL_CLIENT_KEY_PWD.get(extra);
    useSslKey(properties, sslCert, sslKey, sslPwd);

    JdbcSettings.SslMode sslMode = JdbcSettings.SSL_MODE.get(extra);
    if (sslMode != null) {
      JdbcNativeUtil.logInfo("SSL MODE is " + sslMode);
      if (sslMode == JdbcSettings.SslMode.REQUIRE) {
        System.setProperty("sslTrustEverybody", "true");
      }
      enableSsl(driver, properties, sslMode);
    }

    Level level = JdbcSettings.LOG_LEVEL.get(extra);
    String logPath = JdbcSettings.LOG_PATH.get(extra);
    // Either setting alone triggers the call; the default setDriverLogLevel does not use the path.
    if (level != null || logPath != null) {
      JdbcNativeUtil.logInfo("setting driver log level to " + (level == null ? null : level.getName()));
      JdbcNativeUtil.logInfo("setting driver log path to " + logPath);
      setDriverLogLevel(driver, properties, level, logPath);
    }

    if (JdbcSettings.INTEGRATED_SECURITY.is(extra, false)) {
      JdbcNativeUtil.logInfo("INTEGRATED SECURITY is on");
      enableIntegratedSecurity(driver, properties);
    }

    return driver.connect(url, properties);
  }

  /**
   * Lower-case type names whose length adjustType resets; matching is case-insensitive.
   */
  protected static final Set<String> DEFAULT_UNLIMITED_TYPES = new HashSet<String>(Arrays.asList("integer", "clob", "blob", "boolean"));

  protected static final int MAX_SIZE = Integer.MAX_VALUE;
  protected static final int NO_SIZE = -1;
  protected static final int NO_SCALE = 0;

  /**
   * The DriverManager level is always set, even to null. For a non-null level the loop keeps
   * stripping trailing ".jdbc" and ".client" until nothing changes, for example
   * "org.x.client.jdbc" becomes "org.x.client", then "org.x", then stops, and that package gets
   * the level.
   */
  protected void setDriverLogLevel(final Driver driver,
                                   final Properties properties,
                                   final @Nullable Level level,
                                   final @Nullable String logPath) {
    RemoteLogHelper.setDriverManagerLogLevel(level);
    if (level != null) {
      String pkg = driver.getClass().getPackage().getName();
      int end = pkg.length();
      // strip trailing ".jdbc" and ".client" segments to get the driver's main package
      while (true) {
        int cur = end;
        cur = trim(pkg, cur, ".jdbc");
        cur = trim(pkg, cur, ".client");
        if (cur == end) {
          break;
        }
        end = cur;
      }
      RemoteLogHelper.setLogLevel(pkg.substring(0, end), level);
    }
  }

  /**
   * Writes the level as a numeric "LogLevel" string and the path as "LogPath", each only when not
   * already present. OFF is tested by identity first because its intValue is the maximum and would
   * otherwise map to "2". Example: WARNING (900) is below SEVERE but at least WARNING, so it gives
   * "3"; CONFIG (700) falls to "5"; ALL gives "6".
   */
  protected static void configureSimbaLogging(Properties properties, Level level, String logPath) {
    if (level != null) {
      setIfEmpty(properties, "LogLevel", level == Level.OFF
                                         ? "0"  // disabled
                                         : level.intValue() >= Level.SEVERE.intValue()
                                           ? "2" // error
                                           : level.intValue() >= Level.WARNING.intValue()
                                             ? "3"  // warning
                                             : level.intValue() >= Level.INFO.intValue()
                                               ? "4"  // info
                                               : level.intValue() >= Level.FINE.intValue()
                                                 ? "5"  // debug
                                                 : "6"); // trace
    }
    if (logPath != null) {
      setIfEmpty(properties, "LogPath", logPath);
    }
  }

  /**
   * A negative start makes regionMatches return false, so a name shorter than the suffix is
   * returned unchanged.
   */
  private static int trim(String s, int end, String suffix) {
    int len = suffix.length();
    if (s.regionMatches(end - len, suffix, 0, len)) {
      return end - len;
    }
    return end;
  }

  protected void useSslKey(final Properties properties,
                           final String sslCert,
                           final String sslKey,
                           final char[] sslPwd) throws SQLException {
    // The key is loaded only when both certificate and key paths are given; the password may be
    // null. A load failure is rethrown as SQLException, so connect stops before reaching the
    // driver.
    if (sslCert != null && sslKey != null) {
      try {
        SslKeyStore.loadKey(sslCert, sslKey, sslPwd);
      }
      catch (Exception e) {
        throw new SQLException(e);
      }
    }
  }

  /**
   * Unsupported by default, consistent with canChangePassword returning false.
   */
  public void changeExpiredPassword(@NotNull Driver driver,
                                    final String url,
                                    @NotNull Properties properties,
                                    @NotNull Map<String, Serializable> extra,
                                    @NotNull String newPassword) throws SQLException {
    throw new UnsupportedOperationException();
  }

  @Override
  @Nullable("no support at all")
  public JdbcSettings.SslMode[] supportedSslModes() {
    // Returns an empty array, meaning no SSL modes are offered by default.
    return JdbcSettings.SslMode.EMPTY_ARRAY;
  }

  /**
   * Empty by default, so apart from logging and the REQUIRE system property the SSL mode has no
   * effect unless a subclass acts on it.
   */
  protected void enableSsl(@NotNull Driver driver, @NotNull Properties properties, @NotNull JdbcSettings.SslMode sslMode) {
  }

  @Override
  public boolean supportsIntegratedSecurity() {
    return false;
  }

  @Override
  public boolean hasLazyConnection() {
    return false;
  }

  @Override
  @NotNull
  public SQLException createSqlExceptionWrapper(@NotNull SQLException ex, @Nullable Throwable wCause) {
    return ex;
  }

  /**
   * Empty by default; connect still logs that integrated security is on.
   */
  protected void enableIntegratedSecurity(@NotNull Driver driver, @NotNull Properties properties) {

  }

  /**
   * getProperty also consults the defaults table, so a key set only there counts as present and is
   * not overwritten. Returns true only when the value was written, and logs both outcomes,
   * including the existing value.
   */
  protected static boolean setIfEmpty(@NotNull Properties properties, @NotNull String key, @NotNull String value) {
    String user = properties.getProperty(key);
    if (user != null) {
      JdbcNativeUtil.logInfo("Not setting `" + key + "` to `" + value + "` as it is set to `" + user + "`");
      return false;
    }
    else {
      JdbcNativeUtil.logInfo("Setting `" + key + "` to `" + value + "`");
      properties.setProperty(key, value);
      return true;
    }
  }

  /**
   * Plain substring test on the driver's fully qualified class name.
   */
  protected static boolean classNameContains(@NotNull Driver driver, @NotNull String s) {
    String className = driver.getClass().getName();
    return className.contains(s);
  }

  /**
   * A property key plus value pairs; the direction chosen per driver decides whether values map
   * from first to second or from second to first.
   */
  protected abstract static class PropertyReplacement {
    private final String myKey;
    private final List<Couple<String>> myReplacements;

    PropertyReplacement(@NotNull String key, @NotNull List<Couple<String>> replacements) {
      myKey = key;
      myReplacements = replacements;
    }

    @NotNull
    Properties replace(@NotNull Driver driver, @NotNull Properties properties) {
      String value = properties.getProperty(myKey);
      if (value == null) {
        return properties;
      }

      Direction direction = getDirection(driver);
      Couple<String> replacement = null;
      for (Couple<String> couple : myReplacements) {
        if (value.equals(direction.from(couple))) {
          replacement = couple;
          break;
        }
      }

      if (replacement != null) {
        properties.setProperty(myKey, direction.to(replacement));
      }
      return properties;
    }

    boolean isActiveFor(@NotNull Driver driver) {
      return true;
    }

    @NotNull
    abstract Direction getDirection(@NotNull Driver driver);

    /**
     * BACKWARD is defined through FORWARD with the two sides swapped, so the two always stay
     * mirror images.
     */
    enum Direction {
      FORWARD {
        @NotNull
        @Override
        String from(@NotNull Couple<String> couple) {
          return couple.first;
        }

        @NotNull
        @Override
        String to(@NotNull Couple<String> couple) {
          return couple.second;
        }
      },
      BACKWARD {
        @NotNull
        @Override
        String from(@NotNull Couple<String> couple) {
          return FORWARD.to(couple);
        }

        @NotNull
        @Override
        String to(@NotNull Couple<String> couple) {
          return FORWARD.from(couple);
        }
      };

      @NotNull
      abstract String from(@NotNull Couple<String> couple);

      @NotNull
      abstract String to(@NotNull Couple<String> couple);
    }
  }

  /**
   * Null is ignored, and any Throwable from close is logged as a warning and swallowed rather than
   * thrown.
   */
  protected static void closeSafe(Connection c) {
    try {
      if (c != null) {
        c.close();
      }
    }
    catch (Throwable th) {
      JdbcNativeUtil.logWarn(null, th);
    }
  }

  /**
   * Each constant reads one temporal type with a UTC calendar, matching the UTC calendar used by
   * setTimestamp and setTime on the write side.
   */
  private enum StandardGetter implements TemporalGetter {
    TIME(Types.TIME) {
      @Override
      @Nullable
      public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException {
        return set.getTime(idx, JdbcNativeUtil.getUtcCalendar());
      }
    },
    TIMESTAMP(Types.TIMESTAMP) {
      @Override
      @Nullable
      public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException {
        return set.getTimestamp(idx, JdbcNativeUtil.getUtcCalendar());
      }
    },
    DATE(Types.DATE) {
      @Override
      @Nullable
      public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException {
        return set.getDate(idx, JdbcNativeUtil.getUtcCalendar());
      }
    };

    private final int[] myTypes;

    /**
     * Sorting lets isSuitable use binary search; varargs allow several types per constant, though
     * each constant here lists one.
     */
    StandardGetter(int... type) {
      myTypes = type;
      Arrays.sort(myTypes);
    }

    boolean isSuitable(int type) {
      return Arrays.binarySearch(myTypes, type) >= 0;
    }

    @Nullable
    static StandardGetter of(int type) {
      for (StandardGetter getter : values()) {
        if (getter.isSuitable(type)) {
          return getter;
        }
      }
      return null;
    }
  }

  public String fixColumnLabel(String columnLabel) {
    return columnLabel;
  }

  @Nullable
  private static String getDriverVersion(@Nullable Connection connection) {
    // No connection means no driver version; every later metadata failure, Throwable included,
    // also yields null.
    if (connection == null) return null;
    try {
      DatabaseMetaData metadata = connection.getMetaData();
      // Example: major 42 and minor 2 give "42.2".
      return metadata.getDriverMajorVersion() + "." + metadata.getDriverMinorVersion();
    }
    catch (Throwable ignore) {
      return null;
    }
  }

  @Override
  public void adjustType(@NotNull Type e) {
    // A null type name is left as is; otherwise "INTEGER", "Clob" and similar names get length -1,
    // the same value as NO_SIZE.
    if (e.typeName == null) return;
    if (DEFAULT_UNLIMITED_TYPES.contains(e.typeName.toLowerCase(Locale.ENGLISH))) e.length = -1;
  }

  /**
   * Splits a trailing " () for bit data" (16 characters) off the type name. Example: "char () for
   * bit data" has length 20, so end is 4, the suffix becomes "for bit data" and the name becomes
   * "char". Names without that ending, case-insensitively, are unchanged.
   */
  protected static void processForBitData(@NotNull Type e) {
    String forBitData = " () for bit data";
    if (e.typeName != null && StringUtilRt.endsWithIgnoreCase(e.typeName, forBitData)) {
      int end = e.typeName.length() - forBitData.length();
      e.typeSuffix = e.typeName.substring(end + 4);  // skip " () "
      e.typeName = e.typeName.substring(0, end);
    }
  }

  /**
   * Returned by getTemporalGetter; a null getter means the column is not read through this path.
   */
  interface TemporalGetter {
    Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException;
  }
}
