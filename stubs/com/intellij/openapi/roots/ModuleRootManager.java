// Stand-in for the IDE platform's ModuleRootManager: only what this project calls. Modules have no roots here.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.List;

public abstract class ModuleRootManager implements ModuleRootModel {
  public static ModuleRootManager getInstance(Module module) {
    ModuleRootManager manager = module.getService(ModuleRootManager.class);
    // Where the module has no registered manager, gives a new one with no roots, unlike the
    // platform, which keeps one per module.
    return manager != null ? manager : new ModuleRootManager() {
    };
  }

  public List<VirtualFile> getSourceRoots(JpsModuleSourceRootType<?> rootType) {
    return List.of();
  }

  /** The module's own SDK; none here. */
  public com.intellij.openapi.projectRoots.Sdk getSdk() {
    return null;
  }

  public VirtualFile[] getSourceRoots() {
    return VirtualFile.EMPTY_ARRAY;
  }

  public com.intellij.openapi.vfs.VirtualFile[] getContentRoots() {
    return com.intellij.openapi.vfs.VirtualFile.EMPTY_ARRAY;
  }

  public ContentEntry[] getContentEntries() {
    return new ContentEntry[0];
  }

  public com.intellij.openapi.module.Module[] getDependencies() {
    return new com.intellij.openapi.module.Module[0];
  }

  public String[] getSourceRootUrls() {
    return getSourceRootUrls(true);
  }

  public String[] getSourceRootUrls(boolean includingTests) {
    return new String[0];
  }
}
