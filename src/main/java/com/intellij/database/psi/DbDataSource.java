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

  /** How the data source connects to its database; null for one that connects to none. */
  default @Nullable RawConnectionConfig getConnectionConfig() {
    return null;
  }
}
