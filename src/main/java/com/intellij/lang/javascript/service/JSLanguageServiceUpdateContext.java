package com.intellij.lang.javascript.service;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * What a service must be told before a request: the text of files open in editors, of unsaved files, and the time
 * stamps of other changed files.
 */
public class JSLanguageServiceUpdateContext {
  private final @NotNull Map<VirtualFile, Long> myTimestamps;
  private final @NotNull Map<VirtualFile, Document> myOpenContents;
  private final @NotNull Map<VirtualFile, Document> myUnsavedContents;

  /**
   * The maps are stored as given, not copied, and the getters return those same maps, so changes
   * through them reach every holder of this context. One file may be in both the open and the
   * unsaved map.
   */
  public JSLanguageServiceUpdateContext(@NotNull Map<VirtualFile, Long> timestamps,
                                        @NotNull Map<VirtualFile, Document> openContents,
                                        @NotNull Map<VirtualFile, Document> unsavedContents) {
    myTimestamps = timestamps;
    myOpenContents = openContents;
    myUnsavedContents = unsavedContents;
  }

  public @NotNull Map<VirtualFile, Long> getTimestamps() {
    return myTimestamps;
  }

  public @NotNull Map<VirtualFile, Document> getOpenContents() {
    return myOpenContents;
  }

  public @NotNull Map<VirtualFile, Document> getUnsavedContents() {
    return myUnsavedContents;
  }
}
