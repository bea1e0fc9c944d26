// Stand-in for the IDE platform's VirtualFileSystem: only what this project calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class VirtualFileSystem {
  public abstract @NotNull String getProtocol();

  public abstract @Nullable VirtualFile findFileByPath(@NotNull String path);

  /**
   * Abstract in the platform; always true here.
   */
  public boolean isReadOnly() {
    return true;
  }

  public void renameFile(Object requestor, @NotNull VirtualFile vFile, @NotNull String newName) throws java.io.IOException {
    throw new UnsupportedOperationException();
  }
}
