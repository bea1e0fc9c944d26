// Stand-in for the IDE platform's JavaErrorBundle: the messages this project asks for.
package com.intellij.codeInsight.daemon;

import java.text.MessageFormat;
import java.util.Map;

public final class JavaErrorBundle {
  private JavaErrorBundle() {
  }

  /**
   * Two keys only; the platform's bundle holds all of its Java error messages.
   */
  private static final Map<String, String> MESSAGES = Map.of("cannot.resolve.constructor", "Cannot resolve constructor ''{0}''",
                                                             "expression.expected", "Expression expected");

  public static String message(String key, Object... params) {
    final String pattern = MESSAGES.get(key);
    return pattern == null ? key : MessageFormat.format(pattern, params);
  }
}
