// Stand-in for the Properties plug-in's PropertiesReferenceManager: only what this project calls; a project
// service over the property files it is given.
package com.intellij.lang.properties;

import com.intellij.lang.properties.psi.PropertiesFile;
import com.intellij.openapi.project.Project;

import java.util.List;

public class PropertiesReferenceManager {
  private final List<PropertiesFile> myFiles;

  public PropertiesReferenceManager(List<PropertiesFile> files) { myFiles = files; }

  public static PropertiesReferenceManager getInstance(Project project) {
    PropertiesReferenceManager service = project.getService(PropertiesReferenceManager.class);
    // Without a registered service this stub gives an empty manager, unlike the platform.
    return service != null ? service : new PropertiesReferenceManager(List.of());
  }

  public boolean processAllPropertiesFiles(PropertiesFileProcessor processor) {
    for (PropertiesFile file : myFiles) {
      String name = file.getVirtualFile().getNameWithoutExtension();
      if (!processor.process(name, file)) return false;
    }
    return true;
  }
}
