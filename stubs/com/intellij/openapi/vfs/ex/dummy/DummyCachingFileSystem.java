// Stand-in for the IDE platform's DummyCachingFileSystem: only what this project calls; files found by path are cached.
package com.intellij.openapi.vfs.ex.dummy;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DummyCachingFileSystem<T extends VirtualFile> extends VirtualFileSystem {
  private final String myProtocol;
  private final Map<String, T> myCachedFiles = new ConcurrentHashMap<>();

  public DummyCachingFileSystem(@NotNull String protocol) {
    myProtocol = protocol;
  }

  @Override
  public @NotNull String getProtocol() {
    return myProtocol;
  }

  /** The host calls this for each project it opens. */
  public void onProjectOpened(@NotNull Project project) {
  }

  protected abstract T findFileByPathInner(@NotNull String path);

  @Override
  public final @Nullable T findFileByPath(@NotNull String path) {
    T cached = myCachedFiles.get(path);
    if (cached != null) return cached;
    T file = findFileByPathInner(path);
    if (file != null) myCachedFiles.put(path, file);
    return file;
  }

  protected String getPresentableUrl(@NotNull VirtualFile file) {
    return file.getPresentableUrl();
  }

  /** The open project of the id. */
  public @Nullable Project getProject(@NotNull String projectId) {
    return ProjectManager.getInstance().findOpenProjectByHash(projectId);
  }

  /** Each cached file once, though several paths may lead to it. */
  public @NotNull Collection<T> getCachedFiles() {
    return new ArrayList<>(new java.util.LinkedHashSet<>(myCachedFiles.values()));
  }

  public void clearCache() {
    myCachedFiles.clear();
  }

  protected void retainFiles(@NotNull Condition<? super VirtualFile> condition) {
    myCachedFiles.values().removeIf(file -> !condition.value(file));
  }
}
