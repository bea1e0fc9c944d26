package com.intellij.database.script.generator;

import com.intellij.database.Dbms;
import org.jetbrains.annotations.NotNull;

/**
 * The naming service of each database engine.
 */
public final class NamingServices {
  /**
   * Unquotes identifiers in double quotes, back quotes or brackets. "a""b" gives a"b, `a``b` gives
   * a`b, [a]]b] gives a]b.
   */
  private static final NamingService DEFAULT = identifier -> {
    // A text shorter than two characters cannot hold both quotes and comes back unchanged.
    if (identifier.length() >= 2) {
      char first = identifier.charAt(0);
      char last = identifier.charAt(identifier.length() - 1);
      // Both ends must be the same quote; mismatched ends such as "a` come back as they are.
      if (first == '"' && last == '"' || first == '`' && last == '`') {
        String quote = String.valueOf(first);
        return identifier.substring(1, identifier.length() - 1).replace(quote + quote, quote);
      }
      if (first == '[' && last == ']') return identifier.substring(1, identifier.length() - 1).replace("]]", "]");
    }
    return identifier;
  };

  private NamingServices() {
  }

  /** The engine's service; every engine known here quotes with double quotes, back quotes or brackets. */
  public static @NotNull NamingService getNamingService(@NotNull Dbms dbms) {
    // The engine is not consulted: every engine gets this one service.
    return DEFAULT;
  }
}
