// Stand-in for the Spring plug-in's JamPsiClassSpringBean (a bean made of an annotated class): only what this project
// calls.
package com.intellij.spring.model.jam;

import com.intellij.psi.PsiClass;
import com.intellij.spring.model.CommonSpringBean;

public interface JamPsiClassSpringBean extends CommonSpringBean {
  PsiClass getPsiElement();
}
