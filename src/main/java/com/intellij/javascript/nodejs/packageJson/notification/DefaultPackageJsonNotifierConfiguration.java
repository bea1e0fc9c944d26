/*
 * Default rules for which package.json files the notifier watches: those sitting directly in a
 * project content root, each of which also counts as essential.
 */
package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

final class DefaultPackageJsonNotifierConfiguration implements PackageJsonNotifierConfiguration {

  private final Project myProject;

  DefaultPackageJsonNotifierConfiguration(@NotNull Project project) {
    myProject = project;
  }

  @Override
  @NotNull
  public Promise<List<VirtualFile>> detectPackageJsonFiles() {
    List<VirtualFile> packageJsonFiles = new ArrayList<>();
    // Content roots are read inside a read action and skipped once the project is disposed; the
    // returned promise is already resolved and holds an empty list in that case.
    ReadAction.run(() -> {
      if (!myProject.isDisposed()) {
        for (VirtualFile contentRoot : ProjectRootManager.getInstance(myProject).getContentRoots()) {
          ContainerUtil.addIfNotNull(packageJsonFiles, PackageJsonUtil.findChildPackageJsonFile(contentRoot));
        }
      }
    });
    return Promises.resolvedPromise(packageJsonFiles);
  }

  @Override
  public boolean isEssential(@NotNull VirtualFile packageJson) {
    VirtualFile parent = packageJson.getParent();
    if (parent == null) {
      return false;
    }
    // True only when the file's own directory is a content root, so package.json files in nested
    // folders are not essential, and neither is a file with no parent.
    VirtualFile contentRoot = ProjectFileIndex.getInstance(myProject).getContentRootForFile(parent, false);
    return parent.equals(contentRoot);
  }
}
