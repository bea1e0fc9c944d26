package com.intellij.database.console.client;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/**
 * A session client that works on a file: the console of a SQL file or the grid of a table's file.
 */
public interface DatabaseSessionClientWithFile extends DatabaseSessionClient {
  /**
   * The client leaves with FILE_CLOSED when the last editor of this file closes.
   */
  @NotNull VirtualFile getVirtualFile();
}
