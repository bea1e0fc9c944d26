// Stand-in for the IDE platform's JamTypeAttributeElement: only what this project calls.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiType;

import java.util.function.Supplier;

public class JamTypeAttributeElement implements JamAttributeElement<PsiType> {
  private final PsiAnnotationMemberValue myValue;
  private final Supplier<? extends PsiType> myDefault;

  public JamTypeAttributeElement(PsiAnnotationMemberValue value, Supplier<? extends PsiType> defaultValue) {
    myValue = value;
    myDefault = defaultValue;
  }

  @Override
  public PsiAnnotationMemberValue getPsiElement() {
    return myValue;
  }

  /** The type of the class literal; the default when the attribute is not set. */
  @Override
  public PsiType getValue() {
    if (myValue == null) return myDefault == null ? null : myDefault.get();
    return myValue instanceof PsiClassObjectAccessExpression expression && expression.getOperand() != null ? expression.getOperand().getType() : null;
  }

  @Override
  public String getStringValue() {
    PsiType type = getValue();
    return type == null ? null : type.getCanonicalText();
  }
}
