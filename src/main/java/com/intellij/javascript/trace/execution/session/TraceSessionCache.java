package com.intellij.javascript.trace.execution.session;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a trace session learned from the trace server so far: the URLs of the traced files by their ids, and the code
 * elements by their ids, parsed from the server's entries.
 */
public class TraceSessionCache {
  private final Map<String, String> myFileUrls = new HashMap<>();
  private final Map<String, StaticCodeElement> myCodeElements = new HashMap<>();

  public void putRemoteUrlFileId(@NotNull String fileId, @NotNull String url) {
    myFileUrls.put(fileId, url);
  }

  public @Nullable String getRemoteUrlByFileId(@NotNull String fileId) {
    return myFileUrls.get(fileId);
  }

  /** Parses the server's entry of a code element and keeps the element under its id. */
  public @NotNull StaticCodeElement putCodeElement(@NotNull String id, @NotNull String entry) {
    StaticCodeElement element = StaticCodeElementParser.parseCodeElement(entry, this);
    myCodeElements.put(id, element);
    return element;
  }

  public @Nullable StaticCodeElement getCodeElementById(@NotNull String id) {
    return myCodeElements.get(id);
  }
}
