/*
 * Checks how column-style annotation models read attributes from stub annotations. A join column's
 * name loses its surrounding quotes while its referenced column name keeps them, and unset
 * attributes read as null. A unique constraint yields one element per column name, whether the
 * value is an array, a single string or absent. Stub values are either string literals or plain
 * code text, and annotations answer findAttributeValue from a fixed map.
 */
package com.intellij.jpa.model.annotations.mapping;

import com.intellij.jam.JamStringAttributeElement;
import com.intellij.javaee.model.xml.persistence.mapping.DiscriminatorType;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.psi.PsiArrayInitializerMemberValue;
import com.intellij.psi.PsiElementRef;
import com.intellij.psi.PsiLiteral;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ColumnAnnotationsTest {
  /**
   * Joins the two PSI interfaces so one stub is both a literal with a value and an annotation
   * attribute value.
   */
  interface StringLiteral extends PsiLiteral, PsiAnnotationMemberValue {}

  static PsiAnnotationMemberValue string(String value) {
    // getValue gives the raw string, while getText wraps it in double quotes as source text would
    // show it.
    return (StringLiteral)new StringLiteral() {
      @Override public Object getValue() { return value; }
      @Override public String getText() { return '"' + value + '"'; }
    };
  }

  /**
   * A non-literal value such as an enum constant reference, known only by its text.
   */
  static PsiAnnotationMemberValue code(String text) {
    return new PsiAnnotationMemberValue() {
      @Override public String getText() { return text; }
    };
  }

  static PsiAnnotation annotation(String qualifiedName, Map<String, PsiAnnotationMemberValue> attributes) {
    return new PsiAnnotation() {
      @Override public String getQualifiedName() { return qualifiedName; }
      // Attributes missing from the map give null, which the tests expect the models to read as
      // unset.
      @Override public PsiAnnotationMemberValue findAttributeValue(String name) { return attributes.get(name); }
    };
  }

  @Test
  void columnNamesAreReadUnquotedWhileTheReferencedColumnKeepsItsQuotes() {
    // The name contains double quotes and the referenced column name contains single quotes, which
    // shows which attributes strip quoting and which keep it.
    PsiAnnotation column = annotation("jakarta.persistence.JoinColumn",
                                      Map.of("name", string("\"ORDER\""), "table", string("orders"),
                                             "referencedColumnName", string("'ID'"),
                                             "discriminatorType", code("DiscriminatorType.CHAR")));
    ColumnImpl.JoinColumnImpl joinColumn = new ColumnImpl.JoinColumnImpl(PsiElementRef.real(column));
    assertSame(column, joinColumn.getPsiElement());
    // getValue strips the quotes from "ORDER", while getStringValue below gives the string as
    // written.
    assertEquals("ORDER", joinColumn.getName().getValue());
    assertEquals("\"ORDER\"", joinColumn.getName().getStringValue());
    assertEquals("orders", joinColumn.getTable().getValue());
    assertEquals("'ID'", joinColumn.getReferencedColumnName().getValue());
    // The enum constant is resolved from the code text DiscriminatorType.CHAR.
    assertEquals(DiscriminatorType.CHAR, joinColumn.getDiscriminatorType().getValue());

    // This constructor takes the annotation itself rather than a PsiElementRef. With an empty
    // attribute map, every read is expected to give null.
    ColumnImpl unset = new ColumnImpl.PkJoinColumnImpl(annotation("javax.persistence.PrimaryKeyJoinColumn", Map.of()));
    assertNull(unset.getName().getValue());
    assertNull(unset.getDiscriminatorType().getValue());
    assertEquals("jakarta.persistence.Column", ColumnImpl.JAKARTA_COLUMN_ANNO_META.getAnnoName());
  }

  @Test
  void uniqueConstraintGivesOneElementPerColumnName() {
    // An array initializer with two string literals, as in columnNames = {"first_name",
    // "last_name"}.
    PsiArrayInitializerMemberValue names = new PsiArrayInitializerMemberValue() {
      @Override public PsiAnnotationMemberValue[] getInitializers() {
        return new PsiAnnotationMemberValue[]{string("first_name"), string("last_name")};
      }
    };
    UniqueConstraintImpl constraint =
      new UniqueConstraintImpl(PsiElementRef.real(annotation("javax.persistence.UniqueConstraint", Map.of("columnNames", names))));
    assertEquals(java.util.List.of("first_name", "last_name"),
                 constraint.getColumnNames().stream().map(JamStringAttributeElement::getValue).toList());
    // A single string without braces still counts as one column name.
    UniqueConstraintImpl single =
      new UniqueConstraintImpl(PsiElementRef.real(annotation("javax.persistence.UniqueConstraint", Map.of("columnNames", string("email")))));
    assertEquals(1, single.getColumnNames().size());
    // An annotation with no columnNames attribute gives an empty list, not null.
    assertTrue(new UniqueConstraintImpl(PsiElementRef.real(annotation("x", Map.of()))).getColumnNames().isEmpty());
  }
}
