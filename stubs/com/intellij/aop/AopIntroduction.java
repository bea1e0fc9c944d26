// Stand-in for the AOP plug-in's AopIntroduction (a declare-parents introduction): only what this project calls.
package com.intellij.aop;

import com.intellij.aop.psi.AopReferenceHolder;
import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

public interface AopIntroduction {
  /** The pattern of the types the introduction applies to. */
  GenericValue<AopReferenceHolder> getTypesMatching();

  /** The interface the matching types are given. */
  GenericValue<PsiClass> getImplementInterface();
}
