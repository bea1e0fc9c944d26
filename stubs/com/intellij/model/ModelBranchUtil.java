// Stand-in for the IDE platform's ModelBranchUtil: only what this project calls.
package com.intellij.model;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public final class ModelBranchUtil {
  private ModelBranchUtil() {
  }

  /** The file itself: no model branches are made here. */
  public static @Nullable com.intellij.openapi.vfs.VirtualFile obtainCopyFromTheSameBranch(@Nullable com.intellij.openapi.vfs.VirtualFile branchFile,
                                                                                       @Nullable com.intellij.openapi.vfs.VirtualFile file) {
    return file;
  }

  /** The element itself: no model branches are made here. */
  public static @Nullable PsiElement findOriginalPsi(@Nullable PsiElement element) {
    return element;
  }
}
