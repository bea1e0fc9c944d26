// Stand-in for the Spring plug-in's SpringAopProvider (the aspects of aop:config in beans XML): only what this project
// calls; the stand-in beans DOM holds no aop:config, so no aspect is added.
package com.intellij.spring.aop;

import com.intellij.aop.AopAspect;
import com.intellij.spring.model.xml.beans.Beans;

import java.util.Set;

public final class SpringAopProvider {
  private SpringAopProvider() {
  }

  public static void addAopAspects(Set<? super AopAspect> result, Beans beans) {
  }
}
