package com.intellij.sql.database;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.psi.DbDataSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A data source whose objects come from SQL files; it may extend another data source, its parent.
 */
public class SqlDataSource implements DasDataSource {
  private final String myName;
  private final String myUniqueId;
  private final DbDataSource myParent;

  /**
   * Name and id are kept as given. The parent is null for a source that extends no other.
   */
  public SqlDataSource(@NotNull String name, @NotNull String uniqueId, @Nullable DbDataSource parent) {
    myName = name;
    myUniqueId = uniqueId;
    myParent = parent;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  @Override
  public @NotNull String getUniqueId() {
    return myUniqueId;
  }

  /** The data source this one extends, or null. */
  public @Nullable DbDataSource getParentDataSource() {
    return myParent;
  }
}
