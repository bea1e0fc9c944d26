// Stand-in for the IDE platform's PsiUtilBase: only what this project calls.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.openapi.vfs.VirtualFile;

public class PsiUtilBase {
  public static VirtualFile asVirtualFile(PsiElement element) {
    return element instanceof PsiFileSystemItem item ? item.getVirtualFile() : null;
  }
}
