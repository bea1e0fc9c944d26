/*
 * Represents a Node package by its directory path, which the constructor normalizes once into a
 * system-dependent string with no trailing slash. That string is the identity used by equals,
 * hashCode and toString. Queries for version, validity, error messages and bin files first reject
 * a blank path. They then parse the path lazily into a cached Path through getDir, which yields
 * null when the string cannot be parsed. Static helpers build a NodePackageDescriptor to list
 * installed packages for a project or choose among them. The overloads here that take a Project
 * ignore it and delegate to their plain forms.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javascript.nodejs.NodePackageVersionUtil;
import com.intellij.javascript.nodejs.PackageJsonData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.javascript.nodejs.library.yarn.YarnPnpNodePackage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.SystemProperties;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.SemVer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

/**
 * Might be used to encapsulate npm package usages. With a {@link #getSystemDependentPath()} as identifier.
 * For Yarn PnP package link {@link YarnPnpNodePackage}
 *
 * @see YarnPnpNodePackage
 */
public class NodePackage {
  private static final Logger LOG = Logger.getInstance(NodePackage.class);
  /**
   * Invariant: system-dependent and never ending in a separator. For example, on Windows "C:\x\y\"
   * becomes "C:/x/y/", then "C:/x/y", then "C:\x\y".
   */
  @NotNull private final String mySystemDependentPath;
  /**
   * A Java {@link Path} objects are allocated lazily with a {@link NodePackage#getDir} call
   */
  private @Nullable Path myDir;

  /**
   * The string form comes from LocalFilePath; the given Path then seeds the cache, so getDir does
   * not parse it again.
   */
  public NodePackage(@NotNull Path path) {
    this(LocalFilePath.toLocalPath(path));
    myDir = path;
  }

  public NodePackage(@NotNull String path) {
    // A "yarn:" prefix is expected only on YarnPnpNodePackage; any other class logs a warning with
    // a stack trace but still builds the object.
    if (!(this instanceof YarnPnpNodePackage) && path.startsWith("yarn:")) {
      LOG.warn(new Throwable("Unexpected " + getClass() + " is created for " + path));
    }
    else if (LOG.isDebugEnabled()) {
      LOG.debug("Created " + getClass() + " for " + path);
    }
    // The trailing slash is trimmed in system-independent form, so one rule covers both separators
    // before converting back.
    path = StringUtil.trimEnd(FileUtil.toSystemIndependentName(path), '/');
    mySystemDependentPath = FileUtil.toSystemDependentName(path);
  }

  public @NotNull String getSystemIndependentPath() {
    return FileUtil.toSystemIndependentName(mySystemDependentPath);
  }

  public @NotNull String getSystemDependentPath() {
    return mySystemDependentPath;
  }

  public boolean isEmptyPath() {
    return mySystemDependentPath.isEmpty();
  }

  public @NotNull String getName() {
    // Returns the last path segment, or "scope/name" when the parent segment starts with '@'. For
    // example, ".../node_modules/@types/node" gives "@types/node" with a forward slash,
    // ".../node_modules/eslint" gives "eslint", and a path with no separator is returned whole.
    int ind = mySystemDependentPath.lastIndexOf(File.separatorChar);
    if (ind >= 0) {
      // When the only separator is at index 0, searching from -1 finds nothing, so the plain last
      // segment is returned.
      int prev = mySystemDependentPath.lastIndexOf(File.separatorChar, ind - 1);
      if (prev >= 0 && mySystemDependentPath.charAt(prev + 1) == '@') {
        return FileUtil.toSystemIndependentName(mySystemDependentPath.substring(prev + 1));
      }
      return mySystemDependentPath.substring(ind + 1);
    }
    return mySystemDependentPath;
  }

  public boolean nameMatches(@NotNull String packageName) {
    String path = getSystemIndependentPath();
    // Requires a '/' right before the matched suffix, so "/x/eslint" matches "eslint" but
    // "/x/myeslint" does not.
    return path.endsWith(packageName) && StringUtil.isChar(path, path.length() - packageName.length() - 1, '/');
  }

