package com.intellij.database.cli;

import com.intellij.database.cli.argument.CliArgument;
import com.intellij.openapi.util.Condition;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public final class DbCliUtil {
  private DbCliUtil() {
  }

  @NotNull
  public static Condition<CliArgument> argumentFinder(@NotNull String text, @NotNull CliLexeme current, @NotNull CliLexeme next, @NotNull CliContextDescriptor cd) {
    // The condition defers to each argument's own isMyLexeme with the same word, next word and
    // parse state.
    return argument -> argument.isMyLexeme(text, current, next, cd);
  }

  /**
   * A value as typed in the line, less surrounding blanks and quotes.
   */
  @NotNull
  public static String clearString(@NotNull String value, @NotNull Function<String, String> unquoter) {
    // Blanks are trimmed before unquoting, so quotes that sit behind blanks still reach the
    // unquoter.
    return unquoter.apply(value.trim());
  }

  /**
   * The argument repeated for each value: {@code -t a -t b}, or {@code --table=a --table=b} for a prefix ending in '='.
   */
  @NotNull
  public static String fromListToArgument(@NotNull List<String> values, @NotNull String prefix, @NotNull Function<String, String> quoter) {
    StringBuilder sb = new StringBuilder();
    for (String value : values) {
      // One blank between values; an empty list gives an empty string.
      if (sb.length() > 0) sb.append(' ');
      sb.append(CliArgument.withValue(prefix, quoter.apply(value)));
    }
    return sb.toString();
  }
}
