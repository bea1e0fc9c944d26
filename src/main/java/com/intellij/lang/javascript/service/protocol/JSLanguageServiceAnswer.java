package com.intellij.lang.javascript.service.protocol;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

/**
 * The answer a language service process gives to one command.
 */
public interface JSLanguageServiceAnswer extends JSLanguageServiceObject {
  /**
   * The answer as the process wrote it.
   */
  @NotNull JsonObject getElement();

  /**
   * An answer holding a JSON object.
   */
  static @NotNull JSLanguageServiceAnswer of(@NotNull JsonObject element) {
    // The answer holds the given object itself, not a copy, so changes to it show through
    // getElement.
    return () -> element;
  }
}
