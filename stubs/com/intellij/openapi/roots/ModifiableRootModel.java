// Stand-in for the IDE platform's ModifiableRootModel: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ModifiableRootModel extends ModuleRootModel {
  VirtualFile[] getContentRoots();

  default com.intellij.openapi.module.Module getModule() {
    return null;
  }

  default com.intellij.openapi.project.Project getProject() {
    com.intellij.openapi.module.Module module = getModule();
    return module == null ? null : module.getProject();
  }
}
