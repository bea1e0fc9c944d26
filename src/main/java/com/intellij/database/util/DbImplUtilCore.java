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
  public static @NotNull com.intellij.database.dialects.DatabaseDialectEx getDatabaseDialect(@NotNull Dbms dbms) {
    return com.intellij.database.dialects.DatabaseDialects.getDialect(dbms);
  }

  /**
   * The dbms of the model the object is in; {@link Dbms#UNKNOWN} for an object outside a model.
   */
  public static @NotNull Dbms getDbms(@NotNull DasObject object) {
    BasicRoot root = object instanceof BasicElement ? ((BasicElement)object).getRoot() : null;
    Dbms dbms = root == null ? null : root.getDbms();
    return dbms == null ? Dbms.UNKNOWN : dbms;
  }

  /** An open project for what needs one and has none at hand (editors of settings), or null when none is open. */
  public static @org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project getAnyProject() {
    com.intellij.openapi.project.Project[] projects = com.intellij.openapi.project.ProjectManager.getInstance().getOpenProjects();
    return projects.length == 0 ? null : projects[0];
  }

  /** The model object a database element shows; any other object is its own. */
  public static @org.jetbrains.annotations.Nullable Object unwrap(@org.jetbrains.annotations.Nullable Object o) {
    return o instanceof com.intellij.database.psi.DbElement ? ((com.intellij.database.psi.DbElement)o).getDelegate() : o;
  }
}
