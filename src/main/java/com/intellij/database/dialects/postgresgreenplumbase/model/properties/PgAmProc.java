package com.intellij.database.dialects.postgresgreenplumbase.model.properties;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** A support function of an operator class: its support number, the function and the function's argument types. */
public final class PgAmProc {
  public final int support;
  public final @NotNull String function;
  /**
   * Stored as trailing tab-separated fields, so any number of types, none included, reads back.
   */
  public final @NotNull List<String> argumentTypes;

  public PgAmProc(int support, @NotNull String function, @NotNull List<String> argumentTypes) {
    this.support = support;
    this.function = function;
    this.argumentTypes = argumentTypes;
  }
}
