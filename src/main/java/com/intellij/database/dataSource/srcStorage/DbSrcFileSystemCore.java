/*
 * Parses a path in the database source file system and hands its meaning to one ItemProcessor
 * callback, whose return value becomes the result. processPath reads the project segment ("app"
 * leaves the project null) and the data source id. processPathInner then walks the remaining
 * segments in pairs of an object-kind group and an object name, building a chain of ObjectPath
 * parents. ItemType decides from the name's suffix whether the last segment is a source file or a
 * folder.
 */
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.ObjectPath;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DbSrcFileSystemCore extends NewVirtualFileSystem {
  public static final String APP_PROJECT_ID = "app";

  public static <R> R processPath(@NotNull VirtualFile file, @NotNull ItemProcessor<R> processor) {
    return processPath(file.getPath(), processor);
  }

  /**
   * Segments are read in order: project, data source id, then group and name pairs. For example,
   * the segments "app" and "ds1" give processDataSource(null, "ds1"), and a hash that matches no
   * open project gives processOutOfDate.
   */
  public static <R> R processPath(@NotNull String path, @NotNull ItemProcessor<R> processor) {
    Iterator<String> it = DbSrcUtilsCore.splitPath(path).iterator();
    if (!it.hasNext()) return processor.processRoot();
    String projectStr = it.next();
    boolean isApp = projectStr.equals(APP_PROJECT_ID);
    Project project = isApp ? null : ProjectManager.getInstance().findOpenProjectByHash(projectStr);
    if (project == null && !isApp) return processor.processOutOfDate();
    if (!it.hasNext()) return processor.processProject(project);
    String dsId = it.next();
    if (!it.hasNext()) return processor.processDataSource(project, dsId);
    return processPathInner(project, dsId, null, it, processor);
  }

  /**
   * The caller guarantees at least one segment remains. Each call reads one group and, if present,
   * one name, then recurses with the new ObjectPath as parent.
   */
  private static <R> R processPathInner(@Nullable Project p,
                                        @NotNull String dsId,
                                        @Nullable ObjectPath parent,
                                        @NotNull Iterator<String> it,
                                        @NotNull ItemProcessor<R> processor) {
    String group = unescapeGroup(it.next());
    ObjectKind kind = DbSrcUtilsCore.findKind(group);
    if (kind == null) return processor.processInvalidFolder(p, dsId, parent, null, group);
    // A group with no name after it is a kind folder under the parent; the parent is null at the
    // data source level.
    if (!it.hasNext()) return processor.processFolder(p, dsId, parent, kind);
    String name = it.next();
    ItemType type = ItemType.identify(name);
    boolean last = !it.hasNext();
    // A file suffix is accepted only on the final segment, so a name like x.sql followed by more
    // segments is reported as invalid.
    if (!last && type != null) return processor.processInvalidFolder(p, dsId, parent, kind, name);
    int len = name.length() - (type == null ? 0 : type.ext.length());
    int pt = name.indexOf('@');
    String id = pt == -1 ? null : unescapeName(name.substring(pt + 1, len));
    if (pt != -1) len = pt;
    name = unescapeName(name.substring(0, len));
    ObjectPath cur = ObjectPath.create(name, kind, true, id, parent);
    if (type != null) return processor.processFile(p, dsId, cur, type);
    // A last segment without a file suffix is an object folder, so group is passed as null.
    if (last) return processor.processFolder(p, dsId, cur, null);
    return processPathInner(p, dsId, cur, it, processor);
  }

  private static String unescapeName(String s) {
    if (s == null) return null;
    return DbSrcUtilsCore.unescapeChars(StringUtil.trimEnd(s, "&"));
  }

  private static String unescapeGroup(String s) {
    return DbSrcUtilsCore.unescapeChars(s);
  }

  public interface ItemTypeOrFolder {}

  public enum ItemType implements ItemTypeOrFolder {
    /**
     * identify scans these constants from last to first, so the plain .sql entry must stay first;
     * otherwise .orig.sql and .base.sql names would match it.
     */
    SRC(".sql"), // NON-NLS
    ORIG(".orig.sql"), // NON-NLS
    USER_BASE(".base.sql"); // NON-NLS

    public static final ItemTypeOrFolder FOLDER = new ItemTypeOrFolder() {
      @Override
      public String toString() {
        return "FOLDER";
      }
    };

    public final String ext;

    ItemType(@NotNull String ext) {
      this.ext = ext;
    }

    /**
     * Removes the extension once, so "a.orig.sql" gives "a" with ORIG but "a.orig" with SRC.
     */
    public @NotNull String trim(@NotNull String name) {
      return StringUtil.trimEnd(name, ext);
    }
    
    public boolean is(@NotNull String name) {
      return identify(name) == this;
    }
    
    public @Nullable static ItemType identify(@NotNull String name) {
      // check the longer, more specific extensions before the plain ".sql"
      ItemType[] values = values();
      for (int i = values.length - 1; i >= 0; i--) {
        if (name.endsWith(values[i].ext)) return values[i];
      }
      return null;
    }
  }

  /**
   * Each method handles one outcome processPath can end in. Every default returns null, so a
   * subclass overrides only the cases it needs.
   */
  public abstract static class ItemProcessor<R> {
    public R processRoot() {
      return null;
    }

    public R processOutOfDate() {
      return null;
    }

    public R processProject(@Nullable Project project) {
      return null;
    }

    public R processDataSource(@Nullable Project project, @NotNull String dataSourceId) {
      return null;
    }

    public R processFolder(@Nullable Project project,
                           @NotNull String dataSourceId,
                           @Nullable ObjectPath path,
                           @Nullable ObjectKind group) {
      return null;
    }

    public R processFile(@Nullable Project project,
                         @NotNull String dataSourceId,
                         @NotNull ObjectPath path,
                         @NotNull ItemType type) {
      return null;
    }

    /**
     * Unless overridden, an unknown group or a misplaced file suffix is handled the same way as an
     * unknown project.
     */
    public R processInvalidFolder(@Nullable Project p,
                                  @NotNull String dataSourceId,
                                  @Nullable ObjectPath path,
                                  @Nullable ObjectKind group,
                                  @NotNull String invalid) {
      return processOutOfDate();
    }
  }
}
