package com.intellij.javascript.testing;

import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes run configurations of one JavaScript test runner. The runner is offered where its package is declared or installed,
 * unless a stop package (one that runs the same tests its own way) is there too.
 */
public abstract class JsTestRunConfigurationProducer<T extends RunConfiguration> extends RunConfigurationProducer<T> {
  private final NodePackageDescriptor myTestRunnerPackageDescriptor;
  private final NodePackageDescriptor myStopPackageDescriptor;

  protected JsTestRunConfigurationProducer(@NotNull NodePackageDescriptor testRunnerPackageDescriptor,
                                           @NotNull NodePackageDescriptor stopPackageDescriptor) {
    myTestRunnerPackageDescriptor = testRunnerPackageDescriptor;
    myStopPackageDescriptor = stopPackageDescriptor;
  }

  /**
   * The folder a new configuration runs in: the nearest folder with a package.json at or above the config file's
   * folder (the project's folder when there is no config file), else that folder itself.
   */
  public static @Nullable VirtualFile guessWorkingDirectory(@NotNull Project project, @NotNull String configFilePath) {
    VirtualFile start = null;
    // A blank or whitespace-only path means there is no config file.
    if (!configFilePath.trim().isEmpty()) {
      VirtualFile config = LocalFileSystem.getInstance().findFileByPath(configFilePath);
      // A path that finds no file also falls back to the project's folder.
      start = config != null ? config.getParent() : null;
    }
    if (start == null) {
      // When this is null too, the walk below is skipped and null is returned.
      start = project.getBaseDir();
    }
    // The first folder from the start upwards that has a package.json wins: a config file in
    // /p/app/src with package.json in /p/app gives /p/app.
    for (VirtualFile dir = start; dir != null; dir = dir.getParent()) {
      if (dir.findChild(PackageJsonUtil.FILE_NAME) != null) return dir;
    }
    // With no package.json anywhere above, the start folder itself is used.
    return start;
  }

  @NotNull
  public NodePackageDescriptor getTestRunnerPackageDescriptor() {
    return myTestRunnerPackageDescriptor;
  }

  @NotNull
  public NodePackageDescriptor getStopPackageDescriptor() {
    return myStopPackageDescriptor;
  }
}
