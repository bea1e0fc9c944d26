package com.intellij.javascript.nodejs.packageJson.notification;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.Promise;

/**
 * Which package.json files of a project are watched for dependencies that are missing or do not
 * match what is installed.
 */
public interface PackageJsonNotifierConfiguration {
  /**
   * The search is asynchronous; the promise resolves to the files to watch.
   */
  @NotNull
  Promise<List<VirtualFile>> detectPackageJsonFiles();

  /** Whether the file matters enough to tell the user of its mismatched dependencies. */
  boolean isEssential(@NotNull VirtualFile packageJson);
}
