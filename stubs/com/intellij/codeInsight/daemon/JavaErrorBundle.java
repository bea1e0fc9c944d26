// Stand-in for the IDE platform's JavaErrorBundle: only the messages this project reads.
package com.intellij.codeInsight.daemon;

import java.util.Map;

public final class JavaErrorBundle {
  private static final Map<String, String> MESSAGES = Map.of("expression.expected", "Expression expected");

  private JavaErrorBundle() {
  }

  public static String message(String key, Object... params) {
    return MESSAGES.getOrDefault(key, key);
  }
}
