// Stand-in for the Spring plug-in's ContextJavaBean: only what this project calls.
package com.intellij.spring.model.jam.javaConfig;

import com.intellij.psi.PsiMethod;
import com.intellij.spring.model.CommonSpringBean;

/** A bean declared by a @Bean method. */
public interface ContextJavaBean extends CommonSpringBean {
  PsiMethod getPsiElement();
}
