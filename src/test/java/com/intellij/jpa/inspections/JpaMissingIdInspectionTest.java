package com.intellij.jpa.inspections;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.jpa.model.annotations.mapping.AttributeBaseImpl;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.helpers.PersistentObjectModelHelper;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.roles.PersistenceClassRoleEnum;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.util.PropertyMemberType;
import com.intellij.util.xml.GenericValue;
import org.jetbrains.uast.UClass;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaMissingIdInspectionTest {
  interface JavaClass extends PsiClass, UClass {
    @Override default org.jetbrains.uast.UField[] getFields() { return UClass.super.getFields(); }
    @Override default org.jetbrains.uast.UMethod[] getMethods() { return UClass.super.getMethods(); }
    @Override default String getName() { return "Order"; }
    @Override default String getQualifiedName() { return "app.Order"; }
  }

  /** The problems of an entity Order whose one field carries the annotation. */
  static List<ProblemDescriptor> check(String fieldAnnotation) {
    JavaClass order = new JavaClass() {};
    PsiField field = new PsiField() {
      @Override public String getName() { return "number"; }
      @Override public com.intellij.openapi.project.Project getProject() { return new com.intellij.openapi.project.Project() {}; }
      @Override public PsiAnnotation getAnnotation(String fqn) {
        return fqn.equals(fieldAnnotation) ? new PsiAnnotation() {
          @Override public String getQualifiedName() { return fqn; }
        } : null;
      }
    };
    PersistentObjectModelHelper attributes = new PersistentObjectModelHelper() {
      @Override public List<? extends PersistentAttribute> getAttributes() { return List.of(new AttributeBaseImpl.BasicAttr(field)); }
      @Override public PropertyMemberType getDefaultAccessMode() { return PropertyMemberType.FIELD; }
      @Override public boolean isAccessModeFixed() { return false; }
    };
    PersistentEntity entity = new PersistentEntity() {
      @Override public GenericValue<PsiClass> getClazz() { return () -> order; }
      @Override public PersistentObjectModelHelper getObjectModelHelper() { return attributes; }
    };
    ProblemsHolder holder = new ProblemsHolder();
    new JpaMissingIdInspection().checkClass(order, new PersistenceClassRole(PersistenceClassRoleEnum.ENTITY, null, null, entity, null), holder, true);
    return holder.getResults();
  }

  @Test
  void anEntityWithoutAnIdIsReported() {
    List<ProblemDescriptor> problems = check(null);
    assertEquals(1, problems.size());
    assertEquals("Persistent entity 'Order' should have an id", problems.get(0).getDescriptionTemplate());
    assertEquals("Add id attribute", problems.get(0).getFixes()[0].getName());

    assertTrue(check("javax.persistence.Id").isEmpty());
    assertTrue(check("jakarta.persistence.Id").isEmpty());
  }
}
