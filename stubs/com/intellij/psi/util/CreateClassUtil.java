// Stand-in for the IDE platform's CreateClassUtil: only what this project calls; no file template is run here.
package com.intellij.psi.util;

public final class CreateClassUtil {
  private CreateClassUtil() {
  }

  public static com.intellij.psi.PsiClass createClassWithDefaultProperties(String className, java.util.Properties properties,
                                                                           String templateName, com.intellij.psi.PsiDirectory directory) {
    // Always null here; the platform creates the class from the template.
    return null;
  }
}
