package com.intellij.database.console;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.DatabaseErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for errors of JDBC connections.
 */
public final class JdbcEngineUtils {
  private JdbcEngineUtils() {
  }

  /**
   * The error as text for the user: one line for it and each of its causes that adds something (the exception's class and
   * message, or the message alone for an error whose cause is known). The fixes of known errors go to the consumer.
   */
  public static @NotNull String getErrorMessage(@NotNull Throwable error, @Nullable LocalDataSource dataSource,
                                                @NotNull Consumer<? super DatabaseErrorHandler.Fix> fixes) {
    List<String> lines = new ArrayList<>();
    List<Throwable> seen = new ArrayList<>();
    // Stops at a cause already visited, so a cause chain that loops back on itself still ends.
    for (Throwable t = error; t != null && !seen.contains(t); t = t.getCause()) {
      seen.add(t);
      String text;
      if (t instanceof DatabaseErrorHandler.KnownException known) {
        // The fixes are handed on even when the message is then dropped as a repeat.
        known.getFixes().forEach(fixes);
        text = known.getMessage();
      }
      else {
        text = t.toString();
      }
      // Text already contained in an earlier line is skipped, as is a null or blank message. The
      // first error's text always comes first.
      if (text == null || text.isBlank() || lines.stream().anyMatch(line -> line.contains(text))) continue;
      lines.add(text);
    }
    return String.join("\n", lines);
  }
}
