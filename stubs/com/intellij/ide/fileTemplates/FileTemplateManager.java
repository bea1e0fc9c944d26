// Stand-in for the IDE platform's FileTemplateManager: only what this project calls.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

public class FileTemplateManager {
  public static FileTemplateManager getInstance(Project project) {
    return new FileTemplateManager();
  }

  /** The Java EE template of the name; its text is empty under this stand-in. */
  public FileTemplate getJ2eeTemplate(String templateName) {
    return () -> "";
  }
}
