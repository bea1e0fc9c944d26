// Stand-in for the IDE platform's VirtualFilePathWrapper: only what this project calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

public interface VirtualFilePathWrapper {
  @NotNull String getPresentablePath();

  boolean enforcePresentableName();
}
