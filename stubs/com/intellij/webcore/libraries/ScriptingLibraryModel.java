// Stand-in for the web core's ScriptingLibraryModel: only what this project calls.
package com.intellij.webcore.libraries;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ScriptingLibraryModel {
  private final String myName;
  private final Set<VirtualFile> mySourceFiles;
  private final List<VirtualFile> myDefaultMappings;
  private final boolean myIndexSourcesWithoutMappings;

  public ScriptingLibraryModel(@NotNull String name, @NotNull Set<VirtualFile> sourceFiles, @NotNull List<VirtualFile> defaultMappings,
                               boolean indexSourcesWithoutMappings) {
    myName = name;
    mySourceFiles = sourceFiles;
    myDefaultMappings = defaultMappings;
    myIndexSourcesWithoutMappings = indexSourcesWithoutMappings;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public Set<VirtualFile> getSourceFiles() {
    return mySourceFiles;
  }

  /** The files and folders the library is mapped to when nothing else was chosen; null stands for the whole project. */
  @NotNull
  public List<VirtualFile> getDefaultMappings() {
    return myDefaultMappings;
  }

  public boolean shouldIndexSourcesWithoutMappings() {
    return myIndexSourcesWithoutMappings;
  }
}
