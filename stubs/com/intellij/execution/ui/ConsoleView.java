// Stand-in for the IDE platform's ConsoleView: only what this project calls.
package com.intellij.execution.ui;

public interface ConsoleView {
  default void print(String text, ConsoleViewContentType contentType) {
  }

  default int getContentSize() {
    return 0;
  }
}
