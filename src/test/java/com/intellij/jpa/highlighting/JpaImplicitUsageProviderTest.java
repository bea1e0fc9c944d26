/*
 * Checks which fields and methods JpaImplicitUsageProvider treats as implicitly used, read or
 * written, under both javax and jakarta annotation names. field and method build members that
 * answer getAnnotation from a map keyed by qualified name. annotation builds an annotation whose
 * attribute lookup returns fixed text. method also fixes the parameter count, which the setter
 * case depends on.
 */
package com.intellij.jpa.highlighting;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JpaImplicitUsageProviderTest {
  static final Project PROJECT = new Project() {};

  /**
   * attributeText is returned for any attribute name; null means the annotation has no attribute
   * value.
   */
  static PsiAnnotation annotation(String fqn, String attributeText) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return fqn; }
      @Override public PsiAnnotationMemberValue findAttributeValue(String name) {
        return attributeText == null ? null : new PsiAnnotationMemberValue() {
          @Override public String getText() { return attributeText; }
        };
      }
    };
  }

  /**
   * An annotation missing from the map is returned as null, the same as an unannotated member.
   */
  static PsiField field(String name, Map<String, PsiAnnotation> annotations) {
    return new PsiField() {
      @Override public String getName() { return name; }
      @Override public PsiAnnotation getAnnotation(String fqn) { return annotations.get(fqn); }
      @Override public Project getProject() { return PROJECT; }
    };
  }

  static PsiMethod method(String name, int parameters, Map<String, PsiAnnotation> annotations) {
    // Parameters are empty objects; only their number matters.
    PsiParameter[] params = new PsiParameter[parameters];
    for (int i = 0; i < parameters; i++) params[i] = new PsiParameter() {};
    return new PsiMethod() {
      @Override public String getName() { return name; }
      @Override public PsiParameterList getParameterList() {
        return new PsiParameterList() {
          @Override public PsiParameter[] getParameters() { return params; }
        };
      }
      @Override public PsiAnnotation getAnnotation(String fqn) { return annotations.get(fqn); }
      @Override public Project getProject() { return PROJECT; }
    };
  }

  final JpaImplicitUsageProvider provider = new JpaImplicitUsageProvider();

  @Test
  void idsCallbacksInjectionsAndPropertyAccessorsAreUsedImplicitly() {
    // Id in javax and Version in jakarta both count, while a field with no annotation does not.
    assertTrue(provider.isImplicitUsage(field("id", Map.of("javax.persistence.Id", annotation("javax.persistence.Id", null)))));
    assertTrue(provider.isImplicitUsage(field("version", Map.of("jakarta.persistence.Version", annotation("jakarta.persistence.Version", null)))));
    assertFalse(provider.isImplicitUsage(field("name", Map.of())));

    assertTrue(provider.isImplicitUsage(method("onLoad", 0, Map.of("javax.persistence.PostLoad", annotation("javax.persistence.PostLoad", null)))));
    // an injected persistence context counts on a setter, not on another method
    Map<String, PsiAnnotation> context = Map.of("javax.persistence.PersistenceContext", annotation("javax.persistence.PersistenceContext", null));
    assertTrue(provider.isImplicitUsage(method("setEntityManager", 1, context)));
    assertFalse(provider.isImplicitUsage(method("init", 1, context)));
    // the container writes injected fields
    assertTrue(provider.isImplicitWrite(field("em", context)));
    // An injected field counts as written by the container, but not as read.
    assertFalse(provider.isImplicitRead(field("em", context)));

    // a getter is used when property access is declared on it
    Map<String, PsiAnnotation> propertyAccess = Map.of("javax.persistence.Access", annotation("javax.persistence.Access", "AccessType.PROPERTY"));
    assertTrue(provider.isImplicitUsage(method("getTitle", 0, propertyAccess)));
    Map<String, PsiAnnotation> fieldAccess = Map.of("javax.persistence.Access", annotation("javax.persistence.Access", "AccessType.FIELD"));
    // The attribute text decides the result: the same getter with AccessType.FIELD is not used.
    assertFalse(provider.isImplicitUsage(method("getTitle", 0, fieldAccess)));
  }
}