  public @Nullable SemVer getVersion() {
    // A blank or unparsable path yields null without touching the disk.
    if (StringUtil.isEmptyOrSpaces(mySystemDependentPath)) return null;
    Path dir = getDir();
    if (dir == null) return null;
    return NodePackageVersionUtil.getPackageVersion(dir.toFile());
  }

  public @Nullable SemVer getVersion(@Nullable Project project) {
    return getVersion();
  }

  /**
   * The promise is already resolved; the version is read synchronously on the calling thread.
   */
  public @NotNull Promise<@Nullable SemVer> getVersionPromise(@Nullable Project project) {
    return Promises.resolvedPromise(getVersion(project));
  }

  /**
   * Caches only a successful parse; an unparsable path returns null and is parsed again on every
   * call.
   */
  private @Nullable Path getDir() {
    Path file = myDir;
    if (file == null) {
      try {
        file = Path.of(mySystemDependentPath);
      }
      catch (InvalidPathException e) {
        return null;
      }
      myDir = file;
    }
    return file;
  }

  /**
   * @return tilde('~') compacted path of {@code mySystemDependentPath}
   */
  @NotNull
  @NlsSafe
  public String getPresentablePath() {
    // The trailing separator is trimmed so that the prefix test below works. For example, with
    // home "/home/u", "/home/u/p/x" becomes "~/p/x", but "/home/user2/x" is left as is because the
    // test needs "/home/u/".
    String userHome = StringUtil.trimEnd(FileUtil.toSystemDependentName(SystemProperties.getUserHome()), File.separatorChar);
    if (StringUtil.isEmptyOrSpaces(userHome)) {
      return mySystemDependentPath;
    }
    if (mySystemDependentPath.startsWith(userHome + File.separatorChar)) {
      return "~" + mySystemDependentPath.substring(userHome.length());
    }
    return mySystemDependentPath;
  }

  public boolean isValid() {
    if (StringUtil.isEmptyOrSpaces(mySystemDependentPath)) return false;
    Path dir = getDir();
    // Valid means an absolute path to an existing directory; a relative path fails even if it
    // points to a directory.
    return dir != null && dir.isAbsolute() && Files.isDirectory(dir);
  }

  public boolean isValid(@NotNull Project project) {
    return isValid();
  }

  public @Nullable @NlsContexts.DialogMessage String getErrorMessage(@NotNull String packageName) {
    return getErrorMessage(packageName, false);
  }

  /**
   * Checks run in order: a blank path always gives the unspecified message, even when
   * allowNonExistent is set. allowNonExistent then accepts any other path, and an absolute
   * existing directory gives null. An existing regular file gets the file-specified message;
   * everything else, including an unparsable path, gets the no-such-directory message.
   */
  public @Nullable @NlsContexts.DialogMessage String getErrorMessage(@NotNull String packageName, boolean allowNonExistent) {
    if (StringUtil.isEmptyOrSpaces(mySystemDependentPath)) {
      return JavaScriptBundle.message("dialog.message.unspecified.package", packageName);
    }
    if (allowNonExistent) return null;
    Path dir = getDir();
    if (dir != null && dir.isAbsolute() && Files.isDirectory(dir)) {
      return null;
    }
    if (dir != null && Files.isRegularFile(dir)) {
      return JavaScriptBundle.message("dialog.message.invalid.package.file.specified.but.directory.with.package.json.expected", packageName);
    }
    return JavaScriptBundle.message("dialog.message.invalid.package.no.such.directory", packageName);
  }

  public void validateForRunConfiguration(@NotNull String packageName) throws RuntimeConfigurationError {
    // Uses the strict form, so a path that does not exist fails validation.
    String message = getErrorMessage(packageName);
    if (message != null) {
      throw new RuntimeConfigurationError(message);
    }
  }

