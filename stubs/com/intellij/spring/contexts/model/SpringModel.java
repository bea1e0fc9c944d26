// Stand-in for the Spring plug-in's SpringModel (the combined Spring model of a module): only what this project calls.
package com.intellij.spring.contexts.model;

import com.intellij.spring.model.SpringBeanPointer;

import java.util.Collection;
import java.util.List;

public interface SpringModel extends CommonSpringModel {
  default Collection<SpringBeanPointer<?>> getAllCommonBeans() {
    return List.of();
  }
}
