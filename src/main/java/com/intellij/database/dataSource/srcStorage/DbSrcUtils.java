package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.ObjectPath;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finding the source storage files of database objects.
 */
public final class DbSrcUtils {
  private DbSrcUtils() {
  }

  /** The kind of the object whose source file or folder the path is; null for any other path. */
  public static @Nullable ObjectKind getKind(@NotNull String path) {
    // Only the object path that processPath reads is used; the project, data source and item type
    // are ignored.
    return DbSrcFileSystemCore.processPath(path, new DbSrcFileSystemCore.ItemProcessor<ObjectKind>() {
      @Override
      public ObjectKind processFile(@Nullable Project project, @NotNull String dataSourceId, @NotNull ObjectPath item,
                                    @NotNull DbSrcFileSystemCore.ItemType type) {
        return item.kind;
      }
    });
  }

  /** The stored source file of the element; null when none is stored. A refresh is not needed for files kept in memory. */
  public static @Nullable VirtualFile findDbSrcFile(@Nullable DbDataSource dataSource, @NotNull DbElement element, boolean refresh) {
    if (dataSource == null) return null;
    // Only a LocalDataSource gives a model; any other data source is passed on with a null model.
    com.intellij.database.dataSource.LocalDataSource local = com.intellij.database.util.DbImplUtilCore.unwrap(dataSource)
                                                               instanceof com.intellij.database.dataSource.LocalDataSource l ? l : null;
    // The path is built just as DbSrcFileSystem builds it, so a file is found only if it was made
    // for the same project, id, element and the SRC type.
    String path = DbSrcFileSystem.getPath(dataSource.getProject(), dataSource.getUniqueId(), element,
                                          local == null ? null : local.getModel(), DbSrcFileSystemCore.ItemType.SRC);
    return DbSrcFileSystem.getInstance().findFileByPath(path);
  }

  /** The storage of the project's data sources, or of the global ones when the project is null. */
  public static @NotNull com.intellij.database.dataSource.DataSourceStorage getDataSourceStorage(@Nullable Project project) {
    // A null project selects the application-level storage.
    return project == null ? com.intellij.database.dataSource.DataSourceStorage.getStorage()
                           : com.intellij.database.dataSource.DataSourceStorage.getProjectStorage(project);
  }
}
