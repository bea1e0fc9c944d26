// Stand-in for the IDE platform's Content (a tab of a tool window): only what this project calls.
package com.intellij.ui.content;

public interface Content {
  default javax.swing.JComponent getComponent() {
    return null;
  }

  default String getDisplayName() {
    return null;
  }

  default boolean isCloseable() {
    return true;
  }

  default void setCloseable(boolean closeable) {
  }
}
