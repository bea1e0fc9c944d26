// Stand-in for the IDE platform's JamSimpleReference: only what this project calls; a reference from an annotation
// attribute's string to what its value names.
package com.intellij.jam;

import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

public class JamSimpleReference<T> extends PsiReferenceBase<PsiElement> {
  private final JamStringAttributeElement<T> myContext;

  public JamSimpleReference(JamStringAttributeElement<T> context, PsiElement host) {
    super(host, ElementManipulators.getValueTextRange(host), true);
    myContext = context;
  }

  /** The element the converted value is, or null. */
  @Override
  public PsiElement resolve() {
    return myContext.getValue() instanceof PsiElement element ? element : null;
  }
}
