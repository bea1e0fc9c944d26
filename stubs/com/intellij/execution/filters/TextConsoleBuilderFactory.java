// Stand-in for the IDE platform's TextConsoleBuilderFactory: only what this project calls.
package com.intellij.execution.filters;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

public class TextConsoleBuilderFactory {
  public static TextConsoleBuilderFactory getInstance() {
    return ApplicationManager.getApplication().getService(TextConsoleBuilderFactory.class);
  }

  public TextConsoleBuilder createBuilder(Project project) {
    return new TextConsoleBuilder();
  }

  public TextConsoleBuilder createBuilder(Project project, com.intellij.psi.search.GlobalSearchScope scope) {
    // The scope is ignored in this stub; the platform's factory uses it for the builder.
    return createBuilder(project);
  }
}
