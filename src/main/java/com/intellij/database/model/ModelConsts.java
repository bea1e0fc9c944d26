package com.intellij.database.model;

import java.util.Set;

/**
 * Constants of the database model.
 */
public final class ModelConsts {
  /** The kinds of objects that hold rows and can be named where a table is. */
  public static final Set<ObjectKind> TABLE_OR_VIEW_KINDS =
    Set.of(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW, ObjectKind.FOREIGN_TABLE, ObjectKind.VIRTUAL_TABLE);

  private ModelConsts() {
  }
}
