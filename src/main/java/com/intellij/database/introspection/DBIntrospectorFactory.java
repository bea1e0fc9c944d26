package com.intellij.database.introspection;

import com.intellij.database.Dbms;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

/**
 * Which database systems the tools read with an introspector of their own rather than through the JDBC metadata.
 */
public final class DBIntrospectorFactory {
  /** The systems with an introspector in the dialects: PostgreSQL and its kin, H2 and Db2. */
  private static final Set<Dbms> NATIVE = Set.of(Dbms.POSTGRES, Dbms.GREENPLUM, Dbms.REDSHIFT, Dbms.COCKROACH, Dbms.H2, Dbms.DB2);

  private DBIntrospectorFactory() {
  }

  public static boolean hasNativeIntrospector(@Nullable Dbms dbms) {
    return dbms != null && NATIVE.contains(dbms);
  }
}
