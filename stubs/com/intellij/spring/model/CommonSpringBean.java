// Stand-in for the Spring plug-in's CommonSpringBean: only what this project calls.
package com.intellij.spring.model;

import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiType;

public interface CommonSpringBean {
  default PsiFile getContainingFile() { return null; }

  default com.intellij.openapi.module.Module getModule() { return null; }

  default PsiType getBeanType() { return null; }

  /** The PSI element that defines the bean: its class, factory method or XML tag. */
  default com.intellij.psi.PsiElement getIdentifyingPsiElement() { return null; }
}
