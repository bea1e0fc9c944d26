package com.intellij.lang.css;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The CSS dialect each file of a project is mapped to; a file with no mapping is standard CSS.
 */
public final class CssDialectMappings {
  /**
   * Weak keys let a project's mappings go once the project is unreachable. The synchronized map
   * makes computeIfAbsent atomic, so a project gets one instance.
   */
  private static final Map<Project, CssDialectMappings> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

  /**
   * Files can be mapped from several threads. A ConcurrentHashMap takes no null value, which is
   * why setMapping removes the entry on null.
   */
  private final Map<VirtualFile, String> myMappings = new ConcurrentHashMap<>();

  public static @NotNull CssDialectMappings getInstance(@NotNull Project project) {
    return INSTANCES.computeIfAbsent(project, p -> new CssDialectMappings());
  }

  /** Maps the file to the named dialect; null takes the mapping away. */
  public void setMapping(@NotNull VirtualFile file, @Nullable String dialectName) {
    if (dialectName == null) myMappings.remove(file);
    else myMappings.put(file, dialectName);
  }

  public boolean hasMappings() {
    return !myMappings.isEmpty();
  }

  /** Whether the file is mapped to a dialect other than standard CSS. */
  public boolean hasCustomDialect(@Nullable VirtualFile file) {
    // A null file is never mapped.
    return file != null && myMappings.containsKey(file);
  }
}
