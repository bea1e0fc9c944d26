// Stand-in for the IDE platform's DuplocateVisitor: only what this project calls.
package com.intellij.dupLocator;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface DuplocateVisitor {
  void visitNode(@NotNull PsiElement node);

  void hashingFinished();
}
