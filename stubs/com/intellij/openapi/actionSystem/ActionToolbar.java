// Stand-in for the IDE platform's ActionToolbar: only what this project calls.
package com.intellij.openapi.actionSystem;

import javax.swing.JComponent;

public interface ActionToolbar {
  JComponent getComponent();

  default void setTargetComponent(JComponent component) {
  }
}
