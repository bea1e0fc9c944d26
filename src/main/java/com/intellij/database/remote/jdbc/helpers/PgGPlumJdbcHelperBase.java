/*
 * Layers value binding and type mapping for the plain PostgreSQL helper and its siblings on top of
 * PgBaseJdbcHelper. A String bound to a native PostgreSQL type or a STRUCT column is wrapped in a
 * driver PGobject, built through reflection, that carries the type name. Every other value, and
 * any string whose wrapping fails, goes to the base binding. It also widens the set of types the
 * driver is reported to fail on and remaps bit-like, tid and uuid types to VARCHAR.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.impl.ReflectionHelper;

import java.sql.Connection;
import java.sql.Types;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PgGPlumJdbcHelperBase extends PgBaseJdbcHelper {
  public PgGPlumJdbcHelperBase(@NotNull String dbmsName, @Nullable String version, @Nullable Connection connection) {
    super(dbmsName, version, connection);
  }

  @Override
  protected boolean isDriverFailsOnType(int jdbcType, String typeName) {
    // money, _money and bit match without regard to case, while refcursor must match exactly.
    return "_money".equalsIgnoreCase(typeName) || "money".equalsIgnoreCase(typeName) || "bit".equalsIgnoreCase(typeName) ||
           "refcursor".equals(typeName) ||
           super.isDriverFailsOnType(jdbcType, typeName);
  }

  @Override
  public int fixJdbcType(@Nullable String typeName, @Nullable String clazz, int type) {
    // This match is case-sensitive, so "uuid" maps to VARCHAR while "UUID" goes to the superclass.
    if (Arrays.asList("bit", VARBIT, "tid", "uuid").contains(typeName)) return Types.VARCHAR;
    if ("money".equals(typeName)) return Types.OTHER;
    return super.fixJdbcType(typeName, clazz, type);
  }

  @Override
  public void setStatementParameter(@NotNull RemotePreparedStatement statement, @Nullable Object value,
                                    @NotNull ColumnInfo columnInfo, boolean needsEscaping, int idx) throws Exception {
    int type = columnInfo.getType();
    String typeName = columnInfo.getTypeName();
    // Only String values try the PGobject path; a false result from setNative falls back as well.
    if (!(value instanceof String) || !setNative((String)value, typeName, statement, type, idx)) {
      super.setStatementParameter(statement, value, columnInfo, needsEscaping, idx);
    }
  }

  private static boolean setNative(@NotNull String value, @NotNull String typeName, @NotNull RemotePreparedStatement statement,
                                   int jdbcType, int idx) {
    if (!isSupportedNativeType(typeName, jdbcType)) return false;
    try {
      // The class is loaded by name at run time, so it comes from whatever driver is on the
      // classpath.
      Class<?> aClass = Class.forName("org.postgresql.util.PGobject");
      Object pgObject = aClass.newInstance();
      ReflectionHelper.tryInvokeMethod(pgObject, "setType", new Class<?>[]{String.class}, new Object[]{typeName});
      ReflectionHelper.tryInvokeMethod(pgObject, "setValue", new Class<?>[]{String.class}, new Object[]{value});
      statement.setObject(idx, pgObject);
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  private static boolean isSupportedNativeType(@NotNull String typeName, int type) {
    return NATIVE_TYPES.contains(typeName) || type == Types.STRUCT;
  }
}
