package com.intellij.database.psi;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.RawConnectionConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source of the project as the tools see it.
 */
public interface DbDataSource extends DbElement, DasDataSource {
  @Override
  @NotNull
  String getUniqueId();

  /** The database system of what the data source shows. */
  default @NotNull com.intellij.database.Dbms getDbms() {
    com.intellij.database.model.DasObject delegate = getDelegate();
    return delegate == null ? com.intellij.database.Dbms.UNKNOWN : com.intellij.database.util.DbImplUtilCore.getDbms(delegate);
  }

  /** How the data source connects to its database; null for one that connects to none. */
  default @Nullable RawConnectionConfig getConnectionConfig() {
    return null;
  }

  @Override
  default @NotNull com.intellij.database.model.ObjectKind getKind() {
    return DasDataSource.super.getKind();
  }

  @Override
  default @Nullable com.intellij.database.model.DasObject getDasParent() {
    return null;
  }

  /** The model of the data source's objects, or null when it has none. */
  default @Nullable com.intellij.database.model.basic.BasicModel getModel() {
    return getDelegate() instanceof com.intellij.database.dataSource.LocalDataSource local ? local.getModel() : null;
  }
}
