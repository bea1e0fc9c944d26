/*
 * Checks that JpaEntityListenerWarningsInspection reports an entity listener class with no
 * callback-annotated method and offers a fix that generates such methods. check builds a class
 * named AuditListener from the given methods, puts it in a role of the given kind, runs checkClass
 * and returns the holder's results. Only an ENTITY_LISTENER role carries the listener.
 */
package com.intellij.jpa.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.persistence.model.PersistenceListener;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UMethod;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaEntityListenerWarningsInspectionTest {
  /**
   * Combines the PSI and UAST class views in one type; getFields resolves the clash in favour of
   * UClass's default, and the qualified name is always null.
   */
  interface JavaClass extends PsiClass, UClass {
    @Override default org.jetbrains.uast.UField[] getFields() { return UClass.super.getFields(); }
    @Override String getName();
    @Override UMethod[] getMethods();
    @Override default String getQualifiedName() { return null; }
  }

  /**
   * Joins the PSI and UAST method interfaces so that one object serves both.
   */
  interface Method extends com.intellij.psi.PsiMethod, UMethod {}

  /**
   * A null annotation gives a method with no annotations; otherwise the method has exactly one
   * annotation with that qualified name.
   */
  static Method method(String annotation) {
    return new Method() {
      @Override public List<UAnnotation> getUAnnotations() {
        return annotation == null ? List.of() : List.of(new UAnnotation() {
          @Override public String getQualifiedName() { return annotation; }
        });
      }
    };
  }

  static List<ProblemDescriptor> check(PersistenceClassRoleEnum roleType, Method... methods) {
    JavaClass listener = new JavaClass() {
      @Override public String getName() { return "AuditListener"; }
      @Override public UMethod[] getMethods() { return methods; }
    };
    // Two nested lambdas lead from the persistence listener to the listener class.
    PersistenceListener persistenceListener = () -> () -> listener;
    // Only an ENTITY_LISTENER role receives the listener; any other kind gets null in that
    // position.
    PersistenceClassRole role = roleType == PersistenceClassRoleEnum.ENTITY_LISTENER
                                ? new PersistenceClassRole(roleType, null, null, null, persistenceListener)
                                : new PersistenceClassRole(roleType, null, null, null, null);
    ProblemsHolder holder = new ProblemsHolder();
    new JpaEntityListenerWarningsInspection().checkClass(listener, role, holder, true);
    return holder.getResults();
  }

  @Test
  void aListenerWithoutCallbacksIsReported() {
    List<ProblemDescriptor> problems = check(PersistenceClassRoleEnum.ENTITY_LISTENER, method(null));
    assertEquals(1, problems.size());
    assertEquals("Entity listener class 'AuditListener' has no annotated methods", problems.get(0).getDescriptionTemplate());
    assertEquals("Generate entity listener methods", problems.get(0).getFixes()[0].getName());

    // one callback, in either namespace, is enough
    assertTrue(check(PersistenceClassRoleEnum.ENTITY_LISTENER, method(null), method("jakarta.persistence.PrePersist")).isEmpty());
    // A javax callback alone clears the warning as well.
    assertTrue(check(PersistenceClassRoleEnum.ENTITY_LISTENER, method("javax.persistence.PostLoad")).isEmpty());
    // a class in another role is no listener
    assertTrue(check(PersistenceClassRoleEnum.ENTITY).isEmpty());
  }
}
