package com.intellij.javaee;

import com.intellij.openapi.vfs.VirtualFile;

/**
 * Resolution of URIs against folders.
 */
public final class UriUtil {
  private UriUtil() {
  }

  /** The file at the URI below the base folder (a leading '/' is taken from the base), or null. */
  public static VirtualFile findRelativeFile(String uri, VirtualFile base) {
    // Any number of leading slashes is dropped. An empty uri, or only slashes, gives the base
    // itself.
    String path = uri;
    while (path.startsWith("/")) path = path.substring(1);
    return path.isEmpty() ? base : base.findFileByRelativePath(path);
  }
}
