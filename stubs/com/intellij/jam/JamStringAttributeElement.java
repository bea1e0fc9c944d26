// Stand-in for the IDE platform's JamStringAttributeElement (one string value of an annotation attribute): only what
// this project calls.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiLiteral;
import com.intellij.util.xml.GenericValue;

public class JamStringAttributeElement<T> implements JamAttributeElement<T> {
  private final PsiAnnotationMemberValue myValue;
  private final JamConverter<T> myConverter;

  public JamStringAttributeElement(PsiAnnotationMemberValue value, JamConverter<T> converter) {
    myValue = value;
    myConverter = converter;
    myDefault = null;
  }

  private final java.util.function.Supplier<? extends T> myDefault;

  public JamStringAttributeElement(PsiAnnotationMemberValue value, JamConverter<T> converter, java.util.function.Supplier<? extends T> defaultValue) {
    myValue = value;
    myConverter = converter;
    myDefault = defaultValue;
  }

  /** The literal of the value, null when the attribute is not set or not a literal. */
  public PsiLiteral getPsiLiteral() {
    return myValue instanceof PsiLiteral literal ? literal : null;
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
    if (myValue == null && myDefault != null) return myDefault.get();
    return myConverter.fromString(getStringValue(), this);
  }

  /** Writes the value into the annotation; under this stand-in the annotation is left as it is. */
  public void setStringValue(String value) {
  }
}
