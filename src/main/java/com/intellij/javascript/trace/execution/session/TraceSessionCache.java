package com.intellij.javascript.trace.execution.session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a trace session has learned from the tracer so far: the URL of each file id it reported.
 */
public final class TraceSessionCache {
  private final Map<String, String> myRemoteUrlByFileId = new ConcurrentHashMap<>();

  public void putRemoteUrlFileId(@NotNull String fileId, @NotNull String remoteUrl) {
    myRemoteUrlByFileId.put(fileId, remoteUrl);
  }

  /** The URL of the file id; null when the tracer has not reported that file. */
  @Nullable
  public String getRemoteUrlByFileId(@NotNull String fileId) {
    return myRemoteUrlByFileId.get(fileId);
  }
}
