/*
 * Adapts the generic JDBC helper to PostgreSQL-family servers: PostgreSQL, Redshift, Greenplum and
 * CockroachDB. detect() checks the product name, reads the server's version string and picks the
 * concrete subclass, which fixes the DBMS name that the type checks below depend on.
 * setStatementParameter sends PostgreSQL-specific types through Types.OTHER or setArray and leaves
 * all remaining types to the superclass. adjustType rewrites serial aliases and normalizes length
 * and scale. The type-name sets ignore case because they share one English-locale hashing
 * strategy.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.execution.rmi.ssl.DefaultSslSocketFactory;

import gnu.trove.THashSet;
import gnu.trove.TObjectHashingStrategy;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PgBaseJdbcHelper extends JdbcHelperImpl {

  public static final String POSTGRES = "POSTGRES";

  public static final String REDSHIFT = "REDSHIFT";

  public static final String GREENPLUM = "GREENPLUM";

  public static final String COCKROACH = "COCKROACHDB";

  public static final String PG_TIMESTAMP_TZ = "timestamptz";

  static final String PG_TIME_TZ_NAME = "timetz";

  private static final String JSON = "json";

  private static final String JSONB = "jsonb";

  protected static final String VARBIT = "varbit";

  protected static final String BIT = "bit";

  private static final String TX_SNAPSHOT = "txid_snapshot";

  /**
   * Built by set(), so lookups ignore case: "POINT" matches "point".
   */
  private static final Set<String> CUSTOM_OPERATOR_TYPES = set("point", "polygon");

  /**
   * Holds the custom operator types plus JSON, bit and geometric names, all matched without regard
   * to case.
   */
  protected static final Set<String> NATIVE_TYPES =
    union(CUSTOM_OPERATOR_TYPES, new HashSet<String>(Arrays.asList(JSON, JSONB, VARBIT, BIT, TX_SNAPSHOT,
                                                                   "line", "lseg", "box", "path", "circle", "hstore")));

  /**
   * Every native type is editable, plus the three text-search and LSN names.
   */
  private static final Set<String> EDITABLE_TYPES =
    union(NATIVE_TYPES, new HashSet<String>(Arrays.asList("pg_lsn", "tsquery", "tsvector")));

  public PgBaseJdbcHelper(@NotNull String dbmsName, @Nullable String version, @Nullable Connection connection) {
    super(dbmsName, version, connection);
  }

  @Override
  public void setStatementParameter(@NotNull RemotePreparedStatement statement, @Nullable Object value,
                                    @NotNull ColumnInfo columnInfo, boolean needsEscaping, int idx) throws Exception {
    int type = columnInfo.getType();
    String typeName = columnInfo.getTypeName();
    String javaClassName = columnInfo.getJavaClassName();

    // A null uuid column, or a null bit column on PostgreSQL or CockroachDB, is bound as
    // Types.OTHER rather than the column's reported JDBC type.
    if (value == null) {
      if (isUuidColumn(typeName) || isPgBitColumn(typeName)) {
        statement.setNull(idx, Types.OTHER);
      }
      else {
        statement.setNull(idx, type);
      }
    }
    else if (type == Types.ARRAY && value instanceof Object[]) {
      // The leading underscore is stripped from the array type name, so "_int4" becomes "int4".
      statement.setArray(idx, typeName.startsWith("_") ? typeName.substring(1) : typeName, (Object[])value);
    }
    else if (Arrays.asList("tid", "uuid", "money", "interval").contains(typeName) || isPgBitColumn(typeName)
             || type == Types.ARRAY || type == Types.STRUCT || type == Types.OTHER
             || Object.class.getName().equals(javaClassName)) {
      // A Boolean for a bit column is sent as the string "1" or "0", so true on a varbit column
      // binds "1". All other values in this branch pass through unchanged as Types.OTHER.
      boolean isBooleanBit = isPgBitColumn(typeName) && value instanceof Boolean;
      statement.setObject(idx, isBooleanBit ? ((Boolean)value).booleanValue() ? "1" : "0" : value, Types.OTHER);
    }
    else if (type == Types.SQLXML) {
      // XML is bound as SQLXML after escapeSqlRegex, which is passed the caller's needsEscaping
      // flag.
      statement.setObject(idx, escapeSqlRegex(value, needsEscaping), Types.SQLXML);
    }
    else {
      super.setStatementParameter(statement, value, columnInfo, needsEscaping, idx);
    }
  }

  /**
   * True only when the DBMS name is POSTGRES or COCKROACH and the type is bit or varbit in any
   * case, so Redshift and Greenplum never take the bit paths.
   */
  protected boolean isPgBitColumn(@NotNull String name) {
    return (getDbmsName() == POSTGRES || getDbmsName() == COCKROACH) && (VARBIT.equalsIgnoreCase(name) || BIT.equalsIgnoreCase(name));
  }

  @Override
  public boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType) {
    // Unlike the timetz check below, this match ignores case.
    if (PG_TIMESTAMP_TZ.equalsIgnoreCase(typeName)) {
      return true;
    }
    return super.isZonedTimestampColumn(typeName, jdbcType);
  }

  @Override
  public boolean isZonedTimeColumn(@Nullable String typeName) {
    if (PG_TIME_TZ_NAME.equals(typeName)) return true;
    return super.isZonedTimeColumn(typeName);
  }

  @Override
  public Object convertValue(JdbcRemoteObject exporter, Object o) throws RemoteException, SQLException {
    // Calls getClass(), so a null value is not accepted here.
    Class<?> c = o.getClass();
    String className = c.getName();
    // Only values whose classes come from the PostgreSQL driver package are tried. A null from the
    // private convertValue means there is no special conversion, and the value falls to the
    // superclass.
    if (className.startsWith("org.postgresql")) {
      Object result = convertValue(className, o);
      if (result != null) return result;
    }
    return super.convertValue(exporter, o);
  }

  @Override
  public void adjustType(@NotNull Type e) {
    if (e.typeName == null) return;
    // Matching uses a lower-cased copy, but typeName is rewritten only for the four aliases; other
    // names keep their original case.
    String t = e.typeName.toLowerCase(Locale.ENGLISH);
    if ("serial".equals(t)) {
      t = "int4";
      e.typeName = t;
    }
    else if ("bigserial".equals(t)) {
      t = "int8";
      e.typeName = t;
    }
    else if ("smallserial".equals(t)) {
      t = "int2";
      e.typeName = t;
    }
    else if ("char".equals(t)) {
      // The plain char name becomes the quoted "\"char\"", which is the spelling
      // PG_UNLIMITED_TYPES lists.
      t = "\"char\"";
      e.typeName = t;
    }
    // The length is cleared to -1 when it is zero, when it is Integer.MAX_VALUE, when the type has
    // no length, or when numeric exceeds 1000. numeric(1001) becomes -1 while numeric(10) keeps
    // 10.
    if (e.length == 0 || PG_UNLIMITED_TYPES.contains(t) || "numeric".equals(t) && e.length > 1000 || e.length == Integer.MAX_VALUE) {
      e.length = -1;
    }
    else if ("time".equals(t) || "timestamp".equals(t) || "timetz".equals(t) || "timestamptz".equals(t) || "interval".equals(t)) {
      e.length = getDbmsName() == REDSHIFT ? -1 : e.scale;
      e.scale = 0;
    }
  }

  private static final Set<String> PG_UNLIMITED_TYPES =
    new HashSet<String>(Arrays.asList("int2", "int4", "int8", "bool", "float4", "float8", "money", "date", "\"char\""));


  private static boolean isUuidColumn(@Nullable String typeName) {
    return "uuid".equalsIgnoreCase(typeName);
  }

  /**
   * Only the two driver SQLXML classes are converted, to their string content; any other class
   * gives null.
   */
  private static Object convertValue(@NotNull String className, @NotNull Object o) {
    if (className.equals("org.postgresql.jdbc4.Jdbc4SQLXML") || className.equals("org.postgresql.jdbc.PgSQLXML")) {
      return JdbcNativeUtil.tryGetString(o);
    }
    return null;
  }

  public static boolean isCustomOperatorType(@NotNull String typeName) {
    return CUSTOM_OPERATOR_TYPES.contains(typeName);
  }

  /**
   * False for json, jsonb and txid_snapshot in any case; true for every other name.
   */
  public static boolean canCompare(@NotNull String typeName) {
    return !JSON.equalsIgnoreCase(typeName) && !JSONB.equalsIgnoreCase(typeName) && !TX_SNAPSHOT.equalsIgnoreCase(typeName);
  }

  /**
   * STRUCT columns count as editable whatever their name.
   */
  public static boolean isEditableType(@NotNull String typeName, int type) {
    return EDITABLE_TYPES.contains(typeName) || type == Types.STRUCT;
  }

  @NotNull
  private static Set<String> set(@NotNull String... elements) {
    return new THashSet<String>(Arrays.asList(elements), EnglishCaseInsensitiveStringHashingStrategy.INSTANCE);
  }

  /**
   * The result ignores case even when an input set does not, because each element is copied into a
   * case-insensitive THashSet.
   */
  @NotNull
  private static Set<String> union(@NotNull Set<String>... elements) {
    Set<String> set = new THashSet<String>(EnglishCaseInsensitiveStringHashingStrategy.INSTANCE);
    for (Set<String> element : elements) {
      set.addAll(element);
    }
    return set;
  }

  /**
   * Hashes the English-locale lower-case form so that strings equal under equalsIgnoreCase hash
   * alike. The fixed locale keeps lower-casing independent of the default locale, for example
   * Turkish dotted and dotless i.
   */
  private static class EnglishCaseInsensitiveStringHashingStrategy implements TObjectHashingStrategy<String> {
    public static final EnglishCaseInsensitiveStringHashingStrategy INSTANCE = new EnglishCaseInsensitiveStringHashingStrategy();

    @Override
    public int computeHashCode(String s) {
      return s.toLowerCase(Locale.ENGLISH).hashCode();
    }

    @Override
    public boolean equals(String s1, String s2) {
      return s1.equalsIgnoreCase(s2);
    }
  }

  @Override
  @Nullable
  public final JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String product, @Nullable String productVer)
    throws Exception {
    // Returns null unless the product name matches redshift, postgres or greenplum. CockroachDB is
    // therefore only recognized when its product name matches one of these.
    if (!JdbcNativeUtil.detectString(product, REDSHIFT.toLowerCase(Locale.ENGLISH)) &&
        !JdbcNativeUtil.detectString(product, POSTGRES.toLowerCase(Locale.ENGLISH)) &&
        !JdbcNativeUtil.detectString(product, GREENPLUM.toLowerCase(Locale.ENGLISH)))
    {
      return null;
    }

    // With a live connection the server's own version() text is used; otherwise the
    // driver-reported productVer is used.
    String version = delegate == null ? productVer : JdbcNativeUtil.getString(delegate, "select version()");
    JdbcNativeUtil.logInfo("version: " + version);
    // The checks run in order Redshift, Greenplum, CockroachDB, then plain PostgreSQL. The first
    // three receive the version string, while the PostgreSQL helper receives productVer.
    return JdbcNativeUtil.detectString(version, REDSHIFT) ? RsJdbcHelper.create(delegate, version) :
           JdbcNativeUtil.detectString(version, GREENPLUM.toLowerCase(Locale.ENGLISH)) ? GPlumJdbcHelper.create(delegate, version) :
           JdbcNativeUtil.detectString(version, COCKROACH.toLowerCase(Locale.ENGLISH)) ? CRoachJdbcHelper.create(delegate, version) :
           PgJdbcHelper.create(delegate, productVer);
  }

  @Override
  public boolean supportsIlike() {
    return true;
  }

  @Nullable
  @Override
  public JdbcSettings.SslMode[] supportedSslModes() {
    return JdbcSettings.SslMode.values();
  }

  @Override
  protected void enableSsl(@NotNull Driver driver, @NotNull Properties properties, @NotNull JdbcSettings.SslMode sslMode) {
    // Each setIfEmpty call leaves any value the user already supplied in place.
    setIfEmpty(properties, "ssl", "true");
    setIfEmpty(properties, "sslmode", getSslMode(sslMode));
    // sslfactoryarg is written only when setIfEmpty returns true for sslfactory. Its value is
    // "true" only for REQUIRE.
    if (setIfEmpty(properties, "sslfactory", DefaultSslSocketFactory.class.getName())) {
      properties.setProperty("sslfactoryarg", String.valueOf(sslMode == JdbcSettings.SslMode.REQUIRE));
    }
  }

  @NotNull
  protected static String getSslMode(@NotNull JdbcSettings.SslMode sslMode) {
    // Only VERIFY_FULL and REQUIRE have their own strings; every other mode maps to verify-ca.
    switch (sslMode) {
      case VERIFY_FULL:
        return "verify-full";
      case REQUIRE:
        return "require";
      default:
        return "verify-ca";
    }
  }

  @Override
  public boolean detect(@NotNull Driver driver, @Nullable String url) {
    return classNameContains(driver, "postgresql");
  }
}
