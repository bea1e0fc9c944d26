package com.intellij.sql.psi;

import com.intellij.sql.psi.impl.SqlLabelDefinitionImpl;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * An element that labels may name (a block, a loop, a batch).
 */
public interface SqlLabelHolder extends SqlElement {
  /**
   * Typed with the implementation class rather than SqlLabelDefinition. Never null, and empty when
   * nothing is labeled.
   */
  @NotNull List<SqlLabelDefinitionImpl> getLabels();
}
