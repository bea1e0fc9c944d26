// Stand-in for the IDE platform's KeyboardShortcut: only what this project calls.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public final class KeyboardShortcut extends Shortcut {
  private final KeyStroke mySecondKeyStroke;

  /**
   * The first keystroke is dropped; the platform keeps both.
   */
  public KeyboardShortcut(KeyStroke firstKeyStroke, KeyStroke secondKeyStroke) {
    mySecondKeyStroke = secondKeyStroke;
  }
}
