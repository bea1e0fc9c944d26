package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;

import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A language service backed by an outside process.
 */
public abstract class JSLanguageServiceBase {
  /**
   * Whether the service may be used now (it is enabled and its process can be started).
   */
  public abstract boolean checkCanUseService();

  /**
   * Whether the service's process has been created.
   */
  public abstract boolean isServiceCreated();

  /**
   * Sends the command; its answer goes through the processor into the returned future. Null when the command was not sent.
   */
  public abstract <T> @Nullable Future<T> sendCommand(@NotNull JSLanguageServiceSimpleCommand command,
                                                      @NotNull JSLanguageServiceCommandProcessor<T> processor);
}
