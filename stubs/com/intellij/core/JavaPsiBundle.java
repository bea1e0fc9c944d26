// Stand-in for the IDE platform's JavaPsiBundle: only the messages this project reads.
package com.intellij.core;

import java.util.Map;

public final class JavaPsiBundle {
  private static final Map<String, String> MESSAGES = Map.of("unexpected.token", "Unexpected token");

  private JavaPsiBundle() {
  }

  public static String message(String key, Object... params) {
    // Params are ignored here; the platform formats them into the message.
    return MESSAGES.getOrDefault(key, key);
  }
}
