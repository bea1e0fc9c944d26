// Stand-in for the IDE platform's Activatable: only what this project calls.
package com.intellij.util.ui.update;

public interface Activatable {
  default void showNotify() {
  }
}
