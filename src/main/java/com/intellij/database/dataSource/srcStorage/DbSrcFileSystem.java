package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file system of the source storage: the source text of each object of a data source as a file under
 * "project/dataSource/kind/name/.../kind/name.sql". Each source file has a base file that keeps the text as the
 * database last gave it, to compare the edited text with.
 */
public final class DbSrcFileSystem extends DbSrcFileSystemCore {
  public static final String PROTOCOL = "dbsrc";
  private static final String BASE_SUFFIX = ".base";
  private static final DbSrcFileSystem ourInstance = new DbSrcFileSystem();

  /**
   * Keys are normalized paths, so "a//b/" and "a/b" find the same file. The concurrent map lets
   * files be looked up and created from several threads.
   */
  private final Map<String, DbSrcFile> myFiles = new ConcurrentHashMap<>();

  public static @NotNull DbSrcFileSystem getInstance() {
    return ourInstance;
  }

  @Override
  public String getProtocol() {
    return PROTOCOL;
  }

  /** The stored file of the path; null when none is stored. */
  public @Nullable VirtualFile findFileByPath(@NotNull String path) {
    return myFiles.get(normalize(path));
  }

  /** The file of the path, made empty when none is stored yet. */
  public @NotNull VirtualFile findOrCreateFile(@NotNull String path) {
    // computeIfAbsent makes one file per path even when callers race, and the file gets the
    // normalized path as its own.
    return myFiles.computeIfAbsent(normalize(path), DbSrcFile::new);
  }

  /** The base file of a source file (the file itself when it is one); null when it has none and none is to be made. */
  public @Nullable VirtualFile getBaseFile(@NotNull VirtualFile file, boolean create) {
    // Files of other file systems have no base file here.
    if (!(file instanceof DbSrcFile)) return null;
    String path = file.getPath();
    // A path already ending in ".base" is a base file, so "x.sql.base.base" is never made.
    if (path.endsWith(BASE_SUFFIX)) return file;
    // For example, "h/ds/k/n.sql" has the base file "h/ds/k/n.sql.base".
    String basePath = path + BASE_SUFFIX;
    return create ? findOrCreateFile(basePath) : findFileByPath(basePath);
  }

  /** The path of the element's source file of the type in the data source; an application-level one without a project. */
  public static @NotNull String getPath(@Nullable Project project,
                                        @NotNull String dataSourceId,
                                        @NotNull DbElement element,
                                        @Nullable BasicModel model,
                                        @NotNull ItemType type) {
    List<DasObject> chain = new ArrayList<>();
    // The walk starts from the delegate when there is one, so an element and its delegate get the
    // same path. It goes up to the first ROOT or NONE parent and leaves that parent out.
    for (DasObject o = element.getDelegate() != null ? element.getDelegate() : element; o != null; o = o.getDasParent()) {
      if (o.getKind() == ObjectKind.ROOT || o.getKind() == ObjectKind.NONE) break;
      chain.add(o);
    }
    // The chain was gathered child first; reversing it makes the path run from the outermost
    // parent down.
    Collections.reverse(chain);
    StringBuilder sb = new StringBuilder();
    sb.append(project == null ? APP_PROJECT_ID : project.getLocationHash()).append('/').append(dataSourceId);
    for (DasObject o : chain) {
      // Escaping keeps a '/' in a name from adding a segment. For example, parents k1/n1 and k2/n2
      // give "hash/ds/k1/n1/k2/n2" plus the type's extension.
      sb.append('/').append(DbSrcUtilsCore.escapeChars(o.getKind().code())).append('/').append(DbSrcUtilsCore.escapeChars(o.getName()));
    }
    return sb.append(type.ext).toString();
  }

  private static @NotNull String normalize(@NotNull String path) {
    // Empty segments are dropped, so leading, trailing and doubled slashes make no difference.
    return String.join("/", DbSrcUtilsCore.splitPath(path));
  }

  /** A file of the source storage, kept in memory. */
  static final class DbSrcFile extends LightVirtualFile {
    private final String myPath;

    DbSrcFile(@NotNull String path) {
      // The name is the text after the last '/', or the whole path when there is no '/' (-1 + 1 =
      // 0). The content starts empty.
      super(path.substring(path.lastIndexOf('/') + 1), null, "");
      myPath = path;
    }

    @Override
    public String getPath() {
      return myPath;
    }
  }
}
