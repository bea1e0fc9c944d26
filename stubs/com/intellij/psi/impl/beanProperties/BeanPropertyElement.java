// Stand-in for the IDE platform's BeanPropertyElement: only what this project calls.
package com.intellij.psi.impl.beanProperties;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.impl.FakePsiElement;

public class BeanPropertyElement extends FakePsiElement {
  private final PsiMethod myMethod;
  private final String myName;

  public BeanPropertyElement(PsiMethod method, String name) {
    myMethod = method;
    myName = name;
  }

  public PsiMethod getMethod() {
    return myMethod;
  }

  @Override
  public String getName() {
    return myName;
  }
}
