// Stand-in for the IDE platform's ExecutionBundle: only what this project calls.
package com.intellij.execution;

import java.text.MessageFormat;
import java.util.Map;

public final class ExecutionBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "run.configuration.configuration.tab.title", "Configuration",
    "logs.tab.title", "Logs",
    "main.method.not.found.in.class.error.message", "Main method not found in class {0}");

  private ExecutionBundle() {
  }

  /**
   * Unknown keys format as themselves; the platform's bundle reads properties files.
   */
  public static String message(String key, Object... params) {
    return MessageFormat.format(MESSAGES.getOrDefault(key, key), params);
  }
}
