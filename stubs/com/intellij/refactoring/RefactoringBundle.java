// Stand-in for the IDE platform's RefactoringBundle: the messages this project asks for.
package com.intellij.refactoring;

import java.util.Map;

public final class RefactoringBundle {
  private static final Map<String, String> MESSAGES = Map.of("select.target.directory.description", "Select target directory");

  public static String message(String key, Object... params) {
    // The parameters are ignored here; the platform formats them into the message.
    return MESSAGES.getOrDefault(key, key);
  }
}
