package com.intellij.database.types;

import org.jetbrains.annotations.NotNull;

/**
 * The type of a database value as the model and the SQL code see it; {@link #UNKNOWN} when it cannot be told.
 */
public interface DasType {
  /**
   * A single shared instance, so it can be told apart by identity.
   */
  DasType UNKNOWN = new DasType() {
    @Override
    public @NotNull String getSpecification() {
      return "unknown";
    }

    @Override
    public String toString() {
      // toString shows the specification, so logs and debug views print the type as SQL writes it.
      return getSpecification();
    }
  };

  /** The type as written in SQL ("integer", "varchar(10)", ...). */
  @NotNull String getSpecification();
}
