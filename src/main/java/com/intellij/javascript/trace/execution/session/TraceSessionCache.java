package com.intellij.javascript.trace.execution.session;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a trace session has learned from the tracer so far: the URL of each file id it reported, and the code
 * elements it reported by id.
 */
public final class TraceSessionCache {
  /**
   * Concurrent maps, because they are written on the trace server connection thread.
   */
  private final Map<String, String> myRemoteUrlByFileId = new ConcurrentHashMap<>();
  private final Map<String, StaticCodeElement> myCodeElementById = new ConcurrentHashMap<>();

  /**
   * A file id reported again takes the newer URL.
   */
  public void putRemoteUrlFileId(@NotNull String fileId, @NotNull String remoteUrl) {
    myRemoteUrlByFileId.put(fileId, remoteUrl);
  }

  /** The URL of the file id; null when the tracer has not reported that file. */
  @Nullable
  public String getRemoteUrlByFileId(@NotNull String fileId) {
    return myRemoteUrlByFileId.get(fileId);
  }

  /** Parses the tracer's entry of a code element and keeps the element under its id. */
  public @NotNull StaticCodeElement putCodeElement(@NotNull String id, @NotNull String entry) {
    StaticCodeElement element = StaticCodeElementParser.parseCodeElement(entry, this);
    // A later entry with the same id replaces the earlier element.
    myCodeElementById.put(id, element);
    return element;
  }

  /** The code element of the id; null when the tracer has not reported it. */
  @Nullable
  public StaticCodeElement getCodeElementById(@NotNull String id) {
    return myCodeElementById.get(id);
  }
}
