// Stand-in for the Spring plug-in's SpringResourcesBuilder: only what this project calls.
package com.intellij.spring.model.utils.resources;

import com.intellij.openapi.module.Module;

public final class SpringResourcesBuilder {
  private final Module myModule;
  private final String myPath;
  private final int myOffset;

  private SpringResourcesBuilder(Module module, String path, int offset) {
    myModule = module;
    myPath = path;
    myOffset = offset;
  }

  public static SpringResourcesBuilder create(Module module, String path, int offset) {
    return new SpringResourcesBuilder(module, path, offset);
  }

  public String getPath() {
    return myPath;
  }
}
