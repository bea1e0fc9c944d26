// Stand-in for the IDE platform's NamesValidator: only what this project calls.
package com.intellij.lang.refactoring;

import com.intellij.openapi.project.Project;

public interface NamesValidator {
  boolean isKeyword(String name, Project project);

  boolean isIdentifier(String name, Project project);
}
