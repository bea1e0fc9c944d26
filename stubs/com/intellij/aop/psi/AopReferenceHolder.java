// Stand-in for the AOP plug-in's AopReferenceHolder (a parsed type pattern): only what this project calls.
package com.intellij.aop.psi;

import com.intellij.psi.PsiType;

public interface AopReferenceHolder {
  PointcutMatchDegree accepts(PsiType type);
}
