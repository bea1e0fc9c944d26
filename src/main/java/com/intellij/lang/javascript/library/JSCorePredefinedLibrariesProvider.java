package com.intellij.lang.javascript.library;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * The predefined libraries (the core JavaScript and DOM declarations) as a whole.
 */
public final class JSCorePredefinedLibrariesProvider {
  private JSCorePredefinedLibrariesProvider() {
  }

  /**
   * Whether the element is declared in a file of a predefined library.
   */
  public static boolean isLibraryElement(@Nullable PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    if (virtualFile == null) return false;
    for (JSPredefinedLibraryProvider provider : JSPredefinedLibraryProvider.EP_NAME.getExtensionList()) {
      if (provider.getRequiredLibraryFilesForResolve().contains(virtualFile)) return true;
    }
    return false;
  }
}
