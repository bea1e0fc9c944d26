/*
 * Project service that holds a single JSPredefinedLibrariesData snapshot. The snapshot is built
 * atomically on first access and dropped whenever the provider extension point changes or
 * invalidatePredefinedLibrariesCache runs. Every query goes through myData.getValue(), so the
 * first call after a drop rebuilds the snapshot from all providers.
 */
package com.intellij.lang.javascript.library;

import com.intellij.lang.javascript.dialects.JSLanguageLevel;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionPointUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ClearableLazyValue;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.libraries.ScriptingLibraryModel;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSPredefinedLibraryManager implements Disposable {
  @NotNull
  public static JSPredefinedLibraryManager getPredefinedLibraryManager(@NotNull Project project) {
    return project.getService(JSPredefinedLibraryManager.class);
  }

  /**
   * Registered with this manager as its parent disposable, so the extension-point listener that
   * drops the value lasts as long as the service.
   */
  private final ClearableLazyValue<JSPredefinedLibrariesData> myData;

  public JSPredefinedLibraryManager(@NotNull final Project project) {
    myData = ExtensionPointUtil.dropLazyValueOnChange(
      ClearableLazyValue.createAtomic(() -> JSPredefinedLibrariesData.create(project))
      , JSPredefinedLibraryProvider.EP_NAME, this);
  }

  /**
   * Nothing to release here; the instance only serves as the parent disposable passed in the
   * constructor.
   */
  @Override
  public void dispose() {
  }

  public void invalidatePredefinedLibrariesCache() {
    myData.drop();
  }

  @NotNull
  public Set<VirtualFile> getLibraryFiles() {
    return myData.getValue().getLibraryFiles();
  }

  /**
   * A null file yields false without building the snapshot.
   */
  public boolean isPredefinedFile(@Nullable VirtualFile file) {
    return file != null && myData.getValue().isPredefinedFile(file);
  }

  @NotNull
  public Set<VirtualFile> getRequiredLibraryFilesForResolve(@NotNull JSLanguageLevel level) {
    JSPredefinedLibrariesData data = myData.getValue();
    return level.isES6Compatible() ? data.getRequiredLibraryFilesForResolve() : data.getRequiredLibraryFilesForResolveES5();
  }

  @NotNull
  public Set<ScriptingLibraryModel> getLibraryModels() {
    return myData.getValue().getLibraryModels();
  }

  @NotNull
  public Set<VirtualFile> getLibraryFilesForResolve() {
    return myData.getValue().getLibraryFilesForResolve();
  }

  @Nullable
  public VirtualFile findPredefinedFileByName(String name) {
    return myData.getValue().findPredefinedFileByName(name);
  }

  /**
   * Retries at most once. If any cached resolve file has become invalid, the whole snapshot is
   * dropped and rebuilt, and the rebuild skips invalid files through addValidFiles.
   */
  @NotNull
  public Set<VirtualFile> getPredefinedLibraryFilesForResolve() {
    Set<VirtualFile> files = getLibraryFilesForResolve();
    if (VfsUtilCore.hasInvalidFiles(files)) {
      invalidatePredefinedLibrariesCache();
      files = getLibraryFilesForResolve();
    }

    return files;
  }
}
