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
    if (object instanceof com.intellij.database.psi.DbElement element && element.getDelegate() != null) object = element.getDelegate();
    if (object instanceof com.intellij.database.dataSource.LocalDataSource local && local.getModel() != null) {
      object = local.getModel().getRoot();
    }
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

  /** The classes whose {@code META} field holds the meta model of a database system; they are loaded on first use. */
  private static final java.util.Map<Dbms, String> META_MODEL_HOLDERS = java.util.Map.of(
    Dbms.POSTGRES, "com.intellij.database.dialects.postgres.model.PgImplModel",
    Dbms.REDSHIFT, "com.intellij.database.dialects.redshift.model.RsImplModel",
    Dbms.COCKROACH, "com.intellij.database.dialects.cockroach.model.CRoachImplModel");

  /** The meta model of the database system's models; for a system whose models are not here, one that knows no kinds. */
  public static @NotNull com.intellij.database.model.MetaModel getMetaModel(@NotNull Dbms dbms) {
    String holder = META_MODEL_HOLDERS.get(dbms);
    if (holder == null) return () -> dbms;
    try {
      java.lang.reflect.Field field = Class.forName(holder).getDeclaredField("META");
      field.setAccessible(true);
      return (com.intellij.database.model.MetaModel)field.get(null);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("no meta model in " + holder, e);
    }
  }

  /** The meta model of the data source's model; else that of the dbms of what it shows. */
  public static @NotNull com.intellij.database.model.MetaModel getMetaModel(@NotNull com.intellij.database.psi.DbDataSource dataSource) {
    DasObject delegate = dataSource.getDelegate();
    if (delegate instanceof com.intellij.database.dataSource.LocalDataSource local && local.getModel() != null) {
      return local.getModel().getMetaModel();
    }
    return getMetaModel(delegate == null ? Dbms.UNKNOWN : getDbms(delegate));
  }

  /** The namespace (schema) the element's object is in, or is; null for one outside any. */
  public static @org.jetbrains.annotations.Nullable com.intellij.database.model.DasNamespace getSearchPathObject(@NotNull com.intellij.database.psi.DbElement element) {
    DasObject o = element.getDelegate();
    while (o != null && !(o instanceof com.intellij.database.model.DasNamespace && o.getKind() == com.intellij.database.model.ObjectKind.SCHEMA)) {
      o = o.getDasParent();
    }
    return (com.intellij.database.model.DasNamespace)o;
  }
}
