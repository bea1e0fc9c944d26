// Stand-in for the IDE platform's ActionToolbar: only what this project calls.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
  JComponent getComponent();

  default void setTargetComponent(JComponent component) {
  }

  java.awt.Dimension DEFAULT_MINIMUM_BUTTON_SIZE = new java.awt.Dimension(22, 22);

  /** The data context of the component: what it and its parents that provide data give. */
  static DataContext getDataContextFor(java.awt.Component component) {
    return dataId -> {
      for (java.awt.Component c = component; c != null; c = c.getParent()) {
        if (c instanceof DataProvider provider) {
          Object data = provider.getData(dataId);
          if (data != null) return data;
        }
      }
      return null;
    };
  }
}
