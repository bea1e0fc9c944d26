package com.intellij.javascript.nodejs.env;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The environment variables Node.js code of a file sees through process.env: those the .env files of its folder and
 * the folders above define.
 */
public final class NodeEnvironmentVariablesProvider {
  private final Project myProject;

  public NodeEnvironmentVariablesProvider(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static NodeEnvironmentVariablesProvider getInstance(@NotNull Project project) {
    return project.getService(NodeEnvironmentVariablesProvider.class);
  }

  /**
   * The variables for the file, one entry per name: the nearest .env file that defines a name gives its value. A file
   * that cannot be read is passed over.
   */
  @NotNull
  public List<NodeEnvironmentEntry> getEnvironment(@Nullable VirtualFile file) {
    List<NodeEnvironmentEntry> result = new ArrayList<>();
    // findDotEnvFiles lists nearer folders first, and local and longer names first within a
    // folder. So the first entry seen for a name is the one that wins.
    Set<String> names = new HashSet<>();
    for (VirtualFile dotEnvFile : DotEnvFileManager.findDotEnvFiles(file)) {
      String text;
      try {
        text = VfsUtilCore.loadText(dotEnvFile);
      }
      catch (IOException e) {
        // The names this file would define then come from files further up, if any.
        continue;
      }
      for (NodeEnvironmentEntry entry : DotEnvFileManager.parse(text, dotEnvFile)) {
        // Within one file, a name defined twice keeps its first line.
        if (names.add(entry.getEnvName())) result.add(entry);
      }
    }
    return result;
  }

  /** Where the variable is defined for the file: its line in the .env file; null when no .env file defines it. */
  @Nullable
  public Navigatable getNavigatable(@NotNull String envName, @Nullable VirtualFile contextFile) {
    // Every call reads and parses all the .env files again.
    for (NodeEnvironmentEntry entry : getEnvironment(contextFile)) {
      if (entry.getEnvName().equals(envName) && entry.getDotEnvFile() != null) {
        // The offset is the start of the defining line, so the editor opens at that line.
        return new OpenFileDescriptor(myProject, entry.getDotEnvFile(), entry.getOffset());
      }
    }
    return null;
  }

  /** Opens the .env file at the variable's line, if one defines it. */
  public void navigate(@NotNull String envName, @Nullable VirtualFile contextFile) {
    Navigatable navigatable = getNavigatable(envName, contextFile);
    // true asks for focus on the opened editor.
    if (navigatable != null) navigatable.navigate(true);
  }
}
