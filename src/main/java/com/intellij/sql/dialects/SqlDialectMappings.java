package com.intellij.sql.dialects;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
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
  /**
   * Weak keys let a project be collected. WeakHashMap is not thread-safe, so every access holds
   * its lock.
   */
  private static final Map<Project, SqlDialectMappings> ourInstances = new WeakHashMap<>();
  /**
   * Keys may be folders as well as files. Lookups take no lock, hence the concurrent map.
   */
  private final Map<VirtualFile, SqlLanguageDialect> myMappings = new ConcurrentHashMap<>();
  /**
   * Volatile, so a dialect set on one thread is seen by readers on others. Starts as generic SQL.
   */
  private volatile SqlLanguageDialect myProjectDialect = com.intellij.database.util.SqlDialects.getGenericDialect();
  private final Project myProject;

  private SqlDialectMappings(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull SqlDialectMappings getInstance(@NotNull Project project) {
    synchronized (ourInstances) {
      SqlDialectMappings mappings = ourInstances.get(project);
      if (mappings == null) {
        mappings = new SqlDialectMappings(project);
        ourInstances.put(project, mappings);
        // Drops the project's entry on dispose, so the map does not keep its mappings.
        Disposer.register(project, () -> {
          synchronized (ourInstances) {
            ourInstances.remove(project);
          }
        });
      }
      return mappings;
    }
  }

  /**
   * The dialect chosen for the file, else for the nearest of its folders (a module's content root), else the dialect
   * of the project, generic SQL unless set; for null, the dialect of the project.
   */
  public @Nullable SqlLanguageDialect getMapping(@Nullable VirtualFile file) {
    // The nearest mapping wins: the file itself, then each folder up to the root. A null file
    // skips the loop.
    for (VirtualFile f = file; f != null; f = f.getParent()) {
      SqlLanguageDialect dialect = myMappings.get(f);
      if (dialect != null) return dialect;
    }
    return myProjectDialect;
  }

  /** Sets the dialect of the project's files that have none of their own. */
  public void setProjectMapping(@NotNull SqlLanguageDialect dialect) {
    myProjectDialect = dialect;
  }

  /** Sets the file's (or folder's) dialect; null takes the choice back. A file already read is read anew. */
  public void setMapping(@NotNull VirtualFile file, @Nullable SqlLanguageDialect dialect) {
    if (dialect == null) myMappings.remove(file);
    else myMappings.put(file, dialect);
    // Reparses the file so its PSI is built in the new dialect.
    com.intellij.psi.PsiDocumentManager.getInstance(myProject).reparseFiles(java.util.List.of(file), true);
  }
}
