// Stand-in for the IDE platform's BasicAttributeValueReference: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

public abstract class BasicAttributeValueReference extends PsiReferenceBase<PsiElement> {
  public BasicAttributeValueReference(PsiElement element) {
    super(element);
  }
}
