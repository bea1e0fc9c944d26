// Stand-in for the IDE platform's PlatformPatterns: only what this project calls.
package com.intellij.patterns;

import com.intellij.openapi.vfs.VirtualFile;

public class PlatformPatterns extends StandardPatterns {
  public static <T extends com.intellij.psi.PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiElementPattern.Capture<>(aClass::isInstance);
  }

  public static VirtualFilePattern virtualFile() { return new VirtualFilePattern(o -> o instanceof VirtualFile); }
}
