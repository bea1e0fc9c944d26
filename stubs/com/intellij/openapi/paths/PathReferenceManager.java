// Stand-in for the IDE platform's PathReferenceManager: no path reference providers are loaded here.
package com.intellij.openapi.paths;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public class PathReferenceManager {
  public static PathReferenceManager getInstance() {
    return ApplicationManager.getApplication().getService(PathReferenceManager.class);
  }

  public PsiReference[] createReferences(PsiElement psiElement, boolean soft, boolean endingSlashNotAllowed, boolean relativePathsAllowed) {
    return PsiReference.EMPTY_ARRAY;
  }
}
