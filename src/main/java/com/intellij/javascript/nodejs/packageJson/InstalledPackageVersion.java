package com.intellij.javascript.nodejs.packageJson;

import com.intellij.util.text.SemVer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A package installed in node_modules: the folder it was found in and the version its package.json
 * names (null when that version is missing or no semantic version).
 */
public final class InstalledPackageVersion {
  private final String myPackageDirPath;
  /**
   * Null when package.json gives no version or one that does not parse as a semantic version;
   * callers must handle it.
   */
  private final SemVer myVersion;

  public InstalledPackageVersion(@NotNull String packageDirPath, @Nullable SemVer version) {
    myPackageDirPath = packageDirPath;
    myVersion = version;
  }

  public @NotNull String getPackageDirPath() {
    return myPackageDirPath;
  }

  public @Nullable SemVer getVersion() {
    return myVersion;
  }
}
