package com.intellij.database.vfs;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasObject;
import com.intellij.database.util.ObjectPath;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFilePathWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The file of a database object (or of its source, a ".sql" file): the id of its data source and the path of the object
 * in it; with no path, the file of the data source.
 */
public class DatabaseElementVirtualFileImpl extends VirtualFile implements VirtualFilePathWrapper {
  private final String myDataSourceId;
  private final ObjectPath myObjectPath;
  private final boolean mySource;
  /**
   * Each field is volatile on its own. The three writes in setContent are not seen as one step by
   * other threads.
   */
  private volatile boolean myWritable = true;
  private volatile boolean myBusy;
  private volatile boolean myModifiedByUser;
  private volatile String myContent = "";
  private volatile int myObjectHash;

  public DatabaseElementVirtualFileImpl(@NotNull String dataSourceId, @Nullable ObjectPath objectPath, boolean source) {
    myDataSourceId = dataSourceId;
    myObjectPath = objectPath;
    mySource = source;
  }

  public @NotNull String getDataSourceId() {
    return myDataSourceId;
  }

  public @Nullable ObjectPath getObjectPath() {
    return myObjectPath;
  }

  public boolean isSource() {
    return mySource;
  }

  @Override
  public String getName() {
    // Example: an object path named "users" with source set gives "users.sql".
    return (myObjectPath == null ? myDataSourceId : myObjectPath.name) + (mySource ? ".sql" : "");
  }

  @Override
  public String getPath() {
    return DatabaseVirtualFileSystem.getPath(myDataSourceId, myObjectPath, mySource);
  }

  @Override
  public String getUrl() {
    return DatabaseVirtualFileSystem.PROTOCOL + "://" + getPath();
  }

  @Override
  public @NotNull String getPresentablePath() {
    return myObjectPath == null ? myDataSourceId : myDataSourceId + "/" + myObjectPath.getDisplayName();
  }

  @Override
  public boolean enforcePresentableName() {
    return false;
  }

  @Override
  public boolean isWritable() {
    return myWritable;
  }

  /** Sets the flag as the file system finds it, with no event. */
  public void setWritableInner(boolean writable) {
    myWritable = writable;
  }

  public void setWritable(boolean writable) {
    myWritable = writable;
  }

  /** Whether the file's text is being loaded. */
  public boolean isBusy() {
    return myBusy;
  }

  public void setBusy(boolean busy) {
    myBusy = busy;
  }

  /** Whether the user has edited the loaded text. */
  public boolean isModifiedByUser() {
    return myModifiedByUser;
  }

  public void setModifiedByUser(boolean modifiedByUser) {
    myModifiedByUser = modifiedByUser;
  }

  /** The loaded text, with the hash of the object it was made from. */
  public void setContent(@NotNull String content, int objectHash) {
    myContent = content;
    myObjectHash = objectHash;
    // Newly loaded text counts as unedited.
    myModifiedByUser = false;
  }

  public @NotNull String getContent() {
    return myContent;
  }

  /** The hash of the object when the text was loaded. */
  public int getObjectHash() {
    return myObjectHash;
  }

  /** The element of the file's object in the project; null when it is gone. */
  public @Nullable com.intellij.database.psi.DbElement findElement(@NotNull com.intellij.openapi.project.Project project) {
    return com.intellij.database.util.DbImplUtilCore.findElement(project, this);
  }

  /** Whether the file system still holds the file. */
  @Override
  public boolean isValid() {
    DatabaseVirtualFileSystem fs = DatabaseVirtualFileSystem.getDatabaseFileSystem();
    // If there is no file system, validity falls back to looking up the object. Otherwise the file
    // is valid only while it is in the cache, so a fresh instance from findFile that was never
    // cached is not valid.
    return fs == null ? shouldBeValid() : fs.getCachedFiles().contains(this);
  }

  /** Whether the data source of the id is there and holds the object of the path. */
  public boolean shouldBeValid() {
    DasDataSource dataSource = DatabaseVirtualFileSystem.findDataSource(myDataSourceId);
    return dataSource != null && findObject(dataSource) != null;
  }

  /** The object of the path in the data source: each step a child of the step's kind and name; the data source for none. */
  public @Nullable DasObject findObject(@NotNull DasDataSource dataSource) {
    List<ObjectPath> steps = new ArrayList<>();
    // Each path links from child to parent, so the list is reversed to walk down from the data
    // source.
    for (ObjectPath p = myObjectPath; p != null; p = p.parent) steps.add(p);
    Collections.reverse(steps);
    DasObject current = dataSource;
    for (ObjectPath step : steps) {
      // Each step takes the first child of the step's kind whose name is equal, so names must
      // match exactly.
      current = current.getDasChildren(step.kind).filter(o -> step.name.equals(o.getName())).first();
      // If any step is missing, the lookup fails rather than stopping partway.
      if (current == null) return null;
    }
    return current;
  }

  /** The kind of the object the file stands for; {@code ROOT} for a data source. */
  public @NotNull com.intellij.database.model.ObjectKind getObjectKind() {
    return myObjectPath == null ? com.intellij.database.model.ObjectKind.ROOT : myObjectPath.kind;
  }

  /** The file of the element's object (its source file when source), or null for an element outside a data source. */
  public static @Nullable DatabaseElementVirtualFileImpl findFile(@NotNull com.intellij.database.psi.DbElement element, boolean source) {
    com.intellij.database.psi.DbDataSource dataSource = element.getDataSource();
    if (dataSource == null) return null;
    DasObject object = element.getDelegate();
    // An element with no delegate gets the file of its data source.
    ObjectPath path = object == null ? null : com.intellij.database.util.ObjectPaths.of(object);
    DatabaseVirtualFileSystem fs = DatabaseVirtualFileSystem.getDatabaseFileSystem();
    if (fs != null) {
      // The cached instance is preferred, because validity is judged by membership in the cache.
      VirtualFile cached = fs.findFileByPath(DatabaseVirtualFileSystem.getPath(dataSource.getUniqueId(), path, source));
      if (cached instanceof DatabaseElementVirtualFileImpl) return (DatabaseElementVirtualFileImpl)cached;
    }
    return new DatabaseElementVirtualFileImpl(dataSource.getUniqueId(), path, source);
  }
}
