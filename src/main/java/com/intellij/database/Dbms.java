/*
 * Keeps a registry of database engines: each constant registers itself by name as the class
 * initializes, so byName can turn a stored name back into the one shared instance and allValues
 * can list them. Identity comparison is enough to test for an engine, because the private
 * constructor allows no instances besides the constants. The is-methods group engines by family,
 * so MariaDB counts as MySQL and Azure as Microsoft.
 */
package com.intellij.database;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A database engine the tools know; one instance a name, looked up by {@link #byName}.
 */
public final class Dbms {
  /**
   * Must be declared above the constants: static fields initialize in textual order, and each
   * constructor puts into this map, which would still be null if it came later.
   */
  private static final Map<String, Dbms> ourByName = new LinkedHashMap<>();

  /**
   * Registered first, so the insertion-ordered map lists UNKNOWN before the rest in allValues,
   * then the others in declaration order.
   */
  public static final Dbms UNKNOWN = new Dbms("UNKNOWN", "Unknown");
  public static final Dbms POSTGRES = new Dbms("POSTGRES", "PostgreSQL");
  public static final Dbms GREENPLUM = new Dbms("GREENPLUM", "Greenplum");
  public static final Dbms REDSHIFT = new Dbms("REDSHIFT", "Redshift");
  public static final Dbms COCKROACH = new Dbms("COCKROACH", "CockroachDB");
  public static final Dbms MSSQL = new Dbms("MSSQL", "SQL Server");
  public static final Dbms AZURE = new Dbms("AZURE", "Azure SQL Database");
  public static final Dbms SYBASE = new Dbms("SYBASE", "Sybase ASE");
  public static final Dbms ORACLE = new Dbms("ORACLE", "Oracle");
  public static final Dbms MYSQL = new Dbms("MYSQL", "MySQL");
  public static final Dbms MARIA = new Dbms("MARIA", "MariaDB");
  public static final Dbms SQLITE = new Dbms("SQLITE", "SQLite");
  public static final Dbms H2 = new Dbms("H2", "H2");
  public static final Dbms HSQL = new Dbms("HSQL", "HSQLDB");
  public static final Dbms DERBY = new Dbms("DERBY", "Apache Derby");
  public static final Dbms DB2 = new Dbms("DB2", "Db2");
  public static final Dbms EXASOL = new Dbms("EXASOL", "Exasol");
  public static final Dbms HIVE = new Dbms("HIVE", "Apache Hive");
  public static final Dbms SPARK = new Dbms("SPARK", "Apache Spark");
  public static final Dbms SNOWFLAKE = new Dbms("SNOWFLAKE", "Snowflake");
  public static final Dbms BIGQUERY = new Dbms("BIGQUERY", "BigQuery");
  public static final Dbms VERTICA = new Dbms("VERTICA", "Vertica");
  public static final Dbms CLICKHOUSE = new Dbms("CLICKHOUSE", "ClickHouse");
  public static final Dbms CASSANDRA = new Dbms("CASSANDRA", "Apache Cassandra");
  public static final Dbms MONGO = new Dbms("MONGO", "MongoDB");
  public static final Dbms REDIS = new Dbms("REDIS", "Redis");

  /** Engines the tools take in without a dialect of their own. */
  public static final Set<Dbms> PSEUDO_SUPPORTED = Set.of(SPARK);
  /** Engines that store documents rather than rows. */
  public static final Set<Dbms> DOCUMENT_ORIENTED = Set.of(MONGO, CASSANDRA, REDIS);

  private final String myName;
  private final String myDisplayName;

  private Dbms(@NotNull String name, @NotNull String displayName) {
    myName = name;
    myDisplayName = displayName;
    // A second instance with the same name would replace the first in the map, so names must stay
    // distinct for byName to return the constant.
    ourByName.put(name, this);
  }

  public @NotNull String getName() { return myName; }

  public @NotNull String getDisplayName() { return myDisplayName; }

  /** The engine of that name, or {@link #UNKNOWN}. */
  public static @NotNull Dbms byName(@Nullable String name) {
    // The lookup is exact and case-sensitive: "POSTGRES" gives POSTGRES, while "postgres", null or
    // an unregistered name all fall through to UNKNOWN.
    Dbms dbms = name == null ? null : ourByName.get(name);
    return dbms == null ? UNKNOWN : dbms;
  }

  /**
   * A view of the registry map itself, in registration order.
   */
  public static @NotNull Collection<Dbms> allValues() { return ourByName.values(); }

  public boolean is(@NotNull Dbms dbms) { return this == dbms; }

  /**
   * Called with no arguments it checks an empty list and returns false.
   */
  public boolean in(Dbms... dbms) { return Arrays.asList(dbms).contains(this); }

  public boolean in(@NotNull Collection<Dbms> dbms) { return dbms.contains(this); }

  /** The icon of the database system. */
  public @NotNull javax.swing.Icon getIcon() { return icons.DatabaseIcons.Dbms; }

  public boolean isPostgres() { return this == POSTGRES; }

  /**
   * True for MONGO, CASSANDRA and REDIS.
   */
  public boolean isDocumentOriented() { return in(DOCUMENT_ORIENTED); }

  public boolean isMicrosoft() { return this == MSSQL || this == AZURE; }

  public boolean isSybase() { return this == SYBASE; }

  /**
   * True for MSSQL, AZURE and SYBASE.
   */
  public boolean isTransactSql() { return isMicrosoft() || isSybase(); }

  public boolean isOracle() { return this == ORACLE; }

  public boolean isMysql() { return this == MYSQL || this == MARIA; }

  public boolean isSqlite() { return this == SQLITE; }

  public boolean isHive() { return this == HIVE; }

  public boolean isH2() { return this == H2; }

  public boolean isDerby() { return this == DERBY; }

  public boolean isDb2() { return this == DB2; }

  public boolean isMongo() { return this == MONGO; }

  public boolean isClickHouse() { return this == CLICKHOUSE; }

  @Override
  public String toString() { return myName; }
}
