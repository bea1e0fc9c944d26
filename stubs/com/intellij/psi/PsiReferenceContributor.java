// Stand-in for the IDE platform's PsiReferenceContributor: only what this project calls.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
