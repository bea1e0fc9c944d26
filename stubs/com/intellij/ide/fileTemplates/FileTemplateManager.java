// Stand-in for the IDE platform's FileTemplateManager: only what this project calls; it holds no Java EE templates here.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.project.Project;

public abstract class FileTemplateManager {
  private static final FileTemplateManager EMPTY = new FileTemplateManager() {};

  public static FileTemplateManager getInstance(Project project) {
    FileTemplateManager manager = project == null ? null : project.getService(FileTemplateManager.class);
    return manager != null ? manager : EMPTY;
  }

  public static FileTemplateManager getDefaultInstance() {
    return EMPTY;
  }

  public FileTemplate[] getAllJ2eeTemplates() {
    return new FileTemplate[0];
  }

  public FileTemplate getJ2eeTemplate(String templateName) {
    return () -> templateName;
  }
}
