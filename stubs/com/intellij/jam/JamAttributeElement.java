// Stand-in for the IDE platform's JamAttributeElement: only what this project calls.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.util.xml.GenericValue;

public interface JamAttributeElement<T> extends GenericValue<T> {
  /** The attribute's value element, null when the attribute is not set. */
  PsiAnnotationMemberValue getPsiElement();

  /** The annotation the attribute is in; none under this stand-in's defaults. */
  default JamAnnotationElement getParentAnnotationElement() {
    return new JamAnnotationElement(null);
  }
}
