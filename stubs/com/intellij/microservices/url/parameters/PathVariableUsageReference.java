// Stand-in for the microservices plug-in's PathVariableUsageReference: only what this project calls; the host's
// text less its quotes names the variable.
package com.intellij.microservices.url.parameters;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiReference;

public class PathVariableUsageReference implements PsiReference {
  private final PsiLanguageInjectionHost myHost;
  private final PathVariableDefinitionsSearcher mySearcher;

  public PathVariableUsageReference(PsiLanguageInjectionHost host, PathVariableDefinitionsSearcher searcher) {
    myHost = host;
    mySearcher = searcher;
  }

  @Override
  public PsiElement getElement() { return myHost; }

  @Override
  public PsiElement resolve() {
    String name = myHost.getText().replace("\"", "");
    return PathVariablePsiElement.merge(mySearcher.getPathVariables(myHost).filter(e -> e.getName().equals(name)).toList());
  }
}
