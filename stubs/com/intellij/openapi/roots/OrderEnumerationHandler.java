// Stand-in for the IDE platform's OrderEnumerationHandler: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;

public abstract class OrderEnumerationHandler {
  public static final ExtensionPointName<Factory> EP_NAME = 
    ExtensionPointName.create("com.intellij.orderEnumerationHandlerFactory", Factory.class);

  public abstract static class Factory {
    public abstract boolean isApplicable(Module module);

    public abstract OrderEnumerationHandler createHandler(Module module);
  }

  public boolean shouldProcessDependenciesRecursively() {
    return true;
  }
}
