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
}
