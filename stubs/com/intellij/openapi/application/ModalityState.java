// Stand-in for the IDE platform's ModalityState: only what this project calls.
package com.intellij.openapi.application;

public class ModalityState {
  private static final ModalityState DEFAULT = new ModalityState();
  public static final ModalityState NON_MODAL = DEFAULT;

  public static ModalityState current() {
    return DEFAULT;
  }

  public static ModalityState defaultModalityState() {
    return DEFAULT;
  }

  /**
   * Every state here is one object, unlike the platform's.
   */
  public static ModalityState stateForComponent(java.awt.Component component) {
    return DEFAULT;
  }
}
