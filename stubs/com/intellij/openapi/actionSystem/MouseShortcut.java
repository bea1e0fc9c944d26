// Stand-in for the IDE platform's MouseShortcut: only what this project calls.
package com.intellij.openapi.actionSystem;

public final class MouseShortcut extends Shortcut {
  private final int myButton;
  private final int myModifiers;

  /**
   * The click count is dropped; the platform keeps it.
   */
  public MouseShortcut(int button, int modifiers, int clickCount) {
    myButton = button;
    myModifiers = modifiers;
  }

  public int getButton() {
    return myButton;
  }
}
