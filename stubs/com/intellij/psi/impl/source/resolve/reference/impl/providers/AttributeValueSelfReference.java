// Stand-in for the IDE platform's AttributeValueSelfReference: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;

public class AttributeValueSelfReference extends BasicAttributeValueReference {
  public AttributeValueSelfReference(PsiElement element) {
    super(element);
  }

  @Override
  public PsiElement resolve() {
    return myElement;
  }
}
