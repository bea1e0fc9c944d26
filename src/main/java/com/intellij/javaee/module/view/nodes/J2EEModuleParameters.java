package com.intellij.javaee.module.view.nodes;

/**
 * How the nodes of a Java EE module are built for a view.
 */
public class J2EEModuleParameters {
  /** Whether the nodes are made for the view of one module (else of the whole project). */
  private final boolean myModuleView;

  /**
   * The value is fixed for the object's lifetime.
   */
  public J2EEModuleParameters(boolean moduleView) {
    myModuleView = moduleView;
  }
}
