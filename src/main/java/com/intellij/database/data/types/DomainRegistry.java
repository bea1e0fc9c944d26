package com.intellij.database.data.types;

import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the domain of a column of one database system.
 */
public interface DomainRegistry {
  /**
   * Implementations map each column to one of the shared Domain constants; the result is never
   * null.
   */
  @NotNull
  Domain getDomain(@NotNull ColumnDescriptor column);
}
