// Stand-in for the IDE platform's StatusBar: only what this project calls.
package com.intellij.openapi.wm;

public interface StatusBar {
  /**
   * Shows nothing here.
   */
  default void setInfo(String text) {
  }
}
