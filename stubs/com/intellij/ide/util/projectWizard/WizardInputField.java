// Stand-in for the IDE platform's WizardInputField: only what this project calls.
package com.intellij.ide.util.projectWizard;

import javax.swing.JComponent;

public abstract class WizardInputField {
  private final String myId;
  private final String myDefaultValue;

  protected WizardInputField(String id, String defaultValue) {
    myId = id;
    myDefaultValue = defaultValue;
  }

  public String getId() {
    return myId;
  }

  public String getDefaultValue() {
    return myDefaultValue;
  }

  public abstract String getLabel();

  public abstract JComponent getComponent();

  public abstract String getValue();
}
