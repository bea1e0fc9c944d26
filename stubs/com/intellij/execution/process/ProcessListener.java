// Stand-in for the IDE platform's ProcessListener: only what this project calls.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;

import java.util.EventListener;

public interface ProcessListener extends EventListener {
  default void startNotified(ProcessEvent event) {
  }

  default void processTerminated(ProcessEvent event) {
  }

  default void processWillTerminate(ProcessEvent event, boolean willBeDestroyed) {
  }

  default void onTextAvailable(ProcessEvent event, Key outputType) {
  }
}
