// Stand-in for the IDE platform's ProjectTemplateParameterFactory: only what this project calls.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;

/** A parameter of project templates: its wizard field, the value read from a project, and what a chosen value does. */
public abstract class ProjectTemplateParameterFactory {
  public abstract String getParameterId();

  public abstract WizardInputField createField(String defaultValue);

  public abstract String detectParameterValue(Project project);

  public abstract void applyResult(String value, ModifiableRootModel model);
}
