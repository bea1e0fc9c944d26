// Stand-in for the IDE platform's ConsoleView: only what this project calls.
package com.intellij.execution.ui;

public interface ConsoleView {
  default void addMessageFilter(com.intellij.execution.filters.Filter filter) {
  }

  /**
   * Printed text is dropped here, so getContentSize stays 0.
   */
  default void print(String text, ConsoleViewContentType contentType) {
  }

  default void clear() {
  }

  default int getContentSize() {
    return 0;
  }

  /** Prints the text as a link; the stand-in prints it as normal output. */
  default void printHyperlink(String hyperlinkText, com.intellij.execution.filters.HyperlinkInfo info) {
    print(hyperlinkText, ConsoleViewContentType.NORMAL_OUTPUT);
  }

  default javax.swing.JComponent getComponent() {
    return new javax.swing.JPanel();
  }

  default com.intellij.openapi.actionSystem.AnAction[] createConsoleActions() {
    return com.intellij.openapi.actionSystem.AnAction.EMPTY_ARRAY;
  }

  /** Prints the process's output: its error output as errors, the rest as normal output. */
  default void attachToProcess(com.intellij.execution.process.ProcessHandler processHandler) {
    processHandler.addProcessListener(new com.intellij.execution.process.ProcessListener() {
      @Override
      public void onTextAvailable(com.intellij.execution.process.ProcessEvent event, com.intellij.openapi.util.Key outputType) {
        print(event.getText(), outputType == com.intellij.execution.process.ProcessOutputTypes.STDERR
                               ? ConsoleViewContentType.ERROR_OUTPUT : ConsoleViewContentType.NORMAL_OUTPUT);
      }
    });
  }
}
