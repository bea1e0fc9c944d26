// Stand-in for the IDE platform's MethodPropertyReference: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;

public class MethodPropertyReference extends BasicAttributeValueReference {
  public MethodPropertyReference(PsiElement element, boolean readable) {
    super(element);
  }

  /**
   * Always null here; the platform resolves the property accessor.
   */
  @Override
  public PsiElement resolve() {
    return null;
  }
}
