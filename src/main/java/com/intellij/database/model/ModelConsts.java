package com.intellij.database.model;

import java.util.Set;

/** Values models use for what is not known or not set. */
public final class ModelConsts {
  /**
   * Constants only. TABLE_OR_VIEW_KINDS is immutable, and Set.of fails at class load if a kind is
   * listed twice.
   */
  private ModelConsts() {
  }

  /** The name of an element that has none yet. */
  public static final String NO_NAME = "";

  /** The data type of an element whose type is not known. */
  public static final DataType NO_DATA_TYPE = DataType.UNKNOWN;

  /** The kinds of objects that hold rows to read: tables, views and their like. */
  public static final Set<ObjectKind> TABLE_OR_VIEW_KINDS = Set.of(
    ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.FOREIGN_TABLE, ObjectKind.VIRTUAL_TABLE, ObjectKind.TABLE_TYPE);
}
