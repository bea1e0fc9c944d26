// Stand-in for the IDE platform's IdeBundle: only what this project calls.
package com.intellij.ide;

import java.util.Map;

public final class IdeBundle {
  private static final Map<String, String> MESSAGES = Map.of("label.no.matches.found", "No matches found");

  private IdeBundle() {
  }

  /**
   * The params are ignored here, unlike the platform, which fills them into the message.
   */
  public static String message(String key, Object... params) {
    return MESSAGES.getOrDefault(key, key);
  }
}
