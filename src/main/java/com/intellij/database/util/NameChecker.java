package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.sql.dialects.SqlLanguageDialect;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells whether other objects' names clash with the name of an object, as the dialect compares names.
 */
public final class NameChecker {
  private final DasObject myObject;
  private final SqlLanguageDialect myDialect;

  public NameChecker(@NotNull DasObject object, @NotNull SqlLanguageDialect dialect) {
    myObject = object;
    myDialect = dialect;
  }

  /**
   * Whether the object's name clashes with this one's: same kind and the same name, ignoring case unless the name was
   * quoted; with a name given, that name is checked in place of the object's.
   */
  public boolean checkName(@NotNull DasObject object, @Nullable String name) {
    // Objects of different kinds never clash.
    if (object.getKind() != myObject.getKind()) return false;
    String other = name != null ? name : object.getName();
    // && binds before ||: the names are compared exactly when this object is quoted, or when no
    // name is given and the other object is quoted; a name given counts as unquoted.
    boolean quoted = DbSqlUtilCore.isQuoted(myObject) || name == null && DbSqlUtilCore.isQuoted(object);
    // Otherwise "Orders" and "ORDERS" clash.
    return quoted ? myObject.getName().equals(other) : myObject.getName().equalsIgnoreCase(other);
  }
}
