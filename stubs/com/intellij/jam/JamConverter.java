// Stand-in for the IDE platform's JamConverter: only what this project calls.
package com.intellij.jam;

public abstract class JamConverter<T> {
  public abstract T fromString(String s, JamStringAttributeElement<T> context);

  /** The references of the attribute's string in its host; none by default. */
  public com.intellij.psi.PsiReference[] createReferences(JamStringAttributeElement<T> context, com.intellij.psi.PsiLanguageInjectionHost host) {
    return com.intellij.psi.PsiReference.EMPTY_ARRAY;
  }
}
