package com.intellij.database.psi;

import org.jetbrains.annotations.NotNull;

/**
 * A data source of the project as the tools see it.
 */
public interface DbDataSource extends DbElement {
  @NotNull
  String getUniqueId();
}
