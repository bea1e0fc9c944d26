// Stand-in for the IDE platform's LanguageNamesValidation: only what this project calls.
package com.intellij.lang;

import com.intellij.openapi.project.Project;

public final class LanguageNamesValidation {
  public static boolean isIdentifier(Language language, String name, Project project) {
    // Ignores the language and project; the platform asks the language's names validator.
    return name.matches("-?[_a-zA-Z][-_a-zA-Z0-9]*");
  }
}
