package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the answer to a cacheable command into its result, and a result kept for an equal command into the result given
 * again.
 */
public interface JSLanguageServiceCacheableCommandProcessor<T> {
  /**
   * Called when the command got a new answer from the service; null is an allowed result.
   */
  @Nullable
  T process(@NotNull JSLanguageServiceCacheableCommand command, @NotNull JSLanguageServiceObject object, @NotNull JSLanguageServiceAnswer answer);

  /**
   * Called instead of process when a result kept for an equal command exists; that result is never
   * null.
   */
  @Nullable
  T processFromCache(@NotNull JSLanguageServiceCacheableCommand command, @NotNull T result);
}
