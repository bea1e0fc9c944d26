package com.intellij.database.psi;

import org.jetbrains.annotations.NotNull;

/**
 * A database object as the tools see it.
 */
public interface DbElement {
  @NotNull
  String getName();
}
