// Stand-in for the IDE platform's JamClassAttributeElement: only what this project calls.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassObjectAccessExpression;
import com.intellij.psi.PsiClassType;
import com.intellij.util.xml.GenericValue;

import java.util.function.Supplier;

public class JamClassAttributeElement implements JamAttributeElement<PsiClass> {
  private final PsiAnnotationMemberValue myValue;
  private final Supplier<? extends PsiClass> myDefault;

  public JamClassAttributeElement(PsiAnnotationMemberValue value, Supplier<? extends PsiClass> defaultValue) {
    myValue = value;
    myDefault = defaultValue;
  }

  @Override
  public PsiAnnotationMemberValue getPsiElement() {
    return myValue;
  }

  /** The class of the class literal; the default when the attribute is not set. */
  @Override
  public PsiClass getValue() {
    if (myValue == null) return myDefault == null ? null : myDefault.get();
    if (myValue instanceof PsiClassObjectAccessExpression expression
        && expression.getOperand() != null && expression.getOperand().getType() instanceof PsiClassType classType) {
      return classType.resolve();
    }
    return null;
  }

  @Override
  public String getStringValue() {
    PsiClass psiClass = getValue();
    return psiClass == null ? null : psiClass.getQualifiedName();
  }
}
