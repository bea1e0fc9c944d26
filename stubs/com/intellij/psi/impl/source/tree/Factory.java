// Stand-in for the IDE platform's tree Factory: only what this project calls.
package com.intellij.psi.impl.source.tree;

public class Factory {
  public static CompositeElement createErrorElement(String description) {
    return new PsiErrorElementImpl(description);
  }
}
