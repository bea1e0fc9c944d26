package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * A traced file as the trace server sends it: its URL, the code that ran, and the source files it maps to.
 */
public class SourceFile {
  private final String myFile;
  private final String myExecutedCode;
  /**
   * Starts as an empty array, so a file with no mapped sources gives an empty array, not null.
   */
  private MappedSourceFile[] myMappedSourceFiles = new MappedSourceFile[0];

  public SourceFile(@NotNull String file, @NotNull String executedCode) {
    myFile = file;
    myExecutedCode = executedCode;
  }

  public @NotNull String getFile() {
    return myFile;
  }

  public @NotNull String getExecutedCode() {
    return myExecutedCode;
  }

  /** The source files the traced one was compiled from, in the order mapped positions count them. */
  public MappedSourceFile @NotNull [] getMappedSourceFiles() {
    return myMappedSourceFiles;
  }

  /**
   * Keeps the array itself, so later changes to the caller's array show through here.
   */
  public void setMappedSourceFiles(MappedSourceFile @NotNull [] mappedSourceFiles) {
    myMappedSourceFiles = mappedSourceFiles;
  }
}
