// Stand-in for the IDE platform's ModifiableRootModel: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ModifiableRootModel extends ModuleRootModel {
  VirtualFile[] getContentRoots();
}
