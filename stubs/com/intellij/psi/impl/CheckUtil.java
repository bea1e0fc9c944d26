// Stand-in for the IDE platform's CheckUtil: only what this project calls.
package com.intellij.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.IncorrectOperationException;

public final class CheckUtil {
  private CheckUtil() {
  }

  public static void checkDelete(VirtualFile file) throws IncorrectOperationException {
    if (!file.isWritable()) throw new IncorrectOperationException("Cannot delete " + file.getPresentableUrl());
  }
}
