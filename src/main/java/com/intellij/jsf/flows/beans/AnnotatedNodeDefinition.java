package com.intellij.jsf.flows.beans;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;

/**
 * A flow node that a flow builder call in Java declares: it stands at the element that gives its id.
 */
public class AnnotatedNodeDefinition extends FakePsiElement {
  private final PsiElement myElement;
  private final String myName;

  public AnnotatedNodeDefinition(PsiElement element, String name) {
    myElement = element;
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public PsiElement getParent() {
    // As the parent, the element places this node in the tree under the element that gives its id.
    return myElement;
  }

  @Override
  public PsiElement getNavigationElement() {
    // Navigation goes to that same element.
    return myElement;
  }
}