  public @Nullable String getAbsolutePackagePathToRequire(@NotNull Project project) {
    // The project is ignored; the stored path itself is what gets required.
    return getSystemDependentPath();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so a YarnPnpNodePackage never equals a plain NodePackage with the
    // same path.
    if (o == null || getClass() != o.getClass()) return false;
    NodePackage aPackage = (NodePackage)o;
    return mySystemDependentPath.equals(aPackage.mySystemDependentPath);
  }

  @Override
  public int hashCode() {
    return mySystemDependentPath.hashCode();
  }

  public static @Nullable NodePackage findDefaultPackage(@NotNull Project project,
                                                         @NotNull String packageName,
                                                         @Nullable NodeJsInterpreter interpreter) {
    List<NodePackage> packages = new NodePackageDescriptor(packageName).listAvailable(project, interpreter, null);
    // The first listed package, or null when none are available.
    return ContainerUtil.getFirstItem(packages);
  }

  /**
   * @see NodePackageDescriptor#findFirstDirectDependencyPackage
   */
  public static @NotNull NodePackage findPreferredPackage(@NotNull Project project,
                                                          @NotNull List<String> packageNames,
                                                          @Nullable NodeJsInterpreter interpreter) {
    return new NodePackageDescriptor(packageNames).findFirstDirectDependencyPackage(project, interpreter, null);
  }

  /**
   * @see #findPreferredPackage(Project, List, NodeJsInterpreter)
   */
  public static @NotNull NodePackage findPreferredPackage(@NotNull Project project,
                                                          @NotNull String packageName,
                                                          @Nullable NodeJsInterpreter interpreter) {
    return new NodePackageDescriptor(packageName).findFirstDirectDependencyPackage(project, interpreter, null);
  }

  @Override
  public String toString() {
    return mySystemDependentPath;
  }

  @Deprecated
  public @Nullable File findBinFile() {
    // Uses the package's own name as the executable name, with no failover path and no
    // interpreter.
    return findBinFile(getName(), null);
  }

  public @Nullable File findBinFile(@NotNull String executableName, @Nullable String failoverBinRelativePath) {
    return findBinFile(executableName, failoverBinRelativePath, null);
  }

  public @Nullable File findBinFile(@NotNull String executableName,
                                    @Nullable String failoverBinRelativePath,
                                    @Nullable NodeJsInterpreter interpreter) {
    // A blank or unparsable path yields null before any file lookup.
    if (StringUtil.isEmptyOrSpaces(mySystemDependentPath)) return null;
    Path dir = getDir();
    if (dir == null) return null;
    return findBinFile(dir.toFile(), executableName, failoverBinRelativePath, interpreter);
  }

  private static @Nullable File findBinFile(@NotNull File packageDir,
                                            @NotNull String executableName,
                                            @Nullable String failoverBinRelativePath,
                                            @Nullable NodeJsInterpreter interpreter) {
    // Looks up the bin entry for executableName in package.json, resolves it against the package
    // directory and normalizes it, so "./bin/../cli.js" becomes "cli.js" under the directory.
    File packageJsonFile = new File(packageDir, "package.json");
    File binFile = null;
    if (packageJsonFile.isFile()) {
      // The virtual file system lookup runs inside a read action; a null result leaves binPath
      // null.
      VirtualFile vf = ReadAction.compute(() -> LocalFileSystem.getInstance().findFileByIoFile(packageJsonFile));
      String binPath = vf != null ? PackageJsonData.getOrCreate(vf).getBinPath(executableName) : null;
      binFile = binPath != null ? new File(packageDir, binPath) : null;
      if (binFile != null) {
        binFile = binFile.toPath().normalize().toFile();
      }
    }
    // failover logic
    if ((binFile == null || !binFile.isFile()) && failoverBinRelativePath != null) {
      binFile = new File(packageDir, failoverBinRelativePath);
    }
    // do not check for local file as it might be remote
    return binFile != null && (interpreter instanceof NodeJsRemoteInterpreter || binFile.isFile()) ? binFile : null;
  }
}
