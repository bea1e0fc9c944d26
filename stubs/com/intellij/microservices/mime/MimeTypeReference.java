// Stand-in for the microservices plug-in's MimeTypeReference: only what this project calls; the reference covers the
// element's value and resolves to nothing (no MIME type registry here).
package com.intellij.microservices.mime;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;

public class MimeTypeReference extends PsiReferenceBase<PsiElement> {
  public MimeTypeReference(PsiElement element) { super(element, true); }

  public static PsiReference[] forElement(PsiElement element) { return new PsiReference[]{new MimeTypeReference(element)}; }

  @Override
  public PsiElement resolve() { return null; }
}
