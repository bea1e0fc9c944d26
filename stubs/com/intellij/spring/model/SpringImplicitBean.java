// Stand-in for the Spring plug-in's SpringImplicitBean: only what this project calls.
package com.intellij.spring.model;

import com.intellij.openapi.module.Module;

/** A bean no configuration declares, which a framework makes by itself. */
public class SpringImplicitBean implements CommonSpringBean {
  private final Module myModule;
  private final String myClassName;
  private final String myBeanName;

  private SpringImplicitBean(Module module, String className, String beanName) {
    myModule = module;
    myClassName = className;
    myBeanName = beanName;
  }

  public static SpringImplicitBean create(Module module, String origin, String className, String beanName) {
    return new SpringImplicitBean(module, className, beanName);
  }

  @Override
  public Module getModule() {
    return myModule;
  }

  public String getClassName() {
    return myClassName;
  }

  public String getBeanName() {
    return myBeanName;
  }
}
