// Stand-in for the Spring plug-in's SpringModelUtils: only what this project calls; no auto-configured models here.
package com.intellij.spring.model.utils;

import com.intellij.openapi.module.Module;

public class SpringModelUtils {
  private static final SpringModelUtils INSTANCE = new SpringModelUtils();

  public static SpringModelUtils getInstance() {
    return INSTANCE;
  }

  public boolean hasAutoConfiguredModels(Module module) {
    return false;
  }
}
