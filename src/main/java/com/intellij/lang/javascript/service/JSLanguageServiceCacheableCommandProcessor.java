package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the answer to a cacheable command into its result.
 */
public interface JSLanguageServiceCacheableCommandProcessor<T> {
  @Nullable
  T process(@NotNull JSLanguageServiceAnswer answer);
}
