// Stand-in for the microservices plug-in's PathVariableDefinitionsSearcher: only what this project calls.
package com.intellij.microservices.url.parameters;

import com.intellij.psi.PsiElement;
import com.intellij.util.Plow;
import com.intellij.util.Processor;

public interface PathVariableDefinitionsSearcher {
  boolean processDefinitions(PsiElement context, Processor<? super PathVariablePsiElement> processor);

  default Plow<PathVariablePsiElement> getPathVariables(PsiElement context) {
    return Plow.of(processor -> processDefinitions(context, processor));
  }
}
