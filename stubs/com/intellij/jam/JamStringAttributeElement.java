// Stand-in for the IDE platform's JamStringAttributeElement (one string value of an annotation attribute): only what
// this project calls.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiLiteral;
import com.intellij.util.xml.GenericValue;

public class JamStringAttributeElement<T> implements GenericValue<T> {
  private final PsiAnnotationMemberValue myValue;
  private final JamConverter<T> myConverter;

  public JamStringAttributeElement(PsiAnnotationMemberValue value, JamConverter<T> converter) {
    myValue = value;
    myConverter = converter;
  }

  /** The attribute's value element, null when the attribute is not set. */
  public PsiAnnotationMemberValue getPsiElement() {
    return myValue;
  }

  /** The annotation the attribute belongs to. */
  public JamAnnotationElement getParentAnnotationElement() {
    return new JamAnnotationElement(com.intellij.psi.util.PsiTreeUtil.getParentOfType(myValue, com.intellij.psi.PsiAnnotation.class));
  }

  /** The string as written, without the quotes of its literal; null when unset. */
  @Override
  public String getStringValue() {
    if (myValue == null) return null;
    if (myValue instanceof PsiLiteral literal) return literal.getValue() instanceof String s ? s : null;
    String text = myValue.getText();
    return text != null && text.length() > 1 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
  }

  @Override
  public T getValue() {
    return myConverter.fromString(getStringValue(), this);
  }
}
