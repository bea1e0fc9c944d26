package com.intellij.database.remote.jdbc.helpers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * A nested document or array kept as its JSON text.
 */
public class NestedObjectWrapper implements Serializable {
  public final String value;

  public NestedObjectWrapper(@NotNull String value) {
    this.value = value;
  }

  /**
   * Gives the JSON text unchanged.
   */
  @Override
  public String toString() {
    return value;
  }
}
