package com.intellij.lang.javascript.buildTools.base;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A build tool's build files of a project, in the order they were added, with the task structure last read from
 * each (none until it has been read).
 */
public class JsbtFileManager {
  /**
   * LinkedHashMap keeps build files in the order added; a null value marks a file whose structure
   * has not been read yet.
   */
  private final Map<VirtualFile, JsbtFileStructure> myStructures = new LinkedHashMap<>();

  public synchronized void addBuildfile(@NotNull VirtualFile buildfile) {
    // putIfAbsent leaves an already cached structure in place.
    myStructures.putIfAbsent(buildfile, null);
  }

  /** Keeps the structure read from its build file; the build file is added if it was not yet. */
  public synchronized void cacheStructure(@NotNull JsbtFileStructure structure) {
    // Replacing the structure of a known file keeps that file's place in the order.
    myStructures.put(structure.getBuildfile(), structure);
  }

  public synchronized @NotNull List<VirtualFile> getBuildfiles() {
    // A copy, so callers can iterate without holding the lock.
    return new ArrayList<>(myStructures.keySet());
  }

  public synchronized @Nullable JsbtFileStructure getCachedStructure(@NotNull VirtualFile buildfile) {
    return myStructures.get(buildfile);
  }
}
