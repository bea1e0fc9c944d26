package com.intellij.lang.javascript.modules;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;

import org.jetbrains.annotations.NotNull;

/**
 * Tells in the console that a package manager run is going on until its process ends.
 */
public final class ConsoleProgress {
  /**
   * There are no instances; the class only holds the static installer.
   */
  private ConsoleProgress() {
  }

  public static void install(@NotNull ConsoleView console, @NotNull ProcessHandler processHandler) {
    // The listener is added once and never removed. It acts only on the start notification and
    // prints nothing when the process ends.
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        // This is system output, so it stands apart from the process's own output.
        console.print("Running...\n", ConsoleViewContentType.SYSTEM_OUTPUT);
      }
    });
  }
}
