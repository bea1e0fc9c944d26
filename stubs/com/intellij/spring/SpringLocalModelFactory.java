// Stand-in for the Spring plug-in's SpringLocalModelFactory: only what this project calls; it makes the plain local
// models of a configuration.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalXmlModel;

import java.util.Set;

public class SpringLocalModelFactory {
  private static final SpringLocalModelFactory INSTANCE = new SpringLocalModelFactory();

  public static SpringLocalModelFactory getInstance() { return INSTANCE; }

  /**
   * Ignores module and profiles, and the model has no beans.
   */
  public LocalAnnotationModel getOrCreateLocalAnnotationModel(PsiClass psiClass, Module module, Set<String> activeProfiles) {
    return () -> psiClass;
  }

  public LocalXmlModel getOrCreateLocalXmlModel(XmlFile xmlFile, Module module, Set<String> activeProfiles) {
    return () -> xmlFile;
  }
}
