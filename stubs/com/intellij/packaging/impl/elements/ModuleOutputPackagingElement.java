// Stand-in for the IDE platform's ModuleOutputPackagingElement: only what this project calls.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

import java.util.Collection;

public interface ModuleOutputPackagingElement {
  String getModuleName();

  Module findModule(PackagingElementResolvingContext context);

  Collection<VirtualFile> getSourceRoots(PackagingElementResolvingContext context);
}
