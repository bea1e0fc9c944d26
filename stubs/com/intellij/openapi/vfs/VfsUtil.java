// Stand-in for the IDE platform's VfsUtil: only what this project calls.
package com.intellij.openapi.vfs;

import java.net.URL;

public class VfsUtil {
  public static VirtualFile createDirectoryIfMissing(String directoryPath) throws java.io.IOException {
    java.nio.file.Files.createDirectories(java.nio.file.Paths.get(directoryPath));
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(directoryPath);
  }

  public static VirtualFile createDirectories(String directoryPath) throws java.io.IOException {
    return createDirectoryIfMissing(directoryPath);
  }

  /** Writes the text to the file on disk; a file in memory is left as it is. */
  public static void saveText(VirtualFile file, String text) throws java.io.IOException {
    if (!(file instanceof com.intellij.testFramework.LightVirtualFile)) java.nio.file.Files.writeString(file.toNioPath(), text);
  }

  public static VirtualFile findFileByIoFile(java.io.File file, boolean refreshIfNeeded) {
    return refreshIfNeeded ? LocalFileSystem.getInstance().refreshAndFindFileByIoFile(file) : LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  public static VirtualFile findFileByURL(URL url) {
    return url == null || !"file".equals(url.getProtocol()) ? null : VirtualFileManager.getInstance().findFileByUrl("file://" + url.getPath());
  }

  public static void visitChildrenRecursively(VirtualFile file, VirtualFileVisitor<?> visitor) {
    if (visitor.visitFile(file) && file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) visitChildrenRecursively(child, visitor);
    }
  }

  /**
   * Does nothing here; the platform marks the files dirty and refreshes them.
   */
  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
  }

  /** The file the names lead to from base, a name at a time ("." stays, ".." goes up); null when one is missing. */
  public static VirtualFile findRelativeFile(VirtualFile base, String... names) {
    VirtualFile file = base;
    for (String name : names) {
      if (file == null) return null;
      if (name.equals(".") || name.isEmpty()) continue;
      file = name.equals("..") ? file.getParent() : file.findChild(name);
    }
    return file;
  }
}
