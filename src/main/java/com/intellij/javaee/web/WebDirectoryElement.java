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

  /** The source file this web file is made from, or null for a folder. */
  com.intellij.psi.PsiFile getOriginalFile();

  /** All source folders this web folder is made from: a web folder may join several. */
  java.util.List<VirtualFile> getOriginalVirtualFiles();
}
