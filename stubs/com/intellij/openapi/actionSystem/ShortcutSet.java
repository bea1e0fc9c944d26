// Stand-in for the IDE platform's ShortcutSet: only what this project calls.
package com.intellij.openapi.actionSystem;

public interface ShortcutSet {
  Shortcut[] getShortcuts();
}
