// Stand-in for the IDE platform's ProjectRootManager: only what this project calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectRootManager implements com.intellij.openapi.util.ModificationTracker {
  private final Project myProject;

  private ProjectRootManager(Project project) {
    myProject = project;
  }

  public static ProjectRootManager getInstance(Project project) {
    // Makes a new manager on each call, unlike the platform, which keeps one per project.
    return new ProjectRootManager(project);
  }

  /** The content roots of the project's modules; the project's base folder where no module has one. */
  public VirtualFile[] getContentRoots() {
    java.util.Set<VirtualFile> roots = new java.util.LinkedHashSet<>();
    for (com.intellij.openapi.module.Module module : com.intellij.openapi.module.ModuleManager.getInstance(myProject).getModules()) {
      roots.addAll(java.util.List.of(ModuleRootManager.getInstance(module).getContentRoots()));
    }
    if (!roots.isEmpty()) return roots.toArray(VirtualFile.EMPTY_ARRAY);
    // Falls back to the base folder when no module has roots; the platform returns an empty array
    // then.
    String basePath = myProject.getBasePath();
    VirtualFile root = basePath == null ? null : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(basePath);
    return root == null ? new VirtualFile[0] : new VirtualFile[]{root};
  }

  public ProjectFileIndex getFileIndex() {
    return ProjectFileIndex.getInstance(myProject);
  }

  private static final com.intellij.openapi.util.Key<com.intellij.openapi.projectRoots.Sdk> PROJECT_SDK = com.intellij.openapi.util.Key.create("project.sdk");

  public com.intellij.openapi.projectRoots.Sdk getProjectSdk() {
    return myProject.getUserData(PROJECT_SDK);
  }

  public void setProjectSdk(com.intellij.openapi.projectRoots.Sdk sdk) {
    myProject.putUserData(PROJECT_SDK, sdk);
  }

  /** Roots do not change under this stand-in. */
  @Override
  public long getModificationCount() {
    return 0;
  }
}
