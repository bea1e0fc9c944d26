package com.intellij.database.introspection;

import com.intellij.database.util.TreePattern;
import org.jetbrains.annotations.NotNull;

/**
 * Reads the objects of a database into a model.
 */
public interface DBIntrospector {
  /** The objects introspected when the options name none; by default none. */
  default @NotNull TreePattern getDefaultScope() {
    // A new pattern is made on each call, so a caller that changes it affects no other caller.
    return new TreePattern();
  }

  /** Writes a message to the introspection log. */
  void logMessage(@NotNull String message);
}
