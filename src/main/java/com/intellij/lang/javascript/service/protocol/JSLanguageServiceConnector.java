package com.intellij.lang.javascript.service.protocol;

import com.intellij.execution.process.ProcessHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts a language service process and tells when it is ready to take commands.
 */
public interface JSLanguageServiceConnector {
  /**
   * Starts the process; null when there is none to start.
   */
  @Nullable ProcessHandler connect() throws Exception;

  /**
   * Waits until the started process is ready; false when it did not become ready in time.
   */
  boolean awaitReadyNotification(@NotNull ProcessHandler processHandler) throws InterruptedException;

  /**
   * Why the service could not be started, or null.
   */
  @Nullable String getInitializeError();
}
