package com.intellij.lang.javascript.service;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * One problem a language service reports: its text and whether it is an error or a warning.
 */
public class JSLanguageServiceAnnotationResult {
  private final @NotNull @Nls String myErrorText;
  private final boolean myError;

  /**
   * A false error flag means a warning; the text is kept exactly as given.
   */
  public JSLanguageServiceAnnotationResult(@NotNull @Nls String errorText, boolean error) {
    myErrorText = errorText;
    myError = error;
  }

  /**
   * An error of the service itself, not tied to a place in a file.
   */
  public static @NotNull JSLanguageServiceAnnotationResult buildError(@NotNull @Nls String errorText) {
    // Always an error, never a warning.
    return new JSLanguageServiceAnnotationResult(errorText, true);
  }

  public @NotNull @Nls String getErrorText() {
    return myErrorText;
  }

  public boolean isError() {
    return myError;
  }
}
