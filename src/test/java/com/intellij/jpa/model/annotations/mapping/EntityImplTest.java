/*
 * Checks that an entity model reads its name, table, inheritance strategy, named queries and
 * discriminator value from the annotations of a stub class. annotated builds the class and its
 * annotations together. Each annotation answers attribute queries from a flat name-value array and
 * points back to the class as its parent. The tests cover both javax and jakarta and show that a
 * table annotation from the other namespace is not picked up.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.persistence.model.PersistenceInheritanceType;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLiteral;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class EntityImplTest {
  /**
   * Joins the two interfaces so one stub is both an annotation attribute value and a literal.
   */
  interface Literal extends PsiAnnotationMemberValue, PsiLiteral {}

  static PsiAnnotationMemberValue literal(String value) {
    return new Literal() {
      // getValue gives the bare string, and getText gives its quoted source form.
      @Override public Object getValue() { return value; }
      @Override public String getText() { return "\"" + value + "\""; }
    };
  }

  /**
   * A non-literal value such as an enum constant, known only by its text.
   */
  static PsiAnnotationMemberValue constant(String text) {
    return new PsiAnnotationMemberValue() {
      @Override public String getText() { return text; }
    };
  }

  /** A class carrying the annotations, each given as its name and attribute values (name, value, name, value...). */
  static PsiClass annotated(String name, Map<String, Object[]> annotations) {
    // The map is filled after the class is created, because each annotation needs the class as its
    // parent. The class reads the map on each lookup, so it sees entries added later.
    Map<String, PsiAnnotation> byName = new HashMap<>();
    PsiClass psiClass = new PsiClass() {
      @Override public String getName() { return name; }
      @Override public PsiAnnotation getAnnotation(String fqn) { return byName.get(fqn); }
      // Each call returns a new project stub, so two calls never give the same instance.
      @Override public com.intellij.openapi.project.Project getProject() { return new com.intellij.openapi.project.Project() {}; }
    };
    annotations.forEach((fqn, attributes) -> byName.put(fqn, new PsiAnnotation() {
      @Override public String getQualifiedName() { return fqn; }
      @Override public PsiElement getParent() { return psiClass; }
      @Override public PsiAnnotationMemberValue findAttributeValue(String attribute) {
        // The array alternates name and value, so the loop steps by two, and an unlisted attribute
        // gives null. For example, {"name", ORDERS} answers "name" with the ORDERS literal and
        // "query" with null.
        for (int i = 0; i < attributes.length; i += 2) {
          if (attributes[i].equals(attribute)) return (PsiAnnotationMemberValue)attributes[i + 1];
        }
        return null;
      }
    }));
    return psiClass;
  }

  @Test
  void anEntityIsReadFromTheAnnotationsOfItsClass() {
    PsiClass order = annotated("Order", Map.of(
      "javax.persistence.Entity", new Object[0],
      "javax.persistence.Table", new Object[]{"name", literal("ORDERS")},
      "javax.persistence.Inheritance", new Object[]{"strategy", constant("InheritanceType.JOINED")},
      "javax.persistence.NamedQuery", new Object[]{"name", literal("Order.all"), "query", literal("select o from Order o")}));
    EntityImpl entity = new EntityImpl(order);

    // no name attribute: the entity goes by its class's name
    assertEquals("Order", entity.getName().getValue());
    // The table model is built over the class itself, so the class is its member.
    assertEquals("ORDERS", entity.getTable().getTableName().getValue());
    assertSame(order, entity.getTable().getPsiMember());
    // The strategy is resolved from the code text InheritanceType.JOINED.
    assertEquals(PersistenceInheritanceType.JOINED, entity.getInheritanceType(entity));

    List<NamedQueryBaseImpl.NamedImpl> queries = entity.getNamedQueries();
    assertEquals(1, queries.size());
    assertEquals("Order.all", queries.get(0).getName().getValue());
    assertEquals("select o from Order o", queries.get(0).getQuery().getValue());
    // Any attribute other than name and query answers null, so the query is expected to carry no
    // parameters.
    assertTrue(queries.get(0).getQueryParams().isEmpty());
  }

  @Test
  void jakartaAnnotationsAndAnExplicitNameAreRead() {
    PsiClass order = annotated("Order", Map.of(
      "jakarta.persistence.Entity", new Object[]{"name", literal("Purchase")},
      "javax.persistence.Table", new Object[]{"name", literal("IGNORED")}));
    EntityImpl entity = new EntityImpl(order);

    // The Entity annotation's own name attribute overrides the class name Order.
    assertEquals("Purchase", entity.getName().getValue());
    // the table is looked up in the entity's own (jakarta) namespace, so the javax one is not its table; with no
    // table annotation the name would default to the entity's, which the JAM service finds none of here
    assertNull(entity.getTable().getTableName().getValue());
    // There is no Inheritance or NamedQuery annotation in either namespace, so there is no
    // strategy and there are no queries.
    assertNull(entity.getInheritanceType(entity));
    assertTrue(entity.getNamedQueries().isEmpty());
  }

  @Test
  void theDiscriminatorValueIsTheValueOfItsOwnAnnotation() {
    PsiClass vip = annotated("VipCustomer", Map.of(
      "javax.persistence.Entity", new Object[0],
      "javax.persistence.DiscriminatorColumn", new Object[]{"name", literal("KIND")},
      "javax.persistence.DiscriminatorValue", new Object[]{"value", literal("VIP")}));
    // A DiscriminatorColumn is present too, but the value comes from the value attribute of
    // DiscriminatorValue.
    assertEquals("VIP", new EntityImpl(vip).getDiscriminatorValue().getValue());
  }
}
