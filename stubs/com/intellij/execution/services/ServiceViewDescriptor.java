// Stand-in for the IDE platform's ServiceViewDescriptor: only what this project calls.
package com.intellij.execution.services;

import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.pom.Navigatable;

/**
 * This stub has no way to give a node's presentation, unlike the platform interface, where each
 * descriptor must supply one through getPresentation.
 */
public interface ServiceViewDescriptor {
  default DataProvider getDataProvider() {
    return null;
  }

  default ActionGroup getToolbarActions() {
    return null;
  }

  default ActionGroup getPopupActions() {
    return null;
  }

  default void onNodeSelected() {
  }

  default Navigatable getNavigatable() {
    return null;
  }

  default Runnable getRemover() {
    return null;
  }

  default boolean isVisible() {
    return true;
  }
}
