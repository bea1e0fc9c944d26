package com.intellij.sql.dialects;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQL dialect the user chose for each file of a project.
 */
public final class SqlDialectMappings {
  private static final Map<Project, SqlDialectMappings> ourInstances = new WeakHashMap<>();
  private final Map<VirtualFile, SqlLanguageDialect> myMappings = new ConcurrentHashMap<>();
  private volatile SqlLanguageDialect myProjectDialect = com.intellij.database.util.SqlDialects.getGenericDialect();

  public static @NotNull SqlDialectMappings getInstance(@NotNull Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, p -> new SqlDialectMappings());
    }
  }

  /** The dialect chosen for the file; for null, the dialect of the project, generic SQL unless set. */
  public @Nullable SqlLanguageDialect getMapping(@Nullable VirtualFile file) {
    return file == null ? myProjectDialect : myMappings.get(file);
  }

  /** Sets the dialect of the project's files that have none of their own. */
  public void setProjectMapping(@NotNull SqlLanguageDialect dialect) {
    myProjectDialect = dialect;
  }

  /** Sets the file's dialect; null takes the choice back. */
  public void setMapping(@NotNull VirtualFile file, @Nullable SqlLanguageDialect dialect) {
    if (dialect == null) myMappings.remove(file);
    else myMappings.put(file, dialect);
  }
}
