// Stand-in for the IDE platform's PsiMultiReference: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl;

import com.intellij.psi.PsiReference;

public interface PsiMultiReference extends PsiReference {
  PsiReference[] getReferences();
}
