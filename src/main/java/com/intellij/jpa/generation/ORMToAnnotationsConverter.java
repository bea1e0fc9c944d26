package com.intellij.jpa.generation;

import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

/**
 * Helpers for turning orm.xml mappings into annotated classes.
 */
public final class ORMToAnnotationsConverter {
  private ORMToAnnotationsConverter() {
  }

  /**
   * Whether the JPA API (javax or jakarta) resolves in the module, so that generated annotations
   * resolve; no library is added here.
   */
  public static boolean ensureJpaApiLibraryExists(final Module module) {
    final JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());
    // The module's own classes, its dependencies and its libraries are searched; either package
    // name suffices.
    final GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    return facade.findClass("javax.persistence.Entity", scope) != null || facade.findClass("jakarta.persistence.Entity", scope) != null;
  }

  /** The name with each character that cannot stand in a Java identifier replaced by an underscore. */
  public static String fixPropertyName(final String name, final PsiNameHelper psiNameHelper) {
    // A valid identifier is returned unchanged; otherwise the length is kept, e.g. first-name
    // gives first_name.
    if (psiNameHelper.isIdentifier(name)) return name;
    final StringBuilder sb = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
    }
    return sb.toString();
  }

  /**
   * Gives the class equals() and hashCode() over the fields, unless it declares equals() already: two objects
   * of the same class are equal when each field is.
   */
  public static void ensureEqualsAndHashCodeImplemented(final PsiClass psiClass, final List<? extends PsiField> fields) {
    // Only an equals declared in this class counts; inherited ones are ignored.
    if (psiClass.findMethodsByName("equals", false).length > 0) return;
    final PsiElementFactory factory = JavaPsiFacade.getElementFactory(psiClass.getProject());
    final StringBuilder equals = new StringBuilder();
    final StringBuilder hash = new StringBuilder();
    for (PsiField field : fields) {
      final String name = field.getName();
      // Objects.equals tolerates null fields; for id and name the body ends return true &&
      // Objects.equals(id, that.id) && Objects.equals(name, that.name).
      equals.append(" && java.util.Objects.equals(").append(name).append(", that.").append(name).append(")");
      // Gives "id, name" for Objects.hash. With no fields it stays empty, so every two instances
      // are equal and all hash to 1.
      hash.append(hash.length() == 0 ? "" : ", ").append(name);
    }
    final String className = psiClass.getName();
    // The getClass test means an instance of a subclass is never equal to one of this class.
    psiClass.add(factory.createMethodFromText(
      "@Override public boolean equals(Object o) { if (this == o) return true; if (o == null || getClass() != o.getClass()) return false; " +
      className + " that = (" + className + ")o; return true" + equals + "; }", psiClass));
    psiClass.add(factory.createMethodFromText("@Override public int hashCode() { return java.util.Objects.hash(" + hash + "); }", psiClass));
  }
}
