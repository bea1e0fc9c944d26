// Stand-in for the IDE platform's JavaDirectoryService: only what this project calls.
package com.intellij.psi;

public class JavaDirectoryService {
  private static final JavaDirectoryService INSTANCE = new JavaDirectoryService();

  public static JavaDirectoryService getInstance() {
    return INSTANCE;
  }

  /** The package of a directory under a source root of the project's file index: its path below the root; else null. */
  public PsiPackage getPackage(PsiDirectory directory) {
    com.intellij.openapi.vfs.VirtualFile dir = directory.getVirtualFile();
    com.intellij.openapi.vfs.VirtualFile root = dir == null ? null
      : com.intellij.openapi.roots.ProjectFileIndex.getInstance(directory.getProject()).getSourceRootForFile(dir);
    String name = root == null ? null : com.intellij.openapi.vfs.VfsUtilCore.getRelativePath(dir, root, '.');
    return name == null ? null : new PsiPackage() {
      @Override
      public String getName() {
        return name.substring(name.lastIndexOf('.') + 1);
      }

      @Override
      public String getQualifiedName() {
        return name;
      }
    };
  }

  /** A new empty class of the name in the directory; here one that knows its name and project. */
  public PsiClass createClass(PsiDirectory directory, String name) {
    return new PsiClass() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public String getQualifiedName() {
        return name;
      }

      @Override
      public com.intellij.openapi.project.Project getProject() {
        return directory.getProject();
      }
    };
  }
}
