// Stand-in for the IDE platform's SchemaReferencesProvider: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;

public class SchemaReferencesProvider {
  /** The name a declaration gives itself: it resolves to its own value. */
  public static class NameReference extends AttributeValueSelfReference {
    public NameReference(PsiElement element) {
      super(element);
    }
  }
}
