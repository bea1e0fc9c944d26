// Stand-in for the IDE platform's CompilerModuleExtension: the folder a module's classes are compiled to.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class CompilerModuleExtension {
  public static CompilerModuleExtension getInstance(Module module) {
    return ModuleRootManager.getInstance(module).getModuleExtension(CompilerModuleExtension.class);
  }

  public abstract VirtualFile getCompilerOutputPath();
}
