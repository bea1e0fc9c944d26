// Stand-in for the IDE platform's DumbAwareToggleAction: only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.ToggleAction;

/**
 * Does not implement DumbAware here, unlike the platform's class.
 */
public abstract class DumbAwareToggleAction extends ToggleAction {
  protected DumbAwareToggleAction() {
  }

  protected DumbAwareToggleAction(String text) {
    super(text);
  }
}
