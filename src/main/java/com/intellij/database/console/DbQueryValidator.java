package com.intellij.database.console;

import com.intellij.sql.psi.SqlFile;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;

/**
 * Checks a query before the console runs it; what it finds is shown to the user, who may still run it.
 */
public interface DbQueryValidator {
  /** The problems found in the file's SQL, as messages; empty when there are none. */
  @NotNull Collection<String> getValidationErrors(@NotNull SqlFile file);
}
