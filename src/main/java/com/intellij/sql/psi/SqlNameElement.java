package com.intellij.sql.psi;

/**
 * The name of a definition as written in it.
 */
public interface SqlNameElement extends SqlCompositeElement {
  /** The name written. */
  default @org.jetbrains.annotations.NotNull String getName() {
    // The whole text, quotes included. SqlIdentifier overrides this to strip them.
    return getText();
  }
}
