/*
 * Declares how one language service answer, with the object it came from, becomes a typed result
 * for the caller that sent the command.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the answer to a command into its result.
 */
public interface JSLanguageServiceCommandProcessor<T> {
  /**
   * A null result is allowed.
   */
  @Nullable
  T process(@NotNull JSLanguageServiceObject serviceObject, @NotNull JSLanguageServiceAnswer answer);
}
