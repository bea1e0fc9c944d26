// Stand-in for the IDE platform's PsiJavaFile: only what this project calls.
package com.intellij.psi;

public interface PsiJavaFile extends PsiFile {
  default PsiPackageStatement getPackageStatement() {
    return null;
  }

  default PsiClass[] getClasses() {
    return PsiClass.EMPTY_ARRAY;
  }

  default String getPackageName() {
    return "";
  }

  /**
   * Ignores the name here; the platform rewrites the package statement.
   */
  default void setPackageName(String packageName) throws com.intellij.util.IncorrectOperationException {
  }

  default PsiImportList getImportList() {
    return null;
  }

  default String[] getImplicitlyImportedPackages() {
    return new String[]{"java.lang"};
  }
}
