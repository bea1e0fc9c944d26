package com.intellij.spring.security.references;

import com.intellij.openapi.paths.PathReferenceManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

/**
 * References from a URL that Spring Security guards to the web paths of the application, as the platform's path
 * references give them; a URL need not name a file, so the references are soft.
 */
public class SpringSecurityUrlReferenceProvider extends PsiReferenceProvider {
  @Override
  public PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context) {
    PathReferenceManager manager = PathReferenceManager.getInstance();
    // The first flag makes the references soft, so a URL that names no file is not flagged.
    // Without a manager, nothing is offered.
    return manager == null ? PsiReference.EMPTY_ARRAY : manager.createReferences(element, true, false, true);
  }
}
