package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A package of the project that is linked into a node_modules folder under its package name: its files are reached
 * both at their own place and through the link.
 */
public final class JSSymlinkLinkedProject {
  @NotNull private final VirtualFile myImportRoot;
  @NotNull private final VirtualFile myLinkedPackage;
  @Nullable private final String myPackageName;

  public JSSymlinkLinkedProject(@NotNull VirtualFile importRoot, @NotNull VirtualFile linkedPackage, @Nullable String packageName) {
    myImportRoot = importRoot;
    myLinkedPackage = linkedPackage;
    myPackageName = packageName;
  }

  /** The package folder at its own place. */
  @NotNull
  public VirtualFile getImportRoot() {
    return myImportRoot;
  }

  /** The package folder as the link in node_modules shows it. */
  @NotNull
  public VirtualFile getLinkedPackage() {
    return myLinkedPackage;
  }

  @NotNull
  public String getPackageName() {
    // With no package name given, the name of the import root folder is used, so a folder "utils"
    // linked without a name imports as "utils".
    return myPackageName == null ? myImportRoot.getName() : myPackageName;
  }

  /** The file at its own place for a file seen through the link; null when the file is not under the link. */
  @Nullable
  public VirtualFile getSourceFileByLinkedFile(@NotNull VirtualFile linkedFile) {
    // Null when the file does not lie under the linked folder. An empty path means the file is the
    // linked folder itself.
    String path = VfsUtilCore.getRelativePath(linkedFile, myLinkedPackage);
    if (path == null) return null;
    // The linked folder maps to the import root. A file with no counterpart under the import root
    // gives null.
    return path.isEmpty() ? myImportRoot : myImportRoot.findFileByRelativePath(path);
  }

  /** The import name of a file of the package: the package name and the path below the package folder. */
  @Nullable
  public String getLinkedPath(@NotNull VirtualFile sourceFile) {
    String path = VfsUtilCore.getRelativePath(sourceFile, myImportRoot);
    if (path == null) return null;
    // E.g. package "@scope/lib" and source file src/a.ts give "@scope/lib/src/a.ts", and the
    // import root itself gives "@scope/lib". The file extension is kept as it is.
    return path.isEmpty() ? getPackageName() : getPackageName() + "/" + path;
  }
}
