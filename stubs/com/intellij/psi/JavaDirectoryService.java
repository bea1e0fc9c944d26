// Stand-in for the IDE platform's JavaDirectoryService: only what this project calls; no directory has a package here.
package com.intellij.psi;

public class JavaDirectoryService {
  private static final JavaDirectoryService INSTANCE = new JavaDirectoryService();

  public static JavaDirectoryService getInstance() {
    return INSTANCE;
  }

  public PsiPackage getPackage(PsiDirectory directory) {
    return null;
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
