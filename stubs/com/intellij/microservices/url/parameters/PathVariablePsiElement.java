// Stand-in for the microservices plug-in's PathVariablePsiElement: only what this project calls.
package com.intellij.microservices.url.parameters;

import com.intellij.psi.PsiElement;

import java.util.List;

public class PathVariablePsiElement implements PsiElement {
  private final String myName;

  public PathVariablePsiElement(String name) { myName = name; }

  public String getName() { return myName; }

  /** One element for several definitions of one name; null when there is none. */
  public static PathVariablePsiElement merge(List<? extends PathVariablePsiElement> elements) {
    // Keeps just the first element, unlike the plug-in's merge.
    return elements.isEmpty() ? null : elements.get(0);
  }
}
