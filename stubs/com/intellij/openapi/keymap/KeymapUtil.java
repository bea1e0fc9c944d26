// Stand-in for the IDE platform's KeymapUtil: only what this project calls.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.AnAction;

public final class KeymapUtil {
  private KeymapUtil() {
  }

  /** No keymap is loaded here, so no action has a shortcut. */
  public static String getFirstKeyboardShortcutText(AnAction action) {
    return "";
  }
}
