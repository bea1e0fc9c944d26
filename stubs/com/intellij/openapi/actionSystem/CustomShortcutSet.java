// Stand-in for the IDE platform's CustomShortcutSet: only what this project calls.
package com.intellij.openapi.actionSystem;

public class CustomShortcutSet implements ShortcutSet {
  private final Shortcut[] myShortcuts;

  public CustomShortcutSet(Shortcut... shortcuts) {
    myShortcuts = shortcuts;
  }

  @Override
  public Shortcut[] getShortcuts() {
    return myShortcuts;
  }
}
