/*
 * Checks that the missing-id inspection reports an entity class whose only field has no id
 * annotation, and stays quiet when that field carries the javax or jakarta Id. Each call to check
 * builds a fresh stub class Order with one field. It wraps the class in a UClass and an entity
 * role, runs checkClass into a new ProblemsHolder, and returns what was collected.
 */
package com.intellij.jpa.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jpa.model.annotations.mapping.EntityImpl;
import com.intellij.openapi.project.Project;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import org.jetbrains.uast.UClass;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaMissingIdInspectionTest {
  /**
   * The class and the field both return this one shared project stub.
   */
  static final Project PROJECT = new Project() {};

  /**
   * Returns a stub only when the queried name equals the one name this element carries, so any
   * other query gives null. A null carried name also gives null, because fqn.equals(null) is
   * false.
   */
  static PsiAnnotation annotation(String fqn, String name) {
    return fqn.equals(name) ? new PsiAnnotation() {
      @Override public String getQualifiedName() { return fqn; }
    } : null;
  }

  /** The problems of the entity Order whose one field carries the annotation, its attributes given by the registered contributor. */
  static List<ProblemDescriptor> check(String fieldAnnotation) {
    // A one-slot array lets the class return its field before the field exists, since the field
    // refers back to the class as its container; the slot is filled just below.
    PsiField[] fields = new PsiField[1];
    PsiClass order = new PsiClass() {
      @Override public String getName() { return "Order"; }
      @Override public String getQualifiedName() { return "app.Order"; }
      @Override public Project getProject() { return PROJECT; }
      @Override public PsiField[] getFields() { return fields; }
      // The class answers only a query for the javax Entity annotation.
      @Override public PsiAnnotation getAnnotation(String fqn) { return annotation(fqn, "javax.persistence.Entity"); }
    };
    fields[0] = new PsiField() {
      @Override public String getName() { return "number"; }
      @Override public Project getProject() { return PROJECT; }
      @Override public PsiClass getContainingClass() { return order; }
      // fieldAnnotation may be null, and then the field answers no annotation query at all.
      @Override public PsiAnnotation getAnnotation(String fqn) { return annotation(fqn, fieldAnnotation); }
    };
    ProblemsHolder holder = new ProblemsHolder();
    UClass uClass = new UClass() {
      @Override public PsiElement getSourcePsi() { return order; }
    };
    // The role pairs the entity kind with an EntityImpl over the same stub class, and checkClass
    // writes its problems into holder, which is read back next.
    new JpaMissingIdInspection().checkClass(uClass, new PersistenceClassRole(PersistenceClassRoleEnum.ENTITY, null, null, new EntityImpl(order), null), holder, true);
    return holder.getResults();
  }

  @Test
  void anEntityWithoutAnIdIsReported() {
    // Basic is not an id, so exactly one problem is expected, with the add-id quick fix offered
    // first.
    List<ProblemDescriptor> problems = check("javax.persistence.Basic");
    assertEquals(1, problems.size());
    assertEquals("Persistent entity 'Order' should have an id", problems.get(0).getDescriptionTemplate());
    assertEquals("Add id attribute", problems.get(0).getFixes()[0].getName());
    // A field with no annotation at all is reported the same way.
    assertEquals(1, check(null).size());

    // An Id in either namespace counts, even though the class carries only the javax Entity
    // annotation.
    assertTrue(check("javax.persistence.Id").isEmpty());
    assertTrue(check("jakarta.persistence.Id").isEmpty());
  }
}
