// Stand-in for the IDE platform's TemplateDataLanguageMappings: only what this project calls. The base has no mapping.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class TemplateDataLanguageMappings {
  public static TemplateDataLanguageMappings getInstance(Project project) {
    TemplateDataLanguageMappings mappings = project.getService(TemplateDataLanguageMappings.class);
    return mappings == null ? new TemplateDataLanguageMappings() : mappings;
  }

  /**
   * Always null, unlike the platform's mappings.
   */
  public Language getMapping(VirtualFile file) {
    return null;
  }
}
