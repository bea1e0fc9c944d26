package com.intellij.javaee.web;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;

/**
 * A folder of a web application as the deployed application sees it: its path from the web root, and the folder of
 * the sources it comes from.
 */
public interface WebDirectoryElement extends PsiFileSystemItem {
  /**
   * Shared empty result; callers must not write into it.
   */
  WebDirectoryElement[] EMPTY_ARRAY = new WebDirectoryElement[0];

  /** The path from the web root, starting with "/". */
  String getPath();

  /** The web folders and files directly inside this one. */
  @Override
  default WebDirectoryElement[] getChildren() {
    // By default a web folder has no children.
    return EMPTY_ARRAY;
  }

  /** The web folder that holds this one, or null for the web root. */
  @Override
  default WebDirectoryElement getParent() {
    // By default there is no parent, as for the web root.
    return null;
  }

  /** Visits the names of the entries of a web folder. */
  interface WebDirectoryProcessor {
    /** Returns false to stop the walk. */
    boolean execute(String name, boolean isDirectory) throws Exception;
  }

  /** The source folder this web folder is made from, or null when it has none. */
  VirtualFile getOriginalVirtualFile();

  /** The source file this web file is made from, or null for a folder. */
  com.intellij.psi.PsiFile getOriginalFile();

  /** All source folders this web folder is made from: a web folder may join several. */
  java.util.List<VirtualFile> getOriginalVirtualFiles();
}
