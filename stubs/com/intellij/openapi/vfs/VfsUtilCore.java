// Stand-in for the IDE platform's VfsUtilCore: only what this project calls.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  /** The root of the file's file system: the file itself where it has no parent. */
  public static VirtualFile getRootFile(VirtualFile file) {
    while (file.getParent() != null) file = file.getParent();
    return file;
  }

  public static VirtualFile findRelativeFile(String uri, VirtualFile base) { return null; }

  /** Visits the root and, below each accepted directory, its children; what the filter refuses is skipped with all it holds. */
  public static boolean iterateChildrenRecursively(VirtualFile root, VirtualFileFilter filter,
                                                   com.intellij.openapi.roots.ContentIterator iterator) {
    if (filter != null && !filter.accept(root)) return true;
    if (!iterator.processFile(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!iterateChildrenRecursively(child, filter, iterator)) return false;
      }
    }
    return true;
  }

  public static boolean hasInvalidFiles(Iterable<? extends VirtualFile> files) {
    for (VirtualFile file : files) if (!file.isValid()) return true;
    return false;
  }

  /** The path from src (its folder when src is a file) to dst, parts joined by separatorChar. */
  public static String findRelativePath(VirtualFile src, VirtualFile dst, char separatorChar) {
    String from = src.isDirectory() || src.getParent() == null ? src.getPath() : src.getParent().getPath();
    String relative = java.nio.file.Paths.get(from).relativize(java.nio.file.Paths.get(dst.getPath())).toString();
    return relative.replace(java.io.File.separatorChar, separatorChar);
  }

  /** The path of the file below the ancestor, joined with the separator; null when it is not below it. */
  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    if (!isAncestor(ancestor, file, false)) return null;
    StringBuilder path = new StringBuilder();
    for (VirtualFile f = file; !f.equals(ancestor); f = f.getParent()) {
      if (path.length() > 0) path.insert(0, separator);
      path.insert(0, f.getName());
    }
    return path.toString();
  }

  public static String getRelativePath(VirtualFile file, VirtualFile ancestor) {
    return getRelativePath(file, ancestor, '/');
  }

  /** The nearest folder both files are in (or one of them); null when they share none. */
  public static VirtualFile getCommonAncestor(VirtualFile file1, VirtualFile file2) {
    for (VirtualFile f = file1; f != null; f = f.getParent()) {
      if (isAncestor(f, file2, false)) return f;
    }
    return null;
  }

  /** Whether ancestor is file itself (unless strict) or one of its parents. */
  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    for (VirtualFile f = strict ? file.getParent() : file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return true;
    }
    return false;
  }

  /** The text of the file: a light file's content, else the file on disk read as UTF-8. */
  public static String loadText(VirtualFile file) throws java.io.IOException {
    if (file instanceof com.intellij.testFramework.LightVirtualFile light) return light.getContent().toString();
    return java.nio.file.Files.readString(file.toNioPath());
  }

  /** The path part of a URL ("file:///a/b" gives "/a/b"). */
  public static String urlToPath(String url) {
    if (url == null) return "";
    int i = url.indexOf("://");
    return i < 0 ? url : url.substring(i + 3);
  }
}
