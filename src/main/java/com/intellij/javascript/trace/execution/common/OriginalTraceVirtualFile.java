package com.intellij.javascript.trace.execution.common;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A traced file as it ran (not mapped back to its source through a source map).
 */
public class OriginalTraceVirtualFile extends TraceVirtualFile {
  public OriginalTraceVirtualFile(@NotNull String url, @NotNull String content, @Nullable VirtualFile localFile, @NotNull String streamId) {
    super(url, content, localFile, streamId);
  }
}
