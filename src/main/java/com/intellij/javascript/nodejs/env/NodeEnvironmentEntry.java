package com.intellij.javascript.nodejs.env;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One environment variable Node.js code sees: its name, its value and the .env file that defines it, with the offset
 * of its line there.
 */
public final class NodeEnvironmentEntry {
  private final String myEnvName;
  private final String myEnvValue;
  private final VirtualFile myDotEnvFile;
  /**
   * A character offset from the start of the file's text, not a line number.
   */
  private final int myOffset;

  public NodeEnvironmentEntry(@NotNull String envName, @Nullable String envValue, @Nullable VirtualFile dotEnvFile, int offset) {
    myEnvName = envName;
    // May be null here, though entries parsed from a .env text always carry a value.
    myEnvValue = envValue;
    myDotEnvFile = dotEnvFile;
    myOffset = offset;
  }

  @NotNull
  public String getEnvName() {
    return myEnvName;
  }

  @Nullable
  public String getEnvValue() {
    return myEnvValue;
  }

  @Nullable
  public VirtualFile getDotEnvFile() {
    return myDotEnvFile;
  }

  /** The offset of the defining line in the .env file. */
  public int getOffset() {
    return myOffset;
  }
}
