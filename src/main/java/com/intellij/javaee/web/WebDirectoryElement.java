package com.intellij.javaee.web;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;

/**
 * A folder of a web application as the deployed application sees it: its path from the web root, and the folder of
 * the sources it comes from.
 */
public interface WebDirectoryElement extends PsiFileSystemItem {
  /** The source folder this web folder is made from, or null when it has none. */
  VirtualFile getOriginalVirtualFile();
}
