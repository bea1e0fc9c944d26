package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source file a traced file maps to through its source map: its URL and, when the map holds it, its code.
 */
public class MappedSourceFile {
  private final String myUrl;
  private final String myCode;

  /**
   * Code is null or empty when the map does not hold it; getFileToDisplay then needs the URL to
   * resolve to a project file.
   */
  public MappedSourceFile(@NotNull String url, @Nullable String code) {
    myUrl = url;
    myCode = code;
  }

  public @NotNull String getUrl() {
    return myUrl;
  }

  public @Nullable String getCode() {
    return myCode;
  }
}
