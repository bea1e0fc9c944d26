// Stand-in for the Spring plug-in's CommonSpringModel: only what this project calls.
package com.intellij.spring;

public interface CommonSpringModel {
  /** The module the model is of, null for a model of no module. */
  default com.intellij.openapi.module.Module getModule() { return null; }

  default java.util.Collection<com.intellij.spring.model.SpringBeanPointer<?>> getAllCommonBeans() { return java.util.List.of(); }
}
