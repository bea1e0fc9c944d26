// Stand-in for the IDE platform's Project: only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.util.UserDataHolder;

public interface Project extends UserDataHolder, ComponentManager {
  default String getName() {
    return "project";
  }

  default boolean isDisposed() {
    return false;
  }
}
