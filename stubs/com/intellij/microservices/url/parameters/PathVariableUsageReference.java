// Stand-in for the microservices plug-in's PathVariableUsageReference: only what this project calls; the host's
// text less its quotes names the variable.
package com.intellij.microservices.url.parameters;

import com.intellij.openapi.util.TextRange;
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
  public TextRange getRangeInElement() {
    String text = myHost.getText();
    return text.length() > 1 && text.startsWith("\"") && text.endsWith("\"") ? new TextRange(1, text.length() - 1) : TextRange.allOf(text);
  }

  @Override
  public PsiElement resolve() {
    String name = getRangeInElement().substring(myHost.getText());
    return PathVariablePsiElement.merge(mySearcher.getPathVariables(myHost).filter(e -> e.getName().equals(name)).toList());
  }
}
