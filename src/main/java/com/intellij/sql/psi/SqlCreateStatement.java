package com.intellij.sql.psi;

/** A CREATE statement: it defines the object it makes. */
public interface SqlCreateStatement extends SqlStatement, SqlDefinition {
  /**
   * Null is allowed here, unlike a plain named element, so callers must check the name before
   * using it.
   */
  @Override
  @org.jetbrains.annotations.Nullable String getName();
}
