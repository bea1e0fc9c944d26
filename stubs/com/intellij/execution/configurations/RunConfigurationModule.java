// Stand-in for the IDE platform's RunConfigurationModule: only what this project calls; the module a run configuration
// uses, kept by name.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import org.jdom.Element;

public class RunConfigurationModule {
  private final Project myProject;
  private Module myModule;
  private String myModuleName;

  public RunConfigurationModule(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public Module getModule() {
    if (myModule == null && myModuleName != null && myProject != null) myModule = ModuleManager.getInstance(myProject).findModuleByName(myModuleName);
    return myModule;
  }

  public void setModule(Module module) {
    myModule = module;
    myModuleName = module == null ? null : module.getName();
  }

  public String getModuleName() {
    return myModuleName;
  }

  public void readExternal(Element element) {
    Element module = element.getChild("module");
    myModule = null;
    myModuleName = module == null ? null : module.getAttributeValue("name");
  }

  public void writeExternal(Element element) {
    if (myModuleName != null) element.addContent(new Element("module").setAttribute("name", myModuleName));
  }
}
