// Stand-in for the IDE platform's ModuleRootModel: only what this project calls.
package com.intellij.openapi.roots;

public interface ModuleRootModel {
  /** The URLs of the module's source roots (with test roots where asked). */
  default String[] getSourceRootUrls(boolean includingTests) {
    return new String[0];
  }
}
