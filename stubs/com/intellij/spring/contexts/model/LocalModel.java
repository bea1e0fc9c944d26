// Stand-in for the Spring plug-in's LocalModel: only what this project calls.
package com.intellij.spring.contexts.model;

import com.intellij.psi.PsiElement;

import java.util.Set;

public interface LocalModel<T extends PsiElement> extends CommonSpringModel {
  T getConfig();

  default Set<?> getPackagesScans() { return Set.of(); }
}
