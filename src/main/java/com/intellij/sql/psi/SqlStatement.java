package com.intellij.sql.psi;

public interface SqlStatement extends SqlCompositeElement {
  /** The name of what the statement defines or is labelled with; null for most statements. */
  default @org.jetbrains.annotations.Nullable String getName() {
    // Statements that define or label nothing keep this null default.
    return null;
  }
}
