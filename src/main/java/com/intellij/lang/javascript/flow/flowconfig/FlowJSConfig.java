package com.intellij.lang.javascript.flow.flowconfig;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A .flowconfig file; the folder it is in is the root of the files Flow checks with it.
 */
public final class FlowJSConfig {
  public static final String FILE_NAME = ".flowconfig";

  private final @NotNull VirtualFile myConfigFile;

  public FlowJSConfig(@NotNull VirtualFile configFile) {
    myConfigFile = configFile;
  }

  public @NotNull VirtualFile getConfigDirectory() {
    // The folder, not the file itself: Flow checks the files beneath it.
    return myConfigFile.getParent();
  }
}
