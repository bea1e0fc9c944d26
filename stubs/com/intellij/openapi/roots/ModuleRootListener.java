// Stand-in for the IDE platform's ModuleRootListener: only what this project calls.
package com.intellij.openapi.roots;

public interface ModuleRootListener extends java.util.EventListener {
  default void rootsChanged(ModuleRootEvent event) {
  }
}
