// Stand-in for the web core's ScriptingLibraryMappings: only what this project calls.
package com.intellij.webcore.libraries;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Which libraries each file or folder uses; the null file stands for the whole project. */
public class ScriptingLibraryMappings {
  private final Map<VirtualFile, Set<String>> myMappings = new LinkedHashMap<>();

  public void associate(@Nullable VirtualFile file, @NotNull String libraryName, boolean addOnly) {
    myMappings.computeIfAbsent(file, f -> new LinkedHashSet<>()).add(libraryName);
  }

  public void associate(@NotNull ScriptingLibraryModel library, @Nullable VirtualFile file, boolean addOnly) {
    associate(file, library.getName(), addOnly);
  }

  @NotNull
  public List<VirtualFile> getMappingsByLibraryName(@NotNull String libraryName) {
    List<VirtualFile> result = new ArrayList<>();
    for (Map.Entry<VirtualFile, Set<String>> entry : myMappings.entrySet()) {
      if (entry.getValue().contains(libraryName)) result.add(entry.getKey());
    }
    return result;
  }

  public static boolean isAssociatedWithProject(@NotNull List<VirtualFile> mappings) {
    return mappings.contains(null);
  }
}
