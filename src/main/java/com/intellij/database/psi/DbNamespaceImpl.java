package com.intellij.database.psi;

import com.intellij.database.model.DasNamespace;
import com.intellij.database.model.DasObject;

import org.jetbrains.annotations.NotNull;

/** The element of a database or schema of a data source. */
public final class DbNamespaceImpl extends DbElementImpl implements DasNamespace {
  /**
   * Adds only the DasNamespace type; all behaviour is that of DbElementImpl.
   */
  public DbNamespaceImpl(@NotNull DbDataSource dataSource, @NotNull DasObject delegate) {
    super(dataSource, delegate);
  }
}
