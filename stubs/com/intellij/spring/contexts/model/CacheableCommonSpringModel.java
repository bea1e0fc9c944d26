// Stand-in for the Spring plug-in's CacheableCommonSpringModel: only what this project calls.
package com.intellij.spring.contexts.model;

import java.util.Collection;
import java.util.List;

public interface CacheableCommonSpringModel extends CommonSpringModel {
  default Collection<?> getLocalBeans() { return List.of(); }
}
