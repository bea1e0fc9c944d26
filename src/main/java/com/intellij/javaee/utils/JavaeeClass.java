package com.intellij.javaee.utils;

/**
 * A class of the Java EE API under both of its names: javax.* and the jakarta.* it was renamed to.
 */
public class JavaeeClass {
  private static final String JAVAX_PREFIX = "javax.";
  private static final String JAKARTA_PREFIX = "jakarta.";

  private final String myJavaxFqn;

  public JavaeeClass(String javaxFqn) {
    myJavaxFqn = javaxFqn;
  }

  public String javax() {
    return myJavaxFqn;
  }

  public String jakarta() {
    // For example, "javax.servlet.Servlet" gives "jakarta.servlet.Servlet". A name without the
    // javax. prefix is returned unchanged.
    return myJavaxFqn.startsWith(JAVAX_PREFIX) ? JAKARTA_PREFIX + myJavaxFqn.substring(JAVAX_PREFIX.length()) : myJavaxFqn;
  }

  public String fqn(JavaeeType type) {
    return type == JavaeeType.JAKARTA ? jakarta() : javax();
  }

  /** The name in use where the element is: the jakarta.* one when that class can be found from its project, else javax.*. */
  public String fqn(com.intellij.psi.PsiElement context) {
    com.intellij.openapi.project.Project project = context.getProject();
    // Searches everything in the project, so one jakarta class anywhere makes jakarta the answer.
    com.intellij.psi.PsiClass jakartaClass = project == null ? null : com.intellij.psi.JavaPsiFacade.getInstance(project)
      .findClass(jakarta(), com.intellij.psi.search.GlobalSearchScope.allScope(project));
    return fqn(jakartaClass != null ? JavaeeType.JAKARTA : JavaeeType.JAVAX);
  }

  /** The name in use in the module: the jakarta.* one when that class can be found from it, else javax.*. */
  public String fqn(com.intellij.openapi.module.Module module) {
    com.intellij.psi.PsiClass jakartaClass = com.intellij.psi.JavaPsiFacade.getInstance(module.getProject())
      .findClass(jakarta(), module.getModuleWithDependenciesAndLibrariesScope(false));
    return fqn(jakartaClass != null ? JavaeeType.JAKARTA : JavaeeType.JAVAX);
  }

  public String[] all() {
    String javax = javax();
    String jakarta = jakarta();
    // When both names are the same, the array has a single entry, so the name is never checked
    // twice.
    return javax.equals(jakarta) ? new String[]{javax} : new String[]{javax, jakarta};
  }

  /** Whether the element is annotated with this class under either name; with its supers' annotations when checkHierarchy. */
  public boolean isAnnotated(com.intellij.psi.PsiModifierListOwner owner, boolean checkHierarchy) {
    return com.intellij.codeInsight.AnnotationUtil.isAnnotated(owner, java.util.List.of(all()),
                                                               checkHierarchy ? com.intellij.codeInsight.AnnotationUtil.CHECK_HIERARCHY : 0);
  }

  /** The class of the name, given under either of its names. */
  public static JavaeeClass create(String fqn) {
    // Stored under the javax name. For example, "jakarta.ejb.Stateless" becomes
    // "javax.ejb.Stateless", and other names are kept as they are.
    return new JavaeeClass(fqn.startsWith(JAKARTA_PREFIX) ? JAVAX_PREFIX + fqn.substring(JAKARTA_PREFIX.length()) : fqn);
  }

  /** Whether the name is this class under either of its names. */
  public boolean isFqn(String fqn) {
    return javax().equals(fqn) || jakarta().equals(fqn);
  }

  /** Whether the element is annotated with this class under either name, with the AnnotationUtil flags. */
  public boolean isAnnotated(com.intellij.psi.PsiModifierListOwner owner, int flags) {
    return com.intellij.codeInsight.AnnotationUtil.isAnnotated(owner, java.util.List.of(all()), flags);
  }

  /** The name the element is annotated with; else the name in use where the element is. */
  public String fqnFromAnnotated(com.intellij.psi.PsiModifierListOwner owner) {
    // Only the element's own annotations are checked, the javax name first.
    for (String name : all()) {
      if (owner.getAnnotation(name) != null) return name;
    }
    return fqn(owner);
  }

  @Override
  public String toString() {
    return myJavaxFqn;
  }
}
