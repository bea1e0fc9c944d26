// Stand-in for the Spring plug-in's SpringJamUtils: only what this project calls.
package com.intellij.spring.model.jam.utils;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;

import java.util.List;

public class SpringJamUtils {
  private static final SpringJamUtils INSTANCE = new SpringJamUtils();

  public static SpringJamUtils getInstance() { return INSTANCE; }

  public List<?> getImportedResources(PsiClass psiClass) { return List.of(); }

  public List<PsiClass> getImportedClasses(PsiClass psiClass, Module module) { return List.of(); }
}
