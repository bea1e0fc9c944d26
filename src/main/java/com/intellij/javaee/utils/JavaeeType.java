package com.intellij.javaee.utils;

/**
 * The two namespaces of the Java EE API: javax.* up to Java EE 8, jakarta.* from Jakarta EE 9 on.
 */
public enum JavaeeType {
  JAVAX("javax"), JAKARTA("jakarta");

  /** The first package segment of the namespace. */
  public final String pkg;

  JavaeeType(String pkg) {
    this.pkg = pkg;
  }

  /** The namespace the module uses for the class: jakarta when that name is found from it, else javax. */
  public static JavaeeType discover(com.intellij.openapi.module.Module module, JavaeeClass javaeeClass) {
    // A class with no javax. prefix has equal names, so it is always JAVAX.
    return javaeeClass.fqn(module).equals(javaeeClass.javax()) ? JAVAX : JAKARTA;
  }

  /** The namespace in use where the element is; javax when there is no element. */
  public static JavaeeType discover(com.intellij.psi.PsiElement element, JavaeeClass javaeeClass) {
    // A null element gives JAVAX without any search.
    return element == null || javaeeClass.fqn(element).equals(javaeeClass.javax()) ? JAVAX : JAKARTA;
  }
}
