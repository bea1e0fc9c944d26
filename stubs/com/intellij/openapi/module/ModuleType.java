// Stand-in for the IDE platform's ModuleType: only what this project calls.
package com.intellij.openapi.module;

public abstract class ModuleType {

  public static ModuleType get(Module module) {
    // Every module is a Java module here, unlike the platform.
    return new JavaModuleType();
  }

  public javax.swing.Icon getIcon() {
    return null;
  }
}
