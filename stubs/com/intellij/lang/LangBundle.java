// Stand-in for the IDE platform's LangBundle: only what this project calls.
package com.intellij.lang;

import java.text.MessageFormat;
import java.util.Map;

public final class LangBundle {
  private static final Map<String, String> MESSAGES = Map.of("progress.message.failed.to.resolve.0.1", "Failed to resolve {0}: {1}");

  private LangBundle() {
  }

  public static String message(String key, Object... params) {
    String pattern = MESSAGES.get(key);
    return pattern == null ? key : MessageFormat.format(pattern, params);
  }
}
