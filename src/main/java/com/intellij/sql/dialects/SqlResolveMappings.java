package com.intellij.sql.dialects;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resolve scope the user chose for each file of a project: which data sources, databases and schemas its
 * names are looked up in.
 */
public final class SqlResolveMappings {
  /**
   * WeakHashMap is not thread-safe, so every access goes through the lock. Weak keys let a
   * project's mappings go once nothing else holds the Project.
   */
  private static final Map<Project, SqlResolveMappings> ourInstances = new WeakHashMap<>();
  /**
   * ConcurrentHashMap takes neither null keys nor null values. Hence the null file check in
   * getMapping and the remove in setMapping.
   */
  private final Map<VirtualFile, Object> myMappings = new ConcurrentHashMap<>();

  public static @NotNull SqlResolveMappings getInstance(@NotNull Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, p -> new SqlResolveMappings());
    }
  }

  /** The scope chosen for the file, or null. */
  public @Nullable Object getMapping(@Nullable VirtualFile file) {
    return file == null ? null : myMappings.get(file);
  }

  /** Sets the file's scope; null takes the choice back. */
  public void setMapping(@NotNull VirtualFile file, @Nullable Object scope) {
    if (scope == null) myMappings.remove(file);
    else myMappings.put(file, scope);
  }
}
