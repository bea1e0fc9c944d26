/*
 * Tests references from the mappedBy value of a @OneToMany annotation. mappedBy builds a chain of
 * parents, from the string host to the named "mappedBy" pair, then to the annotation and the
 * annotated field whose type is given. It then asks the reference provider registry for the host's
 * references. The target class Item has one field, owner, and one method, getTitle, so a value can
 * resolve to either.
 */
package com.intellij.jpa;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import org.jetbrains.uast.UAnnotation;
import org.jetbrains.uast.UNamedExpression;
import org.jetbrains.uast.expressions.UInjectionHost;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JpaRelationshipMemberReferencesUtilTest {
  /**
   * Held in fields so the assertions can check by identity that resolve returns these exact
   * objects.
   */
  final PsiField owner = new PsiField() {
    @Override public String getName() { return "owner"; }
  };
  final PsiMethod titleGetter = new PsiMethod() {
    @Override public String getName() { return "getTitle"; }
  };
  final PsiClass item = new PsiClass() {
    @Override public String getName() { return "Item"; }
    @Override public PsiField[] getFields() { return new PsiField[]{owner}; }
    @Override public PsiMethod[] getMethods() { return new PsiMethod[]{titleGetter}; }
  };

  /**
   * Each interface joins a PSI type with its UAST counterpart, so one object answers both kinds of
   * lookup.
   */
  interface Host extends PsiLanguageInjectionHost, UInjectionHost {}
  interface Named extends PsiElement, UNamedExpression {}
  interface OneToMany extends PsiAnnotation, UAnnotation {
    /**
     * A fixed qualified name, so every annotation built from this interface reads as the
     * javax.persistence OneToMany.
     */
    @Override default String getQualifiedName() { return "javax.persistence.OneToMany"; }
  }

  /** The mappedBy value, as written, of a @OneToMany on a field of the type, with the references the host's registry gives it. */
  PsiReference mappedBy(String text, PsiType type) {
    PsiField relationship = new PsiField() {
      @Override public PsiType getType() { return type; }
    };
    OneToMany annotation = new OneToMany() {
      @Override public PsiElement getParent() { return relationship; }
    };
    Named named = new Named() {
      @Override public String getName() { return "mappedBy"; }
      @Override public PsiElement getParent() { return annotation; }
    };
    Host host = new Host() {
      @Override public String getText() { return text; }
      @Override public PsiElement getParent() { return named; }
    };
    // Only the first reference is returned, or null when the registry gives none.
    PsiReference[] references = ReferenceProvidersRegistry.getReferencesFromProviders(host);
    return references.length == 0 ? null : references[0];
  }

  @Test
  void mappedByNamesAnAttributeOfTheOtherSide() {
    PsiClassType itemType = new PsiClassType() {
      @Override public String getCanonicalText() { return "app.Item"; }
      @Override public PsiClass resolve() { return item; }
    };
    // The text keeps its quotes, as the literal stands in source.
    assertSame(owner, mappedBy("\"owner\"", itemType).resolve());
    // a property goes by the name of its getter's property
    assertSame(titleGetter, mappedBy("\"title\"", itemType).resolve());
    // The getter's method name does not resolve; only its property name, title, does.
    assertNull(mappedBy("\"getTitle\"", itemType).resolve());
    // An empty value lists every candidate, the field first and then the property.
    assertEquals(List.of("owner", "title"), Arrays.asList(mappedBy("\"\"", itemType).getVariants()));
    // a member whose type leads to no class gives no reference
    assertNull(mappedBy("\"owner\"", new PsiType.PsiClassReferenceType("app.Unknown")));
  }
}
