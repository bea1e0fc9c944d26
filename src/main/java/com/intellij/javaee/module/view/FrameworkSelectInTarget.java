package com.intellij.javaee.module.view;

import com.intellij.ide.SelectInTarget;

/**
 * A select-in target that shows the selection in a framework's tool window; it is listed by its presentable name.
 */
public abstract class FrameworkSelectInTarget implements SelectInTarget {
  /**
   * This name is also what toString gives, so it is the text wherever the target is listed as a
   * plain object.
   */
  public abstract String getPresentableName();

  @Override
  public String toString() {
    return getPresentableName();
  }
}
