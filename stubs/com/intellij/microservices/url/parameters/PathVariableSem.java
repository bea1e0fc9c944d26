// Stand-in for the microservices plug-in's PathVariableSem: only what this project calls.
package com.intellij.microservices.url.parameters;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.util.Plow;

public interface PathVariableSem {
  String getName();

  default boolean isActualNameHolder() { return true; }

  default PathVariablePsiElement getPathVariablePsiElement() { return null; }

  default Plow<LookupElement> getNameVariants() { return Plow.empty(); }
}
